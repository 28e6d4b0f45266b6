/*
 * Shows the user's past reservations in a paged list loaded from a remote API, with
 * pull-to-refresh, loading of further pages on scroll, and a spinning loading indicator. onCreate
 * builds the views and calls loadReservations. That method opens the login route when no token is
 * cached; otherwise it calls requestPastReservations, whose reply comes back to onSuccess,
 * onFailure or onCancel on this same object. The fields page, loading, hasMore and totalPages are
 * shared state: refresh and result paths reset page to 1, the scroll listener increments it and
 * onFailure rolls it back. parseReservations updates hasMore and the footer as a side effect
 * before onSuccess merges the rows into the list the adapter displays.
 */
package com.aldano.zenrira.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import resources.R;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoMyReservationResponseBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.AldanoFragmentMyReservationAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;

import router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RouteNode(path = "/AldanoPastReservationsActivity", desc = "已完成的订单列表")
public class AldanoPastReservationsActivity extends AldanoBaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        AldanoHTTPRequestListener,
        CubeRecyclerViewAdapter.OnItemClickListener {

    /**
     * Sent as page_size with every request, so each page asks for 20 rows.
     */
    public final int pageSize = 20;



    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * The same list instance is handed to the adapter in setupViews, so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    public List<AldanoReservationDetailsBean> reservations;
    /**
     * One-based page index sent with each request; it is reset to 1 by refresh and result code
     * 105, raised by the scroll listener and lowered on failure, but never below 1.
     */
    public int page = 1;
    /**
     * Holds the last parsed loadMore value and keeps its previous value when a response leaves
     * that field empty.
     */
    public int totalPages;
    public View loadMoreView;
    public AldanoFragmentMyReservationAdapter adapter;
    /**
     * Blocks overlapping scroll-triggered requests; it is set just before such a request and
     * cleared in onSuccess and onFailure.
     */
    public boolean loading;

    // 为了监听列表滚动到底部加载更多使用
    public int totalItemCount;
    public int lastVisiblePosition;
    /**
     * Set in parseReservations to totalPages == 0; the scroll listener requests another page only
     * while this is false.
     */
    public boolean hasMore = true;
    /**
     * How close to the end the last visible row must be to request more: with 40 items and last
     * visible position 35, 40 <= 35 + 5 holds.
     */
    public int threshold = 5;

    public RelativeLayout animationLayout;
    public Animation rotateAnimation;
    public ImageView animationImage;
    public TextView emptyText;

    public final void initAnimation() {
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so with 0.5 fractions the image turns a full
        // circle about its own center every 5 seconds.
        rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        rotateAnimation.setDuration(5000L);
        // -1 is Animation.INFINITE, so the spin lasts until clearAnimation runs in
        // showLoading(false) or updateEmptyState.
        rotateAnimation.setRepeatCount(-1);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenrira_activity_past_reservations);
        setupViews();
        loadReservations(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 105 reloads from the first page, without the spinner; any other result
        // leaves the list as it is.
        if (resultCode == 105) {
            page = 1;
            loadReservations(false);
        }
    }

    public final void setupViews() {
        initToolbar();
        swipeRefresh = findViewById(R.id.activity_past_reservations_swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.aldanoBlack);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.activity_past_reservations_recyclerview);
        // Declared final so the scroll listener below can read its item count and last visible
        // position.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AldanoFragmentMyReservationAdapter(currentActivity, this);
        recyclerView.setAdapter(adapter);
        reservations = new ArrayList<>();
        adapter.setItems(reservations);
        // 初始化加载更多条目
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.loadmore, recyclerView, false);
        loadMoreView.setVisibility(View.GONE);
        adapter.addFooterView(loadMoreView);
        adapter.setOnItemClickListener(this);
        animationLayout = findViewById(R.id.activity_past_reservations_animation_relativelayout);
        animationImage = findViewById(R.id.fragment_my_reservation_animation_frame_imageview);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Fires only when no request is running, hasMore is false and the last visible row
                // is within threshold of the end.
                if (!loading && !hasMore && totalItemCount <= (lastVisiblePosition + threshold)) {
                    loading = true;
                    // The page is advanced before the request so requestPastReservations sends the
                    // next page number; onFailure undoes this.
                    page++;
                    requestPastReservations();
                }
            }
        });
        emptyText = findViewById(R.id.activity_past_reservations_empty_textview);
        initAnimation();
    }

    @Override
    public void onClick(View view, int position) {
        // openReservationDetails ignores a null bean or one without an id, so a click on a row
        // without data does nothing.
        AldanoReservationDetailsBean reservationDetailsBean = adapter.getItem(position);
        openReservationDetails(reservationDetailsBean);
    }

    public final void openReservationDetails(AldanoReservationDetailsBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getId())) {
            return;
        }
        // The reservation id and country code travel in a notification bean, and
        // AldanoNotificationModel opens the details from it.
        SocialNotificationBean notificationBean = new SocialNotificationBean("10", bean.getId());
        notificationBean.setCountryCode(bean.getCountry_code());
        AldanoNotificationModel.dispatchBean(getContext(), notificationBean);
    }

    public final void initToolbar() {
        ImageView navigationView = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleView = findViewById(R.id.app_bar_simple_title_textview);
        navigationView.setOnClickListener(this);
        titleView.setText(getString(R.string.past_reservations_title));
    }

    public final void loadReservations(boolean showLoading) {
        String token = getUserCache().getLoginToken();
        // Without a token the login route is opened with request code 1, and neither the spinner
        // nor a request starts.
        if (TextUtils.isEmpty(token)) {
            Router.getInstance().openUri(currentActivity, "DDComp://bizlogin/AldanoLoginActivity", null, 1);
        } else {
            if (showLoading) {
                showLoading(true);
            }
            requestPastReservations();
        }
    }

    public final void showLoading(boolean show) {
        if (show) {
            // The list and the spinner swap visibility, so only one of them shows at a time.
            recyclerView.setVisibility(View.INVISIBLE);
            animationLayout.setVisibility(View.VISIBLE);
            animationImage.startAnimation(rotateAnimation);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            animationLayout.setVisibility(View.INVISIBLE);
            animationImage.clearAnimation();
        }
    }

    public final void requestPastReservations() {
        HashMap<String, String> requestParams = RequestParams.getParamsWithoutCountry(currentActivity);
        String token = getUserCache().getLoginToken();
        // The token is checked again because the scroll listener calls this method directly;
        // without a token no request is sent and no callback follows.
        if (!TextUtils.isEmpty(token)) {
            requestParams.put("login_token", token);
            requestParams.put("page", NumberUtils.valueToString(page));
            requestParams.put("page_size", NumberUtils.valueToString(pageSize));
            // The tag string passed here is what onSuccess matches to recognize this response.
            ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_User_Get_past_reservations", requestParams, this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_bar_simple_navigation_imageview) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh starts only with network; otherwise the refresh indicator is dismissed at once
        // and a notice is shown.
        if (AppUtils.isNetworkAvailable(currentActivity)) {
            swipeRefresh.setRefreshing(true);
            page = 1;
            loadReservations(false);
        } else {
            getActivity().showNetworkUnavailable();
            swipeRefresh.setRefreshing(false);
        }
    }


    @Override
    public void onSuccess(String tag, String response) {
        // A reply can arrive after the activity has finished, so the view work below is skipped
        // then.
        if (!ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }
        if (tag.equalsIgnoreCase("api_User_Get_past_reservations")) {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            List<AldanoReservationDetailsBean> result = parseReservations(response);
            // An empty result leaves the current rows in place, even on page 1, so a refresh that
            // returns nothing keeps the old list.
            if (!result.isEmpty()) {
                if (page == 1) {
                    reservations.clear();
                }
                reservations.addAll(result);
            }
            // Besides toggling the empty text, this also stops the spinner that
            // loadReservations(true) started.
            updateEmptyState();
            adapter.notifyDataSetChanged();
            loading = false;
        }
    }

    public final void updateEmptyState() {
        // When empty, the list's visibility is not changed, so it stays as showLoading last set
        // it.
        if (reservations.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.INVISIBLE);
        }
        animationLayout.setVisibility(View.INVISIBLE);
        animationImage.clearAnimation();
    }

    /**
     * 解析已完成的订单列表数据
     *
     * @param response 接口返回的数据
     * @return List<AldanoReservationDetailsBean>  已完成的订单列表数据
     */
    public final List<AldanoReservationDetailsBean> parseReservations(String response) {
        List<AldanoReservationDetailsBean> result = new ArrayList<>();
        if (!TextUtils.isEmpty(response)) {
            AldanoMyReservationResponseBean data = null;
            try {
                // A parse error is only logged; data stays null and an empty list is returned.
                data = JsonUtils.fromJson(response, AldanoMyReservationResponseBean.class);
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
            // Rows are read only when CODE equals A120 ignoring case; any other code yields an
            // empty list and leaves hasMore unchanged.
            if (null != data && "A120".equalsIgnoreCase(data.getCODE())) {
                AldanoMyReservationResponseBean.Reservations rv = data.getDATA();
                if (null != rv) {
                    List<AldanoReservationDetailsBean> rereads = rv.getResult();
                    if (rereads != null && rereads.size() > 0) {
                        for (AldanoReservationDetailsBean rereadBean : rereads) {
                            // Every row gets type 4 before it is added to the result.
                            rereadBean.setType(4);
                        }
                        result.addAll(rereads);
                    }
                    if (!TextUtils.isEmpty(rv.getLoadMore())) {
                        // For example, loadMore "3" sets totalPages to 3, which makes hasMore
                        // false below.
                        totalPages = NumberUtils.parseInt(rv.getLoadMore());
                    }
                    // 0 代表不需要分页
                    hasMore = totalPages == 0;
                    // With hasMore true the footer is hidden; otherwise it is shown, matching the
                    // state in which the scroll listener asks for more.
                    if (hasMore) {
                        loadMoreView.setVisibility(View.GONE);
                    } else {
                        loadMoreView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        if (!ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }
        loading = false;
        // Rolling the page back lets a later scroll ask for the same page again; page 1 is never
        // lowered.
        if (page > 1) {
            page--;
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // Hides the spinner and shows the list again before the error is reported.
        showLoading(false);
        showNetworkError(error);
    }

    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        // A cancel is only passed to ErrorNotifier; loading and page are not reset here.
        ErrorNotifier.notifyError(this, tag, error);
    }


}

/*
 * Loads the signed-in user's past reservations page by page into a RecyclerView. The first load
 * shows a spinner, and the list also supports swipe-to-refresh and a load-more footer.
 * onCreateView builds the views, shows the spinner and requests page 1. After that, a scroll
 * listener advances page and requests the next one once the end of the list is near, and onSuccess
 * or onFailure handles each reply. Parsing also updates the paging state (loadMore, noMoreData,
 * the footer) that the scroll listener reads, while loading stops that listener from starting a
 * second page request before the first returns. Item clicks open either a web view or the
 * reservation details, and observer event 105 reruns the refresh.
 */
package com.aldano.zenrira.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import resources.R;


import app.core.feature.navigation.VoucherNavigator;

import com.android.volley.VolleyError;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.AldanoMyReservationResponseBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.interfaces.Observer;
import router.Router;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.LogUtils;
import com.aldano.component.wigets.adapter.AldanoFragmentMyReservationAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import app.json.JsonUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.cache.UserCache;

/**
 * Acts as its own refresh listener, HTTP callback, item-click listener and observer, so all four
 * kinds of event arrive on this instance and read and write the same fields.
 */
public class AldanoReservationPastFragment extends AldanoBaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , AldanoHTTPRequestListener, CubeRecyclerViewAdapter.OnItemClickListener, Observer {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout animationLayout;
    private ImageView animationImage;
    private Animation rotateAnimation;

    /**
     * List handed to the adapter in initViews; onSuccess changes it and then calls
     * notifyDataSetChanged so the adapter redraws.
     */
    List<AldanoReservationDetailsBean> reservations;
    private AldanoFragmentMyReservationAdapter adapter;

    private TextView emptyText;

    /**
     * Last load-more value parsed from a reply; zero means no further pages, and it keeps its old
     * value when a reply leaves the field empty.
     */
    private int loadMore;
    /**
     * Refreshed on every scroll event and compared with itemCount to decide whether to prefetch.
     */
    private int lastVisiblePosition;
    private int itemCount;
    /**
     * True from the moment the scroll listener asks for a page until a reply or failure clears it;
     * further scroll-triggered requests are blocked meanwhile.
     */
    private boolean loading;
    /**
     * 1-based page number sent with each request; onRefresh resets it to 1 and onFailure steps it
     * back when a next-page request fails.
     */
    private int page = 1;
    /**
     * Starts true so that no scroll paging happens until a reply reports that more data exists.
     */
    private boolean noMoreData = true;
    /**
     * How many rows before the end the next page is requested; the scroll listener shows a worked
     * case.
     */
    private int preloadThreshold = 5;

    /**
     * Footer row inflated once and added to or removed from the adapter according to noMoreData.
     */
    private View loadMoreView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fragment_reservation_past,
                container, false);

        // initViews must run first, because showLoading uses the views and the rotation animation
        // it creates.
        initViews(view);

        showLoading(true);

        // page is still 1 here, so this fetches the first page; the spinner stays up until a
        // callback runs.
        requestPastReservations();
        return view;
    }

    /**
     * INVISIBLE rather than GONE keeps the list's space in the layout while it is hidden.
     */
    private void showLoading(boolean show) {
        if (show) {
            recyclerView.setVisibility(View.INVISIBLE);
            animationLayout.setVisibility(View.VISIBLE);
            animationImage.startAnimation(rotateAnimation);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            animationLayout.setVisibility(View.INVISIBLE);
            animationImage.clearAnimation();
        }
    }

    private void initAnimation() {
        // One full turn about the image centre every 5000 ms, repeated forever at constant speed
        // until clearAnimation stops it.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Returns the items of one reply and, as a side effect, updates loadMore, noMoreData and the
     * footer. An empty reply, a JSON error (logged, not thrown), a code other than A120 (compared
     * ignoring case) or a missing data object all give an empty list and leave the paging state
     * unchanged.
     */
    private List<AldanoReservationDetailsBean> parseReservations(String response) {
        List<AldanoReservationDetailsBean> reservations = new ArrayList<>();

        if (TextUtils.isEmpty(response)) {
            return reservations;
        }

        AldanoMyReservationResponseBean bean = null;
        try {
            bean = JsonUtils.fromJson(response, AldanoMyReservationResponseBean.class);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        if (bean != null) {
            if ("A120".equalsIgnoreCase(bean.getCODE())) {
                AldanoMyReservationResponseBean.Reservations data = bean.getDATA();
                if (data == null) {
                    return reservations;
                }

                List<AldanoReservationDetailsBean> result = data.getResult();
                if (result != null && !result.isEmpty()) {
                    for (AldanoReservationDetailsBean beanTmp : result) {
                        // Every parsed item gets type 4 before it reaches the list.
                        beanTmp.setType(4);
                    }
                    reservations.addAll(result);
                }

                // An empty load-more field keeps the previous loadMore value.
                if (!TextUtils.isEmpty(data.getLoadMore())) {
                    loadMore = Integer.parseInt(data.getLoadMore());
                }

                // Example: a loadMore of "1" gives noMoreData false, so the footer is added and
                // the scroll listener may fetch the next page; "0" removes the footer and stops
                // paging.
                noMoreData = loadMore == 0 ? true : false;

                if (noMoreData) {
                    adapter.removeFooterView(loadMoreView);
                } else {
                    adapter.addFooterView(loadMoreView, true);
                }
            }
        }

        return reservations;
    }

    /**
     * Runs after every successful reply. With no items, only the empty text is shown and the list
     * keeps its current visibility; otherwise the list is shown and the text hidden. The spinner
     * is stopped in both cases.
     */
    private void updateEmptyState() {
        if (reservations.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.INVISIBLE);
        }

        animationLayout.setVisibility(View.INVISIBLE);
        animationImage.clearAnimation();
    }

    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.past_reservations_swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.aldanoBlack);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.past_reservations_recyclerview);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AldanoFragmentMyReservationAdapter(context, null);
        recyclerView.setAdapter(adapter);

        reservations = new ArrayList<>();
        // The adapter gets the fragment's list at once, so it shows nothing until the first reply
        // fills it.
        adapter.setDataList((ArrayList) reservations);

        // Inflated against the RecyclerView for its layout params but not attached; adding it to
        // the adapter is what makes it appear.
        loadMoreView = LayoutInflater.from(context).inflate(R.layout.loadmore, recyclerView,
                false);

        adapter.setOnItemClickListener(this);

        animationLayout = (RelativeLayout) view.findViewById(R.id.activity_past_reservations_animation_relativelayout);
        animationImage = (ImageView) view.findViewById(R.id.fragment_my_reservation_animation_frame_imageview);

        final LinearLayoutManager layoutManager1 = (LinearLayoutManager)
                recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 rows and a threshold of 5, the next page is requested once the
                // last visible row is at position 15 or later, since 20 <= 15 + 5.
                itemCount = layoutManager1.getItemCount();
                lastVisiblePosition = layoutManager1.findLastVisibleItemPosition();
                // Request the next page once the list is scrolled near its end
                if (!loading && !noMoreData && itemCount <= (lastVisiblePosition + preloadThreshold)) {
                    // loading is set before the request, so scroll events during the call do not
                    // request the same next page again.
                    loading = true;
                    // page is advanced first because requestPastReservations reads it when
                    // building the parameters.
                    page++;
                    requestPastReservations();
                }
            }
        });

        emptyText = (TextView) view.findViewById(R.id.activity_past_reservations_empty_textview);

        // Created last; onCreateView calls showLoading only after initViews returns, so the
        // animation exists by then.
        initAnimation();
    }

    /**
     * A null item does nothing. An item that needs a widget and has a widget URL opens the web
     * view route with a share bean carrying its preorder URL. Any other item is passed by id and
     * country code to VoucherNavigator, with "10" as the first argument.
     */
    private void openDetails(AldanoReservationDetailsBean bean) {
        if (bean != null) {
            if (bean.isNeed_to_widget() && !TextUtils.isEmpty(bean.getWidget_url())) {
                AldanoShareBean shareBean = new AldanoShareBean();
                shareBean.setShareURLString(bean.getWidget_preorder_url());
                Bundle bundle = new Bundle();
                bundle.putString("source", AldanoReservationUpcomingFragment.class.getName());
                bundle.putSerializable("share_bean", shareBean);
                Router.getInstance().openUri(context, "DDComp://biztools/AldanoWebViewActivity",
                        bundle);
                // Returning here keeps the details navigation below from also running.
                return;
            }
            SocialNotificationBean socialNotificationBean =
                    new SocialNotificationBean("10", bean.getId());
            socialNotificationBean.setCountryCode(bean.getCountry_code());
            VoucherNavigator.handleSocialNotification(getActivityContext(), socialNotificationBean);
        }
    }

    /**
     * Sends the current page with a fixed page size of 20; the reply comes back to onSuccess or
     * onFailure on this fragment.
     */
    private void requestPastReservations() {
        HashMap<String, String> params = RequestParams.getCommonParams(context);
        String token = UserCache.getInstance().getLoginToken();
        // Without a login token no request is sent, so neither callback runs and the spinner and
        // loading flag stay as they are.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        params.put("login_token", token);
        params.put("page", String.valueOf(page));
        params.put("page_size", "20");
        ApiRequestHelper.getInstance().requestWithParams(context, "api_User_Get_past_reservations",
                params, this);
    }

    @Override
    public void onClick(View view, int position) {
        // getItem resolves the clicked position against the adapter's data.
        openDetails(adapter.getItem(position));
    }

    @Override
    public void onFailure(String callApi, VolleyError error) {
        // Callbacks can arrive after the fragment has left its activity; stop before touching any
        // views then.
        if (!isAdded()) {
            return;
        }
        // loading is cleared after a failure so that the next scroll can retry. A failed next page
        // is rolled back, so the retry asks for the same page again.
        if (loading && page > 1) {
            page--;
        }
        loading = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        showLoading(false);
        handleRequestError(error);
    }

    @Override
    public void onRefresh() {
        // With a network, the swipe indicator stays on and page 1 is requested again, and
        // onSuccess then replaces the list if the reply has items. Without a network, a toast is
        // shown and the indicator is stopped at once.
        if (ImageLoader.isNetworkAvailable(context)) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }

            page = 1;
            requestPastReservations();
        } else {
            getBaseActivity().showNoNetworkToast();
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onSuccess(String callApi, String response) {
        if (!isAdded()) {
            return;
        }
        if (callApi.equalsIgnoreCase("api_User_Get_past_reservations")) {

            // Stops the swipe indicator whether this reply came from a refresh or from a page
            // load.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            List<AldanoReservationDetailsBean> reservationsTmp = parseReservations(response);

            // Page 1 replaces the list and later pages append to it; an empty reply changes
            // nothing, on page 1 too.
            if (!reservationsTmp.isEmpty()) {
                if (page == 1) {
                    reservations.clear();
                }

                reservations.addAll(reservationsTmp);
            }

            updateEmptyState();

            adapter.notifyDataSetChanged();
            // Cleared only after the new rows are in place, so the next scroll can request the
            // page after.
            loading = false;
        }
    }

    @Override
    public void update(String eventType, Intent intent) {
        // Reacts only to event type "105", compared as text ignoring case, and only while the
        // fragment is added; it runs the same path as a swipe.
        if (eventType.equalsIgnoreCase(String.valueOf(105))) {
            if (isAdded()) {
                onRefresh();
            }
        }
    }
}

/*
 * Shows the signed-in user's past reservations as a paged list with pull-to-refresh, loading more
 * pages while the user scrolls. onCreateView builds the views, starts the spinner and asks for
 * page 1. onSuccess parses each page into the reservations list, replacing it for page 1 and
 * appending for later pages, then updates the empty state and the adapter. The scroll listener
 * raises page and sends the next request, using the loading flag and lastPage to avoid duplicate
 * or extra requests, and onFailure rolls page back. Tapping a row opens the booking and logs an
 * analytics event.
 */
package com.aldano.bizreservation.fragment;

import com.aldano.bizreservation.R;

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

import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.AldanoMyReservationResponseBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.interfaces.Observer;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.AldanoFragmentMyReservationAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.LogUtils;

import app.json.JsonUtils;

import router.Router;
import app.analytics2.AnalyticsTracker;

/**
 * Acts as its own refresh listener, network callback, row click listener and observer, so every
 * one of these paths updates the same paging fields.
 */
public class AldanoReservationPastFragment extends AldanoBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AldanoHTTPRequestListener, CubeRecyclerViewAdapter.OnItemClickListener, Observer {
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public List<AldanoReservationDetailsBean> reservations;
    public AldanoFragmentMyReservationAdapter adapter;
    /**
     * Set from the response's loadMore value; zero marks the last page, and any other number means
     * more pages follow.
     */
    public int totalPages;
    /**
     * One-based page number sent with each request: raised by the scroll listener, reset to 1 by
     * refresh, and lowered again when a load-more request fails.
     */
    public int page = 1;
    /**
     * Starts true so that scrolling loads nothing until a response reports more pages.
     */
    public boolean lastPage = true;
    public int visibleThreshold = 5;
    public TextView emptyTextView;
    public RelativeLayout animationLayout;
    public ImageView animationImageView;
    public Animation rotateAnimation;

    public int lastVisibleItem, itemCount;
    /**
     * Set before a scroll-triggered request and cleared on success or failure, so a burst of
     * scroll events sends only one request.
     */
    public boolean loading;
    /**
     * Footer row that parseReservations adds while more pages exist and removes on the last page.
     */
    public View loadMoreView;

    /**
     * Spins the loading image one full turn every 5 seconds around its center, at constant speed
     * and without end, until clearAnimation stops it.
     */
    public final void initRotateAnimation() {

        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Returns this page's rows, or an empty list for an empty, unparsable or unaccepted response;
     * as a side effect it updates totalPages, lastPage and the footer.
     */
    public final List<AldanoReservationDetailsBean> parseReservations(String response) {
        List<AldanoReservationDetailsBean> records = new ArrayList<>();

        if (TextUtils.isEmpty(response)) {
            return records;
        }

        AldanoMyReservationResponseBean responseBean = null;
        try {
            responseBean = JsonUtils.fromJson(response, AldanoMyReservationResponseBean.class);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // Only a response whose CODE equals A120, ignoring case, is read; any other response
        // leaves the paging fields and footer as they were.
        if (responseBean != null && "A120".equalsIgnoreCase(responseBean.getCODE())) {
            AldanoMyReservationResponseBean.Reservations reservations = responseBean.getDATA();
            if (reservations == null) {
                return records;
            }

            List<AldanoReservationDetailsBean> results = reservations.getResult();
            if (null != results && !results.isEmpty()) {
                for (AldanoReservationDetailsBean item : results) {
                    // Each row is tagged with type 4 before the adapter receives it.
                    item.setType(4);
                }
                records.addAll(results);
            }

            String loadMore = reservations.getLoadMore();

            if (!TextUtils.isEmpty(loadMore)) {
                // When loadMore is empty, totalPages keeps its value from the previous response.
                totalPages = NumberUtils.parseInt(loadMore);
            }

            // For example, loadMore "3" gives totalPages 3, so lastPage is false and the footer is
            // shown; loadMore "0" makes it the last page and removes the footer.
            lastPage = totalPages == 0;

            if (lastPage) {
                adapter.removeFooterView(loadMoreView);
            } else {
                adapter.addFooterView(loadMoreView, true);
            }
        }

        return records;
    }

    /**
     * Shows the empty message when no rows are held, or shows the list otherwise, and stops the
     * spinner in both cases.
     */
    public final void refreshEmptyState() {
        if (reservations.isEmpty()) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.INVISIBLE);
        }
        animationLayout.setVisibility(View.INVISIBLE);
        animationImageView.clearAnimation();
    }

    public final void initViews(View parentView) {

        swipeRefreshLayout = parentView.findViewById(R.id.past_reservations_swipe_container);
        // Scheme colors for animation
        swipeRefreshLayout.setColorSchemeResources(R.color.aldanoBlack);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = parentView.findViewById(R.id.past_reservations_recyclerview);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // The reservations list is created here and passed to the adapter, and onSuccess later
        // changes that same list before notifying the adapter.
        adapter = new AldanoFragmentMyReservationAdapter(activity, null);
        recyclerView.setAdapter(adapter);

        reservations = new ArrayList<>();
        adapter.setItems(reservations);

        loadMoreView = LayoutInflater.from(activity).inflate(R.layout.loadmore, recyclerView, false);

        adapter.setOnItemClickListener(this);

        // Find animation views
        animationLayout = parentView.findViewById(R.id.activity_past_reservations_animation_relativelayout);
        animationImageView = parentView.findViewById(R.id.fragment_my_reservation_animation_frame_imageview);

        // This is the same manager set just above; the scroll listener reads counts from it.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with 20 items, the last visible at position 15 and a threshold of 5, 20
                // <= 20 holds, so the next page is requested.
                itemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!loading && !lastPage && itemCount <= (lastVisibleItem + visibleThreshold)) {
                    loading = true;
                    // Page is raised before the call because requestReservations reads the field
                    // directly.
                    AldanoReservationPastFragment.this.page++;
                    requestReservations();
                }
            }
        });


        emptyTextView = parentView.findViewById(R.id.activity_past_reservations_empty_textview);

        initRotateAnimation();

    }

    /**
     * Ignores null; otherwise opens the web view when the booking needs a widget and has a widget
     * URL, and dispatches a type "10" notification bean for the booking id in every other case.
     */
    public final void openReservation(AldanoReservationDetailsBean bean) {
        if (null != bean) {
            if (bean.isNeed_to_widget() && !TextUtils.isEmpty(bean.getWidget_url())) {
                AldanoShareBean shareBean = new AldanoShareBean();
                shareBean.setShareURLString(bean.getWidget_preorder_url());
                Bundle bundle = new Bundle();
                bundle.putString("source", AldanoReservationUpcomingFragment.class.getName());
                bundle.putSerializable("share_bean", shareBean);
                Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoWebViewActivity", bundle);
            } else {
                SocialNotificationBean socialNotificationBean = new SocialNotificationBean("10", bean.getId());
                socialNotificationBean.setCountryCode(bean.getCountry_code());
                AldanoNotificationModel.dispatchBean(getHostActivity(), socialNotificationBean);
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("tab_name", "Past");
            params.put("restaurantuid", bean.getRestaurantUID());
            params.put("reservation_status", bean.getStatus_display());
            params.put("booking_id", bean.getReservationID());
            // Feedback status 0, 1 and 2 map to a readable label; any other value leaves
            // feedback_availability out of the event.
            if ("0".equalsIgnoreCase(bean.getFeedback_status())) {
                params.put("feedback_availability", "Not available");
            } else if ("1".equalsIgnoreCase(bean.getFeedback_status())) {
                params.put("feedback_availability", "Available");
            } else if ("2".equalsIgnoreCase(bean.getFeedback_status())) {
                params.put("feedback_availability", "Submitted");
            }
            AnalyticsTracker.trackEvent("Click_on_My_Reservations_Page", params);
        }
    }

    /**
     * Requests one page of 20 past bookings for the field page, with this fragment as the
     * listener.
     */
    public final void requestReservations() {

        HashMap<String, String> postParams = RequestParams.getParamsWithoutCountry(activity);

        String loginToken = getUserCache().getLoginToken();

        // Without a login token nothing is sent, so no success or failure callback follows.
        if (TextUtils.isEmpty(loginToken)) {
            return;
        }

        postParams.put("login_token", loginToken);
        postParams.put("page", NumberUtils.valueToString(page));
        postParams.put("page_size", "20");

        ApiRequestHelper.getInstance().requestWithParams(activity, "api_User_Get_past_reservations", postParams, this);
    }

    public final void showLoading(boolean isShow) {
        if (isShow) {
            recyclerView.setVisibility(View.INVISIBLE);
            animationLayout.setVisibility(View.VISIBLE);
            animationImageView.startAnimation(rotateAnimation);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            animationLayout.setVisibility(View.INVISIBLE);
            animationImageView.clearAnimation();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bizreservation_fragment_reservation_past, container, false);

        // Views must exist before showLoading and the network callbacks touch them.
        initViews(view);
        showLoading(true);
        lifecycleHelper.onRequestStart();
        requestReservations();

        return view;
    }

    @Override
    public void onCancel(String requestName, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, requestName, error);
    }

    @Override
    public void onFailure(String requestName, AldanoNetworkError error) {

        // The response can arrive after the fragment has been detached, when its views and host
        // activity may not be usable.
        if (!isAdded()) {
            return;
        }
        // Undoes the increment made by the scroll listener, so a failed request for page 3 leaves
        // page at 2 and the next scroll asks for page 3 again.
        if (loading && page > 1) {
            page--;
        }
        loading = false;
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setRefreshing(false);
        }
        showLoading(false);
        showNetworkError(error);
    }

    @Override
    public void onRefresh() {

        // Resets to page 1 so the next success replaces the list instead of appending; with no
        // network it stops the refresh indicator without sending a request.
        if (AppUtils.isNetworkAvailable(activity)) {
            if (null != swipeRefreshLayout) {
                swipeRefreshLayout.setRefreshing(true);
            }
            page = 1;
            requestReservations();
        } else {
            getBaseActivity().reportPage();
            if (null != swipeRefreshLayout) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onSuccess(String requestName, String response) {

        if (!isAdded()) {
            return;
        }

        if (requestName.equalsIgnoreCase("api_User_Get_past_reservations")) {

            lifecycleHelper.onRequestEnd();
            lifecycleHelper.onResponseStart();

            List<AldanoReservationDetailsBean> data = parseReservations(response);

            // Only a non-empty result changes the list: page 1 replaces it, later pages append to
            // it.
            if (!data.isEmpty()) {
                if (page == 1) {
                    reservations.clear();
                }
                reservations.addAll(data);
            }

            refreshEmptyState();

            adapter.notifyDataSetChanged();
            loading = false;

            // The response-end and page-loaded lifecycle steps are skipped when this response
            // answers a pull-to-refresh.
            if (!swipeRefreshLayout.isRefreshing()) {
                lifecycleHelper.onResponseEnd();
                lifecycleHelper.onPageLoaded();
            }

            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onClick(View view, int position) {
        // The row position is passed straight to the adapter, which supplies the booking that
        // openReservation handles.
        openReservation(adapter.getItem(position));
    }

    @Override
    public void update(String action, Intent intent) {

        // action 105 asks this list to reload
        if (action.equalsIgnoreCase(NumberUtils.valueToString(105))) {
            if (isAdded()) {
                onRefresh();
            }
        }
    }
}

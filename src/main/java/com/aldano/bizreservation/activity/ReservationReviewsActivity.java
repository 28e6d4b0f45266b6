/*
 * Shows a restaurant's user reviews in a paged vertical list. The first page comes either from a
 * ReviewsBean passed in the launching intent or, when none is passed, from the merchant info
 * request, whose reviews are shown once parsed. Later pages come from the get_outlet_feedback
 * request as the user scrolls to the last item, and the loading flag blocks overlapping requests.
 * When a review id is given, each page response searches the loaded feedback for it and scrolls
 * there until it is found or a ten-second window closes. A helpful vote that needs login is held
 * in pendingParams and sent once a login_success event arrives over EventBus.
 */
package com.aldano.bizreservation.activity;

import com.aldano.bizreservation.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizreservation.adapter.UserFeedbacksAdapter;
import com.aldano.bizreservation.bean.UserFeedbacksBean;
import com.aldano.bizreservation.callbacks.ReviewsCallBacks;
import com.aldano.bizreservation.utils.TopSmoothScroller;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoMerchantDetailBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.ReviewsBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.router.facade.annotation.RouteNode;

import router.Router;


import app.analytics2.AnalyticsTracker;
import app.cache.UserCache;
import app.json.JsonUtils;
import app.json.PermissionUtils;
import app.network.ApiRequestHelper;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 用户评论列表页
 */

@RouteNode(path = "/ReservationReviewsActivity", desc = "feedback列表")
public class ReservationReviewsActivity extends BaseActivity implements ReviewsCallBacks {

    /**
     * Item count and last visible position, written on each scroll while load-more is enabled and
     * used only by the scroll listener.
     */
    public int totalCount;
    public int lastVisiblePosition;
    /**
     * Set when a feedback request starts and cleared on success or failure, so the scroll listener
     * never starts a second page request while one is in flight.
     */
    public boolean loading;
    /**
     * One-based page index sent with each feedback request; 1 means the adapter's list is
     * replaced, and higher values append to it.
     */
    public int page = 1;
    /**
     * Index one below the adapter position to scroll to; -1 or any negative value means no scroll.
     * Both setSelectedPosition and the scroller add 1 to it.
     */
    public int reviewPosition = -1;
    public RecyclerView feedbackRecycler;
    public UserFeedbacksAdapter adapter;
    public List<ReviewsBean.FeedBack> feedbacks;
    public String restaurantId;
    public String reviewId;
    public TextView closeButton;
    /**
     * Parameters of a request that needed login, kept until login_success so they can be sent with
     * the new uid.
     */
    public HashMap<String, String> pendingParams;

    public ReviewsBean reviews = null;
    /**
     * Allows the search for reviewId on later page responses; showReviews clears it after 10
     * seconds, and a successful match clears it at once.
     */
    public boolean pendingScroll = true;


    @Override
    public int getLayoutId() {
        return R.layout.bizreservation_user_reviews_layout;
    }

    @Override
    public void initView() {
        // The views found here are used by setupRecyclerView and onViewClicked, so they must be
        // assigned before either runs.
        feedbackRecycler = findViewById(R.id.user_reviews_feedback_recycler);
        closeButton = findViewById(R.id.user_reviews_close_button);
        ImageView animateNavButton = findViewById(R.id.app_bar_simple_navigation_imageview);

        TextView textView = findViewById(R.id.app_bar_simple_title_textview);
        textView.setText(appContext.getString(R.string.bizreservation_what_diners_say));

        bindClickViews(closeButton, animateNavButton);

        setupRecyclerView();

        // Registration is paired with the unregister in onDestroy; without it, onEventMessage
        // never receives login_success.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRegisterEvents() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                restaurantId = bundle.getString("restaurant_id");
                // getInt returns 0 when the extra is absent, so a missing position leaves
                // reviewPosition at 0, and showReviews then skips its first scroll.
                reviewPosition = bundle.getInt("review_position");
                reviewId = bundle.getString("review_id");
                Serializable entry = bundle.getSerializable("review_bean");
                if (entry instanceof ReviewsBean) {
                    reviews = (ReviewsBean) entry;
                }
                // Reviews passed with the intent are shown at once; otherwise the merchant info
                // request supplies them through handleMerchantInfo.
                if (reviews != null) {
                    showReviews();
                } else {
                    requestMerchantInfo(restaurantId);
                }
            }
        }

        trackPageView();
    }

    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        feedbackRecycler.setLayoutManager(layoutManager);

        // The adapter is needed by showReviews, loadFeedbacks and the scroll listener, so this
        // must run before any data arrives.
        adapter = new UserFeedbacksAdapter(appContext, this, this);
        feedbackRecycler.setAdapter(adapter);

        feedbackRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Once a response returns an empty page, load-more is disabled and scrolling stops
                // asking for pages until a refresh or login enables it again.
                if (!adapter.isLoadMoreEnabled()) {
                    return;
                }

                totalCount = recyclerView.getLayoutManager().getItemCount();
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int childCount = recyclerView.getLayoutManager().getChildCount();
                // For example, with 20 items and the last visible at position 19, the list is at
                // its end and page moves to the next value before the request.
                boolean isLastPosition = lastVisiblePosition == (totalCount - 1);

                //滚动到最后一项且当前未在加载时，加载下一页
                if (isLastPosition && !loading && childCount > 0) {
                    page++;
                    loadFeedbacks();
                }
            }
        });
    }


    @Override
    public void onFilter(String filterString) {
        // Only the "Refresh_Data" filter is handled: it restarts paging at page 1 and enables
        // load-more again, so the page-1 response replaces the list.
        if ("Refresh_Data".equals(filterString)) {
            page = 1;
            adapter.setLoadMoreEnabled(true);
            loadFeedbacks();
        }
    }

    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.user_reviews_close_button || viewId == R.id.app_bar_simple_navigation_imageview) {
            finish();
        } else if (viewId == R.id.user_reviews_notice_learn_more) {
            // The learn-more link opens in the web view only when the reviews carry a non-empty
            // tips URL; otherwise the click does nothing.
            if (reviews != null && !TextUtils.isEmpty(reviews.getMdp_tips_url())) {
                AldanoShareBean shareBean = new AldanoShareBean();
                shareBean.setShareURLString(reviews.getMdp_tips_url());
                Bundle bundle = new Bundle();
                bundle.putSerializable("share_bean", shareBean);
                Router.getInstance().openUri(appContext, "DDComp://bizlogin/AldanoWebViewActivity", bundle);
            }
        }
    }

    @Override
    public void onSuccess(String serviceIdentifier, String response) {
        dismissProgressDialog();
        // Cleared for every service so the scroll listener can request again, whichever request
        // finished.
        loading = false;

        if ("get_outlet_feedback".equals(serviceIdentifier)) {
            handleFeedbackResponse(response);
        } else if ("api_Merchants_Info".equals(serviceIdentifier)) {
            handleMerchantInfo(response);
        }
    }

    @Override
    public void onFailure(String serviceIdentifier, AldanoNetworkError error) {
        dismissProgressDialog();
        loading = false;
    }

    /**
     * Opens the login screen with request code 555 and keeps the parameters so resumeAfterLogin
     * can repeat the request.
     */
    @Override
    public void requestLogin(HashMap<String, String> params) {
        pendingParams = params;
        Router.getInstance().openUri(activity, "DDComp://bizlogin/AldanoLoginActivity", null, 555);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        if ("login_success".equals(event.getMessageAction())) {
            resumeAfterLogin();
        }
    }

    public final void resumeAfterLogin() {
        // Without a pending request, login just reloads page 1. With one, the helpful vote is sent
        // with the new uid first, and page 1 is reloaded whether it succeeds or fails, so the list
        // shows the state after login.
        if (pendingParams == null) {
            page = 1;
            adapter.setLoadMoreEnabled(true);
            loadFeedbacks();
        } else {
            pendingParams.put("uid", UserCache.getInstance().getUid());
            ApiRequestHelper.getInstance().postRequest(this, "api_feedback_helpful", pendingParams, new AldanoHTTPRequestListener() {
                @Override
                public void onSuccess(String serviceIdentifier, String response) {
                    page = 1;
                    adapter.setLoadMoreEnabled(true);
                    loadFeedbacks();
                }

                @Override
                public void onFailure(String serviceIdentifier, AldanoNetworkError error) {
                    page = 1;
                    adapter.setLoadMoreEnabled(true);
                    loadFeedbacks();
                    LogUtils.logException(serviceIdentifier, error);
                }

                @Override
                public void onCancel(String serviceTag, AldanoNetworkError error) {
                    ErrorNotifier.notifyError(this, serviceTag, error);
                }
            });
        }
    }

    public final void loadFeedbacks() {
        loading = true;
        HashMap<String, String> params = RequestParams.getCommonParams(appContext);
        params.put("page", NumberUtils.valueToString(page));
        params.put("merchant_uid", restaurantId);
        params.put("review", "2");
        // The adapter's comments-only setting maps to "1" or "0", so each page uses the same
        // filter as the list already shown.
        params.put("only_text_reviews", adapter.isWithCommentsOnly() ? "1" : "0");

        ApiRequestHelper.getInstance().requestWithParams(activity, "get_outlet_feedback", params, this);
    }

    public final void requestMerchantInfo(String restaurantId) {
        showDefaultProgress();

        HashMap<String, String> params = RequestParams.getCommonParams(appContext);
        // Coordinates are sent only when location permission is granted and the cached value is
        // non-empty; each one is checked on its own.
        if (PermissionUtils.hasLocationPermission(this)) {
            String latitude = getConfigurationCache().getLatitude();
            if (!TextUtils.isEmpty(latitude)) {
                params.put("latitude", latitude);
            }
            String longitude = getConfigurationCache().getLongitude();
            if (!TextUtils.isEmpty(longitude)) {
                params.put("longitude", longitude);
            }
        }

        params.put("pdp_redesign", "1");

        String requestServiceIdentifier = "api_Merchants_Info";

        String requestUrl = getCityCache().getApiUrl(requestServiceIdentifier);

        // The URL is the one the city cache holds for this identifier, with "/" and the restaurant
        // id appended; when the cache has no URL, no request is sent.
        if (!TextUtils.isEmpty(requestUrl)) {
            String resultUrl = requestUrl + "/" + restaurantId;
            ApiRequestHelper.getInstance().request(activity, requestServiceIdentifier, resultUrl, params, this);
        }
    }

    public final void handleMerchantInfo(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        AldanoMerchantDetailBean restaurantBean = null;

        // Parse errors are logged and treated like an empty body, so a bad response leaves the
        // screen unchanged.
        try {
            restaurantBean = JsonUtils.parseJson(jsonStr, AldanoMerchantDetailBean.class);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        if (restaurantBean == null) {
            return;
        }

        // Only code "A120" with a data block counts as success; any other code shows the server's
        // message as a toast.
        if ("A120".equals(restaurantBean.getCODE()) && restaurantBean.getDATA() != null) {

            reviews = restaurantBean.getDATA().getReviews();

            if (reviews != null) {
                showReviews();
            }
        } else {
            ToastUtils.showShortToast(restaurantBean.getMESSAGE());
        }
    }

    public final void showReviews() {

        // Reviews with no feedback block, or a null list, still reach the adapter as an empty
        // list.
        if (reviews.getFeedback() != null) {
            feedbacks = reviews.getFeedback().getData();
        }

        if (feedbacks == null) {
            feedbacks = new ArrayList<>();
        }

        adapter.replaceFeedbacks(feedbacks);
        adapter.setReviewsBean(reviews);
        adapter.setSelectedPosition(reviewPosition + 1);
        adapter.setRestaurantUid(restaurantId);
        adapter.notifyDataSetChanged();

        // A position of 0 or below from the intent is not scrolled to here, as the getInt default
        // of 0 is indistinguishable from no position.
        if (reviewPosition > 0) {
            scrollToReviewPosition();
        }
        if (!TextUtils.isEmpty(reviewId) && pendingScroll) {
            // The 10-second timer ends the paged search for reviewId, so later page loads stop
            // scrolling the list once it fires.
            obtainMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingScroll = false;
                }
            }, 10000);
            locateReviewPosition();
            scrollToReviewPosition();
        }
    }

    /**
     * Returns whether reviewId was found among the loaded feedback. On a match at index i,
     * reviewPosition becomes i - 1, so the scroll targets adapter position i; for example index 4
     * gives 3 and a target of 4. A match at index 0 gives -1, which scrollToReviewPosition skips.
     */
    public final boolean locateReviewPosition() {
        List<ReviewsBean.FeedBack> feedbackList = adapter.getFeedbacks();
        if (!TextUtils.isEmpty(reviewId)) {
            for (int i = 0; i < feedbackList.size(); i++) {
                ReviewsBean.FeedBack feedback = feedbackList.get(i);
                if (reviewId.equals(feedback.getId())) {
                    reviewPosition = i - 1;
                    // Clearing the id and pendingScroll stops later page responses from searching
                    // again.
                    reviewId = "";
                    pendingScroll = false;
                    return true;
                }
            }
        }
        // When the id is not found, the target becomes the end of the list, so the scroll can
        // reach the last item and the scroll listener can load the next page, whose response runs
        // this search again.
        reviewPosition = feedbackList.size();
        return false;
    }

    public final void scrollToReviewPosition() {
        if (reviewPosition < 0) {
            return;
        }

        // The 100 ms delay lets the adapter lay out the data set just changed before the smooth
        // scroll starts.
        feedbackRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.SmoothScroller smoothScroller = new TopSmoothScroller(appContext);
                // TopSmoothScroller is given reviewPosition + 1, the adapter position matching the
                // offset used in locateReviewPosition and setSelectedPosition.
                smoothScroller.setTargetPosition(reviewPosition + 1);

                feedbackRecycler.getLayoutManager().startSmoothScroll(smoothScroller);
            }
        }, 100);
    }

    public final void trackPageView() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("restaurantuid", restaurantId);
        AnalyticsTracker.trackEvent("View_All_Reviews_Page", params);
    }

    public final void handleFeedbackResponse(String jsonStr) {

        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            UserFeedbacksBean feedbacksBean = JsonUtils.fromJson(jsonStr, UserFeedbacksBean.class);

            if (feedbacksBean != null && feedbacksBean.getDATA() != null) {
                List<ReviewsBean.FeedBack> data = feedbacksBean.getDATA().getData();

                // An empty or null page ends load-more, but the result is still passed on, so a
                // page-1 refresh with no data replaces the list.
                if (data == null || data.isEmpty()) {
                    adapter.setLoadMoreEnabled(false);
                }

                if (page == 1) {
                    adapter.replaceFeedbacks(data);
                } else {
                    adapter.appendFeedbacks(data);
                }

                adapter.notifyDataSetChanged();

                loading = false;

                // While the id is still being sought within the time window, each new page is
                // searched and the list scrolled again.
                if (!TextUtils.isEmpty(reviewId) && pendingScroll) {
                    locateReviewPosition();
                    scrollToReviewPosition();
                }
            }
        } catch (Exception e) {
            LogUtils.logException(jsonStr, e);
        }
    }
}

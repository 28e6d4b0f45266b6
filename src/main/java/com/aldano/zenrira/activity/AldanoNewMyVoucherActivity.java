/*
 * Shows the user's vouchers using two network requests whose replies come back through onSuccess,
 * keyed by request name. One request returns restaurants with available vouchers, which fill the
 * RecyclerView adapter. The other returns pending, processing and failed orders: pending orders
 * become a queue of timed toasts, and processing and failed orders become inflated rows in two
 * containers. Both requests run on create, on pull-to-refresh, on payment or fulfilment events,
 * and when a matching activity result comes back. An email-verify banner sends a verify request,
 * and a successful send schedules a user-info refresh one minute later that updates the banner.
 * mHandler carries the toast and refresh delays and is cleared on destroy.
 */
package com.aldano.zenrira.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import resources.R;




import core.app.common.navigation.VoucherNavigator;
import core.app.common.analytics.AnalyticsTracker;

import com.android.volley.VolleyError;
import com.aldano.zenrira.view.MyVoucherBannerHeadViewHolder;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AvaliableVouchersResponseBean;
import com.aldano.component.basiclib.bean.BillStatusHeadBean;
import com.aldano.component.basiclib.bean.AldanoMyVouchersResponseBean;
import com.aldano.component.basiclib.bean.AldanoUserInfoBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.util.AldanoAppUtils;
import com.aldano.component.basiclib.util.UserInfoStore;
import router.Router;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.ApiManager;
import app.network.EntryApiConfig;
import app.network.RequestParams;
import transport.RxTransformers;
import transport.ApiSubscriber;
import com.aldano.component.storeage.prefs.AppSettingsStore;
import com.aldano.component.storeage.prefs.PendingOrderCache;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.LogUtils;
import com.aldano.component.tools.utils.ScreenShotListenManager;
import app.util.DisplayUtils;
import app.util.ToastUtils;
import com.aldano.component.wigets.adapter.AldanoVouchersRecyclerAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.component.wigets.view.ArrowTextView;
import com.aldano.component.wigets.view.OrderTipPopup;
import app.json.JsonUtils;
import com.aldano.router.facade.annotation.RouteNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reached through the router by this path. The activity acts as its own HTTP listener, refresh
 * listener, click listener, item click listener and banner-visibility listener, so every callback
 * lands in this class.
 */
@RouteNode(path = "/AldanoNewMyVoucherActivity", desc = "NewMyVoucher优惠券列表界面")
public class AldanoNewMyVoucherActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CubeRecyclerViewAdapter.OnItemClickListener, MyVoucherBannerHeadViewHolder.VoucherBannerVisibleListener {
    private ImageView verifyEmailIcon;
    private TextView verifyEmailText;
    private View verifyEmailButton;
    private View verifyEmailLayout;
    private TextView vouchersTitleView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout progressContainer;
    private LinearLayout failContainer;
    private RecyclerView vouchersRecyclerView;
    private AldanoVouchersRecyclerAdapter vouchersAdapter;
    private ViewGroup emptyViewContainer;
    /**
     * Holds the last parsed available-vouchers reply. It is only assigned when parsing succeeds,
     * so after a parse failure the previous value, or null on the first load, is handled again.
     */
    private AvaliableVouchersResponseBean vouchersResponse;
    /**
     * A footer inflated once in initViews and reused across refreshes. Its progress bar is set
     * INVISIBLE, so the footer takes up space but shows no spinner.
     */
    private ViewGroup loadMoreContainer;

    /**
     * A queue of pending orders still to show as toasts. Index 0 is the toast on screen now, and
     * it is removed when that toast is dismissed.
     */
    private ArrayList<BillStatusHeadBean> mPendingOrders = new ArrayList<>();
    private OrderTipPopup mOrderTipPopup;
    /**
     * A single instance, so the same reference serves both the 3-second delayed dismiss and the
     * immediate dismiss on tap.
     */
    private Runnable mToastDismissRunnable = () -> dismissToastAndShowNext();

    /**
     * Appends one row for a failed order. The "view order" tap opens the link carried by that same
     * bean.
     */
    private void addFailedVoucherView(AldanoMyVouchersResponseBean.StatusBean bean) {
        View failItem = getInflater().inflate(R.layout.zenrira_my_voucher_on_fail_item, null, false);
        TextView failTitle = (TextView) failItem.findViewById(R.id.voucher_fail_title);
        TextView viewOrder = (TextView) failItem.findViewById(R.id.voucher_fail_view_order);

        failTitle.setText(bean.getMessage());
        viewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoucherNavigator.openLink(AldanoNewMyVoucherActivity.this, bean.getLink());
            }
        });

        failContainer.addView(failItem);
    }

    /**
     * Appends one progress row, with the message as its title and the species number as its
     * trailing text.
     */
    private void addProgressVoucherView(AldanoMyVouchersResponseBean.StatusBean bean) {
        View progressItem = getInflater().inflate(R.layout.zenrira_my_voucher_in_progress_item, null, false);
        TextView progressTitle = (TextView) progressItem.findViewById(R.id.voucher_progress_title);
        TextView progressMore = (TextView) progressItem.findViewById(R.id.voucher_progress_more);

        progressTitle.setText(bean.getMessage());
        progressMore.setText(bean.getSpecies_num());

        progressContainer.addView(progressItem);
    }

    /**
     * Enables or disables the verify button and switches the icon and text colour with it, so the
     * disabled state looks greyed out. It is called with false after a verify mail is sent, and
     * with "not verified" after user info is refreshed.
     */
    private void setVerifyEmailEnabled(boolean enabled) {
        verifyEmailButton.setEnabled(enabled);
        if (enabled) {
            verifyEmailIcon.setImageResource(R.drawable.email_paleblue);
            verifyEmailText.setTextColor(getResources().getColor(R.color.aldanoBlurPle));
        } else {
            verifyEmailIcon.setImageResource(R.drawable.email_gray);
            verifyEmailText.setTextColor(getResources().getColor(R.color.aldanoInactiveGrayEdge));
        }

    }

    /**
     * Rewrites expiry times in place for each restaurant and for each of its vouchers. The
     * vouchers use the restaurant's timezone. Null entries, and restaurants with no expiry date,
     * are skipped.
     */
    private void formatExpiryDates(List<AvaliableVouchersResponseBean.Res> responses) {
        for (AvaliableVouchersResponseBean.Res res : responses) {
            if (res == null || res.getExpiry_date() == null) {
                continue;
            }

            String timeZoneID = res.getExpiry_date().getTimezone();
            AldanoAppUtils.convertExpiryTime(res, res.getExpiry_date_display(), timeZoneID);

            for (AvaliableVouchersResponseBean.Variant variant : res.getVouchers()) {
                if (variant == null) {
                    continue;
                }

                AldanoAppUtils.convertExpiryTime(variant, variant.getExpiry(), timeZoneID);
            }
        }
    }

    /**
     * The request name "commerce_Customers_Orders_V2" is the key onSuccess switches on.
     * needProgress is false on refresh paths, where the swipe spinner is already showing. Email is
     * sent only when it is non-empty.
     */
    private void requestAvailableVouchers(boolean needProgress) {
        if (needProgress) {
            showLoading();
        }
        HashMap<String, String> params = RequestParams.getCommonParams(mContext);
        String email = getUserPreferences().getEmail();
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        ApiRequestHelper.getInstance().requestWithParams(mContext, "commerce_Customers_Orders_V2",
                params, this);
    }


    /**
     * Same as the available-voucher request, but keyed "commerce_Customers_Orders", which routes
     * the reply to handleMyVouchers.
     */
    private void requestMyVouchers(boolean needProgress) {
        if (needProgress) {
            showLoading();
        }
        HashMap<String, String> params = RequestParams.getCommonParams(mContext);
        String email = getUserPreferences().getEmail();
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        ApiRequestHelper.getInstance().requestWithParams(mContext, "commerce_Customers_Orders", params, this);
    }

    /**
     * Needed for onEventMessage to receive events. It is paired with the unregister in onDestroy.
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Wires the back arrow and the "view activity" menu text to onClick. The menu text view is
     * also the anchor for the order tip popup.
     */
    private void setupTitleBar(String title) {
        ImageView backImage = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        TextView actionTextView = (TextView) findViewById(R.id.app_bar_simple_menu_textview);
        actionTextView.setText(getString(R.string.view_activity));
        actionTextView.setTextColor(getResources().getColor(R.color.aldanoBlurPle));

        backImage.setOnClickListener(this);
        titleTextView.setText(title);
        actionTextView.setOnClickListener(this);
    }

    /**
     * Must run before any request, because the success handlers use the containers, the adapter
     * and the empty view set up here.
     */
    private void initViews() {
        verifyEmailLayout = findViewById(R.id.activity_my_voucher_verify_email_layout);
        verifyEmailButton = findViewById(R.id.verify_email_button);
        verifyEmailIcon = (ImageView) findViewById(R.id.verify_email_icon);
        verifyEmailText = (TextView) findViewById(R.id.verify_email_text);

        verifyEmailButton.setOnClickListener(this);

        emptyViewContainer = (ViewGroup) findViewById(R.id.fragment_available_vouchers_empty_relativelayout);
        // The empty view comes from a shared dine-out layout, so its "past" link is hidden here.
        emptyViewContainer.findViewById(R.id.view_dine_out_past_textview).setVisibility(View.GONE);

        TextView emptyPromptTextView = (TextView) emptyViewContainer.findViewById(R.id.dine_out_empty_prompt_textview);
        Button emptyGoButton = ( Button ) emptyViewContainer.findViewById(R.id.dine_out_empty_go_button);
        emptyPromptTextView.setText(String.format("%s \uD83D\uDE2D", getString(R.string.no_voucher_available)));
        emptyGoButton.setText(getString(R.string.discover_vouchers));
        emptyGoButton.setOnClickListener(this);

        progressContainer = (LinearLayout) findViewById(R.id.voucher_transaction_progress_container);
        failContainer = (LinearLayout) findViewById(R.id.voucher_transaction_fail_container);
        vouchersTitleView = (TextView) findViewById(R.id.myvoucher_vouchers_title);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_my_vouchers_swipe_refreshlayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        vouchersRecyclerView = (RecyclerView) findViewById(R.id.activity_my_vouchers_recyclerview);
        LinearLayoutManager linearLayoutmanager = new LinearLayoutManager(mContext);
        vouchersRecyclerView.setLayoutManager(linearLayoutmanager);
        vouchersAdapter = new AldanoVouchersRecyclerAdapter(mContext, this);
        vouchersRecyclerView.setAdapter(vouchersAdapter);

        // Inflated without a parent. handleAvailableVouchers attaches it to the adapter as a
        // footer.
        loadMoreContainer = (ViewGroup) View.inflate(mContext, R.layout.loadmore, null);
        View loadMoreView = loadMoreContainer.findViewById(R.id.load_more_progressbar);
        loadMoreView.setVisibility(View.INVISIBLE);

        vouchersAdapter.setOnItemClickListener(AldanoNewMyVoucherActivity.this);
        // Starts the empty view with the "banner shown" top margin of 0.
        bannerVisibleStatus(true);
        // Hides the verify-email layout when the stored status already counts as verified.
        updateVerifyEmailVisibility(isEmailVerified());
    }

    /**
     * Only the exact string "1" counts as verified. Null or any other value means unverified.
     */
    private boolean isEmailVerified() {
        if ("1".equals(getUserPreferences().getEmailVerifyStatus())) {
            return true;
        }

        return false;
    }

    /**
     * Called by the banner head view holder through its interface, and once from initViews. Shown
     * gives a top margin of 0 and hidden gives 99dp (198px at density 2). The adapter is notified
     * in both cases, even when the layout params are not relative ones.
     */
    @Override
    public void bannerVisibleStatus(boolean isShow) {
        // 广告位被关闭的时候，退回到一个初始值，要不然页面会盖住广告位
        if (emptyViewContainer != null && emptyViewContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            int top;

            if (isShow) {
                top = 0;
            } else {
                top = DisplayUtils.dp2px(mContext, 99f);
            }

            ((RelativeLayout.LayoutParams) emptyViewContainer.getLayoutParams()).setMargins(0, top, 0, 0);
        }
        vouchersAdapter.notifyDataSetChanged();
    }

    /**
     * 返回My Vouchers时回到顶部并刷新当前页接口
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for this exact request and result pair. Any other result leaves the page as
        // it is.
        if (requestCode == 888 && resultCode == 666) {
            // Scrolls to the top before reloading, so the refreshed list starts from its first
            // item.
            vouchersRecyclerView.scrollToPosition(0);
            requestMyVouchers(true);
            requestAvailableVouchers(true);
        }
    }

    /**
     * Hides the toast and drops the queue head. If orders remain, the next toast is posted after
     * 200 ms, so a short gap appears between messages.
     */
    private void dismissToastAndShowNext() {
        findViewById(R.id.activity_shope_productdetail_toast_linearlayout).setVisibility(View.GONE);

        if (mPendingOrders != null && !mPendingOrders.isEmpty()) {
            mPendingOrders.remove(0);
            mHandler.postDelayed(() -> showPendingToast(), 200);
        }
    }

    @Override
    public void onClick(View view) {
        // One dispatcher for the title bar, the empty-view button, the verify button and the toast
        // dismiss control, keyed by view id.
        int id = view.getId();

        // Both this id and verify_email_button lead to the same verify request.
        if (id == R.id.activity_my_vouchers_header_notifybtn_textview) {
            sendVerifyEmail();
        } else if (id == R.id.app_bar_simple_navigation_imageview) {
            onBackPressed();
        } else if (id == R.id.app_bar_simple_menu_textview) {
            // Opens the order list with request code 222. The analytics event fires after
            // navigation starts.
            Router.getInstance().openUri(AldanoNewMyVoucherActivity.this,
                    "DDComp://bradetia/AldanoOrderListActivity", null, 222);
            HashMap<String, Object> map = new HashMap<>();
            AnalyticsTracker.addCommonParams(map);
            AnalyticsTracker.trackEvent("My_Vouchers_Page_Click_View_Activity", map);
        } else if (id == R.id.activity_shope_productdetail_toastdismiss1) {
            // A tap dismisses at once through the same runnable the delayed dismiss uses.
            mToastDismissRunnable.run();
        } else if (id == R.id.dine_out_empty_go_button) {
            VoucherNavigator.openTab(mContext, "40");
            HashMap<String, Object> map = new HashMap<>();
            map.put("cta", "Discover Voucher");
            AnalyticsTracker.trackEvent("Dine_Out_Voucher_Click", map);
        } else if (id == R.id.verify_email_button) {
            sendVerifyEmail();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout, then the title bar and views, then event registration,
        // then both requests, so replies always find their views ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenrira_activity_newmyvouchers_layout);
        setupTitleBar(getString(R.string.fragment_profile_my_vouchers));
        initViews();
        registerEventBus();
        requestMyVouchers(true);
        requestAvailableVouchers(true);
        ScreenShotListenManager.getInstance().setPageInfo("My Vouchers", "Voucher");

        HashMap<String, Object> map = new HashMap<>();
        AnalyticsTracker.addCommonParams(map);
        AnalyticsTracker.trackEvent("View_My_Vouchers_Page", map);
        // Posted on the RecyclerView rather than mHandler, so the removeCallbacksAndMessages call
        // in onDestroy does not cancel it.
        vouchersRecyclerView.postDelayed(() -> showOrderTip(), 100);
    }

    @Override
    protected void onDestroy() {
        // Clears every pending mHandler callback (toast dismiss, next toast, user-info refresh),
        // so none runs after destroy. It also resets the screenshot page info set in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        ScreenShotListenManager.getInstance().setPageInfo(null, null);
    }

    /**
     * Runs on the main thread because it issues requests tied to this screen. Payment and
     * fulfilment events reload both lists quietly, without the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent eventMessage) {
        if ("paysuccessfull".equals(eventMessage.getMessageAction()) ||
                "fulfillsuccessfull".equals(eventMessage.getMessageAction())) {
            requestMyVouchers(false);
            requestAvailableVouchers(false);
        }
    }

    /**
     * urlType is not checked, so a failure of either request clears both the loading dialog and
     * the swipe spinner.
     */
    @Override
    public void onFailure(String urlType, VolleyError error) {
        dismissLoading();
        swipeRefreshLayout.setRefreshing(false);
        ErrorNotifier.handleThrowable(mContext, error);
    }

    @Override
    public void onRefresh() {
        requestMyVouchers(false);
        requestAvailableVouchers(false);
    }

    @Override
    public void onSuccess(String urlType, String response) {
        // The cases match the request names passed to requestWithParams, so each reply reaches its
        // own handler.
        switch (urlType) {
            case "commerce_Customers_Orders_V2":
                try {
                    vouchersResponse = JsonUtils.fromJson(response, AvaliableVouchersResponseBean.class);
                } catch (Exception e) {
                    LogUtils.logError(response, e);
                }
                handleAvailableVouchers(vouchersResponse);
                dismissLoading();
                swipeRefreshLayout.setRefreshing(false);
                break;
            case "commerce_Customers_Orders":
                // A local variable, so a parse failure leaves it null and handleMyVouchers returns
                // without touching the views.
                AldanoMyVouchersResponseBean myVouchersResponse = null;
                try {
                    myVouchersResponse = JsonUtils.fromJson(response, AldanoMyVouchersResponseBean.class);
                } catch (Exception e) {
                    LogUtils.logError(response, e);
                }
                handleMyVouchers(myVouchersResponse);
                dismissLoading();
                swipeRefreshLayout.setRefreshing(false);
                break;
            // Reached only through the delayed refresh scheduled after a verify mail is sent. The
            // user info is saved only when its code is "A120".
            case "api_User_User_info":
                dismissLoading();
                if (!TextUtils.isEmpty(response)) {
                    AldanoUserInfoBean userInfo = JsonUtils.fromJsonOrNull(response, AldanoUserInfoBean.class);
                    if (null != userInfo && "A120".equalsIgnoreCase(userInfo.getCODE())) {
                        UserInfoStore.getInstance(mContext).saveUserInfo(userInfo);
                        // Re-reads the saved status. The button stays enabled only while the email
                        // is unverified, the layout is hidden once it is verified, and the title
                        // is then recomputed.
                        setVerifyEmailEnabled(!isEmailVerified());
                        updateVerifyEmailVisibility(isEmailVerified());
                        updateTitleVisibility();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Treats status codes "200" and "0" as success. A missing or empty restaurant list sets the
     * adapter data to null, which makes the empty view appear. Other codes show the message as a
     * toast if it is non-empty.
     */
    private void handleAvailableVouchers(AvaliableVouchersResponseBean vouchersResponse) {
        if (vouchersResponse == null || vouchersResponse.getStatus() == null) {
            return;
        }
        String code = vouchersResponse.getStatus().getCode();
        if ("200".equalsIgnoreCase(code) || "0".equalsIgnoreCase(code)) {
            AvaliableVouchersResponseBean.Result result = vouchersResponse.getResult();
            List<AvaliableVouchersResponseBean.Res> venues = result == null ? null : result.getRestaurants();
            if (venues != null && !venues.isEmpty()) {
                formatExpiryDates(venues);
                // Removing the footer before adding it keeps exactly one footer across repeated
                // refreshes.
                vouchersAdapter.removeFooterView(loadMoreContainer);
                vouchersAdapter.addFooterView(loadMoreContainer);
                vouchersAdapter.setData(venues);
            } else {
                vouchersAdapter.setData(null);
            }
            // The empty view must be updated before the title, because the title reads its
            // visibility.
            updateEmptyViewVisibility();
            updateTitleVisibility();
        } else {
            String errMsg = vouchersResponse.getStatus().getMsg();
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.show(errMsg, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Uses the same success codes as the available-voucher reply. A null reply or null status
     * changes nothing.
     */
    private void handleMyVouchers(AldanoMyVouchersResponseBean myVouchersResponse) {
        if (myVouchersResponse == null || myVouchersResponse.getStatus() == null) {
            return;
        }

        String code = myVouchersResponse.getStatus().getCode();

        if ("200".equalsIgnoreCase(code) || "0".equalsIgnoreCase(code)) {
            AldanoMyVouchersResponseBean.ResponseResult result = myVouchersResponse.getResult();

            List<BillStatusHeadBean> pending = result == null ? null : result.getPending();
            if (pending != null && !pending.isEmpty()) {
                // The queue is rebuilt from this reply alone. Only orders with status "4" whose
                // ids are not among the cached shown ids are kept, and then the first one is
                // shown.
                mPendingOrders.clear();
                String orders = PendingOrderCache.getInstance().getShownOrderIds();
                for (BillStatusHeadBean bean : pending) {
                    if (bean != null && "4".equals(bean.getStatus()) && !orders.contains(bean.getOrder_id())) {
                        mPendingOrders.add(bean);
                    }
                }

                showPendingToast();
            } else {
                // With no pending orders, the shown-id cache is reset, so orders shown before can
                // appear again later.
                PendingOrderCache.getInstance().setShownOrderIds(null);
            }

            if (result != null) {
                // The processing and failed sections are refreshed from every successful response.
                List<AldanoMyVouchersResponseBean.StatusBean> progresStatus = result.getProcessing();

                if (progresStatus != null && !progresStatus.isEmpty()) {
                    // All views are removed before the title row and the item rows are added, so a
                    // refresh does not duplicate rows. The title row ends up as the container's
                    // first child.
                    progressContainer.removeAllViews();

                    View title = getInflater().inflate(R.layout.zenrira_my_voucher_inprogress_title_layout, null, false);
                    progressContainer.addView(title);
                    progressContainer.setVisibility(View.VISIBLE);

                    for (AldanoMyVouchersResponseBean.StatusBean bean : progresStatus) {
                        addProgressVoucherView(bean);
                    }
                } else {
                    progressContainer.setVisibility(View.GONE);
                }

                List<AldanoMyVouchersResponseBean.StatusBean> failedStatus = result.getFailed();

                if (failedStatus != null && !failedStatus.isEmpty()) {
                    failContainer.removeAllViews();

                    View title = getInflater().inflate(R.layout.zenrira_my_voucher_fail_title_layout, null, false);
                    failContainer.addView(title);
                    failContainer.setVisibility(View.VISIBLE);

                    for (AldanoMyVouchersResponseBean.StatusBean bean : failedStatus) {
                        addFailedVoucherView(bean);
                    }
                } else {
                    failContainer.setVisibility(View.GONE);
                }

                // Runs only when the reply has a result, after both containers have their final
                // visibility.
                updateEmptyViewVisibility();
                updateTitleVisibility();
            }
        } else {
            String errMsg = myVouchersResponse.getStatus().getMsg();
            if (!TextUtils.isEmpty(errMsg)) {
                showToast(errMsg, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Adds uid only when it is non-empty, and always sends a new_ui flag of "1" or "0". The reply
     * is keyed "api_User_User_info".
     */
    private void requestUserInfo() {
        String uid = getUserPreferences().getUid();
        HashMap<String, String> params = RequestParams.getCommonParams(mContext);
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        params.put("new_ui", AldanoAppUtils.isNewUi() ? "1" : "0");
        ApiRequestHelper.getInstance().requestWithParams(mContext, "api_User_User_info", params, this);
    }

    /**
     * Does nothing without a stored email. It sends the email as "e", adds the token as "t" when
     * present, and adds "test" in the test environment. The call goes through the Rx ApiManager
     * bound to the activity lifecycle, so its reply reaches this subscriber rather than onSuccess.
     */
    private void sendVerifyEmail() {
        String email = getUserPreferences().getEmail();
        if (TextUtils.isEmpty(email)) {
            return;
        }

        HashMap<String, String> params = RequestParams.getCommonParams(mContext);
        params.put("e", email);
        String authToken = getUserPreferences().getToken();
        if (!TextUtils.isEmpty(authToken)) {
            params.put("t", authToken);
        }
        if (EntryApiConfig.getInstance().isTestEnvironment()) {
            params.put("test", "true");
        }

        showLoading();

        ApiManager.getInstance().request("api_User_Email_verify", params).compose(RxTransformers.applySchedulers())
                .compose(bindToLifecycle()).subscribe(new ApiSubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ErrorNotifier.handleThrowable(mContext, e);
            }

            @Override
            public void onNext(String s) {
                dismissLoading();
                if (!TextUtils.isEmpty(s)) {
                    AldanoUserInfoBean userInfoBean = JsonUtils.parseObjectIfValid(s, AldanoUserInfoBean.class);
                    // On "A120", a user-info refresh is scheduled and the button is disabled. It
                    // is re-enabled only if that refresh still finds the email unverified.
                    if (null != userInfoBean && userInfoBean.getCODE().equalsIgnoreCase("A120")) {
                        scheduleUserInfoRefresh();
                        setVerifyEmailEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * The argument is the verified flag: true hides the layout and false shows it.
     */
    private void updateVerifyEmailVisibility(boolean visibility) {
        if (visibility) {
            verifyEmailLayout.setVisibility(View.GONE);
        } else {
            verifyEmailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the variant list only when the tapped restaurant has at least one voucher, passing the
     * whole restaurant entry under "listData".
     */
    @Override
    public void onClick(View view, int position) {
        AvaliableVouchersResponseBean.Res res = vouchersAdapter.getItem(position);

        if ((res != null) && (res.getVouchers() != null && !res.getVouchers().isEmpty())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("listData", res);

            Router.getInstance().openUri(AldanoNewMyVoucherActivity.this,
                    "DDComp://bradetia/ProductVariantsListActivity", bundle);

            HashMap<String, Object> map = new HashMap<>();
            map.put("restaurantuid", res.getRestaurant_uid());
            map.put("vendor_code", res.getVendor());
            AnalyticsTracker.trackEvent("My_Vouchers_Page_Click_Restaurant", map);

        }
    }


    /**
     * The list counts as empty when the adapter data is null or has no items. A 155dp top margin
     * is then applied, which replaces the margin bannerVisibleStatus set.
     */
    private void updateEmptyViewVisibility() {
        List<AvaliableVouchersResponseBean.Res> varList = vouchersAdapter.getData();
        if (varList == null || varList.isEmpty()) {
            emptyViewContainer.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = emptyViewContainer.getLayoutParams();

            findViewById(R.id.app_bar).getHeight();

            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).setMargins(0, DisplayUtils.dp2px(mContext, 155), 0, 0);
            }
        } else {
            emptyViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The title is hidden when the empty view shows, or when progress, failed and verify-email are
     * all gone. For example, vouchers listed with no progress rows, no failures and a verified
     * email hide the title, while one failed row shows it.
     */
    private void updateTitleVisibility() {
        if (emptyViewContainer.getVisibility() == View.VISIBLE ||
                (progressContainer.getVisibility() == View.GONE
                        && failContainer.getVisibility() == View.GONE
                        && verifyEmailLayout.getVisibility() == View.GONE)) {
            vouchersTitleView.setVisibility(View.GONE);
        } else {
            vouchersTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 60 * 1000L is 60000 ms, so the refresh runs one minute later. It is cancelled if the
     * activity is destroyed first.
     */
    private void scheduleUserInfoRefresh() {
        mHandler.postDelayed(() -> refreshUserInfo(), 60 * 1000L);
    }

    private void refreshUserInfo() {
        requestUserInfo();
    }


    /**
     * order指引弹窗，仅在本地没有显示过时显示
     */
    private void showOrderTip() {
        // Shows the tip at most once, because the flag is saved right after the first display.
        if (AppSettingsStore.getInstance().isOrderTipShown()) return;

        View tipAnchor = findViewById(R.id.app_bar_simple_menu_textview);
        if (tipAnchor == null) return;

        // The popup is built only once, with a 285dp content width, 13sp text and the tip colour.
        // Later calls just show it again.
        if (mOrderTipPopup == null) {
            mOrderTipPopup = new OrderTipPopup(AldanoNewMyVoucherActivity.this);
            ArrowTextView contentTextView = mOrderTipPopup.getArrowTextView();
            contentTextView.setText(R.string.save_tap_vieworders_here);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentTextView.getLayoutParams();
            layoutParams.width = DisplayUtils.dp2px(mContext, 285f);
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            mOrderTipPopup.setTipColor(ContextCompat.getColor(mContext, R.color.chopelighterGreen));
        }

        // Drops down 24dp above the anchor's bottom edge, then aligns the arrow with the anchor.
        mOrderTipPopup.showAsDropDown(tipAnchor, 0, -DisplayUtils.dp2px(mContext, 24f));
        mOrderTipPopup.alignArrow(tipAnchor, 0);
        AppSettingsStore.getInstance().setOrderTipShown(true);
    }

    /**
     * Shows the queue head and records its order id as shown straight away, so later replies skip
     * it even if the toast is dismissed early. The dismiss runs after 3000 ms, and the next toast
     * follows 200 ms later, so three pending orders show at about 0, 3.2 and 6.4 seconds.
     */
    private void showPendingToast() {
        if (mPendingOrders == null || mPendingOrders.isEmpty()) {
            return;
        }
        View toast = findViewById(R.id.activity_shope_productdetail_toast_linearlayout);
        TextView toastTitle = (TextView) toast.findViewById(R.id.activity_shope_productdetail_toast1_textview);

        toast.setVisibility(View.VISIBLE);
        ImageLoader.loadIntoTextView(mContext, AldanoConstant.opensansSemiboldFont, toastTitle);
        toastTitle.setText(mPendingOrders.get(0).getMessage());
        PendingOrderCache.getInstance().addShownOrderId(mPendingOrders.get(0).getOrder_id());

        findViewById(R.id.activity_shope_productdetail_toastdismiss1).setOnClickListener(this);

        mHandler.postDelayed(mToastDismissRunnable, 3000);
    }
}

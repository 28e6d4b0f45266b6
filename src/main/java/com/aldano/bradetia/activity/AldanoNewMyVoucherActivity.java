/*
 * Shows the signed-in user's voucher screen. On creation it sends two list requests, one for
 * pending and failed order heads and one for unfulfilled restaurant vouchers. Their replies reach
 * onSuccess by request tag, refreshAdapter merges them into one list, and that list drives the
 * empty view, the title and the group-buy button. The pending, failed and restaurant lists are
 * shared state: each reply rebuilds its own part, and the merge always uses the same order. The
 * same pair of requests runs again on pull-to-refresh, on payment or fulfil EventBus messages and
 * on one matching activity result. A separate email-verification path sends a mail, disables its
 * button and reloads the user a minute later to restyle the verify block.
 */
package com.aldano.bradetia.activity;

import com.aldano.bizreservation.activity.LoadTimer;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.AldanoCommonUtils;
import app.booking.UserProfileManager;

import app.analytics2.AnalyticsTracker;
import app.cache.ConfigurationCache;
import app.json.JsonUtils;
import app.network.ApiManager;
import app.network.ApiRequestHelper;
import app.network.ApiRequestHelper;
import app.network.EntryApiConfig;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;
import app.share.FlutterRouter;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

import com.aldano.bradetia.adapter.AldanoVouchersRecyclerAdapter;
import com.aldano.bradetia.viewholder.MyVoucherBannerHeadViewHolder;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AdvertisementBean;
import com.aldano.component.basiclib.bean.AvaliableVouchersResponseBean;
import com.aldano.component.basiclib.bean.BillStatusHeadBean;
import com.aldano.component.basiclib.bean.AldanoMyVouchersResponseBean;
import com.aldano.component.basiclib.bean.AldanoUserInfoBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.tools.utils.ScreenShotListenManager;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.component.wigets.dialog.AdvertisingBottomDialog;
import com.aldano.component.wigets.view.ArrowTextView;
import com.aldano.router.facade.annotation.RouteNode;

import app.res.R;

import app.tooltip.TooltipPopupWindow;

import router.Router;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import transport.ApiSubscriber;
import transport.RxTransformers;

/**
 * Registered as a route target. It is its own listener for network callbacks, swipe refresh, view
 * clicks, adapter item clicks and banner visibility, so every callback below runs on this one
 * instance and shares its fields.
 */
@RouteNode(path = "/AldanoNewMyVoucherActivity", desc = "NewMyVoucher优惠券列表界面")
public class AldanoNewMyVoucherActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CubeRecyclerViewAdapter.OnItemClickListener, MyVoucherBannerHeadViewHolder.VoucherBannerVisibleListener {
    public AldanoVouchersRecyclerAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public Button groupBuyButton;
    public ViewGroup emptyLayout;
    public View verifyEmailLayout;
    public View verifyEmailButton;
    public ImageView verifyEmailIcon;
    public TextView verifyEmailText;
    public ViewGroup loadMoreLayout;
    /**
     * Rows built from the pending order heads. fillVouchersFromHeads clears and refills this list
     * in place, so the list object itself is kept across reloads.
     */
    public List<AvaliableVouchersResponseBean.Res> pendingVouchers = new ArrayList<>();
    public List<AvaliableVouchersResponseBean.Res> failedVouchers = new ArrayList<>();
    /**
     * Replaced by the restaurants list of each successful unfulfilled reply, so it can become null
     * when that list is absent; refreshAdapter checks for null before using it.
     */
    public List<AvaliableVouchersResponseBean.Res> restaurantVouchers = new ArrayList<>();
    /**
     * Last parsed unfulfilled reply. If a later parse throws, this keeps its old value, and
     * onSuccess passes that old reply to the handler again.
     */
    public AvaliableVouchersResponseBean availableVouchersResponse;
    /**
     * Set only by readCheckoutFlag; onBackPressed uses it to pick which screen opens next.
     */
    public boolean fromCheckout = false;

    /**
     * Built on the first showPopupTip call and reused on later calls.
     */
    public TooltipPopupWindow tipPopup;

    public TextView vouchersTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradetia_activity_newmyvouchers_layout);

        setupTitleBar(getString(R.string.fragment_profile_my_vouchers));

        // Views must be bound before the requests below, because their replies write to the
        // adapter, the empty layout and the title.
        initViews();
        registerEventBus();
        readCheckoutFlag();

        LoadTimer.startTrace();

        // The two requests run side by side and each shows the progress dialog. Each reply
        // dismisses it and rebuilds only its own lists, and refreshAdapter always merges in fixed
        // order, so the arrival order does not change the row order.
        loadPendingOrders(true);
        loadUnfulfilledOrders(true);

        ScreenShotListenManager.getInstance().setPageContext("My Vouchers", "Voucher");
        HashMap<String, Object> eventProperties = new HashMap<>();
        AnalyticsTracker.addLocationToMap(eventProperties);
        AnalyticsTracker.trackEvent("View_My_Vouchers_Page", eventProperties);

        // Posted 100 ms later on the recycler view, so the tooltip is shown after this method
        // returns rather than during creation.
        recyclerView.postDelayed(this::showPopupTip, 100);
    }

    /**
     * Binds the simple app bar. The right-hand menu text becomes the view-activity link, and
     * clicks on both the navigation icon and the menu go to onClick.
     */
    public final void setupTitleBar(String title) {
        ImageView navigation = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleText = findViewById(R.id.app_bar_simple_title_textview);
        TextView menu = findViewById(R.id.app_bar_simple_menu_textview);
        menu.setText(getString(R.string.view_activity));
        menu.setTextColor(getResources().getColor(R.color.aldanoBlurPle));
        navigation.setOnClickListener(this);
        titleText.setText(title);
        menu.setOnClickListener(this);
    }

    public final void initViews() {
       // in initViews初始化verifyEmailLayout
        verifyEmailLayout = findViewById(R.id.activity_my_voucher_verify_email_layout);
// in initViews初始化verify_email_button添加点击事件
        verifyEmailButton = findViewById(R.id.verify_email_button);
        verifyEmailIcon = findViewById(R.id.verify_email_icon);
        verifyEmailText = findViewById(R.id.verify_email_text);
        verifyEmailButton.setOnClickListener(this);
        emptyLayout = findViewById(R.id.fragment_available_vouchers_empty_relativelayout);
        //隐藏Past Vouchers按钮
        emptyLayout.findViewById(R.id.view_dine_out_past_textview).setVisibility(View.GONE);

        TextView emptyTipText = emptyLayout.findViewById(R.id.dine_out_empty_prompt_textview);
        Button goNowButton = emptyLayout.findViewById(R.id.dine_out_empty_go_button);
        emptyTipText.setText(String.format("%s 😭", getString(R.string.no_voucher_available)));
        goNowButton.setText(getString(R.string.discover_vouchers));
        goNowButton.setOnClickListener(this);

        vouchersTitle = findViewById(R.id.myvoucher_vouchers_title);

        swipeRefresh = findViewById(R.id.activity_my_vouchers_swipe_refreshlayout);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.activity_my_vouchers_recyclerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(currentActivity);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AldanoVouchersRecyclerAdapter(currentActivity, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // Footer inflated once and re-attached by every refreshAdapter call. Its progress bar is
        // set invisible, which hides it but still keeps its space in the layout.
        loadMoreLayout = (ViewGroup) View.inflate(currentActivity, R.layout.loadmore, null);
        loadMoreLayout.findViewById(R.id.load_more_progressbar).setVisibility(View.INVISIBLE);

       //初始化my_voucher_group_buy_button
        groupBuyButton = findViewById(R.id.my_voucher_group_buy_button);
        groupBuyButton.setOnClickListener(this);

        adapter.setBannerVisibleListener(this);

        // Starts as if the banner were visible, which gives the empty layout a top margin of zero
        // before any data arrives.
        bannerVisibleStatus(true);

        // 初始化验证邮件布局显示状态
        updateVerifyEmailLayout(isGroupBuyAllowed());
    }

    /**
     * The empty layout shows only for a null or empty list, and then sits 155 dp from the top.
     * This margin replaces the 0 or 99 dp that bannerVisibleStatus sets. A non-empty list hides
     * the layout and leaves its margin as it was.
     */
    public final void updateEmptyView(List<AvaliableVouchersResponseBean.Res> datas) {
        if (datas == null || datas.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = emptyLayout.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).setMargins(0, DisplayUtils.dpToPx(currentActivity, 155.0F), 0, 0);
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh list in fixed order: pending heads, then failed heads, then restaurant
     * vouchers. For example, 2 pending, 0 failed and 3 restaurants give 5 rows, with the
     * restaurants at positions 2 to 4. Only restaurant entries get expiry formatting, because head
     * rows made by fillVouchersFromHeads have no expiry set.
     */
    public final void refreshAdapter() {
        List<AvaliableVouchersResponseBean.Res> mDatas = new ArrayList<>();

        if (pendingVouchers != null && !pendingVouchers.isEmpty()) {
            mDatas.addAll(pendingVouchers);
        }

        if (failedVouchers != null && !failedVouchers.isEmpty()) {
            mDatas.addAll(failedVouchers);
        }

        if (restaurantVouchers != null && !restaurantVouchers.isEmpty()) {
            formatExpiryDates(restaurantVouchers);
            mDatas.addAll(restaurantVouchers);
        }

        // This runs after every reply with the same footer instance, so the footer is detached
        // before it is added again.
        adapter.removeFooterView(loadMoreLayout);
        adapter.addFooterView(loadMoreLayout);

        adapter.updateData(mDatas);
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the voucher's expiry timezone for both the restaurant-level display and each variant's
     * expiry. Null entries are skipped. Entries with no expiry date are skipped whole, so their
     * variants are not touched. A null variant list or a null variant is also passed over.
     */
    public final void formatExpiryDates(List<AvaliableVouchersResponseBean.Res> listDatas) {
        for (AvaliableVouchersResponseBean.Res res : listDatas) {
            if (res == null) {
                continue;
            }

            if (res.getExpiry_date() == null) {
                continue;
            }

            String timeZone = res.getExpiry_date().getTimezone();
            AldanoCommonUtils.setExpiryDisplay(res, res.getExpiry_date_display(), timeZone);
            List<AvaliableVouchersResponseBean.Variant> variants = res.getVouchers();
            if (variants == null) {
                continue;
            }
            for (AvaliableVouchersResponseBean.Variant variant : variants
                 ) {
                if(variant == null){
                    continue;
                }
                AldanoCommonUtils.setExpiryDisplay(variant, variant.getExpiry(), timeZone);
            }
        }
    }

    /**
     * Requests the pending and failed order heads. The email is added only when the cached user
     * has one, and the reply comes back to onSuccess under this same tag.
     */
    public final void loadPendingOrders(boolean needShowProgress) {
        if (needShowProgress) {
            showDefaultProgress();
        }

        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        String username = getUserCache().getEmail();
        if (!TextUtils.isEmpty(username)) {
            params.put("email", username);
        }

        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "commerce_customer_orders_pending", params, this);
    }

    /**
     * Requests the restaurant voucher list. It uses the same parameter rule as loadPendingOrders,
     * and its reply is handled in the unfulfilled branch of onSuccess.
     */
    public final void loadUnfulfilledOrders(boolean needShowProgress) {
        if (needShowProgress) {
            showDefaultProgress();
        }

        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        String username = getUserCache().getEmail();
        if (!TextUtils.isEmpty(username)) {
            params.put("email", username);
        }

        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "commerce_customer_orders_unfulfilled", params, this);
    }

    /**
     * Does nothing without a result or an image URL. Otherwise it passes the result and a source
     * label of my_voucher_page as the bottom dialog's arguments.
     */
    public final void showAdvertisement(AdvertisementBean.ResultBean result) {
        if (result == null) {
            return;
        }
        if (TextUtils.isEmpty(result.getImage_url())) {
            return;
        }
        AdvertisingBottomDialog dialog = new AdvertisingBottomDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("advertisement_data", result);
        bundle.putString("source", "my_voucher_page");
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "my voucher");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 888 together with result code 666 starts a reload. The list is
        // scrolled to the top before both requests run again with the progress dialog.
        if (requestCode == 888 && resultCode == 666) {
            recyclerView.scrollToPosition(0);
            loadPendingOrders(true);
            loadUnfulfilledOrders(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The super call runs first, then a follow-up screen is opened: a notification bean with
        // index 38 when the screen came from checkout, otherwise the main activity route.
        super.onBackPressed();
        if (fromCheckout) {
            SocialNotificationBean notificationBean = new SocialNotificationBean();
            notificationBean.setIndex("38");
            AldanoNotificationModel.dispatchBean(this, notificationBean);
        } else {
            Router.getInstance().openUri(this, "DDComp://app/MainActivity", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerEventBus in onCreate.
        EventBus.getDefault().unregister(this);

        // Removes the delayed user-info reload posted by scheduleUserInfoRefresh, so it cannot run
        // after the screen is gone.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        // Clears the screenshot page context that onCreate set.
        ScreenShotListenManager.getInstance().setPageContext(null, null);
    }

    /**
     * Runs on the main thread. A payment-success or fulfil-success message reloads both lists
     * without the progress dialog; any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        if ("paysuccessfull".equals(event.getMessageAction())) {
            loadPendingOrders(false);
            loadUnfulfilledOrders(false);
        } else if ("fulfillsuccessfull".equals(event.getMessageAction())) {
            loadPendingOrders(false);
            loadUnfulfilledOrders(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The header notify button and the verify-email button both start
        // email verification.
        int id = v.getId();
        if (id == R.id.activity_my_vouchers_header_notifybtn_textview) {
            verifyEmail();
        } else if (id == R.id.app_bar_simple_navigation_imageview) {
            onBackPressed();
        } else if (id == R.id.app_bar_simple_menu_textview) {
            // Opens the order list with request code 222 and logs the click.
            Router.getInstance().openUri(this, "DDComp://bradetia/AldanoOrderListActivity", null, Integer.valueOf(222));
            HashMap<String, Object> eventProperties = new HashMap<>();
            AnalyticsTracker.addLocationToMap(eventProperties);
            AnalyticsTracker.trackEvent("My_Vouchers_Page_Click_View_Activity", eventProperties);
        } else if (id == R.id.activity_shope_productdetail_toastdismiss1) {
        } else if (id == R.id.dine_out_empty_go_button) {
            // Dispatches index 40 through the notification model and logs the call-to-action name.
            AldanoNotificationModel.dispatchIndex(currentActivity, "40");
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("cta", "Discover Voucher");
            AnalyticsTracker.trackEvent("Dine_Out_Voucher_Click", properties);
        } else if (id == R.id.verify_email_button) {
            verifyEmail();
        }else if(id == R.id.my_voucher_group_buy_button){
            HashMap<String, Object> eventProperties = new HashMap<>();
            AnalyticsTracker.addLocationToMap(eventProperties);
            AnalyticsTracker.trackEvent("Click_My_Group_Buy_Vouchers", eventProperties);
            // Opens the group-buy vouchers page through the Flutter router, with no parameters.
            FlutterRouter.openPageWithParams(this, "MyGroupBuyVouchersPage", null);
        }
    }

    @Override
    public void onRefresh() {
        loadPendingOrders(false);
        loadUnfulfilledOrders(false);
    }

    @Override
    public void onSuccess(String tag, String response) {
        switch (tag) {
            case "commerce_customer_orders_pending":
                AldanoMyVouchersResponseBean data = null;
                try {
                    data = JsonUtils.fromJson(response, AldanoMyVouchersResponseBean.class);
                } catch (Exception e) {
                    LogUtils.logException(response, e);
                }

                handlePendingResponse(data);
                dismissProgress();
                swipeRefresh.setRefreshing(false);
                break;

            case "commerce_customer_orders_unfulfilled":
                LoadTimer.beginLoadStage();
                LoadTimer.endLoadStage();
                try {
                    availableVouchersResponse = JsonUtils.fromJson(response, AvaliableVouchersResponseBean.class);
                } catch (Exception e) {
                    LogUtils.logException(response, e);
                }

                handleAvailableResponse(availableVouchersResponse);
                dismissProgress();
                // The render stage is timed only when the swipe spinner is not showing at this
                // point.
                if(!swipeRefresh.isRefreshing()) {
                    LoadTimer.beginRenderStage();
                    LoadTimer.endRenderStage();
                }
                swipeRefresh.setRefreshing(false);
                break;
            case "api_get_advertisement":
                handleAdvertisement(response);
                break;
            case "api_User_User_info":
                dismissProgress();
                if (!TextUtils.isEmpty(response)) {
                    AldanoUserInfoBean user_info = JsonUtils.fromJsonOrNull(response, AldanoUserInfoBean.class);
                    // The user is saved only when the body parses and its code equals A120,
                    // ignoring case; any other body changes nothing here.
                    if (null != user_info && "A120".equalsIgnoreCase(user_info.getCODE())) {
                        UserProfileManager.getInstance(currentActivity).saveUserInfo(user_info);
                        // 用户信息更新后，根据集团购资格更新验证邮件布局显示状态
                        updateVerifyEmailState(!isGroupBuyAllowed());
                        updateVerifyEmailLayout(isGroupBuyAllowed());
                        // The title reads the verify layout's visibility, so it is updated after
                        // that layout.
                        updateTitleVisibility();

                    }
                }
                break;
        }
    }

    /**
     * 重新加载用户信息
     */
    private void refreshUserInfo() {
        loadUserInfo();
    }

    /**
     * 加载用户信息
     */
    public final void loadUserInfo() {
        String uid = getUserCache().getUid();
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        params.put("new_ui", AldanoCommonUtils.isOutsideMainCities() ? "1" : "0");
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_User_User_info", params, this);
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        dismissProgress();
        swipeRefresh.setRefreshing(false);
        ErrorNotifier.handleThrowable(currentActivity, error);
    }

    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, tag, error);
    }

    /**
     * Accepts status code 200 or 0, ignoring case. Any other code shows the server message when
     * there is one and keeps the old rows. On success both head lists are rebuilt and the merged
     * list is redrawn. An advert is requested only when pending heads exist. The group-buy button
     * follows the result's flag.
     */
    public final void handlePendingResponse(AldanoMyVouchersResponseBean data) {
        if (data == null) {
            return;
        }

        if (data.getStatus() == null) {
            return;
        }

        String code = data.getStatus().getCode();
        if ("200".equalsIgnoreCase(code) || "0".equalsIgnoreCase(code)) {
            AldanoMyVouchersResponseBean.ResponseResult reponseResult = data.getResult();
            // A missing result returns before any list changes, so the rows shown before stay.
            if (reponseResult == null) {
                return;
            }

            fillVouchersFromHeads(reponseResult.getPending(), pendingVouchers, 1);
            fillVouchersFromHeads(reponseResult.getFailed(), failedVouchers, 2);
            refreshAdapter();

            if (pendingVouchers != null && !pendingVouchers.isEmpty()) {
                loadAdvertisement();
            }
            updateTitleVisibility();
            updateGroupBuyButton(reponseResult.getWhether_show_group_buy_orders_btn());
        } else {
            String msg = data.getStatus().getMsg();
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Turns each order head into a list row tagged with headType; the calls here pass 1 for
     * pending and 2 for failed. onClick(View, int) uses type 2 to open the head's link. The list
     * is cleared first, so a null or empty head list leaves it empty.
     */
    public final void fillVouchersFromHeads(List<BillStatusHeadBean> headBeans, List<AvaliableVouchersResponseBean.Res> destination, int headType) {
        if (destination == null) {
            destination = new ArrayList<>();
        }

        destination.clear();

        if (headBeans == null || headBeans.isEmpty()) {
            return;
        }

        for (BillStatusHeadBean headBean : headBeans) {
            AvaliableVouchersResponseBean.Res bean = new AvaliableVouchersResponseBean.Res();
            bean.setRestaurant_name(headBean.getRestaurant_name());
            bean.setRestaurant_uid(headBean.getRestaurant_uid());
            bean.setLogo(headBean.getLogo());
            bean.setViewType(headType);
            bean.setLink(headBean.getLink());
            destination.add(bean);
        }
    }

    /**
     * Uses the same status-code rule as the pending handler. The restaurant list replaces the
     * field and the merged list is redrawn. The empty view then depends only on the restaurant
     * list. The title is updated last because it reads the empty layout's visibility.
     */
    public final void handleAvailableResponse(AvaliableVouchersResponseBean data) {
        if (data == null) {
            return;
        }

        if (data.getStatus() == null) {
            return;
        }

        String code = data.getStatus().getCode();
        if ("200".equalsIgnoreCase(code) || "0".equalsIgnoreCase(code)) {
            AvaliableVouchersResponseBean.Result reponseResult = data.getResult();
            if (reponseResult == null) {
                return;
            }

            restaurantVouchers = reponseResult.getRestaurants();
            refreshAdapter();
            updateEmptyView(restaurantVouchers);
            updateTitleVisibility();
        } else {
            String msg = data.getStatus().getMsg();
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Parses inside a try, so a malformed body is only logged. The dialog appears only when the
     * parsed bean has data and its code equals A120 exactly.
     */
    public final void handleAdvertisement(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }

        try {
            AdvertisementBean bean = JsonUtils.parse(response, AdvertisementBean.class);
            if (bean == null) {
                return;
            }

            if (bean.getDATA() == null) {
                return;
            }

            if (!"A120".equals(bean.getCODE())) {
                return;
            }

            showAdvertisement(bean.getDATA().getResult());
        } catch (Exception e) {
            LogUtils.logException(response, e);
        }
    }

    /**
     * Asks for the advert with show_page_type 2; the reply arrives in onSuccess under
     * api_get_advertisement.
     */
    public final void loadAdvertisement() {
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        params.put("show_page_type", "2");
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_get_advertisement", params, this);
    }

    @Override
    public void bannerVisibleStatus(boolean isVisibleMyVoucherBanner) {
        if (emptyLayout != null) {
            ViewGroup.LayoutParams params = emptyLayout.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                int marginTop = isVisibleMyVoucherBanner ? 0 : DisplayUtils.dpToPx(currentActivity, 99.0F);
                ((RelativeLayout.LayoutParams) emptyLayout.getLayoutParams()).setMargins(0, marginTop, 0, 0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final void updateVerifyEmailState(boolean isVerified) {
        // The flag both enables the button and picks bright or grey styling. After a user reload,
        // callers pass the opposite of isGroupBuyAllowed. Right after a mail is sent they pass
        // false, so the button stays disabled until the delayed reload.
        verifyEmailButton.setEnabled(isVerified);

        // 根据是否可以验证，更新界面显示
        if (isVerified) {
            // 颜色变亮
            verifyEmailIcon.setImageResource(R.drawable.email_paleblue);
            verifyEmailText.setTextColor(getResources().getColor(R.color.aldanoBlurPle));
        } else {
            // 颜色变暗
            verifyEmailIcon.setImageResource(R.drawable.email_gray);
            verifyEmailText.setTextColor(getResources().getColor(R.color.aldanoInactiveGrayEdge));
        }
    }

    /**
     * Does nothing when the cached user has no email. Otherwise it sends the email, the login
     * token when present, and test=true in simulation mode. The Rx request is bound to the
     * activity lifecycle, so its callbacks are not delivered after the activity ends.
     */
    public final void verifyEmail() {
        String userMail = getUserCache().getEmail();
        if (!TextUtils.isEmpty(userMail)) {
            HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
            params.put("e", userMail);
            String token = getUserCache().getLoginToken();
            if (!TextUtils.isEmpty(token)) {
                params.put("t", token);
            }
            //测试环境，传入test参数
            if (EntryApiConfig.getInstance().isSimulationMode()) {
                params.put("test", "true");
            }
            showDefaultProgress();
            ApiManager.getInstance().getRequest("api_User_Email_verify", params)
                    .compose(RxTransformers.applySchedulers()).compose(bindToLifecycle()).subscribe(new ApiSubscriber<String>() {
                        @Override
                        public void onNext(String resultData) {
                            dismissProgress();
                            if (!TextUtils.isEmpty(resultData)) {
                                AldanoUserInfoBean value = JsonUtils.fromJsonOrNull(resultData, AldanoUserInfoBean.class);
                                // Only a parsed body with code A120 disables the button and
                                // schedules the user-info reload; any other body just closes the
                                // progress dialog.
                                if (null != value && value.getCODE().equalsIgnoreCase("A120")) {
                                    // 验证邮件发送成功后，延迟刷新用户信息
                                    scheduleUserInfoRefresh();
                                    updateVerifyEmailState(false);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            dismissProgress();
                            ErrorNotifier.handleThrowable(currentActivity, throwable);
                        }
                    });
        }
    }

    /**
     * Reads the pay_status extra. A missing intent, missing extras or a value of another type
     * leaves fromCheckout false; only the source value checkout sets it true.
     */
    public final void readCheckoutFlag() {
        if (getIntent() == null) {
            return;
        }

        if (getIntent().getExtras() == null) {
            return;
        }

        SocialNotificationBean jsonObject = null;
        Serializable extr = getIntent().getExtras().getSerializable("pay_status");
        if (extr instanceof SocialNotificationBean) {
            jsonObject = (SocialNotificationBean) extr;
        }

        if (jsonObject == null) {
            return;
        }

        if ("checkout".equals(jsonObject.getSourceFrom())) {
            fromCheckout = true;
        }
    }

    /**
     * Reads both the empty layout and the verify layout, so it can only run after initViews has
     * bound them.
     */
    public final void updateTitleVisibility() {
        // 如果emptyLayout可见，或者验证邮件布局隐藏，则隐藏标题
        if (emptyLayout.getVisibility() == View.VISIBLE || View.GONE == verifyEmailLayout.getVisibility()) {
            vouchersTitle.setVisibility(View.GONE);
        } else {
            vouchersTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the exact string 1 shows the button; null or any other value hides it.
     */
    public final void updateGroupBuyButton(String show_group_buy_orders_btn){
        if("1".equals(show_group_buy_orders_btn)){
            groupBuyButton.setVisibility(View.VISIBLE);
        }else{
            groupBuyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Callers pass isGroupBuyAllowed, so true hides the verify block and false shows it.
     */
    public final void updateVerifyEmailLayout(boolean isVerified) {
        if(isVerified){
            verifyEmailLayout.setVisibility(View.GONE);
        }else{
            verifyEmailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when the cached email verify status is exactly the string 1; null or any other
     * value gives false.
     */
    public final boolean isGroupBuyAllowed() {
        String whetherAllowedBuyRONow = getUserCache().getEmailVerifyStatus();
        if ("1".equals(whetherAllowedBuyRONow)) {
            return true;
        }
        return false;
    }

    public final void scheduleUserInfoRefresh() {
        // Waits 60000 ms, one minute, on uiHandler before reloading the user; onDestroy removes
        // this post if it has not run.
        uiHandler.postDelayed(this::refreshUserInfo, 60000L);
    }

    /**
     * 重写onClick带position参数的方法
     * @param v 点击的view
     * @param position 点击的位置
     */
    @Override
    public void onClick(View v, int position) {
        // Rows of view type 2, the failed heads, open their link through the notification model
        // and return early when the link is empty. Every other row opens the variants list only
        // when it has vouchers; rows without vouchers do nothing.
        AvaliableVouchersResponseBean.Res res = adapter.getItem(position);
        if (res == null) {
            return;
        }

        if (res.getViewType() == 2) {
            String data = res.getLink();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            AldanoNotificationModel.dispatchJson(this, data);
        } else {
            List<AvaliableVouchersResponseBean.Variant> data = res.getVouchers();
            if (data == null || data.isEmpty()) {
                return;
            }

            Bundle bundle = new Bundle();
            // The whole row is serialized into the bundle under listData, and the click is logged
            // with the row's restaurant uid and vendor.
            bundle.putSerializable("listData", res);
            Router.getInstance().openUri(this, "DDComp://bradetia/ProductVariantsListActivity", bundle);
            HashMap<String, Object> eventProperties = new HashMap<>();
            eventProperties.put("restaurantuid", res.getRestaurant_uid());
            eventProperties.put("vendor_code", res.getVendor());
            AnalyticsTracker.trackEvent("My_Vouchers_Page_Click_Restaurant", eventProperties);
        }
    }

    /**
     * Called from onCreate and must stay paired with the unregister in onDestroy.
     */
    public final void registerEventBus(){
        EventBus.getDefault().register(this);
    }

    /**
     * Shown once. The vendor list guide flag is set after the first display and checked on every
     * later call. The popup is built once with a 285 dp text width and 13 sp text, then dropped
     * from the menu text 24 dp upward, with its arrow aimed at that view.
     */
    public final void showPopupTip() {
        if (ConfigurationCache.getInstance().isVendorlistGuide()) {
            return;
        }

        View view = findViewById(R.id.app_bar_simple_menu_textview);
        if (view == null) {
            return;
        }

        if (tipPopup == null) {
            tipPopup = new TooltipPopupWindow(this);
            ArrowTextView textView = tipPopup.getArrowTextView();
            textView.setText(R.string.save_tap_vieworders_here);
            textView.getLayoutParams().width = DisplayUtils.dpToPx(currentActivity, 285.0F);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tipPopup.setArrowBackgroundColor(ContextCompat.getColor(currentActivity, R.color.chopelighterGreen));
        }

        tipPopup.showAsDropDown(view, 0, -DisplayUtils.dpToPx(currentActivity, 24.0F));
        tipPopup.positionArrowAt(view, 0);
        ConfigurationCache.getInstance().setVendorlistGuide(true);
    }

}

/*
 * Shows a pull-to-refresh list of the user's vouchers, together with a prompt to verify their
 * email. Two requests run side by side on first load, on pull-to-refresh and on payment or
 * fulfilment events. The first request returns pending and failed orders, which convertBillStatus
 * turns into list entries of view type 1 and view type 2. The second returns restaurants that hold
 * available vouchers. Each response overwrites only its own field, and refreshVoucherList then
 * merges all three lists in the order pending, failed, available, so whichever reply arrives
 * second redraws the full list. After each successful response the empty view and the title are
 * recomputed from the adapter contents and the current view visibilities.
 */
package com.aldano.bradetia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.AldanoCommonUtils;
import app.booking.UserProfileManager;

import com.aldano.bradetia.adapter.AldanoVouchersRecyclerAdapter;
import com.aldano.bradetia.viewholder.MyVoucherBannerHeadViewHolder;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.basiclib.bean.AdvertisementBean;
import com.aldano.component.basiclib.bean.AvaliableVouchersResponseBean;
import com.aldano.component.basiclib.bean.BillStatusHeadBean;
import com.aldano.component.basiclib.bean.AldanoMyVouchersResponseBean;
import com.aldano.component.basiclib.bean.AldanoUserInfoBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.tools.utils.ScreenShotListenManager;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.component.wigets.dialog.AdvertisingBottomDialog;

import resources.R;

import app.share.FlutterRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.ApiManager;
import app.network.ApiRequestHelper;
import app.network.ApiRequestHelper;
import app.network.EntryApiConfig;
import app.network.RequestParams;

import transport.ApiSubscriber;
import transport.RxTransformers;

import app.util.ToastUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;

import app.analytics2.AnalyticsTracker;

import app.json.JsonUtils;

import app.network.ErrorNotifier;

import router.Router;

/**
 * Fragment for My Vouchers displaying:
 * - Pending vouchers (from pending orders API)
 * - Failed vouchers (from pending orders API)
 * - Available vouchers (from unfulfilled API)
 */
public class DealsMyVoucherFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        CubeRecyclerViewAdapter.OnItemClickListener, MyVoucherBannerHeadViewHolder.VoucherBannerVisibleListener {
        
    // Section title view
    public TextView titleView;
    
    // Verify email views
    public View verifyEmailLayout;
    /**
     * Enabled while the cached user is unverified. It is disabled right after a verification email
     * is accepted, and re-enabled by a later user-info reload only if the user is still
     * unverified.
     */
    public View verifyEmailButton;
    public ImageView verifyEmailIcon;
    public TextView verifyEmailText;
    public Button groupBuyButton;
    
    // Empty state
    public ViewGroup emptyLayout;
    
    // RecyclerView and refresh layout
    public RecyclerView recyclerView;
    /**
     * Besides the spinner, its refreshing flag decides whether the unfulfilled-orders response
     * reports a finished page load to lifecycleDispatcher.
     */
    public SwipeRefreshLayout refreshLayout;
    /**
     * Holds the merged list. updateEmptyView reads that list back from the adapter, so the empty
     * state follows what is displayed rather than the three source fields.
     */
    public AldanoVouchersRecyclerAdapter vouchersAdapter;
    
    // Load more footer
    public ViewGroup loadMoreLayout;
    
    // Data from APIs
    public AvaliableVouchersResponseBean avaliableVouchersResponse;
    
    // Data from pending orders API (converted to AvaliableVouchersResponseBean.Res format)
    public List<AvaliableVouchersResponseBean.Res> pendingVouchers = new ArrayList<>();
    /**
     * Filled in place by convertBillStatus, which clears and refills the list it is given, so the
     * pending and failed fields keep the same instances across reloads.
     */
    public List<AvaliableVouchersResponseBean.Res> failedVouchers = new ArrayList<>();

    /**
     * Replaced wholesale by handleVouchersResponse with the list from the response, which may be
     * null; refreshVoucherList checks for null before using it.
     */
    public List<AvaliableVouchersResponseBean.Res> restaurants = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.bradetia_fragment_my_voucher_layout;
    }

    @Override
    public void initView() {
        verifyEmailLayout = rootView.findViewById(R.id.fragment_my_voucher_verify_email_layout);
        verifyEmailButton = rootView.findViewById(R.id.verify_email_button);
        verifyEmailIcon = rootView.findViewById(R.id.verify_email_icon);
        verifyEmailText = rootView.findViewById(R.id.verify_email_text);

        // Initialize empty layout
        emptyLayout = rootView.findViewById(R.id.fragment_my_vouchers_empty_relativelayout);
        // Reuses the shared empty-state layout. Its past-orders link is hidden, and the prompt and
        // button texts are replaced below.
        emptyLayout.findViewById(R.id.view_dine_out_past_textview).setVisibility(View.GONE);
        TextView promptView = emptyLayout.findViewById(R.id.dine_out_empty_prompt_textview);
        Button recombBtn = emptyLayout.findViewById(R.id.dine_out_empty_go_button);

        promptView.setText(String.format("%s \ud83d\ude2d", getString(R.string.no_voucher_available)));
        recombBtn.setText(getString(R.string.discover_vouchers));
        
        // Initialize title views
        titleView = rootView.findViewById(R.id.fragment_my_vouchers_title);
        
        // Initialize refresh layout and recycler view
        refreshLayout = rootView.findViewById(R.id.fragment_my_vouchers_swipe_refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        
        recyclerView = rootView.findViewById(R.id.fragment_my_vouchers_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        
        // The listener passed here does nothing; item taps reach onClick(View, int) through the
        // setOnItemClickListener call further down.
        vouchersAdapter = new AldanoVouchersRecyclerAdapter(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        recyclerView.setAdapter(vouchersAdapter);
        
        // Initialize load more layout
        loadMoreLayout = (ViewGroup) View.inflate(context, R.layout.loadmore, null);
        View progressBar = loadMoreLayout.findViewById(R.id.load_more_progressbar);
        progressBar.setVisibility(View.INVISIBLE);
        
        groupBuyButton = rootView.findViewById(R.id.fragment_my_voucher_group_buy_button);
        
        vouchersAdapter.setOnItemClickListener(this);

        // Sets the empty layout's top margin for a visible banner before any data arrives. It also
        // calls notifyDataSetChanged, so it must run after the adapter has been created.
        bannerVisibleStatus(true);
        // Uses cached user data: the verify prompt is hidden only when the activation flag is "1".
        updateVerifyLayoutVisibility(isEmailVerified());
        
        // Set click listeners
        bindClickViews(verifyEmailButton, recombBtn, groupBuyButton);

        // Tags screenshots taken on this page; onDestroy clears the tag again.
        ScreenShotListenManager.getInstance().setPageContext("My Vouchers", "Voucher");

        HashMap<String, Object> maps = new HashMap<>();
        AnalyticsTracker.addLocationToMap(maps);
        AnalyticsTracker.trackEvent("View_My_Vouchers_Page", maps);
    }

    @Override
    public void initData() {
        // Load pending and unfulfilled orders
        loadPendingOrders(true);
        // Both requests show the progress dialog, and either response dismisses it, so the dialog
        // may close before the second list has arrived.
        loadUnfulfilledOrders(true);
    }


    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.dine_out_empty_go_button) {
            // Opens the discovery destination through the notification model and records which
            // call-to-action was tapped.
            AldanoNotificationModel.dispatchIndex(context, "40");

            HashMap<String, Object> maps = new HashMap<>();
            maps.put("cta", "Discover Voucher");
            AnalyticsTracker.trackEvent("Dine_Out_Voucher_Click",maps);
        } else if (viewId == R.id.verify_email_button) {
            verifyEmail();
        } else if (viewId == R.id.fragment_my_voucher_group_buy_button) {
            HashMap<String, Object> maps = new HashMap<>();
            AnalyticsTracker.addLocationToMap(maps);
            AnalyticsTracker.trackEvent("Click_My_Group_Buy_Vouchers", maps);

            FlutterRouter.openPageWithParams(context, "MyGroupBuyVouchersPage", null);
        }
    }

    /**
     * Passes false so that no progress dialog covers the swipe spinner; the response and failure
     * handlers stop the spinner.
     */
    @Override
    public void onRefresh() {
        // Refresh all data from API
        loadPendingOrders(false);
        loadUnfulfilledOrders(false);
    }

    @Override
    public void update(String action, Intent intent) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending handler work, including the delayed user-info reload posted by
        // scheduleReloadUserInfo, so that it cannot fire after the fragment is gone.
        EventBus.getDefault().unregister(this);
        obtainHandler().removeCallbacksAndMessages(null);

        ScreenShotListenManager.getInstance().setPageContext(null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent message) {
        // Delivered on the main thread. A successful payment or fulfilment reloads both lists
        // quietly, without a dialog, because the voucher set has changed.
        if ("paysuccessfull".equals(message.getMessageAction()) || "fulfillsuccessfull".equals(message.getMessageAction())) {
            loadPendingOrders(false);
            loadUnfulfilledOrders(false);
        }
    }

    @Override
    public void onSuccess(String apiName, String response) {
        super.onSuccess(apiName, response);
        switch (apiName) {
            case "commerce_customer_orders_pending":
                // If parsing throws, the value stays null and handleMyVouchersResponse returns at
                // once, but the dialog and the spinner are still stopped below.
                AldanoMyVouchersResponseBean myVouchersResponse = null;
                try {
                    myVouchersResponse = JsonUtils.fromJson(response, AldanoMyVouchersResponseBean.class);
                } catch (Exception e) {
                    LogUtils.logException(response, e);
                }
                handleMyVouchersResponse(myVouchersResponse);
                dismissProgressDialog();
                refreshLayout.setRefreshing(false);
                break;
            case "commerce_customer_orders_unfulfilled":
                // Marks the end of the request phase and the start of the response phase for the
                // lifecycle dispatcher before parsing begins.
                lifecycleDispatcher.onRequestEnd();
                lifecycleDispatcher.onResponseStart();
                try {
                    // If parsing throws, the field keeps the previous response, so the old
                    // available list is rendered again instead of being cleared.
                    avaliableVouchersResponse = JsonUtils.fromJson(response, AvaliableVouchersResponseBean.class);
                } catch (Exception e) {
                    LogUtils.logException(response, e);
                }
                handleVouchersResponse(avaliableVouchersResponse);
                dismissProgressDialog();
                // The refreshing flag is read before it is reset, so a page load is reported for
                // the first load and for event-triggered reloads, but not after a pull-to-refresh.
                if (!refreshLayout.isRefreshing()) {
                    lifecycleDispatcher.onResponseEnd();
                    lifecycleDispatcher.onPageLoaded();
                }
                refreshLayout.setRefreshing(false);
                break;
            case "api_get_advertisement":
                handleAdvertisement(response);
                break;
            case "api_User_User_info":
                dismissProgressDialog();
                if (!TextUtils.isEmpty(response)) {
                    AldanoUserInfoBean user = JsonUtils.fromJsonOrNull(response, AldanoUserInfoBean.class);
                    // "A120" is the success code. The fresh profile is saved first, so the
                    // isEmailVerified calls that follow read the new activation flag. The title is
                    // then recomputed because it depends on the verify layout.
                    if (null != user && "A120".equalsIgnoreCase(user.getCODE())) {
                        UserProfileManager.getInstance(context).saveUserInfo(user);
                        updateVerifyEmailState(!isEmailVerified());
                        updateVerifyLayoutVisibility(isEmailVerified ());
                        updateTitleVisibility();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String apiName, AldanoNetworkError error) {
        // Runs for every request, including the advertisement and user-info requests, so any
        // failure closes the dialog, stops the spinner and reports the error.
        super.onFailure(apiName, error);
        dismissProgressDialog();
        refreshLayout.setRefreshing(false);
        ErrorNotifier.handleThrowable(activity, error);
    }
    
    @Override
    public void onClick(View view, int position) {
        // The adapter may return null for a position, for example one without a voucher entry, and
        // the tap is then ignored.
        AvaliableVouchersResponseBean.Res bean = vouchersAdapter.getItem(position);
        if (bean == null) return;

        // View type 2 marks failed orders built by convertBillStatus; these open their deep link.
        // All other entries open the variants list only when they carry vouchers, and the whole
        // entry is passed serialized under "listData".
        if(bean.getViewType() == 2){
            String link = bean.getLink();
            if(TextUtils.isEmpty(link)){
                return;
            }
            AldanoNotificationModel.dispatchJson(context, link);
        }else{
            List<AvaliableVouchersResponseBean.Variant> vouchers = bean.getVouchers();
            if(vouchers == null || vouchers.isEmpty()){
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("listData", bean);
            Router.getInstance().openUri(this, "DDComp://bradetia/ProductVariantsListActivity", bundle);

            HashMap<String, Object> maps = new HashMap<>();
            maps.put("restaurantuid", bean.getRestaurant_uid());
            maps.put("vendor_code", bean.getVendor());
            AnalyticsTracker.trackEvent("My_Vouchers_Page_Click_Restaurant", maps);

        }
    }

    private void reloadUserInfo() {
        loadUserInfo();
    }

    /**
     * Only the exact string "1" counts as verified; any other value, including null, gives false.
     */
    public final boolean isEmailVerified() {
        if ("1".equals(getUserCache().getIsActivated())) {
            return true;
        }
        return false;
    }

    public final void scheduleReloadUserInfo() {
        // Re-reads the user profile 60000 ms (one minute) later through the fragment handler,
        // whose callbacks are cleared in onDestroy.
        obtainHandler().postDelayed(() -> reloadUserInfo(), 60000);
    }
    
    /**
     * Update verify email button state
     */
    public final void updateVerifyEmailState(boolean enable) {
        // true shows the active icon and blue text with the button enabled; false shows the gray
        // look with the button disabled.
        verifyEmailButton.setEnabled(enable);
        if (enable) {
            verifyEmailIcon.setImageResource(R.drawable.email_paleblue);
            verifyEmailText.setTextColor(getResources().getColor(R.color.aldanoBlurPle));
        } else {
            verifyEmailIcon.setImageResource(R.drawable.email_gray);
            verifyEmailText.setTextColor(getResources().getColor(R.color.aldanoInactiveGrayEdge));
        }
    }

    /**
     * Send a verification email to the current user
     */
    public final void verifyEmail() {
        // Without a cached email nothing happens, and no progress dialog is shown.
        String email = getUserCache().getEmail();
        if (TextUtils.isEmpty(email)) {
            return;
        }
        HashMap<String, String> params = RequestParams.getCommonParams(context);
        params.put("e", email);
        String token = getUserCache().getLoginToken();
        if (!TextUtils.isEmpty(token)) {
            // The login token is optional, and the test flag is added only when the test
            // environment is configured.
            params.put("t", token);
        }
        if (EntryApiConfig.getInstance().isTestEnvironment()) {
            params.put("test", "true");
        }
        showProgressDialog();
        // bindToLifecycle ends the subscription with the fragment, so neither callback runs on a
        // destroyed view.
        ApiManager.getInstance().request("api_User_Email_verify", params)
                .compose(RxTransformers.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        ErrorNotifier.handleThrowable(activity, e);
                    }

                    @Override
                    public void onNext(String result) {
                        dismissProgressDialog();
                        AldanoUserInfoBean user = JsonUtils.fromJsonOrNull(result, AldanoUserInfoBean.class);
                        // On success the button is greyed out, so the email cannot be resent at
                        // once, and a reload is scheduled to pick up the activation flag later.
                        if (!TextUtils.isEmpty(result) && null != user
                                && user.getCODE().equalsIgnoreCase("A120")) {
                            // Re-check the verified state later, after the user had time to confirm
                            scheduleReloadUserInfo();
                            updateVerifyEmailState(false);
                        }
                    }
                });
    }
    
    /**
     * Load pending and failed orders
     */
    public final void loadPendingOrders(boolean showDialog) {
        if (showDialog) {
            showProgressDialog();
        }
        
        HashMap<String, String> params = RequestParams.getCommonParams(context);
        String email = getUserCache().getEmail();
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        // The reply comes back through onSuccess or onFailure, keyed by this API name.
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_customer_orders_pending", params, this);
    }
    
    /**
     * Load unfulfilled orders (for available vouchers)
     */
    public final void loadUnfulfilledOrders(boolean showDialog) {
        if (showDialog) {
            showProgressDialog();
        }
        
        HashMap<String, String> params = RequestParams.getCommonParams(context);
        String email = getUserCache().getEmail();
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        // Parameters match loadPendingOrders; only the API name differs, and it selects the
        // unfulfilled branch in onSuccess.
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_customer_orders_unfulfilled", params, this);
    }
    
    /**
     * Handle pending and failed orders response
     */
    public final void handleMyVouchersResponse(AldanoMyVouchersResponseBean response) {
        // Both "200" and "0" count as success. Any other code shows the server message as a toast,
        // if there is one, and leaves the current list untouched.
        if (response == null || response.getStatus() == null) {
            return;
        }

        String code = response.getStatus().getCode();
        if ("200".equalsIgnoreCase(code) || "0".equalsIgnoreCase(code)) {
            AldanoMyVouchersResponseBean.ResponseResult result = response.getResult();
            if (result == null) {
                return;
            }
            // View type 1 is pending and 2 is failed; onClick relies on type 2 to open a link
            // instead of the variants list.
            convertBillStatus(result.getPending(), pendingVouchers, 1);
            convertBillStatus(result.getFailed(), failedVouchers, 2);
            refreshVoucherList();
            updateEmptyView();
            // The advertisement is requested after every successful pending response that has at
            // least one pending entry, so each refresh with pending orders may show the dialog
            // again.
            if (pendingVouchers != null && !pendingVouchers.isEmpty()) {
                loadAdvertisement();
            }
            updateTitleVisibility();
            // The button is shown only when this flag is exactly "1".
            updateGroupBuyButton(result.getWhether_show_group_buy_orders_btn());
        } else {
            String messageSt = response.getStatus().getMsg();
            if (!TextUtils.isEmpty(messageSt)) {
                ToastUtils.showToast(messageSt, 0);
            }
        }

    }

    public final void loadUserInfo() {
        String uid = getUserCache().getUid();
        HashMap<String, String> params = RequestParams.getCommonParams(context);
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        // "new_ui" is "1" only when AldanoCommonUtils reports a location outside the main cities.
        params.put("new_ui", AldanoCommonUtils.isOutsideMainCities() ? "1" : "0");
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_User_User_info", params, this);
    }
    
    /**
     * Convert bill status items into list entries of the given view type
     */
    public final void convertBillStatus(List<BillStatusHeadBean> list, List<AvaliableVouchersResponseBean.Res> newTypeList, int viewType) {
        // The target list is cleared before the null check, so a response with no entries empties
        // the section instead of leaving stale ones. Example: 3 old pending entries and a null
        // pending list give 0 entries.
        if (newTypeList == null) {
            newTypeList = new ArrayList<>();
        }
        newTypeList.clear();

        if (list == null || list.isEmpty()) {
            return;
        }
        // Only name, uid, logo, link and view type are copied; no voucher or expiry data is set.
        for (BillStatusHeadBean bean : list) {
            AvaliableVouchersResponseBean.Res res = new AvaliableVouchersResponseBean.Res();
            res.setRestaurant_name(bean.getRestaurant_name());
            res.setRestaurant_uid(bean.getRestaurant_uid());
            res.setLogo(bean.getLogo());
            res.setViewType(viewType);
            res.setLink(bean.getLink());
            newTypeList.add(res);
        }
    }

    /**
     * Handle available vouchers response from unfulfilled API
     */
    public final void handleVouchersResponse(AvaliableVouchersResponseBean response) {
        if (response == null || response.getStatus() == null) {
            return;
        }

        String code = response.getStatus().getCode();
        if ("200".equalsIgnoreCase(code) || "0".equalsIgnoreCase(code)) {
            AvaliableVouchersResponseBean.Result result = response.getResult();
            if (result == null) {
                return;
            }
            // Replaces, rather than appends to, the previous available list; pending and failed
            // entries are left as they are.
            restaurants = result.getRestaurants();
            refreshVoucherList();
            // Update empty state visibility
            updateEmptyView();
            updateTitleVisibility();
        } else {
            String messageSt = response.getStatus().getMsg();
            if (!TextUtils.isEmpty(messageSt)) {
                ToastUtils.showToast(messageSt, 0);
            }
        }

    }
    
    /**
     * Refresh the entire list with pending, failed, and available vouchers
     */
    public final void refreshVoucherList() {
        // Built fresh each time in a fixed order. Example: 2 pending, 1 failed and 3 restaurants
        // give 6 entries, with pending at positions 0–1, failed at 2 and restaurants at 3–5.
        List<AvaliableVouchersResponseBean.Res> allData = new ArrayList<>();
        
        // Add pending vouchers
        if (pendingVouchers != null && !pendingVouchers.isEmpty()) {
            allData.addAll(pendingVouchers);
        }
        
        // Add failed vouchers
        if (failedVouchers != null && !failedVouchers.isEmpty()) {
            allData.addAll(failedVouchers);
        }
        
        // Add available vouchers
        if (restaurants != null && !restaurants.isEmpty()) {
            // Expiry text is written into the restaurant beans themselves, and it is recomputed on
            // each redraw.
            formatExpiryDates(restaurants);
            allData.addAll(restaurants);
        }
        
        // Refresh adapter
        vouchersAdapter.removeFooterView(loadMoreLayout);
        vouchersAdapter.addFooterView(loadMoreLayout);
        vouchersAdapter.updateData(allData);
        vouchersAdapter.notifyDataSetChanged();
    }
    
    /**
     * Format expiry dates for display
     */
    public final void formatExpiryDates(List<AvaliableVouchersResponseBean.Res> data) {
        for (AvaliableVouchersResponseBean.Res bean : data) {
            // Entries without an expiry are skipped. A restaurant's timezone is used both for its
            // own expiry and for each of its variants.
            if (bean == null || bean.getExpiry_date() == null) continue;
            
            String timezone = bean.getExpiry_date().getTimezone();
            AldanoCommonUtils.setExpiryDisplay(bean, bean.getExpiry_date_display(), timezone);
            
            List<AvaliableVouchersResponseBean.Variant> listings = bean.getVouchers();
            for (AvaliableVouchersResponseBean.Variant listingsBean : listings) {
                if (listingsBean == null) continue;
                AldanoCommonUtils.setExpiryDisplay(listingsBean, listingsBean.getExpiry(), timezone);
            }
        }
    }
    
    /**
     * Update empty view visibility
     */
    public final void updateEmptyView() {
        // Reads the adapter's list, so the view shows as empty only when all three sections are
        // empty.
        List<AvaliableVouchersResponseBean.Res> adapterData = vouchersAdapter.getVoucherList();
        if (adapterData == null || adapterData.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            // Sets a 155 dp top margin when the list is empty. bannerVisibleStatus writes 0 or 99
            // dp to the same margin, and whichever runs last wins.
            ViewGroup.LayoutParams lp = emptyLayout.getLayoutParams();
            if(lp instanceof RelativeLayout.LayoutParams){
                ((RelativeLayout.LayoutParams)lp).setMargins(0, DisplayUtils.dpToPx(context, 155), 0, 0);
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public final void updateGroupBuyButton(String showBuyButton) {
        if ("1".equals(showBuyButton)) {
            groupBuyButton.setVisibility(View.VISIBLE);
        } else  {
            groupBuyButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * Update title visibility
     */
    public final void updateTitleVisibility() {
        // Show the title only while the verify layout is visible and the list is not empty
        if (emptyLayout.getVisibility() == View.VISIBLE || verifyEmailLayout.getVisibility() == View.GONE) {
            // Reads the current visibility of the empty view and the verify layout, so callers
            // must update those two views before calling this.
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Update verify layout visibility
     */
    public final void updateVerifyLayoutVisibility(boolean isVerified) {
        // Verified users never see the prompt; unverified users see it whatever their voucher
        // count.
        if (isVerified) {
            verifyEmailLayout.setVisibility(View.GONE);
        } else {
            verifyEmailLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Handle advertisement response
     */
    public final void handleAdvertisement(String response) {
        // A non-empty body must parse, carry DATA and return code "A120" before the dialog is
        // considered. Parse errors are logged and swallowed.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            AdvertisementBean bean = JsonUtils.parseJson(response, AdvertisementBean.class);
            if (bean == null || bean.getDATA() == null) {
                return;
            }
            if (!"A120".equals(bean.getCODE())) {
                return;
            }

            showAdvertisingDialog(bean.getDATA().getResult());
        } catch (Exception e) {
            LogUtils.logException(response, e);
        }
    }
    
    /**
     * Show advertising dialog
     */
    public final void showAdvertisingDialog(AdvertisementBean.ResultBean bean) {
        // No dialog is shown without an image URL.
        if (bean == null || TextUtils.isEmpty(bean.getImage_url())) {
            return;
        }
        AdvertisingBottomDialog dialog = new AdvertisingBottomDialog();
        Bundle args = new Bundle();
        args.putSerializable("advertisement_data", bean);
        args.putString("source", "my_voucher_page");
        dialog.setArguments(args);
        try {
            // Any exception thrown while showing the dialog is logged instead of being passed on.
            dialog.show(getParentFragmentManager(), "my voucher");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }
    
    /**
     * Load advertisement
     */
    public final void loadAdvertisement() {
        HashMap<String, String> params = RequestParams.getCommonParams(context);
        // Asks for the advertisement tied to page type "2"; the reply is handled by
        // handleAdvertisement through onSuccess.
        params.put("show_page_type", "2");
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_get_advertisement", params, this);
    }

    @Override
    public void bannerVisibleStatus(boolean visible) {
        // Called back by the banner header. When the banner is hidden, the empty layout gets a 99
        // dp top margin, otherwise 0, but only if its layout params belong to a RelativeLayout.
        // The list is then redrawn.
        if(emptyLayout != null){
            ViewGroup.LayoutParams lp = emptyLayout.getLayoutParams();
            if(lp instanceof RelativeLayout.LayoutParams){
                int marginTop = visible ? 0 : DisplayUtils.dpToPx(context, 99);
                ((RelativeLayout.LayoutParams)emptyLayout.getLayoutParams()).setMargins(0, marginTop, 0, 0);
            }
        }
        vouchersAdapter.notifyDataSetChanged();
    }

}

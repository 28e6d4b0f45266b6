/*
 * Shows the user's vouchers by requesting "commerce_customer_orders_pending" and turning the
 * available and redeemed lists into one flat adapter list, with a section header row before each
 * group. A tab panel follows the scroll position: tab 1 covers the available section, and tab 2
 * takes over once the visible row passes availableCount + 1. Tapping a tab scrolls to its section.
 * Pending orders with status "4" that are not yet in the dismissed-order cache are queued and
 * shown one after another in an in-page banner that hides itself after 3 seconds. Email
 * verification calls its own API and, on success, schedules a user info refresh 60 seconds later.
 * Network results come back through onSuccess/onFailure, keyed by API name, and delayed uiHandler
 * posts are cleared in onDestroy.
 */
package com.aldano.bradetia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.AldanoCommonUtils;
import app.booking.UserProfileManager;

import com.aldano.bradetia.adapter.AldanoMyVoucherRecyclerViewAdapter;
import com.aldano.bradetia.viewholder.MyVoucherBannerHeadViewHolder;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.BillStatusHeadBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoMyVouchersResponseBean;
import com.aldano.component.basiclib.bean.AldanoShopProduct;
import com.aldano.component.basiclib.bean.AldanoUserInfoBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.utils.ScreenShotListenManager;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.material.appbar.AppBarLayout;

import res.R;

import app.cache.ShopSettingsCache;
import app.json.JsonUtils;
import app.network.ApiManager;
import app.network.ApiRequestHelper;
import app.network.EntryApiConfig;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;

import router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import transport.ApiSubscriber;
import transport.RxTransformers;

@RouteNode(path = "/AldanoMyVouchersActivity", desc = "MyVoucher优惠券列表界面")
public class AldanoMyVouchersActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, SwipeRefreshLayout.OnRefreshListener, AldanoMyVoucherRecyclerViewAdapter.AldanoMyVoucherListInnerViewClick, View.OnClickListener {

    /**
     * Request code and result code that onActivityResult must both match before it scrolls to the
     * top and force-reloads the list.
     */
    private final static int ORDER_ID = 888;
    private final static int ORDER_ID_BACK = 666;
    public AldanoMyVoucherRecyclerViewAdapter voucherAdapter;
    /**
     * The adapter receives this same list instance in onCreate; updateVoucherList clears and
     * refills it in place rather than replacing it, then notifies the adapter.
     */
    public List<AldanoShopProduct> voucherItems;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public AppBarLayout appBarLayout;
    public LinearLayoutManager layoutManager;
    //tab deal
    public int currentTab;
    /**
     * Hidden while currentTab is 0 and shown for tabs 1 and 2; selectTab recolours the texts and
     * underlines inside it.
     */
    public View tabPanelView;
    public TextView leftTabTextView;
    public View leftTabLineView;
    public TextView rightTabTextView;
    public View rightTabLineView;
    public MyVoucherBannerHeadViewHolder bannerHeadViewHolder;
    // 动态变换的Toast逻辑
    public int availableCount = 0;
    /**
     * FIFO queue of pending-order banners; index 0 is the one on screen, and hideCurrentToast
     * removes it before showing the next.
     */
    public ArrayList<BillStatusHeadBean> pendingToasts = new ArrayList<>();
    /**
     * Kept as a field so the same instance can be posted for the 3-second auto hide and also run
     * directly by the dismiss button.
     */
    public Runnable dismissToastRunnable = this::hideCurrentToast;

    //override methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradetia_activity_my_vouchers_layout);
        setupTitleBar(getString(R.string.my_reservations_my_voucher_item_title));

        // Must exist before voucherAdapter.setItems below, because the adapter is handed this
        // instance.
        this.voucherItems = new ArrayList<>();
        this.appBarLayout = findViewById(R.id.activity_myvouchers_appbar);
        this.swipeRefreshLayout = findViewById(R.id.activity_my_vouchers_swipe_refreshlayout);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.recyclerView = findViewById(R.id.activity_my_vouchers_recyclerview);
        // Kept in a field because the scroll listener and the right-tab click need
        // findFirst/LastVisibleItemPosition and scrollToPositionWithOffset.
        this.layoutManager = new LinearLayoutManager(this.currentActivity);
        this.recyclerView.setLayoutManager(layoutManager);
        //tab
        this.tabPanelView = findViewById(R.id.activity_myvouchers_tabpanel);
        this.leftTabTextView = findViewById(R.id.activity_myvouchers_tabpanelleft_textview);
        this.rightTabTextView = findViewById(R.id.activity_myvouchers_tabpanelrightbtn_textview);
        this.leftTabLineView = findViewById(R.id.activity_myvouchers_tabpanelleftline_view);
        this.rightTabLineView = findViewById(R.id.activity_myvouchers_tabpanelrightline_view);

        View head = findViewById(R.id.activity_myvouchers_head);
        voucherAdapter = new AldanoMyVoucherRecyclerViewAdapter(this.currentActivity);
        recyclerView.setAdapter(voucherAdapter);
        voucherAdapter.setItems(voucherItems);
        voucherAdapter.setListener(this);

        this.leftTabTextView.setOnClickListener(this);
        this.rightTabTextView.setOnClickListener(this);
        this.bannerHeadViewHolder = new MyVoucherBannerHeadViewHolder(this, head, this);

        //detect screenshot
        ScreenShotListenManager.getInstance().setPageContext("My Vouchers", "Voucher");
        // Starts with the tab panel hidden; handleVouchersResponse switches to tab 1 only when
        // both sections have vouchers.
        selectTab(0);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A zero vertical delta gives no direction to choose a visible position from, so
                // the current tab stays as it is.
                if (dy == 0) {
                    return;
                }
                // Scrolling down checks the last visible row and scrolling up checks the first, so
                // the tab changes as the section boundary enters or leaves the screen.
                int itemPosition = dy > 0 ? layoutManager.findLastVisibleItemPosition() : layoutManager.findFirstVisibleItemPosition();
                // Flat list layout is [available header, available items..., redeemed header,
                // redeemed items...], so the redeemed header sits at availableCount + 1. With
                // availableCount 3, rows 1-3 are available and row 4 is the header; row 5 or
                // beyond counts as over.
                boolean overAvailable = itemPosition > availableCount + 1;
                // Only switches between tabs 1 and 2; when the panel is hidden (tab 0), scrolling
                // never shows it.
                if (overAvailable && currentTab == 1) {
                    selectTab(2);
                } else if (!overAvailable && currentTab == 2) {
                    selectTab(1);
                }
            }
        });
        // Initial load is forced, so a loading dialog covers the screen until onSuccess or
        // onFailure dismisses it.
        loadPendingOrders(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the queued banner hide/show posts and the delayed user info refresh so none of
        // them touch views after destruction.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        // Clears the screenshot page context that onCreate set.
        ScreenShotListenManager.getInstance().setPageContext(null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ORDER_ID && resultCode == ORDER_ID_BACK) {
            recyclerView.scrollToPosition(0);
            loadPendingOrders(true);
        }
    }

    @Override
    public void onSuccess(String api, String response) {
        // Cases match the API names passed to requestWithParams in fetchUserInfo and
        // loadPendingOrders.
        switch (api) {
            case "api_User_User_info":
                if (!TextUtils.isEmpty(response)) {
                    AldanoUserInfoBean bean = JsonUtils.fromJsonOrNull(response, AldanoUserInfoBean.class);
                    // Only a response whose CODE is "A120" (case-insensitive) is saved and
                    // refreshes the banner header; any other response is ignored.
                    if (null != bean && "A120".equalsIgnoreCase(bean.getCODE())) {
                        UserProfileManager.getInstance(currentActivity).saveUserInfo(bean);
                        bannerHeadViewHolder.refresh();
                    }
                }
                break;
            case "commerce_customer_orders_pending":
                //my orders success
                AldanoMyVouchersResponseBean myVouchersResponseBean = null;
                // A parse failure is logged and leaves the bean null, so handleVouchersResponse
                // returns early, but the dialog and spinner below are still stopped.
                try {
                    myVouchersResponseBean = JsonUtils.parseJson(response, AldanoMyVouchersResponseBean.class);
                } catch (Exception e) {
                    LogUtils.logException(response, e);
                }
                handleVouchersResponse(myVouchersResponseBean);
                LoadingDialogs.dismissLoading(currentActivity);
                swipeRefreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    /**
     * Delay is 60 * 1000 ms = 60 seconds; runs on uiHandler and is cancelled in onDestroy.
     */
    public final void scheduleRefreshAfterDelay() {
        uiHandler.postDelayed(this::refreshUserInfoAndBanner, 60 * 1000);
    }

    /**
     * Sends the user info request, which completes later in onSuccess, and moves the email button
     * to state 3 right away without waiting for the reply.
     */
    private void refreshUserInfoAndBanner() {
        fetchUserInfo();
        bannerHeadViewHolder.updateEmailButton(3);
    }

    @Override
    public void onFailure(String api, AldanoNetworkError aldanoNetworkError) {
        // The refresh spinner is stopped here along with the loading dialog.
        LoadingDialogs.dismissLoading(currentActivity);
        swipeRefreshLayout.setRefreshing(false);
        ErrorNotifier.handleThrowable(currentActivity, aldanoNetworkError);
    }

    @Override
    public void onCancel(String api, AldanoNetworkError aldanoNetworkError) {
        // Reports the cancellation through ErrorNotifier.
        ErrorNotifier.notifyError(this, api, aldanoNetworkError);
    }

    @Override
    public void onRefresh() {
        loadPendingOrders(false);
    }

    @Override
    public void onBookNowButtonClick(AldanoShopProduct product) {
        // Nothing happens without a non-empty restaurant uid; otherwise the uid is wrapped in a
        // booking details bean and dispatched to index "4" with source "My Vouchers".
        if (product != null) {
            String restaurantUid = product.getRestaurant_uid();
            if (!TextUtils.isEmpty(restaurantUid)) {
                Bundle bundle = new Bundle();
                AldanoBookingDetailsBean bean = new AldanoBookingDetailsBean();
                bean.setRestaurantUID(restaurantUid);
                bundle.putSerializable("aldanoBookingDetailsBean", bean);
                bundle.putString("source", "My Vouchers");
                AldanoNotificationModel.dispatchIndexWithExtras(currentActivity, "4", bundle);
            }
        }
    }

    @Override
    public void onTermsOfUseClick(AldanoShopProduct product) {
        if (product != null) {
            Bundle bundle = new Bundle();
            // The product's terms text travels to the terms screen under the "extran_content" key.
            bundle.putString("extran_content", product.getTerms());
            Router.getInstance().openUri(currentActivity, "DDComp://biztools/AldanoShopProductTermsActivity", bundle);
        }
    }

    @Override
    public void onBuyMoreButtonClick(AldanoShopProduct product) {
        if (product == null) {
            return;
        }
        // Status "1" and "2" only show an OK/Cancel dialog that closes itself; any other status
        // parses the buy_more JSON into a notification bean and dispatches it.
        if ("1".equals(product.getProduct_status())) {
            DialogUtils.showOkCancelDialog(currentActivity, null, getString(R.string.inventory_not_enough), (dialog, which) -> DialogUtils.dismissDialog(dialog), null);
        } else if ("2".equals(product.getProduct_status())) {
            DialogUtils.showOkCancelDialog(currentActivity, null, getString(R.string.not_available), (dialog, which) -> DialogUtils.dismissDialog(dialog), null);
        } else {
            try {
                SocialNotificationBean notificationBean = JsonUtils.fromJson(product.getBuy_more(), SocialNotificationBean.class);
                // The type is cleared before dispatch.
                notificationBean.setType(null);
                AldanoNotificationModel.dispatchBean(currentActivity, notificationBean);
            } catch (Exception e) {
                // Any exception thrown while parsing or dispatching is logged, and nothing opens.
                LogUtils.logThrowable(e);
            }
        }
    }

    @Override
    public void onEmptyGoShopActivityClick() {
        // Dispatches index "40", then closes this screen.
        AldanoNotificationModel.dispatchIndex(currentActivity, "40");
        this.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_my_vouchers_header_notifybtn_textview) {
            verifyEmail();
        } else if (v.getId() == R.id.app_bar_simple_navigation_imageview) {
            this.onBackPressed();
        } else if (v.getId() == R.id.activity_myvouchers_tabpanelleft_textview) {
            // Collapses the app bar before the list scroll so the chosen section moves into view
            // below the bar.
            appBarLayout.setExpanded(false);
            selectTab(1);
            recyclerView.scrollToPosition(0);
        } else if (v.getId() == R.id.activity_myvouchers_tabpanelrightbtn_textview) {
            appBarLayout.setExpanded(false);
            selectTab(2);
            // Targets the redeemed header at availableCount + 1; with availableCount 2 that is row
            // 3. scrollToPosition only makes it visible, so the offset-0 call then pins it to the
            // top.
            recyclerView.scrollToPosition(availableCount + 1);
            layoutManager.scrollToPositionWithOffset(availableCount + 1, 0);
        } else if (v.getId() == R.id.activity_shope_productdetail_toastdismiss1) {
            // Runs the hide step at once, which removes the current banner from the queue and
            // shows the next one after 200 ms.
            dismissToastRunnable.run();
        }
    }

    /**
     * Looks up title bar views, so it only works after setContentView; navigation clicks go to
     * onClick, which calls onBackPressed.
     */
    public final void setupTitleBar(String title) {
        ImageView mNavigationImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView mTitleTextView = findViewById(R.id.app_bar_simple_title_textview);

        mNavigationImageView.setOnClickListener(this);
        mTitleTextView.setText(title);
    }

    /**
     * isForce only decides whether a loading dialog is shown; the cached email is sent when
     * non-empty, and the reply arrives in onSuccess under the same API name.
     */
    public final void loadPendingOrders(boolean isForce) {
        if (isForce) {
            LoadingDialogs.showLoadingWithResId(currentActivity, R.string.loading);
        }
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        String email = getUserCache().getEmail();
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "commerce_customer_orders_pending", params, this);
    }

    //handle myVouchers page---start---
    public final void handleVouchersResponse(AldanoMyVouchersResponseBean responseBean) {
        // A null bean or status leaves the list, banner and tabs untouched.
        if (responseBean == null || responseBean.getStatus() == null) {
            return;
        }

        String code = responseBean.getStatus().getCode();
        // Only codes "200" and "0" count as success; any other code shows the server message, if
        // there is one, as a short toast and stops.
        if (!"200".equalsIgnoreCase(code) && !"0".equalsIgnoreCase(code)) {
            String msg = responseBean.getStatus().getMsg();
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg, Toast.LENGTH_SHORT);
            }
            return;
        }

        ArrayList<AldanoShopProduct> items = new ArrayList<>();
        AldanoMyVouchersResponseBean.ResponseResult result = responseBean.getResult();
        List<AldanoShopProduct> available = result.getAvailable();
        List<AldanoShopProduct> redeemed = result.getRedeemed();
        List<BillStatusHeadBean> pendings = result.getPending();

        // The banner header receives the pending list even when it is null or empty.
        bannerHeadViewHolder.setData(pendings);
        if (pendings != null && !pendings.isEmpty()) {
            // The queue is rebuilt on every response with pending orders.
            pendingToasts.clear();
            String dismissOrderList = ShopSettingsCache.getInstance().getDismissOrder();
            for (BillStatusHeadBean pending : pendings) {
                // Only status "4" orders qualify, and only if their order id does not appear in
                // the cached dismissed-order text (a String.contains check). showPendingToast
                // appends each id when it is shown, so a banner appears once.
                if (pending != null && "4".equals(pending.getStatus()) && (!dismissOrderList.contains(pending.getOrder_id()))) {
                    pendingToasts.add(pending);
                }
            }
            showPendingToast();
        } else {
            // With no pending orders, the dismissed-order record is cleared.
            ShopSettingsCache.getInstance().setDismissOrder(null);
        }

        // When both lists are null or empty, the list becomes a single section row titled
        // "my_voucher_all_empty", and the tabs are left unchanged.
        if ((available == null || available.isEmpty()) && (redeemed == null || redeemed.isEmpty())) {
            AldanoShopProduct empty = new AldanoShopProduct();
            empty.setSection(true);
            empty.setSectionTitle("my_voucher_all_empty");
            items.add(empty);
            updateVoucherList(items);
            return;
        }

        // Tabs appear only when both sections exist, because a single section has nothing to
        // switch to.
        if (available != null && !available.isEmpty() && redeemed != null && !redeemed.isEmpty()) {
            selectTab(1);
        }

        if (available != null && !available.isEmpty()) {
            AldanoShopProduct product = new AldanoShopProduct();
            product.setSection(true);
            product.setSectionTitle(currentActivity.getString(R.string.activity_my_voucher_recycle_view_available_section));
            items.add(product);

            // Sets the section boundary used by scrolling and the right tab. Example: 2 available
            // and 3 redeemed give [header, a1, a2, header, r1, r2, r3], with the redeemed header
            // at index 3 = availableCount + 1.
            this.availableCount = available.size();

            for (AldanoShopProduct p : available) {
                p.setAvailable(true);
            }
            items.addAll(available);
        }

        if ((redeemed != null && !redeemed.isEmpty())) {
            AldanoShopProduct redeemedSectionHead = new AldanoShopProduct();
            redeemedSectionHead.setSection(true);
            redeemedSectionHead.setSectionTitle(currentActivity.getString(R.string.book_list_my_voucher_redeemed_vouchers_section));

            items.add(redeemedSectionHead);

            for (AldanoShopProduct red : redeemed) {
                // Every redeemed item is flagged expired, just as every available item above is
                // flagged available.
                red.setExpired(true);
            }

            items.addAll(redeemed);
        }

        updateVoucherList(items);
    }

    public final void updateVoucherList(ArrayList<AldanoShopProduct> items) {
        this.voucherItems.clear();
        this.voucherItems.addAll(items);
        this.voucherAdapter.notifyDataSetChanged();
    }

    /**
     * 更新用户信息
     */
    public final void fetchUserInfo() {
        // The uid is sent only when non-empty; new_ui is "1" outside the main cities and "0"
        // otherwise. The reply is handled by the "api_User_User_info" case in onSuccess.
        String uid = getUserCache().getUid();
        // build request params
        HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        params.put("new_ui", AldanoCommonUtils.isOutsideMainCities() ? "1" : "0");
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_User_User_info", params, this);
    }

    public final void verifyEmail() {
        String email = getUserCache().getEmail();
        // Without a cached email, the click does nothing.
        if (!TextUtils.isEmpty(email)) {
            HashMap<String, String> requestParams = RequestParams.getCommonParams(currentActivity);

            requestParams.put("e", email);
            String token = getUserCache().getLoginToken();
            if (!TextUtils.isEmpty(token)) {
                requestParams.put("t", token);
            }
            //模拟请求参数
            if (EntryApiConfig.getInstance().isSimulationMode()) {
                requestParams.put("test", "true");
            }

            // The button enters state 1 while the request runs; an error resets it to 0, and an
            // "A120" reply sets 2 and schedules the 60-second refresh.
            LoadingDialogs.showDefaultLoading(currentActivity);
            bannerHeadViewHolder.updateEmailButton(1);
            ApiManager.getInstance().getRequest("api_User_Email_verify", requestParams).compose(RxTransformers.applySchedulers()).compose(bindToLifecycle()).subscribe(new ApiSubscriber<String>() {
                @Override
                public void onError(Throwable e) {
                    LoadingDialogs.dismissLoading(currentActivity);
                    ErrorNotifier.handleThrowable(currentActivity, e);
                    bannerHeadViewHolder.updateEmailButton(0);
                }

                @Override
                public void onNext(String s) {
                    LoadingDialogs.dismissLoading(currentActivity);
                    if (!TextUtils.isEmpty(s)) {
                        AldanoUserInfoBean userInfo;
                        userInfo = JsonUtils.fromJsonOrNull(s, AldanoUserInfoBean.class);
                        // Any other reply code only dismisses the loading dialog and leaves the
                        // button in state 1.
                        if (null != userInfo && userInfo.getCODE().equalsIgnoreCase("A120")) {
                            bannerHeadViewHolder.updateEmailButton(2);
                            scheduleRefreshAfterDelay();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the head of the queue and records its order id as dismissed immediately, so later
     * responses will not queue it again.
     */
    public final void showPendingToast() {
        if (pendingToasts == null || pendingToasts.isEmpty()) {
            return;
        }
        View toastParent = findViewById(R.id.activity_shope_productdetail_toast_linearlayout);
        TextView toast1 = (TextView) toastParent.findViewById(R.id.activity_shope_productdetail_toast1_textview);

        toastParent.setVisibility(View.VISIBLE);
        AppUtils.setTypefaceForViews(currentActivity, AldanoConstant.opensansSemiboldFont, toast1);

        toast1.setText(pendingToasts.get(0).getMessage());
        ShopSettingsCache.getInstance().appendDismissOrder(pendingToasts.get(0).getOrder_id());
        findViewById(R.id.activity_shope_productdetail_toastdismiss1).setOnClickListener(this);

        // Auto-hide after 3000 ms; the dismiss button runs the same runnable sooner.
        uiHandler.postDelayed(dismissToastRunnable, 3000);
    }

    /**
     * Each hide removes the head and shows the next one 200 ms later, so the cycle is show, 3 s,
     * hide, 0.2 s, next, until the queue is empty.
     */
    private void hideCurrentToast() {
        findViewById(R.id.activity_shope_productdetail_toast_linearlayout).setVisibility(View.GONE);
        if (pendingToasts == null || pendingToasts.isEmpty()) {
            return;
        }
        pendingToasts.remove(0);
        uiHandler.postDelayed(() -> showPendingToast(), 200);
    }

    /**
     * 选中指定的tab标签
     *
     * @param tab 0->没tab  1->可用优惠券标签 2->已兑换优惠券
     */
    public final void selectTab(int tab) {
        // The scroll listener reads currentTab to decide whether to switch. Values other than 0, 1
        // and 2 show the panel but leave its colours as they were.
        currentTab = tab;
        if (tab == 0) {
            tabPanelView.setVisibility(View.GONE);
        } else {
            tabPanelView.setVisibility(View.VISIBLE);

            int orangeColor = ContextCompat.getColor(currentActivity, R.color.aldanoLightOrange);
            int grayColor = ContextCompat.getColor(currentActivity, R.color.aldanoMiddleGray);

            if (tab == 1) {
                leftTabTextView.setTextColor(orangeColor);
                rightTabTextView.setTextColor(grayColor);
                leftTabLineView.setBackgroundColor(orangeColor);
                rightTabLineView.setBackgroundColor(Color.TRANSPARENT);
            } else if (tab == 2) {
                leftTabTextView.setTextColor(grayColor);
                rightTabTextView.setTextColor(orangeColor);
                leftTabLineView.setBackgroundColor(Color.TRANSPARENT);
                rightTabLineView.setBackgroundColor(orangeColor);
            }
        }
    }
    //handle myVouchers page---end---
}

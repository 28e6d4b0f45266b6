/*
 * Shows the signed-in user's vouchers in one RecyclerView, with section header rows for available
 * and redeemed entries, a banner header and a two-tab bar that follows the scroll position.
 * loadOrders sends a request with this activity as listener. onSuccess parses the reply, and
 * handleVoucherResponse flattens it into the products list that the adapter also holds. It also
 * sets availableCount, which the scroll listener and the right tab use to find the redeemed header
 * at index availableCount + 1. Pending banners with status "4" not yet recorded in
 * PendingOrderCache are queued and shown one at a time as an in-page toast, while email
 * verification can schedule a user-info reload 60 seconds later; onDestroy drops every queued
 * handler callback.
 */
package com.aldano.zenrira.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import resources.R;




import app.module.router.nav.VoucherNavigator;

import com.android.volley.VolleyError;
import com.aldano.zenrira.adapter.AldanoMyVoucherRecyclerViewAdapter;
import com.aldano.zenrira.view.MyVoucherBannerHeadViewHolder;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.BillStatusHeadBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoMyVouchersResponseBean;
import com.aldano.component.basiclib.bean.AldanoShopProduct;
import com.aldano.component.basiclib.bean.AldanoUserInfoBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.common.AppUtils;
import com.aldano.component.basiclib.common.UserInfoStore;
import com.aldano.component.network.AldanoHTTPRequestListener;
import transport.RxTransformers;
import app.network.ApiManager;
import app.network.EntryApiConfig;
import app.network.ErrorNotifier;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import transport.ApiSubscriber;
import com.aldano.component.storeage.prefs.PendingOrderCache;
import com.aldano.component.tools.utils.ScreenShotListenManager;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.DialogUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.json.JsonUtils;
import com.aldano.component.componentlib.router.ui.UiRouter;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RouteNode(path = "/AldanoMyVouchersActivity", desc = "MyVoucher优惠券列表界面")
public class AldanoMyVouchersActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, SwipeRefreshLayout.OnRefreshListener, AldanoMyVoucherRecyclerViewAdapter.AldanoMyVoucherListInnerViewClick, View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter in onCreate, so it must only be cleared and
     * refilled, never replaced.
     */
    private List<AldanoShopProduct> products;
    private AldanoMyVoucherRecyclerViewAdapter adapter;
    private TextView tabLeftText;
    private TextView tabRightText;
    private View tabLeftLine;
    private View tabRightLine;
    private View tabPanel;
    /**
     * 0 hides the tab panel, 1 highlights the left (available) tab and 2 the right (redeemed) tab;
     * the scroll listener only switches between 1 and 2.
     */
    private int selectedTab;
    private LinearLayoutManager layoutManager;
    /**
     * Number of available vouchers from the last load; with the available section present, rows
     * 0..availableCount hold its header and items, so the redeemed header sits at availableCount +
     * 1.
     */
    private int availableCount = 0;
    /**
     * Queue of orders waiting for a toast; index 0 is the one currently shown or next to show.
     */
    private ArrayList<BillStatusHeadBean> pendingOrders = new ArrayList<BillStatusHeadBean>();
    private AppBarLayout appBar;
    private MyVoucherBannerHeadViewHolder bannerHeadHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.save_activity_my_vouchers_layout);

        this.setupTitleBar(getString(R.string.my_reservations_my_voucher_item_title));
        this.products = new ArrayList<>();
        this.appBar = this.findViewById(R.id.activity_myvouchers_appbar);
        this.swipeRefreshLayout = this.findViewById(R.id.activity_my_vouchers_swipe_refreshlayout);
        this.swipeRefreshLayout.setOnRefreshListener(this);

        this.recyclerView = this.findViewById(R.id.activity_my_vouchers_recyclerview);
        this.layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.tabPanel = this.findViewById(R.id.activity_myvouchers_tabpanel);
        this.tabLeftText = this.findViewById(R.id.activity_myvouchers_tabpanelleft_textview);
        this.tabRightText = this.findViewById(R.id.activity_myvouchers_tabpanelrightbtn_textview);
        this.tabLeftLine = this.findViewById(R.id.activity_myvouchers_tabpanelleftline_view);
        this.tabRightLine = this.findViewById(R.id.activity_myvouchers_tabpanelrightline_view);
        View _bannerHeadView = this.findViewById(R.id.activity_myvouchers_head);


        // The adapter receives the products list before any data arrives and later redraws it
        // through updateList.
        this.adapter = new AldanoMyVoucherRecyclerViewAdapter(this.context);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setProducts(this.products);
        this.adapter.setInnerViewClickListener(this);
        this.tabLeftText.setOnClickListener(this);
        this.tabRightText.setOnClickListener(this);
        this.bannerHeadHolder = new MyVoucherBannerHeadViewHolder(this, _bannerHeadView, this);

        ScreenShotListenManager.getInstance().setPageInfo("My Vouchers", "Voucher");
        // Starts with the tab panel hidden; it only becomes visible once a load returns both
        // available and redeemed vouchers.
        this.selectTab(0);
        // Highlights the tab that matches the section currently scrolled into view
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy == 0) {
                    return;
                }
                // Scrolling down checks the last visible row and scrolling up the first. For
                // example, with availableCount 3, rows are header 0, items 1 to 3 and redeemed
                // header 4, so position 5 selects tab 2.
                int pos = dy > 0 ? layoutManager.findLastVisibleItemPosition() : layoutManager.findFirstVisibleItemPosition();
                boolean pendingTab = pos > availableCount + 1;
                if (pendingTab && selectedTab == 1) {
                    selectTab(2);
                } else if (!pendingTab && selectedTab == 2) {
                    selectTab(1);
                }
            }
        });
        // Runs last because the response handler touches the adapter, banner holder and tab views
        // set up above.
        this.loadOrders(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request/result code pair 888/666 triggers a scroll back to the top and a reload
        // with the loading dialog.
        if (requestCode == 888 && resultCode == 666) {
            this.recyclerView.scrollToPosition(0);
            this.loadOrders(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending toast dismissals, the 200 ms toast hand-off and the 60 second
        // user-info retry, so none of them run after the activity is gone.
        if (null != this.handler) {
            this.handler.removeCallbacksAndMessages(null);
        }
        // Clears the page label set in onCreate.
        ScreenShotListenManager.getInstance().setPageInfo(null, null);
    }

    /**
     * showDialog is false for pull-to-refresh, where the SwipeRefreshLayout spinner already shows
     * progress; the reply arrives in onSuccess or onFailure under the tag
     * "commerce_Customers_Orders".
     */
    private void loadOrders(boolean showDialog) {
        if (showDialog) {
            LoadingDialogs.showWithMessage(this.context, R.string.loading);
        }
        HashMap<String, String> map = RequestParams.getCommonParams(this.context);
        String email = this.getUserSession().getEmail();
        // The email parameter is sent only when the session has one.
        if (!TextUtils.isEmpty(email)) {
            map.put("email", email);
        }
        ApiRequestHelper.getInstance().requestWithParams(this.context, "commerce_Customers_Orders", map, this);
    }

    private void setupTitleBar(String title) {
        ImageView imageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = findViewById(R.id.app_bar_simple_title_textview);
        // The back arrow is routed through onClick to onBackPressed.
        imageView.setOnClickListener(this);
        titleTextView.setText(title);
    }

    /**
     * Kept as a field so the same instance can be posted with a delay by showPendingToast and run
     * directly by the toast's dismiss button.
     */
    private Runnable dismissToastRunnable = () -> this.advanceToastQueue();

    /**
     * Hides the toast and drops the order at the head of the queue, then shows the next one after
     * 200 ms; with an empty queue it only hides.
     */
    private void advanceToastQueue() {
        this.findViewById(R.id.activity_shope_productdetail_toast_linearlayout).setVisibility(View.GONE);
        if (null != this.pendingOrders && !this.pendingOrders.isEmpty()) {
            this.pendingOrders.remove(0);
            this.handler.postDelayed(() -> showPendingToast(), 200);
        }
    }

    /**
     * Requests fresh user info and sets the banner's email status to 3; posted by
     * scheduleUserInfoRetry.
     */
    private void reloadUserInfo() {
        this.fetchUserInfo();
        this.bannerHeadHolder.updateEmailStatus(3);
    }

    /**
     * A null bean (unparseable reply) or missing status returns without changes. Status code "200"
     * or "0", compared without case, counts as success; any other code shows the server message if
     * there is one.
     */
    private void handleVoucherResponse(AldanoMyVouchersResponseBean bean) {
        if (null == bean || null == bean.getStatus()) {
            return;
        }
        String code = bean.getStatus().getCode();
        if ("200".equalsIgnoreCase(code) || "0".equalsIgnoreCase(code)) {
            ArrayList<AldanoShopProduct> bigList = new ArrayList<>();
            AldanoMyVouchersResponseBean.ResponseResult result = bean.getResult();
            List<AldanoShopProduct> availables = result.getAvailable();
            List<AldanoShopProduct> redeemedList = result.getRedeemed();
            List<BillStatusHeadBean> pendingBanners = result.getPending();
            this.bannerHeadHolder.setBanners(pendingBanners);

            // The queue is rebuilt from scratch on every successful load; when no pending banners
            // come back, the record of shown order ids is cleared.
            if (null != pendingBanners && !pendingBanners.isEmpty()) {
                this.pendingOrders.clear();
                String notifiedOrderId = PendingOrderCache.getInstance().getShownOrderIds();
                // Queue status "4" orders whose toast has not been shown yet
                for (BillStatusHeadBean b : pendingBanners) {
                    if (null != b && "4".equals(b.getStatus()) && !notifiedOrderId.contains(b.getOrder_id())) {
                        this.pendingOrders.add(b);
                    }
                }
                this.showPendingToast();
            } else {
                PendingOrderCache.getInstance().setShownOrderIds(null);
            }

            // With both lists empty, a single section row carrying the key "my_voucher_all_empty"
            // is shown, and the early return keeps the tabs untouched.
            if ((null == availables || availables.isEmpty()) && (null == redeemedList || redeemedList.isEmpty())) {
                AldanoShopProduct s = new AldanoShopProduct();
                s.setSection(true);
                s.setSectionTitle("my_voucher_all_empty");
                bigList.add(s);
                this.updateList(bigList);
                return;
            }
            // The tab panel is shown only when both sections will be present.
            if (null != availables && !availables.isEmpty() && null != redeemedList && !redeemedList.isEmpty()) {
                this.selectTab(1);
            }
            // Example: 2 available and 1 redeemed give [available header, a1, a2, redeemed header,
            // r1], with availableCount 2 and the redeemed header at index 3.
            if (null != availables && !availables.isEmpty()) {
                AldanoShopProduct s = new AldanoShopProduct();
                s.setSection(true);
                s.setSectionTitle(this.context.getString(R.string.activity_my_voucher_recycle_view_available_section));
                bigList.add(s);
                this.availableCount = availables.size();
                for (AldanoShopProduct p : availables) {
                    p.setAvailable(true);
                }
                bigList.addAll(availables);
            }
            if (null != redeemedList && !redeemedList.isEmpty()) {
                AldanoShopProduct s = new AldanoShopProduct();
                s.setSection(true);
                s.setSectionTitle(this.context.getString(R.string.book_list_my_voucher_redeemed_vouchers_section));
                bigList.add(s);
                for (AldanoShopProduct p : redeemedList) {
                    p.setExpired(true);
                }
                bigList.addAll(redeemedList);
            }
            this.updateList(bigList);
        } else {
            String msg = bean.getStatus().getMsg();
            if (!TextUtils.isEmpty(msg)) {
                this.showToast(msg, 0);
            }
        }
    }

    /**
     * Refills the list shared with the adapter and triggers a full rebind.
     */
    private void updateList(ArrayList<AldanoShopProduct> bigList) {
        this.products.clear();
        this.products.addAll(bigList);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The uid is optional, and new_ui sends "1" or "0" from AppUtils.isNewUi(); the reply is
     * handled under "api_User_User_info" in onSuccess.
     */
    private void fetchUserInfo() {
        String uid = this.getUserSession().getUid();
        HashMap<String, String> map = RequestParams.getCommonParams(this.context);
        if (!TextUtils.isEmpty(uid)) {
            map.put("uid", uid);
        }
        map.put("new_ui", AppUtils.isNewUi() ? "1" : "0");
        ApiRequestHelper.getInstance().requestWithParams(this.context, "api_User_User_info", map, this);
    }

    /**
     * Does nothing without a session email. Sends the email as "e", the token as "t" when present,
     * and "test" = "true" in the test environment. The banner email status is set to 1 before the
     * call.
     */
    private void verifyEmail() {
        String email = this.getUserSession().getEmail();
        if (TextUtils.isEmpty(email)) {
            return;
        }
        HashMap<String, String> map = RequestParams.getCommonParams(this.context);
        map.put("e", email);
        String t = this.getUserSession().getToken();
        if (!TextUtils.isEmpty(t)) {
            map.put("t", t);
        }
        if (EntryApiConfig.getInstance().isTestEnvironment()) {
            map.put("test", "true");
        }
        LoadingDialogs.show(this.context);
        this.bannerHeadHolder.updateEmailStatus(1);
        // The Rx chain applies the shared schedulers and is composed with the activity's lifecycle
        // binding.
        ApiManager.getInstance().request("api_User_Email_verify", map).compose(RxTransformers.applySchedulers()).compose(this.bindToLifecycle()).subscribe(new ApiSubscriber<String>() {
            @Override
            public void onError(Throwable throwable) {
                LoadingDialogs.dismiss(context);
                ErrorNotifier.handleThrowable(context, throwable);
                // On error the banner email status goes back to 0.
                bannerHeadHolder.updateEmailStatus(0);
            }

            @Override
            public void onNext(String response) {
                LoadingDialogs.dismiss(context);
                AldanoUserInfoBean userInfo = JsonUtils.fromJsonOrNull(response, AldanoUserInfoBean.class);
                // Only a parsed reply with code "A120" moves the status to 2 and schedules the
                // user-info reload; any other reply just dismisses the dialog, leaving the status
                // at 1.
                if (!TextUtils.isEmpty(response) && null != userInfo && userInfo.getCODE().equalsIgnoreCase("A120")) {
                    bannerHeadHolder.updateEmailStatus(2);
                    scheduleUserInfoRetry();
                }
            }
        });

    }

    /**
     * Always displays the head of the queue. Its order id is written to PendingOrderCache at once,
     * so the next load will not queue it again. An auto-dismiss is posted after 3 seconds.
     */
    private void showPendingToast() {
        if (null != this.pendingOrders && !this.pendingOrders.isEmpty()) {
            View layout = this.findViewById(R.id.activity_shope_productdetail_toast_linearlayout);
            TextView toast1 = layout.findViewById(R.id.activity_shope_productdetail_toast1_textview);
            layout.setVisibility(View.VISIBLE);
            ImageLoader.load(this.context, AldanoConstant.TOAST_TEXT_STYLE, toast1);
            toast1.setText(this.pendingOrders.get(0).getMessage());
            PendingOrderCache.getInstance().addShownOrderId(this.pendingOrders.get(0).getOrder_id());
            this.findViewById(R.id.activity_shope_productdetail_toastdismiss1).setOnClickListener(this);
            this.handler.postDelayed(dismissToastRunnable, 3000L);
        }
    }

    private void scheduleUserInfoRetry() {
        // Reloads user info once, 60 seconds later; onDestroy cancels it if the activity closes
        // first.
        this.handler.postDelayed(() -> reloadUserInfo(), 60000L);
    }

    /**
     * Position 0 hides the panel, 1 colours the left text and underline orange and greys the
     * right, and 2 does the reverse. Any other value shows the panel without changing colours.
     */
    private void selectTab(int pos) {
        this.selectedTab = pos;
        if (pos == 0) {
            this.tabPanel.setVisibility(View.GONE);
        } else {
            this.tabPanel.setVisibility(View.VISIBLE);
            int orangeColour = ContextCompat.getColor(this.context, R.color.aldanoLightOrange);
            int grayColour = ContextCompat.getColor(this.context, R.color.aldanoMiddleGray);
            if (pos == 1) {
                this.tabLeftText.setTextColor(orangeColour);
                this.tabRightText.setTextColor(grayColour);
                this.tabLeftLine.setBackgroundColor(orangeColour);
                this.tabRightLine.setBackgroundColor(Color.TRANSPARENT);
            } else if (pos == 2) {
                this.tabLeftText.setTextColor(grayColour);
                this.tabRightText.setTextColor(orangeColour);
                this.tabLeftLine.setBackgroundColor(Color.TRANSPARENT);
                this.tabRightLine.setBackgroundColor(orangeColour);
            }
        }
    }

    @Override
    public void onSuccess(String tag, String response) {
        switch (tag) {
            case "commerce_Customers_Orders":
                AldanoMyVouchersResponseBean bean = null;
                try {
                    // A parse failure is logged and leaves bean null, which handleVoucherResponse
                    // ignores.
                    bean = JsonUtils.parseJson(response, AldanoMyVouchersResponseBean.class);
                } catch (Exception exception) {
                    LogUtils.logError(response, exception);
                }

                this.handleVoucherResponse(bean);
                // Dismissed and the refresh spinner stopped even when no dialog was shown, so both
                // load paths end in the same state.
                LoadingDialogs.dismiss(this.context);
                this.swipeRefreshLayout.setRefreshing(false);

                break;
            case "api_User_User_info":
                if (!TextUtils.isEmpty(response)) {
                    AldanoUserInfoBean userInfo = JsonUtils.fromJsonOrNull(response, AldanoUserInfoBean.class);
                    // User info is saved, and the banner indicators refreshed, only when the code
                    // is "A120".
                    if (null != userInfo && "A120".equalsIgnoreCase(userInfo.getCODE())) {
                        UserInfoStore.getInstance(this.context).saveUserInfo(userInfo);
                        this.bannerHeadHolder.refreshIndicators();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String tag, VolleyError volleyError) {
        // Shared by both request tags, so the dialog and spinner are cleared whichever request
        // failed.
        LoadingDialogs.dismiss(this.context);
        this.swipeRefreshLayout.setRefreshing(false);
        ErrorNotifier.handleThrowable(this.context, volleyError);
    }

    @Override
    public void onRefresh() {
        this.loadOrders(false);
    }

    @Override
    public void onEmptyGoShopActivityClick() {
        // Opens the voucher page "40" and closes this screen.
        VoucherNavigator.openPage(this.context, "40");
        this.finish();
    }

    @Override
    public void onTermsOfUseClick(AldanoShopProduct product) {
        if (null != product) {
            Bundle bundle = new Bundle();
            // The product's terms text is passed under the key "extran_content".
            bundle.putString("extran_content", product.getTerms());
            UiRouter.getInstance().openUri(this.context, "DDComp://biztools/AldanoShopProductTermsActivity", bundle);
        }
    }

    @Override
    public void onBookNowButtonClick(AldanoShopProduct product) {

        if (null != product) {
            String restaurantUid = product.getRestaurant_uid();
            // No booking screen opens without a restaurant uid; the booking bean carries only that
            // uid, with "My Vouchers" as the source.
            if (!TextUtils.isEmpty(restaurantUid)) {
                Bundle bundle = new Bundle();
                AldanoBookingDetailsBean bean = new AldanoBookingDetailsBean();
                bean.setRestaurantUID(restaurantUid);
                bundle.putSerializable("aldanoBookingDetailsBean", bean);
                bundle.putString("source", "My Vouchers");
                VoucherNavigator.openPageWithExtras(this.context, "4", bundle);
            }

        }
    }

    @Override
    public void onBuyMoreButtonClick(AldanoShopProduct product) {
        if (null == product) {
            return;
        }
        // Product status "1" shows the inventory-not-enough alert, "2" the not-available alert,
        // and anything else follows the product's buy_more JSON.
        if ("1".equals(product.getProduct_status())) {
            DialogUtils.showAlert(this.context, null, this.getString(R.string.inventory_not_enough), (dialogInterface, i) -> DialogUtils.dismiss(dialogInterface), null);
        } else if ("2".equals(product.getProduct_status())) {
            DialogUtils.showAlert(this.context, null, this.getString(R.string.not_available), (dialogInterface, i) -> DialogUtils.dismiss(dialogInterface), null);
        } else {
            try {
                // Any exception, such as unparseable or absent buy_more data, is caught and
                // logged, so nothing opens. The type is cleared before the bean is handed to the
                // navigator.
                SocialNotificationBean buyMore = JsonUtils.fromJson(product.getBuy_more(), SocialNotificationBean.class);
                buyMore.setType(null);
                VoucherNavigator.handleNotification(this.context, buyMore);
            } catch (Exception e) {
                LogUtils.logException(e);
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_my_vouchers_header_notifybtn_textview) {
            this.verifyEmail();
        } else if (id == R.id.app_bar_simple_navigation_imageview) {
            this.onBackPressed();
        } else if (id == R.id.activity_myvouchers_tabpanelleft_textview) {
            // Both tabs collapse the app bar first so the list has room to show the chosen
            // section.
            this.appBar.setExpanded(false);
            this.selectTab(1);
            this.recyclerView.scrollToPosition(0);
        } else if (id == R.id.activity_myvouchers_tabpanelrightbtn_textview) {
            this.appBar.setExpanded(false);
            this.selectTab(2);
            this.recyclerView.scrollToPosition(availableCount + 1);
            // scrollToPosition only brings the redeemed header into view; the offset call then
            // pins it to the top. For example, with availableCount 2 it targets row 3.
            this.layoutManager.scrollToPositionWithOffset(availableCount + 1, 0);
        } else if (id == R.id.activity_shope_productdetail_toastdismiss1) {
            // Runs the same hide-and-advance step the 3 second timer would.
            this.dismissToastRunnable.run();
        }

    }
}

/*
 * Shows the available vouchers in a pull-to-refresh list with a banner header, and shows
 * one-at-a-time toast notices for pending orders. Two list requests go out together on creation,
 * on pull-to-refresh and on payment or fulfilment events. Their replies reach onSuccess keyed by
 * tag: the orders reply feeds the banner and the toast queue, and the V2 reply feeds the adapter
 * or the empty layout. Email verification uses a separate Rx request; when it is accepted, it
 * schedules a reload of user info one minute later. Timed steps are posted on the host activity's
 * handler, which onDestroyView clears.
 */
package com.aldano.zenrira.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import resources.R;


import app.core.common.navigation.VoucherNavigator;
import app.core.common.analytics.AnalyticsTracker;

import com.android.volley.VolleyError;
import com.aldano.zenrira.view.MyVoucherBannerHeadViewHolder;
import com.aldano.component.basiclib.AldanoBaseFragment;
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
import app.network.EntryApiConfig;
import app.network.ErrorNotifier;
import app.network.ApiManager;
import app.network.RequestParams;
import transport.RxTransformers;
import transport.ApiSubscriber;
import com.aldano.component.storeage.cache.PendingOrderCache;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import com.aldano.component.tools.utils.ScreenShotListenManager;
import app.util.DisplayUtils;
import app.util.ToastUtils;
import com.aldano.component.wigets.adapter.AldanoVouchersRecyclerAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import app.json.JsonUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 可适用的优惠券列表
 */
public class AldanoAvailableVouchersFragment extends AldanoBaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , View.OnClickListener, AldanoHTTPRequestListener, MyVoucherBannerHeadViewHolder.VoucherBannerVisibleListener
        , CubeRecyclerViewAdapter.OnItemClickListener {

    private RelativeLayout animationLayout;
    private ImageView animationImage;
    private Animation rotateAnimation;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AldanoVouchersRecyclerAdapter voucherAdapter;
    private MyVoucherBannerHeadViewHolder bannerHeadViewHolder;
    private LinearLayout toastLayout;
    /**
     * Queue of pending entries waiting to be shown as toasts. Index 0 is the toast on screen, and
     * it stays in the list until toastRunnable removes it.
     */
    private ArrayList<BillStatusHeadBean> pendingToasts = new ArrayList<>();
    private RelativeLayout emptyLayout;

    public AldanoAvailableVouchersFragment() {

    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Runs one minute after an accepted verification request, through scheduleReload. Its
        // user-info reply refreshes the banner indicators in onSuccess.
        requestUserInfo();
        bannerHeadViewHolder.updateEmailStatus(3);
    }

    /**
     * Hides the current toast, drops the head of pendingToasts and shows the next entry 200 ms
     * later. It runs both from the 3000 ms timer set in showNextToast and directly from the
     * dismiss button.
     */
    private Runnable toastRunnable = new Runnable() {
        @Override
        public void run() {
            toastLayout.setVisibility(View.GONE);
            if (null != pendingToasts && !pendingToasts.isEmpty()) {
                pendingToasts.remove(0);
                activity.handler.postDelayed(() -> showNextToast(), 200);
            }
        }
    };
    /**
     * Keeps the last parsed V2 reply. If parsing throws, the assignment never happens and the
     * previous reply is shown again.
     */
    private AvaliableVouchersResponseBean availableVouchersResponse = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.dine_fragment_available_vouchers, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call at the end of initViews, so each created view registers
        // once and unregisters when it is destroyed.
        EventBus.getDefault().unregister(this);
        if (null != activity.handler) {
            // Clears every pending post on the activity's shared handler, including the toast
            // timer and any scheduled reload.
            activity.handler.removeCallbacksAndMessages(null);
        }
        // Clears the page info that initViews set for the screenshot listener.
        ScreenShotListenManager.getInstance().setPageInfo(null, null);
    }

    /**
     * 处理事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent messageEvent) {
        String action = messageEvent.getMessageAction();
        // Both events fire both list requests without the loading animation; the two branches
        // differ only in call order.
        if ("paysuccessfull".equals(action)) {
            // 支付成功
            requestOrders(false);
            requestOrdersV2(false);
        } else if ("fulfillsuccessfull".equals(action)) {
            // 履约成功
            requestOrdersV2(false);
            requestOrders(false);
        }
    }

    @Override
    public void onFailure(String tag, VolleyError error) {
        dismissProgress();
        ErrorNotifier.handleThrowable(activity, error);
        if (tag.equalsIgnoreCase("commerce_Customers_Orders")) {
            setLoadingState(false);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSuccess(String tag, String response) {
        // The loading dialog closes 200 ms later on uiHandler, whatever the tag.
        uiHandler.postDelayed(() -> dismissProgress(), 200);
        switch (tag) {
            case "commerce_Customers_Orders":
                AldanoMyVouchersResponseBean myVouchersResponse = null;
                try {
                    myVouchersResponse = JsonUtils.parseJson(response, AldanoMyVouchersResponseBean.class);

                } catch (Exception e) {
                    // On a parse failure the exception is logged and a null bean goes to
                    // showMyVouchers, which ignores it.
                    LogUtils.logException(response, e);
                }
                showMyVouchers(myVouchersResponse);
                // Either list reply ends the loading state, so the list appears as soon as the
                // first of the two replies arrives.
                setLoadingState(false);
                swipeRefreshLayout.setRefreshing(false);
                break;
            case "api_User_User_info":
                if (!TextUtils.isEmpty(response)) {
                    AldanoUserInfoBean userInfoBean = JsonUtils.fromJsonOrNull(response, AldanoUserInfoBean.class);
                    // A user-info reply is saved only when CODE is "A120". A non-empty body that
                    // cannot be parsed gives a null userInfoBean and is ignored.
                    if (null != userInfoBean && "A120".equalsIgnoreCase(userInfoBean.getCODE())) {
                        UserInfoStore.getInstance(activity).saveUserInfo(userInfoBean);
                        bannerHeadViewHolder.refreshIndicators();
                    }
                }
                break;
            case "commerce_Customers_Orders_V2":
                try {
                    availableVouchersResponse = JsonUtils.parseJson(response, AvaliableVouchersResponseBean.class);

                } catch (Exception e) {
                    LogUtils.logException(response, e);
                }
                showAvailableVouchers(availableVouchersResponse);
                setLoadingState(false);
                swipeRefreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Sends the same pair of requests without the loading animation; the swipe spinner stays
        // until a list reply turns it off.
        requestOrdersV2(false);
        requestOrders(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.activity_my_vouchers_header_notifybtn_textview) {
            verifyEmail();
        } else if (id == R.id.activity_shope_productdetail_toastdismiss1) {
            // Uses the same step as the timer, so a tap ends the current toast early and moves on
            // to the next one.
            toastRunnable.run();
        } else if (id == R.id.view_dine_out_past_textview) {
            Router.getInstance().openUri(
                    activity, "DDComp://bradetia/AldanoOrderListActivity", null, 222);
            AnalyticsTracker.trackEvent("View_Dine_Out_Voucher_History");
        } else if (id == R.id.dine_out_empty_go_button) {
            VoucherNavigator.openVoucherList(activity, "40");
            HashMap<String, Object> param = new HashMap<>();
            param.put("cta", "Discover Voucher");
            AnalyticsTracker.trackEventWithParams("Dine_Out_Voucher_Click", param);
        }
    }

    /**
     * Returns at once when no email is stored. The request carries the email, the token when
     * present and a test flag in the test environment.
     */
    private void verifyEmail() {
        String email = getUserInfo().getEmail();
        if (TextUtils.isEmpty(email)) {
            return;
        }
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        params.put("e", email);
        String t = getUserInfo().getToken();
        if (!TextUtils.isEmpty(t)) {
            params.put("t", t);
        }
        if (EntryApiConfig.getInstance().isTestEnvironment()) {
            params.put("test", "true");
        }
        LoadingDialogs.showLoading(activity);
        // Banner status is 1 while waiting, 0 on error and 2 on an "A120" reply. A reply with any
        // other code closes the dialog but leaves the status at 1.
        bannerHeadViewHolder.updateEmailStatus(1);
        ApiManager.getInstance().request("api_User_Email_verify", params)
                .compose(RxTransformers.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<String>() {
                    @Override
                    public void onError(Throwable t) {
                        LoadingDialogs.dismissLoading(activity);
                        ErrorNotifier.handleThrowable(activity, t);
                        bannerHeadViewHolder.updateEmailStatus(0);
                    }

                    @Override
                    public void onNext(String response) {
                        LoadingDialogs.dismissLoading(activity);
                        if (!TextUtils.isEmpty(response)) {
                            AldanoUserInfoBean baseBean = JsonUtils.fromJsonOrNull(response, AldanoUserInfoBean.class);
                            if (null != baseBean && "A120".equalsIgnoreCase(baseBean.getCODE())) {
                                bannerHeadViewHolder.updateEmailStatus(2);
                                // Only an "A120" reply schedules the reload in refreshData.
                                scheduleReload();// 启动计时
                            }
                        }
                    }
                });
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        // The uid is sent only when known, and new_ui is "1" or "0" from isNewUi. The reply
        // returns to onSuccess under the same tag.
        String userId = getUserInfo().getUserId();
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        if (!TextUtils.isEmpty(userId)) {
            params.put("uid", userId);
        }
        params.put("new_ui", AldanoAppUtils.isNewUi() ? "1" : "0");
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_User_User_info", params, this);
    }

    /**
     * 请求订单
     */
    private void requestOrders(boolean isProgress) {
        // Only the first load in initViews passes true; refresh and event paths pass false.
        if (isProgress) {
            setLoadingState(true);
        }
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        String email = getUserInfo().getEmail();
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_Customers_Orders", params, this);
    }

    /**
     * 请求可用优惠券列表
     */
    private void requestOrdersV2(boolean isProgress) {
        if (isProgress) {
            setLoadingState(true);
        }
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        String email = getUserInfo().getEmail();
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        // Differs from requestOrders only in its tag, which routes the reply to
        // showAvailableVouchers.
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_Customers_Orders_V2", params, this);
    }

    /**
     * 显示我的优惠券数据
     */
    private void showMyVouchers(AldanoMyVouchersResponseBean responseBean) {
        // Needs a non-null bean with a status. Codes "200" and "0" count as success, in any letter
        // case; any other code shows the server message when there is one.
        if (null != responseBean && responseBean.getStatus() != null) {
            String code = responseBean.getStatus().getCode();
            if ("200".equalsIgnoreCase(code) || "0".equalsIgnoreCase(code)) {
//用户的数据
                AldanoMyVouchersResponseBean.ResponseResult responseResult = responseBean.getResult();
                List<BillStatusHeadBean> banners = null == responseResult ? null : responseResult.getPending();
//设置banner数据
                bannerHeadViewHolder.setBanners(banners);
                // With no pending entries, the shown-ids store is given null and no toasts are
                // queued.
                if (null == banners || banners.isEmpty()) {
                    PendingOrderCache.getInstance().setShownOrderIds(null);
                    return;
                }
                // The queue is rebuilt on every reply. Only entries with status "4" are added, and
                // only when their order id is not found by String.contains in the stored ids.
                // Example: A (status "4"), B (status "2") and C (status "4", id already stored)
                // queue only A.
                pendingToasts.clear();
                String cache = PendingOrderCache.getInstance().getShownOrderIds();
                for (BillStatusHeadBean headBean : banners) {
                    if (null != headBean && "4".equals(headBean.getStatus())) {
                        if (cache.contains(headBean.getOrder_id())) continue;
                        pendingToasts.add(headBean);
                    }
                }
                // Starts the toast chain for the new queue.
                showNextToast();
            } else {
                String msg = responseBean.getStatus().getMsg();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * 显示可用优惠券列表
     */
    private void showAvailableVouchers(AvaliableVouchersResponseBean responseBean) {
        // Applies the same status rules as showMyVouchers.
        if (null != responseBean && responseBean.getStatus() != null) {
            String code = responseBean.getStatus().getCode();
            if ("200".equalsIgnoreCase(code) || "0".equalsIgnoreCase(code)) {
//用户的数据
                AvaliableVouchersResponseBean.Result result = responseBean.getResult();
                List<AvaliableVouchersResponseBean.Res> res = null == result ? null : result.getRestaurants();

                // With no restaurants, the empty layout is shown and the adapter is given null.
                if (null == res || res.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    voucherAdapter.setData(null);
                } else {
                    // Formats each restaurant's expiry and each of its vouchers' expiries in
                    // place, using the restaurant's expiry timezone. A restaurant without
                    // expiry_date is skipped, so its vouchers stay unformatted.
                    for (AvaliableVouchersResponseBean.Res item : res) {
                        if (null == item) continue;

                        if (null == item.getExpiry_date()) continue;

                        String timezone = item.getExpiry_date().getTimezone();
                        AldanoAppUtils.formatExpiryDate(item, item.getExpiry_date_display(), timezone);

                        List<AvaliableVouchersResponseBean.Variant> companies = item.getVouchers();
                        if (null == companies || companies.isEmpty()) continue;
                        for (AvaliableVouchersResponseBean.Variant vv : companies) {
                            if (null == vv) continue;
                            AldanoAppUtils.formatExpiryDate(vv, vv.getExpiry(), timezone);
                        }
                    }

                    emptyLayout.setVisibility(View.GONE);
                    // 列表末尾追加一个空项
                    res.add(new AvaliableVouchersResponseBean.Res());
                    voucherAdapter.setData(res);
                }
            } else {
                String msg = responseBean.getStatus().getMsg();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * 显示更多提示
     */
    private void showNextToast() {
        // Shows the head of the queue without removing it. It records the head's order id as
        // shown, so later replies skip that order, and schedules toastRunnable in 3000 ms.
        // Example: with queue [A, B], A shows for 3 s and is removed, B shows 200 ms later, and
        // the chain stops once the queue is empty.
        if (null == pendingToasts || pendingToasts.isEmpty())
            return;
        TextView toastTextView = toastLayout.findViewById(R.id.activity_shope_productdetail_toast1_textview);
        toastLayout.setVisibility(View.VISIBLE);
        ImageLoader.bindToTextView(activity, AldanoConstant.TOAST_STYLE, toastTextView);
        toastTextView.setText(pendingToasts.get(0).getMessage());
        PendingOrderCache.getInstance().addShownOrderId(pendingToasts.get(0).getOrder_id());
        activity.handler.postDelayed(toastRunnable, 3000);
    }

    private void scheduleReload() {
        // Posted on the activity handler, so onDestroyView cancels it if the view goes first.
        activity.handler.postDelayed(() -> refreshData(), 60000);
    }

    /**
     * 初始化动画
     */
    private void initRotateAnimation() {
        // Turns a full circle about the view's centre every 5 s, repeats without end at constant
        // speed, and is started and cleared by setLoadingState.
        rotateAnimation = new RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * 初始化控件
     */
    private void initViews(View root) {
        swipeRefreshLayout = root.findViewById(R.id.fragment_available_vouchers_swipe_refreshlayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = root.findViewById(R.id.fragment_available_vouchers_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        toastLayout = root.findViewById(R.id.activity_shope_productdetail_toast_linearlayout);
        // The dismiss button sits inside the toast layout, and its click goes to onClick.
        toastLayout.findViewById(R.id.activity_shope_productdetail_toastdismiss1).setOnClickListener(AldanoAvailableVouchersFragment.this);

        emptyLayout = root.findViewById(R.id.fragment_available_vouchers_empty_relativelayout);

        TextView title = emptyLayout.findViewById(R.id.dine_out_empty_prompt_textview);
        Button go = emptyLayout.findViewById(R.id.dine_out_empty_go_button);
        TextView past = emptyLayout.findViewById(R.id.view_dine_out_past_textview);

        // The 120 dp bottom margin on the history link applies only when its parent is a
        // RelativeLayout.
        ViewGroup.LayoutParams layoutParams = past.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) layoutParams;
            rl.setMargins(0, 0, 0, DisplayUtils.dp2px(activity, 120));
        }

        title.setText(String.format("%s \uD83D\uDE2D", getString(R.string.no_voucher_available)));
        go.setText(R.string.discover_vouchers);
        past.setText(R.string.voucher_history);
        past.setCompoundDrawables(null, null, null, null);

        go.setOnClickListener(this);
        past.setOnClickListener(this);

        // The banner view is inflated once, added as the adapter header and handed to the banner
        // holder. bannerVisibleStatus later removes or re-adds that same view.
        View banner = View.inflate(activity, R.layout.dine_activity_myvouchers_header_banner, null);
        voucherAdapter = new AldanoVouchersRecyclerAdapter(activity, this);
        voucherAdapter.addHeaderView(banner);
        recyclerView.setAdapter(voucherAdapter);
        voucherAdapter.setOnItemClickListener(this);

        bannerHeadViewHolder = new MyVoucherBannerHeadViewHolder(activity, banner, this);
        bannerHeadViewHolder.setVisibleListener(this);
        animationLayout = root.findViewById(R.id.fragment_available_vouchers_animation_relativelayout);
        animationImage = root.findViewById(R.id.fragment_my_reservation_animation_frame_imageview);
        initRotateAnimation();
        // Both lists load as soon as the views exist, with the loading animation shown.
        requestOrders(true);
        requestOrdersV2(true);
//设置截屏监听的页面信息
        ScreenShotListenManager.getInstance().setPageInfo("My Vouchers", "Voucher");
        EventBus.getDefault().register(this);
    }

    /**
     * 设置加载状态
     */
    private void setLoadingState(boolean isLoading) {
        if (isLoading) {
            // INVISIBLE keeps the list's space in the layout while the animation shows.
            recyclerView.setVisibility(View.INVISIBLE);
            animationLayout.setVisibility(View.VISIBLE);
            animationImage.startAnimation(rotateAnimation);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            animationLayout.setVisibility(View.INVISIBLE);
            animationImage.clearAnimation();
        }
    }

    /**
     * 关闭loading
     */
    private void dismissProgress() {
        LoadingDialogs.dismissLoading(activity);
    }

    @Override
    public void bannerVisibleStatus(boolean isVisible) {
        if (null != emptyLayout) {
            ViewGroup.LayoutParams layoutParams = emptyLayout.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) layoutParams;
                int margin = (isVisible ? 0 : DisplayUtils.dp2px(activity, 99));
                rl.setMargins(0, margin, 0, 0);
            }
        }
//Banner的显示与隐藏
        if (isVisible) {
            voucherAdapter.removeHeaderView(bannerHeadViewHolder.getRootView());
        } else {
            voucherAdapter.addHeaderView(bannerHeadViewHolder.getRootView());
        }
    }

    @Override
    public void onClick(View view, int position) {
        // Opens the variants page only for an item with at least one voucher, passing the whole
        // Res as "listData".
        AvaliableVouchersResponseBean.Res res = voucherAdapter.getItem(position);
        if (null != res) {
            List<AvaliableVouchersResponseBean.Variant> list = res.getVouchers();
            if (null != list && !list.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("listData", res);
                Router.getInstance().openUri(activity, "DDComp://bradetia/ProductVariantsListActivity", bundle);
            }
        }
    }
}

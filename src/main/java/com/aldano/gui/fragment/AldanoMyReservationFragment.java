/*
 * Shows a signed-in user's reservation screen as one RecyclerView list built from three parts: a
 * header, then upcoming reservations, then pages of past reservations. The header holds a dollars
 * row and, when the city supports vouchers, a voucher row and possibly an email reminder row. A
 * load sends the user info, orders and upcoming requests together; the upcoming reply then asks
 * for page 1 of past reservations, and later pages are fetched as the user scrolls near the end.
 * Every reply fills a cache list or the login cache and rebuilds dataSourceList in place, and the
 * adapter shares that list. Row clicks are dispatched on each row's type code to other activities
 * or to the email verify request.
 */
package com.aldano.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoAZActivity;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.activity.AldanoBookingConfirmActivity;
import com.aldano.gui.activity.AldanoBookingProcessActivity;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.bradetia.activity.AldanoMyVouchersActivity;
import com.aldano.zenrira.activity.AldanoPointsActivity;
import com.aldano.gui.activity.AldanoVoucherPurchaseActivity;
import com.aldano.gui.activity.MainActivity;
import com.aldano.gui.adapter.AldanoMyReservationRecyclerAdapter;
import com.aldano.component.basiclib.bean.AldanoReservationBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.AldanoUserInfoBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.bean.AldanoMyReservationResponseBean;
import com.aldano.component.basiclib.bean.AldanoMyVouchersResponseBean;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.gui.interfaces.RecyclerViewItemClickListener;
import com.aldano.gui.model.AldanoVoucherPurchaseModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.utils.AldanoUtils;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the listener for its own HTTP requests, row clicks and pull to refresh, so every reply
 * arrives in onSuccess or onFailure, keyed by the API name string.
 */
public class AldanoMyReservationFragment extends AldanoBaseFragment implements AldanoHTTPRequestListener,
        RecyclerViewItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = AldanoMyReservationFragment.class.getSimpleName();

    private RecyclerView myReservationRecyclerView;
    private AldanoMyReservationRecyclerAdapter myReservationRecyclerAdapter;
    private SwipeRefreshLayout myReservationSwipeRefreshLayout;

    private AldanoVoucherPurchaseModel voucherPurchaseModel;
    /**
     * The panel and turning image cover the list during a first load; the panel's tag is also used
     * as a flag by the email verify flow and timerToEnable.
     */
    private RelativeLayout animationRelativeLayout;
    private ImageView animationTurningImageView;
    private Animation rotateAnimation;

    private ActionBar aldanoActionBar;

    /**
     * True while page 1 or a later past page is in flight; the scroll listener requests nothing
     * while it is set. It is cleared by showReservations, by a later past page reply, or by any
     * failure.
     */
    private boolean isLoading;
    /**
     * Last values read by the scroll listener; nothing else uses them.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Sent as page_size with every past reservations request.
     */
    private static final int pageSize = 10;

    /**
     * The list handed to the adapter. It is cleared and refilled in place by
     * initReservationHeaderAndContent and never replaced, so the adapter keeps seeing the current
     * rows.
     */
    private List<AldanoReservationBean> dataSourceList = new ArrayList<AldanoReservationBean>();
    /**
     * Holds the upcoming section: its title row followed by the upcoming reservations, or a type 6
     * row when there are none. It is rebuilt whole on each upcoming reply.
     */
    private List<AldanoReservationBean> voucherCacheList = new ArrayList<AldanoReservationBean>();
    /**
     * Holds the past section: its title row and every past page fetched so far, appended in page
     * order.
     */
    private List<AldanoReservationBean> reservationsCacheList = new ArrayList<AldanoReservationBean>();

    /**
     * Last orders response whose status code was 200; it is passed to the vouchers screen when
     * that row is tapped.
     */
    private AldanoMyVouchersResponseBean myVouchersResponseBean;

    /**
     * Last load_more value parsed from a past reply; 0 means there are no further pages. It keeps
     * its previous value when a reply carries none.
     */
    private int loadMore;
    /**
     * Past reservations page number, starting at 1. It is reset on each full load, raised by the
     * scroll listener and lowered again when that page fails.
     */
    private int page = 1;
    /**
     * Stops the scroll listener from asking for pages once loadMore reads 0.
     */
    private boolean noMoreData;
    /**
     * How many rows from the end the last visible row may be before the next page is requested.
     */
    private int visibleThreshold = 5;

    private MyReservationBroadcastReceiver reservationBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        aldanoActionBar = getAldanoSupportActionBar();
        if (aldanoActionBar != null) {
            aldanoActionBar.setTitle(R.string.fragment_my_reservation_app_bar_title);
        }

        View reservationsRootView = inflater.inflate(R.layout.fragment_my_reservation, container, false);
        voucherPurchaseModel = new AldanoVoucherPurchaseModel(getAldanoBaseContext());

        myReservationSwipeRefreshLayout
                = (SwipeRefreshLayout) reservationsRootView.findViewById(R.id.fragment_my_reservation_swipe_container);
        myReservationSwipeRefreshLayout.setColorSchemeResources(R.color.aldanoBlack);
        myReservationSwipeRefreshLayout.setOnRefreshListener(this);    //下拉刷新监听
        myReservationRecyclerView = (RecyclerView) reservationsRootView.findViewById(R.id.fragment_my_reservations_recyclerview);

        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getAldanoBaseContext());
        layoutManager.setAutoMeasureEnabled(true);
        myReservationRecyclerView.setLayoutManager(layoutManager);

        animationRelativeLayout = (RelativeLayout) reservationsRootView.findViewById(R.id.fragment_my_reservation_animation_relativelayout);
        animationTurningImageView = (ImageView) reservationsRootView.findViewById(R.id.fragment_my_reservation_animation_frame_imageview);
        TextView animationTextView = (TextView) reservationsRootView.findViewById(R.id.fragment_my_reservation_animation_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), animationTextView, "OpenSans-Semibold.ttf");

        // Built once here; getMyReservationsData starts it on the turning image for a first load,
        // and showReservations clears it.
        createLoadingAnimation();
        // Reset so that showReservations builds a new adapter and binds it to this newly inflated
        // RecyclerView.
        myReservationRecyclerAdapter = null;

        // 获取登录成功的广播
        // Get the broadcast of login success.
        if (reservationBroadcastReceiver != null) {
            getAldanoBaseContext().unregisterReceiver(reservationBroadcastReceiver);
        }
        reservationBroadcastReceiver = new MyReservationBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        // Registered on the base context here and unregistered in onDestroy. A second onCreateView
        // unregisters the earlier receiver before registering a new one.
        getAldanoBaseContext().registerReceiver(reservationBroadcastReceiver, intentFilter);

        // Offline, no request is sent and only the no network dialog is shown.
        if (AldanoUtils.isOnline(getAldanoBaseContext())) {
            getMyReservationsData(true);
        } else {
            getAldanoBaseActivity().showNoNetworkAlertDialog();
        }

        // recyclerview append loadmore for loading listener.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) myReservationRecyclerView.getLayoutManager();
        myReservationRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: with 25 rows and row 20 the last visible, 25 <= 20 + 5 holds, so page 2
                // is requested. isLoading blocks a second request until that page answers or
                // fails.
                if (!isLoading && !noMoreData
                        && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    isLoading = true;
                    // The page is raised before the request so sendRequestGetPastReservationsData
                    // sends the new number; onFailure lowers it again.
                    page++;
                    sendRequestGetPastReservationsData();
                }
            }
        });

        // A notification bean in the arguments opens a follow-up screen right away. The target is
        // matched by its full class name, ignoring case, and an empty content opens nothing.
        Bundle arguments = getArguments();
        if (arguments != null) {
            Serializable serializable = arguments.getSerializable("notification_bean");
            if (serializable != null && serializable instanceof SocialNotificationBean) {
                SocialNotificationBean notificationBean = (SocialNotificationBean) serializable;
                String sourceTo = notificationBean.getSourceTo();
                if (!TextUtils.isEmpty(sourceTo)) {
                    if (sourceTo.equalsIgnoreCase(AldanoMyVouchersActivity.class.getName())) {
                        Intent intent = new Intent(getAldanoBaseContext(), AldanoMyVouchersActivity.class);
                        Bundle bundle = new Bundle();
                        String content = notificationBean.getContent();
                        if (!TextUtils.isEmpty(content)) {
                            bundle.putString("restaurantuid", content);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else if (sourceTo.equalsIgnoreCase(AldanoBookingConfirmActivity.class.getName())) {
                        String content = notificationBean.getContent();
                        if (!TextUtils.isEmpty(content)) {
                            AldanoReservationDetailsBean aldanoReservationDetailsBean = new AldanoReservationDetailsBean();
                            // Which animation the confirm screen shows depends on the screen named
                            // as the source. A voucher purchase marked as skipped gets no purchase
                            // animation.
                            String sourceFrom = notificationBean.getSourceFrom();
                            if (!TextUtils.isEmpty(sourceFrom)) {
                                if (sourceFrom.equalsIgnoreCase(AldanoBookingProcessActivity.class.getName())) {
                                    aldanoReservationDetailsBean.setShowBookingConfirmAnimation(true);
                                } else if (sourceFrom.equalsIgnoreCase(AldanoVoucherPurchaseActivity.class.getName())) {
                                    if (!notificationBean.isVoucherPurchaseSkip()) {
                                        aldanoReservationDetailsBean.setShowVoucherPurchaseAnimation(true);
                                    }
                                }
                            }

                            // The bean carries only the id taken from content, plus the animation
                            // flags. It is started with startActivity, so no result from this path
                            // comes back to onActivityResult.
                            aldanoReservationDetailsBean.setId(content);
                            Intent intent = new Intent(getAldanoBaseContext(), AldanoBookingConfirmActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("reservation_details_bean", aldanoReservationDetailsBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        }

        // 添加My Reservations页面访问量统计
        // Add the mixpanel to analyse the page view of my reservations.
        getMixpanelAPI().track("My_Reservations_View");

        return reservationsRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreateView; the same base context is used for both.
        if (reservationBroadcastReceiver != null)
            getAldanoBaseContext().unregisterReceiver(reservationBroadcastReceiver);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            // The up button only sends the drawer broadcast and reports the item as handled; other
            // items go to the superclass.
            case android.R.id.home: {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.sendBroadcast(new Intent("broadcast_drawer_layout_clicked"));
                }

                result = true;
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode, not requestCode; both activities started for result here use
        // request code 0.
        switch (resultCode) {
            // 说明有新的reservation就要刷新一遍数据
            case 105: {
                // Reloads without the full-screen animation, keeping the current list visible.
                getMyReservationsData(false);
                break;
            }
            // 在订位确认页点击gotoSearch的处理
            case 113: {
                AldanoBaseActivity aldanoBaseActivity  = getAldanoBaseActivity();

                // Only inside MainActivity: selects the first navigation entry and swaps in the
                // home fragment. In other activities this result code does nothing.
                if (aldanoBaseActivity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) aldanoBaseActivity;
                    mainActivity.selectLeftNavigation(0);
                    mainActivity.replaceFragment(new AldanoHomeFragment());
                }

                break;
            }
        }
    }

    // ===========================Request请求成功===========================
    @Override
    public void onSuccess(String APIName, String response) {
        // Replies that arrive while the fragment is not added are ignored.
        if (isAdded()) {
            if (APIName.equalsIgnoreCase("api_User_Get_upcoming_reservations")) {
                List<AldanoReservationDetailsBean> reservationsList = getReservationListFromResponse(response, false);

                // The upcoming section is rebuilt from scratch on every reply, so no earlier rows
                // remain.
                voucherCacheList.clear();

                AldanoReservationBean comingReservationTitleBean = new AldanoReservationBean();
                comingReservationTitleBean.setType(0);
                comingReservationTitleBean.setSectionTitle(getAldanoBaseContext().getString(R.string.my_reservations_upcoming_item_title));
                voucherCacheList.add(comingReservationTitleBean);

                if (reservationsList.size() > 0) {
                    voucherCacheList.addAll(reservationsList);
                } else {
                    AldanoReservationBean noReservationBean = new AldanoReservationBean();
                    noReservationBean.setType(6);
                    voucherCacheList.add(noReservationBean);
                }

                // Redraws with the new upcoming section before page 1 of the past list is
                // requested. isLoading, set in getMyReservationsData, stays true until that page
                // answers, so scrolling cannot request page 2 in the meantime.
                initReservationHeaderAndContent();

                // 调用getUpcomingReservations接口还需要加载reservation的list
                // After the api request of getUpcomingReservations, we need to load the list of reservations.
                sendRequestGetPastReservationsData();
            } else if (APIName.equalsIgnoreCase("api_User_Get_past_reservations")) {
                List<AldanoReservationDetailsBean> reservationList = getReservationListFromResponse(response, true);
                if (reservationList != null && reservationList.size() > 0) {
                    // Only page 1 clears the past section and adds its title again; later pages
                    // append. Example: pages 1 and 2 of ten rows each give one title plus twenty
                    // rows.
                    if (page == 1) {
                        reservationsCacheList.clear();

                        AldanoReservationBean passReservationTitleBean = new AldanoReservationBean();
                        passReservationTitleBean.setType(0);
                        passReservationTitleBean.setSectionTitle(getAldanoBaseContext().getString(R.string.my_reservations_past_item_title));
                        reservationsCacheList.add(passReservationTitleBean);
                    }

                    reservationsCacheList.addAll(reservationList);
                }

                // Page 1 ends a full load: showReservations hides the animation, creates the
                // adapter if needed and clears isLoading. Later pages only clear isLoading.
                if (page == 1) {
                    showReservations();
                } else {
                    isLoading = false;
                }

                // Refilling dataSourceList after the adapter exists means the notify at the end of
                // the rebuild redraws the appended page.
                initReservationHeaderAndContent();
            } else if(APIName.equalsIgnoreCase("api_User_Email_verify")) {
                if (!TextUtils.isEmpty(response)) {
                    AldanoUserInfoBean aldanoUserInfoBean = getGson().fromJson(response, AldanoUserInfoBean.class);
                    // On code A120 the type 8 row moves to state 2. The panel's tag records
                    // whether the state was 1 just before: null when it was, an empty string
                    // otherwise. timerToEnable reads that tag a minute later to decide whether to
                    // reload.
                    if (aldanoUserInfoBean.getCODE().equalsIgnoreCase("A120")) {
                        for (AldanoReservationBean bean :
                                dataSourceList) {
                            if (bean.getType() == 8) {
                                if (bean.getSectionTitle().equals("1")) {
                                    animationRelativeLayout.setTag(null);
                                } else {
                                    animationRelativeLayout.setTag("");
                                }
                                bean.setSectionTitle("2");
                                timerToEnable(animationRelativeLayout);
                                if (myReservationRecyclerAdapter != null) {
                                    myReservationRecyclerAdapter.notifyDataSetChanged();
                                }

                                break;
                            }
                        }
                    }
                }

                // Closes the dialog opened by sendEmail whatever code came back.
                dismissBaseProgressDialog();
            } else if (APIName.equalsIgnoreCase("api_User_User_info")) {
                if (!TextUtils.isEmpty(response)) {
                    AldanoUserInfoBean aldanoUserInfoBean = getGson().fromJson(response, AldanoUserInfoBean.class);
                    // The cached user info is followed by a rebuild so the header is drawn again
                    // from the caches.
                    getUserModel().cacheUserInfo(aldanoUserInfoBean);
                    initReservationHeaderAndContent();
                }
            } else if (APIName.equalsIgnoreCase("commerce_Customers_Orders")) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        AldanoMyVouchersResponseBean myVouchersResponseBean
                                = getGson().fromJson(response, AldanoMyVouchersResponseBean.class);
                        if (myVouchersResponseBean != null) {
                            AldanoOpenAPIBaseResponseBean.Status status = myVouchersResponseBean.getStatus();
                            if (status != null) {
                                String code = status.getCode();
                                if (!TextUtils.isEmpty(code)) {
                                    // Only the status code decides the branch; the totals below
                                    // are read only when it is 200.
                                    if (code.equalsIgnoreCase("200")) {
                                        this.myVouchersResponseBean = myVouchersResponseBean;

                                        // 获取voucher数据的api获取成功之后
                                        // 把和order相关的信息持久化
                                        // When the api of getting the voucher data have came back,
                                        // we need to cache the information of order.

                                        AldanoMyVouchersResponseBean.ResponseResult responseResult
                                                = myVouchersResponseBean.getResult();

                                        // The totals are kept as strings in the login cache.
                                        // initReservationHeaderAndContent parses the total orders
                                        // to choose between the voucher row and the buy vouchers
                                        // row.
                                        String total_orders = responseResult.getTotal_orders();
                                        getUserLoginCache().setTotalOrders(total_orders);

                                        String total_available = responseResult.getTotal_available();
                                        getUserLoginCache().setTotalAvailableOrders(total_available);

                                        String total_value = responseResult.getTotal_value();
                                        getUserLoginCache().setTotalValue(total_value);

                                    } else {
                                        // 获取voucher数据失败的时候，需要设置order相关的信息为默认值
                                        // After the fail of getting the voucher data,
                                        // we need to set the value of order as the default.

                                        String msg = status.getMsg();
                                        if (!TextUtils.isEmpty(msg)) {
                                            getAldanoBaseActivity().showToast(msg, Toast.LENGTH_LONG);
                                        }

                                        // The placeholders mark the totals as unknown. "-" fails
                                        // to parse, so the header shows the voucher row, and
                                        // tapping that row calls requestOrders again.
                                        getUserLoginCache().setTotalOrders("-");
                                        getUserLoginCache().setTotalAvailableOrders("-");
                                        getUserLoginCache().setTotalValue("---");
                                    }

                                    // Rebuilds in both branches so the voucher row reflects the
                                    // new totals.
                                    initReservationHeaderAndContent();
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed body is only logged; the dialog below still closes.
                    e.printStackTrace();
                }
                
                dismissBaseProgressDialog();
            }
        }
    }

    // ===========================Request请求失败===========================
    @Override
    public void onFailure(String APIName, VolleyError error) {
        // Any failure releases the paging lock. A failed load-more page request lowers page back,
        // so the next scroll asks for the same page again.
        isLoading = false;
        if (APIName.equalsIgnoreCase("api_User_Get_past_reservations") && page > 1) {
            page--;
        }
        // Runs for every API, before the per-API handling below.
        handleRequestFailure(error);

        if(APIName.equalsIgnoreCase("api_User_Email_verify")) {
            // The email reminder row goes back to state 0, and the dialog opened by sendEmail
            // closes.
            changeEmailState(0);
            dismissBaseProgressDialog();
        } else if (APIName.equalsIgnoreCase("commerce_Customers_Orders")) {
            // Same placeholders as a status other than 200, so the voucher row stays tappable for
            // another try.
            getUserLoginCache().setTotalOrders("-");
            getUserLoginCache().setTotalAvailableOrders("-");
            getUserLoginCache().setTotalValue("---");
            initReservationHeaderAndContent();
        }
    }

    @Override
    public void onRecyclerViewItemClickListener(View view, int position) {
        int viewID = view.getId();
        HashMap<String, Object> mixpanelParameterMap = new HashMap<String, Object>();
        // A position at or past the end of dataSourceList is ignored.
        if (dataSourceList.size() > position) {
            AldanoReservationBean aldanoReservationBean = dataSourceList.get(position);
            // Row types used by this screen: 0 section title, 1 Aldano dollars, 2 vouchers, 3
            // upcoming, 4 past, 6 no upcoming reservations, 7 buy vouchers, 8 email reminder.
            switch (aldanoReservationBean.getType()) {
                case 1: {
                    // 添加My Reservations页面chope$的点击
                    // Add the mixpanel to analyse the click event on my reservation page.
                    getMixpanelAPI().track("My_Reservations_Aldano_Dollar_Click");

                    // Without a login token, the tap does nothing beyond the tracking event.
                    String loginToken = getUserLoginCache().getLoginToken();
                    if (!TextUtils.isEmpty(loginToken)) {
                        Intent intent = new Intent(getAldanoBaseContext(), AldanoPointsActivity.class);
                        startActivity(intent);
                    }

                    break;
                }
                case 2: {
                    // 添加My Reservations页面Vouchers的点击
                    // Add the mixpanel to analyse the click event on my reservation page.
                    getMixpanelAPI().track("My_Reservations_Voucher_Click");

                    String orders = getUserLoginCache().getTotalOrders();
                    // "-" means the totals are unknown, so the tap shows a loading dialog and asks
                    // for the orders again instead of opening the screen. The orders reply or
                    // failure closes the dialog.
                    if (!TextUtils.isEmpty(orders) && orders.equalsIgnoreCase("-")) {
                        showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
                        requestOrders();
                    } else {
                        Intent intent = new Intent(getAldanoBaseContext(), AldanoMyVouchersActivity.class);
                        // Present only once an orders reply with status 200 has arrived; otherwise
                        // the screen opens without it.
                        if (myVouchersResponseBean != null) {
                            intent.putExtra("my_vouchers_response_bean", myVouchersResponseBean);
                        }

                        startActivity(intent);
                    }

                    break;
                }
                case 3: {
                    // Upcoming and past rows both open the confirm screen for result, so its
                    // result codes reach onActivityResult.
                    reservationClicked(aldanoReservationBean);

                    // 添加My Reservations预定点击
                    // Add the mixpanel to analyse the click event on a reservation.
                    mixpanelParameterMap.put("Type", "Upcoming");
                    getMixpanelAPI().trackMap("My_Reservations_Reservation_Click", mixpanelParameterMap);
                    break;
                }
                case 4: {
                    reservationClicked(aldanoReservationBean);

                    // 添加My Reservations预定点击
                    // Add the mixpanel to analyse the click event on a reservation.
                    mixpanelParameterMap.put("Type", "Past");
                    getMixpanelAPI().trackMap("My_Reservations_Reservation_Click", mixpanelParameterMap);
                    break;
                }
                case 7: {
                    // Jump to the page of buy vouchers.

                    Intent intet = new Intent(getAldanoBaseContext(), AldanoAZActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "myreservation");
                    intet.putExtras(bundle);
                    startActivity(intet);
                    break;
                }
                case 8: {
                    switch (viewID) {
                        // Only the notify button inside the email reminder row reacts; taps on
                        // other views in that row do nothing.
                        case R.id.fragment_my_reservation_item_notifybtn_textview:
                            sendEmail();
                            // sendEmail has already set state 1 unless no user name was cached.
                            // The state moves on to 2 only when the tapped view carries a tag.
                            if (view.getTag() != null) {
                                changeEmailState(2);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    // 下拉刷新监听的回调方法
    // Callback of the listener of pull down freshing.
    @Override
    public void onRefresh() {
        if (AldanoUtils.isOnline(getAldanoBaseContext())) {
            // The spinner stops at once in both branches; the reload runs without the full-screen
            // animation.
            myReservationSwipeRefreshLayout.setRefreshing(false);
            getMyReservationsData(false);
        } else {
            getAldanoBaseActivity().showNoNetworkAlertDialog();
            myReservationSwipeRefreshLayout.setRefreshing(false);
        }
    }


    // 初始化Fragment的内容
    // Initiate the content of the fragment
    private void initReservationHeaderAndContent() {
        // 初始化Header
        // Initiate the header.
        List<AldanoReservationBean> reservationTypeList = new ArrayList<>();

        // The header always begins with the Aldano dollars title and row. The voucher and email
        // reminder rows are added only when the city supports vouchers.
        AldanoReservationBean aldanoDollarsTitle = new AldanoReservationBean();
        // Every rebuild starts with the dollars title and the type 1 dollars row.
        aldanoDollarsTitle.setType(0);
        aldanoDollarsTitle.setSectionTitle(getAldanoBaseContext().getString(R.string.my_reservations_my_aldano_dolars_item_title));
        reservationTypeList.add(aldanoDollarsTitle);

        AldanoReservationBean aldanoDollarsBean = new AldanoReservationBean();
        aldanoDollarsBean.setType(1);
        reservationTypeList.add(aldanoDollarsBean);

        // 如果城市支持voucher就显示voucher部分和对应的标题
        // 否则显示没有voucher的标题
        // If the city supports vouchers, show the voucher section and its title.
        // Otherwise show the title without vouchers.
        if (getAldanoCityCache().isCityVoucherAvailable()) {
            AldanoReservationBean vouchersTitle = new AldanoReservationBean();
            vouchersTitle.setType(0);
            vouchersTitle.setSectionTitle(getAldanoBaseContext().getString(R.string.my_reservations_my_voucher_item_title));
            reservationTypeList.add(vouchersTitle);

            // Examples: "3" gives type 2; "0" or an empty value gives type 7; "-" throws
            // NumberFormatException, so the catch adds type 2.
            int ordersCount = 0;
            try {
                String totalOrders = getUserLoginCache().getTotalOrders();
                if (!TextUtils.isEmpty(totalOrders)) {
                    ordersCount = Integer.parseInt(totalOrders);
                }

                AldanoReservationBean vouchersBean = new AldanoReservationBean();
                if (ordersCount > 0) {
                    vouchersBean.setType(2);
                } else {
                    vouchersBean.setType(7);
                }
                reservationTypeList.add(vouchersBean);

            } catch (NumberFormatException e) {
                e.printStackTrace();

                AldanoReservationBean vouchersBean = new AldanoReservationBean();
                vouchersBean.setType(2);
                reservationTypeList.add(vouchersBean);
            }

            AldanoReservationBean emailReminderTitle = new AldanoReservationBean();
            // The reminder row appears unless the login cache's activated flag is exactly "1",
            // including when that flag is null. Each rebuild creates a new row with state "0".
            if (!TextUtils.equals(getUserLoginCache().getIsActivivated(), "1")) {
                emailReminderTitle.setType(8);
                emailReminderTitle.setSectionTitle("0");
                reservationTypeList.add(emailReminderTitle);
            }

            // The app bar title depends on voucher support: the title set in onCreateView, or the
            // no-voucher title.
            if (aldanoActionBar != null) {
                aldanoActionBar.setTitle(R.string.fragment_my_reservation_app_bar_title);
            }
        } else {
            if (aldanoActionBar != null) {
                aldanoActionBar.setTitle(R.string.fragment_my_reservation_app_bar_no_voucher_title);
            }
        }

        // Refilled in place, header first, then upcoming, then past. This order is what the
        // positions passed to onRecyclerViewItemClickListener index into.
        dataSourceList.clear();

        dataSourceList.addAll(reservationTypeList);     // Header (my aldano dollars, my vouchers, notify)
        dataSourceList.addAll(voucherCacheList);        // Upcoming reservations list
        dataSourceList.addAll(reservationsCacheList);   // Content (past reservations list)

        // The adapter stays null until the first past page arrives; earlier rebuilds only fill the
        // list.
        if (myReservationRecyclerAdapter != null) {
            myReservationRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows of type 3 and 4 are AldanoReservationDetailsBean objects stored in the list. The row is
     * sent under the same key the notification path uses, with request code 0.
     */
    private void reservationClicked(AldanoReservationBean aldanoReservationBean) {
        if (aldanoReservationBean != null) {
            Intent intent = new Intent(getAldanoBaseContext(), AldanoBookingConfirmActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("reservation_details_bean", aldanoReservationBean);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    }

    // 大图loading动画逻辑的处理
    // Handle the logic of loading animation.
    private void createLoadingAnimation() {
        // One full turn about the image's centre every 5000 ms at constant speed, repeated until
        // cleared.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Parses the body with Gson and tags each row type 4 for past or type 3 for upcoming. An empty
     * body, a missing DATA block or an empty result gives an empty list, never null.
     */
    private List<AldanoReservationDetailsBean> getReservationListFromResponse(String response, boolean isPassReservations) {
        List<AldanoReservationDetailsBean> reservationList = new ArrayList<AldanoReservationDetailsBean>();

        if (!TextUtils.isEmpty(response)) {
            AldanoMyReservationResponseBean myReservationResponseBean
                    = getGson().fromJson(response, AldanoMyReservationResponseBean.class);
            if (myReservationResponseBean != null) {
                AldanoMyReservationResponseBean.Reservations reservations
                        = myReservationResponseBean.getDATA();
                if (reservations != null) {
                    List<AldanoReservationDetailsBean> result = reservations.getResult();

                    if (result != null && result.size() > 0) {
                        for (AldanoReservationDetailsBean reservationDetailsBean :
                                result) {
                            if (isPassReservations) {
                                reservationDetailsBean.setType(4);
                            } else {
                                reservationDetailsBean.setType(3);
                            }
                        }

                        reservationList.addAll(result);
                    }

                    // Only past replies update the paging state. Example: load_more "1" keeps
                    // paging open, while "0" sets noMoreData and, once the adapter exists, tells
                    // it as well.
                    if (isPassReservations) {
                        String reservationLoadMore = reservations.getLoadMore();
                        if (!TextUtils.isEmpty(reservationLoadMore)) {
                            loadMore = Integer.parseInt(reservationLoadMore);
                        }

                        if (loadMore == 0) {
                            noMoreData = true;
                            if (myReservationRecyclerAdapter != null) {
                                myReservationRecyclerAdapter.setNoMoreData(true);
                            }
                        } else {
                            noMoreData = false;
                            if (myReservationRecyclerAdapter != null) {
                                myReservationRecyclerAdapter.setNoMoreData(false);
                            }
                        }
                    }
                }
            }
        }

        return reservationList;
    }

    // 获取"即将到来的预定"和"预定历史"的数据
    // Get the data of upcoming reservations and the past ones of user.
    private void getMyReservationsData(boolean firstUpload) {
        // Without a login token it opens the login screen for result instead of loading.
        String loginToken = getUserLoginCache().getLoginToken();
        if (!TextUtils.isEmpty(loginToken)) {
            // Only a first load swaps the list for the turning animation; refreshes keep the
            // current list on screen.
            if(firstUpload) {
                myReservationRecyclerView.setVisibility(View.GONE);
                animationRelativeLayout.setVisibility(View.VISIBLE);
                animationTurningImageView.startAnimation(rotateAnimation);
            }

            // Reset so that the past request sent after the upcoming reply asks for page 1.
            page = 1;

            // 防止有数据脏读
            // Prevent the situation that there is data contamination.
            initReservationHeaderAndContent();

            // 加载第一页的过程中禁止加载更多
            // Block loading more while the first page is loading.
            isLoading = true;

            // The three requests go out together and may answer in any order; each reply rebuilds
            // the list from whichever caches are filled by then. The past page is not requested
            // here but by the upcoming reply.
            requestUserInfo();
            requestOrders();
            requestComingReservations(loginToken);
        } else {
            Intent intent = new Intent(getAldanoBaseContext(), AldanoLoginActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Sent with the activity as the request context, unlike the other requests here, which use the
     * base context.
     */
    private void requestComingReservations(String loginToken) {
        HashMap<String, String> params = AldanoUtils.getNecessaryParamsWithoutCountryCode(getAldanoBaseContext());
        params.put("login_token", loginToken);

        AldanoHTTPRequestHelper.getInstance().get(
                getAldanoBaseActivity(),
                "api_User_Get_upcoming_reservations",
                params,
                this
        );
    }

    /**
     * Skipped when no uid is cached; no user info reply then arrives.
     */
    private void requestUserInfo() {
        String uid = getUserLoginCache().getUID();

        if (!TextUtils.isEmpty(uid)) {
            HashMap<String, String> params = AldanoUtils.getNecessaryParams(getAldanoBaseContext());
            params.put("uid", uid);
            AldanoHTTPRequestHelper.getInstance().get(
                    getAldanoBaseContext(),
                    "api_User_User_info",
                    params,
                    this
            );
        }
    }

    // 请求voucher数据的接口
    // The api for requesting the voucher data.
    private void requestOrders() {
        // Skipped unless the user is logged in and has a non-empty user name, which is sent as the
        // email parameter. When skipped, the cached totals keep their values.
        boolean isLogin = getUserLoginCache().isLogin();

        if (isLogin) {
            String useremail = getUserLoginCache().getUserName();
            if (!TextUtils.isEmpty(useremail)) {
                HashMap<String, String> params = AldanoUtils.getNecessaryParams(getAldanoBaseContext());
                params.put("email", useremail);

                AldanoHTTPRequestHelper.getInstance().get(
                        getAldanoBaseContext(),
                        "commerce_Customers_Orders",
                        params,
                        this
                );
            }
        }
    }

    /**
     * The email reminder row keeps its state as text in sectionTitle: 0 after a failure, 1 while
     * sending, 2 after success or a tagged tap, 3 after the timer. Only the first type 8 row
     * changes; with none in the list, nothing happens.
     */
    private void changeEmailState(int state) {
        for (AldanoReservationBean bean :
                dataSourceList) {
            if (bean.getType() == 8) {
                bean.setSectionTitle(Integer.toString(state));
                if (myReservationRecyclerAdapter != null) {
                    myReservationRecyclerAdapter.notifyDataSetChanged();
                }

                break;
            }
        }
    }

    /**
     * One minute after a verify reply with code A120, the row goes to state 3. When the view's tag
     * is non-null, the whole screen reloads without the animation. The runnable is posted on the
     * view, so it runs on the main thread.
     */
    private void timerToEnable(final View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeEmailState(3);
                if(view.getTag() != null)
                    getMyReservationsData(false);
            }
        }, 60000);
    }

    /**
     * Does nothing when no user name is cached. Otherwise it sends the name as e, the activation
     * code as t when there is one, and test=true when the helper's debug flag is set.
     */
    private void sendEmail() {
        String email = getUserLoginCache().getUserName();

        if(!TextUtils.isEmpty(email)) {
            HashMap<String, String> params = AldanoUtils.getNecessaryParams(getAldanoBaseContext());
            params.put("e", email);

            String code = getUserLoginCache().getActivatedCode();
            if (!TextUtils.isEmpty(code)) {
                params.put("t", code);
            }

            // 添加测试标志
            // Add the test tag.
            if (AldanoHTTPRequestHelper.isDebug) {
                params.put("test", "true");
            }

            // The dialog stays open until onSuccess or onFailure for this API closes it.
            showDialogWithMessage(null);

            changeEmailState(1);
            AldanoHTTPRequestHelper.getInstance().get(
                    getAldanoBaseContext(),
                    "api_User_Email_verify",
                    params,
                    this
                    );
        }
    }

    /**
     * Uses the current page and pageSize; with no login token, nothing is sent.
     */
    private void sendRequestGetPastReservationsData() {
        HashMap<String, String> params = AldanoUtils.getNecessaryParamsWithoutCountryCode(getAldanoBaseContext());
        String loginToken = getUserLoginCache().getLoginToken();
        if (!TextUtils.isEmpty(loginToken)) {
            params.put("login_token", loginToken);
            params.put("page", Integer.valueOf(page).toString());
            params.put("page_size", Integer.valueOf(pageSize).toString());
            AldanoHTTPRequestHelper.getInstance().get(
                    getAldanoBaseContext(),
                    "api_User_Get_past_reservations",
                    params,
                    this
                    );
        }
    }

    private void showReservations() {
        // Ends the lock taken in getMyReservationsData, so scrolling can request page 2.
        isLoading = false;

        myReservationRecyclerView.setVisibility(View.VISIBLE);
        animationRelativeLayout.setVisibility(View.GONE);
        animationTurningImageView.clearAnimation();

        // The adapter is created once per view, on the first past page, and keeps dataSourceList
        // for the view's lifetime. The city voucher flag it receives is the one current at that
        // moment.
        if (myReservationRecyclerAdapter == null) {
            myReservationRecyclerAdapter = new AldanoMyReservationRecyclerAdapter(
                    getAldanoBaseActivity(),
                    dataSourceList,
                    getAldanoCityCache().isCityVoucherAvailable()
            );
            myReservationRecyclerAdapter.addRecyclerViewItemClickListener(this);
            myReservationRecyclerView.setAdapter(myReservationRecyclerAdapter);
        }

        // loadMore may have been parsed before the adapter existed, so the no-more flag is applied
        // to the adapter here.
        if (loadMore == 0 && myReservationRecyclerAdapter != null) {
            myReservationRecyclerAdapter.setNoMoreData(true);
        }

        if (myReservationSwipeRefreshLayout.isRefreshing()) {
            myReservationSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Registered only for the login_success action; each such broadcast restarts a full first load
     * with the animation.
     */
    private class MyReservationBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equalsIgnoreCase("login_success")) {
                    getMyReservationsData(true);
                }
            }
        }
    }
}

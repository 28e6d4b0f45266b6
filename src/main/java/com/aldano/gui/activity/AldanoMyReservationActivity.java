/*
 * Shows the signed-in user's reservations as one scrolling list, built from an upcoming section
 * and a paged past section, and refreshes vouchers and user info alongside. Loading starts in
 * getMyReservationsData, which resets paging and sends the user-info, orders and upcoming requests
 * together. A successful upcoming response then asks for page 1 of past reservations, and that
 * page's arrival creates the adapter and swaps the spinner for the list. Every response handler
 * rebuilds dataSourceList from the two cache lists, so they may arrive in any order. Later past
 * pages are fetched by the scroll listener until the server reports no more.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.gui.adapter.AldanoMyReservationRecyclerAdapter;
import com.aldano.bizsearch.activity.AldanoAZActivity;
import com.aldano.bradetia.activity.AldanoMyVouchersActivity;
import com.aldano.zenrira.activity.AldanoPointsActivity;
import com.aldano.component.basiclib.bean.AldanoReservationBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.AldanoUserInfoBean;
import com.aldano.component.basiclib.bean.AldanoMyReservationResponseBean;
import com.aldano.component.basiclib.bean.AldanoMyVouchersResponseBean;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.gui.interfaces.RecyclerViewItemClickListener;
import com.aldano.gui.model.AldanoUserModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ViewUtils;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own HTTP callback, list-item click listener and pull-to-refresh listener, so every
 * response and user action runs through the overrides below.
 */
public class AldanoMyReservationActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, RecyclerViewItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout      myReservationSwipeRefreshLayout;
    private RecyclerView            myReservationRecyclerView;

    private AldanoMyReservationRecyclerAdapter         myReservationRecyclerAdapter;

    private RelativeLayout          animationRelativeLayout;
    private ImageView               animationTurningImageView;
    private Animation               rotateAnimation;

    private MyReservationBroadcastReceiver      reservationBroadcastReceiver;

    /**
     * Past-reservations page number to request next. It is reset to 1 on each full reload and
     * raised by one per scroll-triggered load.
     */
    private int page = 1;
    private static final int pageSize = 10;
    /**
     * Set during a load so the scroll listener cannot fire a second past-page request. It is
     * cleared by showReservations, by a later past page arriving, or by any failure.
     */
    private boolean isLoading;
    /**
     * Set from the server's load-more value on each past-page response, and stops further scroll
     * paging once set.
     */
    private boolean noMoreData;
    /**
     * Last load-more value parsed from a past-page response. It keeps its previous value when the
     * response leaves it empty, and 0 (the default) means no more pages.
     */
    private int loadMore;
    /**
     * Rows the adapter displays: the upcoming section followed by the past section. It is refilled
     * in place by initReservationHeaderAndContent.
     */
    private List<AldanoReservationBean> dataSourceList = new ArrayList<>();
    /**
     * Upcoming-section rows: a type 0 title row, then either the upcoming reservations or a single
     * type 6 row when there are none.
     */
    private List<AldanoReservationBean> voucherCacheList = new ArrayList<>();
    /**
     * Past-section rows: a type 0 title row, then every past page received so far, appended in
     * page order.
     */
    private List<AldanoReservationBean> reservationsCacheList = new ArrayList<>();
    /**
     * Voucher response kept only when its status code was "200". It is passed on to the vouchers
     * screen when that row is tapped.
     */
    private AldanoMyVouchersResponseBean myVouchersResponseBean;

    /**
     * The next page is requested once the last visible row is within this many rows of the end of
     * the list.
     */
    private int visibleThreshold = 5;
    private int totalItemCount;
    private int lastVisibleItem;

    /**
     * Wires the views, the login broadcast and the scroll paging, then starts the first load with
     * the full-screen spinner when online.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_reservation);
        initTitle(getString(R.string.activity_my_reservation_app_bar_no_voucher_title));

        // init refresh layout
        myReservationSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.fragment_my_reservation_swipe_container);
        myReservationSwipeRefreshLayout.setColorSchemeResources(R.color.aldanoBlack);
        myReservationSwipeRefreshLayout.setOnRefreshListener(this);

        myReservationRecyclerView = (RecyclerView)findViewById(R.id.fragment_my_reservations_recyclerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getAldanoBaseContext());
        layoutManager.setAutoMeasureEnabled(true);
        myReservationRecyclerView.setLayoutManager(layoutManager);

        // animation layout
        animationRelativeLayout = (RelativeLayout)findViewById(R.id.fragment_my_reservation_animation_relativelayout);
        animationTurningImageView = (ImageView)findViewById(R.id.fragment_my_reservation_animation_frame_imageview);
        TextView animationLabelTextView = (TextView)findViewById(R.id.fragment_my_reservation_animation_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), animationLabelTextView, R.font.opensans_semibold);

        // The rotation must exist before getMyReservationsData(true) starts it on the spinner
        // image.
        createLoadingAnimation();
        reservationBroadcastReceiver = new MyReservationBroadcastReceiver();
        IntentFilter reservationIntentFilter = new IntentFilter();
        reservationIntentFilter.addAction("login_success");
        // Lets a login finished elsewhere reload this screen. It is unregistered in onDestroy.
        getAldanoBaseContext().registerReceiver(reservationBroadcastReceiver, reservationIntentFilter);

        if(AldanoUtils.isOnline(getAldanoBaseContext())) {
            getMyReservationsData(true);
        } else {
            getAldanoBaseActivity().showNoNetworkAlertDialog();
        }

        // Paging trigger. It uses the same LinearLayoutManager set above, so the cast holds.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) myReservationRecyclerView.getLayoutManager();
        myReservationRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: with 10 rows loaded and row 5 the last visible, 10 <= 5 + 5 holds, so
                // page 2 is requested unless a load is running or noMoreData is set.
                if (!isLoading && !noMoreData && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    isLoading = true;
                    page++;
                    sendRequestGetPastReservationsData();
                }
            }
        });
    }

    /**
     * Pairs with the registration in onCreate, so the receiver stops getting broadcasts after the
     * screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(reservationBroadcastReceiver != null) {
            getAldanoBaseContext().unregisterReceiver(reservationBroadcastReceiver);
        }
    }

    /**
     * Branches on the result code only; both the login and booking-confirm screens are started
     * with request code 0. Result 105 reloads without the spinner and 113 closes this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
        case 105:
             getMyReservationsData(false);
             break;
        case 113:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Dispatches by request tag. When DialogUtils.isActivityIllegal reports true for this
     * activity, the response is dropped before any view or cache is touched.
     */
    @Override
    public void onSuccess(String tag, String response) {
        if(DialogUtils.isActivityIllegal(getAldanoBaseActivity())) {
            return;
        }

        // Upcoming reservations come first because their success is what sends the request for
        // past page 1.
        if(tag.equalsIgnoreCase("api_User_Get_upcoming_reservations")) {
            List<AldanoReservationDetailsBean> comingList = getReservationListFromResponse(response, false);
            // Each upcoming response replaces the whole section, so a reload never duplicates
            // rows.
            voucherCacheList.clear();
            AldanoReservationBean itemBean = new AldanoReservationBean();
            itemBean.setType(0);
            itemBean.setSectionTitle(getAldanoBaseContext().getString(R.string.my_reservations_upcoming_item_title));
            voucherCacheList.add(itemBean);
            if(comingList.size() > 0) {
                voucherCacheList.addAll(comingList);
            } else {
                AldanoReservationBean noReservationBean = new AldanoReservationBean();
                noReservationBean.setType(6);
                voucherCacheList.add(noReservationBean);
            }
            initReservationHeaderAndContent();
            // Uses the current page, which getMyReservationsData set to 1, so this is always the
            // first past page.
            sendRequestGetPastReservationsData();

        } else if(tag.equalsIgnoreCase("api_User_Get_past_reservations")) {
            // Parsing also updates loadMore and noMoreData before any rows are appended.
            List<AldanoReservationDetailsBean> passedList = getReservationListFromResponse(response, true);
            if(passedList != null && passedList.size() > 0) {
                // Only page 1 clears the section and adds its title row. Later pages append to
                // what is already there, and the title row is added only when page 1 returns at
                // least one item.
                if(page == 1) {
                    reservationsCacheList.clear();
                    AldanoReservationBean itemBean = new AldanoReservationBean();
                    itemBean.setType(0);
                    itemBean.setSectionTitle(getAldanoBaseContext().getString(R.string.my_reservations_past_item_title));
                    reservationsCacheList.add(itemBean);
                }
                reservationsCacheList.addAll(passedList);
            }

            // Page 1 ends the initial load (adapter, spinner, refresh indicator). A later page
            // only has to release the scroll-paging lock.
            if(page == 1) {
                showReservations();
            } else {
                isLoading = false;
            }
            initReservationHeaderAndContent();

        } else if(tag.equalsIgnoreCase("api_User_User_info")) {
           // Caches the parsed user info through AldanoUserModel and then rebuilds the list so
           // rows that depend on it redraw.
           if(!TextUtils.isEmpty(response)) {
               AldanoUserInfoBean userInfoBean = JsonUtils.fromJson(response, AldanoUserInfoBean.class);
               AldanoUserModel.getInstance(mContext).cacheUserInfo(userInfoBean);
               initReservationHeaderAndContent();
           }

        }

        // Order
        else if(tag.equalsIgnoreCase("commerce_Customers_Orders")) {
            try {
                if(!TextUtils.isEmpty(response)) {
                    // This local shadows the field, which is updated only on a "200" status.
                    AldanoMyVouchersResponseBean myVouchersResponseBean = JsonUtils.fromJson(response, AldanoMyVouchersResponseBean.class);

                    if (myVouchersResponseBean != null) {
                        AldanoOpenAPIBaseResponseBean.Status mVoucherStatus = myVouchersResponseBean.getStatus();
                        if (mVoucherStatus != null) {
                            String statusCode = mVoucherStatus.getCode();
                            if (!TextUtils.isEmpty(statusCode)) {
                                // Status code is compared as a string. On success the order count,
                                // available count and total value are cached for the voucher row.
                                if (statusCode.equalsIgnoreCase("200")) {
                                    this.myVouchersResponseBean = myVouchersResponseBean;
                                    AldanoMyVouchersResponseBean.ResponseResult myVoucherResult = myVouchersResponseBean.getResult();
                                    String orderCount = myVoucherResult.getTotal_orders();
                                    getUserLoginCache().setTotalOrders(orderCount);
                                    String availableVouchersCountString = myVoucherResult.getTotal_available();
                                    getUserLoginCache().setTotalAvailableOrders(availableVouchersCountString);
                                    String availableVouchersValueString = myVoucherResult.getTotal_value();
                                    getUserLoginCache().setTotalValue(availableVouchersValueString);

                                } else {
                                    // On a non-200 status, the server message is shown if there is
                                    // one, and placeholder dashes are cached. The voucher row's
                                    // click handler treats "-" as a signal to retry.
                                    String errorMessage = mVoucherStatus.getMsg();
                                    if (!TextUtils.isEmpty(errorMessage)) {
                                        getAldanoBaseActivity().showToast(errorMessage, Toast.LENGTH_LONG);
                                    }
                                    getUserLoginCache().setTotalOrders("-");
                                    getUserLoginCache().setTotalAvailableOrders("-");
                                    getUserLoginCache().setTotalValue("---");
                                }
                                // Runs for both status outcomes, but only when a non-empty status
                                // code was found.
                                initReservationHeaderAndContent();
                            }
                        }
                    }
                }
            } catch (JsonSyntaxException exception) {
                LogUtils.exception(response, exception);
            }
            // Closes the loading dialog that a voucher-row tap opens before retrying this request.
            // It runs even when parsing throws.
            dismissBaseDialog();
        }
    }

    @Override
    public void onFailure(String tag, VolleyError error) {
        // Any failed request clears isLoading. A failed later page is stepped back, so scrolling
        // retries the same page.
        isLoading = false;
        if(tag.equalsIgnoreCase("api_User_Get_past_reservations") && page > 1) {
            page--;
        }
        handleRequestFailure(error);

        // Same placeholders as a non-200 response, so tapping the voucher row triggers a retry.
        if(tag.equalsIgnoreCase("commerce_Customers_Orders")) {
            getUserLoginCache().setTotalOrders("-");
            getUserLoginCache().setTotalAvailableOrders("-");
            getUserLoginCache().setTotalValue("---");
            initReservationHeaderAndContent();
        }
    }

    /**
     * Reacts by row type, read from the bean at the tapped position. The size check ignores
     * positions beyond the current rows.
     */
    @Override
    public void onRecyclerViewItemClickListener(View view, int position) {
        if(dataSourceList.size() > position) {
            AldanoReservationBean reservationBean = dataSourceList.get(position);
            switch (reservationBean.getType()) {
            case 1: {
                // Type 1 opens the points screen only when a login token is cached.
                String userToken = getUserLoginCache().getLoginToken();
                if(!TextUtils.isEmpty(userToken)) {
                    Intent aldanoCookieIntent = new Intent(getAldanoBaseContext(), AldanoPointsActivity.class);
                    startActivity(aldanoCookieIntent);
                }
                break;
            }
            case 2:
                String vouchersCount = getUserLoginCache().getTotalOrders();
                // A "-" order count means the last orders request failed, so it is requested again
                // under a loading dialog instead of opening the vouchers screen.
                if(!TextUtils.isEmpty(vouchersCount) && vouchersCount.equalsIgnoreCase("-")) {
                    showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
                    requestOrders();
                } else {
                    Intent aldanoOrderIntent = new Intent(getAldanoBaseContext(), AldanoMyVouchersActivity.class);
                    if(myVouchersResponseBean != null) {
                        aldanoOrderIntent.putExtra("my_vouchers_response_bean", myVouchersResponseBean);
                    }
                    startActivity(aldanoOrderIntent);
                }
                break;
            case 3:
                reservationClicked(reservationBean);
                break;
            case 4:
                reservationClicked(reservationBean);
                break;
            // Type 7 opens AldanoAZActivity, tagged with the source "myreservation".
            case 7:
                Intent cityListActivity = new Intent(getAldanoBaseContext(), AldanoAZActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("source","myreservation");
                cityListActivity.putExtras(bundle);
                startActivity(cityListActivity);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Pull-to-refresh. The indicator is stopped right away and the data is reloaded without the
     * full-screen spinner.
     */
    @Override
    public void onRefresh() {
        if(AldanoUtils.isOnline(getAldanoBaseContext())) {
            myReservationSwipeRefreshLayout.setRefreshing(false);
            getMyReservationsData(false);
        } else {
            getAldanoBaseActivity().showNoNetworkAlertDialog();
            myReservationSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Sets up the simple app bar. The back icon finishes this activity.
     */
    private void initTitle(String title) {
        ImageView backImageView = (ImageView)findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = (TextView)findViewById(R.id.app_bar_simple_title_textview);

        //init navigation icon
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AldanoMyReservationActivity.this.finish();
            }
        });
        Drawable unwrappedBackDrawable = ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_search_result_filter_back_black);
        backImageView.setImageDrawable(unwrappedBackDrawable);
        titleTextView.setText(title);
        titleTextView.setGravity(Gravity.LEFT);
        // Left-aligned title with 36 dp of left padding, converted to pixels by ViewUtils.dp2Px.
        titleTextView.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36.0f), 0, 0, 0);
    }

    /**
     * Merges upcoming rows before past rows. The same list object is cleared and refilled rather
     * than replaced, because it is the one handed to the adapter constructor. Before the adapter
     * exists, only the list is updated.
     */
    private void initReservationHeaderAndContent() {
        dataSourceList.clear();
        dataSourceList.addAll(voucherCacheList);
        dataSourceList.addAll(reservationsCacheList);
        if(myReservationRecyclerAdapter != null) {
            myReservationRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens booking confirmation for a tapped upcoming (type 3) or past (type 4) reservation. It
     * uses request code 0, so the result returns through onActivityResult.
     */
    private void reservationClicked(AldanoReservationBean reservationBean) {
        if(reservationBean != null) {
            Intent bookingConfirmIntent = new Intent(getAldanoBaseContext(), AldanoBookingConfirmActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("reservation_details_bean", reservationBean);
            bookingConfirmIntent.putExtras(bundle);
            startActivityForResult(bookingConfirmIntent, 0);
        }
    }

    /**
     * Builds the spinner rotation: a full turn about the image centre every 5000 ms.
     */
    private void createLoadingAnimation() {
        rotateAnimation=new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        // A repeat count of -1 repeats the animation without end, and the linear interpolator
        // keeps the speed constant. It runs until showReservations clears it.
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Parses a reservations response into detail beans, marking past ones type 4 and upcoming ones
     * type 3. It returns an empty list, not null, when the response, data or result is missing.
     */
    private List<AldanoReservationDetailsBean> getReservationListFromResponse(String response, boolean isPast) {
        List<AldanoReservationDetailsBean> datasource = new ArrayList<>();
        if(!TextUtils.isEmpty(response)) {
            AldanoMyReservationResponseBean reservationResponseBean = JsonUtils.fromJson(response, AldanoMyReservationResponseBean.class);
            if (reservationResponseBean != null) {
                AldanoMyReservationResponseBean.Reservations reservations = reservationResponseBean.getDATA();
                if ( reservations != null ) {
                    List<AldanoReservationDetailsBean> reservationDetailsBeanList = reservations.getResult();
                    if(reservationDetailsBeanList != null && reservationDetailsBeanList.size() > 0) {
                        for(AldanoReservationDetailsBean singleBean : reservationDetailsBeanList) {
                            if(isPast) {
                                singleBean.setType(4);
                            } else {
                                singleBean.setType(3);
                            }
                        }
                        // The server's list is added as is, after its types are set.
                        datasource.addAll(reservationDetailsBeanList);
                    }

                    if(isPast) {
                        // Only past responses carry paging. An empty load-more string leaves the
                        // previous loadMore value in place.
                        if(!TextUtils.isEmpty(reservations.getLoadMore())) {
                            loadMore = Integer.parseInt(reservations.getLoadMore());
                        }
                        // Example: load-more "0" sets noMoreData, which blocks scroll paging and
                        // tells an existing adapter there is nothing more. Any other number allows
                        // the next page.
                        if(loadMore == 0) {
                            noMoreData = true;
                            if(myReservationRecyclerAdapter != null) {
                                myReservationRecyclerAdapter.setNoMoreData(true);
                            }
                        } else {
                            noMoreData = false;
                            if(myReservationRecyclerAdapter != null) {
                                myReservationRecyclerAdapter.setNoMoreData(false);
                            }
                        }
                    }
                }
            }
        }

        return datasource;
    }

    /**
     * Full reload, used on entry, refresh, login and result 105. Without a login token it opens
     * the login screen instead, and the login broadcast or result later calls back here.
     */
    private void getMyReservationsData(boolean isFirstEnterThePage) {
        String loginToken = getUserLoginCache().getLoginToken();
        if(!TextUtils.isEmpty(loginToken)) {
            if(isFirstEnterThePage) {
                myReservationRecyclerView.setVisibility(View.GONE);
                animationRelativeLayout.setVisibility(View.VISIBLE);
                animationTurningImageView.startAnimation(rotateAnimation);
            }

            // Paging restarts at 1, and the list is rebuilt from the current caches before the new
            // responses replace them.
            page = 1;
            initReservationHeaderAndContent();
            // Blocks scroll paging until page 1 is shown by showReservations or a request fails.
            isLoading = true;
            // These three requests are sent together. Past reservations wait for the upcoming
            // response.
            requestUserInfo();
            requestOrders();
            requestComingReservations(loginToken);

        } else {
            Intent toLoginIntent = new Intent(getAldanoBaseContext(), AldanoLoginActivity.class);
            startActivityForResult(toLoginIntent, 0);
        }
    }

    /**
     * Uses the parameter set without country code, plus the login token.
     */
    private void requestComingReservations(String loginToken) {
        HashMap<String,String> parameters = HttpParameterGenerator.getNecessaryParamsWithoutCountryCode(getAldanoBaseContext());
        parameters.put("login_token", loginToken);
        AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseActivity(), "api_User_Get_upcoming_reservations", parameters, this);
    }

    /**
     * Sent only when a UID is cached. Unlike the reservation requests, it uses the full parameter
     * set.
     */
    private void requestUserInfo() {
        String uidString = getUserLoginCache().getUID();
        if(!TextUtils.isEmpty(uidString)) {
            HashMap<String, String> parameters = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
            parameters.put("uid", uidString);
            AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_User_User_info", parameters, this);
        }
    }

    /**
     * Sent only for a logged-in user with a non-empty user name, which is passed as the email
     * parameter.
     */
    private void requestOrders() {
        boolean isLogin = getUserLoginCache().isLogin();
        if(isLogin) {
            String email = getUserLoginCache().getUserName();
            if(!TextUtils.isEmpty(email)) {
                HashMap<String,String> parameters = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
                parameters.put("email", email);
                AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "commerce_Customers_Orders", parameters, this);
            }
        }
    }

    private void changeEmailState(int stringId) {
        for(AldanoReservationBean singleBean : dataSourceList) {
            if(singleBean.getType() == 8) {
                singleBean.setSectionTitle(Integer.toString(stringId));
                if(myReservationRecyclerAdapter != null) {
                    myReservationRecyclerAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Requests past reservations for the current page. Nothing is sent when no login token is
     * cached.
     */
    private void sendRequestGetPastReservationsData() {
        HashMap<String,String> parameters = HttpParameterGenerator.getNecessaryParamsWithoutCountryCode(getAldanoBaseContext());
        String loginToken = getUserLoginCache().getLoginToken();
        if(!TextUtils.isEmpty(loginToken)) {
            parameters.put("login_token", loginToken);
            // Example: a second page sends page "2" and page_size "10".
            parameters.put("page", Integer.valueOf(page).toString());
            parameters.put("page_size", Integer.valueOf(pageSize).toString());
            AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_User_Get_past_reservations", parameters, this);
        }
    }

    /**
     * Ends the first load: releases the paging lock, swaps the spinner for the list and stops its
     * rotation.
     */
    private void showReservations() {
        isLoading = false;
        myReservationRecyclerView.setVisibility(View.VISIBLE);
        animationRelativeLayout.setVisibility(View.GONE);
        animationTurningImageView.clearAnimation();

        // The adapter is created only once, over dataSourceList. It needs the city-voucher
        // availability flag and this activity as its click listener.
        if(myReservationRecyclerAdapter == null) {
            myReservationRecyclerAdapter = new AldanoMyReservationRecyclerAdapter(getAldanoBaseActivity(), dataSourceList,
                    getAldanoCityCache().isCityVoucherAvailable());
            myReservationRecyclerAdapter.addRecyclerViewItemClickListener(this);
            myReservationRecyclerView.setAdapter(myReservationRecyclerAdapter);
        }

        // On the first page, parsing ran before the adapter existed, so the no-more-data state is
        // pushed to it here.
        if(loadMore == 0 && myReservationRecyclerAdapter != null) {
            myReservationRecyclerAdapter.setNoMoreData(true);
        }

        // Stops the pull-to-refresh indicator if it is still showing.
        if(myReservationSwipeRefreshLayout.isRefreshing()) {
            myReservationSwipeRefreshLayout.setRefreshing(false);
        }
    }

    //broadcast
    private class MyReservationBroadcastReceiver extends BroadcastReceiver {
        /**
         * Reloads the whole screen with the spinner when a "login_success" broadcast arrives.
         * Other actions are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String broadCastAction = intent.getAction();
            if(!TextUtils.isEmpty(broadCastAction)) {
                if(broadCastAction.equalsIgnoreCase("login_success")) {//刚登陆成功需要刷新页面
                    getMyReservationsData(true);
                }
            }
        }
    }

}

/*
 * Loads the signed-in user's upcoming reservations in one request, with no paging, and shows them
 * in a RecyclerView, or an empty view with a button to discover restaurants. onCreateView builds
 * the views and calls refreshReservations(true), which shows the spinner and sends the request.
 * onSuccess then replaces the list with the parsed items and toggles the empty layout. A reply
 * carries either a flat result list or separate pending and upcoming groups, and the groups are
 * laid out with section header rows. Item clicks route by the item's fields to a widget URL, a
 * preorder URL, a deposit page or the details view; swipes, activity results 105 or 117 and
 * observer event 105 all reload.
 */
package com.aldano.zenrira.fragment;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import resources.R;



import app.core.feature.navigation.VoucherNavigator;
import app.core.feature.tracking.AnalyticsTracker;

import com.android.volley.VolleyError;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.AldanoMyReservationResponseBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.DepositRequiredNeedDataBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.interfaces.Observer;
import router.Router;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.LogUtils;
import com.aldano.component.wigets.adapter.AldanoFragmentMyReservationAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import app.json.JsonUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.cache.UserCache;

/**
 * Implements two click listeners: onClick(View) serves the empty-view button and onClick(View,
 * int) serves list items.
 */
public class AldanoReservationUpcomingFragment extends AldanoBaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, AldanoHTTPRequestListener, View.OnClickListener,
        CubeRecyclerViewAdapter.OnItemClickListener, Observer {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout animationLayout;
    private ImageView animationImage;
    private Animation rotateAnimation;
    /**
     * List handed to the adapter; onSuccess clears and refills it, then calls
     * notifyDataSetChanged.
     */
    private List<AldanoReservationDetailsBean> reservations;
    private AldanoFragmentMyReservationAdapter adapter;

    /**
     * Shown only when the last successful reply produced no rows.
     */
    private RelativeLayout emptyLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fragment_reservation_upcoming,
                container, false);

        initViews(view);

        // true shows the spinner; initViews must have run first because showLoading uses its views
        // and animation.
        refreshReservations(true);
        return view;
    }

    private void initAnimation() {
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * A header row is a bean with just a title and type 0, unlike reservation rows, which
     * markAsUpcomingType sets to type 3.
     */
    private AldanoReservationDetailsBean createSectionHeader(String title) {
        AldanoReservationDetailsBean section = new AldanoReservationDetailsBean();
        section.setList_section_title(title);
        section.setType(0);
        return section;
    }

    /**
     * loadingState chooses whether the spinner is shown; reloads from a swipe or an activity
     * result pass false. The cached login token is sent as it is.
     */
    private void refreshReservations(boolean loadingState) {
        if (loadingState){
            showLoading(true);
        }
        requestUpcomingReservations(UserCache.getInstance().getLoginToken());
    }

    /**
     * Returns an empty list for an empty reply, a JSON error (logged), a code other than A120 or
     * missing data. A non-empty result list is used alone, and the pending and upcoming groups are
     * then not read.
     */
    private List<AldanoReservationDetailsBean> parseReservations(String response) {
        List<AldanoReservationDetailsBean> reservations = new ArrayList<>();

        if (TextUtils.isEmpty(response)) {
            return reservations;
        }

        AldanoMyReservationResponseBean bean = null;
        try {
            bean = JsonUtils.fromJson(response, AldanoMyReservationResponseBean.class);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        if (bean != null) {
            if ("A120".equalsIgnoreCase(bean.getCODE())) {
                AldanoMyReservationResponseBean.Reservations data = bean.getDATA();
                if (data == null) {
                    return reservations;
                }

                List<AldanoReservationDetailsBean> result = data.getResult();
                if (result != null && !result.isEmpty()) {
                    markAsUpcomingType(result);
                    reservations.addAll(result);
                    return reservations;
                }

                // Example: pending with 2 items titled P and upcoming with 3 titled U give P, p1,
                // p2, U, u1, u2, u3; with no pending items the list is just u1, u2, u3, with no
                // header.
                AldanoMyReservationResponseBean.Orders pendingOrders = data.getPending();
                AldanoMyReservationResponseBean.Orders upcoming = data.getUpcoming();

                addPendingOrders(reservations, pendingOrders);
                addUpcomingOrders(reservations, pendingOrders, upcoming);
            }
        }

        return reservations;
    }

    private void initEmptyView(View view) {
        emptyLayout = (RelativeLayout) view.findViewById(R.id.upcoming_empty_relativelayout);
        TextView prompt = (TextView) view.findViewById(R.id.upcoming_empty_prompt_textview);
        // The prompt is the localized no-upcoming message, a space and a fixed character built
        // from two UTF-16 units.
        String promptString = String.format("%s %s", getString(R.string.no_upcoming_researvation_yet), "\uD83D" +
                "\uDE14");
        prompt.setText(promptString);
        Button go = (Button) view.findViewById(R.id.upcoming_empty_go_button);
        go.setOnClickListener(this);
    }

    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_my_reservation_swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.aldanoBlack);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_my_reservations_recyclerview);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AldanoFragmentMyReservationAdapter(context, this);
        recyclerView.setAdapter(adapter);

        reservations = new ArrayList<>();
        adapter.setDataList((ArrayList) reservations);

        adapter.setOnItemClickListener(this);

        animationLayout = (RelativeLayout) view.findViewById(R.id.fragment_my_reservation_animation_relativelayout);
        animationImage = (ImageView) view.findViewById(R.id.fragment_my_reservation_animation_frame_imageview);

        // initEmptyView makes this fragment the go button's listener, which onClick(View) handles.
        initEmptyView(view);

        initAnimation();
    }

    /**
     * Adds the pending rows, led by a header only when the group has a non-empty title; an absent
     * or empty group adds nothing.
     */
    private void addPendingOrders(List<AldanoReservationDetailsBean> reservations,
                                  AldanoMyReservationResponseBean.Orders pendingOrders) {

        if (pendingOrders == null) {
            return;
        }

        List<AldanoReservationDetailsBean> pending = pendingOrders.getContent();
        if (pending != null && !pending.isEmpty()) {
            String title = pendingOrders.getTitle();
            if (!TextUtils.isEmpty(title)) {
                reservations.add(createSectionHeader(title));
            }
            markAsUpcomingType(pending);
            reservations.addAll(pending);
        }
    }

    /**
     * pendingOrders is used only to decide whether the upcoming header is shown; none of its items
     * are added here.
     */
    private void addUpcomingOrders(List<AldanoReservationDetailsBean> reservations,
                                   AldanoMyReservationResponseBean.Orders pendingOrders,
                                   AldanoMyReservationResponseBean.Orders upcomingOrders) {

        if (upcomingOrders == null) {
            return;
        }

        List<AldanoReservationDetailsBean> upcoming = upcomingOrders.getContent();

        if (upcoming != null && !upcoming.isEmpty()) {
            String title = upcomingOrders.getTitle();
            // The upcoming section header is shown only when a pending section precedes it
            if (pendingOrders != null) {
                List<AldanoReservationDetailsBean> pending = pendingOrders.getContent();
                if (pending != null && !pending.isEmpty() && !TextUtils.isEmpty(title)) {
                    reservations.add(createSectionHeader(title));
                }
            }
            // Items get type 3 whether or not a header precedes them.
            markAsUpcomingType(upcoming);
            reservations.addAll(upcoming);
        }
    }

    /**
     * The reply comes back to onSuccess or onFailure; the base activity, not the fragment context,
     * is passed to the request helper.
     */
    private void requestUpcomingReservations(String token) {
        HashMap<String, String> params = RequestParams.getCommonParams(context);
        params.put("login_token", token);
        ApiRequestHelper.getInstance().requestWithParams(getBaseActivity(), "api_User_Get_upcoming_reservations",
                params, this);
    }

    @Override
    public void onClick(View v) {
        // Only the empty-view button is handled; each tap opens page "38" and records the
        // analytics event with cta Discover Restaurant.
        if (v.getId() == R.id.upcoming_empty_go_button) {
            VoucherNavigator.openPage(context, "38");
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("cta", "Discover Restaurant");
            AnalyticsTracker.trackEvent("Dine_Out_Reservations_Click", properties);
        }
    }

    /**
     * Sets type 3 in place on every bean of the given list.
     */
    private void markAsUpcomingType(List<AldanoReservationDetailsBean> reservations) {
        for (AldanoReservationDetailsBean reservation : reservations) {
            reservation.setType(3);
        }
    }

    /**
     * When shown, the list is hidden but keeps its space and the spinner is visible and turning;
     * when hidden, the reverse applies and the animation is stopped.
     */
    private void showLoading(boolean show) {
        if (show) {
            recyclerView.setVisibility(View.INVISIBLE);
            animationLayout.setVisibility(View.VISIBLE);
            animationImage.startAnimation(rotateAnimation);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            animationLayout.setVisibility(View.INVISIBLE);
            animationImage.clearAnimation();
        }
    }

    @Override
    public void onFailure(String callApi, VolleyError error) {
        if (!isAdded()) {
            return;
        }
        // Stops the spinner and lets the base class report the error; the list keeps its previous
        // rows.
        showLoading(false);
        handleRequestError(error);
        dismissLoading();
    }

    @Override
    public void onRefresh() {
        // The swipe indicator is turned off before the request starts and the reload runs without
        // the spinner, so the next visible change is the new list from onSuccess.
        if (ImageLoader.isNetworkAvailable(context)) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            refreshReservations(false);
        } else {
            getBaseActivity().showNoNetworkToast();
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onSuccess(String callApi, String response) {
        if (!isAdded()) {
            return;
        }

        // dismissLoading runs for any API name, before the name is checked.
        dismissLoading();

        if (callApi.equalsIgnoreCase("api_User_Get_upcoming_reservations")) {
            List<AldanoReservationDetailsBean> reservationsTmp = parseReservations(response);

            // The list is always rebuilt from this reply: an empty reply leaves no rows and shows
            // the empty layout.
            reservations.clear();
            if (!reservationsTmp.isEmpty()) {
                reservations.addAll(reservationsTmp);
                emptyLayout.setVisibility(View.INVISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            // Shows the list and stops the spinner only after the data change has been posted.
            showLoading(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two result codes trigger a reload, without the spinner; all others are
        // ignored.
        if (resultCode == 105
                || resultCode == 117) {
            refreshReservations(false);
        }
    }

    /**
     * Builds the deposit data from the item: booking id, restaurant UID, note and the
     * upcoming-list source always, and the promotion code only when it is non-empty. The bean is
     * passed under booking_details_bean with the deposit route.
     */
    private void openDepositPage(AldanoReservationDetailsBean bean) {
        Bundle bundle = new Bundle();
        DepositRequiredNeedDataBean depositRequiredNeedDataBean = new DepositRequiredNeedDataBean();
        depositRequiredNeedDataBean.setBookingId(bean.getId());
        depositRequiredNeedDataBean.setRestaurantUid(bean.getRestaurantUID());
        String promo = bean.getPromotion_code();
        if (!TextUtils.isEmpty(promo)) {
            depositRequiredNeedDataBean.setPromoCode(promo);
        }
        depositRequiredNeedDataBean.setNote(bean.getNote());
        depositRequiredNeedDataBean.setFromSource(DepositRequiredNeedDataBean.FromSource.UPCOMING_LIST);
        bundle.putSerializable("booking_details_bean", depositRequiredNeedDataBean);
        Router.getInstance().openUri(context, "DDComp://bizreservation/AldanoDepositRequiredActivity", bundle,
                Integer.valueOf(1));
    }

    @Override
    public void update(String eventType, Intent intent) {
        // Handles only event type "105" while the fragment is added; it goes through onRefresh, so
        // the network check there must pass before anything reloads.
        if (isAdded()) {
            if (eventType.equalsIgnoreCase(String.valueOf(105))) {
                onRefresh();
            }
        }
    }

    @Override
    public void onClick(View view, int position) {
        // Branches are tried in order: the widget URL when the item needs a widget, then the
        // preorder URL, then the deposit page when the waiting-pay flag equals "1", and otherwise
        // the details view by id. The first two pass "19" with the URL and this fragment's class
        // name as source.
        AldanoReservationDetailsBean bean = adapter.getItem(position);
        if (bean != null) {
            if (bean.isNeed_to_widget() && !TextUtils.isEmpty(bean.getWidget_url())) {
                SocialNotificationBean socialNotificationBean =
                        new SocialNotificationBean("19", bean.getWidget_url());
                socialNotificationBean.setSourceFrom(AldanoReservationUpcomingFragment.class.getName());
                VoucherNavigator.handleSocialNotification(context, socialNotificationBean);
            } else if (!TextUtils.isEmpty(bean.getWidget_preorder_url())) {
                SocialNotificationBean socialNotificationBean =
                        new SocialNotificationBean("19", bean.getWidget_preorder_url());
                socialNotificationBean.setSourceFrom(AldanoReservationUpcomingFragment.class.getName());
                VoucherNavigator.handleSocialNotification(context, socialNotificationBean);
            } else if (TextUtils.equals(bean.getIs_normal_rez_waiting_pay(), "1")) {
                openDepositPage(bean);
            } else {
                // An item without an id opens nothing.
                if (!TextUtils.isEmpty(bean.getId())) {
                    SocialNotificationBean socialNotificationBean =
                            new SocialNotificationBean("10", bean.getId());
                    socialNotificationBean.setCountryCode(bean.getCountry_code());
                    VoucherNavigator.handleSocialNotification(getActivityContext(), socialNotificationBean);
                }
            }
        }
    }
}

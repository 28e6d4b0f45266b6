/*
 * Shows the signed-in user's upcoming reservations in a pull-to-refresh list, with a rotating
 * loader and an empty-state prompt. onCreateView builds the views and starts a load. loadData
 * sends the login token to the upcoming-reservations endpoint, and the reply comes back through
 * the AldanoHTTPRequestListener callbacks. onSuccess flattens the reply into dataList as
 * section-title rows (type 0) and reservation rows (type 3), then toggles the empty view and stops
 * both loading indicators. A reload starts from a swipe, an observer update of "105", or an
 * activity result of 105 or 117.
 */
package com.aldano.bizreservation.fragment;

import com.aldano.bizreservation.R;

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

import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.AldanoMyReservationResponseBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.DepositRequiredNeedDataBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.interfaces.Observer;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.AldanoFragmentMyReservationAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import router.Router;
import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.LogUtils;
import app.analytics2.AnalyticsTracker;
import app.json.JsonUtils;

public class AldanoReservationUpcomingFragment extends AldanoBaseFragment implements SwipeRefreshLayout.OnRefreshListener, AldanoHTTPRequestListener, View.OnClickListener, CubeRecyclerViewAdapter.OnItemClickListener, Observer {

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public RelativeLayout emptyRelativeLayout;

    public AldanoFragmentMyReservationAdapter adapter;
    public List<AldanoReservationDetailsBean> dataList;

    public RelativeLayout animationRelativeLayout;
    public ImageView animationFrameImageView;
    public Animation rotateAnimation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bizreservation_fragment_reservation_upcoming, container, false);
        initViews(root);
        // Paired with onRequestEnd in onSuccess, which only runs when the reply tag matches the
        // upcoming-reservations request.
        lifecycleHelper.onRequestStart();
        loadData(true);
        return root;
    }

    /**
     * Only the first load shows the full-screen spinning loader; later loads rely on the swipe
     * indicator or load silently.
     */
    public final void loadData(boolean isFirstLoad) {
        if (isFirstLoad) {
            showLoading(true);
        }

        String login_token = getUserCache().getLoginToken();
        requestUpcomingReservations(login_token);
    }

    /**
     * Must run before any loadData call, since showLoading and onSuccess use these views and
     * rotateAnimation, which is built last here.
     */
    public final void initViews(View root) {
        swipeRefreshLayout = root.findViewById(R.id.fragment_my_reservation_swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.aldanoBlack);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = root.findViewById(R.id.fragment_my_reservations_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AldanoFragmentMyReservationAdapter(activity, this);
        recyclerView.setAdapter(adapter);

        dataList = new ArrayList<>();
        // The cast holds because dataList was just created as an ArrayList.
        adapter.setItems((ArrayList<AldanoReservationDetailsBean>) dataList);
        adapter.setOnItemClickListener(this);

        animationRelativeLayout = root.findViewById(R.id.fragment_my_reservation_animation_relativelayout);
        animationFrameImageView = root.findViewById(R.id.fragment_my_reservation_animation_frame_imageview);

        initEmptyView(root);
        initAnimation();
    }

    public final void initEmptyView(View root) {
        emptyRelativeLayout = root.findViewById(R.id.upcoming_empty_relativelayout);
        TextView emptyTextView = root.findViewById(R.id.upcoming_empty_prompt_textview);
        // Appends a fixed emoji, written as a UTF-16 surrogate pair, after a space to the
        // localized prompt.
        String format = String.format("%s \uD83D\uDE14", getString(R.string.no_upcoming_researvation_yet));
        emptyTextView.setText(format);
        Button gotoDiscoverButton = root.findViewById(R.id.upcoming_empty_go_button);
        gotoDiscoverButton.setOnClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the list as it is; the reload skips the full-screen loader.
        if (resultCode == 105 || resultCode == 117) {
            loadData(false);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.upcoming_empty_go_button) {
            // Opens the discover destination through the notification model with index "38", then
            // logs the tap.
            AldanoNotificationModel.dispatchIndex(activity, "38");
            HashMap<String, Object> analyticsParams = new HashMap<>();
            analyticsParams.put("cta", "Discover Restaurant");
            AnalyticsTracker.trackEvent("Dine_Out_Reservations_Click", analyticsParams);
        }
    }


    @Override
    public void onSuccess(String responseFrom, String result) {
        // Network callbacks can arrive after the fragment is detached, when its views and
        // resources must not be touched.
        if (!isAdded()) return;
        dismissProgress();
        // A reply with any other tag only dismisses the progress dialog.
        if (responseFrom.equalsIgnoreCase("api_User_Get_upcoming_reservations")) {
            lifecycleHelper.onRequestEnd();
            lifecycleHelper.onResponseStart();

            List<AldanoReservationDetailsBean> items = parseReservations(result);
            // The list is cleared before refilling, so a blank or unparsable reply shows the empty
            // view rather than stale rows.
            dataList.clear();

            if (!items.isEmpty()) {
                dataList.addAll(items);
                emptyRelativeLayout.setVisibility(View.INVISIBLE);
            } else {
                emptyRelativeLayout.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();
            showLoading(false);

            // The page-load lifecycle ends are reported only when this load was not a swipe
            // refresh. This check must come before the setRefreshing(false) below, or it would
            // always pass.
            if (!swipeRefreshLayout.isRefreshing()){
                lifecycleHelper.onResponseEnd();
                lifecycleHelper.onPageLoaded();
            }

            swipeRefreshLayout.setRefreshing(false);
        }

    }


    @Override
    public void update(String whatString, Intent intent) {
        if (isAdded()) {
            // The tag is compared against 105 turned into a string, ignoring case; other tags are
            // ignored.
            if (whatString.equalsIgnoreCase(NumberUtils.valueToString(105))) {
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        if (AppUtils.isNetworkAvailable(activity)) {
            // The null checks cover an observer update that arrives before initViews has run.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            loadData(false);
        } else {
            // When offline, no request is sent; the base activity's reportPage runs and the
            // spinner is stopped.
            getBaseActivity().reportPage();
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onCancel(String responseFrom, AldanoNetworkError error) {
        // A cancel is handed to ErrorNotifier only; the loader and swipe state are left untouched.
        ErrorNotifier.notifyError(this, responseFrom, error);
    }

    @Override
    public void onFailure(String responseFrom, AldanoNetworkError error) {
        if (!isAdded()) return;
        // The current list is kept on failure; only the loaders are reset and the error is shown.
        showLoading(false);
        showNetworkError(error);
        dismissProgress();
        swipeRefreshLayout.setRefreshing(false);
    }

    public final void initAnimation() {
        // One full turn about the view's centre every 5 seconds, repeating forever at constant
        // speed because of the linear interpolator.
        rotateAnimation = new RotateAnimation(
                0,
                360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Never returns null. It returns an empty list for a blank reply, a parse exception (which is
     * logged), a CODE other than "A120", or null DATA. A non-empty DATA.result is used as-is with
     * no title rows; otherwise pending rows come before upcoming rows. Example: pending titled "P"
     * with 2 items and upcoming titled "U" with 3 gives P, 2 rows, U, 3 rows, which is 7 rows.
     */
    public final List<AldanoReservationDetailsBean> parseReservations(String result) {
        List<AldanoReservationDetailsBean> items = new ArrayList<>();
        if (TextUtils.isEmpty(result)) return items;
        AldanoMyReservationResponseBean responseBean = null;
        try {
            responseBean = JsonUtils.fromJson(result, AldanoMyReservationResponseBean.class);
        } catch (Exception e) {
            LogUtils.logThrowable(e);

        }
        if (responseBean != null && "A120".equalsIgnoreCase(responseBean.getCODE())) {
            AldanoMyReservationResponseBean.Reservations data = responseBean.getDATA();
            if (data == null) {
                return items;
            }

            List<AldanoReservationDetailsBean> plainList = data.getResult();
            if (plainList != null && !plainList.isEmpty()) {
                markItemType(plainList);
                items.addAll(plainList);
            } else {
                AldanoMyReservationResponseBean.Orders pending = data.getPending();
                AldanoMyReservationResponseBean.Orders upcoming = data.getUpcoming();
                addPendingSection(items, pending);
                addUpcomingSection(items, pending, upcoming);
            }
        }
        return items;
    }

    /**
     * Adds nothing for a null or empty pending block. A blank title drops only the title row; the
     * items are still added.
     */
    public final void addPendingSection(List<AldanoReservationDetailsBean> items, AldanoMyReservationResponseBean.Orders pending) {
        if (pending == null) {
            return;
        }
        List<AldanoReservationDetailsBean> content = pending.getContent();
        if (content == null || content.isEmpty()) {
            return;
        }
        String pendingTitle = pending.getTitle();
        if (!TextUtils.isEmpty(pendingTitle)) {
            AldanoReservationDetailsBean pendingTitleBean = createSectionTitle(pendingTitle);
            items.add(pendingTitleBean);
        }
        markItemType(content);
        items.addAll(content);
    }

    public final void addUpcomingSection(List<AldanoReservationDetailsBean> items, AldanoMyReservationResponseBean.Orders pending, AldanoMyReservationResponseBean.Orders upcoming) {
        if (upcoming == null) {
            return;
        }
        // An empty upcoming block adds neither title nor rows. With no pending rows, 3 upcoming
        // items give exactly 3 rows.
        List<AldanoReservationDetailsBean> content = upcoming.getContent();
        if (content == null || content.isEmpty()) {
            return;
        }
        String upcomingTitle = upcoming.getTitle();
        // The upcoming title is only shown when a non-empty pending section precedes it
        boolean hasPendingSection = false;
        if (pending != null) {
            List<AldanoReservationDetailsBean> pendingContent = pending.getContent();
            hasPendingSection = pendingContent != null && !pendingContent.isEmpty();
        }
        if (hasPendingSection && !TextUtils.isEmpty(upcomingTitle)) {
            AldanoReservationDetailsBean upcomingTitleBean = createSectionTitle(upcomingTitle);
            items.add(upcomingTitleBean);
        }
        markItemType(content);
        items.addAll(content);
    }

    /**
     * Builds a row carrying only the title, with type 0 to set it apart from the type-3 rows set
     * by markItemType.
     */
    public final AldanoReservationDetailsBean createSectionTitle(String title) {
        AldanoReservationDetailsBean bean = new AldanoReservationDetailsBean();
        bean.setList_section_title(title);
        bean.setType(0);
        return bean;
    }

    /**
     * Changes the given beans in place, so the reply's own objects become the list rows.
     */
    public final void markItemType(List<AldanoReservationDetailsBean> items) {
        for (AldanoReservationDetailsBean item : items) {
            item.setType(3);
        }
    }

    public final void requestUpcomingReservations(String login_token) {
        // The tag passed here is the one onSuccess matches, so the two strings must stay
        // identical.
        HashMap<String, String> params = RequestParams.getParamsWithoutCountry(activity);
        params.put("login_token", login_token);
        ApiRequestHelper.getInstance().requestWithParams(getBaseActivity(), "api_User_Get_upcoming_reservations", params, this);
    }

    /**
     * INVISIBLE rather than GONE keeps each view's space in the layout while it is hidden.
     */
    public final void showLoading(boolean isShow) {
        if (isShow) {
            recyclerView.setVisibility(View.INVISIBLE);
            animationRelativeLayout.setVisibility(View.VISIBLE);
            animationFrameImageView.startAnimation(rotateAnimation);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            animationRelativeLayout.setVisibility(View.INVISIBLE);
            animationFrameImageView.clearAnimation();
        }
    }

    @Override
    public void onClick(View view, int position) {
        // A tap is routed by the first rule that matches: a widget URL when need_to_widget is set,
        // then a preorder URL, then waiting-pay "1", which opens the deposit screen, then the
        // reservation id under "10" with its country code.
        AldanoReservationDetailsBean itemData = adapter.getItem(position);
        if (itemData != null){
            if (itemData.isNeed_to_widget() && (!TextUtils.isEmpty(itemData.getWidget_url()))){
                SocialNotificationBean bean = new SocialNotificationBean("19", itemData.getWidget_url());
                String sourceFrom = AldanoReservationUpcomingFragment.class.getName();
                bean.setSourceFrom(sourceFrom);
                AldanoNotificationModel.dispatchBean(this.activity, bean);
            } else if (!TextUtils.isEmpty(itemData.getWidget_preorder_url())){
                SocialNotificationBean bean = new SocialNotificationBean("19", itemData.getWidget_preorder_url());
                String sourceFrom = AldanoReservationUpcomingFragment.class.getName();
                bean.setSourceFrom(sourceFrom);
                AldanoNotificationModel.dispatchBean(this.activity, bean);
            } else if (TextUtils.equals(itemData.getIs_normal_rez_waiting_pay(), "1")) {
                gotoDepositRequired(itemData);
            } else {
                if (!TextUtils.isEmpty(itemData.getId())) {
                    SocialNotificationBean bean = new SocialNotificationBean("10", itemData.getId());
                    bean.setCountryCode(itemData.getCountry_code());
                    AldanoNotificationModel.dispatchBean(getHostActivity(), bean);
                }
            }

            // The analytics event is logged for every non-null item, even when no rule above
            // dispatched anything, such as an empty id.
            HashMap<String, Object> analyticsParams = new HashMap<>();
            analyticsParams.put("tab_name", "Upcoming");
            analyticsParams.put("restaurantuid", itemData.getRestaurantUID());
            analyticsParams.put("reservation_status", itemData.getStatus_display());
            analyticsParams.put("booking_id", itemData.getReservationID());
            AnalyticsTracker.trackEvent("Click_on_My_Reservations_Page", analyticsParams);
        }

    }

    /**
     * Carries the booking id, restaurant, note and, only when non-empty, the promotion code to the
     * deposit screen. The bean is tagged as coming from the upcoming list and opened with request
     * code 1.
     */
    public final void gotoDepositRequired(AldanoReservationDetailsBean reservationBean) {
        Bundle bundle = new Bundle();
        DepositRequiredNeedDataBean bookingBean = new DepositRequiredNeedDataBean();
        bookingBean.setBookingId(reservationBean.getId());
        bookingBean.setRestaurantUid(reservationBean.getRestaurantUID());

        String promo = reservationBean.getPromotion_code();
        if (!TextUtils.isEmpty(promo)) {
            bookingBean.setPromoCode(promo);
        }

        bookingBean.setNote(reservationBean.getNote());
        bookingBean.setFromSource(DepositRequiredNeedDataBean.FromSource.UPCOMING_LIST);
        bundle.putSerializable("booking_details_bean", bookingBean);
        Router.getInstance().openUri(activity, "DDComp://bizreservation/AldanoDepositRequiredActivity", bundle, 1);
    }
}

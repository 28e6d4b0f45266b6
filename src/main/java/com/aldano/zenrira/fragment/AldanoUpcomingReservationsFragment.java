/*
 * Shows the signed-in user's upcoming reservations in a swipe-to-refresh list, with a rotating
 * loading image and an empty-state panel. Creating the view builds the widgets, starts a first
 * load with the animation, and registers for EventBus events. Later loads run without the
 * animation and come from a swipe, an activity result of 105, or a reservation_create event. Every
 * load needs a login token; without one, the login route opens instead of a request. The request
 * answers through onSuccess or onFailure, which refill the shared reservations list, toggle the
 * loading and empty views, and notify the adapter.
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



import app.base.service.analytics.AnalyticsTracker;
import app.base.service.navigation.VoucherNavigator;

import com.android.volley.VolleyError;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.AldanoMyReservationResponseBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import router.Router;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.LogUtils;
import app.util.DisplayUtils;
import com.aldano.component.wigets.adapter.AldanoFragmentMyReservationAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import app.json.JsonUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own refresh, HTTP, click and item-click listener, so every callback arrives on this
 * one instance.
 */
public class AldanoUpcomingReservationsFragment extends AldanoBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AldanoHTTPRequestListener, View.OnClickListener, CubeRecyclerViewAdapter.OnItemClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;
    /**
     * Created once in initView and handed to the adapter; onSuccess clears and refills this
     * instance instead of assigning a new list.
     */
    private List<AldanoReservationDetailsBean> reservations;
    private AldanoFragmentMyReservationAdapter adapter;

    private RelativeLayout emptyLayout;
    private RelativeLayout animationLayout;
    private ImageView animationImage;
    /**
     * Built once by initAnimation and reused by showLoading for every load that shows progress.
     */
    private Animation loadingAnimation;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 105 triggers a reload, and that reload runs without the loading
        // animation; other results are ignored here.
        if (resultCode == 105) {
            loadReservations(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view;
        view = inflater.inflate(R.layout.dine_fragment_upcoming_reservations, container, false);
        initView(view);
        // The first load shows the rotating image, so initView must run before it: showLoading
        // uses recyclerView, animationLayout and animationImage.
        loadReservations(true);
        // Registered here and unregistered in onDestroyView, so reservation events are handled
        // only while the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent messageEvent) {
        String action = messageEvent.getMessageAction();
        // Only reservation_create causes a quiet reload; every other action falls through to the
        // empty default.
        switch (action) {
            case "reservation_create":
                loadReservations(false);
                break;
            default:
                break;
        }
    }

    private void initView(View rootView) {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_my_reservation_swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.aldanoBlack);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_my_reservations_recyclerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AldanoFragmentMyReservationAdapter(mContext, this);
        recyclerView.setAdapter(adapter);
        reservations = new ArrayList<>();
        // The cast holds because the list was created as an ArrayList on the line above.
        adapter.setItems((ArrayList<AldanoReservationDetailsBean>) reservations);
        adapter.setOnItemClickListener(this);

        animationLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_my_reservation_animation_relativelayout);
        animationImage = (ImageView) rootView.findViewById(R.id.fragment_my_reservation_animation_frame_imageview);

        initEmptyView(rootView);
        initAnimation();
    }

    private void initEmptyView(View rootView) {
        RelativeLayout relative = (RelativeLayout) rootView.findViewById(R.id.fragment_my_reservation_empty_relativelayout);
        emptyLayout = relative;
        TextView promptTextView = (TextView) rootView.findViewById(R.id.dine_out_empty_prompt_textview);
        Button goButton = (Button) rootView.findViewById(R.id.dine_out_empty_go_button);
        TextView pastTextView = (TextView) rootView.findViewById(R.id.view_dine_out_past_textview);
        ViewGroup.LayoutParams layoutParams = pastTextView.getLayoutParams();
        // The bottom margin is applied only when the link sits in a RelativeLayout; 120 dp is
        // converted to pixels for the screen density.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeLayoutParams.setMargins(0, 0, 0, DisplayUtils.dpToPx(mContext, 120.0F));
        }

        promptTextView.setText(String.format("%s \uD83D\uDE14", getString(R.string.no_upcoming_researvation_yet)));
        goButton.setText(getString(R.string.book_a_restaurant));
        pastTextView.setText(getString(R.string.view_past_reservations));

        goButton.setOnClickListener(this);
        pastTextView.setOnClickListener(this);
    }

    private void initAnimation() {
        // Spins a full turn around the image's own centre (0.5 of its width and height). It takes
        // 5 seconds per turn, repeats without end (-1) and runs at constant speed because of the
        // linear interpolator.
        loadingAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
        loadingAnimation.setDuration(5000L);
        loadingAnimation.setRepeatCount(-1);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
    }

    // load reservations data
    private void loadReservations(boolean isShowLoadingProgress) {
        String token = getUserPreferences().getLoginToken();
        // A null or empty token skips the request entirely and opens the login route with request
        // code 1, leaving the list and the loading views as they were.
        if (!TextUtils.isEmpty(token)) {
            if (isShowLoadingProgress) showLoading(true);
            requestReservations(token);
        } else {
            Router.getInstance().openUri(
                    mContext,
                    "DDComp://bizlogin/AldanoLoginActivity",
                    null,
                    1
            );
        }
    }

    private void requestReservations(String token) {
        HashMap<String, String> params = RequestParams.getCommonParams(mContext);
        params.put("login_token", token);
        // The endpoint name is also the url string passed back to onSuccess, which filters on it.
        ApiRequestHelper.getInstance().requestWithParams(getBaseActivity(), "api_User_Get_upcoming_reservations", params, this);
    }

    /**
     * Always returns a list, never null. The list is empty when the text is empty, when parsing
     * throws (the exception is only logged), or when CODE is not A120 in any letter case;
     * otherwise the rows come from toReservationList.
     */
    private List<AldanoReservationDetailsBean> parseReservations(String jsonData) {
        List<AldanoReservationDetailsBean> data = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonData)) {
            AldanoMyReservationResponseBean responseBean = null;
            try {
                responseBean = JsonUtils.fromJson(jsonData, AldanoMyReservationResponseBean.class);
            } catch (Exception e) {
                LogUtils.logException(e);
            }

            if (responseBean != null && "A120".equalsIgnoreCase(responseBean.getCODE())) {
                AldanoMyReservationResponseBean.Reservations upcomingReservations = responseBean.getDATA();
                data = toReservationList(upcomingReservations);
            }
        }

        return data;
    }

    /**
     * true hides the list with INVISIBLE, which keeps its space in the layout, and starts the
     * rotation; false restores the list and clears the rotation.
     */
    private void showLoading(boolean isLoading) {
        if (isLoading) {
            recyclerView.setVisibility(View.INVISIBLE);
            animationLayout.setVisibility(View.VISIBLE);
            animationImage.startAnimation(loadingAnimation);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            animationLayout.setVisibility(View.INVISIBLE);
            animationImage.clearAnimation();
        }
    }

    @Override
    public void onSuccess(String url, String result) {
        // Replies that arrive after the fragment is detached are dropped before any view or
        // resource is touched.
        if (!isAdded())
            return;
        dismissLoadingDialog();
        if (url.equalsIgnoreCase("api_User_Get_upcoming_reservations")) {
            // With rows present, each row already carries type 3, and one blank bean of type 2 is
            // appended. For example, two bookings become three adapter items. With no rows, the
            // cleared list stays empty and only the empty panel shows.
            List<AldanoReservationDetailsBean> list = parseReservations(result);
            reservations.clear();
            if (!list.isEmpty()) {
                AldanoReservationDetailsBean bean = new AldanoReservationDetailsBean();
                bean.setType(2);
                list.add(bean);
                reservations.addAll(list);
                emptyLayout.setVisibility(View.INVISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            // Runs after quiet loads too, where it just makes the list visible and clears any
            // rotation.
            showLoading(false);
        }
    }

    @Override
    public void onFailure(String url, VolleyError error) {

        if (!isAdded())
            return;

        // A failed request keeps the rows already shown; only the spinner is hidden and the error
        // is passed to handleRequestError.
        showLoading(false);
        handleRequestError(error);
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The past-reservations link opens its route and logs one analytics event. The go button
        // opens page id 38 through VoucherNavigator and logs the click with cta set to Discover
        // Restaurant.
        if (id == R.id.view_dine_out_past_textview) {
            Router.getInstance().openUri(mContext, "DDComp://bradetia/AldanoPastReservationsActivity", null);
            AnalyticsTracker.trackEvent("View_Dine_Out_Reservation_History");
        } else if (id == R.id.dine_out_empty_go_button) {
            VoucherNavigator.openPageById(mContext, "38");
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("cta", "Discover Restaurant");
            AnalyticsTracker.trackEventWithParams("Dine_Out_Reservations_Click", eventMap);
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped right away in both branches. The reload then runs without
        // the loading animation, so no progress is shown while the request is pending.
        if (ImageLoader.isNetworkAvailable(mContext)) {
            swipeRefreshLayout.setRefreshing(false);
            loadReservations(false);
        } else {
            getBaseActivity().showNetworkUnavailable();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Sets type 3 on every parsed bean, changing them in place, and then copies them into a fresh
     * list. A null DATA, or a null or empty result, gives an empty list.
     */
    private List<AldanoReservationDetailsBean> toReservationList(AldanoMyReservationResponseBean.Reservations reservationsData) {
        List<AldanoReservationDetailsBean> list = new ArrayList<>();
        if (reservationsData != null) {
            List<AldanoReservationDetailsBean> result = reservationsData.getResult();
            if (result != null && result.size() > 0) {
                for (AldanoReservationDetailsBean reservationDetails : result) {
                    reservationDetails.setType(3);
                }

                list.addAll(result);
            }
        }

        return list;
    }

    @Override
    public void onClick(View v, int position) {
        AldanoReservationDetailsBean reservation = adapter.getItem(position);
        // Rows without an id do nothing. Other rows open through a SocialNotificationBean of kind
        // 10 that carries the reservation id and its country code.
        if (reservation != null && !TextUtils.isEmpty(reservation.getId())) {
            SocialNotificationBean socialNotificationBean = new SocialNotificationBean("10", reservation.getId());
            socialNotificationBean.setCountryCode(reservation.getCountry_code());
            VoucherNavigator.openNotification(getHostActivity(), socialNotificationBean);
        }

    }
}

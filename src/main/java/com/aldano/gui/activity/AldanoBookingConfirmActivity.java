/*
 * Shows the details and confirmation screen for one reservation. onCreate takes a reservation bean
 * from the launching intent, builds the views and the map, then asks the server for the full
 * booking. When the response arrives, onSuccess replaces reservationDetailsBean with the parsed
 * result and runs the set* methods again to fill the restaurant, reservation, diner, promo and
 * special-request sections. Every click handler and filler reads that one bean, so it must be
 * non-null before initViews runs. The map is an AMap MapView or a Google MapFragment, chosen by
 * AldanoUtils.isMainlandChina(). A three-button menu moves between two containers as the page
 * scrolls, and a registered receiver hides the sign-up button after login.
 */
package com.aldano.gui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.VolleyError;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.bizreservation.activity.AldanoRestaurantDetailActivity;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoCustomQuestionBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.bizreservation.activity.AldanoBookingProcessActivity;
import com.aldano.bizreservation.activity.AldanoLocationCardActivity;
import com.aldano.biztools.activity.AldanoWebViewActivity;
import com.aldano.bradetia.activity.AldanoMyVouchersActivity;
import com.aldano.bradetia.activity.DealsProductDetailActivity;
import com.aldano.component.basiclib.bean.AldanoDinerDetailsResponseBean;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.model.AldanoBookingModel;
import com.aldano.gui.model.AldanoModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.component.tools.utils.ScreenShotListenManager;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.component.wigets.view.ScrollListenerScrollView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click, HTTP, animation, scroll and Google map-ready listener, so each
 * callback below switches on a view id, a method name or a scroll value rather than using separate
 * listener objects.
 */
public class AldanoBookingConfirmActivity extends AldanoBaseActivity implements
    View.OnClickListener,
    AldanoHTTPRequestListener,
    Animation.AnimationListener,
    ScrollListenerScrollView.OnScrollListener,
    OnMapReadyCallback {

    private DisplayMetrics metrics;
    /**
     * Counts the sub-question rows added under the current top-level custom question.
     * setSpecialRequest resets it per top-level question and addCustomQuestionView increments it
     * for each sub-question row, so siblings keep raising it as well as nested levels do.
     */
    private int subQuestionLevel = 0;
    /**
     * Scroll offset in pixels at which threeMenuLayout docks in the top container. It stays 0
     * until a booking response has been laid out, so before that any scroll position, including 0,
     * docks the menu at the top.
     */
    private int menuTopScrollY = 0;
    /**
     * This single view is moved between floatTopContainr and floatBottomContainer in onScroll; it
     * must only ever have one parent.
     */
    private LinearLayout threeMenuLayout;
    private LinearLayout voucherLinearLayout;
    private TextView viewVouchersTextView;
    private TextView buyVouchersTextView;
    private RelativeLayout restaurantLocationLayout;
    private LinearLayout paymentNoteLinearLayout;
    private ImageView voucherAnchorTextView;
    private LinearLayout specialRequestLinearLayout;
    private TextView specialRequestTextView;
    private LinearLayout customQuestionLayout;
    private LinearLayout customQuestionParentLayout;
    private TextView bookingIDValueTextView;
    private TextView bookingStatusValueTextView;
    private TextView bookingDateTextView;
    private TextView bookingPeopleTextView;
    private TextView bookingPointsTextView;
    private TextView signupORLoginTextView;
    private TextView confirmTextView;
    private TextView restaurantNameTextView;
    private TextView restaurantLocationTextView;
    private ImageView restaurantImageView;
    private TextView dinerNameTextView;
    private TextView dinerPhoneTextView;
    private TextView dinerEmailTextView;
    private TextView callRestaurantTextView;
    /**
     * Parsed from the bean's is_passed string in setReservationInfo; 0 switches on the
     * upcoming-booking styling, any other value keeps the default look. If the string fails to
     * parse, it keeps its previous value (initially 1).
     */
    private Integer isPassedInteger = 1;
    private FrameLayout floatTopContainr;
    private FrameLayout floatBottomContainer;
    private ImageView boughtVoucherImage;
    private ImageView buyVoucherImage;
    private TextView bookerName;
    private TextView bookerPhoneNum;
    private TextView bookerEmail;
    private TextView dinerName;
    private TextView dinerPhoneNum;
    private TextView dinerEmail;
    private TextView bookerTitle;
    private TextView dinerTitle;
    private LinearLayout bookerLayout;
    private LinearLayout dinerLayout;
    /**
     * Set from the intent extra and cleared inside showShareDialog, so the share prompt appears
     * after the first successful response only, not again when the data is reloaded after an edit.
     */
    private Boolean isShowShareDialog=false;

    private ScrollListenerScrollView scrollView;
    private LinearLayout floatMenuTopLayout;
    /**
     * Registered in onCreate and unregistered in onDestroy; the pair must stay balanced or
     * unregisterReceiver throws.
     */
    private BookingConfirmBroadcastReceiver broadcastReceiver;
    private MapView gaodeMapView;
    private AMap aMap;
    private AldanoReservationDetailsBean reservationDetailsBean;
    /**
     * Raw coordinate strings from restaurant_info; makeMarker parses them and the map bottom sheet
     * receives them unparsed. Both stay null when the bean has no restaurant_info.
     */
    private String latitude;
    private String longtitude;
    /**
     * Null until onMapReady delivers the Google map asynchronously, and stays null on the AMap
     * path.
     */
    GoogleMap googleMap;
    /**
     * Built by setDinerDetail after each successful booking response and handed to the login
     * screen; it is still null if the user taps sign-up before any response arrived.
     */
    private AldanoDinerDetailsResponseBean.DinerDetails dinerDetailsBean;


    /**
     * Reads the extras, builds the views and the map, then starts the booking request and reports
     * a view event. The order matters: initViews calls setRestaurantInfo before initMapView
     * creates any map, so the first makeMarker call finds no map and draws nothing; the marker
     * appears when onSuccess runs setRestaurantInfo again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_confirm_layout);
        // Get the bundle passed from previous page.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The instanceof check ignores an extra of the wrong type, leaving the bean null
                // so the fallback below takes over.
                Serializable serializable = bundle.getSerializable("reservation_details_bean");
                if (serializable != null && serializable instanceof AldanoReservationDetailsBean) {
                    reservationDetailsBean = (AldanoReservationDetailsBean) serializable;
                }
                // Bundle.getBoolean returns false when the key is absent, so the share prompt is
                // opt-in by the caller.
                boolean isBookingSuccess = bundle.getBoolean("is_show_share_dialog");
                if(isBookingSuccess){
                    isShowShareDialog=true;
                }
            }
        }
        // Registered before any request goes out, so a login finished in another screen while this
        // page is open hides the sign-up button.
        broadcastReceiver = new BookingConfirmBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        registerReceiver(broadcastReceiver, intentFilter);

        // A fresh empty bean lets initViews and the fillers call getters without null checks.
        // getReservationData then only sends a request if getId() returns non-empty text.
        if (reservationDetailsBean == null) {
            reservationDetailsBean = new AldanoReservationDetailsBean();
        }

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Init views.
        initViews();
        initMapView(savedInstanceState);
        // Asynchronous; the result comes back through onSuccess or onFailure with the method name
        // "api_User_Booking".
        getReservationData();


        // The event carries the restaurant UID and booking id from the bean as received in the
        // intent, not from the server response, which has not arrived yet.
        Map<String, Object> params = new HashMap<>();
        params.put("restaurantuid", reservationDetailsBean.getRestaurantUID());
        params.put("booking_id", reservationDetailsBean.getReservationID());
        Tracking.report("View_Reservation_Information", params);
    }

    /**
     * Releases what onCreate and onResume set up: the receiver, the AMap view (which needs its
     * onDestroy forwarded) and the screenshot tracking name.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }

        if (gaodeMapView != null) {
            gaodeMapView.onDestroy();
            aMap = null;
        }

        if (googleMap != null) {
            googleMap = null;
        }
        // Clears the name set in onResume so screenshots taken on later screens are not attributed
        // to this booking.
        ScreenShotListenManager.get().setTrackingName(null,null);
    }

    /**
     * Tags screenshots with this page and the booking id, but only when the bean has a non-empty
     * id.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (reservationDetailsBean != null) {
            String id = reservationDetailsBean.getId();
            if (!TextUtils.isEmpty(id)) {
                ScreenShotListenManager.get().setTrackingName("Booking Confirmation Page",id);
            }
        }
    }

    /**
     * Switches on resultCode, not requestCode; both startActivityForResult calls in this class use
     * request code 0, so the returned result code alone tells the cases apart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case 107:
                // Result code 107 only refreshes configuration through updateAldanoConfiguration;
                // the page data is not reloaded.
                updateAldanoConfiguration();
                break;

            case 103:
                // Result code 103 passes 105 back to this screen's caller, shows the
                // booking_process_reservation_canceled string and closes the page.
                setResult(105);

                showToast(getAldanoBaseContext().getString(R.string.booking_process_reservation_canceled), Toast.LENGTH_LONG);
                // Finish current activity.
                finish();
                break;

            case 104:
                // Result code 104 also reports 105 to the caller, then rebuilds the views and
                // requests the booking again.
                setResult(105);
                // Update booking details page.
                initViews();
                getReservationData();
                // getReservationData only starts an asynchronous request, so this check reads the
                // bean as it was before the edit.
                if(TextUtils.isEmpty(reservationDetailsBean.getSpecial_request())){
                    specialRequestLinearLayout.setVisibility(View.GONE);
                }

                confirmTextView.setText(getAldanoBaseContext().getString(R.string.booking_confirm_booking_edit));
                confirmTextView.setVisibility(View.VISIBLE);
                // Fades the confirmation text from opaque to transparent over 3000 ms;
                // setFillAfter keeps it at alpha 0 afterwards. No listener is set on this
                // animation, so onAnimationEnd is not called for it.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(3000);
                alphaAnimation.setFillAfter(true);
                confirmTextView.startAnimation(alphaAnimation);
                break;
        }

    }


    /**
     * Called only for animations that registered this activity as their listener; it hides
     * confirmTextView.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        confirmTextView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }


    /**
     * Dispatches every click by view id. Most branches read reservationDetailsBean, so they show
     * the latest server data once onSuccess has replaced it.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // The detail screen is opened only when both the reservation id and the country code
            // are non-empty, although the bean it passes carries the restaurant UID and country
            // code.
            case R.id.activity_booking_confirm_restaurant_layout:
                intent = new Intent(getAldanoBaseContext(), AldanoRestaurantDetailActivity.class);
                intent.putExtra("source", "My Reservation");
                Bundle bundle = new Bundle();
                String reservationID = reservationDetailsBean.getReservationID();
                String country_code = reservationDetailsBean.getCountry_code();
                if (!TextUtils.isEmpty(reservationID) && !TextUtils.isEmpty(country_code)) {
                    AldanoBookingDetailsBean bookingDetailsBean = new AldanoBookingDetailsBean();
                    bookingDetailsBean.setRestaurantUID(reservationDetailsBean.getRestaurantUID());
                    bookingDetailsBean.setCountryCode(reservationDetailsBean.getCountry_code());
                    bundle.putSerializable("aldanoBookingDetailsBean", bookingDetailsBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;

            case R.id.activity_booking_confirm_copy_address_textview:
                // Copies the same w_address text that setRestaurantInfo shows under the restaurant
                // name.
                AldanoUtils.copyTextToClip(this, reservationDetailsBean.getW_address());
                break;

            case R.id.activity_booking_confirm_taxi_card_textview:
                intent = new Intent(getAldanoBaseContext(), AldanoLocationCardActivity.class);
                intent.putExtra("reservation_details_bean", reservationDetailsBean);
                // Started for a result, so any result code it returns goes through
                // onActivityResult and can hit the 103, 104 or 107 branches.
                startActivityForResult(intent, 0);
                break;

            case R.id.app_bar_simple_navigation_imageview:
                // Finish current activity.
                finish();
                break;

            case R.id.activity_booking_confirm_call_restaurant_textview:
                // When the restaurant has no display phone, setRestaurantInfo marks this view
                // unclickable and greys it out.
                AldanoBookingModel.getInstance().callRestaurant(reservationDetailsBean);
                break;

            case R.id.activity_booking_confirm_add_to_calendar_layout:
                AldanoBookingModel.getInstance().createReservationEvent(reservationDetailsBean);
                break;

            case R.id.activity_booking_confirm_share_layout:
                // The share dialog layout is passed explicitly; showShareDialog reuses the same
                // getShareBean and share call for its share button.
                AldanoShareBean shareBean = AldanoBookingModel.getInstance().getShareBean(reservationDetailsBean);
                int layout = R.layout.dialog_share;
                share(shareBean,layout);

                Map<String, Object> params = new HashMap<>();
                params.put("restaurantuid", reservationDetailsBean.getRestaurantUID());
                params.put("booking_id", reservationDetailsBean.getReservationID());
                Tracking.report("Share_Reservation", params);
                break;

            case R.id.activity_booking_confirm_show_on_map_layout:
                // This layout's click leads to the edit or cancel flow, not to a map; the map is
                // opened from activity_booking_confirm_restaurant_location_layout below.
                editORCancelReservation();
                break;

            case R.id.activity_booking_confirm_buy_voucher_textview:
                buyVoucherButtonClick();
                break;

            case R.id.activity_booking_confirm_signup_or_login_textview:
                intent = new Intent(getAldanoBaseContext(), AldanoLoginActivity.class);
                intent.putExtra("diner_details_bean", dinerDetailsBean);
                startActivity(intent);
                break;

            case R.id.activity_booking_confirm_view_voucher_textview:
                intent = new Intent(getAldanoBaseContext(), AldanoMyVouchersActivity.class);
                Bundle bundles = new Bundle();
                bundles.putString("restaurantuid", reservationDetailsBean.getRestaurantUID());
                // The source extra is this class's simple name, so the vouchers screen can tell
                // where it was opened from.
                bundles.putString("source",AldanoBookingConfirmActivity.class.getSimpleName());
                intent.putExtras(bundles);
                startActivity(intent);
                break;

            case R.id.activity_booking_confirm_restaurant_title_textview:
                // Same behaviour as the restaurant layout case above, including the check on
                // reservation id and country code.
                intent = new Intent(getAldanoBaseContext(), AldanoRestaurantDetailActivity.class);
                intent.putExtra("source", "My Reservation");
                bundle = new Bundle();
                reservationID = reservationDetailsBean.getReservationID();
                country_code = reservationDetailsBean.getCountry_code();
                if (!TextUtils.isEmpty(reservationID) && !TextUtils.isEmpty(country_code)) {
                    AldanoBookingDetailsBean bookingDetailsBean = new AldanoBookingDetailsBean();
                    bookingDetailsBean.setRestaurantUID(reservationDetailsBean.getRestaurantUID());
                    bookingDetailsBean.setCountryCode(reservationDetailsBean.getCountry_code());
                    bundle.putSerializable("aldanoBookingDetailsBean", bookingDetailsBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;

            case R.id.activity_booking_details_booking_voucher_anchor_textview:
                // Scrolls to voucherLinearLayout.getTop(), which is relative to its direct parent,
                // so the target is exact only while that parent starts at the top of the scroll
                // content.
                scrollView.smoothScrollTo(0,voucherLinearLayout.getTop());
                break;

            case R.id.activity_booking_details_payment_note_button:
                // Opens the widget URL in the in-app web view; nothing happens when the bean has
                // no widget URL.
                String widgetURLString = reservationDetailsBean.getWidget_url();
                if (!TextUtils.isEmpty(widgetURLString)) {
                    intent = new Intent(getAldanoBaseContext(), AldanoWebViewActivity.class);
                    com.aldano.component.basiclib.bean.AldanoShareBean bean = new com.aldano.component.basiclib.bean.AldanoShareBean();
                    bean.setShareURLString(widgetURLString);
                    intent.putExtra("share_bean", bean);
                    startActivity(intent);
                }
                break;

            case R.id.activity_booking_confirm_restaurant_location_layout:
                // Passes the raw coordinate strings, which are null when the response had no
                // restaurant_info.
                AldanoModel.getInstance(mContext).showOnMapBottomSheetDialog(latitude, longtitude, reservationDetailsBean, false, getAldanoBaseActivity());
                break;
        }
    }

    /**
     * Handles the HTTP response. Parsing comes first so that every set* call afterwards reads the
     * new bean; setDinerDetail rebuilds dinerDetailsBean for the sign-up button.
     */
    @Override
    public void onSuccess(String methodName, String response) {

        // Returns before touching any view when DialogUtils.isActivityIllegal reports the activity
        // as unusable.
        if (DialogUtils.isActivityIllegal(getAldanoBaseActivity())){
            return;
        }

        if (methodName.equalsIgnoreCase("api_User_Booking")) {
            parserJsonResponse(response);
            setDinerDetail();
            setRestaurantInfo();
            setReservationInfo();
            setDinerInfo();
            setPromoCode();
            setSpecialRequest();
            // The menu height is only known after layout, so a one-shot global layout listener
            // stores it as the docking threshold for onScroll. It removes itself on the first pass
            // so it does not fire on every later layout.
            floatMenuTopLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    floatMenuTopLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    menuTopScrollY = floatMenuTopLayout.getMeasuredHeight();
                }
            });

        }
        // Runs after any successful response, not just the booking one; showShareDialog clears the
        // flag, so the prompt appears at most once.
        if (isShowShareDialog) {
            showShareDialog();
        }
        // Closes the loading dialog opened in getReservationData.
        dismissBaseDialog();
    }

    @Override
    public void onFailure(String methodName, VolleyError volleyError) {
        // Failure handling is left to the base class; the fields keep their old data and the
        // loading dialog is closed.
        handleRequestFailure(volleyError);
        dismissBaseDialog();
    }

    /**
     * Docks the menu at the top once the scroll passes menuTopScrollY and returns it to the bottom
     * container below that. For example, with menuTopScrollY 300, scrollY 320 moves it up and
     * scrollY 120 moves it back. The parent checks matter: addView on a view that still has a
     * parent throws IllegalStateException, and they also skip work on every scroll event that
     * changes nothing.
     */
    @Override
    public void onScroll(int scrollY) {
        final int vc = scrollY;
        if (vc >= menuTopScrollY) {
            if (threeMenuLayout.getParent() != floatTopContainr) {
                floatBottomContainer.removeView(threeMenuLayout);
                floatTopContainr.addView(threeMenuLayout);
            }
        } else {
            if (threeMenuLayout.getParent() != floatBottomContainer) {
                floatTopContainr.removeView(threeMenuLayout);
                floatBottomContainer.addView(threeMenuLayout);
            }
        }
    }

    /**
     * Stores the Google map and makes it a static preview: all gestures are off, and returning
     * true from the marker listener consumes marker taps, so the map's default marker behaviour
     * does not run.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        map.getUiSettings().setAllGesturesEnabled(false);
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
    }



    /**
     * Opens the deal detail with the bean's vendor id as Product_ID; nothing happens when the
     * vendor id is empty.
     */
    private void buyVoucherButtonClick() {
        String vendorID = reservationDetailsBean.getVendorID();
        if (!TextUtils.isEmpty(vendorID)) {
            Intent intent = new Intent(getAldanoBaseContext(), DealsProductDetailActivity.class);
            intent.putExtra("Product_ID", vendorID);
            startActivity(intent);
        }
    }

    /**
     * Builds the request from the common parameters plus booking_id, with country_code and
     * login_token added only when present. It sends nothing and shows no loading dialog when the
     * bean has no id.
     */
    private void getReservationData() {
        String id = reservationDetailsBean.getId();
        if (!TextUtils.isEmpty(id)) {
            showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
            HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
            params.put("booking_id", id);
            String country_code = reservationDetailsBean.getCountry_code();
            if (!TextUtils.isEmpty(country_code)) {
                params.put("country_code", country_code);
            }

            AldanoUserLoginCache userLoginCache = getUserLoginCache();
            if (!TextUtils.isEmpty(userLoginCache.getLoginToken())) {
                params.put("login_token", userLoginCache.getLoginToken());
            }
            AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_User_Booking", params, this);
        }
    }

    /**
     * Expects a body shaped like {"DATA":{"result":{...}}} and replaces the bean only when result
     * is present and not JSON null. Any other shape, or malformed JSON (logged with the raw
     * response), leaves the previous bean in place, so the fillers then show the old data.
     */
    private void parserJsonResponse(String response) {
        if (!TextUtils.isEmpty(response)) {

            try {
                // Create json element.
                JsonElement jsonElement = JsonUtils.fromJson(response, JsonElement.class);
                if (jsonElement != null && jsonElement instanceof JsonObject) {

                    JsonElement jsonElement2 = ((JsonObject) jsonElement).get("DATA");
                    if (jsonElement2 != null && jsonElement2 instanceof JsonObject) {

                        JsonElement jsonElement3 = ((JsonObject) jsonElement2).get("result");
                        if (jsonElement3 != null && !jsonElement3.isJsonNull()) {
                            reservationDetailsBean = JsonUtils.fromJson(jsonElement3, AldanoReservationDetailsBean.class);
                        }
                    }
                }

            } catch (JsonSyntaxException exception) {
                LogUtils.exception(response, exception);
            }
        }
    }


    /**
     * Looks up the fixed views, attaches listeners and fonts, and stores the views the fillers
     * need. It runs from onCreate and again after an edit (result 104), so every step must be safe
     * to repeat.
     */
    private void initViews() {

        floatTopContainr = (FrameLayout) findViewById(R.id.floatTopContainer);
        floatBottomContainer = (FrameLayout) findViewById(R.id.activity_booking_confirm_float_menu_framelayout);
        scrollView = (ScrollListenerScrollView) findViewById(R.id.activity_booking_details_scrollview);
        scrollView.setOnScrollListener(this);
        floatMenuTopLayout = (LinearLayout) findViewById(R.id.float_menu_top_Layout);
        findViewById(R.id.activity_booking_confirm_restaurant_layout).setOnClickListener(this);

        // About restaurant.
        setRestaurantInfo();

        // Reservation details.
        TextView bookingIDNameTextView = (TextView) findViewById(R.id.activity_booking_details_booking_id_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), bookingIDNameTextView, R.font.opensans_regular);
        bookingIDValueTextView = (TextView) findViewById(R.id.activity_booking_details_booking_id_value_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), bookingIDValueTextView, R.font.opensans_semibold);
        TextView bookingStatusNameTextView = (TextView) findViewById(R.id.activity_booking_details_booking_status_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), bookingStatusNameTextView, R.font.opensans_regular);
        bookingStatusValueTextView = (TextView) findViewById(R.id.activity_booking_details_booking_status_value_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), bookingStatusValueTextView, R.font.opensans_semibold);
        bookingDateTextView = (TextView) findViewById(R.id.activity_booking_details_booking_date_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), bookingDateTextView, R.font.opensans_bold);
        bookingPeopleTextView = (TextView) findViewById(R.id.activity_booking_details_booking_people_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), bookingPeopleTextView, R.font.opensans_bold);
        bookingPointsTextView = (TextView) findViewById(R.id.activity_booking_details_booking_points_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), bookingPointsTextView, R.font.opensans_regular);

        // Signup or login
        signupORLoginTextView = (TextView) findViewById(R.id.activity_booking_confirm_signup_or_login_textview);
        signupORLoginTextView.setOnClickListener(this);
        AldanoUtils.applyFont(getAldanoBaseContext(), signupORLoginTextView, R.font.opensans_semibold);
        // If not logged in, show signup/login button.
        if (TextUtils.isEmpty(getUserLoginCache().getLoginToken())) {
            signupORLoginTextView.setVisibility(View.VISIBLE);
        }

        confirmTextView = (TextView) findViewById(R.id.activity_booking_details_confirmed_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), confirmTextView, R.font.opensans_semibold);

        // Copy address, taxi card and call restaurant buttons.
        TextView changeDinerLinearLayout = (TextView) findViewById(R.id.activity_booking_confirm_copy_address_textview);
        changeDinerLinearLayout.setOnClickListener(this);
        AldanoUtils.applyFont(getAldanoBaseContext(), changeDinerLinearLayout, R.font.opensans_semibold);

        TextView taxiCardTextView = (TextView) findViewById(R.id.activity_booking_confirm_taxi_card_textview);
        taxiCardTextView.setOnClickListener(this);
        AldanoUtils.applyFont(getAldanoBaseContext(), taxiCardTextView, R.font.opensans_semibold);

        callRestaurantTextView = (TextView) findViewById(R.id.activity_booking_confirm_call_restaurant_textview);
        callRestaurantTextView.setOnClickListener(this);
        AldanoUtils.applyFont(getAldanoBaseContext(), callRestaurantTextView, R.font.opensans_semibold);

        // Add to calendar button.
        findViewById(R.id.activity_booking_confirm_add_to_calendar_layout).setOnClickListener(this);
        // Share button.
        findViewById(R.id.activity_booking_confirm_share_layout).setOnClickListener(this);
        // Edit or cancel button.
        findViewById(R.id.activity_booking_confirm_show_on_map_layout).setOnClickListener(this);


        // Voucher.
        threeMenuLayout = (LinearLayout) findViewById(R.id.activity_booking_confirm_three_menu_layout);
        voucherLinearLayout = (LinearLayout) findViewById(R.id.activity_booking_confirm_voucher_linearlayout);
        viewVouchersTextView = (TextView) findViewById(R.id.activity_booking_confirm_view_voucher_textview);
        viewVouchersTextView.setOnClickListener(this);

        buyVouchersTextView = (TextView) findViewById(R.id.activity_booking_confirm_buy_voucher_textview);
        buyVouchersTextView.setOnClickListener(this);
        // Restaurant map.
         findViewById(R.id.activity_booking_confirm_restaurant_location_layout).setOnClickListener(this);
        restaurantLocationLayout = (RelativeLayout) findViewById(R.id.activity_booking_confirm_map_layout);
        // Payment note.
        paymentNoteLinearLayout = (LinearLayout) findViewById(R.id.activity_booking_details_payment_note_linearlayout);

        voucherAnchorTextView = (ImageView) findViewById(R.id.activity_booking_details_booking_voucher_anchor_textview);
        voucherAnchorTextView.setOnClickListener(this);
        // Set animation.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(3000);
        alphaAnimation.setAnimationListener(this);

        specialRequestLinearLayout = (LinearLayout) findViewById(R.id.activity_booking_confirm_special_request_linearlayout);
        AldanoUtils.applyFont(getAldanoBaseContext(), (TextView) findViewById(R.id.activity_booking_details_special_request_section_title_textview), R.font.opensans_semibold);
        specialRequestTextView = (TextView) findViewById(R.id.activity_booking_confirm_special_request_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), specialRequestTextView, R.font.opensans_semibold);
        customQuestionLayout = (LinearLayout) findViewById(R.id.activity_booking_confirm_cq_linearlayout);
        // Clears the custom question rows so that a rebuild after an edit does not leave
        // duplicates when setSpecialRequest adds them again.
        customQuestionLayout.removeAllViews();
        customQuestionParentLayout = (LinearLayout) findViewById(R.id.activity_booking_confirm_cq_paresnt_layout);

        boughtVoucherImage = (ImageView) findViewById(R.id.bought_vouchers_image);
        buyVoucherImage = (ImageView) findViewById(R.id.buy_vouchers_image);

        bookerTitle = (TextView) findViewById(R.id.booking_confirm_booker_title);
        bookerName = (TextView) findViewById(R.id.booking_confirm_booker_name);
        bookerPhoneNum = (TextView) findViewById(R.id.booking_confirm_booker_phone_num);
        bookerEmail = (TextView) findViewById(R.id.booking_confirm_booker_email);

        dinerTitle = (TextView) findViewById(R.id.booking_confirm_diner_title);
        dinerName = (TextView) findViewById(R.id.booking_confirm_diner_name);
        dinerPhoneNum = (TextView) findViewById(R.id.booking_confirm_diner_phone_num);
        dinerEmail = (TextView) findViewById(R.id.booking_confirm_diner_email);
        // Applies one font to several views in a single call, through the varargs overload of
        // applyFont.
        AldanoUtils.applyFont(getAldanoBaseContext(), R.font.opensans_semibold, bookerName,bookerPhoneNum,bookerEmail,
            dinerName,dinerPhoneNum,dinerEmail);
        AldanoUtils.applyFont(getAldanoBaseContext(), R.font.opensans_bold, bookerTitle,dinerTitle);

        bookerLayout = (LinearLayout) findViewById(R.id.booking_confirm_booker_layout);
        dinerLayout = (LinearLayout) findViewById(R.id.booking_confirm_diner_layout);
    }

    /**
     * Sets up the simple app bar: back arrow (handled in onClick), title text, left alignment and
     * a 36 dp left padding. It is called from setReservationInfo only when a booking id exists.
     */
    private void initTitle(String title) {
        ImageView backImageView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = (TextView) findViewById(R.id.app_bar_simple_title_textview);

        backImageView.setOnClickListener(this);
        backImageView.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_search_result_filter_back_black));
        titleTextView.setText(title);
        titleTextView.setGravity(Gravity.LEFT);
        titleTextView.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36), 0, 0, 0);
    }

    /**
     * Fills the restaurant header and map card from the current bean. It looks its views up again
     * each time because it runs both from initViews and after every response.
     */
    private void setRestaurantInfo() {
        // Set logo image.
        restaurantImageView = (ImageView) findViewById(R.id.activity_booking_confirm_restaurant_imageView);
        String logoURL = reservationDetailsBean.getW_logo_url();
        // No URL means the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(logoURL)) {
            ImageLoader.with(getAldanoBaseActivity()).load(logoURL).into(restaurantImageView);
        }
        restaurantNameTextView = (TextView) findViewById(R.id.activity_booking_confirm_restaurant_title_textview);
        restaurantNameTextView.setOnClickListener(this);
        AldanoUtils.applyFont(getAldanoBaseContext(), restaurantNameTextView, R.font.montserrat_semibold);
        String restaurantName = reservationDetailsBean.getRestaurantName();
        if (!TextUtils.isEmpty(restaurantName)) {
            restaurantNameTextView.setText(restaurantName);
        }

        LinearLayout locationLayout = (LinearLayout) findViewById(R.id.activity_booking_confirm_location_layout);
        restaurantLocationTextView = (TextView) findViewById(R.id.activity_booking_confirm_location_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), restaurantLocationTextView, R.font.opensans_regular);
        String restaurantAddress = reservationDetailsBean.getW_address();
        // The location row is only ever made visible here, never hidden again, so an empty address
        // keeps the layout's default visibility.
        if (!TextUtils.isEmpty(restaurantAddress)) {
            locationLayout.setVisibility(View.VISIBLE);
            restaurantLocationTextView.setText(restaurantAddress);
        }

        restaurantLocationLayout = (RelativeLayout) findViewById(R.id.activity_booking_confirm_map_layout);
        callRestaurantTextView = (TextView) findViewById(R.id.activity_booking_confirm_call_restaurant_textview);
        AldanoReservationDetailsBean.RestaurantInfo restaurant_info = reservationDetailsBean.getRestaurant_info();
        if (restaurant_info != null) {
            latitude = restaurant_info.getLatitude();
            longtitude = restaurant_info.getLongtitude();
            //get lat lng to mark map
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longtitude)) {
                makeMarker();
                restaurantLocationLayout.setVisibility(View.VISIBLE);
            }


            String phone_display = restaurant_info.getPhone_display();
            // Without a display phone the call button is made unclickable, greyed out and given a
            // grey phone icon on its right side.
            if (TextUtils.isEmpty(phone_display)) {
                callRestaurantTextView.setClickable(false);
                callRestaurantTextView.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoMiddleGray));
                Drawable drawable = getResources().getDrawable(R.drawable.activity_booking_confirm_phone_light_grey);
                // The image required set bounds, otherwise it won't show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                callRestaurantTextView.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    /**
     * Fills the reservation section. Visibility decisions build on each other: is_passed 0 shows
     * the menu, a pending payment then hides it again, and the voucher row depends on the login
     * token.
     */
    private void setReservationInfo() {
        String need_do_paypal = reservationDetailsBean.getNeed_do_paypal();
        // need_do_paypal "1" marks an outstanding payment: the status turns red and the payment
        // note with its pay button is shown.
        if (!TextUtils.isEmpty(need_do_paypal) && need_do_paypal.equalsIgnoreCase("1")) {
            bookingStatusValueTextView.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoRed));
            TextView paymentNoteTextView = (TextView) findViewById(R.id.activity_booking_details_payment_note_textview);
            AldanoUtils.applyFont(getAldanoBaseContext(), paymentNoteTextView, R.font.opensans_semibold);
            String notice = (reservationDetailsBean.getNoitce());
            if (!TextUtils.isEmpty(notice)) {
                // Turns the two-character sequence backslash-n in the server text into real line
                // breaks.
                paymentNoteTextView.setText(notice.replace("\\n", "\n"));
            }

            TextView paymentNoteButton = (TextView) findViewById(R.id.activity_booking_details_payment_note_pay_now_textview);
            AldanoUtils.applyFont(getAldanoBaseContext(), paymentNoteButton, R.font.opensans_semibold);
            findViewById(R.id.activity_booking_details_payment_note_button).setOnClickListener(this);

            paymentNoteLinearLayout.setVisibility(View.VISIBLE);
        }


        String bookingID = reservationDetailsBean.getReservationID();
        if (!TextUtils.isEmpty(bookingID)) {
            bookingIDValueTextView.setText(bookingID);
            // The booking id is formatted into the booking_confirm_title string for the app bar.
            initTitle(String.format(getAldanoBaseContext().getString(R.string.booking_confirm_title), bookingID));
        }

        String statusDisplay = reservationDetailsBean.getStatus_display();
        if (!TextUtils.isEmpty(statusDisplay)) {
            bookingStatusValueTextView.setText(statusDisplay);
        }

        String reservationDate = reservationDetailsBean.getReservationDateTime();
        // The unit is second, so we need convert it to milliseconds.
        String timezone = reservationDetailsBean.getTimezone();
        try {
            // Long.valueOf throws NumberFormatException for null or non-numeric text, so a missing
            // time leaves the date view untouched. The seconds value becomes milliseconds; for
            // example "60" gives 60000.
            long bookDate = Long.valueOf(reservationDate) * 1000;

            StringBuilder bookingBuilder = new StringBuilder();
            // Weekday, date and time are each formatted in the reservation's own timezone and
            // joined without separators, so any spacing must come from the formatter output;
            // missing parts are skipped.
            String bookingWeek = AldanoBookingModel.getInstance().getReservationWeek(bookDate, timezone);
            if (!TextUtils.isEmpty(bookingWeek)) {
                bookingBuilder.append(bookingWeek);
            }

            String bookingDate = AldanoBookingModel.getInstance().getReservationDate(bookDate, timezone);

            if (!TextUtils.isEmpty(bookingDate)) {
                bookingBuilder.append(bookingDate);
            }

            String bookingTime = AldanoBookingModel.getInstance().getReservationTime(bookDate, timezone);
            if(!TextUtils.isEmpty(bookingTime)){
                bookingBuilder.append(bookingTime);
            }

            // Clears any earlier text before appending, because the method runs again on every
            // response.
            bookingDateTextView.setText("");
            bookingDateTextView.append(bookingBuilder.toString());
        } catch (NumberFormatException e) {
            LogUtils.exception(e);
        }

        String adultString = reservationDetailsBean.getAdults();
        String childrenString = reservationDetailsBean.getChildren();
        String groupString = AldanoBookingModel.getInstance().getGroupString(adultString, childrenString);
        // getGroupString turns the adult and children count strings into the party text shown
        // here.
        bookingPeopleTextView.setText(groupString);

        String isPassedString = reservationDetailsBean.getIs_passed();
        if (!TextUtils.isEmpty(isPassedString)) {
            try {
                isPassedInteger = Integer.valueOf(isPassedString);
                // 0 means the booking is still upcoming: dark text, visible action menu and, when
                // the restaurant awards points, a points line built from booking_details_points.
                if (isPassedInteger == 0) {

                    bookingPeopleTextView.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoBlack));
                    bookingDateTextView.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoBlack));
                    floatBottomContainer.setVisibility(View.VISIBLE);
                    threeMenuLayout.setVisibility(View.VISIBLE);

                    String pointsString = reservationDetailsBean.getRestaurant_points();
                    if (!TextUtils.isEmpty(pointsString)) {
                        String pointsStringFormat = String.format(getAldanoBaseContext().getResources().getString(R.string.booking_details_points), pointsString);
                        bookingPointsTextView.setText(pointsStringFormat);
                        bookingPointsTextView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (NumberFormatException e) {
                LogUtils.exception(e);
            }
        }

        // Runs after the is_passed block on purpose, so a pending payment always hides the menu
        // even for an upcoming booking.
        if (!TextUtils.isEmpty(need_do_paypal) && need_do_paypal.equalsIgnoreCase("1")) {
            floatBottomContainer.setVisibility(View.GONE);
            threeMenuLayout.setVisibility(View.GONE);
        }

        // The voucher section is shown only to a logged-in user, and only when at least one of the
        // two voucher flags is "1".
        if (!TextUtils.isEmpty(getUserLoginCache().getLoginToken())) {
            // Show voucher or not.
            String showViewVoucher = reservationDetailsBean.getIsShowusevoucher_butn();
            String showBuyVoucher = reservationDetailsBean.getIsShowbuyvoucher_butn();
            if ("1".equalsIgnoreCase(showViewVoucher) || "1".equalsIgnoreCase(showBuyVoucher)) {
                voucherLinearLayout.setVisibility(View.VISIBLE);
                voucherAnchorTextView.setVisibility(View.VISIBLE);
            } else {
                voucherAnchorTextView.setVisibility(View.GONE);
                voucherLinearLayout.setVisibility(View.GONE);
            }


            // Each voucher button is styled on its own: blue and clickable for "1", otherwise
            // disabled with a grey label and icon.
            if (!TextUtils.isEmpty(showViewVoucher) && "1".equalsIgnoreCase(showViewVoucher)) {
                viewVouchersTextView.setClickable(true);
                viewVouchersTextView.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoBlue));
                boughtVoucherImage.setImageDrawable(getResources().getDrawable(R.drawable.vouchers_inverted_blue));
            } else {
                viewVouchersTextView.setEnabled(false);
                viewVouchersTextView.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoMiddleGray));
                boughtVoucherImage.setImageDrawable(getResources().getDrawable(R.drawable.vouchers_grey));
            }
            if (!TextUtils.isEmpty(showBuyVoucher) && "1".equalsIgnoreCase(showBuyVoucher)) {
                buyVouchersTextView.setClickable(true);
                buyVouchersTextView.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoBlue));
                buyVoucherImage.setImageDrawable(getResources().getDrawable(R.drawable.vouchers_inverted_blue));
            } else {
                buyVouchersTextView.setEnabled(false);
                buyVouchersTextView.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoMiddleGray));
                buyVoucherImage.setImageDrawable(getResources().getDrawable(R.drawable.vouchers_grey));
            }
        }else {
            voucherAnchorTextView.setVisibility(View.GONE);
            voucherLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the promo section only when a promotion code exists; the text it displays is the
     * bean's event name, and the section is hidden otherwise.
     */
    private void setPromoCode() {
        // Set promo code.
        String promotionCode = reservationDetailsBean.getPromotion_code();
        LinearLayout promoCodeLinearLayout = (LinearLayout) findViewById(R.id.activity_booking_details_promo_code_linearlayout);
        if (!TextUtils.isEmpty(promotionCode)) {
            LinearLayout promoCodeLayout = (LinearLayout) findViewById(R.id.activity_booking_details_promo_code_linearlayout);
            promoCodeLayout.setVisibility(View.VISIBLE);
            AldanoUtils.applyFont(getAldanoBaseContext(), (TextView) findViewById(R.id.activity_booking_details_promo_code_section_title_textview), R.font.opensans_semibold);
            TextView promoCodeTextView = (TextView) findViewById(R.id.activity_booking_details_promo_code_textview);
            AldanoUtils.applyFont(getAldanoBaseContext(), promoCodeTextView, R.font.opensans_semibold);
            promoCodeTextView.setText(reservationDetailsBean.getEvent_name());
        } else {
            promoCodeLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the special request text and the custom question rows. The outer section becomes
     * visible if either has content; an empty request hides only the text view, not the section.
     */
    private void setSpecialRequest() {
        // Set special request.
        String specialRequest = reservationDetailsBean.getSpecial_request();

        if (!TextUtils.isEmpty(specialRequest)) {
            specialRequestTextView.setVisibility(View.VISIBLE);
            specialRequestTextView.setText(specialRequest);
            specialRequestLinearLayout.setVisibility(View.VISIBLE);
        } else {
            specialRequestTextView.setVisibility(View.GONE);
        }

        // Set custom question.
        List<AldanoCustomQuestionBean> customerQuestionList = reservationDetailsBean.getCustomer_questions();
        // Top-level questions are shown only when both question and answer text are non-empty, and
        // their sub-questions are then added after them by addCustomQuestionView.
        if (customerQuestionList != null && customerQuestionList.size() > 0) {
            for (int i = 0; i < customerQuestionList.size(); i++) {
                AldanoCustomQuestionBean aldanoCustomQuestionBean = customerQuestionList.get(i);
                if (aldanoCustomQuestionBean != null) {
                    // Reset per top-level question so the sub-question count does not carry over
                    // from the previous question.
                    subQuestionLevel = 0;
                    String question = aldanoCustomQuestionBean.getQuestion_text();
                    String answer = aldanoCustomQuestionBean.getSelected_answer();
                    if (!TextUtils.isEmpty(question) && !TextUtils.isEmpty(answer)) {
                        List<AldanoCustomQuestionBean> subQuestionList = aldanoCustomQuestionBean.getSub_questions();
                        customQuestionParentLayout.setVisibility(View.VISIBLE);
                        specialRequestLinearLayout.setVisibility(View.VISIBLE);
                        addCustomQuestionView(question, answer, subQuestionList, false);
                    }
                }
            }
        }
    }

    /**
     * Inflates one question and answer row, appends it to customQuestionLayout, then recurses into
     * the sub-questions, so rows appear in depth-first order with each parent above its children.
     * A sub-question row gets the arrow icon. Because subQuestionLevel counts every sub-row added
     * under the current top-level question, a question with two direct sub-questions gives levels
     * 1 and 2, and only the second row gets the extra indent view.
     */
    private void addCustomQuestionView(String question,
                                       String answer,
                                       List<AldanoCustomQuestionBean> subQuestionList,
                                       boolean isSubQuestion) {
        // Set custom question.
        RelativeLayout customQuestionItemLayout = (RelativeLayout) LayoutInflater.from(getAldanoBaseContext()).inflate(R.layout.activity_booking_confirm_custom_question_item, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        View subQuestionView = customQuestionItemLayout.findViewById(R.id.activity_booking_confirm_cq_subquestion_view);
        TextView questionTextView = (TextView) customQuestionItemLayout.findViewById(R.id.activity_booking_confirm_custom_question_question);
        AldanoUtils.applyFont(getAldanoBaseContext(), questionTextView, R.font.opensans_regular);
        TextView answerTextView = (TextView) customQuestionItemLayout.findViewById(R.id.activity_booking_confirm_custom_question_answer);
        AldanoUtils.applyFont(getAldanoBaseContext(), answerTextView, R.font.opensans_semibold);
        ImageView subQuestionImageView = (ImageView) customQuestionItemLayout.findViewById(R.id.activity_booking_confirm_custom_question_subquestion_imageview);

        if (isSubQuestion) {
            if (subQuestionLevel > 1) {
                subQuestionView.setVisibility(View.VISIBLE);
            }
            subQuestionImageView.setVisibility(View.VISIBLE);
        } else {
            subQuestionImageView.setVisibility(View.GONE);
        }

        questionTextView.setText(question);
        answerTextView.setText(answer);
        customQuestionItemLayout.setLayoutParams(layoutParams);
        customQuestionLayout.addView(customQuestionItemLayout);

        // A sub-question with an empty question or answer is skipped together with all of its own
        // sub-questions.
        if (subQuestionList != null) {
            for (int i = 0; i < subQuestionList.size(); i++) {
                AldanoCustomQuestionBean aldanoCustomQuestionBean = subQuestionList.get(i);
                if (aldanoCustomQuestionBean != null) {
                    String newQuestion = aldanoCustomQuestionBean.getQuestion_text();
                    String newAnswer = aldanoCustomQuestionBean.getSelected_answer();
                    List<AldanoCustomQuestionBean> newSubQuestionList = aldanoCustomQuestionBean.getSub_questions();
                    if (!TextUtils.isEmpty(newQuestion) && !TextUtils.isEmpty(newAnswer)) {
                        subQuestionLevel++;
                        addCustomQuestionView(newQuestion, newAnswer, newSubQuestionList, true);
                    }
                }
            }
        }
    }

    /**
     * Either opens the restaurant's widget page or opens the booking process in edit mode. The
     * edit bean is pre-filled with party, time, ids, requests, custom answers, restaurant and
     * diner details.
     */
    private void editORCancelReservation() {
        if (reservationDetailsBean.isNeed_to_widget()) {

            String widgetURLString = reservationDetailsBean.getWidget_url();
            // Only null is checked here, so an empty widget URL still opens the web view.
            if(widgetURLString!=null){
                Intent intent = new Intent(getAldanoBaseContext(), AldanoWebViewActivity.class);
                com.aldano.component.basiclib.bean.AldanoShareBean bean = new com.aldano.component.basiclib.bean.AldanoShareBean();
                bean.setShareURLString(widgetURLString);
                intent.putExtra("share_bean", bean);
                startActivity(intent);
            }
        } else {
            // Started for a result so the edit screen's outcome comes back to onActivityResult
            // (104 after an edit, 103 after a cancel).
            Intent intent = new Intent(getAldanoBaseContext(), AldanoBookingProcessActivity.class);
            Bundle bundle = new Bundle();

            AldanoBookingDetailsBean bookingDetailsBean = new AldanoBookingDetailsBean();
            // Set cover number.
            String adultString = reservationDetailsBean.getAdults();
            String childrenString = reservationDetailsBean.getChildren();

            // Set adults.
            bookingDetailsBean.setAdults(adultString);
            // Set children.
            bookingDetailsBean.setChildren(childrenString);
            try {
                // Cover number is adults plus children, for example "2" and "1" give 3. If either
                // string is missing or not a number, the cover number is not set while the raw
                // strings are still passed on.
                int adults = Integer.valueOf(adultString);
                int children = Integer.valueOf(childrenString);
                int coverNumber = adults + children;
                bookingDetailsBean.setReservationCoverNumber(coverNumber);
            } catch (NumberFormatException e) {
                LogUtils.exception(e);
            }

            // Set booking date.
            String bookingDateString = reservationDetailsBean.getReservationDateTime();
            if (!TextUtils.isEmpty(bookingDateString)) {
                try {
                    // Seconds from the server are converted to milliseconds, matching what
                    // setReservationInfo displays.
                    long bookingDate = Long.valueOf(bookingDateString) * 1000;
                    bookingDetailsBean.setBookingDate(bookingDate);
                } catch (NumberFormatException e) {
                    LogUtils.exception(e);
                }
            }

            // Set booking ID.
            bookingDetailsBean.setBookingID(reservationDetailsBean.getId());
            // Set reservation ID.
            bookingDetailsBean.setReservationID(reservationDetailsBean.getReservationID());
            // Set promotion code.
            String promotionCode = reservationDetailsBean.getPromotion_code();
            if (!TextUtils.isEmpty(promotionCode)) {
                bookingDetailsBean.setPromotionCode(promotionCode);
            }
            // Set special request.
            String specialRequest = reservationDetailsBean.getSpecial_request();
            if (!TextUtils.isEmpty(specialRequest)) {
                bookingDetailsBean.setSpecial_request(specialRequest);
            }
            // Set cq data.
            List<AldanoCustomQuestionBean> customerQuestions = reservationDetailsBean.getCustomer_questions();
            if (customerQuestions != null) {
                bookingDetailsBean.setCustomer_questions(customerQuestions);
            }

            // Set restaurantUID.
            bookingDetailsBean.setRestaurantUID(reservationDetailsBean.getRestaurantUID());
            // Set country code.
            bookingDetailsBean.setCountryCode(reservationDetailsBean.getCountry_code());
            // Set restaurant address.
            bookingDetailsBean.setRestaurantAddress(reservationDetailsBean.getW_address());
            // Set restaurant logo url.
            bookingDetailsBean.setRestaurantLogoURL(reservationDetailsBean.getLogo_url());
            // Set restaurant name.
            bookingDetailsBean.setRestaurantName(reservationDetailsBean.getRestaurantName());
            // Set title.
            bookingDetailsBean.setTitle(reservationDetailsBean.getTitle());
            // Set forename.
            bookingDetailsBean.setFirstName(reservationDetailsBean.getForename());
            // Set surname
            bookingDetailsBean.setLastName(reservationDetailsBean.getSurname());
            // Set phone_ccode.
            bookingDetailsBean.setAreaCode(reservationDetailsBean.getPhone_ccode());
            // Set mobile.
            bookingDetailsBean.setPhoneNumber(reservationDetailsBean.getMobile());
            // Set email.
            bookingDetailsBean.setEmail(reservationDetailsBean.getEmail());
            // Set event name.
            bookingDetailsBean.setEvent_name(reservationDetailsBean.getEvent_name());


            // Booker details go along only when is_booked_by is "1" and a booker object exists,
            // matching when setDinerInfo shows the booker block.
            if ("1".equals(reservationDetailsBean.getIs_booked_by())) {
                AldanoReservationDetailsBean.BookerInfoBean bookerInfoBean = reservationDetailsBean.getBooked_by();
                if (bookerInfoBean != null) {
                    bundle.putSerializable("booking_confirm_booker_info", bookerInfoBean);
                }
            }
            // Put into bundle.
            bundle.putSerializable("booking_details_bean", bookingDetailsBean);
            // This flag tells the booking process to treat the bean as an existing booking to
            // edit.
            bundle.putBoolean("edit_booking", true);
            intent.putExtras(bundle);
            // Jump to booking process page.
            startActivityForResult(intent, 0);
        }
    }


    /**
     * Copies the diner's title, names, email and phone into dinerDetailsBean, which the sign-up
     * button passes to the login screen.
     */
    private void setDinerDetail() {
        if (reservationDetailsBean != null) {
            String areaCodeString = reservationDetailsBean.getPhone_ccode();
            String emailString = reservationDetailsBean.getEmail();
            String firstNameString = reservationDetailsBean.getForename();
            String lastNameString = reservationDetailsBean.getSurname();
            String titleString = reservationDetailsBean.getTitle();
            String phoneNumberString = reservationDetailsBean.getMobile();
            dinerDetailsBean = new AldanoDinerDetailsResponseBean.DinerDetails();
            dinerDetailsBean.setTitle(titleString);
            dinerDetailsBean.setEmail(emailString);
            dinerDetailsBean.setSurname(lastNameString);
            dinerDetailsBean.setForename(firstNameString);
            dinerDetailsBean.setPhone_ccode(areaCodeString);
            dinerDetailsBean.setMobile(phoneNumberString);
        }
    }



    /**
     * Builds and shows the post-booking dialog with booking id, restaurant, time and party size,
     * plus share and not-now buttons.
     */
    public void showShareDialog() {

        if (DialogUtils.isActivityIllegal(getAldanoBaseActivity())){
            return;
        }

        // Cleared before any view work, so even if building the dialog fails, later responses do
        // not try again.
        isShowShareDialog=false;

        View view = getLayoutInflater().inflate(R.layout.activity_booking_confirm_dialog, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.booking_confirm_dialog_title);
        AldanoUtils.applyFont(getAldanoBaseContext(), titleTextView, R.font.opensans_semibold);
        TextView shareButtonTextView = (TextView) view.findViewById(R.id.booking_confirm_dialog_share_button);
        AldanoUtils.applyFont(getAldanoBaseContext(), shareButtonTextView, R.font.opensans_semibold);
        TextView notNowButtonTextView = (TextView) view.findViewById(R.id.booking_confirm_dialog_notnow_button);
        AldanoUtils.applyFont(getAldanoBaseContext(), notNowButtonTextView, R.font.opensans_semibold);

        TextView bookingIDTextView = (TextView) view.findViewById(R.id.booking_confirm_dialog_id);
        AldanoUtils.applyFont(getAldanoBaseContext(), bookingIDTextView, R.font.opensans_regular);
        String reservationIDString = reservationDetailsBean.getReservationID();
        if (!TextUtils.isEmpty(reservationIDString)) {
            // Unlike the page, this label is built from fixed English text plus the reservation id
            // rather than from a string resource.
            bookingIDTextView.setText("Booking ID:" + reservationIDString);
        }

        TextView restaurantTitleTextView = (TextView) view.findViewById(R.id.booking_confirm_dialog_restaurant_name);
        AldanoUtils.applyFont(getAldanoBaseContext(), restaurantTitleTextView, R.font.montserrat_semibold);
        String restaurantNameString = reservationDetailsBean.getRestaurantName();
        if (!TextUtils.isEmpty(restaurantNameString)) {
            restaurantTitleTextView.setText(restaurantNameString);
        }

        TextView bookingTimeTextView = (TextView) view.findViewById(R.id.booking_confirm_dialog_booking_time);
        AldanoUtils.applyFont(getAldanoBaseContext(), bookingTimeTextView, R.font.opensans_semibold);
        String tempDateTime = reservationDetailsBean.getReservationDateTime();
        String timezone = reservationDetailsBean.getTimezone();
        if (!TextUtils.isEmpty(tempDateTime)) {
            // This conversion is not wrapped in a try, unlike the one in setReservationInfo, so a
            // non-numeric time throws NumberFormatException here.
            long timeStamp = Long.valueOf(tempDateTime) * 1000;
            String week = AldanoBookingModel.getInstance().getReservationWeek(timeStamp, timezone);
            String date = AldanoBookingModel.getInstance().getReservationDateWithOutCurrentDay(timeStamp, timezone);
            String time = AldanoBookingModel.getInstance().getReservationTime(timeStamp, timezone);
            StringBuilder dateTimeBuilder = new StringBuilder();

            // The time line is set only when weekday, date (formatted without the current-day
            // wording) and time are all non-empty; otherwise the view keeps its layout default.
            if (!TextUtils.isEmpty(week) && !TextUtils.isEmpty(date) && !TextUtils.isEmpty(time)) {
                dateTimeBuilder.append(week).append(date).append(time);
                bookingTimeTextView.setText(dateTimeBuilder.toString());
            }
        }

        TextView bokingPeopleTextView = (TextView) view.findViewById(R.id.booking_confirm_dialog_booking_num);
        AldanoUtils.applyFont(getAldanoBaseContext(), bokingPeopleTextView, R.font.opensans_semibold);
        String adultString = reservationDetailsBean.getAdults();
        String childrenString = reservationDetailsBean.getChildren();
        String groupString = AldanoBookingModel.getInstance().getGroupString(adultString, childrenString);
        bokingPeopleTextView.setText(groupString);

        final Dialog dialog = new Dialog(getAldanoBaseActivity());
        // Looks up the platform title divider by name and makes it transparent when the dialog has
        // one.
        int titleDividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View titleDivider = dialog.findViewById(titleDividerId);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the inflated layout's own shape show without
            // the default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        Display display = getWindowManager().getDefaultDisplay();
        final WindowManager.LayoutParams windowParams;
        windowParams = dialog.getWindow().getAttributes();
        // Sets the window attribute width to three quarters of the display width, for example 1080
        // px gives 810 px.
        windowParams.width = (int) (display.getWidth() * 0.75);

        shareButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AldanoShareBean shareBean = AldanoBookingModel.getInstance().getShareBean(reservationDetailsBean);
                // The share button closes the prompt and runs the same share flow as the page's
                // share button.
                share(shareBean, R.layout.dialog_share);
            }
        });

        notNowButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        try {
            // Exceptions from show() are caught and logged rather than allowed to crash the
            // activity.
            dialog.show();
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }
    /**
     * Reacts to the "login_success" broadcast registered in onCreate by hiding the sign-up button;
     * it does not reload the booking.
     */
    private class BookingConfirmBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("login_success")) {
                signupORLoginTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the diner block and, for bookings made on someone's behalf, the booker block.
     */
    private void setDinerInfo() {
        if (reservationDetailsBean != null) {
            //diner
            String dinerName1 = reservationDetailsBean.getDinerFullName(getAldanoBaseContext());
            if (!TextUtils.isEmpty(dinerName1)) {
                dinerName.setText(dinerName1);
            }


            String dinerPhoneCode = reservationDetailsBean.getPhone_ccode();
            String dinerMobile = reservationDetailsBean.getMobile();
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(dinerPhoneCode)) {
                // Phone text is "+" code, a space, then the number, for example code "44" and
                // number "12345" give "+44 12345". With only one part present, only that part is
                // shown, and with neither the row is hidden.
                builder.append("+").append(dinerPhoneCode).append(" ");
            }
            if (!TextUtils.isEmpty(dinerMobile)) {
                builder.append(dinerMobile);
            }

            if (!TextUtils.isEmpty(builder)) {
                dinerPhoneNum.setVisibility(View.VISIBLE);
                dinerPhoneNum.setText(builder.toString());
            } else {
                dinerPhoneNum.setVisibility(View.GONE);
            }

            String dinerEmail1 = reservationDetailsBean.getEmail();
            if (!TextUtils.isEmpty(dinerEmail1)) {
                dinerEmail.setVisibility(View.VISIBLE);
                dinerEmail.setText(dinerEmail1);
            } else {
                dinerEmail.setVisibility(View.GONE);
            }

            // is_booked_by "1" shows the booker block above the diner block and adds 30 dp of top
            // padding to separate them; any other value hides it and removes the padding.
            if ("1".equals(reservationDetailsBean.getIs_booked_by())) {
                dinerLayout.setPadding(0, ViewUtils.dp2Px(getAldanoBaseContext(), 30), 0, 0);
                AldanoReservationDetailsBean.BookerInfoBean bookerInfoBean = reservationDetailsBean.getBooked_by();

                if (bookerInfoBean != null) {
                    bookerLayout.setVisibility(View.VISIBLE);

                    String bookerName1 = bookerInfoBean.getBookerFullName(getAldanoBaseContext());
                    if (!TextUtils.isEmpty(bookerName1)) {
                        bookerName.setText(bookerName1);
                    }

                    String bookerPhoneCode = bookerInfoBean.getPhone_ccode();
                    String bookerPhone = bookerInfoBean.getPhone();
                    StringBuilder num = new StringBuilder();
                    if (!TextUtils.isEmpty(bookerPhoneCode)) {
                        num.append("+").append(bookerPhoneCode).append(" ");
                    }

                    if (!TextUtils.isEmpty(bookerPhone)) {
                        num.append(bookerPhone);
                    }

                    // Booker fields are only ever set, never hidden, so empty booker data leaves
                    // the layout's default text in place.
                    if (!TextUtils.isEmpty(num)) {
                        bookerPhoneNum.setText(num.toString());
                    }

                    String bookerEmail1 = bookerInfoBean.getEmail();
                    if (!TextUtils.isEmpty(bookerEmail1)) {
                        bookerEmail.setText(bookerEmail1);
                    }

                }
            } else {
                bookerLayout.setVisibility(View.GONE);
                dinerLayout.setPadding(0, 0, 0, 0);
            }


        }
    }

    /**
     * Sets up the map preview for the current region. The AMap view is created at once and needs
     * the saved state forwarded through onCreate. The Google map arrives later through getMapAsync
     * and onMapReady. Both maps have their gestures turned off.
     */
    private void initMapView(Bundle bundle) {
        if (AldanoUtils.isMainlandChina()) {
            gaodeMapView = (MapView) findViewById(R.id.activity_booking_confirm_gaode_map_mapview);
            gaodeMapView.setVisibility(View.VISIBLE);
            gaodeMapView.onCreate(bundle);
            aMap = gaodeMapView.getMap();
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setAllGesturesEnabled(false);
        } else {
            // The old (support-library) fragment manager cannot hold the AndroidX map fragment, so
            // the platform map fragment goes into the map container.
            MapFragment supportMapFragment = MapFragment.newInstance();
            // commit() is asynchronous, but getMapAsync can be called right away because the
            // fragment delivers the map once it is ready.
            getFragmentManager().beginTransaction().add(R.id.activity_booking_confirm_google_map_fragment, supportMapFragment).commit();
            supportMapFragment.getMapAsync(this);
        }
    }

    /**
     * Parses the coordinate strings and places one marker, with the camera at zoom 14, on
     * whichever map matches the region. It does nothing when that map object does not exist yet;
     * on the Google path this depends on onMapReady having already run.
     */
    private void makeMarker() {
        try {
            if (AldanoUtils.isMainlandChina()) {
                if (aMap != null) {
                    LatLng mapCenter = new LatLng(Double.valueOf(latitude), Double.valueOf(longtitude));
                    aMap.addMarker(new MarkerOptions().position(mapCenter));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, 14));
                }
            } else {
                if (googleMap != null) {
                    com.google.android.gms.maps.model.LatLng mapCenter = new com.google.android.gms.maps.model.LatLng(Double.valueOf(latitude), Double.valueOf(longtitude));
                    googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(mapCenter));
                    googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(mapCenter, 14));
                }
            }
        } catch (NumberFormatException e) {
            // Unparsable coordinates are logged with both raw values, and no marker is drawn.
            LogUtils.exception(new Exception("latitude=" + latitude + ",longtitude=" + longtitude));
        }
    }
}

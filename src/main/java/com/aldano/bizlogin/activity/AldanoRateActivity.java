/*
 * Collects a diner's star ratings for a reservation and posts them to the server. onCreate reads
 * the reservation bean and a starting overall rating from the intent, initViews binds the views
 * and the title bar, and fillBookingInfo shows the restaurant and booking details. Each of four
 * rating bars feeds a listener that stores its rating as a string in a field and picks the
 * matching indicator text. The apply button, the close icon and the back key all call
 * submitRating, which sends those string fields and closes the screen; the reset text zeroes the
 * bars.
 */
package com.aldano.bizlogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.view.RatingBarView;
import com.aldano.router.facade.annotation.RouteNode;

import java.util.HashMap;

import res.R;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.util.AppUtils;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

@RouteNode(path = "/AldanoRateActivity", desc = "餐厅评分页面")
public class AldanoRateActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener {
    public TextView restaurantNameView;
    public TextView bookingInfoView;
    public TextView redRateIndicator;
    public TextView foodRateIndicator;
    public TextView serviceRateIndicator;
    public TextView ambienceRateIndicator;
    public RatingBarView redRatingBar;
    public RatingBarView violetRatingBar;
    public RatingBarView blueRatingBar;
    public RatingBarView greenRatingBar;
    /**
     * Reservation passed in under "rating_rez". It stays null when the intent has no extras; then
     * no booking info is filled and no reservation_id or ruid is sent.
     */
    public AldanoLoginBean.RatingBean ratingBean;
    /**
     * Overall rating as a string. It starts from the "current_star" extra or as null, is
     * overwritten by the red bar's listener, and is sent as total_stars.
     */
    public String currentStar;
    /**
     * Sub-ratings start as "0", so a bar the user never touches is still sent as "0".
     */
    public String foodStars = "0";
    public String serviceStars = "0";
    public String ambienceStars = "0";

    /**
     * Stores the red bar's rate, then picks one of five texts by exact string match against "1.0"
     * to "5.0"; any other string clears the indicator. currentStar keeps the value even when it
     * matches none of them.
     */
    private void showRedRateText(float rate) {
        currentStar = NumberUtils.valueToString(rate);
        if ("1.0".equals(currentStar)) {
            String redRateText = getResources().getString(R.string.activity_rate_red_rate_one_star);
            redRateIndicator.setText(redRateText);
        } else if ("2.0".equals(currentStar)) {
            String redRateText = getResources().getString(R.string.activity_rate_red_rate_two_star);
            redRateIndicator.setText(redRateText);

        } else if ("3.0".equals(currentStar)) {
            String redRateText = getResources().getString(R.string.activity_rate_red_rate_three_star);
            redRateIndicator.setText(redRateText);
        } else if ("4.0".equals(currentStar)) {
            String redRateText = getResources().getString(R.string.activity_rate_red_rate_four_star);
            redRateIndicator.setText(redRateText);
        } else if ("5.0".equals(currentStar)) {
            String redRateText = getResources().getString(R.string.activity_rate_red_rate_five_star);
            redRateIndicator.setText(redRateText);
        } else {
            redRateIndicator.setText("");
        }
    }

    /**
     * Each of the three sub-rating handlers stores its string in its own field for submitRating to
     * send. It then passes its section title to setRatingText to fill the matching indicator.
     */
    private void updateFoodRating(float foodRate) {
        foodStars = NumberUtils.valueToString(foodRate);
        String title;
        TextView view = foodRateIndicator;
        title = getResources().getString(R.string.activity_rate_food_text);
        setRatingText(foodStars, title, view);
    }

    private void updateServiceRating(float serviceRate) {
        serviceStars = NumberUtils.valueToString(serviceRate);
        String title;
        TextView view = serviceRateIndicator;
        title = getResources().getString(R.string.activity_rate_service_text);
        setRatingText(serviceStars, title, view);
    }

    private void updateAmbienceRating(float ambienceRate) {
        ambienceStars = NumberUtils.valueToString(ambienceRate);
        String title;
        TextView view = ambienceRateIndicator;
        title = getResources().getString(R.string.activity_rate_ambience_text);
        setRatingText(ambienceStars, title, view);
    }

    /**
     * Fills the header from ratingBean; when it is null nothing here runs, not even restoring the
     * red bar. Empty fields are skipped, so the booking line holds only the parts that are
     * present, joined by ", ".
     */
    public final void fillBookingInfo() {
        if (ratingBean != null) {
            if (!TextUtils.isEmpty(ratingBean.getRestaurantName())) {
                restaurantNameView.setText(ratingBean.getRestaurantName());
            }
            String numberAndTime = "";
            if (!TextUtils.isEmpty(ratingBean.getUser_num())) {
                String guestNumText = getResources().getString(R.string.rate_dialog_booking_info_user_num);
                numberAndTime = guestNumText + ratingBean.getUser_num();
            }
            if (!TextUtils.isEmpty(ratingBean.getRez_time())) {
                Long mills = null;
                try {
                    // reservation time is given in seconds
                    mills = NumberUtils.parseLong(ratingBean.getRez_time()) * 1000L;
                    // Example: a rez_time of "120" becomes 120000 ms, formatted once as a date and
                    // once with the pattern "h:mm a", both in the city cache's timezone.
                    String reservationDate = DateFormatHelper.formatDateDefault(mills, getCityCache().getTimezone());
                    numberAndTime += ", " + reservationDate;
                    String reservationTime = DateUtils.formatDateTime(mills, "h:mm a", getCityCache().getTimezone());
                    numberAndTime += ", " + reservationTime;
                } catch (NumberFormatException e) {
                    LogUtils.logThrowable(e);
                }
            }
            bookingInfoView.setText(numberAndTime);
            // Puts the overall rating passed in "current_star" back onto the red bar when the
            // screen opens.
            if (!TextUtils.isEmpty(currentStar)) {
                redRatingBar.setStar(NumberUtils.parseFloat(currentStar));
            }
        }
    }

    /**
     * Each bar's changes go to its own handler: red to the overall rating, violet to food, blue to
     * service and green to ambience.
     */
    public final void bindRatingListeners() {
        redRatingBar.setOnRatingChangeListener(rate -> showRedRateText(rate));
        violetRatingBar.setOnRatingChangeListener(rate -> updateFoodRating(rate));
        blueRatingBar.setOnRatingChangeListener(rate -> updateServiceRating(rate));
        greenRatingBar.setOnRatingChangeListener(rate -> updateAmbienceRating(rate));
    }

    /**
     * The title bar's left icon becomes a close button and its right text a reset action; both
     * send clicks to onClick, which tells them apart by view id.
     */
    public final void setupTitleBar() {
        ImageView navLeft = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView navTitle = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        TextView navRight = (TextView) findViewById(R.id.app_bar_simple_menu_textview);


        navLeft.setVisibility(View.VISIBLE);
        navLeft.setImageDrawable(getResources().getDrawable(R.drawable.close_grey_8));
        navLeft.setOnClickListener(this);

        navTitle.setVisibility(View.VISIBLE);
        navTitle.setText(getResources().getString(R.string.activity_rate_title_bar_title_text));

        navRight.setVisibility(View.VISIBLE);
        navRight.setOnClickListener(this);
        navRight.setText(R.string.activity_az_refine_reset);
    }

    /**
     * Must run after setContentView, because every lookup here needs the inflated layout. It calls
     * setupTitleBar and bindRatingListeners last, so the bars are found before their listeners are
     * attached.
     */
    public final void initViews() {
        TextView titleTextView;
        TextView otherTextView;
        TextView foodTextView;
        TextView serviceTextView;
        TextView ambienceTextView;
        titleTextView = (TextView) findViewById(R.id.activity_rate_title);
        restaurantNameView = (TextView) findViewById(R.id.activity_rate_restaurant_name);
        bookingInfoView = (TextView) findViewById(R.id.activity_rate_booking_info);
        redRateIndicator = (TextView) findViewById(R.id.activity_rate_red_rate_indicater_text);
        otherTextView = (TextView) findViewById(R.id.activity_rate_other_rate_title);
        foodTextView = (TextView) findViewById(R.id.activity_rate_food_title);
        foodRateIndicator = (TextView) findViewById(R.id.activity_rate_food_rate_indicater_text);
        serviceTextView = (TextView) findViewById(R.id.activity_rate_service_rate_title_text);
        serviceRateIndicator = (TextView) findViewById(R.id.activity_rate_service_rate_indicater_text);
        ambienceTextView = (TextView) findViewById(R.id.activity_rate_ambience_title);
        ambienceRateIndicator = (TextView) findViewById(R.id.activity_rate_ambience_rate_indicater_text);

        // One semibold font is applied to all eleven text views found above.
        AppUtils.setTypefaceForViews(getContext(), AldanoConstant.opensansSemiboldFont, titleTextView, restaurantNameView, bookingInfoView, redRateIndicator, otherTextView, foodTextView, foodRateIndicator, serviceTextView, serviceRateIndicator, ambienceTextView, ambienceRateIndicator);

        Button rateApply = (Button) findViewById(R.id.activity_rate_apply_button);
        rateApply.setOnClickListener(this);

        redRatingBar = (RatingBarView) findViewById(R.id.activity_rate_red_rating_bar);
        violetRatingBar = (RatingBarView) findViewById(R.id.activity_rate_violet_rating_bar);
        blueRatingBar = (RatingBarView) findViewById(R.id.activity_rate_blue_rating_bar);
        greenRatingBar = (RatingBarView) findViewById(R.id.activity_rate_green_rating_bar);

        setupTitleBar();
        bindRatingListeners();
    }

    /**
     * Sets all four bars to zero. The string fields change only if RatingBarView reports this to
     * the listeners, because nothing here clears them directly.
     */
    public final void resetRatings() {
        redRatingBar.setStar(0);
        violetRatingBar.setStar(0);
        blueRatingBar.setStar(0);
        greenRatingBar.setStar(0);
    }

    /**
     * Posts the rating and closes immediately without waiting for the reply; onSuccess does
     * nothing. Without the "rating_rez" extra no reservation id or ruid is sent. total_stars may
     * be null if no star was ever set.
     */
    public final void submitRating() {
        // Starts from the shared common request parameters and adds the reservation keys only when
        // they are present.
        HashMap<String, String> params = RequestParams.getCommonParams(getContext());
        if (ratingBean != null && !TextUtils.isEmpty(ratingBean.getReservation_id())) {
            params.put("reservation_id", ratingBean.getReservation_id());
        }
        params.put("total_stars", currentStar);
        params.put("food_stars", foodStars);
        params.put("service_stars", serviceStars);
        params.put("ambience_stars", ambienceStars);
        if (ratingBean != null && !TextUtils.isEmpty(ratingBean.getRuid())) {
            params.put("ruid", ratingBean.getRuid());
        }
        // Passing this as the listener routes failures to onFailure and onCancel below.
        ApiRequestHelper.getInstance().postRequest(currentActivity, "api_User_Save_rating", params, this);
        finish();
    }

    /**
     * Shared by the three sub-ratings. It picks the star text for "1.0" to "5.0", inserts the
     * section title through String.format, and clears the view for any other value.
     */
    public final void setRatingText(String ratingStars, String title, TextView indicaterText) {
        if ("1.0".equals(ratingStars)) {
            String redRateText = getResources().getString(R.string.activity_rate_other_rate_one_star);
            redRateText = String.format(redRateText, title);
            indicaterText.setText(redRateText);
        } else if ("2.0".equals(ratingStars)) {
            String redRateText = getResources().getString(R.string.activity_rate_other_rate_two_star);
            redRateText = String.format(redRateText, title);
            indicaterText.setText(redRateText);
        } else if ("3.0".equals(ratingStars)) {
            String redRateText = getResources().getString(R.string.activity_rate_other_rate_three_star);
            redRateText = String.format(redRateText, title);
            indicaterText.setText(redRateText);
        } else if ("4.0".equals(ratingStars)) {
            String redRateText = getResources().getString(R.string.activity_rate_other_rate_four_star);
            redRateText = String.format(redRateText, title);
            indicaterText.setText(redRateText);
        } else if ("5.0".equals(ratingStars)) {
            String redRateText = getResources().getString(R.string.activity_rate_other_rate_five_star);
            redRateText = String.format(redRateText, title);
            indicaterText.setText(redRateText);
        } else {
            indicaterText.setText("");
        }
    }

    /**
     * Back sends the rating before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        submitRating();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Apply and the close icon both submit; the reset text only zeroes the bars and keeps the
        // screen open.
        int id = v.getId();
        if (id == R.id.activity_rate_apply_button) {
            submitRating();
        } else if (id == R.id.app_bar_simple_navigation_imageview) {
            submitRating();
        } else if (id == R.id.app_bar_simple_menu_textview) {
            resetRatings();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_rate_layout);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Expects a serialized AldanoLoginBean.RatingBean under "rating_rez"; another type
                // here would throw ClassCastException.
                ratingBean = (AldanoLoginBean.RatingBean) extras.getSerializable("rating_rez");
                currentStar = extras.getString("current_star");
            }
        }
        initViews();
        fillBookingInfo();
    }

    /**
     * The save reply is not read.
     */
    @Override
    public void onSuccess(String tag, String jsonString) {

    }

    @Override
    public void onFailure(String tag, AldanoNetworkError e) {
        // Shown through the base activity's network-error handling.
        showNetworkError(e);
    }

    @Override
    public void onCancel(String tag, AldanoNetworkError e) {
        // A cancelled request is reported with its tag through ErrorNotifier.
        ErrorNotifier.notifyError(this, tag, e);
    }

}

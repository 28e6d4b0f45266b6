/*
 * Rating screen for a single reservation: it shows restaurant and booking details passed in the
 * launching intent, lets the user set an overall rating plus food, service and ambience ratings on
 * four star bars, and posts all of them to the save-rating API. Each bar's change listener stores
 * its value as a string and updates a text label, and that stored text is what gets submitted. The
 * apply button, the close icon and the back key all submit, and each path finishes the activity
 * without waiting for the server reply; the title bar's menu text resets the bars.
 */
package com.aldano.biztools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import res.R;

import com.android.volley.VolleyError;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.util.DateFormatHelper;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.DateUtils;
import app.util.LogUtils;
import com.aldano.component.wigets.view.RatingBarView;
import com.aldano.router.facade.annotation.RouteNode;

import java.util.HashMap;

/**
 * 比较简单的评价页面
 */
@RouteNode(desc = "餐厅评分页面", path = "/AldanoRateActivity")
public class AldanoRateActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener {

    /**
     * Overall rating bar; its value goes into totalStars and from there into the total_stars
     * parameter.
     */
    private RatingBarView redRatingBar;
    private RatingBarView violetRatingBar;
    private RatingBarView blueRatingBar;
    private RatingBarView greenRatingBar;
    private TextView restaurantNameText;
    private TextView bookingInfoText;
    private TextView redRateIndicatorText;
    private TextView foodRateIndicatorText;
    private TextView serviceRateIndicatorText;
    private TextView ambienceRateIndicatorText;

    /**
     * Reservation data from the "rating_rez" extra; it may stay null, in which case no details are
     * shown and reservation_id and ruid are left out of the request.
     */
    private AldanoLoginBean.RatingBean ratingBean;
    /**
     * Overall rating as text, seeded from the "current_star" extra and overwritten by the red bar
     * listener; unlike the three sub-ratings it starts null when no extra is given.
     */
    private String totalStars;
    /**
     * The sub-ratings default to "0", so an untouched bar is still sent as zero.
     */
    private String foodStars = "0";
    private String serviceStars = "0";
    private String ambienceStars = "0";

    /**
     * Fills the header from ratingBean; it must run after initViews because it writes to the view
     * fields that method assigns.
     */
    private void populateRatingInfo() {
        if (ratingBean != null) {
            if (!TextUtils.isEmpty(ratingBean.getRestaurantName())) {
                restaurantNameText.setText(ratingBean.getRestaurantName());
            }

            // The booking line is built piece by piece: the user number label first, then the date
            // and time when a reservation time exists, joined with ", ".
            String bookingInfo = "";
            if (!TextUtils.isEmpty(ratingBean.getUser_num())) {
                bookingInfo = getResources().getString(R.string.rate_dialog_booking_info_user_num) + ratingBean.getUser_num();
            }

            if (!TextUtils.isEmpty(ratingBean.getRez_time())) {
                try {
                    // The reservation time is read as seconds and multiplied by 1000 for the
                    // millisecond formatters, so "1500" becomes 1500000; a non-numeric value is
                    // logged and the date and time are simply left off.
                    final long timestamp = Long.parseLong(ratingBean.getRez_time()) * 1000;
                    final String date = DateFormatHelper.formatDate(timestamp, getAppConfig().getTimeZone());
                    final String time = DateUtils.format(timestamp, "h:mm a", getAppConfig().getTimeZone());
                    bookingInfo += ", " + date + ", " + time;
                } catch (NumberFormatException e) {
                    LogUtils.logException(e);
                }
            }

            bookingInfoText.setText(bookingInfo);
            // Pre-selects the overall bar with the initial star value; for example, "4" parses to
            // 4.0f.
            if(!TextUtils.isEmpty(totalStars)) {
                redRatingBar.setStar(Float.parseFloat(totalStars));
            }
        }
    }

    private void setRatingChangeListeners() {
        redRatingBar.setOnRatingChangeListener(this::onRedRatingChanged);
        violetRatingBar.setOnRatingChangeListener(this::onFoodRatingChanged);
        blueRatingBar.setOnRatingChangeListener(this::onServiceRatingChanged);
        greenRatingBar.setOnRatingChangeListener(this::onAmbienceRatingChanged);
    }

    private void initTitleBar() {
        ImageView navigationImage = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = findViewById(R.id.app_bar_simple_title_textview);
        TextView menuTextView = findViewById(R.id.app_bar_simple_menu_textview);
        navigationImage.setVisibility(View.VISIBLE);
        navigationImage.setImageDrawable(getResources().getDrawable(R.drawable.close_grey_8));
        navigationImage.setOnClickListener(this);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(getResources().getString(R.string.activity_rate_title_bar_title_text));
        menuTextView.setVisibility(View.VISIBLE);
        menuTextView.setOnClickListener(this);
        menuTextView.setText(R.string.activity_az_refine_reset);
    }

    private void initViews() {
        TextView rateTitle = findViewById(R.id.activity_rate_title);
        restaurantNameText = findViewById(R.id.activity_rate_restaurant_name);
        bookingInfoText = findViewById(R.id.activity_rate_booking_info);
        redRateIndicatorText = findViewById(R.id.activity_rate_red_rate_indicater_text);
        TextView otherRateTitle = findViewById(R.id.activity_rate_other_rate_title);
        TextView foodRateTitle = findViewById(R.id.activity_rate_food_title);
        foodRateIndicatorText = findViewById(R.id.activity_rate_food_rate_indicater_text);
        TextView serviceRateTitle = findViewById(R.id.activity_rate_service_rate_title_text);
        serviceRateIndicatorText = findViewById(R.id.activity_rate_service_rate_indicater_text);
        TextView ambienceRateTitle = findViewById(R.id.activity_rate_ambience_title);
        ambienceRateIndicatorText = findViewById(R.id.activity_rate_ambience_rate_indicater_text);
        // Applies the text font to every label in one call; the apply button gets the separate
        // button font.
        ImageLoader.applyFont(getContext(), AldanoConstant.TEXT_FONT, rateTitle, restaurantNameText, bookingInfoText, redRateIndicatorText, otherRateTitle, foodRateTitle, foodRateIndicatorText, serviceRateTitle, serviceRateIndicatorText, ambienceRateTitle, ambienceRateIndicatorText);
        Button applyButton = findViewById(R.id.activity_rate_apply_button);
        ImageLoader.applyButtonFont(getContext(), applyButton, AldanoConstant.BUTTON_FONT);
        applyButton.setOnClickListener(this);
        redRatingBar = findViewById(R.id.activity_rate_red_rating_bar);
        violetRatingBar = findViewById(R.id.activity_rate_violet_rating_bar);
        blueRatingBar = findViewById(R.id.activity_rate_blue_rating_bar);
        greenRatingBar = findViewById(R.id.activity_rate_green_rating_bar);
        // Title bar and listener setup come last because the listeners reference the rating bars
        // found just above.
        initTitleBar();
        setRatingChangeListeners();
    }

    /**
     * Maps the overall rating to a wording per whole star: String.valueOf(3.0f) is "3.0", which
     * selects the three-star text. Any value that is not exactly 1.0 to 5.0, including 0 and
     * fractions such as 3.5, clears the label.
     */
    private void onRedRatingChanged(float rating) {
        totalStars = String.valueOf(rating);
        if ("1.0".equals(totalStars)) {
            String indicater = getResources().getString(R.string.activity_rate_red_rate_one_star);
            redRateIndicatorText.setText(indicater);
        } else if ("2.0".equals(totalStars)) {
            String indicater = getResources().getString(R.string.activity_rate_red_rate_two_star);
            redRateIndicatorText.setText(indicater);
        } else if ("3.0".equals(totalStars)) {
            String indicater = getResources().getString(R.string.activity_rate_red_rate_three_star);
            redRateIndicatorText.setText(indicater);
        } else if ("4.0".equals(totalStars)) {
            String indicater = getResources().getString(R.string.activity_rate_red_rate_four_star);
            redRateIndicatorText.setText(indicater);
        } else if ("5.0".equals(totalStars)) {
            String indicater = getResources().getString(R.string.activity_rate_red_rate_five_star);
            redRateIndicatorText.setText(indicater);
        } else {
            redRateIndicatorText.setText("");
        }
    }

    /**
     * The sub-rating listeners share setRatingText, which inserts the category title into a
     * per-star template.
     */
    private void onFoodRatingChanged(float rating) {
        foodStars = String.valueOf(rating);
        String indicater = getResources().getString(R.string.activity_rate_food_text);
        setRatingText(foodStars, indicater, foodRateIndicatorText);
    }

    private void onServiceRatingChanged(float rating) {
        serviceStars = String.valueOf(rating);
        String indicater = getResources().getString(R.string.activity_rate_service_text);
        setRatingText(serviceStars, indicater, serviceRateIndicatorText);
    }

    private void onAmbienceRatingChanged(float rating) {
        ambienceStars = String.valueOf(rating);
        String indicater = getResources().getString(R.string.activity_rate_ambience_text);
        setRatingText(ambienceStars, indicater, ambienceRateIndicatorText);
    }

    /**
     * Returns all four bars to zero stars; the stored rating strings change only through the bar
     * listeners.
     */
    private void resetRatings() {
        redRatingBar.setStar(0.0f);
        violetRatingBar.setStar(0.0f);
        blueRatingBar.setStar(0.0f);
        greenRatingBar.setStar(0.0f);
    }

    /**
     * Builds the request from the common parameters plus the four star strings, adding
     * reservation_id and ruid only when they are present and non-empty. The request is sent
     * asynchronously and the activity finishes right away, so the reply reaches onSuccess or
     * onFailure after the screen has begun closing.
     */
    private void submitRating() {
        HashMap<String, String> params = RequestParams.getCommonParams(getContext());
        if (ratingBean != null && !TextUtils.isEmpty(ratingBean.getReservation_id())) {
            params.put("reservation_id", ratingBean.getReservation_id());
        }

        // totalStars may still be null here if neither the extra nor the red bar set it.
        params.put("total_stars", totalStars);
        params.put("food_stars", foodStars);
        params.put("service_stars", serviceStars);
        params.put("ambience_stars", ambienceStars);

        if (ratingBean != null && !TextUtils.isEmpty(ratingBean.getRuid())) {
            params.put("ruid", ratingBean.getRuid());
        }

        ApiRequestHelper.getInstance().requestWithParams(getContext(), "api_User_Save_rating", params, this);
        finish();
    }

    /**
     * Uses the same whole-star matching as onRedRatingChanged, but the chosen template is
     * formatted with the category title. For example, stars "2.0" with the food title gives the
     * two-star template filled with that title; other values clear the label.
     */
    private void setRatingText(String stars, String title, TextView rateIndicatorText) {
        if ("1.0".equals(stars)) {
            String temp = getResources().getString(R.string.activity_rate_other_rate_one_star);
            rateIndicatorText.setText(String.format(temp, title));
        } else if ("2.0".equals(stars)) {
            String temp = getResources().getString(R.string.activity_rate_other_rate_two_star);
            rateIndicatorText.setText(String.format(temp, title));
        } else if ("3.0".equals(stars)) {
            String temp = getResources().getString(R.string.activity_rate_other_rate_three_star);
            rateIndicatorText.setText(String.format(temp, title));
        } else if ("4.0".equals(stars)) {
            String temp = getResources().getString(R.string.activity_rate_other_rate_four_star);
            rateIndicatorText.setText(String.format(temp, title));
        } else if ("5.0".equals(stars)) {
            String temp = getResources().getString(R.string.activity_rate_other_rate_five_star);
            rateIndicatorText.setText(String.format(temp, title));
        } else {
            rateIndicatorText.setText("");
        }
    }

    /**
     * Leaving with the back key also submits the current ratings before the default back handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        submitRating();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The apply button and the close icon both submit and close; the menu text, labelled as
        // reset, only clears the bars.
        if (id == R.id.activity_rate_apply_button) {
            submitRating();
        } else if (id == R.id.app_bar_simple_navigation_imageview) {
            submitRating();
        } else if (id == R.id.app_bar_simple_menu_textview) {
            resetRatings();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.businesstools_activity_rate_layout);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // Reads the reservation and the initial overall rating; with no intent or no
                // extras, both fields keep their defaults.
                ratingBean = (AldanoLoginBean.RatingBean) bundle.getSerializable("rating_rez");
                totalStars = bundle.getString("current_star");
            }
        }

        initViews();
        populateRatingInfo();
    }

    /**
     * The save-rating reply needs no handling on success.
     */
    @Override
    public void onSuccess(String method, String result) { }

    /**
     * Failures go to the base class's shared error handling.
     */
    @Override
    public void onFailure(String method, VolleyError error) {
        handleRequestError(error);
    }

}

/*
 * Presents a rating screen for one reservation and posts the result to the save-rating API.
 * onCreate reads a rating bean and an initial overall star value from the launching intent.
 * initView binds and styles the views and attaches listeners, and initData then fills the
 * restaurant name, the booking summary and the initial red bar. The four star values live in
 * String fields that only the bar listeners update, each as String.valueOf of a float, such as
 * "4.0". submitRate reads those fields, posts them without waiting for a reply and finishes; the
 * done button, the close icon and the back key each run it.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoUserInfoBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.RatingBarView;

import java.util.HashMap;

/**
 * i am a rate dialog activity
 */

public class AldanoRateActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener {

    // the user rating object
    private AldanoUserInfoBean.UserInfoData.Info.RatingBean userRatingBean;
    // user overall star
    private String redStar;
    // user food,service,ambience star
    private String foodStar = "0", serviceStar = "0", ambienceStar = "0";

    // red title
    private TextView rateTitle;
    // restaurant name
    private TextView restaurantName;
    // booking info, such as - how many people, booking time
    private TextView bookingInfo;
    // red title star description
    private TextView redRateNotice;
    // other title
    private TextView otherRateTitle;
    // review's foodTitle
    private TextView foodTitle;
    // food rate notice
    private TextView foodRateNotice;
    // review's serviceTitle
    private TextView serviceTitle;
    // service rate notice
    private TextView serviceNotice;
    // review's ambienceTitle
    private TextView ambienceTitle;
    // ambience rate notice
    private TextView ambienceNotice;
    // submit button
    private Button doneButton;

    // red rate bar
    private RatingBarView redRateBar;
    // violet rate bar
    private RatingBarView foodRateBar;
    // blue rate bar
    private RatingBarView serviceRateBar;
    // green rate bar
    private RatingBarView ambienceBar;

    // titleBar close button
    private ImageView closeImage;
    // titleBar title text
    private TextView title;
    // titleBar reset button
    private TextView rightText;

    @Override
    protected void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        setContentView(R.layout.activity_rate_layout);
        // get bean object
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras may be absent. userRatingBean then stays null, and submitRate sends
            // no reservation id or ruid.
            userRatingBean = (AldanoUserInfoBean.UserInfoData.Info.RatingBean) intent.getSerializableExtra("rating_rez");
            // get red star
            redStar = intent.getStringExtra("current_star");
        }
        // initView must run before initData, because initData writes into the TextViews and the
        // red bar that initView looks up.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        // The done button and the close icon both submit, so leaving through either one saves the
        // current stars; only the reset text clears the bars.
        switch (v.getId()) {
            case R.id.activity_rate_apply_button:
                submitRate();
                break;
            case R.id.app_bar_simple_navigation_imageview:
                submitRate();
                break;
            case R.id.app_bar_simple_menu_textview:
                resetRateStar();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back submits the current stars before the default back handling runs.
        submitRate();
        super.onBackPressed();
    }

    /**
     * set rate all star 0
     */
    private void resetRateStar() {
        // Only the bars are changed directly here; redStar, foodStar, serviceStar and ambienceStar
        // are written only by the listeners set in initRateBar.
        redRateBar.setStar(0F);
        foodRateBar.setStar(0F);
        serviceRateBar.setStar(0F);
        ambienceBar.setStar(0F);
    }

    /**
     * submit the rate result and close self
     */
    private void submitRate() {
        // Starts from the common request parameters and adds the four star strings as they were
        // formatted, for example "3.0", or "0" for a sub-rating bar that was never changed.
        // reservation_id and ruid are added only when the bean exists and the value is non-empty.
        HashMap<String, String> necessaryParams = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
        // the reservation id
        if (userRatingBean != null && !TextUtils.isEmpty(userRatingBean.getReservation_id())) {
            necessaryParams.put("reservation_id", userRatingBean.getReservation_id());
        }
        // the red rate
        necessaryParams.put("total_stars", redStar);
        // the violet rate
        necessaryParams.put("food_stars", foodStar);
        // the blue rate
        necessaryParams.put("service_stars", serviceStar);
        // the green rate
        necessaryParams.put("ambience_stars", ambienceStar);
        // ruid
        if (userRatingBean != null && !TextUtils.isEmpty(userRatingBean.getRuid())) {
            necessaryParams.put("ruid", userRatingBean.getRuid());
        }

        // The listener is this activity, whose onSuccess and onFailure bodies are empty, so the
        // outcome of the post changes nothing on screen.
        AldanoHTTPRequestHelper.getInstance().post(getAldanoBaseContext(), "api_User_Save_rating", necessaryParams, this);
        // Finishes right after queuing the request rather than waiting for the response.
        this.finish();
    }

    private void initView() {
        rateTitle = findViewById(R.id.activity_rate_title);
        restaurantName = findViewById(R.id.activity_rate_restaurant_name);
        bookingInfo = findViewById(R.id.activity_rate_booking_info);
        redRateNotice = findViewById(R.id.activity_rate_red_rate_indicater_text);
        otherRateTitle = findViewById(R.id.activity_rate_other_rate_title);
        foodTitle = findViewById(R.id.activity_rate_food_title);
        foodRateNotice = findViewById(R.id.activity_rate_food_rate_indicater_text);
        serviceTitle = findViewById(R.id.activity_rate_service_rate_title_text);
        serviceNotice = findViewById(R.id.activity_rate_service_rate_indicater_text);
        ambienceTitle = findViewById(R.id.activity_rate_ambience_title);
        ambienceNotice = findViewById(R.id.activity_rate_ambience_rate_indicater_text);
        // This overload takes the font before a list of views; the single-view calls below take
        // the view first and the font second.
        AldanoUtils.applyFont(getAldanoBaseContext(), R.font.opensans_semibold, rateTitle, restaurantName, bookingInfo, redRateNotice, otherRateTitle, foodTitle, foodRateNotice, serviceTitle, serviceNotice, ambienceTitle, ambienceNotice);

        doneButton = findViewById(R.id.activity_rate_apply_button);
        AldanoUtils.applyFont(getAldanoBaseContext(), doneButton, R.font.montserrat_semibold);
        doneButton.setOnClickListener(this);

        redRateBar = findViewById(R.id.activity_rate_red_rating_bar);
        foodRateBar = findViewById(R.id.activity_rate_violet_rating_bar);
        serviceRateBar = findViewById(R.id.activity_rate_blue_rating_bar);
        ambienceBar = findViewById(R.id.activity_rate_green_rating_bar);

        // The title bar and bar listeners are set up only after every field above is bound, since
        // the listeners write into the notice TextViews.
        initTitleBar();

        initRateBar();
    }

    private void initTitleBar() {
        closeImage = findViewById(R.id.app_bar_simple_navigation_imageview);
        title = findViewById(R.id.app_bar_simple_title_textview);
        rightText = findViewById(R.id.app_bar_simple_menu_textview);
        // titleBar close button
        closeImage.setVisibility(View.VISIBLE);
        closeImage.setImageDrawable(getResources().getDrawable(R.drawable.close_black));
        closeImage.setOnClickListener(this);
        // titleBar title text
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.activity_rate_title_bar_title_text));
        AldanoUtils.applyFont(getAldanoBaseContext(), title, R.font.opensans_semibold);
        title.setGravity(Gravity.LEFT);
        // Left-aligned with 36dp of start padding, converted to pixels for the device density.
        title.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36F), 0, 0, 0);
        // titleBar reset button
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        rightText.setText(R.string.activity_az_refine_reset);
    }

    private void initRateBar() {
        // Each listener stores its bar's value in the matching field, so these fields hold exactly
        // what submitRate sends.
        redRateBar.setOnRatingChangeListener(new RatingBarView.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // String.valueOf of a float gives forms like "4.0". The comparisons below match
                // only whole stars 1 to 5, so a value such as 2.5f becomes "2.5" and clears the
                // notice.
                redStar = String.valueOf(RatingCount);
                if ("1.0".equals(redStar)) {
                    String text = getResources().getString(R.string.activity_rate_red_rate_one_star);
                    redRateNotice.setText(text);
                } else if ("2.0".equals(redStar)) {
                    String text = getResources().getString(R.string.activity_rate_red_rate_two_star);
                    redRateNotice.setText(text);
                } else if ("3.0".equals(redStar)) {
                    // show text
                    String text = getResources().getString(R.string.activity_rate_red_rate_three_star);
                    redRateNotice.setText(text);
                } else if ("4.0".equals(redStar)) {
                    // show text
                    String text = getResources().getString(R.string.activity_rate_red_rate_four_star);
                    redRateNotice.setText(text);
                } else if ("5.0".equals(redStar)) {
                    // show text
                    String text = getResources().getString(R.string.activity_rate_red_rate_five_star);
                    redRateNotice.setText(text);
                } else {
                    redRateNotice.setText("");
                }
            }
        });

        foodRateBar.setOnRatingChangeListener(new RatingBarView.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // set other star
                foodStar = String.valueOf(RatingCount);
                // All three sub-ratings share one set of templates; the category word is passed in
                // and inserted by switchNoticeText.
                switchNoticeText(foodStar, getResources().getString(R.string.activity_rate_food_text), foodRateNotice);
            }
        });

        serviceRateBar.setOnRatingChangeListener(new RatingBarView.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // set other star
                serviceStar = String.valueOf(RatingCount);
                switchNoticeText(serviceStar, getResources().getString(R.string.activity_rate_service_text), serviceNotice);

            }
        });
        ambienceBar.setOnRatingChangeListener(new RatingBarView.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // set other star
                ambienceStar = String.valueOf(RatingCount);
                switchNoticeText(ambienceStar, getResources().getString(R.string.activity_rate_ambience_text), ambienceNotice);
            }
        });
    }

    /**
     * switch TextView show different
     *
     * @param key  - the switch key
     * @param text - replace text
     */
    private void switchNoticeText(String key, String text, TextView notice) {
        // Matches the same "1.0" to "5.0" forms that the listeners produce. The category text is
        // inserted into the chosen template with String.format. Any other key, including "0.0" or
        // "0", empties the notice.
        if ("1.0".equals(key)) {
            notice.setText(String.format(getResources().getString(R.string.activity_rate_other_rate_one_star), text));
        } else if ("2.0".equals(key)) {
            notice.setText(String.format(getResources().getString(R.string.activity_rate_other_rate_two_star), text));
        } else if ("3.0".equals(key)) {
            notice.setText(String.format(getResources().getString(R.string.activity_rate_other_rate_three_star), text));
        } else if ("4.0".equals(key)) {
            notice.setText(String.format(getResources().getString(R.string.activity_rate_other_rate_four_star), text));
        } else if ("5.0".equals(key)) {
            notice.setText(String.format(getResources().getString(R.string.activity_rate_other_rate_five_star), text));
        } else {
            notice.setText("");
        }
    }

    /**
     * init the view data
     */
    private void initData() {
        // Without a bean, the views keep their layout defaults and the red bar is not set from
        // current_star, even if that extra was given.
        if (userRatingBean != null) {
            // restaurantName
            if (!TextUtils.isEmpty(userRatingBean.getRestaurantName())) {
                restaurantName.setText(userRatingBean.getRestaurantName());
            }
            // booking info
            String info = "";
            // The summary is built by concatenation: the user-count label followed by the count,
            // then a comma and the formatted date and time.
            if (!TextUtils.isEmpty(userRatingBean.getUser_num())) {
                info = info + getResources().getString(R.string.rate_dialog_booking_info_user_num) + userRatingBean.getUser_num();
            }
            if (!TextUtils.isEmpty(userRatingBean.getRez_time())) {
                try {
                    // rez_time is read as seconds and multiplied by 1000; for example "1500000000"
                    // becomes 1500000000000. A non-numeric value is caught below and leaves the
                    // summary without a date.
                    long timestamp = Long.parseLong(userRatingBean.getRez_time()) * 1000;
                    // Both the date part and the time part are formatted in the cached city's time
                    // zone, using the same zone id.
                    String aldanoTimezoneID = getAldanoCityCache().getCityTimezone();
                    // Two separate patterns, day-month-year and hour with AM/PM, are joined by a
                    // comma.
                    String date = DateTimeUtils.formatToDateString(getAldanoBaseContext(), timestamp, "dd MMM yyyy", aldanoTimezoneID) + ", " + DateTimeUtils.formatToDateString(getAldanoBaseContext(), timestamp, "h:mm a", aldanoTimezoneID);
                    info = info + ", " + date;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            bookingInfo.setText(info);

            // set red star
            if (!TextUtils.isEmpty(redStar)) {
                // The intent star is applied only when non-empty and is parsed as a float, so
                // "4.0" and "4" both give 4.0f.
                Float star = Float.parseFloat(redStar);
                redRateBar.setStar(star);
            }

        }
    }

    @Override
    public void onSuccess(String apiTAG, String responseJson) {

    }

    @Override
    public void onFailure(String apiTAG, VolleyError error) {

    }
}

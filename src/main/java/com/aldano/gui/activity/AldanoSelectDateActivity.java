/*
 * Lets the user pick a date and then a time or a time range, and returns the choice as
 * epoch-millisecond extras with result code 1112. onCreate reads preset dates, default times and
 * recommendations from a cached config response. It takes any earlier selection from the intent
 * extras, builds the views and shows the date fragment first. Both fragments share one container,
 * and switchFragment records which one is showing so the clear and apply buttons act on the
 * current tab. Applying on the time tab checks today's times against the clock, turns the label
 * text into timestamps on selectedDateString, and stores them in the shared cache as well as in
 * the result intent.
 */
package com.aldano.gui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.fragment.AldanoSelectDateFragment;
import com.aldano.gui.fragment.AldanoSelectTimeFragment;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles clicks for the back arrow, the clear menu item, both tab headers and the apply button;
 * onClick dispatches on the view id.
 */
public class AldanoSelectDateActivity extends AldanoBaseActivity implements View.OnClickListener {

    private ImageView selectDateTitleImageView;
    public TextView selectDateTitleTextView;
    public String tempSelectTime;
    /**
     * Date part in "yyyy/MM/dd" form, because the apply step parses it together with a time using
     * the pattern "yyyy/MM/dd hh:mma".
     */
    public String selectedDateString;
    /**
     * Added to the result as the selected_preset_date extra only when non-null.
     */
    public String selectedPresetDate;
    /**
     * When true, applying rejects times less than 15 minutes ahead; the local variable of the same
     * name in setDateAndTimeString does not change it.
     */
    public boolean isToday = true;

    private TextView selectDateTitleView;
    private TextView applyTextView;

    /**
     * Index into fragments of the one shown, 0 for date and 1 for time; onClick reads it to decide
     * what clear and apply do.
     */
    private int mLastIndexFragment = 0;
    private Fragment[] fragments = new Fragment[2];

    /**
     * These hold JSON array text copied from the config response and handed to the fragments as
     * Bundle strings; each stays null when its key is missing or is not an array.
     */
    private String presetDateString;
    private String currentPresetDateTime;
    private String defaultTimeString;
    private String recommendTimeRange;
    private String presetTime;
    private String recommendTime;

    private AldanoSelectDateFragment selectDateFragment = new AldanoSelectDateFragment();
    private AldanoSelectTimeFragment selectTimeFragment = new AldanoSelectTimeFragment();

    private ImageView selectTimeImageView;
    private View selectDateDateLineView;
    private View selectDateTimeLineView;

    public TextView selectTimeTextView;

    /**
     * 0 means no earlier selection; endTime 0 with a non-zero startTime means a single time rather
     * than a range.
     */
    private long startTime = 0;
    private long endTime = 0;

    private String timeZone;

    /**
     * Entries of default_time in order; the first and last act as the day's bounds in
     * setDateAndTimeString.
     */
    private ArrayList<String> defaultTimeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectdate);
        timeZone = getAldanoCityCache().getCityTimezone();
        defaultTimeList = new ArrayList<>();

        // The config response nests its fields under DATA.result, and each level is type-checked,
        // so a missing or differently shaped node leaves the fields null instead of throwing.
        String dateinfo = getResponseCache().getResponse("api_Restaurants_All_index_data_config");
        if (!TextUtils.isEmpty(dateinfo)) {
            JsonElement element = JsonUtils.fromJson(dateinfo, JsonElement.class);
            if (element != null && element instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) element;
                element = jsonObject.get("DATA");
                if (element != null && element instanceof JsonObject) {
                    jsonObject = (JsonObject) element;
                    element = jsonObject.get("result");
                    if (element != null && element instanceof JsonObject) {
                        jsonObject = (JsonObject) element;
                        element = jsonObject.get("preset_date");
                        if (element != null && element instanceof JsonArray) {
                            presetDateString = element.toString();
                        }
                        element = jsonObject.get("default_time");
                        if (element != null && element instanceof JsonArray) {
                            defaultTimeString = element.toString();
                        }
                        element = jsonObject.get("recommend_time_range");
                        if (element != null && element instanceof JsonArray) {
                            recommendTimeRange = element.toString();
                        }
                        element = jsonObject.get("preset_time");
                        if (element != null && element instanceof JsonArray) {
                            presetTime = element.toString();
                        }

                        element = jsonObject.get("recommend_time");
                        if (element != null && element.isJsonPrimitive()) {
                            // recommend_time is read with getAsString only when it is a plain
                            // value; a null, object or array leaves it unset.
                            recommendTime = element.getAsString();
                        }
                        // defaultTimeList must be filled before initView, since
                        // setDateAndTimeString reads it there.
                        if (!TextUtils.isEmpty(defaultTimeString)) {
                            parseTimeRangeData(defaultTimeString);
                        }
                    }
                }
            }
        }

        // Earlier selection from the caller; missing keys give 0, which the later code treats as
        // nothing chosen.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            startTime = bundle.getLong("aldano_selected_start_date", 0);
            endTime = bundle.getLong("aldano_selected_end_date", 0);
            currentPresetDateTime = bundle.getString("selected_preset_date");
        }

        // initView must come after the extras are read, because setDateAndTimeString branches on
        // startTime and endTime.
        initView();

        fragments[0] = selectDateFragment;
        fragments[1] = selectTimeFragment;
        // Arguments are attached only when preset dates exist; otherwise the date fragment starts
        // without any.
        Bundle bundle1 = new Bundle();
        if (!TextUtils.isEmpty(presetDateString)) {
            bundle1.putString("presetDateString", presetDateString);
            bundle1.putString("currentPresetDateTime", currentPresetDateTime);
            fragments[0].setArguments(bundle1);
        }
        switchFragment(0);

        // Runs last so that, for an earlier selection, its date and time text replaces what
        // setDateAndTimeString wrote.
        setHistorySelectedDate(startTime, endTime);
    }

    @Override
    public void onClick(View view) {
        // A fresh Bundle on each click; only the tab-switching paths fill it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.app_bar_simple_navigation_imageview:
                finish();
                break;

            case R.id.app_bar_simple_menu_textview:

                // Clear on the date tab sends the earlier start, or the start of today in the city
                // time zone, to the calendar's month adapter. On the time tab it resets either the
                // range or the single time, depending on the range flag cached by the last apply.
                if (mLastIndexFragment == 0) {

                    if (startTime != 0) {
                        selectDateFragment.calendarPickerView.getMonthAdapter().send(startTime);
                    } else {
                        long startTimeOfDay = DateTimeUtils.getStartTimeOfDay(System.currentTimeMillis(), getAldanoCityCache().getCityTimezone());
                        selectDateFragment.calendarPickerView.getMonthAdapter().send(startTimeOfDay);
                    }

                } else {
                    if (getAldanoCache().isSelectedTimeRange()) {
                        selectTimeFragment.resetTimeRange();
                    } else {
                        selectTimeFragment.resetTime();
                    }
                }
                break;

            case R.id.selectdate_date_lauout:
                selectDateDateLineView.setVisibility(View.VISIBLE);
                selectDateTimeLineView.setVisibility(View.GONE);
                selectDateTitleImageView.setImageDrawable(getResources().getDrawable(R.drawable.calendar_black));
                selectTimeImageView.setImageDrawable(getResources().getDrawable(R.drawable.clock_lightestgrey));
                selectDateTitleTextView.setSelected(true);
                selectTimeTextView.setSelected(false);
                // Arguments are set only while the fragment is not added. Unlike the bundle built
                // in onCreate, this one carries no currentPresetDateTime.
                if (!fragments[0].isAdded() && !TextUtils.isEmpty(presetDateString)) {
                    bundle.putString("presetDateString", presetDateString);
                    fragments[0].setArguments(bundle);
                }
                switchFragment(0);

                break;

            case R.id.selectdate_time_lauout:
                selectDateTitleImageView.setImageDrawable(getResources().getDrawable(R.drawable.calendar_lightestgrey));
                selectTimeImageView.setImageDrawable(getResources().getDrawable(R.drawable.clock_black));
                selectDateTitleTextView.setSelected(false);
                selectTimeTextView.setSelected(true);
                selectDateDateLineView.setVisibility(View.GONE);
                selectDateTimeLineView.setVisibility(View.VISIBLE);
                // The time fragment receives all four time values together, and only when
                // default_time was present in the config.
                if (!fragments[1].isAdded() && !TextUtils.isEmpty(defaultTimeString)) {
                    bundle.putString("defaultTimeString", defaultTimeString);
                    bundle.putString("recommendTimeRange", recommendTimeRange);
                    bundle.putString("presetTime", presetTime);
                    bundle.putString("recommendTime", recommendTime);
                    fragments[1].setArguments(bundle);
                }
                switchFragment(1);

                break;

            case R.id.selectdate_applybutton:
                // On the date tab, apply acts as "next": it moves to the time tab through the same
                // steps as the time-tab header.
                if (mLastIndexFragment == 0) {

                    selectDateTitleImageView.setImageDrawable(getResources().getDrawable(R.drawable.calendar_lightestgrey));
                    selectTimeImageView.setImageDrawable(getResources().getDrawable(R.drawable.clock_black));
                    selectDateTitleTextView.setSelected(false);
                    selectTimeTextView.setSelected(true);
                    selectDateDateLineView.setVisibility(View.GONE);
                    selectDateTimeLineView.setVisibility(View.VISIBLE);
                    if (!fragments[1].isAdded() && !TextUtils.isEmpty(defaultTimeString)) {
                        bundle.putString("defaultTimeString", defaultTimeString);
                        bundle.putString("recommendTimeRange", recommendTimeRange);
                        bundle.putString("presetTime", presetTime);
                        bundle.putString("recommendTime", recommendTime);
                        fragments[1].setArguments(bundle);
                    }
                    switchFragment(1);

                } else {
                    Intent intent = new Intent();
                    // The "now" label cannot be parsed, so it is replaced by the current time in
                    // the city time zone.
                    String time = selectTimeTextView.getText().toString();
                    if (time.equals(getAldanoBaseContext().getString(R.string.fragment_select_time_now))) {
                        time = DateTimeUtils.showTime(getAldanoCityCache().getCityTimezone());
                    }

                    // Today's date, with the month made 1-based, is joined to the chosen time to
                    // get a stamp to compare with now.
                    Calendar calendar = Calendar.getInstance();
                    String mYear = calendar.get(Calendar.YEAR) + "";
                    String mMonth = (calendar.get(Calendar.MONTH) + 1) + "";
                    String mDay = calendar.get(Calendar.DAY_OF_MONTH) + "";

                    long millTime = 0;
                    if (time.contains("-")) {
                        // A range such as "7:00PM-9:00PM" is checked by its start only. The space
                        // before "P" or "A" turns "7:00PM" into "7:00 PM" so it matches the
                        // "hh:mm a" pattern in dateToStamp.
                        millTime = dateToStamp(Integer.parseInt(mYear), Integer.parseInt(mMonth), Integer.parseInt(mDay), time.split("-")[0].replace("P", " P").replace("A", " A"));
                    } else {
                        millTime = dateToStamp(Integer.parseInt(mYear), Integer.parseInt(mMonth), Integer.parseInt(mDay), time);
                    }
                    long nowMileTime = DateTimeUtils.stampFromLocalTime(System.currentTimeMillis(), getAldanoCityCache().getCityTimezone());
                    // a time for today must be at least 15 minutes ahead
                    boolean isLaterTime = millTime < nowMileTime + 15 * 60 * 1000;

                    // dateToStamp returns 0 when parsing fails, so an unparsable time also counts
                    // as too soon and shows the dialog while isToday is set. Example: with now at
                    // 6:50 PM, 7:00 PM is only 10 minutes ahead and is rejected, while 7:05 PM is
                    // exactly 15 minutes ahead and passes.
                    if (isToday && isLaterTime) {
                        showAlterDialog(getResources().getString(
                                R.string.activity_select_date_error_dialog_title),
                                getResources().getString(R.string.activity_select_date_error_dialog_content), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }, null);
                    } else {

                        if (time.contains("-")) {

                            // Spaces are removed so both ends fit the "hh:mma" part of the
                            // pattern; for example "7:00 PM-9:00 PM" yields "7:00PM" and "9:00PM".
                            time = time.replace(" ", "");
                            String startTime = time.split("-")[0];
                            String endTime = time.split("-")[1];

                            // Both ends are placed on selectedDateString, so a range is stored as
                            // two stamps on the chosen day.
                            long startTimeStamp = DateTimeUtils.stampFromDateTime(selectedDateString, "yyyy/MM/dd hh:mma", startTime, getAldanoCityCache().getCityTimezone());
                            long endTimeStamp = DateTimeUtils.stampFromDateTime(selectedDateString, "yyyy/MM/dd hh:mma", endTime, getAldanoCityCache().getCityTimezone());

                            intent.putExtra("aldano_selected_start_date", startTimeStamp);
                            intent.putExtra("aldano_selected_end_date", endTimeStamp);
                            getAldanoCache().setSelectedStartTime(startTimeStamp);
                            getAldanoCache().setSelectedEndTime(endTimeStamp);
                        } else {
                            time = time.replace(" ", "");
                            long timeStamp = DateTimeUtils.stampFromDateTime(selectedDateString, "yyyy/MM/dd hh:mma", time, getAldanoCityCache().getCityTimezone());
                            intent.putExtra("aldano_selected_start_date", timeStamp);
                            getAldanoCache().setSelectedStartTime(timeStamp);
                            // An end of 0 marks a single time, the same convention onCreate
                            // applies when it reads these extras.
                            getAldanoCache().setSelectedEndTime(0L);
                        }

                        if (selectedPresetDate != null) {
                            intent.putExtra("selected_preset_date", selectedPresetDate);
                        }
                        // The range flag is cached so that a later clear on the time tab knows
                        // which reset to call.
                        getAldanoCache().setSelectedTimeRange(selectTimeFragment.isSwitchRangButton);
                        // The result uses the same extra keys that onCreate reads, so these values
                        // can be passed back in to reopen with this selection.
                        AldanoSelectDateActivity.this.setResult(1112, intent);
                        finish();

                    }
                }
                break;
        }
    }

    /**
     * Fills the tab labels from an earlier selection and does nothing when startTime is 0. It
     * strips spaces from the formatted start, takes the first 10 characters as the date and the
     * rest as the time, and inserts a space at index 5, so "07:00PM" shows as "07:00 PM".
     */
    private void setHistorySelectedDate(long startTime, long endTime) {
        if (startTime != 0) {
            String selectDateString = DateTimeUtils.formatToStringDate(startTime, getAldanoCityCache().getCityTimezone());
            selectDateString = selectDateString.replace(" ", "");
            // selectedDateString keeps the "/" separators that the apply step's pattern expects;
            // only the label uses "-".
            selectedDateString = selectDateString.substring(0, 10);
            String time = selectDateString.substring(10);

            selectDateString = selectedDateString.replace("/", "-");
            String displayTime = new StringBuilder(time).insert(5, " ").toString();
            selectDateTitleTextView.setText(selectDateString);
            selectTimeTextView.setText(displayTime);

            // With an end time, the label becomes start and end joined by "-" without the inserted
            // space, such as "07:00PM-09:00PM", overwriting the single time just set.
            if (endTime != 0) {
                String selectEndTimeString = DateTimeUtils.formatToStringDate(endTime, getAldanoCityCache().getCityTimezone());
                selectEndTimeString = selectEndTimeString.replace(" ", "");
                selectEndTimeString = selectEndTimeString.substring(10);
                time = time + "-" + selectEndTimeString;
                selectTimeTextView.setText(time);
            }
        }
    }

    /**
     * Binds views and listeners. The date tab starts selected with the time underline hidden, and
     * startTime, endTime and defaultTimeList must already be set before setDateAndTimeString is
     * called here.
     */
    private void initView() {

        selectDateTitleImageView = findViewById(R.id.selectdate_title_iv);
        selectTimeImageView = findViewById(R.id.select_time_iv);

        ImageView titleBarImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        titleBarImageView.setOnClickListener(this);
        titleBarImageView.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_search_result_filter_back_black));

        selectDateTitleView = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        selectDateTitleView.setText(R.string.selectdate);

        TextView clearmeItemView = (TextView) findViewById(R.id.app_bar_simple_menu_textview);
        clearmeItemView.setText(R.string.clear);
        clearmeItemView.setOnClickListener(this);

        View selectDateDateLayout = findViewById(R.id.selectdate_date_lauout);
        selectDateDateLayout.setOnClickListener(this);

        View selectDateTimeLayout = findViewById(R.id.selectdate_time_lauout);
        selectDateTimeLayout.setOnClickListener(this);

        selectDateDateLineView = findViewById(R.id.selectdate_date_line_v);
        selectDateTimeLineView = findViewById(R.id.selectdate_time_line_v);
        selectDateTimeLineView.setVisibility(View.GONE);

        selectDateTitleTextView = (TextView) findViewById(R.id.selectdate_title_tv);
        selectDateTitleTextView.setSelected(true);

        selectTimeTextView = (TextView) findViewById(R.id.select_time_tv);

        setDateAndTimeString();

        View applyButton = findViewById(R.id.selectdate_applybutton);
        applyButton.setOnClickListener(this);

        applyTextView = findViewById(R.id.search_apply_tv);
        applyTextView.setText(getAldanoBaseContext().getString(R.string.set));
        AldanoUtils.applyFont(this, applyTextView, R.font.montserrat_medium);
    }

    /**
     * Sets the first tab labels. With no earlier selection the date label shows today in the city
     * time zone, without zero padding. The time label shows "now" when the current time lies
     * strictly between the first and last default_time entries, shows recommendTime outside them,
     * and shows the current time when there are no entries.
     */
    private void setDateAndTimeString() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(getAldanoCityCache().getCityTimezone()));
        final int mYear = calendar.get(Calendar.YEAR);
        final int mMonth = calendar.get(Calendar.MONTH);
        final int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        long todayZero = DateTimeUtils.getStartTimeOfDay(System.currentTimeMillis(), getAldanoCityCache().getCityTimezone());
        long nowMileTime = DateTimeUtils.stampFromLocalTime(System.currentTimeMillis(), getAldanoCityCache().getCityTimezone());
        if (startTime == 0) {
            selectDateTitleTextView.setText((mYear) + "-" + (mMonth + 1) + "-" + mDay);
            String time = DateTimeUtils.showTime(timeZone);
            if (defaultTimeList.size() > 0) {
                String firstTime = defaultTimeList.get(0);
                String lastTime = defaultTimeList.get(defaultTimeList.size() - 1);

                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeZone(TimeZone.getTimeZone(getAldanoCityCache().getCityTimezone()));
                final int mYear1 = calendar1.get(Calendar.YEAR);
                final int mMonth1 = calendar1.get(Calendar.MONTH);
                final int mDay1 = calendar1.get(Calendar.DAY_OF_MONTH);

                // All three stamps share one date, so only the time of day decides. Example: with
                // entries from 11:00 AM to 10:00 PM, a current time of 3:00 PM gives "now" and
                // 11:00 PM gives recommendTime. If the current time fails to parse, it becomes 0
                // and also falls to recommendTime.
                long morningTime = dateToStamp(mYear1, mMonth1, mDay1, firstTime);
                long nightTime = dateToStamp(mYear1, mMonth1, mDay1, lastTime);
                long nowTime = dateToStamp(mYear1, mMonth1, mDay1, time);
                // This local name shadows the field; the field keeps its value.
                boolean isToday = nowTime < nightTime && nowTime > morningTime;
                if (isToday) {
                    selectTimeTextView.setText(time);
                    String currentTimeString = getAldanoBaseContext().getString(R.string.fragment_select_time_now);
                    selectTimeTextView.setText(currentTimeString);
                } else {
                    selectTimeTextView.setText(recommendTime);
                }
            } else {
                selectTimeTextView.setText(time);
            }
        } else {
            // With a single earlier time, the last 8 characters of the formatted start go to the
            // date label, and onCreate's later setHistorySelectedDate call then overwrites that
            // label.
            if (endTime == 0) {
                String timeString = DateTimeUtils.formatToStringDate(startTime, getAldanoCityCache().getCityTimezone());
                timeString = timeString.substring(timeString.length() - 8, timeString.length());
                timeString = timeString.replace("P", " P");
                selectDateTitleTextView.setText(timeString);
            }
        }
    }

    /**
     * Replaces the container's content with the chosen fragment and records its index. commit only
     * schedules the transaction, so the fragment is attached after this returns.
     */
    private void switchFragment(int index) {
        getSupportFragmentManager().beginTransaction().replace(R.id.selectdate_fragment, fragments[index]).commit();
        mLastIndexFragment = index;
    }

    /**
     * Parses "year-month-day time" with the pattern "yyyy-MM-dd hh:mm a" in English, so the time
     * needs a space before AM or PM, as in "7:00 PM". The month is used as given, so each caller
     * decides whether it is 0- or 1-based. Any parse error returns 0.
     */
    private long dateToStamp(int mYear, int mMonth, int mDay, String time) {
        long stamp = 0;
        try {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
            if (TextUtils.isEmpty(getAldanoCityCache().getCityTimezone())) {
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone(getAldanoCityCache().getCityTimezone()));
            }
            Date date = simpleDateFormat.parse(mYear + "-" + mMonth + "-" + mDay + " " + time);
            stamp = date.getTime();

            return stamp;
        } catch (Exception exception) {
        }

        return stamp;
    }

    /**
     * Appends each string element of the JSON array to defaultTimeList in order, keeping
     * duplicates. Non-string elements are logged and skipped without ending the loop, and text
     * that is not a JSON array leaves the list unchanged.
     */
    private void parseTimeRangeData(String json) {
        try {
            JSONArray ja = new JSONArray(json);
            String[] timeArray = new String[ja.length()];
            for (int i = 0; i < timeArray.length; i++) {
                try {
                    timeArray[i] = (String) ja.get(i);
                    defaultTimeList.add(timeArray[i]);
                } catch (JSONException | ClassCastException e) {
                    LogUtils.exception(e);
                }
            }
        } catch (JSONException e) {
            LogUtils.exception(e);
        }
    }

}

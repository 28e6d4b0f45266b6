/*
 * Lets the user pick a new date and time slot for a booking on one screen with two fragments, then
 * returns the chosen start timestamp and slot data to the caller. onCreate reads the booking and
 * an optional preloaded slot list from the intent extras and shows the date fragment.
 * setHistoryData then fills in the booking's current date and time, and either uses the preloaded
 * slots or asks the server for them. Slots from both sources pass through refreshUIData, which
 * rebuilds modifyDiscountTimebeaList; the apply button later searches that list to map the
 * displayed time back to its slot. On the date page the apply button acts as "next"; on the time
 * page it finishes with result code 1113.
 */
package com.aldano.gui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoBookingDetailsBean;
import com.aldano.gui.bean.AldanoBookingPreLoadingTimeBean;
import com.aldano.gui.bean.AldanoModifyDiscountTimebean;
import com.aldano.gui.bean.response.AldanoBookingCheckConditionsResponseBean;
import com.aldano.gui.fragment.AldanoModifyDateFragment;
import com.aldano.gui.fragment.AldanoModifyTimeFragment;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.view.calendar.CalendarUtils;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@SuppressWarnings({"SimpleDateFormat", "rawtypes", "unchecked"})
public class AldanoModifyTimeActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener {

    // Booking being modified, taken from the "booking_details_bean" extra. refreshUIData reads its
    // country code, so slot lists are only processed once this is set; both paths that reach
    // refreshUIData require it.
    public AldanoBookingDetailsBean bookingDetailsBean;
    // Optional slot data preloaded by the caller. When it holds a non-empty list, no network
    // request is made. Its isEditBooking flag adds the reservation ids to the request.
    public AldanoBookingPreLoadingTimeBean bookingPreLoadTimeDataBean;
    // Chosen day as "yyyy/MM/dd" (see formatString), in the city time zone. It is parsed back to a
    // day-start stamp for requests and for the next-day check.
    public String selectedDateString;
    // Booking's original time as "hh:mm a", e.g. "07:30 PM". It is compared against each slot's
    // "hh:mma" text with a space inserted at index 5.
    public String historyTimeString;
    public TextView selectTimeTextView;
    public TextView selectDateTitleTextView;
    // Index 0 holds the date fragment and index 1 the time fragment; switchFragment indexes into
    // this array.
    private Fragment[] fragments = new Fragment[2];
    // Index of the fragment currently shown. It is hidden on the next switch, and the apply button
    // uses it to tell "next" from "apply".
    private int mLastIndexFragment = 0;
    private AldanoModifyDateFragment modifyDateFragment = new AldanoModifyDateFragment();
    private AldanoModifyTimeFragment modifyTimeFragment = new AldanoModifyTimeFragment();
    private TextView applyTextView;
    private TextView titleTextview;
    private View modifyDateDateLineView;
    private View modifyDateTimeLineView;
    private ImageView selectDateTitleImageView;
    private ImageView selectTimeImageView;
    private String formatString = "yyyy/MM/dd";
    // Last slot list given to refreshUIData. It is returned whole in the "availableTimeList"
    // extra.
    private List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> dateAvailabilityList;
    // Label put on slots that start a full day or more after the selected day's start.
    private String addOneDayString = "(+1 Day)";
    // Display model for the time wheel, cleared and rebuilt on every refreshUIData call. When
    // nothing is available it holds a single "not available" entry.
    public List<AldanoModifyDiscountTimebean> modifyDiscountTimebeaList = new ArrayList<>();
    // Read from the "promo_code_key" extra and true when that extra is absent. When false, no
    // discount label is set on any slot.
    private boolean showPromoCode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_layout);
        findViewById(R.id.appbar_toolbar_btnleft).setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        setSupportActionBar(toolbar);
        titleTextview = (TextView) findViewById(R.id.appbar_toolbar_title);
        titleTextview.setText(R.string.selectdate);
        findViewById(R.id.appbar_toolbar_leftimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Views must be bound before the intent is read, because setHistoryData and switchFragment
        // write into these views.
        initView();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Serializable modifyDateData = bundle.getSerializable("booking_details_bean");
                if (modifyDateData instanceof AldanoBookingDetailsBean) {
                    bookingDetailsBean = (AldanoBookingDetailsBean) modifyDateData;
                }
                // The boolean extra is read only when a bundle exists, so the field's own default
                // of true covers a missing bundle.
                showPromoCode = bundle.getBoolean("promo_code_key", true);
                Serializable bookingPreLoadTimeData = bundle.getSerializable("booking_processs_preload_time");
                if (bookingPreLoadTimeData instanceof AldanoBookingPreLoadingTimeBean) {
                    bookingPreLoadTimeDataBean = (AldanoBookingPreLoadingTimeBean) bookingPreLoadTimeData;
                }
            }
        }

        // Fragments are registered before the first switch, because switchFragment indexes into
        // this array.
        fragments[0] = modifyDateFragment;
        fragments[1] = modifyTimeFragment;
        switchFragment(0);
        // Runs last, after the fragments are set up and the booking is read, because it depends on
        // bookingDetailsBean.
        setHistoryData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Date tab: swaps the underline and icons to the date state and shows the date
            // fragment.
            case R.id.modify_date_date_lauout: {
                modifyDateDateLineView.setVisibility(View.VISIBLE);
                modifyDateTimeLineView.setVisibility(View.GONE);
                selectDateTitleImageView.setImageDrawable(getResources().getDrawable(R.drawable.calendar_black));
                selectTimeImageView.setImageDrawable(getResources().getDrawable(R.drawable.clock_lightestgrey));
                selectDateTitleTextView.setSelected(true);
                selectTimeTextView.setSelected(false);
                switchFragment(0);
                break;
            }
            // Time tab: loads the booking's original time into the wheel before showing the time
            // fragment.
            case R.id.modify_date_time_lauout: {
                modifyTimeFragment.setSingleWheelViewData(historyTimeString);
                selectDateTitleImageView.setImageDrawable(getResources().getDrawable(R.drawable.calendar_lightestgrey));
                selectTimeImageView.setImageDrawable(getResources().getDrawable(R.drawable.clock_black));
                selectDateTitleTextView.setSelected(false);
                selectTimeTextView.setSelected(true);
                modifyDateDateLineView.setVisibility(View.GONE);
                modifyDateTimeLineView.setVisibility(View.VISIBLE);
                switchFragment(1);
                break;
            }
            case R.id.modify_date_applybutton: {
                // On the date page the button works as "next" and runs the same steps as tapping
                // the time tab.
                if (mLastIndexFragment == 0) {
                    modifyTimeFragment.setSingleWheelViewData(historyTimeString);
                    selectDateTitleImageView.setImageDrawable(getResources().getDrawable(R.drawable.calendar_lightestgrey));
                    selectTimeImageView.setImageDrawable(getResources().getDrawable(R.drawable.clock_black));
                    selectDateTitleTextView.setSelected(false);
                    selectTimeTextView.setSelected(true);
                    modifyDateDateLineView.setVisibility(View.GONE);
                    modifyDateTimeLineView.setVisibility(View.VISIBLE);
                    switchFragment(1);
                } else {
                    // Only text containing AM or PM counts as a real time. The "not available"
                    // text fails this test and shows an error dialog instead.
                    String selectedTimeString = selectTimeTextView.getText().toString();
                    if (selectedTimeString.contains("AM") || selectedTimeString.contains("PM")) {
                        Intent intent = new Intent();
                        AldanoBookingCheckConditionsResponseBean.AvailabilityDate availabilityDate = null;
                        boolean oneDayFlag = false;
                        // Finds the slot whose displayed time equals the text on screen. Its
                        // next-day tag and raw availability entry are carried into the result. If
                        // no slot matches, availabilityDate stays null.
                        for (AldanoModifyDiscountTimebean discountTimebean : modifyDiscountTimebeaList) {
                            if (discountTimebean.getTimeString().equals(selectedTimeString)) {
                                oneDayFlag = !TextUtils.isEmpty(discountTimebean.getOneDayString());
                                availabilityDate = discountTimebean.getDetails();
                                break;
                            }
                        }
                        // the selected time falls on the next day, so move the date forward by one day
                        if (oneDayFlag && !TextUtils.isEmpty(selectedDateString)) {
                            String[] arr = selectedDateString.split("/");
                            int day = Integer.parseInt(arr[0]);
                            int month = Integer.parseInt(arr[1]);
                            int year = Integer.parseInt(arr[2]);
                            int daymax = CalendarUtils.getDaysInMonth(month - 1, day);
                            if (daymax != year) {
                                selectedDateString = formatYearMonthDay(day, month, year + 1);
                            } else {
                                if (12 == month) {
                                    selectedDateString = (day + 1) + "/" + "01/01";
                                } else {
                                    selectedDateString = formatYearMonthDay(day, month + 1, 1);
                                }
                            }
                        }
                        // The date and time are joined into one city-zone timestamp. If parsing
                        // fails, the error is logged and "starttime" is left out of the result,
                        // but the activity still finishes.
                        try {
                            long startTimeStamp = DateTimeUtils.stampFromDateTime(selectedDateString, "yyyy/MM/dd hh:mma", selectedTimeString, getAldanoCityCache().getCityTimezone());
                            intent.putExtra("starttime", startTimeStamp);
                        } catch (Exception e) {
                            LogUtils.exception(selectedDateString + " time:" + selectedTimeString, e);
                        }
                        intent.putExtra("availableItem", availabilityDate);
                        intent.putExtra("availableTimeList", (Serializable) dateAvailabilityList);
                        // Result code 1113 carries the start time, the matched slot and the full
                        // slot list back to the caller.
                        setResult(1113, intent);
                        finish();
                    } else {
                        showAlterDialog(null, getResources().getString(R.string.activity_select_date_error_content), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onSuccess(String requestTag, String responseData) {
        // Only the availability request is handled. Any response closes the loading dialog, but
        // the slots are refreshed only when the CODE is "A120", compared case-insensitively.
        if (requestTag.equals("api_Bookings_Check_conditions")) {
            dismissBaseDialog();
            if (!TextUtils.isEmpty(responseData)) {
                // The body is parsed into a JSON tree first so that
                // JsonUtils.replaceJsonObjectNullValue can adjust it against the bean class before
                // it is bound to the bean.
                JsonObject jsonObject = JsonUtils.fromJson(responseData, JsonObject.class);
                JsonUtils.replaceJsonObjectNullValue(jsonObject, AldanoBookingCheckConditionsResponseBean.class);
                AldanoBookingCheckConditionsResponseBean availableDateResponseBean = JsonUtils.fromJson(jsonObject, AldanoBookingCheckConditionsResponseBean.class);
                if (availableDateResponseBean != null) {
                    String code = availableDateResponseBean.getCODE();
                    if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("A120")) {
                        refreshUIData(availableDateResponseBean.getDATA().getDate_availability());
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(String requestTag, VolleyError error) {
        handleRequestFailure(error);

    }

    // Sets the title and button text for the target page, e.g. index 1 shows "select time" and
    // "apply". It adds the fragment to the container on first use, then hides the previous one and
    // shows the target.
    private void switchFragment(int index) {
        if (index == 0) {
            titleTextview.setText(R.string.selectdate);
            applyTextView.setText(getResources().getString(R.string.next));
        } else {
            titleTextview.setText(R.string.selecttime);
            applyTextView.setText(getResources().getString(R.string.apply));
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fragments[index];
        // The tag check as well as isAdded() stops a second copy being added when the manager
        // already holds a fragment under this class name.
        if (!fragment.isAdded() && fm.findFragmentByTag(fragment.getClass().getSimpleName()) == null) {
            transaction.add(R.id.modify_date_fragment, fragment, fragment.getClass().getSimpleName());
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, rather than throwing.
        transaction.hide(fragments[mLastIndexFragment]).show(fragment).commitAllowingStateLoss();
        mLastIndexFragment = index;
    }

    private void initView() {
        findViewById(R.id.modify_date_date_lauout).setOnClickListener(this);
        findViewById(R.id.modify_date_time_lauout).setOnClickListener(this);
        modifyDateDateLineView = findViewById(R.id.modify_date_date_line_v);
        modifyDateTimeLineView = findViewById(R.id.modify_date_time_line_v);
        // The screen starts on the date tab, so only the date underline is shown and the date
        // title is selected.
        modifyDateTimeLineView.setVisibility(View.GONE);
        selectDateTitleTextView = (TextView) findViewById(R.id.modify_date_title_tv);
        selectDateTitleTextView.setSelected(true);
        selectTimeTextView = (TextView) findViewById(R.id.modify_time_tv);
        selectDateTitleImageView = (ImageView) findViewById(R.id.modify_date_title_iv);
        selectTimeImageView = (ImageView) findViewById(R.id.modify_time_iv);
        findViewById(R.id.modify_date_applybutton).setOnClickListener(this);
        applyTextView = (TextView) findViewById(R.id.search_apply_tv);
        AldanoUtils.applyFont(this, R.font.montserrat_medium, new TextView[]{applyTextView});
        AldanoUtils.applyFont(this, R.font.opensans_semibold, new TextView[]{titleTextview});
    }


    // Sends the availability check for one day. Without a booking it returns without sending
    // anything.
    private void requestBookingAvailableTime(Long timestamp) {
        if (bookingDetailsBean == null) {
            return;
        }
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
        if (!TextUtils.isEmpty(bookingDetailsBean.getRestaurantUID())) {
            params.put("restaurantUID", bookingDetailsBean.getRestaurantUID());
        }

        // The millisecond stamp is sent in seconds, e.g. 1700000000000 becomes "1700000000", and
        // it is sent both as the date and as the reservation time.
        params.put("date", String.valueOf(timestamp / 1000));
        params.put("reservationDateTime", String.valueOf(timestamp / 1000));
        // Missing party sizes fall back to 2 adults and 0 children.
        if (!TextUtils.isEmpty(bookingDetailsBean.getAdults())) {
            params.put("adults", bookingDetailsBean.getAdults());
        } else {
            params.put("adults", "2");
        }
        if (!TextUtils.isEmpty(bookingDetailsBean.getChildren())) {
            params.put("children", bookingDetailsBean.getChildren());
        } else {
            params.put("children", "0");
        }
        // When the preload data marks an edit, the booking's own ids are sent so the server can
        // take the existing reservation into account.
        if (bookingPreLoadTimeDataBean != null && bookingPreLoadTimeDataBean.isEditBooking()) {
            String existingBookingID = bookingDetailsBean.getBookingID();
            if (!TextUtils.isEmpty(existingBookingID)) {
                params.put("reservation_id", existingBookingID);
            }

            String reservationId = bookingDetailsBean.getReservationID();
            if (!TextUtils.isEmpty(reservationId)) {
                params.put("ExistingReservationID", reservationId);
            }

        }

        AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Bookings_Check_conditions", params, this);
    }

    // Picks the day to query, in this order: the given "yyyy/MM/dd" string; the calendar day of
    // the booking's date in the city zone; today's start. It then shows a loading dialog that
    // onSuccess closes.
    public void getAvailableTime(String selectedDateString) {
        long timeStemp;
        if (!TextUtils.isEmpty(selectedDateString)) {
            timeStemp = DateTimeUtils.stampFromDateTime(selectedDateString, formatString, null, getAldanoCityCache().getCityTimezone());
        } else if (bookingDetailsBean != null && bookingDetailsBean.getBookingDate() > 0) {
            long timestampInSeconds = bookingDetailsBean.getBookingDate();

            // date part of the booking time in the city's time zone
            String localTimeString = DateTimeUtils.formatTimeStamp(Locale.ENGLISH, "yyyy/MM/ddhh:mma", getAldanoCityCache().getCityTimezone(), timestampInSeconds);
            // The first 10 characters of "yyyy/MM/ddhh:mma" are the "yyyy/MM/dd" date part.
            String dateString = localTimeString.substring(0, 10);
            timeStemp = DateTimeUtils.stampFromDateTime(dateString, formatString, null, getAldanoCityCache().getCityTimezone());
        } else {
            long currentTime = System.currentTimeMillis();
            timeStemp = DateTimeUtils.getStartTimeOfDay(currentTime, getAldanoCityCache().getCityTimezone());
        }
        showDialogWithMessage(getResources().getString(R.string.loading));
        requestBookingAvailableTime(timeStemp);
    }

    // Joins the three numbers with slashes in argument order and zero-pads the second and third
    // when they are below 10, e.g. (2024, 3, 5) gives "2024/03/05".
    private String formatYearMonthDay(int day, int month, int year) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(day);
        stringBuilder.append("/");

        if (month < 10) {
            stringBuilder.append(0);
        }
        stringBuilder.append(month);
        stringBuilder.append("/");

        if (year < 10) {
            stringBuilder.append(0);
        }
        stringBuilder.append(year);
        return stringBuilder.toString();
    }

    // Uses the booking's date to fill in the selected day and original time. If preloaded slots
    // exist they are shown directly; otherwise that day is queried. With no booking date, the
    // query falls back to getAvailableTime(null).
    private void setHistoryData() {
        String bookingDate = getBookingDate();
        if (!TextUtils.isEmpty(bookingDate)) {
            setBookDate(bookingDate);
            // 如果本地缓存数据中有数据 使用本地缓存数据
            if (bookingPreLoadTimeDataBean != null && bookingPreLoadTimeDataBean.getAvailabilityDateList() != null && !bookingPreLoadTimeDataBean.getAvailabilityDateList().isEmpty()) {
                refreshUIData(bookingPreLoadTimeDataBean.getAvailabilityDateList());
            } else {
                getAvailableTime(this.selectedDateString);
            }
        } else {
            getAvailableTime(null);
        }
    }

    // Builds one display entry per slot: the last 7 characters of "yyyy-MM-dd hh:mma", e.g.
    // "07:30PM", a next-day tag, and a discount label. It then chooses which time to show.
    private void refreshUIData(List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> availabilityDateList) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mma", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone(getAldanoCityCache().getCityTimezone(bookingDetailsBean.getCountryCode())));
        // The day start is parsed in the same booking country's zone that the slot times are
        // formatted in.
        long curTimeStemp = DateTimeUtils.stampFromDateTime(selectedDateString, formatString, null, getAldanoCityCache().getCityTimezone(bookingDetailsBean.getCountryCode()));
        modifyDiscountTimebeaList.clear();
        dateAvailabilityList = availabilityDateList;
        String timeString;
        Long firstAvailableTime = null;
        if (dateAvailabilityList != null && dateAvailabilityList.size() > 0) {
            boolean hasDefaultDate = false;
            int len = dateAvailabilityList.size();
            for (int index = 0; index < len; index++) {
                AldanoBookingCheckConditionsResponseBean.AvailabilityDate availabilityDate = dateAvailabilityList.get(index);
                long time = availabilityDate.getTime();
                long timestamp = time * 1000;
                String timeStr = sdf.format(timestamp);
                timeString = timeStr.substring(timeStr.length() - 7, timeStr.length());
                AldanoModifyDiscountTimebean discountTimebean = new AldanoModifyDiscountTimebean();
                long diff = (timestamp - curTimeStemp);
                // A slot at or beyond 24 hours after the selected day's start is tagged. For
                // example, 00:30 on the following day is 24.5 hours later and gets "(+1 Day)".
                if (diff >= 24 * 60 * 60 * 1000) {
                    discountTimebean.setOneDayString(addOneDayString);
                }
                AldanoBookingCheckConditionsResponseBean.VoucherDetails voucherDetailsData = availabilityDate.getDetails();
                if (voucherDetailsData != null) {

                    // A promo code shows its display title. Otherwise a discount text has spaces
                    // and hyphens removed and the "off" string appended, e.g. "- 20%" becomes "20%
                    // off". Slots without voucher details get no label.
                    if (showPromoCode) {
                        if (!TextUtils.isEmpty(voucherDetailsData.getPromo_code())) {
                            discountTimebean.setDiscountString(AldanoUtils.getString(voucherDetailsData.getDisplay_title(), "0"));
                        } else if (!TextUtils.isEmpty(voucherDetailsData.getDiscount())) {
                            discountTimebean.setDiscountString(AldanoUtils.getString(voucherDetailsData.getDiscount(), "0").replace(" ", "").replace("-", "") + " " + getString(R.string.off));
                        } else {
                            discountTimebean.setDiscountString(null);
                        }
                    } else {
                        discountTimebean.setDiscountString(null);
                    }
                }
                discountTimebean.setTimeString(timeString);
                discountTimebean.setDetails(availabilityDate);
                modifyDiscountTimebeaList.add(discountTimebean);
                // Remembers only the first slot in the list as the fallback selection.
                if (!hasDefaultDate) {
                    hasDefaultDate = true;
                    firstAvailableTime = time;
                }
            }
        }
        if (firstAvailableTime != null) {
            boolean hasDefaultHistoryTime = true;
            //use default history time String
            for (int i = 0; i < modifyDiscountTimebeaList.size(); i++) {
                timeString = modifyDiscountTimebeaList.get(i).getTimeString();
                // The slot "07:30PM" with a space inserted at index 5 becomes "07:30 PM" and is
                // matched case-insensitively against the original time. The match is shown in its
                // unspaced form so that apply can find it in the list.
                if (!TextUtils.isEmpty(timeString) && new StringBuilder(timeString).insert(5, " ").toString().equalsIgnoreCase(historyTimeString)) {
                    hasDefaultHistoryTime = false;
                    selectTimeTextView.setText(timeString);
                    break;
                }
            }

            // history time String not available, use default the first available time;
            if (hasDefaultHistoryTime) {
                String timeStr = sdf.format(firstAvailableTime * 1000);
                timeString = timeStr.substring(timeStr.length() - 7, timeStr.length());
                selectTimeTextView.setText(timeString);
            }
        } else {
            // An empty or null slot list still gets one "not available" entry so the wheel has
            // something to show. The on-screen text then fails the AM/PM check on apply.
            AldanoModifyDiscountTimebean discountTimebean = new AldanoModifyDiscountTimebean();
            discountTimebean.setTimeString(getString(R.string.notavailable));
            modifyDiscountTimebeaList.add(discountTimebean);
            selectTimeTextView.setText(getResources().getString(R.string.notavailable));
        }
    }

    // Returns the booking time as "yyyy/MM/ddhh:mma" in the city zone, or null without a booking.
    // A booking later than the start of the day one year from now is replaced by the current local
    // time.
    private String getBookingDate() {
        if (bookingDetailsBean == null) {
            return null;
        }
        long bookingTimeStamp = bookingDetailsBean.getBookingDate();
        String localCityTimeZone = getAldanoCityCache().getCityTimezone();
        if (!TextUtils.isEmpty(localCityTimeZone)) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(localCityTimeZone));
            calendar.add(Calendar.YEAR, 1);
            long oneYearLater = DateTimeUtils.getStartTimeOfDay(calendar.getTime().getTime(), localCityTimeZone);
            if (bookingTimeStamp > oneYearLater) {
                bookingTimeStamp = DateTimeUtils.stampFromLocalTime(System.currentTimeMillis(), localCityTimeZone);
            }
        }

        return DateTimeUtils.formatTimeStamp(Locale.ENGLISH, "yyyy/MM/ddhh:mma", getAldanoCityCache().getCityTimezone(), bookingTimeStamp);
    }

    // Splits "yyyy/MM/ddhh:mma" at index 10. For example, "2024/03/0507:30PM" gives the date
    // "2024/03/05" and the time "07:30 PM" once the space is inserted.
    private void setBookDate(String DateString) {
        selectedDateString = DateString.substring(0, 10);
        historyTimeString = DateString.substring(10);
        historyTimeString = new StringBuilder(historyTimeString).insert(5, " ").toString();
        if (historyTimeString.contains("AM") || historyTimeString.contains("PM")) {
            selectTimeTextView.setText(historyTimeString);
        } else {
            selectTimeTextView.setText(getResources().getString(R.string.notavailable));
        }
        long curTimeStemp = DateTimeUtils.stampFromDateTime(selectedDateString, formatString, null, getAldanoCityCache().getCityTimezone());
        // Today's date is labelled "today". Any other day is shown with dashes, e.g. "2024-03-05".
        if (DateUtils.isToday(curTimeStemp)) {
            selectDateTitleTextView.setText(getResources().getString(R.string.today));
        } else {
            String timeString = selectedDateString.replace("/", "-");
            selectDateTitleTextView.setText(timeString);
        }
    }


}

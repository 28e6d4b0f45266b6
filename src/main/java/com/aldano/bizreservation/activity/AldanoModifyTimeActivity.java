/*
 * Two-step picker that lets the user choose a new reservation day and then a time slot, and
 * returns the choice to its caller. onCreate reads the booking details, a promotion flag and any
 * preloaded slots from the launch extras. It then shows the date tab and derives the starting date
 * and time from the booking. Slots come either from the preloaded list or from the
 * "api_Bookings_Check_conditions" request, whose reply reaches onSuccess; applyAvailabilityDates
 * turns them into the rows of discountTimes. The Apply button first moves from the date tab to the
 * time tab, then returns the chosen start time with result code 1113 and closes.
 */
package com.aldano.bizreservation.activity;

import com.aldano.bizreservation.R;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;


import com.aldano.component.network.AldanoNetworkError;
import com.aldano.bizreservation.bean.AldanoModifyDiscountTimebean;
import com.aldano.bizreservation.fragment.AldanoModifyDateFragment;
import com.aldano.bizreservation.fragment.AldanoModifyTimeFragment;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoBookingCheckConditionsResponseBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoBookingPreLoadingTimeBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.DialogUtils;
import app.util.LogUtils;
import com.aldano.component.wigets.view.calendar.CalendarHelper;
import app.json.JsonUtils;
import com.aldano.router.facade.annotation.RouteNode;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RouteNode(desc = "booking process 修改时间界面", path = "/AldanoModifyTimeActivity")
public class AldanoModifyTimeActivity extends AldanoBaseActivity implements View.OnClickListener,
    AldanoHTTPRequestListener
{
    public TextView dateTitleView;
    public TextView timeTextView;
    /**
     * Chosen day in yyyy/MM/dd form, matching dateFormat. confirmSelection moves it forward one
     * day when the chosen slot carries the next-day label.
     */
    public String selectedDate;
    /**
     * Chosen time of day. applyDateTimeText sets it in a form like "07:30 PM", while
     * applyAvailabilityDates sets it to the last seven characters of a formatted slot, such as "
     * 7:30PM" or "10:30PM".
     */
    public String selectedTime;
    public AldanoBookingPreLoadingTimeBean preLoadingTimeBean;
    public AldanoBookingDetailsBean bookingDetails;
    /**
     * One row per slot from the last availability list. confirmSelection matches the time text
     * against these rows to find the slot's details and its next-day flag.
     */
    public List<AldanoModifyDiscountTimebean> discountTimes = new ArrayList<>();

    /**
     * Index 0 holds the date fragment and index 1 the time fragment. currentTab is the index of
     * the fragment currently shown, and switchFragment hides that fragment before showing the new
     * one.
     */
    private Fragment[] fragments = new Fragment[2];
    private int currentTab = 0;
    private View dateLineView;
    private View timeLineView;
    private AldanoModifyDateFragment dateFragment = new AldanoModifyDateFragment();
    private AldanoModifyTimeFragment timeFragment = new AldanoModifyTimeFragment();
    private ImageView dateIconView;
    private ImageView timeIconView;
    private TextView applyTextView;
    private TextView titleTextView;
    private String dateFormat = "yyyy/MM/dd";
    /**
     * Set on a row whose slot starts at least 24 hours after the start of selectedDate.
     * confirmSelection reads it back to tell that the day must be advanced.
     */
    private String nextDayLabel = "(+1 Day)";
    /**
     * The slot list last passed to applyAvailabilityDates. It is returned to the caller as
     * "availableTimeList".
     */
    private List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> availabilityDates;
    /**
     * 是否显示promotion
     */
    private boolean promoCodeEnabled = true;

    /**
     * Builds a yyyy/MM/dd string from a 1-based month. Month and day are zero-padded to two digits
     * and the year is not padded, so month 3 and day 7 become ".../03/07". This keeps the result
     * parseable with dateFormat.
     */
    private String formatDate(int year, int month, int day)
    {
        StringBuilder sb = new StringBuilder();
        //年
        sb.append(year).append("/");
        //月
        if (month < 10)
        {
            sb.append(0);
        }
        sb.append(month).append("/");
        //日
        if (day < 10)
        {
            sb.append(0);
        }
        sb.append(day);
        return sb.toString();
    }

    /**
     * Formats the booking date in the city time zone as "yyyy/MM/ddhh:mma", with no separator, so
     * the first 10 characters are the date and the rest is a 7-character time such as "07:30PM".
     * applyDateTimeText relies on this layout. Returns null when there is no booking.
     */
    private String getBookingDateString()
    {
        if (bookingDetails == null)
        {
            return null;
        }

        long tempTime = bookingDetails.getBookingDate();
        String timeZone = getCityCache().getTimezone();
        if (!TextUtils.isEmpty(timeZone))
        {
            // A booking more than one year ahead of now in the city zone is replaced by the
            // current time. The limit goes through convertToTimeZone so it is in the same form as
            // the stored booking date.
            Calendar maxCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            maxCal.add(Calendar.YEAR, 1);
            if (tempTime > app.util.DateUtils.convertToTimeZone(maxCal.getTime().getTime(), timeZone))
            {
                tempTime = app.util.DateUtils.normalizeToTimeZone(System.currentTimeMillis(), timeZone);
            }
        }

        String date = app.util.DateUtils.format(tempTime, "yyyy/MM/ddhh:mma", Locale.ENGLISH,
                getCityCache().getTimezone());
        return date;
    }

    /**
     * Also hides the time underline so the date tab looks active at start. It must run before the
     * first switchFragment call, which writes to applyTextView.
     */
    private void initViews()
    {
        findViewById(R.id.modify_date_date_lauout).setOnClickListener(this);
        findViewById(R.id.modify_date_time_lauout).setOnClickListener(this);
        dateLineView = findViewById(R.id.modify_date_date_line_v);
        timeLineView = findViewById(R.id.modify_date_time_line_v);
        timeLineView.setVisibility(View.GONE);
        dateTitleView = findViewById(R.id.modify_date_title_tv);
        dateTitleView.setSelected(true);
        timeTextView = findViewById(R.id.modify_time_tv);
        dateIconView = findViewById(R.id.modify_date_title_iv);
        timeIconView = findViewById(R.id.modify_time_iv);
        findViewById(R.id.modify_date_applybutton).setOnClickListener(this);
        applyTextView = findViewById(R.id.search_apply_tv);
        ImageLoader.applyTypeface(this, AldanoConstant.DEFAULT_FONT, applyTextView);
    }

    /**
     * The Apply button acts on the current tab. On the date tab it makes the same view changes as
     * showTimeSelection and moves to the time tab. On the time tab it accepts the time only if its
     * text contains "AM" or "PM"; any other text brings up an alert and the screen stays open.
     */
    private void confirmSelection()
    {
        if (currentTab == 0)
        {
            timeFragment.selectTime(selectedTime);
            dateIconView.setImageDrawable(getResources().getDrawable(R.drawable.calendar_lightestgrey));
            timeIconView.setImageDrawable(getResources().getDrawable(R.drawable.clock_black));
            dateTitleView.setSelected(false);
            timeTextView.setSelected(true);
            dateLineView.setVisibility(View.GONE);
            timeLineView.setVisibility(View.VISIBLE);
            switchFragment(1);
        }
        else
        {
            String str = timeTextView.getText().toString();
            if (str.contains("AM") || str.contains("PM"))
            {
                Intent intent = new Intent();
                boolean isNextDay = false;
                AldanoBookingCheckConditionsResponseBean.AvailabilityDate availabilityDate = null;
                // Looks up the row by exact text. If nothing matches, the day is not advanced and
                // "availableItem" is sent as null.
                for (AldanoModifyDiscountTimebean bean : discountTimes)
                {
                    if (bean.getTimeString().equals(str))
                    {
                        isNextDay = !TextUtils.isEmpty(bean.getOneDayString());
                        availabilityDate = bean.getDetails();
                        break;
                    }
                }
                // Moves the date forward by one day by hand. Day 15 becomes day 16, the last day
                // of month 12 becomes year+1/01/01, and the last day of any other month becomes
                // day 1 of the next month. The parsed month is 1-based, which is why month - 1 is
                // passed.
                if (isNextDay && !TextUtils.isEmpty(selectedDate))
                {
                    String[] split = selectedDate.split("/");
                    int year = Integer.parseInt(split[0]);
                    int month = Integer.parseInt(split[1]);
                    int day = Integer.parseInt(split[2]);
                    int dayCount = CalendarHelper.getDaysInMonth(month - 1, year);
                    int nextDay = day + 1;
                    if (dayCount != day)
                    {
                        selectedDate = formatDate(year, month, nextDay);
                    }
                    else if (12 == month)
                    {
                        month = 1;
                        year += 1;
                        selectedDate = formatDate(year, month, 1);
                    }
                    else
                    {
                        month += 1;
                        selectedDate = formatDate(year, month, 1);
                    }
                }
                try
                {
                    // If parsing fails the error is only logged, so the result carries no
                    // "starttime" extra but is still returned with code 1113.
                    long milliSeconds =
                            app.util.DateUtils.parseDateTime(selectedDate, "yyyy/MM/dd hh:mma", str,
                                    getCityCache().getTimezone());
                    intent.putExtra("starttime", milliSeconds);
                }
                catch (Exception e)
                {
                    LogUtils.logError(selectedDate + " time:" + str, e);
                }
                intent.putExtra("availableItem", availabilityDate);
                intent.putExtra("availableTimeList", (Serializable) availabilityDates);
                setResult(1113, intent);
                finish();
                return;
            }
            else
            {
                showAlert(null,
                        getResources().getString(R.string.activity_select_date_error_content),
                        (DialogInterface dialog, int which) -> DialogUtils.dismiss(dialog), null);
            }
        }
    }

    /**
     * Changes only the tab visuals and the shown fragment; the selected date and time are left as
     * they are.
     */
    private void showDateSelection()
    {
        dateLineView.setVisibility(View.VISIBLE);
        timeLineView.setVisibility(View.GONE);
        dateIconView.setImageDrawable(getResources().getDrawable(R.drawable.calendar_black));
        timeIconView.setImageDrawable(getResources().getDrawable(R.drawable.clock_lightestgrey));
        dateTitleView.setSelected(true);
        timeTextView.setSelected(false);
        switchFragment(0);
    }

    /**
     * Passes the current selectedTime to the time fragment before showing it.
     */
    private void showTimeSelection()
    {
        timeFragment.selectTime(selectedTime);
        dateIconView.setImageDrawable(getResources().getDrawable(R.drawable.calendar_lightestgrey));
        timeIconView.setImageDrawable(getResources().getDrawable(R.drawable.clock_black));
        dateTitleView.setSelected(false);
        timeTextView.setSelected(true);
        dateLineView.setVisibility(View.GONE);
        timeLineView.setVisibility(View.VISIBLE);
        switchFragment(1);
    }

    /**
     * Builds the rows of discountTimes from server slots, whose times are in seconds, and picks
     * the time to show. It reads bookingDetails without a null check. Both callers are reached
     * only with a booking: requestCheckConditions returns early without one, and the preload path
     * needs a non-null booking date string.
     */
    private void applyAvailabilityDates(List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> date_availability)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd h:mma", Locale.ENGLISH);
        TimeZone tz = TimeZone.getTimeZone(getCityCache().getTimezone(bookingDetails.getCountryCode()));
        simpleDateFormat.setTimeZone(tz);

        // Start of the selected day, in milliseconds, in the zone of the booking's country. Each
        // slot is measured against it to decide the next-day label.
        long currentTime = app.util.DateUtils.parseDate(selectedDate, dateFormat, tz.getID());
        // earliest available time, in seconds
        Long minTime = null;
        // This local shadows the field of the same name, so each assignment below also copies the
        // value into this.selectedTime.
        String selectedTime = null;
        discountTimes.clear();
        this.availabilityDates = date_availability;
        long time;
        if (date_availability != null && !date_availability.isEmpty())
        {
            int size = date_availability.size();
            for (int i = 0; i < size; i++)
            {
                AldanoBookingCheckConditionsResponseBean.AvailabilityDate date = date_availability.get(i);
                time = date.getTime();
                time *= 1000;
                // "yyyy-MM-dd h:mma" does not pad the hour, so the 7-character tail is " 7:30PM"
                // for a single-digit hour and "10:30PM" for a two-digit one.
                String format = simpleDateFormat.format(time);
                int dateLength = format.length();
                String substring = format.substring(dateLength - 7, dateLength);
                AldanoModifyDiscountTimebean bean = new AldanoModifyDiscountTimebean();
                // For example, a slot 24.5 hours after the start of the selected day is 88,200,000
                // ms away, which is at least 86,400,000, so the row gets "(+1 Day)".
                if (time - currentTime >= 24 * 60 * 60 * 1000)
                {
                    bean.setOneDayString(nextDayLabel);
                }
                String discount = null;
                AldanoBookingCheckConditionsResponseBean.VoucherDetails details =
                        date.getDetails();
                // The discount text is chosen in this order. With promotions on and a promo code
                // present, it is the display title. Otherwise a discount value has its spaces and
                // hyphens removed and the "off" string appended, so "- 20%" becomes "20% " plus
                // that string. In every other case it is null. Slots without details keep the
                // bean's default discount text.
                if (details != null)
                {
                    if (promoCodeEnabled)
                    {
                        // app的开关
                        if (!TextUtils.isEmpty(details.getPromo_code()))
                        {
                            // 当promo_code为非空时，就显示此字段，其他情况discount_amount字段显示
                            discount = ImageLoader.valueOrDefault(details.getDisplay_title(), "0");
                            bean.setDiscountString(discount);
                        }
                        else if (!TextUtils.isEmpty(details.getDiscount()))
                        {
                            discount = ImageLoader.valueOrDefault(details.getDiscount(), "0");
                            bean.setDiscountString(
                                    discount.replace(" ", "").replace("-", "") + " " + getString(R.string.off));
                        }
                        else
                        {
                            bean.setDiscountString(discount);
                        }
                    }
                    else
                    {
                        bean.setDiscountString(discount);
                    }
                }

                bean.setTimeString(substring);
                bean.setDetails(date);
                discountTimes.add(bean);
                // Takes the time of the first slot in list order, in seconds; it is the earliest
                // only if the server lists slots in ascending order.
                if (minTime == null)
                {
                    minTime = date.getTime();
                }
            }
        }

        // Keeps the earlier time when a row matches it, ignoring spaces and case and one leading
        // zero. For example, "07:30 PM" becomes "7:30PM", which matches the row " 7:30PM". If no
        // row matches, the first slot's time is used. With no slots at all, a single "not
        // available" row is added instead.
        if (minTime != null)
        {
            boolean hasSameDate = false;
            for (int i = 0; i < discountTimes.size(); i++)
            {
                String timeString = discountTimes.get(i).getTimeString();
                if (!TextUtils.isEmpty(timeString) && this.selectedTime != null
                        && timeString.replace(" ", "").equalsIgnoreCase(
                                this.selectedTime.replace(" ", "").replaceFirst("^0", "")))
                {
                    this.selectedTime = timeString;
                    timeTextView.setText(this.selectedTime);
                    hasSameDate = true;
                    break;
                }
            }
            if (!hasSameDate)
            {
                String format = simpleDateFormat.format(minTime.longValue() * 1000);

                int dateLength = format.length();
                String substring = format.substring(dateLength - 7, dateLength);
                selectedTime = substring;
                this.selectedTime = selectedTime;
                timeTextView.setText(selectedTime);
            }
        }
        else
        {
            AldanoModifyDiscountTimebean bean = new AldanoModifyDiscountTimebean();
            selectedTime = getString(R.string.notavailable);
            this.selectedTime = selectedTime;
            bean.setTimeString(selectedTime);
            discountTimes.add(bean);
            timeTextView.setText(getResources().getString(R.string.notavailable));
        }
    }

    /**
     * Takes a time in milliseconds and sends it in seconds as both "date" and
     * "reservationDateTime". Party sizes default to 2 adults and 0 children. For an edited
     * booking, its booking ID and reservation ID are added as well. The reply comes back through
     * onSuccess or onFailure under the request tag.
     */
    private void requestCheckConditions(Long time)
    {
        if (bookingDetails == null)
        {
            return;
        }
        HashMap<String, String> params = RequestParams.getCommonParams(getActivity());
        if (!TextUtils.isEmpty(bookingDetails.getRestaurantUID()))
        {
            params.put("restaurantUID", bookingDetails.getRestaurantUID());
        }
        params.put("date", String.valueOf(time / 1000));
        params.put("reservationDateTime", String.valueOf(time / 1000));
        if (!TextUtils.isEmpty(bookingDetails.getAdults()))
        {
            params.put("adults", bookingDetails.getAdults());
        }
        else
        {
            params.put("adults", "2");
        }
        if (!TextUtils.isEmpty(bookingDetails.getChildren()))
        {
            params.put("children", bookingDetails.getChildren());
        }
        else
        {
            params.put("children", "0");
        }

        if (preLoadingTimeBean != null)
        {
            boolean isEditBooking = preLoadingTimeBean.isEditBooking();
            if (isEditBooking)
            {
                String reservation_id = bookingDetails.getBookingID();
                if (!TextUtils.isEmpty(reservation_id))
                {
                    params.put("reservation_id", reservation_id);
                }
                reservation_id = bookingDetails.getReservationID();
                if (!TextUtils.isEmpty(reservation_id))
                {
                    params.put("ExistingReservationID", reservation_id);
                }
            }
        }

        ApiRequestHelper.getInstance()
                .requestWithParams(getActivity(), "api_Bookings_Check_conditions", params, this);
    }

    /**
     * Splits a string from getBookingDateString and inserts a space at index 5 of the time, so
     * "07:30PM" becomes "07:30 PM". The date title shows the "today" string when the date is today
     * and otherwise shows the date as yyyy-MM-dd.
     */
    private void applyDateTimeText(String availableDateStr)
    {
        selectedDate = availableDateStr.substring(0, 10);
        selectedTime = availableDateStr.substring(10);
        StringBuilder builder = new StringBuilder(selectedTime);
        selectedTime = builder.insert(5, " ").toString();

        if (selectedTime.contains("AM") || selectedTime.contains("PM"))
        {
            timeTextView.setText(selectedTime);
        }
        else
        {
            timeTextView.setText(getResources().getString(R.string.notavailable));
        }

        boolean isToday =
                DateUtils.isToday(app.util.DateUtils.parseDateTime(selectedDate, dateFormat,
                        null, getCityCache().getTimezone()));
        if (isToday)
        {
            dateTitleView.setText(getResources().getString(R.string.today));
        }
        else
        {
            String dateText = selectedDate.replace("/", "-");
            dateTitleView.setText(dateText);
        }
    }

    private void initSelectedDate()
    {
        String availableDateStr = getBookingDateString();
        if (!TextUtils.isEmpty(availableDateStr))
        {
            applyDateTimeText(availableDateStr);
            // Preloaded slots skip the network request; only an empty or missing list triggers it.
            if (preLoadingTimeBean != null && preLoadingTimeBean.getAvailabilityDateList() != null &&
                    !preLoadingTimeBean.getAvailabilityDateList().isEmpty())
            {
                applyAvailabilityDates(preLoadingTimeBean.getAvailabilityDateList());
            }
            else
            {
                requestAvailability(selectedDate);
            }
        }
        else
        {
            requestAvailability(null);
        }
    }


    /**
     * The date tab gets the "Next" label and the time tab gets "Apply". Each fragment is added
     * once, tagged with its class's simple name. The transaction commits at once even after state
     * is saved. If anything throws, the error is logged and currentTab keeps its old value.
     */
    private void switchFragment(int index)
    {
        try
        {
            if (index == 0)
            {
                titleTextView.setText(R.string.selectdate);
                applyTextView.setText(getResources().getString(R.string.next));
            }
            else
            {
                titleTextView.setText(R.string.selecttime);
                applyTextView.setText(getResources().getString(R.string.apply));

            }
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragment = fragments[index];
            if (!fragment.isAdded() && manager.findFragmentByTag(fragment.getClass().getSimpleName()) == null)
            {
                transaction.add(R.id.modify_date_fragment, fragment, fragment.getClass().getSimpleName());
            }

            transaction.hide(fragments[currentTab]).show(fragment).commitNowAllowingStateLoss();
            currentTab = index;
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
    }

    /**
     * Takes a yyyy/MM/dd date. Without one, it uses the booking date, and if there is none, the
     * current time, converted to the city zone. The progress shown here is dismissed in onSuccess
     * when the request tag matches.
     */
    public void requestAvailability(String date)
    {
        long time = 0;
        if (!TextUtils.isEmpty(date))
        {
            time = app.util.DateUtils.parseDateTime(date, dateFormat,
                    null, getCityCache().getTimezone());
        }
        else if (bookingDetails != null && bookingDetails.getBookingDate() > 0)
        {
            time = app.util.DateUtils.convertToTimeZone(bookingDetails.getBookingDate(), getCityCache().getTimezone());
        }
        else
        {
            time = app.util.DateUtils.convertToTimeZone(System.currentTimeMillis(), getCityCache().getTimezone());
        }
        showDefaultProgress();
        requestCheckConditions(time);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.modify_date_date_lauout)
        {
            showDateSelection();
        }
        else if (id == R.id.modify_date_time_lauout)
        {
            showTimeSelection();
        }
        else if (id == R.id.modify_date_applybutton)
        {
            confirmSelection();
        }
        else if (id == R.id.app_bar_simple_navigation_imageview)
        {
            // The navigation icon closes the screen without setting a result.
            finish();
        }
    }

    /**
     * The order of steps matters. The title view and initViews must be bound before switchFragment
     * writes their text. The fragments array must be filled before switchFragment(0) reads it.
     * initSelectedDate needs the booking and preload beans from the extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservation_activity_modify_layout);
        titleTextView = findViewById(R.id.app_bar_simple_title_textview);
        titleTextView.setText(R.string.selectdate);
        initViews();
        Intent intent = getIntent();
        if (intent != null)
        {
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                Object serializable = extras.getSerializable("booking_details_bean");
                if (serializable instanceof AldanoBookingDetailsBean)
                {
                    bookingDetails = (AldanoBookingDetailsBean) serializable;
                }
                // Promotions default to enabled when the extra is missing.
                promoCodeEnabled = extras.getBoolean("promo_code_key", true);
                serializable = extras.getSerializable("booking_processs_preload_time");
                if (serializable instanceof AldanoBookingPreLoadingTimeBean)
                {
                    preLoadingTimeBean = (AldanoBookingPreLoadingTimeBean) serializable;
                }
            }
        }
        fragments[0] = dateFragment;
        fragments[1] = timeFragment;
        switchFragment(0);
        initSelectedDate();
    }

    /**
     * Any failed request is reported only through showNetworkError.
     */
    @Override
    public void onFailure(String requestTag, AldanoNetworkError requestError)
    {
        showNetworkError(requestError);
    }

    /**
     * Only the check-conditions reply is handled, and only code "A120", in any case, rebuilds the
     * slot rows. An empty body, an unparsable body or any other code leaves the existing rows
     * unchanged.
     */
    @Override
    public void onSuccess(String requestTag, String response)
    {
        if (requestTag.equals("api_Bookings_Check_conditions"))
        {
            dismissProgress();
            if (!TextUtils.isEmpty(response))
            {
                AldanoBookingCheckConditionsResponseBean responseBean =
                        JsonUtils.fromJson(response, AldanoBookingCheckConditionsResponseBean.class);
                if (responseBean != null)
                {
                    String code = responseBean.getCODE();
                    if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("A120"))
                    {
                        applyAvailabilityDates(responseBean.getDATA().getDate_availability());
                    }
                }
            }
        }
    }

}

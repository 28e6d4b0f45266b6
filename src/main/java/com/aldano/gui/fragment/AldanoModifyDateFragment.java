/*
 * Shows a month calendar for changing a booking's date, fills it with per-day status and notes
 * from the calendar-info request, and passes the chosen day to the hosting
 * AldanoModifyTimeActivity. onCreate takes the booking and preload beans from that activity.
 * onCreateView picks a default date, merges any preloaded calendar data and starts the first
 * request. Each successful response at once requests the next two-month window, so requests chain
 * until they reach about a year past the current month, while the merged TreeMap, keyed by day
 * start in seconds, is pushed to the picker. Tapping an open day stores the date on the activity,
 * asks it for available times and may show a note popup.
 */
package com.aldano.gui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoModifyTimeActivity;
import com.aldano.gui.bean.AldanoBookingDetailsBean;
import com.aldano.gui.bean.AldanoBookingPreLoadingTimeBean;
import com.aldano.gui.bean.AldanoCalendarInfo;
import com.aldano.gui.bean.response.AldanoCalendarInfoResponseBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.ArrowTextView;
import com.aldano.gui.view.CalendarPopWindow;
import com.aldano.gui.view.calendar.CalendarUtils;
import com.aldano.gui.view.popcalendar.PopDatePickerController;
import com.aldano.gui.view.popcalendar.PopDayPickerView;
import com.aldano.gui.view.popcalendar.PopSimpleMonthAdapter;
import com.aldano.gui.view.popcalendar.PopSimpleMonthView;
import com.google.gson.JsonSyntaxException;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

public class AldanoModifyDateFragment extends AldanoBaseFragment implements PopDatePickerController, AldanoHTTPRequestListener {
    private AldanoModifyTimeActivity modifyTimeActivity;
    private AldanoBookingDetailsBean bookingDetailsBean;
    private AldanoBookingPreLoadingTimeBean bookingPreLoadTimeDataBean;
    /**
     * Day info keyed by the start of each day in epoch seconds; a later response overwrites the
     * entry for the same day.
     */
    private TreeMap<Long, AldanoCalendarInfo> calendarInfos;
    private PopDayPickerView calendarPickerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Start of the next request window, with a zero-based month as in Calendar; initRequestDate
     * advances it two months at a time.
     */
    private int startYear;
    private int startMonth;
    private View rootView;
    /**
     * Created on the first tap that needs it and reused after that; dismissed in onDestroyView.
     */
    private CalendarPopWindow popWindow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails unless the host is a AldanoModifyTimeActivity. The fields read here are
        // shared with that activity.
        modifyTimeActivity = (AldanoModifyTimeActivity) getActivity();
        bookingDetailsBean = modifyTimeActivity.bookingDetailsBean;
        bookingPreLoadTimeDataBean = modifyTimeActivity.bookingPreLoadTimeDataBean;
        calendarInfos = new TreeMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootLayoutView = LayoutInflater.from(getAldanoBaseContext()).inflate(R.layout.fragment_modify_date_layout, null);
        rootView = rootLayoutView.findViewById(R.id.modify_date_rootview);
        swipeRefreshLayout = (SwipeRefreshLayout) rootLayoutView.findViewById(R.id.activity_modify_date_swipe_layout);
        swipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        swipeRefreshLayout.setColorSchemeResources(R.color.aldanoOrange);
        // The layout only serves as a loading spinner: pulling is turned off, and setRefreshing is
        // driven by getCalendarInfoData and the response handlers.
        swipeRefreshLayout.setEnabled(false);
        calendarPickerView = (PopDayPickerView) rootLayoutView.findViewById(R.id.modify_poppickerView); //init calendar
        // The picker first gets no day data; pickerViewNotifyDataSetChanged passes the filled map
        // later.
        calendarPickerView.setController(this, null, null);

        // A date already chosen on the activity is kept; otherwise a default is picked before the
        // data load, so pickerViewNotifyDataSetChanged can mark it as selected.
        if (modifyTimeActivity.selectedDateString == null) {
            initTodayData();
        }
        initCalendarData();
        return rootLayoutView;
    }


    @Override
    public void onSuccess(String tag, String response) {

        if (tag.equals("api_Bookings_Calendar_info")) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    AldanoCalendarInfoResponseBean findAvailableTimesResponseBean = JsonUtils.fromJson(response, AldanoCalendarInfoResponseBean.class);
                    // Only code "A120" is handled as success. Any other code leaves the map
                    // untouched and stops the spinner.
                    if ("A120".equalsIgnoreCase(findAvailableTimesResponseBean.getCODE())) {
                        // The next two-month window is requested before this response is parsed,
                        // so loading goes on even when this response carries no result map.
                        requestAfterTwoMonthData();
                        AldanoCalendarInfoResponseBean.ResponseData responseData = findAvailableTimesResponseBean.getDATA();
                        if (responseData != null) {
                            if (bookingPreLoadTimeDataBean != null) {
                                // hide_pop is kept on the shared preload bean;
                                // onDayOfMonthSelected shows the note popup only while it is 0.
                                bookingPreLoadTimeDataBean.setHidePop(responseData.getHide_pop());
                            }
                            TreeMap<Long, AldanoCalendarInfoResponseBean.ResponseData.ItemBean> dataMap = responseData.getResult();
                            if (dataMap != null) {
                                TreeMap<Long, AldanoCalendarInfo> map = new TreeMap<>();
                                Set<Map.Entry<Long, AldanoCalendarInfoResponseBean.ResponseData.ItemBean>> entries = dataMap.entrySet();
                                for (Map.Entry<Long, AldanoCalendarInfoResponseBean.ResponseData.ItemBean> itemBeanEntry : entries) {
                                    AldanoCalendarInfo aldanoCalendarInfo = new AldanoCalendarInfo();
                                    aldanoCalendarInfo.setStatus(itemBeanEntry.getValue().getStatus());
                                    String itemMessage = itemBeanEntry.getValue().getNote();
                                    if (!TextUtils.isEmpty(itemMessage)) {
                                        // HTML line breaks in notes become newlines for the popup
                                        // text view.
                                        itemMessage = itemMessage.replace("<br>", "\n");
                                        aldanoCalendarInfo.setNote(itemMessage);
                                    }
                                    map.put(itemBeanEntry.getKey(), aldanoCalendarInfo);
                                }
                                // Merging keeps days from earlier windows and from the preload; a
                                // day returned again replaces its old entry.
                                calendarInfos.putAll(map);
                                pickerViewNotifyDataSetChanged();
                            }
                        }
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } catch (JsonSyntaxException e) {
                    LogUtils.exception(response, e);
                }
            }
        }

    }

    @Override
    public void onFailure(String tag, VolleyError error) {
        // A failed window ends the request chain, since only onSuccess requests the next one.
        swipeRefreshLayout.setRefreshing(false);
        dismissBaseProgressDialog();
        handleRequestFailure(error);
    }


    @Override
    public int getMaxYear() {
        // Requests reach about twelve months past the current month, so in January the last loaded
        // month is December of the same year and the picker does not need the next year; in any
        // other month the range runs into next year.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        if (c.get(Calendar.MONTH) == Calendar.JANUARY) {
            return year;
        } else {
            return (year + 1);
        }

    }

    @Override
    public void onDayOfMonthSelected(PopSimpleMonthAdapter.CalendarDay day, PopSimpleMonthView calendarSelectView) {
        // Cutoff for booking today: 23:00 on the current day in the city timezone. A tap on today
        // after that selects nothing.
        long time = DateTimeUtils.getStartTimeOfDay(System.currentTimeMillis(), getAldanoCityCache().getCityTimezone()) + 23 * 3600 * 1000;
        // Current time as converted by stampFromLocalTime for the city timezone; it is compared
        // with the cutoff above, as in initTodayData.
        long llocalTime = DateTimeUtils.stampFromLocalTime(System.currentTimeMillis(), getAldanoCityCache().getCityTimezone());
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); //获取当前年份
        int month = c.get(Calendar.MONTH); //Java月份从0开始算
        int date = c.get(Calendar.DAY_OF_MONTH); //获取当前月份的日期
        boolean isToday ;
        // Today is judged on the device's default calendar, while the cutoff above uses the city
        // timezone.
        if (year == day.year && month == day.month && date == day.day) {
            isToday = true;
        } else {
            isToday = false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(day.year, day.month, day.day);
        calendar.setTimeZone(TimeZone.getTimeZone(getAldanoCityCache().getCityTimezone()));
        long calendarDate = calendar.getTime().getTime();
        long millisec ;
        // The day is looked up at its start in the booking's country timezone when the booking has
        // a country code, else in the city timezone.
        if (bookingDetailsBean != null && !TextUtils.isEmpty(bookingDetailsBean.getCountryCode())) {
            millisec = DateTimeUtils.getStartTimeOfDay(calendarDate, getAldanoCityCache().getCityTimezone(bookingDetailsBean.getCountryCode()));
        } else {
            millisec = DateTimeUtils.getStartTimeOfDay(calendarDate, getAldanoCityCache().getCityTimezone());
        }

        // Title form with dashes and a one-based month without padding, e.g. day.month 2 and
        // day.day 5 give year-3-5.
        String selectDate = day.year + "-" + (day.month + 1) + "-" + day.day;
        // Map keys are seconds, so the millisecond day start is divided by 1000; e.g. 86400000 ms
        // looks up key 86400. A day with no entry does nothing.
        AldanoCalendarInfo calendarInfo = calendarInfos.get(millisec / 1000);
        if (calendarInfo != null) {
            String status = calendarInfo.getStatus();
            if (calendarSelectView != null && !"closed".equalsIgnoreCase(status)) {
                if (isToday) {
                    // Today can be chosen only before the cutoff and only when its status is open.
                    if (llocalTime < time && "open".equalsIgnoreCase(status)) {
                        modifyTimeActivity.selectDateTitleTextView.setText(getAldanoBaseContext().getResources().getString(R.string.today));
                        setSelectedDateString(day.year, day.month, day.day);
                        // The availability request gets slashes instead of dashes, still unpadded,
                        // unlike the zero-padded yyyy/MM/dd stored by setSelectedDateString.
                        selectDate = day.year + "/" + (day.month + 1) + "/" + day.day;
                        modifyTimeActivity.getAvailableTime(selectDate);

                    }
                } else if ("open".equalsIgnoreCase(status)) {
                    modifyTimeActivity.selectDateTitleTextView.setText(selectDate);
                    selectDate = day.year + "/" + (day.month + 1) + "/" + day.day;
                    setSelectedDateString(day.year, day.month, day.day);
                    modifyTimeActivity.getAvailableTime(selectDate);
                }

                // The note popup appears for any day that is not closed, even when the tap did not
                // select it, unless the last response set hide_pop to a non-zero value.
                if (bookingPreLoadTimeDataBean != null && bookingPreLoadTimeDataBean.getHidePop() == 0) {
                    int[] location = new int[2];
                    // day.rectF is relative to the month view, so the view's screen position is
                    // added for the vertical placement.
                    calendarSelectView.getLocationOnScreen(location);
                    if (popWindow == null) {
                        popWindow = new CalendarPopWindow(getActivity());
                        popWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                    View modifyTimeFragmentView = LayoutInflater.from(getAldanoBaseContext()).inflate(R.layout.fragment_modify_time_arrow_layout, null);
                    ArrowTextView textView = (ArrowTextView) modifyTimeFragmentView.findViewById(R.id.arrow_textView);
                    textView.setPadding(11, 16, 11, 20);
                    textView.setText(calendarInfo.getNote());
                    popWindow.setContentView(modifyTimeFragmentView);
                    int screenWidth = ViewUtils.getScreenWidth(getAldanoBaseContext());
                    // The arrow follows the tapped day's column in a seven-column grid. With a
                    // 1080 px screen colWidth is 154: a centre at 1000 is past 924, the last
                    // column, giving 0.8; at 100 it is the first column, giving 0.2; at 850 it is
                    // past 770, the sixth column, giving 0.41; any other centre gives 0.25.
                    int colWidth = screenWidth / 7;
                    if (day.rectF.centerX() > colWidth * 6) {
                        textView.setRelativePosition(0.8f);
                    } else if (day.rectF.centerX() < colWidth) {
                        textView.setRelativePosition(0.2f);
                    } else if (day.rectF.centerX() > colWidth * 5) {
                        textView.setRelativePosition(0.41f);
                    } else {
                        textView.setRelativePosition(0.25f);
                    }
                    // Measuring with unspecified size gives the content height before the popup is
                    // shown, which is needed to place it above the cell.
                    modifyTimeFragmentView.measure(0, 0);
                    int measuredHeightForArrowText = popWindow.getContentView().getMeasuredHeight();
                    int screenHeight = ViewUtils.getScreenHeight(getAldanoBaseContext());
                    int halfHeight = screenHeight / 2;
                    float popWindowY = day.rectF.top + location[1] - measuredHeightForArrowText;
                    // By default the popup sits above the cell; when the cell centre is in the top
                    // half of the screen it moves below the cell and the arrow direction switches
                    // to 2.
                    if (halfHeight > day.rectF.centerY() + location[1]) {
                        popWindowY = day.rectF.bottom + location[1];
                        textView.setArrowDirection(2);
                    }
                    // The x offset puts the popup's left edge one cell width left of the cell
                    // centre, using the rectangle alone without the view's screen x.
                    popWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, (int) (day.rectF.centerX() - day.rectF.width()), (int) popWindowY);
                }

            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the popup from staying on screen after the calendar views it is
        // shown over are gone.
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    private void initTodayData() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); //获取当前年份
        int month = c.get(Calendar.MONTH); //Java月份从0开始算
        int date = c.get(Calendar.DAY_OF_MONTH); //获取当前月份的日期
        int daysInMonth = CalendarUtils.getDaysInMonth(month, year);
        // Same 23:00 city-time cutoff as onDayOfMonthSelected: after it the default moves to
        // tomorrow.
        long time = DateTimeUtils.getStartTimeOfDay(System.currentTimeMillis(), getAldanoCityCache().getCityTimezone()) + 23 * 3600 * 1000;
        long llocalTime = DateTimeUtils.stampFromLocalTime(System.currentTimeMillis(), getAldanoCityCache().getCityTimezone());
        if (llocalTime < time) {
            setSelectedDateString(year, month, date);
        } else {
            // On the last day of the month tomorrow is day 1 of month + 1; after December that
            // month is 12, which setSelectedDateString rolls into January of the next year.
            if (daysInMonth != date) {
                setSelectedDateString(year, month, date + 1);
            } else {
                setSelectedDateString(year, month + 1, 1);
            }
        }
    }

    private int daysOfYear(int year) {
        // Gregorian leap-year rule: 2000 gives 366, 1900 gives 365, 2024 gives 366.
        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
            return 366;
        } else {
            return 365;
        }
    }

    /**
     * Takes a zero-based month and writes zero-padded yyyy/MM/dd to the activity, which
     * pickerViewNotifyDataSetChanged parses with that pattern. Month 12 means January of the next
     * year: (Y, 12, 1) gives (Y+1)/01/01, while (Y, 2, 7) gives Y/03/07.
     */
    private void setSelectedDateString(int year, int month, int date) {
        String mon;
        if (month < 9) {
            mon = "0" + (month + 1);
        } else {
            if (month + 1 > 12) {
                mon = "01";
                year++;
            } else {
                mon = "" + (month + 1);
            }

        }

        String day = date < 10 ? "0" + date : date + "";
        modifyTimeActivity.selectedDateString = year + "/" + mon + "/" + day;
    }

    /**
     * Requests day info for two whole months from the given zero-based month. The parameters
     * shadow the fields, so the year change below leaves the field values alone.
     */
    private void getCalendarInfoData(int startYear, int startMonth) {
        if (bookingDetailsBean == null) {
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeZone(TimeZone.getTimeZone(getAldanoCityCache().getCityTimezone()));
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentMonth = currentCalendar.get(Calendar.MONTH);
        // Stops the chain once a window starts more than a year out. From month 4 of year Y the
        // windows start at (Y,4), (Y,6), (Y,8), (Y,10), (Y+1,0) and (Y+1,2); (Y+1,4) stops here
        // and clears the spinner.
        if (startYear > currentYear) {
            if (startMonth >= currentMonth) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                return;
            }
        }
        String sDate = String.format(Locale.US, "%d-%d-%d", startYear, startMonth + 1, 1);
        // For December the second month is next January: the month becomes -1, so startMonth + 2
        // is 1 and getDaysInMonth gets month 0 of the next year; (Y,11) sends s_date Y-12-1 and
        // e_date in January of Y+1.
        if (startMonth == 11) {
            startYear++;
            startMonth = startMonth - 12;
        }
        int day = CalendarUtils.getDaysInMonth(startMonth + 1, startYear);
        // e_date is the last day of the month after startMonth; from month 4, s_date is Y-5-1 and
        // e_date is Y-6 with that month's day count.
        String eDate = String.format(Locale.US, "%d-%d-%d", startYear, startMonth + 2, day);

        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
        if (!TextUtils.isEmpty(bookingDetailsBean.getBookingID())) {
            params.put("reservation_id", bookingDetailsBean.getBookingID());
        }
        params.put("rid", bookingDetailsBean.getRestaurantUID() );
        // A missing or zero adult count is sent as 2, and missing children as 0.
        if (!TextUtils.isEmpty(bookingDetailsBean.getAdults()) && !TextUtils.equals("0", bookingDetailsBean.getAdults())) {
            params.put("adults", bookingDetailsBean.getAdults());
        } else {
            params.put("adults", "2");
        }
        if (TextUtils.isEmpty(bookingDetailsBean.getChildren())) {
            params.put("children", "0");
        } else {
            params.put("children", bookingDetailsBean.getChildren());
        }
        params.put("s_date", sDate);
        params.put("e_date", eDate);
        if (bookingDetailsBean.getCountryCode() != null) {
            params.put("country_code", bookingDetailsBean.getCountryCode());
        }
        // The tag is the one onSuccess matches; this fragment receives both the success and the
        // failure.
        AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Bookings_Calendar_info", params, this);
    }

    private void initCalendarData() {
        Calendar currentCalendar = Calendar.getInstance();
        // The first window starts at the current month in the city timezone.
        currentCalendar.setTimeZone(TimeZone.getTimeZone(getAldanoCityCache().getCityTimezone()));
        startYear = currentCalendar.get(Calendar.YEAR);
        startMonth = currentCalendar.get(Calendar.MONTH);
        if (bookingPreLoadTimeDataBean != null) {
            TreeMap<Long, AldanoCalendarInfo> preloadCalendarInfo = bookingPreLoadTimeDataBean.getCalendarInfo();

            // With preloaded data the first two-month window counts as already loaded: the map is
            // filled and shown at once, and the request starts two months later.
            if (preloadCalendarInfo != null && !preloadCalendarInfo.isEmpty()) {
                calendarInfos.putAll(preloadCalendarInfo);
                initRequestDate();
                pickerViewNotifyDataSetChanged();
            }
        }
        getCalendarInfoData(startYear, startMonth);
    }

    private void requestAfterTwoMonthData() {
        // The fields must advance before the request so that each success asks for the window
        // after the last one.
        initRequestDate();
        getCalendarInfoData(startYear, startMonth);
    }

    private void initRequestDate() {
        // Adds two months with a year wrap: 10 gives 0 of the next year, 11 gives 1.
        startMonth = startMonth + 2;
        if (startMonth > 11) {
            startYear++;
            startMonth = startMonth - 12;
        }
    }

    private void pickerViewNotifyDataSetChanged() {
        // Without a booking no data is pushed, the same as in getCalendarInfoData, which then
        // sends no request.
        if (bookingDetailsBean == null) {
            return;
        }
        if (modifyTimeActivity.selectedDateString != null) {
            // With a selected date, its start parsed in the city timezone is sent so the picker
            // can mark it; otherwise only the map and the country code are passed.
            long timeLong = DateTimeUtils.stampFromDateTime(modifyTimeActivity.selectedDateString, "yyyy/MM/dd", null, getAldanoCityCache().getCityTimezone());
            calendarPickerView.sendDateLong(this, timeLong, calendarInfos, bookingDetailsBean.getCountryCode());
        } else {
            calendarPickerView.setController(this, calendarInfos, bookingDetailsBean.getCountryCode());
        }
    }
}

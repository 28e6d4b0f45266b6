/*
 * Shows a month calendar for changing a booking's date and fills it with each day's open status
 * and note from the bookings calendar API. initCalendar sets a month cursor from today in the city
 * time zone, merges any preloaded day info, draws it and calls loadCalendarInfo. Every A120
 * response moves the cursor two months ahead and requests again, so requests chain until the
 * cut-off. Each response is merged into calendarInfos and redrawn through updatePicker. Tapping an
 * open day writes the host activity's selectedDate as yyyy/MM/dd, asks the activity for
 * availability and may show the day's note in an arrow popup.
 */
package com.aldano.bizreservation.fragment;

import com.aldano.bizreservation.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import com.aldano.component.network.AldanoNetworkError;
import com.aldano.bizreservation.activity.AldanoModifyTimeActivity;
import app.tooltip.ArrowPopupWindow;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoBookingPreLoadingTimeBean;
import com.aldano.component.basiclib.bean.AldanoCalendarInfo;
import com.aldano.component.basiclib.bean.AldanoCalendarInfoResponseBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.DisplayUtils;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import com.aldano.component.wigets.view.ArrowTextView;
import com.aldano.component.wigets.view.calendar.CalendarHelper;
import com.aldano.component.wigets.view.popcalendar.PopDatePickerController;
import com.aldano.component.wigets.view.popcalendar.PopDayPickerView;
import com.aldano.component.wigets.view.popcalendar.PopSimpleMonthAdapter;
import com.aldano.component.wigets.view.popcalendar.PopSimpleMonthView;
import app.json.JsonUtils;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Calendar tab of the modify-booking screen. It shares selectedDate and booking data with
 * AldanoModifyTimeActivity, loads open/closed day info two months per request and passes it to the
 * picker. Loading continues month pair after month pair until the one-year cut-off.
 */
public class AldanoModifyDateFragment
        extends AldanoBaseFragment
        implements PopDatePickerController,
        AldanoHTTPRequestListener {
    /**
     * Month cursor: year plus a zero-based month (0 is January) naming the first month of the next
     * pair to request; advanceMonth moves it.
     */
    private int year;
    private int month;
    private PopDayPickerView dayPickerView;

    private SwipeRefreshLayout refreshLayout;
    private AldanoBookingDetailsBean bookingDetails;
    /**
     * Day info keyed by the Long keys from the preload and the API; the TreeMap keeps keys sorted,
     * and putAll lets a later response replace a day already held.
     */
    private TreeMap<Long, AldanoCalendarInfo> calendarInfos;
    /**
     * Preloaded data from the activity; it also carries the hide-pop flag that onSuccess
     * overwrites and showNotePopup reads.
     */
    private AldanoBookingPreLoadingTimeBean preLoadingTime;

    /**
     * Created on the first note popup and reused afterwards; only its content view is replaced per
     * tap.
     */
    private ArrowPopupWindow popupWindow;

    private View rootView;

    private AldanoModifyTimeActivity activity;

    /**
     * Requests two months starting at (year, month) and turns the refresh spinner on; the reply
     * comes back through onSuccess or onFailure under the same request tag.
     */
    private void loadCalendarInfo(int year, int month) {
        // Without booking details no request is sent and the spinner is left untouched.
        if (bookingDetails == null) return;
        refreshLayout.setRefreshing(true);
        Calendar mToday = Calendar.getInstance();
        // Today is taken in the city's time zone, so the cut-off follows the city's calendar
        // rather than the device's.
        mToday.setTimeZone(TimeZone.getTimeZone(getCityCache().getTimezone()));
        int currentYear = mToday.get(Calendar.YEAR);
        int currentMonth = mToday.get(Calendar.MONTH);
        // stop loading once the requested month lies a year ahead of the current one
        if (year > currentYear && month >= currentMonth) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        // Example: month 3 of year Y gives s_date "Y-4-1"; the format does not zero-pad month or
        // day.
        String sDate = String.format(Locale.US, "%d-%d-%d",
                year, (month + 1), 1);
        // December wraps: with month 11 of year Y, s_date is Y-12-1, then year becomes Y+1 and
        // month -1, so month + 2 below gives 1 and e_date falls in January of Y+1.
        if (month == 11) {
            year += 1;
            month -= 12;
        }
        // The end day comes from CalendarHelper for the second month of the pair, and e_date
        // writes that month as month + 2, e.g. month 3 gives Y-5-maxDay.
        int maxDay = CalendarHelper.getDaysInMonth(month + 1, year);
        String eDate = String.format(Locale.US, "%d-%d-%d",
                year, (month + 2), maxDay);
        HashMap<String, String> params = RequestParams.getCommonParams(getBaseActivity());
        if (!TextUtils.isEmpty(bookingDetails.getBookingID())) {
            params.put("reservation_id", bookingDetails.getBookingID());
        }

        params.put("rid", bookingDetails.getRestaurantUID());
        // An empty or "0" party size is sent as 2 adults; an empty children count is sent as 0.
        if (TextUtils.isEmpty(bookingDetails.getAdults()) || TextUtils.equals("0", bookingDetails.getAdults())) {
            params.put("adults", "2");
        } else {
            params.put("adults", bookingDetails.getAdults());

        }

        if (TextUtils.isEmpty(bookingDetails.getChildren())) {
            params.put("children", "0");
        } else {
            params.put("children", bookingDetails.getChildren());

        }

        params.put("s_date", sDate);
        params.put("e_date", eDate);
        if (bookingDetails.getCountryCode() != null) {
            params.put("country_code", bookingDetails.getCountryCode());
        }
        ApiRequestHelper.getInstance().requestWithParams(getBaseActivity(),
                "api_Bookings_Calendar_info", params, this);
    }

    /**
     * Seeds the month cursor with the current month in the city time zone; with non-empty
     * preloaded info it draws that at once and moves the cursor past it before the first request.
     */
    private void initCalendar() {
        Calendar mToday = Calendar.getInstance();
        mToday.setTimeZone(TimeZone.getTimeZone(getCityCache().getTimezone()));
        year = mToday.get(Calendar.YEAR);
        month = mToday.get(Calendar.MONTH);
        if (preLoadingTime != null && preLoadingTime.getCalendarInfo() != null && !preLoadingTime.getCalendarInfo().isEmpty()) {
            calendarInfos.putAll(preLoadingTime.getCalendarInfo());

            // skip the months covered by the preloaded calendar info
            advanceMonth();
            updatePicker();
        }
        loadCalendarInfo(year, month);
    }

    /**
     * Moves the cursor two months; e.g. month 10 of year Y becomes month 0 of Y+1.
     */
    private void advanceMonth() {
        month += 2;
        if (month > 11) {
            year += 1;
            month -= 12;
        }
    }

    /**
     * Picks today, or the next day from 11 PM city time on; the year, month and day come from the
     * device's default calendar.
     */
    private void setDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        int maxDay = CalendarHelper.getDaysInMonth(curMonth, curYear);
        // 23 hours in milliseconds is 82,800,000, well inside int range before it widens to long.
        long timeAt11PM = 23 * 60 * 60 * 1000;
        long todayAt11pm = DateUtils.getDayStartMillis(System.currentTimeMillis(), getCityCache().getTimezone()) + timeAt11PM;
        if (DateUtils.convertToZoneMillis(System.currentTimeMillis(), getCityCache().getTimezone()) < todayAt11pm) {

            setSelectedDate(curYear, curMonth, curDay);

        } else {
            if (maxDay != curDay) {

                setSelectedDate(curYear, curMonth, curDay + 1);

            } else {

                // Month may reach 12 here when today is in December; setSelectedDate rolls it into
                // January of the next year.
                setSelectedDate(curYear, curMonth + 1, 1);
            }
        }
    }

    /**
     * Redraws the picker with all day info so far; when a date is selected it is parsed with the
     * same yyyy/MM/dd pattern setSelectedDate writes, in the city time zone.
     */
    private void updatePicker() {
        if (bookingDetails == null) return;

        if (activity.selectedDate != null) {
            long dateMillis = DateUtils.parseDateMillis(activity.selectedDate, "yyyy/MM/dd", null,
                    getCityCache().getTimezone());
            dayPickerView.setControllerWithDate(this, dateMillis, calendarInfos, bookingDetails.getCountryCode());
        } else {
            dayPickerView.setController(this, calendarInfos, bookingDetails.getCountryCode());
        }
    }

    private void loadNextMonths() {
        advanceMonth();
        loadCalendarInfo(year, month);
    }

    /**
     * Only days whose status is "open" (any case) react: the title shows the today string or an
     * unpadded y-m-d, selectedDate is updated, and availability is requested with an unpadded
     * y/m/d string.
     */
    private void handleOpenDay(PopSimpleMonthAdapter.CalendarDay day, boolean isTodaySelect, AldanoCalendarInfo info) {
        // 是否可以点击
        if ("open".equalsIgnoreCase(info.getStatus())) {
            String dateText = (day.year + "-" + (day.month + 1) + "-" + day.day);
            String requestText = (day.year + "/" + (day.month + 1) + "/" + day.day);
            if (isTodaySelect) {
                activity.dateTitleView.setText(getBaseActivity().getResources().getString(R.string.today));
            } else {
                activity.dateTitleView.setText(dateText);
            }

            setSelectedDate(day.year, day.month, day.day);

            activity.requestAvailability(requestText);
        }
    }

    /**
     * Writes selectedDate as yyyy/MM/dd from a zero-based month; e.g. (Y, 2, 5) gives "Y/03/05"
     * and (Y, 12, 1) gives "Y+1/01/01".
     */
    private void setSelectedDate(int year, int month, int day) {
        String dateString;
        if (month < 9) {
            dateString = "0" + (month + 1);
        } else {
            if ((month + 1) > 12) {
                year += 1;
                dateString = "01";
            } else {
                dateString = "" + (month + 1);
            }
        }
        String yearText = day < 10 ? ("0" + day) : ("" + day);
        activity.selectedDate = (year + "/" + dateString + "/" + yearText);
    }

    /**
     * Shows the day's note in an arrow popup only when preloaded data exists and its hide-pop flag
     * is 0.
     */
    private void showNotePopup(PopSimpleMonthAdapter.CalendarDay day, PopSimpleMonthView monthView, AldanoCalendarInfo info) {
        if (preLoadingTime != null && preLoadingTime.getHidePop() == 0) {
            int[] location = new int[2];
            monthView.getLocationOnScreen(location);
            if (popupWindow == null) {
                popupWindow = new ArrowPopupWindow(getActivity());
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            View popcontentView = LayoutInflater.from(getBaseActivity()).inflate(
                    R.layout.reservation_fragment_modify_time_arrow_layout, null);
            ArrowTextView arrowTextView = popcontentView.findViewById(R.id.arrow_textView);
            arrowTextView.setPadding(11, 16, 11, 20);
            arrowTextView.setText(info.getNote());
            popupWindow.setContentView(popcontentView);
            // The screen width is split into seven day columns; the arrow sits at 0.8 in the
            // rightmost column, 0.2 in the leftmost, 0.41 in the sixth and 0.25 elsewhere.
            int mWidth = DisplayUtils.getScreenWidth(getBaseActivity()) / 7;
            if (day.rectF.centerX() > mWidth * 6) {
                arrowTextView.setRelativePosition(0.8f);
            } else if (day.rectF.centerX() < mWidth) {
                arrowTextView.setRelativePosition(0.2f);
            } else if (day.rectF.centerX() > (mWidth * 5)) {
                arrowTextView.setRelativePosition(0.41f);
            } else {
                arrowTextView.setRelativePosition(0.25f);
            }
            popcontentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int popHeight = popupWindow.getContentView().getMeasuredHeight();
            int screenHeight = DisplayUtils.getScreenHeight(getBaseActivity());
            int halfScreenHeight = screenHeight / 2;
            // By default the popup sits above the cell; when the cell's centre is in the top half
            // of the screen it is placed below the cell with arrow direction 2 instead.
            float height = day.rectF.top + location[1] - popHeight;
            if (halfScreenHeight > (day.rectF.centerY() + location[1])) {
                height = day.rectF.bottom + location[1];
                arrowTextView.setArrowDirection(2);
            }
            // The left edge is the cell's centre minus one cell width, so the popup starts half a
            // cell left of the tapped cell.
            popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY,
                    (int) (day.rectF.centerX() - day.rectF.width()),
                    (int) (height));
        }
    }

    /**
     * Upper year of the picker from the device calendar: in January, twelve months fit in the
     * current year, otherwise they run into the next one.
     */
    @Override
    public int getMaxYear() {
        Calendar mCalendar = Calendar.getInstance();
        int curYear = mCalendar.get(Calendar.YEAR);
        int curMonth = mCalendar.get(Calendar.MONTH);
        if (curMonth == 0) {
            return curYear;
        }
        return curYear + 1;
    }

    /**
     * Takes booking details and preloaded data from the host activity, whose type it casts to
     * without a check.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AldanoModifyTimeActivity) getActivity();
        bookingDetails = activity.bookingDetails;
        preLoadingTime = activity.preLoadingTimeBean;
        calendarInfos = new TreeMap<>();
    }

    /**
     * Builds the calendar view, sets a default date when the activity has none, then starts
     * loading.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.reservation_fragment_modify_date_layout,
                null);
        rootView = contentView.findViewById(R.id.modify_date_rootview);
        refreshLayout = contentView.findViewById(R.id.activity_modify_date_swipe_layout);

        // The swipe layout is disabled for pull gestures and serves only as a loading spinner.
        refreshLayout.setProgressViewOffset(true, -20, 100);
        refreshLayout.setColorSchemeResources(R.color.aldanoOrange);
        refreshLayout.setEnabled(false);
        dayPickerView = contentView.findViewById(R.id.modify_poppickerView);

        // Gives the picker its controller before any day info exists; updatePicker supplies the
        // data later.
        dayPickerView.setController(this, null, null);
        if (activity.selectedDate == null) {
            setDefaultDate();
        }

        initCalendar();
        return contentView;
    }

    /**
     * Taps with no month view are ignored; otherwise the selection is handled before the note
     * popup is shown.
     */
    @Override
    public void onDayOfMonthSelected(PopSimpleMonthAdapter.CalendarDay day, PopSimpleMonthView monthView, boolean isTodaySelect, AldanoCalendarInfo info) {
        if (monthView != null) {
            handleOpenDay(day, isTodaySelect, info);
            showNotePopup(day, monthView, info);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    @Override
    public void onFailure(String request_tag, AldanoNetworkError error) {
        refreshLayout.setRefreshing(false);
        dismissProgress();
        showNetworkError(error);
    }

    @Override
    public void onSuccess(String request_tag, String result_json) {
        // Any code other than A120 leaves the loading chain stopped. The spinner is reset
        // here.
        if (request_tag.equals("api_Bookings_Calendar_info") && !TextUtils.isEmpty(result_json)) {
            try {
                AldanoCalendarInfoResponseBean responseBean = JsonUtils.fromJson(result_json,
                        AldanoCalendarInfoResponseBean.class);
                if ("A120".equalsIgnoreCase(responseBean.getCODE())) {
                    // The next request starts before this response is parsed; the spinner stays on
                    // until a later call clears it.
                    loadNextMonths();
                    AldanoCalendarInfoResponseBean.ResponseData data = responseBean.getDATA();
                    if (data != null) {
                        if (preLoadingTime != null) {
                            preLoadingTime.setHidePop(data.getHide_pop());
                        }
                        TreeMap<Long, AldanoCalendarInfo> result = data.getResult();
                        if (result != null) {
                            // Each day is copied with only its status and note, and "<br>" in
                            // notes becomes a newline for display.
                            TreeMap<Long, AldanoCalendarInfo> temp = new TreeMap<>();
                            for (Map.Entry<Long, AldanoCalendarInfo> map : result.entrySet()) {
                                AldanoCalendarInfo calendarInfo = new AldanoCalendarInfo();
                                calendarInfo.setStatus(map.getValue().getStatus());
                                String note = map.getValue().getNote();
                                if (!TextUtils.isEmpty(note)) {
                                    calendarInfo.setNote(note.replace("<br>", "\n"));
                                }

                                temp.put(map.getKey(), calendarInfo);
                            }

                            // New days are merged into the map already held, so earlier months
                            // stay visible as later ones arrive.
                            calendarInfos.putAll(temp);
                            updatePicker();
                        }
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
            } catch (Exception e) {
                LogUtils.logParseError(result_json, e);
            }
        }
    }

}

/*
 * Shows a bottom-sheet calendar dialog and reports the picked day to other screens through
 * EventBus. In booking mode it pages availability in two-month windows through two request chains,
 * one for calendar status and one for promo times, where each successful response triggers the
 * next request until the window starts about a year ahead. The picker shows mergedCalendarInfo,
 * which is built from both results. In search mode it only preselects a passed-in time and reports
 * any tapped day. Lifecycle order matters: onAttach sets activity, onCreateDialog builds the
 * views, then onActivityCreated reads the arguments and starts loading, and EventBus registration
 * spans onCreateView to onDestroyView.
 */
package com.aldano.bizlogin.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldano.biztools.calendar.PartySizeDateMonthAdapter;
import com.aldano.biztools.calendar.PartySizeDateMonthView;
import com.aldano.biztools.calendar.PartySizeDatePickerController;
import com.aldano.biztools.calendar.PartySizeDayPickerView;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoBookingPreLoadingTimeBean;
import com.aldano.component.basiclib.bean.AldanoCalendarInfo;
import com.aldano.component.basiclib.bean.AldanoCalendarInfoResponseBean;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.basiclib.bean.AldanoPromoCodeAvailableTimeBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import app.calendar.CalendarUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.aldano.gui.R;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;

import app.cache.CityCache;

import app.util.DateUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.json.JsonUtils;

/**
 * Acts as the picker's controller and as the listener for both request chains, so every response
 * arrives in onSuccess and is told apart by its action name.
 */
public class AldanoCalendarSelectorFragment extends RxDialogFragment implements PartySizeDatePickerController, AldanoHTTPRequestListener, View.OnClickListener {
    public AppCompatActivity activity;
    public Dialog dialog;
    public PartySizeDayPickerView dayPickerView;

    /**
     * Day entries keyed by epoch seconds, holding only the status copied from each calendar
     * response; onDayOfMonthSelected looks days up here.
     */
    public TreeMap<Long, AldanoCalendarInfo> calendarInfoMap = new TreeMap<>();
    /**
     * What the picker displays; entries are only ever added, so it grows as each availability
     * window and promo page arrives.
     */
    public TreeMap<Long, AldanoCalendarInfo> mergedCalendarInfo = new TreeMap<>();
    public AldanoBookingDetailsBean bookingDetails;
    public SwipeRefreshLayout refreshLayout;
    public String timeZoneId;
    /**
     * pageYear and pageMonth are the promo paging cursor, with a 0-based month.
     */
    public int pageYear;
    public int pageMonth;
    /**
     * calendarStartYear and calendarStartMonth are the availability paging cursor, with a 0-based
     * month.
     */
    public int calendarStartYear;
    public int calendarStartMonth;
    public boolean isCalendarInfoType;
    /**
     * Carries availability between openings: it is read from the arguments, and once paging has
     * finished it is filled from calendarInfoMap when a day is picked.
     */
    public AldanoBookingPreLoadingTimeBean preLoadingTime = new AldanoBookingPreLoadingTimeBean();
    /**
     * Becomes true when availability paging reaches its end, which is what lets a selection hand
     * the gathered map on.
     */
    public boolean hasPreLoadingTime = false;
    /**
     * Becomes true when promo paging reaches its end; only then are promo times passed on with a
     * selection.
     */
    public boolean hasPromoTimeRequest = false;
    /**
     * Promo time lists keyed by the date value that each promo response entry reports.
     */
    public TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoTimeMap = new TreeMap<>();

    @Override
    public void dismiss() {
        // Exceptions from the base dismissal are logged and dropped, so the selection and event
        // handlers that call dismiss do not crash on it.
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    @Override
    public int getMaxYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Example: in January a 12-month window ends in December of this year, so the max is this
        // year; from February on the window spills into next year.
        if (calendar.get(Calendar.MONTH) == 0) {
            return year;
        } else {
            return year + 1;
        }
    }

    // Without a promo code every known day is shown; otherwise only days that also have promo times.
    public final void mergeCalendarInfo() {
        if (isPromoCodeMissing()) {
            mergedCalendarInfo.putAll(calendarInfoMap);
        } else {
            // Copying the keys into a list lets retainAll intersect without touching promoTimeMap,
            // because its key set is a live view of the map.
            Set<Long> promoDates = promoTimeMap.keySet();
            ArrayList<Long> commonDates = new ArrayList<>(promoDates);
            commonDates.retainAll(calendarInfoMap.keySet());
            for (Long commonDate : commonDates) {
                // With a promo code an existing entry is never replaced, unlike the putAll branch,
                // which overwrites it with the newest status.
                if (!mergedCalendarInfo.containsKey(commonDate)) {
                    mergedCalendarInfo.put(commonDate, calendarInfoMap.get(commonDate));
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The city's timezone drives month paging, and day conversion too when the booking has no
        // country code.
        timeZoneId = CityCache.getInstance().getTimezone();
        Bundle args = getArguments();
        if (args != null) {
            // Defaults to booking mode when the flag is absent.
            isCalendarInfoType = args.getBoolean("calendar_info_type", true);
            if (isCalendarInfoType) {
                boolean isNeedRequest = args.getBoolean("need_request", true);
                Serializable serializable = args.getSerializable("booking_details_bean");
                if (serializable instanceof AldanoBookingDetailsBean) {
                    bookingDetails = (AldanoBookingDetailsBean) serializable;
                }
                Serializable processsPreloadTime = args.getSerializable("booking_processs_preload_time");
                if (processsPreloadTime instanceof AldanoBookingPreLoadingTimeBean) {
                    preLoadingTime = (AldanoBookingPreLoadingTimeBean) processsPreloadTime;
                }
                // restoreCalendarInfo starts the availability chain and loadInitialMonths starts
                // the promo chain; both then run side by side and share the refresh spinner.
                if (isNeedRequest) {
                    restoreCalendarInfo();
                    loadInitialMonths();
                } else {
                    // Without requests, the picker is bound to calendarInfoMap as it stands here,
                    // which is still empty.
                    dayPickerView.setController(this, calendarInfoMap, bookingDetails.getCountryCode());
                }
            } else {
                dayPickerView.setController(this, null, null);
                // In search mode the same key carries a time in milliseconds; a missing or
                // non-positive value falls back to now.
                long select_book_data = args.getLong("booking_details_bean");
                if (select_book_data <= 0) {
                    select_book_data = System.currentTimeMillis();
                }
                PartySizeDateMonthAdapter.CalendarDay selectedDay = new PartySizeDateMonthAdapter.CalendarDay(select_book_data);
                dayPickerView.getMonthAdapter().setSelectedDay(selectedDay);
                dayPickerView.scrollToMonth(selectedDay.month);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A null context falls back to the hosting activity; either way the host must be an
        // AppCompatActivity or the cast throws.
        if (context == null) {
            activity = (AppCompatActivity) getActivity();
        } else {
            activity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fragment_calendar_selector_close_imageview) {
            // The close icon only broadcasts; this dialog itself closes later, when onEventMessage
            // receives close_party_size_date_time_page_action.
            EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_time_action"));
        } else if (id == R.id.fragment_calendar_selector_return_imageview) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // activity must already be set by onAttach, which runs before the dialog is created.
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_calendar_selector);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Height is the screen height less 70 dp, so the sheet rises from the bottom and
            // leaves a strip of the screen above it visible.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70.0f));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.SideSlipAnimation);
            window.setDimAmount(0.4f);
        }
        // Views are looked up here, before onActivityCreated, because that method uses
        // dayPickerView and the request methods use refreshLayout.
        initViews();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView; without it the close event in
        // onEventMessage would never arrive.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDayOfMonthSelected(PartySizeDateMonthAdapter.CalendarDay day, PartySizeDateMonthView dateMonthView) {
        Calendar calendar = Calendar.getInstance();
        // The picked year, month and day replace today's date, while the time-of-day fields from
        // getInstance are left as they are.
        calendar.set(day.year, day.month, day.day);
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        long times = calendar.getTimeInMillis();
        long bookDate;
        // The booking country's timezone is used over the city's when a country code is present.
        if (bookingDetails != null && !TextUtils.isEmpty(bookingDetails.getCountryCode())) {
            bookDate = DateUtils.convertToTimezoneMillis(times, CityCache.getInstance().getTimezone(bookingDetails.getCountryCode()));
        } else {
            bookDate = DateUtils.convertToTimezoneMillis(times, timeZoneId);
        }
        if (isCalendarInfoType) {
            // calendarInfoMap keys are epoch seconds, so the converted value must land exactly on
            // a day key. A day with no entry, a null month view, or a status other than open (any
            // case) leaves the dialog up.
            long timestamps = bookDate / 1000;
            AldanoCalendarInfo calendarInfo = calendarInfoMap.get(timestamps);
            if (calendarInfo != null) {
                String status = calendarInfo.getStatus();
                if (dateMonthView != null && "open".equalsIgnoreCase(status)) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("bookDate", bookDate);
                    // The gathered availability is handed on only after paging has finished, so a
                    // later opening can restore it instead of requesting it again.
                    if (hasPreLoadingTime && preLoadingTime != null) {
                        preLoadingTime.setCalendarInfo(calendarInfoMap);
                        bundle.putSerializable("booking_processs_preload_time", preLoadingTime);
                    }
                    if (hasPromoTimeRequest && promoTimeMap != null && !promoTimeMap.isEmpty()) {
                        bundle.putSerializable("booking_processs_preload_promo_time", promoTimeMap);
                    }
                    EventBus.getDefault().post(new EventBusMessageEvent("return_booking_calendar_action", bundle));
                    dismiss();
                }
            }
        } else {
            // Search mode reports any tapped day without checking availability.
            Bundle bundle = new Bundle();
            bundle.putLong("bookDate", bookDate);
            EventBus.getDefault().post(new EventBusMessageEvent("return_search_calendar_action", bundle));
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        if ("close_party_size_date_time_page_action".equals(event.getMessageAction())) {
            // The exit animation is switched before closing, and dismiss is posted to the main
            // looper so it runs after this event delivery returns.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.BottomDialog_Animation);
            }
            new Handler().post(this::dismiss);
        }
    }

    @Override
    public void onFailure(String action, AldanoNetworkError error) {
        // Stopping the spinner without issuing another request also ends that paging chain.
        refreshLayout.setRefreshing(false);
        ErrorNotifier.handleThrowable(activity, error);
    }

    @Override
    public void onSuccess(String action, String responseJson) {
        // Responses can arrive after the dialog is gone; view work is skipped then.
        if (!isAdded() || isDetached()) {
            return;
        }
        if (action.equals("api_Bookings_Calendar_info")) {
            AldanoCalendarInfoResponseBean result = JsonUtils.fromJson(responseJson, AldanoCalendarInfoResponseBean.class);
            // An unparsable body or another code ends paging here, so the spinner stops.
            if (result == null || !"A120".equalsIgnoreCase(result.getCODE())) {
                refreshLayout.setRefreshing(false);
            }
            if (result != null) {
                if ("A120".equalsIgnoreCase(result.getCODE())) {
                    // The next window is requested before this one is processed, so the spinner
                    // stays on while paging continues.
                    loadNextCalendarMonths();
                    AldanoCalendarInfoResponseBean.ResponseData data = result.getDATA();
                    if (data != null) {
                        TreeMap<Long, AldanoCalendarInfo> dataResult = data.getResult();
                        if (dataResult != null) {
                            // Only each day's status is copied into fresh objects, so the map
                            // keeps nothing else from the response.
                            TreeMap<Long, AldanoCalendarInfo> tempResult = new TreeMap<>();
                            for (Map.Entry<Long, AldanoCalendarInfo> info : dataResult.entrySet()) {
                                AldanoCalendarInfo calendarInfo = new AldanoCalendarInfo();
                                String status = info.getValue().getStatus();
                                calendarInfo.setStatus(status);
                                tempResult.put(info.getKey(), calendarInfo);
                            }
                            calendarInfoMap.putAll(tempResult);
                            mergeCalendarInfo();
                            refreshDayPicker();
                        }
                    }
                }
            }
        } else if (action.equals("commerce_promo_available_times")) {
            AldanoPromoCodeAvailableTimeBean result = JsonUtils.fromJsonSafe(responseJson, AldanoPromoCodeAvailableTimeBean.class);
            if (result != null) {
                AldanoOpenAPIBaseResponseBean.Status status = result.getStatus();
                // Code 0 continues paging; the picker is refreshed whatever the code.
                if (status != null && "0".equals(status.getCode())) {
                    loadNextPromoMonths();
                    AldanoPromoCodeAvailableTimeBean.TimeResultBean timeTearList = result.getResult();
                    if (timeTearList != null) {
                        List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean> timeList = timeTearList.getTime_list();
                        if (timeList != null && !timeList.isEmpty()) {
                            for (AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean timeBean : timeList) {
                                // A date that is reported again replaces its earlier time list.
                                promoTimeMap.put(timeBean.getDate(), timeBean.getTime());
                            }
                            mergeCalendarInfo();
                        }
                    }
                }
                refreshDayPicker();
            }
        }
    }

    @Override
    public void onCancel(String action, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, action, error);
    }

    public final boolean isPromoCodeMissing() {
        // Null booking details count as no promo code, so promo paging never starts without them.
        return bookingDetails == null || TextUtils.isEmpty(bookingDetails.getPromotionCode());
    }

    // Requests promo times for a two-month window starting at the given month (0-based).
    public final void requestPromoTimes(int year, int month) {
        if (isPromoCodeMissing()) return;
        refreshLayout.setRefreshing(true);
        int defaultYear = DateUtils.getCurrentYear(System.currentTimeMillis(), timeZoneId);
        int defaultMonth = DateUtils.getCurrentMonth(System.currentTimeMillis(), timeZoneId);
        // Paging stops once the window starts in a later year at or past today's month. Example:
        // from March 2024, windows begin in March, May, July, September and November 2024 and
        // January 2025, and then March 2025 stops the chain and marks it done.
        if (year > defaultYear && month >= defaultMonth) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            hasPromoTimeRequest = true;
            return;
        }
        // Adding 1 turns the 0-based month into the calendar month the date string needs.
        String startDate = String.format(Locale.US, "%d-%d-%d", year, month + 1, 1);
        int nextMonth = month;
        int nextYear = year;
        // Example: December (11) gives year + 1 and nextMonth -1, so the end date reads January of
        // the next year; for any other month the end date falls in the month after the start.
        if (month == 11) {
            nextYear++;
            nextMonth -= 12;
        }
        int endDay = CalendarUtils.getDaysInMonth(nextMonth + 1, nextYear);
        String endDate = String.format(Locale.US, "%d-%d-%d", nextYear, nextMonth + 2, endDay);
        if (TextUtils.isEmpty(bookingDetails.getPromotionCode())) return;
        LogUtils.logErrorMessage(startDate + "-----------------------" + endDate);
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        params.put("code", bookingDetails.getPromotionCode());
        params.put("ruid", bookingDetails.getRestaurantUID());
        String timing_id = bookingDetails.getData_id();
        if (!TextUtils.isEmpty(timing_id)) {
            params.put("timing_id", timing_id);
        }
        // Both bounds are sent to the server as epoch seconds.
        params.put("start_time", NumberUtils.valueToString(DateUtils.parseDateToMillis(startDate, "yyyy-MM-dd") / 1000));
        params.put("end_time", NumberUtils.valueToString(DateUtils.parseDateToMillis(endDate, "yyyy-MM-dd") / 1000));
        String country_code = bookingDetails.getCountryCode();
        if (!TextUtils.isEmpty(country_code)) {
            params.put("country_code", country_code);
        }
        // The response comes back to onSuccess under this action name.
        ApiRequestHelper.getInstance().requestWithParams(this, "commerce_promo_available_times", params, this);
    }

    // Requests calendar availability for a two-month window starting at the given month (0-based).
    public final void requestCalendarInfo(int year, int month) {
        // Nothing is requested without booking details, since the restaurant and party size come
        // from them.
        if (bookingDetails == null) return;
        refreshLayout.setRefreshing(true);
        int defaultYear = DateUtils.getCurrentYear(System.currentTimeMillis(), timeZoneId);
        int defaultMonth = DateUtils.getCurrentMonth(System.currentTimeMillis(), timeZoneId);
        // Same stop rule as the promo chain; reaching it sets hasPreLoadingTime, which lets a
        // selection pass the gathered map on.
        if (year > defaultYear && month >= defaultMonth) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            hasPreLoadingTime = true;
            return;
        }
        String startDate = String.format(Locale.US, "%d-%d-%d", year, month + 1, 1);
        int nextMonth = month;
        int nextYear = year;
        if (month == 11) {
            nextYear++;
            nextMonth -= 12;
        }
        int endDay = CalendarUtils.getDaysInMonth(nextMonth + 1, nextYear);
        String endDate = String.format(Locale.US, "%d-%d-%d", nextYear, nextMonth + 2, endDay);
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        if (!TextUtils.isEmpty(bookingDetails.getBookingID())) {
            params.put("reservation_id", bookingDetails.getBookingID());
        }
        params.put("rid", bookingDetails.getRestaurantUID());
        // Empty or 0 adults is sent as 2, and empty children as 0.
        if (!TextUtils.isEmpty(bookingDetails.getAdults()) && !TextUtils.equals("0", bookingDetails.getAdults())) {
            params.put("adults", bookingDetails.getAdults());
        } else {
            params.put("adults", "2");
        }
        if (TextUtils.isEmpty(bookingDetails.getChildren())) {
            params.put("children", "0");
        } else {
            params.put("children", bookingDetails.getChildren());
        }
        // Unlike the promo request, these dates are sent as strings, not seconds.
        params.put("s_date", startDate);
        params.put("e_date", endDate);
        if (bookingDetails.getCountryCode() != null) {
            params.put("country_code", bookingDetails.getCountryCode());
        }
        ApiRequestHelper.getInstance().requestWithParams(this, "api_Bookings_Calendar_info", params, this);
    }

    public final void initViews() {
        ImageView closeImageView = dialog.findViewById(R.id.fragment_calendar_selector_close_imageview);
        ImageView returnImageView = dialog.findViewById(R.id.fragment_calendar_selector_return_imageview);
        refreshLayout = dialog.findViewById(R.id.fragment_calendar_selector_swipe_layout);
        dayPickerView = dialog.findViewById(R.id.fragment_calendar_popdaypickerview);
        closeImageView.setOnClickListener(this);
        returnImageView.setOnClickListener(this);
        // The layout serves only as a loading indicator; swipe-to-refresh is turned off.
        refreshLayout.setEnabled(false);
        // The picker starts with no data until responses or restored data arrive.
        dayPickerView.setController(this, null, null);
    }

    public final void loadInitialMonths() {
        pageYear = DateUtils.getCurrentYear(System.currentTimeMillis(), timeZoneId);
        pageMonth = DateUtils.getCurrentMonth(System.currentTimeMillis(), timeZoneId);
        // A promo map that already holds data is shown at once, and its first window is skipped.
        if (promoTimeMap != null && !promoTimeMap.isEmpty()) {
            mergeCalendarInfo();
            refreshDayPicker();
            advancePromoMonth(2);
        }
        requestPromoTimes(pageYear, pageMonth);
    }

    public final void advancePromoMonth(int monthsToAdd) {
        // Example: month 10 plus 2 becomes month 0 of the next year; a single wrap is correct only
        // while monthsToAdd is at most 12.
        pageMonth = pageMonth + monthsToAdd;
        if (pageMonth > 11) {
            pageYear++;
            pageMonth = pageMonth - 12;
        }
    }

    public final void restoreCalendarInfo() {
        if (preLoadingTime != null) {
            // The cursor starts at the current month in the city's timezone.
            calendarStartYear = DateUtils.getCurrentYear(System.currentTimeMillis(), timeZoneId);
            calendarStartMonth = DateUtils.getCurrentMonth(System.currentTimeMillis(), timeZoneId);
            TreeMap<Long, AldanoCalendarInfo> calendarInfo = preLoadingTime.getCalendarInfo();
            if (calendarInfo != null && !calendarInfo.isEmpty()) {
                // Restored data is taken to cover the first two-month window, so requests start
                // two months on.
                advanceCalendarMonth(2);
                calendarInfoMap.putAll(calendarInfo);
                mergeCalendarInfo();
                refreshDayPicker();
                // A year's worth of days (365 entries or more) counts as complete, so no request
                // is made and hasPreLoadingTime stays false.
                if (calendarInfo.size() >= 365) {
                    return;
                }
            }
        }
        // With restored data under 365 days, paging resumes two months on; without any, it starts
        // at the current month.
        requestCalendarInfo(calendarStartYear, calendarStartMonth);
    }

    public final void advanceCalendarMonth(int monthsToAdd) {
        // Same single-wrap rule as advancePromoMonth.
        calendarStartMonth = calendarStartMonth + monthsToAdd;
        if (calendarStartMonth > 11) {
            calendarStartYear++;
            calendarStartMonth = calendarStartMonth - 12;
        }
    }

    public final void refreshDayPicker() {
        if (bookingDetails == null) return;
        // A booking date of 0 means no preselected day; otherwise the picker opens with that date
        // selected.
        if (bookingDetails.getBookingDate() == 0) {
            dayPickerView.setController(this, mergedCalendarInfo, bookingDetails.getCountryCode());
        } else {
            dayPickerView.initWithSelection(this, bookingDetails.getBookingDate(), mergedCalendarInfo, bookingDetails.getCountryCode());
        }
    }

    public final void loadNextPromoMonths() {
        // Each successful promo page calls this, moving the cursor one two-month window ahead
        // before the next request.
        advancePromoMonth(2);
        requestPromoTimes(pageYear, pageMonth);
    }

    public final void loadNextCalendarMonths() {
        // Each successful calendar page calls this, moving the cursor one two-month window ahead
        // before the next request.
        advanceCalendarMonth(2);
        requestCalendarInfo(calendarStartYear, calendarStartMonth);
    }
}

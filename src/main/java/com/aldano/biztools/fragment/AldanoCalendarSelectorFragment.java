/*
 * Shows a bottom-anchored dialog with a month calendar for picking a booking or search date, and
 * reports the chosen day through EventBus. In booking mode it fetches day statuses, and with a
 * promotion code also promotional time slots, two months per request. Each successful response
 * chains the next request until the requested month reaches the current month of the next year.
 * Responses collect in calendarInfoMap and promoTimeMap, mergeAvailableDates copies the days to
 * show into bookingDetailsCalendarInfoMap, and refreshPickerData rebuilds the picker from that
 * map. Views are bound in onCreateDialog, which runs before onActivityCreated reads the arguments
 * and drives the picker.
 */
package com.aldano.biztools.fragment;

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

import res.R;

import com.android.volley.VolleyError;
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
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import com.aldano.component.storeage.settings.AppSettingsManager;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.DisplayUtils;
import com.aldano.component.wigets.view.calendar.CalendarHelper;
import app.json.JsonUtils;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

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

public class AldanoCalendarSelectorFragment extends RxDialogFragment implements PartySizeDatePickerController, AldanoHTTPRequestListener, View.OnClickListener {

    /**
     * Read from the "calendar_info_type" argument, default true. True means a booking with
     * server-side day statuses; false means a plain search date pick with no status check.
     */
    private boolean isCalendarInfoMode;
    private Dialog         dialog;
    /**
     * currentYear and currentMonth are the paging cursor for day-status requests. The month is
     * 0-based, as the wrap past 11 and the December check show.
     */
    private int            currentYear;
    private int            currentMonth;
    /**
     * A separate cursor for promotion time requests, advanced independently of currentYear and
     * currentMonth.
     */
    private int            displayYear;
    private int            displayMonth;
    private AldanoBookingDetailsBean   bookingDetails;
    private SwipeRefreshLayout        swipeRefreshLayout;
    private AldanoBookingPreLoadingTimeBean preLoadingTimeBean;
    private String timeZoneId;
    /**
     * Promotion time slots keyed by the date value the server returns for each entry.
     */
    private TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoTimeMap;
    private PartySizeDayPickerView dayPickerView;
    private AppCompatActivity activity;
    /**
     * The days actually given to the picker. Without a promotion code these are all received days;
     * with one, only the days present in both calendarInfoMap and promoTimeMap.
     */
    private TreeMap<Long, AldanoCalendarInfo> bookingDetailsCalendarInfoMap;
    /**
     * Status of every received day, keyed by timestamp in seconds, which is how
     * onDayOfMonthSelected looks it up with selectDate / 1000.
     */
    private TreeMap<Long, AldanoCalendarInfo> calendarInfoMap;
    /**
     * Set once a request would pass the paging window. Only then does a selection hand
     * calendarInfoMap back for reuse.
     */
    private boolean calendarInfoExhausted;
    /**
     * Set once promotion paging passes its window. Only then is promoTimeMap attached to the
     * selection result.
     */
    private boolean promoTimesExhausted;

    public AldanoCalendarSelectorFragment() {
        this.bookingDetailsCalendarInfoMap = new TreeMap<>();
        this.calendarInfoMap = new TreeMap<>();
        this.preLoadingTimeBean = new AldanoBookingPreLoadingTimeBean();
        this.calendarInfoExhausted = false;
        this.promoTimesExhausted = false;
        this.promoTimeMap = new TreeMap<>();
    }

    /**
     * Any exception from the dismissal is logged rather than thrown, so every close path can call
     * dismiss without its own guard.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }


    /**
     * Allows the next year unless it is January. From month 0, a twelve-month range ends in
     * December of this year; from any later month it crosses into the next year.
     */
    @Override
    public int getMaxYear() {
        int currentYear;
        final Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        if (currentMonth == 0) {
            return currentYear;
        } else {
            return currentYear + 1;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read before any date arithmetic below, since the paging cursors and the request window
        // use this zone.
        timeZoneId = AppSettingsManager.getInstance().getTimeZoneId();

        Bundle bundle = getArguments();
        if (bundle != null) {
            isCalendarInfoMode = bundle.getBoolean("calendar_info_type", true);
            if(isCalendarInfoMode) {
                boolean needRequest = bundle.getBoolean("need_request", true);
                Serializable bookingDetailsSerial = bundle.getSerializable("booking_details_bean");
                if (bookingDetailsSerial instanceof AldanoBookingDetailsBean) {
                    this.bookingDetails = (AldanoBookingDetailsBean) bookingDetailsSerial;
                }
                Serializable serializable = bundle.getSerializable("booking_processs_preload_time");
                if (serializable instanceof AldanoBookingPreLoadingTimeBean) {
                    this.preLoadingTimeBean = (AldanoBookingPreLoadingTimeBean) serializable;
                }
                // With need_request false, no request is sent and the picker is given
                // calendarInfoMap without loading anything, with the country code in the time-zone
                // argument.
                if (needRequest) {
                    loadPreloadedCalendar();
                    loadPromoTimes();
                } else {
                    dayPickerView.setController(this, this.calendarInfoMap, bookingDetails.getCountryCode());
                }
            } else {
                // Search mode reads a millisecond time stored under the "booking_details_bean"
                // key. It falls back to now when that value is zero or negative, and preselects
                // that day.
                dayPickerView.setController(this, null, null);
                long time = bundle.getLong("booking_details_bean");
                if (time <= 0) {
                    time = System.currentTimeMillis();
                }
                PartySizeDateMonthAdapter.CalendarDay day = new PartySizeDateMonthAdapter.CalendarDay(time);
                dayPickerView.getMonthAdapter().setSelectedDay(day);
                dayPickerView.scrollToMonth(day.month);
            }
        }
    }

    /**
     * Starts the status cursor at the current month. A non-empty preloaded map, stored under the
     * same key that onDayOfMonthSelected writes, is shown at once and moves the cursor two months
     * ahead. With 365 or more preloaded days no request is made; otherwise paging continues from
     * the cursor.
     */
    private void loadPreloadedCalendar() {
        if (this.preLoadingTimeBean != null) {
            this.currentYear = DateUtils.getYear(System.currentTimeMillis(), this.timeZoneId);
            this.currentMonth = DateUtils.getMonth(System.currentTimeMillis(), this.timeZoneId);

            TreeMap<Long, AldanoCalendarInfo> preLoadingTimeMap = this.preLoadingTimeBean.getCalendarInfo();
            if (preLoadingTimeMap != null && !preLoadingTimeMap.isEmpty()) {
                advanceCurrentMonth(2);
                this.calendarInfoMap.putAll(preLoadingTimeMap);
                mergeAvailableDates();
                refreshPickerData();
                if (preLoadingTimeMap.size() >= 365) {
                    return;
                }
            }
        }
        requestCalendarInfo(this.currentYear, this.currentMonth);
    }

    /**
     * Starts the promotion cursor at the current month. If promoTimeMap already holds entries,
     * they are merged and shown, and the cursor moves two months on before the first request.
     */
    private void loadPromoTimes() {
        this.displayYear = DateUtils.getYear(System.currentTimeMillis(), this.timeZoneId);
        this.displayMonth = DateUtils.getMonth(System.currentTimeMillis(), this.timeZoneId);

        if (this.promoTimeMap != null && !this.promoTimeMap.isEmpty()) {
            mergeAvailableDates();
            refreshPickerData();
            advanceDisplayMonth(2);
        }
        requestPromoAvailableTimes(this.displayYear, this.displayMonth);
    }

    @Override
    public void onAttach(Context context) {
        // Assumes an AppCompatActivity host; any other host throws ClassCastException here.
        super.onAttach(context);
        if (context == null) {
            this.activity = (AppCompatActivity) getActivity();
        } else {
            this.activity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The close button does not dismiss directly; it broadcasts
        // "close_party_size_time_action". The return button dismisses only this dialog.
        if (vId == R.id.fragment_calendar_selector_close_imageview) {
            EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_time_action"));
        } else if (vId == R.id.fragment_calendar_selector_return_imageview) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the activity stored in onAttach. The window fills the width and the screen height
        // minus 70 dp, is anchored at the bottom and dims what is behind it by 40%.
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_calendar_selector);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70.0f));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.SideSlipAnimation);
            window.setDimAmount(0.4f);
        }
        // Views are bound here because onCreateDialog runs before onActivityCreated, which uses
        // dayPickerView and swipeRefreshLayout.
        initViews();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView, so events are only received
        // while the view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDayOfMonthSelected(PartySizeDateMonthAdapter.CalendarDay day, PartySizeDateMonthView partySizeDateMonthView) {

        // Calendar.getInstance keeps the current time of day; only the year, month and day are
        // replaced before the zone conversion.
        Calendar calendar = Calendar.getInstance();
        calendar.set(day.year, day.month, day.day);
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        long selectDate = calendar.getTimeInMillis();
        // The booking's country zone is used instead of the app zone whenever a country code is
        // present.
        if (bookingDetails != null && !TextUtils.isEmpty(bookingDetails.getCountryCode())) {
            selectDate = DateUtils.convertTimeZone(selectDate, AppSettingsManager.getInstance().getTimeZoneIdByCountry(bookingDetails.getCountryCode()));
        } else {
            selectDate = DateUtils.convertTimeZone(selectDate, timeZoneId);
        }
        if(isCalendarInfoMode) {
            // calendarInfoMap is keyed in seconds, so the millisecond value is divided by 1000. A
            // day with no entry, or with any status other than "open" (case-insensitive), is
            // ignored and the dialog stays open.
            AldanoCalendarInfo calendarInfo = calendarInfoMap.get(selectDate / 1000L);
            if(calendarInfo != null) {
                String status = calendarInfo.getStatus();
                if (partySizeDateMonthView != null && "open".equalsIgnoreCase(status)) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("bookDate", selectDate);
                    // The full status map is sent back only when paging has run to its end. It
                    // goes under the key onActivityCreated reads, so a later dialog holding 365 or
                    // more days skips reloading.
                    if (calendarInfoExhausted && preLoadingTimeBean != null) {
                        preLoadingTimeBean.setCalendarInfo(calendarInfoMap);
                        bundle.putSerializable("booking_processs_preload_time", preLoadingTimeBean);
                    }
                    if (promoTimesExhausted && promoTimeMap != null && !promoTimeMap.isEmpty()) {
                        bundle.putSerializable("booking_processs_preload_promo_time", promoTimeMap);
                    }
                    EventBusMessageEvent event = new EventBusMessageEvent("return_booking_calendar_action", bundle);
                    EventBus.getDefault().post(event);
                    dismiss();
                }
            }
        } else {
            // Search mode accepts any day without a status check.
            Bundle bundle = new Bundle();
            bundle.putLong("bookDate", selectDate);
            EventBusMessageEvent event = new EventBusMessageEvent("return_search_calendar_action", bundle);
            EventBus.getDefault().post(event);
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
        // Switches to the bottom animation first, then posts dismiss to the main looper so it runs
        // after this event dispatch returns.
        if ("close_party_size_date_time_page_action".equals(event.getMessageAction())) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.BottomDialog_Animation);
            }
            new Handler().post(this::dismiss);
        }
    }

    @Override
    public void onFailure(String url, VolleyError errorResponse) {
        // A failed page stops the spinner and ends the chain, because the next request is only
        // issued from onSuccess.
        swipeRefreshLayout.setRefreshing(false);
        ErrorNotifier.handleThrowable(activity, errorResponse);
    }

    @Override
    public void onSuccess(String url, String result) {
        // Responses arriving after the fragment is removed are dropped, so no views are touched.
        if (!isAdded() || isDetached()) {
            return;
        }
        if (url.equals("api_Bookings_Calendar_info")) {
            AldanoCalendarInfoResponseBean response = JsonUtils.parseObject(result, AldanoCalendarInfoResponseBean.class);
            // On "A120" the next two-month page is requested before this one is parsed. Pages are
            // therefore fetched one after another until requestCalendarInfo reaches its limit.
            if (response != null && "A120".equalsIgnoreCase(response.getCODE())) {
                advanceCurrentMonthAndRequestInfo();
                AldanoCalendarInfoResponseBean.ResponseData responseData = response.getDATA();
                if (responseData != null) {
                    // 可预约的日期
                    TreeMap<Long, AldanoCalendarInfo> dayAvailabilityInfoList = responseData.getResult();
                    if(dayAvailabilityInfoList != null) {
                        // Only the status goes into the new entries. Keys already in
                        // calendarInfoMap are overwritten by the newer page.
                        TreeMap<Long, AldanoCalendarInfo> availableCalendarMap = new TreeMap<>();
                        for (Map.Entry<Long, AldanoCalendarInfo> entry : dayAvailabilityInfoList.entrySet()) {
                            AldanoCalendarInfo calendarEntry = new AldanoCalendarInfo();
                            Long key = entry.getKey(); // key为时间戳
                            AldanoCalendarInfo value = entry.getValue();
                            calendarEntry.setStatus(value.getStatus()); // value有很多值，我们只需要其中的status
                            availableCalendarMap.put(key, calendarEntry);
                        }
                        calendarInfoMap.putAll(availableCalendarMap);
                        mergeAvailableDates();
                        refreshPickerData();
                    }
                }
            } else {
                // Any other code, or a body that does not parse, stops the spinner and ends status
                // paging.
                swipeRefreshLayout.setRefreshing(false);
            }
        } else if (url.equals("commerce_promo_available_times")) {
            AldanoPromoCodeAvailableTimeBean timeListResponse = JsonUtils.parseOpenApiObject(result, AldanoPromoCodeAvailableTimeBean.class);
            if (timeListResponse != null) {
                AldanoOpenAPIBaseResponseBean.Status status = timeListResponse.getStatus();
                // Status code "0" chains the next promotion page the same way. Each date's slot
                // list replaces any earlier list for that date.
                if (status != null && "0".equals(status.getCode())) {
                    advanceDisplayMonthAndRequestPromo();
                    AldanoPromoCodeAvailableTimeBean.TimeResultBean result1 = timeListResponse.getResult();
                    if (result1 != null) {
                        List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean> promoList = result1.getTime_list();
                        if (promoList != null && !promoList.isEmpty()) {
                            for (AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean promoBean : promoList) {
                                promoTimeMap.put(promoBean.getDate(), promoBean.getTime());
                            }
                            mergeAvailableDates();
                        }
                    }
                }
                // The picker is rebuilt for any parsed response, even one with a non-zero status.
                refreshPickerData();
            }
        }
    }

    private void initViews() {
        ImageView dismissButton = dialog.findViewById(R.id.fragment_calendar_selector_close_imageview);
        ImageView returnButton = dialog.findViewById(R.id.fragment_calendar_selector_return_imageview);
        swipeRefreshLayout = dialog.findViewById(R.id.fragment_calendar_selector_swipe_layout);

        dayPickerView = dialog.findViewById(R.id.fragment_calendar_popdaypickerview);

        dismissButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        // The layout only serves as a loading indicator; pull-to-refresh is disabled.
        swipeRefreshLayout.setEnabled(false);

        // Attaches an adapter with no availability, so later calls such as getMonthAdapter in
        // search mode find one.
        dayPickerView.setController(this, null, null);
    }

    private void requestCalendarInfo(int year, int month) {
        // Without booking details there is nothing to query, and the spinner is left untouched.
        if (bookingDetails == null) {
            return;
        }
        swipeRefreshLayout.setRefreshing(true);

        // 当前年份
        int nowYear = DateUtils.getYear(System.currentTimeMillis(), timeZoneId);
        // 当前月
        int nowMonth = DateUtils.getMonth(System.currentTimeMillis(), timeZoneId);

        // Window check. With the current month 2 of year Y, pages go (Y,2), (Y,4) … (Y,10),
        // (Y+1,0), and (Y+1,2) stops here and marks the data exhausted, after six pages of two
        // months each.
        if (year > nowYear && month >= nowMonth) {
            // 加载更多的月份超过当前月份12个月了，不可加载
            if(swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            calendarInfoExhausted = true;
            return;
        }

        // The start date is day 1 of the 1-based month; for example, month 3 gives "Y-4-1".
        String startDate = String.format(Locale.US, "%d-%d-%d", year, month + 1, 1);
        // For December the month becomes -1 and the year advances, so month + 2 below names
        // January of the next year in the end date.
        if (month == 11) {
            year++;
            month -= 12;
        }
        // 月份与月天数的映射
        int maxDays = CalendarHelper.getDaysInMonth(month + 1, year);
        String endDate = String.format(Locale.US, "%d-%d-%d", year, month + 2, maxDays);

        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        if(!TextUtils.isEmpty(bookingDetails.getBookingID())) {
            params.put("reservation_id", bookingDetails.getBookingID());
        }
        params.put("rid", bookingDetails.getRestaurantUID());
        // Adults default to "2" when missing or "0"; children default to "0" when missing.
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
        params.put("s_date", startDate);
        params.put("e_date", endDate);
        if (bookingDetails.getCountryCode() != null) {
            params.put("country_code", bookingDetails.getCountryCode());
        }

        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Bookings_Calendar_info", params, this);
    }

    private void requestPromoAvailableTimes(int year, int month) {
        // Returns when there are no booking details or no promotion code, so promotion paging only
        // runs for bookings that carry a code.
        if (isPromoMode()) {
            return;
        }
        swipeRefreshLayout.setRefreshing(true);

        // 当前年份
        int nowYear = DateUtils.getYear(System.currentTimeMillis(), timeZoneId);
        // 当前月
        int nowMonth = DateUtils.getMonth(System.currentTimeMillis(), timeZoneId);

        // Same window rule as requestCalendarInfo, here setting promoTimesExhausted.
        if (year > nowYear && month >= nowMonth) {
            // 加载更多的月份超过当前月份12个月了，不可加载
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            promoTimesExhausted = true;
            return;
        }

        String startDate = String.format(Locale.US, "%d-%d-%d", year, month + 1, 1);
        if (month == 11) {
            year++;
            month -= 12;
        }
        int maxDays = CalendarHelper.getDaysInMonth(month + 1, year);
        String endDate = String.format(Locale.US, "%d-%d-%d", year, month + 2, maxDays);

        if (TextUtils.isEmpty(bookingDetails.getPromotionCode())) {
            return;
        }
        LogUtils.debug(startDate + "-----------------------" + endDate);

        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        params.put("code", bookingDetails.getPromotionCode());
        params.put("ruid", bookingDetails.getRestaurantUID());

        String bookEffect = bookingDetails.getData_id();
        if (!TextUtils.isEmpty(bookEffect)) {
            params.put("timing_id", bookEffect);
        }
        // Both bounds are sent divided by 1000, as whole seconds.
        params.put("start_time", String.valueOf(DateUtils.parseDate(startDate, "yyyy-MM-dd") / 1000L));
        params.put("end_time", String.valueOf(DateUtils.parseDate(endDate, "yyyy-MM-dd") / 1000L));

        String countryCode = bookingDetails.getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }

        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_promo_available_times", params, this);
    }

    /**
     * Without a promotion code, every received day is copied and older entries are overwritten.
     * With a code, only dates present in both maps are added, and a date already present keeps its
     * first value. For example, promo dates {A, B} and calendar dates {B, C} add only B.
     */
    private void mergeAvailableDates() {
        if (isPromoMode()) {
            this.bookingDetailsCalendarInfoMap.putAll(this.calendarInfoMap);
        } else {
            Set<Long> promoDates = this.promoTimeMap.keySet();
            ArrayList<Long> promoDateList = new ArrayList<>(promoDates);
            Set<Long> normalDate = calendarInfoMap.keySet();
            promoDateList.retainAll(normalDate);
            for (Long date : promoDateList) {
                if (!bookingDetailsCalendarInfoMap.containsKey(date)) {
                    bookingDetailsCalendarInfoMap.put(date, this.calendarInfoMap.get(date));
                }
            }
        }
    }

    /**
     * True when there are no booking details or no promotion code.
     */
    private boolean isPromoMode() {
        return bookingDetails == null || TextUtils.isEmpty(bookingDetails.getPromotionCode());
    }

    /**
     * Each call rebuilds the picker adapter from bookingDetailsCalendarInfoMap. A booking date of
     * 0 means no preselected day; otherwise that date is selected and scrolled to.
     */
    private void refreshPickerData() {
        if (bookingDetails == null) {
            return;
        }
        if (bookingDetails.getBookingDate() == 0) {
            dayPickerView.setController(this, this.bookingDetailsCalendarInfoMap, bookingDetails.getCountryCode());
        } else {
            dayPickerView.initWithSelection(this, bookingDetails.getBookingDate(), this.bookingDetailsCalendarInfoMap, bookingDetails.getCountryCode());
        }
    }

    /**
     * Adds step months and wraps only once past December, so step must stay at most 12. Month 11
     * plus 2 gives 13, stored as month 1 of the next year.
     */
    private void advanceDisplayMonth(int step) {
        this.displayMonth = this.displayMonth + step;
        if (this.displayMonth > 11) {
            this.displayMonth -= 12;
            this.displayYear += 1; // 到下一年
        }
    }

    /**
     * Called from onSuccess, so each successful promotion page triggers the next one.
     */
    private void advanceDisplayMonthAndRequestPromo() {
        advanceDisplayMonth(2);

        requestPromoAvailableTimes(this.displayYear, this.displayMonth);
    }

    private void advanceCurrentMonth(int step) {
        this.currentMonth = this.currentMonth + step;
        if (this.currentMonth > 11) {
            this.currentMonth -= 12;
            this.currentYear += 1; // 到下一年
        }
    }

    /**
     * Called from onSuccess, so each successful status page triggers the next one.
     */
    private void advanceCurrentMonthAndRequestInfo() {
        advanceCurrentMonth(2);
        requestCalendarInfo(this.currentYear, this.currentMonth);
    }
}

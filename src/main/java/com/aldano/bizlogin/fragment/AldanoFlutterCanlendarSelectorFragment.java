/*
 * Shows a bottom-sheet calendar dialog where the user picks a date, either for a booking or for a
 * search, and reports the pick through EventBus. In booking mode it fills the day picker from
 * preloaded day statuses and from paged "api_Bookings_Calendar_info" requests, each covering a
 * two-month window. When a promotion code is set it also pages "commerce_promo_available_times"
 * and shows only days present in both results. Each successful response starts the next window
 * request, so paging runs as a chain until the window reaches the current month one year on.
 * Results collect in calendarInfos and promoAvailableTimes and are merged into
 * availableCalendarInfos, which the picker displays.
 */
package com.aldano.bizlogin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cache.CityCache;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;
import app.util.DateUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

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
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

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

import resources.R;

/**
 * Acts as its own picker controller, network listener and click listener. hostActivity must be set
 * in onAttach before onCreateDialog builds the dialog, and initViews must have run before any
 * request, because the request methods use swipeRefreshLayout.
 */
public class AldanoFlutterCanlendarSelectorFragment extends DialogFragment
        implements PartySizeDatePickerController, AldanoHTTPRequestListener, View.OnClickListener {

    /**
     * Activity the fragment was attached to; used to build the dialog, size it and build the
     * common request parameters.
     */
    public Activity hostActivity;
    /**
     * True for booking mode and false for search mode; read from the arguments, defaulting to
     * true.
     */
    public boolean calendarInfoType;
    /**
     * Every day status loaded so far, keyed so that onDayOfMonthSelected finds a day by its date
     * in seconds. Preloaded and fetched windows are added with putAll, so a later response for the
     * same day replaces the earlier entry.
     */
    public TreeMap<Long, AldanoCalendarInfo> calendarInfos = new TreeMap<>();
    /**
     * Days handed to the day picker. Only mergeCalendarInfos fills it and it is never cleared, so
     * a day once shown stays shown.
     */
    public TreeMap<Long, AldanoCalendarInfo> availableCalendarInfos = new TreeMap<>();
    /**
     * Year and zero-based month that start the next calendar-info window; addMonthsToPreload moves
     * them two months at a time.
     */
    public int preloadYear;
    public int preloadMonth;
    public PartySizeDayPickerView dayPickerView;
    public Dialog dialog;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Non-null by default and only replaced by an argument of the same type, so
     * loadPreloadedCalendar always finds an object, though its calendar map may be empty.
     */
    public AldanoBookingPreLoadingTimeBean preLoadingTime = new AldanoBookingPreLoadingTimeBean();
    public AldanoBookingDetailsBean bookingDetails;
    /**
     * Set once the calendar-info chain stops at the one-year limit; only then are the collected
     * statuses passed back with a selected date.
     */
    public boolean reachedCalendarEnd = false;
    /**
     * Counterpart of reachedCalendarEnd for the promotion chain and promoAvailableTimes.
     */
    public boolean reachedPromoEnd = false;
    /**
     * Year and zero-based month that start the next promotion window. They are kept apart from the
     * calendar-info window so the two chains page independently.
     */
    public int currentYear;
    public int currentMonth;
    /**
     * Time zone from CityCache, used to work out the current month and to convert selected days.
     */
    public String timeZoneId;
    /**
     * Promotion time slots per date, keyed by the date value from the response. A day survives the
     * merge only if its key equals a calendarInfos key.
     */
    public TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoAvailableTimes = new TreeMap<>();

    /**
     * Rebuilds the shown days from the two maps. Without a promotion code, all calendar statuses
     * are copied. With one, only dates found in both maps are added, and dates already shown are
     * skipped, so their entries are not refreshed. For example, promo keys {A, B, C} and calendar
     * keys {B, C, D} add B and C, and D stays hidden until a promotion response includes it.
     */
    public final void mergeCalendarInfos() {
        if (isPromoCodeEmpty()) {
            this.availableCalendarInfos.putAll(this.calendarInfos);
        } else {
            Set<Long> promoDateTimeTreeMap = this.promoAvailableTimes.keySet();
            ArrayList<Long> dateTimestamps = new ArrayList<>(promoDateTimeTreeMap);
            // The intersection is taken on a copy so that retainAll cannot remove entries from
            // promoAvailableTimes through its key-set view.
            dateTimestamps.retainAll(this.calendarInfos.keySet());

            for (Long dateTime : dateTimestamps) {
                if (this.availableCalendarInfos.containsKey(dateTime)) {
                    continue;
                }
                this.availableCalendarInfos.put(dateTime, this.calendarInfos.get(dateTime));
            }
        }
    }

    /**
     * Requests promotion slots for the two-month window that starts at year and zero-based month,
     * sending both bounds as epoch seconds. The response arrives in onSuccess, which starts the
     * following window.
     */
    public final void requestPromoAvailableTimes(int year, int month) {
        if (isPromoCodeEmpty())
            return;

        swipeRefreshLayout.setRefreshing(true);
        int thisYear = DateUtils.getYear(System.currentTimeMillis(), timeZoneId);
        int thisMonth = DateUtils.getMonth(System.currentTimeMillis(), timeZoneId);
        // With the current month at index 3 of year Y, a call for year Y + 1 with month 3 or later
        // stops here, while year Y + 1 with month 2 is still requested.
        if (year > thisYear && month >= thisMonth) {
            // Stop once a full year ahead has been loaded
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            reachedPromoEnd = true;
            return;
        }

        // The start is the first day of the requested month, written with an unpadded 1-based
        // month; for example, year Y with month index 3 gives "Y-4-1".
        String fromDate = String.format(Locale.US, "%d-%d-%d", year, month + 1, 1);
        // For December the end falls in January of the next year: year becomes year + 1 and month
        // becomes -1, so month + 2 below yields 1.
        if (month == 11) {
            year++;
            month -= 12;
        }
        int dayOfMonth = CalendarUtils.getDaysInMonth((month + 1), year);
        // The end date lies one month after the start month, with the day taken from
        // CalendarUtils.getDaysInMonth(month + 1, year). For month index 3 the start is "Y-4-1"
        // and the end falls in 1-based month 5.
        String endDate = String.format(Locale.US, "%d-%d-%d", year, month + 2, dayOfMonth);
        if (TextUtils.isEmpty(bookingDetails.getPromotionCode()))
            return;

        LogUtils.logErrorMessage(fromDate + "-----------------------" + endDate);

        HashMap<String, String> params = RequestParams.getCommonParams(hostActivity);
        params.put("code", bookingDetails.getPromotionCode());
        params.put("ruid", bookingDetails.getRestaurantUID());
        String data_id = bookingDetails.getData_id();
        if (!TextUtils.isEmpty(data_id)) {
            params.put("timing_id", data_id);
        }
        // Both bounds are parsed with the "yyyy-MM-dd" pattern and divided by 1000, so the server
        // receives seconds.
        params.put("start_time", NumberUtils.valueToString(DateUtils.parseTime(fromDate, "yyyy-MM-dd") / 1000));
        params.put("end_time", NumberUtils.valueToString(DateUtils.parseTime(endDate, "yyyy-MM-dd") / 1000));
        String countryCode = bookingDetails.getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }

        ApiRequestHelper.getInstance().requestWithParams(null, "commerce_promo_available_times", params, this);
    }

    /**
     * Requests day statuses for a two-month window with the same one-year limit and date bounds as
     * requestPromoAvailableTimes, but it sends the dates as strings. Nothing is requested without
     * bookingDetails.
     */
    public final void requestCalendarInfo(int year, int month) {
        if (bookingDetails == null)
            return;

        swipeRefreshLayout.setRefreshing(true);

        int thisYear = DateUtils.getYear(System.currentTimeMillis(), timeZoneId);
        int thisMonth = DateUtils.getMonth(System.currentTimeMillis(), timeZoneId);
        if (year > thisYear && month >= thisMonth) {
            // Stop once a full year ahead has been loaded
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            reachedCalendarEnd = true;
            return;
        }

        String fromDate = String.format(Locale.US, "%d-%d-%d", year, month + 1, 1);
        if (month == 11) {
            year++;
            month -= 12;
        }
        int dayOfMonth = CalendarUtils.getDaysInMonth((month + 1), year);
        String endDate = String.format(Locale.US, "%d-%d-%d", year, month + 2, dayOfMonth);

        HashMap<String, String> params = RequestParams.getCommonParams(hostActivity);
        if (!TextUtils.isEmpty(bookingDetails.getBookingID())) {
            params.put("reservation_id", bookingDetails.getBookingID());
        }
        params.put("rid", bookingDetails.getRestaurantUID());
        // An empty or "0" adult count falls back to "2", and an empty child count falls back to
        // "0", so the request always carries a party size.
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
        params.put("s_date", fromDate);
        params.put("e_date", endDate);
        if (bookingDetails.getCountryCode() != null){
            params.put("country_code",bookingDetails.getCountryCode());
        }

        ApiRequestHelper.getInstance().requestWithParams(null, "api_Bookings_Calendar_info", params, this);
    }

    /**
     * Looks up the dialog's views and wires the buttons. The picker starts with no days until
     * updateDayPickerController supplies them. Pull-to-refresh is disabled, so the layout serves
     * only as the loading spinner while requests run.
     */
    public final void initViews() {
        ImageView closeImageView = dialog.findViewById(R.id.fragment_calendar_selector_close_imageview);
        ImageView returnImageView = dialog.findViewById(R.id.fragment_calendar_selector_return_imageview);
        swipeRefreshLayout = dialog.findViewById(R.id.fragment_calendar_selector_swipe_layout);
        dayPickerView = dialog.findViewById(R.id.fragment_calendar_popdaypickerview);
        closeImageView.setOnClickListener(this);
        returnImageView.setOnClickListener(this);
        swipeRefreshLayout.setEnabled(false);
        dayPickerView.setController(this, null, null);
    }

    /**
     * Exceptions from the platform dismiss are logged instead of thrown. This method is reached
     * from clicks, from day selection and from a posted Runnable.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Starts the promotion chain from the current month. If promotion times are already present,
     * they are merged and shown first, and the window skips ahead two months before the first
     * request. Without a promotion code the request method returns at once, so nothing is fetched.
     */
    public final void loadPromoMonths() {
        currentYear = DateUtils.getYear(System.currentTimeMillis(), timeZoneId);
        currentMonth = DateUtils.getMonth(System.currentTimeMillis(), timeZoneId);

        if (promoAvailableTimes != null && !promoAvailableTimes.isEmpty()) {
            mergeCalendarInfos();
            updateDayPickerController();
            addMonthsToCurrent(2);
        }

        requestPromoAvailableTimes(currentYear, currentMonth);
    }

    /**
     * Advances the promotion window. Only one wrap of 12 is handled, which covers the step of 2;
     * for example, month 10 plus 2 becomes month 0 of the next year.
     */
    public final void addMonthsToCurrent(int months) {
        currentMonth += months;
        if (currentMonth > 11) {
            currentYear++;
            currentMonth -= 12;
        }
    }

    /**
     * Starts the calendar-info chain. Preloaded statuses are shown first, and the window then
     * skips the first two months. When the preloaded data already holds 365 or more days, no
     * request is made and reachedCalendarEnd stays false.
     */
    public final void loadPreloadedCalendar() {
        if (preLoadingTime != null) {
            preloadYear = DateUtils.getYear(System.currentTimeMillis(), timeZoneId);
            preloadMonth = DateUtils.getMonth(System.currentTimeMillis(), timeZoneId);

            TreeMap<Long, AldanoCalendarInfo> preloadCalendarInfos = preLoadingTime.getCalendarInfo();

            if (preloadCalendarInfos != null && !preloadCalendarInfos.isEmpty()) {
                addMonthsToPreload(2);
                calendarInfos.putAll(preloadCalendarInfos);
                mergeCalendarInfos();
                updateDayPickerController();

                if (preloadCalendarInfos.size() >= 365) {
                    return;
                }
            }
        }

        requestCalendarInfo(preloadYear, preloadMonth);
    }

    /**
     * Gives the picker's last year from the device calendar: the current year in January,
     * otherwise the next year. For example, in March of year Y it returns Y + 1.
     */
    @Override
    public int getMaxYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        if (month == Calendar.JANUARY) {
            return year;
        }
        return year + 1;
    }

    /**
     * Uses the same two-month step as addMonthsToCurrent, for the calendar-info window; for
     * example, preloadMonth 11 plus 2 becomes month 1 of the next year.
     */
    public final void addMonthsToPreload(int months) {
        preloadMonth += months;
        if (preloadMonth > 11) {
            preloadYear++;
            preloadMonth -= 12;
        }
    }

    /**
     * Hands the current availableCalendarInfos to the picker after each merge. A booking date of 0
     * means no earlier pick; otherwise the picker is initialised with that date selected.
     */
    public final void updateDayPickerController() {
        if (bookingDetails == null)
            return;

        if (bookingDetails.getBookingDate() == 0){
            dayPickerView.setController(AldanoFlutterCanlendarSelectorFragment.this, availableCalendarInfos, bookingDetails.getCountryCode());
        }else {
            dayPickerView.initWithSelection(AldanoFlutterCanlendarSelectorFragment.this, bookingDetails.getBookingDate(), availableCalendarInfos, bookingDetails.getCountryCode());
        }
    }

    /**
     * Called from onSuccess after a promotion response succeeds, so each success triggers the next
     * window until the one-year limit sets reachedPromoEnd.
     */
    public final void loadNextPromoMonths() {
        addMonthsToCurrent(2);
        requestPromoAvailableTimes(currentYear, currentMonth);
    }

    /**
     * Calendar-info counterpart of loadNextPromoMonths, driven by successful
     * "api_Bookings_Calendar_info" responses.
     */
    public final void loadNextCalendarMonths() {
        addMonthsToPreload(2);
        requestCalendarInfo(preloadYear, preloadMonth);
    }

    /**
     * Reads the arguments and starts loading once the dialog exists. Booking mode takes the
     * booking details and any preloaded data, then starts both chains unless "need_request" is
     * false; in that case calendarInfos is shown as it stands. Search mode shows a picker without
     * day data and selects the day stored as a long under "booking_details_bean". It falls back to
     * now when that value is absent or not positive.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        timeZoneId = CityCache.getInstance().getTimezone();
        Bundle bundle = getArguments();
        if (bundle != null) {
            calendarInfoType = bundle.getBoolean("calendar_info_type", true);
            if (calendarInfoType) {    // 是否是订位 true 订座  false 搜索
                boolean needRequest = bundle.getBoolean("need_request", true);   // 是否需要发请求

                Serializable bookingDetailsSer = bundle.getSerializable("booking_details_bean");
                if (bookingDetailsSer instanceof AldanoBookingDetailsBean) {
                    bookingDetails = (AldanoBookingDetailsBean) bookingDetailsSer;
                }

                Serializable preloadBookingProcessSer = bundle.getSerializable("booking_processs_preload_time");
                if (preloadBookingProcessSer instanceof AldanoBookingPreLoadingTimeBean) {
                    preLoadingTime = (AldanoBookingPreLoadingTimeBean) preloadBookingProcessSer;
                }
                if (needRequest) {
                    loadPreloadedCalendar();
                    loadPromoMonths();
                } else {
                    dayPickerView.setController(AldanoFlutterCanlendarSelectorFragment.this, calendarInfos, bookingDetails.getCountryCode());
                }
            } else {
                dayPickerView.setController(AldanoFlutterCanlendarSelectorFragment.this, null, null);
                long bookingTime = bundle.getLong("booking_details_bean");
                if (bookingTime <= 0) {
                    bookingTime = System.currentTimeMillis();
                }
                PartySizeDateMonthAdapter.CalendarDay calendarDay = new PartySizeDateMonthAdapter.CalendarDay(bookingTime);
                dayPickerView.getMonthAdapter().setSelectedDay(calendarDay);
                dayPickerView.scrollToMonth(calendarDay.month);
            }
        }
    }

    /**
     * Keeps the host activity for dialog creation. A null context falls back to getActivity, and
     * both other branches store the context cast to Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            hostActivity = getActivity();
        } else if (context instanceof FlutterBoostActivity) {
            hostActivity = (FlutterBoostActivity) context;
        } else {
            hostActivity = (Activity) context;
        }
    }

    /**
     * The close button only posts "close_party_size_time_action" and does not dismiss here, while
     * the return button dismisses this dialog directly.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fragment_calendar_selector_close_imageview) {
            EventBusMessageEvent event = new EventBusMessageEvent("close_party_size_time_action");
            EventBus.getDefault().post(event);
        } else if (id == R.id.fragment_calendar_selector_return_imageview) {
            dismiss();
        }
    }

    /**
     * Builds a bottom sheet that does not cancel on outside touches, spans the full width, is as
     * tall as the screen minus 70 dp and dims the background by 0.4, then binds the views.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(hostActivity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_calendar_selector);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = DisplayUtils.getScreenHeight(hostActivity) - DisplayUtils.dpToPx(hostActivity, 70.0F);
            window.setLayout(layoutParams.width, layoutParams.height);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.SideSlipAnimation);
            window.setDimAmount(0.4F);
        }
        initViews();
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registration here pairs with unregistration in onDestroyView, so onEventMessage is
        // received only while the view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Converts the tapped day into a timestamp and returns it through EventBus. The Calendar keeps
     * the current time of day. The result is converted to the booking country's time zone when a
     * country code is set, otherwise to timeZoneId. Booking mode accepts a day only when its
     * status is "open" in any letter case, and other or unknown days do nothing. Search mode posts
     * every pick.
     */
    @Override
    public void onDayOfMonthSelected(PartySizeDateMonthAdapter.CalendarDay calendarDay,
                                     PartySizeDateMonthView dateMonthView) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendarDay.year, calendarDay.month, calendarDay.day);
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        long utcTime = calendar.getTimeInMillis();
        long bookDate;
        if (bookingDetails != null && !TextUtils.isEmpty(bookingDetails.getCountryCode())) {
            String currentCountryTimeZoneId = CityCache.getInstance().getTimezone(bookingDetails.getCountryCode());
            bookDate = DateUtils.convertToTimeZone(utcTime, currentCountryTimeZoneId);
        } else {
            bookDate = DateUtils.convertToTimeZone(utcTime, timeZoneId);
        }

        if (calendarInfoType) {
            // The lookup divides by 1000 because bookDate is in milliseconds while calendarInfos
            // keys are compared as seconds.
            AldanoCalendarInfo aldanoCalendarInfo = calendarInfos.get(bookDate / 1000);
            if (aldanoCalendarInfo != null) {
                String status = aldanoCalendarInfo.getStatus();
                if (dateMonthView != null && "open".equalsIgnoreCase(status)) {
                    // If the restaurant is closed, it cannot be clicked
                    Bundle newBundle = new Bundle();
                    newBundle.putLong("bookDate", bookDate);
                    // Loaded data is sent back only once its chain has finished, so the receiver
                    // gets a completed set rather than a partial one.
                    if (reachedCalendarEnd && preLoadingTime != null) {
                        preLoadingTime.setCalendarInfo(calendarInfos);
                        newBundle.putSerializable("booking_processs_preload_time", preLoadingTime);
                    }

                    if (reachedPromoEnd && promoAvailableTimes != null && !promoAvailableTimes.isEmpty()){
                        newBundle.putSerializable("booking_processs_preload_promo_time", promoAvailableTimes);
                    }

                    EventBus.getDefault().post(new EventBusMessageEvent("return_booking_calendar_action", newBundle));
                    dismiss();
                }
            }
        } else {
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

    /**
     * Handles the page-wide close action on the main thread. The exit animation is swapped first,
     * and dismiss is posted so that it runs after the current event delivery returns.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMessage(EventBusMessageEvent eventMessage) {
        if ("close_party_size_date_time_page_action".equals(eventMessage.getMessageAction())) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.BottomDialog_Animation);
            }

            (new Handler()).post(this::dismiss);
        }
    }

    /**
     * Stops the spinner and reports the error. No next window is requested, so a failure ends that
     * chain and its reached flag stays false.
     */
    @Override
    public void onFailure(String requestTag, AldanoNetworkError error) {
        swipeRefreshLayout.setRefreshing(false);
        ErrorNotifier.handleThrowable(hostActivity, error);
    }

    /**
     * Ignores responses once the fragment is no longer added. A calendar response succeeds only
     * with code "A120": the next window is requested before parsing, and only each day's status is
     * copied into fresh objects before merging. A promotion response succeeds with status code
     * "0", and its dates and time lists are then added. The picker is refreshed whenever the
     * promotion body parses, even when its status is failing.
     */
    @Override
    public void onSuccess(String requestTag, String response) {
        if (isAdded() && !isDetached()) {
            if (requestTag.equals("api_Bookings_Calendar_info")) {
                AldanoCalendarInfoResponseBean bean = JsonUtils.fromJson(response, AldanoCalendarInfoResponseBean.class);
                if (bean != null && "A120".equalsIgnoreCase(bean.getCODE())) {
                    // Requesting first keeps the chain going even when this response carries no
                    // usable data.
                    loadNextCalendarMonths();
                    AldanoCalendarInfoResponseBean.ResponseData info = bean.getDATA();
                    if (info != null) {
                        TreeMap<Long, AldanoCalendarInfo> calendarInfo = info.getResult();
                        if (calendarInfo != null) {
                            TreeMap<Long, AldanoCalendarInfo> loadedCalendarInfos = new TreeMap<>();
                            for (Map.Entry<Long, AldanoCalendarInfo> entry : calendarInfo.entrySet()) {
                                AldanoCalendarInfo restaurantCalendarTimeStatus = new AldanoCalendarInfo();
                                restaurantCalendarTimeStatus.setStatus(entry.getValue().getStatus());
                                loadedCalendarInfos.put(entry.getKey(), restaurantCalendarTimeStatus);
                            }
                            calendarInfos.putAll(loadedCalendarInfos);
                            mergeCalendarInfos();
                            updateDayPickerController();
                        }
                    }
                }
            } else if (requestTag.equals("commerce_promo_available_times")) {
                AldanoPromoCodeAvailableTimeBean bean = JsonUtils.parseJson(response, AldanoPromoCodeAvailableTimeBean.class);
                if (bean != null) {
                    AldanoOpenAPIBaseResponseBean.Status status = bean.getStatus();
                    if (status != null && "0".equals(status.getCode())) {
                        loadNextPromoMonths();
                        AldanoPromoCodeAvailableTimeBean.TimeResultBean result = bean.getResult();
                        if (result != null) {
                            List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean> list = result.getTime_list();
                            if (list != null && !list.isEmpty()) {
                                for (AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean timeBean : list) {
                                    promoAvailableTimes.put(timeBean.getDate(), timeBean.getTime());
                                }
                                mergeCalendarInfos();
                            }
                        }
                    }
                    updateDayPickerController();
                }
            }
        }
    }

    /**
     * Promotion filtering applies only when booking details exist and carry a non-empty promotion
     * code; mergeCalendarInfos and requestPromoAvailableTimes both branch on this.
     */
    public final boolean isPromoCodeEmpty() {
        return bookingDetails == null || TextUtils.isEmpty(bookingDetails.getPromotionCode());
    }

    /**
     * Cancelled requests go to ErrorNotifier with this fragment and the request tag, and the
     * spinner is left as it is.
     */
    @Override
    public void onCancel(String requestTag, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, requestTag, error);
    }
}

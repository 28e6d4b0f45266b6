/*
 * Runs a bottom-sheet dialog where the user picks a party size (adults and optional children), a
 * date and a time slot for one restaurant, optionally limited by a promo code. onActivityCreated
 * copies the passed booking into a working bean. It loads the restaurant detail if none was
 * passed, then the calendar for a two-month range and, when a promo code is set, the promo time
 * windows. When the needed data is in, refreshTimeSlots builds the date strip and selects its
 * first day, which requests that day's availability. The reply is split into morning, afternoon
 * and evening grids, filtered by the promo windows. Party-size and promo changes go through
 * checkPromoConstraints, which may show a correction dialog before reloading. Picking a time sends
 * the booking and the calendar cache to the host activity and dismisses the dialog.
 */
package com.aldano.biztools.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import res.R;

import com.android.volley.VolleyError;
import com.aldano.biztools.adapter.AldanoNewDateAdapter;
import com.aldano.bizlogin.adapter.AldanoPartySizeAdapter;
import com.aldano.bizlogin.adapter.AldanoRecommendPromoCodeAdapter;
import com.aldano.biztools.adapter.AldanoTimeAdapter;
import com.aldano.biztools.adapter.AldanoTimeScopeAdapter;
import com.aldano.biztools.bean.AldanoBookingDateBean;
import com.aldano.biztools.bean.AldanoBookingFlowPreviousSelectdataBean;
import com.aldano.biztools.bean.AldanoBookingTimeBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.BookingDealsBean;
import com.aldano.component.basiclib.bean.AldanoBookingCheckConditionsResponseBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoBookingPreLoadingTimeBean;
import com.aldano.component.basiclib.bean.AldanoBookingsTimeAvailabilityBean;
import com.aldano.component.basiclib.bean.AldanoCalendarInfo;
import com.aldano.component.basiclib.bean.AldanoCalendarInfoResponseBean;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.basiclib.bean.AldanoPromoCodeAvailableTimeBean;
import com.aldano.component.basiclib.bean.RestaurantDetailBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.network.EntryApiConfig;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ApiRequestHelper;
import com.aldano.component.storeage.settings.AppSettingsManager;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.util.DisplayUtils;
import com.aldano.component.wigets.view.MyGridSpacingItemDecoration;
import com.aldano.component.wigets.view.dialog.AlertDialogHelper;
import com.aldano.component.wigets.view.calendar.CalendarHelper;
import com.aldano.component.tools.utils.ImageLoader;
import app.json.ClickGuard;
import app.json.JsonUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonParseException;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener and HTTP listener. Every request passes this fragment, so replies
 * come back through onSuccess and onFailure, which tell them apart by request tag.
 */
public class AldanoBookingPartySizeDateTimeSelector extends RxDialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {

    /**
     * The host, set in onAttach and cast to BaseActivity. It supplies the context, the handler for
     * delayed tasks, the loading indicator, alert dialogs and the result callback.
     */
    private BaseActivity activity;

    private ImageView closeImageView;

    private TextView restaurantNameTextView;
    private TextView recommendPromoTitleTextView;

    private RecyclerView adultsRecyclerView;
    private RecyclerView childrenRecyclerView;
    private RecyclerView dateRecyclerView;
    private RecyclerView timeScopeRecyclerView;
    private RecyclerView morningRecyclerView;
    private RecyclerView afternoonRecyclerView;
    private RecyclerView eveningRecyclerView;
    private RecyclerView promoRecyclerView;

    /**
     * Result of the last accepted promo available-times reply. Its min and max cover feed
     * isPartySizeValid. When it is null, getTimeListForDate skips the party-size check.
     */
    private AldanoPromoCodeAvailableTimeBean.TimeResultBean selectedPromoTime;

    private LinearLayout childrenSection;
    private TextView addChildrenTextView;

    private TextView monthYearTextView;
    private TextView noTimeTextView;
    private View timePlaceholderView;

    private AppBarLayout appBarLayout;
    private RelativeLayout titleBarLayout;
    private NestedScrollView scrollView;
    private Dialog dialog;

    private AldanoPartySizeAdapter adultsAdapter;
    private AldanoPartySizeAdapter childrenAdapter;
    private AldanoNewDateAdapter dateAdapter;
    private AldanoTimeScopeAdapter timeScopeAdapter;
    private AldanoTimeAdapter morningAdapter;
    private AldanoTimeAdapter afternoonAdapter;
    private AldanoTimeAdapter eveningAdapter;
    private AldanoRecommendPromoCodeAdapter promoAdapter;

    /**
     * Time zone of the restaurant region, read in readArguments. Day starts, month names and the
     * month range are all computed in this zone.
     */
    private String timeZone;

    /**
     * Booking time in millis from the bean passed in, or zero when there was none or after a fix
     * dialog reset it. When nonzero, applyBookingDate keeps the time of day and
     * checkPromoConstraints checks the exact second against the promo windows.
     */
    private long bookingDateStamp;
    private RestaurantDetailBean.ReturnArrayBean restaurantDetail;
    /**
     * Working copy of the booking that every selection writes into. It is returned to the host
     * when a time is picked.
     */
    private AldanoBookingDetailsBean bookingDetails;
    /**
     * Snapshot of the booking as passed in, set only when a booking bean was given. onCloseClick
     * and onTimeSelected compare against it; dismiss clears it.
     */
    private AldanoBookingDetailsBean originalBookingDetails;
    /**
     * Holds the values in place before the latest change: adults, children, date and promo index.
     * Dialog negative buttons roll back to them.
     */
    private AldanoBookingFlowPreviousSelectdataBean previousSelectData;
    /**
     * Calendar cache whose map is keyed by day start in epoch seconds. It is handed to the
     * calendar selector and returned with the result. loadCalendarData clears the map while a new
     * request runs.
     */
    private AldanoBookingPreLoadingTimeBean preloadTime = new AldanoBookingPreLoadingTimeBean();

    /**
     * These lists are handed to adapters in the setup methods and are later cleared and refilled
     * in place rather than reassigned.
     */
    private List<AldanoBookingDateBean> dateList = new ArrayList<>();
    /**
     * Scope codes shown as tabs: 0 morning, 1 afternoon, 2 evening, and -1 for a loading
     * placeholder.
     */
    private List<Integer> timeScopeList = new ArrayList<>();
    private List<AldanoBookingTimeBean> morningTimeList = new ArrayList<>();
    private List<AldanoBookingTimeBean> afternoonTimeList = new ArrayList<>();
    private List<AldanoBookingTimeBean> eveningTimeList = new ArrayList<>();
    /**
     * Recommended deals shown in the promo row. parseBookingDeals rebuilds it from the server;
     * mergeDeepLinkPromos or refreshPromoSelection may prepend deep-link promos.
     */
    private List<BookingDealsBean.BookingDealsResult> promoDeals = new ArrayList<>();
    /**
     * Promo windows keyed by day start in seconds; each value lists start and end times in
     * seconds. Null means not loaded yet, and refreshTimeSlots waits. An empty map means no
     * bookable day, and the date strip is cleared.
     */
    private TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoTimeMap;

    /**
     * Deal matching the booking's promo code when the deals were listed. onTimeSelected uses it as
     * the original-promo text in the multiple-promo dialog.
     */
    private BookingDealsBean.BookingDealsResult selectedPromoDeal = null;

    /**
     * Entry mode from the arguments: "reservation", "promoCode" or "editReservation". Anything
     * else adds no promo handling.
     */
    private String selectorType;
    /**
     * Kept so the scroll listener can be reinstalled after onTimeScopeClick removes it for a
     * programmatic scroll.
     */
    private NestedScrollView.OnScrollChangeListener scrollChangeListener;

    /**
     * Debounces app bar layout changes. Each change removes the pending task and reposts it 1000
     * ms later, so updateAppBarHeight runs once, after layouts stop for a second.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            activity.getHandler().removeCallbacks(applyAppBarHeightTask);
            activity.getHandler().postDelayed(applyAppBarHeightTask, 1000);
        }
    };

    /**
     * Wrapped as one Runnable instance so removeCallbacks can find and drop the earlier post.
     */
    private Runnable applyAppBarHeightTask = () -> updateAppBarHeight();
    /**
     * Window height set in onCreateDialog: screen height minus 70 dp. It stays zero if the dialog
     * had no window.
     */
    private int dialogHeight;

    /**
     * Promos passed in reservation mode. They are merged in front of the fetched deals, or used
     * alone when the fetch returns none.
     */
    private ArrayList<BookingDealsBean.BookingDealsResult> deepLinkPromos = new ArrayList<>();

    /**
     * Clears the original snapshot and hides any loading indicator left by a promo or deals
     * request before dismissing. Any exception from this is logged and not rethrown.
     */
    @Override
    public void dismiss() {
        try {
            originalBookingDetails = null;
            activity.dismissLoading();
            super.dismiss();
        } catch (Exception exception) {
            LogUtils.logException(exception);
        }
    }

    /**
     * Runs after onCreateDialog has bound the views, so the calls here can touch adapters and text
     * views. readArguments must come first because readPromoArguments reads bookingDetails and
     * previousSelectData.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setCancelable(true);

        Bundle args = getArguments();
        // Without arguments nothing is requested and the dialog stays with its unfilled views.
        if (args == null) {
            return;
        }

        readArguments(args);
        readPromoArguments(args);

        // The cached calendar is cloned, so loadCalendarData clearing its map does not change the
        // caller's object.
        Object cacheTimeObject = args.getSerializable("booking_processs_preload_time");
        if (cacheTimeObject instanceof AldanoBookingPreLoadingTimeBean) {
            preloadTime = (AldanoBookingPreLoadingTimeBean) ((AldanoBookingPreLoadingTimeBean) cacheTimeObject).clone();
        }

        // With a restaurant detail bean, the party size is clamped at once. The calendar is then
        // either reused from the cache through refreshTimeSlots or fetched when the cache has no
        // days.
        Object detailObject = args.getSerializable("restaurantDetailBean");
        if (detailObject instanceof RestaurantDetailBean.ReturnArrayBean) {
            restaurantDetail = (RestaurantDetailBean.ReturnArrayBean) detailObject;
            applyRestaurantInfo();
            if (preloadTime != null) {
                TreeMap<Long, AldanoCalendarInfo> calendarInfoMap = preloadTime.getCalendarInfo();
                if (calendarInfoMap == null || calendarInfoMap.isEmpty()) {
                    loadCalendarData();
                } else {
                    refreshTimeSlots();
                }
            } else {
                //加载日期和时间
                loadCalendarData();
            }
        } else {
            //读取餐厅id
            String restaurantUID = bookingDetails.getRestaurantUID();
            // Without a detail bean, the restaurant UID in the booking is the only way to load
            // one. If it is empty the dialog closes, because loadCalendarData needs it too.
            if (TextUtils.isEmpty(restaurantUID)) {
                dismiss();
                return;
            }

            // For a deep link the UID is also sent as uname. parseRestaurantDetail then applies
            // the detail and starts the calendar load.
            requestRestaurantList(bookingDetails.isDeepLink(), restaurantUID, bookingDetails.getCountryCode());
        }

        // The promo window request runs beside the calendar request. With a promo code set,
        // refreshTimeSlots does nothing until both the calendar map and promoTimeMap exist, so
        // whichever reply lands second builds the dates.
        if (hasPromoCode()) {
            String[] monthRange = computeMonthRange();
            requestPromoAvailableTimes(monthRange[0], monthRange[1], bookingDetails.getPromotionCode(), bookingDetails.getData_id());
        }
    }

    /**
     * Takes the host from the context, or from getActivity when the context is null. A host that
     * is not a BaseActivity throws a ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (null == context) {
            activity = (BaseActivity) getActivity();
        } else {
            activity = (BaseActivity) context;
        }
    }

    /**
     * Dispatches by view id to close, add child, remove child and show more dates.
     */
    @Override
    public void onClick(View v) {
        // ClickGuard drops repeated taps that come too quickly, which also covers the close clicks
        // simulated by onBackKey and onEventMessage.
        if (ClickGuard.isFastClick(v)) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.fragment_partysize_datetime_selector_close_imageview) {
            onCloseClick();
        } else if (viewId == R.id.fragment_partysize_datetime_selector_add_children_textview) {
            onAddChildClick();
        } else if (viewId == R.id.fragment_partysize_datetime_selector_remove_children_textview) {
            onRemoveChildClick();
        } else if (viewId == R.id.fragment_partysize_datetime_selector_date_show_more_textview) {
            showCalendarSelector();
        }
    }

    /**
     * Builds a custom Dialog instead of inflating a fragment view, and binds all views here so
     * they exist before onActivityCreated runs.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog theme and layout are fixed resources.
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_booking_partysize_datetime_selector);

        // Outside taps do nothing; closing goes through the close button so its unsaved-change
        // check runs.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // For example, on a screen 2400 px tall at 3 px per dp, 70 dp is 210 px and the sheet
            // is 2190 px tall.
            dialogHeight = DisplayUtils.getScreenHeight(activity) - DisplayUtils.dp2px(activity, 70);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4f);
        }

        // Back-key events are routed to onBackKey, which presses the close button.
        dialog.setOnKeyListener((dialog, keyCode, event) -> onBackKey(dialog, keyCode, event));
        bindViews();
        return dialog;
    }

    /**
     * Subscribes to EventBus while the view exists, paired with the unregister in onDestroyView.
     * Registering twice would make greenrobot EventBus throw.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Unregisters so events posted after the view is gone do not reach this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles two actions on the main thread: the calendar selector returning a date, and a
     * request from elsewhere to close this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        String action = event.getMessageAction();
        if ("return_booking_calendar_action".equals(action)) {
            Bundle data = event.getExtra();
            long timeStamp = data.getLong("bookDate");
            // The date is applied first, so the refreshTimeSlots calls below build the strip from
            // the new day.
            applyBookingDate(timeStamp);

            // A returned cache is used directly; without one the calendar is requested again for
            // the month range of the new date.
            Object objCacheTime = data.getSerializable("booking_processs_preload_time");
            if (objCacheTime instanceof AldanoBookingPreLoadingTimeBean) {
                preloadTime = (AldanoBookingPreLoadingTimeBean) objCacheTime;
                refreshTimeSlots();
            } else {
                loadCalendarData();
            }

            // Returned promo windows replace the contents of the current map, creating it if
            // needed. Otherwise the windows are requested again; requestPromoAvailableTimes
            // returns at once when no promo code is set.
            Object objPromoDates = data.getSerializable("booking_processs_preload_promo_time");
            if (objPromoDates instanceof Map) {
                if (null == promoTimeMap) {
                    promoTimeMap = new TreeMap<>();
                }

                promoTimeMap.clear();
                promoTimeMap.putAll((Map<? extends Long, ? extends List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>>) objPromoDates);
                refreshTimeSlots();
            } else {
                String[] monthRange = computeMonthRange();
                requestPromoAvailableTimes(monthRange[0], monthRange[1], bookingDetails.getPromotionCode(), bookingDetails.getData_id());
            }
        } else if ("close_party_size_time_action".equals(action)) {
            closeImageView.performClick();
        }
    }

    /**
     * Falls back per request tag, then reports the error through ErrorNotifier for every tag.
     */
    @Override
    public void onFailure(String requestTag, VolleyError volleyError) {

        // Rebuilds from whatever calendar map is cached. After loadCalendarData cleared it, that
        // map is null, so the date strip is emptied and the no-times message is shown.
        if (requestTag.equals("api_Bookings_Calendar_info")) {
            refreshTimeSlots();
        } else if (requestTag.equals("api_Bookings_Date_availability")) {
            showAvailableTimes(null);
        } else if (requestTag.equals("commerce_Bookings_Deals")) {
            activity.dismissLoading();
            promoRecyclerView.setVisibility(View.GONE);
            recommendPromoTitleTextView.setVisibility(View.GONE);
        } else if (requestTag.equals("commerce_promo_available_times")) {
            activity.dismissLoading();
            // An empty map rather than null lets refreshTimeSlots continue past its promo gate; it
            // then clears the dates because no day has windows.
            promoTimeMap = new TreeMap<>();
            selectedPromoTime = null;
            refreshTimeSlots();
        }

        ErrorNotifier.handleThrowable(activity, volleyError);
    }

    /**
     * Drops replies that arrive after the fragment is removed. An empty body is ignored, so the
     * loading indicator is not dismissed for it.
     */
    @Override
    public void onSuccess(String requestTag, String jsonResponse) {
        if (!isAdded() || isDetached()) {
            return;
        }

        // The restaurant and calendar tags are compared ignoring case; the other tags are compared
        // exactly.
        if (!TextUtils.isEmpty(jsonResponse)) {
            if (requestTag.equalsIgnoreCase("api_Restaurants_List")) {
                parseRestaurantDetail(jsonResponse);
            } else if (requestTag.equalsIgnoreCase("api_Bookings_Calendar_info")) {
                parseCalendarInfo(jsonResponse);
                refreshTimeSlots();
            } else if (requestTag.equals("api_Bookings_Date_availability")) {
                List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> availabilityDateList = parseAvailabilityDates(jsonResponse);
                showAvailableTimes(availabilityDateList);
            } else if (requestTag.equals("commerce_promo_available_times")) {
                parsePromoTimes(jsonResponse);
                refreshTimeSlots();
                activity.dismissLoading();
            } else if (requestTag.equals("commerce_Bookings_Deals")) {
                parseBookingDeals(jsonResponse);
                refreshPromoSelection();
                activity.dismissLoading();
            }
        }
    }

    /**
     * Posted 50 ms after the date placeholders are set, once the adapter has been notified.
     */
    private void applyDateGrey() {
        dateAdapter.applyGrey();
    }

    /**
     * Marks the position selected before the bounds check, so an empty strip still updates its
     * selection. It then shows the no-times message.
     */
    private void selectDate(int position) {
        dateAdapter.setSelectedPosition(position);
        if (position >= dateAdapter.getDataCount()) {
            showAvailableTimes(null);
            return;
        }

        AldanoBookingDateBean bookingDateBean = dateAdapter.getItem(position);
        long timeStamp = bookingDateBean.getTimeStamp();
        // The month and year header follow the selected day in the restaurant's time zone.
        String monthString = DateUtils.getMonthName(activity, timeStamp, timeZone);
        int year = DateUtils.getYear(timeStamp, timeZone);
        monthYearTextView.setText(String.format(Locale.getDefault(), "%s %d", monthString, year));

        requestAvailability(timeStamp);
    }

    /**
     * Builds the three time grids for the selected day from the availability list and, with a
     * promo code, the promo windows of that day.
     */
    private void showAvailableTimes(List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> availabilityDates) {
        AldanoBookingDateBean selectedDateBean = dateAdapter.getItem(dateAdapter.getSelectedPosition());
        // A missing date or an empty reply hides every time list and shows the no-times message.
        if (selectedDateBean == null || availabilityDates == null || availabilityDates.isEmpty()) {
            timeScopeRecyclerView.setVisibility(View.GONE);
            morningRecyclerView.setVisibility(View.GONE);
            afternoonRecyclerView.setVisibility(View.GONE);
            eveningRecyclerView.setVisibility(View.GONE);
            showNoTimeMessage();
            return;
        }

        long dateStamp = selectedDateBean.getTimeStamp();
        // Placeholder dates carry timestamp 0, so a reply that lands while placeholders are
        // selected is ignored.
        if (dateStamp == 0) {
            return;
        }

        // Availability times are in seconds and the date start is in millis. For a day start D, a
        // slot at D+19 h goes to evening, and a slot at D+25 h also goes to evening with its
        // tomorrow flag set.
        timeScopeAdapter.removeGrey();
        morningAdapter.removeGrey();
        timeScopeRecyclerView.setVisibility(View.VISIBLE);

        //当天12点、18点以及次日0点
        long afternoonStart = dateStamp + 43200000L;
        // The boundaries are fixed offsets from the day start, so on a daylight-saving change day
        // they fall one hour away from the local clock.
        long eveningStart = dateStamp + 64800000L;
        long tomorrowStart = dateStamp + 86400000L;

        morningTimeList.clear();
        afternoonTimeList.clear();
        eveningTimeList.clear();

        // Applying the day before the loop matters when bookingDateStamp is nonzero:
        // applyBookingDate rewrites it to the original booking's offset on this day, so the
        // equality tests below can select the matching slot.
        applyBookingDate(dateStamp);

        // The key is the day start in seconds, matching the keys of promoTimeMap. A null list
        // filters out every slot when a promo code is set.
        List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> promoTimes = getTimeListForDate(dateStamp / 1000);
        // -2 means no slot matched the current booking time; the scope holding that time becomes
        // the selected tab.
        int selectedScope = -2;
        for (AldanoBookingCheckConditionsResponseBean.AvailabilityDate availabilityDate : availabilityDates) {
            long time = availabilityDate.getTime();
            if (!isTimeInList(promoTimes, time)) {
                continue;
            }

            // Converted to millis so it can be compared with the period boundaries and
            // bookingDateStamp.
            long timeMillis = time * 1000;
            AldanoBookingTimeBean timeBean = new AldanoBookingTimeBean();
            timeBean.setTimeStamp(timeMillis);
            if (timeMillis >= eveningStart) {
                timeBean.setTomorrow(timeMillis >= tomorrowStart);
                eveningTimeList.add(timeBean);
                if (bookingDateStamp == timeMillis) {
                    selectedScope = 2;
                }
            } else if (timeMillis >= afternoonStart) {
                timeBean.setTomorrow(false);
                afternoonTimeList.add(timeBean);
                if (bookingDateStamp == timeMillis) {
                    selectedScope = 1;
                }
            } else {
                timeBean.setTomorrow(false);
                morningTimeList.add(timeBean);
                if (bookingDateStamp == timeMillis) {
                    selectedScope = 0;
                }
            }
        }

        // Tabs are rebuilt in the order 0, 1, 2, only for periods that have slots. The booking
        // time is re-marked in each visible grid.
        timeScopeList.clear();
        if (morningTimeList.isEmpty()) {
            morningRecyclerView.setVisibility(View.GONE);
        } else {
            timeScopeList.add(0);
            morningRecyclerView.setVisibility(View.VISIBLE);
            morningAdapter.setSelectedTime(bookingDateStamp);
        }

        if (afternoonTimeList.isEmpty()) {
            afternoonRecyclerView.setVisibility(View.GONE);
        } else {
            timeScopeList.add(1);
            afternoonRecyclerView.setVisibility(View.VISIBLE);
            afternoonAdapter.setSelectedTime(bookingDateStamp);
        }

        if (eveningTimeList.isEmpty()) {
            eveningRecyclerView.setVisibility(View.GONE);
        } else {
            timeScopeList.add(2);
            eveningRecyclerView.setVisibility(View.VISIBLE);
            eveningAdapter.setSelectedTime(bookingDateStamp);
        }

        //没有选中的时间时，默认选中第一个时段
        if (selectedScope == -2 && !timeScopeList.isEmpty()) {
            selectedScope = timeScopeList.get(0);
        }
        // If no period has slots, the scope stays -2 and no tab is highlighted.
        timeScopeAdapter.setSelectedScope(selectedScope);

        // The placeholder view below the grids gets its height from updateAppBarHeight and is
        // shown only when there are slots.
        if (timeScopeList.isEmpty()) {
            timePlaceholderView.setVisibility(View.GONE);
            showNoTimeMessage();
        } else {
            noTimeTextView.setVisibility(View.GONE);
            timePlaceholderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests one day's availability for the current party. Nothing is sent when no booking bean
     * exists.
     */
    private void requestAvailability(long timestamp) {
        if (null == bookingDetails) {
            return;
        }

        // Cancels the earlier availability request so a reply for a previously selected day cannot
        // fill the grids after a new day is picked.
        ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Date_availability");
        noTimeTextView.setVisibility(View.GONE);
        timeScopeRecyclerView.setVisibility(View.VISIBLE);
        showTimeScopePlaceholders();
        showTimePlaceholders();

        HashMap<String, String> params = RequestParams.getCommonParams(activity);

        if (!TextUtils.isEmpty(bookingDetails.getRestaurantUID())) {
            params.put("restaurantUID", bookingDetails.getRestaurantUID());
        }

        // The server takes the time in seconds. Adults default to "2" and children to "0" when
        // empty.
        params.put("reservationDateTime", String.valueOf(timestamp / 1000));
        if (!TextUtils.isEmpty(bookingDetails.getAdults())) {
            params.put("adults", bookingDetails.getAdults());
        } else {
            params.put("adults", "2");
        }

        if (!TextUtils.isEmpty(bookingDetails.getChildren())) {
            params.put("children", bookingDetails.getChildren());
        } else {
            params.put("children", "0");
        }

        // When the cached calendar marks an edited booking, the existing reservation id is sent
        // along with the request.
        AldanoBookingPreLoadingTimeBean cacheTime = preloadTime;
        if (cacheTime != null && cacheTime.isEditBooking()) {
            String resId = bookingDetails.getReservationID();
            if (!TextUtils.isEmpty(resId)) {
                params.put("ExistingReservationID", resId);
            }
        }

        params.put("is_discount", "0");

        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Bookings_Date_availability", params, this);
    }

    /**
     * Returns the availability list only when the reply code equals "A120" ignoring case. A parse
     * error or any other code gives null, which shows the no-times message.
     */
    private List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> parseAvailabilityDates(String jsonResponse) {
        AldanoBookingsTimeAvailabilityBean responseBean = null;
        try {
            responseBean = JsonUtils.fromJson(jsonResponse, AldanoBookingsTimeAvailabilityBean.class);
        } catch (JsonParseException e) {
            LogUtils.logException(e);
        }

        if (null != responseBean) {
            String code = responseBean.getCODE();
            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("A120")) {
                return responseBean.getDATA().getDate_availability();
            }
        }

        return null;
    }

    /**
     * Turns the promo reply into a map of day to time windows and stores it. Parsing is not
     * wrapped here, so a JsonParseException thrown by JsonUtils.fromJson would propagate out of
     * onSuccess.
     */
    private void parsePromoTimes(String jsonResponse) {
        AldanoPromoCodeAvailableTimeBean availableTimeBean = JsonUtils.fromJson(jsonResponse, AldanoPromoCodeAvailableTimeBean.class);
        if (availableTimeBean == null) {
            promoTimeMap = new TreeMap<>();
            selectedPromoTime = null;
            return;
        }

        AldanoOpenAPIBaseResponseBean.Status status = availableTimeBean.getStatus();
        AldanoPromoCodeAvailableTimeBean.TimeResultBean timeResult = availableTimeBean.getResult();
        // Only status code "0" with a result counts as success; anything else stores an empty map
        // and clears the result.
        if (status != null && "0".equals(status.getCode()) && timeResult != null) {
            TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> timeMap = new TreeMap<>();
            List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean> timeList = timeResult.getTime_list();
            if (timeList != null && !timeList.isEmpty()) {
                for (AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean dateTimes : timeList) {
                    // Days are keyed by getDate; a repeated date overwrites the earlier entry in
                    // the TreeMap.
                    timeMap.put(dateTimes.getDate(), dateTimes.getTime());
                }
            }

            // Here checkPromoConstraints returns true only after showing a dialog. The new map and
            // result are then not stored by this method; the dialog's continue handlers store
            // them.
            if (checkPromoConstraints(timeResult, timeMap, false)) {
                return;
            }

            promoTimeMap = timeMap;
            selectedPromoTime = timeResult;
        } else {
            promoTimeMap = new TreeMap<>();
            selectedPromoTime = null;
        }
    }

    /**
     * Accepts the detail only when its status is "yes" ignoring case. It then copies the
     * restaurant into the booking and starts the calendar load. Any failure is logged and leaves
     * the placeholders in place.
     */
    private void parseRestaurantDetail(String response) {
        try {
            RestaurantDetailBean detailBean = JsonUtils.fromJson(response, RestaurantDetailBean.class);
            if (null != detailBean) {
                String status = detailBean.getStatus();
                if ("yes".equalsIgnoreCase(status)) {
                    restaurantDetail = detailBean.getReturnObject();
                    applyRestaurantInfo();
                    loadCalendarData();
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Fetches the restaurant's deals and shows the loading indicator 100 ms later. onSuccess and
     * onFailure dismiss it. An empty UID sends nothing.
     */
    private void requestBookingDeals(String restaurantuid) {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);

        if (TextUtils.isEmpty(restaurantuid)) {
            return;
        }

        params.put("ruid", restaurantuid);

        activity.getHandler().postDelayed(() -> showLoadingDialog(), 100);

        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_Bookings_Deals", params, this);
    }

    /**
     * Replaces the cached calendar map only for code "A120" with a non-null result. Otherwise the
     * map stays null from loadCalendarData and refreshTimeSlots clears the dates.
     */
    private void parseCalendarInfo(String jsonResponse) {
        AldanoCalendarInfoResponseBean responseBean = null;
        try {
            responseBean = JsonUtils.fromJson(jsonResponse, AldanoCalendarInfoResponseBean.class);
        } catch (JsonParseException e) {
            LogUtils.logError(jsonResponse, e);
        }

        if (null != responseBean) {
            String responseCode = responseBean.getCODE();
            if ("A120".equalsIgnoreCase(responseCode)) {
                AldanoCalendarInfoResponseBean.ResponseData data = responseBean.getDATA();
                if (null != data) {
                    TreeMap<Long, AldanoCalendarInfo> calendarInfo = data.getResult();
                    if (null != calendarInfo) {
                        preloadTime.setCalendarInfo(calendarInfo);
                    }
                }
            }
        }
    }

    /**
     * Keeps only deals of type "promo_code", in server order.
     */
    private void parseBookingDeals(String jsonResponse) {
        BookingDealsBean dealsBean = null;
        try {
            dealsBean = JsonUtils.parseJson(jsonResponse, BookingDealsBean.class);
        } catch (JsonParseException e) {
            LogUtils.logError(jsonResponse, e);
        }

        // The list is cleared before the status check, so a failed or empty reply leaves no
        // fetched deals, and refreshPromoSelection may fall back to the deep-link promos.
        promoDeals.clear();
        if (dealsBean != null && dealsBean.getStatus() != null && "0".equalsIgnoreCase(dealsBean.getStatus().getCode())) {
            List<BookingDealsBean.BookingDealsResult> result = dealsBean.getResult();
            if (null != result) {
                for (int i = 0; i < result.size(); i++) {
                    BookingDealsBean.BookingDealsResult dealsResult = result.get(i);
                    if ("promo_code".equals(dealsResult.getType())) {
                        promoDeals.add(dealsResult);
                    }
                }
            }
        }
    }

    /**
     * Requests calendar info for the range from computeMonthRange, sent in its unpadded
     * year-month-day form. Empty party values default to 2 adults and 0 children, as in
     * requestAvailability.
     */
    private void requestCalendarInfo(String startDate, String endDate) {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);

        String bookingId = bookingDetails.getBookingID();
        if (!TextUtils.isEmpty(bookingId)) {
            params.put("reservation_id", bookingDetails.getBookingID());
        }

        params.put("rid", bookingDetails.getRestaurantUID());

        String adultsString = bookingDetails.getAdults();
        if (TextUtils.isEmpty(adultsString)) {
            adultsString = "2";
        }
        params.put("adults", adultsString);

        String childrenString = bookingDetails.getChildren();
        if (TextUtils.isEmpty(childrenString)) {
            childrenString = "0";
        }
        params.put("children", childrenString);

        params.put("s_date", startDate);
        params.put("e_date", endDate);

        String aldanoCode = bookingDetails.getCountryCode();
        if (!TextUtils.isEmpty(aldanoCode)) {
            params.put("country_code", aldanoCode);
        }

        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Bookings_Calendar_info", params, this);
    }

    /**
     * Requests promo windows between the two dates. With an empty promo code nothing is sent, so
     * promoTimeMap keeps its current value.
     */
    private void requestPromoAvailableTimes(String startDate, String endDate, String promoCode, String promoId) {
        if (TextUtils.isEmpty(promoCode)) {
            return;
        }

        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        //对接promotion的request
        params.put("code", promoCode);
        // The promo's data id is sent as timing_id when present.
        params.put("ruid", bookingDetails.getRestaurantUID());

        if (!TextUtils.isEmpty(promoId)) {
            params.put("timing_id", promoId);
        }

        // The range strings are parsed with the pattern "yyyy-MM-dd" and sent in seconds.
        long startStamp = DateUtils.parseTime(startDate, "yyyy-MM-dd");
        long endStamp = DateUtils.parseTime(endDate, "yyyy-MM-dd");
        params.put("start_time", String.valueOf(startStamp / 1000));
        params.put("end_time", String.valueOf(endStamp / 1000));

        String aldanoCode = bookingDetails.getCountryCode();
        if (!TextUtils.isEmpty(aldanoCode)) {
            params.put("country_code", aldanoCode);
        }

        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_promo_available_times", params, this);
    }

    /**
     * Sets the time zone and the working booking from the arguments, and seeds previousSelectData
     * with the starting party and date.
     */
    private void readArguments(Bundle args) {
        previousSelectData = new AldanoBookingFlowPreviousSelectdataBean();
        timeZone = activity.getRegionConfig().getTimeZone();

        Object bookingObject = args.getSerializable("booking_details_bean");
        if (bookingObject instanceof AldanoBookingDetailsBean) {
            //使用传进来的预订信息
            bookingDetails = (AldanoBookingDetailsBean) ((AldanoBookingDetailsBean) bookingObject).clone();

            //异常错误数据判断
            if (TextUtils.isEmpty(bookingDetails.getAdults()) || TextUtils.equals("0", bookingDetails.getAdults())) {
                // An empty or "0" adult count in the passed booking is replaced by "2" before
                // anything reads it.
                bookingDetails.setAdults("2");
            }

            bookingDateStamp = bookingDetails.getBookingDate();
            // The snapshot is taken after the adults fix, so a booking passed with "0" adults
            // compares as "2" on close.
            originalBookingDetails = (AldanoBookingDetailsBean) bookingDetails.clone();
        } else {
            //否则，重新创建预订信息
            bookingDetails = new AldanoBookingDetailsBean();
            // A new booking starts at 2 adults and 0 children, and no snapshot is taken, so
            // closing later dismisses without confirmation.
            bookingDetails.setAdults("2");
            bookingDetails.setChildren("0");
        }

        previousSelectData.setAdults(bookingDetails.getAdults());
        previousSelectData.setChildren(bookingDetails.getChildren());
        previousSelectData.setBookingDate(bookingDetails.getBookingDate());
    }

    /**
     * Looks up views from the dialog content set in onCreateDialog, then configures lists and
     * listeners. The adapter setup must follow the view lookups, because each setup method
     * attaches to a list found here.
     */
    private void bindViews() {
        View scrollContent = dialog.findViewById(R.id.fragment_partysize_datetime_selector_scrollView);
        scrollView = (NestedScrollView) scrollContent;

        titleBarLayout = dialog.findViewById(R.id.fragment_partysize_datetime_selector_title_bar_linearlayout);
        appBarLayout = dialog.findViewById(R.id.fragment_partysize_datetime_selector_scroll_appbarlayout);
        restaurantNameTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_res_name_textview);
        recommendPromoTitleTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_recommend_promo_title_textview);
        adultsRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_adults_recyclerview);
        addChildrenTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_add_children_textview);
        childrenSection = dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_section_linearlayout);
        TextView removeChildrenTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_textview);
        TextView dateShowMoreTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_show_more_textview);

        childrenRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_children_recyclerview);

        monthYearTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_month_year_textview);
        dateRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_recyclerview);

        timeScopeRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_recyclerview);
        morningRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_morning_recyclerview);
        afternoonRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_afternoon_recyclerview);
        eveningRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_evening_recyclerview);
        timePlaceholderView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_placeholder_view);
        noTimeTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_no_time_textview);
        promoRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_recommend_promo_recyclerview);

        ImageLoader.applyTypeface(true, removeChildrenTextView,monthYearTextView,addChildrenTextView,dateShowMoreTextView,noTimeTextView);

        // UI
        adultsRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The party, date, scope and promo rows scroll horizontally; the three time grids below
        // use three columns.
        childrenRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        dateRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        timeScopeRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        promoRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        morningRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        afternoonRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        eveningRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));

        morningRecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, DisplayUtils.dp2px(activity, 7), DisplayUtils.dp2px(activity, 5)));
        afternoonRecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, DisplayUtils.dp2px(activity, 7), DisplayUtils.dp2px(activity, 5)));
        eveningRecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, DisplayUtils.dp2px(activity, 7), DisplayUtils.dp2px(activity, 5)));

        // Nested scrolling is turned off on every list so scrolling is driven by the enclosing
        // NestedScrollView and app bar.
        adultsRecyclerView.setNestedScrollingEnabled(false);
        childrenRecyclerView.setNestedScrollingEnabled(false);
        dateRecyclerView.setNestedScrollingEnabled(false);
        timeScopeRecyclerView.setNestedScrollingEnabled(false);
        morningRecyclerView.setNestedScrollingEnabled(false);
        afternoonRecyclerView.setNestedScrollingEnabled(false);
        eveningRecyclerView.setNestedScrollingEnabled(false);
        promoRecyclerView.setNestedScrollingEnabled(false);

        // None of the lists can take focus in touch mode.
        adultsRecyclerView.setFocusableInTouchMode(false);
        childrenRecyclerView.setFocusableInTouchMode(false);
        dateRecyclerView.setFocusableInTouchMode(false);
        timeScopeRecyclerView.setFocusableInTouchMode(false);
        morningRecyclerView.setFocusableInTouchMode(false);
        afternoonRecyclerView.setFocusableInTouchMode(false);
        eveningRecyclerView.setFocusableInTouchMode(false);
        promoRecyclerView.setFocusableInTouchMode(false);

        //绑定事件
        closeImageView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_close_imageview);
        // Only these four views use this fragment's onClick; list items use the adapter click
        // listeners set up below.
        closeImageView.setOnClickListener(this);
        removeChildrenTextView.setOnClickListener(this);
        dateShowMoreTextView.setOnClickListener(this);
        addChildrenTextView.setOnClickListener(this);

        setupAppBarListener();
        setupPartySizeAdapters();
        setupDateAdapter();
        setupTimeScopeAdapter();
        setupTimeAdapters();
        setupPromoAdapter();
        setScrollListener(scrollView);
    }

    /**
     * Shows the restaurant name, copies its UID into the booking and clamps the party to the
     * restaurant limits. For example, with min 2 and max 10, 8 adults plus 4 children is 12, so
     * the booking becomes 2 adults and 0 children. With min 4, a party of 3 becomes 4 adults and 0
     * children.
     */
    private void applyRestaurantInfo() {
        restaurantNameTextView.setText(restaurantDetail.getRestaurantName());

        bookingDetails.setRestaurantUID(restaurantDetail.getRestaurantUID());

        int adultCount = getAdultsCount();
        int childrenCount = getChildrenCount();

        int minPartySize = getMinPartySize();
        int maxPartySize = getMaxPartySize();

        int totalPerson = adultCount + childrenCount;
        if (totalPerson > maxPartySize) {
            // A minimum of 0 would give an empty party, so 2 adults are used instead.
            if (minPartySize == 0) {
                bookingDetails.setAdults("2");
            } else {
                bookingDetails.setAdults(String.valueOf(minPartySize));
            }

            bookingDetails.setChildren("0");
        } else if (totalPerson < minPartySize) {
            bookingDetails.setAdults(String.valueOf(minPartySize));
            bookingDetails.setChildren("0");
        }

        // The option lists are built from the counts read before clamping; the selected values
        // come from bookingDetails.
        refreshAdultOptions(childrenCount, minPartySize, maxPartySize);
        refreshChildrenOptions(adultCount, minPartySize, maxPartySize);
    }

    /**
     * Restores the promo selection saved in previousSelectData. Index -1 clears the code and data
     * id. Used when the user backs out of a constraint dialog.
     */
    private void applyPromoSelection() {
        int position = previousSelectData.getPromoCodeSelectIndex();
        if (position == -1) {
            bookingDetails.setPromotionCode(null);
            bookingDetails.setData_id(null);
        } else {
            BookingDealsBean.BookingDealsResult dealsResult = promoAdapter.getItem(position);
            bookingDetails.setPromotionCode(dealsResult.getPromo_code());
            bookingDetails.setData_id(dealsResult.getData_id());
        }

        promoAdapter.setSelectedPosition(position);
    }

    /**
     * Shows or hides the promo row and selects the deal matching the booking's code and data id.
     * The code and id are read before merging, so the lookup uses the booking's own values.
     */
    private void refreshPromoSelection() {
        String dealCode = bookingDetails.getPromotionCode();
        String dataId = bookingDetails.getData_id();
        if (promoDeals.isEmpty()) {
            // With no fetched deals, the deep-link promos alone fill the row and the first one is
            // marked selected.
            if (deepLinkPromos.isEmpty()) {
                promoRecyclerView.setVisibility(View.GONE);
                recommendPromoTitleTextView.setVisibility(View.GONE);
            } else {
                promoRecyclerView.setVisibility(View.VISIBLE);
                recommendPromoTitleTextView.setVisibility(View.VISIBLE);
                promoDeals.addAll(deepLinkPromos);
                previousSelectData.setPromoCodeSelectIndex(0);
                promoAdapter.setSelectedPosition(0);
            }
        } else {
            promoRecyclerView.setVisibility(View.VISIBLE);
            recommendPromoTitleTextView.setVisibility(View.VISIBLE);

            //先合并deep link优惠，再定位
            mergeDeepLinkPromos();

            // A code or data id not found in the list gives -1, which is passed on unchanged.
            int position = findPromoIndex(dealCode, dataId);

            promoRecyclerView.scrollToPosition(position);

            //设置选中的优惠
            selectedPromoDeal = promoAdapter.getItem(position);

            promoAdapter.setSelectedPosition(position);
        }
    }

    /**
     * Keeps the app bar padded below the title bar and hides each scrolled-up row once it reaches
     * the top 24 dp of the window.
     */
    private void setupAppBarListener() {
        // Each title bar layout change compares its bottom with the app bar's top padding.
        titleBarLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onHeaderLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        appBarLayout.addOnLayoutChangeListener(layoutChangeListener);
        // The location arrays are reused across offset callbacks. Rows are set INVISIBLE rather
        // than GONE, so the layout does not jump while collapsing.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int[] adultsLocation = new int[2];
            int[] childrenLocation = new int[2];
            int[] dateLocation = new int[2];

            int threshold = DisplayUtils.dp2px(activity, 24);

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                adultsRecyclerView.getLocationInWindow(adultsLocation);
                if (adultsLocation[1] <= threshold) {
                    adultsRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    adultsRecyclerView.setVisibility(View.VISIBLE);
                }

                // A children or date row hidden as GONE is left alone, so the offset callback does
                // not make it visible again.
                if (childrenRecyclerView.getVisibility() != View.GONE) {
                    childrenRecyclerView.getLocationInWindow(childrenLocation);
                    if (childrenLocation[1] <= threshold) {
                        childrenRecyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        childrenRecyclerView.setVisibility(View.VISIBLE);
                    }
                }

                if (dateRecyclerView.getVisibility() != View.GONE) {
                    dateRecyclerView.getLocationInWindow(dateLocation);
                    if (dateLocation[1] <= threshold) {
                        dateRecyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        dateRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Adults and children share one adapter type; each has its own click handler.
     */
    private void setupPartySizeAdapters() {
        adultsAdapter = new AldanoPartySizeAdapter();
        adultsRecyclerView.setAdapter(adultsAdapter);
        adultsAdapter.setOnItemClickListener((view, position) -> onAdultsItemClick(view, position));

        childrenAdapter = new AldanoPartySizeAdapter();
        childrenRecyclerView.setAdapter(childrenAdapter);
        childrenAdapter.setOnItemClickListener((view, position) -> onChildrenItemClick(view, position));
    }

    /**
     * The date adapter gets dateList, which refreshDateList and showDatePlaceholders refill.
     */
    private void setupDateAdapter() {
        dateAdapter = new AldanoNewDateAdapter(activity);
        dateAdapter.setDataList(dateList);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener((itemView, position) -> onDateItemClick(itemView, position));
    }

    /**
     * Scope tabs read timeScopeList; onTimeScopeClick ignores the -1 placeholders.
     */
    private void setupTimeScopeAdapter() {
        timeScopeAdapter = new AldanoTimeScopeAdapter(activity);
        timeScopeAdapter.setDataList(timeScopeList);
        timeScopeRecyclerView.setAdapter(timeScopeAdapter);
        timeScopeAdapter.setOnItemClickListener((itemView, position) -> onTimeScopeClick(itemView, position));
    }

    /**
     * Each period grid has its own adapter and list. The click handlers pass the scope codes 0, 1
     * and 2 to onTimeSelected.
     */
    private void setupTimeAdapters() {
        morningAdapter = new AldanoTimeAdapter(activity);
        morningAdapter.setDataList(morningTimeList);
        morningRecyclerView.setAdapter(morningAdapter);
        morningAdapter.setOnItemClickListener((itemView, position) -> onMorningItemClick(itemView, position));

        afternoonAdapter = new AldanoTimeAdapter(activity);
        afternoonAdapter.setDataList(afternoonTimeList);
        afternoonRecyclerView.setAdapter(afternoonAdapter);
        afternoonAdapter.setOnItemClickListener((itemView, position) -> onAfternoonItemClick(itemView, position));

        eveningAdapter = new AldanoTimeAdapter(activity);
        eveningAdapter.setDataList(eveningTimeList);
        eveningRecyclerView.setAdapter(eveningAdapter);
        eveningAdapter.setOnItemClickListener((itemView, position) -> onEveningItemClick(itemView, position));
    }

    /**
     * Promo row adapter over promoDeals; taps go to onPromoItemClick.
     */
    private void setupPromoAdapter() {
        promoAdapter = new AldanoRecommendPromoCodeAdapter();
        promoAdapter.setDataList(promoDeals);
        promoRecyclerView.setAdapter(promoAdapter);
        promoAdapter.setOnItemClickListener((itemView, position) -> onPromoItemClick(itemView, position));
    }

    /**
     * Falls back to 2 when the stored adults value is null or not a number; the failure is logged.
     */
    private int getAdultsCount() {
        int adultCount = 2;
        try {
            adultCount = Integer.parseInt(bookingDetails.getAdults());
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return adultCount;
    }

    /**
     * Falls back to 0 children when the stored value is null or not a number.
     */
    private int getChildrenCount() {
        int childrenCount = 0;
        try {
            childrenCount = Integer.parseInt(bookingDetails.getChildren());
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return childrenCount;
    }

    /**
     * Returns 1 without a restaurant detail. A null or non-numeric min_party_size makes
     * Integer.valueOf throw NumberFormatException, which also leaves 1.
     */
    private int getMinPartySize() {
        int partySize = 1;
        try {
            if (null != restaurantDetail) {
                partySize = Integer.valueOf(restaurantDetail.getMin_party_size());
            }
        } catch (NumberFormatException exception) {
            LogUtils.logException(exception);
        }

        return partySize;
    }

    /**
     * Returns 20 without a restaurant detail or when max_party_size does not parse.
     */
    private int getMaxPartySize() {
        int partySize = 20;
        try {
            if (null != restaurantDetail) {
                partySize = Integer.valueOf(restaurantDetail.getMax_party_size());
            }
        } catch (NumberFormatException exception) {
            LogUtils.logException(exception);
        }

        return partySize;
    }

    /**
     * Checks the party against the promo's cover limits. A null result is invalid. Both limits 0
     * means no limit, and a max of 0 means no upper bound. With min 2 and max 0, 5 people pass;
     * with min 2 and max 4, 5 people fail.
     */
    private boolean isPartySizeValid(AldanoPromoCodeAvailableTimeBean.TimeResultBean timeResult) {
        if (null == timeResult) {
            return false;
        }

        int adultCount = getAdultsCount();
        int childrenCount = getChildrenCount();
        int partySize = adultCount + childrenCount;

        int maxPartySIze = timeResult.getMax_cover();
        int minPartySize = timeResult.getMin_cover();
        if (minPartySize == 0 && maxPartySIze == 0) {
            return true;
        } else if (partySize < minPartySize) {
            return false;
        } else if (maxPartySIze == 0) {
            return true;
        } else if (partySize > maxPartySIze) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the promo windows for a day start in seconds. It returns null when the current party
     * breaks the selected promo's limits or no windows are loaded. Callers read null as the day
     * being unbookable with the promo.
     */
    private List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> getTimeListForDate(long timestamp) {
        if (null != bookingDetails && null != selectedPromoTime && !isPartySizeValid(selectedPromoTime)) {
            return null;
        }

        if (promoTimeMap == null || promoTimeMap.isEmpty()) {
            return null;
        }

        return promoTimeMap.get(timestamp);
    }

    /**
     * Rebuilds the adult choices allowed with the given number of children, then re-marks the
     * booking's adults in the new list.
     */
    private void refreshAdultOptions(int children, int minPartySize, int maxPartySize) {
        List<String> adultsList = com.aldano.component.basiclib.booking.PartySizeHelper.getInstance().getAdultOptions(children, maxPartySize, minPartySize);
        adultsAdapter.setDataList(adultsList);
        adultsAdapter.setSelectedValue(bookingDetails.getAdults());
    }

    /**
     * Rebuilds the children choices for the given adults. "0" is removed because zero children is
     * shown by collapsing the section behind the add button.
     */
    private void refreshChildrenOptions(int adult, int minPartySize, int maxPartySize) {
        List<String> childrenList = com.aldano.component.basiclib.booking.PartySizeHelper.getInstance().getChildrenOptions(adult, maxPartySize, minPartySize);
        childrenList.remove("0");

        int currentChildren = getChildrenCount();

        //刷新数据源
        childrenAdapter.setDataList(childrenList);

        // With no allowed children or none booked, the section collapses and the booking is forced
        // to "0" children.
        if (childrenList.isEmpty() || currentChildren == 0) {
            childrenSection.setVisibility(View.GONE);
            childrenRecyclerView.setVisibility(View.GONE);
            addChildrenTextView.setVisibility(View.VISIBLE);
            childrenAdapter.setSelectedValue("0");
            bookingDetails.setChildren("0");
            return;
        }

        // The last option is taken as the largest. With options 1 to 3 and 5 children booked, the
        // booking drops to "3".
        String maxChildrenString = childrenList.get(childrenList.size() - 1);
        int maxChildren = Integer.parseInt(maxChildrenString);
        if (currentChildren > maxChildren) {
            bookingDetails.setChildren(maxChildrenString);
            currentChildren = maxChildren;
        }

        if (currentChildren > 0) {
            childrenAdapter.setSelectedValue(bookingDetails.getChildren());
            childrenSection.setVisibility(View.VISIBLE);
            childrenRecyclerView.setVisibility(View.VISIBLE);
            addChildrenTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills dateList with up to 9 consecutive calendar days, starting at the first usable day. The
     * caller must ensure the calendar map is not null, since its entries are read without a check.
     */
    private void refreshDateList(long selectDate) {
        dateList.clear();

        TreeMap<Long, AldanoCalendarInfo> calendarInfoTreeMap = preloadTime.getCalendarInfo();

        //获取餐厅所在时区的日期时间戳
        long zoneStamp = DateUtils.getDayStartMillis(selectDate, timeZone);
        // A time zone behind UTC can give a negative day start for a time near zero, so it is
        // clamped before conversion to seconds.
        if (zoneStamp < 0) {
            zoneStamp = 0;
        }

        long startDate = zoneStamp / 1000;

        AldanoCalendarInfo calendarInfo = null;
        try {
            calendarInfo = calendarInfoTreeMap.get(startDate);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // A selected day missing from the calendar or not "open" resets the start to 0. In this
        // method, a start of 0 means begin at the first open day.
        if (null == calendarInfo || !TextUtils.equals(calendarInfo.getStatus(), "open")) {
            //说明当前时间不可预定
            startDate = 0;
        }

        boolean firstFound = false;
        // TreeMap iteration runs in ascending day order. For example, with the selected day closed
        // and days d1 closed, d2 open and d3 open, no promo, the strip starts at d2.
        Set<Map.Entry<Long, AldanoCalendarInfo>> entries = calendarInfoTreeMap.entrySet();
        for (Map.Entry<Long, AldanoCalendarInfo> calendarInfoEntry : entries) {
            AldanoCalendarInfo info = calendarInfoEntry.getValue();
            String status = info.getStatus();
            long currentDate = calendarInfoEntry.getKey();
            if (!firstFound) {
                if ("open".equalsIgnoreCase(status)) {
                    //如果有优惠
                    if (hasPromoCode()) {
                        // With a promo code, the strip starts at the selected day if it has
                        // windows. Otherwise it starts at the first open day that has windows.
                        if (getTimeListForDate(startDate) != null) {
                            //如果当前时间可预定，则从可预订时间开始展示
                            firstFound = startDate == currentDate;
                        } else {
                            //没有找到可预定的时间
                            if (getTimeListForDate(currentDate) != null) {
                                firstFound = true;
                            }
                        }
                    } else {
                        //没有优惠，从可以预定的时间开始
                        firstFound = startDate == 0 || startDate == currentDate;
                    }
                }
            }

            // Once the start is found, each later day is added whether open or not. Days without
            // promo windows are marked "close". The loop stops after 9 days.
            if (firstFound && dateList.size() < 9) {
                AldanoBookingDateBean dateBean = new AldanoBookingDateBean();
                if (isDateAvailable(currentDate)) {
                    dateBean.setStatus(status);
                } else {
                    dateBean.setStatus("close");
                }
                dateBean.setTimeStamp(currentDate * 1000);
                dateList.add(dateBean);
            } else {
                if (dateList.size() == 9) {
                    break;
                }
            }
        }
    }

    /**
     * Without a promo code every day counts as available; with one, a day needs promo windows.
     */
    private boolean isDateAvailable(long timestamp) {
        if (!hasPromoCode()) {
            return true;
        }

        return getTimeListForDate(timestamp) != null;
    }

    /**
     * Tests a time in seconds against each window with inclusive bounds. For a window from 1000 to
     * 2000, both 1000 and 2000 pass. Without a promo code every time passes.
     */
    private boolean isTimeInList(List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> timeBeans, long timestamp) {
        if (!hasPromoCode()) {
            return true;
        }

        if (timeBeans != null && !timeBeans.isEmpty()) {
            int size = timeBeans.size();
            for (int i = 0; i < size; i++) {
                AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean timeBean = timeBeans.get(i);
                if (timestamp >= timeBean.getStart_time() && timestamp <= timeBean.getEnd_time()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The promo code on the working booking decides whether promo filtering applies anywhere in
     * this class.
     */
    private boolean hasPromoCode() {
        return !TextUtils.isEmpty(bookingDetails.getPromotionCode());
    }

    /**
     * Rebuilds the date strip from the cached calendar and promo windows, then selects the first
     * day, which requests its availability.
     */
    private void refreshTimeSlots() {
        TreeMap<Long, AldanoCalendarInfo> calendarInfo = preloadTime.getCalendarInfo();
        // With a promo code, nothing happens until both the promo map and the calendar map have
        // been loaded.
        if (hasPromoCode() && (promoTimeMap == null || calendarInfo == null)) {
            return;
        }

        // An empty promo map or a missing calendar clears the dates. selectDate(0) then finds no
        // item and shows the no-times message.
        if (calendarInfo != null && !calendarInfo.isEmpty()) {
            if (hasPromoCode()) {
                if (promoTimeMap == null || promoTimeMap.isEmpty()) {
                    dateList.clear();
                } else {
                    refreshDateList(bookingDetails.getBookingDate());
                }
            } else {
                refreshDateList(bookingDetails.getBookingDate());
            }
        } else {
            dateList.clear();
        }

        selectDate(0);
        dateAdapter.removeGrey();
    }

    //点击事件
    private void onAddChildClick() {
        // Adding children needs allow_children equal to "1" ignoring case. It is refused when
        // adults already reach the restaurant maximum.
        String allowChildren = restaurantDetail == null ? "0" : restaurantDetail.getAllow_children();
        if (TextUtils.isEmpty(allowChildren) || !allowChildren.equalsIgnoreCase("1")) {
            //是否不允许有孩子
            ToastUtils.showToast(activity.getString(R.string.booking_process_restaurant_no_kids_allowed), Toast.LENGTH_SHORT);
            return;
        }

        int adultCount = getAdultsCount();

        int maxPartySize = getMaxPartySize();
        if (adultCount >= maxPartySize) {
            ToastUtils.showMessage(getString(R.string.max_person_prompt, maxPartySize));
            return;
        }

        childrenSection.setVisibility(View.VISIBLE);
        childrenRecyclerView.setVisibility(View.VISIBLE);
        addChildrenTextView.setVisibility(View.GONE);

        // The old children value is saved before the change so a dialog's keep option can restore
        // it.
        previousSelectData.setChildren(bookingDetails.getChildren());
        childrenAdapter.setSelectedValue("1");
        bookingDetails.setChildren("1");

        // The adult options shrink for one child; the children options are rebuilt for the current
        // adults.
        int minPartySize = getMinPartySize();
        refreshAdultOptions(1, minPartySize, maxPartySize);
        refreshChildrenOptions(adultCount, minPartySize, maxPartySize);

        // When a promo dialog is shown, the reload is left to the dialog handlers. Otherwise the
        // calendar reloads, since availability depends on the party size.
        if (checkPromoConstraints(selectedPromoTime, promoTimeMap, true)) {
            return;
        }

        loadCalendarData();
    }

    private void onRemoveChildClick() {
        // Collapses the children section and sets the booking to 0 children.
        childrenSection.setVisibility(View.GONE);
        childrenRecyclerView.setVisibility(View.GONE);
        addChildrenTextView.setVisibility(View.VISIBLE);

        previousSelectData.setChildren(bookingDetails.getChildren());
        childrenAdapter.setSelectedValue("0");
        bookingDetails.setChildren("0");

        int adultCount = getAdultsCount();
        int minPartySize = getMinPartySize();
        // Adults are raised to the restaurant minimum when the children had made up the
        // difference. With min 4, 2 adults and 2 children become 4 adults and 0 children.
        if (adultCount < minPartySize) {
            bookingDetails.setAdults(String.valueOf(minPartySize));
        }

        refreshAdultOptions(0, getMinPartySize(), getMaxPartySize());

        // Same promo check and reload as the other party changes.
        if (checkPromoConstraints(selectedPromoTime, promoTimeMap, true)) {
            return;
        }

        loadCalendarData();
    }

    /**
     * Closed days, including placeholders and days without promo windows, cannot be picked. The
     * date is applied before selectDate so the booking carries the new day.
     */
    private void onDateItemClick(View view, int position) {
        AldanoBookingDateBean bookingDateBean = dateAdapter.getItem(position);
        if (!bookingDateBean.isOpen()) {
            return;
        }

        applyBookingDate(bookingDateBean.getTimeStamp());
        selectDate(position);
    }

    /**
     * Null or unclickable items, such as placeholders, are ignored.
     */
    private void onEveningItemClick(View view, int position) {
        AldanoBookingTimeBean bookingTimeBean = eveningAdapter.getItem(position);
        if (bookingTimeBean == null || !bookingTimeBean.isClickable()) {
            return;
        }

        onTimeSelected(2, bookingTimeBean.getTimeStamp(), eveningAdapter);
    }

    /**
     * Tapping the selected promo deselects it: the code and windows are cleared, and
     * refreshTimeSlots rebuilds the dates without promo filtering.
     */
    private void onPromoItemClick(View view, int position) {
        int currentSelect = promoAdapter.getSelectedPosition();
        // currentSelect is -1 when nothing is selected, so this branch applies only to a real
        // second tap.
        if (currentSelect != -1 && currentSelect == position) {
            //取消选择
            promoAdapter.setSelectedPosition(-1);
            previousSelectData.setPromoCodeSelectIndex(currentSelect);
            bookingDetails.setPromotionCode(null);
            bookingDetails.setData_id(null);

            promoTimeMap = null;
            selectedPromoTime = null;
            refreshTimeSlots();
            return;
        }

        // Unusable deals show an alert and change nothing. Usable ones are selected, and their
        // windows are requested; parsePromoTimes then checks them against the current party and
        // date.
        BookingDealsBean.BookingDealsResult dealsResult = promoAdapter.getItem(position);
        if (!isPromoUsable(dealsResult)) {
            return;
        }

        previousSelectData.setPromoCodeSelectIndex(currentSelect);
        promoAdapter.setSelectedPosition(position);

        bookingDetails.setPromotionCode(dealsResult.getPromo_code());
        bookingDetails.setData_id(dealsResult.getData_id());

        activity.showLoading();
        String[] dateRange = computeMonthRange();
        requestPromoAvailableTimes(dateRange[0], dateRange[1], bookingDetails.getPromotionCode(), bookingDetails.getData_id());
    }

    /**
     * Decides whether a deal can be picked. Only promo-code deals are checked; other types pass.
     */
    private boolean isPromoUsable(BookingDealsBean.BookingDealsResult dealsResult) {
        if ("promo_code".equals(dealsResult.getType())) {
            String recommendTime = dealsResult.getRecommended();
            int remain = dealsResult.getApplicable();
            // An applicable value of -1 shows the fully-redeemed alert. With 0, the deal also
            // needs a recommended time: empty, unparseable or 0 shows the not-recommended alert.
            // Other values pass.
            if (remain == -1) {
                //promo不可用
                activity.showAlertDialog(getString(R.string.booking_process_opts), getString(R.string.recommend_prmocode_full_redeemed), getString(R.string.ok), null, (dialog, id) -> DialogUtils.dismissDialog(dialog), null);
                return false;
            } else if (remain == 0) {
                //判断推荐时间
                if (TextUtils.isEmpty(recommendTime)) {
                    recommendTime = "0";
                }

                long recommendTimestamp = 0;
                try {
                    recommendTimestamp = Long.parseLong(recommendTime);
                } catch (NumberFormatException e) {
                    LogUtils.logException(e);
                }

                if (0 == recommendTimestamp) {
                    activity.showAlertDialog(getString(R.string.booking_process_opts), getString(R.string.recommend_prmocode_not_recommend_time), getString(R.string.ok), null, (dialog, id) -> DialogUtils.dismissDialog(dialog), null);
                    return false;
                }
            }

            return true;
        } else {
            return true;
        }
    }

    /**
     * Loads one restaurant from the configured restaurant list URL with the UID appended. If no
     * URL is configured, nothing is sent and the dialog keeps its placeholders.
     */
    private void requestRestaurantList(boolean isDeepLink, String restaurantUID, String aldanoCode) {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        //测试环境时传test_environment
        if (EntryApiConfig.getInstance().isTestEnvironment()) {
            params.put("environment_name", "test_environment");
        }

        if (!TextUtils.isEmpty(aldanoCode)) {
            params.put("country_code", aldanoCode);
        }

        params.put("new_ui", "0");

        if (!TextUtils.isEmpty(restaurantUID)) {
            if (isDeepLink) {
                params.put("uname", restaurantUID);
            }

            String apiUrl = AppSettingsManager.getInstance().getApiUrl("api_Restaurants_List");
            if (!TextUtils.isEmpty(apiUrl)) {
                apiUrl = apiUrl + "/" + restaurantUID;
                ApiRequestHelper.getInstance().request(activity, "api_Restaurants_List", apiUrl, params, this);
            }
        }
    }

    /**
     * Placeholder tabs carry -1 and are ignored. A real tab collapses the app bar, highlights the
     * tab and scrolls to that period's grid.
     */
    private void onTimeScopeClick(View view, int position) {
        int timeScope = timeScopeAdapter.getItem(position);
        if (timeScope < 0) {
            return;
        }

        appBarLayout.setExpanded(false);
        timeScopeAdapter.setSelectedScope(timeScope);

        //暂时移除滚动监听，滚动结束后再恢复
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);

        // The scroll listener stays removed during the smooth scroll, so passing sections do not
        // move the highlight. It is restored 500 ms later.
        if (timeScope == 0) {
            scrollView.smoothScrollTo(0, morningRecyclerView.getTop());
        } else if (timeScope == 1) {
            scrollView.smoothScrollTo(0, afternoonRecyclerView.getTop());
        } else if (timeScope == 2) {
            scrollView.smoothScrollTo(0, eveningRecyclerView.getTop());
        }

        activity.getHandler().postDelayed(() -> restoreScrollListener(), 500);
    }

    /**
     * Commits a picked time unless a promo change needs confirming first.
     */
    private void onTimeSelected(int timeScope, long timestamp, AldanoTimeAdapter aldanoTimeAdapter) {
        // The check runs only for bookings passed in. In edit mode the original promo is copied
        // back before comparing, so no change is found there.
        if (originalBookingDetails != null) {
            if (TextUtils.equals(selectorType, "editReservation")) {
                bookingDetails.setData_id(originalBookingDetails.getData_id());
                bookingDetails.setPromotionCode(originalBookingDetails.getPromotionCode());
            }

            String originalCode = originalBookingDetails.getPromotionCode();
            String currentCode = bookingDetails.getPromotionCode();
            // Both codes must be set; a change in the code, ignoring case, or in the data id opens
            // the multiple-promo dialog. Continue commits through onMultiPromoConfirm.
            if (!TextUtils.isEmpty(originalCode) && !TextUtils.isEmpty(currentCode)) {
                boolean isPromoChanged = !originalCode.equalsIgnoreCase(currentCode) || !TextUtils.equals(originalBookingDetails.getData_id(), bookingDetails.getData_id());
                if (isPromoChanged) {
                    //弹框提醒选择的优惠
                    String originalDiscount = originalCode;
                    // The current text comes from the selected deal in the row, and the original
                    // text from selectedPromoDeal, falling back to the raw original code.
                    String currentDiscount = "";
                    if (promoAdapter.getSelectedPosition() != -1) {
                        BookingDealsBean.BookingDealsResult dealsResult = promoAdapter.getItem(promoAdapter.getSelectedPosition());
                        currentDiscount = dealsResult.getPromo_code() + " - " + dealsResult.getTitle();
                    }

                    if (selectedPromoDeal != null) {
                        originalDiscount = selectedPromoDeal.getPromo_code() + " - " + selectedPromoDeal.getTitle();
                    }

                    String message = getString(R.string.multiple_promo_codes_detected_content, currentDiscount, originalDiscount);
                    AlertDialogHelper.showTwoButtonDialog(activity,
                            activity.getString(R.string.multiple_promo_codes_detected_title),
                            message,
                            activity.getString(R.string.incorrect_dialog_return),
                            activity.getString(R.string.incorrect_dialog_continue),
                            (dialog, id) -> DialogUtils.dismissDialog(dialog),
                            (dialog, id) -> onMultiPromoConfirm(timeScope, aldanoTimeAdapter, timestamp, dialog, id),
                            false, false);
                    return;
                }
            }
        }

        // Marks the tab and slot and stores the time before returning the booking to the host.
        timeScopeAdapter.setSelectedScope(timeScope);
        aldanoTimeAdapter.setSelectedTime(timestamp);
        bookingDetails.setBookingDate(timestamp);

        returnBookingResult(bookingDetails);
    }

    /**
     * Only the alert is closed; the selector stays open for editing.
     */
    private void closeCancelOnClick(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Sends the booking and calendar cache to the host with request code 1144, then dismisses,
     * which also clears the snapshot.
     */
    private void returnBookingResult(AldanoBookingDetailsBean info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("booking_details_bean", info);
        bundle.putSerializable("booking_processs_preload_time", preloadTime);
        activity.onDataReceive(1144, bundle);
        dismiss();
    }

    /**
     * Reinstalls the listener saved in setScrollListener.
     */
    private void restoreScrollListener() {
        scrollView.setOnScrollChangeListener(scrollChangeListener);
    }

    /**
     * Afternoon slots use scope 1; placeholders and unclickable slots are ignored.
     */
    private void onAfternoonItemClick(View view, int position) {
        AldanoBookingTimeBean bookingTimeBean = afternoonAdapter.getItem(position);
        if (bookingTimeBean == null || !bookingTimeBean.isClickable()) {
            return;
        }

        onTimeSelected(1, bookingTimeBean.getTimeStamp(), afternoonAdapter);
    }

    /**
     * Morning slots use scope 0; placeholders are unclickable.
     */
    private void onMorningItemClick(View view, int position) {
        AldanoBookingTimeBean bookingTimeBean = morningAdapter.getItem(position);
        if (bookingTimeBean == null || !bookingTimeBean.isClickable()) {
            return;
        }

        onTimeSelected(0, bookingTimeBean.getTimeStamp(), morningAdapter);
    }

    /**
     * Handles only the first key-down of the back key by pressing close. Returning true consumes
     * it, so the dialog's default back handling does not run.
     */
    private boolean onBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                closeImageView.performClick();
                return true;
            }
        }

        return false;
    }

    /**
     * Saves the previous children value, applies the new one and rebuilds the adult options for
     * it.
     */
    private void onChildrenItemClick(View view, int position) {
        previousSelectData.setChildren(bookingDetails.getChildren());

        // The item string is parsed as an integer below, so children options are expected to be
        // numeric strings.
        String selectedChildren = childrenAdapter.getItem(position);

        //标记选择
        childrenAdapter.setSelectedValue(selectedChildren);
        bookingDetails.setChildren(selectedChildren);

        refreshAdultOptions(Integer.parseInt(selectedChildren), getMinPartySize(), getMaxPartySize());

        // A shown promo dialog takes over. Otherwise the calendar reloads for the new party.
        if (checkPromoConstraints(selectedPromoTime, promoTimeMap, true)) {
            return;
        }

        loadCalendarData();
    }

    /**
     * The previous adults value is read from the adapter before the new selection replaces it.
     */
    private void onAdultsItemClick(View view, int position) {
        previousSelectData.setAdults(adultsAdapter.getSelectedValue());

        String selectedAdults = adultsAdapter.getItem(position);

        //标记选择
        adultsAdapter.setSelectedValue(selectedAdults);
        bookingDetails.setAdults(selectedAdults);

        // The children options are rebuilt for the new adult count and may cut the booked
        // children.
        refreshChildrenOptions(Integer.parseInt(selectedAdults), getMinPartySize(), getMaxPartySize());

        if (checkPromoConstraints(selectedPromoTime, promoTimeMap, true)) {
            return;
        }

        loadCalendarData();
    }

    /**
     * Sizes the placeholder below the time grids from the pinned header height. For example, with
     * a dialog of 2000 px, an app bar of 900 px and a scroll range of 600 px, the header is 300
     * px. At 3 px per dp, 95 dp is 285 px, which leaves 1415 px.
     */
    private void updateAppBarHeight() {
        int scrollRange = appBarLayout.getTotalScrollRange();
        int appBarHeight = appBarLayout.getHeight();
        int headerHeight = appBarHeight - scrollRange;
        int offsetHeight = dialogHeight - headerHeight - DisplayUtils.dp2px(activity, 95);
        timePlaceholderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, offsetHeight));
    }

    /**
     * The listener is stored in a field so restoreScrollListener can put it back.
     */
    private void setScrollListener(NestedScrollView scrollView) {
        scrollChangeListener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        scrollView.setOnScrollChangeListener(scrollChangeListener);
    }

    /**
     * Highlights the tab of the first visible grid, checked in morning, afternoon, evening order.
     * One Rect is reused for the three checks.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Rect rect = new Rect();

        if (checkSectionVisible(morningRecyclerView, rect, 0)) return;

        if (checkSectionVisible(afternoonRecyclerView, rect, 1)) return;

        if (checkSectionVisible(eveningRecyclerView, rect, 2)) return;
    }

    /**
     * A grid counts as current when its global visible rect contains the point x = 300 px, y = the
     * scroll view's top. The tab is updated only when it changes.
     */
    private boolean checkSectionVisible(RecyclerView recyclerView, Rect rect, int timeScope) {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.getGlobalVisibleRect(rect);
            if (rect.contains(300, scrollView.getTop())) {
                //说明目标是可见的
                if (timeScopeAdapter.getSelectedScope() != timeScope) {
                    timeScopeAdapter.setSelectedScope(timeScope);
                }

                return true;
            }
        }
        return false;
    }

    /**
     * The padding change is posted, so it happens after the current layout pass. The inequality
     * check stops a repeated layout from setting it again.
     */
    private void onHeaderLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (appBarLayout.getPaddingTop() != bottom) {
            activity.getHandler().post(() -> applyAppBarPadding(bottom));
        }
    }

    /**
     * Only the top padding is set; the other sides are set to 0.
     */
    private void applyAppBarPadding(int top) {
        appBarLayout.setPadding(0, top, 0, 0);
    }

    /**
     * Builds the request range from the first day of the booking month to a day of the following
     * month, as unpadded strings. For month index 2 of year Y the start is "Y-3-1" and the end is
     * "Y-4-d", with d from getDaysOfMonth(3, Y).
     */
    private String[] computeMonthRange() {
        String[] result = new String[2];

        // A booking date of 0 uses the current time, so the range then starts from this month.
        long rangeDate = bookingDetails.getBookingDate();
        Calendar calendar = DateUtils.getCalendar(rangeDate == 0 ? System.currentTimeMillis() : rangeDate, timeZone);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        // Formatted with Locale.US so the digits stay ASCII for the server.
        int startDay = 1;
        String startDate = String.format(Locale.US, "%d-%d-%d", year, month + 1, startDay);

        // In December the year rolls over and month becomes -1, so the end month printed is 1 of
        // the next year, with the day from getDaysOfMonth(0, year).
        if (month == Calendar.DECEMBER) {
            year += 1;
            month -= 12;
        }

        int endDay = CalendarHelper.getDaysOfMonth(month + 1, year);
        String endDate = String.format(Locale.US, "%d-%d-%d", year, month + 2, endDay);

        result[0] = startDate;
        result[1] = endDate;
        return result;
    }

    /**
     * Reloads the calendar for the current party and month range. The dialog closes when no
     * restaurant UID is known.
     */
    private void loadCalendarData() {
        if (null == bookingDetails || TextUtils.isEmpty(bookingDetails.getRestaurantUID())) {
            dismiss();
            return;
        }

        // Pending calendar and availability requests are cancelled so their replies cannot
        // overwrite the reload.
        ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Calendar_info");
        ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Date_availability");
        noTimeTextView.setVisibility(View.GONE);
        showDatePlaceholders();
        showTimeScopePlaceholders();
        showTimePlaceholders();

        // The cached map is cleared so refreshTimeSlots, when triggered by a promo reply
        // meanwhile, waits or clears instead of showing stale days.
        preloadTime.setCalendarInfo(null);
        String[] dates = computeMonthRange();
        requestCalendarInfo(dates[0], dates[1]);
    }

    /**
     * Shows 8 closed dates with timestamp 0 while loading, unless placeholders are already shown.
     * The grey style is applied 50 ms after the adapter is notified.
     */
    private void showDatePlaceholders() {
        if (dateAdapter.isShowingPlaceholder()) {
            return;
        }

        dateList.clear();

        for (int i = 0; i < 8; i++) {
            AldanoBookingDateBean dateBean = new AldanoBookingDateBean();
            dateBean.setStatus("close");
            dateBean.setTimeStamp(0);
            dateList.add(dateBean);
        }

        dateAdapter.notifyDataSetChanged();

        activity.getHandler().postDelayed(() -> applyDateGrey(), 50);
    }

    /**
     * Shows three -1 tabs with selection -2, so no tab is highlighted and none can be tapped.
     */
    private void showTimeScopePlaceholders() {
        timeScopeRecyclerView.setVisibility(View.VISIBLE);

        if (timeScopeAdapter.isShowingPlaceholder()) {
            return;
        }

        timeScopeList.clear();
        timeScopeList.add(-1);
        timeScopeList.add(-1);
        timeScopeList.add(-1);

        timeScopeAdapter.setSelectedScope(-2);
        timeScopeAdapter.notifyDataSetChanged();

        activity.getHandler().postDelayed(() -> refreshTimeScopeList(), 50);
    }

    /**
     * Shows 9 unclickable, zero-time slots in the morning grid only and hides the others. Selected
     * time -1 matches none of them.
     */
    private void showTimePlaceholders() {
        morningRecyclerView.setVisibility(View.VISIBLE);
        afternoonRecyclerView.setVisibility(View.GONE);
        eveningRecyclerView.setVisibility(View.GONE);

        if (morningAdapter.isShowingPlaceholder()) {
            return;
        }

        morningTimeList.clear();
        afternoonTimeList.clear();
        eveningTimeList.clear();

        for (int i = 0; i < 9; i++) {
            AldanoBookingTimeBean timeBean = new AldanoBookingTimeBean();
            timeBean.setTimeStamp(0);
            timeBean.setClickable(false);
            morningTimeList.add(timeBean);
        }

        morningAdapter.setSelectedTime(-1);
        morningAdapter.notifyDataSetChanged();

        activity.getHandler().postDelayed(() -> refreshMorningList(), 50);
    }

    /**
     * Posted 50 ms after the morning placeholders are notified.
     */
    private void refreshMorningList() {
        morningAdapter.applyGrey();
    }

    /**
     * Posted 50 ms after the scope placeholders are notified.
     */
    private void refreshTimeScopeList() {
        timeScopeAdapter.applyGrey();
    }

    /**
     * Returns true when the caller must stop, either because promo data is missing or because a
     * correction dialog was shown; false lets the caller continue. The map parameter hides the
     * field, and the continue handlers store it. deegradePromo is passed to the negative handlers
     * as keepPeople.
     */
    private boolean checkPromoConstraints(
            AldanoPromoCodeAvailableTimeBean.TimeResultBean timeResult,
            TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoTimeMap,
            boolean deegradePromo) {
        if (!hasPromoCode()) {
            return false;
        }

        // A party change made before the promo windows load stops here without a dialog, so no
        // calendar reload follows.
        if (null == timeResult || promoTimeMap == null) {
            return true;
        }

        boolean dateAvailable = false;
        boolean timeAvailable = false;
        boolean partySizeValid = isPartySizeValid(timeResult);

        // Without an original booking time, the currently selected day decides both checks; with
        // no date at all, both pass. Otherwise the original time's day must have windows and its
        // exact second must fall in one.
        if (bookingDateStamp == 0) {
            long currentSelectTime = bookingDetails.getBookingDate();
            if (currentSelectTime != 0) {
                dateAvailable = promoTimeMap.get(DateUtils.getDayStartMillis(currentSelectTime, timeZone) / 1000) != null;
                timeAvailable = dateAvailable;
            } else {
                dateAvailable = true;
                timeAvailable = true;
            }
        } else {
            List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> bean = promoTimeMap.get(DateUtils.getDayStartMillis(bookingDateStamp, timeZone) / 1000);
            dateAvailable = bean != null;
            timeAvailable = dateAvailable && isTimeInList(bean, bookingDateStamp / 1000);
        }

        // Dialog choice: an invalid party with the time available asks to fix the party; an
        // invalid party with the time unavailable asks to fix both. A valid party asks to fix the
        // date, or the time only when the date has windows.
        if (!partySizeValid) {
            if (timeAvailable) {
                AlertDialogHelper.showTwoButtonDialog(activity,
                        activity.getString(R.string.incorrect_party_size_title),
                        getString(R.string.incorrect_party_size_content),
                        activity.getString(R.string.incorrect_dialog_return),
                        activity.getString(R.string.incorrect_dialog_continue),
                        (dialog, id) -> onKeepPartySizeConfirm(deegradePromo, dialog, id),
                        (dialog, id) -> onPartySizeFixPositive(timeResult, promoTimeMap, dialog, id), false, false);
            } else {
                AlertDialogHelper.showTwoButtonDialog(activity,
                        activity.getString(R.string.incorrect_size_time_title),
                        activity.getString(R.string.incorrect_size_time_content),
                        activity.getString(R.string.incorrect_dialog_return),
                        activity.getString(R.string.incorrect_dialog_continue),
                        (dialog, id) -> onTimeFixConfirm(deegradePromo, dialog, id),
                        (dialog, id) -> onDateFixPositive(timeResult, promoTimeMap, dialog, id), false, false);
            }
            return true;
        } else {
            if (!dateAvailable) {
                AlertDialogHelper.showTwoButtonDialog(activity,
                        activity.getString(R.string.incorrect_date_title),
                        getString(R.string.incorrect_date_content),
                        activity.getString(R.string.incorrect_dialog_return),
                        activity.getString(R.string.incorrect_dialog_continue),
                        (dialog, id) -> onDateFixCancel(dialog, id),
                        (dialog, id) -> onDateFixContinue(promoTimeMap, timeResult, dialog, id), false, false);
                return true;
            } else if (!timeAvailable) {
                AlertDialogHelper.showTwoButtonDialog(activity,
                        activity.getString(R.string.incorrect_date_time_title),
                        getString(R.string.incorrect_date_time_content),
                        activity.getString(R.string.incorrect_dialog_return),
                        activity.getString(R.string.incorrect_dialog_continue),
                        (dialog, id) -> onDateTimeFixCancel(dialog, id),
                        (dialog, id) -> onDateTimeFixContinue(promoTimeMap, timeResult, dialog, id), false, false);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Confirms the new promo in the multiple-promo dialog and commits the picked time as
     * onTimeSelected would.
     */
    private void onMultiPromoConfirm(int timeScope, AldanoTimeAdapter aldanoTimeAdapter, long timestamp, DialogInterface dialog, int id) {
        DialogUtils.dismissDialog(dialog);
        timeScopeAdapter.setSelectedScope(timeScope);
        aldanoTimeAdapter.setSelectedTime(timestamp);
        bookingDetails.setBookingDate(timestamp);

        returnBookingResult(bookingDetails);
    }

    /**
     * Accepts the promo and drops the chosen date and time. With both stamps zero, refreshDateList
     * starts at the first day with windows and applyBookingDate takes picked days as they are.
     */
    private void onDateTimeFixContinue(
            TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoDatesList,
            AldanoPromoCodeAvailableTimeBean.TimeResultBean timeResult,
            DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        bookingDetails.setBookingDate(0);
        bookingDateStamp = 0;

        promoTimeMap = promoDatesList;
        selectedPromoTime = timeResult;

        refreshTimeSlots();
    }

    /**
     * Keeps the earlier promo. The new windows passed to the dialog are not stored.
     */
    private void onDateTimeFixCancel(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        applyPromoSelection();
    }

    /**
     * Same handling as onDateTimeFixContinue, used from the date-only dialog.
     */
    private void onDateFixContinue(
            TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoDatesList,
            AldanoPromoCodeAvailableTimeBean.TimeResultBean timeResult,
            DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        bookingDetails.setBookingDate(0);
        bookingDateStamp = 0;

        promoTimeMap = promoDatesList;
        selectedPromoTime = timeResult;
        refreshTimeSlots();
    }

    /**
     * Rolls back to the previous promo selection and leaves the date unchanged.
     */
    private void onDateFixCancel(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        applyPromoSelection();
    }

    /**
     * In the party-size flow, the party is restored from previousSelectData and clamped again
     * without reloading. In the promo-selection flow, the previous promo is restored and the dates
     * are rebuilt.
     */
    private void onTimeFixConfirm(boolean keepPeople, DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        if (keepPeople) {
            //保留人数信息
            bookingDetails.setAdults(previousSelectData.getAdults());
            bookingDetails.setChildren(previousSelectData.getChildren());
            applyRestaurantInfo();
        } else {
            applyPromoSelection();
            refreshTimeSlots();
        }
    }

    /**
     * Sets adults to the promo's minimum cover, or the restaurant minimum when it is 0, with no
     * children, and clamps again through applyRestaurantInfo. It then clears the date, stores the
     * promo data and reloads. With min cover 4 and restaurant max 3, the clamp makes adults the
     * restaurant minimum.
     */
    private void onDateFixPositive(
            AldanoPromoCodeAvailableTimeBean.TimeResultBean timeResult,
            TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoDatesList,
            DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        if (timeResult.getMin_cover() == 0) {
            bookingDetails.setAdults(String.valueOf(getMinPartySize()));
        } else {
            bookingDetails.setAdults(String.valueOf(timeResult.getMin_cover()));
        }
        bookingDetails.setChildren("0");
        applyRestaurantInfo();
        bookingDetails.setBookingDate(0);
        bookingDateStamp = 0;
        promoTimeMap = promoDatesList;
        selectedPromoTime = timeResult;

        loadCalendarData();
    }

    /**
     * Same party reset as onDateFixPositive but keeps the chosen date, since its time fits the
     * promo.
     */
    private void onPartySizeFixPositive(
            AldanoPromoCodeAvailableTimeBean.TimeResultBean timeResult,
            TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoDatesList,
            DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        if (timeResult.getMin_cover() == 0) {
            bookingDetails.setAdults(String.valueOf(getMinPartySize()));
        } else {
            bookingDetails.setAdults(String.valueOf(timeResult.getMin_cover()));
        }
        bookingDetails.setChildren("0");
        applyRestaurantInfo();

        promoTimeMap = promoDatesList;
        selectedPromoTime = timeResult;

        loadCalendarData();
    }

    /**
     * Same roll-back choice as onTimeFixConfirm, used from the party-size-only dialog.
     */
    private void onKeepPartySizeConfirm(boolean keepPeople, DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);

        if (keepPeople) {
            //保留人数信息
            bookingDetails.setAdults(previousSelectData.getAdults());
            bookingDetails.setChildren(previousSelectData.getChildren());

            applyRestaurantInfo();
        } else {
            applyPromoSelection();
            refreshTimeSlots();
        }
    }

    /**
     * Without a snapshot, the dialog closes directly and posts no close event. Otherwise any
     * change to party, date or promo asks for confirmation first.
     */
    private void onCloseClick() {
        if (originalBookingDetails == null) {
            dismiss();
            return;
        }

        // Counts are compared as strings. A bookingDateStamp of 0 counts as an unchanged date, so
        // a reset date does not trigger the prompt.
        boolean isEquals = TextUtils.equals(originalBookingDetails.getAdults(), bookingDetails.getAdults())
                && TextUtils.equals(originalBookingDetails.getChildren(), bookingDetails.getChildren())
                && (bookingDateStamp == 0 || originalBookingDetails.getBookingDate() == bookingDateStamp);
        if (!isEquals) {
            showCloseConfirmDialog();
            return;
        }

        //判断优惠是否一致
        if (TextUtils.isEmpty(originalBookingDetails.getPromotionCode())) {
            // A promo added to a booking that had none needs confirmation.
            if (!TextUtils.isEmpty(bookingDetails.getPromotionCode())) {
                //说明新加了一个优惠，需要弹出确认框
                showCloseConfirmDialog();
                return;
            }

        } else {
            //不为空，为替换优惠，判断是否一致, 优惠替换了，需要弹出确认框
            if (!originalBookingDetails.getPromotionCode().equalsIgnoreCase(bookingDetails.getPromotionCode())) {
                // Comparing against a null current code gives false, so a removed promo also asks
                // for confirmation.
                showCloseConfirmDialog();
                return;
            } else {
                // The data id matters only when the original booking had one.
                if (!TextUtils.isEmpty(originalBookingDetails.getData_id()) &&
                        !TextUtils.equals(originalBookingDetails.getData_id(), bookingDetails.getData_id())) {
                    showCloseConfirmDialog();
                    return;
                }
            }
        }

        //通知evbus page 关闭
        EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
        // With nothing changed, the close event is posted and the dialog dismissed without a
        // prompt.
        dismiss();
    }

    /**
     * The negative button keeps the selector open; the discard button closes it and drops the
     * changes.
     */
    private void showCloseConfirmDialog() {
        AlertDialogHelper.showTwoButtonDialog(activity,
                activity.getString(R.string.party_size_time_close_title),
                activity.getString(R.string.party_size_time_close_content),
                activity.getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title),
                activity.getString(R.string.discard).toUpperCase(),
                (dialog, id) -> closeCancelOnClick(dialog, id),
                (dialog, id) -> onCloseDiscardConfirm(dialog, id), false, false);
    }

    /**
     * Posts the same close event as an unchanged close, then dismisses the selector and the alert.
     */
    private void onCloseDiscardConfirm(DialogInterface dialog, int which) {
        EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
        dismiss();
        dialog.dismiss();
    }

    /**
     * Opens the full calendar selector with the current booking. Its choice comes back through the
     * "return_booking_calendar_action" event handled in onEventMessage.
     */
    private void showCalendarSelector() {
        AldanoCalendarSelectorFragment calendarSelectorFragment = new AldanoCalendarSelectorFragment();
        Bundle args = new Bundle();
        boolean needRequest;
        // With a promo whose cover limits reject the party, need_request is false; otherwise it is
        // true.
        if (hasPromoCode()) {
            needRequest = isPartySizeValid(selectedPromoTime);
        } else {
            needRequest = true;
        }
        args.putBoolean("need_request", needRequest);
        args.putBoolean("calendar_info_type", true);
        args.putSerializable("booking_details_bean", bookingDetails);
        args.putSerializable("booking_details_bean", bookingDetails);

        long selectDate = bookingDetails.getBookingDate();
        int selectYear = DateUtils.getYear(selectDate, timeZone);
        int currentYear = DateUtils.getYear(System.currentTimeMillis(), timeZone);
        int selectMonth = DateUtils.getMonth(selectDate, timeZone);
        int currentMonth = DateUtils.getMonth(System.currentTimeMillis(), timeZone);

        //没有选择日期，或者选择的是当前月份，直接使用已加载的日历
        if (selectDate == 0 || (selectYear == currentYear && selectMonth == currentMonth)) {
            // The cache is passed when no date is chosen or the date is in the current month. For
            // another month it is passed only when it holds at least 365 days.
            args.putSerializable("booking_processs_preload_time", preloadTime);
        } else {
            AldanoBookingPreLoadingTimeBean aldanoBookingPreLoadingTimeBean = preloadTime;
            if (aldanoBookingPreLoadingTimeBean != null && aldanoBookingPreLoadingTimeBean.getCalendarInfo() != null) {
                if (preloadTime.getCalendarInfo().size() >= 365) {
                    args.putSerializable("booking_processs_preload_time", preloadTime);
                }
            }
        }

        calendarSelectorFragment.setArguments(args);
        try {
            // A failure to show the fragment is logged and the selector stays open.
            calendarSelectorFragment.show(activity.getSupportFragmentManager(), "calendarSelector");
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * With no original booking time, the picked day is stored as is. Otherwise
     * DateUtils.getTimeDiff's offset for the original time against its day start is added to the
     * picked day. The result is written to both bookingDateStamp and the booking.
     */
    private void applyBookingDate(long picked) {
        if (bookingDateStamp == 0) {
            bookingDetails.setBookingDate(picked);
        } else {
            long originalTime = originalBookingDetails != null ? originalBookingDetails.getBookingDate() : 0;

            long zoneTimeDayStampMillis = DateUtils.getDayStartMillis(originalTime, timeZone);
            long bookingDayStampMillis = DateUtils.getTimeDiff(originalTime, zoneTimeDayStampMillis, 1);
            bookingDateStamp = bookingDayStampMillis + picked;
            bookingDetails.setBookingDate(bookingDateStamp);
        }
    }

    /**
     * Applies entry-mode promo handling. It runs after bindViews, so refreshPromoSelection can use
     * the promo adapter here.
     */
    private void readPromoArguments(Bundle args) {
        selectorType = args.getString("booking_party_size_time_selector_type");
        if (TextUtils.equals(selectorType, "reservation")) {
            //从订位流程进入，请求餐厅的优惠
            Object objDeal = args.getSerializable("deep_link_promocode_list");
            // Reservation mode collects deep-link promos and fetches the restaurant's deals with
            // the UID known at this point.
            if (objDeal instanceof ArrayList) {
                deepLinkPromos.addAll((List) objDeal);
            }

            requestBookingDeals(bookingDetails.getRestaurantUID());
        } else if (TextUtils.equals(selectorType, "promoCode")) {
            Object objPromo = args.getSerializable("primary_promo_code_data");
            if (objPromo instanceof AldanoBookingDetailsBean) {
                AldanoBookingDetailsBean aldanoBookingDetail = (AldanoBookingDetailsBean) objPromo;

                //重新选择时间
                bookingDetails.setPromotionCode(aldanoBookingDetail.getPromotionCode());
                // Promo-code mode takes the primary promo and resets every date field to 0, so the
                // user picks a time that fits it.
                bookingDetails.setData_id(aldanoBookingDetail.getData_id());
                bookingDetails.setBookingDate(0);
                previousSelectData.setBookingDate(0);
                bookingDateStamp = 0;
            }

            Object objPromoDeals = args.getSerializable("recommend_promocode_data_key");
            if (objPromoDeals instanceof ArrayList) {
                // Recommended deals from the arguments fill the row at once, without a deals
                // request.
                promoDeals.addAll((List) objPromoDeals);
                refreshPromoSelection();
            }
        } else if (TextUtils.equals(selectorType, "editReservation")) {
            //去掉优惠信息
            bookingDetails.setPromotionCode(null);
            // Edit mode starts without a promo; onTimeSelected copies the original promo back
            // before committing.
            bookingDetails.setData_id(null);
        }
    }

    private void mergeDeepLinkPromos() {
        //merge deep link promo code
        if (!deepLinkPromos.isEmpty()) {
            // Walks backwards and inserts at index 0, so deep-link order is kept at the front.
            // With deep links [A, B] and deals [C], the list becomes [A, B, C]. A code already
            // present, ignoring case, is skipped.
            for (int i = deepLinkPromos.size() - 1; i >= 0; i--) {
                BookingDealsBean.BookingDealsResult deepLinkClaim = deepLinkPromos.get(i);
                boolean shouldAdd = true;
                for (int j = 0; j < promoDeals.size(); j++) {
                    BookingDealsBean.BookingDealsResult dealsResult = promoDeals.get(j);
                    if (deepLinkClaim.getPromo_code().equalsIgnoreCase(dealsResult.getPromo_code())) {
                        shouldAdd = false;
                        break;
                    }
                }

                if (shouldAdd) {
                    promoDeals.add(0, deepLinkClaim);
                }
            }
        }
    }

    /**
     * Finds the first deal whose code matches ignoring case, and whose data id matches when one is
     * given. An empty code or no match returns -1.
     */
    private int findPromoIndex(String promoCode, String dataId) {
        for (int i = 0; i < promoDeals.size(); i++) {
            BookingDealsBean.BookingDealsResult dealsResult = promoDeals.get(i);
            if (!TextUtils.isEmpty(promoCode) && promoCode.equalsIgnoreCase(dealsResult.getPromo_code())) {
                if (TextUtils.isEmpty(dataId) || TextUtils.equals(dataId, dealsResult.getData_id())) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Adds a children hint after a blank line when children are booked.
     */
    private void showNoTimeMessage() {
        noTimeTextView.setVisibility(View.VISIBLE);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(activity.getString(R.string.no_time_slots_available));

        int children = getChildrenCount();
        if (children > 0) {
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append(activity.getString(R.string.no_time_selected_children));
        }

        noTimeTextView.setText(stringBuilder);
    }

    /**
     * Wraps showLoading for the delayed post in requestBookingDeals.
     */
    private void showLoadingDialog() {
        activity.showLoading();
    }
}

/*
 * Runs a dialog pinned to the bottom of the screen where the user picks adults, children, an
 * optional promo code, a day and a time for one restaurant, then hands the booking back to the
 * hosting activity. Arguments seed a cloned booking bean plus an untouched copy used for
 * comparison on close. Each party-size, promo or date tap writes into that bean, records an action
 * keyword and starts network requests whose replies come back by tag to onSuccess or onFailure.
 * Calendar info fills a date strip of up to nine days, and the selected day's availability is
 * split into morning, afternoon and evening grids, with promo time ranges filtering both. While a
 * promo code is active, every change is checked against its party-size, date and time limits, and
 * a mismatch opens a dialog whose callbacks either undo the change or adjust the booking to fit.
 */
package com.aldano.bizlogin.fragment;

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

import com.aldano.bizlogin.adapter.AldanoNewDateAdapter;
import com.aldano.bizlogin.adapter.AldanoPartySizeAdapter;
import com.aldano.bizlogin.adapter.AldanoRecommendPromoCodeAdapter;
import com.aldano.bizlogin.adapter.AldanoTimeAdapter;
import com.aldano.bizlogin.adapter.AldanoTimeScopeAdapter;
import com.aldano.bizlogin.bean.AldanoBookingDateBean;
import com.aldano.bizlogin.bean.AldanoBookingTimeBean;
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
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.view.MyGridSpacingItemDecoration;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonParseException;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import branch.AnalyticsReporter;
import app.analytics2.AnalyticsTracker;
import app.booking.ReservationHelper;
import app.cache.CityCache;
import app.calendar.CalendarUtils;
import app.json.ClickGuard;
import app.json.JsonUtils;
import app.model.PaymentSessionInfo;
import app.network.ApiRequestHelper;
import app.network.EntryApiConfig;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;
import app.res.R;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.AppUtils;
import app.util.ToastUtils;

import menu.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All selector state lives in public fields. bindViews finds the views and creates the adapters
 * during onCreateDialog, so any method that touches views or adapters depends on that having run.
 * The fragment is its own click listener and the listener for every network reply, and it tells
 * replies apart by tag string.
 */
public class AldanoBookingPartySizeDateTimeSelector extends RxDialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {

    /**
     * Party-size bounds that getMaxPartySize and getMinPartySize return while no restaurant detail
     * is loaded; once detail exists, the restaurant's own values are used instead.
     */
    private static final int DEFAULT_MAX_PARTY_SIZE = 20;
    private static final int DEFAULT_MIN_PARTY_SIZE = 1;
    /**
     * Largest number of date cells buildCalendarDates adds, because it is compared against the
     * list size, so at most nine days show at once.
     */
    private static final long CALENDAR_WINDOW_SIZE = 9L;
    /**
     * Fallback text for an empty recommended field in validateDeal; it parses to 0, so such a deal
     * is rejected as not recommended now.
     */
    private static final String ZERO = "0";

    /**
     * Detail of the restaurant being booked. It is either passed in the arguments or parsed from
     * the restaurant request, and it stays null until then, which is when the party-size bounds
     * fall back to the defaults.
     */
    public RestaurantDetailBean.ReturnArrayBean restaurantDetail;
    /**
     * Working copy of the booking. Every selection writes into it, and returnResult hands it to
     * the activity.
     */
    public AldanoBookingDetailsBean bookingDetails;
    public AldanoNewDateAdapter dateAdapter;
    /**
     * Dialog built in onCreateDialog; bindViews looks every view up through it.
     */
    public Dialog dialog;
    /**
     * Window height in pixels, equal to the screen height less 70dp. It is set in onCreateDialog
     * and used to size the time placeholder.
     */
    public int dialogHeight;
    /**
     * True when the restaurant's is_mr value equals "10"; while it is true, every path that would
     * show the add-children text skips it.
     */
    public boolean isMrRestaurant;
    public AldanoPartySizeAdapter adultsAdapter;
    public AldanoPartySizeAdapter childrenAdapter;
    public AldanoTimeAdapter eveningTimeAdapter;
    public AldanoTimeAdapter afternoonTimeAdapter;
    public AldanoTimeAdapter morningTimeAdapter;
    /**
     * Snapshot of the booking as passed in, taken before any change. onCloseClicked compares
     * against it to decide whether to warn about discarding, and selectTime compares promo codes
     * with it. It stays null when no booking bean was passed, and dismiss clears it.
     */
    public AldanoBookingDetailsBean originalBookingDetails;
    public TextView addChildrenTextView;
    public TextView resNameTextView;
    /**
     * Spacer below the time grids; updatePlaceholderHeight recomputes its height after the app
     * bar's layout settles.
     */
    public View timePlaceholderView;
    public TextView recommendPromoTitleView;
    public RecyclerView adultsRecyclerView;
    public RecyclerView afternoonRecyclerView;
    public RecyclerView childrenRecyclerView;
    /**
     * Tab strip above the three time grids. Its items are the scope indexes 0, 1 and 2, or -1
     * placeholders while loading.
     */
    public AldanoTimeScopeAdapter timeScopeAdapter;
    public RecyclerView dateRecyclerView;
    /**
     * Promo time ranges keyed by each day's start in epoch seconds. Null means promo times are not
     * known yet, and an empty map means the promo request failed or returned nothing;
     * refreshTimeSlots waits while a promo code is set and this is null.
     */
    public TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoTimeMap;

    public RecyclerView timeScopeRecyclerView;
    /**
     * Value of the booking_party_size_time_selector_type argument. readPromoArguments handles
     * "reservation", "promoCode" and "editReservation", and selectTime puts back the original
     * promo when the value is "editReservation".
     */
    public String selectorType;
    public RecyclerView recommendPromoRecyclerView;
    /**
     * Holds the values in force before the latest change so dialog callbacks can roll back. name
     * is the previous adults count, token the previous children count, position the previous promo
     * index (-1 for none) and expiresAt the starting booking date.
     */
    public PaymentSessionInfo bookingState;
    public RecyclerView morningRecyclerView;
    public AldanoRecommendPromoCodeAdapter recommendPromoAdapter;
    public BaseActivity activity;
    public RecyclerView eveningRecyclerView;
    public LinearLayout removeChildrenSection;
    /**
     * Time zone from the app config. Every day-start and month computation uses it, so day
     * boundaries line up with the keys of the calendar and promo maps.
     */
    public String timeZone;
    public RelativeLayout titleBarLayout;
    /**
     * Last accepted promo availability result, whose min_cover and max_cover isCoverValid checks.
     * It is null when no promo is applied or its request failed.
     */
    public AldanoPromoCodeAvailableTimeBean.TimeResultBean promoTimeResult;
    public TextView noTimeTextView;
    public AppBarLayout appBarLayout;
    /**
     * Kept in a field so setupTimeScope can detach it during a programmatic scroll and
     * restoreScrollListener can reattach the same instance.
     */
    public NestedScrollView.OnScrollChangeListener scrollListener;
    public ImageView closeImageView;
    public TextView monthYearTextView;
    /**
     * Chosen booking time in epoch milliseconds, or 0 when only a day, or nothing, is chosen. A
     * value of 0 changes how applyBookingTimestamp and checkPromoConditions treat the booking
     * date.
     */
    public long selectedTimestamp;
    public NestedScrollView scrollView;
    /**
     * Calendar info for the month range, keyed by day start in epoch seconds. It starts empty, may
     * be replaced by a clone from the arguments or by the calendar reply, and is returned with the
     * result.
     */
    public AldanoBookingPreLoadingTimeBean preLoadingTime = new AldanoBookingPreLoadingTimeBean();

    /**
     * Date cells for the strip: eight placeholders while loading, then up to nine real days from
     * buildCalendarDates.
     */
    public List<AldanoBookingDateBean> dateBeans = new ArrayList<>();
    /**
     * Sections that currently have times, in morning, afternoon, evening order; three -1 entries
     * stand for the loading placeholder tabs.
     */
    public List<Integer> timeScopeIndexes = new ArrayList<>();
    /**
     * Slots of the selected day as split by showTimeSlots; while loading, morningTimes holds the
     * nine placeholder slots.
     */
    public List<AldanoBookingTimeBean> morningTimes = new ArrayList<>();
    public List<AldanoBookingTimeBean> afternoonTimes = new ArrayList<>();
    public List<AldanoBookingTimeBean> eveningTimes = new ArrayList<>();
    /**
     * Promo-code deals offered for this restaurant, filled from the deals reply, the recommend
     * argument or the deep-link list.
     */
    public List<BookingDealsBean.BookingDealsResult> recommendDeals = new ArrayList<>();
    /**
     * Deal matching the promo code that was current when the recommend list was last refreshed;
     * selectTime uses its code and title to describe the original promo in the duplicate-promo
     * dialog.
     */
    public BookingDealsBean.BookingDealsResult selectedDeal = null;

    /**
     * Debounces app bar layout changes. Each change cancels the pending update and schedules a new
     * one, so a burst of layouts leads to a single placeholder resize one second after the last.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            activity.getHandler().removeCallbacks(placeholderHeightUpdater);
            activity.getHandler().postDelayed(placeholderHeightUpdater, 1000L);
        }
    };

    /**
     * The method reference is held in a field so removeCallbacks can match the same instance that
     * postDelayed queued.
     */
    public Runnable placeholderHeightUpdater = this::updatePlaceholderHeight;

    /**
     * Held for the same reason: requestDeals posts this instance and the deal handlers remove it,
     * which only works with one shared instance.
     */
    private final Runnable loadingDialogShower = this::showLoadingDialog;

    /**
     * The fragment manager needs a public no-argument constructor to recreate the fragment; all
     * state comes from the arguments.
     */
    public AldanoBookingPartySizeDateTimeSelector() {

    }

    /**
     * Sizes the spacer under the time grids. The app bar's collapsed height is its full height
     * less its scroll range, and the spacer gets what remains of the dialog height after that and
     * a further 95dp. For example, a 2000px dialog, a 900px app bar with 600px of scroll range and
     * 95dp of 285px give 2000 - 300 - 285 = 1415px.
     */
    private void updatePlaceholderHeight() {
        int targetHeight = appBarLayout.getTotalScrollRange();
        int height = appBarLayout.getHeight();
        height = height - targetHeight;
        int offset = DisplayUtils.dpToPx(activity, 95.0F);
        int placeHeight = dialogHeight - height - offset;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, placeHeight);
        timePlaceholderView.setLayoutParams(layoutParams);
    }

    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        // Cancelled requests are only reported; none of the tag-specific cleanup in onFailure
        // runs.
        ErrorNotifier.notifyError(this, tag, error);
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        // Each failed request leaves the screen usable. A failed calendar request rebuilds the
        // strip from whatever calendar info is held, a failed availability request shows the
        // no-time state, a failed deals request hides the promo row, and a failed promo request
        // counts as a promo with no times. The error is reported afterwards in every case.
        if (tag.equals("api_Bookings_Calendar_info")) {
            refreshTimeSlots();
        } else if (tag.equals("api_Bookings_Date_availability")) {
            showTimeSlots(null);
        } else if (tag.equals("commerce_Bookings_Deals")) {
            // The delayed spinner from requestDeals may not have appeared yet, so it is cancelled
            // to keep it from showing after this failure.
            activity.getHandler().removeCallbacks(loadingDialogShower);
            activity.dismissLoading();
            recommendPromoRecyclerView.setVisibility(View.GONE);
            recommendPromoTitleView.setVisibility(View.GONE);
        } else if (tag.equals("commerce_promo_available_times")) {
            activity.dismissLoading();
            // The map is empty rather than null, so refreshTimeSlots stops waiting and clears the
            // strip, because the promo offers no days.
            promoTimeMap = new TreeMap<>();
            promoTimeResult = null;
            refreshTimeSlots();
        }
        ErrorNotifier.handleThrowable(activity, error);
    }

    @Override
    public void onSuccess(String tag, String result) {
        // Replies that arrive after the fragment has left its activity, or that have an empty
        // body, are dropped, because the handlers touch views and the activity.
        if (!isAdded() || isDetached() || TextUtils.isEmpty(result)) {
            return;
        }
        if (tag.equalsIgnoreCase("api_Restaurants_List")) {
            parseRestaurantDetail(result);
        } else if (tag.equalsIgnoreCase("api_Bookings_Calendar_info")) {
            // Calendar data is stored first so refreshTimeSlots can build the strip from it; the
            // strip then selects its first cell, which requests that day's availability.
            parseCalendarInfo(result);
            refreshTimeSlots();
        } else if (tag.equals("api_Bookings_Date_availability")) {
            // parseAvailability returns null for a bad or unsuccessful reply, and showTimeSlots
            // treats that like a day with no slots.
            List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> items = parseAvailability(result);
            showTimeSlots(items);
        } else if (tag.equals("commerce_promo_available_times")) {
            // parsePromoTimes may open a mismatch dialog instead of storing the new promo data;
            // refreshTimeSlots then runs against the promo data held before.
            parsePromoTimes(result);
            refreshTimeSlots();
            activity.dismissLoading();
        } else if (tag.equals("commerce_Bookings_Deals")) {
            parseDeals(result);
            refreshRecommendPromos();
            activity.getHandler().removeCallbacks(loadingDialogShower);
            activity.dismissLoading();
        }
    }

    // Dialog callback: return to the previous party size
    private void onPartySizeDialogContinue(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        // Restores the adults and children counts saved in bookingState before the change.
        // normalizePartySize then clamps them to the restaurant bounds and reloads both option
        // lists. No request is needed, because the tap that caused the dialog returned before
        // reloading any data.
        bookingDetails.setAdults(bookingState.getName());
        bookingDetails.setChildren(bookingState.getToken());
        normalizePartySize();
    }

    // Dialog callback: return to the previous promo code
    private void onPartySizeDialogCancel(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        // Puts the promo back to the deal saved in bookingState and rebuilds the strip. The promo
        // data still held is the previous promo's, because the rejected reply was never stored.
        restorePromoFromState();
        refreshTimeSlots();
    }

    // Dialog callback: apply minimum cover requirement and continue
    private void applyMinimumCover(AldanoPromoCodeAvailableTimeBean.TimeResultBean result,
                                   TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> availMap,
                                   DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        // A min_cover of 0 means the promo sets no minimum, so the restaurant minimum is used
        // instead. Children are zeroed so the party equals that number exactly; for example, a
        // promo with min_cover 4 turns 1 adult and 1 child into 4 adults and 0 children.
        if (result.getMin_cover() == 0) {
            bookingDetails.setAdults(NumberUtils.valueToString(getMinPartySize()));
        } else {
            bookingDetails.setAdults(NumberUtils.valueToString(result.getMin_cover()));
        }
        bookingDetails.setChildren("0");
        normalizePartySize();
        // The promo data carried into the dialog is installed only now that the party fits it, and
        // loadCalendarAndAvailability then fetches data for the new party size.
        promoTimeMap = availMap;
        promoTimeResult = result;
        loadCalendarAndAvailability();
    }

    // Dialog callback: return to the previous party size
    private void onTimeDialogContinue(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        // Same rollback as the party-size dialog: the saved counts come back, and no new request
        // is made.
        bookingDetails.setAdults(bookingState.getName());
        bookingDetails.setChildren(bookingState.getToken());
        normalizePartySize();
    }

    // Dialog callback: return to the previous promo code
    private void onTimeDialogCancel(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        // Same rollback as onPartySizeDialogCancel, for the dialog shown when the party size and
        // the date or time both miss the promo.
        restorePromoFromState();
        refreshTimeSlots();
    }

    // Dialog callback: apply minimum cover and clear selected date
    private void applyMinimumCoverWithTimeReset(AldanoPromoCodeAvailableTimeBean.TimeResultBean result,
                                                TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> availMap,
                                                DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        // Works like applyMinimumCover, but here the date or time also missed the promo, so both
        // are cleared before the reload and the old date no longer anchors the strip.
        if (result.getMin_cover() == 0) {
            bookingDetails.setAdults(NumberUtils.valueToString(getMinPartySize()));
        } else {
            bookingDetails.setAdults(NumberUtils.valueToString(result.getMin_cover()));
        }
        bookingDetails.setChildren("0");
        normalizePartySize();
        bookingDetails.setBookingDate(0L);
        selectedTimestamp = 0L;
        promoTimeMap = availMap;
        promoTimeResult = result;
        loadCalendarAndAvailability();
    }

    // Dialog callback: cancel promo-date dialog and restore previous promo
    private void onPromoDateDialogCancel(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        // Only the promo is reverted. The strip is not rebuilt, because the new promo's data was
        // never installed.
        restorePromoFromState();
    }

    // Dialog callback: clear the selected date and apply the promo
    private void applyPromoWithoutResettingTime(TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> availMap,
                                                AldanoPromoCodeAvailableTimeBean.TimeResultBean result,
                                                DialogInterface dialog,
                                                int which) {
        DialogUtils.dismissDialog(dialog);
        // The party fits but the date is outside the promo, so the date and time are cleared and
        // the new promo data is installed. refreshTimeSlots rebuilds the strip from the held
        // calendar data without a request, since the party size is unchanged.
        bookingDetails.setBookingDate(0L);
        selectedTimestamp = 0L;
        promoTimeMap = availMap;
        promoTimeResult = result;
        refreshTimeSlots();
    }

    // Dialog callback: cancel promo date/time dialog
    private void onPromoDateTimeDialogCancel(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        // Reverts to the previous promo and leaves the chosen time as it was.
        restorePromoFromState();
    }

    // Dialog callback: clear the selected date and apply the promo
    private void applyPromoFullyClearing(TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> availMap,
                                         AldanoPromoCodeAvailableTimeBean.TimeResultBean result,
                                         DialogInterface dialog,
                                         int which) {
        DialogUtils.dismissDialog(dialog);
        // Used when the date is in the promo but the time falls outside all of its ranges. The
        // result matches applyPromoWithoutResettingTime: the time is dropped and the new promo is
        // installed.
        bookingDetails.setBookingDate(0L);
        selectedTimestamp = 0L;
        promoTimeMap = availMap;
        promoTimeResult = result;
        refreshTimeSlots();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets the dialog be cancelled, although onCreateDialog has already routed the back key to
        // the close button and turned off dismissal by outside touches.
        setCancelable(true);
        Bundle args = getArguments();
        // Without arguments nothing is initialised, so bookingDetails stays null and nothing is
        // loaded.
        if (args == null) {
            return;
        }
        // initFromArguments must run first, because readPromoArguments and everything below write
        // into the bookingDetails and bookingState it creates.
        initFromArguments(args);
        readPromoArguments(args);
        Serializable serializablePreloadingTime = args.getSerializable("booking_processs_preload_time");
        if (serializablePreloadingTime instanceof AldanoBookingPreLoadingTimeBean) {
            // A clone of the caller's bean is assigned, so later setCalendarInfo calls act on the
            // clone rather than on the instance in the arguments.
            preLoadingTime = (AldanoBookingPreLoadingTimeBean) ((AldanoBookingPreLoadingTimeBean) serializablePreloadingTime).clone();
        }

        Serializable serializableRestaurantDetail = args.getSerializable("restaurantDetailBean");
        if (serializableRestaurantDetail instanceof RestaurantDetailBean.ReturnArrayBean) {
            restaurantDetail = (RestaurantDetailBean.ReturnArrayBean) serializableRestaurantDetail;
            isMrRestaurant = "10".equals(restaurantDetail.getIs_mr());
            updateAddChildrenVisibility();
            resNameTextView.setText(restaurantDetail.getRestaurantName());
            bookingDetails.setRestaurantUID(restaurantDetail.getRestaurantUID());
            // The restaurant bounds are known at this point, so the party from the arguments is
            // clamped before any request sends it.
            normalizePartySize();
            if (preLoadingTime != null) {
                TreeMap<Long, AldanoCalendarInfo> calendarInfo = preLoadingTime.getCalendarInfo();
                // Calendar info handed over from the previous screen is reused directly; a new
                // calendar request goes out only when that info is absent or empty.
                if (calendarInfo == null || calendarInfo.isEmpty()) {
                    loadCalendarAndAvailability();
                } else {
                    refreshTimeSlots();
                }
            } else {
                loadCalendarAndAvailability();
            }
        } else {
            // No restaurant detail was passed, so it is fetched by uid, or the sheet closes when
            // there is no uid to fetch. parseRestaurantDetail later runs the same setup as the
            // branch above.
            String ruid = bookingDetails.getRestaurantUID();
            if (TextUtils.isEmpty(ruid)) {
                dismiss();
                return;
            }
            boolean isDeepLink = bookingDetails.isDeepLink();
            requestRestaurantDetail(isDeepLink, ruid, bookingDetails.getCountryCode());
        }
        // Promo availability for the month range is requested alongside the calendar, and
        // refreshTimeSlots builds nothing until both have arrived.
        if (hasPromoCode()) {
            String[] range = getMonthDateRange();
            requestPromoTimes(range[0], range[1], bookingDetails.getPromotionCode(), bookingDetails.getData_id());
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Falls back to getActivity when no context is given. The host must be a BaseActivity,
        // because the cast throws a ClassCastException otherwise.
        if (context == null) {
            activity = (BaseActivity) getActivity();
        } else {
            activity = (BaseActivity) context;
        }
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops rapid repeated taps.
        if (ClickGuard.isFastClick(v)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.fragment_partysize_datetime_selector_close_imageview) {
            onCloseClicked();
        } else if (id == R.id.fragment_partysize_datetime_selector_add_children_textview) {
            onAddChildrenClicked();
        } else if (id == R.id.fragment_partysize_datetime_selector_remove_children_textview) {
            onRemoveChildrenClicked();
        } else if (id == R.id.fragment_partysize_datetime_selector_date_show_more_textview) {
            openCalendar();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        this.dialog.setContentView(R.layout.businesstools_fragment_booking_partysize_datetime_selector);
        // Outside touches do not dismiss the sheet, so closing always goes through the close
        // button or back key and their unsaved-changes check.
        this.dialog.setCanceledOnTouchOutside(false);
        Window window = this.dialog.getWindow();
        if (window != null) {
            int screenHeight = DisplayUtils.getScreenHeight(activity);
            // The 70dp gap leaves the top of the screen showing above the sheet; dialogHeight is
            // kept for updatePlaceholderHeight.
            this.dialogHeight = screenHeight - DisplayUtils.dpToPx(activity, 70.0F);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4f);
        }
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Only the first back press is turned into a close-button click, so the
                        // same unsaved-changes check runs. Auto-repeats fall through to default
                        // and return false.
                        if (event.getRepeatCount() == 0) {
                            closeImageView.performClick();
                            return true;
                        }
                    default:
                        break;
                }
            }
            return false;
        });
        // Starts the action trail that trackEvent sends with Check_Availability; later taps append
        // to it.
        recordAction("book_now");
        // Views and adapters are set up here, which comes before onActivityCreated reads the
        // arguments and starts the requests that use them.
        bindViews();
        return this.dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the subscriber is live only while
        // the view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        String action = event.getMessageAction();
        // Handles the reply from the calendar screen. The picked day becomes the booking day, and
        // the calendar and promo data from that screen are reused when present or fetched again
        // otherwise.
        if ("return_booking_calendar_action".equals(action)) {
            Bundle extras = event.getExtra();
            long bookingDate = extras.getLong("bookDate");
            // The picked day goes through applyBookingTimestamp, which keeps the original time of
            // day when a time was already chosen.
            applyBookingTimestamp(bookingDate);
            Serializable serPreloadingTime = extras.getSerializable("booking_processs_preload_time");
            if (serPreloadingTime instanceof AldanoBookingPreLoadingTimeBean) {
                preLoadingTime = (AldanoBookingPreLoadingTimeBean) serPreloadingTime;
                refreshTimeSlots();
            } else {
                loadCalendarAndAvailability();
            }
            Serializable serPreloadingPromoTime = extras.getSerializable("booking_processs_preload_promo_time");
            if (serPreloadingPromoTime instanceof Map) {
                // The received map is copied into the held TreeMap, created if needed, so the type
                // and day ordering stay the same.
                if (promoTimeMap == null) {
                    promoTimeMap = new TreeMap<>();
                }
                promoTimeMap.clear();
                promoTimeMap.putAll((Map<? extends Long, ? extends List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>>) serPreloadingPromoTime);
                refreshTimeSlots();
            } else {
                // Without promo data from the calendar screen, the promo times are requested
                // again. requestPromoTimes returns at once when no promo code is set, so in that
                // case only the action is recorded.
                recordAction("date");
                String[] range = getMonthDateRange();
                requestPromoTimes(range[0], range[1], bookingDetails.getPromotionCode(), bookingDetails.getData_id());
            }
        } else if ("close_party_size_time_action".equals(action)) {
            // Another screen asked this one to close, and the close-button path decides whether to
            // warn about unsaved changes.
            closeImageView.performClick();
        }
    }

    // Dialog callback: dismiss the duplicate promo dialog
    private void onDuplicatePromoKeep(DialogInterface dialog, int which) {
        // Leaves the sheet open with nothing changed, so another time or promo can be picked.
        DialogUtils.dismissDialog(dialog);
    }

    // Dialog callback: keep the new promo and select the time
    private void onDuplicatePromoSelectTime(int scopeIndex, AldanoTimeAdapter adapter, long time, DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        // Commits the tapped time with the new promo and returns the booking, which also dismisses
        // the sheet.
        timeScopeAdapter.setSelectedScope(scopeIndex);
        adapter.setSelectedTime(time);
        bookingDetails.setBookingDate(time);
        returnResult(bookingDetails);
    }

    // Dialog callback: discard changes and close the selector
    private void onCalendarSelectorClose(DialogInterface dialog, int which) {
        // Posts the same close action as an unchanged close, then dismisses both the sheet and
        // this confirmation dialog.
        EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
        dismiss();
        dialog.dismiss();
    }

    // Layout listener: keep the app bar top padding equal to the title bar bottom
    private void onTitleBarLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Padding is set only when it differs. The change is posted so that the new padding, which
        // triggers another layout, is applied after the current layout pass instead of inside it.
        if (appBarLayout.getPaddingTop() != bottom) {
            activity.getHandler().post(() -> setAppBarPadding(bottom));
        }
    }

    private void setAppBarPadding(int top) {
        appBarLayout.setPadding(0, top, 0, 0);
    }

    // Adults RecyclerView click: update selected adults and reload children options
    private void onAdultsSelected(View view, int position) {
        // The previous adults value is saved before it is overwritten, so a promo mismatch dialog
        // can restore it.
        bookingState.setName(adultsAdapter.getSelectedPartySize());
        String selectedAdults = adultsAdapter.getItem(position);
        adultsAdapter.setSelectedPartySize(selectedAdults);
        bookingDetails.setAdults(selectedAdults);
        // The children choices depend on the adult count, so they are reloaded against the
        // restaurant bounds.
        loadChildrenOptions(NumberUtils.parseInt(selectedAdults), getMinPartySize(), getMaxPartySize());
        // When the new party breaks the active promo, a dialog takes over and no request is sent
        // until its callbacks decide. True is also returned while the promo data has not arrived,
        // which likewise skips the reload.
        if (checkPromoConditions(promoTimeResult, promoTimeMap, true)) {
            return;
        }
        recordAction("adults");
        // The party size changed, so calendar info and availability are fetched again.
        loadCalendarAndAvailability();
    }

    // Children RecyclerView click: update children selection, refresh options and availability
    private void onChildrenSelected(View view, int position) {
        bookingState.setToken(childrenAdapter.getSelectedPartySize());
        String selectedChildren = childrenAdapter.getItem(position);
        childrenAdapter.setSelectedPartySize(selectedChildren);
        bookingDetails.setChildren(selectedChildren);
        // The adults choices depend on the children count, so they are reloaded.
        loadAdultsOptions(NumberUtils.parseInt(selectedChildren), getMinPartySize(), getMaxPartySize());
        if (checkPromoConditions(promoTimeResult, promoTimeMap, true)) {
            return;
        }
        recordAction("children");
        loadCalendarAndAvailability();
    }

    // Promo RecyclerView click: toggles selected promo and refreshes booking availability
    private void onPromoSelected(View view, int position) {
        // Tapping the deal that is already selected deselects it. The index is saved, the promo
        // fields and promo data are cleared, and the strip is rebuilt from the held calendar data
        // without a request.
        int selectedPosition = recommendPromoAdapter.getSelectedIndex();
        if (selectedPosition != -1 && selectedPosition == position) {
            recommendPromoAdapter.setSelectedIndex(-1);
            bookingState.setPosition(selectedPosition);
            bookingDetails.setPromotionCode(null);
            bookingDetails.setData_id(null);
            promoTimeMap = null;
            promoTimeResult = null;
            refreshTimeSlots();
            return;
        }
        // A newly tapped deal must pass validateDeal; otherwise nothing changes, and the alert
        // that validateDeal shows explains why.
        BookingDealsBean.BookingDealsResult deal = recommendPromoAdapter.getItem(position);
        if (!validateDeal(deal)) {
            return;
        }
        recordAction("promo_code");
        // The previous index is saved before the new one is selected, so restorePromoFromState can
        // return to it if the promo times do not fit.
        bookingState.setPosition(selectedPosition);
        recommendPromoAdapter.setSelectedIndex(position);
        bookingDetails.setPromotionCode(deal.getPromo_code());
        bookingDetails.setPromoCodeTitle(deal.getTitle());
        bookingDetails.setData_id(deal.getData_id());
        // The spinner is dismissed when the promo times reply or failure reaches onSuccess or
        // onFailure.
        activity.showLoading();
        String[] range = getMonthDateRange();
        requestPromoTimes(range[0], range[1], bookingDetails.getPromotionCode(), bookingDetails.getData_id());
    }

    // Helper method to find promocode index from deal list
    public final int findDealIndex(String promoCode, String dataId) {
        int index;
        // Returns the first deal whose promo code matches case-insensitively and whose data id
        // equals dataId, where an empty dataId matches any id. An empty promoCode never matches,
        // which gives -1. For example, with deals X/1 and X/2 and code "x", dataId "2" gives 1 and
        // an empty dataId gives 0.
        for (index = 0; index < recommendDeals.size(); index++) {
            BookingDealsBean.BookingDealsResult deal = recommendDeals.get(index);
            if (TextUtils.isEmpty(promoCode) || !promoCode.equalsIgnoreCase(deal.getPromo_code())) {
                continue;
            }
            if (TextUtils.isEmpty(dataId) || TextUtils.equals(dataId, deal.getData_id())) {
                return index;
            }
        }
        index = -1;
        return index;
    }

    /**
     * Get the time slots available for a specific day
     *
     * @param timestamp seconds of the selected day
     * @return Available time slot list of that day, or null
     */
    @Nullable
    // Helper method to get time slots for promotional code
    public final List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> getPromoTimeSlots(long timestamp) {
        // A party outside the promo's cover limits gets no slots on any day, which makes every
        // date unselectable and filters out every time.
        if (bookingDetails != null && promoTimeResult != null && !isCoverValid(promoTimeResult)) {
            return null;
        }
        if (promoTimeMap == null || promoTimeMap.isEmpty()) {
            return null;
        }
        // Keys are day starts in epoch seconds, so callers divide millisecond timestamps by 1000
        // first.
        return promoTimeMap.get(timestamp);
    }

    // Helper method to merge deep link promotion codes
    public final void mergeDeepLinkDeals() {
        if (deepLinkPromos.isEmpty()) {
            return;
        }
        // Walks the deep-link list backwards and inserts each missing deal at the front, so the
        // deep-link deals end up first and in their own order. A deal is skipped when any
        // recommended deal has the same promo code, compared case-insensitively; for example, deep
        // links [A, B] and recommended [C] become [A, B, C].
        for (int index = deepLinkPromos.size() - 1; index >= 0; index--) {
            BookingDealsBean.BookingDealsResult deal = deepLinkPromos.get(index);
            boolean shouldAdd = true;

            for (int j = 0; j < recommendDeals.size(); j++) {
                BookingDealsBean.BookingDealsResult existingDeal = recommendDeals.get(j);
                if (deal.getPromo_code().equalsIgnoreCase(existingDeal.getPromo_code())) {
                    shouldAdd = false;
                    break;
                }
            }

            if (shouldAdd) {
                recommendDeals.add(0, deal);
            }
        }
    }

    @NonNull
    public final String[] getMonthDateRange() {
        String[] result = new String[2];
        // A booking date of 0 (no day chosen) asks for this month, not January 1970.
        long timestamp = bookingDetails.getBookingDate() == 0 ? System.currentTimeMillis() : bookingDetails.getBookingDate();
        // The month is taken in the app time zone, and the start is the first day of that month.
        Calendar calendar = DateUtils.getCalendar(timestamp, timeZone);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Fields are not zero-padded, for example "Y-5-1". requestPromoTimes parses these strings
        // with the pattern yyyy-MM-dd, and requestCalendarInfo sends them unchanged.
        String startDate = String.format(Locale.US, "%d-%d-%d", year, month + 1, 1);
        // For December the year advances and month becomes -1, so the end month printed as month +
        // 2 is 1, which is January of the next year. Otherwise the end falls in the next month of
        // the same year: a May booking gives start "Y-5-1" and an end in month 6, whose day is
        // CalendarUtils.getDaysInMonth(5, Y).
        if (month == 11) {
            year++;
            month -= 12;
        }
        int day = CalendarUtils.getDaysInMonth(month + 1, year);
        String endDate = String.format(Locale.US, "%d-%d-%d", year, month + 2, day);
        result[0] = startDate;
        result[1] = endDate;

        return result;
    }

    public final boolean isFromMerchantDetail() {
        // Decided by the simple class name of the hosting activity.
        return TextUtils.equals(getActivity().getClass().getSimpleName(), "AldanoMerchantDetailActivity");
    }

    /**
     * True when hosted neither by the merchant detail nor by the booking process screen
     */
    public final boolean isStandaloneSelector() {
        return !(isFromMerchantDetail()) && !TextUtils.equals(getActivity().getClass().getSimpleName(), "AldanoBookingProcessActivity");
    }

    public final boolean hasPromoCode() {
        // Any non-empty promotion code counts as active, whether or not its promo data has loaded.
        return !TextUtils.isEmpty(bookingDetails.getPromotionCode());
    }

    // Helper method to track analytic events
    public final void trackEvent(String event) {
        // No analytics are sent for hosts other than the merchant detail and booking process
        // screens.
        if (isStandaloneSelector()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        if (restaurantDetail != null) {
            map.put("restaurantuid", restaurantDetail.getRestaurantUID());
            map.put("payment_required", TextUtils.equals("1", restaurantDetail.getNo_pay_need_widget()));
        }
        AnalyticsTracker.addLocationToMap(map);
        AldanoRecommendPromoCodeAdapter adapter = recommendPromoAdapter;
        BookingDealsBean.BookingDealsResult deal = adapter.getItem(adapter.getSelectedIndex());
        if (deal != null) {
            map.put("promo_title", deal.getTitle());
            map.put("promo_code", deal.getPromo_code());
        }
        map.put("adults", bookingDetails.getAdults());
        map.put("children", bookingDetails.getChildren());
        if (selectedTimestamp != 0L) {
            String date = DateUtils.formatDate(selectedTimestamp);
            map.put("reservation_date", date);
        }
        // Only availability checks carry the action trail, as a comma-joined list such as
        // "book_now,adults,date".
        if (TextUtils.equals(event, "Check_Availability")) {
            map.put("action", actionTrail.toString());
        }
        // The same map is sent to both trackers.
        AnalyticsTracker.trackMoEngageEvent(event, map);
        AnalyticsReporter.getInstance().trackEvent(event, map);
    }

    /**
     * Checks whether the visible part of a time grid covers the point 300px from the left at the
     * scroll view's top; if it does, that grid's scope becomes the selected tab. Grids that are
     * not VISIBLE never match.
     */
    public final boolean checkSectionVisible(RecyclerView sectionView, Rect currentViewRect, int scope) {
        if (sectionView.getVisibility() == View.VISIBLE) {
            sectionView.getGlobalVisibleRect(currentViewRect);
            if (currentViewRect.contains(300, scrollView.getTop())) {
                if (timeScopeAdapter.getSelectedScope() != scope) {
                    timeScopeAdapter.setSelectedScope(scope);
                }
                return true;
            }
        }
        return false;
    }

    // Prompts when the party size, date or time doesn't match the promo code
    public final boolean checkPromoConditions(AldanoPromoCodeAvailableTimeBean.TimeResultBean availResult,
                                              TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> availMap, boolean isAttach) {
        // Returns false when the caller may carry on and true when it must stop, either because a
        // dialog is now showing or because promo data is still missing. With no promo code there
        // is nothing to check.
        if (!hasPromoCode()) {
            return false;
        }
        if (availResult == null || availMap == null) {
            return true;
        }
        boolean inPartySize = isCoverValid(availResult);
        boolean inPromoDate = true;
        boolean inPromoTime = true;
        // With no time chosen, only the booking day is checked, and the time counts as fitting
        // whenever that day has promo slots; with no day either, both checks pass. With a time
        // chosen, the day must have slots and the time in seconds must fall inside one of them.
        if (selectedTimestamp == 0L) {
            long bookingDate = bookingDetails.getBookingDate();
            if (bookingDate != 0L) {
                // Booking date must be one of the promo dates
                List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> times = availMap.get(DateUtils.getDayStart(bookingDate, timeZone) / 1000L);
                inPromoDate = times != null;
                inPromoTime = times != null;
            }
        } else {
            List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> times = availMap.get(DateUtils.getDayStart(selectedTimestamp, timeZone) / 1000L);
            inPromoDate = times != null;
            // For example, a chosen time of 19:00 on a day whose only range runs from 11:00 to
            // 14:00 gives inPromoDate true and inPromoTime false, so the date-time dialog opens.
            inPromoTime = inPromoDate && isTimeInPromoRange(times, selectedTimestamp / 1000L);
        }
        // Party size is checked first
        if (!inPartySize) {
            // The party size is outside the promo. If the date and time fit, only the party is
            // wrong; otherwise a combined dialog opens whose second callback also clears the date.
            if (inPromoTime) {
                DialogHelper.createMessageDialog(activity,
                        activity.getString(R.string.incorrect_party_size_title),
                        getString(R.string.incorrect_party_size_content),
                        activity.getString(R.string.incorrect_dialog_return),
                        activity.getString(R.string.incorrect_dialog_continue),
                        (dialog, which) -> {
                            // isAttach is true when a party-size change caused the check, and then
                            // the first callback restores the old party. It is false after a new
                            // promo reply, and then the first callback restores the old promo
                            // instead.
                            if (isAttach) {
                                onPartySizeDialogContinue(dialog, which);
                            } else {
                                onPartySizeDialogCancel(dialog, which);
                            }
                        },
                        (dialog, which) -> applyMinimumCover(availResult, availMap, dialog, which),
                        false,
                        false);
            } else {
                DialogHelper.createMessageDialog(activity,
                        activity.getString(R.string.incorrect_size_time_title),
                        activity.getString(R.string.incorrect_size_time_content),
                        activity.getString(R.string.incorrect_dialog_return),
                        activity.getString(R.string.incorrect_dialog_continue),
                        (dialog, which) -> {
                            if (isAttach) {
                                onTimeDialogContinue(dialog, which);
                            } else {
                                onTimeDialogCancel(dialog, which);
                            }
                        },
                        (dialog, which) -> applyMinimumCoverWithTimeReset(availResult, availMap, dialog, which),
                        false,
                        false);
            }
            return true;
        } else {
            // Party size match
            // Date matches promo code secondly, no need to check time
            if (!inPromoDate) {
                // The first callback restores the previous promo, and the second keeps the new
                // promo and clears the date and time.
                DialogHelper.createMessageDialog(activity,
                        activity.getString(R.string.incorrect_date_title),
                        getString(R.string.incorrect_date_content),
                        activity.getString(R.string.incorrect_dialog_return),
                        activity.getString(R.string.incorrect_dialog_continue),
                        (dialog, which) -> onPromoDateDialogCancel(dialog, which),
                        (dialog, which) -> applyPromoWithoutResettingTime(availMap, availResult, dialog, which),
                        false,
                        false);
                return true;
            }
            if (!inPromoTime) {
                // Here the date fits but the chosen time is outside every promo range.
                DialogHelper.createMessageDialog(activity,
                        activity.getString(R.string.incorrect_date_time_title),
                        getString(R.string.incorrect_date_time_content),
                        activity.getString(R.string.incorrect_dialog_return),
                        activity.getString(R.string.incorrect_dialog_continue),
                        (dialog, which) -> onPromoDateTimeDialogCancel(dialog, which),
                        (dialog, which) -> applyPromoFullyClearing(availMap, availResult, dialog, which),
                        false,
                        false);
                return true;
            }
        }
        return false;
    }

    public final void setupDateList() {
        dateAdapter = new AldanoNewDateAdapter(activity);
        dateAdapter.setItems(dateBeans);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener((view, position) -> {
            AldanoBookingDateBean date = dateAdapter.getItem(position);
            // Closed days and placeholder cells ignore taps. An open day becomes the booking day,
            // and selecting it requests that day's availability.
            if (date.isOpen()) {
                recordAction("date");
                long timestamp = date.getTimeStamp();
                applyBookingTimestamp(timestamp);
                selectDate(position);
            }
        });
    }

    public final void loadAdultsOptions(int childrenCount, int minSize, int maxSize) {
        // Asks ReservationHelper for the adult choices given the number of children already
        // chosen. It takes the maximum before the minimum, the reverse of this method's
        // parameters; the current adults value is then marked as selected again.
        List<String> items = ReservationHelper.getInstance().getNumberRange(childrenCount, maxSize, minSize);
        adultsAdapter.setItems(items);
        adultsAdapter.setSelectedPartySize(bookingDetails.getAdults());
    }

    public final void setupTimeLists() {
        morningTimeAdapter = new AldanoTimeAdapter(activity);
        morningTimeAdapter.setItems(morningTimes);
        morningRecyclerView.setAdapter(morningTimeAdapter);
        morningTimeAdapter.setOnItemClickListener((view, position) -> {
            AldanoBookingTimeBean timeBean = morningTimeAdapter.getItem(position);
            if (timeBean == null) {
                return;
            }
            // Loading placeholders are built non-clickable, so taps on them do nothing.
            if (timeBean.isClickable()) {
                // Scopes 0, 1 and 2 stand for the morning, afternoon and evening tabs, so
                // selectTime can highlight the right one.
                selectTime(0, timeBean.getTimeStamp(), morningTimeAdapter);
            }
        });
        afternoonTimeAdapter = new AldanoTimeAdapter(activity);
        afternoonTimeAdapter.setItems(afternoonTimes);
        afternoonRecyclerView.setAdapter(afternoonTimeAdapter);
        afternoonTimeAdapter.setOnItemClickListener((view, position) -> {
            AldanoBookingTimeBean timeBean = afternoonTimeAdapter.getItem(position);
            if (timeBean == null) {
                return;
            }
            if (timeBean.isClickable()) {
                selectTime(1, timeBean.getTimeStamp(), afternoonTimeAdapter);
            }
        });
        eveningTimeAdapter = new AldanoTimeAdapter(activity);
        eveningTimeAdapter.setItems(eveningTimes);
        eveningRecyclerView.setAdapter(eveningTimeAdapter);
        eveningTimeAdapter.setOnItemClickListener((view, position) -> {
            AldanoBookingTimeBean timeBean = eveningTimeAdapter.getItem(position);
            if (timeBean == null) {
                return;
            }
            if (timeBean.isClickable()) {
                selectTime(2, timeBean.getTimeStamp(), eveningTimeAdapter);
            }
        });
    }

    public final void refreshTimeSlots() {
        TreeMap<Long, AldanoCalendarInfo> preloadingTimeMap = preLoadingTime.getCalendarInfo();
        // With a promo code active, nothing is built until both the promo data and the calendar
        // info have arrived, because the strip depends on both.
        if (hasPromoCode() && (promoTimeMap == null || preloadingTimeMap == null)) {
            return;
        }
        // No calendar info, or a promo with no days at all, leaves the strip empty.
        if (preloadingTimeMap == null || preloadingTimeMap.isEmpty()) {
            dateBeans.clear();
        } else {
            if (hasPromoCode()) {
                if (promoTimeMap == null || promoTimeMap.isEmpty()) {
                    dateBeans.clear();
                } else {
                    buildCalendarDates(bookingDetails.getBookingDate());
                }
            } else {
                buildCalendarDates(bookingDetails.getBookingDate());
            }
        }
        // The first cell is selected after every rebuild, and buildCalendarDates starts the list
        // at the chosen day when that day qualifies. When the adapter holds no cell at position 0,
        // selectDate shows the no-time state instead of requesting availability.
        selectDate(0);
        dateAdapter.stopShimmer();
    }

    /**
     * Fills the strip from the calendar map, which is a TreeMap and therefore iterates days in
     * ascending order.
     */
    public final void buildCalendarDates(long selectedDate) {
        dateBeans.clear();
        TreeMap<Long, AldanoCalendarInfo> priloadingTimeMap = preLoadingTime.getCalendarInfo();
        // A negative day start, which can occur for a selectedDate of 0, is clamped to 0.
        long tempStartDate = DateUtils.getDayStart(selectedDate, timeZone);
        if (tempStartDate < 0) {
            tempStartDate = 0;
        }
        // Calendar keys are day starts in seconds.
        long currentTimestamp = tempStartDate / 1000L;
        AldanoCalendarInfo currentInfo = null;
        try {
            currentInfo = priloadingTimeMap.get(currentTimestamp);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        // If the chosen day is missing or not open, currentTimestamp becomes 0, which means the
        // list starts at the first qualifying day.
        if (currentInfo == null || !TextUtils.equals(currentInfo.getStatus(), "open")) {
            currentTimestamp = 0L;
        }
        boolean isReady = false;

        for (Iterator<Map.Entry<Long, AldanoCalendarInfo>> it = priloadingTimeMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, AldanoCalendarInfo> timeInfo = it.next();
            AldanoCalendarInfo calendarInfo = timeInfo.getValue();
            String status = calendarInfo.getStatus();
            long timeStamp = timeInfo.getKey();

            // The list starts at the first open date from the current selected date
            if (!isReady && "open".equalsIgnoreCase(status)) {
                // With a promo, the list starts exactly at the chosen day if that day has promo
                // slots, and otherwise at the first open day that has slots. Without a promo it
                // starts at the chosen day, or at the first open day when none was chosen. For
                // example, with day 10 open but without slots, day 11 open with slots, and day 10
                // chosen under a promo, the list starts at day 11.
                if (hasPromoCode()) {
                    List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> times = getPromoTimeSlots(currentTimestamp);
                    if (times == null) {
                        times = getPromoTimeSlots(timeStamp);
                        if (times != null) {
                            isReady = true;
                        }
                    } else {
                        if (currentTimestamp == timeStamp) {
                            isReady = true;
                        }
                    }
                } else {
                    if (currentTimestamp == 0L || currentTimestamp == timeStamp) {
                        isReady = true;
                    }
                }
            }
            // Only add the next nine dates
            if (isReady && dateBeans.size() < CALENDAR_WINDOW_SIZE) {
                AldanoBookingDateBean dateBean = new AldanoBookingDateBean();
                if (isDateSelectable(timeStamp)) {
                    dateBean.setStatus(status);
                } else {
                    dateBean.setStatus("close");
                }
                // Converted to milliseconds, the unit the rest of the date handling uses.
                timeStamp *= 1000L;
                dateBean.setTimeStamp(timeStamp);
                dateBeans.add(dateBean);
            } else if (dateBeans.size() == CALENDAR_WINDOW_SIZE) {
                break;
            }
        }
    }

    public final void setupTimeScope() {
        timeScopeAdapter = new AldanoTimeScopeAdapter(activity);
        timeScopeAdapter.setItems(timeScopeIndexes);
        timeScopeRecyclerView.setAdapter(timeScopeAdapter);
        timeScopeAdapter.setOnItemClickListener((view, position) -> {
            int scope = timeScopeAdapter.getItem(position);
            // Negative items are loading placeholders and ignore taps.
            if (scope < 0) {
                return;
            }
            // The app bar collapses and the scroll listener is removed, so the smooth scroll
            // cannot make onPageScrolled change the tab on the way; the listener is restored 500ms
            // later.
            appBarLayout.setExpanded(false);
            timeScopeAdapter.setSelectedScope(scope);
            scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
            if (scope == 0) {
                scrollView.smoothScrollTo(0, morningRecyclerView.getTop());
            } else if (scope == 1) {
                scrollView.smoothScrollTo(0, afternoonRecyclerView.getTop());
            } else if (scope == 2) {
                scrollView.smoothScrollTo(0, eveningRecyclerView.getTop());
            }
            activity.getHandler().postDelayed(this::restoreScrollListener, 500L);
        });
    }

    public final void setupPartySizeLists() {
        adultsAdapter = new AldanoPartySizeAdapter();
        adultsRecyclerView.setAdapter(adultsAdapter);
        adultsAdapter.setOnItemClickListener((view, position) -> onAdultsSelected(view, position));
        childrenAdapter = new AldanoPartySizeAdapter();
        childrenRecyclerView.setAdapter(childrenAdapter);
        childrenAdapter.setOnItemClickListener((view, position) -> onChildrenSelected(view, position));
    }

    public final void setupRecommendPromos() {
        recommendPromoAdapter = new AldanoRecommendPromoCodeAdapter();
        recommendPromoAdapter.setItems(recommendDeals);
        recommendPromoRecyclerView.setAdapter(recommendPromoAdapter);
        recommendPromoAdapter.setOnItemClickListener((view, position) -> onPromoSelected(view, position));
    }

    public final void refreshRecommendPromos() {
        String selectedPromoCode = bookingDetails.getPromotionCode();
        String data_id = bookingDetails.getData_id();
        // With no fetched deals, the deep-link deals are shown on their own and the first one is
        // selected, with index 0 saved as the previous selection.
        if (recommendDeals.isEmpty()) {
            if (deepLinkPromos.isEmpty()) {
                recommendPromoRecyclerView.setVisibility(View.GONE);
                recommendPromoTitleView.setVisibility(View.GONE);
            } else {
                recommendPromoRecyclerView.setVisibility(View.VISIBLE);
                recommendPromoTitleView.setVisibility(View.VISIBLE);
                recommendDeals.addAll(deepLinkPromos);
                bookingState.setPosition(0);
                recommendPromoAdapter.setSelectedIndex(0);
            }
        } else {
            recommendPromoRecyclerView.setVisibility(View.VISIBLE);
            recommendPromoTitleView.setVisibility(View.VISIBLE);
            // Otherwise the deep-link deals are merged in front, and the deal matching the current
            // promo code and data id is scrolled to, selected and remembered as selectedDeal.
            mergeDeepLinkDeals();
            int selectedPosition = findDealIndex(selectedPromoCode, data_id);
            recommendPromoRecyclerView.scrollToPosition(selectedPosition);
            selectedDeal = recommendPromoAdapter.getItem(selectedPosition);
            recommendPromoAdapter.setSelectedIndex(selectedPosition);
        }
    }

    public final void parseRestaurantDetail(String result) {
        try {
            RestaurantDetailBean detailBean = JsonUtils.fromJson(result, RestaurantDetailBean.class);
            // Only a status of "yes" counts as success; any other reply leaves the sheet as it is.
            if (detailBean == null || !"yes".equalsIgnoreCase(detailBean.getStatus())) {
                return;
            }
            restaurantDetail = detailBean.getReturnObject();
            isMrRestaurant = "10".equals(restaurantDetail.getIs_mr());
            resNameTextView.setText(restaurantDetail.getRestaurantName());
            bookingDetails.setRestaurantUID(restaurantDetail.getRestaurantUID());
            // The bounds are known only now, so the party is clamped before the calendar request
            // sends it.
            normalizePartySize();
            loadCalendarAndAvailability();
            updateAddChildrenVisibility();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public final void parseCalendarInfo(String result) {
        AldanoCalendarInfoResponseBean infoResponseBean;
        try {
            infoResponseBean = JsonUtils.fromJson(result, AldanoCalendarInfoResponseBean.class);
        } catch (JsonParseException e) {
            LogUtils.logException(result, e);
            infoResponseBean = null;
        }
        // Each early return below leaves preLoadingTime as loadCalendarAndAvailability left it,
        // with calendar info cleared to null, so the refreshTimeSlots that follows finds none.
        if (infoResponseBean == null) {
            return;
        }
        // "A120" is the code treated as success here, the same check parseAvailability makes.
        if (!"A120".equalsIgnoreCase(infoResponseBean.getCODE())) {
            return;
        }
        AldanoCalendarInfoResponseBean.ResponseData data = infoResponseBean.getDATA();
        if (data == null) {
            return;
        }
        TreeMap<Long, AldanoCalendarInfo> infoTreeMap = data.getResult();
        if (infoTreeMap != null) {
            preLoadingTime.setCalendarInfo(infoTreeMap);
        }
    }

    public final void parsePromoTimes(String result) {
        AldanoPromoCodeAvailableTimeBean responseBean = JsonUtils.fromJson(result, AldanoPromoCodeAvailableTimeBean.class);
        // A missing body is treated like a promo with no times: the map is empty and there is no
        // result.
        if (responseBean == null) {
            promoTimeMap = new TreeMap<>();
            promoTimeResult = null;
            return;
        }
        AldanoOpenAPIBaseResponseBean.Status status = responseBean.getStatus();
        AldanoPromoCodeAvailableTimeBean.TimeResultBean availableTimeResult = responseBean.getResult();
        // Status code "0" together with a result counts as success. Each entry maps a day start in
        // seconds to that day's ranges, and a later entry for the same date overwrites an earlier
        // one.
        if (status != null && "0".equals(status.getCode()) && availableTimeResult != null) {
            TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> availableTimeMap = new TreeMap<>();
            List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean> timeList = availableTimeResult.getTime_list();
            if (timeList != null && !timeList.isEmpty()) {
                for (AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean timeBean : timeList) {
                    availableTimeMap.put(timeBean.getDate(), timeBean.getTime());
                }
            }
            // The new data is checked against the current party, date and time before it is
            // stored; on a mismatch, the dialog callbacks decide whether it gets installed.
            if (checkPromoConditions(availableTimeResult, availableTimeMap, false)) {
                return;
            }
            promoTimeMap = availableTimeMap;
            promoTimeResult = availableTimeResult;
        } else {
            promoTimeMap = new TreeMap<>();
            promoTimeResult = null;
            return;
        }
    }

    public final void parseDeals(String result) {
        BookingDealsBean dealBean;
        try {
            dealBean = JsonUtils.parseObject(result, BookingDealsBean.class);
        } catch (JsonParseException e) {
            LogUtils.logException(result, e);
            dealBean = null;
        }
        // The list is cleared before parsing, so a failed reply leaves no deals rather than stale
        // ones.
        recommendDeals.clear();
        if (dealBean == null) {
            return;
        }
        if (dealBean.getStatus() == null || !"0".equalsIgnoreCase(dealBean.getStatus().getCode())) {
            return;
        }
        if (dealBean.getResult() == null) {
            return;
        }
        List<BookingDealsBean.BookingDealsResult> items = dealBean.getResult();
        for (int i = 0; i < items.size(); i++) {
            BookingDealsBean.BookingDealsResult item = items.get(i);
            // Only entries of type promo_code are kept.
            if ("promo_code".equals(item.getType())) {
                recommendDeals.add(item);
            }
        }
    }

    public final List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> parseAvailability(String result) {
        AldanoBookingsTimeAvailabilityBean availabilityBean;
        try {
            availabilityBean = JsonUtils.fromJson(result, AldanoBookingsTimeAvailabilityBean.class);
        } catch (JsonParseException e) {
            LogUtils.logThrowable(e);
            availabilityBean = null;
        }
        if (availabilityBean != null) {
            String code = availabilityBean.getCODE();
            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("A120")) {
                return availabilityBean.getDATA().getDate_availability();
            }
        }
        return null;
    }

    public final void bindViews() {
        // Every view is looked up through the dialog, so this needs onCreateDialog to have called
        // setContentView first.
        scrollView = (NestedScrollView) dialog.findViewById(R.id.fragment_partysize_datetime_selector_scrollView);
        titleBarLayout = (RelativeLayout) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_title_bar_linearlayout);
        appBarLayout = (AppBarLayout) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_scroll_appbarlayout);
        resNameTextView = (TextView) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_res_name_textview);
        recommendPromoTitleView = (TextView) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_recommend_promo_title_textview);
        adultsRecyclerView = (RecyclerView) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_adults_recyclerview);
        addChildrenTextView = (TextView) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_add_children_textview);
        removeChildrenSection = (LinearLayout) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_section_linearlayout);
        TextView removeChildrenTextView = (TextView) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_textview);
        TextView moreDateTextView = (TextView) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_show_more_textview);
        childrenRecyclerView = (RecyclerView) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_children_recyclerview);
        monthYearTextView = (TextView) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_month_year_textview);
        dateRecyclerView = (RecyclerView) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_recyclerview);
        timeScopeRecyclerView = (RecyclerView) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_recyclerview);
        morningRecyclerView = (RecyclerView) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_morning_recyclerview);
        afternoonRecyclerView = (RecyclerView) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_afternoon_recyclerview);
        eveningRecyclerView = (RecyclerView) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_evening_recyclerview);
        timePlaceholderView = this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_placeholder_view);
        noTimeTextView = (TextView) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_no_time_textview);
        recommendPromoRecyclerView = (RecyclerView) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_recommend_promo_recyclerview);

        AppUtils.setBold(true, removeChildrenTextView, monthYearTextView, addChildrenTextView, moreDateTextView, noTimeTextView);
        // Party sizes, dates, tabs and deals scroll sideways, and each of the three time grids has
        // three columns.
        adultsRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        childrenRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        dateRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        timeScopeRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recommendPromoRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        morningRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        afternoonRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        eveningRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        morningRecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, DisplayUtils.dpToPx(activity, 7.0F), DisplayUtils.dpToPx(activity, 5.0F)));
        afternoonRecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, DisplayUtils.dpToPx(activity, 7.0F), DisplayUtils.dpToPx(activity, 5.0F)));
        eveningRecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, DisplayUtils.dpToPx(activity, 7.0F), DisplayUtils.dpToPx(activity, 5.0F)));
        // Nested scrolling is turned off on every list, so none of them dispatch nested scrolls to
        // the outer scroll view and app bar.
        adultsRecyclerView.setNestedScrollingEnabled(false);
        childrenRecyclerView.setNestedScrollingEnabled(false);
        dateRecyclerView.setNestedScrollingEnabled(false);
        timeScopeRecyclerView.setNestedScrollingEnabled(false);
        morningRecyclerView.setNestedScrollingEnabled(false);
        afternoonRecyclerView.setNestedScrollingEnabled(false);
        eveningRecyclerView.setNestedScrollingEnabled(false);
        recommendPromoRecyclerView.setNestedScrollingEnabled(false);

        adultsRecyclerView.setFocusableInTouchMode(false);
        childrenRecyclerView.setFocusableInTouchMode(false);
        dateRecyclerView.setFocusableInTouchMode(false);
        timeScopeRecyclerView.setFocusableInTouchMode(false);
        morningRecyclerView.setFocusableInTouchMode(false);
        afternoonRecyclerView.setFocusableInTouchMode(false);
        eveningRecyclerView.setFocusableInTouchMode(false);
        recommendPromoRecyclerView.setFocusableInTouchMode(false);

        this.closeImageView = (ImageView) this.dialog.findViewById(R.id.fragment_partysize_datetime_selector_close_imageview);
        closeImageView.setOnClickListener(this);
        removeChildrenTextView.setOnClickListener(this);
        moreDateTextView.setOnClickListener(this);
        addChildrenTextView.setOnClickListener(this);
        // These setup calls create the adapters that the loading and refresh methods rely on, and
        // the scroll listener is bound last, after the time grids exist.
        setupScrollListeners();
        setupPartySizeLists();
        setupDateList();
        setupTimeScope();
        setupTimeLists();
        setupRecommendPromos();
        bindScrollListener(scrollView);
    }

    public final void initFromArguments(Bundle args) {
        bookingState = new PaymentSessionInfo();
        // The time zone is read first so every later day computation uses it.
        timeZone = activity.getAppConfig().getTimeZone();
        Serializable serBookingDetails = args.getSerializable("booking_details_bean");
        if (serBookingDetails instanceof AldanoBookingDetailsBean) {
            // A clone is edited rather than the bean in the arguments. An empty or "0" adults
            // value becomes 2.
            bookingDetails = (AldanoBookingDetailsBean) ((AldanoBookingDetailsBean) serBookingDetails).clone();
            if (TextUtils.isEmpty(bookingDetails.getAdults()) || TextUtils.equals("0", bookingDetails.getAdults())) {
                bookingDetails.setAdults("2");
            }
            selectedTimestamp = bookingDetails.getBookingDate();
            AldanoBookingDetailsBean tempDetails = bookingDetails;
            // A second clone is kept unchanged for onCloseClicked and selectTime to compare
            // against.
            originalBookingDetails = (AldanoBookingDetailsBean) tempDetails.clone();
        } else {
            // Without a booking bean there is no original copy, so closing never prompts.
            bookingDetails = new AldanoBookingDetailsBean();
            bookingDetails.setAdults("2");
            bookingDetails.setChildren("0");
        }
        // The starting values are saved as the previous selection, for rollback.
        bookingState.setName(bookingDetails.getAdults());
        bookingState.setToken(bookingDetails.getChildren());
        bookingState.setExpiresAt(bookingDetails.getBookingDate());
    }

    /**
     * Promo-code deals passed in from a deep link for the "reservation" type. They are kept
     * separately so each deals reply can merge them in again.
     */
    public ArrayList<BookingDealsBean.BookingDealsResult> deepLinkPromos = new ArrayList<>();
    /**
     * Comma-separated keywords for the actions taken in this sheet, appended by recordAction.
     */
    public StringBuilder actionTrail = new StringBuilder();

    public final void readPromoArguments(Bundle args) {
        selectorType = args.getString("booking_party_size_time_selector_type");
        // A reservation brings optional deep-link deals and fetches the restaurant's deals. The
        // uid may still be empty at this point, in which case requestDeals sends nothing.
        if (TextUtils.equals(selectorType, "reservation")) {
            Serializable serPromoList = args.getSerializable("deep_link_promocode_list");
            if (serPromoList instanceof ArrayList) {
                deepLinkPromos.addAll((ArrayList<BookingDealsBean.BookingDealsResult>) serPromoList);
            }
            requestDeals(bookingDetails.getRestaurantUID());
        } else if (TextUtils.equals(selectorType, "promoCode")) {
            // A promo code opened this sheet, so its code and data id are applied and any booking
            // date is cleared; the strip then starts from the first day with promo slots.
            Serializable serPromoDetail = args.getSerializable("primary_promo_code_data");
            if (serPromoDetail instanceof AldanoBookingDetailsBean) {
                AldanoBookingDetailsBean tempModel = (AldanoBookingDetailsBean) serPromoDetail;
                bookingDetails.setPromotionCode(tempModel.getPromotionCode());
                bookingDetails.setData_id(tempModel.getData_id());
                bookingDetails.setBookingDate(0L);
                bookingState.setExpiresAt(0L);
                selectedTimestamp = 0L;
            }
            // Deals supplied by the caller are shown right away, without a deals request.
            Serializable serRecommendData = args.getSerializable("recommend_promocode_data_key");
            if (serRecommendData instanceof ArrayList) {
                List<BookingDealsBean.BookingDealsResult> deals = (List<BookingDealsBean.BookingDealsResult>) serRecommendData;
                recommendDeals.addAll(deals);
                refreshRecommendPromos();
            }
        } else if (TextUtils.equals(selectorType, "editReservation")) {
            // Editing starts without a promo, so availability is not filtered; selectTime puts the
            // original promo back before finishing.
            bookingDetails.setPromotionCode(null);
            bookingDetails.setData_id(null);
        }
    }

    public final void updateAddChildrenVisibility() {
        if (isMrRestaurant) {
            addChildrenTextView.setVisibility(View.GONE);
        } else {
            addChildrenTextView.setVisibility(View.VISIBLE);
        }
    }

    public final void recordAction(String keyword) {
        // A comma goes before every keyword except the first, so "book_now" followed by a date tap
        // gives "book_now,date".
        if (actionTrail.length() != 0) {
            actionTrail.append(",");
        }
        actionTrail.append(keyword);
    }

    public final void bindScrollListener(NestedScrollView scrollView) {
        scrollListener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onPageScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY);
        scrollView.setOnScrollChangeListener(scrollListener);
    }

    public final boolean validateDeal(BookingDealsBean.BookingDealsResult deal) {
        long timestamp = 0L;

        // Only promo-code deals are checked; deals of any other type pass.
        if ("promo_code".equals(deal.getType())) {
            String recomment = deal.getRecommended();
            int applicable = deal.getApplicable();
            // An applicable value of -1 shows the fully-redeemed alert. A value of 0 requires a
            // recommended value that parses to a non-zero number, and any other value passes. For
            // example, applicable 0 with an empty recommended string becomes "0", parses to 0 and
            // is rejected.
            if (applicable == -1) {
                activity.showAlertDialog(getString(R.string.booking_process_opts),
                        getString(R.string.recommend_prmocode_full_redeemed),
                        getString(R.string.ok),
                        null,
                        (dialog, which) -> DialogUtils.dismissDialog(dialog),
                        null);
                return false;
            } else if (applicable == 0) {
                if (TextUtils.isEmpty(recomment)) {
                    recomment = ZERO;
                }
                try {
                    // A NumberFormatException leaves timestamp at 0, so the deal is rejected.
                    timestamp = NumberUtils.parseLong(recomment);
                } catch (NumberFormatException e) {
                    LogUtils.logThrowable(e);

                }
                // Not allowed today or this time
                if (timestamp == 0L) {
                    activity.showAlertDialog(getString(R.string.booking_process_opts),
                            getString(R.string.recommend_prmocode_not_recommend_time),
                            getString(R.string.ok),
                            null,
                            (dialog, which) -> DialogUtils.dismissDialog(dialog),
                            null);
                    return false;
                }
            }
        }
        return true;
    }


    public final void setupScrollListeners() {
        titleBarLayout.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onTitleBarLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        appBarLayout.addOnLayoutChangeListener(layoutChangeListener);
        // On every app bar offset change, the adults, children and date lists become invisible
        // once their top in the window is 24dp or less, and visible again below that. INVISIBLE
        // keeps their space in the layout, and lists that are GONE are skipped so they stay gone.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            public int[] adultsLocation = new int[2];
            public int[] childrenLocation = new int[2];
            public int[] dateLocation = new int[2];
            public int titleBottom = DisplayUtils.dpToPx(activity, 24.0F);

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                adultsRecyclerView.getLocationInWindow(adultsLocation);
                if (adultsLocation[1] <= titleBottom) {
                    adultsRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    adultsRecyclerView.setVisibility(View.VISIBLE);
                }
                if (childrenRecyclerView.getVisibility() != View.GONE) {
                    childrenRecyclerView.getLocationInWindow(childrenLocation);
                    if (childrenLocation[1] <= titleBottom) {
                        childrenRecyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        childrenRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
                if (dateRecyclerView.getVisibility() != View.GONE) {
                    dateRecyclerView.getLocationInWindow(dateLocation);
                    if (dateLocation[1] <= titleBottom) {
                        dateRecyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        dateRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public final void normalizePartySize() {
        int adultsSize = getAdultsCount();
        int childrenSize = getChildrenCount();
        int minSize = getMinPartySize();
        int maxSize = getMaxPartySize();
        int partySize = adultsSize + childrenSize;
        // A party over the maximum resets to the minimum adults, or 2 when the minimum is 0, with
        // no children; a party under the minimum becomes exactly the minimum. For example, with
        // bounds 1 to 10, 8 adults and 4 children become 1 adult and 0 children.
        if (partySize > maxSize) {
            if (minSize == 0) {
                bookingDetails.setAdults("2");
            } else {
                bookingDetails.setAdults(NumberUtils.valueToString(minSize));
            }
            bookingDetails.setChildren("0");
        } else if (partySize < minSize) {
            bookingDetails.setAdults(NumberUtils.valueToString(minSize));
            bookingDetails.setChildren("0");
        }
        // Both option lists are then reloaded so their choices and selection follow the bounds.
        loadAdultsOptions(childrenSize, minSize, maxSize);
        loadChildrenOptions(adultsSize, minSize, maxSize);
    }

    public final void loadChildrenOptions(int adultsCount, int minSize, int maxSize) {
        // The "0" entry is removed from the children range, because having no children is shown by
        // hiding the row rather than as a choice.
        List<String> children = ReservationHelper.getInstance().getNumberRangeFromZero(adultsCount, maxSize, minSize);
        children.remove("0");
        List<String> tempList = children;

        boolean isEmpty = tempList.isEmpty();
        int currentChildren = getChildrenCount();
        childrenAdapter.setItems(tempList);
        // When there are no choices left or no children are chosen, the children row hides, the
        // add-children text returns unless isMrRestaurant, and children are forced to 0.
        if (isEmpty || currentChildren == 0) {
            removeChildrenSection.setVisibility(View.GONE);
            childrenRecyclerView.setVisibility(View.GONE);
            if (!isMrRestaurant) {
                addChildrenTextView.setVisibility(View.VISIBLE);
            }
            childrenAdapter.setSelectedPartySize("0");
            bookingDetails.setChildren("0");
            return;
        }
        String lastChildrenSize = tempList.get(tempList.size() - 1);
        int latestChildren = NumberUtils.parseInt(lastChildrenSize);
        // A children count above the largest remaining choice is lowered to that choice; with
        // choices 1 to 4 and 6 children, the count becomes 4.
        if (currentChildren > latestChildren) {
            bookingDetails.setChildren(lastChildrenSize);
            currentChildren = latestChildren;
        }
        if (currentChildren > 0) {
            childrenAdapter.setSelectedPartySize(bookingDetails.getChildren());
            removeChildrenSection.setVisibility(View.VISIBLE);
            childrenRecyclerView.setVisibility(View.VISIBLE);
            if (!isMrRestaurant) {
                addChildrenTextView.setVisibility(View.GONE);
            }
        }
    }

    public final void selectDate(int position) {
        // The position is marked even when it is past the end, and in that case no availability is
        // requested and the no-time state shows.
        dateAdapter.setSelectedPosition(position);
        if (position >= dateAdapter.getDataCount()) {
            showTimeSlots(null);
            return;
        }
        AldanoBookingDateBean dateBean = dateAdapter.getItem(position);
        long timestamp = dateBean.getTimeStamp();
        String monthName = DateUtils.getMonthName(activity, timestamp, timeZone);
        int year = DateUtils.getYear(timestamp, timeZone);
        // The header shows the selected day's month name and year in the app time zone.
        monthYearTextView.setText(String.format(Locale.getDefault(), "%s %d", monthName, year));
        requestAvailability(timestamp);
    }

    public final void showTimeSlots(List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> times) {
        int selectedDate = dateAdapter.getSelectedPosition();
        AldanoBookingDateBean dateBean = dateAdapter.getItem(selectedDate);
        // A missing day or an empty slot list hides every time section and shows the no-time
        // message.
        if (dateBean == null || times == null || times.isEmpty()) {
            timeScopeRecyclerView.setVisibility(View.GONE);
            morningRecyclerView.setVisibility(View.GONE);
            afternoonRecyclerView.setVisibility(View.GONE);
            eveningRecyclerView.setVisibility(View.GONE);
            showNoTimeMessage();
            return;
        }

        long timestamp = dateBean.getTimeStamp();
        // Placeholder cells carry timestamp 0 and produce no time sections.
        if (timestamp == 0L) {
            return;
        }

        // -2 means no tab is chosen yet. Below, it is replaced by the section holding the selected
        // time, or else by the first section that has times.
        int selectedScope = -2;
        timeScopeAdapter.hideShades();
        morningTimeAdapter.hideShades();
        timeScopeRecyclerView.setVisibility(View.VISIBLE);

        // 12:00, 18:00 and 24:00 of the selected day
        long morningThreshold = timestamp + 43200000L;
        long afternoonThreshold = timestamp + 64800000L;
        long eveningThreshold = timestamp + 86400000L;

        morningTimes.clear();
        afternoonTimes.clear();
        eveningTimes.clear();

        // The displayed day becomes the booking day, keeping the original time of day when a time
        // was already chosen.
        applyBookingTimestamp(timestamp);
        // These are the promo ranges for this day; with no promo code, every slot passes
        // isTimeInPromoRange.
        List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> availableTimeBeans = getPromoTimeSlots(timestamp / 1000L);

        for (AldanoBookingCheckConditionsResponseBean.AvailabilityDate time : times) {
            // Slot times arrive in seconds, the unit of the promo ranges, and are converted to
            // milliseconds only after filtering.
            long timeStamp = time.getTime();
            // If the selected time is not within the promo code time
            if (!isTimeInPromoRange(availableTimeBeans, timeStamp)) {
                continue;
            }
            timeStamp *= 1000L;
            AldanoBookingTimeBean timeBean = new AldanoBookingTimeBean();
            timeBean.setTimeStamp(timeStamp);
            // Sections split at 12 and 18 hours after the day start. A slot at start + 19h goes to
            // evening, and a slot at start + 25h also goes to evening but is flagged as the next
            // day.
            if (timeStamp >= afternoonThreshold) {
                timeBean.setTomorrow(timeStamp >= eveningThreshold);
                eveningTimes.add(timeBean);
                if (selectedTimestamp == timeStamp) {
                    selectedScope = 2;
                }
            } else if (timeStamp >= morningThreshold) {
                timeBean.setTomorrow(false);
                afternoonTimes.add(timeBean);
                if (selectedTimestamp == timeStamp) {
                    selectedScope = 1;
                }
            } else {
                timeBean.setTomorrow(false);
                morningTimes.add(timeBean);
                if (selectedTimestamp == timeStamp) {
                    selectedScope = 0;
                }
            }
        }

        // The tabs are rebuilt in a fixed order from the sections that have times, and each grid
        // marks the selected time again.
        timeScopeIndexes.clear();
        if (morningTimes.isEmpty()) {
            morningRecyclerView.setVisibility(View.GONE);
        } else {
            timeScopeIndexes.add(0);
            morningRecyclerView.setVisibility(View.VISIBLE);
            morningTimeAdapter.setSelectedTime(selectedTimestamp);
        }

        if (afternoonTimes.isEmpty()) {
            afternoonRecyclerView.setVisibility(View.GONE);
        } else {
            timeScopeIndexes.add(1);
            afternoonRecyclerView.setVisibility(View.VISIBLE);
            afternoonTimeAdapter.setSelectedTime(selectedTimestamp);
        }

        if (eveningTimes.isEmpty()) {
            eveningRecyclerView.setVisibility(View.GONE);
        } else {
            timeScopeIndexes.add(2);
            eveningRecyclerView.setVisibility(View.VISIBLE);
            eveningTimeAdapter.setSelectedTime(selectedTimestamp);
        }

        if (selectedScope == -2 && !timeScopeIndexes.isEmpty()) {
            selectedScope = timeScopeIndexes.get(0);
        }
        timeScopeAdapter.setSelectedScope(selectedScope);

        if (timeScopeIndexes.isEmpty()) {
            // No times for this date, hide time selectors
            timePlaceholderView.setVisibility(View.GONE);
            showNoTimeMessage();
        } else {
            // Has times for this date, show time selectors
            noTimeTextView.setVisibility(View.GONE);
            timePlaceholderView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshMorningAdapter() {
        // The slots may have come before this delayed start: the shades show only over the placeholders.
        if (!morningTimes.isEmpty() && morningTimes.get(0).getTimeStamp() == 0L) morningTimeAdapter.showShades();
    }

    private void showLoadingDialog() {
        activity.showLoading();
    }

    private void refreshTimeScopeAdapter() {
        // Shades show only while the placeholder tabs are still in the list; a reply that arrived
        // during the 50ms delay has already replaced them.
        if (timeScopeIndexes.contains(-1)) timeScopeAdapter.showShades();
    }

    private void refreshDateAdapter() {
        dateAdapter.startShimmer();
    }

    private void restoreScrollListener() {
        scrollView.setOnScrollChangeListener(scrollListener);
    }

    public final void loadCalendarAndAvailability() {
        // Without a restaurant uid nothing can be requested, so the sheet closes.
        if (bookingDetails == null || TextUtils.isEmpty(bookingDetails.getRestaurantUID())) {
            dismiss();
            return;
        }
        // Calendar and availability requests still in flight are cancelled by tag before the new
        // request goes out.
        ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Calendar_info");
        ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Date_availability");
        noTimeTextView.setVisibility(View.GONE);
        showDateLoading();
        showTimeScopeLoading();
        showMorningLoading();
        // Calendar info is cleared so nothing rebuilds from the old party's data while the request
        // is out.
        preLoadingTime.setCalendarInfo(null);
        String[] dates = getMonthDateRange();
        requestCalendarInfo(dates[0], dates[1]);
    }

    public final void requestAvailability(long timestamp) {
        if (bookingDetails == null) {
            return;
        }
        // Any pending availability request is cancelled by tag first, and the time tabs and
        // morning grid switch to placeholders.
        ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Date_availability");
        noTimeTextView.setVisibility(View.GONE);
        timeScopeRecyclerView.setVisibility(View.VISIBLE);
        showTimeScopeLoading();
        showMorningLoading();
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        if (!TextUtils.isEmpty(bookingDetails.getRestaurantUID())) {
            params.put("restaurantUID", bookingDetails.getRestaurantUID());
        }
        // The day is sent in epoch seconds, and empty adults and children values fall back to 2
        // and 0.
        params.put("reservationDateTime", NumberUtils.valueToString(timestamp / 1000L));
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
        // When an existing booking is being edited, its reservation id is sent as well.
        if (preLoadingTime != null && preLoadingTime.isEditBooking()) {
            String bookingID = bookingDetails.getReservationID();
            if (!TextUtils.isEmpty(bookingID)) {
                params.put("ExistingReservationID", bookingID);
            }
        }
        params.put("is_discount", "0");
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Bookings_Date_availability", params, this);
        // Every availability request is reported as Check_Availability, together with the action
        // trail.
        trackEvent("Check_Availability");
    }

    public final void requestRestaurantDetail(boolean isDeepLink, String ruid, String cCode) {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        // Simulation mode adds a test environment flag.
        if (EntryApiConfig.getInstance().isSimulationMode()) {
            params.put("environment_name", "test_environment");
        }
        if (!TextUtils.isEmpty(cCode)) {
            params.put("country_code", cCode);
        }
        params.put("new_ui", "0");

        if (!TextUtils.isEmpty(ruid)) {
            // For deep links the uid is also sent as uname. The uid is appended to the base URL,
            // and nothing is sent when no base URL is configured.
            if (isDeepLink) {
                params.put("uname", ruid);
            }
            String baseUrlRestaurantDetail = CityCache.getInstance().getApiUrl("api_Restaurants_List");
            if (!TextUtils.isEmpty(baseUrlRestaurantDetail)) {
                String url = baseUrlRestaurantDetail + "/" + ruid;
                ApiRequestHelper.getInstance().request(activity, "api_Restaurants_List", url, params, this);
            }
        }
    }

    public final void requestPromoTimes(String startDate, String endDate, String promoCode, String data_id) {
        // Nothing is requested without a promo code, so callers can call this unconditionally.
        if (TextUtils.isEmpty(promoCode)) {
            return;
        }
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        params.put("code", promoCode);
        params.put("ruid", bookingDetails.getRestaurantUID());
        if (!TextUtils.isEmpty(data_id)) {
            params.put("timing_id", data_id);
        }
        // The range strings from getMonthDateRange are parsed as yyyy-MM-dd and sent as epoch
        // seconds.
        params.put("start_time", NumberUtils.valueToString(DateUtils.parseDate(startDate, "yyyy-MM-dd") / 1000L));
        params.put("end_time", NumberUtils.valueToString(DateUtils.parseDate(endDate, "yyyy-MM-dd") / 1000L));
        String cCode = bookingDetails.getCountryCode();
        if (!TextUtils.isEmpty(cCode)) {
            params.put("country_code", cCode);
        }
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_promo_available_times", params, this);
    }

    public final void requestDeals(String restaurantUid) {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        if (TextUtils.isEmpty(restaurantUid)) {
            return;
        }
        params.put("ruid", restaurantUid);
        // The spinner is posted 100ms later, so a very fast answer may arrive before it shows. The
        // deal handlers cancel the pending show and dismiss it.
        activity.getHandler().postDelayed(loadingDialogShower, 100L);
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_Bookings_Deals", params, this);
    }

    public final void requestCalendarInfo(String startDate, String endDate) {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        // reservation_id is sent only for an existing booking, and empty adults and children
        // values fall back to 2 and 0.
        if (!TextUtils.isEmpty(bookingDetails.getBookingID())) {
            params.put("reservation_id", bookingDetails.getBookingID());
        }
        params.put("rid", bookingDetails.getRestaurantUID());
        String adults = bookingDetails.getAdults();
        params.put("adults", TextUtils.isEmpty(adults) ? "2" : adults);
        String children = bookingDetails.getChildren();
        params.put("children", TextUtils.isEmpty(children) ? "0" : children);
        params.put("s_date", startDate);
        params.put("e_date", endDate);
        String cCode = bookingDetails.getCountryCode();
        if (!TextUtils.isEmpty(cCode)) {
            params.put("country_code", cCode);
        }
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Bookings_Calendar_info", params, this);
    }

    public final void onCloseClicked() {
        // Without an original copy there is nothing to compare against, so the sheet closes
        // without posting the close event and without a prompt.
        if (originalBookingDetails == null) {
            dismiss();
            return;
        }
        // The booking counts as unchanged when adults and children match and either no time is
        // chosen or it equals the original; any other case opens the discard prompt.
        if (TextUtils.equals(originalBookingDetails.getAdults(), bookingDetails.getAdults())
                && TextUtils.equals(originalBookingDetails.getChildren(), bookingDetails.getChildren())
                && (selectedTimestamp == 0 || originalBookingDetails.getBookingDate() == selectedTimestamp)) {
            // Then the promo is compared. No promo before and none now closes quietly, while a
            // promo added since opens the prompt. If there was a promo before, a different code
            // prompts, and the same code closes quietly when the original had no data id or the
            // ids match.
            if (TextUtils.isEmpty(originalBookingDetails.getPromotionCode())) {
                if (TextUtils.isEmpty(bookingDetails.getPromotionCode())) {
                    EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
                    dismiss();
                } else {
                    showCloseDialog();
                }
            } else {
                if (!originalBookingDetails.getPromotionCode().equalsIgnoreCase(bookingDetails.getPromotionCode())) {
                    showCloseDialog();
                } else if (TextUtils.isEmpty(originalBookingDetails.getData_id()) || TextUtils.equals(originalBookingDetails.getData_id(), bookingDetails.getData_id())) {
                    EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
                    dismiss();
                } else {
                    showCloseDialog();
                }
            }
        } else {
            showCloseDialog();
        }
    }

    public final void onAddChildrenClicked() {
        // Children are allowed only when the restaurant's allow_children is "1", and they are
        // refused while no restaurant detail is loaded.
        String allowChildren = restaurantDetail == null ? "0" : restaurantDetail.getAllow_children();
        if (!TextUtils.isEmpty(allowChildren) && allowChildren.equalsIgnoreCase("1")) {
            int currentAdults = getAdultsCount();
            int maxSize = getMaxPartySize();
            // Adding one child needs room under the maximum: 9 adults with a maximum of 10 allows
            // it, while 10 adults shows the limit toast.
            if (currentAdults < maxSize) {
                removeChildrenSection.setVisibility(View.VISIBLE);
                childrenRecyclerView.setVisibility(View.VISIBLE);
                if (!isMrRestaurant) {
                    addChildrenTextView.setVisibility(View.GONE);
                }
                // The previous children value is saved for rollback, one child becomes the
                // default, and both option lists reload.
                bookingState.setToken(childrenAdapter.getSelectedPartySize());
                String defaultChildren = "1";
                childrenAdapter.setSelectedPartySize(defaultChildren);
                bookingDetails.setChildren(defaultChildren);
                loadAdultsOptions(1, getMinPartySize(), maxSize);
                loadChildrenOptions(currentAdults, getMinPartySize(), maxSize);
                if (checkPromoConditions(promoTimeResult, promoTimeMap, true)) {
                    return;
                }
                recordAction("children");
                loadCalendarAndAvailability();
            } else {
                ToastUtils.showShortToast(getString(R.string.max_person_prompt, maxSize));
            }
        } else {
            ToastUtils.showToast(activity.getString(R.string.booking_process_restaurant_no_kids_allowed), Toast.LENGTH_SHORT);
        }
    }

    public final void onRemoveChildrenClicked() {
        removeChildrenSection.setVisibility(View.GONE);
        childrenRecyclerView.setVisibility(View.GONE);
        if (!isMrRestaurant) {
            addChildrenTextView.setVisibility(View.VISIBLE);
        }
        // Children are saved for rollback and then zeroed. Adults below the minimum are raised to
        // it, since children no longer count toward it.
        bookingState.setToken(childrenAdapter.getSelectedPartySize());
        childrenAdapter.setSelectedPartySize("0");
        bookingDetails.setChildren("0");
        int adults = getAdultsCount();
        int minSize = getMinPartySize();
        if (adults < minSize) {
            bookingDetails.setAdults(NumberUtils.valueToString(minSize));
        }
        loadAdultsOptions(0, getMinPartySize(), getMaxPartySize());
        if (checkPromoConditions(promoTimeResult, promoTimeMap, true)) {
            return;
        }
        recordAction("children");
        loadCalendarAndAvailability();
    }

    public final void selectTime(int selectedScope, long time, AldanoTimeAdapter timeAdapter) {
        if (originalBookingDetails != null) {
            // In edit mode the original promo is restored first, so the codes compared below match
            // and no duplicate-promo dialog opens.
            if (TextUtils.equals(selectorType, "editReservation")) {
                // When editing, the original promo code is kept
                bookingDetails.setData_id(originalBookingDetails.getData_id());
                bookingDetails.setPromotionCode(originalBookingDetails.getPromotionCode());
            }
            String originalCode = originalBookingDetails.getPromotionCode();
            String currentCode = bookingDetails.getPromotionCode();
            // Two different non-empty promos, differing in code or in data id, raise a dialog
            // naming the newly selected deal and the original one; its second callback commits the
            // time anyway.
            if (!TextUtils.isEmpty(originalCode)
                    && !TextUtils.isEmpty(currentCode)) {
                boolean isDiffCode = !originalCode.equalsIgnoreCase(currentCode);
                boolean isDiffId = !TextUtils.equals(originalBookingDetails.getData_id(), bookingDetails.getData_id());
                if (isDiffCode || isDiffId) {
                    String titleNew = "";
                    String originalDes = "";
                    // titleNew stays empty when no deal is selected in the list.
                    if (recommendPromoAdapter.getSelectedIndex() != -1) {
                        BookingDealsBean.BookingDealsResult deal = recommendPromoAdapter.getItem(recommendPromoAdapter.getSelectedIndex());
                        titleNew = deal.getPromo_code() + " - " + deal.getTitle();
                    }
                    if (selectedDeal != null) {
                        originalDes = selectedDeal.getPromo_code() + " - " + selectedDeal.getTitle();
                    } else {
                        originalDes = originalCode;
                    }
                    String msg = getString(R.string.multiple_promo_codes_detected_content, titleNew, originalDes);
                    DialogHelper.createMessageDialog(activity,
                            activity.getString(R.string.multiple_promo_codes_detected_title),
                            msg,
                            activity.getString(R.string.incorrect_dialog_return),
                            activity.getString(R.string.incorrect_dialog_continue),
                            (dialog, which) -> onDuplicatePromoKeep(dialog, which),
                            (dialog, which) -> onDuplicatePromoSelectTime(selectedScope, timeAdapter, time, dialog, which),
                            false,
                            false);
                    return;
                }
            }
        }
        // Commits the time: its tab and cell are marked, it is stored as the booking date, and the
        // booking is returned, which also dismisses the sheet.
        timeScopeAdapter.setSelectedScope(selectedScope);
        timeAdapter.setSelectedTime(time);
        selectedTimestamp = time;
        bookingDetails.setBookingDate(time);
        returnResult(bookingDetails);
        trackEvent("Confirm_Availability");
    }

    public final void openCalendar() {
        AldanoCalendarSelectorFragment fragment = new AldanoCalendarSelectorFragment();
        Bundle args = new Bundle();
        // need_request is false only when a promo is active and the party is outside its cover
        // limits.
        args.putBoolean("need_request", hasPromoCode() ? isCoverValid(promoTimeResult) : true);
        args.putBoolean("calendar_info_type", true);
        args.putSerializable("booking_details_bean", bookingDetails);
        args.putSerializable("booking_details_bean", bookingDetails);
        long bookingDate = bookingDetails.getBookingDate();
        int selectedYear = DateUtils.getYear(bookingDate, timeZone);
        int currentYear = DateUtils.getYear(System.currentTimeMillis(), timeZone);
        int selectedMonth = DateUtils.getMonth(bookingDate, timeZone);
        int currentMonth = DateUtils.getMonth(System.currentTimeMillis(), timeZone);
        // Calendar data is handed over when the booking is in the current month or has no date, or
        // when the data has at least 365 entries; in every other case the calendar screen gets
        // none.
        if (bookingDate != 0 && (selectedYear != currentYear || selectedMonth != currentMonth)) {
            if (preLoadingTime != null && preLoadingTime.getCalendarInfo() != null && preLoadingTime.getCalendarInfo().size() >= 365) {
                args.putSerializable("booking_processs_preload_time", preLoadingTime);
            }
        } else {
            args.putSerializable("booking_processs_preload_time", preLoadingTime);
        }
        fragment.setArguments(args);
        // Any exception from showing the calendar is logged rather than thrown.
        try {
            fragment.show(activity.getSupportFragmentManager(), "calendarSelector");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public final void showCloseDialog() {
        // The first callback only closes this prompt, and the second discards the changes and
        // closes the sheet.
        DialogHelper.createMessageDialog(activity,
                activity.getString(R.string.party_size_time_close_title),
                activity.getString(R.string.party_size_time_close_content),
                activity.getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title),
                activity.getString(R.string.discard).toUpperCase(),
                (dialog, which) -> DialogUtils.dismissDialog(dialog),
                (dialog, which) -> onCalendarSelectorClose(dialog, which),
                false,
                false);
    }

    public final boolean isCoverValid(@Nullable AldanoPromoCodeAvailableTimeBean.TimeResultBean promoTimeResult) {
        // A null result counts as not fitting. A cover of 0 means no limit on that side, and both
        // being 0 means any party fits. For example, min 2 and max 6 accept 2 adults with 1 child
        // but reject 7 people, while min 4 and max 0 accept any party of 4 or more.
        if (promoTimeResult == null) {
            return false;
        }
        int adultsSize = getAdultsCount();
        int childrenSize = getChildrenCount();
        int selectedSize = adultsSize + childrenSize;
        int maxSize = promoTimeResult.getMax_cover();
        int minSize = promoTimeResult.getMin_cover();
        if (minSize == 0 && maxSize == 0) {
            return true;
        }

        return selectedSize >= minSize
                && (maxSize == 0 || selectedSize <= maxSize);
    }

    // Check if the current time and the promo code time range match
    public final boolean isTimeInPromoRange(List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> timeList, long time) {
        // Without a promo every time passes; with one, a null or empty list rejects the time. Both
        // bounds are inclusive and in seconds, so a time equal to a range's end still passes.
        if (!hasPromoCode()) {
            return true;
        }
        if (timeList == null || timeList.isEmpty()) {
            return false;
        }

        for (int index = 0, size = timeList.size(); index < size; index++) {
            AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean bean = timeList.get(index);
            long startTime = bean.getStart_time();
            long endTime = bean.getEnd_time();
            if (time >= startTime && time <= endTime) {
                return true;
            }
        }

        return false;
    }

    /**
     * Load loading status for date hold list
     */
    public final void showDateLoading() {
        // While the shimmer is running the placeholders are already in place, so a second call
        // does nothing.
        if (dateAdapter.isShimmering()) {
            return;
        }
        dateBeans.clear();
        // Eight closed cells with timestamp 0 act as placeholders, and the shimmer starts 50ms
        // later.
        for (int index = 0; index < 8; index++) {
            AldanoBookingDateBean dateBean = new AldanoBookingDateBean();
            dateBean.setStatus("close");
            dateBean.setTimeStamp(0L);
            dateBeans.add(dateBean);
        }
        dateAdapter.notifyDataSetChanged();
        activity.getHandler().postDelayed(this::refreshDateAdapter, 50L);
    }

    /**
     * Load the time filter bar for loading status
     */
    public final void showTimeScopeLoading() {
        timeScopeRecyclerView.setVisibility(View.VISIBLE);
        if (timeScopeAdapter.isShadeShowing()) {
            return;
        }
        timeScopeIndexes.clear();
        // Three -1 entries are the placeholder tabs, and -2 leaves no tab selected.
        timeScopeIndexes.add(-1);
        timeScopeIndexes.add(-1);
        timeScopeIndexes.add(-1);
        timeScopeAdapter.setSelectedScope(-2);
        timeScopeAdapter.notifyDataSetChanged();
        activity.getHandler().postDelayed(this::refreshTimeScopeAdapter, 50L);
    }

    /**
     * Show loading placeholders in the morning list only
     */
    public final void showMorningLoading() {
        morningRecyclerView.setVisibility(View.VISIBLE);
        afternoonRecyclerView.setVisibility(View.GONE);
        eveningRecyclerView.setVisibility(View.GONE);
        if (morningTimeAdapter.isShadeShowing()) {
            return;
        }
        morningTimes.clear();
        afternoonTimes.clear();
        eveningTimes.clear();
        // Nine non-clickable slots with timestamp 0 fill the morning grid, and -1 clears any
        // selected time.
        for (int index = 0; index < 9; index++) {
            AldanoBookingTimeBean timeBean = new AldanoBookingTimeBean();
            timeBean.setTimeStamp(0L);
            timeBean.setClickable(false);
            morningTimes.add(timeBean);
        }
        morningTimeAdapter.setSelectedTime(-1L);
        morningTimeAdapter.notifyDataSetChanged();
        activity.getHandler().postDelayed(this::refreshMorningAdapter, 50L);
    }

    /**
     * No time shows prompt message
     */
    public final void showNoTimeMessage() {
        noTimeTextView.setVisibility(View.VISIBLE);
        StringBuilder message = new StringBuilder();
        message.append(activity.getString(R.string.no_time_slots_available));
        // The children hint is added only when the party includes children.
        if (getChildrenCount() > 0) {
            message.append("\r\n");
            message.append("\r\n");
            message.append(activity.getString(R.string.no_time_selected_children));
        }
        noTimeTextView.setText(message);
    }

    public final int getAdultsCount() {
        // Falls back to 2 adults if NumberUtils.parseInt throws.
        int value = 2;
        try {
            value = NumberUtils.parseInt(bookingDetails.getAdults());
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return value;
    }

    public final int getChildrenCount() {
        // Falls back to 0 children if NumberUtils.parseInt throws.
        int value = 0;
        try {
            value = NumberUtils.parseInt(bookingDetails.getChildren());
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return value;
    }

    public final int getMaxPartySize() {
        // Returns 20 without restaurant detail, and keeps that default if parsing the restaurant's
        // value throws a NumberFormatException.
        int value = DEFAULT_MAX_PARTY_SIZE;
        try {
            RestaurantDetailBean.ReturnArrayBean detail = restaurantDetail;
            if (detail != null) {
                value = NumberUtils.parseInt(detail.getMax_party_size());
            }
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        }
        return value;
    }

    public final int getMinPartySize() {
        // Returns 1 without restaurant detail, and keeps that default if parsing the restaurant's
        // value throws a NumberFormatException.
        int value = DEFAULT_MIN_PARTY_SIZE;
        try {
            RestaurantDetailBean.ReturnArrayBean detail = restaurantDetail;
            if (detail != null) {
                value = NumberUtils.parseInt(detail.getMin_party_size());
            }
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        }
        return value;
    }

    public final void returnResult(AldanoBookingDetailsBean bookingDetails) {
        // The booking and the calendar data go back to the host activity under code 1144, and then
        // the sheet closes.
        Bundle bundle = new Bundle();
        bundle.putSerializable("booking_details_bean", bookingDetails);
        bundle.putSerializable("booking_processs_preload_time", preLoadingTime);
        activity.onDataReceive(1144, bundle);
        dismiss();
    }

    @Override
    public void dismiss() {
        try {
            // The original copy is cleared first, so a later close press dismisses without
            // comparing. The loading spinner is closed as well, and any exception from dismissing
            // is logged.
            originalBookingDetails = null;
            activity.dismissLoading();
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * restore promocode
     */
    public final void restorePromoFromState() {
        // Position -1 means no promo was selected before, so the promo is cleared; otherwise the
        // saved deal's code and data id come back and that deal is selected again.
        int position = bookingState.getPosition();
        if (position == -1) {
            bookingDetails.setPromotionCode(null);
            bookingDetails.setData_id(null);
        } else {
            BookingDealsBean.BookingDealsResult result = recommendPromoAdapter.getItem(position);
            bookingDetails.setPromotionCode(result.getPromo_code());
            bookingDetails.setData_id(result.getData_id());
        }
        recommendPromoAdapter.setSelectedIndex(position);
    }

    private void onPageScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Checks the grids from top to bottom and stops at the first one under the top edge, so
        // each scroll event selects at most one tab.
        Rect currentViewRect = new Rect();
        if (checkSectionVisible(morningRecyclerView, currentViewRect, 0)) {
            return;
        }
        if (checkSectionVisible(afternoonRecyclerView, currentViewRect, 1)) {
            return;
        }
        checkSectionVisible(eveningRecyclerView, currentViewRect, 2);
    }

    public final void applyBookingTimestamp(long timestamp) {
        // With no time chosen yet, the day itself becomes the booking date. Otherwise the original
        // booking's time of day carries over to the new day: the offset that
        // DateUtils.getTimeOffset gives between the original time and its day start is added, so
        // an offset of 19.5 hours yields the new day plus 19.5 hours. With no original copy, the
        // offset is computed from 0.
        if (selectedTimestamp == 0L) {
            bookingDetails.setBookingDate(timestamp);
        } else {
            long originalDateTimeStamp = originalBookingDetails == null ? 0L : originalBookingDetails.getBookingDate();
            long oldDateStamp = DateUtils.getDayStart(originalDateTimeStamp, timeZone);
            long oldTimeStamp = DateUtils.getTimeOffset(originalDateTimeStamp, oldDateStamp, 1L);
            selectedTimestamp = timestamp + oldTimeStamp;
            bookingDetails.setBookingDate(selectedTimestamp);
        }
    }

    public final boolean isDateSelectable(long date) {
        // Takes a day start in seconds; without a promo, every day qualifies.
        return !hasPromoCode() || getPromoTimeSlots(date) != null;
    }

}

/*
 * Runs a bottom dialog where the user picks adults, children, a promo deal, a date and a time for
 * a restaurant booking, then hands the edited booking bean back to the host activity through
 * onDataReceive. onActivityCreated reads the arguments and clones the booking, then either reuses
 * passed restaurant and calendar data or requests it; replies arrive in onSuccess, onFailure or
 * onCancel and are routed by request tag. Loading runs from restaurant details to a calendar for
 * the booking's month range, then to per-day availability, whose slots are split into morning,
 * afternoon and evening grids. When a promo code is set, its time windows filter both dates and
 * slots, and refreshTimes waits until promo and calendar data are both present. Party-size and
 * promo changes pass through validatePromoConditions, whose dialogs either undo the change from a
 * saved snapshot or accept it and reset the conflicting choice.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizlogin.adapter.AldanoDateAdapter;
import com.aldano.bizlogin.adapter.AldanoPartySizeAdapter;
import com.aldano.bizlogin.adapter.AldanoRecommendPromoCodeAdapter;
import com.aldano.bizlogin.adapter.AldanoTimeAdapter;
import com.aldano.bizlogin.adapter.AldanoTimeScopeAdapter;
import com.aldano.bizlogin.bean.AldanoBookingDateBean;
import com.aldano.bizlogin.bean.AldanoBookingTimeBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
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

import menu.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import resource.R;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.EntryApiConfig;
import app.network.RequestParams;
import app.network.ErrorNotifier;

import app.model.PaymentSessionInfo;

import branch.AnalyticsReporter;

import app.util.ToastUtils;
import app.util.DisplayUtils;
import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.LogUtils;

import app.booking.ReservationHelper;
import app.cache.CityCache;
import app.analytics2.AnalyticsTracker;
import app.json.ClickGuard;
import app.json.JsonUtils;
import app.calendar.CalendarUtils;

/**
 * Serves as the click listener for the header controls and as the network callback for every
 * request it sends, so onSuccess and onFailure branch on the tag strings used in the request
 * methods below.
 */
public class AldanoBookingPartySizeDateTimeSelectorFragment extends RxDialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {

    /**
     * Host activity, set in onAttach; its uiHandler runs every delayed task here and its progress
     * methods drive the loading indicator, so a host of any other type makes the cast in onAttach
     * throw.
     */
    public AldanoBaseActivity activity;

    public RelativeLayout titleBarLayout;
    public AppBarLayout appBarLayout;
    public ImageView closeImageView;

    public TextView restaurantNameTextView;
    public TextView recommendPromoTitleTextView;
    public RecyclerView adultsRecyclerView;

    public TextView addChildrenTextView;
    public LinearLayout removeChildrenSection;
    public RecyclerView childrenRecyclerView;

    public TextView monthYearTextView;
    public RecyclerView dateRecyclerView;
    public RecyclerView timeScopeRecyclerView;
    public RecyclerView morningRecyclerView;
    public RecyclerView afternoonRecyclerView;
    public RecyclerView eveningRecyclerView;
    public TextView noTimeTextView;
    public RecyclerView recommendPromoRecyclerView;
    public View timePlaceholderView;

    public AldanoPartySizeAdapter adultsAdapter;
    public AldanoPartySizeAdapter childrenAdapter;
    public AldanoDateAdapter dateAdapter;
    public AldanoTimeScopeAdapter timeScopeAdapter;
    public AldanoTimeAdapter morningAdapter;
    public AldanoTimeAdapter afternoonAdapter;
    public AldanoTimeAdapter eveningAdapter;
    public AldanoRecommendPromoCodeAdapter recommendPromoAdapter;

    public Dialog dialog;

    /**
     * Calendar data shared with the calendar picker and returned in returnResult; its calendar
     * info map is keyed by day-start time in seconds and is set to null by reloadData until the
     * next calendar reply is stored.
     */
    public AldanoBookingPreLoadingTimeBean preloadTime = new AldanoBookingPreLoadingTimeBean();
    public RestaurantDetailBean.ReturnArrayBean restaurantDetail;
    /**
     * Baseline clone of the incoming booking, used by onCloseClicked to detect edits, by
     * selectTimeSlot to detect a promo swap and by setBookingDateMillis for the original time of
     * day; it stays null when no booking bean was passed and is cleared in dismiss.
     */
    public AldanoBookingDetailsBean originalBookingDetails;
    /**
     * Working booking that every control edits and that returnResult hands back; adults and
     * children are held as strings and parsed on demand by getAdultsCount and getChildrenCount.
     */
    public AldanoBookingDetailsBean bookingDetails;
    /**
     * Undo snapshot shared by several handlers: name holds the previous adults value, token the
     * previous children value and position the previous promo index, which the Return handlers and
     * resetPromoSelection read back.
     */
    public PaymentSessionInfo partySizeState;
    /**
     * Millis of the chosen slot; zero means no time chosen yet, which changes how
     * setBookingDateMillis, validatePromoConditions, trackEvent and onCloseClicked treat the
     * booking.
     */
    public long selectedDate;
    /**
     * Time zone from the city cache, used for every day-start and month calculation so that day
     * keys line up with the calendar and promo maps.
     */
    public String timeZone;

    public List<AldanoBookingDateBean> dateList = new ArrayList<>();
    /**
     * Section ids for the scope chips: 0 morning, 1 afternoon, 2 evening, or three -1 entries
     * while the loading placeholder shows.
     */
    public List<Integer> timeScopeList = new ArrayList<>();
    public List<AldanoBookingTimeBean> morningTimes = new ArrayList<>();
    public List<AldanoBookingTimeBean> afternoonTimes = new ArrayList<>();
    public List<AldanoBookingTimeBean> eveningTimes = new ArrayList<>();
    /**
     * Promo chips shown to the user, filled by parseDeals or by the promoCode arguments, with deep
     * link deals merged at the head; indexes into this list are what the adapter selection and
     * partySizeState position store.
     */
    public List<BookingDealsBean.BookingDealsResult> recommendPromoList = new ArrayList<>();

    /**
     * Deal that matched the booking's promo when the promo list was last built; selectTimeSlot
     * names it as the second code in the multiple-promo warning.
     */
    public BookingDealsBean.BookingDealsResult selectedDeal = null;

    /**
     * Promo time windows keyed by day start in seconds; null means not loaded yet, so refreshTimes
     * waits, while an empty map means loaded with no valid days, which clears the date list.
     */
    public TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoTimeMap;
    /**
     * One of reservation, promoCode or editReservation from the arguments; it picks the startup
     * path and, for editReservation, makes selectTimeSlot restore the original promo.
     */
    public String selectorType;
    public boolean isMr;

    /**
     * Promo reply holding the min and max cover limits checked by isPartySizeInRange; null while
     * no promo data is held.
     */
    public AldanoPromoCodeAvailableTimeBean.TimeResultBean promoTimeResult;
    /**
     * Dialog window height in pixels set in onCreateDialog, used by scrollRunnable to size the
     * space under the time lists.
     */
    public int dialogHeight;

    /**
     * Debounces the placeholder resize: each app bar layout change cancels the pending
     * scrollRunnable and schedules it again one second later, so it runs once after layout
     * settles.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            activity.uiHandler.removeCallbacks(scrollRunnable);
            activity.uiHandler.postDelayed(scrollRunnable, 1000L);
        }
    };

    public NestedScrollView scrollView;
    public NestedScrollView.OnScrollChangeListener scrollListener;

    {
        // Assigned in an instance initializer; h is the part of the app bar left on screen when
        // fully collapsed. Example: a 1800 px dialog with a 900 px app bar and 700 px scroll range
        // gives h 200, and with 95 dp at 285 px the placeholder gets 1800 - 200 - 285 = 1315 px.
        scrollRunnable = () -> {
            int scrollRange = appBarLayout.getTotalScrollRange();

            int h = appBarLayout.getHeight() - scrollRange;
            int hhh = dialogHeight - h - DisplayUtils.dpToPx(activity, 95);

            // Resize the placeholder below the time lists
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hhh);
            timePlaceholderView.setLayoutParams(params);
        };
    }

    /**
     * Declared without an initializer, so the runnable assigned in the block above survives
     * construction; giving this field an initializer would overwrite it, because field
     * initializers and blocks run in textual order.
     */
    public Runnable scrollRunnable;
    /**
     * Shows the progress indicator only if still pending 100 ms after requestDeals posts it; both
     * deal handlers in onSuccess and onFailure remove it, so a fast reply never shows the spinner.
     */
    public Runnable dealsLoadingRunnable = () -> activity.showDefaultProgress();

    /**
     * Deals passed by a deep link in reservation mode; updateRecommendPromo shows them alone when
     * the restaurant has no deals, otherwise mergeDeals puts them at the head of the list.
     */
    public ArrayList<BookingDealsBean.BookingDealsResult> deepLinkDeals = new ArrayList<>();

    /**
     * Comma-separated trail of user actions, such as book_now,adults,date,promo_code, attached as
     * the action field of every Check_Availability event.
     */
    public StringBuilder actionLog = new StringBuilder();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context == null) {
            activity = (AldanoBaseActivity) getActivity();
        } else {
            activity = (AldanoBaseActivity) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setCancelable(true);

        Bundle args = getArguments();

        if (args != null) {
            // Fresh undo snapshot for this dialog; filled from the booking once the defaults below
            // are applied.
            partySizeState = new PaymentSessionInfo();
            timeZone = activity.getCityCache().getTimezone();
            Serializable serializable = args.getSerializable("booking_details_bean");

            if (serializable instanceof AldanoBookingDetailsBean) {
                // Edits go to a clone of the passed bean. An adults value that is empty or 0
                // becomes 2 before the baseline clone further down is taken, so that default does
                // not count as a change in onCloseClicked.
                bookingDetails = (AldanoBookingDetailsBean) (((AldanoBookingDetailsBean) serializable).clone());
                isMr = "10".equals(bookingDetails.getIs_mr());
                // Applies the isMr flag to the add-children label right after it is read.
                updateChildrenSection();
                if (TextUtils.isEmpty(bookingDetails.getAdults()) || TextUtils.equals("0", bookingDetails.getAdults()))
                    bookingDetails.setAdults("2");
                selectedDate = bookingDetails.getBookingDate();
                originalBookingDetails = (AldanoBookingDetailsBean) bookingDetails.clone();
            } else {
                // Without a booking bean there is no baseline: originalBookingDetails stays null,
                // so closing dismisses without a prompt and selectTimeSlot skips the promo
                // comparison.
                bookingDetails = new AldanoBookingDetailsBean();
                bookingDetails.setAdults("2");
                bookingDetails.setChildren("0");
            }

            // Snapshot of the starting party size; the Return handlers of the party-size dialogs
            // read name and token back when a change is rejected.
            partySizeState.setName(bookingDetails.getAdults());
            partySizeState.setToken(bookingDetails.getChildren());
            partySizeState.setExpiresAt(bookingDetails.getBookingDate());

            selectorType = args.getString("booking_party_size_time_selector_type");
            // Reservation mode collects deep link deals before requesting the restaurant's deals,
            // so updateRecommendPromo can merge both when the reply arrives.
            if (TextUtils.equals(selectorType, "reservation")) {
                // Process deep link deals
                Serializable listSerializable = args.getSerializable("deep_link_promocode_list");

                if (listSerializable instanceof ArrayList) {
                    ArrayList<BookingDealsBean.BookingDealsResult> deals = (ArrayList<BookingDealsBean.BookingDealsResult>)listSerializable;
                    deepLinkDeals.addAll(deals);
                }

                requestDeals(bookingDetails.getRestaurantUID());
            } else if (TextUtils.equals(selectorType, "promoCode")) {
                // Promo mode adopts the primary promo code and data id and clears any date and
                // selected time, so the date list is built from the first open day the promo
                // covers.
                Serializable primarySerializable = args.getSerializable("primary_promo_code_data");

                if (primarySerializable instanceof AldanoBookingDetailsBean) {
                    AldanoBookingDetailsBean primaryBookingDetails = (AldanoBookingDetailsBean) primarySerializable;

                    bookingDetails.setPromotionCode(primaryBookingDetails.getPromotionCode());
                    bookingDetails.setData_id(primaryBookingDetails.getData_id());

                    // Clear any existing date
                    bookingDetails.setBookingDate(0L);
                    partySizeState.setExpiresAt(0L);
                    selectedDate = 0L;
                }

                Serializable listSerializable = args.getSerializable("recommend_promocode_data_key");
                if (listSerializable instanceof ArrayList) {
                    ArrayList<BookingDealsBean.BookingDealsResult> deals = (ArrayList<BookingDealsBean.BookingDealsResult>)listSerializable;
                    recommendPromoList.addAll(deals);
                    // Shows the passed deals straight away; this mode sends no deals request.
                    updateRecommendPromo();
                }
            } else if (TextUtils.equals(selectorType, "editReservation")) {
                // Edit mode starts with no promo so dates and times are not filtered by it;
                // selectTimeSlot puts the original promo back when a time is confirmed.
                bookingDetails.setPromotionCode(null);
                bookingDetails.setData_id(null);
            }

            Serializable serializablePreload = args.getSerializable("booking_processs_preload_time");

            if (serializablePreload instanceof AldanoBookingPreLoadingTimeBean) {
                // Takes a clone of the passed preload bean, since reloadData and parseCalendarInfo
                // write into preloadTime.
                this.preloadTime = (AldanoBookingPreLoadingTimeBean) ((AldanoBookingPreLoadingTimeBean) serializablePreload).clone();
            }

            Serializable restaurantDetailSerializable = args.getSerializable("restaurantDetailBean");

            if (restaurantDetailSerializable instanceof RestaurantDetailBean.ReturnArrayBean) {
                // Restaurant details were passed in

                RestaurantDetailBean.ReturnArrayBean returnArrayBean = (RestaurantDetailBean.ReturnArrayBean) restaurantDetailSerializable;
                this.restaurantDetail = returnArrayBean;

                // Passed restaurant details skip the restaurant request; the UID is copied onto
                // the booking because reloadData and every request read it from there.
                this.restaurantNameTextView.setText(returnArrayBean.getRestaurantName());
                bookingDetails.setRestaurantUID(this.restaurantDetail.getRestaurantUID());

                // Validate current party size in case the value is out of range
                normalizePartySize();

                if (preloadTime != null) {
                    TreeMap<Long, AldanoCalendarInfo> calendarInfo = preloadTime.getCalendarInfo();
                    // Preloaded calendar data is reused only when non-empty, letting refreshTimes
                    // build dates without a calendar call; a promo booking still waits there for
                    // its promo times.
                    if (calendarInfo != null && !calendarInfo.isEmpty()) {
                        // Have preloaded date and time data so dont request again
                        refreshTimes();
                    } else {
                        // Still need to get the date and time data
                        reloadData();
                    }
                } else {
                    // Still need to get the date and time data
                    reloadData();
                }
            } else {
                // Get from API

                String restaurantUid = bookingDetails.getRestaurantUID();

                // Without a restaurant UID nothing can be loaded, so the dialog closes before any
                // request.
                if (TextUtils.isEmpty(restaurantUid)) {
                    dismiss();
                    return;
                }

                String countryCode = bookingDetails.getCountryCode();
                // On success parseRestaurant continues the chain by normalizing the party size and
                // calling reloadData.
                requestRestaurant(bookingDetails.isDeepLink(), restaurantUid, countryCode);
            }

            // Promo times are requested for the booking's month range; until they arrive
            // refreshTimes does nothing for a promo booking, so the date row stays as it is.
            if (hasPromoCode()) {
                String[] monthRange = buildMonthRange();
                requestPromoTimes(monthRange[0], monthRange[1], bookingDetails.getPromotionCode(), bookingDetails.getData_id());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Returns early when ClickGuard.isFastClick reports the view; the performClick calls from
        // onBackKey and the close event pass through the same check.
        if (ClickGuard.isFastClick(view)) {
            return;
        }

        int id = view.getId();
        if (id == R.id.fragment_partysize_datetime_selector_close_imageview) {
            onCloseClicked();
        } else if (id == R.id.fragment_partysize_datetime_selector_add_children_textview) {
            onAddChildrenClick();
        } else if (id == R.id.fragment_partysize_datetime_selector_remove_children_textview) {
            onRemoveChildrenClick();
        } else if (id == R.id.fragment_partysize_datetime_selector_date_show_more_textview) {
            showCalendar();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Builds its own Dialog with the layout as content, so initViews has to look every view up
        // through dialog.
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_booking_partysize_datetime_selector);
        // Outside taps do not dismiss, so leaving goes through onCloseClicked and its
        // unsaved-changes prompt; the key listener below routes back presses there too.
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            // Height is the screen minus 70 dp, anchored to the bottom; scrollRunnable later
            // subtracts the pinned app bar part and 95 dp from this value.
            dialogHeight = DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialogHeight); //Setting the height of the dialog
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
            dialogWindow.setDimAmount(0.4f);
        }

        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onBackKey(dialogInterface, keyCode, event));

        // book_now becomes the first entry of the action trail; initViews runs after
        // setContentView because it finds views inside the dialog.
        recordAction("book_now");
        initViews();
        return dialog;
    }

    @Override
    public void dismiss() {
        // Clears the baseline and the progress indicator; an exception raised while dismissing is
        // logged and not rethrown.
        try {
            originalBookingDetails = null;
            activity.dismissProgress();
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView, so calendar results and
        // close requests are only delivered while the view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent messageEvent) {
        String messageAction = messageEvent.getMessageAction();

        // The calendar picker returns the chosen day; the date is applied first so refreshTimes or
        // reloadData start from it.
        if ("return_booking_calendar_action".equals(messageAction)) {
            Bundle bundle = messageEvent.getExtra();

            long bookingDate = bundle.getLong("bookDate");
            setBookingDateMillis(bookingDate);

            Serializable serializableDate = bundle.getSerializable("booking_processs_preload_time");
            // A returned preload bean replaces the current one and is reused; without it the
            // calendar is fetched again for the new month.
            if (serializableDate instanceof AldanoBookingPreLoadingTimeBean) {
                preloadTime = (AldanoBookingPreLoadingTimeBean) serializableDate;
                refreshTimes();
            } else {
                reloadData();
            }

            serializableDate = bundle.getSerializable("booking_processs_preload_promo_time");
            // A returned promo map is copied into a fresh or cleared TreeMap and reused; otherwise
            // promo times are requested for the new month, a request that returns at once when
            // there is no promo code.
            if (serializableDate instanceof Map) {
                if (promoTimeMap == null) {
                    promoTimeMap = new TreeMap<>();
                }

                promoTimeMap.clear();
                promoTimeMap.putAll((Map<? extends Long, ? extends List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>>) serializableDate);
                refreshTimes();
            } else {
                recordAction("date");
                String[] monthRange = buildMonthRange();
                requestPromoTimes(monthRange[0], monthRange[1], bookingDetails.getPromotionCode(), bookingDetails.getData_id());
            }
        } else if ("close_party_size_time_action".equals(messageAction)) {
            // Goes through the close button so the unsaved-changes check in onCloseClicked still
            // applies.
            closeImageView.performClick();
        }
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        // Replies that land after the fragment left its activity are dropped, since every branch
        // touches views.
        if (!isAdded() || isDetached()) {
            return;
        }

        // Handle custom errors

        if (tag.equals("api_Bookings_Calendar_info")) {
            // Calendar failure still runs refreshTimes: calendar info was set to null in
            // reloadData, so the date list empties and selectDate(0) ends in showTimeSlots(null),
            // which shows the no-times message.
            refreshTimes();
        } else if (tag.equals("api_Bookings_Date_availability")) {
            // A null list makes showTimeSlots hide the three grids and show the no-times message.
            showTimeSlots(null);
        } else if (tag.equals("commerce_Bookings_Deals")) {
            // Deal failure cancels the delayed spinner and hides the whole promo section.
            activity.uiHandler.removeCallbacks(dealsLoadingRunnable);
            activity.dismissProgress();
            recommendPromoRecyclerView.setVisibility(View.GONE);
            recommendPromoTitleTextView.setVisibility(View.GONE);
        } else if (tag.equals("commerce_promo_available_times")) {
            activity.dismissProgress();
            // Promo failure stores an empty, non-null map so refreshTimes stops waiting and, once
            // calendar data is present, clears the date list.
            promoTimeMap = new TreeMap<>();
            promoTimeResult = null;
            refreshTimes();
        }

        // Display the notification for the error
        ErrorNotifier.handleThrowable(activity, error);
    }

    @Override
    public void onSuccess(String tag, String message) {

        if (!isAdded() || isDetached()) {
            return;
        }

        // Empty reply bodies fall through every branch.
        if (!TextUtils.isEmpty(message)) {
            if (tag.equalsIgnoreCase("api_Restaurants_List")) {
                // Restaurant reply: parseRestaurant loads the calendar in turn through reloadData.
                parseRestaurant(message);
            } else if (tag.equalsIgnoreCase("api_Bookings_Calendar_info")) {
                // Calendar reply: parseCalendarInfo stores data only on success, then refreshTimes
                // rebuilds the date list from whatever is stored.
                parseCalendarInfo(message);
                refreshTimes();
            } else if (tag.equals("api_Bookings_Date_availability")) {
                // Availability reply for the selected day; a failed parse yields null, which shows
                // the no-times message.
                List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> availabilityDates = parseAvailability(message);
                showTimeSlots(availabilityDates);
            } else if (tag.equals("commerce_promo_available_times")) {
                activity.dismissProgress();
                // If parsePromoTimes opens a conflict dialog, promoTimeMap keeps its previous
                // value, so refreshTimes uses that, or waits when it was null, until a dialog
                // button decides.
                parsePromoTimes(message);
                refreshTimes();
            } else if (tag.equals("commerce_Bookings_Deals")) {
                activity.uiHandler.removeCallbacks(dealsLoadingRunnable);
                activity.dismissProgress();
                // parseDeals replaces the deal list before updateRecommendPromo merges deep links
                // and reselects the booking's promo.
                parseDeals(message);
                updateRecommendPromo();
            }
        }
    }

    /**
     * Checks adults plus children against the promo cover limits, where 0 means no limit on that
     * side. Example: min 2, max 6 accepts 3 adults and 1 child and rejects 1 adult; min 2, max 0
     * accepts any size from 2 up. A null result counts as out of range.
     */
    public final boolean isPartySizeInRange(AldanoPromoCodeAvailableTimeBean.TimeResultBean promoTimeResult) {
        if (promoTimeResult == null) {
            return false;
        }

        int partySize = getAdultsCount() + getChildrenCount();
        int maxCover = promoTimeResult.getMax_cover();
        int minCover = promoTimeResult.getMin_cover();

        // No party size limits
        if (minCover == 0 && maxCover == 0) return true;

        return (partySize >= minCover)
                && (maxCover == 0 || (partySize <= maxCover));
    }

    /**
     * Parsed adults count; when parsing throws, the failure is logged and 2 is returned.
     */
    public final int getAdultsCount() {
        int adults_count = 2;
        try {
            adults_count = NumberUtils.parseInt(bookingDetails.getAdults());
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return adults_count;
    }

    /**
     * Parsed children count; when parsing throws, the failure is logged and 0 is returned.
     */
    public final int getChildrenCount() {
        int child_count = 0;
        try {
            child_count = NumberUtils.parseInt(bookingDetails.getChildren());
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return child_count;
    }

    /**
     * Rebuilds dateList from the calendar info map, which the TreeMap keeps in ascending day
     * order; refreshTimes calls this only with a non-empty map.
     */
    public final void refreshDateList(long startingDate) {
        dateList.clear();

        TreeMap<Long, AldanoCalendarInfo> calendarInfo = preloadTime.getCalendarInfo();

        /*
         * Determine which date should be selected first
         */

        long preloadMillis = DateUtils.getDayStartMillis(startingDate, timeZone);
        // Day key in seconds to match the calendar map keys; a negative day start is clamped to 0
        // before dividing.
        long preloadDay = (preloadMillis < 0L ? 0L : preloadMillis) / 1000L;

        // Select default date based on preferred date
        AldanoCalendarInfo preloadInfo = null;
        try {
            preloadInfo = calendarInfo.get(preloadDay);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        // A preferred day that is absent or not open is dropped; preloadDay 0 then means start
        // from the earliest qualifying day.
        if (preloadInfo == null || !TextUtils.equals(preloadInfo.getStatus(), "open")) {
            preloadDay = 0L;
        }

        /*
         * Fill the list of available dates
         */

        // Select first date based on if it is in the calendar info results
        boolean firstDate = false;

        for (Map.Entry<Long, AldanoCalendarInfo> entry : calendarInfo.entrySet()) {

            String calendarStatus = entry.getValue().getStatus();
            long value = entry.getKey();

            // Finds where the list starts. With a promo code: start exactly at the preferred day
            // if it has promo times, otherwise at the first open day that has any. Without one:
            // the first open day, or the preferred day when one is set. Example: keys D1 closed,
            // D2 open, D3 open, preferred D3, no promo, so the list starts at D3. If no day
            // qualifies the list stays empty.
            if (!firstDate
                    && "open".equalsIgnoreCase(calendarStatus)
                    && ((hasPromoCode() ?
                                (getPromoTimesForDate(preloadDay) != null ? preloadDay == value : getPromoTimesForDate(value) != null) :
                                (preloadDay == 0L || preloadDay == value))
                    )) {
                firstDate = true;
            }

            // After the start every following day is taken, open or not, up to nine entries; days
            // the promo does not cover are stored as close rather than left out, and keys in
            // seconds become millis.
            if (firstDate && dateList.size() < 9) {
                AldanoBookingDateBean dateBean = new AldanoBookingDateBean();
                if (isDateAvailable(value)) {
                    dateBean.setStatus(calendarStatus);
                } else {
                    dateBean.setStatus("close");
                }

                dateBean.setTimeStamp(value * 1000L);
                dateList.add(dateBean);
            } else if (dateList.size() == 9) {
                break;
            }
        }
    }

    /**
     * Without a promo code every calendar day is available; with one, only days holding promo
     * times while the party size is within the promo limits.
     */
    public final boolean isDateAvailable(long value) {
        return !hasPromoCode() || getPromoTimesForDate(value) != null;
    }

    public final boolean hasPromoCode() {
        return !TextUtils.isEmpty(bookingDetails.getPromotionCode());
    }

    /**
     * Restaurant maximum, defaulting to 20 when details are missing or parsing throws
     * NumberFormatException.
     */
    public final int getMaxPartySize() {
        int Max_party_size = 20;
        try {
            if (restaurantDetail != null)
                Max_party_size = NumberUtils.parseInt(restaurantDetail.getMax_party_size());
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        }
        return Max_party_size;
    }

    /**
     * Restaurant minimum, defaulting to 1 under the same conditions.
     */
    public final int getMinPartySize() {
        int Min_party_size = 1;
        try {
            if (restaurantDetail != null)
                Min_party_size = NumberUtils.parseInt(restaurantDetail.getMin_party_size());
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        }
        return Min_party_size;
    }

    /**
     * Puts deep link deals not already listed, matched by promo code ignoring case, at the head of
     * the list. Walking them backwards keeps their order: deep [A, B] and list [C] give [B, C]
     * after B, then [A, B, C].
     */
    public final void mergeDeals() {
        if (!deepLinkDeals.isEmpty()) {
            BookingDealsBean.BookingDealsResult deal;

            for (int i = deepLinkDeals.size() - 1; i >= 0; i--) {
                deal = deepLinkDeals.get(i);
                boolean isNew = true;

                for (int j = 0; j < recommendPromoList.size(); j++) {
                    BookingDealsBean.BookingDealsResult deal2 = recommendPromoList.get(j);
                    if (deal.getPromo_code().equalsIgnoreCase(deal2.getPromo_code())) {
                        isNew = false;
                        break;
                    }
                }

                if (isNew) {
                    recommendPromoList.add(0, deal);
                }
            }
        }
    }

    /**
     * Index of the first deal whose promo code matches ignoring case and, when a data id is given,
     * whose data id matches too; -1 when nothing matches or the code is empty.
     */
    public final int findDealIndex(String promoCode, String dataId) {
        int dealIndex = -1;

        for (int i = 0; i < recommendPromoList.size(); i++) {
            BookingDealsBean.BookingDealsResult deal = recommendPromoList.get(i);

            if (!TextUtils.isEmpty(promoCode)
                    && promoCode.equalsIgnoreCase(deal.getPromo_code())
                    && (TextUtils.isEmpty(dataId) || TextUtils.equals(dataId, deal.getData_id()))) {

                dealIndex = i;
                break;
            }
        }

        return dealIndex;
    }

    /**
     * Sends one event to both trackers with restaurant, location, selected deal and party size;
     * nothing is sent when the host is neither of the two booking activities named below.
     */
    public final void trackEvent(String eventName) {
        if (isStandaloneProcess()) {
            return;
        }

        HashMap<String, Object> data = new HashMap<>();

        if (restaurantDetail != null) {
            data.put("restaurantuid", restaurantDetail.getRestaurantUID());
            data.put("payment_required", TextUtils.equals("1", restaurantDetail.getNo_pay_need_widget()));
        }

        AnalyticsTracker.addLocationToMap(data);

        BookingDealsBean.BookingDealsResult deal = recommendPromoAdapter.getItem(recommendPromoAdapter.getSelectedIndex());

        if (deal != null) {
            data.put("promo_title", deal.getTitle());
            data.put("promo_code", deal.getPromo_code());
        }

        data.put("adults", bookingDetails.getAdults());
        data.put("children", bookingDetails.getChildren());

        // The date is added only once a time was chosen; earlier availability checks carry no
        // date.
        if (selectedDate != 0L) {
            data.put("reservation_date", DateUtils.formatDate(selectedDate));
        }

        // Only availability checks carry the action trail, which keeps growing while the dialog is
        // open.
        if (TextUtils.equals(eventName, "Check_Availability")) {
            data.put("action", actionLog.toString());
        }

        AnalyticsTracker.trackMoEngageEvent(eventName, data);

        AnalyticsReporter.getInstance().trackEvent(eventName, data);
    }

    /**
     * Both host checks compare simple class names as strings, so renaming those activities changes
     * the result.
     */
    public final boolean isStandaloneProcess() {
        return !isMerchantDetailActivity() && !TextUtils.equals(getActivity().getClass().getSimpleName(), "AldanoBookingProcessActivity");
    }

    public final boolean isMerchantDetailActivity() {
        return TextUtils.equals(getActivity().getClass().getSimpleName(), "AldanoMerchantDetailActivity");
    }


    /**
     * Promo windows for one day key in seconds, or null when the party size breaks the loaded
     * promo limits or no promo data is held; with a promo code set, that null makes
     * isDateAvailable and isTimeAllowed reject.
     */
    public final List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> getPromoTimesForDate(long date) {
        List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> value = null;

        if (bookingDetails != null && promoTimeResult != null && !isPartySizeInRange(promoTimeResult)) {
            // Party size does not meet the promo requirements

        } else if (promoTimeMap != null && !promoTimeMap.isEmpty()) {
            // Have promo time data

            value = promoTimeMap.get(date);
        }

        return value;
    }

    /**
     * Shows the promo row and selects the chip matching the booking's promo code and data id.
     */
    public final void updateRecommendPromo() {
        String promoCode = bookingDetails.getPromotionCode();
        String promoDataId = bookingDetails.getData_id();

        if (recommendPromoList.isEmpty()) {
            // No restaurant deals but some deep link deals: they become the whole list and the
            // first is selected, with position 0 stored so resetPromoSelection can return to it.
            if (deepLinkDeals.isEmpty()) {
                recommendPromoRecyclerView.setVisibility(View.GONE);
                recommendPromoTitleTextView.setVisibility(View.GONE);
            } else {
                // No restaurant promos so show the deep link promos
                recommendPromoRecyclerView.setVisibility(View.VISIBLE);
                recommendPromoTitleTextView.setVisibility(View.VISIBLE);

                recommendPromoList.addAll(deepLinkDeals);

                // Select the appended item
                partySizeState.setPosition(0);
                recommendPromoAdapter.setSelectedIndex(0);
            }

        } else {
            recommendPromoRecyclerView.setVisibility(View.VISIBLE);
            recommendPromoTitleTextView.setVisibility(View.VISIBLE);

            // Append any deep links to the head of the list
            mergeDeals();

            // selected is -1 when no deal matches; that value is passed as it is to
            // scrollToPosition, getItem and setSelectedIndex.
            int selected = findDealIndex(promoCode, promoDataId);

            // Scroll to and select the promo of the current booking
            recommendPromoRecyclerView.scrollToPosition(selected);
            selectedDeal = recommendPromoAdapter.getItem(selected);
            recommendPromoAdapter.setSelectedIndex(selected);
        }
    }

    /**
     * Returns the availability list only for response code A120; a parse error or any other code
     * gives null.
     */
    public final List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> parseAvailability(String message) {
        AldanoBookingsTimeAvailabilityBean responseBean = null;

        try {
            responseBean = JsonUtils.fromJson(message, AldanoBookingsTimeAvailabilityBean.class);
        } catch (JsonParseException e) {
            LogUtils.logThrowable(e);
        }

        List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> list = null;

        if (responseBean != null) {
            String code = responseBean.getCODE();

            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("A120")) {
                list = responseBean.getDATA().getDate_availability();
            }
        }

        return list;
    }

    /**
     * Stores the calendar map only for code A120 with non-null data; otherwise preloadTime keeps
     * what it had, which is null right after reloadData.
     */
    public final void parseCalendarInfo(String resultMsg) {
        AldanoCalendarInfoResponseBean bean = null;

        try {
            bean = JsonUtils.fromJson(resultMsg, AldanoCalendarInfoResponseBean.class);
        } catch (JsonParseException e) {
            LogUtils.logException(resultMsg, e);
        }

        if (bean != null && "A120".equalsIgnoreCase(bean.getCODE())) {
            AldanoCalendarInfoResponseBean.ResponseData data = bean.getDATA();

            if (data != null) {
                TreeMap<Long, AldanoCalendarInfo> treeMap = data.getResult();
                if (treeMap != null) {
                    preloadTime.setCalendarInfo(treeMap);
                }
            }
        }
    }

    /**
     * Turns the promo reply into a day-to-windows map; a later entry for the same day replaces an
     * earlier one. Status code 0 means success; a null reply or any other code stores an empty map
     * and a null result.
     */
    public final void parsePromoTimes(String resultMsg) {
        AldanoPromoCodeAvailableTimeBean responseBean = JsonUtils.fromJson(resultMsg, AldanoPromoCodeAvailableTimeBean.class);

        if (responseBean == null) {
            promoTimeMap = new TreeMap<>();
            promoTimeResult = null;
            return;
        }

        AldanoOpenAPIBaseResponseBean.Status status = responseBean.getStatus();
        AldanoPromoCodeAvailableTimeBean.TimeResultBean responseResult = responseBean.getResult();

        if (status != null && "0".equals(status.getCode()) && responseResult != null) {
            TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> timeList = new TreeMap<>();
            List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean> list = responseResult.getTime_list();

            if (list != null && !list.isEmpty()) {
                for (AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean bean : list) {
                    timeList.put(bean.getDate(), bean.getTime());
                }
            }

            // The check runs against the new data before it is stored: on a conflict the fields
            // keep their old values and the chosen dialog button either stores the data or drops
            // the promo.
            if (validatePromoConditions(responseResult, timeList, false)) return;

            promoTimeMap = timeList;
            promoTimeResult = responseResult;
        } else {
            promoTimeMap = new TreeMap<>();
            promoTimeResult = null;
        }
    }

    /**
     * Returns true when the caller must stop, either because promo data is still missing or
     * because a conflict dialog was shown. Checks run party size, then date, then time, and only
     * the first failure gets a dialog. showDialog true means a party-size change triggered it, so
     * Return restores the old size; false means a promo change, so Return restores the old promo.
     */
    public final boolean validatePromoConditions(AldanoPromoCodeAvailableTimeBean.TimeResultBean responseResult, TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> timeList, boolean showDialog) {
        if (!hasPromoCode()) {
            return false;
        }

        // Promo time data is not available yet
        if (responseResult == null || timeList == null) return true;

        boolean isPartySizeValid = isPartySizeInRange(responseResult);
        boolean isDateValid = false;
        boolean isTimeValid = false;

        // With no time chosen only a preloaded booking date is checked, by its day; with nothing
        // preloaded, date and time both pass.
        if (selectedDate == 0L) {
            // Check if preloaded date is valid
            long preloadDate = bookingDetails.getBookingDate();

            if (preloadDate != 0L) {
                long startDay = DateUtils.getDayStartMillis(preloadDate, timeZone) / 1000L;

                List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> allowedTimeList = timeList.get(startDay);

                if (allowedTimeList != null) {
                    // Only the date is checked for a preloaded booking date
                    isDateValid = true;
                    isTimeValid = true;
                }
            } else {
                // No date selected yet so date and time are both valid
                isDateValid = true;
                isTimeValid = true;
            }
        } else {
            // With a time chosen, its day must have promo windows and the time in seconds must
            // fall inside one. Example: a 19:00 slot on a day whose only window is 12:00 to 14:00
            // passes the date check and fails the time check.
            List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> allowedTimeList = timeList.get(DateUtils.getDayStartMillis(selectedDate, timeZone) / 1000L);

            if (allowedTimeList != null) {
                isDateValid = true;
                isTimeValid = isTimeAllowed(allowedTimeList, selectedDate / 1000L);
            }
        }

        // A party-size failure picks its dialog by whether the time still fits, so the Continue
        // handler either keeps or clears the date.
        if (!isPartySizeValid) {
            if (isTimeValid) {
                DialogHelper.createMessageDialog(
                        activity,
                        activity.getString(R.string.incorrect_party_size_title),
                        getString(R.string.incorrect_party_size_content),
                        activity.getString(R.string.incorrect_dialog_return),
                        activity.getString(R.string.incorrect_dialog_continue),
                        (dialogInterface, i) -> handlePartySizeChoice(showDialog, dialogInterface, i),
                        (dialogInterface, i) -> applyMinCoverAndProceed(responseResult, timeList, dialogInterface, i),
                        false,
                        false);
            } else {
                DialogHelper.createMessageDialog(
                        activity,
                        activity.getString(R.string.incorrect_size_time_title),
                        activity.getString(R.string.incorrect_size_time_content),
                        activity.getString(R.string.incorrect_dialog_return),
                        activity.getString(R.string.incorrect_dialog_continue),
                        (dialogInterface, i) -> handleTimeSizeChoice(showDialog, dialogInterface, i),
                        (dialogInterface, i) -> applyMinCoverResetDate(responseResult, timeList, dialogInterface, i),
                        false,
                        false);
            }

            return true;
        } else if (!isDateValid) {
            // Date outside the promo: Continue clears date and time and stores the promo data,
            // Return restores the previous promo.
            DialogHelper.createMessageDialog(
                    activity,
                    activity.getString(R.string.incorrect_date_title),
                    getString(R.string.incorrect_date_content),
                    activity.getString(R.string.incorrect_dialog_return),
                    activity.getString(R.string.incorrect_dialog_continue),
                    (dialogInterface, i) -> cancelDateChoice(dialogInterface, i),
                    (dialogInterface, i) -> clearBookingDate(timeList, responseResult, dialogInterface, i),
                    false,
                    false);

            return true;
        } else if (!isTimeValid) {
            // Time outside the promo on a covered day: Continue clears date and time, Return
            // restores the previous promo.
            DialogHelper.createMessageDialog(
                    activity,
                    activity.getString(R.string.incorrect_date_time_title),
                    getString(R.string.incorrect_date_time_content),
                    activity.getString(R.string.incorrect_dialog_return),
                    activity.getString(R.string.incorrect_dialog_continue),
                    (dialogInterface, i) -> cancelDateTimeChoice(dialogInterface, i),
                    (dialogInterface, i) -> clearDateTime(timeList, responseResult, dialogInterface, i),
                    false,
                    false);

            return true;
        }

        return false;
    }

    private static void dismissMultiPromoWarning(DialogInterface dialogInterface, int i) {
        DialogUtils.dismissDialog(dialogInterface);
    }

    /**
     * Return of the party-size dialog: after a party-size change it puts back the adults and
     * children saved in partySizeState and rebuilds the option lists; after a promo change it
     * restores the previous promo and refreshes the times.
     */
    private void handlePartySizeChoice(boolean showDialog, DialogInterface dialogInterface, int i) {
        DialogUtils.dismissDialog(dialogInterface);

        if (showDialog) {
            bookingDetails.setAdults(partySizeState.getName());
            bookingDetails.setChildren(partySizeState.getToken());
            normalizePartySize();
        } else {
            resetPromoSelection();
            refreshTimes();
        }
    }

    /**
     * Continue: sets adults to the promo minimum, or the restaurant minimum when the promo has
     * none, clears children, stores the promo data and reloads the calendar for the new size.
     * Example: min cover 4 with 2 adults and 1 child becomes 4 adults and 0 children.
     */
    private void applyMinCoverAndProceed(AldanoPromoCodeAvailableTimeBean.TimeResultBean responseResult, TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> timeList, DialogInterface dialogInterface, int i) {
        DialogUtils.dismissDialog(dialogInterface);

        if (responseResult.getMin_cover() == 0) {
            bookingDetails.setAdults(NumberUtils.valueToString(getMinPartySize()));
        } else {
            bookingDetails.setAdults(NumberUtils.valueToString(responseResult.getMin_cover()));
        }

        bookingDetails.setChildren("0");
        normalizePartySize();

        promoTimeMap = timeList;
        promoTimeResult = responseResult;
        reloadData();
    }

    /**
     * Same undo as handlePartySizeChoice, for the dialog shown when the time fails as well.
     */
    private void handleTimeSizeChoice(boolean showDialog, DialogInterface dialogInterface, int i) {
        DialogUtils.dismissDialog(dialogInterface);

        if (showDialog) {
            bookingDetails.setAdults(partySizeState.getName());
            bookingDetails.setChildren(partySizeState.getToken());
            normalizePartySize();
        } else {
            resetPromoSelection();
            refreshTimes();
        }
    }

    /**
     * Like applyMinCoverAndProceed, but also clears the booking date and chosen time because that
     * time lies outside the promo.
     */
    private void applyMinCoverResetDate(AldanoPromoCodeAvailableTimeBean.TimeResultBean responseResult, TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> timeList, DialogInterface dialogInterface, int i) {
        DialogUtils.dismissDialog(dialogInterface);

        if (responseResult.getMin_cover() == 0) {
            bookingDetails.setAdults(NumberUtils.valueToString(getMinPartySize()));
        } else {
            bookingDetails.setAdults(NumberUtils.valueToString(responseResult.getMin_cover()));
        }

        bookingDetails.setChildren("0");
        normalizePartySize();
        bookingDetails.setBookingDate(0L);
        selectedDate = 0L;

        promoTimeMap = timeList;
        promoTimeResult = responseResult;
        reloadData();
    }

    /**
     * Return of the date dialog: restores the previous promo selection.
     */
    private void cancelDateChoice(DialogInterface dialogInterface, int i) {
        DialogUtils.dismissDialog(dialogInterface);
        resetPromoSelection();
    }

    /**
     * Continue of the date dialog: clears date and time, stores the promo data, then refreshTimes
     * rebuilds dates from the first day the promo covers.
     */
    private void clearBookingDate(TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> timeList, AldanoPromoCodeAvailableTimeBean.TimeResultBean responseResult, DialogInterface dialogInterface, int i) {
        DialogUtils.dismissDialog(dialogInterface);

        bookingDetails.setBookingDate(0L);
        selectedDate = 0L;

        promoTimeMap = timeList;
        promoTimeResult = responseResult;
        refreshTimes();
    }

    private void cancelDateTimeChoice(DialogInterface dialogInterface, int i) {
        DialogUtils.dismissDialog(dialogInterface);
        resetPromoSelection();
    }

    /**
     * Continue of the date-time dialog, with the same steps as clearBookingDate.
     */
    private void clearDateTime(TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> timeList, AldanoPromoCodeAvailableTimeBean.TimeResultBean responseResult, DialogInterface dialogInterface, int i) {
        DialogUtils.dismissDialog(dialogInterface);

        bookingDetails.setBookingDate(0L);
        selectedDate = 0L;

        promoTimeMap = timeList;
        promoTimeResult = responseResult;
        refreshTimes();
    }

    /**
     * Restores the promo chosen before the last chip tap, using the index saved in partySizeState
     * position; -1 means none was chosen, so the promo is cleared.
     */
    public final void resetPromoSelection() {
        int index = partySizeState.getPosition();

        if (index == -1) {
            bookingDetails.setPromotionCode(null);
            bookingDetails.setData_id(null);
        } else {
            BookingDealsBean.BookingDealsResult promoInfo = recommendPromoAdapter.getItem(index);
            bookingDetails.setPromotionCode(promoInfo.getPromo_code());
            bookingDetails.setData_id(promoInfo.getData_id());
        }

        recommendPromoAdapter.setSelectedIndex(index);
    }

    /**
     * Accepts only status yes. The restaurant is stored before normalizePartySize, which reads its
     * limits, and its UID is copied before reloadData, which dismisses when the UID is empty. Any
     * exception on the way is logged.
     */
    public final void parseRestaurant(String resultMsg) {
        try {
            RestaurantDetailBean bean = JsonUtils.fromJson(resultMsg, RestaurantDetailBean.class);

            if (bean != null && "yes".equalsIgnoreCase(bean.getStatus())) {
                restaurantDetail = bean.getReturnObject();

                isMr = "10".equals(restaurantDetail.getIs_mr());
                this.restaurantNameTextView.setText(restaurantDetail.getRestaurantName());
                bookingDetails.setRestaurantUID(restaurantDetail.getRestaurantUID());

                // Validate current party size in case the value is out of range
                normalizePartySize();
                reloadData();
                updateChildrenSection();
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Clears the deal list even when the reply fails, then keeps only entries of type promo_code
     * from a status 0 reply.
     */
    public final void parseDeals(String resultMsg) {
        BookingDealsBean bean = null;
        try {
            bean = JsonUtils.parseObject(resultMsg, BookingDealsBean.class);
        } catch (JsonParseException e) {
            LogUtils.logException(resultMsg, e);
        }

        recommendPromoList.clear();
        if (bean != null && bean.getStatus() != null && "0".equalsIgnoreCase(bean.getStatus().getCode())) {

            if (bean.getResult() != null) {

                List<BookingDealsBean.BookingDealsResult> result = bean.getResult();
                BookingDealsBean.BookingDealsResult deal;

                for (int i = 0; i < result.size(); i++) {
                    deal = result.get(i);
                    if ("promo_code".equals(deal.getType())) {
                        recommendPromoList.add(deal);
                    }
                }
            }
        }
    }

    /**
     * Requests time slots for one day: any earlier availability request is cancelled by tag,
     * placeholders show until showTimeSlots replaces them, and the start time is sent in seconds.
     */
    public final void requestAvailability(long startTime) {
        if (bookingDetails == null) {
            return;
        }

        ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Date_availability");

        // Hide the no time message and make sure the time list is shown
        noTimeTextView.setVisibility(View.GONE);
        timeScopeRecyclerView.setVisibility(View.VISIBLE);

        // Show the placeholders
        showPlaceholderScope();
        showPlaceholderTimes();

        HashMap<String, String> params = RequestParams.getCommonParams(activity);

        if (!TextUtils.isEmpty(bookingDetails.getRestaurantUID())) {
            params.put("restaurantUID", bookingDetails.getRestaurantUID());
        }

        params.put("reservationDateTime", NumberUtils.valueToString(startTime / 1000L));

        if (!TextUtils.isEmpty(bookingDetails.getAdults())) {
            params.put("adults", bookingDetails.getAdults());
        } else {
            // Default when no adults value is set
            params.put("adults", "2");
        }
        if (!TextUtils.isEmpty(bookingDetails.getChildren())) {
            params.put("children", bookingDetails.getChildren());
        } else {
            // Default when no children value is set
            params.put("children", "0");
        }
        // When the preload bean marks an edit, the existing reservation and booking ids are sent
        // too.
        if (preloadTime != null && preloadTime.isEditBooking()) {
            String existingReservationID = bookingDetails.getReservationID();
            if (!TextUtils.isEmpty(existingReservationID)) {
                params.put("ExistingReservationID", existingReservationID);
            }
            String bookingID = bookingDetails.getBookingID();
            if (!TextUtils.isEmpty(bookingID)) {
                params.put("reservation_id", bookingID);
            }
        }

        params.put("is_discount", "0");

        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Bookings_Date_availability", params, this);

        // Each call also tracks Check_Availability with the action trail, unless the host is
        // standalone.
        trackEvent("Check_Availability");
    }

    /**
     * Restarts loading from the calendar: pending calendar and availability requests are
     * cancelled, all three areas show placeholders, and calendar info is set to null so
     * refreshTimes sees no stale days. The dialog closes when there is no restaurant UID.
     */
    public final void reloadData() {
        if (bookingDetails == null || TextUtils.isEmpty(bookingDetails.getRestaurantUID())) {
            dismiss();
            return;
        }

        ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Calendar_info");
        ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Date_availability");

        // Hide the no time message
        noTimeTextView.setVisibility(View.GONE);

        // Show the placeholders
        showPlaceholderDates();
        showPlaceholderScope();
        showPlaceholderTimes();

        preloadTime.setCalendarInfo(null);

        String[] monthRange = buildMonthRange();
        requestCalendar(monthRange[0], monthRange[1]);
    }

    /**
     * Opens the calendar picker; its choice comes back through onEventMessage.
     */
    public final void showCalendar() {

        AldanoCalendarSelectorFragment calendarSelectorFragment = new AldanoCalendarSelectorFragment();
        Bundle bundle = new Bundle();

        // need_request is false only when a promo code is set and the party size breaks its
        // limits, which includes the time before the promo reply arrives, as isPartySizeInRange
        // rejects null.
        boolean getAldanoPayCalendar = hasPromoCode() ? isPartySizeInRange(promoTimeResult) : true;
        bundle.putBoolean("need_request", getAldanoPayCalendar);
        bundle.putBoolean("calendar_info_type", true);
        bundle.putSerializable("booking_details_bean", bookingDetails);
        bundle.putSerializable("booking_details_bean", bookingDetails);

        long bookingDate = bookingDetails.getBookingDate();
        int bookingYear = DateUtils.getYear(bookingDate, timeZone);
        int nowYear = DateUtils.getYear(System.currentTimeMillis(), timeZone);
        int bookingMonth = DateUtils.getMonth(bookingDate, timeZone);
        int nowMonth = DateUtils.getMonth(System.currentTimeMillis(), timeZone);

        // A booking in another month shares preloadTime only under the size condition below; a
        // booking in the current month, or with no date, always shares it.
        if (bookingDate != 0L && (bookingYear != nowYear || bookingMonth != nowMonth)) {
            // Only pass the preloaded data on when it covers at least a full year
            if (preloadTime != null && preloadTime.getCalendarInfo() != null && preloadTime.getCalendarInfo().size() >= 365) {
                bundle.putSerializable("booking_processs_preload_time", preloadTime);
            }
        } else {
            bundle.putSerializable("booking_processs_preload_time", preloadTime);
        }

        calendarSelectorFragment.setArguments(bundle);

        try {
            calendarSelectorFragment.show(activity.getSupportFragmentManager(), "calendarSelector");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Finds every view in the dialog and sets up list managers, then the setup calls at the end
     * create adapters and listeners from those views.
     */
    public final void initViews() {

        scrollView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_scrollView);

        titleBarLayout = dialog.findViewById(R.id.fragment_partysize_datetime_selector_title_bar_linearlayout);
        appBarLayout = dialog.findViewById(R.id.fragment_partysize_datetime_selector_scroll_appbarlayout);

        restaurantNameTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_res_name_textview);
        recommendPromoTitleTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_recommend_promo_title_textview);

        adultsRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_adults_recyclerview);

        addChildrenTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_add_children_textview);
        removeChildrenSection = dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_section_linearlayout);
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
        recommendPromoRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_recommend_promo_recyclerview);

        AppUtils.setBold(true, removeChildrenTextView, monthYearTextView, addChildrenTextView, dateShowMoreTextView, noTimeTextView);

        adultsRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        childrenRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        dateRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        timeScopeRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recommendPromoRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        // Time slots show in three-column grids with fixed spacing.
        morningRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        afternoonRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        eveningRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));

        morningRecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, DisplayUtils.dpToPx(activity, 7), DisplayUtils.dpToPx(activity, 5)));
        afternoonRecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, DisplayUtils.dpToPx(activity, 7), DisplayUtils.dpToPx(activity, 5)));
        eveningRecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, DisplayUtils.dpToPx(activity, 7), DisplayUtils.dpToPx(activity, 5)));

        // Nested scrolling is off on every list so only the outer scroll view and app bar scroll.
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

        closeImageView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_close_imageview);
        closeImageView.setOnClickListener(this);
        removeChildrenTextView.setOnClickListener(this);
        addChildrenTextView.setOnClickListener(this);
        dateShowMoreTextView.setOnClickListener(this);

        setupAppBarListener();
        setupPartySizeLists();
        setupDateList();
        setupTimeScope();
        setupTimeLists();
        setupPromoList();
        setupScrollListener(scrollView);
    }

    public final void setupScrollListener(NestedScrollView nested) {
        // Highlights the scope chip of the first visible section, checked in the order morning,
        // afternoon, evening; setupTimeScope removes this listener while it scrolls by code.
        scrollListener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            Rect rect = new Rect();
            if (checkVisibleSection(morningRecyclerView, rect, 0)) return;
            if (checkVisibleSection(afternoonRecyclerView, rect, 1)) return;
            if (checkVisibleSection(eveningRecyclerView, rect, 2)) return;
        };

        nested.setOnScrollChangeListener(scrollListener);
    }

    /**
     * A section counts as current when its on-screen rectangle contains the point at x 300 px and
     * the scroll view's top edge; hidden sections are skipped, and the chip changes only when it
     * differs.
     */
    public final boolean checkVisibleSection(RecyclerView recyclerView, Rect rect, int type) {
        if (recyclerView.getVisibility() != View.VISIBLE) return false;

        recyclerView.getGlobalVisibleRect(rect);

        if (!rect.contains(300, scrollView.getTop())) {
            // Section isn't currently visible so skip
            return false;
        }

        if (timeScopeAdapter.getSelectedScope() != type) {
            // This section is visible and not currently selected so select it
            timeScopeAdapter.setSelectedScope(type);
        }

        // Section is visible so skip anything else
        return true;
    }

    public final void setupPartySizeLists() {
        adultsAdapter = new AldanoPartySizeAdapter();
        adultsRecyclerView.setAdapter(adultsAdapter);
        // Order matters: the old value is saved for undo, the new one applied, the children
        // options rebuilt for the new adults count, and only then is the promo checked; a conflict
        // stops before the reload.
        adultsAdapter.setOnItemClickListener((view, position) -> {

            // Store original value so it can be undone
            partySizeState.setName(adultsAdapter.getSelectedPartySize());

            String adults = adultsAdapter.getItem(position);
            adultsAdapter.setSelectedPartySize(adults);
            bookingDetails.setAdults(adults);
            loadChildrenOptions(NumberUtils.parseInt(adults), getMinPartySize(), getMaxPartySize());

            // Make sure party size is valid before proceeding
            if (validatePromoConditions(promoTimeResult, promoTimeMap, true)) return;

            recordAction("adults");
            reloadData();
        });

        childrenAdapter = new AldanoPartySizeAdapter();
        childrenRecyclerView.setAdapter(childrenAdapter);
        // Mirrors the adults handler, rebuilding the adults options for the new children count.
        childrenAdapter.setOnItemClickListener((view, position) -> {

            // Store original value so it can be undone
            partySizeState.setToken(childrenAdapter.getSelectedPartySize());

            String children = childrenAdapter.getItem(position);
            childrenAdapter.setSelectedPartySize(children);
            bookingDetails.setChildren(children);
            loadAdultsOptions(NumberUtils.parseInt(children), getMinPartySize(), getMaxPartySize());

            // Make sure party size is valid before proceeding
            if (validatePromoConditions(promoTimeResult, promoTimeMap, true)) {
                return;
            }

            recordAction("children");
            reloadData();
        });
    }

    public final void setupDateList() {
        dateAdapter = new AldanoDateAdapter(activity);
        dateAdapter.setItems(dateList);
        dateRecyclerView.setAdapter(dateAdapter);
        // Only open dates react; the day is applied to the booking before selectDate requests its
        // availability.
        dateAdapter.setOnItemClickListener((view, position) -> {
            AldanoBookingDateBean bean = dateAdapter.getItem(position);
            if (bean.isOpen()) {
                setBookingDateMillis(bean.getTimeStamp());
                recordAction("date");
                selectDate(position);
            }
        });
    }

    public final void setupTimeScope() {
        timeScopeAdapter = new AldanoTimeScopeAdapter(activity);
        timeScopeAdapter.setItems(timeScopeList);
        timeScopeRecyclerView.setAdapter(timeScopeAdapter);
        timeScopeAdapter.setOnItemClickListener((view, position) -> {
            int scope = timeScopeAdapter.getItem(position);

            if (scope < 0) {
                // Dont want to select these items
                return;
            }

            // Scroll the time list to the correct position
            appBarLayout.setExpanded(false);
            timeScopeAdapter.setSelectedScope(scope);

            // Remove the scroll listener (this will be restored after a short delay)
            scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);

            // Scope values 0, 1 and 2 map to the morning, afternoon and evening grids.
            if (scope == 0) {
                scrollView.smoothScrollTo(0, morningRecyclerView.getTop());
            } else if (scope == 1) {
                scrollView.smoothScrollTo(0, afternoonRecyclerView.getTop());
            } else if (scope == 2) {
                scrollView.smoothScrollTo(0, eveningRecyclerView.getTop());
            }

            // Re-attaches the scroll listener after 500 ms, once the smooth scroll has had time to
            // run.
            activity.uiHandler.postDelayed(() -> scrollView.setOnScrollChangeListener(scrollListener), 500L);
        });
    }

    public final void setupTimeLists() {
        morningAdapter = new AldanoTimeAdapter(activity);
        morningAdapter.setItems(morningTimes);
        morningRecyclerView.setAdapter(morningAdapter);
        morningAdapter.setOnItemClickListener((view, position) -> {

            AldanoBookingTimeBean bean = morningAdapter.getItem(position);

            // Placeholder beans are not clickable, so taps on them are ignored; the scope id
            // passed on is 0 here and 1 and 2 in the handlers below.
            if (bean != null && bean.isClickable()) {
                selectTimeSlot(0, bean.getTimeStamp(), morningAdapter);
            }
        });
        afternoonAdapter = new AldanoTimeAdapter(activity);
        afternoonAdapter.setItems(afternoonTimes);
        afternoonRecyclerView.setAdapter(afternoonAdapter);
        afternoonAdapter.setOnItemClickListener((view, position) -> {

            AldanoBookingTimeBean bean = afternoonAdapter.getItem(position);

            if (bean != null && bean.isClickable()) {
                selectTimeSlot(1, bean.getTimeStamp(), afternoonAdapter);
            }
        });
        eveningAdapter = new AldanoTimeAdapter(activity);
        eveningAdapter.setItems(eveningTimes);
        eveningRecyclerView.setAdapter(eveningAdapter);
        eveningAdapter.setOnItemClickListener((view, position) -> {

            AldanoBookingTimeBean bean = eveningAdapter.getItem(position);

            if (bean != null && bean.isClickable()) {
                selectTimeSlot(2, bean.getTimeStamp(), eveningAdapter);
            }
        });
    }

    public final void setupPromoList() {
        recommendPromoAdapter = new AldanoRecommendPromoCodeAdapter();
        recommendPromoAdapter.setItems(recommendPromoList);
        recommendPromoRecyclerView.setAdapter(recommendPromoAdapter);
        recommendPromoAdapter.setOnItemClickListener((view, position) -> {
            int selectedPromo = recommendPromoAdapter.getSelectedIndex();
            // Tapping the selected chip clears the promo: its index is kept in position for undo,
            // the promo data is dropped and refreshTimes rebuilds dates without the promo filter.
            if (selectedPromo != -1 && selectedPromo == position) {

                recommendPromoAdapter.setSelectedIndex(-1);
                partySizeState.setPosition(selectedPromo);

                bookingDetails.setPromotionCode(null);
                bookingDetails.setData_id(null);

                promoTimeMap = null;
                promoTimeResult = null;
                refreshTimes();
                return;
            }

            BookingDealsBean.BookingDealsResult result = recommendPromoAdapter.getItem(position);

            // Final check to determine if this should be auto-selected
            if (!isDealApplicable(result)) {
                // Tapping on the button in these instances should do nothing
                return;
            }

            recordAction("promo_code");
            // The previous index, possibly -1, is saved before switching so a rejected promo can
            // be restored by resetPromoSelection; the spinner shown here is dismissed by the promo
            // times handlers.
            partySizeState.setPosition(selectedPromo);
            recommendPromoAdapter.setSelectedIndex(position);

            bookingDetails.setPromotionCode(result.getPromo_code());
            bookingDetails.setData_id(result.getData_id());
            activity.showDefaultProgress();
            String[] monthRange = buildMonthRange();
            requestPromoTimes(monthRange[0], monthRange[1], bookingDetails.getPromotionCode(), bookingDetails.getData_id());
        });
    }

    /**
     * Builds start and end strings as year-month-day without zero padding, for the calendar and
     * promo requests.
     */
    public final String[] buildMonthRange() {
        // A booking date of 0 uses the current time, so callers always get two strings from this
        // month. The month indices from Calendar are 0-based, hence the +1 when formatting.
        long rangeDate = bookingDetails.getBookingDate();
        Calendar calendar = DateUtils.getCalendar(rangeDate == 0 ? System.currentTimeMillis() : rangeDate, timeZone);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        String format = "%d-%d-%d";
        String firstDay = String.format(Locale.US, format, year, month + 1, 1);

        // December moves the year forward and sets month to -1, so the end string below prints
        // month 1 of the next year.
        if (month == Calendar.DECEMBER) {
            year++;
            month -= 12;
        }

        int day = CalendarUtils.getDaysInMonth(month + 1, year);
        // The end uses the month after the booking's month, with the day count taken for the
        // booking's month. Example: a June booking (month 5) gives year-6-1 and year-7-d, where d
        // is what getDaysInMonth returns for month 6.
        String lastDay = String.format(Locale.US, format, year, month + 2, day);
        return new String[]{firstDay, lastDay};
    }

    /**
     * Decides whether a tapped deal can be selected; deals of other types always can. Applicable
     * -1 means fully redeemed and shows a notice. Applicable 0 passes only when a non-zero
     * recommended time parses; an empty or unparsable value counts as 0 and shows the
     * no-recommended-time notice. Any other value passes.
     */
    public final boolean isDealApplicable(BookingDealsBean.BookingDealsResult deal) {
        if ("promo_code".equals(deal.getType())) {

            String recommendTime = deal.getRecommended();
            int details = deal.getApplicable();

            if (details == -1) {
                // Promo code fully redeemed

                activity.showConfirm(
                        getString(R.string.booking_process_opts),
                        getString(R.string.recommend_prmocode_full_redeemed),
                        getString(R.string.ok),
                        null,
                        (dialogInterface, i) -> dismissPromoWarning(dialogInterface, i),
                        null);
                return false;
            } else if (details == 0) {
                // Promo is not applicable at the current time

                if (TextUtils.isEmpty(recommendTime)) {
                    // Treat a missing value as no recommended time
                    recommendTime = "0";
                }

                long timeRecommended = 0L;
                try {
                    timeRecommended = NumberUtils.parseLong(recommendTime);
                } catch (NumberFormatException e) {
                    LogUtils.logThrowable(e);
                }

                if (timeRecommended == 0L) {
                    // No recommended time for this promo

                    activity.showConfirm(
                            getString(R.string.booking_process_opts),
                            getString(R.string.recommend_prmocode_not_recommend_time),
                            getString(R.string.ok),
                            null,
                            (dialogInterface, i) -> dismissDealWarning(dialogInterface, i),
                            null);
                    return false;
                }
            }
        }

        return true;
    }

    private static void dismissPromoWarning(DialogInterface dialogInterface, int i) {
        DialogUtils.dismissDialog(dialogInterface);
    }

    private static void dismissDealWarning(DialogInterface dialogInterface, int i) {
        DialogUtils.dismissDialog(dialogInterface);
    }

    /**
     * Asks for the restaurant's deals; an empty UID sends nothing.
     */
    public final void requestDeals(String restaurantUID) {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);

        if (TextUtils.isEmpty(restaurantUID)) return;

        params.put("ruid", restaurantUID);
        // Show the progress indicator after a short delay; the deal handlers cancel it
        activity.uiHandler.postDelayed(dealsLoadingRunnable, 100L);

        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_Bookings_Deals", params, this);
    }

    /**
     * Fetches restaurant details from the city's configured URL with the UID appended as a path
     * segment; deep links also send the UID as uname. No request goes out when the UID or the URL
     * is empty.
     */
    public final void requestRestaurant(boolean isDeepLink, String restaurantUid, String countryCode) {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        if (EntryApiConfig.getInstance().isSimulationMode()) {
            params.put("environment_name", "test_environment");
        }

        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }

        params.put("new_ui", "0");

        if (!TextUtils.isEmpty(restaurantUid)) {
            if (isDeepLink) {
                params.put("uname", restaurantUid);
            }

            String baseUrl = CityCache.getInstance().getApiUrl("api_Restaurants_List");

            if (!TextUtils.isEmpty(baseUrl)) {
                String api_name = "api_Restaurants_List";
                String url = baseUrl + "/" + restaurantUid;
                ApiRequestHelper.getInstance().request(activity, api_name, url, params, this);
            }
        }
    }

    /**
     * Asks for promo time windows between two dates converted to seconds; the restaurant UID comes
     * from the booking and the timing id is sent only when present.
     */
    public final void requestPromoTimes(String sDate, String eDate, String promoCode, String uid) {
        if (TextUtils.isEmpty(promoCode)) return;

        HashMap<String, String> params = RequestParams.getCommonParams(activity);

        // Set mandatory fields
        params.put("code", promoCode);
        params.put("ruid", bookingDetails.getRestaurantUID());

        if (!TextUtils.isEmpty(uid)) {
            params.put("timing_id", uid);
        }

        params.put("start_time", NumberUtils.valueToString(DateUtils.parseDate(sDate, "yyyy-MM-dd") / 1000L));
        params.put("end_time", NumberUtils.valueToString(DateUtils.parseDate(eDate, "yyyy-MM-dd") / 1000L));

        String countryCode = bookingDetails.getCountryCode();

        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }

        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_promo_available_times", params, this);
    }

    /**
     * Asks for calendar status across the month range for the current party size, using 2 adults
     * and 0 children when those are empty; the booking id is sent when present.
     */
    public final void requestCalendar(String sDate, String eDate) {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);

        if (!TextUtils.isEmpty(bookingDetails.getBookingID())) {
            params.put("reservation_id", bookingDetails.getBookingID());
        }

        params.put("rid", bookingDetails.getRestaurantUID());

        String adults = bookingDetails.getAdults();
        params.put("adults", TextUtils.isEmpty(adults) ? "2" : adults);
        String children = bookingDetails.getChildren();
        params.put("children", TextUtils.isEmpty(children) ? "0" : children);
        params.put("s_date", sDate);
        params.put("e_date", eDate);

        String countryCode = bookingDetails.getCountryCode();

        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }

        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Bookings_Calendar_info", params, this);
    }

    /**
     * Sends the booking and preload data to the host activity, then closes the dialog.
     */
    public final void returnResult(AldanoBookingDetailsBean bookingDetails) {
        Bundle bundle = new Bundle();
        bundle.putString("on_data_receive_type", "party_size_time_selector");
        bundle.putSerializable("booking_details_bean", bookingDetails);
        bundle.putSerializable("booking_processs_preload_time", preloadTime);
        activity.onDataReceive(bundle);
        dismiss();
    }

    /**
     * Forces the party size into the restaurant's limits, resetting children to 0 when it changes.
     * Example: min 2, max 8 with 6 adults and 4 children is 10, over the max, so it becomes 2
     * adults; min 4 with 2 adults and 1 child becomes 4 adults. The option lists are then built
     * from the counts read before the reset.
     */
    public final void normalizePartySize() {
        int adultsCount = getAdultsCount();
        int childrenCount = getChildrenCount();
        int min = getMinPartySize();
        int max = getMaxPartySize();
        int total = (adultsCount + childrenCount);

        if (total > max) {
            if (min == 0) {
                bookingDetails.setAdults("2");
            } else {
                bookingDetails.setAdults(NumberUtils.valueToString(min));
            }

            bookingDetails.setChildren("0");
        } else if (total < min) {
            // Party size is not big enough so up the number of adults automatically
            bookingDetails.setAdults(NumberUtils.valueToString(min));
            bookingDetails.setChildren("0");
        }

        loadAdultsOptions(childrenCount, min, max);
        loadChildrenOptions(adultsCount, min, max);
    }

    /**
     * Builds the adults chips from ReservationHelper given the children count and the limits, then
     * selects the booking's adults value.
     */
    public final void loadAdultsOptions(int value, int min, int max) {

        List<String> list = ReservationHelper.getInstance().getNumberRange(value, max, min);
        adultsAdapter.setItems(list);
        adultsAdapter.setSelectedPartySize(bookingDetails.getAdults());
    }

    /**
     * Builds the children chips from the adults count and the limits. With no chips or 0 children
     * the row hides and children become 0; otherwise a count above the last chip is lowered to it,
     * so 7 children with chips 1 to 5 becomes 5.
     */
    public final void loadChildrenOptions(int value, int min, int max) {
        List<String> list = ReservationHelper.getInstance().getNumberRangeFromZero(value, max, min);
        // Remove 0 to allow hidden children option
        list.remove("0");
        int childrenCount = getChildrenCount();
        childrenAdapter.setItems(list);

        if (list.isEmpty() || childrenCount == 0) {

            removeChildrenSection.setVisibility(View.GONE);
            childrenRecyclerView.setVisibility(View.GONE);
            // When isMr is set the add-children label is left as it is here.
            if (!isMr) {
                addChildrenTextView.setVisibility(View.VISIBLE);
            }

            childrenAdapter.setSelectedPartySize("0");

            bookingDetails.setChildren("0");
        } else {
            String lastChild = list.get(list.size() - 1);
            int lastChildInt = NumberUtils.parseInt(lastChild);

            if (childrenCount > lastChildInt) {
                // Current children count is more than what is available so reset these values
                childrenCount = lastChildInt;

                bookingDetails.setChildren(lastChild);
            }

            if (childrenCount > 0) {
                childrenAdapter.setSelectedPartySize(bookingDetails.getChildren());

                removeChildrenSection.setVisibility(View.VISIBLE);
                childrenRecyclerView.setVisibility(View.VISIBLE);
                if (!isMr) {
                    addChildrenTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rebuilds the date list from loaded data and selects the first date, which starts the
     * availability request. A promo booking waits until both promo times and calendar are loaded;
     * an empty promo map or calendar clears the dates, and selectDate(0) on an empty list shows
     * the no-times message.
     */
    public final void refreshTimes() {
        TreeMap<Long, AldanoCalendarInfo> calendarInfo = preloadTime.getCalendarInfo();

        if (hasPromoCode() && (promoTimeMap == null || calendarInfo == null)) {
            // Still loading promo timings/calendar so cant do anything yet

        } else {

            if (calendarInfo != null && !calendarInfo.isEmpty()) {
                if (hasPromoCode()) {
                    if (promoTimeMap != null && !promoTimeMap.isEmpty()) {
                        // Create a date list which are valid for the promo
                        refreshDateList(bookingDetails.getBookingDate());
                    } else {
                        dateList.clear();
                    }
                } else {
                    refreshDateList(bookingDetails.getBookingDate());
                }
            } else {
                dateList.clear();
            }

            selectDate(0);
            // Stops the date shimmer started by showPlaceholderDates.
            dateAdapter.stopShimmer();
        }
    }

    /**
     * Applies a chosen day. Before any time is chosen only the day millis are stored; once
     * selectedDate is non-zero it is recomputed as the new day plus the offset
     * DateUtils.getTimeDifference gives for the original booking and its day start. Without a
     * baseline the original date counts as 0.
     */
    public final void setBookingDateMillis(long millis) {
        if (selectedDate == 0L) {
            bookingDetails.setBookingDate(millis);
        } else {
            // Combine the new date with the time from the original booking
            long bookingDate = originalBookingDetails != null ? originalBookingDetails.getBookingDate() : 0L;
            selectedDate = DateUtils.getTimeDifference(bookingDate, DateUtils.getDayStartMillis(bookingDate, timeZone), 1L);

            selectedDate = millis + selectedDate;

            bookingDetails.setBookingDate(selectedDate);
        }
    }

    /**
     * Selects a date chip and loads its times; a position past the list, such as 0 on an empty
     * list, shows no times. The header shows that date's month name and year.
     */
    public final void selectDate(int position) {
        dateAdapter.setSelectedPosition(position);

        String format = "%s %d";

        if (position >= dateAdapter.getDataCount()) {
            showTimeSlots(null);
        } else {
            long millis = dateAdapter.getItem(position).getTimeStamp();
            String monthName = DateUtils.getMonthName(activity, millis, timeZone);
            int year = DateUtils.getYear(millis, timeZone);
            monthYearTextView.setText(String.format(Locale.getDefault(), format, monthName, year));

            requestAvailability(millis);
        }
    }

    /**
     * Splits the day's slots into morning, afternoon and evening grids and selects the scope
     * holding the chosen time, or else the first non-empty scope.
     */
    public final void showTimeSlots(List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> timeList) {
        AldanoBookingDateBean dateBean = dateAdapter.getItem(dateAdapter.getSelectedPosition());

        if (dateBean == null || timeList == null || timeList.isEmpty()) {

            timeScopeRecyclerView.setVisibility(View.GONE);
            morningRecyclerView.setVisibility(View.GONE);
            afternoonRecyclerView.setVisibility(View.GONE);
            eveningRecyclerView.setVisibility(View.GONE);
            showNoTimes();
        } else {

            long startMillis = dateBean.getTimeStamp();

            // No times to show so return
            if (startMillis == 0L) {
                // Placeholder date beans carry timestamp 0, so a reply for a placeholder leaves
                // the lists untouched.
                return;
            }

            // Stop the loading placeholders
            timeScopeAdapter.hideShades();
            morningAdapter.hideShades();
            timeScopeRecyclerView.setVisibility(View.VISIBLE);

            // Section edges are fixed offsets from the selected day's start. Example: a 13:30 slot
            // is 48,600,000 ms in, at least 43,200,000 and under 64,800,000, so it goes to
            // afternoon; 00:30 after midnight is 88,200,000 ms in, so evening with the tomorrow
            // flag.
            long startTime = startMillis + 43200000L; // 12:00 - afternoon starts
            long endTime = startTime + 21600000L; // 18:00 - evening starts
            long extraTime = startTime + 43200000L; // 24:00 - next day

            // Reset all of the time adapters
            morningTimes.clear();
            afternoonTimes.clear();
            eveningTimes.clear();

            // The booking date moves to this day before slots are compared with selectedDate,
            // which keeps the original time of day once a time was chosen.
            setBookingDateMillis(startMillis);

            // Loop through the list of times and add them to the corresponding section of the UI
            long start_time;
            AldanoBookingTimeBean bean;

            // -2 means no slot matched selectedDate; below it is replaced by the first non-empty
            // scope.
            int position = -2;

            long date = startMillis / 1000L;
            // Promo windows for this day in seconds; with a promo code set, slots outside them are
            // skipped.
            List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> allowedTimeList = getPromoTimesForDate(date);

            for (AldanoBookingCheckConditionsResponseBean.AvailabilityDate time : timeList) {

                start_time = time.getTime();

                // Check if this slot is allowed
                boolean isAllowed = isTimeAllowed(allowedTimeList, start_time);

                if (!isAllowed) continue;

                // Slot times arrive in seconds and are compared in millis.
                long timeStamp = start_time * 1000L;
                bean = new AldanoBookingTimeBean();
                bean.setTimeStamp(timeStamp);

                // Show morning, afternoon and evening times
                if (timeStamp >= endTime) {

                    bean.setTomorrow(timeStamp >= extraTime);

                    eveningTimes.add(bean);

                    // An exact match with selectedDate picks this section's scope.
                    if (selectedDate == timeStamp) {

                        position = 2;
                    }
                } else if (timeStamp >= startTime) {

                    bean.setTomorrow(false);

                    afternoonTimes.add(bean);

                    if (selectedDate == timeStamp) {

                        position = 1;
                    }
                } else {
                    bean.setTomorrow(false);
                    morningTimes.add(bean);

                    if (selectedDate == timeStamp) {

                        position = 0;
                    }
                }
            }

            // Rebuilt in display order, so the first entry is the earliest non-empty section.
            timeScopeList.clear();

            // Hide empty time types and update the current scope
            if (morningTimes.isEmpty()) {
                morningRecyclerView.setVisibility(View.GONE);
            } else {
                timeScopeList.add(0);
                morningRecyclerView.setVisibility(View.VISIBLE);
                morningAdapter.setSelectedTime(selectedDate);
            }

            if (afternoonTimes.isEmpty()) {
                afternoonRecyclerView.setVisibility(View.GONE);
            } else {
                timeScopeList.add(1);
                afternoonRecyclerView.setVisibility(View.VISIBLE);
                afternoonAdapter.setSelectedTime(selectedDate);
            }

            if (eveningTimes.isEmpty()) {
                eveningRecyclerView.setVisibility(View.GONE);
            } else {
                timeScopeList.add(2);
                eveningRecyclerView.setVisibility(View.VISIBLE);
                eveningAdapter.setSelectedTime(selectedDate);
            }

            if (position == -2 && !timeScopeList.isEmpty()) {
                position = timeScopeList.get(0);
            }

            // With no slots position stays -2, the same value showPlaceholderScope uses.
            timeScopeAdapter.setSelectedScope(position);

            if (timeScopeList.isEmpty()) {
                timePlaceholderView.setVisibility(View.GONE);
                showNoTimes();
            } else {
                noTimeTextView.setVisibility(View.GONE);
                timePlaceholderView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True when no promo code is set; otherwise the time in seconds must fall inside a window,
     * bounds included. Example: window 43,200 to 50,400 accepts 43,200 and 50,400 but not 50,401.
     */
    public final boolean isTimeAllowed(List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> allowedTimeList, long time) {
        if (!hasPromoCode()) {
            return true;

        } else if (allowedTimeList == null || allowedTimeList.isEmpty()) {
            return false;
        }

        int size = allowedTimeList.size();
        AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean dateTime;

        for (int i = 0; i < size; i++) {
            dateTime = allowedTimeList.get(i);

            if (time >= dateTime.getStart_time() && time <= dateTime.getEnd_time()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Confirms a tapped slot. For a booking with a baseline, a promo that differs from the
     * original by code ignoring case or by data id first shows a warning naming both; Continue
     * confirms through confirmTimeSelection, Return only closes the warning.
     */
    public final void selectTimeSlot(int type, long millis, AldanoTimeAdapter timeAdapter) {

        if (originalBookingDetails != null) {

            // When editing, keep the original promo code and data id
            if (TextUtils.equals(selectorType, "editReservation")) {
                bookingDetails.setData_id(originalBookingDetails.getData_id());
                bookingDetails.setPromotionCode(originalBookingDetails.getPromotionCode());
            }

            String originalPromo = originalBookingDetails.getPromotionCode();
            String currentPromo = bookingDetails.getPromotionCode();

            if (!TextUtils.isEmpty(originalPromo) && !TextUtils.isEmpty(currentPromo)) {
                if (!originalPromo.equalsIgnoreCase(currentPromo) || !TextUtils.equals(originalBookingDetails.getData_id(), bookingDetails.getData_id())) {
                    // Multiple promo codes have been detected

                    String message = "";
                    String promo1 = "";
                    int index = recommendPromoAdapter.getSelectedIndex();
                    if (index != -1) {
                        BookingDealsBean.BookingDealsResult deal1 = recommendPromoAdapter.getItem(index);
                        promo1 = deal1.getPromo_code() + " - " + deal1.getTitle();
                    }

                    // The second label is the deal matched when the list was built, or the bare
                    // original code when none matched.
                    String promo2 = originalPromo;
                    if (selectedDeal != null) {
                        promo2 = selectedDeal.getPromo_code() + " - " + selectedDeal.getTitle();
                    }

                    message = getString(R.string.multiple_promo_codes_detected_content, promo1, promo2);

                    DialogHelper.createMessageDialog(
                            activity,
                            activity.getString(R.string.multiple_promo_codes_detected_title),
                            message,
                            activity.getString(R.string.incorrect_dialog_return),
                            activity.getString(R.string.incorrect_dialog_continue),
                            (dialogInterface, i) -> dismissMultiPromoWarning(dialogInterface, i),
                            (dialogInterface, i) -> confirmTimeSelection(type, timeAdapter, millis, dialogInterface, i),
                            false,
                            false);

                    return;
                }
            }
        }

        // Marks the slot, stores its millis as the booking date and hands the result back;
        // Confirm_Availability is tracked only on this path.
        timeScopeAdapter.setSelectedScope(type);
        timeAdapter.setSelectedTime(millis);

        bookingDetails.setBookingDate(millis);

        returnResult(bookingDetails);

        trackEvent("Confirm_Availability");
    }

    /**
     * Continue of the multiple-promo warning; confirms the slot the same way but tracks no
     * Confirm_Availability event.
     */
    private void confirmTimeSelection(int type, AldanoTimeAdapter timeAdapter, long millis, DialogInterface dialogInterface, int i) {
        DialogUtils.dismissDialog(dialogInterface);

        timeScopeAdapter.setSelectedScope(type);
        timeAdapter.setSelectedTime(millis);

        bookingDetails.setBookingDate(millis);

        returnResult(bookingDetails);
    }

    public final void recordAction(String action) {
        // Adds a comma before every entry but the first.
        if (actionLog.length() != 0) {
            actionLog.append(",");
        }
        actionLog.append(action);
    }

    /**
     * Shows the no-times message, adding a paragraph about children when any are booked.
     */
    public final void showNoTimes() {
        noTimeTextView.setVisibility(View.VISIBLE);

        StringBuilder builder = new StringBuilder();
        builder.append(activity.getString(R.string.no_time_slots_available));

        int size = getChildrenCount();

        if (size > 0) {
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append(activity.getString(R.string.no_time_selected_children));
        }

        noTimeTextView.setText(builder);
    }

    /**
     * Keeps the app bar's top padding equal to the title bar's bottom edge; the padding change is
     * posted to the UI handler rather than applied inside the layout callback.
     */
    public final void setupAppBarListener() {
        // Add a listener so we can detect when we need to resize the time area
        titleBarLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (appBarLayout.getPaddingTop() != bottom) {
                activity.uiHandler.post(() -> applyTopPadding(bottom));
            }
        });
        appBarLayout.addOnLayoutChangeListener(layoutChangeListener);
        // Hide the lists once they scroll under the top of the screen
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int[] adultsLocation = new int[2];
            int[] childrenLocation = new int[2];
            int[] dateLocation = new int[2];
            // Lists whose window y is 24 dp or less turn INVISIBLE, which keeps their space in the
            // layout; children and date lists that are GONE are left alone so scrolling never
            // reveals a hidden row.
            int visibleThreshold = DisplayUtils.dpToPx(activity, 24);

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                adultsRecyclerView.getLocationInWindow(adultsLocation);
                if (adultsLocation[1] <= visibleThreshold) {
                    adultsRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    adultsRecyclerView.setVisibility(View.VISIBLE);
                }
                if (childrenRecyclerView.getVisibility() != View.GONE) {
                    childrenRecyclerView.getLocationInWindow(childrenLocation);
                    if (childrenLocation[1] <= visibleThreshold) {
                        childrenRecyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        childrenRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
                if (dateRecyclerView.getVisibility() != View.GONE) {
                    dateRecyclerView.getLocationInWindow(dateLocation);
                    if (dateLocation[1] <= visibleThreshold) {
                        dateRecyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        dateRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void applyTopPadding(int top) {
        appBarLayout.setPadding(0, top, 0, 0);
    }

    public final void updateChildrenSection() {
        if (isMr) {
            addChildrenTextView.setVisibility(View.GONE);
        } else {
            addChildrenTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows three placeholder scope chips with scope -2 selected and starts their shade animation
     * 50 ms later; skipped while shades already show.
     */
    public final void showPlaceholderScope() {
        timeScopeRecyclerView.setVisibility(View.VISIBLE);

        if (timeScopeAdapter.isShadeShowing()) {
            // Likely already showing the placeholder
            return;
        }

        timeScopeList.clear();
        timeScopeList.add(-1);
        timeScopeList.add(-1);
        timeScopeList.add(-1);

        timeScopeAdapter.setSelectedScope(-2);
        timeScopeAdapter.notifyDataSetChanged();

        // Start the loading animation once the placeholders are laid out
        activity.uiHandler.postDelayed(() -> timeScopeAdapter.showShades(), 50L);
    }

    /**
     * Fills the date row with eight closed beans of timestamp 0, the value that showTimeSlots and
     * the delayed shimmer check test for.
     */
    public final void showPlaceholderDates() {
        if (dateAdapter.isShowingPlaceholder()) {
            // Already showing placeholder
            return;
        }

        dateList.clear();

        for (int i = 0; i < 8; i++) {
            AldanoBookingDateBean bean = new AldanoBookingDateBean();
            bean.setStatus("close");
            bean.setTimeStamp(0L);
            dateList.add(bean);
        }

        dateAdapter.notifyDataSetChanged();

        // Start the loading animation once the placeholders are laid out, and only while they
        // still stand: dates that came first keep their look.
        activity.uiHandler.postDelayed(() -> {
            if (!dateList.isEmpty() && dateList.get(0).getTimeStamp() == 0L) dateAdapter.startShimmer();
        }, 50L);
    }

    /**
     * Shows nine non-clickable placeholder slots in the morning grid only, with no time selected,
     * and hides the other two grids.
     */
    public final void showPlaceholderTimes() {
        morningRecyclerView.setVisibility(View.VISIBLE);
        afternoonRecyclerView.setVisibility(View.GONE);
        eveningRecyclerView.setVisibility(View.GONE);

        if (morningAdapter.isShadeShowing()) {
            // Likely already showing the placeholder
            return;
        }

        morningTimes.clear();
        afternoonTimes.clear();
        eveningTimes.clear();

        for (int i = 0; i < 9; i++) {
            AldanoBookingTimeBean timeBean = new AldanoBookingTimeBean();
            timeBean.setTimeStamp(0L);
            timeBean.setClickable(false);
            morningTimes.add(timeBean);
        }

        morningAdapter.setSelectedTime(-1L);
        morningAdapter.notifyDataSetChanged();

        // Start the loading animation once the placeholders are laid out
        activity.uiHandler.postDelayed(() -> morningAdapter.showShades(), 50L);
    }

    /**
     * Closes the dialog, asking first when anything differs from the baseline; without a baseline
     * it closes at once and posts no close event.
     */
    public final void onCloseClicked() {
        if (originalBookingDetails == null) {
            dismiss();
            return;
        }

        // If comparison fails show a dialog asking whether to save or discard changes
        if (!TextUtils.equals(originalBookingDetails.getAdults(), bookingDetails.getAdults())
                || !TextUtils.equals(originalBookingDetails.getChildren(), bookingDetails.getChildren())
                || (selectedDate != 0L && originalBookingDetails.getBookingDate() != selectedDate)) {
            // The date counts as changed only when a time was chosen and differs from the original
            // booking date.
            showCloseDialog();
            return;
        }

        // Promo checks: a promo added to a booking without one, a different code ignoring case, or
        // for the same code a different data id when the original had one, each lead to the
        // prompt.
        String promoCode = originalBookingDetails.getPromotionCode();

        if (TextUtils.isEmpty(promoCode)) {
            if (!TextUtils.isEmpty(bookingDetails.getPromotionCode())) {
                showCloseDialog();
                return;
            }
        } else if (!promoCode.equalsIgnoreCase(bookingDetails.getPromotionCode())) {
            showCloseDialog();
            return;
        } else {
            if (!TextUtils.isEmpty(originalBookingDetails.getData_id())
                    && !TextUtils.equals(originalBookingDetails.getData_id(), bookingDetails.getData_id())) {
                showCloseDialog();
                return;
            }
        }

        // Nothing was modified so no need to show dialog
        EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
        dismiss();
    }

    /**
     * The negative button keeps the dialog open; the discard button posts the close event and
     * dismisses.
     */
    public final void showCloseDialog() {
        DialogHelper.createMessageDialog(
                activity,
                activity.getString(R.string.party_size_time_close_title),
                activity.getString(R.string.party_size_time_close_content),
                activity.getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title),
                activity.getString(R.string.discard).toUpperCase(),
                (dialogInterface, i) -> dismissClosePrompt(dialogInterface, i),
                (dialogInterface, i) -> onCloseConfirmed(dialogInterface, i),
                false,
                false);
    }

    private static void dismissClosePrompt(DialogInterface dialogInterface, int i) {
        DialogUtils.dismissDialog(dialogInterface);
    }

    /**
     * Posts the close event, closes this fragment, then the prompt itself.
     */
    private void onCloseConfirmed(DialogInterface dialogInterface, int i) {
        EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
        dismiss();
        dialogInterface.dismiss();
    }

    /**
     * Adds one child when the restaurant allows children and adults are below the maximum, then
     * checks promo limits before reloading. Example: max 8 with 8 adults shows the max-person
     * toast instead. Missing restaurant details count as not allowing children.
     */
    public final void onAddChildrenClick() {
        String allow_children;
        if (restaurantDetail == null) {
            allow_children = "0";
        } else {
            allow_children = restaurantDetail.getAllow_children();
        }

        if (!TextUtils.isEmpty(allow_children) && allow_children.equalsIgnoreCase("1")) {
            int adults = getAdultsCount();
            int max = getMaxPartySize();

            if (adults < max) {
                removeChildrenSection.setVisibility(View.VISIBLE);
                childrenRecyclerView.setVisibility(View.VISIBLE);

                if (!isMr) {
                    addChildrenTextView.setVisibility(View.GONE);
                }

                // Store original value so it can be used if needing to undo the changes
                partySizeState.setToken(childrenAdapter.getSelectedPartySize());

                childrenAdapter.setSelectedPartySize("1");
                bookingDetails.setChildren("1");

                loadAdultsOptions(1, getMinPartySize(), max);
                loadChildrenOptions(adults, getMinPartySize(), max);

                // Make sure party size is valid before proceeding
                if (validatePromoConditions(promoTimeResult, promoTimeMap, true)) return;

                recordAction("children");
                reloadData();
            } else {
                ToastUtils.showShortToast(getString(R.string.max_person_prompt, max));
            }
        } else {
            ToastUtils.showToast(activity.getString(R.string.booking_process_restaurant_no_kids_allowed), 0);
        }
    }

    /**
     * Removes all children, raising adults to the minimum when they fall below it, so min 3 with 2
     * adults becomes 3, then checks promo limits before reloading.
     */
    public final void onRemoveChildrenClick() {
        removeChildrenSection.setVisibility(View.GONE);
        childrenRecyclerView.setVisibility(View.GONE);

        if (!isMr) {
            addChildrenTextView.setVisibility(View.VISIBLE);
        }

        // Store original value so it can be used if needing to undo the changes
        partySizeState.setToken(childrenAdapter.getSelectedPartySize());

        childrenAdapter.setSelectedPartySize("0");
        bookingDetails.setChildren("0");

        int adults = getAdultsCount();
        int min = getMinPartySize();

        if (adults < min) {
            bookingDetails.setAdults(NumberUtils.valueToString(min));
        }

        loadAdultsOptions(0, getMinPartySize(), getMaxPartySize());

        // Make sure party size is valid before proceeding
        if (validatePromoConditions(promoTimeResult, promoTimeMap, true)) return;

        recordAction("children");
        reloadData();
    }

    /**
     * Handles only the first key-down of back, routing it through the close button and consuming
     * it; repeats and other keys return false.
     */
    private boolean onBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                if (event.getRepeatCount() == 0) {

                    closeImageView.performClick();
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, tag, error);
    }
}

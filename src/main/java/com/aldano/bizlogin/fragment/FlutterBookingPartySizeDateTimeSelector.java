/*
 * Runs a bottom-sheet dialog for a restaurant booking, where the user picks adults, children, a
 * day, a time slot and, optionally, a promo code, and then passes the edited booking back.
 * onAttach stores the host activity and onCreateDialog builds the window and binds every view, so
 * both happen before onActivityCreated reads the arguments. onActivityCreated then fetches or
 * reuses the restaurant and its calendar. Results arrive in onSuccess and onFailure, keyed by tag
 * strings, and lead to refreshTimeSlots, loadDateList, selectDate, requestAvailability and
 * showAvailableTimes in that order. bookingDetails is the working copy and originalBookingDetails
 * is the snapshot used to detect changes. selectionHelper keeps the previous guest counts and
 * promo index so a cancelled prompt can revert them.
 */
package com.aldano.bizlogin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import androidx.appcompat.app.AlertDialog;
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
import com.aldano.framework.utils.ActivityUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonParseException;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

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

import res.R;

import app.network.ApiRequestHelper;
import app.network.EntryApiConfig;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;

import app.model.PaymentSessionInfo;

import branch.AnalyticsReporter;

import app.analytics2.AnalyticsTracker;

import app.calendar.CalendarUtils;

import app.cache.CityCache;

import app.booking.ReservationHelper;

import launcher.BookingLauncher;

import app.util.AppUtils;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.ToastUtils;

import app.json.ClickGuard;
import app.json.JsonUtils;

/**
 * Clicks on the close icon, the add and remove children labels and "show more" all come through
 * onClick. Network results come through the listener methods, which route on the request tag; the
 * same tags are used when sending, so a tag string must match exactly on both sides.
 */
public class FlutterBookingPartySizeDateTimeSelector extends DialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {
    public ImageView closeImageView;
    public TextView promoTitleTextView;

    public TextView restaurantNameTextView;

    public RecyclerView adultsRecyclerView;
    public TextView addChildrenTextView;
    public LinearLayout removeChildrenSection;
    public RecyclerView childrenRecyclerView;

    public TextView monthYearTextView;
    public RecyclerView dateRecyclerView;
    public RecyclerView timeScopeRecyclerView;
    public TextView noTimeTextView;
    public View timePlaceholderView;
    public RecyclerView morningRecyclerView;
    public RecyclerView afternoonRecyclerView;
    public RecyclerView eveningRecyclerView;
    public RecyclerView promoRecyclerView;

    /**
     * Restaurant data is set either from the "restaurantDetailBean" argument or by
     * parseRestaurant. It supplies the minimum and maximum party size and the allow-children flag;
     * while it is null, getMinPartySize returns 1 and getMaxPartySize returns 20.
     */
    public RestaurantDetailBean.ReturnArrayBean restaurantDetail;
    // passed parameters
    public AldanoBookingDetailsBean originalBookingDetails;
    /**
     * The working booking is changed by every pick. originalBookingDetails, just above, is a
     * second clone that exists only when a booking bean was passed in, and dismiss sets it back to
     * null. While it is null, onCloseClicked and selectTimeSlot skip all change and promo checks.
     */
    public AldanoBookingDetailsBean bookingDetails;
    /**
     * This session object is reused as scratch storage. Name holds the adults value before the
     * last change, token holds the children value, expiresAt holds the booking date, and position
     * holds the previously selected promo index. The "Return" dialog buttons read these to undo a
     * change.
     */
    public PaymentSessionInfo selectionHelper;
    /**
     * Holds the calendar map, keyed by day start in seconds. It starts as an empty bean rather
     * than null, so getCalendarInfo can be called before any preload or response arrives. It is
     * also handed to the calendar selector and put into the result bundle.
     */
    public AldanoBookingPreLoadingTimeBean preLoadingTime = new AldanoBookingPreLoadingTimeBean();
    public Activity hostActivity;
    /**
     * When this is true, returnResult also launches the booking process screen with the result
     * bundle, instead of only dismissing.
     */
    public boolean openedFromActivity = false;
    /**
     * The city time zone is used for every day-start, month and year calculation, so dates line up
     * with the restaurant's local days rather than the device's.
     */
    public String timeZone;
    public LayoutInflater layoutInflater;
    public Handler handler;
    public Dialog dialog;
    /**
     * Screen height minus 70dp, set in onCreateDialog. updatePlaceholderHeight reuses it to size
     * the blank view below the time grids.
     */
    public int dialogHeight;
    /**
     * Created on first use by showProgress and then reused. The promo and deals callbacks close it
     * through dismissProgressDialog.
     */
    public AlertDialog progressDialog;

    // auxiliary section variables

    public AppBarLayout appBarLayout;
    /**
     * Set true when the restaurant's is_mr field equals "10". While it is true, the "add children"
     * label stays hidden in every path that toggles the children row.
     */
    public boolean isMerchantRestaurant;

    public NestedScrollView nestedScrollView;
    public RelativeLayout titleBarLayout;
    /**
     * The listener is kept in a field so onTimeScopeClick can detach it during a programmatic
     * scroll and restoreScrollListener can attach the same instance again.
     */
    public NestedScrollView.OnScrollChangeListener scrollChangeListener;

    /**
     * The chosen time in milliseconds; 0 means no time has been picked yet. It decides which
     * branch setBookingDateFromStamp takes, which time cell is highlighted and which day
     * validatePartySizeAndTime checks.
     */
    public long selectedBookingDate;

    public AldanoNewDateAdapter dateAdapter;
    /**
     * This list is given to dateAdapter in setupDateAdapter. Later it is cleared and refilled in
     * place, followed only by adapter notifications or shimmer calls, never by another setItems.
     */
    public List<AldanoBookingDateBean> dateItems = new ArrayList<>();

    public AldanoTimeScopeAdapter timeScopeAdapter;
    /**
     * Each entry is a time section: 0 for morning, 1 for afternoon, 2 for evening. While loading
     * it holds three -1 placeholders, which onTimeScopeClick ignores.
     */
    public List<Integer> timeScopeItems = new ArrayList<>();

    public AldanoTimeAdapter morningAdapter;
    public AldanoTimeAdapter afternoonAdapter;
    public AldanoTimeAdapter eveningAdapter;

    public AldanoPartySizeAdapter childrenPartySizeAdapter;
    public AldanoPartySizeAdapter adultsPartySizeAdapter;
    // time adapter
    public List<AldanoBookingTimeBean> morningTimes = new ArrayList<>();
    public List<AldanoBookingTimeBean> afternoonTimes = new ArrayList<>();
    public List<AldanoBookingTimeBean> eveningTimes = new ArrayList<>();
    // promo recommend time
    public AldanoRecommendPromoCodeAdapter promoAdapter;
    public List<BookingDealsBean.BookingDealsResult> promoDeals = new ArrayList<>();
    /**
     * The deal found at the matching index in refreshRecommendPromo. selectTimeSlot uses its code
     * and title to label the previous promo in the multiple-promo dialog.
     */
    public BookingDealsBean.BookingDealsResult selectedDeal = null;
    /**
     * Filled from "deep_link_promocode_list" only in "reservation" mode. refreshRecommendPromo
     * shows these alone when the server returns no deals, and otherwise mergeRecentPromos puts
     * them in front of the server deals.
     */
    public ArrayList<BookingDealsBean.BookingDealsResult> deepLinkPromos = new ArrayList<>();

    // promo available calendar time
    public TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoTimeMap;
    /**
     * The promo response whose min_cover and max_cover decide, through isPartySizeInRange, whether
     * the current party may use the promo at all.
     */
    public AldanoPromoCodeAvailableTimeBean.TimeResultBean selectedPromoTimeResult;

    /**
     * One of "reservation", "promoCode" or "editReservation", read in readPromoArguments.
     * "editReservation" also makes selectTimeSlot put back the original promo before comparing.
     */
    public String bookingSelectorType;

    // analytics
    public StringBuilder actionTrail = new StringBuilder();

    /**
     * Must run before readPromoArguments, which writes promo fields into the bookingDetails
     * created here. Adults default to "2" when empty or "0", and the snapshot is cloned after that
     * default is applied, so the default alone never counts as a change on close. Without a bean,
     * selectedBookingDate stays 0 and there is no snapshot.
     */
    public final void initVariables(Bundle bundle) {
        // 初始化变量
        selectionHelper = new PaymentSessionInfo();
        timeZone = CityCache.getInstance().getTimezone();
        Serializable serializable = bundle.getSerializable("booking_details_bean");
        openedFromActivity = bundle.getBoolean("is_open_booking_process_activity", false);
        if (serializable instanceof AldanoBookingDetailsBean) {
            // The dialog works on the result of clone() rather than on the argument object, and
            // both fields hold separate clones.
            bookingDetails = (AldanoBookingDetailsBean) ((AldanoBookingDetailsBean) serializable).clone();
            if (TextUtils.isEmpty(bookingDetails.getAdults()) || TextUtils.equals("0", bookingDetails.getAdults())) {
                bookingDetails.setAdults("2");
            }
            selectedBookingDate = bookingDetails.getBookingDate();
            originalBookingDetails = (AldanoBookingDetailsBean) bookingDetails.clone();
        } else {
            bookingDetails = new AldanoBookingDetailsBean();
            bookingDetails.setAdults("2");
            bookingDetails.setChildren("0");
        }
        // These seeds give the revert paths real starting values even if the user never changes a
        // count before a "Return" button restores them.
        selectionHelper.setName(bookingDetails.getAdults());
        selectionHelper.setToken(bookingDetails.getChildren());
        selectionHelper.setExpiresAt(bookingDetails.getBookingDate());
    }

    /**
     * Binds views through the dialog, because onCreateDialog calls this right after
     * setContentView. All five horizontal rows use linear layout managers and the three time
     * sections use 3-column grids. Nested scrolling is turned off on every list so only the
     * NestedScrollView scrolls. The adapters built at the end must exist before onActivityCreated
     * runs normalizeGuestCounts and the request callbacks.
     */
    public final void initViews() {
        // 绑定Views
        nestedScrollView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_scrollView);
        titleBarLayout = dialog.findViewById(R.id.fragment_partysize_datetime_selector_title_bar_linearlayout);
        appBarLayout = dialog.findViewById(R.id.fragment_partysize_datetime_selector_scroll_appbarlayout);
        restaurantNameTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_res_name_textview);
        promoTitleTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_recommend_promo_title_textview);
        adultsRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_adults_recyclerview);
        addChildrenTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_add_children_textview);
        removeChildrenSection = dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_section_linearlayout);
        TextView  removeChildrenTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_textview);
        TextView showMoreTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_show_more_textview);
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

        // The remove and show-more labels are local variables because, after this point, they are
        // only needed as click sources.
        AppUtils.setBold(true, removeChildrenTextView, monthYearTextView, addChildrenTextView, showMoreTextView, noTimeTextView);

        adultsRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        childrenRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        dateRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        timeScopeRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        promoRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        morningRecyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 3));
        afternoonRecyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 3));
        eveningRecyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 3));

        // Each grid gets the same spacing decoration, 7dp and 5dp in pixels, for 3 columns,
        // matching the span count set just above.
        morningRecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, DisplayUtils.dpToPx(hostActivity, 7.0F), DisplayUtils.dpToPx(hostActivity, 5.0F)));
        afternoonRecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, DisplayUtils.dpToPx(hostActivity, 7.0F), DisplayUtils.dpToPx(hostActivity, 5.0F)));
        eveningRecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, DisplayUtils.dpToPx(hostActivity, 7.0F), DisplayUtils.dpToPx(hostActivity, 5.0F)));
        adultsRecyclerView.setNestedScrollingEnabled(false);
        childrenRecyclerView.setNestedScrollingEnabled(false);
        dateRecyclerView.setNestedScrollingEnabled(false);
        timeScopeRecyclerView.setNestedScrollingEnabled(false);
        morningRecyclerView.setNestedScrollingEnabled(false);
        afternoonRecyclerView.setNestedScrollingEnabled(false);
        eveningRecyclerView.setNestedScrollingEnabled(false);
        promoRecyclerView.setNestedScrollingEnabled(false);
        adultsRecyclerView.setFocusableInTouchMode(false);
        childrenRecyclerView.setFocusableInTouchMode(false);
        dateRecyclerView.setFocusableInTouchMode(false);
        timeScopeRecyclerView.setFocusableInTouchMode(false);
        morningRecyclerView.setFocusableInTouchMode(false);
        afternoonRecyclerView.setFocusableInTouchMode(false);
        eveningRecyclerView.setFocusableInTouchMode(false);
        promoRecyclerView.setFocusableInTouchMode(false);


        // The close icon's listener is also reached by the back key and the close event, because
        // both call performClick on it.
        closeImageView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_close_imageview);
        closeImageView.setOnClickListener(this);
        removeChildrenTextView.setOnClickListener(this);
        showMoreTextView.setOnClickListener(this);
        addChildrenTextView.setOnClickListener(this);

        // The layout listeners are attached before the adapters fill the lists, so the first
        // layout pass already triggers the placeholder height calculation.
        setupAppBarListeners();

        setupPartySizeAdapters();
        setupDateAdapter();
        setupTimeScopeAdapter();
        setupTimeAdapters();
        setupRecommendPromo();
        bindScrollListener(nestedScrollView);
    }

    /**
     * Keeps the app bar's top padding equal to the title bar's bottom edge, so the scrolling rows
     * start below the title. The padding is set through a post instead of inside the layout
     * callback, which defers a layout request that would otherwise happen during the current
     * layout pass. The inequality check stops the change from retriggering itself endlessly.
     */
    public final void setupAppBarListeners() {
        titleBarLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (appBarLayout.getPaddingTop() != bottom) {
                getHandler().post(()-> appBarLayout.setPadding(0, bottom, 0, 0));

            }
        });
        // Every layout change of the app bar restarts the one-second delay before
        // updatePlaceholderHeight runs.
        appBarLayout.addOnLayoutChangeListener(layoutChangeListener);

        // hides each row once it scrolls up to the top threshold
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private int [] adultsLocation = new int[2];
            private int [] childrenLocation = new int[2];
            private int [] dateLocation = new int[2];
            // A fixed 24dp stands for the status bar height. A row whose top in the window is at
            // or above this line is treated as scrolled under the title.
            private int statusBarHeight = DisplayUtils.dpToPx(hostActivity, 24.0F);

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                adultsRecyclerView.getLocationInWindow(adultsLocation);
                if (adultsLocation[1] <= statusBarHeight) {
                    adultsRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    adultsRecyclerView.setVisibility(View.VISIBLE);

                }
                // Rows that are GONE are skipped, so a removed children row or an empty date row
                // is not made visible again by scrolling.
                if (childrenRecyclerView.getVisibility() != View.GONE) {
                    childrenRecyclerView.getLocationInWindow(childrenLocation);
                    if (childrenLocation[1] <= statusBarHeight) {
                        childrenRecyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        childrenRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
                if (dateRecyclerView.getVisibility() != View.GONE) {
                    dateRecyclerView.getLocationInWindow(dateLocation);
                    if (dateLocation[1] <= statusBarHeight) {
                        dateRecyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        dateRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Returns with nothing loaded when there are no arguments. With a restaurant argument it fills
     * the name and guest lists and uses the preloaded calendar if one is present, or requests a
     * new one. Without that argument it fetches the restaurant by UID, or dismisses when there is
     * no UID. Promo windows are requested whenever a promo code is set, whether from the booking
     * bean or from "promoCode" mode.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setCancelable(true);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        initVariables(arguments);

        // Has to follow initVariables. In "reservation" mode it starts the deals request, and in
        // "promoCode" mode it overwrites the promo and clears the booking date.
        readPromoArguments(arguments);

        Serializable serializable2 = arguments.getSerializable("booking_processs_preload_time");
        if (serializable2 instanceof AldanoBookingPreLoadingTimeBean) {
            preLoadingTime = (AldanoBookingPreLoadingTimeBean) ((AldanoBookingPreLoadingTimeBean) serializable2).clone();
        }
        Serializable serializable = arguments.getSerializable("restaurantDetailBean");
        if (serializable instanceof RestaurantDetailBean.ReturnArrayBean) {
            restaurantDetail = (RestaurantDetailBean.ReturnArrayBean) serializable;
            restaurantNameTextView.setText(restaurantDetail.getRestaurantName());
            bookingDetails.setRestaurantUID(restaurantDetail.getRestaurantUID());
            // The guest counts are clamped to the restaurant's limits before the calendar is
            // loaded, because the calendar request sends the adult and child counts.
            normalizeGuestCounts();

            // A preloaded calendar map that is present and non-empty is shown right away with no
            // network call. An absent or empty one leads to a calendar request.
            if (preLoadingTime == null) {
                loadCalendarInfo();
            } else {
                TreeMap<Long, AldanoCalendarInfo> map = preLoadingTime.getCalendarInfo();
                if (map == null || map.isEmpty()) {
                    loadCalendarInfo();
                } else {
                    refreshTimeSlots();
                }
            }
        } else {
            String restaurantUID = bookingDetails.getRestaurantUID();
            if (TextUtils.isEmpty(restaurantUID)) {
                dismiss();
                return;
            }
            requestRestaurant(bookingDetails.isDeepLink(), restaurantUID, bookingDetails.getCountryCode());
        }
        if (hasPromoCode()) {
            String[] range = getMonthRange();
            requestPromoTimes(range[0], range[1], bookingDetails.getPromotionCode(), bookingDetails.getData_id());
        }
    }

    /**
     * Stores the host activity used for views, dialogs and requests. A null context falls back to
     * getActivity(); otherwise the context is cast, and any context that is not an Activity would
     * fail the final cast.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            hostActivity = getActivity();
        } else if (context instanceof AldanoBaseActivity) {
            hostActivity = (AldanoBaseActivity) context;
        } else if (context instanceof FlutterBoostActivity) {
            hostActivity = (FlutterBoostActivity) context;
        } else {
            hostActivity = (Activity) context;
        }
    }

    /**
     * ClickGuard drops taps that come too quickly after the previous one, so a double tap cannot
     * open two calendars or run two close checks.
     */
    @Override
    public void onClick(View v) {

        if (ClickGuard.isFastClick(v)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.fragment_partysize_datetime_selector_close_imageview) {
            onCloseClicked();
        } else if (id == R.id.fragment_partysize_datetime_selector_add_children_textview) { // +children
            onAddChildren();
        } else if (id == R.id.fragment_partysize_datetime_selector_remove_children_textview) { // 准备移除children
            onRemoveChildren();
        } else if (id == R.id.fragment_partysize_datetime_selector_date_show_more_textview) { // more calendar
            showCalendarSelector();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(hostActivity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_booking_partysize_datetime_selector);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            dialogHeight = DisplayUtils.getScreenHeight(hostActivity) - DisplayUtils.dpToPx(hostActivity, 70.0F);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4f);
        }

        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Checking that the repeat count is 0 makes a held back key act only once, and
                // returning true stops the dialog's default cancel.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 点击Back键
                    closeImageView.performClick();
                    return true;
                }
            }
            return false;
        });
        trackAction("book_now");
        initViews();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Registers with EventBus so calendar-selector results and close requests reach
        // onEventMessage; the matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. A "return_booking_calendar_action" result sets the chosen day, then
     * either uses the returned calendar preload or reloads the calendar. It then either copies the
     * returned promo windows or requests them again for the new month range. When both are
     * returned, refreshTimeSlots runs twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        String action = event.getMessageAction();
        if ("return_booking_calendar_action".equals(action)) {
            Bundle bundle = event.getExtra();
            setBookingDateFromStamp(bundle.getLong("bookDate"));
            Serializable serializableObj = bundle.getSerializable("booking_processs_preload_time");
            if (serializableObj instanceof AldanoBookingPreLoadingTimeBean) {
                preLoadingTime = (AldanoBookingPreLoadingTimeBean) serializableObj;
                refreshTimeSlots();
            } else {
                loadCalendarInfo();
            }
            Serializable serializablePromoTime = bundle.getSerializable("booking_processs_preload_promo_time");
            // The existing map object is cleared and refilled rather than replaced, and it is
            // created first if no promo windows had loaded yet.
            if (serializablePromoTime instanceof Map) {
                if (promoTimeMap == null) {
                    promoTimeMap = new TreeMap<>();
                }
                promoTimeMap.clear();
                promoTimeMap.putAll(((Map) serializablePromoTime));
                refreshTimeSlots();
            } else {
                trackAction("date");
                String[] range = getMonthRange();
                requestPromoTimes(range[0], range[1], bookingDetails.getPromotionCode(), bookingDetails.getData_id());
            }

        } else if ("close_party_size_time_action".equals(action)) {
            closeImageView.performClick();
        }
    }

    /**
     * Each failing request resets only its own part of the screen. A calendar failure still
     * refreshes with whatever map is present. An availability failure shows the no-time message. A
     * deals failure hides the promo row. A promo-window failure stores an empty map rather than
     * null, so refreshTimeSlots goes on and shows no days. The error is then reported for every
     * tag.
     */
    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        if (tag.equals("api_Bookings_Calendar_info")) {
            refreshTimeSlots();
        } else if (tag.equals("api_Bookings_Date_availability")) {
            showAvailableTimes(null);
        } else if (tag.equals("commerce_Bookings_Deals")) {
            // Removes the delayed spinner that requestDeals scheduled, so it does not appear after
            // the request has already ended.
            getHandler().removeCallbacks(dealsProgressShower);
            dismissProgressDialog();

            promoRecyclerView.setVisibility(View.GONE);
            promoTitleTextView.setVisibility(View.GONE);
        } else if (tag.equals("commerce_promo_available_times")) {
            dismissProgressDialog();

            promoTimeMap = new TreeMap<>();
            selectedPromoTimeResult = null;
            refreshTimeSlots();
        }

        ErrorNotifier.handleThrowable(hostActivity, error);
    }

    @Override
    public void onSuccess(String tag, String message) {
        // Responses are ignored when the fragment is no longer attached, which keeps late
        // callbacks away from released views. Empty bodies are ignored too, so the shimmer
        // placeholders stay in place.
        if (!isAdded() || isDetached()|| TextUtils.isEmpty(message)) {
            return;
        }
        if (tag.equalsIgnoreCase("api_Restaurants_List")) {
            parseRestaurant(message);
        } else if (tag.equalsIgnoreCase("api_Bookings_Calendar_info")) {
            parseCalendarInfo(message);
            refreshTimeSlots();
        } else if (tag.equals("api_Bookings_Date_availability")) {
            showAvailableTimes(parseAvailability(message));
        } else if (tag.equals("commerce_promo_available_times")) {
            // The windows are parsed before the refresh because refreshTimeSlots returns early
            // while promoTimeMap is still null. The spinner closed here is the one opened by
            // onPromoItemClick.
            parsePromoTimes(message);
            refreshTimeSlots();
            dismissProgressDialog();
        } else if (tag.equals("commerce_Bookings_Deals")) {
            parseDeals(message);
            refreshRecommendPromo();
            // If the response arrives within the 100 ms delay, this cancels the spinner before it
            // ever shows.
            getHandler().removeCallbacks(dealsProgressShower);
            dismissProgressDialog();
        }

    }

    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, tag ,error);
    }

    private void restoreScrollListener() {
        nestedScrollView.setOnScrollChangeListener(scrollChangeListener);
    }

    /**
     * The "Return" button of the wrong-time dialog: it closes the dialog and puts back the promo
     * that was selected before.
     */
    private void restoreBookingOnDismiss(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        restorePromoSelection();
    }

    /**
     * The "Continue" button of the wrong-time dialog: the date and time are cleared to 0 and the
     * new promo windows are adopted, so loadDateList starts again from the first open promo day.
     */
    private void applyTimeSlotFallback(TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> timeMap,
                                       AldanoPromoCodeAvailableTimeBean.TimeResultBean timeResult, DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        bookingDetails.setBookingDate(0);
        selectedBookingDate = 0;
        promoTimeMap = timeMap;
        selectedPromoTimeResult = timeResult;
        refreshTimeSlots();
    }

    /**
     * The discard path: it tells listeners the page is closing, dismisses the fragment and also
     * closes the confirmation dialog.
     */
    private void closePartySizePage(DialogInterface dialog, int which) {
        EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
        dismiss();
        dialog.dismiss();
    }

    /**
     * Sizes the blank view below the time grids as the dialog height minus the part of the app bar
     * that stays pinned and minus 95dp. For example, with dialogHeight 1800px, an app bar 900px
     * tall with a 600px scroll range (300px pinned), and 95dp equal to 285px, the placeholder
     * becomes 1215px.
     */
    private void updatePlaceholderHeight() {
        int scrollRange = appBarLayout.getTotalScrollRange();
        int cHeight = appBarLayout.getHeight() - scrollRange;
        int bHeight = 95;

        int height = dialogHeight - cHeight - DisplayUtils.dpToPx(hostActivity, bHeight);
        timePlaceholderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Cancelling and then reposting means a burst of layout changes triggers only one
     * recalculation, one second after the last change.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            getHandler().removeCallbacks(placeholderRunnable);
            getHandler().postDelayed(placeholderRunnable, 1000L);
        }
    };

    public Runnable placeholderRunnable = () -> updatePlaceholderHeight();

    /**
     * Taps on closed days, including shimmer placeholders whose status is "close", do nothing.
     */
    private void onDateItemClick(View view, int position) {
        AldanoBookingDateBean dateBean = dateAdapter.getItem(position);
        if (dateBean.isOpen()) {
            trackAction("date");
            setBookingDateFromStamp(dateBean.getTimeStamp());
            selectDate(position);
        }
    }

    /**
     * The old adult count is saved before the new one is applied, so the party-size dialog's
     * "Return" button can restore it. If validatePartySizeAndTime shows a dialog, the calendar
     * reload waits for the user's choice; otherwise the calendar is fetched again because
     * availability depends on the party size.
     */
    private void onAdultItemClick(View view, int position) {
        selectionHelper.setName(adultsPartySizeAdapter.getSelectedPartySize());
        String newSelectedItem = adultsPartySizeAdapter.getItem(position);
        adultsPartySizeAdapter.setSelectedPartySize(newSelectedItem);
        bookingDetails.setAdults(newSelectedItem);

        // Rebuilds the children choices from the new adult count, which may lower the selected
        // number of children to fit.
        loadAdultPartySizes(NumberUtils.parseInt(newSelectedItem), getMinPartySize(), getMaxPartySize());
        if (!validatePartySizeAndTime(selectedPromoTimeResult, promoTimeMap, true)) {
            trackAction("adults");
            loadCalendarInfo();
        }
    }

    /**
     * The "Return" button of the party-size dialog. With shouldValidate true, the prompt came from
     * a guest-count change, so the previous counts are restored from selectionHelper. With false,
     * it came from a promo-window response, so the previous promo is restored and the dates are
     * rebuilt.
     */
    private void confirmAdultsAndChildren(boolean shouldValidate, DialogInterface dialogInterface, int which) {
        DialogUtils.dismissDialog(dialogInterface);
        if (shouldValidate) {
            bookingDetails.setAdults(selectionHelper.getName());
            bookingDetails.setChildren(selectionHelper.getToken());
            normalizeGuestCounts();

        } else {
            restorePromoSelection();
            refreshTimeSlots();
        }
    }
    /**
     * The "Continue" button of the party-size dialog: adults become the promo's min_cover, or the
     * restaurant minimum when min_cover is 0, and children become 0. For example, min_cover 4
     * gives adults "4". The promo windows are then adopted and the calendar is reloaded for the
     * new party.
     */
    private void applyMinCoverAndProceed(AldanoPromoCodeAvailableTimeBean.TimeResultBean  timeResult, TreeMap timeMap,
                                         DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        if (timeResult.getMin_cover() == 0) {
            bookingDetails.setAdults(NumberUtils.valueToString(getMinPartySize()));
        } else {
            bookingDetails.setAdults(NumberUtils.valueToString(timeResult.getMin_cover()));
        }
        bookingDetails.setChildren("0");
        normalizeGuestCounts();

        promoTimeMap = timeMap;
        selectedPromoTimeResult = timeResult;
        loadCalendarInfo();
    }

    /**
     * The "Return" button of the combined size-and-time dialog; it follows the same two restore
     * paths as confirmAdultsAndChildren.
     */
    private void retryAdultsAndChildren(boolean shouldValidate, DialogInterface dialogInterface, int which) {
        DialogUtils.dismissDialog(dialogInterface);
        if (shouldValidate) {
            bookingDetails.setAdults(selectionHelper.getName());
            bookingDetails.setChildren(selectionHelper.getToken());
            normalizeGuestCounts();
        } else {
            restorePromoSelection();
            refreshTimeSlots();
        }
    }

    /**
     * The "Continue" button of the combined size-and-time dialog: the party is reset to the promo
     * minimum as in applyMinCoverAndProceed, and the chosen date is also cleared, because the old
     * time does not fit the promo either.
     */
    private void applyMinCoverAndClearDate(AldanoPromoCodeAvailableTimeBean.TimeResultBean timeResult, TreeMap timeMap,
                                           DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);

        if (timeResult.getMin_cover() == 0) {
            bookingDetails.setAdults(NumberUtils.valueToString(getMinPartySize()));
        } else {
            bookingDetails.setAdults(NumberUtils.valueToString(timeResult.getMin_cover()));
        }
        bookingDetails.setChildren("0");
        normalizeGuestCounts();

        bookingDetails.setBookingDate(0);
        selectedBookingDate = 0;
        promoTimeMap = timeMap;
        selectedPromoTimeResult = timeResult;
        loadCalendarInfo();
    }

    /**
     * The children counterpart of onAdultItemClick: it saves the previous value in
     * selectionHelper's token, applies the new one and rebuilds the adult choices.
     */
    private void onChildItemClick(View view, int position) {
        selectionHelper.setToken(childrenPartySizeAdapter.getSelectedPartySize());
        String newSelectedItem = childrenPartySizeAdapter.getItem(position);
        childrenPartySizeAdapter.setSelectedPartySize(newSelectedItem);
        bookingDetails.setChildren(newSelectedItem);

        loadChildPartySizes(NumberUtils.parseInt(newSelectedItem), getMinPartySize(), getMaxPartySize());
        if (!validatePartySizeAndTime(selectedPromoTimeResult, promoTimeMap, true)) {
            trackAction("children");
            loadCalendarInfo();
        }
    }

    /**
     * The "Return" button of the wrong-date dialog.
     */
    private void dismissOnNegative(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        restorePromoSelection();
    }

    /**
     * The "Continue" button of the wrong-date dialog. The party size is unchanged, so only the
     * date list is rebuilt from the new promo windows and the calendar is not fetched again.
     */
    private void clearDateAndRetry(TreeMap timeMap, AldanoPromoCodeAvailableTimeBean.TimeResultBean timeResult,
                                   DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        bookingDetails.setBookingDate(0);
        selectedBookingDate = 0;
        promoTimeMap = timeMap;
        selectedPromoTimeResult = timeResult;
        refreshTimeSlots();
    }


    /**
     * Tapping a promo other than the selected one first passes validatePromoCode. The previous
     * index is then saved, the code and timing id are applied, and a spinner runs while the promo
     * windows are requested. Tapping the selected promo again removes the promo and sets the
     * windows to null, so refreshTimeSlots shows the plain calendar.
     */
    private void onPromoItemClick(View view, int position) {
        int previousSelectedIndex = promoAdapter.getSelectedIndex();
        if ((previousSelectedIndex == -1) || previousSelectedIndex != position) {
            BookingDealsBean.BookingDealsResult bookingDealsResult = promoAdapter.getItem(position);
            if (validatePromoCode(bookingDealsResult)) {
                trackAction("promo_code");
                selectionHelper.setPosition(previousSelectedIndex);
                promoAdapter.setSelectedIndex(position);
                bookingDetails.setPromotionCode(bookingDealsResult.getPromo_code());
                bookingDetails.setPromoCodeTitle(bookingDealsResult.getTitle());
                bookingDetails.setData_id(bookingDealsResult.getData_id());

                showProgress(null);
                String[] range = getMonthRange();
                requestPromoTimes(range[0], range[1], bookingDetails.getPromotionCode(),
                        bookingDetails.getData_id());
            }
        } else { // 取消
            promoAdapter.setSelectedIndex(-1);
            selectionHelper.setPosition(previousSelectedIndex);
            bookingDetails.setPromotionCode(null);
            bookingDetails.setData_id(null);

            promoTimeMap = null;
            selectedPromoTimeResult = null;
            refreshTimeSlots();
        }
    }

    /**
     * Highlights the time section whose on-screen area contains the reference point. Sections are
     * checked morning first, so where areas overlap the earlier section wins.
     */
    private void onPageScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Rect rect = new Rect();

        if (checkSectionVisible(morningRecyclerView, rect, 0)) {
            return;
        } else if (checkSectionVisible(afternoonRecyclerView, rect, 1)) {
            return;
        } else if (checkSectionVisible(eveningRecyclerView, rect, 2)) {
            return;
        }
    }

    /**
     * Null items and cells marked not clickable, such as the shimmer placeholders, ignore taps.
     */
    private void onMorningTimeClick(View view, int position) {
        AldanoBookingTimeBean bean = morningAdapter.getItem(position);
        if (bean != null && bean.isClickable()) {
            selectTimeSlot(0, bean.getTimeStamp(), morningAdapter);
        }
    }

    private void onAfternoonTimeClick(View view, int position) {
        AldanoBookingTimeBean bean = afternoonAdapter.getItem(position);
        if (bean != null && bean.isClickable()) {
            selectTimeSlot(1, bean.getTimeStamp(), afternoonAdapter);
        }
    }

    private void onEveningTimeClick(View view, int position) {
        AldanoBookingTimeBean bean = eveningAdapter.getItem(position);
        if (bean != null && bean.isClickable()) {
            selectTimeSlot(2, bean.getTimeStamp(), eveningAdapter);
        }
    }

    /**
     * The "Continue" button of the multiple-promo dialog: it commits the tapped time and returns
     * the booking.
     */
    private void confirmTimeSelection(int timeSlotIndex, AldanoTimeAdapter timeAdapter, long timestamp, DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        timeScopeAdapter.setSelectedScope(timeSlotIndex);
        timeAdapter.setSelectedTime(timestamp);
        bookingDetails.setBookingDate(timestamp);
        returnResult(bookingDetails);
    }

    /**
     * Negative items are loading placeholders. The app bar is collapsed and the scroll listener is
     * detached, so the smooth scroll does not make onPageScrolled switch the highlighted section
     * on the way. The listener is put back after 500 ms.
     */
    private void onTimeScopeClick(View view, int position) {
        int scopeType = timeScopeAdapter.getItem(position);
        if (scopeType < 0) {
            return;
        }
        appBarLayout.setExpanded(false);
        timeScopeAdapter.setSelectedScope(scopeType);
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
        if (scopeType == 0) {
            nestedScrollView.smoothScrollTo(0, morningRecyclerView.getTop());
        } else if (scopeType == 1) {
            nestedScrollView.smoothScrollTo(0, afternoonRecyclerView.getTop());
        } else if (scopeType == 2) {
            nestedScrollView.smoothScrollTo(0, eveningRecyclerView.getTop());
        }

        getHandler().postDelayed(() -> restoreScrollListener(), 500L);
    }

    /**
     * The negative button only closes this prompt, while the "discard" button runs
     * closePartySizePage.
     */
    public final void confirmDiscardChanges() {
        DialogHelper.createMessageDialog(hostActivity , hostActivity.getString(R.string.party_size_time_close_title),
                hostActivity.getString(R.string.party_size_time_close_content), hostActivity.getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title)
                , hostActivity.getString(R.string.discard).toUpperCase(),
                (dialog, which) -> DialogUtils.dismissDialog(dialog), (dialog, which) -> closePartySizePage(dialog, which), false, false);

    }

    /**
     * A null listener hides its button by nulling that button's text. DialogUtils takes the cancel
     * text and listener before the OK ones, which is why the arguments are swapped here.
     */
    public void showTwoButtonDialog(String title, String content, String okText, String cancelText,
                                    DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        if (onPositive == null) {
            okText = null;
        }
        if (onNegative == null) {
            cancelText = null;
        }
        DialogUtils.showCancelableDialog(hostActivity, title, content, cancelText, okText, onNegative, onPositive);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            DialogUtils.dismissDialog(progressDialog);
        }
    }

    public LayoutInflater getInflater() {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(hostActivity);
        }
        return layoutInflater;
    }

    /**
     * Stores the listener before attaching it, so it can be restored after programmatic scrolls.
     */
    public final void bindScrollListener(NestedScrollView nestedScrollView) {
        scrollChangeListener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onPageScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY);
        nestedScrollView.setOnScrollChangeListener(scrollChangeListener);
    }

    /**
     * Tests a fixed x of 300px at the scroll view's top. The highlighted section changes only when
     * it differs, and returning true stops the caller from checking later sections.
     */
    public final boolean checkSectionVisible(RecyclerView recyclerView, Rect rect, int scopeType) {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.getGlobalVisibleRect(rect);
            if (rect.contains(300, nestedScrollView.getTop())) {
                if (timeScopeAdapter.getSelectedScope() != scopeType) {
                    timeScopeAdapter.setSelectedScope(scopeType);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Any exception from parsing the stored adults value falls back to 2 and is logged.
     */
    public final int getAdultsCount() {
        int value;
        try {
            value = NumberUtils.parseInt(bookingDetails.getAdults());
        } catch (Exception e) {
            LogUtils.logThrowable(e);
            value = 2;
        }
        return value;
    }

    /**
     * Any exception from parsing the stored children value falls back to 0 and is logged.
     */
    public final int getChildrenCount() {
        int value;
        try {
            value = NumberUtils.parseInt(bookingDetails.getChildren());
        } catch (Exception e) {
            LogUtils.logThrowable(e);
            value = 0;
        }
        return value;
    }

    /**
     * Fills the adults row with the range ReservationHelper builds from the given number and the
     * restaurant bounds, then reselects the current adults value from bookingDetails.
     */
    public final void loadChildPartySizes(int selectedNumber, int minPartySize, int maxPartySize) {
        List<String> numbers = ReservationHelper.getInstance().getNumberRange(selectedNumber, maxPartySize, minPartySize);
        adultsPartySizeAdapter.setItems(numbers);
        adultsPartySizeAdapter.setSelectedPartySize(bookingDetails.getAdults());
    }

    /**
     * Fills the children row with a zero-based range from ReservationHelper, with "0" removed. If
     * the list is empty or there are no children, the row is hidden and children reset to "0".
     * Otherwise the count is lowered to the last listed value; for example, with choices
     * "1","2","3" and 5 children, children become "3".
     */
    public final void loadAdultPartySizes(int selectedNumber, int minPartySize, int maxPartySize) {
        List<String> numbers = ReservationHelper.getInstance().getNumberRangeFromZero(selectedNumber, maxPartySize, minPartySize);
        numbers.remove("0");
        int childrenCount = getChildrenCount();
        childrenPartySizeAdapter.setItems(numbers);
        if (!numbers.isEmpty() && childrenCount != 0) {
            String childrenStr = numbers.get(numbers.size() - 1);
            int maxChildrenCount = NumberUtils.parseInt(childrenStr);
            if (childrenCount > maxChildrenCount) {
                bookingDetails.setChildren(childrenStr);
                childrenCount = maxChildrenCount;
            }
            if (childrenCount > 0) {
                childrenPartySizeAdapter.setSelectedPartySize(bookingDetails.getChildren());
                removeChildrenSection.setVisibility(View.VISIBLE);
                childrenRecyclerView.setVisibility(View.VISIBLE);
                if (!isMerchantRestaurant) {
                    addChildrenTextView.setVisibility(View.GONE);
                }
            }
        } else {
            removeChildrenSection.setVisibility(View.GONE);
            childrenRecyclerView.setVisibility(View.GONE);
            if (!isMerchantRestaurant) {
                addChildrenTextView.setVisibility(View.VISIBLE);
            }
            childrenPartySizeAdapter.setSelectedPartySize("0");
            bookingDetails.setChildren("0");
        }
    }

    /**
     * A position beyond the loaded days, including position 0 of an empty list, shows the no-time
     * message. Otherwise the month header follows the chosen day and that day's times are
     * requested.
     */
    public final void selectDate(int position) {
        dateAdapter.setSelectedPosition(position);
        if (position >= dateAdapter.getDataCount()) {
            showAvailableTimes(null);
        } else {
            long timeStamp = dateAdapter.getItem(position).getTimeStamp();
            String month = DateUtils.getMonthName(hostActivity, timeStamp, timeZone);
            int year = DateUtils.getYear(timeStamp, timeZone);
            monthYearTextView.setText(String.format(Locale.getDefault(), "%s %d", month, year));

            requestAvailability(timeStamp);
        }
    }

    /**
     * Shows eight closed, zero-stamp days while the calendar loads. The shimmer starts 50 ms after
     * the notify, once the rows exist, and nothing is redone if the shimmer is already running.
     */
    public final void showDatePlaceholders() {
        if (dateAdapter.isShimmering()) {
            return;
        }
        dateItems.clear();
        for (int i = 0; i < 8; i ++) {
            AldanoBookingDateBean dateBean = new AldanoBookingDateBean();
            dateBean.setStatus("close");
            dateBean.setTimeStamp(0);
            dateItems.add(dateBean);
        }
        dateAdapter.notifyDataSetChanged();
        getHandler().postDelayed(() -> dateAdapter.startShimmer(), 50L);
    }

    /**
     * Does nothing once the host activity is no longer alive. The spinner closes itself after
     * three seconds even if no response arrives, and an exception thrown by show() is logged
     * instead of crashing.
     */
    public void showProgress(DialogInterface.OnDismissListener dismissListener) {
        if (ActivityUtils.isActivityAlive(hostActivity)) {
            if (progressDialog == null) {
                View progressView = getInflater().inflate(com.aldano.component.basiclib.R.layout.custom_progressbar_layout, null);
                progressDialog = DialogUtils.createViewDialog(hostActivity, progressView, true, true);
            }
            if (dismissListener != null) {
                progressDialog.setOnDismissListener(dismissListener);
            }
            try {
                progressDialog.show();
                if (progressDialog.isShowing()) {
                    getHandler().postDelayed(() -> dismissProgressDialog(), 3 * 1000L);
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    /**
     * Without a promo code every day is available. With one, a day needs an entry in the promo
     * windows and a party within the promo limits.
     */
    public final boolean isDateAvailable(long date) {
        if (!hasPromoCode()) {
            return true;
        }
        return getTimeSlotsForDate(date) != null;
    }

    /**
     * The argument is a day start in seconds. When the party falls outside the promo's cover
     * limits, it returns null for every day, so all days show as closed.
     */
    public final List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> getTimeSlotsForDate(long date) {
        if (bookingDetails != null && selectedPromoTimeResult != null) {
            if (!isPartySizeInRange(selectedPromoTimeResult)) {
                return null;
            }
        }
        if (promoTimeMap != null && !promoTimeMap.isEmpty()) {
            return promoTimeMap.get(date);
        }
        return null;
    }

    /**
     * Rebuilds the day strip from the calendar map, which is walked in ascending key order because
     * it is a TreeMap. The start is the booking's day if that day is open, otherwise the first
     * open day. With a promo, the start is the booking's day if it has promo windows, otherwise
     * the first open day that has them. From the start it collects up to nine days; days without
     * promo windows are marked "close".
     */
    public final void loadDateList(long selectedTime) {
        dateItems.clear();
        TreeMap<Long, AldanoCalendarInfo> calendarMap = preLoadingTime.getCalendarInfo();
        long timestamp = DateUtils.getDayStart(selectedTime, timeZone);
        // A negative day start, such as one from a zero booking date in a zone ahead of UTC, is
        // clamped to 0, which means "no preferred day".
        if (timestamp < 0) {
            timestamp = 0L;
        }


        // The calendar map keys are in seconds, so the millisecond day start is converted before
        // the lookup.
        timestamp = timestamp / 1000;
        AldanoCalendarInfo calendarInfo = null;
        try {
            calendarInfo = calendarMap.get(timestamp);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        // A preferred day that is missing or not open is dropped, so the walk starts at the first
        // open day instead.
        if (calendarInfo == null || !TextUtils.equals(calendarInfo.getStatus(), "open") ) {
            timestamp = 0L;
        }

        boolean isInitialDate = false;
        for (Map.Entry<Long, AldanoCalendarInfo> entry : calendarMap.entrySet()) {
            AldanoCalendarInfo info = entry.getValue();
            String status = info.getStatus();
            long key = entry.getKey();

            if (!isInitialDate && "open".equalsIgnoreCase(status)) {
                if (hasPromoCode()) {
                    // Example: with an open booking day 300 that has promo windows, the start
                    // waits for key 300. If day 300 has no windows, the first open key that has
                    // windows becomes the start.
                    if (getTimeSlotsForDate(timestamp) != null) {
                        isInitialDate = timestamp == key;
                    } else if (getTimeSlotsForDate(key) != null) {
                        isInitialDate = true;
                    }
                } else if (timestamp == 0 || timestamp == key) {
                    isInitialDate = true;
                }
            }

            // Once the start is found, later days are added whatever their status. For example,
            // keys 100 (closed), 200 (open) and 300 (open) with preferred day 300 and no promo
            // give a list that begins at 300.
            if (isInitialDate && dateItems.size() < 9) {
                AldanoBookingDateBean dateBean = new AldanoBookingDateBean();
                if (isDateAvailable(key)) {
                    dateBean.setStatus(status);
                } else {
                    dateBean.setStatus("close");
                }

                dateBean.setTimeStamp(key * 1000L); // 毫秒
                dateItems.add(dateBean);
            } else if (dateItems.size() == 9) {
                break;
            }
        }
    }

    /**
     * Sorts one day's available times into sections by their offset from the day start. Times
     * before 12:00 go to morning, times from 12:00 to before 18:00 to afternoon, and the rest to
     * evening. Evening times at or after 24:00 are flagged as the next day. The highlighted
     * section is the one that holds selectedBookingDate, or otherwise the first non-empty one.
     */
    public final void showAvailableTimes(List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> dateList) {

        AldanoBookingDateBean currentDateBean = dateAdapter.getItem(dateAdapter.getSelectedPosition());
        if (currentDateBean == null || dateList == null || dateList.isEmpty()) {
            timeScopeRecyclerView.setVisibility(View.GONE);
            morningRecyclerView.setVisibility(View.GONE);
            afternoonRecyclerView.setVisibility(View.GONE);
            eveningRecyclerView.setVisibility(View.GONE);
            showNoTimeMessage();
            return;
        }

        long timeStamps = currentDateBean.getTimeStamp();
        // A zero stamp marks a shimmer placeholder day, so the loading cells stay in place.
        if (timeStamps == 0) {
            return;
        }

        timeScopeAdapter.hideShades();
        morningAdapter.hideShades();
        timeScopeRecyclerView.setVisibility(View.VISIBLE);

        // For example, with day start D in ms, a slot at D+19h is evening, and a slot at D+25h is
        // evening and flagged as tomorrow.
        long afternoon = timeStamps + 12 * 60 * 60 * 1000L;
        long evening = timeStamps + 18 * 60 * 60 * 1000L;
        long nextDay = timeStamps + 24 * 60 * 60 * 1000L;

        morningTimes.clear();
        afternoonTimes.clear();
        eveningTimes.clear();

        // Keeps the booking date on the day being shown, which also keeps any chosen time of day
        // when one is set.
        setBookingDateFromStamp(timeStamps);

        // Promo windows are keyed by the day start in seconds.
        List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> promoTimeBeans = getTimeSlotsForDate(timeStamps / 1000L);


        int currentScope = -2;
        for (AldanoBookingCheckConditionsResponseBean.AvailabilityDate date : dateList) {
            long time = date.getTime();

            // This check happens while the slot time is still in seconds, because the promo
            // windows are in seconds too.
            if (!isTimeInPromoWindow(promoTimeBeans, time)) {
                continue;
            }
            // 时间戳精确到秒
            time = time * 1000L; // 毫秒
            AldanoBookingTimeBean timeBean = new AldanoBookingTimeBean();
            timeBean.setTimeStamp(time);
            if (time >= evening) { // 晚上
                timeBean.setTomorrow(time >= nextDay);
                eveningTimes.add(timeBean);
                if (selectedBookingDate == time) {
                    currentScope = 2;
                }
            } else if (time >= afternoon) { // 下午
                timeBean.setTomorrow(false);
                afternoonTimes.add(timeBean);
                if (selectedBookingDate == time) {
                    currentScope = 1;
                }
            } else {  // 上午
                timeBean.setTomorrow(false);
                morningTimes.add(timeBean);
                if (selectedBookingDate == time) {
                    currentScope = 0;
                }
            }
        }

        timeScopeItems.clear();
        if (morningTimes.isEmpty()) {
            morningRecyclerView.setVisibility(View.GONE);
        } else {
            timeScopeItems.add(0);
            morningRecyclerView.setVisibility(View.VISIBLE);
            morningAdapter.setSelectedTime(selectedBookingDate);
        }

        if (afternoonTimes.isEmpty()) {
            afternoonRecyclerView.setVisibility(View.GONE);
        } else {
            timeScopeItems.add(1);
            afternoonRecyclerView.setVisibility(View.VISIBLE);
            afternoonAdapter.setSelectedTime(selectedBookingDate);
        }

        if (eveningTimes.isEmpty()) {
            eveningRecyclerView.setVisibility(View.GONE);
        } else {
            timeScopeItems.add(2);
            eveningRecyclerView.setVisibility(View.VISIBLE);
            eveningAdapter.setSelectedTime(selectedBookingDate);
        }

        // -2 means no slot matched the current selection, so the first section that has times is
        // highlighted.
        if (currentScope == -2) {
            if (!timeScopeItems.isEmpty()) {
                currentScope = timeScopeItems.get(0);
            }
        }
        timeScopeAdapter.setSelectedScope(currentScope);
        if (timeScopeItems.isEmpty()) {
            timePlaceholderView.setVisibility(View.GONE);
            showNoTimeMessage();
        } else {
            noTimeTextView.setVisibility(View.GONE);
            timePlaceholderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A second paragraph is added when children are included, since a party with children may have
     * fewer slots.
     */
    public final void showNoTimeMessage() {
        noTimeTextView.setVisibility(View.VISIBLE);
        StringBuilder list = new StringBuilder();
        list.append(hostActivity.getString(R.string.no_time_slots_available));
        if (getChildrenCount() > 0) {
            list.append("\r\n");
            list.append("\r\n");
            list.append(hostActivity.getString(R.string.no_time_selected_children));
        }
        noTimeTextView.setText(list);
    }

    /**
     * Any pending availability request is cancelled first, so a slow response for an earlier day
     * cannot overwrite the new one. Missing guest counts are sent as 2 adults and 0 children. The
     * date is sent in seconds, and when editing a booking the existing reservation id is also
     * sent.
     */
    public final void requestAvailability(long date) {
        if (bookingDetails == null) {
            return;
        }
        ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Date_availability");
        noTimeTextView.setVisibility(View.GONE);
        timeScopeRecyclerView.setVisibility(View.VISIBLE);
        showTimeScopePlaceholders();
        showTimePlaceholders();
        HashMap<String, String> params = RequestParams.getCommonParams(hostActivity);
        if (!TextUtils.isEmpty(bookingDetails.getRestaurantUID())) {
            params.put("restaurantUID", bookingDetails.getRestaurantUID());
        }
        params.put("reservationDateTime", NumberUtils.valueToString(date / 1000L));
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

        if (preLoadingTime != null && preLoadingTime.isEditBooking()) {
            String bookingId = bookingDetails.getReservationID();
            if (!TextUtils.isEmpty(bookingId)) {
                params.put("ExistingReservationID", bookingId);
            }
        }
        params.put("is_discount", "0");

        ApiRequestHelper.getInstance().requestWithParams(null, "api_Bookings_Date_availability", params, this);

        trackEvent("Check_Availability");
    }

    /**
     * Without a restaurant UID the dialog closes. Both pending requests are cancelled and the
     * shimmer placeholders are shown. The calendar map is set to null, so a refreshTimeSlots call
     * with a promo set waits for the new response.
     */
    public final void loadCalendarInfo() {
        if (bookingDetails == null || TextUtils.isEmpty(bookingDetails.getRestaurantUID())) {
            dismiss();
            return;
        }
        ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Calendar_info");
        ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Date_availability");
        noTimeTextView.setVisibility(View.GONE);

        showDatePlaceholders();
        showTimeScopePlaceholders();
        showTimePlaceholders();

        preLoadingTime.setCalendarInfo(null);
        String[] range = getMonthRange();
        requestCalendarInfo(range[0], range[1]);
    }

    /**
     * Three -1 entries with scope -2 show three shaded tabs and none selected, unless the shading
     * is already showing.
     */
    public final void showTimeScopePlaceholders() {
        timeScopeRecyclerView.setVisibility(View.VISIBLE);
        if (timeScopeAdapter.isShadeShowing()) {
            return;
        }
        timeScopeItems.clear();
        timeScopeItems.add(-1);
        timeScopeItems.add(-1);
        timeScopeItems.add(-1);
        timeScopeAdapter.setSelectedScope(-2);
        timeScopeAdapter.notifyDataSetChanged();
        getHandler().postDelayed(() -> timeScopeAdapter.showShades(), 50L);
    }

    /**
     * Loading state: only the morning grid stays visible and gets nine unclickable zero-stamp
     * cells. The shading starts 50 ms after the notify.
     */
    public final void showTimePlaceholders() {
        morningRecyclerView.setVisibility(View.VISIBLE);
        afternoonRecyclerView.setVisibility(View.GONE);
        eveningRecyclerView.setVisibility(View.GONE);
        if (morningAdapter.isShadeShowing()) {
            return;
        }
        morningTimes.clear();
        afternoonTimes.clear();
        eveningTimes.clear();
        for (int i = 0; i < 9; i ++) {
            AldanoBookingTimeBean timeBean = new AldanoBookingTimeBean();
            timeBean.setTimeStamp(0);
            timeBean.setClickable(false);
            morningTimes.add(timeBean);
        }
        morningAdapter.setSelectedTime(-1);
        morningAdapter.notifyDataSetChanged();
        getHandler().postDelayed(() -> morningAdapter.showShades(), 50L);
    }

    /**
     * Both bounds are inclusive and in seconds; for example, a window from 64800 to 72000 accepts
     * 72000. Without a promo everything passes, but with a promo and no windows nothing does.
     */
    public final boolean isTimeInPromoWindow(List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> timeBeans, long date) {
        if (!hasPromoCode()) {
            return true;
        }
        if (timeBeans == null || timeBeans.isEmpty()) {
            return false;
        }
        int timeCount = timeBeans.size();
        for (int i = 0; i < timeCount; i ++) {
            AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean timeBean = timeBeans.get(i);
            if (date >= timeBean.getStart_time() && date <= timeBean.getEnd_time()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing is sent without a promo code. The two dates from getMonthRange are parsed with the
     * pattern "yyyy-MM-dd" and sent as epoch seconds, and the timing id is added only when one is
     * set.
     */
    public final void requestPromoTimes(String startDate, String endDate, String promoCode, String data_id) {
        if (TextUtils.isEmpty(promoCode)) {
            return;
        }
        HashMap<String, String> params = RequestParams.getCommonParams(hostActivity);
        params.put("code", promoCode);
        params.put("ruid", bookingDetails.getRestaurantUID());
        if (!TextUtils.isEmpty(data_id)) {
            params.put("timing_id", data_id);
        }
        params.put("start_time", NumberUtils.valueToString(DateUtils.parseDate(startDate, "yyyy-MM-dd") / 1000));
        params.put("end_time", NumberUtils.valueToString(DateUtils.parseDate(endDate, "yyyy-MM-dd") / 1000));
        String countryCode = bookingDetails.getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }

        ApiRequestHelper.getInstance().requestWithParams(null, "commerce_promo_available_times", params, this);
    }

    /**
     * The spinner is delayed by 100 ms and cancelled by both deals callbacks, so fast responses
     * never flash it.
     */
    private final Runnable dealsProgressShower = () -> showProgress(null);

    /**
     * No request is sent, and no spinner is scheduled, when the restaurant id is empty.
     */
    public final void requestDeals(String restaurantId) {
        HashMap<String, String> params = RequestParams.getCommonParams(hostActivity);
        if (TextUtils.isEmpty(restaurantId)) {
            return;
        }
        params.put("ruid", restaurantId);
        getHandler().postDelayed(dealsProgressShower, 100L);
        ApiRequestHelper.getInstance().requestWithParams(null, "commerce_Bookings_Deals", params, this);
    }

    /**
     * The restaurant id is appended to the configured list URL as a path segment, and deep links
     * also send it as "uname". If no URL is configured, no request is sent and the dialog stays
     * empty.
     */
    public final void requestRestaurant(boolean isDeepLink, String restaurantId, String countryCode) {
        HashMap<String, String> params = RequestParams.getCommonParams(hostActivity);
        if (EntryApiConfig.getInstance().isSimulationMode()) {
            params.put("environment_name", "test_environment");
        }
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }
        params.put("new_ui", "0");
        if (!TextUtils.isEmpty(restaurantId)) {
            if (isDeepLink) {
                params.put("uname", restaurantId);
            }
            String api = CityCache.getInstance().getApiUrl("api_Restaurants_List");
            if (!TextUtils.isEmpty(api)) {
                api = api + "/" + restaurantId;
                ApiRequestHelper.getInstance().request(null, "api_Restaurants_List", api, params, this);
            }
        }

    }

    /**
     * Requests open-day status for the month range with the current party, sending 2 adults and 0
     * children when the values are empty. A booking id is added when one is present.
     */
    public final void requestCalendarInfo(String startDate, String endDate) {
        HashMap<String, String> params = RequestParams.getCommonParams(hostActivity);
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
        String countryCode = bookingDetails.getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }
        ApiRequestHelper.getInstance().requestWithParams(null, "api_Bookings_Calendar_info", params, this);
    }

    /**
     * Skipped on the standalone booking page. It sends restaurant, promo, party and date details
     * to both analytics backends. Only "Check_Availability" carries the accumulated action trail.
     */
    public final void trackEvent(String eventId) {
        if (isStandaloneBookingPage()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        if (restaurantDetail != null) {
            params.put("restaurantuid", restaurantDetail.getRestaurantUID());
            params.put("payment_required", TextUtils.equals("1", restaurantDetail.getNo_pay_need_widget()));
        }

        AnalyticsTracker.addLocationToMap(params);
        int selectedIndex = promoAdapter.getSelectedIndex();
        BookingDealsBean.BookingDealsResult bookingDealsResult = promoAdapter.getItem(selectedIndex);
        if (bookingDealsResult != null) {
            params.put("promo_title", bookingDealsResult.getTitle());
            params.put("promo_code", bookingDealsResult.getPromo_code());
        }

        params.put("adults", bookingDetails.getAdults());
        params.put("children", bookingDetails.getChildren());

        if (selectedBookingDate != 0L) {
            params.put("reservation_date", DateUtils.formatDateTime(selectedBookingDate));
        }
        if (TextUtils.equals(eventId, "Check_Availability")) {
            params.put("action", actionTrail.toString());
        }

        AnalyticsTracker.trackMoEngageEvent(eventId, params);
        AnalyticsReporter.getInstance().trackEvent(eventId, params);
    }

    /**
     * True unless the host activity's simple class name marks it as the merchant detail page or
     * the booking process page. It needs the fragment to still be attached, since getActivity() is
     * dereferenced.
     */
    public final boolean isStandaloneBookingPage() {
        if (!isMerchantDetailPage() && !TextUtils.equals(getActivity().getClass().getSimpleName(),
                "AldanoBookingProcessActivity")) {
            return true;
        }
        return false;
    }

    public final boolean isMerchantDetailPage() {
        return TextUtils.equals(getActivity().getClass().getSimpleName(), "AldanoMerchantDetailActivity");
    }

    /**
     * With a promo, it waits until both the promo windows and the calendar map are loaded, so
     * whichever response arrives second builds the list. It then selects the first day, which
     * triggers the availability request, and stops the date shimmer.
     */
    public final void refreshTimeSlots() {
        TreeMap<Long, AldanoCalendarInfo> calendarMap = preLoadingTime.getCalendarInfo();
        if (hasPromoCode() && (promoTimeMap == null || calendarMap == null)) {
            return;
        }
        if (calendarMap == null || calendarMap.isEmpty()) {
            dateItems.clear();
        } else {
            if (hasPromoCode()) {
                if (promoTimeMap == null || promoTimeMap.isEmpty()) {
                    dateItems.clear();
                } else {
                    loadDateList(bookingDetails.getBookingDate());
                }
            } else {
                loadDateList(bookingDetails.getBookingDate());
            }
        }

        selectDate(0);
        dateAdapter.stopShimmer();
    }

    public final boolean hasPromoCode() {
        if (bookingDetails == null) {
            return false;
        }
        return !TextUtils.isEmpty(bookingDetails.getPromotionCode());
    }

    /**
     * Both covers 0 means any size is allowed, and a max_cover of 0 means there is no upper limit.
     * For example, min 2 and max 6 accept 3 adults plus 1 child (4), while min 2 and max 0 accept
     * any total of 2 or more.
     */
    public final boolean isPartySizeInRange(AldanoPromoCodeAvailableTimeBean.TimeResultBean bestTimeResultBean) {
        if (bestTimeResultBean == null) {
            return false;
        }
        int totalCount = getAdultsCount() + getChildrenCount();
        int maxCover = bestTimeResultBean.getMax_cover();
        int minCover = bestTimeResultBean.getMin_cover();
        boolean isPartySizeValid = false;
        // 两者都为0则不做判断
        if (minCover != 0 || maxCover != 0) {
            if (totalCount >= minCover) {
                if (maxCover == 0) {
                    isPartySizeValid = true;
                } else {
                    isPartySizeValid = totalCount <= maxCover;
                }
            }
        } else {
            isPartySizeValid = true;
        }
        return isPartySizeValid;
    }

    /**
     * Only a "yes" status is used. The merchant flag must be set before
     * updateAddChildrenVisibility runs, and the guest counts are clamped before loadCalendarInfo
     * sends them. Any exception is logged and leaves the current state as it is.
     */
    public final void parseRestaurant(String message) {
        try {
            RestaurantDetailBean bean = JsonUtils.fromJson(message, RestaurantDetailBean.class);
            if (bean == null || !"yes".equalsIgnoreCase(bean.getStatus())) {
                return;
            }

            restaurantDetail = bean.getReturnObject();
            isMerchantRestaurant = "10".equals(restaurantDetail.getIs_mr());
            restaurantNameTextView.setText(restaurantDetail.getRestaurantName());
            bookingDetails.setRestaurantUID(restaurantDetail.getRestaurantUID());
            normalizeGuestCounts();

            loadCalendarInfo();
            updateAddChildrenVisibility();

        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Only status code "0" with a result builds a map from day to windows. If
     * validatePartySizeAndTime shows a dialog, the map is not stored here; the dialog's buttons
     * either adopt it or restore the previous promo. An unreadable or failed response stores an
     * empty map.
     */
    public final void parsePromoTimes(String json) {
        AldanoPromoCodeAvailableTimeBean responseBean = JsonUtils.fromJson(json, AldanoPromoCodeAvailableTimeBean.class);
        if (responseBean == null) {
            promoTimeMap = new TreeMap<>();
            selectedPromoTimeResult = null;
            return;
        }
        AldanoOpenAPIBaseResponseBean.Status status = responseBean.getStatus();
        AldanoPromoCodeAvailableTimeBean.TimeResultBean result = responseBean.getResult();
        if (status != null && "0".equals(status.getCode()) && result != null) {
            TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> map = new TreeMap<>();
            List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean> timeList = result.getTime_list();
            if (timeList != null && !timeList.isEmpty()) {
                for (AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean timeBean : timeList) {
                    map.put(timeBean.getDate(), timeBean.getTime());
                }
            }
            if (validatePartySizeAndTime(result, map, false)) {
                return;
            }
            promoTimeMap = map;
            selectedPromoTimeResult = result;
        } else {
            promoTimeMap = new TreeMap<>();
            selectedPromoTimeResult = null;
        }
    }

    /**
     * Only code "A120" with a result map updates the calendar. Otherwise the map stays null from
     * loadCalendarInfo, and refreshTimeSlots then clears the days.
     */
    public final void parseCalendarInfo(String json) {
        AldanoCalendarInfoResponseBean responseBean = null;
        try {
            responseBean = JsonUtils.fromJson(json, AldanoCalendarInfoResponseBean.class);
        } catch (JsonParseException e) {
            LogUtils.logException(json, e);
        }
        if (responseBean == null) {
            return;
        }
        if ("A120".equalsIgnoreCase(responseBean.getCODE())) {
            AldanoCalendarInfoResponseBean.ResponseData data = responseBean.getDATA();
            if (data != null) {
                TreeMap<Long, AldanoCalendarInfo> map = data.getResult();
                if (map != null) {
                    preLoadingTime.setCalendarInfo(map);
                }
            }
        }
    }

    /**
     * Returns null for unreadable responses and for any code other than "A120", and
     * showAvailableTimes treats that as no times.
     */
    public final List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> parseAvailability(String json) {
        AldanoBookingsTimeAvailabilityBean responseBean = null;
        try {
            responseBean = JsonUtils.fromJson(json, AldanoBookingsTimeAvailabilityBean.class);
        } catch (JsonParseException e) {
            LogUtils.logThrowable(e);
        }
        if (responseBean == null) {
            return null;
        }
        String code = responseBean.getCODE();
        List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> dateList = null;
        if (!TextUtils.isEmpty(code)) {
            if (code.equalsIgnoreCase("A120")) {
                dateList = responseBean.getDATA().getDate_availability();
            }
        }
        return dateList;
    }

    public final void updateAddChildrenVisibility() {
        if (isMerchantRestaurant) { // 有merchant就隐藏子女
            addChildrenTextView.setVisibility(View.GONE);
        } else {
            addChildrenTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Children are offered only when the restaurant's allow_children is "1" and the adults have
     * not already reached the maximum party size. The previous children value is saved, the count
     * starts at 1, and both rows are rebuilt. The calendar is reloaded unless a promo dialog is
     * shown.
     */
    public final void onAddChildren() {
        String allowChildren = restaurantDetail == null ? "0" : restaurantDetail.getAllow_children();
        if (TextUtils.isEmpty(allowChildren) || !allowChildren.equalsIgnoreCase("1")) {
            ToastUtils.showToast(hostActivity.getString(R.string.booking_process_restaurant_no_kids_allowed), Toast.LENGTH_SHORT);
        } else {
            int adultsCount = getAdultsCount();
            int maxPartySize = getMaxPartySize();

            if (adultsCount >= maxPartySize) { //  两者相等，说明已满，不需要减少
                ToastUtils.showShortToast(getString(R.string.max_person_prompt, maxPartySize));
                return;
            }

            removeChildrenSection.setVisibility(View.VISIBLE);
            childrenRecyclerView.setVisibility(View.VISIBLE);
            if (!isMerchantRestaurant) {
                addChildrenTextView.setVisibility(View.GONE);
            }
            selectionHelper.setToken(childrenPartySizeAdapter.getSelectedPartySize());
            childrenPartySizeAdapter.setSelectedPartySize("1");
            bookingDetails.setChildren("1");

            int minPartySize = getMinPartySize();

            loadChildPartySizes(1, minPartySize, maxPartySize);
            loadAdultPartySizes(adultsCount, minPartySize, maxPartySize);

            if (!validatePartySizeAndTime(selectedPromoTimeResult, promoTimeMap, true)) {
                trackAction("children");
                loadCalendarInfo();
            }
        }
    }

    /**
     * Hides the children row, saves the previous value and sets children to "0". Adults are raised
     * to the restaurant minimum if needed, because children no longer count toward it.
     */
    public final void onRemoveChildren() {
        removeChildrenSection.setVisibility(View.GONE);
        childrenRecyclerView.setVisibility(View.GONE);
        if (!isMerchantRestaurant) {
            addChildrenTextView.setVisibility(View.VISIBLE);
        }
        selectionHelper.setToken(childrenPartySizeAdapter.getSelectedPartySize());
        childrenPartySizeAdapter.setSelectedPartySize("0");
        bookingDetails.setChildren("0");

        int adultsCount = getAdultsCount();
        int minPartySize = getMinPartySize();

        if (adultsCount < minPartySize) {
            bookingDetails.setAdults(NumberUtils.valueToString(minPartySize));
        }
        loadChildPartySizes(0, getMinPartySize(), getMaxPartySize());

        if (!validatePartySizeAndTime(selectedPromoTimeResult, promoTimeMap, true)) {
            trackAction("children");
            loadCalendarInfo();
        }
    }

    /**
     * Both rows use the same adapter type; only their click handlers differ.
     */
    public final void setupPartySizeAdapters() {
        adultsPartySizeAdapter = new AldanoPartySizeAdapter();
        adultsRecyclerView.setAdapter(adultsPartySizeAdapter);
        adultsPartySizeAdapter.setOnItemClickListener((view, position) -> onAdultItemClick(view, position));

        childrenPartySizeAdapter = new AldanoPartySizeAdapter();
        childrenRecyclerView.setAdapter(childrenPartySizeAdapter);
        childrenPartySizeAdapter.setOnItemClickListener((view, position) -> onChildItemClick(view, position));
    }

    public final void setupDateAdapter() {
        dateAdapter = new AldanoNewDateAdapter(hostActivity);
        dateAdapter.setItems(dateItems);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener((v, position) -> onDateItemClick(v, position));
    }

    public final void setupTimeScopeAdapter() {
        timeScopeAdapter = new AldanoTimeScopeAdapter(hostActivity);
        timeScopeAdapter.setItems(timeScopeItems);
        timeScopeRecyclerView.setAdapter(timeScopeAdapter);
        timeScopeAdapter.setOnItemClickListener((v, position) -> onTimeScopeClick(v, position));
    }

    public final void setupTimeAdapters() {
        morningAdapter = new AldanoTimeAdapter(hostActivity);
        morningAdapter.setItems(morningTimes);
        morningRecyclerView.setAdapter(morningAdapter);
        morningAdapter.setOnItemClickListener((v, position) -> onMorningTimeClick(v, position));

        afternoonAdapter = new AldanoTimeAdapter(hostActivity);
        afternoonAdapter.setItems(afternoonTimes);
        afternoonRecyclerView.setAdapter(afternoonAdapter);
        afternoonAdapter.setOnItemClickListener((v, position) -> onAfternoonTimeClick(v, position));

        eveningAdapter = new AldanoTimeAdapter(hostActivity);
        eveningAdapter.setItems(eveningTimes);
        eveningRecyclerView.setAdapter(eveningAdapter);
        eveningAdapter.setOnItemClickListener((v, position) -> onEveningTimeClick(v, position));
    }

    public final void setupRecommendPromo() {
        promoAdapter = new AldanoRecommendPromoCodeAdapter();
        promoAdapter.setItems(promoDeals);
        promoRecyclerView.setAdapter(promoAdapter);

        promoAdapter.setOnItemClickListener((v, position) -> onPromoItemClick(v, position));
    }

    /**
     * The list is cleared before the status check, so a failed or unreadable response leaves no
     * server deals. Only entries of type "promo_code" are kept.
     */
    public final void parseDeals(String content) {
        BookingDealsBean dealsBean = null;
        try {
            dealsBean = JsonUtils.parseJson(content, BookingDealsBean.class);
        } catch (JsonParseException e) {
            LogUtils.logException(content, e);
        }
        promoDeals.clear();
        if (dealsBean == null || dealsBean.getStatus() == null || !"0".equalsIgnoreCase(dealsBean.getStatus().getCode())
                || dealsBean.getResult() == null) {
            return;
        }
        List<BookingDealsBean.BookingDealsResult> list = dealsBean.getResult();
        for (int i = 0; i < list.size(); i++) {
            BookingDealsBean.BookingDealsResult result = list.get(i);
            if ("promo_code".equals(result.getType())) {
                promoDeals.add(result);
            }
        }
    }

    /**
     * With no server deals, deep-link promos are shown and the first is selected. Otherwise
     * deep-link promos are merged in front and the deal matching the current code and timing id is
     * scrolled to and selected. The index is -1 when nothing matches.
     */
    public final void refreshRecommendPromo() {
        String promotionCode = bookingDetails.getPromotionCode();
        String data_id = bookingDetails.getData_id();
        if (promoDeals.isEmpty()) {
            if (!deepLinkPromos.isEmpty()) {
                promoRecyclerView.setVisibility(View.VISIBLE);
                promoTitleTextView.setVisibility(View.VISIBLE);
                promoDeals.addAll(deepLinkPromos);
                selectionHelper.setPosition(0);
                promoAdapter.setSelectedIndex(0);
            } else {
                promoRecyclerView.setVisibility(View.GONE);
                promoTitleTextView.setVisibility(View.GONE);
            }
        } else {
            promoRecyclerView.setVisibility(View.VISIBLE);
            promoTitleTextView.setVisibility(View.VISIBLE);

            mergeRecentPromos();
            int targetIndex = findPromoIndex(promotionCode, data_id);

            promoRecyclerView.scrollToPosition(targetIndex);
            selectedDeal = promoAdapter.getItem(targetIndex);
            promoAdapter.setSelectedIndex(targetIndex);
        }
    }

    /**
     * Codes match case-insensitively. The timing id must also match when one is given. For
     * example, code "SAVE" with an empty timing id matches the first "save" entry.
     */
    public final int findPromoIndex(String promoCode, String timingId) {
        BookingDealsBean.BookingDealsResult result;
        for (int i = 0; i < promoDeals.size(); i++) {
            result = promoDeals.get(i);
            if (!TextUtils.isEmpty(promoCode) && promoCode.equalsIgnoreCase(result.getPromo_code())) {
                if (TextUtils.isEmpty(timingId) || TextUtils.equals(timingId, result.getData_id())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * For a new booking, or when either promo is empty, or when the promo and timing id are
     * unchanged, the time is committed at once and returned. When both promos are set but differ,
     * the user is asked to confirm first. In "editReservation" mode the original promo is put back
     * before comparing, so the prompt does not appear there.
     */
    public final void selectTimeSlot(int timeSlotIndex, long timestamp, AldanoTimeAdapter timeAdapter) {
        if (originalBookingDetails == null) {
            timeScopeAdapter.setSelectedScope(timeSlotIndex);
            timeAdapter.setSelectedTime(timestamp);
            bookingDetails.setBookingDate(timestamp);
            selectedBookingDate = timestamp;
            returnResult(bookingDetails);
            trackEvent("Confirm_Availability");
            return;
        }
        if (TextUtils.equals(bookingSelectorType, "editReservation")) {
            bookingDetails.setData_id(originalBookingDetails.getData_id());
            bookingDetails.setPromotionCode(originalBookingDetails.getPromotionCode());
        }
        String previousPromoCode = originalBookingDetails.getPromotionCode();
        String selectedPromoCode = bookingDetails.getPromotionCode();
        if (TextUtils.isEmpty(previousPromoCode) || TextUtils.isEmpty(selectedPromoCode)
                || previousPromoCode.equalsIgnoreCase(selectedPromoCode) && TextUtils.equals(originalBookingDetails.getData_id(), bookingDetails.getData_id())) {

            timeScopeAdapter.setSelectedScope(timeSlotIndex);
            timeAdapter.setSelectedTime(timestamp);
            bookingDetails.setBookingDate(timestamp);
            selectedBookingDate = timestamp;
            returnResult(bookingDetails);
            trackEvent("Confirm_Availability");
        } else { // 提示multiple
            String selectedPromoStr = "";
            if (promoAdapter.getSelectedIndex() != -1) {
                BookingDealsBean.BookingDealsResult selectedPromo = promoAdapter.getItem(promoAdapter.getSelectedIndex());
                selectedPromoStr = selectedPromo.getPromo_code() + " - " + selectedPromo.getTitle();
            }
            if (selectedDeal != null) {
                previousPromoCode = selectedDeal.getPromo_code() + " - " + selectedDeal.getTitle();
            }
            String content = getString(R.string.multiple_promo_codes_detected_content,
                    selectedPromoStr,
                    previousPromoCode);

            DialogHelper.createMessageDialog(hostActivity, hostActivity.getString(R.string.multiple_promo_codes_detected_title),
                    content,
                    hostActivity.getString(R.string.incorrect_dialog_return), hostActivity.getString(R.string.incorrect_dialog_continue),
                    (dialog, which)-> DialogUtils.dismissDialog(dialog),
                    (dialog, which) -> {
                        confirmTimeSelection(timeSlotIndex, timeAdapter, timestamp, dialog, which);

                    }, false, false);
        }
    }

    /**
     * Uses the index saved in selectionHelper; -1 clears the promo code and timing id.
     */
    public final void restorePromoSelection() {
        int originalPosition = selectionHelper.getPosition();
        if (originalPosition == -1) {
            bookingDetails.setPromotionCode(null);
            bookingDetails.setData_id(null);
        } else {
            BookingDealsBean.BookingDealsResult result = promoAdapter.getItem(originalPosition);
            bookingDetails.setPromotionCode(result.getPromo_code());
            bookingDetails.setData_id(result.getData_id());
        }
        promoAdapter.setSelectedIndex(originalPosition);
    }



    /**
     * "reservation" mode adds the deep-link promos and starts the deals request. "promoCode" mode
     * takes the primary promo, clears the booking date and shows the passed recommendations.
     * "editReservation" clears the promo.
     */
    public final void readPromoArguments(Bundle bundle) {
        bookingSelectorType = bundle.getString("booking_party_size_time_selector_type");
        if (TextUtils.equals(bookingSelectorType, "reservation")) {
            Serializable serializable = bundle.getSerializable("deep_link_promocode_list");
            if (serializable instanceof ArrayList<?>) {
                deepLinkPromos.addAll((ArrayList) serializable);
            }
            requestDeals(bookingDetails.getRestaurantUID());
        } else if (TextUtils.equals(bookingSelectorType, "promoCode")) {
            Serializable serializable = bundle.getSerializable("primary_promo_code_data");
            if (serializable instanceof AldanoBookingDetailsBean) {
                AldanoBookingDetailsBean primaryBookingData = (AldanoBookingDetailsBean) serializable;
                bookingDetails.setPromotionCode(primaryBookingData.getPromotionCode());
                bookingDetails.setData_id(primaryBookingData.getData_id());
                bookingDetails.setBookingDate(0L);
                selectionHelper.setExpiresAt(0L);
                selectedBookingDate = 0;
            }
            Serializable recommondPromoSerializable = bundle.getSerializable("recommend_promocode_data_key");
            if (recommondPromoSerializable instanceof ArrayList<?>) {
                promoDeals.addAll((List<BookingDealsBean.BookingDealsResult>) recommondPromoSerializable);
                refreshRecommendPromo();
            }
        } else if (TextUtils.equals(bookingSelectorType, "editReservation")) {
            bookingDetails.setPromotionCode(null);
            bookingDetails.setData_id(null);

        }

    }

    /**
     * The bundle carries the edited booking and the calendar preload. The fragment is dismissed
     * first, which also sets originalBookingDetails to null, and then, if requested, the booking
     * process is opened with request code 1.
     */
    public final void returnResult(AldanoBookingDetailsBean bookingDetailsBean) {
        Bundle result = new Bundle();
        result.putSerializable("booking_details_bean", bookingDetailsBean);
        result.putSerializable("booking_processs_preload_time", preLoadingTime);
        dismiss();
        if (openedFromActivity) {
            BookingLauncher.openBookingProcess(hostActivity, result, 1);
        }
    }

    /**
     * Builds the request window as two "yyyy-M-d" strings. The start is day 1 of the booking
     * month; the end is the last day of the following month. For a booking in March 2024
     * (currentMonth 2), the end is year 2024, month 2+2=4, day getDaysInMonth(3, 2024)=30, as the
     * helper counts months from 0 like Calendar.
     */
    public final String[] getMonthRange() {
        String[] dateRange = new String[2];

        // A booking date of 0 (no day chosen) asks for this month, not January 1970.
        long rangeDate = bookingDetails.getBookingDate();
        Calendar calendar = DateUtils.getCalendar(rangeDate == 0 ? System.currentTimeMillis() : rangeDate, timeZone);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH); // max 11

        String startDate = String.format(Locale.US,
                "%d-%d-%d", currentYear, currentMonth + 1, 1); // 每个月的第一天
        // 下个月
        int nextYear = currentYear;
        int nextMonth = currentMonth;

        // 规范化
        if (currentMonth == 11) { // 12月
            nextYear = currentYear + 1;
            // December example: month 11 becomes -1, so the helper gets 0 (January) of the next
            // year and the printed month is 1. A booking in December 2024 therefore ends at
            // "2025-1-31".
            nextMonth = currentMonth - 12;
        }
        // 获取下个月的最后一天时间
        int lastDay = CalendarUtils.getDaysInMonth(nextMonth + 1, nextYear);
        String endDate = String.format(Locale.US,
                "%d-%d-%d", nextYear, nextMonth + 2, lastDay);

        dateRange[0] = startDate;
        dateRange[1] = endDate;
        return dateRange;
    }

    /**
     * Returns 1 without restaurant data. A parse NumberFormatException is logged and also leaves
     * the default of 1.
     */
    public final int getMinPartySize() {
        int minPartySize = 1;
        try {
            if (restaurantDetail != null) {
                minPartySize = NumberUtils.parseInt(restaurantDetail.getMin_party_size());
            }
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        }
        return minPartySize;
    }

    /**
     * Returns 20 without restaurant data. A parse NumberFormatException is logged and also leaves
     * the default of 20.
     */
    public final int getMaxPartySize() {
        int maxPartySize = 20;
        try {
            if (restaurantDetail != null) {
                maxPartySize = NumberUtils.parseInt(restaurantDetail.getMax_party_size());

            }
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        }
        return maxPartySize;
    }

    /**
     * A party above the maximum resets to the restaurant minimum, or to 2 adults when the minimum
     * is 0; a party below the minimum resets to the minimum. Children become 0 in both cases. For
     * example, with min 2 and max 8, 6 adults plus 4 children reset to 2 and 0. The rows are then
     * rebuilt from the counts read on entry.
     */
    public final void normalizeGuestCounts() {
        int adults = getAdultsCount();
        int children = getChildrenCount();
        int minPartySize = getMinPartySize();
        int maxPartySize = getMaxPartySize();

        if (adults + children > maxPartySize) {
            if (minPartySize == 0) {
                bookingDetails.setAdults("2");
            } else {
                bookingDetails.setAdults(NumberUtils.valueToString(minPartySize));
            }
            bookingDetails.setChildren("0");

        } else if (adults + children < minPartySize) {

            bookingDetails.setAdults(NumberUtils.valueToString(minPartySize));
            bookingDetails.setChildren("0");
        }

        loadChildPartySizes(children, minPartySize, maxPartySize);
        loadAdultPartySizes(adults, minPartySize, maxPartySize);
    }

    /**
     * Opens the full calendar. need_request is false only when a promo is set and the party is
     * outside its limits. The preload is passed when the booking is in the current month or has no
     * date, or when it covers at least 365 days. The pick comes back through the
     * "return_booking_calendar_action" event.
     */
    public final void showCalendarSelector() {
        DialogFragment fragment = new AldanoFlutterCanlendarSelectorFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_request", hasPromoCode() ?
                  isPartySizeInRange(selectedPromoTimeResult) : true);
        bundle.putBoolean("calendar_info_type", true);
        bundle.putSerializable("booking_details_bean", bookingDetails);
        bundle.putSerializable("booking_details_bean", bookingDetails);
        if (bookingDetails != null) {
            long bookingDate = bookingDetails.getBookingDate();
            int yearBook = DateUtils.getYear(bookingDate, timeZone);
            int yearNow = DateUtils.getYear(System.currentTimeMillis(), timeZone);
            int monthBook = DateUtils.getMonth(bookingDate, timeZone);
            int monthNow = DateUtils.getMonth(System.currentTimeMillis(), timeZone);
            if (bookingDate != 0L && (yearBook != yearNow || monthBook != monthNow)) {
                if (preLoadingTime != null && preLoadingTime.getCalendarInfo() != null && preLoadingTime.getCalendarInfo().size() >= 365) {
                    bundle.putSerializable("booking_processs_preload_time", preLoadingTime);
                }
            } else {
                bundle.putSerializable("booking_processs_preload_time", preLoadingTime);
            }

        }
        fragment.setArguments(bundle);
        try {
            fragment.show(hostActivity.getFragmentManager(), "calendarSelector");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Returns true when a dialog was shown, or when promo data is missing, so the caller must not
     * reload. Returns false when there is no promo or everything fits. Without a chosen time it
     * checks only that the booking's day has windows; with one it also checks the time against
     * them. Party size is checked first, then the date, then the time; for example, 19:00 on a day
     * with only a 12:00–14:00 window shows the wrong-time dialog.
     */
    public final boolean validatePartySizeAndTime(AldanoPromoCodeAvailableTimeBean.TimeResultBean timeResult,
                                             TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> timeMap, boolean shouldValidate) {

        if (!hasPromoCode()) {
            return false;
        }
        if (timeResult == null || timeMap == null) {
            return true;
        }

        boolean partySizeValid = isPartySizeInRange(timeResult);

        boolean promoDateValid = true;//需要检查当前选择的日期
        boolean promoTimeValid = true;

        if (selectedBookingDate == 0L) {
            long bookingDateTs = bookingDetails.getBookingDate();
            if (bookingDateTs != 0l) {
                promoDateValid = timeMap.get(DateUtils.getDayStart(bookingDateTs,timeZone) / 1000) != null;
                promoTimeValid = promoDateValid;
            }
        } else {
            List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> timeBeans =
                    timeMap.get(DateUtils.getDayStart(selectedBookingDate,timeZone)/1000);
            promoDateValid = timeBeans != null;
            promoTimeValid = promoDateValid && isTimeInPromoWindow(timeBeans, selectedBookingDate / 1000);
        }

        if (!partySizeValid) {
            if (promoTimeValid ) {
                DialogHelper.createMessageDialog(hostActivity, hostActivity.getString(R.string.incorrect_party_size_title),
                        getString(R.string.incorrect_party_size_content),
                        hostActivity.getString(R.string.incorrect_dialog_return), hostActivity.getString(R.string.incorrect_dialog_continue),
                        (dialog, which)-> confirmAdultsAndChildren(shouldValidate, dialog, which),
                        (dialog, which) -> applyMinCoverAndProceed(timeResult, timeMap, dialog, which), false, false);
            } else {
                DialogHelper.createMessageDialog(hostActivity, hostActivity.getString(R.string.incorrect_size_time_title),
                        hostActivity.getString(R.string.incorrect_size_time_content),
                        hostActivity.getString(R.string.incorrect_dialog_return), hostActivity.getString(R.string.incorrect_dialog_continue),
                        (dialog, which)-> retryAdultsAndChildren(shouldValidate, dialog, which),
                        (dialog, which) -> applyMinCoverAndClearDate(timeResult, timeMap, dialog, which), false, false);
            }
            return true;
        }

        if (!promoDateValid) {
            DialogHelper.createMessageDialog(hostActivity, hostActivity.getString(R.string.incorrect_date_title),
                    getString(R.string.incorrect_date_content),
                    hostActivity.getString(R.string.incorrect_dialog_return), hostActivity.getString(R.string.incorrect_dialog_continue),
                    (dialog, which)->dismissOnNegative(dialog, which),
                    (dialog, which)-> clearDateAndRetry(timeMap, timeResult, dialog, which), false, false );
            return true;
        } else if (!promoTimeValid) {
            DialogHelper.createMessageDialog(hostActivity, hostActivity.getString(R.string.incorrect_date_time_title),
                    getString(R.string.incorrect_date_time_content),
                    hostActivity.getString(R.string.incorrect_dialog_return), hostActivity.getString(R.string.incorrect_dialog_continue),
                    (dialog, which)-> restoreBookingOnDismiss(dialog, which),
                    (dialog, which) -> applyTimeSlotFallback(timeMap, timeResult, dialog, which), false, false);
            return true;
        }
        return false;
    }

    /**
     * Builds a comma-separated trail such as "book_now,date,adults", which trackEvent sends with
     * "Check_Availability".
     */
    public final void trackAction(String action) {
        if (actionTrail.length() != 0) {
            actionTrail.append(",");
        }
        actionTrail.append(action);
    }

    /**
     * Non-promo deals always pass. An applicable value of -1 means fully redeemed and is refused.
     * An applicable value of 0 is refused when recommended is empty, "0" or unparsable. Each
     * refusal shows a one-button notice; any other value passes.
     */
    public final boolean validatePromoCode(BookingDealsBean.BookingDealsResult result) {
        if ("promo_code".equals(result.getType())) {
            String recommended = result.getRecommended();
            int applicable = result.getApplicable();
            if (applicable == -1) { // dialog  Reservations for this promo code have fully redeemed
                    showTwoButtonDialog(getString(R.string.booking_process_opts), getString(R.string.recommend_prmocode_full_redeemed)
                            , getString(R.string.ok), null, (dialog, which)-> DialogUtils.dismissDialog(dialog), null);
                return false;
            } else if (applicable == 0 ) {
                String timePeriod = TextUtils.isEmpty(recommended) ? "0" : recommended;
                long time;
                try {
                    time = NumberUtils.parseLong(timePeriod);
                } catch (NumberFormatException e) {
                    LogUtils.logThrowable(e);
                    time = 0L;
                }
                if (time == 0 ) { // not recommend to book
                        showTwoButtonDialog(getString(R.string.booking_process_opts), getString(R.string.recommend_prmocode_not_recommend_time)
                                , getString(R.string.ok), null,
                                (dialog, which)-> DialogUtils.dismissDialog(dialog),null);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A new booking closes at once. Otherwise any change to adults, children or the chosen time
     * asks before discarding; a selectedBookingDate of 0 counts as the same date. With the same
     * party and date, a changed promo code, or a changed timing id when the original had one, also
     * asks. If nothing changed, the close event is posted and the dialog dismissed.
     */
    public final void onCloseClicked() {
        if (originalBookingDetails == null) {
            dismiss();
            return;
        }
        boolean sameAdults = TextUtils.equals(originalBookingDetails.getAdults(), bookingDetails.getAdults());
        boolean sameChildren = TextUtils.equals(originalBookingDetails.getChildren(), bookingDetails.getChildren());
        boolean sameDate = selectedBookingDate == 0 || originalBookingDetails.getBookingDate() == selectedBookingDate;
        if (sameAdults && sameChildren && sameDate) {
            if (TextUtils.isEmpty(originalBookingDetails.getPromotionCode())) {
                if (!TextUtils.isEmpty(bookingDetails.getPromotionCode())) {
                    confirmDiscardChanges();
                    return;
                }
            } else {
                if (!originalBookingDetails.getPromotionCode().equalsIgnoreCase(bookingDetails.getPromotionCode())) {
                    confirmDiscardChanges();
                    return;
                } else {
                    if (!TextUtils.isEmpty(originalBookingDetails.getData_id()) &&
                            !TextUtils.equals(originalBookingDetails.getData_id(), bookingDetails.getData_id())) {
                        confirmDiscardChanges();
                        return;
                    }
                }
            }

            EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
            dismiss();
        } else {
            confirmDiscardChanges();
        }
    }

    /**
     * Setting originalBookingDetails to null makes any later close or time pick treat the booking
     * as new. Exceptions from dismissing, for example after the activity saved its state, are
     * logged.
     */
    @Override
    public void dismiss() {
        try {
            originalBookingDetails = null;
            dismissProgressDialog();
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Before any time is chosen, the given stamp is stored as it is. Once a time is set, the stamp
     * is moved by an offset that DateUtils.getTimeOffset computes from the original booking date
     * and its day start, and the sum becomes both selectedBookingDate and the booking date.
     * Without an original booking, that date is 0.
     */
    public final void setBookingDateFromStamp(long date) {
        if (selectedBookingDate == 0) {
            bookingDetails.setBookingDate(date);
        } else {
            long previousDate = originalBookingDetails != null ? originalBookingDetails.getBookingDate() : 0L;
            long offset = DateUtils.getTimeOffset(previousDate, DateUtils.getDayStart(previousDate, timeZone), 1L);
            selectedBookingDate = offset + date;
            bookingDetails.setBookingDate(selectedBookingDate);
        }
    }

    /**
     * Created on first use on the main looper, so the delayed placeholder, shimmer and spinner
     * tasks all run on the UI thread.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Walks the deep-link list backwards and inserts each missing code at the front, which keeps
     * the deep-link order. For example, deep links [A, B] and deals [C] give [A, B, C]. Codes
     * already present, compared case-insensitively, are not added again.
     */
    public final void mergeRecentPromos() {
        if (!deepLinkPromos.isEmpty()) {
            BookingDealsBean.BookingDealsResult deepLinkPromo;
            for (int i = deepLinkPromos.size() - 1; i >= 0; i--) {
                deepLinkPromo = deepLinkPromos.get(i);
                boolean isMissing = true;
                for (int j = 0; j < promoDeals.size(); j++) {
                    BookingDealsBean.BookingDealsResult deal = promoDeals.get(j);
                    if (deepLinkPromo.getPromo_code().equalsIgnoreCase(deal.getPromo_code())) {
                        isMissing = false;
                        break;
                    }
                }
                if (isMissing) {
                    promoDeals.add(0, deepLinkPromo);
                }
            }
        }
    }

}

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
import com.aldano.biztools.adapter.AldanoDateAdapter;
import com.aldano.bizlogin.adapter.AldanoPartySizeAdapter;
import com.aldano.bizlogin.adapter.AldanoRecommendPromoCodeAdapter;
import com.aldano.biztools.adapter.AldanoTimeAdapter;
import com.aldano.biztools.adapter.AldanoTimeScopeAdapter;
import com.aldano.biztools.bean.AldanoBookingDateBean;
import com.aldano.biztools.bean.AldanoBookingFlowPreviousSelectdataBean;
import com.aldano.biztools.bean.AldanoBookingTimeBean;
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
import com.aldano.component.basiclib.manager.PartySizeManager;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.network.EntryApiConfig;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import com.aldano.component.storeage.settings.AppSettingsManager;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.util.DisplayUtils;
import com.aldano.component.tools.utils.ImageLoader;
import com.aldano.component.wigets.view.MyGridSpacingItemDecoration;
import com.aldano.component.wigets.view.calendar.CalendarHelper;
import com.aldano.component.wigets.view.dialog.AlertDialogHelper;
import app.json.ClickGuard;
import app.json.JsonUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonParseException;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.io.Serializable;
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
 * Serves as the click listener for the close, add-children, remove-children and show-more views,
 * and as the network callback for every request it sends; both entry points dispatch on the view
 * id or the API name.
 */
public class AldanoBookingPartySizeDateTimeSelectorFragment extends RxDialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {
    /**
     * Host activity, captured in onAttach. It supplies the Context, the shared handler used for
     * every delayed step here, the loading indicator and onDataReceive, which receives the result.
     */
    private AldanoBaseActivity activity;
    /**
     * Dialog built in onCreateDialog; every view lookup in initViews goes through it.
     */
    private Dialog dialog;
    private AppBarLayout appBarLayout;
    private RelativeLayout titleBarLayout;
    private TextView restaurantNameTextView;
    private TextView recommendPromoTitleTextView;
    private RecyclerView adultsRecyclerView;
    private TextView addChildrenTextView;
    private LinearLayout removeChildrenSection;
    private TextView monthYearTextView;
    private RecyclerView childrenRecyclerView;
    private RecyclerView dateRecyclerView;
    private RecyclerView timeScopeRecyclerView;
    private RecyclerView morningRecyclerView;
    private RecyclerView afternoonRecyclerView;
    private RecyclerView eveningRecyclerView;
    private ImageView closeImageView;
    private View timePlaceholderView;
    private TextView noTimeTextView;
    private NestedScrollView scrollView;
    private RecyclerView recommendPromoRecyclerView;
    private AldanoRecommendPromoCodeAdapter recommendPromoAdapter;
    private AldanoPartySizeAdapter adultsAdapter;
    private AldanoPartySizeAdapter childrenAdapter;
    private AldanoDateAdapter dateAdapter;
    private AldanoTimeScopeAdapter timeScopeAdapter;
    private AldanoTimeAdapter morningTimeAdapter;
    private AldanoTimeAdapter afternoonTimeAdapter;
    private AldanoTimeAdapter eveningTimeAdapter;
    /**
     * Kept in a field so restoreScrollListener can reattach the same instance after
     * onTimeScopeClicked has detached it for a smooth scroll.
     */
    private NestedScrollView.OnScrollChangeListener scrollChangeListener;

    private RestaurantDetailBean.ReturnArrayBean restaurantDetail;

    /**
     * Working booking that every selection edits in place. Its promo code decides whether promo
     * filtering applies (see hasPromoCode), and returnResult sends it back.
     */
    private AldanoBookingDetailsBean bookingDetails;
    /**
     * Snapshot taken when the arguments carry a booking. It stays null for a new booking, and
     * dismiss resets it to null. onCloseClicked compares against it to decide whether to ask
     * before discarding, and onTimeSelected uses it to spot a promo conflict.
     */
    private AldanoBookingDetailsBean originalBookingDetails;   //  原始的booking，用于点中时间后显示弹窗

    /**
     * Millisecond timestamp of the chosen booking time; 0 means no time is chosen yet. When it is
     * non-zero, updateBookingDate keeps its time of day on a new date, and showAvailableTimes
     * highlights the matching slot.
     */
    private long selectedBookingDate;
    /**
     * Time zone taken from the activity's city cache. Every day-start, month and year calculation
     * here uses it.
     */
    private String timeZoneId;
    /**
     * Mode read from the arguments. "reservation", "promoCode" and "editReservation" each take a
     * different setup branch in onActivityCreated, and "editReservation" also changes
     * onTimeSelected.
     */
    private String bookingType;     //  编辑Reservation

    /**
     * Holds the calendar-info map, keyed by day start in seconds, with an open or closed status
     * per day. It is replaced by arguments, calendar replies or calendar-selector events, and it
     * is handed back with the result.
     */
    private AldanoBookingPreLoadingTimeBean preLoadingTime = new AldanoBookingPreLoadingTimeBean();
    /**
     * The date, scope and time lists below are the same objects given to their adapters, so they
     * are cleared and refilled in place and never reassigned.
     */
    private List<AldanoBookingDateBean> dateBeans = new ArrayList<>();
    /**
     * Scope codes: 0 morning, 1 afternoon, 2 evening; -1 marks a loading placeholder cell.
     */
    private List<Integer> timeScopeTypes = new ArrayList<>();
    private List<AldanoBookingTimeBean> morningTimes = new ArrayList<>();
    private List<AldanoBookingTimeBean> afternoonTimes = new ArrayList<>();
    private List<AldanoBookingTimeBean> eveningTimes = new ArrayList<>();
    /**
     * Recommended promos of type "promo_code", with any deep-link promos merged in by
     * refreshPromoList.
     */
    private List<BookingDealsBean.BookingDealsResult> promoDeals = new ArrayList<>();
    /**
     * Promo time ranges keyed by day start in seconds. null means not loaded yet, which makes
     * refreshAvailability wait; an empty map means loaded with nothing usable, which leaves no
     * dates while a promo is set.
     */
    private TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoTimeMap;
    /**
     * Promo reply holding min_cover and max_cover; null means no usable promo data, and
     * isPartySizeValid then treats the party as invalid.
     */
    private AldanoPromoCodeAvailableTimeBean.TimeResultBean promoTimeResult;
    /**
     * Promo matched to the incoming booking by refreshPromoList; its code and title label the old
     * promo in the conflict dialog.
     */
    private BookingDealsBean.BookingDealsResult selectedPromo = null;   //  promo列表中初始选中的promo

    /**
     * Values from before the latest party-size or promo change, so the dialog "return" handlers
     * can put them back.
     */
    private AldanoBookingFlowPreviousSelectdataBean previousSelectData; //  用来记录party size和promoCode上次的选择

    /**
     * Window height chosen in onCreateDialog; updatePlaceholderHeight sizes the spacer from it.
     */
    private int dialogHeight;   //  Dialog的高度，为了设置placeHolder的高度

    //  通知Placeholder view需要重新设置高度
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Debounces layout changes: each change cancels the pending recalculation and
            // schedules a new one one second later, so the spacer is resized only after the app
            // bar stops changing.
            activity.handler.removeCallbacks(placeholderHeightRunnable);
            activity.handler.postDelayed(placeholderHeightRunnable, 1000);
        }
    };

    /**
     * Runs on the activity handler after layout changes settle.
     */
    private Runnable placeholderHeightRunnable = () -> {
        //  更新placeholderHeight
        updatePlaceholderHeight();
    };

    /**
     * Posted 100 ms after the deals request and removed when the reply arrives, so the loading
     * indicator appears only when the reply is slower than that.
     */
    private Runnable dealsLoadingRunnable = () -> showActivityLoading();

    /**
     * Promos passed in through the "deep_link_promocode_list" argument in reservation mode;
     * refreshPromoList shows them first or uses them alone.
     */
    private ArrayList<BookingDealsBean.BookingDealsResult> deepLinkPromos = new ArrayList<>();
    
    /**
     * Sizes the spacer below the time grids. It takes the dialog height, subtracts the part of the
     * app bar that stays visible when fully collapsed (its height minus its scroll range), and
     * subtracts a fixed 95dp. Example: dialogHeight 2190, app bar 600 with scroll range 400,
     * density 3 (95dp = 285): 2190 - 200 - 285 = 1705 px.
     */
    private void updatePlaceholderHeight() {
        int top = appBarLayout.getTotalScrollRange();
        int height = appBarLayout.getHeight();
        int availableHeight = height - top;

        int placeHolderHeight = dialogHeight - availableHeight - DisplayUtils.dp2px(activity, 95.0F);

        timePlaceholderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, placeHolderHeight));
    }

    @Override
    public void dismiss() {
        // Any exception from hiding the loading indicator or from the framework dismiss is logged,
        // not thrown; clearing originalBookingDetails first means a later close check finds
        // nothing to compare.
        try {
            originalBookingDetails = null;
            activity.hideLoading();
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * All setup depends on the arguments. Without a bundle nothing is requested and the lists stay
     * empty.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setCancelable(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            previousSelectData = new AldanoBookingFlowPreviousSelectdataBean();

            timeZoneId = activity.getCityCache().getTimeZoneId();

            Serializable serializable = bundle.getSerializable("booking_details_bean");
            if (serializable instanceof AldanoBookingDetailsBean) {
                // Works on a clone of the caller's bean. A missing or "0" adult count becomes "2"
                // before the snapshot is taken, so that default never counts as a change when
                // closing.
                bookingDetails = (AldanoBookingDetailsBean) ((AldanoBookingDetailsBean) serializable).clone();

                if (TextUtils.isEmpty(bookingDetails.getAdults()) || TextUtils.equals("0", bookingDetails.getAdults())) {
                    bookingDetails.setAdults("2");
                }
                selectedBookingDate = bookingDetails.getBookingDate();
                originalBookingDetails = (AldanoBookingDetailsBean) bookingDetails.clone();

            } else {
                // New booking: default party of 2 adults and 0 children; originalBookingDetails
                // stays null.
                bookingDetails = new AldanoBookingDetailsBean();
                bookingDetails.setAdults("2");
                bookingDetails.setChildren("0");
            }

            // Baseline for the first revert; the promo index keeps whatever the bean's default is
            // until a promo is tapped.
            previousSelectData.setAdults(bookingDetails.getAdults());
            previousSelectData.setChildren(bookingDetails.getChildren());
            previousSelectData.setBookingDate(bookingDetails.getBookingDate());

            bookingType = bundle.getString("booking_party_size_time_selector_type");
            if (TextUtils.equals(bookingType, "reservation")) {
                serializable = bundle.getSerializable("deep_link_promocode_list");
                if (serializable instanceof ArrayList) {
                    // Deep-link promos are read only in reservation mode; refreshPromoList merges
                    // them once the deals reply arrives.
                    deepLinkPromos.addAll((ArrayList) serializable);
                }
                // Recommended promos come from the network in this mode; the reply fills the promo
                // row.
                requestDeals(bookingDetails.getRestaurantUID());

            } else if (TextUtils.equals(bookingType, "promoCode")) {
                // Promo mode: the booking takes the primary promo's code and data id, and the date
                // and chosen time are cleared so they must be picked again inside the promo's
                // windows.
                serializable = bundle.getSerializable("primary_promo_code_data");
                if (serializable instanceof AldanoBookingDetailsBean) {
                    AldanoBookingDetailsBean bean = (AldanoBookingDetailsBean) serializable;
                    //  记录当前的promoCode和dataId
                    bookingDetails.setPromotionCode(bean.getPromotionCode());
                    bookingDetails.setData_id(bean.getData_id());

                    //  promoCode和bookingDate必须重新设置
                    //  清除POC的bookingDate
                    bookingDetails.setBookingDate(0);
                    previousSelectData.setBookingDate(0L);  //  重置bookingDate
                    selectedBookingDate = 0;
                }

                // In promo mode the recommended list comes from the arguments, not from the
                // network, and is shown right away.
                serializable = bundle.getSerializable("recommend_promocode_data_key");
                if (serializable instanceof ArrayList) {
                    promoDeals.addAll((List<BookingDealsBean.BookingDealsResult>) serializable);
                    refreshPromoList();
                }

            } else if (TextUtils.equals(bookingType, "editReservation")) {
                //  清除当前的promotionCode
                bookingDetails.setPromotionCode(null);
                // Editing starts with no promo, so the calendar is not filtered; onTimeSelected
                // puts the original promo back once a time is picked.
                bookingDetails.setData_id(null);
            }

            serializable = bundle.getSerializable("booking_processs_preload_time");
            if (serializable instanceof AldanoBookingPreLoadingTimeBean) {
                // A clone of the preloaded calendar replaces the empty default, so
                // refreshAvailability can run without a request.
                this.preLoadingTime = (AldanoBookingPreLoadingTimeBean) ((AldanoBookingPreLoadingTimeBean) serializable).clone();
            }

            serializable = bundle.getSerializable("restaurantDetailBean");
            // With restaurant details, the party size is clamped to the restaurant limits first;
            // then preloaded calendar data is used if present, otherwise the calendar is
            // requested.
            if (serializable instanceof RestaurantDetailBean.ReturnArrayBean) { // 有restaurantDetail
                restaurantDetail = (RestaurantDetailBean.ReturnArrayBean) serializable;
                applyRestaurantDetail();

                if (preLoadingTime != null) {
                    TreeMap<Long, AldanoCalendarInfo> calendarInfoMap = preLoadingTime.getCalendarInfo();
                    if (calendarInfoMap != null && !calendarInfoMap.isEmpty()) {    //  有preloading数据，直接更新UI
                        //  更新日历范围
                        refreshAvailability();

                    } else {    //  没有preloading数据，直接获取PreLoading数据
                        requestCalendarInfo();
                    }

                } else {
                    requestCalendarInfo();
                }

            } else {    //  没有restaurantDetail，先请求restaurantDetail
                // Without restaurant details, the restaurant is fetched first, and
                // parseRestaurantDetail then requests the calendar. Without a restaurant UID there
                // is nothing to load, so the dialog closes.
                String restaurantUid = bookingDetails.getRestaurantUID();
                if (TextUtils.isEmpty(restaurantUid)) {
                    //  直接关闭
                    dismiss();
                    return;
                }

                requestRestaurant(bookingDetails.isDeepLink(), restaurantUid, bookingDetails.getCountryCode());
            }

            // This runs after the setup above, so a promo type's cleared date gives a range built
            // from the current month.
            if (hasPromoCode()) {
                // Promo times are requested alongside the calendar; refreshAvailability shows
                // nothing until both have arrived.
                String[] dateRange = getDateRange();
                requestPromoAvailableTimes(dateRange[0], dateRange[1], bookingDetails.getPromotionCode(), bookingDetails.getData_id());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Falls back to getActivity when no context is given. Either way the host must be an
        // AldanoBaseActivity, or the cast throws a ClassCastException.
        if (context == null) {
            activity = (AldanoBaseActivity) getActivity();
        } else {
            activity = (AldanoBaseActivity) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Drops a click that follows the previous one on the same view too quickly.
        if (ClickGuard.isFastDoubleClick(v)) return;

        int id = v.getId();
        if (id == R.id.fragment_partysize_datetime_selector_close_imageview) {
            onCloseClicked();

        } else if (id == R.id.fragment_partysize_datetime_selector_add_children_textview) {
            onAddChildren();

        } else if (id == R.id.fragment_partysize_datetime_selector_remove_children_textview) {
            onRemoveChildren();

        } else if (id == R.id.fragment_partysize_datetime_selector_date_show_more_textview) {
            showCalendarSelector();
        }
    }

    /**
     * Close按钮被点击
     * 1. Booking信息(人数、时间、promoCode)有改变时弹出一个确认弹窗
     * 2. Booking信息没有改变，EventBus发送通知，关闭页面
     */
    private void onCloseClicked() {
        // With no original booking there is nothing to compare, so the dialog closes without
        // asking and without posting the close action.
        if (originalBookingDetails == null) {
            dismiss();
            return;
        }

        // Party size must match exactly. The date counts as unchanged when no time is chosen or
        // when the chosen time equals the original. Example: adults "2" to "2", children "0" to
        // "0", selectedBookingDate 0, so only the promo checks below decide.
        if (TextUtils.equals(originalBookingDetails.getAdults(), bookingDetails.getAdults())
                && TextUtils.equals(originalBookingDetails.getChildren(), bookingDetails.getChildren())
                && (selectedBookingDate == 0L || originalBookingDetails.getBookingDate() == selectedBookingDate)) {
            // Promo comparison: with no original promo, any new promo is a change. With an
            // original promo, the code is compared ignoring case, and the data id is compared only
            // when the original had one.
            if (TextUtils.isEmpty(originalBookingDetails.getPromotionCode())) {
                if (!TextUtils.isEmpty(bookingDetails.getPromotionCode())) {
                    showDiscardDialog();
                    return;
                }

            } else {
                if (!originalBookingDetails.getPromotionCode().equalsIgnoreCase(bookingDetails.getPromotionCode())) {
                    showDiscardDialog();
                    return;
                }

                if (!TextUtils.isEmpty(originalBookingDetails.getData_id())
                        && !TextUtils.equals(originalBookingDetails.getData_id(), bookingDetails.getData_id())) {
                    showDiscardDialog();
                    return;
                }
            }

            // Nothing changed: posts the close action on the default bus, then dismisses.
            EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
            dismiss();
            return;
        }

        // Party size or time changed, so the user confirms before the changes are dropped.
        showDiscardDialog();
    }

    private void showDiscardDialog() {
        // One handler only closes the prompt and keeps this dialog open; the other goes to
        // onCloseConfirmed.
        AlertDialogHelper.showDialog(activity,
                activity.getString(R.string.party_size_time_close_title),
                activity.getString(R.string.party_size_time_close_content),
                activity.getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title),
                activity.getString(R.string.discard).toUpperCase(),
                (dialog, which) -> DialogUtils.dismissDialog(dialog),
                (dialog, which) -> {
                    onCloseConfirmed(dialog, which);
                },
                false,
                false);
    }

    private void onCloseConfirmed(DialogInterface dialog, int which) {
        // Confirmed discard: posts the same close action as an unchanged close, then closes this
        // fragment and the prompt.
        EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));

        dismiss();
        dialog.dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is created here rather than from a fragment view; initViews looks up every
        // view from its content.
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);

        dialog.setContentView(R.layout.businesstools_fragment_booking_partysize_datetime_selector);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            //  设置dialog高度为整个高度减去70dp
            dialogHeight = DisplayUtils.getScreenHeight(activity) - DisplayUtils.dp2px(activity, 70.0F);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);

            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4F);
        }

        // Back presses go through onDialogKey so they follow the same discard check as the close
        // icon.
        dialog.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));

        // initViews must come after setContentView, because every findViewById call goes through
        // this dialog.
        initViews();

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here pairs with unregistering in onDestroyView, so bus events arrive only
        // while the view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key-down events are considered; key-up and other actions fall through to default
        // handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Handles the first back key-down only; held-key repeats are ignored but still
            // consumed by the outer check failing through to false.
            if (event.getRepeatCount() == 0) {
                // Reuses the close icon's click so a back press gets the same change check and
                // discard prompt.
                closeImageView.performClick();
                return true;
            }
        }

        return false;
    }

    /**
     * Order matters: views are looked up first, then layout managers, listeners and adapters, and
     * the scroll listener last, because it reads the adapters and the time grids.
     */
    private void initViews() {
        scrollView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_scrollView);
        titleBarLayout = dialog.findViewById(R.id.fragment_partysize_datetime_selector_title_bar_linearlayout);
        appBarLayout = dialog.findViewById(R.id.fragment_partysize_datetime_selector_scroll_appbarlayout);

        restaurantNameTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_res_name_textview);
        recommendPromoTitleTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_recommend_promo_title_textview);
        adultsRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_adults_recyclerview);
        addChildrenTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_add_children_textview);
        removeChildrenSection = dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_section_linearlayout);

        TextView removeChildrenTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_textview);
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
        recommendPromoRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_recommend_promo_recyclerview);

        ImageLoader.applyFont(true, removeChildrenTextView, monthYearTextView, addChildrenTextView, showMoreTextView, noTimeTextView);

        adultsRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        childrenRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        dateRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        timeScopeRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recommendPromoRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        // Each time period is a three-column grid; the horizontal lists above scroll sideways.
        morningRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        afternoonRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        eveningRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));

        morningRecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, DisplayUtils.dp2px(activity, 7.0F), DisplayUtils.dp2px(activity, 5.0F)));
        afternoonRecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, DisplayUtils.dp2px(activity, 7.0F), DisplayUtils.dp2px(activity, 5.0F)));
        eveningRecyclerView.addItemDecoration(new MyGridSpacingItemDecoration(3, DisplayUtils.dp2px(activity, 7.0F), DisplayUtils.dp2px(activity, 5.0F)));

        // Nested scrolling is turned off on every inner list so vertical drags scroll the outer
        // NestedScrollView and the app bar.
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
        showMoreTextView.setOnClickListener(this);

        initListeners();

        initPartySizeAdapters();
        initDateAdapter();
        initTimeScopeAdapter();
        initTimeAdapters();
        initPromoAdapter();

        attachScrollListener(scrollView);
    }

    private void initListeners() {
        // Keeps the app bar's top padding equal to the title bar's bottom edge, so the app bar
        // content starts below the title bar.
        titleBarLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onTitleBarLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        appBarLayout.addOnLayoutChangeListener(layoutChangeListener);

        // Hides each row once its top in the window reaches 24dp or higher, so rows sliding under
        // the title bar are not drawn over it. The children and date rows are checked only when
        // not GONE, so a row hidden on purpose is never made visible here.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int[] adultsPos = new int[2];
            int[] childrenPos = new int[2];
            int[] datePos = new int[2];

            int top = DisplayUtils.dp2px(activity, 24.0F);

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                adultsRecyclerView.getLocationInWindow(adultsPos);
                if (adultsPos[1] <= top) {
                    adultsRecyclerView.setVisibility(View.INVISIBLE);

                } else {
                    adultsRecyclerView.setVisibility(View.VISIBLE);
                }

                if (childrenRecyclerView.getVisibility() != View.GONE) {
                    childrenRecyclerView.getLocationInWindow(childrenPos);
                    if (childrenPos[1] <= top) {
                        childrenRecyclerView.setVisibility(View.INVISIBLE);

                    } else {
                        childrenRecyclerView.setVisibility(View.VISIBLE);
                    }
                }

                if (dateRecyclerView.getVisibility() != View.GONE) {
                    dateRecyclerView.getLocationInWindow(datePos);
                    if (datePos[1] <= top) {
                        dateRecyclerView.setVisibility(View.INVISIBLE);

                    } else {
                        dateRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void onTitleBarLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Compares before posting, because setPadding triggers another layout; an unconditional
        // update would loop. Posting moves the change out of the current layout pass.
        if (appBarLayout.getPaddingTop() != bottom) {
            activity.handler.post(() -> setAppBarPadding(bottom));
        }
    }

    private void setAppBarPadding(int padding) {
        appBarLayout.setPadding(0, padding, 0, 0);
    }

    private void initPartySizeAdapters() {
        // The adapters start empty; refreshPartySizeAdapters and refreshChildrenOptions fill them
        // once restaurant limits are known.
        adultsAdapter = new AldanoPartySizeAdapter();
        adultsRecyclerView.setAdapter(adultsAdapter);
        adultsAdapter.setOnItemClickListener((v, position) -> onAdultsClicked(v, position));

        childrenAdapter = new AldanoPartySizeAdapter();
        childrenRecyclerView.setAdapter(childrenAdapter);
        childrenAdapter.setOnItemClickListener((v, position) -> onChildrenClicked(v, position));
    }

    private void initDateAdapter() {
        dateAdapter = new AldanoDateAdapter(activity);
        dateAdapter.setDataList(dateBeans);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener((v, position) -> onDateClicked(v, position));
    }

    private void initTimeScopeAdapter() {
        timeScopeAdapter = new AldanoTimeScopeAdapter(activity);
        timeScopeAdapter.setDataList(timeScopeTypes);
        timeScopeRecyclerView.setAdapter(timeScopeAdapter);
        timeScopeAdapter.setOnItemClickListener((v, position) -> onTimeScopeClicked(v, position));
    }

    private void initTimeAdapters() {
        morningTimeAdapter = new AldanoTimeAdapter(activity);
        morningTimeAdapter.setDataList(morningTimes);
        morningRecyclerView.setAdapter(morningTimeAdapter);
        morningTimeAdapter.setOnItemClickListener((v, position) -> onMorningTimeClicked(v, position));

        afternoonTimeAdapter = new AldanoTimeAdapter(activity);
        afternoonTimeAdapter.setDataList(afternoonTimes);
        afternoonRecyclerView.setAdapter(afternoonTimeAdapter);
        afternoonTimeAdapter.setOnItemClickListener((v, position) -> onAfternoonTimeClicked(v, position));

        eveningTimeAdapter = new AldanoTimeAdapter(activity);
        eveningTimeAdapter.setDataList(eveningTimes);
        eveningRecyclerView.setAdapter(eveningTimeAdapter);
        eveningTimeAdapter.setOnItemClickListener((v, position) -> onEveningTimeClicked(v, position));
    }

    private void initPromoAdapter() {
        recommendPromoAdapter = new AldanoRecommendPromoCodeAdapter();
        recommendPromoAdapter.setDataList(promoDeals);
        recommendPromoRecyclerView.setAdapter(recommendPromoAdapter);
        recommendPromoAdapter.setOnItemClickListener((v, position) -> onPromoClicked(v, position));
    }

    /**
     * A second tap on the selected promo deselects it. The code and data id are cleared, promo
     * data is dropped, and the dates are rebuilt from the calendar alone. Tapping another promo
     * checks whether it can be used, selects it, records the old index for revert, and requests
     * its time windows for the current two-month range.
     */
    private void onPromoClicked(View view, int position) {
        //  如果重复点击，取消该promo
        int selectIndex = recommendPromoAdapter.getSelectedIndex();
        if (selectIndex != -1 && selectIndex == position) {
            recommendPromoAdapter.setSelectedIndex(-1);

            //  记录上次的选择和bookingDetails的promoCode
            previousSelectData.setPromoCodeSelectIndex(selectIndex);
            bookingDetails.setPromotionCode(null);
            bookingDetails.setData_id(null);
            //  清空promoTimeMap和promoTimeResult
            promoTimeMap = null;
            promoTimeResult = null;
            //  刷新可用日历
            refreshAvailability();

        } else {
            BookingDealsBean.BookingDealsResult result = recommendPromoAdapter.getItem(position);

            // Only "promo_code" entries are checked here; other types are selected without checks.
            if (TextUtils.equals(result.getType(), "promo_code")) {

                String recommend = result.getRecommended();

                int applicable = result.getApplicable();
                // An applicable value of -1 shows the fully-redeemed alert and keeps the current
                // selection.
                if (applicable == -1) {
                    activity.showAlertDialog(activity.getString(R.string.booking_process_opts),
                            activity.getString(R.string.recommend_prmocode_full_redeemed),
                            activity.getString(R.string.ok),
                            null,
                            (dialog, which) -> DialogUtils.dismissDialog(dialog),
                            null);
                    return;

                } else if (applicable == 0) {
                    // An applicable value of 0 needs a recommended time. An empty, unparsable or
                    // zero "recommended" value shows the no-recommended-time alert and stops; a
                    // non-zero number lets the selection go ahead.
                    long time;
                    try {
                        time = Long.parseLong(TextUtils.isEmpty(recommend) ? "0" : recommend);
                    } catch (NumberFormatException e) {
                        LogUtils.logException(e);
                        time = 0L;
                    }

                    if (time == 0) {
                        activity.showAlertDialog(activity.getString(R.string.booking_process_opts),
                                activity.getString(R.string.recommend_prmocode_not_recommend_time),
                                activity.getString(R.string.ok),
                                null,
                                (dialog, which) -> DialogUtils.dismissDialog(dialog),
                                null);
                        return;
                    }
                }
            }

            //  记录上次的选择和bookingDetails的promoCode
            previousSelectData.setPromoCodeSelectIndex(selectIndex);

            recommendPromoAdapter.setSelectedIndex(position);
            bookingDetails.setPromotionCode(result.getPromo_code());
            bookingDetails.setData_id(result.getData_id());
            //  请求promoCode的可用时间
            activity.showLoading();
            String[] dateRange = getDateRange();
            requestPromoAvailableTimes(dateRange[0], dateRange[1], bookingDetails.getPromotionCode(), bookingDetails.getData_id());
        }
    }

    private void onMorningTimeClicked(View v, int position) {
        AldanoBookingTimeBean timeBean = morningTimeAdapter.getItem(position);
        if (timeBean != null) {
            // Loading placeholders are not clickable, so taps during loading do nothing; period 0
            // marks the morning grid.
            if (timeBean.isClickable()) {
                onTimeSelected(0, timeBean.getTimeStamp(), morningTimeAdapter);
            }
        }
    }

    private void onAfternoonTimeClicked(View v, int position) {
        AldanoBookingTimeBean timeBean = afternoonTimeAdapter.getItem(position);
        if (timeBean != null) {
            // Period 1 marks the afternoon grid.
            if (timeBean.isClickable()) {
                onTimeSelected(1, timeBean.getTimeStamp(), afternoonTimeAdapter);
            }
        }
    }

    private void onEveningTimeClicked(View v, int position) {
        AldanoBookingTimeBean timeBean = eveningTimeAdapter.getItem(position);
        if (timeBean != null) {
            // Period 2 marks the evening grid.
            if (timeBean.isClickable()) {
                onTimeSelected(2, timeBean.getTimeStamp(), eveningTimeAdapter);
            }
        }
    }

    /*
     * 判断某一Scope是否可以显示，并更新Indicator的位置
     */
    private void attachScrollListener(NestedScrollView scrollView) {
        // The listener is stored so it can be put back after a scope tap detaches it.
        scrollView.setOnScrollChangeListener(scrollChangeListener = (NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    /*
     * 判断某一Scope是否可以显示，并更新Indicator的位置
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Checks the morning, afternoon and evening grids in that order; the first visible grid
        // whose on-screen rectangle contains the point (x 300 px, top of the scroll view) becomes
        // the highlighted scope, and the rest are skipped. The Rect is reused across the checks.
        Rect rect = new Rect();

        //  查看上午这一组是否位于顶部
        if (updateVisibleScope(morningRecyclerView, rect, 0)) {
            return;
        }

        //  查看下午这一组是否位于顶部
        if (updateVisibleScope(afternoonRecyclerView, rect, 1)) {
            return;
        }

        //  查看晚上这一组是否位于顶部
        updateVisibleScope(eveningRecyclerView, rect, 2);
    }

    private boolean updateVisibleScope(RecyclerView scrollView, Rect rect, int period) {
        //  指定日期时间范围
        if (scrollView.getVisibility() == View.VISIBLE) {
            scrollView.getGlobalVisibleRect(rect);
            // The parameter named scrollView is the grid being tested; this.scrollView is the
            // outer NestedScrollView whose top edge is the probe line.
            if (rect.contains(300, this.scrollView.getTop())) {
                // Updates only on a real change, then returns true so later grids are not checked.
                if (timeScopeAdapter.getSelectedScope() != period) {
                    timeScopeAdapter.setSelectedScope(period);
                }
                return true;
            }
        }

        return false;
    }

    private void onTimeScopeClicked(View v, int position) {
        int timeScope = timeScopeAdapter.getItem(position);
        // A negative code is a loading placeholder, so taps on it are ignored.
        if (timeScope < 0) {
            return;
        }

        //  首先隐藏AppBar
        appBarLayout.setExpanded(false);
        timeScopeAdapter.setSelectedScope(timeScope);
        // The scroll listener is detached while the smooth scroll runs, so the grids passing the
        // probe line do not overwrite the scope just chosen; it is reattached 500 ms later.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
        if (timeScope == 0) {
            scrollView.smoothScrollTo(0, morningRecyclerView.getTop());

        } else if (timeScope == 1) {
            scrollView.smoothScrollTo(0, afternoonRecyclerView.getTop());

        } else if (timeScope == 2) {
            scrollView.smoothScrollTo(0, eveningRecyclerView.getTop());
        }

        activity.handler.postDelayed(() -> restoreScrollListener(), 500);
    }

    private void restoreScrollListener() {
        scrollView.setOnScrollChangeListener(scrollChangeListener);
    }

    /**
     * 根据startDate从日历信息中生成最多9个日期
     */
    private void buildDateList(long startDate) {
        // Builds up to 9 date chips from the calendar map, whose keys are day starts in seconds,
        // iterated in ascending order. It starts from the day of startDate if that day is open,
        // otherwise from the first open day; with a promo, the start day must also have promo
        // times. Once started, the following days are added whether open or not, and days without
        // promo times are shown as closed. Callers only reach here with a non-empty calendar map.
        dateBeans.clear();

        TreeMap<Long, AldanoCalendarInfo> calendarInfoMap = preLoadingTime.getCalendarInfo();

        //  取startDate当天的开始时间
        long futureStartDate = DateUtils.getStartOfDay(startDate, timeZoneId);
        // A negative day start becomes 0, which below means "no start day".
        if (futureStartDate < 0) {
            futureStartDate = 0;
        }

        AldanoCalendarInfo info = null;
        try {
            // Calendar keys are in seconds, so the millisecond day start is divided by 1000; a
            // failed lookup leaves info null.
            info = calendarInfoMap.get(futureStartDate / 1000);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        if (info != null && TextUtils.equals(info.getStatus(), "open")) {
            // The open start day becomes a key in seconds; otherwise 0 means starting at the first
            // qualifying open day.
            futureStartDate /= 1000;
        } else {
            futureStartDate = 0;
        }

        Set<Map.Entry<Long, AldanoCalendarInfo>> entrySet = calendarInfoMap.entrySet();
        boolean findStartDate = false;

        for (Map.Entry<Long, AldanoCalendarInfo> entry : entrySet) {
            String status = entry.getValue().getStatus();
            long timeStamp = entry.getKey();

            if (!findStartDate) {
                //  判断有否restaurant状态为open
                if ("open".equalsIgnoreCase(status)) {

                    //  判断promoTimeMap，只有promoTimeMap中有这个日期，才能加入dateBeans
                    if (hasPromoCode()) {

                        // With a promo: if the start day has promo times, the list starts only
                        // when the loop reaches that key. Otherwise it starts at the first open
                        // day that has promo times.
                        List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> timeBeanList = getPromoTimes(futureStartDate);
                        if (timeBeanList != null) {
                            if (futureStartDate == timeStamp) {
                                findStartDate = true;
                            }

                        } else {
                            timeBeanList = getPromoTimes(timeStamp);
                            if (timeBeanList != null) {
                                findStartDate = true;
                            }
                        }

                    } else {
                        // Without a promo, the list starts at the first open day when no start day
                        // was found, or at the start day itself.
                        if (futureStartDate == 0 || futureStartDate == timeStamp) {
                            findStartDate = true;
                        }
                    }
                }
            }

            // Example: start found at key K; K and the next 8 entries become chips (open or
            // closed). On the tenth entry the size is 9, so the loop stops.
            if (findStartDate && dateBeans.size() < 9) {
                AldanoBookingDateBean bookingDateBean = new AldanoBookingDateBean();

                boolean dateSelectable = isDateSelectable(timeStamp);
                if (dateSelectable) {
                    bookingDateBean.setStatus(status);

                } else {
                    bookingDateBean.setStatus("close");
                }

                // Chips hold milliseconds, while calendar keys are seconds.
                bookingDateBean.setTimeStamp(timeStamp * 1000L);
                dateBeans.add(bookingDateBean);

            } else if (dateBeans.size() == 9) {
                break;
            }
        }
    }

    /**
     * Without a promo every date can be selected; with one, only dates that have promo times
     * (getPromoTimes also returns null when the party size breaks the promo limits).
     */
    private boolean isDateSelectable(long dateTimeStamp) {
        boolean selectable = true;

        if (hasPromoCode()) {
            List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> timeBeanList = getPromoTimes(dateTimeStamp);
            if (timeBeanList == null) {
                selectable = false;
            }
        }

        return selectable;
    }

    private void showNoTimeMessage() {
        // Adds a second, children-specific line after a blank line whenever children are included.
        noTimeTextView.setVisibility(View.VISIBLE);
        StringBuilder message = new StringBuilder();
        message.append(activity.getString(R.string.no_time_slots_available));
        if (getChildren() > 0) {
            message.append("\r\n");
            message.append("\r\n");
            message.append(activity.getString(R.string.no_time_selected_children));
        }
        noTimeTextView.setText(message);
    }

    /**
     * Without a promo every slot passes. With a promo, the slot time in seconds must fall inside
     * one of the day's ranges, with both ends included. Example: range 43200 to 50400 and slot
     * 50400 gives true; a null or empty list rejects every slot.
     */
    private boolean isTimeInRanges(List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> timeBeanList, long timeStamp) {
        if (!hasPromoCode()) {
            return true;
        }

        if (timeBeanList == null || timeBeanList.isEmpty())
            return false;

        int count = timeBeanList.size();
        for (int i = 0; i < count; i++) {
            AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean t = timeBeanList.get(i);
            if (timeStamp >= t.getStart_time() && timeStamp <= t.getEnd_time()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Records the old adult count for revert, applies the new one, and rebuilds the children
     * options for it. If the promo check opens a dialog, the calendar is not requested until the
     * user chooses; otherwise availability is reloaded for the new party.
     */
    private void onAdultsClicked(View v, int position) {
        //  记录修改前的成人数
        previousSelectData.setAdults(adultsAdapter.getPartySize());

        String partySize = adultsAdapter.getItem(position);
        adultsAdapter.setPartySize(partySize);
        bookingDetails.setAdults(partySize);

        //  重新设置children选项
        refreshChildrenOptions(Integer.parseInt(partySize), getMinPartySize(), getMaxPartySize());

        if (validatePartySizeAndTime(promoTimeResult, promoTimeMap, true)) {
            return;
        }

        //  请求preLoadingTime,刷新日历
        requestCalendarInfo();
    }

    /**
     * Same flow as an adult change, except that the adult options are rebuilt for the new children
     * count.
     */
    private void onChildrenClicked(View v, int position) {
        //  记录修改前的children数
        previousSelectData.setChildren(childrenAdapter.getPartySize());

        String partySize = childrenAdapter.getItem(position);
        childrenAdapter.setPartySize(partySize);
        bookingDetails.setChildren(partySize);

        refreshPartySizeAdapters(Integer.parseInt(partySize), getMinPartySize(), getMaxPartySize());

        if (validatePartySizeAndTime(promoTimeResult, promoTimeMap, true)) {
            return;
        }

        //  请求preLoadingTime,刷新日历
        requestCalendarInfo();
    }

    private void onDateClicked(View v, int position) {
        AldanoBookingDateBean dateBean = dateAdapter.getItem(position);
        // Closed chips, including loading placeholders, ignore taps. An open chip moves the
        // booking to that day (keeping any chosen time of day) and loads its time slots.
        if (dateBean.isOpen()) {
            long timeStamp = dateBean.getTimeStamp();
            updateBookingDate(timeStamp);

            selectDate(position);
        }
    }

    private void onTimeSelected(int period, long timeStamp, AldanoTimeAdapter adapter) {
        // The promo conflict check runs only for an existing booking. In edit mode, the original
        // promo is put back first, so the comparison is with the promo the user just picked.
        if (originalBookingDetails != null) {
            //  如果是编辑reservation，需要先把原来编辑的promo记录更新到bookingDetails上
            if (TextUtils.equals(bookingType, "editReservation")) {
                //  恢复原来的promoCode和dataId
                bookingDetails.setData_id(originalBookingDetails.getData_id());
                bookingDetails.setPromotionCode(originalBookingDetails.getPromotionCode());
            }

            String oldPromoCode = originalBookingDetails.getPromotionCode();
            String newPromoCode = bookingDetails.getPromotionCode();
            // A conflict needs both an old and a new promo that differ by code (ignoring case) or
            // by data id. The dialog names the new promo as "code - title" from the selected chip
            // (empty if none) and the old one from selectedPromo, or by its raw code.
            if (!TextUtils.isEmpty(oldPromoCode) && !TextUtils.isEmpty(newPromoCode)) {
                if (!oldPromoCode.equalsIgnoreCase(newPromoCode) || !TextUtils.equals(originalBookingDetails.getData_id(), bookingDetails.getData_id())) {
                    //  检测到多个promoCode，弹窗提示
                    String newPromo = "";
                    int selectIndex = recommendPromoAdapter.getSelectedIndex();
                    if (selectIndex != -1) {
                        BookingDealsBean.BookingDealsResult result = recommendPromoAdapter.getItem(selectIndex);
                        newPromo = result.getPromo_code() + " - " + result.getTitle();
                    }

                    String oldPromo = oldPromoCode;
                    if (selectedPromo != null) {
                        oldPromo = selectedPromo.getPromo_code() + " - " + selectedPromo.getTitle();
                    }

                    String content = getString(R.string.multiple_promo_codes_detected_content, newPromo, oldPromo);
                    AlertDialogHelper.showDialog(activity,
                            activity.getString(R.string.multiple_promo_codes_detected_title),
                            content,
                            activity.getString(R.string.incorrect_dialog_return),
                            activity.getString(R.string.incorrect_dialog_continue),
                            (dialog, which) -> {
                                DialogUtils.dismissDialog(dialog);
                            },
                            (dialog, which) -> {
                                onPromoConflictConfirm(period, adapter, timeStamp, dialog, which);
                            },
                            false,
                            false);
                    return;
                }
            }
        }

        // No conflict: highlights the slot, stores its time, and returns the booking, which also
        // closes the dialog.
        timeScopeAdapter.setSelectedScope(period);
        adapter.setSelectedTime(timeStamp);

        //  更新bookingDate
        bookingDetails.setBookingDate(timeStamp);

        returnResult(bookingDetails);
    }

    private void onPromoConflictConfirm(int period, AldanoTimeAdapter adapter, long timeStamp, DialogInterface dialog, int which) {
        // "Continue" on the conflict dialog commits the slot exactly as the no-conflict path does.
        DialogUtils.dismissDialog(dialog);

        timeScopeAdapter.setSelectedScope(period);
        adapter.setSelectedTime(timeStamp);

        //  更新bookingDate
        bookingDetails.setBookingDate(timeStamp);

        returnResult(bookingDetails);
    }

    /**
     * 选中日期，并请求这一天的可用时间
     */
    private void selectDate(int position) {
        //  设置选中日期
        dateAdapter.setSelectedIndex(position);

        // An index past the end, such as selectDate(0) on an empty date list, shows the no-time
        // state instead of requesting.
        if (position >= dateAdapter.getDataCount()) {
            showAvailableTimes(null);
        } else {
            AldanoBookingDateBean dateBean = dateAdapter.getItem(position);
            long timeStamp = dateBean.getTimeStamp();

            //  更新月份
            String monthStr = DateUtils.getMonthName(activity, timeStamp, timeZoneId);
            //  更新年份
            int year = DateUtils.getYear(timeStamp, timeZoneId);
            // The header shows the month name followed by the four-digit year of the chosen chip;
            // then that day's slots are requested.
            monthYearTextView.setText(String.format(Locale.getDefault(), "%s %d", monthStr, year));

            requestDateAvailability(timeStamp);
        }
    }

    /**
     * 显示当前选中日期的可用时间
     */
    private void showAvailableTimes(List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> availabilityDates) {

        // A missing date bean or a null or empty reply hides every scope and grid and shows the
        // no-time message.
        AldanoBookingDateBean dateBean = dateAdapter.getItem(dateAdapter.getSelectedIndex());
        if (dateBean == null || availabilityDates == null || availabilityDates.isEmpty()) {
            timeScopeRecyclerView.setVisibility(View.GONE);
            morningRecyclerView.setVisibility(View.GONE);
            afternoonRecyclerView.setVisibility(View.GONE);
            eveningRecyclerView.setVisibility(View.GONE);
            showNoTimeMessage();
            return;
        }

        long timeStamp = dateBean.getTimeStamp();
        // A zero timestamp belongs to a placeholder chip, so nothing is built.
        if (timeStamp == 0) {
            return;
        }

        timeScopeAdapter.removeGrey();
        morningTimeAdapter.removeGrey();

        timeScopeRecyclerView.setVisibility(View.VISIBLE);

        //  上午、下午、晚上各自的结束时间(12点、18点、次日0点)
        long morningLimit = timeStamp + 43200000L;
        long afternoonLimit = timeStamp + 64800000L;
        long eveningLimit = timeStamp + 86400000L;

        morningTimes.clear();
        afternoonTimes.clear();
        eveningTimes.clear();

        //  更新bookingDate
        updateBookingDate(timeStamp);

        //  promoTime
        List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> timeBeanList = getPromoTimes(timeStamp / 1000L);

        int selectPeriod = -2;    //  -2表示未选择, 0表示上午, 1表示下午, 2表示晚上

        for (AldanoBookingCheckConditionsResponseBean.AvailabilityDate availabilityDate : availabilityDates) {
            long time = availabilityDate.getTime();

            // Slot times arrive in seconds and are filtered against the promo ranges before
            // conversion to milliseconds.
            if (!isTimeInRanges(timeBeanList, time)) {
                continue;
            }

            // 转换成毫秒
            time *= 1000L;

            AldanoBookingTimeBean timeBean = new AldanoBookingTimeBean();
            timeBean.setTimeStamp(time);

            if (time >= afternoonLimit) {
                timeBean.setTomorrow(time >= eveningLimit);
                eveningTimes.add(timeBean);

                // selectPeriod remembers which group holds the already-chosen time, so that scope
                // is highlighted.
                if (selectedBookingDate == time) {
                    selectPeriod = 2;
                }

            } else if (time >= morningLimit) {
                timeBean.setTomorrow(false);
                afternoonTimes.add(timeBean);

                if (selectedBookingDate == time) {
                    selectPeriod = 1;
                }

            } else {
                timeBean.setTomorrow(false);
                morningTimes.add(timeBean);

                if (selectedBookingDate == time) {
                    selectPeriod = 0;
                }
            }
        }

        //  清除ScopeList中的数据
        timeScopeTypes.clear();

        //  查看哪些scope有数据，重新刷新scope列表
        if (morningTimes.isEmpty()) {
            morningRecyclerView.setVisibility(View.GONE);

        } else {
            timeScopeTypes.add(0);
            morningRecyclerView.setVisibility(View.VISIBLE);
            // Highlights the slot equal to the chosen time, if this grid has one.
            morningTimeAdapter.setSelectedTime(selectedBookingDate);
        }

        if (afternoonTimes.isEmpty()) {
            afternoonRecyclerView.setVisibility(View.GONE);

        } else {
            timeScopeTypes.add(1);
            afternoonRecyclerView.setVisibility(View.VISIBLE);
            afternoonTimeAdapter.setSelectedTime(selectedBookingDate);
        }

        if (eveningTimes.isEmpty()) {
            eveningRecyclerView.setVisibility(View.GONE);

        } else {
            timeScopeTypes.add(2);
            eveningRecyclerView.setVisibility(View.VISIBLE);
            eveningTimeAdapter.setSelectedTime(selectedBookingDate);
        }

        //  如果之前进入时没有时间设定，这里选中第一项
        if (selectPeriod == -2 && !timeScopeTypes.isEmpty()) {
            // With no chosen slot, the first non-empty period is highlighted; the value stays -2
            // when every period is empty.
            selectPeriod = timeScopeTypes.get(0);
        }

        //  选中对应的scope
        timeScopeAdapter.setSelectedScope(selectPeriod);

        //  显示对应的时间段
        if (timeScopeTypes.isEmpty()) {
            // No slots at all hides the spacer and shows the no-time message.
            timePlaceholderView.setVisibility(View.GONE);
            showNoTimeMessage();

        } else {
            noTimeTextView.setVisibility(View.GONE);
            timePlaceholderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求具体某一天的可用时间
     */
    private void requestDateAvailability(long dateTimeStamp) {
        // Cancelling the earlier request stops a late reply for a previously tapped date from
        // replacing this one. Loading placeholders are shown until the reply arrives.
        if (bookingDetails == null) {
            return;
        }

        ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Date_availability");

        noTimeTextView.setVisibility(View.GONE);
        timeScopeRecyclerView.setVisibility(View.VISIBLE);

        resetTimeScope();
        resetTimeLists();

        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        if (!TextUtils.isEmpty(bookingDetails.getRestaurantUID())) {
            params.put("restaurantUID", bookingDetails.getRestaurantUID());
        }

        // 处理时间戳，传递到后台的是秒
        params.put("reservationDateTime", String.valueOf(dateTimeStamp / 1000L));

        // Missing counts fall back to 2 adults and 0 children, the same defaults used elsewhere
        // here.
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

        // 编辑预订时需要添加这个验证参数
        if (preLoadingTime != null && preLoadingTime.isEditBooking()) {
            String reservationID = bookingDetails.getReservationID();
            if (!TextUtils.isEmpty(reservationID))
                params.put("ExistingReservationID", reservationID);
        }
        params.put("is_discount", "0");

        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Bookings_Date_availability", params, this);
    }

    private void onAddChildren() {
        // Children need the restaurant's allow_children to be "1"; without restaurant details the
        // value stays "0", so adding children is refused.
        String isAllowChildren = "0";
        if (restaurantDetail != null) {
            isAllowChildren = restaurantDetail.getAllow_children();
        }

        if (TextUtils.isEmpty(isAllowChildren) || !isAllowChildren.equalsIgnoreCase("1")) {
            ToastUtils.showToastWithDuration(activity.getString(R.string.booking_process_restaurant_no_kids_allowed), Toast.LENGTH_SHORT);
            return;
        }

        //  检查是否超过最大party size
        int adults = getAdults();
        int maxPartySize = getMaxPartySize();
        // Children can be added only while adults are below the maximum. Example: max 8 and 8
        // adults shows the max-party toast with 8.
        if (adults < maxPartySize) {
            removeChildrenSection.setVisibility(View.VISIBLE);
            childrenRecyclerView.setVisibility(View.VISIBLE);
            addChildrenTextView.setVisibility(View.GONE);

            //  记录添加之前的children数量
            previousSelectData.setChildren(childrenAdapter.getPartySize());

            //  设置默认children为1
            childrenAdapter.setPartySize("1");
            // Adding children starts at 1; both option lists are rebuilt, then the promo check and
            // calendar reload follow as for any party change.
            bookingDetails.setChildren("1");

            //  重新设置adult选项和children选项
            int minPartySize = getMinPartySize();
            refreshPartySizeAdapters(1, minPartySize, maxPartySize);
            refreshChildrenOptions(adults, minPartySize, maxPartySize);

            if (validatePartySizeAndTime(promoTimeResult, promoTimeMap, true)) {
                return;
            }

            //  有children，请求preLoadingTime,刷新日历
            requestCalendarInfo();

        } else {
            ToastUtils.showToast(getString(R.string.max_person_prompt, maxPartySize));
        }
    }

    private void onRemoveChildren() {
        // Removing children hides the row, sets children to 0 and rebuilds the adult options.
        removeChildrenSection.setVisibility(View.GONE);
        childrenRecyclerView.setVisibility(View.GONE);
        addChildrenTextView.setVisibility(View.VISIBLE);

        //  记录删除之前的children数量
        previousSelectData.setChildren(childrenAdapter.getPartySize());

        //  删除children
        childrenAdapter.setPartySize("0");

        bookingDetails.setChildren("0");

        //  判断当前adult是否需要重置
        int adults = getAdults();
        int minPartySize = getMinPartySize();
        // Children no longer count toward the minimum, so adults are raised to it. Example: min 4
        // with 3 adults becomes 4 adults.
        if (adults < minPartySize) {
            bookingDetails.setAdults(String.valueOf(minPartySize));
        }

        //  重新设置adult选项
        refreshPartySizeAdapters(0, getMinPartySize(), getMaxPartySize());

        if (validatePartySizeAndTime(promoTimeResult, promoTimeMap, true)) {
            return;
        }

        //  请求preLoadingTime,刷新日历
        requestCalendarInfo();
    }

    private void refreshChildrenOptions(int adults, int minPartySize, int maxPartySize) {
        // Options come from PartySizeManager for the given adult count and limits, with "0"
        // removed, since removal has its own control.
        List<String> partySizes = PartySizeManager.getInstance().getChildrenOptions(adults, maxPartySize, minPartySize);
        partySizes.remove("0");
        int originChildren = getChildren();
        childrenAdapter.setDataList(partySizes);

        // With no options left or no children selected, the row collapses and children are reset
        // to 0.
        if (partySizes.isEmpty() || originChildren == 0) {
            removeChildrenSection.setVisibility(View.GONE);
            childrenRecyclerView.setVisibility(View.GONE);
            addChildrenTextView.setVisibility(View.VISIBLE);
            childrenAdapter.setPartySize("0");

            bookingDetails.setChildren("0");

        } else {
            // The last option is treated as the highest allowed. Example: options 1..3 with 5
            // children clamps children to "3".
            int lastMaxChild = Integer.parseInt(partySizes.get(partySizes.size() - 1));
            if (originChildren > lastMaxChild) {
                String size = partySizes.get(partySizes.size() - 1);
                bookingDetails.setChildren(size);
                originChildren = lastMaxChild;
            }

            if (originChildren > 0) {
                childrenAdapter.setPartySize(bookingDetails.getChildren());
                removeChildrenSection.setVisibility(View.VISIBLE);
                childrenRecyclerView.setVisibility(View.VISIBLE);
                addChildrenTextView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshTimeScopeAdapter() {
        // Posted 50 ms after placeholders are shown, to switch the adapter to its grey loading
        // look.
        timeScopeAdapter.applyGrey();
    }


    private void refreshDateAdapter( ) {
        dateAdapter.applyGrey();
    }

    private void refreshMorningAdapter() {
        morningTimeAdapter.applyGrey();
    }

    private void refreshPartySizeAdapters(int children, int minPartySize, int maxPartySize) {
        // Rebuilds the adult options for the given children count and limits, then reselects the
        // booking's current adult count.
        List<String> partySizes = PartySizeManager.getInstance().getAdultOptions(children, maxPartySize, minPartySize);
        adultsAdapter.setDataList(partySizes);
        adultsAdapter.setPartySize(bookingDetails.getAdults());
    }

    private void returnResult(AldanoBookingDetailsBean bean) {
        Bundle bundle = new Bundle();

        // The activity tells this result apart by "on_data_receive_type"; the calendar data goes
        // back with it so the caller can reuse it.
        bundle.putString("on_data_receive_type", "party_size_time_selector");
        bundle.putSerializable("booking_details_bean", bean);
        bundle.putSerializable("booking_processs_preload_time", preLoadingTime);

        activity.onDataReceive(bundle);

        // Returning a result also closes the dialog.
        dismiss();
    }

    private void parseRestaurantDetail(String jsonString) {
        try {
            // Acts only on a "yes" status: applies the restaurant limits, then loads the calendar.
            // A parse error or another status is logged or ignored, and the placeholders stay.
            RestaurantDetailBean restaurantDetailBean = JsonUtils.fromJson(jsonString, RestaurantDetailBean.class);
            if (restaurantDetailBean != null) {
                if ("yes".equalsIgnoreCase(restaurantDetailBean.getStatus())) {
                    restaurantDetail = restaurantDetailBean.getReturnObject();

                    applyRestaurantDetail();

                    requestCalendarInfo();
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void applyRestaurantDetail() {
        // Needs restaurantDetail to be set. Copies the restaurant UID into the booking so later
        // requests use it.
        restaurantNameTextView.setText(restaurantDetail.getRestaurantName());

        //  检查是否需要修改当前的party size
        bookingDetails.setRestaurantUID(restaurantDetail.getRestaurantUID());
        int adults = getAdults();
        int children = getChildren();
        int minPartySize = getMinPartySize();
        int maxPartySize = getMaxPartySize();
        int totalPartySize = adults + children;

        // Clamps the party to the restaurant limits. Example: max 8 with 6 adults and 4 children
        // gives adults = min (or 2 when min is 0) and 0 children; a total below min gives adults =
        // min and 0 children.
        if (totalPartySize > maxPartySize) {
            if (minPartySize == 0) {
                bookingDetails.setAdults("2");
            } else {
                bookingDetails.setAdults(String.valueOf(minPartySize));
            }
            bookingDetails.setChildren("0");
        } else if (totalPartySize < minPartySize) {
            bookingDetails.setAdults(String.valueOf(minPartySize));
            bookingDetails.setChildren("0");
        }

        //  更新adultAdapter
        refreshPartySizeAdapters(children, minPartySize, maxPartySize);

        //  更新children options
        refreshChildrenOptions(adults, minPartySize, maxPartySize);
    }

    private int getAdults() {
        // Falls back to 2 when the adult count is missing or not a number; the failure is logged.
        int partySize = 2;
        try {
            partySize = Integer.parseInt(bookingDetails.getAdults());
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return partySize;
    }

    private int getChildren() {
        // Falls back to 0 when the children count is missing or not a number.
        int children = 0;
        try {
            children = Integer.parseInt(bookingDetails.getChildren());
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return children;
    }

    private int getMaxPartySize() {
        // Defaults to 20 without restaurant details or when the value does not parse.
        int maxPartySize = 20;
        try {
            if (restaurantDetail != null)
                maxPartySize = Integer.valueOf(restaurantDetail.getMax_party_size());
        } catch (NumberFormatException e) {
            LogUtils.logException(e);
        }

        return maxPartySize;
    }

    private int getMinPartySize() {
        // Defaults to 1 without restaurant details or when the value does not parse.
        int minPartySize = 1;
        try {
            if (restaurantDetail != null)
                minPartySize = Integer.valueOf(restaurantDetail.getMin_party_size());
        } catch (NumberFormatException e) {
            LogUtils.logException(e);
        }

        return minPartySize;
    }

    @Override
    public void onSuccess(String apiName, String content) {
        // Replies that arrive after the fragment is gone are dropped; an empty body is ignored for
        // every API.
        if (!isAdded() || isDetached())
            return;

        if (!TextUtils.isEmpty(content)) {
            // Only the restaurant API name is matched ignoring case; the others must match
            // exactly.
            if (apiName.equalsIgnoreCase("api_Restaurants_List")) {     //  获取Restaurant信息，更新预选人数和儿童选项，刷新日历
                //  更新预选人数
                parseRestaurantDetail(content);

            } else if (apiName.equalsIgnoreCase("api_Bookings_Calendar_info")) {    //  刷新日历
                // The calendar map is stored before refreshAvailability reads it.
                parseCalendarInfo(content);
                refreshAvailability();

            } else if (apiName.equals("api_Bookings_Date_availability")) {
                List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> availabilityDates = parseAvailabilityDates(content);
                showAvailableTimes(availabilityDates);

            } else if (apiName.equals("commerce_promo_available_times")) {
                // Promo times are parsed, and possibly checked through a dialog, before the dates
                // are rebuilt.
                activity.hideLoading();

                //  解析promo的可用时间
                parsePromoTimes(content);

                //  更新日历
                refreshAvailability();

            } else if (apiName.equals("commerce_Bookings_Deals")) {
                // The pending deals spinner is cancelled first, so a fast reply never shows it.
                activity.handler.removeCallbacks(dealsLoadingRunnable);
                activity.hideLoading();

                parseBookingDeals(content);
                refreshPromoList();
            }
        }
    }

    private void refreshAvailability() {
        // Rebuilds the date chips from the current state and selects the first one, which then
        // loads its slots.
        TreeMap<Long, AldanoCalendarInfo> calendarInfoMap = preLoadingTime.getCalendarInfo();
        // With a promo set, nothing happens until both promo times and calendar data exist, so the
        // placeholders stay until the second reply arrives.
        if (hasPromoCode() && (promoTimeMap == null || calendarInfoMap == null)) {
            return;
        }

        if (calendarInfoMap != null && !calendarInfoMap.isEmpty()) {
            if (hasPromoCode()) {   //  包含promo信息
                if (promoTimeMap != null && !promoTimeMap.isEmpty()) {
                    buildDateList(bookingDetails.getBookingDate());

                } else {
                    // A promo whose time map is empty leaves no dates, so the no-time state
                    // appears.
                    dateBeans.clear();
                }

            } else {    //  没有promo信息
                buildDateList(bookingDetails.getBookingDate());
            }

        } else {
            dateBeans.clear();
        }

        // Selecting index 0 either requests that day's slots or, with no chips, shows the no-time
        // message.
        selectDate(0);

        dateAdapter.removeGrey();
    }

    @Override
    public void onFailure(String apiName, VolleyError failure) {
        // A calendar failure still refreshes; the map was cleared by requestCalendarInfo, so no
        // dates are shown.
        if (apiName.equals("api_Bookings_Calendar_info")) {
            refreshAvailability();

        } else if (apiName.equals("api_Bookings_Date_availability")) {
            showAvailableTimes(null);

        } else if (apiName.equals("commerce_Bookings_Deals")) {
            activity.handler.removeCallbacks(dealsLoadingRunnable);
            activity.hideLoading();

            // A deals failure hides the whole promo row.
            recommendPromoRecyclerView.setVisibility(View.GONE);
            recommendPromoTitleTextView.setVisibility(View.GONE);

        } else if (apiName.equals("commerce_promo_available_times")) {
            activity.hideLoading();

            // An empty map (not null) marks promo times as loaded, so refreshAvailability stops
            // waiting and shows no dates while the promo is set.
            promoTimeMap = new TreeMap<>();
            promoTimeResult = null;
            refreshAvailability();
        }
        // Every failure, whichever API, is also reported through ErrorNotifier.
        ErrorNotifier.handleThrowable(activity, failure);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        String action = event.getMessageAction();
        // Result from the calendar selector: moves the booking to the picked day, then takes its
        // calendar data and promo times, or requests whatever it did not send.
        if ("return_booking_calendar_action".equals(action)) {
            Bundle bundle = event.getExtra();

            //  更新bookingDate
            long bookingDate = bundle.getLong("bookDate");
            updateBookingDate(bookingDate);

            //  更新日历信息
            Serializable serializable = bundle.getSerializable("booking_processs_preload_time");
            if (serializable instanceof AldanoBookingPreLoadingTimeBean) {
                // The received calendar object is used directly, not cloned.
                preLoadingTime = (AldanoBookingPreLoadingTimeBean) serializable;
                refreshAvailability();

            } else {
                requestCalendarInfo();
            }

            serializable = bundle.getSerializable("booking_processs_preload_promo_time");
            if (serializable instanceof Map) {
                if (promoTimeMap == null) {
                    promoTimeMap = new TreeMap<>();

                } else {
                    promoTimeMap.clear();
                }

                // The received promo ranges replace the current ones, keeping the same map object
                // when one exists.
                promoTimeMap.putAll((Map<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>>) serializable);

                refreshAvailability();

            } else {
                String[] dateRange = getDateRange();
                // Without promo ranges in the event, they are re-requested; the request does
                // nothing when no promo is set.
                requestPromoAvailableTimes(dateRange[0], dateRange[1], bookingDetails.getPromotionCode(), bookingDetails.getData_id());
            }

        } else if ("close_party_size_time_action".equals(action)) {
            //  点击close按钮
            closeImageView.performClick();

        }
    }

    /**
     * 根据选中的日期更新bookingDate，已有预约时间时保留原来的时刻
     */
    private void updateBookingDate(long dateTimeStamp) {
        // 如果这是一个全新的reservation,直接使用毫秒时间戳作为时间标志
        // 只有已有预约时间时才需要使用selectedBookingDate这个时间变量来修正时间
        if (selectedBookingDate == 0) {
            // Moves the booking to a new day. With no chosen time, the day's timestamp is used as
            // it is.
            bookingDetails.setBookingDate(dateTimeStamp);

        } else {
            long originalBookingDate = 0L;
            if (originalBookingDetails != null) {
                originalBookingDate = originalBookingDetails.getBookingDate();
            }

            // With a chosen time, the original booking's time of day is kept: the offset
            // DateUtils.getTimeOffset computes from the original day start is added to the new
            // day, and selectedBookingDate follows, so a 19:30 booking stays at 19:30 on the new
            // day.
            long totalAddTime = DateUtils.getTimeOffset(originalBookingDate, DateUtils.getStartOfDay(originalBookingDate, timeZoneId), 1L);
            originalBookingDate = totalAddTime + dateTimeStamp;

            selectedBookingDate = originalBookingDate;

            bookingDetails.setBookingDate(selectedBookingDate);
        }
    }

    private void parseCalendarInfo(String jsonString) {
        AldanoCalendarInfoResponseBean bean = null;
        try {
            // A parse error is logged and leaves the calendar as it was (cleared by
            // requestCalendarInfo), so the refresh shows no dates.
            bean = JsonUtils.fromJson(jsonString, AldanoCalendarInfoResponseBean.class);
        } catch (JsonParseException e) {
            LogUtils.logJsonException(jsonString, e);
        }

        if (bean != null) {
            String code = bean.getCODE();
            // Only a reply with code "A120" and a non-null result map is stored.
            if ("A120".equalsIgnoreCase(code)) {
                AldanoCalendarInfoResponseBean.ResponseData data = bean.getDATA();
                if (data != null) {
                    TreeMap<Long, AldanoCalendarInfo> map = data.getResult();
                    if (map != null) {
                        //  设置这一段时间的预订信息
                        preLoadingTime.setCalendarInfo(map);
                    }
                }
            }
        }
    }

    private List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> parseAvailabilityDates(String jsonString) {
        AldanoBookingsTimeAvailabilityBean bean = null;
        try {
            bean = JsonUtils.fromJson(jsonString, AldanoBookingsTimeAvailabilityBean.class);
        } catch (JsonParseException e) {
            LogUtils.logException(e);
        }

        List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> availabilityDates = null;

        if (bean != null) {
            String code = bean.getCODE();
            // Only a reply with code "A120" yields slots; any other reply or parse failure returns
            // null, which showAvailableTimes shows as no slots.
            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("A120")) {

                availabilityDates = bean.getDATA().getDate_availability();
            }
        }

        return availabilityDates;
    }

    private boolean hasPromoCode() {
        // Every promo branch hangs on this: any non-empty promotion code turns on promo filtering.
        return !TextUtils.isEmpty(bookingDetails.getPromotionCode());
    }

    private List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> getPromoTimes(long dateTimeStamp) {
        // When the party size breaks the promo's limits, every day gets null, so every date shows
        // as closed.
        if (bookingDetails != null && promoTimeResult != null) {
            if (!isPartySizeValid(promoTimeResult)) {
                return null;
            }
        }

        if (promoTimeMap != null && !promoTimeMap.isEmpty()) {
            // Keys are day starts in seconds; a day missing from the map gives null.
            return promoTimeMap.get(dateTimeStamp);
        }

        return null;
    }

    private void requestRestaurant(boolean isEbg, String restaurantUid, String iso) {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);

        // The test-environment flag is added only when the app is configured for it.
        if (EntryApiConfig.getInstance().isTestEnvironment()) {
            params.put("environment_name", "test_environment");
        }

        if (!TextUtils.isEmpty(iso)) {
            params.put("country_code", iso);
        }

        params.put("new_ui", "0");

        if (!TextUtils.isEmpty(restaurantUid)) {
            // uname is added only when isEbg is true, which callers take from the booking's
            // deep-link flag.
            if (isEbg) {
                params.put("uname", restaurantUid);
            }

            String serverUrl = AppSettingsManager.getInstance().getUrl("api_Restaurants_List");

            if (!TextUtils.isEmpty(serverUrl)) {
                // The restaurant UID is appended as a path segment to the configured base URL;
                // with no base URL nothing is sent.
                String url = serverUrl + "/" + restaurantUid;

                ApiRequestHelper.getInstance().request(activity, "api_Restaurants_List", url, params, this);
            }
        }
    }

    private void requestCalendarInfo() {
        // Without a restaurant UID no calendar can be loaded, so the dialog closes.
        AldanoBookingDetailsBean bean = bookingDetails;
        if (bean == null || TextUtils.isEmpty(bean.getRestaurantUID())) {
            dismiss();
            return;
        }

        // Both in-flight requests are cancelled, so replies for the old party size cannot
        // overwrite the new one.
        ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Calendar_info");
        ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Date_availability");

        noTimeTextView.setVisibility(View.GONE);
        showPlaceholderDates();
        resetTimeScope();
        resetTimeLists();

        // Clearing the map makes refreshAvailability wait (with a promo) or show nothing until the
        // new reply is stored.
        preLoadingTime.setCalendarInfo(null);

        // Requests the booking's month and the following one.
        String[] dateRange = getDateRange();
        requestCalendarRange(dateRange[0], dateRange[1]);
    }

    private void requestCalendarRange(String minDate, String maxDate) {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);

        // The booking ID is sent as reservation_id only when present.
        if (!TextUtils.isEmpty(bookingDetails.getBookingID())) {
            params.put("reservation_id", bookingDetails.getBookingID());
        }

        params.put("rid", bookingDetails.getRestaurantUID());

        String adults = bookingDetails.getAdults();
        if (TextUtils.isEmpty(adults)) {
            adults = "2";
        }
        params.put("adults", adults);
        String children = bookingDetails.getChildren();
        if (TextUtils.isEmpty(children)) {
            children = "0";
        }
        params.put("children", children);
        params.put("s_date", minDate);
        params.put("e_date", maxDate);

        String iso = bookingDetails.getCountryCode();
        if (!TextUtils.isEmpty(iso)) {
            params.put("country_code", iso);
        }

        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Bookings_Calendar_info", params, this);
    }

    private void requestPromoAvailableTimes(String minDate, String maxDate, String promoCode, String promoId) {
        // Does nothing without a promo code.
        if (TextUtils.isEmpty(promoCode))
            return;

        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        params.put("code", promoCode);
        params.put("ruid", bookingDetails.getRestaurantUID());

        if (!TextUtils.isEmpty(promoId)) {
            params.put("timing_id", promoId);
        }

        // Dates are "year-month-day" strings from getDateRange; they are parsed with yyyy-MM-dd
        // and sent as seconds.
        params.put("start_time", String.valueOf(DateUtils.parseDate(minDate, "yyyy-MM-dd") / 1000L));
        params.put("end_time", String.valueOf(DateUtils.parseDate(maxDate, "yyyy-MM-dd") / 1000L));

        String iso = bookingDetails.getCountryCode();
        if (!TextUtils.isEmpty(iso)) {
            params.put("country_code", iso);
        }

        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_promo_available_times", params, this);
    }

    private void resetTimeScope() {
        timeScopeRecyclerView.setVisibility(View.VISIBLE);
        // Once the grey look is on, placeholders are already showing, so a repeated reset is
        // skipped.
        if (timeScopeAdapter.isGreyApplied()) {
            return;
        }
        timeScopeTypes.clear();

        //  用三个-1占位，显示loading状态
        timeScopeTypes.add(-1);
        timeScopeTypes.add(-1);
        timeScopeTypes.add(-1);

        timeScopeAdapter.setSelectedScope(-2);
        timeScopeAdapter.notifyDataSetChanged();
        activity.handler.postDelayed(() -> refreshTimeScopeAdapter(), 50);
    }

    private void resetTimeLists() {
        // Grid visibility is set before the early return, so even a repeated reset shows only the
        // morning grid.
        morningRecyclerView.setVisibility(View.VISIBLE);
        afternoonRecyclerView.setVisibility(View.GONE);
        eveningRecyclerView.setVisibility(View.GONE);

        //  设置adapter为loading
        if (morningTimeAdapter.isGreyApplied()) {
            return;
        }

        morningTimes.clear();
        afternoonTimes.clear();
        eveningTimes.clear();

        //  加入9个空bean作为loading占位
        for (int i = 0; i < 9; i++) {
            AldanoBookingTimeBean bookingTimeBean = new AldanoBookingTimeBean();
            bookingTimeBean.setTimeStamp(0L);
            bookingTimeBean.setClickable(false);

            morningTimes.add(bookingTimeBean);
        }

        morningTimeAdapter.setSelectedTime(-1);
        morningTimeAdapter.notifyDataSetChanged();

        activity.handler.postDelayed(() -> refreshMorningAdapter(), 50);
    }

    private void showPlaceholderDates() {
        // Skipped when the grey look is already on, as with the other placeholders.
        if (dateAdapter.isGreyApplied()) {
            return;
        }

        dateBeans.clear();
        // Eight closed chips with a zero timestamp: onDateClicked ignores them and
        // showAvailableTimes returns early for them.
        for (int i = 0; i < 8; i++) {
            AldanoBookingDateBean dateBean = new AldanoBookingDateBean();
            dateBean.setStatus("close");
            dateBean.setTimeStamp(0);

            dateBeans.add(dateBean);
        }

        dateAdapter.notifyDataSetChanged();

        activity.handler.postDelayed(() -> refreshDateAdapter(), 50);
    }

    private String[] getDateRange() {
        // A bookingDate of 0 uses the current time in timeZoneId, so the range then starts from
        // the current month.
        long rangeDate = bookingDetails.getBookingDate();
        Calendar calendar = DateUtils.getCalendar(rangeDate == 0 ? System.currentTimeMillis() : rangeDate, timeZoneId);
        int year = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        // 处理日期1号
        String firstDateStr = String.format(Locale.US, "%d-%d-%d", year, currentMonth + 1, 1);

        int maxDay = currentMonth;
        int maxYear = year;
        if (currentMonth == Calendar.DECEMBER) {
            ++maxYear;
            maxDay -= 12;
        }
        int maxDateDay = CalendarHelper.getDaysInMonth(maxDay + 1, maxYear);
        String latestDateStr = String.format(Locale.US, "%d-%d-%d", maxYear, maxDay + 2, maxDateDay);

        String[] dateRange = new String[2];
        dateRange[0] = firstDateStr;
        dateRange[1] = latestDateStr;

        return dateRange;
    }

    private void showCalendarSelector() {
        AldanoCalendarSelectorFragment fragment = new AldanoCalendarSelectorFragment();
        Bundle bundle = new Bundle();

        //  有promoCode且人数不符合时不需要请求
        bundle.putBoolean("need_request", !hasPromoCode() || isPartySizeValid(promoTimeResult));
        bundle.putBoolean("calendar_info_type", true);

        bundle.putSerializable("booking_details_bean", bookingDetails);
        bundle.putSerializable("booking_details_bean", bookingDetails);

        long bookingDate = bookingDetails.getBookingDate();
        int bookingYear = DateUtils.getYear(bookingDate, timeZoneId);
        int currentYear = DateUtils.getYear(System.currentTimeMillis(), timeZoneId);
        int bookingMonth = DateUtils.getMonth(bookingDate, timeZoneId);
        int currentMonth = DateUtils.getMonth(System.currentTimeMillis(), timeZoneId);

        //  如果有bookingDate
        if (bookingDate != 0 && (bookingYear != currentYear || bookingMonth != currentMonth)) {
            //  preloading数据覆盖一整年时才传递
            if (preLoadingTime != null) {
                if (preLoadingTime.getCalendarInfo() != null) {
                    if (preLoadingTime.getCalendarInfo().size() >= 365) {
                        bundle.putSerializable("booking_processs_preload_time", preLoadingTime);
                    }
                }
            }

        } else {
            bundle.putSerializable("booking_processs_preload_time", preLoadingTime);
        }

        fragment.setArguments(bundle);

        try {
            // show can throw once the activity's state is saved; the exception is logged.
            fragment.show(activity.getSupportFragmentManager(), "calendarSelector");

        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void parseBookingDeals(String jsonString) {
        BookingDealsBean bean = null;
        try {
            bean = JsonUtils.parseJson(jsonString, BookingDealsBean.class);
        } catch (JsonParseException e) {
            LogUtils.logJsonException(jsonString, e);
        }

        // The list is cleared first, so an unreadable reply leaves it empty.
        promoDeals.clear();
        if (bean != null) {
            if (bean.getStatus() != null) {
                // Only status code "0" is used, and only entries of type "promo_code" are kept.
                if ("0".equalsIgnoreCase(bean.getStatus().getCode())) {
                    if (bean.getResult() != null) {
                        List<BookingDealsBean.BookingDealsResult> recommendPromoCodes = bean.getResult();

                        //  只取promo_code的promo
                        for (int i = 0; i < recommendPromoCodes.size(); i++) {
                            BookingDealsBean.BookingDealsResult result = recommendPromoCodes.get(i);
                            if ("promo_code".equals(result.getType())) {
                                promoDeals.add(result);
                            }
                        }
                    }
                }
            }
        }
    }

    private void requestDeals(String ruid) {
        // Without a restaurant UID nothing is sent and no spinner is scheduled.
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        if (TextUtils.isEmpty(ruid))
            return;

        params.put("ruid", ruid);

        // The spinner appears only if the reply takes longer than 100 ms.
        activity.handler.postDelayed(dealsLoadingRunnable, 100);
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_Bookings_Deals", params, this);
    }

    private void showActivityLoading() {
        activity.showLoading();
    }

    private void refreshPromoList() {
        String promoCode = bookingDetails.getPromotionCode();
        String dataId = bookingDetails.getData_id();

        // With no network promos and no deep-link promos, the whole row is hidden.
        if (!promoDeals.isEmpty() || !deepLinkPromos.isEmpty()) {
            recommendPromoRecyclerView.setVisibility(View.VISIBLE);
            recommendPromoTitleTextView.setVisibility(View.VISIBLE);

            int selectIndex = -1;

            // With no network promos, the deep-link list is shown alone and its first entry is
            // selected, recorded as the choice to return to.
            if (promoDeals.isEmpty()) {
                if (!deepLinkPromos.isEmpty()) {
                    //  当没有从网络获取到promo，从bundle中获取到了
                    promoDeals.addAll(deepLinkPromos);

                    //  记录上次的选择
                    previousSelectData.setPromoCodeSelectIndex(0);
                    recommendPromoAdapter.setSelectedIndex(0);
                }

            } else {
                //  如果有incoming的promo，并且promo不在promoDeals中，需要加入promoDeals中
                mergeDealsIntoPromos();

                // With network promos, deep links are merged in front, then the chip matching the
                // booking's code (and data id, when set) is selected, scrolled to and remembered
                // for the conflict dialog.
                selectIndex = findPromoIndex(promoCode, dataId);
                recommendPromoRecyclerView.scrollToPosition(selectIndex);
                selectedPromo = recommendPromoAdapter.getItem(selectIndex);
                recommendPromoAdapter.setSelectedIndex(selectIndex);
            }

        } else {
            recommendPromoRecyclerView.setVisibility(View.GONE);
            recommendPromoTitleTextView.setVisibility(View.GONE);
        }
    }

    private void mergeDealsIntoPromos() {
        // Walks the deep-link list backwards and inserts each missing one at index 0, so their
        // order is kept at the front. Example: deep links [A, B] and deals [C] give [B, C], then
        // [A, B, C]. A code already present, ignoring case, is skipped.
        if (!deepLinkPromos.isEmpty()) {
            //  如果有incoming的promo，并且promo不在promoDeals中，需要加入promoDeals的最前面
            for (int i = deepLinkPromos.size() - 1; i >= 0; i--) {
                BookingDealsBean.BookingDealsResult result = deepLinkPromos.get(i);

                boolean find = true;
                BookingDealsBean.BookingDealsResult result1;
                // count is read before any insertion for this entry, and insertion happens only
                // after the loop, so the scan never sees the entry it is adding.
                int j = 0, count = promoDeals.size();

                while (j < count) {
                    result1 = promoDeals.get(j);
                    if (result.getPromo_code().equalsIgnoreCase(result1.getPromo_code())) {
                        find = false;
                        break;
                    }

                    ++j;
                }

                if (find) {
                    //  需要加在list中
                    promoDeals.add(0, result);
                }
            }
        }
    }

    private int findPromoIndex(String promoCode, String dataId) {
        // Returns the first promo whose code matches ignoring case; the data id must also match
        // only when one is given. -1 means no match.
        int selectIndex = -1;

        int size = promoDeals.size();
        BookingDealsBean.BookingDealsResult result1;
        for (int j = 0; j < size; j++) {
            result1 = promoDeals.get(j);
            if (!TextUtils.isEmpty(promoCode) && promoCode.equalsIgnoreCase(result1.getPromo_code())) {
                if (!TextUtils.isEmpty(dataId)) {
                    if (TextUtils.equals(dataId, result1.getData_id())) {
                        selectIndex = j;
                        break;
                    }

                } else {
                    selectIndex = j;
                    break;
                }
            }
        }

        return selectIndex;
    }

    private void parsePromoTimes(String jsonString) {
        // An unreadable reply resets promo data to "loaded but empty", so the dates are not
        // filtered to wait forever.
        AldanoPromoCodeAvailableTimeBean responseBean = JsonUtils.fromJson(jsonString, AldanoPromoCodeAvailableTimeBean.class);

        //  如果解析不了，需要重置promoTime到普通状态
        if (responseBean == null) {
            promoTimeMap = new TreeMap<>();
            promoTimeResult = null;
            return;
        }

        AldanoOpenAPIBaseResponseBean.Status status = responseBean.getStatus();
        AldanoPromoCodeAvailableTimeBean.TimeResultBean result = responseBean.getResult();
        // A valid reply needs status code "0" and a result; each entry maps its day key to its
        // time ranges.
        if (status != null && "0".equals(status.getCode()) && result != null) {
            //  promoTime数据存在，可以正常解析

            TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoMap = new TreeMap<>();

            List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean> timeBeanList = result.getTime_list();
            if (timeBeanList != null && !timeBeanList.isEmpty()) {
                for (AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean promoCodeAvailableTimeBean : timeBeanList) {
                    promoMap.put(promoCodeAvailableTimeBean.getDate(), promoCodeAvailableTimeBean.getTime());
                }
            }

            // If the promo does not fit the current party, date or time, a dialog opens and the
            // fields keep their old values; the dialog handlers decide what happens next.
            if (validatePartySizeAndTime(result, promoMap, false)) {
                return;
            }

            promoTimeMap = promoMap;
            promoTimeResult = result;

        } else {
            //  解析不成功，promo时间数据清空
            promoTimeMap = new TreeMap<>();
            promoTimeResult = null;
        }
    }

    /**
     * Returns true whenever the caller must stop: either a dialog has been shown or promo data is
     * missing. Without a promo it returns false. Checks, in order of priority: party size, then
     * date, then time. Example: min_cover 4 with a party of 2 and a valid time shows the
     * party-size dialog.
     */
    private boolean validatePartySizeAndTime(AldanoPromoCodeAvailableTimeBean.TimeResultBean result, TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoMap, boolean isPartySizeBack) {
        //  检查party size和时间是否符合promo的条件，不符合时弹窗并返回true
        if (hasPromoCode()) {   //  包含promo信息
            if (result != null && promoMap != null) {

                //  先检测party size是否在promoCode范围内
                boolean validPartySize = isPartySizeValid(result);

                //  再检测已选日期是否在promo日期范围内，和已选时间是否在promo时间范围内
                boolean validDate;
                boolean validTime;

                // With no chosen time, only the booking date's day is checked, and the time result
                // copies the date result; with no booking date either, both pass.
                if (selectedBookingDate == 0) {
                    //  没有已选时间时，只需要判断当前日期是否有效
                    long bookingDate = bookingDetails.getBookingDate();
                    if (bookingDate != 0) {
                        long selectedTimeStamp = DateUtils.getStartOfDay(bookingDate, timeZoneId) / 1000L;
                        List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> timeBeanList = promoMap.get(selectedTimeStamp);
                        validDate = timeBeanList != null;
                        validTime = validDate;

                    } else {
                        validDate = true;
                        validTime = true;
                    }

                } else {
                    // With a chosen time, its day must be in the map and the time, in seconds,
                    // must fall inside one of that day's ranges.
                    long selectedTimeStamp = DateUtils.getStartOfDay(selectedBookingDate, timeZoneId) / 1000L;
                    List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean> timeBeanList = promoMap.get(selectedTimeStamp);
                    //  比较当前日期和时间是否有效
                    validDate = timeBeanList != null;

                    validTime = validDate && isTimeInRanges(timeBeanList, selectedBookingDate / 1000L);
                }

                if (!validPartySize) {  //  人数有问题
                    // If the time is fine only the party size is reported; otherwise one dialog
                    // reports both problems.
                    if (validTime) {    //  时间没问题，只是人数的问题

                        AlertDialogHelper.showDialog(activity,
                                activity.getString(R.string.incorrect_party_size_title),
                                getString(R.string.incorrect_party_size_content),
                                activity.getString(R.string.incorrect_dialog_return),
                                activity.getString(R.string.incorrect_dialog_continue),
                                (dialog, which) -> {
                                    handlePartySizeDialogConfirm(isPartySizeBack, dialog, which);
                                },
                                (dialog, which) -> onPartySizeDialogAdjust(result, promoMap, dialog, which),
                                false, false);

                    } else { //  日期时间都有问题
                        AlertDialogHelper.showDialog(activity,
                                activity.getString(R.string.incorrect_size_time_title),
                                activity.getString(R.string.incorrect_size_time_content),
                                activity.getString(R.string.incorrect_dialog_return),
                                activity.getString(R.string.incorrect_dialog_continue),
                                (dialog, which) -> {
                                    handleTimeDialogConfirm(isPartySizeBack, dialog, which);
                                },
                                (dialog, which) -> {
                                    onTimeDialogAdjust(result, promoMap, dialog, which);
                                },
                                false,
                                false);
                    }

                    return true;
                }

                if (!validDate) {   //  日期不在范围内
                    AlertDialogHelper.showDialog(activity,
                            activity.getString(R.string.incorrect_date_title),
                            getString(R.string.incorrect_date_content),
                            activity.getString(R.string.incorrect_dialog_return),
                            activity.getString(R.string.incorrect_dialog_continue),
                            (dialog, which) -> {
                                onDateDialogCancel(dialog, which);
                            },
                            (dialog, which) -> {
                                onDateTimeDialogAdjust(promoMap, result, dialog, which);
                            },
                            false,
                            false);

                    return true;
                }

                if (!validTime) {   //  日期没问题，但是时间不在范围内
                    AlertDialogHelper.showDialog(activity,
                            activity.getString(R.string.incorrect_date_time_title),
                            getString(R.string.incorrect_date_time_content),
                            activity.getString(R.string.incorrect_dialog_return),
                            activity.getString(R.string.incorrect_dialog_continue),
                            (dialog, which) -> {
                                onDateTimeDialogCancel(dialog, which);
                            },
                            (dialog, which) -> {
                                onDateTimeDialogAdjust(promoMap, result, dialog, which);
                            },
                            false,
                            false);

                    return true;
                }

                return false;

            } else {
                //  promo信息出现问题，直接返回
                return true;
            }

        } else {
            return false;
        }
    }

    private void handlePartySizeDialogConfirm(boolean isPartySizeBack, DialogInterface dialog, int which) {
        // Undo path of the party-size dialog. After a party change the previous counts come back
        // and the limits are reapplied; after a promo selection the previous promo comes back and
        // the dates are rebuilt.
        DialogUtils.dismissDialog(dialog);

        if (isPartySizeBack) {
            //  以前的party size不能用，选回这次操作前的值
            bookingDetails.setAdults(previousSelectData.getAdults());
            bookingDetails.setChildren(previousSelectData.getChildren());
            applyRestaurantDetail();

        } else {
            //  恢复上次选择的promo，显示所有日历范围的数据(preloading数据)
            restorePreviousPromoSelection();

            refreshAvailability();
        }
    }

    /**
     * Accept path: adults become the promo's min_cover (or the restaurant minimum when min_cover
     * is 0) and children 0; the promo data is stored and the calendar reloaded. Example: min_cover
     * 4 sets adults to "4".
     */
    private void onPartySizeDialogAdjust(AldanoPromoCodeAvailableTimeBean.TimeResultBean result, TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoMap, DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);

        if (result.getMin_cover() == 0) {
            bookingDetails.setAdults(String.valueOf(getMinPartySize()));

        } else {
            //  设置为promo要求的最少人数
            bookingDetails.setAdults(String.valueOf(result.getMin_cover()));
        }
        //  children设置为0
        bookingDetails.setChildren("0");

        //  更新party size信息
        applyRestaurantDetail();

        //  更新promo相关信息
        promoTimeMap = promoMap;
        promoTimeResult = result;

        requestCalendarInfo();
    }

    private void handleTimeDialogConfirm(boolean isPartySizeBack, DialogInterface dialog, int which) {
        // Undo path of the combined party and time dialog; same reverts as the party-size dialog.
        DialogUtils.dismissDialog(dialog);

        if (isPartySizeBack) {
            //  以前的party size不能用，选回这次操作前的值
            bookingDetails.setAdults(previousSelectData.getAdults());
            bookingDetails.setChildren(previousSelectData.getChildren());
            applyRestaurantDetail();

        } else {    //  恢复上次选择的promo，显示所有日历范围的数据(preloading数据)
            restorePreviousPromoSelection();

            refreshAvailability();
        }
    }

    private void onTimeDialogAdjust(AldanoPromoCodeAvailableTimeBean.TimeResultBean result, TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoMap, DialogInterface dialog, int which) {
        // Accept path: like the party-size accept, but it also clears the date and chosen time,
        // since the old time does not fit the promo.
        DialogUtils.dismissDialog(dialog);

        if (result.getMin_cover() == 0) {
            bookingDetails.setAdults(String.valueOf(getMinPartySize()));

        } else {
            //  设置为promo要求的最少人数
            bookingDetails.setAdults(String.valueOf(result.getMin_cover()));
        }
        //  children设置为0
        bookingDetails.setChildren("0");

        //  更新party size信息
        applyRestaurantDetail();

        //  更新booking信息
        bookingDetails.setBookingDate(0L);
        selectedBookingDate = 0L;

        //  更新promo相关信息
        promoTimeMap = promoMap;
        promoTimeResult = result;

        requestCalendarInfo();
    }

    private void onDateDialogCancel(DialogInterface dialog, int which) {
        // Undo for a date outside the promo: only the promo selection goes back; the booking date
        // stays.
        DialogUtils.dismissDialog(dialog);

        restorePreviousPromoSelection();
    }

    private void onDateTimeDialogCancel(DialogInterface dialog, int which) {
        // Undo for a time outside the promo's ranges: only the promo selection goes back.
        DialogUtils.dismissDialog(dialog);

        restorePreviousPromoSelection();
    }

    private void onDateTimeDialogAdjust(TreeMap<Long, List<AldanoPromoCodeAvailableTimeBean.PromoCodeAvailableTimeBean.TimeBean>> promoMap, AldanoPromoCodeAvailableTimeBean.TimeResultBean result, DialogInterface dialog, int which) {
        // Accept path for a date or time problem: the date and time are cleared and the promo data
        // stored; the dates are rebuilt without reloading, because the party size did not change.
        DialogUtils.dismissDialog(dialog);

        //  更新booking信息
        bookingDetails.setBookingDate(0L);
        selectedBookingDate = 0L;

        //  更新promo相关信息
        promoTimeMap = promoMap;
        promoTimeResult = result;

        //  重新刷新数据
        refreshAvailability();
    }

    private boolean isPartySizeValid(AldanoPromoCodeAvailableTimeBean.TimeResultBean result) {
        // A missing reply counts as invalid, so getPromoTimes then hides every date.
        if (result == null) {
            return false;
        }

        boolean validPartySize = true;
        int partySizeCount = getAdults() + getChildren();

        //  检查当前的party size是否在promo的人数范围内，0表示不限制
        int max_cover = result.getMax_cover();
        int min_cover = result.getMin_cover();

        // Cover limits: both 0 means no limit; below min fails; max 0 means no upper limit.
        // Example: min 2, max 0 and a party of 10 passes; min 2, max 6 and a party of 7 fails.
        if (!(min_cover == 0 && max_cover == 0)) {
            if (partySizeCount < min_cover) {
                validPartySize = false;

            } else if (max_cover != 0) {
                if (partySizeCount > max_cover) {
                    validPartySize = false;
                }
            }
        }

        return validPartySize;
    }

    private void restorePreviousPromoSelection() {
        //  恢复上次选择的promoCode
        int selectIndex = previousSelectData.getPromoCodeSelectIndex();
        if (selectIndex == -1) {
            bookingDetails.setPromotionCode(null);
            bookingDetails.setData_id(null);

        } else {
            BookingDealsBean.BookingDealsResult result = recommendPromoAdapter.getItem(selectIndex);
            bookingDetails.setPromotionCode(result.getPromo_code());
            bookingDetails.setData_id(result.getData_id());
        }

        recommendPromoAdapter.setSelectedIndex(selectIndex);
    }
}

/*
 * Shows a bottom-sheet picker for adult and child counts, a day from a strip of nine consecutive
 * days, and a time slot, then returns the edited search parameters. onCreateDialog builds the
 * window and wires views and adapters. onActivityCreated then clones the incoming parameters,
 * derives the initial time selection, fills the date strip and loads time slots from a cached or
 * freshly requested config. Click handlers and EventBus results from the calendar and time-wheel
 * pickers all change the same shared state: searchParams, selectedTime, timeOptions and the
 * adapters' selected positions. applySelection checks the chosen time against the current time and
 * delivers the result through the callback or an EventBus post.
 */
package com.aldano.bizlogin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizlogin.adapter.AldanoDateAdapter;
import com.aldano.bizlogin.adapter.AldanoPartySizeAdapter;
import com.aldano.bizlogin.adapter.AldanoSearchRecommendTimeAdapter;
import com.aldano.bizlogin.bean.AldanoBookingDateBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoAllDataConfigBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.AldanoSelectDateTimeBean;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.framework.utils.ActivityUtils;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import resources.R;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;

import app.cache.ApiResponseCache;
import app.cache.CityCache;

import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.analytics2.AnalyticsTracker;

import app.json.ClickGuard;
import app.json.JsonUtils;

import menu.DialogHelper;

/**
 * Listens for clicks on the close, add-children, remove-children, apply and two show-more views,
 * and for the result of the config request that supplies recommended time sessions.
 */
public class AldanoFlutterPartySizeDateTimeSelector extends DialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {
    public LayoutInflater layoutInflater;
    public AlertDialog progressDialog;
    public Activity activity;
    public Handler mainHandler;
    public AldanoSelectDateTimeBean selectedTime;
    public Dialog dialog;
    public RecyclerView adultsRecyclerView;
    public RecyclerView childrenRecyclerView;
    public RecyclerView dateRecyclerView;
    public RecyclerView timeScopeRecyclerView;
    public AldanoPartySizeAdapter adultsAdapter;
    public AldanoPartySizeAdapter childrenAdapter;
    public AldanoDateAdapter dateAdapter;
    public AldanoSearchRecommendTimeAdapter timeAdapter;
    /**
     * The same list instance is handed to the date adapter in initDateList; loadBookingDates
     * clears and refills it rather than replacing it, and callers then refresh the adapter.
     */
    public List<AldanoBookingDateBean> bookingDates = new ArrayList<>();
    /**
     * Index 0 may hold a custom single-time option (data type 1); the remaining entries are
     * recommended sessions built from the config response.
     */
    public List<AldanoSelectDateTimeBean> timeOptions = new ArrayList<>();
    public AldanoSearchResultParametersBean searchParams;
    /**
     * Snapshot of the parameters after the adult default is applied, used by the close button to
     * detect unsaved edits; it stays null when no bean was passed in, and dismiss resets it to
     * null.
     */
    public AldanoSearchResultParametersBean originalParams;
    public String timeZoneId;
    /**
     * When set, applySelection hands the result bundle to it instead of posting the EventBus
     * return action.
     */
    public ToolsModuleService.Callback callback;
    /**
     * Hour, minute and AM/PM strings used to seed the time wheel; restoreTimeFromBundle overwrites
     * them with the wheel's result.
     */
    public String selectedHour;
    public String selectedMinute;
    public String selectedApm;
    public TextView descTextView;
    public ImageView closeImageView;
    public Button applyButton;
    public TextView addChildrenTextView;
    public LinearLayout removeChildrenSection;
    /**
     * Start of the current selection in millis; the close check compares it with originalParams,
     * and it seeds the calendar picker's initial date.
     */
    public long selectedTimeStamp;
    public TextView monthYearTextView;

    /**
     * Framework recreation uses this constructor, which leaves callback null so results go out
     * through EventBus.
     */
    public AldanoFlutterPartySizeDateTimeSelector() {
    }

    /**
     * The lint check is suppressed because a fragment recreated by the framework loses the
     * callback passed here.
     */
    @SuppressLint("ValidFragment")
    public AldanoFlutterPartySizeDateTimeSelector(ToolsModuleService.Callback callback) {
        this.callback = callback;
    }

    /**
     * Runs after onCreateDialog, so the views and adapters created by initViews already exist when
     * this method fills them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setCancelable(true);

        Bundle args = getArguments();
        if (args != null) {
            // The city time zone is read once; every later format and parse in this class uses it.
            timeZoneId = CityCache.getInstance().getTimezone();
            Serializable raw = args.getSerializable("aldano_selected_parameter_bean");

            if (raw instanceof AldanoSearchResultParametersBean) {
                // Edits go to a clone, so the caller's bean is untouched until applySelection
                // sends the clone back.
                searchParams = (AldanoSearchResultParametersBean) ((AldanoSearchResultParametersBean) raw).clone();
                // Zero adults is treated as unset and replaced with the default of 2.
                if (searchParams.getSelectedAdultsNumber() == 0) {
                    searchParams.setSelectedAdultsNumber(2);
                }
                selectedTimeStamp = searchParams.getStartTime();
                // The snapshot is taken after defaulting, so a caller's 0 that became 2 does not
                // count as a change when closing.
                originalParams = (AldanoSearchResultParametersBean) searchParams.clone();
            } else {
                // Without an incoming bean, the defaults are 2 adults and 0 children;
                // originalParams stays null and selectedTimeStamp stays 0.
                searchParams = new AldanoSearchResultParametersBean();
                searchParams.setSelectedAdultsNumber(2);
                searchParams.setSelectedChildrenNumber(0);
            }

            selectedTime = new AldanoSelectDateTimeBean();
            long start = searchParams.getStartTime();
            long end = searchParams.getEndTime();

            selectedHour = DateUtils.formatWithLocale(start, "h", Locale.ENGLISH, timeZoneId);
            selectedMinute = DateUtils.formatWithLocale(start, "mm", Locale.ENGLISH, timeZoneId);
            selectedApm = DateUtils.formatWithLocale(start, "a", Locale.ENGLISH, timeZoneId);

            String section = searchParams.getSelectTimeSectionName();
            // A saved time is restored only if it is set, later than the start of today in the
            // city zone, and not marked with the no-time tag. Otherwise selectedTime stays blank,
            // and updateSummaryText keeps the apply button disabled until a time is picked.
            if (start != 0L && start > DateUtils.getStartOfDay(System.currentTimeMillis(), timeZoneId)
                    && !"not_select_time_tag".equals(section)) {
                selectedTime.setTitle(section);
                selectedTime.setTimeInMillis(start);

                // Spaces are removed so the text fits the "hh:mmaa" parse pattern used by
                // computeStartTimeStamp, e.g. 7:30 PM is stored as "7:30PM".
                String startStr = DateUtils.formatWithLocale(start, "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");
                String endStr = end != 0L
                        ? DateUtils.formatWithLocale(end, "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "")
                        : null;

                selectedTime.setStart_time(startStr);
                selectedTime.setEnd_time(endStr);

                Calendar cal = DateUtils.getCalendar(start, timeZoneId);
                selectedTime.setEditTimeTypeHour(cal.get(Calendar.HOUR_OF_DAY));
                selectedTime.setEditTimeTypeMinute(cal.get(Calendar.MINUTE));
                // selectedTime's own label is still empty here, so currentTimeLabel builds it from
                // searchParams. For example, start 7:30 PM and end 9:00 PM yield "7PM - 9PM", a
                // single start yields "7:30PM", and restoreTimeSelection later matches this label
                // against the slot titles.
                selectedTime.setOtpTitle(currentTimeLabel());
            }
        }

        // The strip starts on the saved start day (today when unset), so selectDate(0) picks that
        // day. The date must be selected before refreshTimeSlots and updateSummaryText, because
        // both read the selected date.
        loadBookingDates(searchParams.getStartTime());
        dateAdapter.notifyDataSetChanged();
        syncPartySizeState();
        selectDate(0);
        refreshTimeSlots();
        updateSummaryText();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Every branch ends with the context stored as a plain Activity; the null branch falls
        // back to getActivity.
        if (context == null) {
            activity = getActivity();
        } else if (context instanceof AldanoBaseActivity) {
            activity = (AldanoBaseActivity) context;
        } else if (context instanceof FlutterBoostActivity) {
            activity = (FlutterBoostActivity) context;
        } else {
            activity = (Activity) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps on the same view are ignored.
        if (ClickGuard.isFastClick(v)) return;
        int id = v.getId();

        if (id == R.id.fragment_partysize_datetime_selector_close_imageview) {
            // The discard prompt appears only when a snapshot exists and the adult count, the
            // child count, or a chosen non-zero start differs from it; otherwise the close action
            // is broadcast and the dialog dismissed.
            if (originalParams != null && (
                    originalParams.getSelectedAdultsNumber() != searchParams.getSelectedAdultsNumber()
                            || originalParams.getSelectedChildrenNumber() != searchParams.getSelectedChildrenNumber()
                            || (0 != selectedTimeStamp && originalParams.getStartTime() != selectedTimeStamp))) {
                showDiscardConfirmDialog();
            } else {
                EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
                dismiss();
            }

        } else if (id == R.id.fragment_partysize_datetime_selector_add_children_textview) {
            // Adding children starts the count at 1 and scrolls the children list back to its
            // first item.
            childrenAdapter.setSelectedPartySize("1");
            searchParams.setSelectedChildrenNumber(1);
            childrenRecyclerView.smoothScrollToPosition(0);
            updateChildrenVisibility();
            updateSummaryText();

        } else if (id == R.id.fragment_partysize_datetime_selector_remove_children_textview) {
            childrenAdapter.setSelectedPartySize("0");
            searchParams.setSelectedChildrenNumber(0);
            updateChildrenVisibility();
            updateSummaryText();

        } else if (id == R.id.activity_new_partysize_time_apply_textview) {
            // applySelection may instead show an unavailable-time notice and return. The analytics
            // below read searchParams afterwards and omit zero counts and zero times, so they
            // carry the applied start and end only when the apply succeeded.
            applySelection();
            HashMap<String, Object> analytics = new HashMap<>();

            int adult = searchParams.getSelectedAdultsNumber();
            if (adult != 0) analytics.put("adult", adult);

            int children = searchParams.getSelectedChildrenNumber();
            if (children != 0) analytics.put("children", children);

            long start = searchParams.getStartTime();
            if (start != 0L) {
                analytics.put("date", DateUtils.formatWithLocale(start, "yyyy-MM-dd", Locale.ENGLISH, timeZoneId));
                analytics.put("start_time", DateUtils.formatWithLocale(start, "h:mm a", Locale.ENGLISH, timeZoneId));
            }

            long end = searchParams.getEndTime();
            if (end != 0L) {
                analytics.put("end_time", DateUtils.formatWithLocale(end, "h:mm a", Locale.ENGLISH, timeZoneId));
            }

            AnalyticsTracker.addLocationToMap(analytics);
            AnalyticsTracker.trackEvent("Search_PDT_apply", analytics);

        } else if (id == R.id.fragment_partysize_datetime_selector_date_show_more_textview) {
            showCalendarSelector();

        } else if (id == R.id.fragment_partysize_datetime_selector_time_scope_show_more_textview) {
            showTimeSelector();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The sheet spans the full width and the screen height minus 70dp, anchored to the bottom
        // with a 40% dim behind it.
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_search_partysize_datetime_selector);
        // Outside taps do nothing; the back key goes through onDialogKey to the same close logic
        // as the close icon.
        dialog.setCanceledOnTouchOutside(false);

        Window win = dialog.getWindow();
        if (win != null) {
            win.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70F)
            );
            win.setGravity(Gravity.BOTTOM);
            win.setWindowAnimations(R.style.BottomDialog_Animation);
            win.setDimAmount(0.4f);
        }

        dialog.setOnKeyListener((dlg, keyCode, event) -> onDialogKey(dlg, keyCode, event));
        // Views are looked up from the dialog's content view, so initViews has to run after
        // setContentView and before onActivityCreated uses the adapters.
        initViews();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView, so events are only
        // received while the view exists.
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
        // Unknown actions fall through the switch and are ignored.
        switch (action) {
            // Time-wheel result: stale error marks are cleared, then restoreTimeFromBundle turns
            // the picked time into the custom slot at index 0.
            case "return_search_time_action":
                clearErrorFlags();
                restoreTimeFromBundle(event.getExtra());
                updateSummaryText();
                break;
            case "close_party_size_time_action":
                // Goes through the close icon's click path, so the discard prompt still applies.
                closeImageView.performClick();
                break;
            // Calendar result: the nine-day strip is rebuilt from the picked day and that day is
            // selected. The start stamp is recomputed for it and the day's time slots are
            // reloaded.
            case "return_search_calendar_action":
                loadBookingDates(event.getExtra().getLong("bookDate"));
                selectDate(0);
                updateStartTimeStamp();
                refreshTimeSlots();
                updateSummaryText();
                break;
        }
    }

    /**
     * Broadcasts the close action, then closes both this selector's dialog and the confirmation
     * dialog.
     */
    private void discardAndClose(Dialog dialogParent, View v) {
        EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
        dialog.dismiss();
        dialogParent.dismiss();
    }

    private void onDateClicked(View view, int pos) {
        // Days that are not open ignore taps.
        if (dateAdapter.getItem(pos).isOpen()) {
            selectDate(pos);
            refreshTimeSlots();
            clearErrorFlags();
            // Runs after selectDate because the start stamp is computed from the newly selected
            // day.
            updateStartTimeStamp();
            updateSummaryText();
        }
    }

    private void onAdultsSelected(View view, int pos) {
        String val = adultsAdapter.getItem(pos);
        // Item labels are the strings "1" to "20", parsed back into the count.
        searchParams.setSelectedAdultsNumber(NumberUtils.parseInt(val));
        adultsAdapter.setSelectedPartySize(val);
        updateSummaryText();
    }

    private void onChildrenSelected(View view, int pos) {
        String val = childrenAdapter.getItem(pos);
        searchParams.setSelectedChildrenNumber(NumberUtils.parseInt(val));
        childrenAdapter.setSelectedPartySize(val);
        updateSummaryText();
    }

    private void onTimeSlotClicked(View view, int pos) {
        // Tapping the custom slot reopens the time wheel instead of selecting it. Any other slot
        // is cloned into selectedTime and takes effect only if it is enabled.
        if (timeOptions.get(pos).getDataType() == 1) {
            showTimeSelector();
        } else {
            selectedTime = (AldanoSelectDateTimeBean) timeAdapter.getItem(pos).clone();
            if (selectedTime.isEnable()) {
                clearErrorFlags();
                timeAdapter.setSelectedIndex(pos);
                timeScopeRecyclerView.smoothScrollToPosition(pos);
                updateStartTimeStamp();
                updateSummaryText();
            }
        }
    }

    private boolean onDialogKey(DialogInterface dlg, int keyCode, KeyEvent event) {
        // Only the first ACTION_DOWN of a back press is handled, and it is consumed so the dialog
        // does not cancel itself.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            closeImageView.performClick();
            return true;
        }
        return false;
    }

    /**
     * After the unavailable-time notice, the slot selection and selectedTime are cleared, which
     * makes updateSummaryText disable the apply button.
     */
    private void onProceedStartUnavailable(DialogInterface d, int btn) {
        DialogUtils.dismissDialog(d);
        timeAdapter.setSelectedIndex(-1);
        selectedTime = new AldanoSelectDateTimeBean();
        updateSummaryText();
    }

    private void onProceedEndUnavailable(DialogInterface d, int btn) {
        DialogUtils.dismissDialog(d);
        timeAdapter.setSelectedIndex(-1);
        selectedTime = new AldanoSelectDateTimeBean();
        updateSummaryText();
    }

    public final void initDateList() {
        dateAdapter = new AldanoDateAdapter(activity);
        dateAdapter.setItems(bookingDates);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener((v, pos) -> onDateClicked(v, pos));
    }

    /**
     * Wires the dialog's views and creates all three list adapters; onCreateDialog calls it right
     * after setContentView.
     */
    public final void initViews() {
        descTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_desc_textview);
        adultsRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_adults_recyclerview);
        addChildrenTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_add_children_textview);
        removeChildrenSection = dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_section_linearlayout);
        TextView removeChildrenTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_textview);
        TextView dateShowMoreTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_show_more_textview);
        TextView timeScopeShowMoreTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_show_more_textview);
        childrenRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_children_recyclerview);
        monthYearTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_month_year_textview);
        dateRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_recyclerview);
        timeScopeRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_recyclerview);
        applyButton = dialog.findViewById(R.id.activity_new_partysize_time_apply_textview);

        // Each of the four lists scrolls horizontally and has nested scrolling and touch-mode
        // focus turned off.
        adultsRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        childrenRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        dateRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        timeScopeRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        adultsRecyclerView.setNestedScrollingEnabled(false);
        childrenRecyclerView.setNestedScrollingEnabled(false);
        dateRecyclerView.setNestedScrollingEnabled(false);
        timeScopeRecyclerView.setNestedScrollingEnabled(false);

        adultsRecyclerView.setFocusableInTouchMode(false);
        childrenRecyclerView.setFocusableInTouchMode(false);
        dateRecyclerView.setFocusableInTouchMode(false);
        timeScopeRecyclerView.setFocusableInTouchMode(false);

        closeImageView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_close_imageview);
        closeImageView.setOnClickListener(this);
        removeChildrenTextView.setOnClickListener(this);
        addChildrenTextView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        dateShowMoreTextView.setOnClickListener(this);
        timeScopeShowMoreTextView.setOnClickListener(this);

        AppUtils.setBold(true, descTextView, removeChildrenTextView, monthYearTextView,
                addChildrenTextView, dateShowMoreTextView, timeScopeShowMoreTextView);

        // The adapters are built last because each one needs its RecyclerView found above.
        initPartySizeLists();
        initDateList();
        initTimeSlotList();
    }

    public final void initPartySizeLists() {
        adultsAdapter = new AldanoPartySizeAdapter();
        adultsRecyclerView.setAdapter(adultsAdapter);
        adultsAdapter.setItems(buildAdultOptions());
        adultsAdapter.notifyDataSetChanged();
        adultsAdapter.setOnItemClickListener((v, pos) -> onAdultsSelected(v, pos));

        childrenAdapter = new AldanoPartySizeAdapter();
        childrenRecyclerView.setAdapter(childrenAdapter);
        childrenAdapter.setItems(buildChildrenOptions());
        childrenAdapter.notifyDataSetChanged();
        childrenAdapter.setOnItemClickListener((v, pos) -> onChildrenSelected(v, pos));
    }

    /**
     * Offers 1 to 20 adults; there is no 0 option, which matches the default of 2 when the
     * incoming count is 0.
     */
    public final List<String> buildAdultOptions() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            list.add(NumberUtils.valueToString(i));
        }
        return list;
    }

    /**
     * Offers 1 to 10 children; zero is shown by hiding this list and showing the add-children
     * link.
     */
    public final List<String> buildChildrenOptions() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            list.add(NumberUtils.valueToString(i));
        }
        return list;
    }

    public final void initTimeSlotList() {
        timeAdapter = new AldanoSearchRecommendTimeAdapter(activity);
        timeAdapter.setItems(timeOptions);
        timeScopeRecyclerView.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListener((v, pos) -> onTimeSlotClicked(v, pos));
    }

    public final void syncPartySizeState() {
        syncAdultsSelection();
        updateChildrenVisibility();
    }

    public final void syncAdultsSelection() {
        String val = NumberUtils.valueToString(searchParams.getSelectedAdultsNumber());
        adultsAdapter.setSelectedPartySize(val);
    }

    public final void updateChildrenVisibility() {
        // A positive count shows the list and the remove section and hides the add link; zero does
        // the reverse. The adapter still receives the count, including "0", which is not among the
        // item labels.
        int count = searchParams.getSelectedChildrenNumber();
        if (count > 0) {
            removeChildrenSection.setVisibility(View.VISIBLE);
            childrenRecyclerView.setVisibility(View.VISIBLE);
            addChildrenTextView.setVisibility(View.GONE);
        } else {
            removeChildrenSection.setVisibility(View.GONE);
            childrenRecyclerView.setVisibility(View.GONE);
            addChildrenTextView.setVisibility(View.VISIBLE);
        }
        childrenAdapter.setSelectedPartySize(NumberUtils.valueToString(count));
    }

    public final void selectDate(int pos) {
        // The position is stored even when it is out of range; the month-and-year header only
        // updates when the position has an item.
        dateAdapter.setSelectedPosition(pos);
        if (pos >= dateAdapter.getDataCount()) return;

        long ts = dateAdapter.getItem(pos).getTimeStamp();
        String monthText = DateUtils.getMonthName(activity, ts, timeZoneId);
        int year = DateUtils.getYear(ts, timeZoneId);
        monthYearTextView.setText(String.format(Locale.getDefault(), "%s %d", monthText, year));
    }

    public final void refreshTimeSlots() {
        // Previous sessions are removed first so another day's list is not mixed in.
        // loadTimeConfig either refills timeOptions from the cache right away or starts a request,
        // and onSuccess then calls this method again.
        removeNonCustomOptions();
        loadTimeConfig();

        if (timeOptions.isEmpty()) {
            timeScopeRecyclerView.setVisibility(View.GONE);
        } else {
            timeScopeRecyclerView.setVisibility(View.VISIBLE);
            updateTimeSlotSelection();
        }
    }

    // Keeps only the custom time option (data type 1) if it is first in the list
    public final void removeNonCustomOptions() {
        // Example: [custom 7:30PM, Lunch, Dinner] becomes [custom 7:30PM], while [Lunch, Dinner]
        // becomes empty.
        if (!timeOptions.isEmpty()) {
            AldanoSelectDateTimeBean custom = timeOptions.get(0);
            timeOptions.clear();
            if (custom.getDataType() == 1) {
                timeOptions.add(custom);
            }
        }
    }

    public final void loadTimeConfig() {
        // The cache key is the same key as the request, so the response onSuccess saves is what
        // this reads next time; an empty cache triggers the network request.
        String cached = ApiResponseCache.getInstance().getResponse("api_Restaurants_All_index_data_config");
        if (TextUtils.isEmpty(cached)) {
            requestConfigData();
        } else {
            try {
                parseConfigData(cached);
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    public final void requestConfigData() {
        showLoading();
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        ApiRequestHelper.getInstance().requestWithParams(null,
                "api_Restaurants_All_index_data_config", params, this);
    }

    /**
     * The response is used only when it parses, its code matches the expected value ignoring case,
     * and DATA and its result exist; otherwise timeOptions stays as removeNonCustomOptions left
     * it.
     */
    public final void parseConfigData(String json) {
        AldanoAllDataConfigBean config = JsonUtils.fromJson(json, AldanoAllDataConfigBean.class);
        if (config != null && "A163".equalsIgnoreCase(config.getCODE()) && config.getDATA() != null) {
            AldanoAllDataConfigBean.DATABean.ResultBean result = config.getDATA().getResult();
            if (result != null) {
                loadRecommendSessions(result.getRecommend_session_new());
                filterEnabledTimeSlots();
                restoreTimeSelection();
            }
        }
    }

    public final void loadRecommendSessions(List<AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean> sessions) {
        // Sessions are appended after any custom slot, each labelled by formatTimeRange from its
        // start and end strings.
        removeNonCustomOptions();
        if (sessions != null) {
            for (int i = 0; i < sessions.size(); i++) {
                AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean s = sessions.get(i);
                String range = formatTimeRange(s.getStart_time(), s.getEnd_time());
                AldanoSelectDateTimeBean sel = new AldanoSelectDateTimeBean(s.getTitle(), s.getStart_time(), s.getEnd_time());
                sel.setOtpTitle(range);
                timeOptions.add(sel);
            }
        }
    }

    public final void clearErrorFlags() {
        for (int i = 0; i < timeOptions.size(); i++) {
            timeOptions.get(i).setErrorTime(false);
        }
    }

    // Drops recommended sessions that have already ended on the selected date
    public final void filterEnabledTimeSlots() {
        // The end time is parsed on the selected day in the city zone; a session that already
        // ended is removed, and the index steps back so the next item is not skipped. Example: on
        // today's date at 3:30 PM, a session ending "3:00 PM" is removed and one ending "9:00 PM"
        // is enabled.
        for (int i = 0; i < timeOptions.size(); i++) {
            AldanoSelectDateTimeBean t = timeOptions.get(i);
            if (timeOptions.get(i).getDataType() == 0) {
                // Reads the date adapter's selected item, so a valid date selection must exist
                // before filtering.
                long base = dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp();
                String dateStr = DateUtils.format(
                        DateUtils.getStartOfDay(base, timeZoneId),
                        "yyyy/MM/dd", timeZoneId);
                long endTs = DateUtils.parse(
                        dateStr + " " + t.getEnd_time().replace(" ", ""),
                        "yyyy/MM/dd hh:mmaa", timeZoneId);

                if (isTimeUnavailable(endTs)) {
                    timeOptions.remove(i);
                    i--;
                } else {
                    t.setEnable(true);
                }
            }
        }
    }

    public final boolean isTimeUnavailable(long ts) {
        // Compares the instant against DateUtils.getCurrentTime for the city time zone.
        return ts < DateUtils.getCurrentTime(timeZoneId);
    }

    /**
     * The custom slot always goes to index 0, which is where removeNonCustomOptions,
     * restoreTimeFromBundle and onTimeSlotClicked look for it.
     */
    public final void addCustomTimeOption(String title) {
        AldanoSelectDateTimeBean sel = new AldanoSelectDateTimeBean();
        sel.setDataType(1);
        sel.setOtpTitle(title);
        if (timeOptions.isEmpty()) {
            timeOptions.add(sel);
        } else {
            timeOptions.add(0, sel);
        }
    }

    public final String formatTimeRange(String start, String end) {
        // For example, "11:00 AM" and "2:30 PM" become "11AM - 2PM".
        return formatTimeLabel(start) + " - " + formatTimeLabel(end);
    }

    // Shortens "h:mm AM" to "hAM"
    public final String formatTimeLabel(String raw) {
        // Traces: "7:30 PM" splits into hour "7" and minute parts ["30","PM"], giving "7PM";
        // "7:30PM" has one minute part containing PM, also "7PM"; "7" has no colon and stays "7".
        // Minutes are dropped, so 7:00 and 7:30 give the same label.
        if (TextUtils.isEmpty(raw)) return "";
        String[] parts = raw.split(":");
        String hour = parts[0];
        String[] minute = null;
        String ampm = "";
        if (parts.length > 1) {
            minute = parts[1].split(" ");
        }
        if (minute != null && minute.length > 1) {
            ampm = minute[1];
        } else if (minute != null && minute.length == 1) {
            if (minute[0].contains("AM")) ampm = "AM";
            else if (minute[0].contains("PM")) ampm = "PM";
        }
        return hour + ampm;
    }

    public final void updateTimeSlotSelection() {
        filterEnabledTimeSlots();
        restoreTimeSelection();
    }

    // Selects the option matching the current label; an unmatched single time becomes a custom option
    public final void restoreTimeSelection() {
        // The first slot whose title equals the label is selected and scrolled into view. A range
        // label with no match clears the selection and selectedTime. An unmatched single time is
        // added as a custom slot, but only when no custom slot was passed during the scan; the new
        // slot is not selected here.
        String label = currentTimeLabel();
        if (TextUtils.isEmpty(label)) {
            timeAdapter.setSelectedIndex(-1);
            return;
        }
        boolean matched = false;
        for (int i = 0; i < timeOptions.size(); i++) {
            if (timeOptions.get(i).getDataType() == 1) {
                matched = true;
            }
            if (TextUtils.equals(label, timeOptions.get(i).getOtpTitle())) {
                timeAdapter.setSelectedIndex(i);
                timeScopeRecyclerView.smoothScrollToPosition(i);
                return;
            }
        }
        if (label.contains("-")) {
            timeAdapter.setSelectedIndex(-1);
            selectedTime = new AldanoSelectDateTimeBean();
        } else if (!matched) {
            addCustomTimeOption(label);
        }
    }

    public final String currentTimeLabel() {
        // Uses selectedTime's own label first, then a single start time from searchParams, then a
        // start-end range; it returns an empty string when there is no start.
        if (!TextUtils.isEmpty(selectedTime.getOtpTitle())) {
            return selectedTime.getOtpTitle();
        } else if (searchParams.getStartTime() != 0L && searchParams.getEndTime() == 0L) {
            return DateUtils.formatWithLocale(searchParams.getStartTime(), "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");
        } else if (searchParams.getStartTime() != 0L && searchParams.getEndTime() != 0L) {
            String s = DateUtils.formatWithLocale(searchParams.getStartTime(), "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");
            String e = DateUtils.formatWithLocale(searchParams.getEndTime(), "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");
            return formatTimeRange(s, e);
        }
        return "";
    }

    // Nine consecutive days from the given day (today when unset)
    public final void loadBookingDates(long startStamp) {
        long base;
        // A zero or negative stamp means today; otherwise the strip starts at the midnight of the
        // given day in the city zone. Every day is marked open.
        if (startStamp <= 0) {
            base = DateUtils.getStartOfDay(System.currentTimeMillis(), timeZoneId);
        } else {
            base = DateUtils.getStartOfDay(startStamp, timeZoneId);
        }

        bookingDates.clear();
        for (int i = 0; i < 9; i++) {
            AldanoBookingDateBean bean = new AldanoBookingDateBean();
            bean.setStatus("open");
            // Days are counted by calendar day in the city zone. For example, index 8 is the
            // base plus eight days.
            Calendar day = DateUtils.getCalendar(base, timeZoneId);
            day.add(Calendar.DAY_OF_MONTH, i);
            bean.setTimeStamp(day.getTimeInMillis());
            bookingDates.add(bean);
        }
    }

    public final void applySelection() {
        // The date string ends with a space, so adding a start such as "7:30PM" gives the selected
        // day followed by " 7:30PM", which matches the "yyyy/MM/dd hh:mmaa" pattern.
        String dateStr = currentDateString();

        long start = computeStartTimeStamp(dateStr);
        long end = 0;

        // Only ranged slots have an end time; a single custom time leaves end at 0.
        if (!TextUtils.isEmpty(selectedTime.getEnd_time())) {
            end = computeEndTimeStamp(dateStr);
        }

        // A range is judged by its end and a single time by its start. For example, at 2:30 PM a
        // slot ending at 2:00 PM is flagged, while a single 7:00 PM start passes. Flagging marks
        // the adapter's selected slot, so a slot must be selected here.
        if (end != 0) {
            if (isTimeUnavailable(end)) {
                timeOptions.get(timeAdapter.getSelectedIndex()).setErrorTime(true);
                timeAdapter.notifyDataSetChanged();
                DialogHelper.createMessageDialog(
                        activity,
                        getResources().getString(R.string.unavailable_timing),
                        getResources().getString(R.string.unavailable_timing_notice),
                        null,
                        getResources().getString(R.string.proceed_allcapes),
                        null,
                        (dialog, which) -> onProceedStartUnavailable(dialog, which),
                        false, false
                );
                return;
            }
        } else if (isTimeUnavailable(start)) {
            timeOptions.get(timeAdapter.getSelectedIndex()).setErrorTime(true);
            timeAdapter.notifyDataSetChanged();
            DialogHelper.createMessageDialog(
                    activity,
                    getResources().getString(R.string.unavailable_timing),
                    getResources().getString(R.string.unavailable_timing_notice),
                    null,
                    getResources().getString(R.string.proceed_allcapes),
                    null,
                    (dialog, which) -> onProceedEndUnavailable(dialog, which),
                    false, false
            );
            return;
        }

        Bundle bundle = new Bundle();
        // Stores start, end (0 for a single time), the slot's title and the summary line shown in
        // the header.
        searchParams.setStartTime(start);
        searchParams.setEndTime(end);
        searchParams.setSelectTimeSectionName(selectedTime.getTitle());
        searchParams.setSelectedPresetDate(descTextView.getText().toString());

        bundle.putSerializable("aldano_selected_party_size_time_of", searchParams);
        // The result goes to the callback when one was supplied; otherwise it is posted as an
        // EventBus return action, and the sheet closes in both cases.
        if (callback != null) {
            callback.callBack(bundle);
        } else {
            EventBus.getDefault().post(new EventBusMessageEvent("return_party_size_time_params_action", bundle));
        }
        dismiss();
    }

    @NotNull
    public final String currentDateString() {
        // Formats the selected day in the city zone and adds a trailing space so a time string can
        // be appended directly.
        return DateUtils.format(dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp(), "yyyy/MM/dd", timeZoneId) + " ";
    }

    public final long computeStartTimeStamp(String dateStr) {
        // Without a start time, the start is the selected day's midnight stamp from the date
        // strip.
        if (TextUtils.isEmpty(selectedTime.getStart_time())) {
            return dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp();
        }
        return DateUtils.parse(dateStr + selectedTime.getStart_time().replace(" ", ""), "yyyy/MM/dd hh:mmaa", timeZoneId);
    }

    public final long computeEndTimeStamp(String dateStr) {
        return DateUtils.parse(dateStr + selectedTime.getEnd_time().replace(" ", ""), "yyyy/MM/dd hh:mmaa", timeZoneId);
    }

    public final void updateStartTimeStamp() {
         // Keeps selectedTimeStamp in step with the selected day and slot; it seeds the calendar
         // picker and feeds the close check.
         selectedTimeStamp = computeStartTimeStamp(currentDateString());
    }

    public final void showTimeSelector() {
        // The wheel opens on the current hour, minute and AM/PM strings; onEventMessage handles
        // the return_search_time_action event that carries them back.
        DialogFragment tf = new AldanoFlutterTimeSelectorFragment();
        Bundle b = new Bundle();
        b.putString("time_wheel_view_selected_hour", selectedHour);
        b.putString("time_wheel_view_selected_minute", selectedMinute);
        b.putString("time_wheel_view_selected_apm", selectedApm);
        tf.setArguments(b);
        try {
            // Showing is wrapped because a fragment transaction can throw, for example after the
            // activity saved its state.
            tf.show(activity.getFragmentManager(), "timeSelector");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public final void showCalendarSelector() {
        // The calendar opens on selectedTimeStamp; onEventMessage handles the
        // return_search_calendar_action event and reads the picked day from "bookDate".
        DialogFragment cf = new AldanoFlutterCanlendarSelectorFragment();
        Bundle b = new Bundle();
        b.putBoolean("calendar_info_type", false);
        b.putLong("booking_details_bean", selectedTimeStamp);
        cf.setArguments(b);

        try {
            cf.show(activity.getFragmentManager(), "calendarSelector");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public final void restoreTimeFromBundle(Bundle b) {
        if (b == null) return;
        selectedHour = b.getString("time_wheel_view_selected_hour");
        selectedMinute = b.getString("time_wheel_view_selected_minute");
        selectedApm = b.getString("time_wheel_view_selected_apm");

        // All three parts must be present. For example, hour "7", minute "30" and "PM" produce
        // "7:30PM", which either replaces the custom slot's title at index 0 or is inserted there
        // as a new custom slot.
        if (!TextUtils.isEmpty(selectedHour)
                && !TextUtils.isEmpty(selectedMinute)
                && !TextUtils.isEmpty(selectedApm)) {
            StringBuilder sb = new StringBuilder();
            sb.append(selectedHour).append(":").append(selectedMinute).append(selectedApm);

            if (timeOptions.isEmpty()) {
                AldanoSelectDateTimeBean sel = new AldanoSelectDateTimeBean();
                sel.setDataType(1);
                sel.setOtpTitle(sb.toString());
                timeOptions.add(sel);
            } else {
                if (timeOptions.get(0).getDataType() == 1) {
                    timeOptions.get(0).setOtpTitle(sb.toString());
                } else {
                    AldanoSelectDateTimeBean sel = new AldanoSelectDateTimeBean();
                    sel.setDataType(1);
                    sel.setOtpTitle(sb.toString());
                    timeOptions.add(0, sel);
                }
            }

            // The list is handed back to the adapter with the custom slot selected and shown, even
            // if the list was hidden before.
            timeAdapter.setItems(timeOptions);
            timeAdapter.setSelectedIndex(0);
            timeScopeRecyclerView.smoothScrollToPosition(0);
            timeScopeRecyclerView.setVisibility(View.VISIBLE);

            // selectedTime becomes a single time with no title and no end, so applySelection
            // checks only its start.
            selectedTime.setTitle(null);
            selectedTime.setStart_time(sb.toString());
            selectedTime.setOtpTitle(sb.toString());
            selectedTime.setEnd_time(null);
            selectedTime.setEditTimeTypeHour(NumberUtils.parseInt(selectedHour));
            selectedTime.setEditTimeTypeMinute(NumberUtils.parseInt(selectedMinute));
            selectedTime.setEditTimeTypeAPM(selectedApm);

            updateStartTimeStamp();
        }
    }

    @Override
    public void onSuccess(String key, String resp) {
        // Results that arrive after the fragment is detached are dropped.
        if (!isAdded()) return;
        hideLoading();
        if (key.equals("api_Restaurants_All_index_data_config") && !TextUtils.isEmpty(resp)) {
            // The body is cached first, so refreshTimeSlots reads it back from the cache instead
            // of requesting again.
            ApiResponseCache.getInstance().saveResponse(key, resp);
            refreshTimeSlots();
        }
    }

    @Override
    public void onFailure(String key, AldanoNetworkError err) {
        if (!isAdded()) return;
        ErrorNotifier.handleThrowable(activity, err);
        // The cached entry is removed, so the next loadTimeConfig makes a new request.
        ApiResponseCache.getInstance().removeResponse(key);
        hideLoading();
    }

    @Override
    public void onCancel(String key, AldanoNetworkError err) {
        ErrorNotifier.notifyError(this, key, err);
    }

    public final void updateSummaryText() {
        // Builds "guests • date • time", counting children as guests. For example, 2 adults, 1
        // child and slot "7PM - 9PM" give "3 • " followed by the formatted date and " • 7PM -
        // 9PM".
        StringBuilder sb = new StringBuilder();
        int guests = 2;
        int children = 0;

        try {
            guests = searchParams.getSelectedAdultsNumber();
            children = searchParams.getSelectedChildrenNumber();
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        }

        guests += children;
        sb.append(guests).append(" \u2022 ").append(DateFormatHelper.formatDateInfo(
                dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp(), timeZoneId, true));

        if (selectedTime != null) {
            if (TextUtils.isEmpty(selectedTime.getOtpTitle())) {
                String start = selectedTime.getStart_time();
                if (TextUtils.isEmpty(start)) {
                    // Apply is enabled only when selectedTime has a label or a start time; with
                    // neither, the summary shows no time part.
                    applyButton.setEnabled(false);
                } else {
                    sb.append(" \u2022 ");
                    sb.append(start);
                    applyButton.setEnabled(true);
                }
            } else {
                sb.append(" \u2022 ");
                sb.append(selectedTime.getOtpTitle());
                applyButton.setEnabled(true);
            }
        }
        descTextView.setText(sb);
    }

    public final void showDiscardConfirmDialog() {
        // The left button closes only this prompt; the right one also closes the selector through
        // discardAndClose.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_black_style, null);
        TextView title = dialogView.findViewById(R.id.dialog_title);
        TextView desc = dialogView.findViewById(R.id.dialog_content);
        TextView validLock = dialogView.findViewById(R.id.dialog_left_button);
        TextView validApply = dialogView.findViewById(R.id.dialog_right_button);

        title.setText(activity.getString(R.string.party_size_time_close_title));
        desc.setText(activity.getString(R.string.party_size_time_close_content));
        validLock.setText(activity.getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title));
        validApply.setText(activity.getString(R.string.discard).toUpperCase());

        Dialog discardDialog = DialogUtils.createDefaultViewDialog(activity, dialogView);
        discardDialog.show();

        validLock.setOnClickListener(v -> dismissDialog(discardDialog, v));
        validApply.setOnClickListener(v -> discardAndClose(discardDialog, v));
    }

    public LayoutInflater getInflater() {
        // Created on first use from the attached activity; only showLoading uses it.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(activity);
        }
        return layoutInflater;
    }

    public Handler getMainHandler() {
        // Created on first use on the main looper; it schedules the delayed hideLoading in
        // showLoading.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    @Override
    public void dismiss() {
        // Resetting originalParams and hiding the loader come before the dismissal, which is
        // wrapped because it can throw once the fragment state is saved.
        try {
            originalParams = null;
            hideLoading();
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public static void dismissDialog(Dialog discardDialog, View v) {
        discardDialog.dismiss();
    }

    public void showLoading() {
        // Nothing is shown once the activity is no longer alive; the progress dialog is built once
        // and reused.
        if (ActivityUtils.isActivityAlive(activity)) {
            if (progressDialog == null) {
                View loadingView = getInflater().inflate(R.layout.custom_progressbar_layout, null);
                progressDialog = DialogUtils.createViewDialog(activity, loadingView, true, true);
            }
            try {
                progressDialog.show();
                // Hides the loading dialog again after three seconds
                if (progressDialog.isShowing()) {
                    getMainHandler().postDelayed(this::hideLoading, 3000L);
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    public void hideLoading() {
        // Safe to call repeatedly; it acts only while the loader is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            DialogUtils.dismissDialog(progressDialog);
        }
    }
}

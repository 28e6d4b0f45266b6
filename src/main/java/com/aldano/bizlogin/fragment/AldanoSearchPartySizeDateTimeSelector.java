/*
 * A bottom-sheet dialog fragment that lets the user pick an adult count, an optional child count,
 * one of nine consecutive days, and a time, and then returns them as a search-parameter bean.
 * onCreateDialog builds the dialog, views and adapters. onActivityCreated then seeds the working
 * state from the arguments and fills the date strip, party size, month header, time slots and
 * summary line. Time slots come from a cached config response, or from a network request whose
 * success caches the body and refreshes again. The calendar and time-wheel pickers report back
 * through EventBus events. Apply checks the chosen time against the current time before handing
 * the result to the callback or to an EventBus event.
 */
package com.aldano.bizlogin.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizlogin.adapter.AldanoDateAdapter;
import com.aldano.bizlogin.adapter.AldanoPartySizeAdapter;
import com.aldano.bizlogin.adapter.AldanoSearchRecommendTimeAdapter;
import com.aldano.bizlogin.bean.AldanoBookingDateBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoAllDataConfigBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.AldanoSelectDateTimeBean;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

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

import res.R;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.cache.ApiResponseCache;
import app.cache.CityCache;

import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.AppUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.analytics2.AnalyticsTracker;

import app.json.ClickGuard;
import app.json.JsonUtils;

import menu.DialogHelper;

/**
 * State shared across the methods: selectedParameters holds the party size and times being edited,
 * selectedDateTime holds the chosen time slot, timeSlots backs the time list, and the date
 * adapter's selected position decides which day every time computation uses.
 */
public class AldanoSearchPartySizeDateTimeSelector extends RxDialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {
    /**
     * When null, applySelection posts the result as a "return_party_size_time_params_action" event
     * instead of calling back.
     */
    public ToolsModuleService.Callback callback;
    public TextView descTextView;
    public RecyclerView adultsRecyclerView, childrenRecyclerView, dateRecyclerView, timeScopeRecyclerView;
    public Dialog dialog;
    public TextView addChildrenTextView, monthYearTextView;
    public Button applyButton;
    public RxAppCompatActivity activity;
    public AldanoPartySizeAdapter adultsAdapter, childrenAdapter;
    public AldanoDateAdapter dateAdapter;
    public AldanoSearchRecommendTimeAdapter timeAdapter;
    /**
     * Handed to dateAdapter in initDateAdapter; buildDateList clears and refills it with nine
     * days.
     */
    public List<AldanoBookingDateBean> dates = new ArrayList<>();
    /**
     * When a custom time exists it sits at index 0 with data type 1, and keepCustomSlotOnly and
     * restoreTimeSelection rely on that position; recommended sessions follow it.
     */
    public List<AldanoSelectDateTimeBean> timeSlots = new ArrayList<>();
    public ImageView closeImageView;
    public LinearLayout removeChildrenSection;
    /**
     * Millisecond start derived from the selected day plus the selected start time; the close
     * check compares it with the original, and the calendar picker receives it.
     */
    public long selectedStartTime;
    /**
     * Hour, minute and AM/PM strings fed to the time wheel, for example "7", "05" and "PM" for
     * 19:05; timeZoneId is the city time zone used by every date format and parse here.
     */
    public String selectedHour, selectedMinute, selectedApm, timeZoneId;
    // 选好的人数，日期，时间
    public AldanoSelectDateTimeBean selectedDateTime;
    /**
     * Working copy edited by the UI and written out by applySelection.
     */
    public AldanoSearchResultParametersBean selectedParameters;
    /**
     * Snapshot used only to decide whether closing needs the discard prompt; it stays null when
     * the arguments held no bean, and dismiss clears it.
     */
    public AldanoSearchResultParametersBean originalParameters;

    /**
     * Public no-argument constructor so the framework can recreate the fragment; a fragment built
     * this way has no callback and reports through EventBus.
     */
    public AldanoSearchPartySizeDateTimeSelector() {

    }

    /**
     * Supplies the callback that applySelection uses instead of the EventBus result event.
     */
    public AldanoSearchPartySizeDateTimeSelector(ToolsModuleService.Callback callback) {
        this.callback = callback;
    }

    /**
     * DialogFragment calls onCreateDialog before this method, so the views and adapters used at
     * the end already exist.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setCancelable(true);

        // Without arguments, selectedParameters and selectedDateTime are not set here.
        final Bundle viewParams = getArguments();
        if (viewParams != null) {
            timeZoneId = CityCache.getInstance().getTimezone();

            final Serializable searchResultParametersBean = viewParams.getSerializable("aldano_selected_parameter_bean");
            if (searchResultParametersBean instanceof AldanoSearchResultParametersBean) {
                // Works on a clone, not on the bean passed in the arguments; zero adults falls
                // back to a default of 2.
                selectedParameters = (AldanoSearchResultParametersBean) ((AldanoSearchResultParametersBean) searchResultParametersBean).clone();

                if (selectedParameters.getSelectedAdultsNumber() == 0) {
                    selectedParameters.setSelectedAdultsNumber(2);
                }

                selectedStartTime = selectedParameters.getStartTime();
                // The snapshot is taken after the adult default is applied, so a 0 that became 2
                // does not count as a change when closing.
                originalParameters = (AldanoSearchResultParametersBean) selectedParameters.clone();
            } else {
                // No originalParameters in this branch, so the close button never shows the
                // discard prompt.
                selectedParameters = new AldanoSearchResultParametersBean();
                selectedParameters.setSelectedAdultsNumber(2);
                selectedParameters.setSelectedChildrenNumber(0);
            }

            selectedDateTime = new AldanoSelectDateTimeBean();

            long startTime = selectedParameters.getStartTime();
            // Seeds the wheel strings from the start time, so the time picker opens on the current
            // choice.
            this.selectedHour = DateUtils.formatDateWithLocale(startTime, "h", Locale.ENGLISH, timeZoneId);
            this.selectedMinute = DateUtils.formatDateWithLocale(startTime, "mm", Locale.ENGLISH, timeZoneId);
            this.selectedApm = DateUtils.formatDateWithLocale(startTime, "a", Locale.ENGLISH, timeZoneId);

            String selectTimeSectionName = selectedParameters.getSelectTimeSectionName();

            // A zero start, a start at or before the beginning of today in the city zone, or the
            // "not_select_time_tag" section name leaves selectedDateTime without a time.
            if (startTime == 0 || startTime <= DateUtils.getStartOfDay(System.currentTimeMillis(), timeZoneId) || "not_select_time_tag".equals(selectTimeSectionName)) {

            } else {
                selectedDateTime.setTitle(selectTimeSectionName);
                selectedDateTime.setTimeInMillis(startTime);
                // The space is removed, so 7:30 PM becomes "7:30PM"; this is the form that
                // computeStartTime parses and that custom slot titles use.
                String start_time = DateUtils.formatDateWithLocale(startTime, "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");
                selectedDateTime.setStart_time(start_time);
                long endTime = selectedParameters.getEndTime();
                if (endTime != 0) {
                    selectedDateTime.setEnd_time(DateUtils.formatDateWithLocale(endTime, "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", ""));
                }
                Calendar calendar = DateUtils.getCalendar(startTime, timeZoneId);
                // HOUR_OF_DAY gives 0 to 23, so 7:30 PM is stored as 19 and 30.
                selectedDateTime.setEditTimeTypeHour(calendar.get(Calendar.HOUR_OF_DAY));
                selectedDateTime.setEditTimeTypeMinute(calendar.get(Calendar.MINUTE));
                // OtpTitle is still empty here, so getSelectedTimeTitle derives it from
                // selectedParameters: either a single time or a start-to-end range.
                selectedDateTime.setOtpTitle(getSelectedTimeTitle());
            }
        }

        // The strip starts on the chosen day, so updateDateHeader(0) selects that day.
        // updateDateHeader must run before refreshTimeSlots and updateSummaryText, because both
        // read the adapter's selected position.
        buildDateList(selectedParameters.getStartTime());
        dateAdapter.notifyDataSetChanged();
        updatePartySizeSelection();
        updateDateHeader(0);
        refreshTimeSlots();
        updateSummaryText();
    }

    /**
     * Keeps the host as an RxAppCompatActivity; the network callbacks cast it back to BaseActivity
     * or AldanoBaseActivity to show and hide loading.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context == null) {
            activity = (BaseActivity) getActivity();
        } else if (context instanceof AldanoBaseActivity) {
            activity = (AldanoBaseActivity) context;
        } else {
            activity = (BaseActivity) context;
        }
    }

    /**
     * Posts the close event, then dismisses both the selector's own dialog and the confirmation
     * dialog passed in.
     */
    private void closeAndDismiss(Dialog dialog, View v) {
        EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
        this.dialog.dismiss();
        dialog.dismiss();
    }

    /**
     * Taps that ClickGuard rates as too fast are dropped before any handling.
     */
    @Override
    public void onClick(final View v) {
        if (ClickGuard.isFastClick(v)) {
            return;
        }
        final int id = v.getId();

        if (id == R.id.fragment_partysize_datetime_selector_close_imageview) {
            // && binds tighter than ||, so the prompt shows when the adult count differs, when the
            // child count differs, or when a start time has been picked (non-zero) that differs
            // from the original. Example: original 2 adults, now 3 → prompt; counts equal and
            // selectedStartTime 0 → close at once.
            if (originalParameters != null && (originalParameters.getSelectedAdultsNumber() != selectedParameters.getSelectedAdultsNumber() || originalParameters.getSelectedChildrenNumber() != selectedParameters.getSelectedChildrenNumber() || 0 != selectedStartTime && originalParameters.getStartTime() != selectedStartTime)) {
                showDiscardDialog();
            } else {
                EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
                dismiss();
            }
        } else if (id == R.id.fragment_partysize_datetime_selector_add_children_textview) {
            // Adding children starts at one child and scrolls the list to its first option, which
            // is "1".
            childrenAdapter.setSelectedPartySize("1");
            selectedParameters.setSelectedChildrenNumber(1);
            childrenRecyclerView.smoothScrollToPosition(0);
            updateChildrenVisibility();
            updateSummaryText();
        } else if (id == R.id.fragment_partysize_datetime_selector_remove_children_textview) {
            childrenAdapter.setSelectedPartySize("0");
            selectedParameters.setSelectedChildrenNumber(0);
            updateChildrenVisibility();
            updateSummaryText();
        } else if (id == R.id.activity_new_partysize_time_apply_textview) {
            // The analytics event below is sent even when applySelection returns early on a past
            // time; in that case selectedParameters still holds its earlier start and end.
            applySelection();
            // App端加埋点：adult、children、date、start_time、end_time
            HashMap<String, Object> booking_Tap = new HashMap<>();

            // Each key is added only when its value is non-zero, so an event with no time has no
            // date, start_time or end_time keys.
            int adult = selectedParameters.getSelectedAdultsNumber();
            if (adult != 0) {
                booking_Tap.put("adult", adult);
            }

            int children = selectedParameters.getSelectedChildrenNumber();
            if (children != 0) {
                booking_Tap.put("children", children);
            }

            long startTime = selectedParameters.getStartTime();
            if (startTime != 0) {
                booking_Tap.put("date", DateUtils.formatDateWithLocale(startTime, "yyyy-MM-dd", Locale.ENGLISH, timeZoneId));
                booking_Tap.put("start_time", DateUtils.formatDateWithLocale(startTime, "h:mm a", Locale.ENGLISH, timeZoneId));
            }

            long endTime = selectedParameters.getEndTime();
            if (endTime != 0) {
                booking_Tap.put("end_time", DateUtils.formatDateWithLocale(endTime, "h:mm a", Locale.ENGLISH, timeZoneId));
            }
            AnalyticsTracker.addLocationToMap(booking_Tap);
            AnalyticsTracker.trackEvent("Search_PDT_apply", booking_Tap);

        } else if (id == R.id.fragment_partysize_datetime_selector_date_show_more_textview) {
            showCalendar();
        } else if (id == R.id.fragment_partysize_datetime_selector_time_scope_show_more_textview) {
            showTimeSelector();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The window fills the width and the screen height minus 70dp, anchored to the bottom with
        // a 0.4 dim.
        dialog = new Dialog(this.activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_search_partysize_datetime_selector);
        dialog.setCanceledOnTouchOutside(false);

        final Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70.0F));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4f);
        }

        // Back presses go through onBackKey, so they follow the same discard check as the close
        // icon.
        dialog.setOnKeyListener(this::onBackKey);
        // initViews looks views up on the dialog, so it must follow setContentView.
        initViews();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with unregistering in onDestroyView; the picker results
        // arrive through onEventMessage only while this pairing is in place.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onFailure(String requestArguments, AldanoNetworkError error) {
        // Results that arrive after the fragment has left its activity are ignored. Removing the
        // cached response makes the next loadTimeSlots send the request again.
        if (!isAdded()) {
            return;
        }
        // The activity is either a BaseActivity or a AldanoBaseActivity, as set in onAttach. Each
        // type has its own loading and error methods.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).handleNetworkError(error);
            ((BaseActivity) activity).getApiResponseCache().removeResponse(requestArguments);
            ((BaseActivity) activity).dismissLoadingDialog();
        } else {
            ((AldanoBaseActivity) activity).showNetworkError(error);
            ((AldanoBaseActivity) activity).getApiResponseCache().removeResponse(requestArguments);
            ((AldanoBaseActivity) activity).dismissLoading();
        }

    }

    @Override
    public void onSuccess(String requestArguments, String responseBody) {

        // Loading is hidden for any result, but only a non-empty config response is cached and
        // applied.
        if (!isAdded()) {
            return;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoadingDialog();
        } else {
            ((AldanoBaseActivity) activity).dismissLoading();
        }

        if (requestArguments.equals("api_Restaurants_All_index_data_config") && !TextUtils.isEmpty(responseBody)) {
            ApiResponseCache.getInstance().saveResponse(requestArguments, responseBody);
            // With the body now cached, refreshTimeSlots reads it back through loadTimeSlots
            // instead of requesting again.
            refreshTimeSlots();
        }
    }

    @Override
    public void onCancel(String apiName, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, apiName, error);
    }


    /**
     * Every list scrolls horizontally with nested scrolling off; all clickable controls share this
     * fragment's onClick.
     */
    public final void initViews() {
        descTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_desc_textview);
        TextView removeChildrenTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_textview);
        TextView dateShowMoreTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_show_more_textview);
        TextView timeScopeShowMoreTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_show_more_textview);
        adultsRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_adults_recyclerview);
        addChildrenTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_add_children_textview);
        removeChildrenSection = dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_section_linearlayout);
        childrenRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_children_recyclerview);
        monthYearTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_month_year_textview);
        dateRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_recyclerview);
        timeScopeRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_recyclerview);
        applyButton = dialog.findViewById(R.id.activity_new_partysize_time_apply_textview);

        adultsRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        childrenRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        dateRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        timeScopeRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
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
        AppUtils.setBold(true, descTextView, removeChildrenTextView, monthYearTextView, addChildrenTextView, dateShowMoreTextView, timeScopeShowMoreTextView);
        initPartySizeAdapters();
        initDateAdapter();
        initTimeAdapter();
    }

    /**
     * Adult options run from 1 to 20 and child options from 1 to 10; the selected value is matched
     * by its label string.
     */
    public final void initPartySizeAdapters() {
        adultsAdapter = new AldanoPartySizeAdapter();
        adultsRecyclerView.setAdapter(adultsAdapter);
        adultsAdapter.setItems(buildAdultOptions());
        adultsAdapter.notifyDataSetChanged();
        adultsAdapter.setOnItemClickListener(this::onAdultsItemClick);

        childrenAdapter = new AldanoPartySizeAdapter();
        childrenRecyclerView.setAdapter(childrenAdapter);
        childrenAdapter.setItems(buildChildrenOptions());
        childrenAdapter.notifyDataSetChanged();
        childrenAdapter.setOnItemClickListener(this::onChildrenItemClick);

    }

    public final void initDateAdapter() {
        dateAdapter = new AldanoDateAdapter(activity);
        dateAdapter.setItems(dates);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(this::onDateItemClick);
    }

    public final void initTimeAdapter() {
        timeAdapter = new AldanoSearchRecommendTimeAdapter(activity);
        timeAdapter.setItems(timeSlots);
        timeScopeRecyclerView.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListener(this::onTimeItemClick);

    }

    /**
     * The tapped label is parsed back into a number, so "4" sets four adults.
     */
    private void onAdultsItemClick(View v, int position) {
        String str = adultsAdapter.getItem(position);
        selectedParameters.setSelectedAdultsNumber(NumberUtils.parseInt(str));
        adultsAdapter.setSelectedPartySize(str);
        updateSummaryText();
    }

    private void onChildrenItemClick(View v, int position) {
        String str = childrenAdapter.getItem(position);
        selectedParameters.setSelectedChildrenNumber(NumberUtils.parseInt(str));
        childrenAdapter.setSelectedPartySize(str);
        updateSummaryText();
    }

    /**
     * The selected position is set first because refreshTimeSlots, updateStartTimestamp and
     * updateSummaryText all read the day from it; closed days are ignored.
     */
    private void onDateItemClick(View v, int position) {
        AldanoBookingDateBean item = dateAdapter.getItem(position);
        if (!item.isOpen()) {
            return;
        }
        updateDateHeader(position);
        refreshTimeSlots();
        clearErrorFlags();
        updateStartTimestamp();
        updateSummaryText();
    }

    /**
     * A type-1 item is the custom time and reopens the wheel. Any other item replaces
     * selectedDateTime with a clone even when it is disabled, but only an enabled one becomes
     * selected and updates the start and summary.
     */
    private void onTimeItemClick(View v, int position) {

        if (timeSlots.get(position).getDataType() == 1) {
            //自定义了时间
            showTimeSelector();

        } else {
            selectedDateTime = (AldanoSelectDateTimeBean) timeAdapter.getItem(position).clone();
            if (selectedDateTime.isEnable()) {
                clearErrorFlags();
                this.timeAdapter.setSelectedIndex(position);
                timeScopeRecyclerView.smoothScrollToPosition(position);
                updateStartTimestamp();
                updateSummaryText();
            }
        }

    }

    /**
     * Only the first ACTION_DOWN of a back press is handled, by clicking the close icon; key
     * repeats and other keys return false and pass through.
     */
    private boolean onBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                closeImageView.performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * The start is the selected day plus the slot's start time, or the start of the day when there
     * is no start time. When the slot has an end time it is checked instead of the start, so a
     * range that is still running can be applied.
     */
    public final void applySelection() {
        String selectedDateText = getSelectedDateText();
        long startTime = computeStartTime(selectedDateText);
        long endTime = 0;
        if (!TextUtils.isEmpty(selectedDateTime.getEnd_time())) {
            endTime = computeEndTime(selectedDateText);
        }

        if (endTime != 0) {
            if (isBeforeNow(endTime)) {
                // Marks the selected slot, when there is one, as an error for display.
                int selectedIndex = timeAdapter.getSelectedIndex();
                // The index can be -1 when nothing is selected, so it is bounds-checked before the
                // slot is marked.
                if (selectedIndex >= 0 && selectedIndex < timeSlots.size()) {
                    timeSlots.get(selectedIndex).setErrorTime(true);
                }
                timeAdapter.notifyDataSetChanged();
                //说明:结束时间点击已经得过时
                DialogHelper.createMessageDialog(activity, getResources().getString(R.string.unavailable_timing), getResources().getString(R.string.unavailable_timing_notice), null, getResources().getString(R.string.proceed_allcapes), null, this::onEndTimeUnavailableProceed, false, false);
                return;
            }
        } else {
            if (isBeforeNow(startTime)) {
                int selectedIndex = timeAdapter.getSelectedIndex();
                if (selectedIndex >= 0 && selectedIndex < timeSlots.size()) {
                    timeSlots.get(selectedIndex).setErrorTime(true);
                }
                timeAdapter.notifyDataSetChanged();
                //说明:开始时间点击已经得过时
                DialogHelper.createMessageDialog(activity, getResources().getString(R.string.unavailable_timing), getResources().getString(R.string.unavailable_timing_notice), null, getResources().getString(R.string.proceed_allcapes), null, this::onStartTimeUnavailableProceed, false, false);
                return;
            }
        }

        // Written only after the time check passes. The summary line is stored as the preset date.
        final Bundle params = new Bundle();
        selectedParameters.setStartTime(startTime);
        selectedParameters.setEndTime(endTime);
        selectedParameters.setSelectTimeSectionName(selectedDateTime.getTitle());
        selectedParameters.setSelectedPresetDate(descTextView.getText().toString());
        params.putSerializable("aldano_selected_party_size_time_of", selectedParameters);

        if (callback == null) {
            EventBus.getDefault().post(new EventBusMessageEvent("return_party_size_time_params_action", params));
        } else {
            callback.callBack(params);
        }
        dismiss();
    }

    /**
     * The result comes back as a "return_search_calendar_action" event carrying "bookDate";
     * failures from show are logged and not thrown.
     */
    public final void showCalendar() {
        AldanoCalendarSelectorFragment calendarSelector = new AldanoCalendarSelectorFragment();
        Bundle bundleValue = new Bundle();
        bundleValue.putBoolean("calendar_info_type", false);
        bundleValue.putLong("booking_details_bean", selectedStartTime);
        calendarSelector.setArguments(bundleValue);
        try {
            calendarSelector.show(activity.getSupportFragmentManager(), "calendarSelector");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * The wheel opens on the stored hour, minute and AM/PM; its result comes back as a
     * "return_search_time_action" event.
     */
    public final void showTimeSelector() {

        AldanoTimeSelectorFragment timeSelector = new AldanoTimeSelectorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("time_wheel_view_selected_hour", selectedHour);
        bundle.putString("time_wheel_view_selected_minute", selectedMinute);
        bundle.putString("time_wheel_view_selected_apm", selectedApm);
        timeSelector.setArguments(bundle);
        try {
            timeSelector.show(activity.getSupportFragmentManager(), "timeSelector");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }


    }

    /**
     * Runs on the main thread because every branch changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        String messageAction = event.getMessageAction();
        switch (messageAction) {
            case "close_party_size_time_action":
                closeImageView.performClick();
                break;
            case "return_search_calendar_action":
                // A date picked in the calendar becomes the first of nine new days and is
                // selected. The start is recomputed before the slots are rebuilt for that day.
                buildDateList(event.getExtra().getLong("bookDate"));
                updateDateHeader(0);
                updateStartTimestamp();
                refreshTimeSlots();
                updateSummaryText();
                break;

            case "return_search_time_action":
                // Earlier error marks are cleared before the new custom time is stored, so a
                // corrected time does not stay flagged.
                clearErrorFlags();
                restoreTimeSelection(event.getExtra());
                updateSummaryText();
                break;
            default:
                break;
        }
    }

    /**
     * Example: "7", "30", "PM" gives "7:30PM". The custom slot at index 0 is created, updated or
     * inserted with that title and then selected. The wheel fields are stored even if a later
     * check returns early.
     */
    public final void restoreTimeSelection(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        selectedHour = bundle.getString("time_wheel_view_selected_hour");
        selectedMinute = bundle.getString("time_wheel_view_selected_minute");
        selectedApm = bundle.getString("time_wheel_view_selected_apm");

        if (TextUtils.isEmpty(selectedHour) || TextUtils.isEmpty(selectedMinute) || TextUtils.isEmpty(selectedApm)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(selectedHour).append(":").append(selectedMinute).append(selectedApm);
        if (timeSlots.isEmpty()) {
            AldanoSelectDateTimeBean bean = new AldanoSelectDateTimeBean();
            bean.setDataType(1);
            bean.setOtpTitle(sb.toString());
            timeSlots.add(bean);
        } else {
            if (timeSlots.get(0).getDataType() == 1) {
                timeSlots.get(0).setOtpTitle(sb.toString());
            } else {
                AldanoSelectDateTimeBean bean = new AldanoSelectDateTimeBean();
                bean.setDataType(1);
                bean.setOtpTitle(sb.toString());
                timeSlots.add(0, bean);
            }
        }
        timeAdapter.setItems(timeSlots);
        timeAdapter.setSelectedIndex(0);
        timeScopeRecyclerView.smoothScrollToPosition(0);
        timeScopeRecyclerView.setVisibility(View.VISIBLE);

        // Title and end time are cleared, so applySelection treats this as a single time and
        // checks its start.
        selectedDateTime.setTitle(null);
        selectedDateTime.setStart_time(sb.toString());
        selectedDateTime.setOtpTitle(sb.toString());
        selectedDateTime.setEnd_time(null);
        selectedDateTime.setEditTimeTypeHour(NumberUtils.parseInt(selectedHour));
        selectedDateTime.setEditTimeTypeMinute(NumberUtils.parseInt(selectedMinute));
        selectedDateTime.setEditTimeTypeAPM(selectedApm);
        updateStartTimestamp();
    }

    /**
     * On a cache miss the request only starts here; the slots are filled later, when onSuccess
     * refreshes again. Parse errors from a cached body are logged.
     */
    public final void loadTimeSlots() {
        String cacheContent = ApiResponseCache.getInstance().getResponse("api_Restaurants_All_index_data_config");
        if (TextUtils.isEmpty(cacheContent)) {
            requestConfigData();
        } else {
            try {
                parseConfigResponse(cacheContent);
            } catch (Exception ex) {
                LogUtils.logThrowable(ex);
            }
        }
    }

    /**
     * The loading indicator opened here is closed in onSuccess or onFailure.
     */
    public final void requestConfigData() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        } else {
            ((AldanoBaseActivity) activity).showLoading();
        }

        HashMap<String, String> parameters = RequestParams.getCommonParams(activity);
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Restaurants_All_index_data_config", parameters, this);
    }

    /**
     * Nothing changes unless the response code equals "A163", ignoring case, and both data and
     * result are present.
     */
    public final void parseConfigResponse(String responseContent) {
        AldanoAllDataConfigBean allDataConfigBean = JsonUtils.fromJson(responseContent, AldanoAllDataConfigBean.class);
        if (allDataConfigBean == null || !"A163".equalsIgnoreCase(allDataConfigBean.getCODE())) {
            return;
        }
        AldanoAllDataConfigBean.DATABean data = allDataConfigBean.getDATA();
        if (data == null || data.getResult() == null) {
            return;
        }
        addRecommendSessions(data.getResult().getRecommend_session_new());
        removeUnavailableSlots();
        selectMatchingTimeSlot();
    }

    /**
     * The list is first cut back to just the custom slot. Each session then gets a range title,
     * such as "6PM - 9PM" for 6:30 PM to 9:00 PM, because formatTimeLabel keeps only the hour.
     */
    public final void addRecommendSessions(List<AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean> recommendSessionList) {
        keepCustomSlotOnly();
        if (recommendSessionList == null) {
            return;
        }
        for (int i = 0; i < recommendSessionList.size(); ++i) {
            AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean sessionBean = recommendSessionList.get(i);
            String timeRange = formatTimeRange(sessionBean.getStart_time(), sessionBean.getEnd_time());
            AldanoSelectDateTimeBean slot = new AldanoSelectDateTimeBean(sessionBean.getTitle(), sessionBean.getStart_time(), sessionBean.getEnd_time());
            slot.setOtpTitle(timeRange);

            timeSlots.add(slot);
        }
    }

    /**
     * A title equal to a slot's OtpTitle selects that slot. An unmatched range title clears both
     * the selection and selectedDateTime. An unmatched single time becomes a new custom slot at
     * index 0, unless a custom slot already exists, in which case the selection is left as it was.
     */
    public final void selectMatchingTimeSlot() {
        String currentTitle = getSelectedTimeTitle();
        if (TextUtils.isEmpty(currentTitle)) {
            timeAdapter.setSelectedIndex(-1);
            return;
        }
        boolean hasCustomSlot = false;
        for (int i = 0; i < timeSlots.size(); ++i) {
            if (timeSlots.get(i).getDataType() == 1) {
                hasCustomSlot = true;
            }
            if (TextUtils.equals(currentTitle, timeSlots.get(i).getOtpTitle())) {
                timeAdapter.setSelectedIndex(i);
                timeScopeRecyclerView.smoothScrollToPosition(i);
                return;
            }
        }
        if (currentTitle.contains("-")) {
            timeAdapter.setSelectedIndex(-1);
            selectedDateTime = new AldanoSelectDateTimeBean();
        } else if (!hasCustomSlot) {
            // The single time chosen before comes back as the custom slot, selected as
            // restoreTimeSelection selects it, so Apply can mark it when it has passed.
            addCustomTimeSlot(currentTitle);
            timeAdapter.setSelectedIndex(0);
        }
    }

    /**
     * Both branches put the slot at index 0, the position that keepCustomSlotOnly checks.
     */
    public final void addCustomTimeSlot(String timeTitle) {
        AldanoSelectDateTimeBean slot = new AldanoSelectDateTimeBean();
        slot.setDataType(1);
        slot.setOtpTitle(timeTitle);
        if (timeSlots.isEmpty()) {
            timeSlots.add(slot);
        } else {
            timeSlots.add(0, slot);
        }
    }

    /**
     * Custom slots are skipped. A session is removed once its end on the selected day has passed,
     * for example "<day> 9:00PM" parsed with "yyyy/MM/dd hh:mmaa", and i-- keeps the next element
     * from being skipped. Slots that remain are enabled, which onTimeItemClick requires before
     * selecting one.
     */
    public final void removeUnavailableSlots() {
        AldanoDateAdapter dateAdapterLocal = dateAdapter;
        for (int i = 0; i < timeSlots.size(); ++i) {
            AldanoSelectDateTimeBean slot = timeSlots.get(i);
            if (timeSlots.get(i).getDataType() != 0) {
                continue;
            }
            String timeKey = DateUtils.formatDate(DateUtils.getStartOfDay(dateAdapterLocal.getItem(dateAdapterLocal.getSelectedPosition()).getTimeStamp(), timeZoneId), "yyyy/MM/dd", timeZoneId) + " " + slot.getEnd_time().replace(" ", "");
            if (isBeforeNow(DateUtils.parseDate(timeKey, "yyyy/MM/dd hh:mmaa", timeZoneId))) {
                timeSlots.remove(i);
                i--;
            } else {
                slot.setEnable(true);
            }
        }
    }

    /**
     * Keeps only a type-1 slot at index 0 and drops everything else, including any custom slot
     * sitting at another index.
     */
    public final void keepCustomSlotOnly() {
        if (timeSlots.isEmpty()) {
            return;
        }
        AldanoSelectDateTimeBean customSlot = timeSlots.get(0);
        timeSlots.clear();
        if (customSlot.getDataType() == 1) {
            timeSlots.add(customSlot);
        }
    }

    public final void clearErrorFlags() {
        for (int i = 0; i < timeSlots.size(); ++i) {
            timeSlots.get(i).setErrorTime(false);
        }
    }

    /**
     * An empty list hides the row, for example while the config request is still pending.
     * Otherwise the past-slot removal and selection run again on the current list.
     */
    public final void refreshTimeSlots() {
        keepCustomSlotOnly();
        loadTimeSlots();
        if (timeSlots.isEmpty()) {
            timeScopeRecyclerView.setVisibility(View.GONE);
        } else {
            timeScopeRecyclerView.setVisibility(View.VISIBLE);
            validateTimeSlots();
        }
    }

    /**
     * Today is used when the preferred time is 0 or negative; otherwise the day containing that
     * time.
     */
    public final void buildDateList(long preferredStartTime) {
        long baseDate;
        if (preferredStartTime <= 0) {
            baseDate = DateUtils.getStartOfDay(System.currentTimeMillis(), timeZoneId);
        } else {
            baseDate = DateUtils.getStartOfDay(preferredStartTime, timeZoneId);
        }
        dates.clear();
        // Nine consecutive days starting at the preferred day, or today when it is 0 or negative,
        // all marked open. Each entry is the start of its own calendar day in the city time zone,
        // so a daylight-saving change does not shift later days.
        Calendar dayCal = DateUtils.getCalendar(baseDate, timeZoneId);
        for (int i = 0; i < 9; i++) {
            AldanoBookingDateBean dateBean = new AldanoBookingDateBean();
            dateBean.setStatus("open");
            dateBean.setTimeStamp(dayCal.getTimeInMillis());
            dayCal.add(Calendar.DAY_OF_MONTH, 1);
            dates.add(dateBean);
        }
    }

    public final void validateTimeSlots() {
        removeUnavailableSlots();
        selectMatchingTimeSlot();
    }

    /**
     * The left button closes only this confirmation and keeps editing; the right button discards
     * the changes through closeAndDismiss.
     */
    public final void showDiscardDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_black_style, null);
        TextView titleView = dialogView.findViewById(R.id.dialog_title);
        TextView contentView = dialogView.findViewById(R.id.dialog_content);
        TextView positiveButton = dialogView.findViewById(R.id.dialog_left_button);
        TextView negativeButton = dialogView.findViewById(R.id.dialog_right_button);
        titleView.setText(activity.getString(R.string.party_size_time_close_title));
        contentView.setText(activity.getString(R.string.party_size_time_close_content));
        positiveButton.setText(activity.getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title));
        negativeButton.setText(activity.getString(R.string.discard).toUpperCase());
        Dialog confirmDialog = DialogUtils.createDefaultViewDialog(activity, dialogView);
        confirmDialog.show();
        positiveButton.setOnClickListener(v -> dismissDialogAction(confirmDialog, v));
        negativeButton.setOnClickListener(v -> closeAndDismiss(confirmDialog, v));
    }

    public final List<String> buildAdultOptions() {
        List<String> options = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            options.add(NumberUtils.valueToString(i));
        }
        return options;
    }

    public final List<String> buildChildrenOptions() {
        List<String> options = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            options.add(NumberUtils.valueToString(i));
        }
        return options;
    }

    /**
     * Restores the list selections from selectedParameters after the adapters are built.
     */
    public final void updatePartySizeSelection() {
        updateAdultsSelection();
        updateChildrenVisibility();
    }

    public final void updateAdultsSelection() {
        adultsAdapter.setSelectedPartySize(NumberUtils.valueToString(selectedParameters.getSelectedAdultsNumber()));
    }

    /**
     * With zero children the list and remove row are hidden and only the add link shows; the
     * adapter is still told the count.
     */
    public final void updateChildrenVisibility() {
        int childrenCount = selectedParameters.getSelectedChildrenNumber();
        if (childrenCount > 0) {
            removeChildrenSection.setVisibility(View.VISIBLE);
            childrenRecyclerView.setVisibility(View.VISIBLE);
            addChildrenTextView.setVisibility(View.GONE);
        } else {
            removeChildrenSection.setVisibility(View.GONE);
            childrenRecyclerView.setVisibility(View.GONE);
            addChildrenTextView.setVisibility(View.VISIBLE);
        }
        childrenAdapter.setSelectedPartySize(NumberUtils.valueToString(childrenCount));
    }

    /**
     * Builds "<party> • <date> • <time>", for example 2 adults and 1 child gives "3 • <date> • 6PM
     * - 9PM". Apply is disabled only when the chosen slot has neither a title nor a start time; if
     * selectedDateTime is null the button state is left as it was.
     */
    public final void updateSummaryText() {
        int adults = 2;
        int children = 0;
        try {
            adults = selectedParameters.getSelectedAdultsNumber();
            children = selectedParameters.getSelectedChildrenNumber();
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        }
        int partySize = adults + children;
        StringBuilder summary = new StringBuilder();
        summary.append(partySize)
                .append(" • ")
                .append(DateFormatHelper.formatDateInfo(dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp(), timeZoneId, true));

        if (selectedDateTime != null) {
            if (TextUtils.isEmpty(selectedDateTime.getOtpTitle())) {
                String startTime = selectedDateTime.getStart_time();
                if (TextUtils.isEmpty(startTime)) {
                    applyButton.setEnabled(false);
                } else {
                    summary.append(" • ").append(startTime);
                    applyButton.setEnabled(true);
                }
            } else {
                summary.append(" • ").append(selectedDateTime.getOtpTitle());
                applyButton.setEnabled(true);
            }
        }
        descTextView.setText(summary);
    }

    /**
     * The position is stored even when it is past the end of the list; only the month and year
     * header is skipped in that case.
     */
    public final void updateDateHeader(int index) {
        dateAdapter.setSelectedPosition(index);
        if (index >= dateAdapter.getDataCount()) {
            return;
        }
        long timestamp = dateAdapter.getItem(index).getTimeStamp();
        String month = DateUtils.getMonthName(activity, timestamp, timeZoneId);
        int year = DateUtils.getYear(timestamp, timeZoneId);
        monthYearTextView.setText(String.format(Locale.getDefault(), "%s %d", month, year));
    }

    /**
     * Must be called whenever the day or the time changes, because the close check and the
     * calendar both read selectedStartTime.
     */
    public final void updateStartTimestamp() {
        selectedStartTime = computeStartTime(getSelectedDateText());
    }

    /**
     * The prefix ends in a space, so "<yyyy/MM/dd> " plus "7:30PM" matches the pattern "yyyy/MM/dd
     * hh:mmaa".
     */
    public final long computeStartTime(String datePrefix) {
        if (TextUtils.isEmpty(selectedDateTime.getStart_time())) {
            return dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp();
        }
        String timeSuffix = selectedDateTime.getStart_time().replace(" ", "");
        return DateUtils.parseDate(datePrefix + timeSuffix, "yyyy/MM/dd hh:mmaa", timeZoneId);
    }

    /**
     * Callers must check that end_time is not empty first, as applySelection does.
     */
    public final long computeEndTime(String datePrefix) {
        String timeSuffix = selectedDateTime.getEnd_time().replace(" ", "");
        return DateUtils.parseDate(datePrefix + timeSuffix, "yyyy/MM/dd hh:mmaa", timeZoneId);
    }

    /**
     * The trailing space separates the date from the time suffix appended by computeStartTime and
     * computeEndTime.
     */
    @NotNull
    public final String getSelectedDateText() {
        long selectedTimeStamp = dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp();
        return DateUtils.formatDate(selectedTimeStamp, "yyyy/MM/dd", timeZoneId) + " ";
    }

    /**
     * Compares against the current time that DateUtils reports for the city zone.
     */
    public final boolean isBeforeNow(long timestamp) {
        return timestamp < DateUtils.getCurrentTime(timeZoneId);
    }

    /**
     * The slot title wins. Otherwise a start alone gives "7:30PM" with minutes kept, so it can
     * match a custom slot title, and a start with an end gives an hour-only range. Returns "" when
     * there is no start.
     */
    public final String getSelectedTimeTitle() {
        if (!TextUtils.isEmpty(selectedDateTime.getOtpTitle())) {
            return selectedDateTime.getOtpTitle();
        }
        if (selectedParameters.getStartTime() != 0 && selectedParameters.getEndTime() == 0) {
            return DateUtils.formatDateWithLocale(selectedParameters.getStartTime(), "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");
        }
        if (selectedParameters.getStartTime() != 0 && selectedParameters.getEndTime() != 0) {
            String startTime = DateUtils.formatDateWithLocale(selectedParameters.getStartTime(), "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");
            String endTime = DateUtils.formatDateWithLocale(selectedParameters.getEndTime(), "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");
            return formatTimeRange(startTime, endTime);
        }
        return "";
    }

    public final String formatTimeRange(String startTime, String endTime) {
        return formatTimeLabel(startTime) + " - " + formatTimeLabel(endTime);
    }

    /**
     * Keeps the hour and AM/PM and drops the minutes: "6:30 PM" splits into "6" and "30 PM",
     * giving "6PM"; "6:30PM" has no space, so the suffix is found by contains and also gives
     * "6PM". A string with no colon and no AM or PM comes back unchanged.
     */
    public final String formatTimeLabel(String rawTime) {
        if (TextUtils.isEmpty(rawTime)) {
            return "";
        }
        String[] parts = rawTime.split(":");
        String hour = parts[0];
        String meridiem = "";
        String[] minuteParts = null;
        if (parts.length > 1) {
            minuteParts = parts[1].split(" ");
        }
        if (minuteParts != null && minuteParts.length > 1) {
            meridiem = minuteParts[1];
        } else if (minuteParts != null && minuteParts.length == 1) {
            if (minuteParts[0].contains("AM")) {
                meridiem = "AM";
            } else if (minuteParts[0].contains("PM")) {
                meridiem = "PM";
            }
        }
        return hour + meridiem;
    }


    /**
     * Only closes the confirmation; the selector stays open with its edits.
     */
    public static void dismissDialogAction(final Dialog dialog, final View view) {
        dialog.dismiss();
    }


    /**
     * After a past end time, the selection and time are cleared so the user has to pick again; the
     * summary drops the time.
     */
    private void onEndTimeUnavailableProceed(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        timeAdapter.setSelectedIndex(-1);
        selectedDateTime = new AldanoSelectDateTimeBean();
        updateSummaryText();
    }


    /**
     * Same reset as for a past end time, used when a single start time has already passed.
     */
    private void onStartTimeUnavailableProceed(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        timeAdapter.setSelectedIndex(-1);
        selectedDateTime = new AldanoSelectDateTimeBean();
        updateSummaryText();
    }

    /**
     * Clearing the snapshot first means later close checks cannot prompt. Exceptions from
     * dismissing are logged and not thrown.
     */
    @Override
    public void dismiss() {
        try {
            originalParameters = null;
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }
}

/*
 * Bottom-sheet dialog for editing a search's party size, day and time. onAttach keeps the host,
 * onCreateDialog builds the window and adapters, and onActivityCreated clones the passed search
 * bean, restores any earlier time and fills nine days, the party pickers and the session list.
 * Recommended sessions come from a cached config response or a network request, and a custom time
 * from a wheel picker sits at index 0 of the same timeList; results from the calendar and wheel
 * pickers arrive as EventBus messages. Selections update searchParams, selectedTimeBean and the
 * summary line, and apply checks the slot against today before sending the bean back through the
 * callback or EventBus.
 */
package com.aldano.biztools.fragment;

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

import res.R;
import lib.common.analytics.tracker.AnalyticsTracker;

import com.android.volley.VolleyError;
import com.aldano.biztools.adapter.AldanoDateAdapter;
import com.aldano.bizlogin.adapter.AldanoPartySizeAdapter;
import com.aldano.biztools.adapter.AldanoSearchRecommendTimeAdapter;
import com.aldano.biztools.bean.AldanoBookingDateBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoAllDataConfigBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.AldanoSelectDateTimeBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import com.aldano.component.storeage.cache.AppSettingsManager;
import com.aldano.component.storeage.cache.StorageManager;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.DialogUtils;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.LogUtils;
import app.util.DisplayUtils;
import com.aldano.component.wigets.view.dialog.AlertDialogHelper;
import com.aldano.componentservice.tools.ToolsFragmentService;
import app.json.ClickGuard;
import app.json.JsonUtils;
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

/**
 * 修改条件时的party size date 选择
 */
public class AldanoSearchPartySizeDateTimeSelector extends RxDialogFragment implements View.OnClickListener,
        AldanoHTTPRequestListener {
    /**
     * Shows the running summary of guests, day and time; on apply its text is also saved as the
     * selected preset date.
     */
    private TextView descTextView;
    /**
     * Receives the result bundle on apply; when null, the same bundle is posted on EventBus
     * instead.
     */
    private ToolsFragmentService.Callback callback;
    /**
     * Epoch millis of the chosen start, or of the chosen day when no time is set; passed to the
     * calendar picker and compared with the original start when closing.
     */
    private long selectedTimeMillis;
    private RecyclerView adultsRecyclerView;
    private TextView addChildrenTextView;
    private LinearLayout removeChildrenSection;
    private RecyclerView childrenRecyclerView;
    private TextView monthYearTextView;
    private RecyclerView dateRecyclerView;
    private RecyclerView timeScopeRecyclerView;
    private Button applyButton;
    private AldanoSearchRecommendTimeAdapter recommendTimeAdapter;
    /**
     * Backing list shared by reference with recommendTimeAdapter. Entries with data type 1 are the
     * custom time from the wheel picker and are only ever placed at index 0; entries with data
     * type 0 are recommended sessions.
     */
    private List<AldanoSelectDateTimeBean> timeList = new ArrayList<>();
    /**
     * No-argument constructor, leaving callback null so results go out through EventBus.
     */
    public AldanoSearchPartySizeDateTimeSelector() {

    }

    public AldanoSearchPartySizeDateTimeSelector(ToolsFragmentService.Callback callback) {
        this.callback = callback;
    }


    private ImageView closeImageView;
    /**
     * Set in onAttach; every cast to BaseActivity or AldanoBaseActivity in this class relies on
     * the host being one of those two.
     */
    private RxAppCompatActivity hostActivity;
    private AldanoPartySizeAdapter adultsAdapter;
    private AldanoPartySizeAdapter childrenAdapter;
    /**
     * Day entries built by initDates; the same list instance is handed to dateAdapter, so it is
     * cleared and refilled rather than replaced.
     */
    private List<AldanoBookingDateBean> dateList = new ArrayList<>();
    private AldanoDateAdapter dateAdapter;
    /**
     * Bottom-sheet window built in onCreateDialog; bindViews looks up every view on it.
     */
    private Dialog dialog;
    /**
     * Working copy edited by the pickers and returned on apply.
     */
    private AldanoSearchResultParametersBean searchParams;
    private String timeZoneId;
    /**
     * Baseline clone taken on open and compared against searchParams by the close button; null
     * when no parameter bean was passed or after dismiss, which skips the discard prompt.
     */
    private AldanoSearchResultParametersBean originalSearchParams;
    /**
     * Currently chosen slot; a fresh empty bean means no time is chosen.
     */
    private AldanoSelectDateTimeBean selectedTimeBean;
    /**
     * Hour, minute and AM/PM strings last used by the wheel picker, passed back to it as its
     * starting position.
     */
    private String selectedHour;
    private String selectedMinute;
    private String selectedApm;

    /**
     * Handles a tap on a day; days that are not open are ignored. The adapter selection is updated
     * first because refreshTimeList, updateSelectedMillis and updateSummaryText all read the
     * selected position.
     */
    private void selectDate(View view, int position){
        AldanoBookingDateBean dateBean = dateAdapter.getItem(position);
        if(dateBean.isOpen()){
            updateMonthYearTitle(position);
            refreshTimeList();
            clearErrorFlags();
            updateSelectedMillis();
            updateSummaryText();
        }
    }

    /**
     * Stores the tapped adult count, parsed from its label ("1" to "20"), then highlights it and
     * refreshes the summary.
     */
    private void onAdultsSelected(View view, int position){
        String selectedLabel = adultsAdapter.getItem(position);
        searchParams.setSelectedAdultsNumber(Integer.valueOf(selectedLabel));
        adultsAdapter.setPartySize(selectedLabel);
        updateSummaryText();
    }

    /**
     * Same as onAdultsSelected for children; labels run "1" to "10", and zero children is set by
     * the remove link instead.
     */
    private void onChildrenSelected(View view, int position){
        String selectedLabel = childrenAdapter.getItem(position);
        searchParams.setSelectedChildrenNumber(Integer.valueOf(selectedLabel));
        childrenAdapter.setPartySize(selectedLabel);
        updateSummaryText();
    }

    /**
     * The custom entry (data type 1) reopens the wheel picker instead of being selected. A
     * recommended session is taken through clone(), so later changes to selectedTimeBean, such as
     * those in applyTimeResult, are not made on the list's own instance, and it is applied only
     * when enabled.
     */
    private void onTimeScopeSelected(View view, int position) {
        AldanoSelectDateTimeBean selectDateTimeBean = timeList.get(position);
        if (selectDateTimeBean.getDataType() == 1) {
            showTimeSelector();
        } else {
            selectedTimeBean = (AldanoSelectDateTimeBean) recommendTimeAdapter.getItem(position).clone();

            if (selectedTimeBean.isEnable()){
                clearErrorFlags();
                recommendTimeAdapter.setSelectedIndex(position);
                timeScopeRecyclerView.smoothScrollToPosition(position);
                updateSelectedMillis();
                updateSummaryText();
            }
        }
    }

    /**
     * Acts only on the first ACTION_DOWN of the back key, ignoring auto-repeats, and returns true
     * so the dialog does not cancel itself; other keys return false and keep default handling.
     */
    private boolean onBackKeyPressed(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // To dismiss dialog use closeImageView onClick (Handle back button dismiss in only one place)
            closeImageView.performClick();
            return true;
        }
        return false;
    }

    /**
     * Button handler for the unavailable-time alert raised for a session range; clears the
     * highlight and the chosen time, so updateSummaryText finds no label or start and disables
     * apply.
     */
    private void resetTimeSelectionFromDialog(DialogInterface dialog, int which){
        DialogUtils.dismissSafely( dialog);
        recommendTimeAdapter.setSelectedIndex(-1);
        selectedTimeBean = new AldanoSelectDateTimeBean();
        updateSummaryText();
    }

    /**
     * Same reset, used by the alert raised for a single start time.
     */
    private void resetTimeSelectionFromWarning(DialogInterface dialog, int which){
        DialogUtils.dismissSafely( dialog);
        recommendTimeAdapter.setSelectedIndex(-1);
        selectedTimeBean = new AldanoSelectDateTimeBean();
        updateSummaryText();
    }

    /**
     * Highlights the list entry whose label equals the current time label and scrolls to it. With
     * no match, a range label clears the selection and selectedTimeBean, while a single time such
     * as "7:30PM" is added as a custom entry at index 0 unless a custom entry already exists.
     */
    private void highlightCurrentTime() {
        String currentLabel = currentTimeLabel();
        if (TextUtils.isEmpty(currentLabel)) {
            recommendTimeAdapter.setSelectedIndex(-1);
            return;
        }

        // Records whether any custom entry exists, so a second one is never added.
        boolean isSpecialTime = false;
        for (int i = 0; i < timeList.size(); i++) {
            if (timeList.get(i).getDataType() == 1) {
                isSpecialTime = true;
            }
            if (TextUtils.equals(currentLabel, timeList.get(i).getOtpTitle())) {
                recommendTimeAdapter.setSelectedIndex(i);
                timeScopeRecyclerView.smoothScrollToPosition(i);
                return;
            }
        }

        // Range labels come from buildTimeRange and contain " - "; single times from
        // currentTimeLabel do not.
        if (currentLabel.contains("-")) {
            recommendTimeAdapter.setSelectedIndex(-1);
            selectedTimeBean = new AldanoSelectDateTimeBean();
        } else {
            if (!isSpecialTime) {
                addTimeOption(currentLabel);
            }
        }
    }

    /**
     * Opens the month calendar with the current selection in millis; the
     * "return_search_calendar_action" handler in onEventMessage rebuilds the days from the
     * bookDate it carries. Exceptions thrown by show are logged.
     */
    private void showCalendarSelector(){
        AldanoCalendarSelectorFragment calendarSelectorFragment = new AldanoCalendarSelectorFragment();
        Bundle bundle = new Bundle();

        bundle.putBoolean("calendar_info_type",false);
        bundle.putLong("booking_details_bean",selectedTimeMillis);
        calendarSelectorFragment.setArguments(bundle);
        try {
            calendarSelectorFragment.show(hostActivity.getSupportFragmentManager(),"calendarSelector");
        } catch (Exception e){
            LogUtils.printException(e);
        }
    }

    /**
     * Opens the wheel picker at the last hour, minute and AM/PM; the keys match those
     * applyTimeResult reads back from the "return_search_time_action" message.
     */
    private void showTimeSelector(){
        AldanoTimeSelectorFragment timeSelectorFragment = new AldanoTimeSelectorFragment();
        Bundle bundle = new Bundle();

        bundle.putString("time_wheel_view_selected_hour",selectedHour);
        bundle.putString("time_wheel_view_selected_minute",selectedMinute);
        bundle.putString("time_wheel_view_selected_apm",selectedApm);
        timeSelectorFragment.setArguments(bundle);
        try{
            timeSelectorFragment.show(hostActivity.getSupportFragmentManager(),"timeSelector");
        } catch (Exception e){
            LogUtils.printException(e);
        }
    }

    /**
     * Parses the config JSON, from cache or network, then rebuilds the recommended sessions, drops
     * passed ones and re-highlights the current time. A null parse, a CODE other than "A163"
     * ignoring case, or missing data leaves timeList untouched.
     */
    private void loadTimeConfigResult(String responseData){
        AldanoAllDataConfigBean result = JsonUtils.fromJson(responseData, AldanoAllDataConfigBean.class);
        if (result != null) {
            if("A163".equalsIgnoreCase(result.getCODE())){
                AldanoAllDataConfigBean.DATABean data = result.getDATA();
                if(data != null && data.getResult() != null) {
                    fillRecommendTimes(data.getResult().getRecommend_session_new());
                    markUnavailableTimes();
                    highlightCurrentTime();
                }
            }
        }
    }

    /**
     * Applies the wheel picker's choice; any missing part aborts with nothing changed but the
     * three stored strings. The label joins the parts without a space, e.g. "7", "30" and "PM"
     * give "7:30PM", the same spaceless form computeStartMillis parses.
     */
    private void applyTimeResult(Bundle data){
        if(data != null) {
            selectedHour = data.getString("time_wheel_view_selected_hour");
            selectedMinute = data.getString("time_wheel_view_selected_minute");
            selectedApm = data.getString("time_wheel_view_selected_apm");

            if(TextUtils.isEmpty(selectedHour)
                    ||TextUtils.isEmpty(selectedMinute)
                    ||TextUtils.isEmpty(selectedApm)){
                return;
            }

            StringBuilder titleBuilder = new StringBuilder();
            titleBuilder.append(selectedHour);
            titleBuilder.append(":");
            titleBuilder.append(selectedMinute);
            titleBuilder.append(selectedApm);


            // Keeps a single custom entry at index 0: create it on an empty list, rename the
            // existing one, or insert it ahead of the sessions.
            if (timeList.isEmpty()) {
                AldanoSelectDateTimeBean bean = new AldanoSelectDateTimeBean();
                bean.setDataType(1);
                bean.setOtpTitle(titleBuilder.toString());
                timeList.add(bean);
            } else {
                if(timeList.get(0).getDataType() == 1){
                    timeList.get(0).setOtpTitle(titleBuilder.toString());
                } else {
                    AldanoSelectDateTimeBean bean = new AldanoSelectDateTimeBean();
                    bean.setDataType(1);
                    bean.setOtpTitle(titleBuilder.toString());

                    timeList.add(0, bean);
                }
            }
            // Re-sets the list and selects index 0, the custom entry just written.
            recommendTimeAdapter.setDataList(timeList);
            recommendTimeAdapter.setSelectedIndex(0);
            timeScopeRecyclerView.smoothScrollToPosition(0);

            timeScopeRecyclerView.setVisibility(View.VISIBLE);

            // Clearing title and end time makes the choice a single start time: confirmSelection
            // then leaves the end at 0 and returns a null section name.
            selectedTimeBean.setTitle(null);
            selectedTimeBean.setStart_time(titleBuilder.toString());
            selectedTimeBean.setOtpTitle(titleBuilder.toString());
            selectedTimeBean.setEnd_time(null);
            selectedTimeBean.setEditTimeTypeHour(Integer.parseInt(selectedHour));
            selectedTimeBean.setEditTimeTypeMinute(Integer.parseInt(selectedMinute));
            selectedTimeBean.setEditTimeTypeAPM(selectedApm);

            // updateSelectedMillis reads the new start time, so it runs only after
            // selectedTimeBean is filled.
            updateSelectedMillis();
        }
    }

    private void refreshAdultsSelection() {
        adultsAdapter.setPartySize(String.valueOf(searchParams.getSelectedAdultsNumber()));
    }

    /**
     * Shows the children picker and its remove link when at least one child is set, otherwise only
     * the add link; the adapter highlight follows the count either way.
     */
    private void refreshChildrenSection() {
        int children = searchParams.getSelectedChildrenNumber();
        if (children > 0) {
            removeChildrenSection.setVisibility(View.VISIBLE);
            childrenRecyclerView.setVisibility(View.VISIBLE);
            addChildrenTextView.setVisibility(View.GONE);
        } else {
            removeChildrenSection.setVisibility(View.GONE);
            childrenRecyclerView.setVisibility(View.GONE);
            addChildrenTextView.setVisibility(View.VISIBLE);
        }
        childrenAdapter.setPartySize(String.valueOf(children));
    }

    /**
     * Selects the day at position and titles the header with its month name and year in the app
     * time zone. The selection is set before the range check, so an out-of-range position still
     * changes selection but leaves the title as it was.
     */
    private void updateMonthYearTitle(int position) {
        dateAdapter.setSelectedPosition(position);

        if (position >= dateAdapter.getDataSize()) {
            return;
        }

        AldanoBookingDateBean dateBean = dateAdapter.getItem(position);
        long timeStamp = dateBean.getTimeStamp();
        String month = DateUtils.getMonthText(hostActivity, timeStamp, timeZoneId);
        int year = DateUtils.getYear(timeStamp, timeZoneId);
        monthYearTextView.setText(String.format(Locale.getDefault(), "%s %d", month, year));
    }

    /**
     * Keeps a recommended session only while its end on the selected day is not before the
     * DateUtils.getTodayMillis value; passed ones are removed and the rest enabled. Custom entries
     * are left alone.
     */
    private void markUnavailableTimes() {
        for (int i = 0; i < timeList.size(); i++) {
            AldanoSelectDateTimeBean bean = timeList.get(i);

            if (timeList.get(i).getDataType() == 0) {
                // Start of the selected day, formatted back to "yyyy/MM/dd" so the session end can
                // be appended and parsed in the app time zone.
                long baseDate = DateUtils.getStartOfDay(dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp(), timeZoneId);
                String baseDateText = DateUtils.formatDate(baseDate, "yyyy/MM/dd", timeZoneId);
                // Spaces are stripped from the end time, e.g. "9:00 PM" becomes "9:00PM", to fit
                // the "hh:mmaa" part of the pattern.
                long selectedDateTimeMillis = DateUtils.parseDate(baseDateText + " " + bean.getEnd_time().replace(" ", ""), "yyyy/MM/dd hh:mmaa", timeZoneId);
                if (isBeforeToday(selectedDateTimeMillis)) {
                    // Stepping i back after a removal keeps the next entry, which has shifted into
                    // index i, from being skipped.
                    timeList.remove(i);
                    i--;
                } else {
                    bean.setEnable(true);
                }
            }
        }
    }

    /**
     * Shows the host's loading indicator before requesting the config; onSuccess or onFailure
     * hides it.
     */
    private void requestDataConfig(){
        if (hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).showLoading();
        } else {
            ((AldanoBaseActivity) hostActivity).showLoading();
        }
        HashMap<String,String> params = RequestParams.getCommonParams(hostActivity);
        ApiRequestHelper.getInstance().requestWithParams(hostActivity, "api_Restaurants_All_index_data_config", params, this);
    }

    /**
     * Validates and applies the choice. The start is the chosen day plus the start time, or the
     * day itself; an end is computed only for a session range. A range is checked by its end and a
     * single time by its start; a failing slot is flagged, an alert is shown and nothing is
     * returned.
     */
    private void confirmSelection() {
        long startTimeInMillis = 0;
        long endTimeInMillis = 0;

        String selectedDateText = currentDateString();

        startTimeInMillis = computeStartMillis(selectedDateText);

        if(!TextUtils.isEmpty(selectedTimeBean.getEnd_time())){
            endTimeInMillis = computeEndMillis(selectedDateText);
        }

        // check select time before today now
        if(endTimeInMillis != 0){
            if(isBeforeToday(endTimeInMillis)){
                // The index is range-checked because it is -1 after a reset or when nothing is
                // highlighted.
                int selectedIndex = recommendTimeAdapter.getSelectedIndex();
                if (selectedIndex >= 0 && selectedIndex < timeList.size()) {
                    timeList.get(selectedIndex).setErrorTime(true);
                }
                recommendTimeAdapter.notifyDataSetChanged();
                AlertDialogHelper.showAlertDialog(hostActivity,getResources().getString(R.string.unavailable_timing),
                        getResources().getString(R.string.unavailable_timing_notice),null,
                        getResources().getString(R.string.proceed_allcapes), null,(dialog,which) -> resetTimeSelectionFromDialog(dialog,which),false,false);
                return;
            }
        } else {
            if(isBeforeToday(startTimeInMillis)){
                int selectedIndex = recommendTimeAdapter.getSelectedIndex();
                if (selectedIndex >= 0 && selectedIndex < timeList.size()) {
                    timeList.get(selectedIndex).setErrorTime(true);
                }
                recommendTimeAdapter.notifyDataSetChanged();
                AlertDialogHelper.showAlertDialog(hostActivity,getResources().getString(R.string.unavailable_timing),
                        getResources().getString(R.string.unavailable_timing_notice),null,
                        getResources().getString(R.string.proceed_allcapes), null,(dialog,which) -> resetTimeSelectionFromWarning(dialog,which),false,false);
                return;
            }
        }

        // Writes the result into searchParams: the end stays 0 for a single time, the section name
        // is the session title (null for a custom time), and the summary text becomes the preset
        // date label.
        Bundle callbackBundle = new Bundle();
        searchParams.setStartTime(startTimeInMillis);
        searchParams.setEndTime(endTimeInMillis);
        searchParams.setSelectTimeSectionName(selectedTimeBean.getTitle());
        searchParams.setSelectedPresetDate(descTextView.getText().toString());
        callbackBundle.putSerializable("aldano_selected_party_size_time_of", searchParams);
        // The callback takes priority; the EventBus post under
        // "return_party_size_time_params_action" is the fallback, and the dialog is dismissed
        // after either.
        if (callback != null) {
            callback.callBack(callbackBundle);
        } else{
            EventBus.getDefault().post(new EventBusMessageEvent("return_party_size_time_params_action", callbackBundle));
        }
        dismiss();
    }

    private void refreshPartySizeViews() {
        refreshAdultsSelection();
        refreshChildrenSection();
    }

    /**
     * Runs in this order so passed sessions are removed before the current label is matched.
     */
    private void refreshTimeSlots() {
        markUnavailableTimes();
        highlightCurrentTime();
    }

    /**
     * Puts a custom entry at index 0, the slot clearTimeListKeepCustom and applyTimeResult check;
     * on an empty list both branches give the same result.
     */
    private void addTimeOption(String label) {
        AldanoSelectDateTimeBean bean = new AldanoSelectDateTimeBean();
        bean.setDataType(1);
        bean.setOtpTitle(label);
        if (timeList.isEmpty()) {
            timeList.add(bean);
        } else {
            timeList.add(0, bean);
        }
    }

    /**
     * Rebuilds the summary as guests, day and time joined by " • ", e.g. 2 adults and 1 child with
     * a 7:30PM start give "3 • ", the formatted day, then " • 7:30PM". Counts fall back to 2
     * adults and 0 children if reading them throws NumberFormatException.
     */
    private void updateSummaryText() {
        int adult = 2;
        int children = 0;

        try {
            adult = searchParams.getSelectedAdultsNumber();
            children = searchParams.getSelectedChildrenNumber();
        } catch (NumberFormatException e) {
            LogUtils.printException(e);
        }
        int guestsCount = adult + children;

        StringBuilder summary = new StringBuilder();
         summary.append(guestsCount);
         summary.append(" \u2022 ");
         long dateTimeStamp = dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp();
         summary.append(DateFormatHelper.formatDisplayDate(dateTimeStamp,timeZoneId,true));

        // The time part prefers the list label, then the raw start time. With neither, apply is
        // disabled; with either, it is enabled. A null selectedTimeBean leaves the button as it
        // was.
        if(selectedTimeBean != null){
            if(TextUtils.isEmpty(selectedTimeBean.getOtpTitle())){
                String selectedTimeValue = selectedTimeBean.getStart_time();
                if(TextUtils.isEmpty(selectedTimeValue)){
                    applyButton.setEnabled(false);
                }else {
                    summary.append(" \u2022 ");
                    summary.append(selectedTimeValue);
                    applyButton.setEnabled(true);
                }
            } else {
                summary.append(" \u2022 ");
                summary.append(selectedTimeBean.getOtpTitle());
                applyButton.setEnabled(true);
            }
        }
        descTextView.setText(summary);
    }

    /**
     * Stores the chosen start in millis, or the chosen day's stored timestamp when no start time
     * is set, through computeStartMillis.
     */
    private void updateSelectedMillis() {
        String dateText = currentDateString();
        selectedTimeMillis = computeStartMillis(dateText);
    }

    /**
     * Builds a range label from hour and AM/PM only, e.g. "6:00 PM" and "9:00 PM" give "6PM -
     * 9PM"; currentTimeLabel uses the same builder so its labels can equal the list's.
     */
    private String buildTimeRange(String start, String end) {
        return formatTimeLabel(start) + " - " + formatTimeLabel(end);
    }

    /**
     * Replaces the recommended sessions while keeping any custom entry at index 0; each session
     * keeps its title and raw start and end times and gets a range label. A null list leaves only
     * the custom entry.
     */
    private void fillRecommendTimes(List<AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean> sessions) {
        clearTimeListKeepCustom();

        if (sessions == null) {
            return;
        }

        for (int i = 0; i < sessions.size(); i++) {
            AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean bean = sessions.get(i);
            String label = buildTimeRange(bean.getStart_time(), bean.getEnd_time());
            AldanoSelectDateTimeBean timeBean = new AldanoSelectDateTimeBean(bean.getTitle(), bean.getStart_time(), bean.getEnd_time());
            timeBean.setOtpTitle(label);
            timeList.add(timeBean);
        }
    }

    /**
     * Clears the error flags confirmSelection sets, on every entry.
     */
    private void clearErrorFlags() {
        for (int i = 0; i < timeList.size(); i++) {
            timeList.get(i).setErrorTime(false);
        }
    }

    /**
     * Empties the list but keeps the first entry when it is the custom one; since a custom entry
     * is only ever placed at index 0, none other can be lost here.
     */
    private void clearTimeListKeepCustom() {
        if (!timeList.isEmpty()) {
            AldanoSelectDateTimeBean firstBean = timeList.get(0);
            timeList.clear();
            if (firstBean.getDataType() == 1) {
                timeList.add(firstBean);
            }
        }
    }

    /**
     * Asks whether to discard changes. The left button only closes this prompt; the right one,
     * labelled with the upper-cased discard string, runs onDiscardClicked.
     */
    private void showDiscardDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_black_style, null);
        TextView titleTextView = dialogView.findViewById(R.id.dialog_title);
        TextView contentTextView = dialogView.findViewById(R.id.dialog_content);
        TextView positiveTextView = dialogView.findViewById(R.id.dialog_left_button);
        TextView negativeTextView = dialogView.findViewById(R.id.dialog_right_button);

        titleTextView.setText(hostActivity.getString(R.string.party_size_time_close_title));
        contentTextView.setText(hostActivity.getString(R.string.party_size_time_close_content));
        positiveTextView.setText(hostActivity.getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title));
        negativeTextView.setText(hostActivity.getString(R.string.discard).toUpperCase());

        Dialog alertDialog = DialogUtils.createDialog(hostActivity, dialogView);
        alertDialog.show();

        positiveTextView.setOnClickListener(v -> alertDialog.dismiss());

        negativeTextView.setOnClickListener(view -> onDiscardClicked(alertDialog, view));
    }

    /**
     * Reduces "h:mm AM" or "h:mmAM" to hour plus AM/PM, dropping minutes: "7:30 PM" splits to "7"
     * and "30 PM", then to "30" and "PM", giving "7PM"; "7:30PM" gives "7PM" through the contains
     * check; "7" with no colon gives "7". Empty input gives "".
     */
    private String formatTimeLabel(String timeValue) {
        if (TextUtils.isEmpty(timeValue)) {
            return "";
        }

        String[] parts = timeValue.split(":");
        String hour = parts[0];
        String[] minuteAndPeriod = null;
        String apm = "";

        if (parts.length > 1) {
            minuteAndPeriod = parts[1].split(" ");
        }

        if (minuteAndPeriod != null && minuteAndPeriod.length > 1) {
            apm = minuteAndPeriod[1];
        } else if (minuteAndPeriod != null && minuteAndPeriod.length == 1) {
            if (minuteAndPeriod[0].contains("AM")) {
                apm = "AM";
            } else if (minuteAndPeriod[0].contains("PM")) {
                apm = "PM";
            }
        }

        return hour + apm;
    }

    /**
     * Adult choices "1" to "20" as labels, parsed back in onAdultsSelected.
     */
    private List<String> buildAdultOptions() {
        List<String> options = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            options.add(String.valueOf(i));
        }
        return options;
    }

    /**
     * Uses the cached config when present, parsing it at once; otherwise starts a network request,
     * and the list fills later when onSuccess caches the response and calls refreshTimeList again.
     * Exceptions while parsing the cached text are logged and leave the list as it was.
     */
    private void loadTimeConfig() {
        String cache = StorageManager.getInstance().getCache("api_Restaurants_All_index_data_config");
        if (TextUtils.isEmpty(cache)) {
            requestDataConfig();
        } else {
            try {
                loadTimeConfigResult(cache);
            } catch (Exception e) {
                LogUtils.printException(e);
            }
        }
    }

    /**
     * Children choices "1" to "10"; zero is shown by hiding the row rather than as a choice.
     */
    private List<String> buildChildrenOptions() {
        List<String> options = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            options.add(String.valueOf(i));
        }
        return options;
    }

    /**
     * Label for the current time: the stored label if any; else a lone start formatted "h:mm a" in
     * English with spaces removed, e.g. "7:30PM"; else a range through buildTimeRange, e.g. "6PM -
     * 9PM"; "" when no start is set. English keeps AM and PM in the form formatTimeLabel checks
     * for.
     */
    private String currentTimeLabel() {
        if (!TextUtils.isEmpty(selectedTimeBean.getOtpTitle())) {
            return selectedTimeBean.getOtpTitle();
        }
        if (searchParams.getStartTime() != 0 && searchParams.getEndTime() == 0) {
            return DateUtils.formatDateWithLocale(searchParams.getStartTime(), "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");
        }
        if (searchParams.getStartTime() != 0 && searchParams.getEndTime() != 0) {
            String start = DateUtils.formatDateWithLocale(searchParams.getStartTime(), "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");
            String end = DateUtils.formatDateWithLocale(searchParams.getEndTime(), "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");
            return buildTimeRange(start, end);
        }
        return "";
    }

    /**
     * Builds nine consecutive day entries starting at midnight of the given day, or of today when
     * startTime is 0 or negative. Each entry is the start of the next calendar day.
     */
    private void initDates(long startTime) {
        long todayStart;
        if (startTime <= 0) {
            todayStart = DateUtils.getStartOfDay(System.currentTimeMillis(), timeZoneId);
        } else {
            todayStart = DateUtils.getStartOfDay(startTime, timeZoneId);
        }

        dateList.clear();
        int totalDays = 9;
        Calendar dayCal = DateUtils.getCalendar(todayStart, timeZoneId);
        for (int i = 0; i < totalDays; i++) {
            AldanoBookingDateBean bean = new AldanoBookingDateBean();
            bean.setStatus("open");
            // Calendar days, so each entry stays at the start of its own day across a
            // daylight-saving change.
            bean.setTimeStamp(dayCal.getTimeInMillis());
            dayCal.add(Calendar.DAY_OF_MONTH, 1);
            dateList.add(bean);
        }
    }

    @NotNull
    private String currentDateString() {
        // Chosen day as "yyyy/MM/dd " in the app time zone; the trailing space separates it from
        // the time that computeStartMillis and computeEndMillis append.
        AldanoBookingDateBean dateBean = dateAdapter.getItem(dateAdapter.getSelectedPosition());
        long timeStamp = dateBean.getTimeStamp();
        return DateUtils.formatDate(timeStamp, "yyyy/MM/dd", timeZoneId) + " ";
    }

    private long computeEndMillis(String datePart) {
        // Parses the chosen day plus the session end with spaces removed; confirmSelection calls
        // it only when an end time is set.
        return DateUtils.parseDate(datePart + selectedTimeBean.getEnd_time().replace(" ", ""), "yyyy/MM/dd hh:mmaa", timeZoneId);
    }

    private long computeStartMillis(String datePart) {
        // With no start time, returns the chosen day's stored timestamp, the start of that day
        // from initDates; otherwise parses the day plus the start, e.g. "7:30 PM" becomes "7:30PM"
        // after the date prefix.
        if (TextUtils.isEmpty(selectedTimeBean.getStart_time())) {
            AldanoBookingDateBean dateBean = dateAdapter.getItem(dateAdapter.getSelectedPosition());
            return dateBean.getTimeStamp();
        }
        return DateUtils.parseDate(datePart + selectedTimeBean.getStart_time().replace(" ", ""), "yyyy/MM/dd hh:mmaa", timeZoneId);
    }

    private void setupDateAdapter() {
        // Hooks dateList into the date strip; taps go to selectDate.
        dateAdapter = new AldanoDateAdapter(hostActivity);
        dateAdapter.setDataList(dateList);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener((view, position) -> selectDate(view, position));
    }

    private void bindViews() {
        // Looks up the views on the dialog, sets up four horizontal strips without nested
        // scrolling, routes the close, add and remove children, apply and both "show more" views
        // to onClick, then creates the adapters. It runs from onCreateDialog, before
        // onActivityCreated fills any data.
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

        adultsRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        childrenRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        dateRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        timeScopeRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));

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

        //字体
        ImageLoader.applyFont(true, descTextView,removeChildrenTextView,monthYearTextView,addChildrenTextView,dateShowMoreTextView,timeScopeShowMoreTextView);

        setupPartySizeAdapters();
        setupDateAdapter();
        setupTimeAdapter();
    }

    private void setupPartySizeAdapters() {
        // Two adapters over fixed option lists; taps go to onAdultsSelected and
        // onChildrenSelected.
        adultsAdapter = new AldanoPartySizeAdapter();
        adultsRecyclerView.setAdapter(adultsAdapter);
        adultsAdapter.setDataList(buildAdultOptions());
        adultsAdapter.notifyDataSetChanged();
        adultsAdapter.setOnItemClickListener((view, position) -> onAdultsSelected(view, position));

        childrenAdapter = new AldanoPartySizeAdapter();
        childrenRecyclerView.setAdapter(childrenAdapter);
        childrenAdapter.setDataList(buildChildrenOptions());
        childrenAdapter.notifyDataSetChanged();
        childrenAdapter.setOnItemClickListener((view, position) -> onChildrenSelected(view, position));
    }

    private void refreshTimeList() {
        // Reloads sessions for the chosen day. While only a network request is pending the list
        // may be empty, so the strip stays hidden until onSuccess calls this again.
        clearTimeListKeepCustom();
        loadTimeConfig();
        if (timeList.isEmpty()) {
            timeScopeRecyclerView.setVisibility(View.GONE);
        } else {
            timeScopeRecyclerView.setVisibility(View.VISIBLE);
            refreshTimeSlots();
        }
    }

    private void setupTimeAdapter() {
        // The adapter is given timeList itself, so later edits to the list are what it shows once
        // refreshed.
        recommendTimeAdapter = new AldanoSearchRecommendTimeAdapter(hostActivity);
        recommendTimeAdapter.setDataList(timeList);
        timeScopeRecyclerView.setAdapter(recommendTimeAdapter);
        recommendTimeAdapter.setOnItemClickListener((view, position) -> onTimeScopeSelected(view, position));
    }

    private boolean isBeforeToday(long selectedDateTimeMillis) {
        // True when the time is earlier than DateUtils.getTodayMillis for the app time zone.
        long todayStart = DateUtils.getTodayMillis(timeZoneId);
        return selectedDateTimeMillis < todayStart;
    }

    private void onDiscardClicked(Dialog alertDialog, View view) {
        // Posts "close_party_size_date_time_page_action", then closes the bottom dialog window and
        // the prompt.
        EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
        dialog.dismiss();
        alertDialog.dismiss();
    }

    @Override
    public void dismiss() {
        // Drops the baseline before dismissing; exceptions from super.dismiss are logged, not
        // thrown.
        try {
            originalSearchParams = null;
            super.dismiss();
        } catch (Exception e){
            LogUtils.printException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // Reads the passed bean into two clones: searchParams, which the pickers edit, and
        // originalSearchParams, the baseline for the close check. Zero adults becomes 2; with no
        // bean, 2 adults and 0 children are used and no baseline is kept.
        super.onActivityCreated(bundle);
        setCancelable(true);

        Bundle arguments = getArguments();
        if (arguments != null) {
            timeZoneId = AppSettingsManager.getInstance().getTimeZoneId();

            Serializable serializable = arguments.getSerializable("aldano_selected_parameter_bean");
            if (serializable instanceof AldanoSearchResultParametersBean) {
                searchParams = (AldanoSearchResultParametersBean) ((AldanoSearchResultParametersBean) serializable).clone();
                if(searchParams.getSelectedAdultsNumber() == 0){
                    searchParams.setSelectedAdultsNumber(2);
                }
                selectedTimeMillis = searchParams.getStartTime();

                originalSearchParams = (AldanoSearchResultParametersBean) searchParams.clone();
            } else {
                searchParams = new AldanoSearchResultParametersBean();
                searchParams.setSelectedAdultsNumber(2);
                searchParams.setSelectedChildrenNumber(0);
            }


            selectedTimeBean = new AldanoSelectDateTimeBean();
            long startTimeInMillis = searchParams.getStartTime();

            // Wheel start position from the start time in English, e.g. "7", "30", "PM".
            selectedHour = DateUtils.formatDateWithLocale(startTimeInMillis, "h", Locale.ENGLISH, timeZoneId);
            selectedMinute = DateUtils.formatDateWithLocale(startTimeInMillis, "mm", Locale.ENGLISH, timeZoneId);
            selectedApm = DateUtils.formatDateWithLocale(startTimeInMillis, "a", Locale.ENGLISH, timeZoneId);

            String selectTimeName = searchParams.getSelectTimeSectionName();
            // An earlier time is restored only when it falls after the start of today and the
            // section name is not "not_select_time_tag".
            if(startTimeInMillis != 0 && startTimeInMillis > DateUtils.getStartOfDay(System.currentTimeMillis(), timeZoneId)) {
                if(!TextUtils.equals("not_select_time_tag", selectTimeName)){
                    selectedTimeBean.setTitle(selectTimeName);
                    selectedTimeBean.setTimeInMillis(startTimeInMillis);
                    String startTime = DateUtils.formatDateWithLocale(startTimeInMillis, "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");
                    selectedTimeBean.setStart_time(startTime);
                    long endTimeInMillis = searchParams.getEndTime();
                    if (endTimeInMillis != 0) {
                        selectedTimeBean.setEnd_time(DateUtils.formatDateWithLocale(endTimeInMillis, "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", ""));
                    }
                    Calendar calendar = DateUtils.getCalendar(startTimeInMillis, timeZoneId);
                    selectedTimeBean.setEditTimeTypeHour(calendar.get(Calendar.HOUR_OF_DAY));
                    selectedTimeBean.setEditTimeTypeMinute(calendar.get(Calendar.MINUTE));
                    // otpTitle is still empty here, so currentTimeLabel builds the label from
                    // searchParams' start and end.
                    selectedTimeBean.setOtpTitle(currentTimeLabel());
                }
            }

        }

        // dateAdapter already exists because onCreateDialog ran bindViews; selecting day 0 before
        // refreshTimeList gives markUnavailableTimes a selected day to read.
        initDates(searchParams.getStartTime());
        dateAdapter.notifyDataSetChanged();

        refreshPartySizeViews();
        updateMonthYearTitle(0);
        refreshTimeList();
        updateSummaryText();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host is kept as RxAppCompatActivity and later cast to either BaseActivity or
        // AldanoBaseActivity. Any other host type throws ClassCastException.
        if (context == null) {
            // With no context the host is taken from getActivity.
            hostActivity = (BaseActivity)this.getActivity();
        } else if (context instanceof AldanoBaseActivity) {
            hostActivity = (AldanoBaseActivity)context;
        } else {
            hostActivity = (BaseActivity)context;
        }
    }

    @Override
    public void onClick(View view) {
        // Fast repeated clicks are dropped by ClickGuard.
        if (ClickGuard.isFastClick(view)) {
            return;
        }

        int id = view.getId();
        if (id == R.id.fragment_partysize_datetime_selector_close_imageview) {
            // The prompt appears when a baseline exists and adults, children or a set start
            // differ; && binds tighter than ||, so the start is compared only when
            // selectedTimeMillis is non-zero.
            if(originalSearchParams != null
                    && (originalSearchParams.getSelectedAdultsNumber() != searchParams.getSelectedAdultsNumber()
                    || originalSearchParams.getSelectedChildrenNumber() != searchParams.getSelectedChildrenNumber()
                    || 0 != selectedTimeMillis && originalSearchParams.getStartTime() != selectedTimeMillis)) {
                showDiscardDialog();
                return;
            } else {
                EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
            }
            dismiss();

        } else if (id == R.id.fragment_partysize_datetime_selector_add_children_textview) {
            // Adds one child and shows the children picker scrolled to its first choice.
            childrenAdapter.setPartySize("1");
            searchParams.setSelectedChildrenNumber(1);
            childrenRecyclerView.smoothScrollToPosition(0);
            refreshChildrenSection();
            updateSummaryText();

        } else if (id == R.id.fragment_partysize_datetime_selector_remove_children_textview) {
            // Zero children hides the picker and shows the add link again.
            childrenAdapter.setPartySize("0");
            searchParams.setSelectedChildrenNumber(0);
            refreshChildrenSection();
            updateSummaryText();

        } else if (id == R.id.activity_new_partysize_time_apply_textview) {
            // confirmSelection may return early on an unavailable time; the analytics event is
            // sent either way.
            confirmSelection();
            // 预约时间确定
            AnalyticsTracker.trackEvent("Search_PDT_apply");

        } else if (id == R.id.fragment_partysize_datetime_selector_date_show_more_textview) {
            showCalendarSelector();

        } else if (id == R.id.fragment_partysize_datetime_selector_time_scope_show_more_textview) {
            showTimeSelector();

        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Bottom dialog of screen height minus 70dp with 0.4 dim; touching outside does not close
        // it, so closing goes through the close button or the back key handler.
        dialog = new Dialog(hostActivity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_search_partysize_datetime_selector);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            int height = DisplayUtils.getScreenHeight(hostActivity) - DisplayUtils.dip2px(hostActivity, 70.0F);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4F);
        }

        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onBackKeyPressed(dialogInterface, keyCode, event));

        // Views exist only after setContentView, so bindViews runs here.
        bindViews();

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView; the two must stay paired since
        // EventBus rejects a second registration of the same subscriber.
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
        // Handles picker results and an external close request on the main thread; unknown actions
        // are ignored.
        String messageAction = event.getMessageAction();
        switch (messageAction) {
            case "close_party_size_time_action":
                // Goes through the close button so the discard check applies.
                closeImageView.performClick();
                break;
            case "return_search_calendar_action":
                Bundle bundle = event.getExtra();
                // Rebuilds the days from the chosen day, selects the first, then recomputes the
                // start millis, sessions and summary.
                long bookDate = bundle.getLong("bookDate");
                initDates(bookDate);
                updateMonthYearTitle(0);
                updateSelectedMillis();
                refreshTimeList();
                updateSummaryText();
                break;

            case "return_search_time_action":
                // Errors flagged by an earlier apply are cleared before the custom time is
                // applied.
                clearErrorFlags();
                applyTimeResult(event.getExtra());
                updateSummaryText();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String function, VolleyError error) {
        // Ignored when the fragment is no longer attached; otherwise the host reports the error
        // and hides loading.
        if (!isAdded()){
            return;
        }
        if (hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).handleVolleyError(error);
            ((BaseActivity) hostActivity).getNetworkErrorHandler().handle(function);
            ((BaseActivity) hostActivity).hideLoading();
        } else {
            ((AldanoBaseActivity) hostActivity).handleVolleyError(error);
            ((AldanoBaseActivity) hostActivity).getNetworkErrorHandler().handle(function);
            ((AldanoBaseActivity) hostActivity).hideLoading();
        }
    }

    @Override
    public void onSuccess(String function, String anotherFunction) {
        // Loading is hidden even for an empty response. A non-empty config is cached under the
        // request name, the key loadTimeConfig reads, and the list is rebuilt from it.
        if (!isAdded()){
            return;
        }
        if (hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).hideLoading();
        } else {
            ((AldanoBaseActivity) hostActivity).hideLoading();
        }

        if (function.equals("api_Restaurants_All_index_data_config")) {
            if(!TextUtils.isEmpty(anotherFunction)){
                StorageManager.getInstance().putCache(function,anotherFunction);
                refreshTimeList();
            }
        }
    }

}

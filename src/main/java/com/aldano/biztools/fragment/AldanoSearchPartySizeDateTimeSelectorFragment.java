/*
 * A bottom-sheet dialog where the user picks the number of adults and children, a day from a strip
 * of nine days and a time option, then posts the result to EventBus. onAttach stores the host
 * activity and onCreateDialog builds the window, where bindViews creates the four adapters. After
 * that, onActivityCreated works on a clone of the incoming parameter bean, seeds the time choice
 * and fills every section. Time options come from a config JSON, read from StorageManager or
 * fetched over the network and cached in onSuccess. The calendar and time-wheel sub-dialogs report
 * back through EventBus actions handled in onEventMessage. Nearly every handler ends with
 * updateApplyState, which rebuilds the summary text and enables or disables the apply button.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import res.R;

import com.android.volley.VolleyError;
import com.aldano.biztools.adapter.AldanoDateAdapter;
import com.aldano.bizlogin.adapter.AldanoPartySizeAdapter;
import com.aldano.biztools.adapter.AldanoSearchRecommendTimeAdapter;
import com.aldano.biztools.bean.AldanoBookingDateBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoAllDataConfigBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.AldanoSelectDateTimeBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import com.aldano.component.storeage.local.StorageManager;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.DisplayUtils;
import app.util.AppUtils;
import com.aldano.component.wigets.view.dialog.AlertDialogHelper;
import app.json.ClickGuard;
import app.json.JsonUtils;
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
 * 描述:选择人数和时间
 */
public class AldanoSearchPartySizeDateTimeSelectorFragment extends RxDialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {
    /**
     * Host activity set in onAttach. It supplies the context, the fragment manager for the
     * sub-dialogs, the loading indicator, the region time zone and the request error handling.
     */
    private AldanoBaseActivity activity;
    /**
     * Zone id read in onActivityCreated (only when arguments exist). Every date format, parse,
     * start-of-day and "now" comparison here goes through it.
     */
    private String timeZoneId;
    /**
     * Dialog built in onCreateDialog. bindViews looks up every view from it, so it must exist
     * before bindViews runs.
     */
    private Dialog dialog;
    private TextView descTextView;
    private RecyclerView adultsRecyclerView;
    private TextView addChildrenTextView;
    private LinearLayout removeChildrenSection;
    private RecyclerView childrenRecyclerView;
    private TextView monthYearTextView;
    private RecyclerView dateRecyclerView;
    private RecyclerView timeScopeRecyclerView;
    private Button applyButton;
    private ImageView closeImageView;
    /**
     * Working copy that the party-size clicks edit. applyPartySizeTime writes times into it and
     * posts it.
     */
    private AldanoSearchResultParametersBean selectedParams;//参数
    /**
     * Snapshot of the starting values, used only to decide whether closing needs the discard
     * prompt. It stays null when no parameter bean was passed, so closing then never prompts.
     * dismiss sets it back to null.
     */
    private AldanoSearchResultParametersBean originalParams;//老的参数
    private AldanoPartySizeAdapter adultsAdapter;
    private AldanoPartySizeAdapter childrenAdapter;
    private AldanoDateAdapter dateAdapter;
    private AldanoSearchRecommendTimeAdapter timeAdapter;
    /**
     * Nine consecutive days from buildDateList, given to the date adapter.
     */
    private List<AldanoBookingDateBean> dateList = new ArrayList<>();//日期集合
    /**
     * Time options. An entry with dataType 1 is the custom time-wheel entry and is kept at index
     * 0. Entries with dataType 0 are recommended ranges from the config.
     */
    private List<AldanoSelectDateTimeBean> timeList = new ArrayList<>();//时间集合
    /**
     * Current time choice. Its start and end strings use the compact "h:mma" form, for example
     * "7:30PM", which the parse helpers append to a date prefix.
     */
    private AldanoSelectDateTimeBean selectedTimeBean;//选择的时间模型
    /**
     * Start of the chosen day plus chosen start time, as epoch millis. It is passed to the
     * calendar sub-dialog and compared with the original start time when closing.
     */
    private long bookingTimeMillis;//预约时间
    /**
     * These three strings hold the time-wheel values. They are sent to the time selector and
     * overwritten from its result.
     */
    private String selectedHour;//选中的小时
    private String selectedMinute;//选中的分钟
    private String selectedApm;//上午下午

    /**
     * Days that are not open are ignored. The selected position is set first because
     * refreshTimeSection, markUnavailableTimes and updateBookingTimeMillis all read the adapter's
     * selected position.
     */
    private void onDateItemClick(View view, int position) {
        AldanoBookingDateBean bean = dateAdapter.getItem(position);
        if (bean.isOpen()) {
            updateDateTitle(position);
            refreshTimeSection();
            // Error marks are cleared after the list is rebuilt, so no option stays flagged from
            // an earlier apply attempt.
            clearErrorTimes();
            updateBookingTimeMillis();
            updateApplyState();
        }
    }

    /**
     * Options are the strings "1" to "20", so Integer.valueOf gives the tapped count directly.
     */
    private void onAdultsItemClick(View view, int position) {
        String partySize = adultsAdapter.getItem(position);
        selectedParams.setSelectedAdultsNumber(Integer.valueOf(partySize));
        adultsAdapter.setPartySize(partySize);
        updateApplyState();
    }

    /**
     * Same as adults, with options "1" to "10". Zero is reached only through the remove-children
     * link.
     */
    private void onChildrenItemClick(View view, int position) {
        String partySize = childrenAdapter.getItem(position);
        selectedParams.setSelectedChildrenNumber(Integer.valueOf(partySize));
        childrenAdapter.setPartySize(partySize);
        updateApplyState();
    }

    /**
     * The custom entry (dataType 1) does not select anything. It opens the time wheel, and its
     * result arrives later as the time-return event.
     */
    private void onTimeItemClick(View view, int position) {
        int dataType = timeList.get(position).getDataType();
        if (dataType == 1) {
            showTimeSelector();
            return;
        }

        // The clone is assigned before the enabled check. A tap on a disabled option still
        // replaces selectedTimeBean, but leaves the highlight, booking time and apply state
        // untouched.
        selectedTimeBean = (AldanoSelectDateTimeBean) timeAdapter.getItem(position).clone();

        if (selectedTimeBean.isEnable()) {
            clearErrorTimes();
            timeAdapter.setSelectedIndex(position);
            // The booking time is recomputed from the newly chosen start time before the summary
            // and the apply button are refreshed.
            timeScopeRecyclerView.smoothScrollToPosition(position);
            updateBookingTimeMillis();
            updateApplyState();
        }
    }

    /**
     * Only the first key-down of a back press (repeat count 0) is handled. It goes through the
     * close button so the discard check applies, and it returns true so the dialog does not cancel
     * itself.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeImageView.performClick();
            return true;
        }
        return false;
    }

    /**
     * Runs when the user accepts the "unavailable timing" alert. It drops the highlight, starts a
     * new time bean and re-evaluates the summary and the apply button.
     */
    private void onStartTimeUnavailableProceed(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        timeAdapter.setSelectedIndex(-1);
        selectedTimeBean = new AldanoSelectDateTimeBean();
        updateApplyState();
    }

    /**
     * Same reset as the start-time variant. This one is wired to the alert for point times, which
     * have no end.
     */
    private void onEndTimeUnavailableProceed(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        timeAdapter.setSelectedIndex(-1);
        selectedTimeBean = new AldanoSelectDateTimeBean();
        updateApplyState();
    }

    /**
     * Highlights the option whose otpTitle equals the current time text. For example, with no
     * option text and a start of 7:30 PM with no end, the text is "7:30PM". If nothing matches and
     * no custom entry exists, a custom entry "7:30PM" is inserted at index 0.
     */
    private void selectMatchingTime() {
        String currentTimeText = getCurrentTimeText();

        if (TextUtils.isEmpty(currentTimeText)) {
            timeAdapter.setSelectedIndex(-1);
            return;
        }

        // The loop returns at the first title match, so hasCustomTime is only complete when no
        // option matched.
        boolean hasCustomTime = false;
        for (int i = 0; i < timeList.size(); i++) {
            if (timeList.get(i).getDataType() == 1) {
                hasCustomTime = true;
            }
            if (TextUtils.equals(currentTimeText, timeList.get(i).getOtpTitle())) {
                timeAdapter.setSelectedIndex(i);
                timeScopeRecyclerView.smoothScrollToPosition(i);
                return;
            }
        }
        // A time range that matches no listed option clears the selection
        if (currentTimeText.contains("-")) {
            timeAdapter.setSelectedIndex(-1);
            selectedTimeBean = new AldanoSelectDateTimeBean();
            return;
        }
        // If a custom entry already exists and nothing matched, the list and the highlight are
        // left unchanged.
        if (!hasCustomTime) {
            addCustomTimeOption(currentTimeText);
        }
    }

    /**
     * Opens the calendar with the current booking time. The chosen day comes back as the
     * "return_search_calendar_action" event with a "bookDate" extra.
     */
    private void showCalendarSelector() {
        AldanoCalendarSelectorFragment calendarSelectorFragment = new AldanoCalendarSelectorFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("calendar_info_type", false);
        arguments.putLong("booking_details_bean", bookingTimeMillis);
        calendarSelectorFragment.setArguments(arguments);
        // Exceptions thrown by show are logged instead of crashing the dialog.
        try {
            calendarSelectorFragment.show(activity.getSupportFragmentManager(), "calendarSelector");
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Opens the time wheel with the current hour, minute and AM/PM. The result comes back under
     * the same three keys in "return_search_time_action", which restoreTimeSelection reads.
     */
    private void showTimeSelector() {
        AldanoTimeSelectorFragment timeSelectorFragment = new AldanoTimeSelectorFragment();
        Bundle arguments = new Bundle();
        arguments.putString("time_wheel_view_selected_hour", selectedHour);
        arguments.putString("time_wheel_view_selected_minute", selectedMinute);
        arguments.putString("time_wheel_view_selected_apm", selectedApm);
        timeSelectorFragment.setArguments(arguments);
        try {
            timeSelectorFragment.show(activity.getSupportFragmentManager(), "timeSelector");
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Accepts only a parsed response whose CODE equals "A163" (ignoring case) and that carries
     * DATA.result. Anything else leaves the time list as it is.
     */
    private void applyConfigJson(String json) {
        AldanoAllDataConfigBean responseBean = JsonUtils.fromJson(json, AldanoAllDataConfigBean.class);

        if (responseBean == null || !"A163".equalsIgnoreCase(responseBean.getCODE())) {
            return;
        }

        AldanoAllDataConfigBean.DATABean dataBean = responseBean.getDATA();
        if (dataBean == null || dataBean.getResult() == null) {
            return;
        }

        // The order matters. The list is rebuilt, then options whose end has passed are pruned,
        // then the current choice is highlighted against what remains.
        buildRecommendTimes(dataBean.getResult().getRecommend_session_new());
        markUnavailableTimes();
        selectMatchingTime();
    }

    /**
     * Applies the time-wheel result. It returns early if the extra or any of the three parts is
     * missing or empty.
     */
    private void restoreTimeSelection(Bundle extra) {
        if (extra == null) {
            return;
        }

        selectedHour = extra.getString("time_wheel_view_selected_hour");
        selectedMinute = extra.getString("time_wheel_view_selected_minute");
        selectedApm = extra.getString("time_wheel_view_selected_apm");

        if (TextUtils.isEmpty(selectedHour) || TextUtils.isEmpty(selectedMinute) || TextUtils.isEmpty(selectedApm)) {
            return;
        }

        // Builds the compact time, for example "7" + ":" + "30" + "PM" gives "7:30PM". This is the
        // same form as the option titles and the parse helpers.
        String startTime = selectedHour + ":" + selectedMinute + selectedApm;
        // The custom entry always ends up at index 0. It is created when the list is empty,
        // overwritten when it already exists, and inserted in front of the recommended ranges
        // otherwise.
        if (timeList.isEmpty()) {
            AldanoSelectDateTimeBean dateTimeBean = new AldanoSelectDateTimeBean();
            dateTimeBean.setDataType(1);
            dateTimeBean.setOtpTitle(startTime);
            timeList.add(dateTimeBean);
        } else if (timeList.get(0).getDataType() == 1) {
            timeList.get(0).setOtpTitle(startTime);
        } else {
            AldanoSelectDateTimeBean dateTimeBean = new AldanoSelectDateTimeBean();
            dateTimeBean.setDataType(1);
            dateTimeBean.setOtpTitle(startTime);
            timeList.add(0, dateTimeBean);
        }

        timeAdapter.setDataList(timeList);
        timeAdapter.setSelectedIndex(0);
        timeScopeRecyclerView.smoothScrollToPosition(0);
        timeScopeRecyclerView.setVisibility(View.VISIBLE);
        // The choice becomes a point time. Title and end are cleared, so applyPartySizeTime checks
        // the start rather than an end.
        selectedTimeBean.setTitle(null);
        selectedTimeBean.setStart_time(startTime);
        selectedTimeBean.setOtpTitle(startTime);
        selectedTimeBean.setEnd_time(null);
        // parseInt throws if the wheel sent a non-numeric hour or minute.
        selectedTimeBean.setEditTimeTypeHour(Integer.parseInt(selectedHour));
        selectedTimeBean.setEditTimeTypeMinute(Integer.parseInt(selectedMinute));
        selectedTimeBean.setEditTimeTypeAPM(selectedApm);
        updateBookingTimeMillis();
    }

    /**
     * The adapter matches by string, so the count is turned into text such as "2".
     */
    private void refreshAdultsSelection() {
        String adultsNumberText = String.valueOf(selectedParams.getSelectedAdultsNumber());
        adultsAdapter.setPartySize(adultsNumberText);
    }

    /**
     * When the count is zero, the children list and the remove row are hidden and only the "add
     * children" link shows. A positive count shows the reverse.
     */
    private void refreshChildrenSection() {
        int childrenNumber = selectedParams.getSelectedChildrenNumber();
        if (childrenNumber > 0) {
            removeChildrenSection.setVisibility(View.VISIBLE);
            childrenRecyclerView.setVisibility(View.VISIBLE);
            addChildrenTextView.setVisibility(View.GONE);
        } else {
            removeChildrenSection.setVisibility(View.GONE);
            childrenRecyclerView.setVisibility(View.GONE);
            addChildrenTextView.setVisibility(View.VISIBLE);
        }

        String childrenNumberText = String.valueOf(childrenNumber);
        childrenAdapter.setPartySize(childrenNumberText);
    }

    /**
     * The selected position is stored even when it is out of range. The month and year title is
     * only updated for a valid position, as the month name followed by the year.
     */
    private void updateDateTitle(int position) {
        dateAdapter.setSelectedPosition(position);
        if (position >= dateAdapter.getDataCount()) {
            return;
        }
        long millis = dateAdapter.getItem(position).getTimeStamp();
        String monthName = DateUtils.getMonthText(activity, millis, timeZoneId);
        int year = DateUtils.getYear(millis, timeZoneId);
        String dateTitle = String.format(Locale.getDefault(), "%s %d", monthName, year);
        monthYearTextView.setText(dateTitle);
    }

    /**
     * Only recommended ranges (dataType 0) are checked. Each end time is put on the selected day,
     * for example "9:00 PM" becomes "<day> 9:00PM" parsed with "yyyy/MM/dd hh:mmaa". A range whose
     * end has passed is removed, and any other range is enabled. A range that has started but not
     * ended stays.
     */
    private void markUnavailableTimes() {
        for (int i = 0; i < timeList.size(); i++) {
            AldanoSelectDateTimeBean timeBean = timeList.get(i);
            if (timeList.get(i).getDataType() != 0) {
                continue;
            }
            AldanoBookingDateBean dateBean = dateAdapter.getItem(dateAdapter.getSelectedPosition());
            long param = DateUtils.getStartOfDay(dateBean.getTimeStamp(), timeZoneId);
            String timeText = DateUtils.format(param, "yyyy/MM/dd", timeZoneId);
            String timeSlot = timeBean.getEnd_time().replace(" ", "");
            long timeInMillis = DateUtils.parse(
                    timeText + " " + timeSlot,
                    "yyyy/MM/dd hh:mmaa",
                    timeZoneId
            );
            if (isTimeBeforeNow(timeInMillis)) {
                timeList.remove(i);
                // Moves the index back after a removal so the item that shifted into slot i is not
                // skipped.
                i--;
            } else {
                timeBean.setEnable(true);
            }
        }
    }

    /**
     * Shows the loading indicator. The response arrives in onSuccess or onFailure on this
     * listener, and both hide it again.
     */
    private void requestConfigData() {
        activity.showLoading();
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Restaurants_All_index_data_config", params, this);
    }

    /**
     * Ranges are validated by their end time and point times by their start time. A time in the
     * past flags the highlighted option as an error, shows an alert and returns without posting.
     * For example, choosing "7PM - 9PM" today at 9:15 PM triggers the alert.
     */
    private void applyPartySizeTime() {
        String datePrefix = getSelectedDatePrefix();
        long startTime = parseStartTime(datePrefix);
        // An end time of 0 means the choice is a point time. It is posted as 0 in that case too.
        long endTime = 0;

        if (!TextUtils.isEmpty(selectedTimeBean.getEnd_time())) {
            endTime = parseEndTime(datePrefix);
        }

        if (endTime != 0) {
            if (isTimeBeforeNow(endTime)) {
                if (timeAdapter.getSelectedIndex() >= 0) {
                    timeList.get(timeAdapter.getSelectedIndex()).setErrorTime(true);
                }
                timeAdapter.notifyDataSetChanged();
                AlertDialogHelper.showDialog(activity,
                        getResources().getString(R.string.unavailable_timing),
                        getResources().getString(R.string.unavailable_timing_notice),
                        null,
                        getResources().getString(R.string.proceed_allcapes),
                        null,
                        (dialog, which) -> onStartTimeUnavailableProceed(dialog, which),
                        false,
                        false);
                return;
            }
        } else {
            if (isTimeBeforeNow(startTime)) {
                if (timeAdapter.getSelectedIndex() >= 0) {
                    timeList.get(timeAdapter.getSelectedIndex()).setErrorTime(true);
                }
                timeAdapter.notifyDataSetChanged();
                AlertDialogHelper.showDialog(activity,
                        getResources().getString(R.string.unavailable_timing),
                        getResources().getString(R.string.unavailable_timing_notice),
                        null,
                        getResources().getString(R.string.proceed_allcapes),
                        null,
                        (dialog, which) -> onEndTimeUnavailableProceed(dialog, which),
                        false,
                        false);
                return;
            }
        }

        // Start, end, section title and the current summary text are written into the working copy
        // and posted under "return_party_size_time_params_action", then the dialog closes.
        Bundle result = new Bundle();
        selectedParams.setStartTime(startTime);
        selectedParams.setEndTime(endTime);
        selectedParams.setSelectTimeSectionName(selectedTimeBean.getTitle());
        selectedParams.setSelectedPresetDate(descTextView.getText().toString());
        result.putSerializable("aldano_selected_party_size_time_of", selectedParams);
        EventBus.getDefault().post(new EventBusMessageEvent("return_party_size_time_params_action", result));
        dismiss();
    }

    private void refreshPartySizeViews() {
        refreshAdultsSelection();
        refreshChildrenSection();
    }

    /**
     * Pruning runs before matching so the highlight index refers to the pruned list.
     */
    private void refreshTimeListAndSelection() {
        markUnavailableTimes();
        selectMatchingTime();
    }

    /**
     * Both branches leave the new custom entry at index 0, where removeNonDefaultTimes and
     * restoreTimeSelection expect it.
     */
    private void addCustomTimeOption(String timeText) {
        AldanoSelectDateTimeBean dateTimeBean = new AldanoSelectDateTimeBean();
        dateTimeBean.setDataType(1);
        dateTimeBean.setOtpTitle(timeText);
        if (timeList.isEmpty()) {
            timeList.add(dateTimeBean);
        } else {
            timeList.add(0, dateTimeBean);
        }
    }

    /**
     * Builds a summary such as "3 • <date> • 7:30PM" for 2 adults and 1 child. The defaults of 2
     * and 0 are kept only if a getter throws NumberFormatException.
     */
    private void updateApplyState() {
        int adultsNumber = 2;
        int childrenNumber = 0;
        try {
            adultsNumber = selectedParams.getSelectedAdultsNumber();
            childrenNumber = selectedParams.getSelectedChildrenNumber();
        } catch (NumberFormatException e) {
            LogUtils.logException(e);
        }
        int totalPartySize = adultsNumber + childrenNumber;

        StringBuilder presetBuilder = new StringBuilder();
        presetBuilder.append(totalPartySize);
        String separator = " \u2022 ";
        presetBuilder.append(separator);

        AldanoBookingDateBean dateBean = dateAdapter.getItem(dateAdapter.getSelectedPosition());
        String dateText = DateFormatHelper.formatDisplayDate(dateBean.getTimeStamp(), timeZoneId, true);
        presetBuilder.append(dateText);

        // Apply is enabled only when the choice has option text or a start time. With neither, it
        // is disabled and the summary ends after the date. When selectedTimeBean is null, the
        // button state is left as it was.
        if (selectedTimeBean != null) {
            if (TextUtils.isEmpty(selectedTimeBean.getOtpTitle())) {
                String startTimeText = selectedTimeBean.getStart_time();
                if (TextUtils.isEmpty(startTimeText)) {
                    applyButton.setEnabled(false);
                } else {
                    presetBuilder.append(separator);
                    presetBuilder.append(startTimeText);
                    applyButton.setEnabled(true);
                }
            } else {
                presetBuilder.append(separator);
                presetBuilder.append(selectedTimeBean.getOtpTitle());
                applyButton.setEnabled(true);
            }
        }

        descTextView.setText(presetBuilder);
    }

    /**
     * When no start time is chosen, parseStartTime falls back to the selected day's own timestamp.
     */
    private void updateBookingTimeMillis() {
        bookingTimeMillis = parseStartTime(getSelectedDatePrefix());
    }

    /**
     * Both ends are shortened to hour plus AM/PM, so "7:00 PM" and "9:30 PM" give "7PM - 9PM". The
     * " - " is what selectMatchingTime uses to recognise a range.
     */
    private String formatTimeRange(String startTime, String endTime) {
        String formattedStartTime = formatTimeLabel(startTime);
        String formattedEndTime = formatTimeLabel(endTime);
        return formattedStartTime + " - " + formattedEndTime;
    }

    /**
     * Keeps the custom entry, then appends one option per session, titled with its formatted
     * range. A null session list leaves only the custom entry, if there was one.
     */
    private void buildRecommendTimes(List<AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean> recommendSessions) {
        removeNonDefaultTimes();

        if (recommendSessions == null) {
            return;
        }

        for (int i = 0; i < recommendSessions.size(); i++) {
            AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean sessionBean = recommendSessions.get(i);
            String timeText = formatTimeRange(sessionBean.getStart_time(), sessionBean.getEnd_time());
            AldanoSelectDateTimeBean dateTimeBean = new AldanoSelectDateTimeBean(
                    sessionBean.getTitle(),
                    sessionBean.getStart_time(),
                    sessionBean.getEnd_time()
            );
            dateTimeBean.setOtpTitle(timeText);
            timeList.add(dateTimeBean);
        }
    }

    /**
     * Clears every error flag set by a failed apply.
     */
    private void clearErrorTimes() {
        for (int i = 0; i < timeList.size(); i++) {
            timeList.get(i).setErrorTime(false);
        }
    }

    /**
     * Empties the list but keeps the first entry when it is the custom one (dataType 1).
     */
    private void removeNonDefaultTimes() {
        if (timeList.isEmpty()) {
            return;
        }

        AldanoSelectDateTimeBean defaultTimeBean = timeList.get(0);
        timeList.clear();
        if (defaultTimeBean.getDataType() == 1) {
            timeList.add(defaultTimeBean);
        }
    }

    /**
     * A confirm prompt shown when closing with unsaved changes. Cancel closes only the prompt, and
     * confirm closes both dialogs through onCloseConfirmed.
     */
    private void showDiscardDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_black_style, null);
        TextView titleTextView = dialogView.findViewById(R.id.dialog_title);
        TextView contentTextView = dialogView.findViewById(R.id.dialog_content);
        TextView cancelTextView = dialogView.findViewById(R.id.dialog_left_button);
        TextView confirmTextView = dialogView.findViewById(R.id.dialog_right_button);

        titleTextView.setText(activity.getString(R.string.party_size_time_close_title));
        contentTextView.setText(activity.getString(R.string.party_size_time_close_content));
        cancelTextView.setText(activity.getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title));
        String discardText = activity.getString(R.string.discard).toUpperCase();
        confirmTextView.setText(discardText);

        Dialog discardDialog = DialogUtils.createDialog(activity, dialogView);

        discardDialog.show();

        cancelTextView.setOnClickListener(view -> discardDialog.dismiss());
        confirmTextView.setOnClickListener(view -> onCloseConfirmed(discardDialog, view));
    }

    /**
     * Drops the minutes and keeps hour plus AM/PM. "7:30 PM" splits into "7" and "30 PM", giving
     * "7PM". "7:30PM" leaves "30PM", which contains PM, giving "7PM". Empty input returns "", and
     * input with no colon returns the whole text.
     */
    private String formatTimeLabel(String timeText) {
        if (TextUtils.isEmpty(timeText)) {
            return "";
        }

        String[] timeParts = timeText.split(":");
        String hourText = timeParts[0];
        String[] minuteParts = null;
        if (timeParts.length > 1) {
            minuteParts = timeParts[1].split(" ");
        }

        String apmText = "";
        if (minuteParts != null && minuteParts.length > 1) {
            apmText = minuteParts[1];
        } else if (minuteParts != null && minuteParts.length == 1) {
            if (minuteParts[0].contains("AM")) {
                apmText = "AM";
            } else if (minuteParts[0].contains("PM")) {
                apmText = "PM";
            }
        }

        return hourText + apmText;
    }

    /**
     * Fixed options "1" to "20" for adults.
     */
    private List<String> getAdultsOptions() {
        ArrayList<String> adultsOptions = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            adultsOptions.add(String.valueOf(i));
        }
        return adultsOptions;
    }

    /**
     * Uses the cached response stored under the endpoint name. If none exists, a request is
     * started and this returns at once, so the list keeps only the custom entry until onSuccess
     * calls refreshTimeSection again.
     */
    private void loadConfigData() {
        String allDataConfig = StorageManager.getInstance().getString("api_Restaurants_All_index_data_config");
        if (TextUtils.isEmpty(allDataConfig)) {
            requestConfigData();
            return;
        }

        // Any exception while applying the cached JSON is logged, and the time list stays as it
        // was.
        try {
            applyConfigJson(allDataConfig);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Fixed options "1" to "10" for children. Zero is handled by the add and remove links.
     */
    private List<String> getChildrenOptions() {
        ArrayList<String> childrenOptions = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            childrenOptions.add(String.valueOf(i));
        }
        return childrenOptions;
    }

    /**
     * Priority order: the choice's option text, then a start-only time from the parameters such as
     * "7:30PM", then a start and end range such as "7PM - 9PM". It returns "" when the parameters
     * carry no start time.
     */
    private String getCurrentTimeText() {
        if (!TextUtils.isEmpty(selectedTimeBean.getOtpTitle())) {
            return selectedTimeBean.getOtpTitle();
        }

        if (selectedParams.getStartTime() != 0 && selectedParams.getEndTime() == 0) {
            String startTime = DateUtils.formatWithLocale(selectedParams.getStartTime(), "h:mm a", Locale.ENGLISH, timeZoneId);
            return startTime.replace(" ", "");
        }

        if (selectedParams.getStartTime() != 0 && selectedParams.getEndTime() != 0) {
            String startTimeText = DateUtils.formatWithLocale(selectedParams.getStartTime(), "h:mm a", Locale.ENGLISH, timeZoneId);
            startTimeText = startTimeText.replace(" ", "");
            String endTimeText = DateUtils.formatWithLocale(selectedParams.getEndTime(), "h:mm a", Locale.ENGLISH, timeZoneId);
            endTimeText = endTimeText.replace(" ", "");
            return formatTimeRange(startTimeText, endTimeText);
        }

        return "";
    }

    /**
     * Builds nine consecutive days starting from the given day, or from today when the value is 0
     * or negative. Days are added as calendar days from the start of that day.
     */
    private void buildDateList(long startDateMillis) {
        // A start of 0 or below means no date was given, so the strip starts at today in the
        // region zone.
        long startTime;
        if (startDateMillis <= 0) {
            startTime = DateUtils.getStartOfDay(System.currentTimeMillis(), timeZoneId);
        } else {
            startTime = DateUtils.getStartOfDay(startDateMillis, timeZoneId);
        }
        int dateCount = 9;
        dateList.clear();
        for (int i = 0; i < dateCount; i++) {
            AldanoBookingDateBean bean = new AldanoBookingDateBean();
            // Every generated day is marked "open", so onDateItemClick accepts any of them.
            bean.setStatus("open");
            Calendar dayCal = DateUtils.getCalendar(startTime, timeZoneId);
            // Adding to DAY_OF_MONTH rolls over month and year ends, so a strip starting three
            // days before a month's end continues into the next month.
            dayCal.add(Calendar.DAY_OF_MONTH, i);
            long todayTimeStamp = dayCal.getTimeInMillis();
            bean.setTimeStamp(todayTimeStamp);
            dateList.add(bean);
        }
    }

    /**
     * The trailing space lets a compact time such as "7:30PM" be appended to form text matching
     * "yyyy/MM/dd hh:mmaa".
     */
    @NotNull
    private String getSelectedDatePrefix() {
        AldanoBookingDateBean dateBean = dateAdapter.getItem(dateAdapter.getSelectedPosition());
        long timeStamp = dateBean.getTimeStamp();
        String datePrefix = DateUtils.format(timeStamp, "yyyy/MM/dd", timeZoneId) + " ";
        return datePrefix;
    }

    /**
     * Callers check that the end time is not empty before calling this, since it is dereferenced
     * directly.
     */
    private long parseEndTime(String datePrefix) {
        String endTime = datePrefix + selectedTimeBean.getEnd_time().replace(" ", "");
        return DateUtils.parse(endTime, "yyyy/MM/dd hh:mmaa", timeZoneId);
    }

    /**
     * With no start time, the selected day's stored timestamp is returned, which buildDateList set
     * to the start of that day. Otherwise, "7:30 PM" becomes "<day> 7:30PM" and is parsed in the
     * region zone.
     */
    private long parseStartTime(String datePrefix) {
        if (TextUtils.isEmpty(selectedTimeBean.getStart_time())) {
            AldanoBookingDateBean dateBean = dateAdapter.getItem(dateAdapter.getSelectedPosition());
            return dateBean.getTimeStamp();
        }
        String startTime = datePrefix + selectedTimeBean.getStart_time().replace(" ", "");
        return DateUtils.parse(startTime, "yyyy/MM/dd hh:mmaa", timeZoneId);
    }

    /**
     * Date taps are routed to onDateItemClick, which ignores days that are not open.
     */
    private void setupDateAdapter() {
        dateAdapter = new AldanoDateAdapter(activity);
        dateAdapter.setDataList(dateList);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener((view, position) -> onDateItemClick(view, position));
    }

    /**
     * Called from onCreateDialog right after setContentView, so the views exist. It creates every
     * adapter that onActivityCreated and the click handlers rely on.
     */
    private void bindViews() {
        descTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_desc_textview);
        adultsRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_adults_recyclerview);
        addChildrenTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_add_children_textview);
        removeChildrenSection = dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_section_linearlayout);
        TextView removeChildrenTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_textview);
        TextView showMoreDateTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_show_more_textview);
        TextView showMoreTimeTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_show_more_textview);
        childrenRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_children_recyclerview);
        monthYearTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_month_year_textview);
        dateRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_recyclerview);
        timeScopeRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_recyclerview);
        applyButton = dialog.findViewById(R.id.activity_new_partysize_time_apply_textview);

        // All four lists scroll horizontally. Nested scrolling and focus-in-touch-mode are turned
        // off for each one.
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
        showMoreDateTextView.setOnClickListener(this);
        showMoreTimeTextView.setOnClickListener(this);

        AppUtils.setBold(true, descTextView, removeChildrenTextView, monthYearTextView, addChildrenTextView, showMoreDateTextView, showMoreTimeTextView);

        setupPartySizeAdapters();

        setupDateAdapter();

        setupTimeAdapter();
    }

    /**
     * Both party-size lists share the adapter type. Each one only differs in its option range and
     * its click handler.
     */
    private void setupPartySizeAdapters() {
        adultsAdapter = new AldanoPartySizeAdapter();
        adultsRecyclerView.setAdapter(adultsAdapter);
        List<String> adultsOptions = getAdultsOptions();
        adultsAdapter.setDataList(adultsOptions);
        adultsAdapter.notifyDataSetChanged();
        adultsAdapter.setOnItemClickListener((view, position) -> onAdultsItemClick(view, position));

        childrenAdapter = new AldanoPartySizeAdapter();
        childrenRecyclerView.setAdapter(childrenAdapter);
        childrenAdapter.setDataList(getChildrenOptions());
        childrenAdapter.notifyDataSetChanged();
        childrenAdapter.setOnItemClickListener((view, position) -> onChildrenItemClick(view, position));
    }

    /**
     * Resets to the custom entry and reloads the config. A cached config is applied at once.
     * Otherwise the list hides until the network response calls this again.
     */
    private void refreshTimeSection() {
        removeNonDefaultTimes();
        loadConfigData();

        boolean timeListEmpty = timeList.isEmpty();
        if (timeListEmpty) {
            timeScopeRecyclerView.setVisibility(View.GONE);
            return;
        }

        timeScopeRecyclerView.setVisibility(View.VISIBLE);
        refreshTimeListAndSelection();
    }

    /**
     * Time taps are routed to onTimeItemClick, which either opens the wheel or selects an option.
     */
    private void setupTimeAdapter() {
        timeAdapter = new AldanoSearchRecommendTimeAdapter(activity);
        timeAdapter.setDataList(timeList);
        timeScopeRecyclerView.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListener((view, position) -> onTimeItemClick(view, position));
    }

    /**
     * Compares against the current time from DateUtils for the region zone. A time exactly equal
     * to now is not treated as past.
     */
    private boolean isTimeBeforeNow(long timeInMillis) {
        long currentTimeInMillis = DateUtils.getCurrentTimeMillis(timeZoneId);
        return timeInMillis < currentTimeInMillis;
    }

    /**
     * The parameter is the discard prompt. It shadows the field, so this.dialog is needed to close
     * the selector itself.
     */
    private void onCloseConfirmed(Dialog dialog, View view) {
        EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
        this.dialog.dismiss();
        dialog.dismiss();
    }

    /**
     * Clears the change snapshot and hides any loading indicator before dismissing. Any exception
     * thrown here is logged.
     */
    @Override
    public void dismiss() {
        try {
            originalParams = null;
            activity.dismissLoading();
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    /**
     * Runs after onCreateDialog, so the adapters already exist. An adult count of 0 from the
     * caller becomes the default of 2.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setCancelable(true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            timeZoneId = activity.getRegionConfig().getTimeZoneId();
            Serializable serializable = arguments.getSerializable("aldano_selected_parameter_bean");
            if (serializable instanceof AldanoSearchResultParametersBean) {
                selectedParams = (AldanoSearchResultParametersBean) ((AldanoSearchResultParametersBean) serializable).clone();
                if (selectedParams.getSelectedAdultsNumber() == 0) {
                    selectedParams.setSelectedAdultsNumber(2);
                }
                // The snapshot is taken after the adult default is applied, so that default alone
                // does not count as a change when closing.
                bookingTimeMillis = selectedParams.getStartTime();
                originalParams = (AldanoSearchResultParametersBean) selectedParams.clone();
            } else {
                selectedParams = new AldanoSearchResultParametersBean();
                selectedParams.setSelectedAdultsNumber(2);
                selectedParams.setSelectedChildrenNumber(0);
            }

            selectedTimeBean = new AldanoSelectDateTimeBean();

            long startTime = selectedParams.getStartTime();
            String startTimeTag = selectedParams.getSelectTimeSectionName();
            // The wheel defaults come from the incoming start time in English format: hour "h",
            // minutes "mm" and AM/PM "a".
            selectedHour = DateUtils.formatWithLocale(startTime, "h",
                    Locale.ENGLISH, timeZoneId);
            selectedMinute = DateUtils.formatWithLocale(startTime, "mm",
                    Locale.ENGLISH, timeZoneId);
            selectedApm = DateUtils.formatWithLocale(startTime, "a",
                    Locale.ENGLISH, timeZoneId);
            // The previous time is restored only when it is set, lies after the start of today and
            // was not tagged "not_select_time_tag".
            if (startTime != 0
                    && startTime > DateUtils.getStartOfDay(System.currentTimeMillis(), timeZoneId)
                    && !"not_select_time_tag".equals(startTimeTag)) {
                selectedTimeBean.setTitle(startTimeTag);
                selectedTimeBean.setTimeInMillis(startTime);
                String startTimeText = DateUtils.formatWithLocale(startTime, "h:mm a",
                        Locale.ENGLISH, timeZoneId);
                startTimeText = startTimeText.replace(" ", "");
                selectedTimeBean.setStart_time(startTimeText);
                long endTime = selectedParams.getEndTime();
                if (endTime != 0) {
                    selectedTimeBean.setEnd_time(DateUtils.formatWithLocale(endTime, "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", ""));
                }
                // The edit hour is read as the 24-hour HOUR_OF_DAY field of the zone calendar.
                Calendar selectedCal = DateUtils.getCalendar(startTime, timeZoneId);
                selectedTimeBean.setEditTimeTypeHour(selectedCal.get(Calendar.HOUR_OF_DAY));
                selectedTimeBean.setEditTimeTypeMinute(selectedCal.get(Calendar.MINUTE));
                // The option text is still empty at this point, so getCurrentTimeText derives it
                // from the parameter start and end times.
                selectedTimeBean.setOtpTitle(getCurrentTimeText());
            }
        }
        // Dates are built first and the first day is selected. The time section and the summary
        // both read that selection, so they must come after.
        buildDateList(selectedParams.getStartTime());
        dateAdapter.notifyDataSetChanged();
        refreshPartySizeViews();
        updateDateTitle(0);
        refreshTimeSection();
        updateApplyState();
    }

    /**
     * The context is cast to AldanoBaseActivity. A host that is not one throws ClassCastException.
     */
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
    public void onClick(View v) {
        // Rapid repeat taps on the same view are dropped.
        if (ClickGuard.isFastDoubleClick(v)) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.fragment_partysize_datetime_selector_close_imageview) {
            // A change means a different adult count, a different children count, or a nonzero
            // booking time that differs from the original start. Without a snapshot there is never
            // a change.
            boolean hasChanged = originalParams != null
                    && (originalParams.getSelectedAdultsNumber() != selectedParams.getSelectedAdultsNumber()
                    || originalParams.getSelectedChildrenNumber() != selectedParams.getSelectedChildrenNumber()
                    || (0 != bookingTimeMillis && originalParams.getStartTime() != bookingTimeMillis));

            if (hasChanged) {
                showDiscardDialog();
                return;
            }

            EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
            dismiss();
        } else if (viewId == R.id.fragment_partysize_datetime_selector_add_children_textview) {
            // Adding children starts at one and scrolls the list back to its first option.
            childrenAdapter.setPartySize("1");
            selectedParams.setSelectedChildrenNumber(1);
            childrenRecyclerView.smoothScrollToPosition(0);
            refreshChildrenSection();
            updateApplyState();
        } else if (viewId == R.id.fragment_partysize_datetime_selector_remove_children_textview) {
            childrenAdapter.setPartySize("0");
            selectedParams.setSelectedChildrenNumber(0);
            refreshChildrenSection();
            updateApplyState();
        } else if (viewId == R.id.activity_new_partysize_time_apply_textview) {
            applyPartySizeTime();
        } else if (viewId == R.id.fragment_partysize_datetime_selector_date_show_more_textview) {
            showCalendarSelector();
        } else if (viewId == R.id.fragment_partysize_datetime_selector_time_scope_show_more_textview) {
            showTimeSelector();
        }
    }

    /**
     * Full-width sheet anchored at the bottom, 70dp shorter than the screen, with 0.4 dim. Touches
     * outside do not close it, so closing goes through the close button or back key.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_search_partysize_datetime_selector);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70.0F));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4f);
        }
        dialog.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));

        bindViews();

        return dialog;
    }

    /**
     * Registers for EventBus here and unregisters in onDestroyView, so events are only handled
     * while the view exists.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus消息事件
     *
     * @param eventBusMessageEvent 消息类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent eventBusMessageEvent) {
        // The close action reuses the close button path, so the discard check still applies.
        String action = eventBusMessageEvent.getMessageAction();
        switch (action) {
            case "close_party_size_time_action":
                closeImageView.performClick();
                break;
            case "return_search_calendar_action":
                Bundle extra = eventBusMessageEvent.getExtra();
                // A bookDate of 0 makes buildDateList start from today. The first day of the new
                // strip becomes selected before the times are reloaded.
                long specificDate = extra.getLong("bookDate");
                buildDateList(specificDate);
                updateDateTitle(0);
                updateBookingTimeMillis();
                loadConfigData();
                refreshTimeListAndSelection();
                updateApplyState();
                break;
            case "return_search_time_action":
                // Old error flags are cleared before the wheel result becomes the custom entry and
                // the current choice.
                clearErrorTimes();
                restoreTimeSelection(eventBusMessageEvent.getExtra());
                updateApplyState();
                break;
        }
    }

    @Override
    public void onFailure(String url, VolleyError error) {
        // Callbacks can arrive after the fragment is removed. Those are ignored.
        if (!isAdded()) {
            return;
        }
        activity.handleRequestError(error);
        activity.getRequestTracker().onRequestFailed(url);
        activity.dismissLoading();
    }

    @Override
    public void onSuccess(String url, String result) {
        if (!isAdded()) {
            return;
        }
        activity.dismissLoading();
        if (!url.equals("api_Restaurants_All_index_data_config") || TextUtils.isEmpty(result)) {
            return;
        }
        // The response is cached under the endpoint name, which is the key loadConfigData reads.
        // refreshTimeSection then applies it from storage.
        StorageManager.getInstance().putString(url, result);
        refreshTimeSection();
    }
}

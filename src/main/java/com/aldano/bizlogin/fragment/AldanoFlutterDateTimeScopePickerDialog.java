/*
 * A bottom-sheet picker for a booking day and a time. It shows eight consecutive days and a row of
 * time slots, which are recommended sessions from a cached or requested config plus an optional
 * custom time from a separate time wheel. It returns the chosen start and end millis inside the
 * search parameter bean. The steps depend on lifecycle order: onAttach sets the host activity,
 * onCreateDialog builds the views and adapters, and onActivityCreated reads the arguments, builds
 * the days and fills the slots. After that, taps, EventBus results from the calendar and time
 * screens, and the config request all update the shared slot list, the current selection and the
 * selected day before refreshing the summary text and the apply button.
 */
package com.aldano.bizlogin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizlogin.adapter.AldanoNewDateAdapter;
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

import res.R;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.cache.ApiResponseCache;
import app.cache.CityCache;

import app.util.AppUtils;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.json.ClickGuard;
import app.json.JsonUtils;

import menu.DialogHelper;

/**
 * Acts as the click listener for the close, apply and show-more views, and as the listener for the
 * config request.
 */
public class AldanoFlutterDateTimeScopePickerDialog extends DialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {
    /**
     * The host, set in onAttach. It serves as the context for the dialog, adapters and strings,
     * and it receives the progress and error calls, which cast it to one of two base activity
     * types.
     */
    public Activity activity;

    /**
     * A working clone of the argument bean. Apply overwrites its start, end, section name and
     * preset date label and sends it back.
     */
    public AldanoSearchResultParametersBean searchParameters;

    public RecyclerView dateRecycler;
    public AldanoNewDateAdapter dateAdapter;
    /**
     * Handed to the date adapter in setupDateAdapter. buildDateList refills this list in place
     * rather than replacing it.
     */
    public List<AldanoBookingDateBean> dateBeans = new ArrayList<>();
    public TextView monthYearText;

    public TextView descText;
    public RecyclerView timeScopeRecycler;
    public AldanoSearchRecommendTimeAdapter recommendTimeAdapter;
    /**
     * The slots behind the time row. Index 0 may hold a custom time (data type 1), and
     * removeExpiredSlots filters and enables entries of data type 0. Click positions index this
     * list and the adapter alike.
     */
    public List<AldanoSelectDateTimeBean> timeSlots = new ArrayList<>();

    public ImageView closeImage;
    public Button applyButton;

    /**
     * The city time zone, read only when arguments exist. Every day start, format and parse in
     * this class uses it.
     */
    public String timeZone;
    /**
     * Created in onCreateDialog. bindViews finds every view inside it, and closeDialogs dismisses
     * it directly.
     */
    public Dialog dialog;
    /**
     * Starts as the argument start millis. updateOriginalStartTime then recomputes it from the
     * selected day and time after each change, and the close click compares it with the saved
     * start.
     */
    public long originalStartTime;

    /**
     * The current selection. A recommended slot is cloned in on tap, and restoreTimeSelection
     * fills it from the wheel result; its start, end and slot title drive the summary and apply.
     */
    public AldanoSelectDateTimeBean selectedTime;
    /**
     * The time-wheel values, first formatted from the start millis as "h", "mm" and "a" in
     * English, then overwritten by the wheel's result.
     */
    public String hour, minute, amPm;

    /**
     * When a callback is given, applyTimeScope hands its bundle to the callback and skips the
     * EventBus post. A fragment recreated by the system goes through the no-argument constructor,
     * so callback is null there.
     */
    @SuppressLint("ValidFragment")
    public AldanoFlutterDateTimeScopePickerDialog(ToolsModuleService.Callback callback) {
        this.callback = callback;
    }

    /**
     * With this constructor, results are posted on EventBus under "data_time_scope_data".
     */
    public AldanoFlutterDateTimeScopePickerDialog() {

    }

    public ToolsModuleService.Callback callback;
    /**
     * A clone of the argument bean, taken before the party sizes are zeroed. The close click
     * compares against it, and dismiss() sets it to null.
     */
    public AldanoSearchResultParametersBean savedParameters;

    /**
     * Taps on days whose item is not open are ignored. Otherwise the day is selected and the slots
     * are rebuilt, because expiry is judged against the selected day. Errors are then cleared and
     * the original start is recomputed for the new day.
     */
    private void onDateClicked(View view, int pos) {
        if (dateAdapter.getItem(pos).isOpen()) {
            updateMonthYearLabel(pos);

            refreshUi();
            clearErrorStates();
            updateOriginalStartTime();
            updateDescAndButton();
        }
    }

    /**
     * A custom slot (data type 1) reopens the time wheel instead of being selected. The wheel's
     * result returns through the "return_search_time_action" event.
     */
    private void onTimeSlotClicked(View view, int pos) {

        if (timeSlots.get(pos).getDataType() == 1) {
            openTimeSelector();
            return;
        }

        // The selection is a clone, so later edits in restoreTimeSelection don't change the list
        // item. A disabled slot stops here without any change to the highlight.
        selectedTime = (AldanoSelectDateTimeBean) recommendTimeAdapter.getItem(pos).clone();
        if (!selectedTime.isEnable()) {
            return;
        }
        clearErrorStates();
        recommendTimeAdapter.setSelectedIndex(pos);
        timeScopeRecycler.smoothScrollToPosition(pos);

        updateOriginalStartTime();
        updateDescAndButton();

    }

    /**
     * Only the first down event of a back press is consumed, and it goes through the close image
     * so back gets the same discard check. Up events, repeats and other keys return false.
     */
    private boolean handleBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getRepeatCount() == 0) {
                closeImage.performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Runs when the expired-range warning is confirmed. It clears the highlight and empties the
     * selection, so updateDescAndButton finds neither a slot title nor a start and disables apply.
     */
    private void clearSelectionAfterEndWarning(DialogInterface dialogInterface, int which) {
        DialogUtils.dismissDialog(dialogInterface);

        recommendTimeAdapter.setSelectedIndex(-1);
        selectedTime = new AldanoSelectDateTimeBean();
        updateDescAndButton();
    }

    /**
     * Same as the range case, for a single start time that has already passed.
     */
    private void clearSelectionAfterStartWarning(DialogInterface dialogInterface, int which) {
        DialogUtils.dismissDialog(dialogInterface);

        recommendTimeAdapter.setSelectedIndex(-1);
        selectedTime = new AldanoSelectDateTimeBean();
        updateDescAndButton();
    }

    /**
     * Matches the current time text against each slot title. A single time such as "7:30PM"
     * matches a custom slot, and a range such as "7PM - 9PM" matches a recommended slot built by
     * formatTimeRange. A range with no match, for example one removed as expired, clears the
     * selection. A single time with no match and no custom slot gets a custom slot inserted at
     * index 0, but that slot is not highlighted in this call.
     */
    public final void highlightMatchingTimeSlot() {
        String targetTime = currentTimeText();
        if (TextUtils.isEmpty(targetTime)) {
            recommendTimeAdapter.setSelectedIndex(-1);
            return;
        }

        boolean hasCustomSlot = false;
        for (int i = 0; i < timeSlots.size(); i++) {
            if (timeSlots.get(i).getDataType() == 1) {
                hasCustomSlot = true;
            }
            if (TextUtils.equals(targetTime, timeSlots.get(i).getOtpTitle())) {
                recommendTimeAdapter.setSelectedIndex(i);
                timeScopeRecycler.smoothScrollToPosition(i);
                return;
            }
        }

        if (targetTime.contains("-")) {
            recommendTimeAdapter.setSelectedIndex(-1);
            selectedTime = new AldanoSelectDateTimeBean();
        } else if (!hasCustomSlot) {
            addCustomTimeSlot(targetTime);
        }
    }

    /**
     * Passes the current hour, minute and AM/PM text to the wheel under the same keys that
     * restoreTimeSelection reads back. If show throws, the exception is logged and no wheel
     * appears.
     */
    public final void openTimeSelector() {
        DialogFragment timePicker = new AldanoFlutterTimeSelector();
        Bundle args = new Bundle();
        args.putString("time_wheel_view_selected_hour", hour);
        args.putString("time_wheel_view_selected_minute", minute);
        args.putString("time_wheel_view_selected_apm", amPm);
        timePicker.setArguments(args);
        try {
            timePicker.show(activity.getFragmentManager(), "timeSelector");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Returns without change when the JSON doesn't parse, when CODE differs from "A163" ignoring
     * case, or when the data or result is missing. Parse exceptions reach loadConfig, which logs
     * them.
     */
    public final void parseConfigResponse(String responseStr) {
        AldanoAllDataConfigBean allData = JsonUtils.fromJson(responseStr, AldanoAllDataConfigBean.class);
        if (allData == null || !"A163".equalsIgnoreCase(allData.getCODE())) {
            return;
        }
        AldanoAllDataConfigBean.DATABean data = allData.getDATA();
        if (data == null || data.getResult() == null) {
            return;
        }
        buildRecommendSlots(data.getResult().getRecommend_session_new());
        removeExpiredSlots();
        highlightMatchingTimeSlot();
    }

    /**
     * Reads the wheel's hour, minute and AM/PM, and returns if any is empty. For example, "7",
     * "30" and "PM" build the title "7:30PM". The custom slot always ends up at index 0: it is
     * created when the list is empty, retitled with its error cleared when index 0 is already
     * custom, and otherwise inserted at the front.
     */
    public final void restoreTimeSelection(Bundle extra) {
        if (extra == null) return;
        hour = extra.getString("time_wheel_view_selected_hour");
        minute = extra.getString("time_wheel_view_selected_minute");
        amPm = extra.getString("time_wheel_view_selected_apm");
        if (TextUtils.isEmpty(hour) || TextUtils.isEmpty(minute) || TextUtils.isEmpty(amPm)) return;

        String title = hour + ":" + minute + amPm;
        if (timeSlots.isEmpty()) {
            AldanoSelectDateTimeBean custom = new AldanoSelectDateTimeBean();
            custom.setDataType(1);
            custom.setOtpTitle(title);
            timeSlots.add(custom);
        } else if (timeSlots.get(0).getDataType() == 1) {
            timeSlots.get(0).setOtpTitle(title);
            timeSlots.get(0).setErrorTime(false);
        } else {
            AldanoSelectDateTimeBean custom = new AldanoSelectDateTimeBean();
            custom.setDataType(1);
            custom.setOtpTitle(title);
            timeSlots.add(0, custom);
        }

        // The list is set again so the adapter shows the inserted or retitled slot before index 0
        // is highlighted.
        recommendTimeAdapter.setItems(timeSlots);
        recommendTimeAdapter.setSelectedIndex(0);
        timeScopeRecycler.smoothScrollToPosition(0);

        // Title and end are nulled, so apply sends no section name and treats the choice as a
        // single time with end 0.
        selectedTime.setTitle(null);
        selectedTime.setStart_time(title);
        selectedTime.setOtpTitle(title);
        selectedTime.setEnd_time(null);
        selectedTime.setEditTimeTypeHour(NumberUtils.parseInt(hour));
        selectedTime.setEditTimeTypeMinute(NumberUtils.parseInt(minute));
        selectedTime.setEditTimeTypeAPM(amPm);

        updateOriginalStartTime();
    }

    /**
     * The position is selected before the bounds check, so an index past the data only skips the
     * label. The label is the month name and the year in the city zone, joined by a space.
     */
    public final void updateMonthYearLabel(int index) {
        dateAdapter.setSelectedPosition(index);
        if (index >= dateAdapter.getDataCount()) return;

        long ts = dateAdapter.getItem(index).getTimeStamp();
        String month = DateUtils.getMonthName(activity, ts, timeZone);
        int year = DateUtils.getYear(ts, timeZone);

        monthYearText.setText(String.format(Locale.getDefault(), "%s %d", month, year));
    }

    /**
     * For each recommended slot (data type 0), the end is rebuilt on the selected day as
     * "yyyy/MM/dd" plus the end text without spaces. For example, "2:30 PM" becomes "2:30PM",
     * which is parsed with "yyyy/MM/dd hh:mmaa". Ends before now are removed, and i-- revisits the
     * element that shifted into that index. Custom slots are left alone.
     */
    public final void removeExpiredSlots() {
        for (int i = 0; i < timeSlots.size(); i++) {
            AldanoSelectDateTimeBean slot = timeSlots.get(i);
            if (timeSlots.get(i).getDataType() == 0) {
                long dayStart = DateUtils.getDayStartMillis(dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp(), timeZone);
                String dayText = DateUtils.formatMillis(dayStart, "yyyy/MM/dd", timeZone) + " " + slot.getEnd_time().replace(" ", "");
                long endTime = DateUtils.parseMillis(dayText, "yyyy/MM/dd hh:mmaa", timeZone);
                if (isBeforeMinimum(endTime)) {
                    timeSlots.remove(i);
                    i--;
                } else {
                    slot.setEnable(true);
                }
            }
        }
    }

    /**
     * The progress indicator is closed again in onSuccess or onFailure. The host must be a
     * BaseActivity or a AldanoBaseActivity, or the cast fails.
     */
    public final void requestConfigData() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showDefaultProgress();
        } else {
            ((AldanoBaseActivity) activity).showDefaultProgress();
        }
        // The endpoint name serves as the request tag, the cache key read in loadConfig and the
        // tag that onSuccess checks.
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        ApiRequestHelper.getInstance().requestWithParams(null, "api_Restaurants_All_index_data_config", params, this);
    }

    /**
     * Start is the selected day plus the start text, or the day start when there is no start text.
     * End is computed only when end text exists, otherwise it is 0. A range is checked by its end
     * and a single time by its start. A time already past marks the selected slot as an error and
     * shows a warning whose button clears the selection.
     */
    public final void applyTimeScope() {
        String todayPrefix = currentDateString();
        long start = startTimeMillis(todayPrefix);
        long end = TextUtils.isEmpty(selectedTime.getEnd_time()) ? 0 : endTimeMillis(todayPrefix);

        if (end != 0) {
            if (isBeforeMinimum(end)) {
                timeSlots.get(recommendTimeAdapter.getSelectedIndex()).setErrorTime(true);

                recommendTimeAdapter.notifyDataSetChanged();

                DialogHelper.createMessageDialog(activity, getResources().getString(R.string.unavailable_timing), getResources().getString(R.string.unavailable_timing_notice), null, getResources().getString(R.string.proceed_allcapes), null,
                        (dialog, which) -> AldanoFlutterDateTimeScopePickerDialog.this.clearSelectionAfterEndWarning(dialog, which), false, false);
                return;
            }
        } else {

            if (isBeforeMinimum(start)) {
                timeSlots.get(recommendTimeAdapter.getSelectedIndex()).setErrorTime(true);

                recommendTimeAdapter.notifyDataSetChanged();

                DialogHelper.createMessageDialog(activity, getResources().getString(R.string.unavailable_timing), getResources().getString(R.string.unavailable_timing_notice), null, getResources().getString(R.string.proceed_allcapes), null,
                        (dialog, which) -> AldanoFlutterDateTimeScopePickerDialog.this.clearSelectionAfterStartWarning(dialog, which), false, false);
                return;
            }
        }

        // The result carries start, end (0 for a single time), the slot title (null for a custom
        // time) and the summary text as the preset date label.
        Bundle bundle = new Bundle();
        searchParameters.setStartTime(start);
        searchParameters.setEndTime(end);
        searchParameters.setSelectTimeSectionName(selectedTime.getTitle());
        searchParameters.setSelectedPresetDate(descText.getText().toString());

        bundle.putSerializable("selected_time_scope_data", searchParameters);
        // The callback takes priority. Without one, the bundle is posted on EventBus under
        // "data_time_scope_data".
        if (callback != null) {
            callback.callBack(bundle);
        } else {
            EventBus.getDefault().post(new EventBusMessageEvent("data_time_scope_data", bundle));
        }
        this.dismiss();
    }

    /**
     * Expired sessions are dropped before matching, so a range that has passed ends up cleared
     * rather than highlighted.
     */
    public final void refreshTimeSlots() {
        removeExpiredSlots();
        highlightMatchingTimeSlot();
    }

    /**
     * The summary starts with the formatted selected day. When a time is present, " • " and the
     * time follow, for example " • 7:30PM", using the slot title if set and otherwise the start
     * text. Apply is enabled only when a time was appended. If selectedTime is null, the button
     * state is left unchanged.
     */
    public final void updateDescAndButton() {

        StringBuilder descBuilder = new StringBuilder();
        descBuilder.append(DateFormatHelper.formatDate(dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp(), timeZone, true));

        if (selectedTime != null) {
            if (TextUtils.isEmpty(selectedTime.getOtpTitle())) {
                String timeText = selectedTime.getStart_time();
                if (TextUtils.isEmpty(timeText)) {
                    applyButton.setEnabled(false);
                } else {
                    descBuilder.append(" • ").append(timeText);
                    applyButton.setEnabled(true);
                }

            } else {
                descBuilder.append(" • ").append(selectedTime.getOtpTitle());
                applyButton.setEnabled(true);
            }
        }

        descText.setText(descBuilder);
    }


    /**
     * Exceptions from the superclass dismiss are logged instead of thrown.
     */
    @Override
    public void dismiss() {
        try {
            // Clear saved parameters on dismiss
            savedParameters = null;
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * The custom slot goes to the front because removeCustomSlot keeps only index 0.
     */
    public final void addCustomTimeSlot(String text) {
        AldanoSelectDateTimeBean slot = new AldanoSelectDateTimeBean();
        slot.setDataType(1);
        slot.setOtpTitle(text);
        if (timeSlots.isEmpty()) {
            timeSlots.add(slot);
        } else {
            timeSlots.add(0, slot);
        }
    }

    /**
     * A confirmation shown over the picker. Its left button closes only the confirmation. Its
     * right button posts the close action and closes both dialogs.
     */
    public final void showDiscardDialog() {
        View dialogInflate = LayoutInflater.from(activity).inflate(R.layout.dialog_black_style, null);
        TextView dialogTitle = dialogInflate.findViewById(R.id.dialog_title);
        TextView dialogMessage = dialogInflate.findViewById(R.id.dialog_content);
        TextView negativeButton = dialogInflate.findViewById(R.id.dialog_left_button);
        TextView positiveButton = dialogInflate.findViewById(R.id.dialog_right_button);

        dialogTitle.setText(activity.getString(R.string.party_size_time_close_title));
        dialogMessage.setText(activity.getString(R.string.party_size_time_close_content));

        negativeButton.setText(activity.getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title));
        positiveButton.setText(activity.getString(R.string.discard).toUpperCase());

        Dialog dialog = DialogUtils.createDefaultViewDialog(activity, dialogInflate);
        dialog.show();
        negativeButton.setOnClickListener(view -> {
            AldanoFlutterDateTimeScopePickerDialog.dismissDialog(dialog, view);
        });
        positiveButton.setOnClickListener(view -> {
            AldanoFlutterDateTimeScopePickerDialog.this.closeDialogs(dialog, view);
        });
    }

    /**
     * Closes only the given dialog; the view argument is unused.
     */
    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Dismisses the picker's Dialog object directly rather than calling this fragment's dismiss(),
     * so savedParameters keeps its value.
     */
    private void closeDialogs(Dialog discardDialog, View view) {
        EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
        AldanoFlutterDateTimeScopePickerDialog.this.dialog.dismiss();
        discardDialog.dismiss();
    }

    /**
     * Runs after onCreateDialog, so the adapters and views that the calls below use already exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setCancelable(true);

        Bundle args = getArguments();
        if (args != null) {
            timeZone = CityCache.getInstance().getTimezone();
            Serializable arg = args.getSerializable("aldano_selected_parameter_bean");

            if (arg instanceof AldanoSearchResultParametersBean) {
                searchParameters = (AldanoSearchResultParametersBean)
                        ((AldanoSearchResultParametersBean) arg).clone();
                originalStartTime = searchParameters.getStartTime();

                // Save parameters for comparison when closing
                savedParameters = (AldanoSearchResultParametersBean) searchParameters.clone();
            } else {
                searchParameters = new AldanoSearchResultParametersBean();
            }
            // savedParameters was cloned before these counts are zeroed. A saved adult or child
            // count other than 0 therefore makes the close click show the discard dialog.
            searchParameters.setSelectedAdultsNumber(0);
            searchParameters.setSelectedChildrenNumber(0);

            selectedTime = new AldanoSelectDateTimeBean();

            long startTimeMillis = searchParameters.getStartTime();
            long endTimeMillis = searchParameters.getEndTime();

            hour = DateUtils.formatMillisWithLocale(startTimeMillis, "h", Locale.ENGLISH, timeZone);
            minute = DateUtils.formatMillisWithLocale(startTimeMillis, "mm", Locale.ENGLISH, timeZone);
            amPm = DateUtils.formatMillisWithLocale(startTimeMillis, "a", Locale.ENGLISH, timeZone);

            String timeSectionName = searchParameters.getSelectTimeSectionName();

            // A previous selection is restored only when the start is set, falls after today's day
            // start in the city zone, and the section name is not the "not_select_time_tag"
            // marker. Start and end become "h:mm a" text without spaces, such as "7:30PM", and the
            // end is null when its millis are 0.
            if (0 != startTimeMillis && startTimeMillis > DateUtils.getDayStartMillis(System.currentTimeMillis(), timeZone) && !"not_select_time_tag".equals(timeSectionName)) {
                selectedTime.setTitle(timeSectionName);
                selectedTime.setTimeInMillis(startTimeMillis);
                String finalStartTime = DateUtils.formatMillisWithLocale(startTimeMillis, "h:mm a", Locale.ENGLISH, timeZone).replace(" ", "");
                selectedTime.setStart_time(finalStartTime);

                String finalEndTime = 0 == endTimeMillis ? null : DateUtils.formatMillisWithLocale(endTimeMillis, "h:mm a", Locale.ENGLISH, timeZone).replace(" ", "");
                selectedTime.setEnd_time(finalEndTime);

                Calendar calendarValue = DateUtils.getCalendar(startTimeMillis, timeZone);
                // This stores the 24-hour hour, while restoreTimeSelection stores the wheel's
                // 12-hour text parsed as a number.
                selectedTime.setEditTimeTypeHour(calendarValue.get(Calendar.HOUR_OF_DAY));
                selectedTime.setEditTimeTypeMinute(calendarValue.get(Calendar.MINUTE));

                // The slot title is still empty here, so currentTimeText derives it from the
                // parameters. For example, "7:30PM - 9:00PM" normalizes to "7PM - 9PM".
                selectedTime.setOtpTitle(currentTimeText());
            }
        }

        // The days start from the argument's day, or from today when the start is 0, and the first
        // day is selected.
        buildDateList(searchParameters.getStartTime());

        dateAdapter.notifyDataSetChanged();

        updateMonthYearLabel(0);

        refreshUi();
        updateDescAndButton();
    }

    /**
     * Every branch stores the context as an Activity. A null context falls back to getActivity().
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    /**
     * Fast repeated clicks are dropped. Close shows the discard dialog when savedParameters
     * differs in adult or child count, or when originalStartTime is non-zero and differs from the
     * saved start. For example, choosing another day moves originalStartTime off the saved start.
     * Otherwise close posts the close action and dismisses.
     */
    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick(view)) return;

        int viewId = view.getId();

        if (viewId == R.id.fragment_partysize_datetime_selector_close_imageview) {
            // Compare current parameters with saved ones to check for changes
            if (savedParameters != null && (savedParameters.getSelectedAdultsNumber() != searchParameters.getSelectedAdultsNumber() || savedParameters.getSelectedChildrenNumber() != searchParameters.getSelectedChildrenNumber() || 0L != originalStartTime && savedParameters.getStartTime() != originalStartTime)) {
                showDiscardDialog();
            } else {
                EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
                dismiss();
            }
        } else if (viewId == R.id.activity_new_partysize_time_apply_textview) {
            applyTimeScope();
        } else if (viewId == R.id.fragment_partysize_datetime_selector_time_scope_show_more_textview) {
            openTimeSelector();
        }
    }

    /**
     * The sheet sits at the bottom and fills the width, with a height of the screen height minus
     * 70dp. Touching outside does not close it. Views are bound here because they exist only after
     * setContentView.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_date_time_scope_picker_layout);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (null != window) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70f));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4f);
        }

        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> handleBackKey(dialogInterface, keyCode, keyEvent));

        bindViews();

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with unregistering in onDestroyView, so events only arrive
        // while the view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. The close action goes through the close image and its discard
     * check. A calendar result rebuilds the eight days from the returned day and selects the
     * first. A time result clears errors and installs the custom slot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {

        String action = event.getMessageAction();
        switch (action) {
            case "close_party_size_time_action":
                closeImage.performClick();
                break;
            case "return_search_calendar_action":
                Bundle bundle = event.getExtra();
                // A missing "bookDate" reads as 0, and buildDateList then starts from today.
                long timeStamp = bundle.getLong("bookDate");
                buildDateList(timeStamp);
                updateMonthYearLabel(0);
                updateOriginalStartTime();
                refreshUi();
                updateDescAndButton();
                break;
            case "return_search_time_action":
                clearErrorStates();


                restoreTimeSelection(event.getExtra());
                updateDescAndButton();
                break;
        }
    }

    /**
     * Ignored once the fragment is detached. Otherwise the error is shown, any cached response for
     * the tag is removed so the next load requests again, and the progress indicator is closed.
     */
    @Override
    public void onFailure(String requestTag, AldanoNetworkError error) {
        if (!isAdded()) return;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).handleNetworkError(error);
            ((BaseActivity) activity).getApiResponseCache().removeResponse(requestTag);
            ((BaseActivity) activity).dismissProgressDialog();
        } else {
            ((AldanoBaseActivity) activity).showNetworkError(error);
            ((AldanoBaseActivity) activity).getApiResponseCache().removeResponse(requestTag);
            ((AldanoBaseActivity) activity).dismissProgress();
        }
    }

    /**
     * The body is cached under the tag before refreshUi, so loadConfig finds the cache and parses
     * it. An empty body leaves the slots unchanged.
     */
    @Override
    public void onSuccess(String requestTag, String responseObj) {
        if (!isAdded()) return;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissProgressDialog();
        } else {
            ((AldanoBaseActivity) activity).dismissProgress();
        }
        if (requestTag.equals("api_Restaurants_All_index_data_config") && !TextUtils.isEmpty(responseObj)) {
            ApiResponseCache.getInstance().saveResponse(requestTag, responseObj);

            refreshUi();
        }
    }

    /**
     * Prefers the cached config. Without one it starts a request, and the slots are filled later
     * when onSuccess calls refreshUi.
     */
    public final void loadConfig() {
        String cache = ApiResponseCache.getInstance().getResponse("api_Restaurants_All_index_data_config");
        if (TextUtils.isEmpty(cache)) {
            requestConfigData();
        } else {
            try {
                parseConfigResponse(cache);
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    /**
     * Uses the selected day plus the current start text, or the day start when there is no start
     * text.
     */
    public final void updateOriginalStartTime() {
        originalStartTime = startTimeMillis(currentDateString());
    }

    public final void clearErrorStates() {
        for (int i = 0; i < timeSlots.size(); i++) {
            timeSlots.get(i).setErrorTime(false);
        }
    }

    @Override
    public void onCancel(String requestTag, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, requestTag, error);
    }

    /**
     * Strictly earlier than the zone's current time counts as past; an equal value does not.
     */
    public final boolean isBeforeMinimum(long timeValue) {
        return timeValue < DateUtils.getCurrentTime(timeZone);
    }

    /**
     * The slot title takes priority. Otherwise the text is derived from the parameters: a single
     * start when end is 0, such as "7:30PM", a normalized range when both are set, and "" when
     * start is 0.
     */
    public final String currentTimeText() {
        if (!TextUtils.isEmpty(selectedTime.getOtpTitle())) {
            return selectedTime.getOtpTitle();
        }
        if (0 != searchParameters.getStartTime() && 0 == searchParameters.getEndTime()) {
            return DateUtils.formatMillisWithLocale(searchParameters.getStartTime(), "h:mm a", Locale.ENGLISH, timeZone).replace(" ", "");
        }
        if (0 != searchParameters.getStartTime() && 0 != searchParameters.getEndTime()) {
            String start = DateUtils.formatMillisWithLocale(searchParameters.getStartTime(), "h:mm a", Locale.ENGLISH, timeZone).replace(" ", "");
            String end = DateUtils.formatMillisWithLocale(searchParameters.getEndTime(), "h:mm a", Locale.ENGLISH, timeZone).replace(" ", "");
            return formatTimeRange(start, end);
        }
        return "";
    }

    /**
     * For example, "11:00 AM" and "2:30 PM" give "11AM - 2PM"; minutes are dropped.
     */
    public final String formatTimeRange(String start, String end) {
        return normalizeTime(start) + " - " + normalizeTime(end);
    }

    /**
     * The custom slot is kept before the sessions are appended. Each session gets its title, raw
     * start and end text, and a range title that highlightMatchingTimeSlot compares against.
     */
    public final void buildRecommendSlots(List<AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean> recommend) {
        removeCustomSlot();
        if (recommend == null) {
            return;
        }
        for (int i = 0; i < recommend.size(); i++) {
            AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean src = recommend.get(i);
            String text = formatTimeRange(src.getStart_time(), src.getEnd_time());
            AldanoSelectDateTimeBean bean = new AldanoSelectDateTimeBean(src.getTitle(), src.getStart_time(), src.getEnd_time());
            bean.setOtpTitle(text);
            timeSlots.add(bean);
        }
    }

    /**
     * Builds 8 consecutive open days from the day start of the given millis, or of today when it
     * is 0 or negative. Days are counted by calendar day in the city zone, so the last day starts
     * 7 days after the first.
     */
    public final void buildDateList(long startMillis) {
        startMillis = startMillis <= 0 ? DateUtils.getDayStartMillis(System.currentTimeMillis(), timeZone) : DateUtils.getDayStartMillis(startMillis, timeZone);
        dateBeans.clear();
        for (int i = 0; i < 8; i++) {
            AldanoBookingDateBean bookingDate = new AldanoBookingDateBean();
            bookingDate.setStatus("open");
            Calendar day = DateUtils.getCalendar(startMillis, timeZone);
            day.add(Calendar.DAY_OF_MONTH, i);
            bookingDate.setTimeStamp(day.getTimeInMillis());
            dateBeans.add(bookingDate);
        }
    }

    /**
     * The prefix from currentDateString ends in a space, so the text matches the "yyyy/MM/dd
     * hh:mmaa" pattern, for example the day followed by " 7:30PM".
     */
    public final long startTimeMillis(String dayPrefix) {
        if (TextUtils.isEmpty(selectedTime.getStart_time())) {
            return dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp();
        }
        return DateUtils.parseMillis(dayPrefix + selectedTime.getStart_time().replace(" ", ""), "yyyy/MM/dd hh:mmaa", timeZone);
    }

    @NotNull
    public final String currentDateString() {
        // The trailing space separates the day from the time text that callers append.
        return DateUtils.formatMillis(dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp(), "yyyy/MM/dd", timeZone) + " ";
    }

    /**
     * Requires non-empty end text; applyTimeScope checks this before calling.
     */
    public final long endTimeMillis(String dayPrefix) {
        return DateUtils.parseMillis(dayPrefix + selectedTime.getEnd_time().replace(" ", ""), "yyyy/MM/dd hh:mmaa", timeZone);
    }

    /**
     * The listener routes taps to onDateClicked.
     */
    public final void setupDateAdapter() {
        dateAdapter = new AldanoNewDateAdapter(activity);
        dateAdapter.setItems(dateBeans);
        dateRecycler.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(this::onDateClicked);
    }

    /**
     * Must run after setContentView. The close image, apply button and show-more text all report
     * to onClick.
     */
    public final void bindViews() {
        descText = dialog.findViewById(R.id.fragment_partysize_datetime_selector_desc_textview);
        monthYearText = dialog.findViewById(R.id.fragment_partysize_datetime_selector_month_year_textview);
        TextView timeScopeShowMoreTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_show_more_textview);
        dateRecycler = dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_recyclerview);
        timeScopeRecycler = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_recyclerview);
        applyButton = dialog.findViewById(R.id.activity_new_partysize_time_apply_textview);

        dateRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        timeScopeRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        dateRecycler.setNestedScrollingEnabled(false);
        timeScopeRecycler.setNestedScrollingEnabled(false);
        dateRecycler.setFocusableInTouchMode(false);
        timeScopeRecycler.setFocusableInTouchMode(false);
        AppUtils.setBold(true, monthYearText, timeScopeShowMoreTextView);
        closeImage = dialog.findViewById(R.id.fragment_partysize_datetime_selector_close_imageview);
        closeImage.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        timeScopeShowMoreTextView.setOnClickListener(this);
        setupDateAdapter();
        setupTimeAdapter();
    }

    /**
     * Clears the sessions but keeps the custom slot, then loads the config. The row is hidden when
     * no slot remains, which happens while a request is still pending and no custom time exists.
     */
    public final void refreshUi() {
        removeCustomSlot();
        loadConfig();
        if (timeSlots.isEmpty()) {
            timeScopeRecycler.setVisibility(View.GONE);
        } else {
            timeScopeRecycler.setVisibility(View.VISIBLE);
            refreshTimeSlots();
        }
    }

    /**
     * Clears the list and puts back only a custom slot found at index 0. A custom slot elsewhere
     * would be lost.
     */
    public final void removeCustomSlot() {
        if (!timeSlots.isEmpty()) {
            AldanoSelectDateTimeBean first = timeSlots.get(0);
            timeSlots.clear();
            if (first.getDataType() == 1) {
                // 保留自定义时间
                timeSlots.add(first);
            }
        }
    }

    /**
     * The listener routes taps to onTimeSlotClicked.
     */
    public final void setupTimeAdapter() {
        recommendTimeAdapter = new AldanoSearchRecommendTimeAdapter(activity);
        recommendTimeAdapter.setItems(timeSlots);
        timeScopeRecycler.setAdapter(recommendTimeAdapter);
        recommendTimeAdapter.setOnItemClickListener(this::onTimeSlotClicked);
    }

    /**
     * Keeps the hour and appends AM or PM. For example, "7:30 PM" splits into "7" and "30 PM" and
     * gives "7PM". "11:00AM" finds "AM" inside "00AM" and gives "11AM". Text without a colon, such
     * as "7PM", is returned unchanged.
     */
    public final String normalizeTime(String time) {
        if (TextUtils.isEmpty(time)) return "";
        String[] parts = time.split(":");
        String hourPart = parts[0];
        String[] sub = null;
        if (parts.length > 1) {
            sub = parts[1].split(" ");
        }
        String suffix = "";
        if (sub != null && sub.length > 1) {
            suffix = sub[1];
        } else if (sub != null && sub.length == 1) {
            if (sub[0].contains("AM")) {
                suffix = "AM";
            } else if (sub[0].contains("PM")) {
                suffix = "PM";
            }
        }
        return hourPart + suffix;
    }

}

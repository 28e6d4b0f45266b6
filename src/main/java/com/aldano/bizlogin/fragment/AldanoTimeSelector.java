/*
 * Shows a bottom-anchored dialog with three wheels for choosing a 12-hour clock time in
 * quarter-hour steps, and hands the chosen hour, minute and AM/PM back over EventBus. onAttach
 * stores the activity, onCreateDialog builds the window and the three label lists, onCreateView
 * registers for events, and onActivityCreated copies any preset values from the arguments before
 * initViews binds the wheels. The selectedHour, selectedMinute and selectedApm fields are the
 * shared state: the wheel listeners write them and the Done button reads them. When no value is
 * preset, each wheel starts from the current clock time, and the minute wheel may also move the
 * hour wheel and set the AM/PM value.
 */
package com.aldano.bizlogin.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.aldano.bizlogin.adapter.AldanoTimeWheelAdapter;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.view.wheelview.widget.WheelView;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import res.R;

import app.util.DisplayUtils;
import app.util.NumberUtils;

public class AldanoTimeSelector extends RxDialogFragment implements View.OnClickListener {

    /**
     * Bundle keys used both for the incoming arguments and for the result bundle posted on Done,
     * so the result has the same shape as the arguments.
     */
    private static final String TIME_WHEEL_VIEW_SELECTED_TIME_HOUR = "time_wheel_view_selected_hour";
    private static final String TIME_WHEEL_VIEW_SELECTED_TIME_MINUTE = "time_wheel_view_selected_minute";
    private static final String TIME_WHEEL_VIEW_SELECTED_APM = "time_wheel_view_selected_apm";

    /**
     * Set in onAttach and used as the Context for the dialog, the wheel adapters, the text color
     * and the pixel conversion.
     */
    public AppCompatActivity activity;
    public Dialog dialog;
    /**
     * Kept as a field, unlike the other two wheels, because resolveInitialPosition moves it when
     * the default minute rolls into the next hour.
     */
    public WheelView hourWheel;

    /**
     * initViews hides it and onActivityCreated shows it again right after; onEventMessage also
     * uses it to post the dismiss.
     */
    public TextView dotView;

    public List<String> hourList;
    public List<String> minuteList;
    public List<String> apmList;

    /**
     * These stay null or empty until the arguments or a wheel listener fills them; Done posts a
     * result only when all three are non-empty.
     */
    public String selectedHour;
    public String selectedMinute;
    public String selectedApm;

    @Override
    public void dismiss() {
        // If the first dismiss throws, the call is made once more; an exception from the second
        // call reaches the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            super.dismiss();
        }
    }

    /**
     * Hour wheel listener target: a position at or past the list end is ignored and the previous
     * value is kept; item is not used.
     */
    private void onHourSelected(int position, Object item) {
        if (position < hourList.size()) {
            selectedHour = hourList.get(position);
        }
    }

    /**
     * Same bounds check as onHourSelected, applied to the four minute labels.
     */
    private void onMinuteSelected(int position, Object item) {
        if (position < minuteList.size()) {
            selectedMinute = minuteList.get(position);
        }
    }

    /**
     * Same bounds check, applied to the AM/PM labels.
     */
    private void onApmSelected(int position, Object item) {
        if (position < apmList.size()) {
            selectedApm = apmList.get(position);
        }
    }

    /**
     * Index 0 is AM and index 1 is PM; setupWheel and resolveInitialPosition recognize this wheel
     * by its list size of two.
     */
    public final void initApmList() {
        apmList = new ArrayList<>();
        apmList.add("AM");
        apmList.add("PM");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments may preset any of the three values; a missing key leaves that field null, so
        // resolveInitialPosition falls back to the clock for it.
        Bundle bd = getArguments();
        if (bd != null) {
            selectedHour = bd.getString(TIME_WHEEL_VIEW_SELECTED_TIME_HOUR);
            selectedMinute = bd.getString(TIME_WHEEL_VIEW_SELECTED_TIME_MINUTE);
            selectedApm = bd.getString(TIME_WHEEL_VIEW_SELECTED_APM);
        }
        // dialog and the label lists come from onCreateDialog, which runs before this callback, so
        // they are ready when the wheels are bound.
        initViews();
        dotView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A null context falls back to getActivity(); in both cases the cast throws if the host is
        // not an AppCompatActivity.
        if (context == null) {
            activity = (AppCompatActivity) getActivity();
        } else {
            activity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // Back closes the dialog without posting a result.
        if (id == R.id.date_time_selector_back_image) {
            dismiss();
            return;
        }

        // Close only posts an event and does not dismiss; this dialog closes itself only when
        // onEventMessage receives close_party_size_date_time_page_action.
        if (id == R.id.date_time_selector_close_image) {
            EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_time_action"));
            return;
        }

        if (id == R.id.date_time_selector_done_button) {
            // An incomplete time is ignored. Example: hour "3", minute "30" and "PM" post
            // return_search_time_action carrying those three strings, and then the dialog
            // dismisses.
            if (!TextUtils.isEmpty(selectedHour) && !TextUtils.isEmpty(selectedMinute) && !TextUtils.isEmpty(selectedApm)) {
                Bundle bundle = new Bundle();
                bundle.putString(TIME_WHEEL_VIEW_SELECTED_TIME_HOUR, selectedHour);
                bundle.putString(TIME_WHEEL_VIEW_SELECTED_TIME_MINUTE, selectedMinute);
                bundle.putString(TIME_WHEEL_VIEW_SELECTED_APM, selectedApm);
                EventBusMessageEvent eventBusMessageEvent = new EventBusMessageEvent("return_search_time_action");
                eventBusMessageEvent.setExtra(bundle);
                EventBus.getDefault().post(eventBusMessageEvent);
                dismiss();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Built from the stored activity, so onAttach must have run first.
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_partysize_datetime_time_selector_layout);
        dialog.setCanceledOnTouchOutside(false);
        Window win = dialog.getWindow();

        if (win != null) {
            final int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Leaves a 70 dp strip at the top. On a 2000 px tall screen where 70 dp is 210 px, the
            // dialog is 1790 px tall.
            int height = DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70.0F);

            win.setLayout(width, height);
            win.setGravity(Gravity.BOTTOM);
            win.setWindowAnimations(R.style.SideSlipAnimation);
            win.setDimAmount(0.4f);
        }

        // The label lists are created here so they exist before onActivityCreated calls initViews
        // to bind them to the wheels.
        initData();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each view lifetime registers the
        // subscriber once.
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

        // Changes the exit animation before closing, then posts the dismiss so it runs after this
        // event callback returns; dotView must already be set by initViews.
        if ("close_party_size_date_time_page_action".equals(event.getMessageAction())) {
            Window win = dialog.getWindow();
            if (win != null) {
                win.setWindowAnimations(R.style.BottomDialog_Animation);
            }
            dotView.post(this::dismiss);
        }
    }

    /**
     * Twelve labels, "1" through "12"; resolveInitialPosition treats a list of size 12 as the hour
     * wheel.
     */
    public final void initHourList() {
        hourList = new ArrayList<>();
        hourList.add("1");
        hourList.add("2");
        hourList.add("3");
        hourList.add("4");
        hourList.add("5");
        hourList.add("6");
        hourList.add("7");
        hourList.add("8");
        hourList.add("9");
        hourList.add("10");
        hourList.add("11");
        hourList.add("12");
    }

    /**
     * Four quarter-hour labels at indices 0 to 3; the minute default arithmetic depends on this
     * order.
     */
    public final void initMinuteList() {
        minuteList = new ArrayList<>();
        minuteList.add("00");
        minuteList.add("15");
        minuteList.add("30");
        minuteList.add("45");
    }

    public final void initData() {
        initHourList();
        initMinuteList();
        initApmList();
    }

    /**
     * The wheels are set up in the order hour, minute, AM/PM. The minute step may call
     * hourWheel.setSelection and may fill selectedApm, which the AM/PM wheel then uses as its
     * starting value.
     */
    public final void initViews() {
        dialog.findViewById(R.id.date_time_selector_done_button).setOnClickListener(this);
        dialog.findViewById(R.id.date_time_selector_close_image).setOnClickListener(this);
        dialog.findViewById(R.id.date_time_selector_back_image).setOnClickListener(this);
        dotView = dialog.findViewById(R.id.date_time_selector_dot_view);
        dotView.setVisibility(View.GONE);

        hourWheel = dialog.findViewById(R.id.date_time_selector_hour_wheel);
        setupWheel(hourWheel, hourList, selectedHour);
        hourWheel.setOnWheelItemSelectedListener((position, item) -> onHourSelected(position, item));

        WheelView minuteWheel = dialog.findViewById(R.id.date_time_selector_minute_wheel);
        setupWheel(minuteWheel, minuteList, selectedMinute);
        minuteWheel.setOnWheelItemSelectedListener((position, item) -> onMinuteSelected(position, item));

        WheelView apmWheel = dialog.findViewById(R.id.date_time_selector_apm_wheel);
        setupWheel(apmWheel, apmList, selectedApm);
        apmWheel.setOnWheelItemSelectedListener((position, item) -> onApmSelected(position, item));
    }

    /**
     * Applies the adapter, the size, the style and the data, then the start position from
     * resolveInitialPosition, which for the minute wheel can also change the hour wheel and
     * selectedApm.
     */
    public final void setupWheel(WheelView wheel, List<String> items, String selectedValue) {
        wheel.setWheelAdapter(new AldanoTimeWheelAdapter(activity));
        // List size decides the layout: two items (AM/PM) show three rows with no looping, and any
        // other size shows five looping rows.
        if (items.size() == 2) {
            wheel.setWheelSize(3);
            wheel.setLoop(false);
        } else {
            wheel.setWheelSize(5);
            wheel.setLoop(true);
        }
        WheelView.WheelStyle style = new WheelView.WheelStyle();
        style.backgroundColor = Color.TRANSPARENT;
        // Selected and unselected text share the same color and the same size.
        style.selectedTextColor = style.textColor = ContextCompat.getColor(activity, R.color.aldanoNightBlue);
        style.selectedTextSize = style.textSize = 24;
        style.textAlpha = 0.4f;
        wheel.setStyle(style);
        wheel.setWheelData(items);
        wheel.setSelection(resolveInitialPosition(items, selectedValue));
        wheel.setClickable(false);
    }

    /**
     * A non-empty preset value is looked up directly; otherwise the list size picks a clock-based
     * default for hours (12), minutes (4) or AM/PM (2).
     */
    public final int resolveInitialPosition(List<String> items, String selectedValue) {
        if (!TextUtils.isEmpty(selectedValue)) {
            return findIndex(items, selectedValue);
        } else if (items.size() == 12) {
            // Calendar.HOUR is 0–11 and is mapped to the "1".."12" labels, with 0 shown as "12".
            // If no label matches, findIndex returns 0.
            return findIndex(items, NumberUtils.valueToString((Calendar.getInstance().get(Calendar.HOUR) + 11) % 12 + 1));
        } else if (items.size() == 4) {
            int minute = Calendar.getInstance().get(Calendar.MINUTE);
            // Adds 15 minutes, then rounds up to a quarter. Example: 7 becomes 22; 22 % 15 is 7,
            // so idx is 1 + 1 = 2, the "30" label. 45 becomes 60, an exact multiple, so idx is 4.
            minute += 15;
            int idx;
            if (minute % 15 == 0) {
                idx = minute / 15;
            } else {
                idx = minute / 15 + 1;
            }
            // An idx of 4 or 5 means the hour has passed: it wraps to 0 or 1, and the hour wheel
            // moves to Calendar.HOUR plus one. Example: minute 50 gives 65, idx 5, which wraps to
            // 1 ("15").
            if (idx > 3) {
                idx = idx - 3 - 1;
                int hour = Calendar.getInstance().get(Calendar.HOUR) + 1;
                hourWheel.setSelection(findIndex(hourList, NumberUtils.valueToString(hour)));
                // When the next hour is 12 and no AM/PM was preset, the half of the day flips, so
                // 11:50 AM defaults to PM.
                if (hour == 12 && TextUtils.isEmpty(selectedApm)) {
                    selectedApm = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "PM" : "AM";
                }
            }
            return idx;
        } else if (items.size() == 2) {
            // With no preset value, the AM/PM wheel follows the current Calendar.AM_PM.
            if (Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM) {
                return findIndex(items, "AM");
            }
            return findIndex(items, "PM");
        }
        // Reached only for a list size other than 12, 4 or 2 when no value is preset.
        return findIndex(items, selectedValue);
    }

    /**
     * Returns the first index whose label equals value, using a null-tolerant comparison. No
     * match, a null list and an empty list all give 0, the same result as a match on the first
     * item.
     */
    public final int findIndex(List<String> items, String value) {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(value, items.get(i))) {
                return i;
            }
        }
        return 0;
    }
}

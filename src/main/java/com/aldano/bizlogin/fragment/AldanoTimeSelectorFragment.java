/*
 * Presents a quarter-hour time picker as a bottom dialog with hour, minute and AM/PM wheels, and
 * posts the chosen time over EventBus when Done is pressed. The lifecycle fixes the order:
 * onAttach keeps the activity, onCreateDialog builds the window and the label lists through
 * initData, onCreateView registers on the bus, and onActivityCreated reads preset values from the
 * arguments and then calls initViews. Wheel listeners write selectedHour, selectedMinute and
 * selectedApm, which Done reads. Where no value is preset, resolveInitialPosition derives a start
 * position from the clock, and its minute step can move the hour wheel and preset AM/PM.
 */
package com.aldano.bizlogin.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * Same quarter-hour time picker as AldanoTimeSelector. The only difference is that the close-event
 * dismiss is posted through a new Handler.
 */
public class AldanoTimeSelectorFragment extends RxDialogFragment implements View.OnClickListener {

    /**
     * The same three keys are read from the arguments and written into the result bundle, so both
     * use one format.
     */
    private static final String TIME_WHEEL_VIEW_SELECTED_TIME_HOUR = "time_wheel_view_selected_hour";
    private static final String TIME_WHEEL_VIEW_SELECTED_TIME_MINUTE = "time_wheel_view_selected_minute";
    private static final String TIME_WHEEL_VIEW_SELECTED_APM = "time_wheel_view_selected_apm";

    /**
     * Assigned in onAttach; it supplies the Context for the dialog, the adapters, the color lookup
     * and the height calculation.
     */
    public AppCompatActivity activity;
    public Dialog dialog;
    /**
     * Held as a field because the minute default can move it when the quarter rolls past the hour.
     */
    public WheelView hourWheel;

    /**
     * Shown in onActivityCreated right after initViews hides it.
     */
    public TextView dotView;

    public List<String> hourList;
    public List<String> minuteList;
    public List<String> apmList;

    /**
     * Null until set from the arguments or by a wheel listener; all three must be non-empty for
     * Done to post a result.
     */
    public String selectedHour;
    public String selectedMinute;
    public String selectedApm;

    @Override
    public void dismiss() {
        // If the first dismiss throws, it is called once more, and an exception from that second
        // call propagates.
        try {
            super.dismiss();
        } catch (Exception e) {
            super.dismiss();
        }
    }

    /**
     * Positions beyond the list are ignored, which keeps the last valid hour; the item argument
     * goes unused.
     */
    private void onHourSelected(int pos, Object item) {
        if (pos < hourList.size()) {
            selectedHour = hourList.get(pos);
        }
    }

    /**
     * Same bounds check as onHourSelected, for the minute labels.
     */
    private void onMinuteSelected(int pos, Object item) {
        if (pos < minuteList.size()) {
            selectedMinute = minuteList.get(pos);
        }
    }

    /**
     * Same bounds check, for the AM/PM labels.
     */
    private void onApmSelected(int pos, Object item) {
        if (pos < apmList.size()) {
            selectedApm = apmList.get(pos);
        }
    }

    /**
     * AM at index 0 and PM at index 1; the size of two is how setupWheel and
     * resolveInitialPosition recognize this wheel.
     */
    public final void initApmList() {
        apmList = new ArrayList<>();
        apmList.add("AM");
        apmList.add("PM");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any key left out of the arguments stays null, and that wheel then starts from the
        // current time.
        Bundle bd = getArguments();
        if (null != bd) {
            selectedHour = bd.getString(TIME_WHEEL_VIEW_SELECTED_TIME_HOUR);
            selectedMinute = bd.getString(TIME_WHEEL_VIEW_SELECTED_TIME_MINUTE);
            selectedApm = bd.getString(TIME_WHEEL_VIEW_SELECTED_APM);
        }
        // Depends on dialog and the lists already built in onCreateDialog, which runs before this
        // callback.
        initViews();
        dotView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With a null context, getActivity() is used instead; a host that is not an
        // AppCompatActivity makes the cast throw.
        if (context == null) {
            activity = (AppCompatActivity) getActivity();
        } else {
            activity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();

        // Back dismisses without sending any result.
        if (id == com.aldano.gui.R.id.date_time_selector_back_image) {
            dismiss();
            return;
        }

        // Close only posts close_party_size_time_action; the dialog dismisses itself only when
        // onEventMessage gets close_party_size_date_time_page_action.
        if (id == com.aldano.gui.R.id.date_time_selector_close_image) {
            EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_time_action"));
            return;
        }

        if (id == com.aldano.gui.R.id.date_time_selector_done_button) {
            // Any missing part makes Done do nothing. Example: "10", "45" and "AM" are bundled
            // under the three keys, posted as return_search_time_action, and the dialog closes.
            if (TextUtils.isEmpty(selectedHour) || TextUtils.isEmpty(selectedMinute) || TextUtils.isEmpty(selectedApm)) {
                return;
            }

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

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Needs activity, so onAttach must already have run.
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_partysize_datetime_time_selector_layout);
        dialog.setCanceledOnTouchOutside(false);
        Window win = dialog.getWindow();
        if (null != win) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full width, minus a 70 dp strip at the top. Example: with 1800 px of screen height
            // and 70 dp equal to 210 px, the height is 1590 px.
            int height = DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70.0F);

            win.setLayout(width, height);
            win.setGravity(Gravity.BOTTOM);
            win.setWindowAnimations(R.style.SideSlipAnimation);
            win.setDimAmount(0.4f);
        }

        // The label lists are built here so initViews, called later from onActivityCreated, can
        // bind them.
        initData();

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Matched by the unregister in onDestroyView, so the subscriber is registered once per
        // view lifetime.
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

        // Swaps to the bottom exit animation before closing.
        if ("close_party_size_date_time_page_action".equals(event.getMessageAction())) {
            Window win = dialog.getWindow();
            if (null != win) {
                win.setWindowAnimations(R.style.BottomDialog_Animation);
            }
            // A no-argument Handler binds to the current thread's looper, which is the main thread
            // because the subscriber runs in ThreadMode.MAIN; the dismiss runs after this callback
            // returns.
            new Handler().post(this::dismiss);
        }
    }

    /**
     * Twelve labels; a list of size 12 is what resolveInitialPosition treats as the hour wheel.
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
     * Four labels at indices 0 to 3; the minute index arithmetic relies on this order.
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
     * Order matters: the hour wheel must exist before the minute wheel's setup can move it, and
     * the minute setup may fill selectedApm before the AM/PM wheel reads it.
     */
    public final void initViews() {

        dialog.findViewById(com.aldano.gui.R.id.date_time_selector_done_button).setOnClickListener(this);
        dialog.findViewById(com.aldano.gui.R.id.date_time_selector_close_image).setOnClickListener(this);
        dialog.findViewById(com.aldano.gui.R.id.date_time_selector_back_image).setOnClickListener(this);
        dotView = dialog.findViewById(com.aldano.gui.R.id.date_time_selector_dot_view);
        dotView.setVisibility(View.GONE);

        hourWheel = dialog.findViewById(com.aldano.gui.R.id.date_time_selector_hour_wheel);

        setupWheel(hourWheel, hourList, selectedHour);

        hourWheel.setOnWheelItemSelectedListener((pos, item) -> onHourSelected(pos, item));

        WheelView minuteWheel = dialog.findViewById(com.aldano.gui.R.id.date_time_selector_minute_wheel);
        setupWheel(minuteWheel, minuteList, selectedMinute);
        minuteWheel.setOnWheelItemSelectedListener((pos, item) -> onMinuteSelected(pos, item));

        WheelView amPmWheel = dialog.findViewById(com.aldano.gui.R.id.date_time_selector_apm_wheel);
        setupWheel(amPmWheel, apmList, selectedApm);
        amPmWheel.setOnWheelItemSelectedListener((pos, item) -> onApmSelected(pos, item));

    }

    /**
     * Configures one wheel and then places it at the position chosen by resolveInitialPosition,
     * which for minutes may also change hourWheel and selectedApm.
     */
    public final void setupWheel(WheelView wheelView, List<String> dataList, String selectedValue) {
        wheelView.setWheelAdapter(new AldanoTimeWheelAdapter(activity));

        // A two-item list is the AM/PM wheel: three visible rows and no looping. Any other list
        // gets five looping rows.
        if (dataList.size() == 2) {
            // 做ampm的滚动
            wheelView.setWheelSize(3);
            wheelView.setLoop(false);
        } else {
            // 做小时/分钟的滚动
            wheelView.setWheelSize(5);
            wheelView.setLoop(true);
        }
        // 样式
        WheelView.WheelStyle style = new WheelView.WheelStyle();
        style.backgroundColor = Color.TRANSPARENT;
        // Selected and unselected rows use one color and a size of 24.
        style.selectedTextColor = style.textColor = ContextCompat.getColor(activity, R.color.aldanoNightBlue);
        style.selectedTextSize = style.textSize = 24;
        style.textAlpha = 0.4f;

        wheelView.setStyle(style);
        wheelView.setWheelData(dataList);

        int initialSelectedPosition = resolveInitialPosition(dataList, selectedValue);
        wheelView.setSelection(initialSelectedPosition);

        wheelView.setClickable(false);
    }

    /**
     * A preset value is located directly; without one, the list size selects the clock-based
     * default for hours (12), minutes (4) or AM/PM (2).
     */
    public final int resolveInitialPosition(List<String> dataList, String selectedValue) {
        if (!TextUtils.isEmpty(selectedValue)) {
            return findIndex(dataList, selectedValue);
        } else if (TextUtils.isEmpty(selectedValue)) {

            if (dataList.size() == 12) {
                // Calendar.HOUR runs from 0 to 11; a reading of 0 shows as the "12" label.
                // Example: 3 PM reads 3 and is found at index 2.
                int hour = Calendar.getInstance().get(Calendar.HOUR);
                return findIndex(dataList, NumberUtils.valueToString(hour == 0 ? 12 : hour));
            } else if (dataList.size() == 4) {
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                // Adds 15, then rounds up to a quarter. Example: minute 0 becomes 15, an exact
                // quarter, so index is 1 ("15"). Minute 31 becomes 46, so index is 3 + 1 = 4.
                minute += 15;
                int index;
                // 0,1,2,3 case
                if (minute % 15 == 0) {
                    index = minute / 15;
                } else {
                    index = minute / 15 + 1;
                }
                // Past index 3 wraps into the next hour: 4 becomes 0 and 5 becomes 1. Example:
                // 4:31 gives "00", with the hour wheel on "5".
                if (index > 3) {
                    index = index - 3 - 1;
                    int nextHour = Calendar.getInstance().get(Calendar.HOUR) + 1;
                    hourWheel.setSelection(findIndex(hourList, NumberUtils.valueToString(nextHour)));
                    // If the next hour is 12 and AM/PM was not preset, the other half of the day
                    // is chosen. Example: 11:40 PM gives minute 55, index 4, hour 12, so the
                    // default is AM.
                    if (nextHour == 12 && TextUtils.isEmpty(selectedApm)) {
                        selectedApm = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "PM" : "AM";
                    }
                }
                return index;
            } else if (dataList.size() == 2) {
                // With no preset value, the AM/PM wheel follows the current half of the day.
                if (Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM) {
                    return findIndex(dataList, "AM");
                } else {
                    return findIndex(dataList, "PM");
                }
            }
        }
        // Only a list size other than 12, 4 or 2 reaches here without a preset value; findIndex
        // then gives 0 unless some label equals the value.
        return findIndex(dataList, selectedValue);
    }

    public final int findIndex(List<String> dataList, String value) {
        if (dataList == null || dataList.isEmpty()) {
            return 0;
        }

        // Stays 0 when nothing matches, so a miss looks the same as a match on the first item;
        // TextUtils.equals accepts a null value.
        int index = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (TextUtils.equals(value, dataList.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

}

/*
 * Shows a bottom-anchored dialog with three wheels for choosing a 12-hour time in quarter-hour
 * steps plus AM or PM, and reports the choice over EventBus. onCreateDialog builds the dialog and
 * fills the value lists, and onActivityCreated later reads any preset hour, minute and half-day
 * from the arguments and binds the wheels, so that order must hold. Wheel listeners copy picked
 * entries into the selected fields, and the done button posts them in a Bundle under the same keys
 * the arguments use. While its view exists, the dialog also closes itself when a close-page action
 * arrives on the bus.
 */
package com.aldano.biztools.fragment;

import android.app.Dialog;
import android.content.Context;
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
import androidx.core.content.ContextCompat;

import res.R;

import com.aldano.biztools.adapter.AldanoTimeWheelAdapter;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import app.util.DisplayUtils;
import com.aldano.component.wigets.view.wheelview.widget.WheelView;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AldanoTimeSelector extends RxDialogFragment implements View.OnClickListener {

    /**
     * Built in onCreateDialog; every view lookup in bindViews and the close-event handler go
     * through it.
     */
    private Dialog dialog;

    /**
     * Cast from the attached context in onAttach, so a host that is not a BaseActivity throws
     * ClassCastException there; its handler defers dismissal in onEventMessage.
     */
    private BaseActivity activity;

    /**
     * Kept as a field because setting up the minute wheel can move this wheel to the next hour.
     */
    private WheelView hourWheel;

    private TextView dotView;

    private List<String> hours;

    private List<String> minutes;

    private List<String> apms;

    /**
     * Holds a list entry or a preset string from the arguments, and stays null until one of them
     * sets it.
     */
    private String selectedHour;

    private String selectedMinute;

    private String selectedApm;

    private void initApms() {
        apms = new ArrayList<>();
        apms.add("AM");
        apms.add("PM");
    }

    private void initHours() {
        // Twelve entries in clock order, so value N sits at index N-1; resolveSelection recognises
        // this list only by its size of 12.
        hours = new ArrayList<>();
        hours.add("1");
        hours.add("2");
        hours.add("3");
        hours.add("4");
        hours.add("5");
        hours.add("6");
        hours.add("7");
        hours.add("8");
        hours.add("9");
        hours.add("10");
        hours.add("11");
        hours.add("12");
    }

    private void initMinutes() {
        // Index i stands for minute 15*i, which the quarter rounding in resolveSelection relies
        // on.
        minutes = new ArrayList<>();
        minutes.add("00");
        minutes.add("15");
        minutes.add("30");
        minutes.add("45");
    }

    private void bindViews() {
        dialog.findViewById(R.id.date_time_selector_done_button).setOnClickListener(this);
        dialog.findViewById(R.id.date_time_selector_close_image).setOnClickListener(this);
        dialog.findViewById(R.id.date_time_selector_back_image).setOnClickListener(this);
        dotView = dialog.findViewById(R.id.date_time_selector_dot_view);
        dotView.setVisibility(View.GONE);
        hourWheel = dialog.findViewById(R.id.date_time_selector_hour_wheel);
        // The hour wheel must be set up first, because the minute wheel's default may call
        // hourWheel.setSelection on it.
        setupWheel(hourWheel, hours, selectedHour);
        hourWheel.setOnWheelItemSelectedListener((position, o) -> onHourSelected(position, o));

        WheelView minuteWheel = dialog.findViewById(R.id.date_time_selector_minute_wheel);
        setupWheel(minuteWheel, minutes, selectedMinute);
        minuteWheel.setOnWheelItemSelectedListener((position, o) -> onMinuteSelected(position, o));

        WheelView apmWheel = dialog.findViewById(R.id.date_time_selector_apm_wheel);
        setupWheel(apmWheel, apms, selectedApm);
        apmWheel.setOnWheelItemSelectedListener((position, o) -> onApmSelected(position, o));
    }

    private void setupWheel(WheelView wheel, List<String> values, String selectedValue) {
        wheel.setWheelAdapter(new AldanoTimeWheelAdapter(activity));

        // The two-entry AM/PM wheel shows three rows and does not wrap; hours and minutes show
        // five rows and loop.
        if (values.size() == 2) {
            wheel.setWheelSize(3);
            wheel.setLoop(false);
        } else {
            wheel.setWheelSize(5);
            wheel.setLoop(true);
        }

        WheelView.WheelStyle style = new WheelView.WheelStyle();
        style.backgroundColor = 0;
        style.textColor = ContextCompat.getColor(activity, R.color.aldanoNightBlue);
        style.selectedTextColor = style.textColor;
        style.textSize = 24;
        style.selectedTextSize = 24;
        style.textAlpha = 0.4f;
        wheel.setStyle(style);
        wheel.setWheelData(values);
        int selectedIndex = resolveSelection(values, selectedValue);
        wheel.setSelection(selectedIndex);
        wheel.setClickable(false);
    }

    private int resolveSelection(List<String> values, String selectedValue) {
        // A preset wins; without one the default comes from the current time, and the list is told
        // apart by its size (12, 4 or 2).
        if (!TextUtils.isEmpty(selectedValue)) {
            return indexOf(values, selectedValue);
        }
        if (values.size() == 12) {
            // Calendar.HOUR runs 0 to 11, so 0 (midnight or noon) becomes "12", at index 11.
            int hourValue = Calendar.getInstance().get(Calendar.HOUR);
            if (hourValue == 0) {
                hourValue = 12;
            }
            return indexOf(values, String.valueOf(hourValue));
        }
        if (values.size() == 4) {
            // Round up to a quarter at least 15 minutes ahead; past :45 wrap into the next hour
            int newMinVaue = Calendar.getInstance().get(Calendar.MINUTE) + 15;
            // Worked numbers: at 10:07, 22 gives 22/15+1 = 2 ("30"); at 10:30, 45 divides evenly
            // and gives 3 ("45"); at 10:50, 65 gives 5, past the last index.
            int index = newMinVaue % 15 == 0 ? newMinVaue / 15 : newMinVaue / 15 + 1;
            if (index > 3) {
                // At 10:50 index 5 becomes 1 ("15") and the hour wheel moves to "11"; HOUR is 0 to
                // 11, so hour+1 is always one of "1" to "12". The wrap happens only when the
                // minute is above 30.
                index -= 4;
                int hour = Calendar.getInstance().get(Calendar.HOUR);
                hourWheel.setSelection(indexOf(hours, String.valueOf(hour + 1)));
            }
            return index;
        }
        if (values.size() == 2) {
            Calendar now = Calendar.getInstance();
            int dayOfNight = now.get(Calendar.AM_PM);
            // When the minute default moves the hour wheel from 11 to 12, the half-day changes too
            if (now.get(Calendar.HOUR) == 11 && now.get(Calendar.MINUTE) + 15 > 45) {
                dayOfNight = dayOfNight == Calendar.AM ? Calendar.PM : Calendar.AM;
            }
            if (dayOfNight == Calendar.AM) {
                return indexOf(values, "AM");
            }
            return indexOf(values, "PM");
        }
        // Reached only for a list of another size with no preset, where indexOf falls back to 0.
        return indexOf(values, selectedValue);
    }

    private void onHourSelected(int index, Object item) {
        // Positions past the list end are ignored and the previous value is kept.
        if (index < hours.size()) {
            selectedHour = hours.get(index);
        }
    }

    private void initData() {
        initHours();
        initMinutes();
        initApms();
    }

    private void onMinuteSelected(int index, Object item) {
        if (index < minutes.size()) {
            selectedMinute = minutes.get(index);
        }
    }

    private void onApmSelected(int index, Object item) {
        if (index < apms.size()) {
            selectedApm = apms.get(index);
        }
    }

    /**
     * Returns the first matching index, or 0 for a null or empty list or no match, so an unknown
     * preset selects the first entry.
     */
    private int indexOf(List<String> list, String target) {
        if (list == null) {
            return 0;
        }
        if (list.isEmpty()) {
            return 0;
        }
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(target, list.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void dismiss() {
        // If the first dismiss throws, it is called once more; an exception from that second call
        // propagates.
        try {
            super.dismiss();
        } catch (Exception e) {
            super.dismiss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedHour = bundle.getString("time_wheel_view_selected_hour");
            selectedMinute = bundle.getString("time_wheel_view_selected_minute");
            selectedApm = bundle.getString("time_wheel_view_selected_apm");
        }
        // Presets are read before binding so setupWheel can use them; a missing key leaves null,
        // which picks the time-based default.
        bindViews();
        dotView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            activity = (BaseActivity) getActivity();
        } else {
            activity = (BaseActivity) context;
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.date_time_selector_back_image) {
            dismiss();
        } else if (i == R.id.date_time_selector_close_image) {
            // The close icon does not dismiss here; it only posts its action to the bus.
            EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_time_action"));
        } else if (i == R.id.date_time_selector_done_button) {
            // Done does nothing until all three values are non-empty, set either by presets or by
            // wheel listeners.
            if (!TextUtils.isEmpty(selectedHour) && !TextUtils.isEmpty(selectedMinute) && !TextUtils.isEmpty(selectedApm)) {
                Bundle bundle = new Bundle();
                bundle.putString("time_wheel_view_selected_hour", selectedHour);
                bundle.putString("time_wheel_view_selected_minute", selectedMinute);
                bundle.putString("time_wheel_view_selected_apm", selectedApm);
                EventBusMessageEvent event = new EventBusMessageEvent("return_search_time_action");
                event.setExtra(bundle);
                EventBus.getDefault().post(event);
                dismiss();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_partysize_datetime_time_selector_layout);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Full width, with height equal to the screen height less 70dp, pinned to the bottom.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70f));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.SideSlipAnimation);
            window.setDimAmount(0.4f);
        }
        // The lists are filled here so that bindViews, which runs later from onActivityCreated,
        // finds them ready.
        initData();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so close events reach this dialog only while
        // its view exists.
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
        if ("close_party_size_date_time_page_action".equals(action)) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Swaps the exit animation before dismissing, replacing the side-slip style set in
                // onCreateDialog.
                window.setWindowAnimations(R.style.BottomDialog_Animation);
            }
            // Posting defers the dismiss until the current event delivery has returned, instead of
            // dismissing inside it.
            activity.getHandler().post(() -> dismiss());
        }
    }
}

/*
 * Lets a user pick an hour from 1 to 12, a quarter-hour minute and AM or PM on three wheels in a
 * bottom dialog, then sends the result as a bus event. The dialog and the hour, minute and
 * half-day lists are created in onCreateDialog, and binding waits for onActivityCreated, where
 * presets from the arguments are read. Each wheel's listener writes its entry into a selected
 * field, and the done button packs the three fields into a Bundle keyed like the arguments. A
 * close-page action on the bus ends the dialog, but only between onCreateView and onDestroyView.
 */
package com.aldano.biztools.fragment;

import android.app.Dialog;
import android.content.Context;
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

import res.R;

import com.aldano.biztools.adapter.AldanoTimeWheelAdapter;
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

/**
 * Same picker as AldanoTimeSelector, but hosted by any AppCompatActivity. Here the dismiss after a
 * close event goes through a new Handler rather than the activity's handler.
 */
public class AldanoTimeSelectorFragment extends RxDialogFragment implements View.OnClickListener {

    /**
     * Created in onCreateDialog and used by bindViews for all lookups and by onEventMessage for
     * its window.
     */
    private Dialog dialog;

    /**
     * Taken from the attached context in onAttach; a host that is not an AppCompatActivity makes
     * that cast throw.
     */
    private AppCompatActivity activity;

    /**
     * Stored because the minute wheel's default can move this wheel forward one hour.
     */
    private WheelView hourWheel;

    private TextView dotView;

    private List<String> hours;

    private List<String> minutes;

    private List<String> apms;

    /**
     * Null until set by a preset from the arguments or by a wheel listener.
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
        // Entries run 1 to 12 in order, so value N is at index N-1; only this list has 12 entries,
        // which is how resolveSelection recognises it.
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
        // Entry i stands for minute 15*i, the mapping the rounding in resolveSelection depends on.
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
        // Order matters: the minute wheel's setup may call hourWheel.setSelection, so the hour
        // wheel is bound and filled before it.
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

        // AM/PM has two entries, so it shows three rows without wrapping; the larger lists show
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
        // With no preset, the current time gives the default, and the list is identified by size
        // (12, 4 or 2); with a preset, control falls through to indexOf.
        if (TextUtils.isEmpty(selectedValue)) {
            if (values.size() == 12) {
                // HOUR is 0 to 11, and 0 (twelve o'clock) is shown as "12", index 11.
                int hourValue = Calendar.getInstance().get(Calendar.HOUR);
                if (hourValue == 0) {
                    hourValue = 12;
                }
                return indexOf(values, String.valueOf(hourValue));
            }
            if (values.size() == 4) {
                // Round up to a quarter at least 15 minutes ahead; past :45 wrap into the next hour
                int newMinVaue = Calendar.getInstance().get(Calendar.MINUTE) + 15;
                // Adds 15 minutes and rounds up to a quarter: 9:07 gives 22, not divisible, so
                // 22/15+1 = 2 ("30"); 9:30 gives 45, exactly 3 ("45"); 9:52 gives 67, which is 5.
                int index = newMinVaue % 15 == 0 ? newMinVaue / 15 : newMinVaue / 15 + 1;
                if (index > 3) {
                    // 9:52 leaves index 1 ("15") and moves the hour wheel to "10"; HOUR is 0 to
                    // 11, so hour+1 always matches one of "1" to "12". This branch runs only when
                    // the minute is above 30.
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
        }
        // Used for presets, and for a list of any other size without one, which indexOf maps to 0.
        return indexOf(values, selectedValue);
    }

    private void onHourSelected(int index, Object item) {
        // A position past the list end is ignored and the field keeps its previous value.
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
     * Finds the first equal entry; a null or empty list, or no match, yields 0, so the first entry
     * is selected.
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
        // A failure of the first dismiss leads to one more attempt; if that also throws, the
        // exception propagates.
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
        // Presets must be in the fields before binding, since setupWheel reads them; absent keys
        // leave null and select time-based defaults.
        bindViews();
        dotView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            activity = (AppCompatActivity) getActivity();
        } else {
            activity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.date_time_selector_back_image) {
            dismiss();
        } else if (i == R.id.date_time_selector_close_image) {
            // Only posts the close action; this dialog stays open unless a subscriber reacts.
            EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_time_action"));
        } else if (i == R.id.date_time_selector_done_button) {
            // The result is sent and the dialog closed only when all three values are non-empty.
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
            // Spans the full width and the screen height minus 70dp, anchored to the bottom.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70f));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.SideSlipAnimation);
            window.setDimAmount(0.4f);
        }
        // Fills the lists before onActivityCreated calls bindViews, which reads them.
        initData();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subscribing here and unsubscribing in onDestroyView limits close events to the time the
        // view exists.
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
                // The exit animation is changed before dismissal, overriding the side-slip style
                // from onCreateDialog.
                window.setWindowAnimations(R.style.BottomDialog_Animation);
            }
            // MAIN mode delivers on the main thread, so this Handler uses the main looper and
            // dismiss runs after the current event delivery ends.
            new Handler().post(() -> dismiss());
        }
    }
}

/*
 * Shows a bottom-anchored dialog with three wheels for picking a 12-hour time in quarter-hour
 * steps, and reports the choice over EventBus. onAttach keeps the Activity, onCreateDialog builds
 * the window and fills the label lists, and onCreateView registers for events. onActivityCreated
 * then loads any preset labels from the arguments before setupViews wires the buttons and wheels.
 * Each wheel starts on its preset label or, when none was given, on one derived from the current
 * time, and its listener keeps the matching selected field current. Done posts the three labels as
 * a bundle, and a page-close event dismisses the dialog.
 */
package com.aldano.bizlogin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aldano.bizlogin.adapter.AldanoTimeWheelAdapter;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.view.wheelview.widget.WheelView;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import resources.R;

import app.util.DisplayUtils;
import app.util.NumberUtils;

public class AldanoFlutterTimeSelector extends DialogFragment implements View.OnClickListener {
    /**
     * Label lists shown by the hour, minute and AM/PM wheels. initData fills them in
     * onCreateDialog, and setupViews, the listeners and resolveSelection all read them, so they
     * must exist before setupViews runs.
     */
    public List<String> hours;
    public List<String> minutes;
    public List<String> periods;

    /**
     * Labels currently chosen on each wheel. They are seeded from the arguments, overwritten by
     * the wheel listeners and sometimes set by resolveSelection, and Done sends them only when
     * none is empty.
     */
    public String selectedHour;
    public String selectedMinute;
    public String selectedApm;

    /**
     * Hidden at the start of setupViews and made visible again in onActivityCreated once all three
     * wheels are set up.
     */
    public TextView dotView;
    /**
     * Kept as a field because resolveSelection moves it when the minute default wraps past the
     * last quarter.
     */
    public WheelView hourWheel;

    /**
     * Set in onAttach and used as the dialog's context, the wheel adapter's context and the source
     * of the text colour.
     */
    public Activity activity;

    /**
     * Created in onCreateDialog; setupViews finds its views through it and onEventMessage changes
     * its window.
     */
    public android.app.Dialog dialog;

    /**
     * Wheel callback. The index is checked against the list size, so an out-of-range index leaves
     * the previous label in place; the other two callbacks work the same way.
     */
    private void onHourSelected(int index, Object item) {
        if (index < hours.size()) {
            this.selectedHour = hours.get(index);
        }
    }

    private void onMinuteSelected(int index, Object item) {
        if (index < minutes.size()) {
            this.selectedMinute = minutes.get(index);
        }
    }

    private void onApmSelected(int index, Object item) {
        if (index < periods.size()) {
            this.selectedApm = periods.get(index);
        }
    }

    /**
     * setupWheel and resolveSelection treat a list as the AM/PM wheel only because it has two
     * items.
     */
    public final void initApm() {
        periods = new ArrayList<>();
        periods.add("AM");
        periods.add("PM");
    }

    @Override
    public void dismiss() {
        // super.dismiss commits a fragment transaction, which throws IllegalStateException once
        // the state has been saved; the fallback dismisses without keeping that state.
        try {
            super.dismiss();
        } catch (Exception e) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * Wheels are told apart by list size alone (12, 4, 2), so changing the length of any list
     * changes which default and which look its wheel gets.
     */
    public final void initHours() {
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

    /**
     * resolveSelection maps its quarter-hour arithmetic onto indexes 0 to 3 of this list, in this
     * order.
     */
    public final void initMinutes() {
        minutes = new ArrayList<>();
        minutes.add("00");
        minutes.add("15");
        minutes.add("30");
        minutes.add("45");
    }

    /**
     * Must run before setupViews, because the wheels are filled from these lists; onCreateDialog
     * calls it before onActivityCreated reaches setupViews.
     */
    public final void initData() {
        initHours();
        initMinutes();
        initApm();
    }

    /**
     * The hour wheel must be set up first and the AM/PM wheel last, because the minute default may
     * move hourWheel and set selectedApm, which the AM/PM setup then reads.
     */
    public final void setupViews() {
        dialog.findViewById(R.id.date_time_selector_done_button).setOnClickListener(this);
        dialog.findViewById(R.id.date_time_selector_close_image).setOnClickListener(this);
        dialog.findViewById(R.id.date_time_selector_back_image).setOnClickListener(this);

        dotView = (TextView) dialog.findViewById(R.id.date_time_selector_dot_view);
        dotView.setVisibility(View.GONE);

        hourWheel = (WheelView) dialog.findViewById(R.id.date_time_selector_hour_wheel);
        setupWheel(hourWheel, hours, selectedHour);
        hourWheel.setOnWheelItemSelectedListener((index, item) -> onHourSelected(index, item));

        WheelView minuteWheel = (WheelView) dialog.findViewById(R.id.date_time_selector_minute_wheel);
        setupWheel(minuteWheel, minutes, selectedMinute);
        minuteWheel.setOnWheelItemSelectedListener((index, item) -> onMinuteSelected(index, item));

        WheelView apmWheel = (WheelView) dialog.findViewById(R.id.date_time_selector_apm_wheel);
        setupWheel(apmWheel, periods, selectedApm);
        apmWheel.setOnWheelItemSelectedListener((index, item) -> onApmSelected(index, item));
    }

    /**
     * Two-item lists get three visible rows without looping, and all other lists get five rows
     * that wrap round. Selected and other items share the same colour and text size of 24.
     */
    public final void setupWheel(WheelView wheelView, List<String> data, String selectedContent) {
        wheelView.setWheelAdapter(new AldanoTimeWheelAdapter(activity));
        if (data.size() == 2) {
            wheelView.setWheelSize(3);
            wheelView.setLoop(false);
        } else {
            wheelView.setWheelSize(5);
            wheelView.setLoop(true);
        }

        WheelView.WheelViewStyle wgs = new WheelView.WheelViewStyle();
        wgs.backgroundColor = Color.TRANSPARENT;

        wgs.textColor = ContextCompat.getColor(activity, R.color.aldanoNightBlue);
        wgs.selectedTextColor = wgs.textColor;
        wgs.selectedTextSize = 24;
        wgs.textSize = 24;
        wgs.textAlpha = 0.4f;
        wheelView.setStyle(wgs);
        wheelView.setWheelData(data);
        // The listener is attached only after this call returns; the wheel reports the selection
        // later, so selections made here, including the hour bump from the minute wheel, still
        // reach the selected fields.
        wheelView.setSelection(resolveSelection(data, selectedContent));
        wheelView.setClickable(false);
    }

    /**
     * A non-empty preset label is looked up directly. Otherwise the list size picks a time-based
     * default, and any other size ends at index 0.
     */
    public final int resolveSelection(List<String> data, String content) {
        if (!TextUtils.isEmpty(content)) {
            return indexOf(data, content);
        }
        // For example, at 5 o'clock HOUR is 5, (5+11)%12+1 = 5, and "5" sits at index 4.
        if (data.size() == 12) {
            // Calendar.HOUR runs 0 to 11 and is mapped to the "1".."12" labels, with 0 shown as "12".
            return indexOf(data, NumberUtils.valueToString((Calendar.getInstance().get(Calendar.HOUR) + 11) % 12 + 1));
        }
        if (data.size() == 4) {
            // Next quarter hour, rounded up; past the last quarter it wraps and the hour wheel moves on by one
            int curMinute = Calendar.getInstance().get(Calendar.MINUTE) + 15;
            int index;
            // Minute 7 gives 22, which is not a multiple of 15, so the index is 22/15+1 = 2, which
            // is "30". Minute 0 gives 15 and index 1, which is "15".
            if (curMinute % 15 == 0) {
                index = curMinute / 15;
            } else {
                index = (curMinute / 15) + 1;
            }
            // Minute 45 gives 60 and index 4, which wraps to 0 ("00"). Minute 59 gives 74 and
            // index 5, which wraps to 1 ("15").
            if (index > 3) {
                index = index - 3 - 1;

                // At hour 11 this gives 12, which is in the list, and the AM/PM default turns over.
                int curHour = Calendar.getInstance().get(Calendar.HOUR) + 1;
                // Only the minute label is checked before reaching here, so this replaces the hour
                // the wheel was just given, including a preset hour from the arguments.
                hourWheel.setSelection(indexOf(hours, NumberUtils.valueToString(curHour)));
                // The flip happens only when selectedApm is empty, so a preset period is kept; the
                // AM/PM wheel, set up next, starts on the flipped value.
                if (curHour == 12 && TextUtils.isEmpty(selectedApm)) {
                    selectedApm = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "PM" : "AM";
                }
            }
            return index;
        }

        // The matching label is found by value rather than by its position in the list.
        if (data.size() == 2) {
            int curApmIndex = Calendar.getInstance().get(Calendar.AM_PM);
            if (curApmIndex == Calendar.AM) {
                return indexOf(data, "AM");
            }
            return indexOf(data, "PM");
        }

        // Reached only with an empty label and a list of another size; indexOf then finds no match
        // and returns 0.
        return indexOf(data, content);
    }

    /**
     * Returns the position of an exact match, or 0 when the list is null, empty or has no match,
     * so an unknown preset label lands on the first item instead of failing.
     */
    public final int indexOf(List<String> data, String content) {
        if (data == null || data.isEmpty()) {
            return 0;
        }
        for (int index = 0; index < data.size(); index++) {
            if (TextUtils.equals(content, data.get(index))) {
                return index;
            }
        }
        return 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the same three keys that onClick writes on Done. A missing key leaves its field
        // null, which sends that wheel to its time-based default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedHour = bundle.getString("time_wheel_view_selected_hour");
            selectedMinute = bundle.getString("time_wheel_view_selected_minute");
            selectedApm = bundle.getString("time_wheel_view_selected_apm");
        }
        setupViews();
        dotView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With no context, the host Activity is taken from the fragment; otherwise the context
        // must be an Activity, since both branches cast it to one.
        if (context == null) {
            activity = getActivity();
        } else {
            if (context instanceof FlutterBoostActivity) {
                activity = (FlutterBoostActivity) context;
            } else {
                activity = (Activity) context;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.date_time_selector_back_image) {
            dismiss();
        } else if (id == R.id.date_time_selector_close_image) {
            // Only posts the event; onEventMessage listens for a different action, so nothing in
            // this class dismisses on this one.
            EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_time_action"));
        } else if (id == R.id.date_time_selector_done_button) {
            // If any label is empty, nothing is posted and the dialog stays open.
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
        dialog = new android.app.Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_partysize_datetime_time_selector_layout);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window spans the full width and the screen height less 70 dp, sits at the
            // bottom, slides in with SideSlipAnimation and dims what lies behind it to 0.4.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight
                    (activity) - DisplayUtils.dpToPx(activity, 70.0f));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.SideSlipAnimation);
            window.setDimAmount(0.4f);
        }
        initData();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so page-close events reach
        // onEventMessage only while the view exists.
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
        if ("close_party_size_date_time_page_action".equals(event.getMessageAction())) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The exit animation is swapped before dismissing, so the dialog leaves with
                // BottomDialog_Animation rather than the SideSlipAnimation set in onCreateDialog.
                window.setWindowAnimations(R.style.BottomDialog_Animation);
            }
            dismiss();
        }
    }
}

/*
 * Shows the host activity's discountTimes in a single-column wheel and keeps it in step with the
 * activity's selectedTime and timeTextView. onCreateView styles the wheel, loads the list and
 * selects the entry matching selectedTime, and selectTime repeats that selection after the
 * activity updates its data. When the list is empty, both paths append one placeholder entry with
 * the not-available text to the shared list, so the wheel always has a row. Turning the wheel
 * writes the chosen entry's text back to the activity.
 */
package com.aldano.bizreservation.fragment;

import com.aldano.bizreservation.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;


import com.aldano.bizreservation.activity.AldanoModifyTimeActivity;
import com.aldano.bizreservation.adapter.MyWheelAdapter;
import com.aldano.bizreservation.bean.AldanoModifyDiscountTimebean;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.wigets.view.wheelview.widget.WheelView;

import java.util.List;

public class AldanoModifyTimeFragment extends AldanoBaseFragment {
    private WheelView wheelView;

    /**
     * Stays null when the host is not AldanoModifyTimeActivity; onCreateView then skips all data
     * setup.
     */
    private AldanoModifyTimeActivity activity;

    /**
     * Does nothing before the view exists; with entries it selects the one matching
     * activity.selectedTime (index 0 when none matches or selectedTime is null) and reloads the
     * wheel data.
     */
    public void selectTime(String selectedTime) {
        if (wheelView != null) {
            if (activity.discountTimes.size() > 0) {
                if (selectedTime != null) {
                    List<AldanoModifyDiscountTimebean> times = activity.discountTimes;
                    int selectedIndex = 0;
                    // Finds the first entry whose non-empty time string equals
                    // activity.selectedTime ignoring case.
                    for (int i = 0; i < times.size(); i++) {
                        String timeString = times.get(i).getTimeString();
                        if (!TextUtils.isEmpty(timeString)) {
                            if (timeString.equalsIgnoreCase(activity.selectedTime)) {
                                selectedIndex = i;
                                break;
                            }
                        }
                    }
                    wheelView.setSelection(selectedIndex);
                } else {
                    wheelView.setSelection(0);
                }
                wheelView.setWheelData(activity.discountTimes);
            } else {
                // The placeholder is added to the activity's own list, so later calls see one
                // entry and take the non-empty branch.
                AldanoModifyDiscountTimebean discountTimebean = new AldanoModifyDiscountTimebean();
                discountTimebean.setTimeString(getString(R.string.notavailable));
                activity.discountTimes.add(discountTimebean);
                wheelView.setWheelData(activity.discountTimes);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof AldanoModifyTimeActivity) {
            this.activity = (AldanoModifyTimeActivity) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = LayoutInflater.from(context).inflate(R.layout.reservation_fragment_modify_time_layout,
                null);
        wheelView = contentView.findViewById(R.id.modify_singleWheelView);
        // Five visible rows, no wrap-around, transparent background and black text with the
        // selected row drawn larger (38 against 28).
        wheelView.setWheelAdapter(new MyWheelAdapter(getHostActivity()));
        wheelView.setWheelSize(5);
        wheelView.setSkin(WheelView.Skin.Holo);
        WheelView.WheelStyle wheelStyle = new WheelView.WheelStyle();
        wheelStyle.backgroundColor = 0;
        wheelStyle.selectedTextColor = wheelStyle.textColor = ContextCompat.getColor(context, R.color.aldanoBlack);
        wheelStyle.selectedTextSize = 38;
        wheelStyle.textSize = 28;
        wheelView.setStyle(wheelStyle);
        wheelView.setLoop(false);
        if (activity != null) {
            if (activity.discountTimes.size() > 0) {
                wheelView.setWheelData(activity.discountTimes);
                if (activity.selectedTime != null) {
                    List<AldanoModifyDiscountTimebean> times = activity.discountTimes;
                    int selectedIndex = 0;
                    for (int i = 0; i < times.size(); i++) {
                        String timeString = times.get(i).getTimeString();
                        if (!TextUtils.isEmpty(timeString)) {
                            if (timeString.equalsIgnoreCase(activity.selectedTime)) {
                                selectedIndex = i;
                                break;
                            }
                        }
                    }
                    wheelView.setSelection(selectedIndex);
                } else {
                    wheelView.setSelection(0);
                }
            } else {
                // Empty list: the placeholder keeps the wheel from showing no rows.
                wheelView.setSelection(0);
                AldanoModifyDiscountTimebean discountTimebean = new AldanoModifyDiscountTimebean();
                discountTimebean.setTimeString(getString(R.string.notavailable));
                activity.discountTimes.add(discountTimebean);
                wheelView.setWheelData(activity.discountTimes);
            }
            // Rows cannot be tapped; changes come only from turning the wheel.
            wheelView.setWheelClickable(false);
            wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {
                    // The position is checked against the list size before reading; picking the
                    // placeholder writes its not-available text as selectedTime.
                    if (position < activity.discountTimes.size()) {
                        AldanoModifyDiscountTimebean times = activity.discountTimes.get(position);
                        activity.selectedTime = times.getTimeString();
                        activity.timeTextView.setText(times.getTimeString());
                    }
                }
            });
        }
        return contentView;
    }
}

/*
 * Shows a single wheel of time slots for the hosting AldanoModifyTimeActivity, reading and writing
 * that activity's slot list and historyTimeString. onCreateView builds and styles the wheel, fills
 * it from the activity's list and selects the slot that matches the last chosen time;
 * setSingleWheelViewData repeats this after the list changes. When the list is empty, both add a
 * single not-available entry to the activity's own list. Scrolling the wheel copies the chosen
 * time into the activity's field and its time text view.
 */
package com.aldano.gui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoModifyTimeActivity;
import com.aldano.gui.adapter.MyWheelAdapter;
import com.aldano.gui.bean.AldanoModifyDiscountTimebean;
import com.aldano.gui.view.wheelview.widget.WheelView;

import java.util.List;

public class AldanoModifyTimeFragment extends AldanoBaseFragment {
    private WheelView wheelView;
    private AldanoModifyTimeActivity modifyTimeActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // With any other host modifyTimeActivity stays null and onCreateView leaves the wheel
        // unfilled.
        if (activity instanceof AldanoModifyTimeActivity) {
            modifyTimeActivity = (AldanoModifyTimeActivity) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mContext is set by the base onCreateView called above, so this inflate must come after
        // it.
        View fragmentView = LayoutInflater.from(mContext).inflate(R.layout.fragment_modify_time_layout, null);
        wheelView = (WheelView) fragmentView.findViewById(R.id.modify_singleWheelView);
        wheelView.setWheelAdapter(new MyWheelAdapter(getAldanoBaseActivity()));
        // Five rows are visible; looping is off so the list stops at both ends.
        wheelView.setWheelSize(5);
        wheelView.setSkin(WheelView.Skin.Holo);

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.TRANSPARENT;
        style.textColor = ContextCompat.getColor(mContext, R.color.aldanoBlack);
        style.selectedTextColor = ContextCompat.getColor(mContext, R.color.aldanoBlack);
        style.selectedTextSize = 38;
        style.textSize = 28;
        wheelView.setStyle(style);
        wheelView.setLoop(false);

        if (modifyTimeActivity != null) {
            if (modifyTimeActivity.modifyDiscountTimebeaList.size() > 0) {
                wheelView.setWheelData(modifyTimeActivity.modifyDiscountTimebeaList);
                if (modifyTimeActivity.historyTimeString != null) {
                    List<AldanoModifyDiscountTimebean> array =  modifyTimeActivity.modifyDiscountTimebeaList;
                    // Picks the first slot whose time matches historyTimeString ignoring case: a
                    // stored 19:30 among slots 19:00, 19:30, 20:00 selects index 1, and no match
                    // leaves index 0.
                    int positon = 0;
                    for (int i = 0; i < array.size(); i++) {
                        String str = array.get(i).getTimeString();
                        if (!TextUtils.isEmpty(str)) {
                            if (str.equalsIgnoreCase(modifyTimeActivity.historyTimeString)) {
                                positon = i;
                                break;
                            }
                        }
                    }
                    wheelView.setSelection(positon);
                }else {
                    wheelView.setSelection(0);
                }
            } else {
                wheelView.setSelection(0);
                // The placeholder goes into the activity's shared list, so the list is no longer
                // empty and later calls treat it as a normal one-entry list.
                AldanoModifyDiscountTimebean bean = new AldanoModifyDiscountTimebean();
                bean.setTimeString(getString(R.string.notavailable));
                modifyTimeActivity.modifyDiscountTimebeaList.add(bean);
                wheelView.setWheelData(modifyTimeActivity.modifyDiscountTimebeaList);
            }

            wheelView.setWheelClickable(false);
            wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {
                    // The bounds check guards against a position outside the current list.
                    if (position < modifyTimeActivity.modifyDiscountTimebeaList.size()) {
                        AldanoModifyDiscountTimebean bean = modifyTimeActivity.modifyDiscountTimebeaList.get(position);
                        // The chosen time is kept on the activity so the wheel can select it again
                        // when rebuilt.
                        modifyTimeActivity.historyTimeString = bean.getTimeString();
                        modifyTimeActivity.selectTimeTextView.setText(bean.getTimeString());


                    }
                }
            });
        }
        return fragmentView;
    }

    /**
     * Does nothing until onCreateView has built the wheel. The argument only decides whether to
     * search; the match compares against the activity's historyTimeString. Here the selection is
     * set before the new data, the reverse of the order in onCreateView.
     */
    public void setSingleWheelViewData(String historyTimeString) {
        if (wheelView != null) {
            if (modifyTimeActivity.modifyDiscountTimebeaList.size() > 0) {
                if(historyTimeString != null){
                    List<AldanoModifyDiscountTimebean> array = modifyTimeActivity.modifyDiscountTimebeaList;
                    int positon = 0;
                    for (int i = 0; i < array.size(); i++) {
                        String str = array.get(i).getTimeString();
                        if (!TextUtils.isEmpty(str)) {
                            if (str.equalsIgnoreCase(modifyTimeActivity.historyTimeString)) {
                                positon = i;
                                break;
                            }
                        }
                    }
                    wheelView.setSelection(positon);
                }else {
                    wheelView.setSelection(0);
                }
                wheelView.setWheelData(modifyTimeActivity.modifyDiscountTimebeaList);
            } else {
                // For an empty list a placeholder is appended to the activity's list, as in
                // onCreateView, and the selection is left as it was.
                AldanoModifyDiscountTimebean bean = new AldanoModifyDiscountTimebean();
                bean.setTimeString(getString(R.string.notavailable));
                modifyTimeActivity.modifyDiscountTimebeaList.add(bean);
                wheelView.setWheelData(modifyTimeActivity.modifyDiscountTimebeaList);
            }
        }
    }
}

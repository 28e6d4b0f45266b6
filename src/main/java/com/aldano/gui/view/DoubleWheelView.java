/*
 * Two linked wheel pickers let a user choose a start time and an end time from one list of time
 * strings, with the end wheel offering only entries at least four positions after the chosen
 * start. showPickerView fills both wheels, reports default picks through the OnTimeResult
 * listener, attaches the inflated layout once, and installs selection listeners that rebuild the
 * end list whenever the start wheel moves. setStartTimeAndEndTime presets the wheels from a saved
 * selection, a reservation range, or the current time. Both paths share endTimeList, so the end
 * wheel and the end listener read the list built most recently.
 */
package com.aldano.gui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.aldano.gui.R;
import com.aldano.gui.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class DoubleWheelView extends LinearLayout {
    private Context context;
    private View view;
    private WheelView wheelViewStart;
    private WheelView wheelViewEnd;
    private OnTimeResult result;
    /**
     * Mutated in place by every rebuild rather than replaced, so the end wheel's selection
     * listener looks up items by position in whatever list was built last.
     */
    private List<String> endTimeList;
    private List<String> mstartTimeList;

    public DoubleWheelView(Context context) {
        this(context, null);
    }

    public DoubleWheelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Both shorter constructors chain here with defStyleAttr -1, so the child wheels are created
     * and configured during construction, before any data is set.
     */
    public DoubleWheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent; it is attached to this layout only in showPickerView, so the
        // wheels exist but are not shown until data arrives.
        view = LayoutInflater.from(context).inflate(R.layout.activity_view_double_wheelview_layout, null);
        wheelViewStart = (WheelView) view.findViewById(R.id.wheelView_start);
        wheelViewEnd = (WheelView) view.findViewById(R.id.wheelView_end);
        mstartTimeList = new ArrayList<>();
        mstartTimeList.clear();
        endTimeList = new ArrayList<>();
        endTimeList.clear();
        wheelViewStart.setInitPosition(0);
        wheelViewStart.setCanLoop(false);
        wheelViewStart.setTextSize(28);
        wheelViewEnd.setCanLoop(false);
        wheelViewEnd.setTextSize(28);
    }

    public void showPickerView(ArrayList<String> timeList) {
        // Null or empty input returns early and leaves the wheels, lists and listeners as they
        // were.
        if (timeList == null || timeList.size() <= 0) {
            return;
        }
        // Replaces the earlier times, so start positions match the timeList the listener below
        // indexes.
        mstartTimeList.clear();
        mstartTimeList.addAll(timeList);
        wheelViewStart.setDataList(mstartTimeList);
        //默认第一个
        if (result != null && mstartTimeList != null && mstartTimeList.size() > 1) {
            result.onStartTime(mstartTimeList.get(0));
        }

        // End times begin four slots after the start time
        if (mstartTimeList.size() > 4) {
            endTimeList.clear();
            endTimeList.addAll(mstartTimeList.subList(4, mstartTimeList.size()));
            // Example with 10 times: the end list holds entries 4 to 9 (six items) and the wheel
            // starts at its index 4, the ninth time overall.
            if (endTimeList.size() > 4) {
                wheelViewEnd.setInitPosition(4);
            } else {
                wheelViewEnd.setInitPosition(endTimeList.size() - 1);
            }
        } else {
            endTimeList.clear();
            // With four or fewer times the end wheel offers only the last time.
            endTimeList.addAll(mstartTimeList.subList(mstartTimeList.size() - 1, mstartTimeList.size()));
            wheelViewEnd.setInitPosition(endTimeList.size() - 1);
        }
        // The reported default end is the element at the index the wheel is positioned at, 4 or
        // the last index.
        if (result != null && endTimeList != null && endTimeList.size() > 1) {
            result.onEndTime(endTimeList.get(endTimeList.size() > 4 ? 4 : endTimeList.size() - 1));
        }
        wheelViewEnd.setDataList(endTimeList);

        // Prevents adding the same child twice when showPickerView is called again, since Android
        // rejects adding a view that already has a parent.
        if (view.getParent() == null) {
            this.addView(view);
        }

        wheelViewStart.setLoopListener(new WheelView.WheelViewListener() {
            @Override
            public void onItemSelect(int item) {
                // Example with 10 times: selecting item 3 gives 10 - 4 = 6 > 3, so the end list
                // becomes entries 7 to 9; selecting item 6 or later fails the test and leaves only
                // the last time instead of an empty sublist.
                if (timeList.size() > 4 && (timeList.size()) - 4 > item) {
                    endTimeList.clear();
                    endTimeList.addAll(timeList.subList(item + 4, timeList.size()));
                    // The end wheel goes back to its first entry, the earliest end allowed for the
                    // new start.
                    wheelViewEnd.setInitPosition(0);
                    wheelViewEnd.setDataList(endTimeList);
                } else {
                    endTimeList.clear();
                    endTimeList.addAll(timeList.subList(timeList.size() - 1, timeList.size()));
                    wheelViewEnd.setInitPosition(0);
                    wheelViewEnd.setDataList(endTimeList);
                }
                if (result != null) {
                    // Looks up mstartTimeList, which holds the same entries as timeList.
                    result.onStartTime(mstartTimeList.get(item));
                }
            }
        });
        wheelViewEnd.setLoopListener(new WheelView.WheelViewListener() {
            @Override
            public void onItemSelect(int item) {
                if (result != null) {
                    // item is a position in the current endTimeList, which the start listener may
                    // have rebuilt since the previous call.
                    result.onEndTime(endTimeList.get(item));
                }
            }
        });

    }

    public void setOnTimeResult(OnTimeResult result) {
        this.result = result;
    }


    /**
     * Chooses the preset from its arguments: with no time, can selects between the current time
     * and the reserverTime range; with time and time1 both wheels go to those values; with only
     * time the end wheel takes the default position. No result callback is made here.
     */
    public void setStartTimeAndEndTime(String time, String time1, ArrayList<String> allTimes, String reserverTime, String currentTime, boolean can) {
        if (time == null) {
            if (can) {
                // currentTime passes through DateTimeUtils.showTime before lookup, so only its
                // converted form has to match an entry of allTimes.
                String timeEx = DateTimeUtils.showTime(currentTime);
                int indextimetemp = allTimes.indexOf(timeEx);
                wheelViewStart.setInitPosition(indextimetemp);
                wheelViewStart.setDataList(allTimes);
                endTimeList.clear();
                // Near the end of the day the end list collapses to the last time, as in the
                // other branches.
                int endEx = indextimetemp + 4;
                if (endEx >= allTimes.size()) {
                    endTimeList.add(allTimes.get(allTimes.size() - 1));
                } else {
                    endTimeList.addAll(allTimes.subList(endEx, allTimes.size()));
                }
                if (endTimeList.size() > 4) {
                    wheelViewEnd.setInitPosition(4);
                } else {
                    wheelViewEnd.setInitPosition(endTimeList.size() - 1);
                }
                wheelViewEnd.setDataList(endTimeList);
            } else {
                if (!TextUtils.isEmpty(reserverTime)) {
                    // reserverTime is read as two times joined by a hyphen; any other number of
                    // parts leaves the wheels unchanged.
                    String[] timesplit = reserverTime.split("-");
                    if (timesplit.length == 2) {
                        String timeStart = timesplit[0].trim();
                        String timeEnd = timesplit[1].trim();
                        int indexStart = allTimes.indexOf(timeStart);
                        wheelViewStart.setInitPosition(indexStart);
                        endTimeList.clear();
                        int end = indexStart + 4;
                        if (end >= allTimes.size()) {
                            endTimeList.add(allTimes.get(allTimes.size() - 1));
                        } else {
                            endTimeList.addAll(allTimes.subList(indexStart + 4, allTimes.size()));
                        }
                        // The end position is found within the rebuilt end list, not within
                        // allTimes, because the end wheel shows only that list.
                        int indexend = endTimeList.indexOf(timeEnd);
                        wheelViewEnd.setInitPosition(indexend);
                        wheelViewEnd.setDataList(endTimeList);
                    }
                }
            }
        } else if (time1 != null) {
            int selectstarttime = allTimes.indexOf(time);
            wheelViewStart.setInitPosition(selectstarttime);
            endTimeList.clear();
            int endst = selectstarttime + 4;
            if (endst >= allTimes.size()) {
                endTimeList.add(allTimes.get(allTimes.size() - 1));
            } else {
                endTimeList.addAll(allTimes.subList(endst, allTimes.size()));
            }
            // time1 is located in the rebuilt end list, so its index counts from four slots after
            // the start.
            int indexend = endTimeList.indexOf(time1);
            wheelViewEnd.setInitPosition(indexend);
            wheelViewEnd.setDataList(endTimeList);
        } else {
            int selectstarttime = allTimes.indexOf(time);
            wheelViewStart.setInitPosition(selectstarttime);
            wheelViewStart.setDataList(allTimes);
            endTimeList.clear();
            int endst = selectstarttime + 4;
            if (endst >= allTimes.size()) {
                endTimeList.add(allTimes.get(allTimes.size() - 1));
            } else {
                endTimeList.addAll(allTimes.subList(endst, allTimes.size()));
            }
            if (endTimeList.size() > 4) {
                wheelViewEnd.setInitPosition(4);
            } else {
                wheelViewEnd.setInitPosition(endTimeList.size() - 1);
            }
            wheelViewEnd.setDataList(endTimeList);
        }
    }

    /**
     * Receives the chosen values as the strings shown on the wheels; showPickerView and the two
     * wheel selection listeners are the callers.
     */
    public interface OnTimeResult {
        void onStartTime(String value);

        void onEndTime(String y);
    }
}

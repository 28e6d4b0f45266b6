/*
 * Pairs two wheels so that picking a start time limits the end times to entries at least four
 * positions later in the same list. showPickerView fills both wheels from one list, attaches the
 * inflated layout once and installs the wheel listeners. Each change is reported through the
 * optional OnTimeResult; initial values are reported only if it is set before showPickerView.
 */
package com.aldano.gui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.aldano.gui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectTimesPickerView extends LinearLayout {
    private WheelView wheelViewStart;
    private WheelView wheelViewEnd;
    private Context mcontext;
    private List<String> mstartTimeList;
    private List<String> endTimeList;
    private View view;
    private OnTimeResult result;

    public SelectTimesPickerView(Context context) {
        this(context, null);
    }

    public SelectTimesPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SelectTimesPickerView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mcontext=context;
        initView();
    }

    private void initView(){

        // Inflated without a parent and added to this layout in showPickerView, only the first
        // time.
        view= LayoutInflater.from(mcontext).inflate(R.layout.activity_selecttimes_pickerview,null);
        wheelViewStart=(WheelView)view.findViewById(R.id.wheelView_start);
        wheelViewEnd=(WheelView)view.findViewById(R.id.wheelView_end);
        mstartTimeList=new ArrayList<>();
        mstartTimeList.clear();
        endTimeList = new ArrayList<>();
        endTimeList.clear();
        wheelViewStart.setInitPosition(0);
        wheelViewStart.setCanLoop(false);
        wheelViewStart.setTextSize(28);
        wheelViewEnd.setCanLoop(false);
        wheelViewEnd.setTextSize(28);
    }

    public void showPickerView(final ArrayList<String> startTimeList){
        // Lists with fewer than 4 entries are ignored. mstartTimeList is cleared first, so calling
        // this again replaces the previous items.
        if (startTimeList == null || startTimeList.size() < 4){
            return;
        }
        mstartTimeList.clear();
        if (startTimeList.size() > 4){
            // The start wheel gets every entry except the last five: 10 times give start options
            // at indexes 0 to 4, and exactly 5 times give none.
            mstartTimeList.addAll(startTimeList.subList(0,startTimeList.size()-5));
        }

        wheelViewStart.setDataList(mstartTimeList);
        // The first value is reported only when a list holds at least two items.
        if (result != null && mstartTimeList !=null && mstartTimeList.size() > 1){
            result.onStartTime(mstartTimeList.get(0));
        }
        if (startTimeList.size() > 4) {
            endTimeList.clear();
            // End options run from index 4 up to, but not including, the last entry. For example,
            // 10 times give end options at indexes 4 to 8.
            endTimeList.addAll(startTimeList.subList(4, startTimeList.size() - 1));
            wheelViewEnd.setInitPosition(0);
        }
        if (result != null && endTimeList != null && endTimeList.size() > 1) {
            result.onEndTime(endTimeList.get(0));
        }
        wheelViewEnd.setDataList(endTimeList);
        if(view.getParent()==null){
            addView(view);
        }
        wheelViewStart.setLoopListener(new WheelView.WheelViewListener() {
            @Override
            public void onItemSelect(int item) {
                // Start item n offers end entries from n+4 up to, but not including, the last
                // entry; with 10 times, item 2 gives indexes 6 to 8. If too few entries remain,
                // the end wheel keeps its old items.
                if (startTimeList.size() > item + 4) {
                    endTimeList.clear();
                    endTimeList.addAll(startTimeList.subList(item + 4, startTimeList.size() - 1));
                    wheelViewEnd.setInitPosition(0);
                    wheelViewEnd.setDataList(endTimeList);
                }
                if (result != null) {
                    // The start time is read from mstartTimeList using the wheel's item index.
                    result.onStartTime(mstartTimeList.get(item));
                }
            }
        });
        wheelViewEnd.setLoopListener(new WheelView.WheelViewListener() {
            @Override
            public void onItemSelect(int item) {
                if (result != null) {
                    // endTimeList is refilled in place on each start change, so the index is read
                    // against the current end options.
                    result.onEndTime(endTimeList.get(item));
                }
            }
        });

    }


    /**
     * The wheel listeners read this field each time they fire, so setting it after showPickerView
     * still reports later changes.
     */
    public void setOnTimeResult(OnTimeResult result){
        this.result=result;
    }
    public interface OnTimeResult {
        void onStartTime(String startTime);
        void onEndTime(String endTime);
    }

}

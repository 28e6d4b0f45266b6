/*
 * Lets the user pick a time of day, either one time on a single wheel or a start–end range on a
 * paired wheel, and writes the pick into the host select-date activity's text view and its
 * tempSelectTime field. onCreate reads the host's current text and turns JSON argument strings
 * into the wheel list, the grid's preset list and a recommended range string. onCreateView
 * restores any cached search selection, builds the grid and both wheels, and wires their
 * listeners. Every change path ends in comparePresetTime, so the grid highlight follows the chosen
 * value. tempSelectTime on the host is shared state that almost every method reads or writes. The
 * isTimeRange and isSwitchRangButton flags decide which wheel is visible and whether range
 * callbacks are applied.
 */
package com.aldano.gui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoSelectDateActivity;
import com.aldano.gui.adapter.AldanoGridViewTimeAdapter;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.view.DoubleWheelView;
import com.aldano.gui.view.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles taps on preset grid cells through onItemClick and taps on the range switch icon through
 * onClick.
 */
public class AldanoSelectTimeFragment extends AldanoBaseFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Set only in onCreate, and only when the host activity is an AldanoSelectDateActivity.
     */
    private AldanoSelectDateActivity selectDateActivity;
    /**
     * Every time both wheels can show, filled from the "defaultTimeString" argument; when today
     * opens in single mode, onCreateView swaps it for a trimmed copy.
     */
    private ArrayList<String> defaultTimeList;
    /**
     * Grid entries; each is either a plain time or a "start - end" string joined from a nested
     * JSON array, and comparePresetTime matches against these exact strings.
     */
    private ArrayList<String> presetTimeList;
    /**
     * Set to true only when the view opens in range mode, so setSingleWheelView then reloads items
     * into the single wheel.
     */
    private boolean isNeedToSetWheelViewList;
    private AldanoGridViewTimeAdapter gridViewTimeAdapter;
    private DoubleWheelView doubleWheelView;
    private WheelView singleWheelView;
    /**
     * End time of the latest default range, computed as a fixed number of entries after the start.
     */
    private String endtTimeTitle;
    private ImageView switchRangImageView;
    /**
     * While false, onStartTime and onEndTime from the double wheel are ignored.
     */
    private boolean isTimeRange = false;
    /**
     * Tracks the on/off image of the switch icon; onClick reads it to decide which way to toggle.
     */
    public boolean isSwitchRangButton;
    /**
     * recommendTime is the fallback single time, timezone is the city zone ID, and
     * presetTimeRangeString is "start - end" built from the two-entry recommendTimeRange argument,
     * or null.
     */
    private String recommendTime, timezone, presetTimeRangeString;
    /**
     * selectTimeText is the host's text at creation; aldanoCacheTime is the cached pick, either
     * one time or "start - end", and stays null when nothing was cached.
     */
    private String selectTimeText,aldanoCacheTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity fragmentActivity = getActivity();
        // The instanceof check already excludes null, so the cast runs only for a matching host.
        if (fragmentActivity != null && fragmentActivity instanceof AldanoSelectDateActivity) {
            selectDateActivity = (AldanoSelectDateActivity) fragmentActivity;
        }

        CharSequence selectTimeCsq = null;
        // selectDateActivity is set only when the host is a AldanoSelectDateActivity; any other
        // host leaves it null, and this dereference then fails.
        if (selectDateActivity.selectTimeTextView != null) {
            selectTimeCsq = selectDateActivity.selectTimeTextView.getText();
        }

        // 时间段
        if (selectTimeCsq != null) {
            // The host's text counts as a range whenever it contains a hyphen, and that sets the
            // starting mode.
            selectTimeText = selectTimeCsq.toString();
            isTimeRange = selectTimeText.contains("-");
        }

        Bundle bundle = getArguments();
        // 单个滚动时间的数据
        defaultTimeList = new ArrayList<>();
        presetTimeList = new ArrayList<>();
        if (bundle != null) {
            //多个选中区间的数据
            String defaultTimes = bundle.getString("defaultTimeString");
            //底下推荐区间时间
            String recommendTimeRange = bundle.getString("recommendTimeRange");
            //上面推荐选中时间
            String presetTime = bundle.getString("presetTime");
            //自己选择日期的推荐时间的截取的数据
            recommendTime = bundle.getString("recommendTime");

            // All three JSON strings go to parseTimeData, which fills defaultTimeList and
            // presetTimeList and may finish the activity if a string does not parse.
            parseTimeData(defaultTimes, presetTime, recommendTimeRange);
        } else {
            // Without arguments the lists stay empty and the host is closed.
            getActivity().finish();
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // 获取从搜索缓存中选中过的日期区间：start ~ end 的时间戳
        long cacheStartTime =  getAldanoCache().getSelectedStartTime();
        // A zero timestamp means no cached value; setHistorySelectedDate skips it.
        long cacheEndTime = getAldanoCache().getSelectedEndTime();

        // 把选中过的时间戳转化成预约日历上需要做对比的时间区间
        setHistorySelectedDate(cacheStartTime, cacheEndTime);

        // 缓存中选中的是否为时间段
        isSwitchRangButton = getAldanoCache().isSelectedTimeRange();

        LayoutInflater mInflate = LayoutInflater.from(this.getAldanoBaseContext());
        // Inflated with no parent, so the layout's root params are not applied against the
        // container.
        View rootView = mInflate.inflate(R.layout.fragment_select_time, null);

        // 用户当前选择日期所在城市的时区 (eg. Asia/Singapore)
        timezone = getAldanoCityCache().getCityTimezone();

        //推荐区间时间
        GridView gridView = (GridView) rootView.findViewById(R.id.dateselect_gridview);

        // The adapter holds presetTimeList itself, so later highlight changes need only
        // setSeclection plus notifyDataSetChanged.
        gridViewTimeAdapter = new AldanoGridViewTimeAdapter(this.getActivity(),
                presetTimeList);
        gridView.setAdapter(gridViewTimeAdapter);
        gridView.setOnItemClickListener(this);

        //上面预设推荐时间
        TextView presetTimeTextView = (TextView) rootView.findViewById(R.id.select_group_preset_tv);
        // INVISIBLE rather than GONE keeps the label's space in the layout when there are no
        // presets.
        if(presetTimeList.size()>0){
            presetTimeTextView.setVisibility(View.VISIBLE);
        }else{
            presetTimeTextView.setVisibility(View.INVISIBLE);
        }

        //单个滚动时间
        singleWheelView = (WheelView) rootView.findViewById(R.id.wheelView);

        //选中区间的双TimeView
        doubleWheelView = (DoubleWheelView) rootView.findViewById(R.id.select_time_double_wheelview);
        doubleWheelView.setOnTimeResult(new DoubleWheelView.OnTimeResult() {
            @Override
            public void onStartTime(String startTime) {
                if (isTimeRange) {
                    selectDateActivity.tempSelectTime = startTime;
                    // The default end is four entries after the start, clamped to the last entry;
                    // with 10 entries and a start at index 7, 7+4=11 is past the end, so entry 9
                    // is used. A start not in the list gives -1 and so entry 3.
                    int startTimeIndex = defaultTimeList.indexOf(startTime);
                    int endIndex = startTimeIndex;
                    endIndex = endIndex + 4;
                    if(endIndex >= defaultTimeList.size()){
                        endtTimeTitle = defaultTimeList.get(defaultTimeList.size()-1);
                    }else{
                        endtTimeTitle = defaultTimeList.get(endIndex);
                    }
                    String selectText = selectDateActivity.tempSelectTime+" - "+endtTimeTitle;
                    // The spaced form goes to comparePresetTime to match the " - " joined presets,
                    // while the text view shows it with every space removed.
                    selectDateActivity.selectTimeTextView.setText(selectText.replace(" ", ""));
                    comparePresetTime(selectText);
                }
            }

            @Override
            public void onEndTime(String endTime) {
                // An end change is ignored until a start has been recorded.
                if (isTimeRange && selectDateActivity.tempSelectTime != null) {
                    String selectText = selectDateActivity.tempSelectTime+" - "+endTime;
                    selectDateActivity.selectTimeTextView.setText(selectText.replace(" ", ""));
                    comparePresetTime(selectText);
                }
            }
        });

        //切换图标
        switchRangImageView = (ImageView) rootView.findViewById(R.id.switch_time_range_iv);
        switchRangImageView.setOnClickListener(this);

        // Current time in the city's zone, from DateTimeUtils.showTime, used as today's starting
        // point.
        String nowOne = DateTimeUtils.showTime(timezone);

        // The double wheel gets the list before the today branch below can replace defaultTimeList
        // with a new list object.
        doubleWheelView.showPickerView(defaultTimeList);

        if (isSwitchRangButton) {
            isTimeRange = true;
            isNeedToSetWheelViewList = true;
            doubleWheelView.setVisibility(View.VISIBLE);
            singleWheelView.setVisibility(View.GONE);
            switchRangImageView.setImageDrawable(getAldanoBaseContext().getResources().getDrawable(R.drawable.slide_on));
            singleWheelView.setOffset(2);//每次滚动确定数组个数
            // The single wheel is loaded even while hidden so it has items when the user switches
            // back.
            singleWheelView.setItems(defaultTimeList);
        } else {
            isTimeRange = false;
            doubleWheelView.setVisibility(View.GONE);
            singleWheelView.setVisibility(View.VISIBLE);
            switchRangImageView.setImageDrawable(getAldanoBaseContext().getResources().getDrawable(R.drawable.slide_off));
            // For today, tempSelectTime starts at the current time and the wheel begins at that
            // entry.
            if (selectDateActivity.isToday) {
                selectDateActivity.tempSelectTime = nowOne;
                int currentTimeIndex = defaultTimeList.indexOf(nowOne);
                //正在进行的时间，去掉过去的时间
                if (currentTimeIndex > -1 && defaultTimeList.size() > currentTimeIndex) {
                    List<String> leftTimeList = defaultTimeList.subList(currentTimeIndex, defaultTimeList.size());
                    defaultTimeList = new ArrayList<>(leftTimeList);
                    String nowCurrent = getAldanoBaseContext().getString(R.string.fragment_select_time_now);
                    defaultTimeList.set(0,nowCurrent);
                }

                singleWheelView.setOffset(2);//每次滚动确定数组个数
                singleWheelView.setSeletion(0);//设置选中项
                singleWheelView.setItems(defaultTimeList);//加载数据
            } else {
                // On other days the recommended time is selected; if it is not in the list,
                // indexOf gives -1 for the selection.
                selectDateActivity.tempSelectTime = recommendTime;
                selectDateActivity.selectTimeTextView.setText(recommendTime);
                int indexOfRecommend = defaultTimeList.indexOf(recommendTime);

                singleWheelView.setOffset(2);//每次滚动确定数组个数
                singleWheelView.setSeletion(indexOfRecommend);//设置选中项
                singleWheelView.setItems(defaultTimeList);//加载数据
            }
        }

        //进来初始化时间区间样式
        setHistorySelectedTime();

        singleWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // On today's trimmed list, picking entry 0 writes the localized "now" label, not a
                // clock time.
                selectDateActivity.selectTimeTextView.setText(item);
                selectDateActivity.tempSelectTime = item;
                comparePresetTime(item);
            }
        });

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // The position maps straight into presetTimeList, the same list the adapter shows.
        String item = presetTimeList.get(i);

        //点击列表每个时间区间，滚动时间更新区间
        //有可能是11:15PM - 12:15AM 需要提取出来数据
        if (item.contains("-")) {
            String[] timeRageArray = item.split("-");
            // Only an entry that splits into exactly two parts is used; any other hyphen count
            // makes the tap do nothing.
            if (timeRageArray.length == 2) {
                String start = timeRageArray[0].trim();
                String end = timeRageArray[1].trim();

                isTimeRange = true;
                // Both flags are set together so the switch icon and the double-wheel callbacks
                // agree.
                isSwitchRangButton = true;

                // Only the start is kept in tempSelectTime; the end lives in the double wheel.
                selectDateActivity.tempSelectTime = start;

                switchRangImageView.setImageDrawable(getAldanoBaseContext().getResources().getDrawable(R.drawable.slide_on));

                selectDateActivity.selectTimeTextView.setText(item.replace(" ", ""));

                doubleWheelView.setVisibility(View.VISIBLE);
                singleWheelView.setVisibility(View.GONE);
                // No preset range string is passed here, since both ends come from the tapped
                // entry.
                doubleWheelView.setStartTimeAndEndTime(start, end,
                        defaultTimeList,null,timezone,false);

                gridViewTimeAdapter.setSeclection(i);
                gridViewTimeAdapter.notifyDataSetChanged();
            }
        } else {
            // A plain time switches to the single wheel; if the item is not in defaultTimeList the
            // selection index is -1.
            doubleWheelView.setVisibility(View.GONE);
            singleWheelView.setVisibility(View.VISIBLE);

            selectDateActivity.tempSelectTime = item;

            isTimeRange = false;
            isSwitchRangButton = false;
            switchRangImageView.setImageDrawable(getAldanoBaseContext().getResources().getDrawable(R.drawable.slide_off));
            selectDateActivity.selectTimeTextView.setText(item);
            int indexOfItem = defaultTimeList.indexOf(item);
            singleWheelView.setSeletion(indexOfItem);//设置选中项

            gridViewTimeAdapter.setSeclection(i);
            gridViewTimeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.switch_time_range_iv) {
            // Off to on goes through selectedTimeRange; on to off rebuilds the single wheel.
            if (!isSwitchRangButton) {
                //切换区间时间样式
                isSwitchRangButton = true;
                isTimeRange = true;
                switchRangImageView.setImageDrawable(getAldanoBaseContext().getResources().getDrawable(R.drawable.slide_on));
                selectedTimeRange();
            } else {
                doubleWheelView.setVisibility(View.GONE);
                singleWheelView.setVisibility(View.VISIBLE);
                //切换单个时间样式
                String selectSingleTime;
                if(selectDateActivity.tempSelectTime == null){
                    // With no time chosen yet, the current city time is used.
                    selectSingleTime = DateTimeUtils.showTime(timezone);
                }else {
                    selectSingleTime =selectDateActivity.tempSelectTime;
                }
                selectDateActivity.selectTimeTextView.setText(selectSingleTime);

                isTimeRange = false;
                isSwitchRangButton = false;
                switchRangImageView.setImageDrawable(getAldanoBaseContext().getResources().getDrawable(R.drawable.slide_off));
                comparePresetTime(selectSingleTime);
                // Runs after the flags are cleared, so refreshWheelViewData takes its single-wheel
                // path.
                refreshWheelViewData();
            }
        }
    }


    /**
     * Each outer array is parsed in turn; an item that throws JSONException is logged and skipped,
     * but a failure parsing a whole string stops the rest and finishes the activity, leaving items
     * already added.
     */
    private void parseTimeData(String defaultTimeListString, String presetTimeListString, String
            recommendTimeString) {
        try {
            JSONArray defaultTimeArray = new JSONArray(defaultTimeListString);
            for (int i = 0; i < defaultTimeArray.length(); i++) {
                try {
                    String data = (String) defaultTimeArray.get(i);
                    defaultTimeList.add(data);
                } catch (JSONException e) {
                    LogUtils.exception(e);
                }
            }

            JSONArray presetTimeArray = new JSONArray(presetTimeListString);
            for (int i = 0; i < presetTimeArray.length(); i++) {
                try {
                    Object o = presetTimeArray.get(i);
                    // A nested array is joined with " - "; ["9:00 AM", "10:00 AM"] becomes "9:00
                    // AM - 10:00 AM". An empty nested array leaves presetStr null and adds null.
                    if (o instanceof String) {
                        String data = (String) o;
                        presetTimeList.add(data);
                    } else if (o instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray) o;
                        String presetStr = null;
                        for (int k = 0; k < jsonArray.length(); k++) {
                            String data = (String) jsonArray.get(k);
                            if (TextUtils.isEmpty(presetStr)) {
                                presetStr = data;
                            } else {
                                presetStr = presetStr + " - " + data;
                            }
                        }
                        presetTimeList.add(presetStr);
                    }
                } catch (JSONException e) {
                    LogUtils.exception(e);
                }
            }

            // 推荐时间区间的时间段
            JSONArray recommendTimeArray = new JSONArray(recommendTimeString);
            // Only a two-entry array sets presetTimeRangeString; any other length leaves it null.
            if (recommendTimeArray.length() == 2) {
                String start = recommendTimeArray.getString(0);
                String end = recommendTimeArray.getString(1);
                presetTimeRangeString = start + " - " + end;
            }
        } catch (JSONException e) {
            LogUtils.exception(e);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    //切换到区间时间
    public void selectedTimeRange() {
        // Picks one of three setups: restore a range already in tempSelectTime, build today's
        // default range, or build a default range for another day that passes the recommended
        // range to the double wheel.
        isTimeRange = true;
        doubleWheelView.setVisibility(View.VISIBLE);
        singleWheelView.setVisibility(View.GONE);

        // Reformats selectTimeText, not tempSelectTime: "9:00PM-10:00PM" becomes "9:00 PM-10:00
        // PM", then "9:00 PM - 10:00 PM". Only "P" gains a space, so AM times stay joined.
        if (selectDateActivity.tempSelectTime != null && selectDateActivity.tempSelectTime.contains("-")) {
          //从选择日历缓存获取到的时间区间
             String selectTimeBeforeFormat = selectTimeText.replace("P"," P");
            String selectTimeAfterFormart = selectTimeBeforeFormat.replace("-"," - ");
            comparePresetTime(selectTimeAfterFormart);

            selectDateActivity.selectTimeTextView.setText(selectTimeAfterFormart.replace(" ", ""));
            // Split on the pre-spaced string; neither part is trimmed, so any space next to the
            // hyphen stays in start or end.
            String[] timeRageArray = selectTimeBeforeFormat.split("-");
            if (timeRageArray.length == 2) {
                String start = timeRageArray[0];
                String end = timeRageArray[1];
                doubleWheelView.setStartTimeAndEndTime(start, end,
                        defaultTimeList,null,timezone,selectDateActivity.isToday);
              comparePresetTime(selectTimeAfterFormart);
            }
        }else if(selectDateActivity.isToday){
            //如果是当天

            //结束时间默认为开始时间往后8项
            int startTimeIndex = defaultTimeList.indexOf(selectDateActivity.tempSelectTime);
            int endIndex = startTimeIndex;
            endIndex = endIndex + 8;

            if(endIndex >= defaultTimeList.size()){
                endtTimeTitle = defaultTimeList.get(defaultTimeList.size()-1);
            }else{
                endtTimeTitle = defaultTimeList.get(endIndex);
            }

            // Joined with a bare hyphen, unlike the " - " of the other branches, and
            // comparePresetTime needs an exact match.
            String selectText = selectDateActivity.tempSelectTime+"-"+endtTimeTitle;

            selectDateActivity.selectTimeTextView.setText(selectText.replace(" ", ""));

            // The end is null here, so the double wheel chooses it; true marks the day as today.
            doubleWheelView.setStartTimeAndEndTime(selectDateActivity.tempSelectTime,
                    null, defaultTimeList,
                    null,timezone,true);

            comparePresetTime(selectText);

        }else{
            //默认区间显示当前初始化的时间，结束时间默认为开始时间往后8项
            doubleWheelView.setStartTimeAndEndTime(selectDateActivity.tempSelectTime,
                    null, defaultTimeList,presetTimeRangeString,timezone,
                    false);

            int startTimeIndex = defaultTimeList.indexOf(selectDateActivity.tempSelectTime);
            int endIndex =startTimeIndex;
            endIndex = endIndex + 8;

            //显示select time text 用接口数据来显示选中的时间区间
            if(endIndex >= defaultTimeList.size()){
                String timeMax = defaultTimeList.get(defaultTimeList.size()-1);
                String selectRangText = selectDateActivity.tempSelectTime+" - "+timeMax;

                comparePresetTime(selectRangText);

                selectDateActivity.selectTimeTextView.setText(selectRangText.replace(" ", ""));

            }else{
                //显示select time text 用xxxx-xxxx
                String timeEnd = defaultTimeList.get(endIndex);

                String selectRangText = selectDateActivity.tempSelectTime+" - "+timeEnd;

                comparePresetTime(selectRangText);

                selectDateActivity.selectTimeTextView.setText(selectRangText.replace(" ", ""));
            }
        }
    }

    //重置区间时间和样式
    public void resetTimeRange() {
        // Acts only when a cached value exists; it must contain a hyphen, since a single cached
        // time splits into one part and index 1 is then out of range.
        if(defaultTimeList != null && aldanoCacheTime != null){
            isTimeRange = true;
            isSwitchRangButton = true;
            switchRangImageView.setImageDrawable(getAldanoBaseContext().getResources().getDrawable(R.drawable.slide_on));
            doubleWheelView.setVisibility(View.VISIBLE);
            singleWheelView.setVisibility(View.GONE);
            comparePresetTime(aldanoCacheTime);
            selectDateActivity.selectTimeTextView.setText(aldanoCacheTime.replace(" ", ""));

            String[] timeRageArray = aldanoCacheTime.split("-");
            String start = timeRageArray[0].trim();
            String end = timeRageArray[1].trim();

            // As elsewhere, tempSelectTime holds only the start of the range.
            selectDateActivity.tempSelectTime = start;

            doubleWheelView.setStartTimeAndEndTime(start,end, defaultTimeList,
                    null,timezone,true);
        }
    }

    //重置单个时间和样式：有缓存用缓存时间，否则用当前时间，当前时间不在列表内则用推荐时间
    public void resetTime() {
        if(defaultTimeList != null){
            doubleWheelView.setVisibility(View.GONE);
            singleWheelView.setVisibility(View.VISIBLE);
            // indexOf gives -1 when the chosen time is not an entry, such as a cached range
            // string.
            int indexOfRecommend = 0 ;

            isTimeRange = false;
            isSwitchRangButton = false;
            switchRangImageView.setImageDrawable(getAldanoBaseContext().getResources().getDrawable(R.drawable.slide_off));

            String currentTime;
            if(aldanoCacheTime != null){
                currentTime = aldanoCacheTime;
                indexOfRecommend = defaultTimeList.indexOf(aldanoCacheTime);
            }else {
                //判断当前是否超过推荐时间
                currentTime = DateTimeUtils.showTime(timezone);
                int indexOfCurrent = defaultTimeList.indexOf(currentTime);
                if(indexOfCurrent > -1){
                    indexOfRecommend = indexOfCurrent;
                }else {
                    indexOfRecommend = defaultTimeList.indexOf(recommendTime);
                    currentTime = recommendTime;
                }
            }

            selectDateActivity.tempSelectTime = currentTime;

            comparePresetTime(currentTime);

            selectDateActivity.selectTimeTextView.setText(currentTime);

            // The wheel keeps the items it already has; only offset and selection change here.
            singleWheelView.setOffset(2);//每次滚动确定数组个数
            singleWheelView.setSeletion(indexOfRecommend);//设置选中项
        }
    }

    /**
     * A zero start means nothing was cached, and then any end is ignored too. From the
     * space-stripped formatted date, the characters after the first ten are kept; the start gets a
     * space inserted at index 5, and the end gets a space before "P".
     */
    private void setHistorySelectedDate(long cacheStartTime , long cacheEndTime) {
        if (cacheStartTime != 0L) {
            //用搜索缓存的时间戳转化成时间
            String dateStr = DateTimeUtils.formatToStringDate(cacheStartTime,getAldanoCityCache().getCityTimezone()).replace(" ","").substring(10);
            String dateAndTime = new StringBuilder(dateStr).insert(5, " ").toString();
            aldanoCacheTime =dateAndTime;

            //开始和后数据
            if (cacheEndTime != 0L) {
                dateStr = DateTimeUtils.formatToStringDate(cacheEndTime, getAldanoCityCache().getCityTimezone()).replace(" ","").substring(10);
                // insert(5, "") adds nothing; the space comes only from the replace before "P".
                String dateEndAndTime = new StringBuilder(dateStr).insert(5, "").toString().replace("P", " P");
                aldanoCacheTime= aldanoCacheTime +" - "+ dateEndAndTime;
            }
        }
    }

    //刷新滚轮数据
    public void refreshWheelViewData() {
        // An empty list leaves the view unchanged.
        if (defaultTimeList != null && defaultTimeList.size() > 0) {
            if (isSwitchRangButton) {
                doubleWheelView.setVisibility(View.VISIBLE);
                singleWheelView.setVisibility(View.GONE);
                // In range mode, work is done only when tempSelectTime already holds a hyphenated
                // range.
                if (selectDateActivity.tempSelectTime != null && selectDateActivity.tempSelectTime.contains("-")) {
                    //从选择日历缓存获取到的时间区间
                    comparePresetTime(selectDateActivity.tempSelectTime);

                    selectDateActivity.selectTimeTextView.setText(selectDateActivity.tempSelectTime.replace(" ", ""));
                    String[] timeRageArray = selectDateActivity.tempSelectTime.split("-");
                    if (timeRageArray.length == 2) {
                        String start = timeRageArray[0].trim();
                        String end = timeRageArray[1].trim();
                        doubleWheelView.setStartTimeAndEndTime(start, end,
                                defaultTimeList,null,timezone,selectDateActivity.isToday);
                    }
                }
            } else {
                doubleWheelView.setVisibility(View.GONE);
                singleWheelView.setVisibility(View.VISIBLE);
                if (selectDateActivity.isToday) {
                    if (selectDateActivity.tempSelectTime != null) {//选择当天自己选择列表时间
                        selectDateActivity.selectTimeTextView.setText(selectDateActivity.tempSelectTime);

                        setSingleWheelView(selectDateActivity.tempSelectTime);

                    } else {
                        // With no pick yet, today's current time is compared with the first and
                        // last list entries.
                        String today = DateTimeUtils.showTime(timezone);
                        if(this.defaultTimeList.size()>0){
                            String minTimeString = defaultTimeList.get(0);
                            String maxTimeString = defaultTimeList.get(defaultTimeList.size()-1);

                            Calendar calendar = Calendar.getInstance();
                            TimeZone timeZone = TimeZone.getTimeZone(getAldanoCityCache().getCityTimezone());
                            calendar.setTimeZone(timeZone);
                            // Calendar.MONTH is zero-based while "MM" parses one-based, but all
                            // three stamps share the same date fields, so only the time of day
                            // decides the order.
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);

                            //只考虑当天的情况，当时间小于最大时间的时候预约时间为开始时间为当前时间
                            long minTime = dateToStamp(year,month,day,minTimeString);
                            long maxTime = dateToStamp(year,month,day,maxTimeString);
                            long currentTime = dateToStamp(year,month,day,today);

                            // Bounds are strict: a current time equal to the first or last entry
                            // falls back to recommendTime. A string that fails to parse gives 0.
                            if(currentTime < maxTime && currentTime>minTime) {//本地时间在推荐时间内的情况
                                selectDateActivity.selectTimeTextView.setText(today);

                                setSingleWheelView(today);
                            }else{
                                selectDateActivity.selectTimeTextView.setText(recommendTime);

                                setSingleWheelView(recommendTime);
                            }
                        }else{
                            selectDateActivity.selectTimeTextView.setText(today);
                            setSingleWheelView(today);
                        }

                    }
                } else {
                    if (selectDateActivity.tempSelectTime != null) {
                        // Syncs the grid with the pick; a time that is not a preset gives -1 and
                        // clears the highlight.
                        int indexOfPreset = presetTimeList.indexOf(selectDateActivity.tempSelectTime);
                        gridViewTimeAdapter.setSeclection(indexOfPreset);
                        gridViewTimeAdapter.notifyDataSetChanged();

                        selectDateActivity.selectTimeTextView.setText(selectDateActivity.tempSelectTime);
                        int indexOfRecommend = defaultTimeList.indexOf(selectDateActivity.tempSelectTime);
                        singleWheelView.setOffset(2);//每次滚动确定数组个数
                        singleWheelView.setSeletion(indexOfRecommend);//设置选中项
                    } else {
                        // With nothing chosen, the recommended time is used for the grid, the text
                        // and the wheel.
                        int indexOfPreset = presetTimeList.indexOf(recommendTime);
                        gridViewTimeAdapter.setSeclection(indexOfPreset);
                        gridViewTimeAdapter.notifyDataSetChanged();

                        selectDateActivity.selectTimeTextView.setText(recommendTime);
                        int indexOfRecommend = defaultTimeList.indexOf(recommendTime);
                        singleWheelView.setOffset(2);//每次滚动确定数组个数
                        singleWheelView.setSeletion(indexOfRecommend);//设置选中项
                    }


                }
            }
        }

    }

    /**
     * Only the range-opened case reloads items, because only then were they loaded before the mode
     * changed.
     */
    private void setSingleWheelView(String seclectText){
        int indexOfRecommend = defaultTimeList.indexOf(seclectText);
        singleWheelView.setOffset(2);//每次滚动确定数组个数
        singleWheelView.setSeletion(indexOfRecommend);//设置选中项
        if (isNeedToSetWheelViewList) {
            singleWheelView.setItems(defaultTimeList);
        }
    }

    //比较自己选中的时间是否在推荐的时间内
    private void comparePresetTime(String selectTime){
        // Exact string match against presetTimeList: "9:00 AM - 10:00 AM" finds a joined preset,
        // but "9:00AM-10:00AM" does not.
        int currentTimeIndex = presetTimeList.indexOf(selectTime);

        if(currentTimeIndex > -1){//如果是本地推荐的时间
            gridViewTimeAdapter.setSeclection(currentTimeIndex);
            gridViewTimeAdapter.notifyDataSetChanged();
        }else{
            gridViewTimeAdapter.setSeclection(-1);
            gridViewTimeAdapter.notifyDataSetChanged();
        }
    }

    //KK:mm a str to milliseconds
    private long dateToStamp(int year , int month, int date,String s){
        try{
            // "KK" is hour 0–11 and "a" the AM/PM marker, with English locale; the zone is the
            // device default, not the city zone.
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd KK:mm a", Locale.ENGLISH);

            // Builds "year-month-day time", for example "...-... 9:30 PM", with the month value
            // passed as given.
            String currentDate = year + "-" + month+ "-" + date + " " + s;

            Date parse = simpleDateFormat.parse(currentDate);
            return parse.getTime();
        }catch (Exception p){
            // Any parse failure, including a null result, returns 0.
            return 0;
        }
    }

    //恢复缓存中选中过的时间
    private void setHistorySelectedTime(){
        // A cached range always restores the double wheel; a single cached time is applied only on
        // other days, so today keeps the current-time start set in onCreateView.
        if (aldanoCacheTime != null) {
            if(aldanoCacheTime.contains("-")){
                comparePresetTime(aldanoCacheTime);
                selectDateActivity.selectTimeTextView.setText(aldanoCacheTime.replace(" ", ""));

                String[] timeRageArray = aldanoCacheTime.split("-");
                // Only a two-part split is used; the trimmed start becomes tempSelectTime.
                if (timeRageArray.length == 2) {
                    String start = timeRageArray[0].trim();
                    String end = timeRageArray[1].trim();
                    selectDateActivity.tempSelectTime = start;
                    doubleWheelView.setStartTimeAndEndTime(start, end,
                            defaultTimeList,null,timezone,selectDateActivity.isToday);
                }
            }else{
                if(!selectDateActivity.isToday){
                    selectDateActivity.tempSelectTime = aldanoCacheTime;
                    comparePresetTime(aldanoCacheTime);
                    selectDateActivity.selectTimeTextView.setText(aldanoCacheTime);
                    // A cached time not in the list gives -1 for the selection.
                    int indexOfRecommend = defaultTimeList.indexOf(aldanoCacheTime);
                    singleWheelView.setOffset(2);//每次滚动确定数组个数
                    singleWheelView.setSeletion(indexOfRecommend);//设置选中项
                }
            }
        }
    }
}

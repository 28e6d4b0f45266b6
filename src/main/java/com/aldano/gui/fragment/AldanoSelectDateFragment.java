/*
 * Lets the user pick a date either from a grid of preset dates parsed from a JSON argument or from
 * a calendar day picker. onCreateView fills presetDateList and the initial selection index, builds
 * the grid adapter, then seeds the calendar from the host's existing date string or from today.
 * Grid clicks store the tapped index and push its timestamp into the calendar's month adapter.
 * Calendar day callbacks set the time label and call setTitleAndRefreshPresetDate, which either
 * uses the pending selection or matches the day against the presets. The selection field is the
 * shared state, and it is reset to -1 once it has been used.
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
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoSelectDateActivity;
import com.aldano.gui.adapter.AldanoGridViewDateAdapter;
import com.aldano.gui.bean.AldanoDateBean;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.biztools.calendar.PartySizeDateMonthAdapter;
import com.aldano.biztools.calendar.PartySizeDateMonthView;
import com.aldano.biztools.calendar.PartySizeDatePickerController;
import com.aldano.biztools.calendar.PartySizeDayPickerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Grid of preset dates above a DayPickerView calendar. Every date change is written back into the
 * host AldanoSelectDateActivity (date string, preset title, time label), so without that host the
 * fragment only updates its own grid.
 */
public class AldanoSelectDateFragment extends AldanoBaseFragment implements AdapterView.OnItemClickListener, PartySizeDatePickerController {

    private GridView gv;
    private List<AldanoDateBean> presetDateList;
    private AldanoGridViewDateAdapter adapter;
    /**
     * Null when the host is not an AldanoSelectDateActivity; every write-back checks for that
     * first.
     */
    private AldanoSelectDateActivity activity;
    public PartySizeDayPickerView calendarPickerView;
    /**
     * Index into presetDateList of a preset still to be applied on the next title refresh; -1
     * means none. It is set by parseData on a title match or by onItemClick.
     */
    private int selection = -1;
    /**
     * Preset title passed in the arguments; parseData compares entry titles against it to find the
     * initial selection.
     */
    private String selectedPresetDateTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity act = getActivity();
        if (act != null && act instanceof AldanoSelectDateActivity)
            activity = (AldanoSelectDateActivity) act;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LayoutInflater flat = LayoutInflater.from(getAldanoBaseContext());
        View root = flat.inflate(R.layout.fragment_date_select, null);
        // Created before parseData because parseData appends to it; with no arguments it stays
        // empty, which makes the preset label invisible below.
        presetDateList = new ArrayList<>();

        // 获取传递过来的数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            String data = bundle.getString("presetDateString");
            // Must be read before parseData runs, since the title match inside parseData depends
            // on it.
            selectedPresetDateTitle = bundle.getString("currentPresetDateTime");
            parseData(data);
        }

        gv = root.findViewById(R.id.dateselect_gridview);
        TextView preText = root.findViewById(R.id.select_group_preset_tv);
        if(presetDateList.size()>0){
            preText.setVisibility(View.VISIBLE);
        }else {
            preText.setVisibility(View.INVISIBLE);
        }
        adapter = new AldanoGridViewDateAdapter(getAldanoBaseContext(), presetDateList);
        // Highlights the preset found by parseData, or passes -1 when none matched.
        adapter.setSeclection(selection);
        gv.setOnItemClickListener(this);
        gv.setAdapter(adapter);

        calendarPickerView = (PartySizeDayPickerView) root.findViewById(R.id.pickerView);
        calendarPickerView.setController(this, null, null);
        // A prior date string is in the "year/MM/dd" form written by setSelectedDateString, so
        // splitting on the slash yields year, month and day as integers.
        if (activity != null && activity.selectedDateString != null) {
            String selectedDateString = activity.selectedDateString;
            String[] s = selectedDateString.split("/");
            long timestamp = DateTimeUtils.stampFromDateTime(Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]), null);
            calendarPickerView.getMonthAdapter().send(timestamp);
        } else {
            // No host or no earlier date: today is used, which also sets the title and the date
            // string.
            initTodaySelect();
        }
        return root;
    }

    @Override
    public int getMaxYear() {
        Calendar mCalendar = Calendar.getInstance();
        // In January the picker ends this year; otherwise it runs into next year.
        if (mCalendar.get(Calendar.MONTH) == Calendar.JANUARY) {
            return mCalendar.get(Calendar.YEAR);
        }
        return mCalendar.get(Calendar.YEAR) + 1;
    }

    @Override
    public void onDayOfMonthSelected(PartySizeDateMonthAdapter.CalendarDay calendarDay, PartySizeDateMonthView view) {
        // The month is compared with Calendar.MONTH and later gets 1 added, so it is treated as
        // zero-based.
        int year = calendarDay.year, month = calendarDay.month, day = calendarDay.day;
        boolean isToay = false;
        Calendar mCalendar = Calendar.getInstance();
        int nCalendarYear = mCalendar.get(Calendar.YEAR);
        int nCalendarMonth = mCalendar.get(Calendar.MONTH);
        int nCalendarDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        String recommendTime = null;

        // recommend_time is read from DATA.result in the cached config response; any missing
        // level, wrong type or non-primitive value leaves recommendTime null.
        String restaurantsAll = getResponseCache().getResponse("api_Restaurants_All_index_data_config");
        if (!TextUtils.isEmpty(restaurantsAll)) {
            JsonElement body = JsonUtils.fromJson(restaurantsAll, JsonElement.class);
            if (body != null && body instanceof JsonObject) {
                JsonElement data = ((JsonObject)body).get("DATA");
                if (data != null && data instanceof JsonObject) {
                    JsonElement result = ((JsonObject)data).get("result");
                    if(result != null&& result instanceof JsonObject){
                        JsonElement time = ((JsonObject)result).get("recommend_time");
                        if(time != null && time.isJsonPrimitive()){
                            recommendTime = time.getAsString();
                        }
                    }
                }
            }
        }

        if (nCalendarYear == year && nCalendarMonth == month && nCalendarDay == day) {
            isToay = true;
        }
        if (activity != null) {
            activity.isToday = isToay;
            // Today always shows the "now" text; another day shows recommendTime only when it is
            // non-empty, otherwise the label keeps its previous text.
            if (isToay) {
                String strTime = getAldanoBaseContext().getString(R.string.fragment_select_time_now);
                activity.selectTimeTextView.setText(strTime);
            } else if(!TextUtils.isEmpty(recommendTime)){
                activity.selectTimeTextView.setText(recommendTime);
            }
        }
        // A false result means no preset title was applied, so the adapter gets the stored index
        // again. That index is -1 unless the host is missing.
        if (!setTitleAndRefreshPresetDate(year, month, day)) {
            adapter.setSeclection(selection);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AldanoDateBean item = presetDateList.get(position);
        Long timeLong = item.getTimeLong();
        // Stored before calling send so that the next title refresh applies this preset by index
        // instead of matching dates.
        selection = position;
        calendarPickerView.getMonthAdapter().send(timeLong);
        adapter.setSeclection(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Expects a JSON array of objects with preset_title and preset_timestamp. Non-objects, missing
     * or JSON-null fields and unparseable dates are skipped. index counts only the kept entries,
     * so it equals the list position: for [bad, A, B] with B preselected, A gets 0, B gets 1, and
     * selection becomes 1. If titles repeat, the last match wins.
     */
    private void parseData(String data) {
        int index = 0;
        JsonElement body = JsonUtils.fromJson(data, JsonElement.class);
        if (body != null && body instanceof JsonArray) {
            JsonArray jsonArray = (JsonArray)body;
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                JsonElement jsonElement = jsonArray.get(i);
                if (jsonElement==null||!(jsonElement instanceof JsonObject)) {
                    continue;
                }
                JsonObject jsonObject = (JsonObject)jsonElement;
                JsonElement presetTitleItem = jsonObject.get("preset_title");
                JsonElement presetTimestampItem = jsonObject.get("preset_timestamp");
                if (presetTitleItem == null || presetTimestampItem == null
                        || presetTitleItem.isJsonNull() || presetTimestampItem.isJsonNull()) {
                    continue;
                }
                String presetTitle = presetTitleItem.getAsString();
                long presetTimeStamp = presetTimeToStamp(presetTimestampItem.getAsString());
                // Zero marks an empty or unparseable date; a date at or before the epoch start is
                // dropped the same way.
                if (presetTimeStamp > 0L) {
                    //有效预设时间
                    AldanoDateBean item = new AldanoDateBean();
                    item.setIndex(index);
                    item.setTimeLong(presetTimeStamp);
                    item.setTitle(presetTitle);
                    presetDateList.add(item);
                    //找出预设时间中接口返回来的的预设时间的位置
                    if (TextUtils.equals(presetTitle, selectedPresetDateTitle)) {
                        selection = index;
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Parses "dd-MM-yyyy" in the default time zone, giving that day's midnight in milliseconds.
     * Empty input or a parse failure returns 0 after the exception is logged.
     */
    private long presetTimeToStamp(String dateTime) {
        if (!TextUtils.isEmpty(dateTime)) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date date = simpleDateFormat.parse(dateTime);
                return date.getTime();
            } catch (ParseException e) {
                LogUtils.exception(e);
                return 0L;
            }
        }
        return 0L;
    }

    private void initTodaySelect() {
        Calendar calendar = Calendar.getInstance();
        setTitleAndRefreshPresetDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Returns true when a preset title was written to the host. A pending selection is applied on
     * the first loop pass and cleared, so a grid click wins over date matching. Otherwise each
     * non-matching preset resets the title to the plain date string until a match sets the preset
     * title and highlights row i. With no host or an empty list it returns false and leaves the
     * title alone.
     */
    private boolean setTitleAndRefreshPresetDate(int year, int month, int day) {
        setSelectedDateString(year, month, day);
        if (activity != null) {
            int size = presetDateList.size();
            for (int i = 0; i < size; i++) {
                AldanoDateBean item = presetDateList.get(i);
                Long timeLong = item.getTimeLong();
                // Converts the preset millis to year, month and day fields in the default zone, so
                // they compare with the zero-based month passed in.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timeLong);
                int presetYear = calendar.get(Calendar.YEAR);
                int presetMonth = calendar.get(Calendar.MONTH);
                int presetDay = calendar.get(Calendar.DAY_OF_MONTH);
                if (selection != -1) {
                    activity.selectDateTitleTextView.setText(presetDateList.get(selection).getTitle());
                    activity.selectedPresetDate = presetDateList.get(selection).getTitle();
                    selection = -1;
                    return true;
                }
                if (year == presetYear && month == presetMonth && day == presetDay) {
                    activity.selectDateTitleTextView.setText(item.getTitle());
                    activity.selectedPresetDate = item.getTitle();
                    adapter.setSeclection(i);
                    adapter.notifyDataSetChanged();
                    return true;
                } else {
                    activity.selectedPresetDate = null;
                    activity.selectDateTitleTextView.setText(activity.selectedDateString);
                }
            }
        }
        return false;
    }

    /**
     * Builds "year/MM/dd" from a zero-based month: month 2 gives "03" and month 10 gives "11". A
     * month of 12 or more becomes "01" of the next year. Day 7 is padded to "07".
     */
    private void setSelectedDateString(int year, int month, int day) {
        String showMonth;
        if (month < 9) {
            showMonth = "0" + (month + 1);
        } else if (month + 1 > 12) {
            showMonth = "01";
            year++;
        } else {
            showMonth = (month + 1) + "";
        }
        String showDay;
        if (day < 10) {
            showDay = "0" + day;
        } else {
            showDay = day + "";
        }
        // Without a host the formatted string is discarded.
        if (activity != null)
            activity.selectedDateString = year + "/" + showMonth + "/" + showDay;
    }
}

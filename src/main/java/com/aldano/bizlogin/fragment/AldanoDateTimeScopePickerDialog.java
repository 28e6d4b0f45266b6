/*
 * A bottom-sheet dialog fragment lets the user pick one of eight consecutive days and then either
 * a recommended time range or a custom wheel time, and hands the edited search parameters back to
 * the caller. onAttach stores the host activity, onCreateDialog builds the window, views and both
 * adapters, and onActivityCreated reads the arguments and fills the date and time lists.
 * Recommended ranges come from a config JSON response, read from the response cache or fetched
 * over the network; past ranges are dropped and the one matching the current time text is
 * selected. A custom entry (data type 1) is kept at index 0 of the time list across rebuilds, and
 * EventBus messages from the calendar and time-wheel screens feed new choices back in. Applying
 * checks the choice against the current time in the city time zone, then delivers the result
 * through the callback or an EventBus post.
 */
package com.aldano.bizlogin.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizlogin.adapter.AldanoNewDateAdapter;
import com.aldano.bizlogin.adapter.AldanoSearchRecommendTimeAdapter;
import com.aldano.bizlogin.bean.AldanoBookingDateBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoAllDataConfigBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.AldanoSelectDateTimeBean;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import res.R;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.cache.ApiResponseCache;
import app.cache.CityCache;

import app.util.DateFormatHelper;
import app.util.DisplayUtils;
import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.LogUtils;

import app.json.ClickGuard;
import app.json.JsonUtils;

import menu.DialogHelper;

// 日期及时间段选择弹窗
public class AldanoDateTimeScopePickerDialog extends RxDialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {
    /**
     * Bound in initViews from the dialog content, so they stay null until onCreateDialog has run.
     */
    public RecyclerView dateRecycler, timeScopeRecycler;
    public TextView monthYearText, descText;
    public Button applyButton;
    public ImageView closeImage;
    public AldanoNewDateAdapter dateAdapter;
    /**
     * The same list object is passed to the date adapter in initDateAdapter, and buildDateList
     * clears and refills it in place rather than replacing it.
     */
    public List<AldanoBookingDateBean> bookingDates = new ArrayList<>();
    public AldanoSearchRecommendTimeAdapter timeAdapter;
    /**
     * Index 0 may hold the custom wheel-time entry (data type 1); the rest are recommended ranges
     * (data type 0) built from the config response.
     */
    public List<AldanoSelectDateTimeBean> timeSlots = new ArrayList<>();
    public Dialog dialog;
    public String timeZone;
    public AldanoSearchResultParametersBean searchParams;
    /**
     * The snapshot is cloned after the default adult count has been applied, so that default by
     * itself does not count as an unsaved change; dismiss clears it.
     */
    public AldanoSearchResultParametersBean originalParams;//原始参数，只有点了右上角X 才需要判断
    /**
     * Current choice. Its otpTitle is the display text that is matched against slot titles, and a
     * null title marks a custom time.
     */
    public AldanoSelectDateTimeBean selectedTime;
    public ToolsModuleService.Callback callback;
    /**
     * Wheel values kept as formatted strings ("h", "mm", "a" patterns), handed to the time
     * selector and refreshed from its returned bundle.
     */
    public String selectedHour;
    public String selectedMinute;
    public String selectedApm;
    /**
     * Start millis of the selected day plus time; the close handler compares it with the
     * snapshot's start time when it is non-zero.
     */
    public long selectedTimeMillis;
    public RxAppCompatActivity activity;

    /**
     * No-argument form for framework recreation; the callback stays null, so applyTimeScope posts
     * its result through EventBus instead.
     */
    public AldanoDateTimeScopePickerDialog() {

    }

    /**
     * With a callback set, applyTimeScope delivers the result bundle to it and posts no EventBus
     * result.
     */
    public AldanoDateTimeScopePickerDialog(ToolsModuleService.Callback callback) {
        this.callback = callback;
    }

    @Nullable()
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable() ViewGroup container, @Nullable() Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so messages only arrive while the
        // view exists and the dialog views are already bound.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Calendar return rebuilds the eight days from the picked date and selects the first one;
     * time-wheel return clears error marks and applies the wheel values. Other actions are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        switch (event.getMessageAction()) {
            case "close_party_size_time_action":
                closeImage.performClick();
                break;
            case "return_search_calendar_action":
                Bundle date = event.getExtra();
                buildDateList(date.getLong("bookDate"));
                updateMonthYearText(0);
                updateSelectedMillis();
                refreshTimeSlots();
                updateDescriptionText();
                break;
            case "return_search_time_action":
                clearErrorFlags();
                restoreTimeSelection(event.getExtra());
                updateDescriptionText();
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable() Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setCancelable(true);
        Bundle args = getArguments();
        if (args != null) {
            // This zone drives every start-of-day, formatting and parsing call in the class.
            timeZone = CityCache.getInstance().getTimezone();
            Serializable obj = args.getSerializable("aldano_selected_parameter_bean");
            if (obj instanceof AldanoSearchResultParametersBean) {
                // Working on a clone keeps the caller's bean untouched until apply writes the
                // result into this copy.
                searchParams = (AldanoSearchResultParametersBean) ((AldanoSearchResultParametersBean) obj).clone();
                if (searchParams.getSelectedAdultsNumber() == 0) searchParams.setSelectedAdultsNumber(2);
                selectedTimeMillis = searchParams.getStartTime();
                originalParams = (AldanoSearchResultParametersBean) searchParams.clone();

            } else {
                searchParams = new AldanoSearchResultParametersBean();
                searchParams.setSelectedAdultsNumber(2);//默认为两个人
                searchParams.setSelectedChildrenNumber(0);
            }

            selectedTime = new AldanoSelectDateTimeBean();
            long startTimeStamp = searchParams.getStartTime();
            selectedHour = DateUtils.formatDateWithLocale(startTimeStamp, "h", Locale.ENGLISH, timeZone);
            selectedMinute = DateUtils.formatDateWithLocale(startTimeStamp, "mm", Locale.ENGLISH, timeZone);
            selectedApm = DateUtils.formatDateWithLocale(startTimeStamp, "a", Locale.ENGLISH, timeZone);
            String tag = searchParams.getSelectTimeSectionName();
            // A previous time is restored only when it is later than the start of today in the
            // city zone and the tag is not the no-time marker; otherwise selectedTime stays empty.
            if (startTimeStamp != 0 && startTimeStamp > DateUtils.getStartOfDay(System.currentTimeMillis(), timeZone) && !"not_select_time_tag".equals(tag)) {//不为空 且时间超过今天才显示
                selectedTime.setTitle(tag);
                selectedTime.setTimeInMillis(startTimeStamp);
                // For example, 19:30 formats as "7:30 PM" and becomes "7:30PM", the same compact
                // form the custom slot uses.
                String currentStrTime = DateUtils.formatDateWithLocale(startTimeStamp, "h:mm a", Locale.ENGLISH, timeZone).replace(" ", "");
                selectedTime.setStart_time(currentStrTime);
                Calendar nowCal = DateUtils.getCalendar(startTimeStamp, timeZone);
                selectedTime.setEditTimeTypeHour(nowCal.get(Calendar.HOUR_OF_DAY));
                selectedTime.setEditTimeTypeMinute(nowCal.get(Calendar.MINUTE));
                // selectedTime's otpTitle is still empty here, so getCurrentTimeText derives the
                // text from the start and end times, e.g. 11:00 to 17:00 gives "11AM - 5PM".
                selectedTime.setOtpTitle(getCurrentTimeText());
            }
        }

        // A start time of 0 makes the list begin today; the notify is needed because the list
        // changed after the adapter was attached in initViews.
        buildDateList(searchParams.getStartTime());
        dateAdapter.notifyDataSetChanged();//保证刷新了日期滚动条
        // Index 0 is the start day itself.
        updateMonthYearText(0);//默认选中的是第一天
        refreshTimeSlots();
        updateDescriptionText();
    }


    /**
     * Later code branches on whether activity is a BaseActivity and otherwise casts it to the
     * other base class, so the host is expected to be one of those two.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            activity =   (BaseActivity) getActivity();
        } else if (context instanceof AldanoBaseActivity) {
            activity = (AldanoBaseActivity) context;
        } else {
            activity = (BaseActivity) context;
        }
    }

    //记住时间轮盘选中的时分值
    public final void restoreTimeSelection(Bundle args) {
        // A null bundle leaves the wheel fields and the time list unchanged.
        if (args == null) {
            return;
        }
        selectedHour = args.getString("time_wheel_view_selected_hour", null);
        selectedMinute = args.getString("time_wheel_view_selected_minute", null);
        selectedApm = args.getString("time_wheel_view_selected_apm", null);

        // Runs only when all three values are present; hour "7", minute "30" and "PM" give
        // "7:30PM".
        if (!TextUtils.isEmpty(selectedHour) && !TextUtils.isEmpty(selectedMinute) && !TextUtils.isEmpty(selectedApm)) {
            //赋值
            String formattedTime = selectedHour + ":" + selectedMinute + selectedApm;
            // The custom entry always ends up at index 0: created if the list is empty, updated in
            // place if index 0 is already custom, otherwise inserted in front so
            // removeNonCustomSlots keeps it.
            if (timeSlots.isEmpty()) {
                AldanoSelectDateTimeBean c = new AldanoSelectDateTimeBean();
                c.setDataType(1);
                c.setOtpTitle(formattedTime);
                timeSlots.add(c);
            } else {
                if (timeSlots.get(0).getDataType() == 1) {
                    timeSlots.get(0).setOtpTitle(formattedTime);
                    timeSlots.get(0).setErrorTime(false);//在有值的情况下，清空原来的错误值
                } else {
                    AldanoSelectDateTimeBean c = new AldanoSelectDateTimeBean();
                    c.setDataType(1);
                    c.setOtpTitle(formattedTime);
                    timeSlots.add(0, c);
                }
            }
            timeAdapter.setItems(timeSlots);
            timeAdapter.setSelectedIndex(0);
            timeScopeRecycler.smoothScrollToPosition(0);

            // Clearing the end time makes applyTimeScope validate only the start time, and the
            // null title is stored as the section name.
            selectedTime.setTitle(null);//不是任何时间段,用这个去控制显示
            selectedTime.setStart_time(formattedTime);
            selectedTime.setOtpTitle(formattedTime);
            selectedTime.setEnd_time(null);
            selectedTime.setEditTimeTypeHour(NumberUtils.parseInt(selectedHour));
            selectedTime.setEditTimeTypeMinute(NumberUtils.parseInt(selectedMinute));
            selectedTime.setEditTimeTypeAPM(selectedApm);
            // Must follow the start-time update, because computeStartTimeMillis reads
            // selectedTime.
            updateSelectedMillis();


        }
    }

    /**
     * Needs the content view set, so it is called from onCreateDialog right after setContentView.
     */
    public final void initViews() {
        descText = dialog.findViewById(R.id.fragment_partysize_datetime_selector_desc_textview);

        monthYearText = dialog.findViewById(R.id.fragment_partysize_datetime_selector_month_year_textview);
        TextView moreBtn = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_show_more_textview);
        dateRecycler = dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_recyclerview);
        timeScopeRecycler = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_recyclerview);
        applyButton = dialog.findViewById(R.id.activity_new_partysize_time_apply_textview);
        // activity was stored in onAttach, which runs before onCreateDialog.
        dateRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        timeScopeRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        //禁止嵌套滚动和触摸聚焦
        dateRecycler.setNestedScrollingEnabled(false);
        timeScopeRecycler.setNestedScrollingEnabled(false);
        dateRecycler.setFocusableInTouchMode(false);
        timeScopeRecycler.setFocusableInTouchMode(false);
        AppUtils.setBold(true, monthYearText, moreBtn);
        closeImage = dialog.findViewById(R.id.fragment_partysize_datetime_selector_close_imageview);
        closeImage.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        // Both adapters exist before onActivityCreated fills the lists and calls methods that use
        // them.
        initDateAdapter();
        initTimeAdapter();
    }

    /**
     * On a cache hit, loadDataConfig parses synchronously and already selects a slot. On a miss,
     * the request is asynchronous and onSuccess calls this method again, so meanwhile the list may
     * hold only the custom entry.
     */
    public final void refreshTimeSlots() {
        removeNonCustomSlots();
        loadDataConfig();
        if (timeSlots.isEmpty()) timeScopeRecycler.setVisibility(View.GONE);
        else {
            timeScopeRecycler.setVisibility(View.VISIBLE);
            refreshSelection();
        }
    }

    //选中与当前时间文本匹配的时间项
    public final void selectMatchingTimeSlot() {
        // An empty target means no time is chosen, so the selection is cleared.
        String targetText = getCurrentTimeText();
        if (TextUtils.isEmpty(targetText)) {//没选时间 时间无效
            timeAdapter.setSelectedIndex(-1);
            return;
        }
        int t = -1;
        boolean hasCustomTime = false;
        // The first slot whose title equals the target is selected; when nothing matches, the
        // whole list has been scanned, so hasCustomTime reflects every entry.
        for (int i = 0; i < timeSlots.size(); i++) {
            if (timeSlots.get(i).getDataType() == 1) {
                hasCustomTime = true;
            }
            if (TextUtils.equals(targetText, timeSlots.get(i).getOtpTitle())) {
                t = i;
                timeAdapter.setSelectedIndex(t);
                timeScopeRecycler.smoothScrollToPosition(t);
                break;
            }
        }
        //没有拿到匹配的title，就可能是自定义的
        if (t == -1) {
            // A range text such as "11AM - 5PM" that no current slot matches (for example, dropped
            // as expired) clears the selection and resets selectedTime. A single time instead gets
            // a custom slot, but only if none exists yet.
            if (targetText.contains("-")) {
                timeAdapter.setSelectedIndex(-1);
                selectedTime = new AldanoSelectDateTimeBean();
                return;
            }
            if (!hasCustomTime) {//没有自定义时间项就新建一个添加进去
                addCustomTimeSlot(targetText);
            }
        }
    }

    //插入自定义时间项
    public final void addCustomTimeSlot(String title) {
        // Adding at index 0 keeps the custom entry in front, where removeNonCustomSlots and
        // restoreTimeSelection look for it.
        AldanoSelectDateTimeBean customSlot = new AldanoSelectDateTimeBean();
        customSlot.setDataType(1);
        customSlot.setOtpTitle(title);
        if (timeSlots.isEmpty()) timeSlots.add(customSlot);
        else timeSlots.add(0, customSlot);
    }

    /**
     * A non-positive stamp means today; either way the day is first reduced to its start in the
     * city zone.
     */
    public final void buildDateList(long todayStamp) {
        long t = 0;
        if (todayStamp <= 0) {
            t = DateUtils.getStartOfDay(System.currentTimeMillis(), timeZone);
        } else {
            t = DateUtils.getStartOfDay(todayStamp, timeZone);
        }
        bookingDates.clear();
        // Eight consecutive calendar days in the city zone from the start day, so index 7 is
        // seven days after the first, all marked open.
        for (int i = 0; i < 8; i++) {
            AldanoBookingDateBean d = new AldanoBookingDateBean();
            d.setStatus("open");
            // Adding days through Calendar rolls over month and year ends correctly.
            Calendar day = DateUtils.getCalendar(t, timeZone);
            day.add(Calendar.DAY_OF_MONTH, i);
            d.setTimeStamp(day.getTimeInMillis());
            bookingDates.add(d);
        }
    }

    /**
     * The adapter selection is set before the bounds check, so an out-of-range position still
     * changes the selection but leaves the text as it was.
     */
    public final void updateMonthYearText(int position) {
        dateAdapter.setSelectedPosition(position);
        if (position >= dateAdapter.getDataCount()) return;

        long tmp = dateAdapter.getItem(position).getTimeStamp();
        String mm = DateUtils.getMonthName(activity, tmp, timeZone);
        int dd = DateUtils.getYear(tmp, timeZone);
        // The text is the month name, a space and the four-digit year of the selected day.
        monthYearText.setText(String.format(Locale.getDefault(), "%s %d", mm, dd));
    }

    public final void initDateAdapter() {
        dateAdapter = new AldanoNewDateAdapter(activity);
        dateAdapter.setItems(bookingDates);
        dateRecycler.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener((v, pos) -> onDateSelected(v, pos));
    }

    /**
     * Days that are not open are ignored. The month text call changes the selected position first,
     * so the later expiry check and time computation use the new day.
     */
    private void onDateSelected(View v, int position) {
        if (!dateAdapter.getItem(position).isOpen()) return;
        updateMonthYearText(position);
        refreshTimeSlots();
        clearErrorFlags();
        updateSelectedMillis();
        updateDescriptionText();
    }

    //拿适配器当前选中的开始当日
    @NotNull()
    public final String getSelectedDateString() {
        // The trailing space lets a compact time be appended directly, giving "yyyy/MM/dd 7:30PM"
        // for the parse pattern "yyyy/MM/dd hh:mmaa".
        return DateUtils.formatDate(dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp(), "yyyy/MM/dd", timeZone) + " ";
    }

    /**
     * With no start time, the result is the selected day's start-of-day stamp.
     */
    public final long computeStartTimeMillis(String dateString) {
        if (TextUtils.isEmpty(selectedTime.getStart_time())) {
            return dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp();
        }
        // Spaces are stripped so "7:30 PM" and "7:30PM" parse the same way.
        String timeString = dateString + selectedTime.getStart_time().replace(" ", "");
        return DateUtils.parseToMillis(timeString, "yyyy/MM/dd hh:mmaa", timeZone);
    }

    public final long computeEndTimeMillis(String dateString) {
        // Only called after applyTimeScope has checked that the end time is non-empty.
        String timeString = dateString + selectedTime.getEnd_time().replace(" ", "");
        return DateUtils.parseToMillis(timeString, "yyyy/MM/dd hh:mmaa", timeZone);
    }

    public final void refreshSelection() {
        removeExpiredSlots();
        selectMatchingTimeSlot();
    }

    //移除已过期的推荐时间段
    public final void removeExpiredSlots() {
        for (int i = 0; i < timeSlots.size(); i++) {
            AldanoSelectDateTimeBean slot = timeSlots.get(i);

            // Custom entries are never removed here.
            if (timeSlots.get(i).getDataType() != 0) {
                continue;
            }
            String d = DateUtils.formatDate(DateUtils.getStartOfDay(dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp(), timeZone), "yyyy/MM/dd", timeZone);
            String startStr = d + " " + slot.getEnd_time().replace(" ", "");
            long startTime = DateUtils.parseToMillis(startStr, "yyyy/MM/dd hh:mmaa", timeZone);//比当前时间小，就是过时，拦截掉，不显示了

            if (isBeforeNow(startTime)) {
                timeSlots.remove(i);
                // Stepping the index back keeps the element that shifted into the removed position
                // from being skipped.
                i--;
            } else {
                slot.setEnable(true);
            }
        }
    }

    //清除所有时间项的错误标记
    public final void clearErrorFlags() {
        for (int i = 0; i < timeSlots.size(); i++) {
            timeSlots.get(i).setErrorTime(false);
        }
    }

    //清空推荐时间项，只保留第一个自定义时间项
    public final void removeNonCustomSlots() {
        // Only index 0 can survive, and only when it is custom; every recommended slot is dropped.
        if (timeSlots.isEmpty()) return;//不为空，保留自定义: 轮盘时间的那个
        AldanoSelectDateTimeBean customSlot = timeSlots.get(0);
        timeSlots.clear();

        if (customSlot.getDataType() == 1) {
            timeSlots.add(customSlot);
        }
        //手动选择的轮盘，不清空上一次结果
    }

    public final void initTimeAdapter() {
        timeAdapter = new AldanoSearchRecommendTimeAdapter(activity);
        timeAdapter.setItems(timeSlots);
        timeScopeRecycler.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListener((v, pos) -> onTimeSlotSelected(v, pos));

    }


    //格式化23:15PM类的时间
    public final String formatTimeHour(String time) {
        // Minutes are dropped: "11:00 AM" splits to "11" and "00 AM", giving "11AM"; "5:00PM"
        // gives "5PM"; input without a colon returns the hour text with no suffix.
        if (TextUtils.isEmpty(time)) return "";
        String[] parts = time.split(":");
        String hr = parts[0];
        String ampm = "";
        String[] splitSpace;
        if (parts.length > 1) {
            splitSpace = parts[1].split(" ");
        } else {
            splitSpace = null;
        }
        if (splitSpace != null && splitSpace.length > 1) {
            ampm = splitSpace[1];
        } else if (splitSpace != null && splitSpace.length == 1) {
            if (splitSpace[0].contains("AM")) ampm = "AM";
            else if (splitSpace[0].contains("PM")) ampm = "PM";
        }
        return hr + ampm;
    }

    //拼接"11AM - 5PM"
    public final String formatTimeRange(String start, String end) {
        return formatTimeHour(start) + " - " + formatTimeHour(end);
    }

    public final void loadDataConfig() {
        // An empty cache entry triggers a network request; otherwise the stored JSON is parsed
        // immediately.
        String cachedJson = ApiResponseCache.getInstance().getResponse("api_Restaurants_All_index_data_config");
        if (TextUtils.isEmpty(cachedJson)) {
            requestDataConfig();
        } else {
            try {
                // A parse failure is logged and leaves the list as removeNonCustomSlots left it.
                parseConfigResponse(cachedJson);
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    public final void requestDataConfig() {
        // The progress indicator is shown through whichever base-activity type the host is;
        // onSuccess and onFailure hide it.
        if(activity instanceof BaseActivity){
            ((BaseActivity) activity).showDefaultProgress();
        }else{
            ((AldanoBaseActivity) activity).showDefaultProgress();
        }

        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        // The response arrives in onSuccess or onFailure, since this fragment is passed as the
        // listener.
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Restaurants_All_index_data_config", params, this);
    }

    public final void parseConfigResponse(String jsonData) {//解析并显示
        AldanoAllDataConfigBean config = JsonUtils.fromJson(jsonData, AldanoAllDataConfigBean.class);
        // A null result or a CODE different from the expected constant (ignoring case) leaves the
        // slot list untouched.
        if (config == null || !"A163".equalsIgnoreCase(config.getCODE())) return;

        AldanoAllDataConfigBean.DATABean dataBean = config.getDATA();
        if (dataBean == null || dataBean.getResult() == null) return;

        // Build, drop expired ranges, then select, in that order, so the selection search only
        // sees ranges that are still valid.
        buildRecommendSlots(dataBean.getResult().getRecommend_session_new());
        removeExpiredSlots();
        selectMatchingTimeSlot();

    }

    /**
     * Each range's compact text, e.g. "11AM - 5PM", becomes its otpTitle so it can match the range
     * form produced by getCurrentTimeText.
     */
    public final void buildRecommendSlots(List<AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean> sessions) {
        removeNonCustomSlots();
        if (sessions == null) {
            return;
        }
        for (int i = 0; i < sessions.size(); i++) {
            AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean s = sessions.get(i);
            String titleText = formatTimeRange(s.getStart_time(), s.getEnd_time());
            AldanoSelectDateTimeBean slot = new AldanoSelectDateTimeBean(s.getTitle(), s.getStart_time(), s.getEnd_time());
            slot.setOtpTitle(titleText);
            timeSlots.add(slot);
        }

    }


    private void onTimeSlotSelected(View v, int position) {
        // Tapping the custom entry opens the wheel instead of selecting it; the new selection is
        // applied later in restoreTimeSelection.
        if (timeSlots.get(position).getDataType() == 1) {
            showTimePicker();
        } else {
            // Slots that are not enabled do nothing on tap; only slots passed by
            // removeExpiredSlots carry the enabled flag.
            selectedTime = (AldanoSelectDateTimeBean) timeAdapter.getItem(position).clone();//复制一份，不直接引用列表中的对象
            if (selectedTime.isEnable()) {
                clearErrorFlags();
                timeAdapter.setSelectedIndex(position);
                timeScopeRecycler.smoothScrollToPosition(position);//滚动到指定位置
                updateSelectedMillis();
                updateDescriptionText();
            }
        }
    }

    public final void showTimePicker() {
        // The three wheel keys passed here are the same keys restoreTimeSelection reads from the
        // returned event bundle.
        AldanoTimeSelector picker = new AldanoTimeSelector();
        Bundle args = new Bundle();
        args.putString("time_wheel_view_selected_hour", selectedHour);
        args.putString("time_wheel_view_selected_minute", selectedMinute);
        args.putString("time_wheel_view_selected_apm", selectedApm);
        picker.setArguments(args);
        try {
            // Failures while showing are logged, and the picker stays open.
            picker.show(activity.getSupportFragmentManager(), "timeSelector");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Order of precedence: the chosen otpTitle, then a start-only time like "7:30PM", then a
     * start-end range, else an empty string.
     */
    public final String getCurrentTimeText() {
        if (!TextUtils.isEmpty(selectedTime.getOtpTitle())) {
            return selectedTime.getOtpTitle();
        }

        if (searchParams.getStartTime() != 0 && searchParams.getEndTime() == 0) {//只有开始
            return DateUtils.formatDateWithLocale(searchParams.getStartTime(), "h:mm a", Locale.ENGLISH, timeZone).replace(" ", "");
        }
        else if (searchParams.getStartTime() != 0 && searchParams.getEndTime() != 0) {
            return formatTimeRange(DateUtils.formatDateWithLocale(searchParams.getStartTime(), "h:mm a", Locale.ENGLISH, timeZone).replace(" ", ""), DateUtils.formatDateWithLocale(searchParams.getEndTime(), "h:mm a", Locale.ENGLISH, timeZone).replace(" ", ""));
        } else {//时间为空
            return "";
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated fast taps on the same view are ignored.
        if (ClickGuard.isFastClick(view)) {
            return;
        }
        int c = view.getId();
        if (c == R.id.fragment_partysize_datetime_selector_close_imageview) {
            // The discard prompt appears only when a snapshot exists (the arguments carried a
            // bean) and the party size changed, or a non-zero selected start differs from the
            // snapshot's start; otherwise the close event is posted and the dialog dismissed.
            if (null != originalParams &&
                    (originalParams.getSelectedAdultsNumber() != searchParams.getSelectedAdultsNumber() ||
                            originalParams.getSelectedChildrenNumber() != searchParams.getSelectedChildrenNumber() ||
                            (0 != selectedTimeMillis && originalParams.getStartTime() != selectedTimeMillis))) {
                showDiscardDialog();
            } else {
                EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
                dismiss();
            }
        } else if (c == R.id.activity_new_partysize_time_apply_textview) {
            applyTimeScope();
        } else if (c == R.id.fragment_partysize_datetime_selector_time_scope_show_more_textview) {
            showTimePicker();
        }
    }

    private void onUnavailableTimeConfirmed(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        timeAdapter.setSelectedIndex(-1);//-1 下标还原，取消掉时间处理
        selectedTime = new AldanoSelectDateTimeBean();//被选中的置空，重置
        updateDescriptionText();
    }

    //校验所选时间后把结果回传给调用方
    public final void applyTimeScope() {

        // A range is checked by its end time and a single time by its start time, so a range
        // already in progress today is accepted while one that has ended is rejected.
        String dateString = getSelectedDateString();
        long startTimestamp = computeStartTimeMillis(dateString);
        long finalTimestamp = 0;
        if (!TextUtils.isEmpty(selectedTime.getEnd_time())) {
            finalTimestamp = computeEndTimeMillis(dateString);
        }
        if (finalTimestamp != 0) {
            if (isBeforeNow(finalTimestamp)) {
                // The selected slot is marked with the error flag and the notice dialog is shown;
                // nothing is delivered and the picker stays open.
                timeSlots.get(timeAdapter.getSelectedIndex()).setErrorTime(true);//标记为错误时间
                timeAdapter.notifyDataSetChanged();
                DialogHelper.createMessageDialog(activity, getResources().getString(R.string.unavailable_timing), getResources().getString(R.string.unavailable_timing_notice), null, getResources().getString(R.string.proceed_allcapes), null, (di, i) -> onUnavailableDateConfirmed(di, i), false, false);
                return;
            }

        } else {
            if (isBeforeNow(startTimestamp)) {
                timeSlots.get(timeAdapter.getSelectedIndex()).setErrorTime(true);//标记为错误时间
                timeAdapter.notifyDataSetChanged();
                DialogHelper.createMessageDialog(activity,
                        getResources().getString(R.string.unavailable_timing),
                        getResources().getString(R.string.unavailable_timing_notice),
                        null,
                        getResources().getString(R.string.proceed_allcapes),
                        null,
                        (di, i) -> onUnavailableTimeConfirmed(di, i),
                        false,
                        false);
                return;
            }
        }

        Bundle bundle = new Bundle();

        // End time 0 marks a single time rather than a range; the description text is stored as
        // the preset date label.
        searchParams.setStartTime(startTimestamp);
        searchParams.setEndTime(finalTimestamp);
        searchParams.setSelectTimeSectionName(selectedTime.getTitle());
        searchParams.setSelectedPresetDate(descText.getText().toString());
        bundle.putSerializable("selected_time_scope_data", searchParams);
        if (null != callback) {
            callback.callBack(bundle);
        } else {
            EventBus.getDefault().post(new EventBusMessageEvent("data_time_scope_data", bundle));
        }
        dismiss();
    }

    public final void updateSelectedMillis() {
        selectedTimeMillis = computeStartTimeMillis(getSelectedDateString());

    }

    /**
     * Compares against the current time from DateUtils for the city zone; an equal time does not
     * count as past.
     */
    public final boolean isBeforeNow(long compareTime) {
        long now = DateUtils.getCurrentTimestamp(timeZone);
        return compareTime < now;
    }

    /**
     * Confirming the notice clears the list selection and the chosen time, which disables apply in
     * updateDescriptionText.
     */
    private void onUnavailableDateConfirmed(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        timeAdapter.setSelectedIndex(-1);
        selectedTime = new AldanoSelectDateTimeBean();//被选中的置空，重置
        updateDescriptionText();
    }

    /**
     * Builds "date • time"; apply is enabled only when a time text exists, and with a null
     * selectedTime the button state is left as it was.
     */
    public final void updateDescriptionText() {
        StringBuilder sb = new StringBuilder();
        sb.append(DateFormatHelper.formatDateDefault(dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp(), timeZone));
        if (selectedTime != null) {
            if (TextUtils.isEmpty(selectedTime.getOtpTitle())) {
                //拼接选择时间
                String startStr = selectedTime.getStart_time();
                if (TextUtils.isEmpty(startStr)) {
                    applyButton.setEnabled(false);
                } else {
                    sb.append(" \u2022 ").append(startStr);
                    applyButton.setEnabled(true);
                }
            } else {
                sb.append(" \u2022 ").append(selectedTime.getOtpTitle());
                applyButton.setEnabled(true);
            }

        }
        descText.setText(sb);
    }

    public final void showDiscardDialog() {
        // Left button closes only the prompt; right button posts the close event and dismisses
        // both the prompt and the picker.
        View view = getLayoutInflater().inflate(R.layout.dialog_black_style, null);
        TextView title = view.findViewById(R.id.dialog_title);
        TextView info = view.findViewById(R.id.dialog_content);
        TextView leftButton = view.findViewById(R.id.dialog_left_button);
        TextView rightButton = view.findViewById(R.id.dialog_right_button);
        title.setText(activity.getString(R.string.party_size_time_close_title));
        info.setText(activity.getString(R.string.party_size_time_close_content));
        leftButton.setText(activity.getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title));
        rightButton.setText(activity.getString(R.string.discard).toUpperCase());
        final Dialog dialogDiscard = DialogUtils.createDefaultViewDialog(activity, view);
        dialogDiscard.show();
        leftButton.setOnClickListener((v) -> AldanoDateTimeScopePickerDialog.dismissDialog(dialogDiscard, v));
        rightButton.setOnClickListener((v) -> closeDialogAndNotify(dialogDiscard, v));
    }

    private void closeDialogAndNotify(Dialog discardDialog, View view) {
        EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
        // Dismisses the picker's Dialog object directly, then the prompt.
        dialog.dismiss();
        discardDialog.dismiss();
    }

    public static void dismissDialog(Dialog discardDialog, View view) {
        discardDialog.dismiss();
    }

    @NonNull()
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Touches outside do not close the sheet, so leaving goes through the close button or back
        // key and its discard check.
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_date_time_scope_picker_layout);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // The sheet fills the width and the screen height minus 70dp, anchored at the bottom.
            int screenHeight = DisplayUtils.getScreenHeight(activity);
            int margin = DisplayUtils.dpToPx(activity, 70.0F);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, screenHeight - margin);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4f);
        }
        // Back is routed through the close button so it gets the same discard check; only the
        // first down event of a press acts.
        dialog.setOnKeyListener((dialog, kc, ev) -> {
            if (ev.getAction() == KeyEvent.ACTION_DOWN && kc == KeyEvent.KEYCODE_BACK && ev.getRepeatCount() == 0) {
                closeImage.performClick();//返回键按关闭按钮处理
                return true;
            }
            return false;
        });
        initViews();
        return dialog;
    }

    @Override
    public void dismiss() {
        try {
            // The snapshot is cleared first; exceptions from super.dismiss, such as one after
            // state has been saved, are logged rather than thrown.
            originalParams = null;
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    @Override
    public void onCancel(String path, AldanoNetworkError networkError) {
        ErrorNotifier.notifyError(this, path, networkError);
    }

    @Override
    public void onFailure(String path, AldanoNetworkError networkError) {
        // Results that arrive after the fragment is detached are dropped; on failure the cached
        // response for the path is removed and the progress indicator hidden.
        if (!isAdded()) return;
        if(activity instanceof BaseActivity){
            ((BaseActivity) activity).handleNetworkError(networkError);
            ((BaseActivity) activity).getApiResponseCache().removeResponse(path);
            ((BaseActivity) activity).dismissProgressDialog();
        }else{
            ((AldanoBaseActivity) activity).showNetworkError(networkError);
            ((AldanoBaseActivity) activity).getApiResponseCache().removeResponse(path);
            ((AldanoBaseActivity) activity).dismissProgress();
        }
    }

    @Override
    public void onSuccess(String path, String result) {
        if (!isAdded()) return;
        if(activity instanceof BaseActivity){
            ((BaseActivity) activity).dismissProgressDialog();
        }else{
            ((AldanoBaseActivity) activity).dismissProgress();
        }

        if (path.equals("api_Restaurants_All_index_data_config") && !TextUtils.isEmpty(result)) {//调用配置文件接口
            // Saving first makes the following refreshTimeSlots find the cache and parse it
            // synchronously instead of requesting again.
            ApiResponseCache.getInstance().saveResponse(path, result);
            refreshTimeSlots();
        }
    }
}

/*
 * Drives a booking search picker in which the user chooses adults, optional children, a date from
 * three chips or a month calendar, a time from recommended sessions or a custom hour/minute/am-pm
 * picker, and location and cuisine filters. onRegisterEvents seeds the shared searchParams,
 * selectedDateTime and filter id strings from the intent, the saved search history or defaults,
 * then fills the date chips, party sizes, time slots and filters. Time slots come from a cached or
 * requested data-config response, and filters come from a cached or requested filter-categories
 * response; both requests are answered through onSuccess. Each selection handler writes into
 * searchParams or selectedDateTime and then refreshes the Done and Clear buttons. onDoneClicked
 * checks that the chosen time is not in the past, posts the result on EventBus, saves it as search
 * history and closes the screen.
 */
package com.aldano.bizlogin.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.RestaurantActions;

import com.aldano.bizlogin.adapter.AldanoDateAdapter;
import com.aldano.bizlogin.adapter.AldanoPartySizeAdapter;
import com.aldano.bizlogin.adapter.AldanoSearchRecommendTimeAdapter;
import com.aldano.bizlogin.bean.AldanoBookingDateBean;
import com.aldano.bizlogin.calendar.AldanoGeneralPDTTodayDecorator;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoAllDataConfigBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.AldanoSelectDateTimeBean;
import com.aldano.component.basiclib.bean.SearchFiltersBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.reflect.TypeToken;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import app.listutil.ListFactory;

import app.network.ApiRequestHelper;

import app.network.RequestParams;

import decorator.SelectedDayDecorator;

import app.cache.ApiResponseCache;
import app.cache.CityCache;
import app.cache.ConfigurationCache;

import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.analytics2.AnalyticsTracker;

import app.json.JsonUtils;

import router.Router;

import menu.DialogHelper;

import res.R;

/**
 * Registered with the router under this path, so other screens can open it by route.
 */
@RouteNode(path = "/AldanoGeneralPDTActivity", desc = "Sprint 3C 2023 新加的新PDT页面")
public class AldanoGeneralPDTActivity extends BaseActivity {
    public RecyclerView adultsRecycler;


    public TextView addChildrenButton;
    public LinearLayout removeChildrenContainer;
    public TextView removeChildrenButton;
    public RecyclerView childrenRecycler;


    public RecyclerView dateRecycler;
    public AldanoDateAdapter dateAdapter;

    /**
     * The three date chips shown by dateAdapter: index 0 is today, 1 is tomorrow and 2 is the
     * calendar chip. Code reaches the calendar chip as bookingDates.size()-1.
     */
    public final List<AldanoBookingDateBean> bookingDates = new ArrayList<>();

    public LinearLayout calendarContainer;
    public TextView monthYearText;
    public MaterialCalendarView calendarView;
    /**
     * Calendar in the city zone, built in initCalendar. onDateItemClick reuses it to push the
     * calendar chip's timestamp into the calendar view.
     */
    public Calendar calendarInstance;


    public RecyclerView timeScopeRecycler;
    public AldanoSearchRecommendTimeAdapter timeAdapter;
    /**
     * Recommended sessions (data type 0) followed by one custom entry (data type 1) appended in
     * buildTimeSlots. Several methods read the custom entry as the last element, so it must stay
     * last.
     */
    public final List<AldanoSelectDateTimeBean> timeSlots = new ArrayList<>();
    /**
     * Time zone id from the city cache, read in onRegisterEvents. Day boundaries and the
     * formatting and parsing of chosen times use it.
     */
    public String timeZoneId;
    /**
     * Custom time parts held as the displayed strings from hourOptions, minuteOptions and
     * amPmOptions, for example "7", "45" and "pm". They stay empty until restored from
     * searchParams or set from the pickers.
     */
    public String selectedHour;
    public String selectedMinute;
    public String selectedAmPm;

    public LinearLayout timePickerContainer;
    public NumberPicker hourPicker;
    public NumberPicker minutePicker;
    public NumberPicker amPmPicker;

    /**
     * Filled by the init*Options methods; setupPicker maps picker values 0..size-1 onto indexes in
     * these lists.
     */
    public List<String> hourOptions;
    public List<String> minuteOptions;
    public List<String> amPmOptions;


    public Button doneButton;
    public Button clearButton;


    /**
     * Working search state, taken from the clone() result of the incoming or saved bean. Handlers
     * write the counts into it, and onDoneClicked writes the times before posting it.
     */
    public AldanoSearchResultParametersBean searchParams;
    public AldanoPartySizeAdapter childrenAdapter;
    public AldanoPartySizeAdapter adultsAdapter;
    /**
     * The chosen time. It can be a clone of a recommended slot or the custom last slot itself; an
     * empty bean stands for no chosen time.
     */
    public AldanoSelectDateTimeBean selectedDateTime;

    /**
     * Location and cuisine filter groups from the filter-categories response. The selected flags
     * on their items are what Done, the title counters and the Clear button read.
     */
    public List<SearchFiltersBean.FilterBean> filterBeans = new ArrayList<>();


    public LinearLayout filterContainer;

    public TextView locationTitle;
    public TextView cuisineTitle;

    /**
     * JSON arrays of selected filter item ids taken from searchParams; "[]" means none.
     * restoreSavedFilters marks the matching items once filter data arrives.
     */
    public String cuisineFilterIds = "[]";
    public String locationFilterIds = "[]";

    /**
     * First recommended slot, auto-selected in parseDataConfig when the search had no start time.
     * It is set once and then used by clearAll and by the Clear button check.
     */
    public AldanoSelectDateTimeBean defaultDateTime;

    /**
     * Type names matched case-insensitively against FilterBean type names to decide which groups
     * this screen keeps.
     */
    public static final String LOCATION_TYPE = "LOCATION";
    public static final String CUISINE_TYPE = "CUISINE";



    /**
     * Calendar listener for the calendar chip pickerModel. On a selection it hides the calendar.
     * If the picked day is today or tomorrow, it selects chip 0 or 1 and resets the calendar
     * chip's timestamp to 0; otherwise it stores the day on the calendar chip and selects that
     * chip. Deselection events do nothing.
     */
    private void onDateSelected(AldanoBookingDateBean pickerModel, MaterialCalendarView widget, CalendarDay date, boolean selected) {
        int year = date.getYear();
        // The month is passed straight to Calendar.set, which matches initCalendar building its
        // CalendarDay bounds from Calendar.MONTH.
        int month = date.getMonth();
        int day = date.getDay();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The city zone is applied before getTime, and the today and tomorrow checks below also
        // use timeZoneId.
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        Date selectedDate = calendar.getTime();

        if (selected) {
            updateCalendarTitle(selectedDate);

            setViewVisibility(calendarContainer, View.GONE);

            if (DateUtils.isToday(selectedDate.getTime(), timeZoneId)) {
                selectBookingDate(0);
                pickerModel.setTimeStamp(0);
            } else if (DateUtils.isTomorrow(selectedDate.getTime(), timeZoneId)) {
                selectBookingDate(1);
                pickerModel.setTimeStamp(0);
            } else {
                pickerModel.setTimeStamp(selectedDate.getTime());
                // indexOf finds the captured chip in bookingDates. It is the last chip, because
                // onDateItemClick registers this listener only for the last position.
                selectBookingDate(bookingDates.indexOf(pickerModel));
            }

            // The slot list is rebuilt because removeExpiredSlots judges session end times against
            // the newly selected date.
            refreshTimeSlots();
            updateDoneButtonState();
        }
    }

    /**
     * Handles taps on date chips. A closed chip is not selected, but the calendar toggling below
     * still runs for it.
     */
    private void onDateItemClick(View view, int position) {
        AldanoBookingDateBean clickedPositionInfo = dateAdapter.getItem(position);
        boolean isOpen = clickedPositionInfo.isOpen();

        if (isOpen) {
            selectBookingDate(position);

            refreshTimeSlots();
            clearTimeErrors();

            onTimeSlotsUpdated();

            updateConfirmButton();
        }

        // The last chip toggles the month calendar. Closing it falls back to today when no
        // calendar day has been chosen (timestamp 0). Opening it points the calendar at the chip's
        // stored day and registers onDateSelected with this chip.
        if (bookingDates != null && position == bookingDates.size()-1) {
            if (calendarContainer.getVisibility() == View.VISIBLE) {
                setViewVisibility(calendarContainer, View.GONE);
                AldanoBookingDateBean bookingDateInfo = bookingDates.get(position);
                if (bookingDateInfo.getTimeStamp() == 0) {
                    selectBookingDate(0);
                    refreshTimeSlots();
                } else {
                    selectBookingDate(position);
                }
            } else {
                setViewVisibility(calendarContainer, View.VISIBLE);
                calendarInstance.setTimeInMillis(clickedPositionInfo.getTimeStamp());

                calendarView.setSelectedDate(calendarInstance);

                // The listener is replaced on each opening, so it refers to the chip tapped this
                // time.
                calendarView.setOnDateChangedListener((widget, date, selected) -> {
                    onDateSelected(clickedPositionInfo, widget, date, selected);
                });
            }
        } else {
            // Tapping today or tomorrow while the calendar is open closes the calendar and
            // reselects the tapped chip.
            if (calendarContainer.getVisibility() == View.VISIBLE) {
                setViewVisibility(calendarContainer, View.GONE);
                selectBookingDate(position);
            }
        }


        // The Clear button state depends on the date position, so it is recomputed after any tap.
        updateDoneButtonState();
    }




    /**
     * Stores the tapped children count in searchParams as an int and in the adapter as the
     * displayed string, so the two stay in step. updateDoneButtonState compares that string
     * against "0".
     */
    private void onChildrenItemClick(View view, int position) {
        String partySize = childrenAdapter.getItem(position);
        searchParams.setSelectedChildrenNumber(NumberUtils.parseInt(partySize));
        childrenAdapter.setSelectedPartySize(partySize);

        updateConfirmButton();
        updateDoneButtonState();
    }

    /**
     * Adults counterpart of onChildrenItemClick; the Clear button treats any adult value other
     * than "2" as a change.
     */
    private void onAdultsItemClick(View view, int position) {
        String partySize = adultsAdapter.getItem(position);
        searchParams.setSelectedAdultsNumber(NumberUtils.parseInt(partySize));
        adultsAdapter.setSelectedPartySize(partySize);

        updateConfirmButton();
        updateDoneButtonState();
    }



    /**
     * Handles taps on time chips. selectedDateTime takes the clone() of the tapped slot even when
     * that slot is disabled, but only an enabled slot becomes the adapter selection. The last chip
     * is the custom time entry, and tapping it also toggles the hour/minute/am-pm picker.
     */
    private void onTimeItemClick(View view, int position) {
        if (timeSlots != null && position == timeSlots.size()-1) {
            selectedDateTime = (AldanoSelectDateTimeBean) timeAdapter.getItem(position).clone();
            if (selectedDateTime.isEnable()) {
                clearTimeErrors();
                timeAdapter.setSelectedIndex(position);
                timeScopeRecycler.smoothScrollToPosition(position);
                onTimeSlotsUpdated();
                updateConfirmButton();
            }
            if (timePickerContainer.getVisibility() == View.VISIBLE) {
                setViewVisibility(timePickerContainer, View.GONE);
            } else {
                setViewVisibility(timePickerContainer, View.VISIBLE);

                // When a custom time already exists, the pickers are moved to it. getPickerIndex
                // falls back to index 0 for a value that is not in its list.
                if (!TextUtils.isEmpty(selectedHour) && !TextUtils.isEmpty(selectedMinute) && !TextUtils.isEmpty(selectedAmPm)) {
                    int hourIndex = getPickerIndex(hourOptions, selectedHour);
                    int minuteIndex = getPickerIndex(minuteOptions, selectedMinute);
                    int amPmIndex = getPickerIndex(amPmOptions, selectedAmPm);

                    hourPicker.setValue(hourIndex);
                    minutePicker.setValue(minuteIndex);
                    amPmPicker.setValue(amPmIndex);

                    updateSelectedTimeText();
                } else {
                    // With no custom time yet, empty strings make getPickerIndex suggest the next
                    // quarter hour at least 15 minutes ahead. The suggestion is stored as the
                    // custom time, so the chip shows it at once.
                    String _selectedHour = "";
                    String _selectedMinute = "";
                    String _selectedAmPm = "";
                    int hourIndex = getPickerIndex(hourOptions, _selectedHour);
                    int minuteIndex = getPickerIndex(minuteOptions, _selectedMinute);
                    int amPmIndex = getPickerIndex(amPmOptions, _selectedAmPm);

                    hourPicker.setValue(hourIndex);
                    minutePicker.setValue(minuteIndex);
                    amPmPicker.setValue(amPmIndex);

                    selectedHour = hourOptions.get(hourIndex);
                    selectedMinute = minuteOptions.get(minuteIndex);
                    selectedAmPm = amPmOptions.get(amPmIndex);

                    updateSelectedTimeText();
                }
            }
        } else {
            selectedDateTime = (AldanoSelectDateTimeBean) timeAdapter.getItem(position).clone();
            if (selectedDateTime.isEnable()) {
                clearTimeErrors();
                timeAdapter.setSelectedIndex(position);
                timeScopeRecycler.smoothScrollToPosition(position);
                onTimeSlotsUpdated();
                updateConfirmButton();
            }
            // Choosing a recommended slot closes the custom picker if it is open.
            if (timePickerContainer.getVisibility() == View.VISIBLE) {
                setViewVisibility(timePickerContainer, View.GONE);
            }
        }
        updateDoneButtonState();
    }



    /**
     * Returning true consumes long clicks on the pickers, so nothing else handles them.
     */
    public static boolean onPickerLongClick(View v) {
        return true;
    }

    /**
     * The bounds check guards against picker values outside the option list. Each change rewrites
     * the custom chip through updateSelectedTimeText.
     */
    private void onMinuteChanged(NumberPicker picker, int oldVal, int newVal) {
        if (minuteOptions.size() > newVal) {
            selectedMinute = minuteOptions.get(newVal);
            updateSelectedTimeText();
        }
    }

    private void onAmPmChanged(NumberPicker picker, int oldVal, int newVal) {
        if (amPmOptions.size() > newVal) {
            selectedAmPm = amPmOptions.get(newVal);
            updateSelectedTimeText();
        }
    }


    /**
     * Proceed button of the dialog shown when the chosen slot's end time has passed. It drops the
     * time selection and leaves selectedDateTime as an empty bean, which updateConfirmButton then
     * re-evaluates for Done.
     */
    private void onUnavailableSlotProceed(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        timeAdapter.setSelectedIndex(-1);
        selectedDateTime = new AldanoSelectDateTimeBean();
        if (timePickerContainer.getVisibility() == View.VISIBLE) {
            setViewVisibility(timePickerContainer, View.GONE);
        }
        updateConfirmButton();
    }


    /**
     * Same handling, for the dialog raised by the start-time check in onDoneClicked.
     */
    private void onUnavailableDateProceed(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        timeAdapter.setSelectedIndex(-1);
        selectedDateTime = new AldanoSelectDateTimeBean();
        if (timePickerContainer.getVisibility() == View.VISIBLE) {
            setViewVisibility(timePickerContainer, View.GONE);
        }
        updateConfirmButton();
    }


    /**
     * The option lists are built first, because setupPicker sizes each picker from its list and
     * the listeners index into it. Missing picker views are skipped.
     */
    public final void initTimePickers() {
        initHourOptions();
        initMinuteOptions();
        initAmPmOptions();

        hourPicker = findViewById(R.id.activity_general_pdt_time_picker_hour);
        if (hourPicker != null) {
            setupPicker(hourPicker, hourOptions);
            // Same bounded update as onMinuteChanged, applied to the hour list.
            hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (hourOptions.size() > newVal) {
                        selectedHour = hourOptions.get(newVal);
                        updateSelectedTimeText();
                    }
                }
            });
        }

        minutePicker = findViewById(R.id.activity_general_pdt_time_picker_minute);
        if (minutePicker != null) {
            setupPicker(minutePicker, minuteOptions);
            minutePicker.setOnValueChangedListener(this::onMinuteChanged);
        }

        amPmPicker = findViewById(R.id.activity_general_pdt_time_picker_apm);
        if (amPmPicker != null) {
            setupPicker(amPmPicker, amPmOptions);
            amPmPicker.setOnValueChangedListener(this::onAmPmChanged);
        }

        // The dot picker shows a single ":" between hour and minute. With both min and max at 0 it
        // cannot scroll.
        NumberPicker dotPicker = findViewById(R.id.activity_general_pdt_time_picker_dot);
        if (dotPicker != null) {
            List<String> dotOptions = new ArrayList<String>((List) ListFactory.listOf(":"));
            setupPicker(dotPicker, dotOptions);
            dotPicker.setMaxValue(0);
        }
    }

    /**
     * Configures a picker whose value is an index into options: the range is 0..size-1, with the
     * strings as displayed values. Blocking descendant focus keeps the picker's inner text field
     * from taking focus and opening the keyboard. Text color and divider height use setters from
     * API 29, so older devices keep the theme look.
     */
    public final void setupPicker(NumberPicker picker, List<String> options) {
        picker.setMinValue(0);
        picker.setMaxValue(options.size() - 1);
        picker.setDisplayedValues(options.toArray(new String[]{}));
        picker.setClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(ContextCompat.getColor(activity, R.color.aldanoDark2));
            picker.setSelectionDividerHeight(1);
        }
        picker.setOnLongClickListener(AldanoGeneralPDTActivity::onPickerLongClick);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Twelve-hour labels "1".."12". getPickerIndex recognises this list by its size of 12.
     */
    public final void initHourOptions() {
        hourOptions = new ArrayList<>();
        hourOptions.add("1");
        hourOptions.add("2");
        hourOptions.add("3");
        hourOptions.add("4");
        hourOptions.add("5");
        hourOptions.add("6");
        hourOptions.add("7");
        hourOptions.add("8");
        hourOptions.add("9");
        hourOptions.add("10");
        hourOptions.add("11");
        hourOptions.add("12");
    }


    /**
     * Quarter-hour minutes. getPickerIndex recognises this list by its size of 4, so changing the
     * count changes which suggestion branch runs.
     */
    public final void initMinuteOptions() {
        minuteOptions = new ArrayList<>();
        minuteOptions.add("00");
        minuteOptions.add("15");
        minuteOptions.add("30");
        minuteOptions.add("45");
    }

    /**
     * Lowercase labels. getPickerIndex looks them up case-insensitively with "AM" and "PM", and
     * the later time parsing relies on this suffix.
     */
    public final void initAmPmOptions() {
        amPmOptions = new ArrayList<>();
        amPmOptions.add("am");
        amPmOptions.add("pm");
    }


    /**
     * Writes the custom time, for example "7:45 pm", as both the displayed title and the start
     * time of the last slot, and makes that slot the selection. It needs all three parts set and a
     * non-empty timeSlots whose last entry is the custom one. The stored start time is later
     * parsed with spaces removed, "7:45pm", against "hh:mmaa".
     */
    public final void updateSelectedTimeText() {
        if (!TextUtils.isEmpty(selectedAmPm) && !TextUtils.isEmpty(selectedHour) && !TextUtils.isEmpty(selectedMinute)) {
            String time = selectedHour + ":" + selectedMinute + " " + selectedAmPm;

            AldanoSelectDateTimeBean customTimeSlot = timeSlots.get(timeSlots.size()-1);
            customTimeSlot.setOtpTitle(time);
            customTimeSlot.setStart_time(time);
            selectedDateTime = customTimeSlot;

            timeAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The flexbox layout lets the time chips wrap onto several rows. Chip taps go to
     * onTimeItemClick.
     */
    public final void initTimeRecycler() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        timeScopeRecycler.setLayoutManager(layoutManager);
        timeAdapter = new AldanoSearchRecommendTimeAdapter(activity);
        timeAdapter.setItems(timeSlots);
        timeScopeRecycler.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListener(this::onTimeItemClick);
    }


    /**
     * Empties the slots and rebuilds them from the data-config response. With a cached response
     * this happens at once; otherwise a request is sent, and onSuccess calls this again once the
     * response is cached.
     */
    public final void refreshTimeSlots() {
        clearTimeSlots();
        loadDataConfig();
    }

    public final void clearTimeSlots() {
        if (!timeSlots.isEmpty()) {
            timeSlots.clear();
        }
    }

    /**
     * A cached text that fails to parse is logged and leaves timeSlots empty.
     */
    public final void loadDataConfig() {
        String cacheData = ApiResponseCache.getInstance().getResponse("api_Restaurants_All_index_data_config");
        if (TextUtils.isEmpty(cacheData)) {
            requestDataConfig();
        } else {
            try {
                parseDataConfig(cacheData);
            } catch (Exception e) {
                LogUtils.logException(cacheData, e);
            }
        }
    }

    /**
     * Shows a progress dialog that onSuccess dismisses; on failure, onFailure passes the error to
     * handleNetworkError.
     */
    public final void requestDataConfig() {
        showDefaultProgress();
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Restaurants_All_index_data_config", params, this);
    }


    /**
     * Accepts only a response whose CODE equals "A163" (ignoring case) and whose DATA has a
     * result. Slots are built, expired sessions are dropped, and the previous choice is matched
     * before the first-slot default is considered.
     */
    public final void parseDataConfig(String response) {
        AldanoAllDataConfigBean dataConfig = JsonUtils.parseJson(response, AldanoAllDataConfigBean.class);
        if (dataConfig != null && "A163".equalsIgnoreCase(dataConfig.getCODE())) {
            AldanoAllDataConfigBean.DATABean data = dataConfig.getDATA();
            if (data != null && data.getResult() != null) {
                buildTimeSlots(data.getResult().getRecommend_session_new());
                removeExpiredSlots();
                selectCurrentTimeSlot();
                // The default applies only when the search carried no start time, no default
                // exists yet, and at least one recommended slot comes before the custom entry. For
                // example, two sessions plus the custom entry give size 3, and index 0 is
                // selected.
                if (searchParams.getStartTime() <= 0 && defaultDateTime == null && timeSlots.size() > 1) {
                    timeAdapter.setSelectedIndex(0);
                    selectedDateTime = timeSlots.get(0);
                    defaultDateTime = selectedDateTime;
                }
                timeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Maps selectedDateTime to an adapter index. A custom time (data type 1) points at the last
     * slot; otherwise it is the first slot whose display title equals it, ignoring case. No match
     * gives -1, so nothing is highlighted.
     */
    public final void selectCurrentTimeSlot() {
        if (selectedDateTime.getDataType() == 1) {
            timeAdapter.setSelectedIndex(timeSlots.size()-1);
            return;
        }

        for (int i = 0; i < timeSlots.size(); i++) {
            if (timeSlots.get(i).getOtpTitle().equalsIgnoreCase(selectedDateTime.getOtpTitle())) {
                timeAdapter.setSelectedIndex(i);
                return;
            }
        }

        timeAdapter.setSelectedIndex(-1);
    }

    /**
     * Drops recommended sessions (data type 0) whose end on the selected date falls before the
     * start of today in the city zone, and enables the rest. The custom entry is not touched.
     */
    public final void removeExpiredSlots() {
        for (int i = 0; i < timeSlots.size(); i++) {
            AldanoSelectDateTimeBean timeData = timeSlots.get(i);
            if (timeData.getDataType() == 0) {
                long todayDateStartTime = DateUtils.startOfDay(dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp(), timeZoneId);
                String dateInfo = DateUtils.formatDateInZone(todayDateStartTime, "yyyy/MM/dd", timeZoneId);
                // For an end time "9:00 PM" this gives "yyyy/MM/dd 9:00PM" with the selected date
                // filled in, which matches the parse pattern below.
                String dateTime = dateInfo + " " + timeData.getEnd_time().replace(" ", "");
                long endTime = DateUtils.parseDateTime(dateTime, "yyyy/MM/dd hh:mmaa", timeZoneId);

                if (isBeforeToday(endTime)) {
                    // Stepping i back keeps the loop on the element that slid into the removed
                    // position.
                    timeSlots.remove(i);
                    i--;
                } else {
                    timeData.setEnable(true);
                }
            }
        }
    }

    /**
     * Turns sessions into slots that carry the session title and show a compact range; for
     * example, "6:00 PM" to "9:00 PM" becomes "6pm - 9pm". A null list leaves timeSlots empty,
     * with no custom entry.
     */
    public final void buildTimeSlots(List<AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean> sessions) {
        clearTimeSlots();

        if (sessions != null) {
            for (int i = 0; i < sessions.size(); i++) {
                AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean session = sessions.get(i);
                String otpTitle = formatTimeRange(session.getStart_time(), session.getEnd_time());
                AldanoSelectDateTimeBean timeBean = new AldanoSelectDateTimeBean(session.getTitle(), session.getStart_time(), session.getEnd_time());
                timeBean.setOtpTitle(otpTitle);
                timeSlots.add(timeBean);
            }

            // The custom entry goes last and is marked with data type 1. It shows the stored
            // custom time when all three parts exist, and the select-time prompt otherwise.
            AldanoSelectDateTimeBean timeBean = new AldanoSelectDateTimeBean("", "", "");
            if (!TextUtils.isEmpty(selectedAmPm) && !TextUtils.isEmpty(selectedHour) && !TextUtils.isEmpty(selectedMinute)) {
                String time = selectedHour + ":" + selectedMinute + " " + selectedAmPm;
                timeBean.setTitle(time);
                timeBean.setOtpTitle(time);
            } else {
                timeBean.setTitle(activity.getString(R.string.bizlogin_general_pdt_select_time));
                timeBean.setOtpTitle(activity.getString(R.string.bizlogin_general_pdt_select_time));
            }
            timeBean.setDataType(1);
            timeSlots.add(timeBean);
        }
    }

    public final void onTimeSlotsUpdated() {

    }

    /**
     * Marks a chip selected in the adapter, sets the header to the chip's weekday and day, and
     * closes the custom time picker. The adapter receives the position before the bounds check,
     * and an index past the list skips the header.
     */
    public final void selectBookingDate(int clickedPosition) {
        dateAdapter.setSelectedPosition(clickedPosition);

        if (clickedPosition >= dateAdapter.getDataCount()) {
            return;
        }

        long timeStamp = dateAdapter.getItem(clickedPosition).getTimeStamp();
        String dayOfWeek = DateUtils.getWeekdayName(activity, timeStamp, timeZoneId);
        int day = DateUtils.getDayOfMonth(timeStamp, timeZoneId);
        // Header text such as "Fri 5", formatted in the city time zone; the calendar entry before
        // a day is picked there (timestamp 0) keeps the header of the day shown before.
        String showDateText = String.format(Locale.getDefault(), "%s %d", dayOfWeek, day);
        if (timeStamp != 0) {
            monthYearText.setText(showDateText);
        }

        // The picker is hidden at once, without the fade used by setViewVisibility.
        if (timePickerContainer != null && timePickerContainer.getVisibility() == View.VISIBLE) {
            timePickerContainer.setVisibility(View.GONE);
        }
    }



    /**
     * Only result code 11222 is handled. Its intent is read as an edited filter group, and then
     * the Clear button is re-evaluated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 11222) {
            handleFilterResult(data);
            updateDoneButtonState();

        }
    }

    /**
     * A missing intent or a missing "result_filter_bean" extra leaves the filters unchanged.
     */
    public final void handleFilterResult(Intent data) {
        if (data != null) {
            SearchFiltersBean.FilterBean filterBean = (SearchFiltersBean.FilterBean) data.getSerializableExtra("result_filter_bean");
            if (filterBean != null) {
                replaceFilter(filterBean);
                updateFilterCounts();
            }
        }
    }

    /**
     * Swaps the returned group into filterBeans where the type name matches, ignoring case. The
     * existing group's first item id is compared with the returned group's first item id.
     */
    public final void replaceFilter(SearchFiltersBean.FilterBean filterBean) {
        String type = filterBean.getType_name();
        for (int i = 0; i < filterBeans.size(); i++) {
            if (type.equalsIgnoreCase(filterBeans.get(i).getType_name())) {
                List<SearchFiltersBean.FilterBean.FilterItemBean> items = filterBeans.get(i).getList();
                if (items != null && !items.isEmpty()) {
                    String currentId = items.get(0).getId();
                    String resultId = ((SearchFiltersBean.FilterBean.FilterItemBean) filterBean.getList().get(0)).getId();
                    // only replace when both beans describe the same filter list
                    if (!TextUtils.isEmpty(currentId) && !TextUtils.isEmpty(resultId) && currentId.equalsIgnoreCase(resultId)) {
                        filterBeans.set(i, filterBean);
                    }
                }
            }
        }
    }


    /**
     * Response dispatcher for both requests. A data-config response is cached only when its CODE
     * check passes, and refreshTimeSlots then reads it back from the cache. A filter response is
     * passed on unchanged.
     */
    @Override
    public void onSuccess(String apiName, String response) {
        dismissProgressDialog();

        if (apiName.equals("api_Restaurants_All_index_data_config") && !TextUtils.isEmpty(response)) {
            AldanoAllDataConfigBean dataConfig = JsonUtils.parseJson(response, AldanoAllDataConfigBean.class);
            if (dataConfig != null && "A163".equalsIgnoreCase(dataConfig.getCODE())) {
                ApiResponseCache.getInstance().saveResponse(apiName, response);
                refreshTimeSlots();
            }
        } else if (apiName.equals("api_Restaurants_Get_filter_cats") && !TextUtils.isEmpty(response)) {
            handleFilterCats(response);
        }
    }

    /**
     * Rebuilds filterBeans from a filter-categories response, keeping only the LOCATION and
     * CUISINE groups. It then re-applies the saved ids and shows the filter row. The text is
     * cached with the expiry value 3600000 under the key that onRegisterEvents reads.
     */
    public final void handleFilterCats(String response) {
        if (!TextUtils.isEmpty(response)) {
            // If the response has no filters, any older cache entry is removed; only a response
            // that holds DATA is saved.
            if (RestaurantActions.getInstance(appContext).parseFilterList(response, false).isEmpty()) {
                getApiResponseCache().removeResponse("api_Restaurants_Get_filter_cats1");
            }
            // The list is cleared before parsing, so a response without DATA leaves no filter
            // groups while the row still becomes visible.
            filterBeans.clear();
            SearchFiltersBean dataConfig = JsonUtils.fromJson(response, SearchFiltersBean.class);
            if (dataConfig != null && dataConfig.getDATA() != null) {
                ApiResponseCache.getInstance().saveResponseWithExpiry("api_Restaurants_Get_filter_cats1", response, 3600000);
                for (SearchFiltersBean.FilterBean bean : dataConfig.getDATA().getFilters()) {
                    if (LOCATION_TYPE.equalsIgnoreCase(bean.getType_name()) || CUISINE_TYPE.equalsIgnoreCase(bean.getType_name())) {
                        filterBeans.add(bean);
                    }
                }
            }
            //请求网络数据之后再去赋值
            restoreSavedFilters();
            filterContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the saved id arrays, for example locationFilterIds "["12","34"]", marks the matching
     * items in each group and updates the counter in that group's title. Any exception is logged
     * and stops the rest of the restore.
     */
    public final void restoreSavedFilters() {
        try {
            List<String> locationIds = (List<String>) JsonUtils.fromJsonType(locationFilterIds, new TypeToken<List<String>>() {}.getType());
            if (locationIds == null) {
                locationIds = new ArrayList<>();
            }
            List<String> cuisineIds = (List<String>) JsonUtils.fromJsonType(cuisineFilterIds, new TypeToken<List<String>>() {}.getType());
            if (cuisineIds == null) {
                cuisineIds = new ArrayList<>();
            }

            for (SearchFiltersBean.FilterBean filterBean : filterBeans) {
                if (LOCATION_TYPE.equalsIgnoreCase(filterBean.getType_name())) {
                    markSelectedItems(filterBean.getList(), locationIds);
                    updateLocationCount(countSelectedItems(filterBean));
                } else if (CUISINE_TYPE.equalsIgnoreCase(filterBean.getType_name())) {
                    markSelectedItems(filterBean.getList(), cuisineIds);
                    updateCuisineCount(countSelectedItems(filterBean));
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * This only sets flags to true and never clears an already selected item;
     * resetFilterSelections does the clearing.
     */
    public final void markSelectedItems(List<SearchFiltersBean.FilterBean.FilterItemBean> items, List<String> selectedIds) {
        if (items != null && !items.isEmpty()) {
            for (SearchFiltersBean.FilterBean.FilterItemBean item : items) {
                if (selectedIds.contains(item.getId())) {
                    item.setSelected(true);
                }
            }
        }
    }

    /**
     * Returns the number of selected items in one group; a null or empty list counts as 0.
     */
    public final int countSelectedItems(SearchFiltersBean.FilterBean filterBean) {
        int count = 0;
        List<SearchFiltersBean.FilterBean.FilterItemBean> items = filterBean.getList();
        if (items != null && !items.isEmpty()) {
            for (SearchFiltersBean.FilterBean.FilterItemBean item : items) {
                if (item.isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Recomputes both title counters after a filter group has been replaced.
     */
    public final void updateFilterCounts() {
        for (SearchFiltersBean.FilterBean filterBean : filterBeans) {
            int selectedCount = countSelectedItems(filterBean);
            String type = filterBean.getType_name();
            if (LOCATION_TYPE.equalsIgnoreCase(type)) {
                updateLocationCount(selectedCount);
            } else if (CUISINE_TYPE.equalsIgnoreCase(type)) {
                updateCuisineCount(selectedCount);
            }
        }
    }

    /**
     * Shows the plain label for 0, and otherwise the label followed by the count in brackets; for
     * example, 3 gives "<label> (3)".
     */
    public final void updateLocationCount(int locationCount) {
        String location = appContext.getString(R.string.activity_new_search_top_matches_location_type);
        if (locationCount > 0) {
            location = location + " (" + locationCount + ")";
        }
        locationTitle.setText(location);
    }

    public final void updateCuisineCount(int cuisineCount) {
        String cuisine = appContext.getString(R.string.activity_new_search_top_matches_cuisine_type);
        if (cuisineCount > 0) {
            cuisine = cuisine + " (" + cuisineCount + ")";
        }
        cuisineTitle.setText(cuisine);
    }

    /**
     * The cache entry is removed under the request name. The filter response is cached under the
     * separate "api_Restaurants_Get_filter_cats1" key.
     */
    @Override
    public void onFailure(String apiName, AldanoNetworkError error) {
        handleNetworkError(error);
        getApiResponseCache().removeResponse(apiName);
    }

    /**
     * Seeds the state in a fixed order. The city zone comes first, since the date logic needs it.
     * searchParams then comes from the intent extra, else from the saved search history, else from
     * defaults of 2 adults, 0 children and page source "Home Page". A stored adult count of 0
     * becomes 2.
     */
    @Override
    public void onRegisterEvents() {
        timeZoneId = CityCache.getInstance().getTimezone();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Serializable param = extras.getSerializable("aldano_selected_parameter_bean");
            if (param instanceof AldanoSearchResultParametersBean) {
                searchParams = (AldanoSearchResultParametersBean) ((AldanoSearchResultParametersBean) param).clone();
                if (searchParams.getSelectedAdultsNumber() == 0) {
                    searchParams.setSelectedAdultsNumber(2);
                }
            } else {
                Serializable savedParam = getUserCache().getGeneralSearchHistory();
                if (savedParam instanceof AldanoSearchResultParametersBean) {
                    searchParams = (AldanoSearchResultParametersBean) ((AldanoSearchResultParametersBean) savedParam).clone();
                    if (searchParams.getSelectedAdultsNumber() == 0) {
                        searchParams.setSelectedAdultsNumber(2);
                    }
                } else {
                    searchParams = new AldanoSearchResultParametersBean();
                    searchParams.setSelectedAdultsNumber(2);
                    searchParams.setSelectedChildrenNumber(0);
                    searchParams.setPageSource("Home Page");
                }
            }


            selectedDateTime = new AldanoSelectDateTimeBean();
            long startTime = searchParams.getStartTime();
            long endTime = searchParams.getEndTime();
            String selectTimeSectionName = searchParams.getSelectTimeSectionName();
            // A previous time is restored only when its start is after the start of today in the
            // city zone and a section name other than "not_select_time_tag" was saved.
            if (startTime != 0 && startTime > DateUtils.startOfDay(System.currentTimeMillis(), timeZoneId)) {
                if (!"not_select_time_tag".equals(selectTimeSectionName)) {
                    selectedDateTime.setTitle(selectTimeSectionName);
                    selectedDateTime.setTimeInMillis(startTime);
                    // Start and end are kept as compact English strings such as "7:45PM", so
                    // parseStartTime and parseEndTime can read them back.
                    String start_time = DateUtils.formatDateTime(startTime, "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");
                    String end_time = 0 == endTime ? null : DateUtils.formatDateTime(endTime, "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");

                    selectedDateTime.setStart_time(start_time);
                    selectedDateTime.setEnd_time(end_time);
                    Calendar calendar = DateUtils.getCalendar(startTime, timeZoneId);
                    selectedDateTime.setEditTimeTypeHour(calendar.get(Calendar.HOUR_OF_DAY));
                    selectedDateTime.setEditTimeTypeMinute(calendar.get(Calendar.MINUTE));

                    selectedDateTime.setOtpTitle(getTimeTitle());

                    // No end time means the search used the custom picker. The bean is marked as
                    // the custom type, and the picker parts are restored, for example "7", "45"
                    // and "PM".
                    if (endTime <= 0) {
                        selectedDateTime.setDataType(1);
                        selectedHour = DateUtils.formatDateTime(startTime, "h", Locale.ENGLISH, timeZoneId);
                        selectedMinute = DateUtils.formatDateTime(startTime, "mm", Locale.ENGLISH, timeZoneId);
                        selectedAmPm = DateUtils.formatDateTime(startTime, "a", Locale.ENGLISH, timeZoneId);
                    }
                }
            }
            cuisineFilterIds = searchParams.getCuisineFilterIdsStr();
            locationFilterIds = searchParams.getLocationFilterIdsStr();
        }

        // These calls use the adapters built in initView. The chips must exist before the slots
        // load, because removeExpiredSlots and updateConfirmButton read the selected chip's
        // timestamp.
        initBookingDates();
        dateAdapter.notifyDataSetChanged();

        refreshPartyAndChildren();

        refreshTimeSlots();


        // Relabels the custom slot from the restored parts when a custom time was restored and
        // slots are already present.
        if (selectedDateTime.getDataType() == 1 && !timeSlots.isEmpty()) {
            updateSelectedTimeText();
        }

        updateConfirmButton();

        // Filter groups come from the cached copy when present; otherwise a request goes out and
        // onSuccess fills them.
        String response = getApiResponseCache().getResponse("api_Restaurants_Get_filter_cats1");
        if (TextUtils.isEmpty(response)) {
            requestFilterCategories();
        } else {
            handleFilterCats(response);
        }
    }



    /**
     * Builds three chips: today, tomorrow (one calendar day later in the city zone), and a
     * calendar entry whose timestamp stays 0 until a later date is chosen.
     */
    public final void initBookingDates() {
        bookingDates.clear();
        for (int i = 0; i < 3; i++) {
            AldanoBookingDateBean pickerModel = new AldanoBookingDateBean();
            pickerModel.setStatus("open");
            if (i < 2) {
                // Both chips start from the start of today in the city zone plus i days, so they
                // sit on day boundaries.
                Calendar day = DateUtils.getCalendar(DateUtils.startOfDay(System.currentTimeMillis(), timeZoneId), timeZoneId);
                day.add(Calendar.DAY_OF_MONTH, i);
                pickerModel.setTimeStamp(day.getTimeInMillis());
            }
            bookingDates.add(pickerModel);
        }

        // The chip to select follows the search start time: none or today gives chip 0, tomorrow
        // gives chip 1, and any later day is stored on the calendar chip, which is then selected.
        long searchStartTime = searchParams.getStartTime();
        boolean searchTimeEmpty = searchParams.getStartTime() <= 0;
        if (searchTimeEmpty) {
            selectBookingDate(0);
            return;
        }

        if (DateUtils.isToday(searchStartTime, timeZoneId)) {
            selectBookingDate(0);
            return;
        }

        if (DateUtils.isTomorrow(searchStartTime, timeZoneId)) {
            selectBookingDate(1);
            return;
        }

        bookingDates.get(bookingDates.size()-1).setTimeStamp(searchStartTime);
        selectBookingDate(bookingDates.size()-1);
    }


    /**
     * Writes a "MMMM yyyy" title into the calendar header view, which is a separate view from the
     * monthYearText field. It disables the previous-month arrow when the date falls in the
     * device's current month, the earliest month that initCalendar allows.
     */
    public final void updateCalendarTitle(Date date) {
        if (date == null) {
            return;
        }
        TextView monthYearText = findViewById(R.id.activity_general_pdt_calendar_title);
        monthYearText.setText(DateUtils.formatDate(date.getTime(), "MMMM yyyy"));
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(date);
        ImageView previousMonth = findViewById(R.id.activity_general_pdt_calendar_previous_month_imageview);
        if (targetCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                && targetCalendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
            previousMonth.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.general_pdt_calendar_arrow_left_invalid));
            previousMonth.setEnabled(false);
        } else {
            previousMonth.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.general_pdt_calendar_arrow_left_valid));
            previousMonth.setEnabled(true);
        }
    }

    /**
     * Colors the status bar and wires the back arrow, which onViewClicked answers with finish().
     */
    public final void initTitleBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.aldanoPaleGrey));
        ImageView centerTitleNavigationImageView = findViewById(R.id.app_bar_center_title_navigation_imageview);
        TextView centerTitleTitleTextView = findViewById(R.id.app_bar_center_title_title_textview);
        centerTitleNavigationImageView.setVisibility(View.VISIBLE);
        bindClickViews(centerTitleNavigationImageView);
        centerTitleTitleTextView.setText(R.string.find_a_table);
    }

    /**
     * Enables the Clear button when the adults differ from "2", the children from "0" or the date
     * chip from today, when the time title differs from the default slot, or when any filter item
     * is selected. With no default slot or no selection, the time counts as unchanged.
     */
    public final void updateDoneButtonState() {
        String adultsStr = adultsAdapter.getSelectedPartySize();
        String childrenStr = childrenAdapter.getSelectedPartySize();
        int selectedDatePosition = dateAdapter.getSelectedPosition();
        boolean timeEquals = true;
        if(defaultDateTime != null && selectedDateTime!=null) {
            timeEquals = defaultDateTime.getOtpTitle().equalsIgnoreCase(selectedDateTime.getOtpTitle());
        }
        boolean hasFilters = hasSelectedFilters();

        // the clear button is enabled once anything differs from the defaults
        clearButton.setEnabled(!adultsStr.equals("2") || !childrenStr.equals("0") || selectedDatePosition != 0 || !timeEquals || hasFilters);
    }

    /**
     * Returns true as soon as one group has a selected item.
     */
    public final boolean hasSelectedFilters() {
        for (SearchFiltersBean.FilterBean filterBean : filterBeans) {
            int count = countSelectedItems(filterBean);
            if(count>0){
                return true;
            }
        }
        return false;
    }

    /**
     * Answered in onSuccess under the request name; onFailure removes the cache entry for that
     * name.
     */
    public final void requestFilterCategories() {
        HashMap<String, String> params = RequestParams.getCommonParams(appContext);
        ApiRequestHelper.getInstance().requestWithParams(this, "api_Restaurants_Get_filter_cats", params, this);
    }



    /**
     * Enables Done when the selected time has a display title or, failing that, a start time. With
     * selectedDateTime null the button keeps its state. The method also reads the selected chip,
     * so the date adapter must have a valid selection.
     */
    public final void updateConfirmButton() {
        try {
            searchParams.getSelectedAdultsNumber();
            searchParams.getSelectedChildrenNumber();
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        }
        DateFormatHelper.formatDateInfo(dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp(), timeZoneId, true);

        AldanoSelectDateTimeBean dateTime = selectedDateTime;
        if (dateTime != null) {
            if (TextUtils.isEmpty(dateTime.getOtpTitle())) {
                if (TextUtils.isEmpty(selectedDateTime.getStart_time())) {
                    doneButton.setEnabled(false);
                } else {
                    doneButton.setEnabled(true);
                }
            } else {
                selectedDateTime.getOtpTitle();
                doneButton.setEnabled(true);
            }
        }
    }

    /**
     * Resets every slot's error flag before a new date or time selection.
     */
    public final void clearTimeErrors() {
        for (int i = 0; i < timeSlots.size(); i++) {
            timeSlots.get(i).setErrorTime(false);
        }
    }

    /**
     * Fades a view in or out over the platform's short animation time. Fading in sets alpha 0 and
     * then shows the view; fading out hides the view only when the fade ends and restores alpha 1
     * for the next show. In both cases the calendar and time-picker containers then push their
     * visibility into the chip they belong to. A call with the current visibility does nothing.
     */
    public final void setViewVisibility(View view, int visibility) {
        if (view.getVisibility() == visibility) return;

        if (visibility == View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(visibility);
            view.animate()
                    .alpha(1f)
                    .setDuration(view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setAlpha(1f);
                            if (view == calendarContainer) {
                                refreshBookingCalendarVisibility();
                            } else if (view == timePickerContainer) {
                                refreshTimePickerVisibility();
                            }
                        }
                    });
        } else {
            view.animate()
                    .alpha(0f)
                    .setDuration(view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(visibility);
                            view.setAlpha(1f);
                            if (view == calendarContainer) {
                                refreshBookingCalendarVisibility();
                            } else if (view == timePickerContainer) {
                                refreshTimePickerVisibility();
                            }
                        }
                    });
        }
    }

    /**
     * Copies the calendar's visibility onto the calendar chip, so the date adapter can draw that
     * chip as open or closed.
     */
    public final void refreshBookingCalendarVisibility() {
        if (!bookingDates.isEmpty()) {
            AldanoBookingDateBean pickerModel = bookingDates.get(bookingDates.size()-1);
            if (pickerModel != null) {
                pickerModel.setCalendarVisible(calendarContainer.getVisibility() == View.VISIBLE);
                dateAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does the same for the custom time chip, which is the last slot.
     */
    public final void refreshTimePickerVisibility() {
        if (!timeSlots.isEmpty()) {
            AldanoSelectDateTimeBean timeBean = timeSlots.get(timeSlots.size()-1);
            if (timeBean != null) {
                timeBean.setTimePickerVisible(timePickerContainer.getVisibility() == View.VISIBLE);
                timeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Turns the chosen date and time into millis in the city zone and checks that they are not in
     * the past. It then packs searchParams and the filters into a Bundle, posts it on EventBus as
     * "general_pdt_done_button_clicked", tracks and saves it, and finishes.
     */
    public final void onDoneClicked() {
        String selectedDateStr = getSelectedDateString();
        long startTime = parseStartTime(selectedDateStr);
        long endTime = 0;
        if (!TextUtils.isEmpty(selectedDateTime.getEnd_time())) {
            endTime = parseEndTime(selectedDateStr);
        }

        // A time range is judged by its end and a single time by its start. Either one falling
        // before the start of today opens the unavailable-timing dialog and stops here.
        if (endTime != 0) {
            if (isBeforeToday(endTime)) {
                timeAdapter.notifyDataSetChanged();
                String titleContent = getResources().getString(R.string.unavailable_timing);
                String messageContent = getResources().getString(R.string.unavailable_timing_notice);
                String confirmContent = getResources().getString(R.string.proceed_allcapes);
                DialogHelper.createMessageDialog(
                        AldanoGeneralPDTActivity.this,
                        titleContent,
                        messageContent,
                        null,
                        confirmContent,
                        null,
                        this::onUnavailableSlotProceed,
                        false,
                        false);
                return;
            }
        } else {
            if (isBeforeToday(startTime)) {
                timeAdapter.notifyDataSetChanged();
                String titleContent = getResources().getString(R.string.unavailable_timing);
                String messageContent = getResources().getString(R.string.unavailable_timing_notice);
                String confirmContent = getResources().getString(R.string.proceed_allcapes);
                DialogHelper.createMessageDialog(
                        AldanoGeneralPDTActivity.this,
                        titleContent,
                        messageContent,
                        null,
                        confirmContent,
                        null,
                        this::onUnavailableDateProceed,
                        false,
                        false);
                return;

            }
        }

        Bundle bundle = new Bundle();
        searchParams.setStartTime(startTime);
        searchParams.setEndTime(endTime);
        searchParams.setSelectTimeSectionName(selectedDateTime.getTitle());
        searchParams.setSelectedPresetDate(buildPresetDateText());
        bundle.putSerializable("aldano_selected_party_size_time_of", searchParams);
        if (hasSelectedFilters()){
            // Selected ids are joined with a trailing "-", so ids 12 and 34 give "12-34-". The
            // groups are also sent in full as JSON.
            StringBuilder filtersBuilder = new StringBuilder();
            for (SearchFiltersBean.FilterBean filterBean : filterBeans) {
                List<SearchFiltersBean.FilterBean.FilterItemBean> list = filterBean.getList();
                for (SearchFiltersBean.FilterBean.FilterItemBean filterItemBean : list) {
                    if (filterItemBean.isSelected()) {
                        filtersBuilder.append(filterItemBean.getId());
                        filtersBuilder.append("-");
                    }
                }
            }
            bundle.putSerializable("aldano_selected_option_of", filtersBuilder.toString());
            bundle.putSerializable("aldano_selected_option_from_general_pdt", JsonUtils.toJson(filterBeans));
        }
        String pageSource = searchParams.getPageSource();
        if (!TextUtils.isEmpty(pageSource)) {
            bundle.putString("aldano_pdt_page_source", pageSource);
        }
        // Tracking reads searchParams, so it runs after the start and end times were written
        // above.
        trackApplySearch();
        EventBusMessageEvent event = new EventBusMessageEvent("general_pdt_done_button_clicked", bundle);
        EventBus.getDefault().post(event);
        saveSearchParams(searchParams);
        finish();
    }

    /**
     * Compares against the start of today in the city zone, so any time earlier today still counts
     * as not before today.
     */
    public final boolean isBeforeToday(long timestamp) {
        return timestamp < DateUtils.getTodayStartMillis(timeZoneId);
    }

    /**
     * Returns the selected chip's date as "yyyy/MM/dd " with a trailing space, so a compact time
     * such as "7:45PM" can be appended for parsing.
     */
    @NotNull
    public final String getSelectedDateString() {
        long selectedTimestamp = dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp();
        return DateUtils.formatDateInZone(selectedTimestamp, "yyyy/MM/dd", timeZoneId) + " ";
    }

    /**
     * Without a start time, the chip's own timestamp is used: the start of today or tomorrow, or
     * the calendar day.
     */
    public final long parseStartTime(String dateStr) {
        if (TextUtils.isEmpty(selectedDateTime.getStart_time())) {
            return dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp();
        }
        String dateTimeStr = dateStr + selectedDateTime.getStart_time().replace(" ", "");
        return DateUtils.parseDateTime(dateTimeStr, "yyyy/MM/dd hh:mmaa", timeZoneId);
    }

    public final long parseEndTime(String dateStr) {
        String dateTimeStr = dateStr + selectedDateTime.getEnd_time().replace(" ", "");
        return DateUtils.parseDateTime(dateTimeStr, "yyyy/MM/dd hh:mmaa", timeZoneId);
    }

    /**
     * Returns the index of value in options. An empty value instead picks a suggestion from the
     * device clock in its default zone, with the branch chosen by list size (12 hours, 4 minutes,
     * 2 am/pm).
     */
    public final int getPickerIndex(List<String> options, String value) {
        if (TextUtils.isEmpty(value)) {
            if (options.size() == 12) {
                // Hour suggestion: quarters = ceil((minute + 15) / 15), and more than 3 quarters
                // moves to the next hour. At 2:40, 55 gives 4, so "3"; at 2:30, 45 gives 3, so
                // "2". From 12, hour 13 is not in the list, and the lookup falls back to index 0,
                // "1".
                int hour = Calendar.getInstance().get(Calendar.HOUR);
                if (hour == 0) {
                    hour = 12;
                }
                int minutesAhead = Calendar.getInstance().get(Calendar.MINUTE) + 15;
                int remainder = minutesAhead % 15;
                int quotient = minutesAhead / 15;
                if (remainder != 0) {
                    quotient += 1;
                }

                int minutes = quotient;
                if (minutes > 3) {
                    hour += 1;
                }
                return indexOfIgnoreCase(options, NumberUtils.valueToString(hour));
            } else if (options.size() == 4) {
                // The minute suggestion uses the same quarter count and wraps values above 3 to 0.
                // At 2:10, 25 gives 2, so "30"; at 2:40, 55 gives 4, so index 0, "00".
                int index = (Calendar.getInstance().get(Calendar.MINUTE) + 15);
                if (index % 15 != 0) {
                    index = index / 15 + 1;
                } else {
                    index = index / 15;
                }

                if (index > 3) {
                    index = index - 3 - 1;
                }
                return index;
            } else if (options.size() == 2) {
                // AM/PM follows the hour rollover: after 11:30 the suggested hour passes 12, so
                // the half of the day flips. For example, 11:40 am suggests "pm".
                int amPm = Calendar.getInstance().get(Calendar.AM_PM);
                int hour = Calendar.getInstance().get(Calendar.HOUR);
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                if (hour == 11 && minute > 30) {
                    return (amPm == 0) ? indexOfIgnoreCase(options, "PM") : indexOfIgnoreCase(options, "AM");
                } else {
                    return (amPm == 0) ? indexOfIgnoreCase(options, "AM") : indexOfIgnoreCase(options, "PM");
                }
            }
        }

        return indexOfIgnoreCase(options, value);
    }



    /**
     * Case-insensitive lookup. An empty list or no match returns 0, the first option, rather than
     * -1.
     */
    public final int indexOfIgnoreCase(List<String> options, String value) {
        int index = 0;

        if (options == null || options.isEmpty()) {
            return index;
        }

        for (int i = 0; i < options.size(); i++) {
            if (TextUtils.equals(value.toLowerCase(), options.get(i).toLowerCase())) {
                return i;
            }
        }

        return index;
    }

    /**
     * Example: "6:00 PM" and "9:30PM" give "6pm - 9pm"; the minutes are dropped.
     */
    public final String formatTimeRange(String start, String end) {
        return normalizeTime(start) + " - " + normalizeTime(end);
    }

    /**
     * Keeps the hour before the colon plus a lowercase am/pm, taken from a space-separated suffix
     * or from text that contains "AM" or "PM". A value without a colon is returned as is, and
     * empty input gives "".
     */
    public final String normalizeTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }

        String[] parts = time.split(":");
        String hour = parts[0];
        String amPm = "";
        String[] minutes;
        if (parts.length > 1) {
            minutes = parts[1].split(" ");
        } else {
            minutes = null;
        }
        if (minutes != null && minutes.length > 1) {
            amPm = minutes[1];
        } else if (minutes != null && minutes.length == 1) {
            if (minutes[0].contains("AM")) {
                amPm = "AM";
            } else if (minutes[0].contains("PM")) {
                amPm = "PM";
            }
        }

        return hour + amPm.toLowerCase();
    }


    /**
     * Chip taps go to onDateItemClick.
     */
    public final void initDateRecycler() {
        dateAdapter = new AldanoDateAdapter(activity);
        dateAdapter.setItems(bookingDates);
        dateRecycler.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(this::onDateItemClick);
    }

    /**
     * The adults list gets "1".."20" from buildPartySizeOptions, and the children list gets
     * "1".."10" from buildAdultsOptions.
     */
    public final void initPartySizeRecyclers() {
        adultsAdapter = new AldanoPartySizeAdapter();
        adultsRecycler.setAdapter(adultsAdapter);
        adultsAdapter.setItems(buildPartySizeOptions());
        adultsAdapter.notifyDataSetChanged();
        adultsAdapter.setOnItemClickListener(this::onAdultsItemClick);

        childrenAdapter = new AldanoPartySizeAdapter();
        childrenRecycler.setAdapter(childrenAdapter);
        childrenAdapter.setItems(buildAdultsOptions());
        childrenAdapter.notifyDataSetChanged();
        childrenAdapter.setOnItemClickListener(this::onChildrenItemClick);
    }

    public final List<String> buildPartySizeOptions() {
        List<String> options = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            options.add(NumberUtils.valueToString(i));
        }
        return options;
    }

    /**
     * Shows the searchParams counts in both pickers and switches the children section on or off.
     */
    public final void refreshPartyAndChildren() {
        syncAdultsCount();
        updateChildrenVisibility();
    }

    public final List<String> buildAdultsOptions() {
        List<String> options = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            options.add(NumberUtils.valueToString(i));
        }
        return options;
    }

    public final void syncAdultsCount() {
        adultsAdapter.setSelectedPartySize(NumberUtils.valueToString(searchParams.getSelectedAdultsNumber()));
    }

    /**
     * With more than 0 children, the add link is hidden and the children picker is shown; with 0,
     * the reverse happens and the add link fades in. In both cases the adapter selection is set to
     * the count string.
     */
    public final void updateChildrenVisibility() {
        int children = searchParams.getSelectedChildrenNumber();
        if (children > 0) {
            addChildrenButton.setVisibility(View.GONE);
            setViewVisibility(removeChildrenContainer, View.VISIBLE);
            removeChildrenButton.setVisibility(View.VISIBLE);
            childrenRecycler.setVisibility(View.VISIBLE);
        } else {
            removeChildrenContainer.setVisibility(View.GONE);
            removeChildrenButton.setVisibility(View.GONE);
            childrenRecycler.setVisibility(View.GONE);
            setViewVisibility(addChildrenButton, View.VISIBLE);
        }
        childrenAdapter.setSelectedPartySize(NumberUtils.valueToString(children));
    }


    @Override
    public void initView() {
        initTitleBar();
        adultsRecycler = findViewById(R.id.activity_general_pdt_adults_recyclerview);
        addChildrenButton = findViewById(R.id.activity_general_pdt_add_children_textview);
        addChildrenButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        removeChildrenContainer = findViewById(R.id.activity_general_pdt_remove_children_section_linearlayout);
        removeChildrenButton = findViewById(R.id.activity_general_pdt_remove_children_textview);
        removeChildrenButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        childrenRecycler = findViewById(R.id.activity_general_pdt_children_recyclerview);
        dateRecycler = findViewById(R.id.activity_general_pdt_date_recyclerview);
        calendarContainer = findViewById(R.id.activity_general_pdt_calendar_linearlayout);

        monthYearText = findViewById(R.id.activity_general_pdt_month_year_textview);
        calendarView = findViewById(R.id.activity_general_pdt_calendar_materialcalendarview);
        initCalendar();
        timeScopeRecycler = findViewById(R.id.activity_general_pdt_time_scope_recyclerview);
        timePickerContainer = findViewById(R.id.activity_general_pdt_time_picker_linearlayout);
        initTimePickers();
        filterContainer = findViewById(R.id.activity_general_pdt_filter_ll);
        locationTitle = findViewById(R.id.activity_general_pdt_filter_location_title);
        cuisineTitle = findViewById(R.id.activity_general_pdt_filter_cuisine_title);

        doneButton = findViewById(R.id.activity_general_pdt_done_button);
        clearButton = findViewById(R.id.activity_general_pdt_clear_button);

        // The party-size and date lists scroll horizontally; the time list uses the flexbox
        // manager set in initTimeRecycler.
        adultsRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        childrenRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        dateRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        //禁用嵌套滑动
        adultsRecycler.setNestedScrollingEnabled(false);
        childrenRecycler.setNestedScrollingEnabled(false);
        dateRecycler.setNestedScrollingEnabled(false);
        timeScopeRecycler.setNestedScrollingEnabled(false);
        //不能获取焦点
        adultsRecycler.setFocusableInTouchMode(false);
        childrenRecycler.setFocusableInTouchMode(false);
        dateRecycler.setFocusableInTouchMode(false);
        timeScopeRecycler.setFocusableInTouchMode(false);

        bindClickViews(
                removeChildrenButton,
                addChildrenButton,
                doneButton,
                clearButton,
                findViewById(R.id.activity_general_pdt_filter_location_ll),
                findViewById(R.id.activity_general_pdt_filter_cuisine_ll));

        initPartySizeRecyclers();
        initDateRecycler();
        initTimeRecycler();
    }

    /**
     * Builds the calendar in the city zone with the configured language. It limits the range from
     * the 1st of the current month to the same month next year, ending on the current month's last
     * day number; for example, a 30-day month ends on day 30. Custom arrows replace the hidden top
     * bar.
     */
    public final void initCalendar() {
        calendarInstance = Calendar.getInstance(TimeZone.getTimeZone(CityCache.getInstance().getTimezone()), new Locale(ConfigurationCache.getInstance().getLocaleLanguage()));
        calendarView.setTopbarVisible(false);
        calendarView.setTileWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        calendarView.setTileHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        calendarView.state()
                .edit()
                .setMinimumDate(CalendarDay.from(calendarInstance.get(Calendar.YEAR), calendarInstance.get(Calendar.MONTH), 1))
                .setMaximumDate(CalendarDay.from(calendarInstance.get(Calendar.YEAR) + 1, calendarInstance.get(Calendar.MONTH), calendarInstance.getActualMaximum(Calendar.DAY_OF_MONTH)))
                .commit();
        SelectedDayDecorator highlightDecorator = new SelectedDayDecorator();
        calendarView.addDecorator(highlightDecorator);


        AldanoGeneralPDTTodayDecorator todayDecorator = new AldanoGeneralPDTTodayDecorator(appContext);
        calendarView.addDecorator(todayDecorator);

        updateCalendarTitle(calendarInstance.getTime());

        calendarView.setOnMonthChangedListener(this::onMonthChanged);

        findViewById(R.id.activity_general_pdt_calendar_previous_month_imageview).setOnClickListener(this::onPreviousMonthClick);
        findViewById(R.id.activity_general_pdt_calendar_next_month_imageview).setOnClickListener(this::onNextMonthClick);
    }

    private void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        updateCalendarTitle(date.getDate());
    }

    private void onPreviousMonthClick(View view) {
        calendarView.goToPrevious();
    }

    private void onNextMonthClick(View view) {
        calendarView.goToNext();
    }


    /**
     * Builds a summary such as "3 <pax> • <date> • 7pm - 9pm": the total number of people, the
     * selected chip's formatted date, then the time's display title or, when that is empty, its
     * start time. Errors are logged, and the text built so far is returned.
     */
    public final String buildPresetDateText() {
        StringBuilder dateTimeInfo = new StringBuilder();
        try {
            dateTimeInfo.append(searchParams.getSelectedAdultsNumber() + searchParams.getSelectedChildrenNumber());
            dateTimeInfo.append(" ");
            dateTimeInfo.append(getString(R.string.pre_oreder_pax));
            dateTimeInfo.append(" • ");

            AldanoBookingDateBean dateModel = dateAdapter.getItem(dateAdapter.getSelectedPosition());
            dateTimeInfo.append(DateFormatHelper.formatDateInfo(dateModel.getTimeStamp(), timeZoneId, true));

            if (selectedDateTime != null) {
                if (TextUtils.isEmpty(selectedDateTime.getOtpTitle())) {
                    String timeText = selectedDateTime.getStart_time();
                    dateTimeInfo.append(" • ");
                    dateTimeInfo.append(timeText);
                } else {
                    dateTimeInfo.append(" • ");
                    dateTimeInfo.append(selectedDateTime.getOtpTitle());
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        return dateTimeInfo.toString();
    }


    @Override
    public int getLayoutId() {
        return R.layout.businesslogin_activity_general_pdt;
    }


    /**
     * Clears every item flag and restores both titles without counters.
     */
    public final void resetFilterSelections() {
        for (SearchFiltersBean.FilterBean filterBean : filterBeans) {
            List<SearchFiltersBean.FilterBean.FilterItemBean> filterItems = filterBean.getList();
            if (filterItems != null && !filterItems.isEmpty()) {
                for (SearchFiltersBean.FilterBean.FilterItemBean item : filterItems) {
                    item.setSelected(false);
                }
            }
        }

        locationTitle.setText(R.string.activity_new_search_top_matches_location_type);
        cuisineTitle.setText(R.string.activity_new_search_top_matches_cuisine_type);
    }

    /**
     * Resets to 2 adults, no children, the today chip, the default slot or no time, a closed
     * calendar and picker, and no filters. The date position is set directly on the adapter, so
     * the header text is not rewritten.
     */
    public final void clearAll() {
        adultsAdapter.setSelectedPartySize("2");
        searchParams.setSelectedAdultsNumber(2);

        childrenAdapter.setSelectedPartySize("0");
        searchParams.setSelectedChildrenNumber(0);

        updateChildrenVisibility();

        dateAdapter.setSelectedPosition(0);
        if (calendarContainer.getVisibility() == View.VISIBLE) {
            setViewVisibility(calendarContainer, View.GONE);
        }

        // Slots are rebuilt before the default slot is reselected at index 0.
        refreshTimeSlots();
        if (defaultDateTime != null) {
            timeAdapter.setSelectedIndex(0);
            selectedDateTime = defaultDateTime;
        } else {
            timeAdapter.setSelectedIndex(-1);
            selectedDateTime = new AldanoSelectDateTimeBean();
        }
        if (timePickerContainer.getVisibility() == View.VISIBLE) {
            setViewVisibility(timePickerContainer, View.GONE);
        }

        resetFilterSelections();

        updateDoneButtonState();
        onTimeSlotsUpdated();
        updateConfirmButton();
    }

    /**
     * Opens the filter screen for the first cuisine group with request code 1211; the edited group
     * comes back through onActivityResult.
     */
    public final void openCuisineFilter() {
        for (SearchFiltersBean.FilterBean filterBean : filterBeans) {
            if (CUISINE_TYPE.equalsIgnoreCase(filterBean.getType_name())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("aldanoSearchResultFilterBean", filterBean);
                Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoGeneralPDTFilterActivity", bundle, 1211);
                return;
            }
        }
    }

    /**
     * Location counterpart of openCuisineFilter.
     */
    public final void openLocationFilter() {
        for (SearchFiltersBean.FilterBean filterBean : filterBeans) {
            if (LOCATION_TYPE.equalsIgnoreCase(filterBean.getType_name())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("aldanoSearchResultFilterBean", filterBean);
                Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoGeneralPDTFilterActivity", bundle, 1211);
                return;
            }
        }
    }

    /**
     * 监听事件的值
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {

    }

    /**
     * Click dispatcher for the views registered with bindClickViews in initView and initTitleBar.
     */
    @Override
    public void onViewClicked(int viewId) {
        // Adding children starts the count at 1 and scrolls the children list to its first item.
        if (viewId == R.id.activity_general_pdt_add_children_textview) {
            childrenAdapter.setSelectedPartySize("1");
            searchParams.setSelectedChildrenNumber(1);
            childrenRecycler.smoothScrollToPosition(0);

            updateChildrenVisibility();

            updateConfirmButton();
            updateDoneButtonState();
        } else if (viewId == R.id.activity_general_pdt_remove_children_textview) {
            childrenAdapter.setSelectedPartySize("0");
            searchParams.setSelectedChildrenNumber(0);

            updateChildrenVisibility();

            updateConfirmButton();
            updateDoneButtonState();
        } else if (viewId == R.id.activity_general_pdt_done_button) {
            onDoneClicked();
        } else if (viewId == R.id.activity_general_pdt_clear_button) {
            clearAll();
        } else if (viewId == R.id.app_bar_center_title_navigation_imageview) {
            finish();
        } else if (viewId == R.id.activity_general_pdt_filter_location_ll) {
            openLocationFilter();
        } else if (viewId == R.id.activity_general_pdt_filter_cuisine_ll) {
            openCuisineFilter();
        }
    }

    /**
     * Display title for a restored time. An existing title wins; then a single start such as
     * "7:45PM"; then a range formatted by formatTimeRange, such as "7pm - 9pm". With no times it
     * gives "".
     */
    public final String getTimeTitle() {
        if (!TextUtils.isEmpty(selectedDateTime.getOtpTitle())) {
            return selectedDateTime.getOtpTitle();
        }

        if (searchParams.getStartTime() != 0 && searchParams.getEndTime() == 0) {
            return DateUtils.formatDateTime(searchParams.getStartTime(), "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");
        }

        if (searchParams.getStartTime() != 0 && searchParams.getEndTime() != 0) {
            String start = DateUtils.formatDateTime(searchParams.getStartTime(), "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");
            String end = DateUtils.formatDateTime(searchParams.getEndTime(), "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");

            return formatTimeRange(start, end);
        }

        return "";
    }

    /**
     * Saves the search params.
     */
    public final void saveSearchParams(AldanoSearchResultParametersBean searchParams) {
        getUserCache().setGeneralSearchHistory(searchParams);
    }

    /**
     * Sends "Search_PDT_apply" with only the non-zero counts and times, the location added by the
     * tracker, a filter summary and the page name, where "SRP" is reported as "Search Results
     * Page".
     */
    public final void trackApplySearch() {
        HashMap<String, Object> map = new HashMap<>();

        int adultsNumber = searchParams.getSelectedAdultsNumber();
        if (adultsNumber != 0) {
            map.put("adult", adultsNumber);
        }

        int childNumber = searchParams.getSelectedChildrenNumber();
        if (childNumber != 0) {
            map.put("children", childNumber);
        }

        long startTime = searchParams.getStartTime();
        if (startTime != 0) {
            String date = DateUtils.formatDateTime(startTime, "yyyy-MM-dd", Locale.ENGLISH, timeZoneId);
            map.put("date", date);
            String start_time = DateUtils.formatDateTime(startTime, "h:mm a", Locale.ENGLISH, timeZoneId);
            map.put("start_time", start_time);
        }

        long endTime = searchParams.getEndTime();
        if (endTime != 0) {
            String end_time = DateUtils.formatDateTime(endTime, "h:mm a", Locale.ENGLISH, timeZoneId);
            map.put("end_time", end_time);
        }

        AnalyticsTracker.addLocationToMap(map);

        String filters = buildFilterSummary();
        if (!TextUtils.isEmpty(filters)) {
            map.put("filters", filters);
        }

        String pageSource = searchParams.getPageSource();
        if (!TextUtils.isEmpty(pageSource)) {
            if (pageSource.equalsIgnoreCase("SRP")) {
                pageSource = "Search Results Page";
            }
            map.put("page", pageSource);
        }

        AnalyticsTracker.trackEvent("Search_PDT_apply", map);
    }

    /**
     * Formats the selected items of each group as a list of "[type,name]" pairs and joins the
     * groups with " / ", for example "[[CUISINE,A], [CUISINE,B]] / [[LOCATION,C]]". Groups with
     * nothing selected add nothing.
     */
    public final String buildFilterSummary() {
        StringBuilder filtersBuilder = new StringBuilder();
        for (SearchFiltersBean.FilterBean filterBean : filterBeans) {
            ArrayList<String> tempList = new ArrayList<>();
            String type_name = filterBean.getType_name();
            if (!LOCATION_TYPE.equalsIgnoreCase(type_name) && !CUISINE_TYPE.equalsIgnoreCase(type_name)) {
                continue;
            }
            List<SearchFiltersBean.FilterBean.FilterItemBean> filterItems = filterBean.getList();
            if (filterItems != null && !filterItems.isEmpty()) {
                for (SearchFiltersBean.FilterBean.FilterItemBean filterItemBean : filterItems) {
                    if (filterItemBean.isSelected()) {
                        tempList.add("[" + type_name + "," + filterItemBean.getName() + "]");
                    }
                }
            }
            if (!tempList.isEmpty()) {
                if (filtersBuilder.length() > 0) {
                    filtersBuilder.append(" / ");
                    filtersBuilder.append(tempList.toString());
                } else {
                    filtersBuilder.append(tempList.toString());
                }
            }
        }
        return filtersBuilder.toString();
    }
}

/*
 * Hosts the screen where the user edits party size (adults and children), a date and a time, then
 * returns them to the caller as an AldanoSearchResultParametersBean. onCreate reads the incoming
 * bean, builds the date list and the time-session list, and only then wires views and adapters,
 * because each later step reads the selectedDate, selectedTime and count fields set by earlier
 * ones. The two lists share one adapter class; the last item of each is a picker entry that opens
 * a date or time dialog and stores what the user chose. Counts gate the date list, and a chosen
 * date gates the time list. Time sessions come from a cached config response, or from a network
 * request when the cache is empty.
 */
package com.aldano.bizsearch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.book.resources.BookLayoutResources;
import app.book.resources.ColorResources;
import app.book.resources.DrawableResources;
import app.book.resources.IdResources;
import app.book.resources.StringResources;

import com.android.volley.VolleyError;
import com.aldano.bizsearch.adapter.AldanoPartySizeAndTimeAdapter;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoAllDataConfigBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.AldanoSelectDateTimeBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import com.aldano.framework.utils.ActivityUtils;
import app.json.JsonUtils;
import com.aldano.router.facade.annotation.RouteNode;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

@RouteNode(path = "/AldanoNewPartySizeAndTimeActivity", desc = "编辑人数时间页面")
public class AldanoNewPartySizeAndTimeActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener {
    private ImageView adultsAddView;
    private EditText adultsCountEdit;
    private ImageView adultsSubtractView;
    private ImageView childrenAddView;
    private EditText childrenCountEdit;
    private ImageView childrenSubtractView;
    private TextView clearDateView;
    private TextView clearTimeView;
    private RecyclerView dateRecycler;
    private AldanoPartySizeAndTimeAdapter dateAdapter;
    private RecyclerView timeRecycler;
    private AldanoPartySizeAndTimeAdapter timeAdapter;
    private TextView applyView;
    /**
     * Starts at 2, so a caller that sends no counts (or zero for both) gets two adults.
     */
    private int adultsCount = 2;
    private int childrenCount = 0;
    /**
     * Five consecutive days starting today (section type 2), followed by one custom-date picker
     * entry (type 3) that must stay last.
     */
    private List<AldanoSelectDateTimeBean> dateList = new ArrayList<>();
    /**
     * Session entries parsed from the config, followed by one custom-time picker entry (type 1)
     * that must stay last; showTimePicker and onTimePicked read it by index.
     */
    private List<AldanoSelectDateTimeBean> timeList = new ArrayList<>();
    /**
     * Points at the selected item inside dateList (preset day or picker entry), so toggling its
     * select flag also changes what the adapter draws; null means no date.
     */
    private AldanoSelectDateTimeBean selectedDate;
    /**
     * Points at the selected item inside timeList once lists are built; before that it may be a
     * detached bean built from the intent.
     */
    private AldanoSelectDateTimeBean selectedTime;
    private String timeZoneId;
    /**
     * Only set when the config supplies a non-empty value; used as the time picker's starting time
     * when no custom time exists yet.
     */
    private String recommendTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BookLayoutResources.book_activity_new_partysize_time);
        // timeZoneId must be read first, because readIntentParameters and initDates both use it to
        // turn millis into calendar days.
        timeZoneId = getAppConfig().getTimeZoneId();
        readIntentParameters();
        initDates();
        // Runs before setupAdapters, so timeList is already filled when the adapter gets it; if
        // the cache is empty this only starts a request and onSuccess fills the list later.
        loadRecommendSessions();
        initTopBar();
        initViews();
        // The fields are written before bindListeners adds the TextWatchers, so these first
        // setText calls do not run the watcher logic. The state updates then run while the
        // adapters are still null, which makes updateDateAdapterState return at once.
        updateChildrenField();
        updateAdultsField();
        updateAdultsState();
        updateChildrenState();
        bindListeners();
        setupAdapters();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdResources.app_bar_simple_navigation_imageview) {
            onBackPressed();
        } else if (v.getId() == IdResources.app_bar_simple_menu_textview) {
            resetAll();
        } else if (v.getId() == IdResources.activity_new_partysize_time_adults_add_imageview) {
            // Only the count changes here; updateAdultsField rewrites the text, which fires the
            // TextWatcher, and that path clamps the value and enables or disables the buttons.
            adultsCount++;
            updateAdultsField();
            refreshSummary();
        } else if (v.getId() == IdResources.activity_new_partysize_time_adults_subtract_imageview) {
            adultsCount--;
            updateAdultsField();
            refreshSummary();
        } else if (v.getId() == IdResources.activity_new_partysize_time_children_add_imageview) {
            childrenCount++;
            updateChildrenField();
            refreshSummary();
        } else if (v.getId() == IdResources.activity_new_partysize_time_children_subtract_imageview) {
            childrenCount--;
            updateChildrenField();
            refreshSummary();
        } else if (v.getId() == IdResources.activity_new_partysize_time_clear_date_textview) {
            clearDateSelection(true);
        } else if (v.getId() == IdResources.activity_new_partysize_time_clear_time_textview) {
            clearTimeSelection(true);
        } else if (v.getId() == IdResources.activity_new_partysize_time_apply_textview) {
            applySelection();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when nothing is chosen; with the default of two adults the
        // confirmation dialog shows in most cases.
        if (adultsCount == 0 && childrenCount == 0 && selectedDate == null && selectedTime == null) {
            super.onBackPressed();
        } else {
            // Confirming goes to onLeaveConfirmed; the second listener is empty, so cancelling
            // keeps the user on the page.
            showConfirmDialog(getString(StringResources.activity_partysize_time_clear_selection),
                    getString(StringResources.activity_partysize_time_clear_content), this::onLeaveConfirmed, (d, w) -> {
                    });
        }
    }

    private void readIntentParameters() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Only a serializable AldanoSearchResultParametersBean under this key is used; any
                // other value, or none, leaves the defaults in place.
                Object bean = bundle.getSerializable("aldano_selected_parameter_bean");
                if (bean instanceof AldanoSearchResultParametersBean) {
                    AldanoSearchResultParametersBean parametersBean = (AldanoSearchResultParametersBean) bean;
                    applyCountsFromBean(parametersBean);
                    applyStartTimeFromBean(parametersBean);
                }
            }
        }
    }

    /**
     * Keeps the default adult count when the bean has zero children and zero adults. Example:
     * adults 0, children 0 keeps 2 adults; adults 0, children 3 sets adults to 0 and children to
     * 3.
     */
    private void applyCountsFromBean(AldanoSearchResultParametersBean bean) {
        childrenCount = bean.getSelectedChildrenNumber();
        if (childrenCount == 0) {
            if (bean.getSelectedAdultsNumber() != 0) {
                adultsCount = bean.getSelectedAdultsNumber();
            }
        } else {
            adultsCount = bean.getSelectedAdultsNumber();
        }
    }

    private void applyStartTimeFromBean(AldanoSearchResultParametersBean bean) {
        long startTimeMillis = bean.getStartTime();
        // A start time of 0 or one before the start of today in the app time zone is ignored, so
        // no date or time is restored from it.
        if (startTimeMillis != 0 && startTimeMillis >= DateUtils.getStartOfDay(System.currentTimeMillis(), timeZoneId)) {
            Calendar calendar = DateUtils.getCalendar(startTimeMillis, timeZoneId);
            selectedDate = new AldanoSelectDateTimeBean(
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.DAY_OF_WEEK),
                    calendar.getTimeInMillis());
            String timeTag = bean.getSelectTimeSectionName();
            // This tag is the same marker applySelection writes when no time was chosen, so no
            // time bean is rebuilt in that case.
            if (!"not_select_time_tag".equals(timeTag)) {
                selectedTime = new AldanoSelectDateTimeBean();
                selectedTime.setTitle(timeTag);
                // Formats the time as in "7:30 PM" and removes the space to give "7:30PM", the
                // form updateTimeBeanEnable and applySelection append to the date before parsing
                // with "hh:mmaa".
                String startTimeStr = DateUtils.formatTime(startTimeMillis, "h:mm a", Locale.ENGLISH, timeZoneId).replace(" ", "");
                selectedTime.setStart_time(startTimeStr);
                selectedTime.setEditTimeTypeHour(calendar.get(Calendar.HOUR_OF_DAY));
                selectedTime.setEditTimeTypeMinute(calendar.get(Calendar.MINUTE));
            }
        }
    }

    /**
     * Builds today plus the next four days in the time zone, then appends the picker entry. If the
     * restored date matches one of the five days by year, month and day, that bean becomes
     * selectedDate. Otherwise the picker entry takes the date. Example: a date ten days ahead
     * matches none of the five, so it is copied into the picker entry.
     */
    private void initDates() {
        Calendar calendar = DateUtils.getCalendar(System.currentTimeMillis(), timeZoneId);
        boolean hasSelected = false;
        for (int index = 0; index < 5; index++) {
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            AldanoSelectDateTimeBean dateBean = new AldanoSelectDateTimeBean(day, month, year, week, calendar.getTimeInMillis());
            dateBean.setSectionType(2);
            dateList.add(dateBean);
            // The calendar moves ahead before the match check, but dateBean was built from the
            // previous day, so the comparison still uses the right date.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            if (!hasSelected && selectedDate != null && selectedDate.getDateOfYear() == dateBean.getDateOfYear()
                    && selectedDate.getDateOfMonth() == dateBean.getDateOfMonth() && selectedDate.getDateOfDay() == dateBean.getDateOfDay()) {
                dateBean.setSelect(true);
                selectedDate = dateBean;
                hasSelected = true;
            }
        }
        AldanoSelectDateTimeBean pickerBean = new AldanoSelectDateTimeBean();
        pickerBean.setSectionType(3);
        dateList.add(pickerBean);
        if (!hasSelected && selectedDate != null) {
            pickerBean.setSelect(true);
            pickerBean.setDateOfYear(selectedDate.getDateOfYear());
            pickerBean.setDateOfMonth(selectedDate.getDateOfMonth());
            pickerBean.setDateOfDay(selectedDate.getDateOfDay());
            pickerBean.setTimeInMillis(selectedDate.getTimeInMillis());
            selectedDate = pickerBean;
        }
    }

    private void loadRecommendSessions() {
        // The cache key matches the API tag used by requestConfig and onSuccess, which is how a
        // fetched response gets here.
        String configData = getCacheManager().getCache("api_Restaurants_All_index_data_config");
        if (TextUtils.isEmpty(configData)) {
            requestConfig();
            return;
        }
        try {
            // A parse failure is only logged, so the custom-time entry below is still appended.
            parseConfigResponse(configData);
        } catch (Exception exception) {
            LogUtils.logException(exception);
        }
        // Appended after the parsed sessions so it is always the last item, which every
        // index-based lookup of the picker entry depends on.
        AldanoSelectDateTimeBean pickerBean = new AldanoSelectDateTimeBean();
        pickerBean.setSectionType(1);
        timeList.add(pickerBean);
        if (selectedTime != null) {
            // Stops at the first session whose title matches the restored time. The custom entry
            // is reached only when no session matched, and then takes the restored start time if
            // there is one.
            for (AldanoSelectDateTimeBean bean : timeList) {
                if (matchSelectedTime(bean)) {
                    break;
                }
            }
        }
    }

    private void initTopBar() {
        ImageView navigationView = findViewById(IdResources.app_bar_simple_navigation_imageview);
        navigationView.setImageDrawable(getResources().getDrawable(DrawableResources.arrow_left));
        navigationView.setOnClickListener(this);
        TextView menuView = findViewById(IdResources.app_bar_simple_menu_textview);
        menuView.setVisibility(View.VISIBLE);
        menuView.setText(getString(StringResources.activity_partysize_time_reset_all));
        menuView.setOnClickListener(this);
        TextView titleView = findViewById(IdResources.app_bar_simple_title_textview);
        titleView.setText(getString(StringResources.activity_partysize_time_title));
    }

    private void initViews() {
        adultsAddView = findViewById(IdResources.activity_new_partysize_time_adults_add_imageview);
        adultsCountEdit = findViewById(IdResources.activity_new_partysize_time_adults_count_edittext);
        adultsSubtractView = findViewById(IdResources.activity_new_partysize_time_adults_subtract_imageview);
        childrenAddView = findViewById(IdResources.activity_new_partysize_time_children_add_imageview);
        childrenCountEdit = findViewById(IdResources.activity_new_partysize_time_children_count_edittext);
        childrenSubtractView = findViewById(IdResources.activity_new_partysize_time_children_subtract_imageview);
        clearDateView = findViewById(IdResources.activity_new_partysize_time_clear_date_textview);
        dateRecycler = findViewById(IdResources.activity_new_partysize_time_select_date_recyclerview);
        clearTimeView = findViewById(IdResources.activity_new_partysize_time_clear_time_textview);
        timeRecycler = findViewById(IdResources.activity_new_partysize_time_select_time_recyclerview);
        applyView = findViewById(IdResources.activity_new_partysize_time_apply_textview);

        LinearLayoutManager dateManager = new LinearLayoutManager(activity);
        dateManager.setOrientation(RecyclerView.HORIZONTAL);
        dateRecycler.setLayoutManager(dateManager);

        LinearLayoutManager timeManager = new LinearLayoutManager(activity);
        timeManager.setOrientation(RecyclerView.HORIZONTAL);
        timeRecycler.setLayoutManager(timeManager);

        dateRecycler.setNestedScrollingEnabled(false);
        timeRecycler.setNestedScrollingEnabled(false);
    }

    private void updateAdultsField() {
        adultsCountEdit.setText(String.valueOf(adultsCount));
        // Puts the cursor after the last digit so typing continues at the end.
        adultsCountEdit.setSelection(adultsCountEdit.length());
    }

    private void updateChildrenField() {
        childrenCountEdit.setText(String.valueOf(childrenCount));
        childrenCountEdit.setSelection(childrenCountEdit.length());
    }

    /**
     * Keeps adults within 0 to 20. Out-of-range values are written back into the field, which
     * fires the watcher again with the clamped number. Example: typing "25" stores 20, disables
     * add and keeps subtract enabled. The orange background only shows strictly between the
     * limits.
     */
    private void updateAdultsState() {
        if(adultsCount <=0) {
            if (adultsCount < 0) {
                adultsCount = 0;
                updateAdultsField();
            }
            adultsAddView.setEnabled(true);
            adultsSubtractView.setEnabled(false);
            adultsCountEdit.setBackground(ContextCompat.getDrawable(activity,DrawableResources.around_bg_inactive_gray_edge_4r));
        } else if(adultsCount >= 20) {
            if (adultsCount > 20) {
                adultsCount = 20;
                updateAdultsField();
            }
            adultsAddView.setEnabled(false);
            adultsSubtractView.setEnabled(true);
            adultsCountEdit.setBackground(ContextCompat.getDrawable(activity,DrawableResources.around_bg_inactive_gray_edge_4r));
        } else {
            adultsAddView.setEnabled(true);
            adultsSubtractView.setEnabled(true);
            adultsCountEdit.setBackground(ContextCompat.getDrawable(activity,DrawableResources.around_bg_orange_4r));
        }
        refreshSummary();
        // Gives the date list a chance to enable or disable itself after the party size changes.
        updateDateAdapterState();
    }

    /**
     * Same rules as updateAdultsState, with a range of 0 to 10 for children.
     */
    private void updateChildrenState() {
        if(childrenCount <=0) {
            if (childrenCount < 0) {
                childrenCount = 0;
                updateChildrenField();
            }
            childrenAddView.setEnabled(true);
            childrenSubtractView.setEnabled(false);
            childrenCountEdit.setBackground(ContextCompat.getDrawable(activity,DrawableResources.around_bg_inactive_gray_edge_4r));
        } else if(childrenCount >= 10) {
            if (childrenCount > 10) {
                childrenCount = 10;
                updateChildrenField();
            }
            childrenAddView.setEnabled(false);
            childrenSubtractView.setEnabled(true);
            childrenCountEdit.setBackground(ContextCompat.getDrawable(activity,DrawableResources.around_bg_inactive_gray_edge_4r));
        } else {
            childrenAddView.setEnabled(true);
            childrenSubtractView.setEnabled(true);
            childrenCountEdit.setBackground(ContextCompat.getDrawable(activity,DrawableResources.around_bg_orange_4r));
        }
        refreshSummary();
        updateDateAdapterState();
    }
    /**
     * Does nothing until both adapters exist and only acts when the enabled state actually flips.
     * A party of zero disables dates and clears both date and time.
     */
    private void updateDateAdapterState() {
        if(dateAdapter == null || timeAdapter == null) {
            return;
        }
        boolean dateEnabled = adultsCount + childrenCount > 0;
        if(dateEnabled == dateAdapter.getDateEnabled()) {
            return;
        }
        if(dateEnabled) {
            dateAdapter.setDateEnabled(true);
            dateAdapter.notifyDataSetChanged();
        } else {
            dateAdapter.setDateEnabled(false);
            clearDateSelection(true);
        }
    }

    /**
     * Only when the selected date is today are session items checked against the current time. For
     * any other date, or no date, every session item is enabled again.
     */
    private void refreshTimeEnableState() {
        for (AldanoSelectDateTimeBean bean : timeList) {
            if (bean.getSectionType() == 0) {
                if (selectedDate != null && DateUtils.isToday(DateUtils.convertToZoneMillis(selectedDate.getTimeInMillis(), timeZoneId), timeZoneId)) {
                    updateTimeBeanEnable(bean);
                } else {
                    bean.setEnable(true);
                }
            }
        }
    }

    /**
     * Returns true only when a session item's title matches the restored time, which ends the loop
     * in loadRecommendSessions. A match on a session that has already ended clears selectedTime
     * instead of selecting it. The custom entry path copies the restored start time and
     * hour/minute into the picker item and never returns true.
     */
    private boolean matchSelectedTime(AldanoSelectDateTimeBean bean) {
        if (bean.getSectionType() == 0) {
            if (selectedDate != null && DateUtils.isToday(selectedDate.getTimeInMillis(), timeZoneId)) {
                updateTimeBeanEnable(bean);
            }
            if (selectedTime != null && TextUtils.equals(bean.getTitle(), selectedTime.getTitle())) {
                if (bean.isEnable()) {
                    bean.setSelect(true);
                    selectedTime = bean;
                } else {
                    selectedTime = null;
                }
                return true;
            }
        } else if (selectedTime != null && !TextUtils.isEmpty(selectedTime.getStart_time())) {
            bean.setSelect(true);
            bean.setStart_time(selectedTime.getStart_time());
            bean.setEnd_time(null);
            bean.setEditTimeTypeHour(selectedTime.getEditTimeTypeHour());
            bean.setEditTimeTypeMinute(selectedTime.getEditTimeTypeMinute());
            selectedTime = bean;
        }
        return false;
    }

    /**
     * Requires a non-null selectedDate. Uses the session's end time when present, otherwise its
     * start time. Example: an end of "3:00 PM" becomes "<year>/<month>/<day> 3:00PM" and is parsed
     * in the time zone. If that moment is before now, the item is disabled and unselected, and
     * selectedTime is dropped if it had the same title.
     */
    private void updateTimeBeanEnable(AldanoSelectDateTimeBean bean) {
        long targetTime;
        String endTime = bean.getEnd_time();
        if (TextUtils.isEmpty(endTime)) {
            String startTime = selectedDate.getDateOfYear() + "/"
                    + selectedDate.getDateOfMonth() + "/"
                    + selectedDate.getDateOfDay() + " "
                    + bean.getStart_time().replace(" ", "");
            targetTime = DateUtils.parseTime(startTime, "yyyy/MM/dd hh:mmaa", timeZoneId);
        } else {
            String endTimeStr = selectedDate.getDateOfYear() + "/"
                    + selectedDate.getDateOfMonth() + "/"
                    + selectedDate.getDateOfDay() + " "
                    + endTime.replace(" ", "");
            targetTime = DateUtils.parseTime(endTimeStr, "yyyy/MM/dd hh:mmaa", timeZoneId);
        }
        bean.setEnable(!isBeforeMinDate(targetTime));
        if (!bean.isEnable()) {
            bean.setSelect(false);
            if (selectedTime != null && TextUtils.equals(bean.getTitle(), selectedTime.getTitle())) {
                selectedTime = null;
            }
        }
    }

    private void setupAdapters() {
        dateAdapter = new AldanoPartySizeAndTimeAdapter(getActivityContext());
        dateRecycler.setAdapter(dateAdapter);
        dateAdapter.setDataList(dateList);
        // Dates are clickable only when at least one guest is counted.
        if (adultsCount + childrenCount > 0) {
            dateAdapter.setDateEnabled(true);
        }
        dateAdapter.notifyDataSetChanged();

        timeAdapter = new AldanoPartySizeAndTimeAdapter(getActivityContext());
        timeRecycler.setAdapter(timeAdapter);
        timeAdapter.setDataList(timeList);
        // Times are enabled only when dates are enabled and a date is already chosen. With dates
        // disabled, a restored time cannot stand, so it is cleared.
        if (dateAdapter.getDateEnabled()) {
            if (selectedDate != null) {
                timeAdapter.setTimeEnabled(true);
            }
            timeAdapter.notifyDataSetChanged();
        } else {
            if (selectedTime == null) {
                timeAdapter.notifyDataSetChanged();
            } else {
                clearTimeSelection(true);
            }
        }
        bindDateItemClick();
        bindTimeItemClick();
        dateRecycler.setFocusableInTouchMode(false);
        dateRecycler.setNestedScrollingEnabled(false);
        timeRecycler.setFocusableInTouchMode(false);
        timeRecycler.setNestedScrollingEnabled(false);
    }

    private void bindListeners() {
        clearDateView.setOnClickListener(this);
        clearTimeView.setOnClickListener(this);
        applyView.setOnClickListener(this);
        adultsAddView.setOnClickListener(this);
        adultsSubtractView.setOnClickListener(this);
        childrenAddView.setOnClickListener(this);
        childrenSubtractView.setOnClickListener(this);
        adultsCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // An empty field counts as zero. Text that does not parse as an int, such as a
                // value beyond int range, becomes -1, which updateAdultsState then clamps to 0.
                if (value.isEmpty()) {
                    adultsCount = 0;
                } else {
                    try {
                        adultsCount = Integer.parseInt(value);
                    } catch (NumberFormatException exception) {
                        LogUtils.logException(exception);
                        adultsCount = -1;
                    }
                }
                updateAdultsState();
            }
        });

        childrenCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                if (value.isEmpty()) {
                    childrenCount = 0;
                } else {
                    try {
                        childrenCount = Integer.parseInt(value);
                    } catch (NumberFormatException exception) {
                        LogUtils.logException(exception);
                        childrenCount = -1;
                    }
                }
                updateChildrenState();
            }
        });
    }

    private void bindDateItemClick() {
        dateAdapter.setOnItemClickListener((view, position) -> onDateItemClick(view, position));
    }

    private void bindTimeItemClick() {
        timeAdapter.setOnItemClickListener((view, position) -> onTimeItemClick(view, position));
    }

    private void onDateItemClick(View view, int position) {
        // Clicks are ignored while the date list is disabled or the item is disabled. The picker
        // entry opens the dialog instead, and its selection happens in onDatePicked.
        if (dateAdapter.getDateEnabled()) {
            AldanoSelectDateTimeBean bean = dateAdapter.getItem(position);
            if (bean.isEnable()) {
                if (bean.getSectionType() == 3) {
                    showDatePicker();
                    return;
                }
                onItemSelected(dateAdapter, bean);
            }
        }
    }

    private void onTimeItemClick(View view, int position) {
        // Same gating as onDateItemClick; the custom-time entry defers to onTimePicked.
        if (timeAdapter.getTimeEnabled()) {
            AldanoSelectDateTimeBean bean = timeAdapter.getItem(position);
            if (bean.isEnable()) {
                if (bean.getSectionType() == 1) {
                    showTimePicker();
                    return;
                }
                onItemSelected(timeAdapter, bean);
            }
        }
    }

    private void showDatePicker() {
        long currentMillis = DateUtils.convertToZoneMillis(System.currentTimeMillis(), timeZoneId);
        Calendar minCalendar = DateUtils.getCalendar(currentMillis, timeZoneId);
        Calendar maxCalendar = DateUtils.getCalendar(currentMillis + 31536000000L, timeZoneId);
        int year;
        int month;
        int day;
        // The dialog's month is zero-based, while the bean stores 1 to 12, hence the minus one
        // when starting from the selected date.
        if (selectedDate == null) {
            year = minCalendar.get(Calendar.YEAR);
            month = minCalendar.get(Calendar.MONTH);
            day = minCalendar.get(Calendar.DAY_OF_MONTH);
        } else {
            year = selectedDate.getDateOfYear();
            month = selectedDate.getDateOfMonth() - 1;
            day = selectedDate.getDateOfDay();
        }
        // The dialog is bounded by the current day in the time zone and a calendar set a fixed
        // offset later; the one- and two-letter calls pass these bounds, labels and colors as
        // shown.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this::onDatePicked, year, month, day);
        datePickerDialog.setLocale(getContext().getResources().getConfiguration().locale);
        datePickerDialog.o(minCalendar);
        datePickerDialog.n(maxCalendar);
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.q(StringResources.ok);
        datePickerDialog.k(StringResources.cancel);
        datePickerDialog.p(ContextCompat.getColor(activity, ColorResources.aldanoTextBlue));
        datePickerDialog.k(ContextCompat.getColor(activity, ColorResources.aldanoTextBlue));
        datePickerDialog.t(ContextCompat.getColor(activity, ColorResources.aldanoWhite));
        datePickerDialog.j(ContextCompat.getColor(activity, ColorResources.aldanoTextBlue));
        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    private void onDatePicked(DatePickerDialog view, int year, int month, int day) {
        // The last item is always the picker entry. The picked date is written into it and then
        // selected through the normal path, where type 3 always ends selected.
        AldanoSelectDateTimeBean bean = dateAdapter.getItem(dateAdapter.getDataCount() - 1);
        bean.setDateOfDay(day);
        // The dialog's zero-based month is converted back to 1 to 12, both for the stored field
        // and for getDateMillis.
        bean.setDateOfMonth(month + 1);
        bean.setDateOfYear(year);
        bean.setTimeInMillis(DateUtils.convertToZoneMillis(DateUtils.getDateMillis(year, month + 1, day, null), timeZoneId));
        onItemSelected(dateAdapter, bean);
    }

    private void showTimePicker() {
        int hour;
        int minute;
        Calendar currentCalendar = DateUtils.getCalendar(System.currentTimeMillis(), timeZoneId);
        AldanoSelectDateTimeBean bean = timeAdapter.getItem(timeAdapter.getDataCount() - 1);
        // Starts from the current hour and minute unless a custom time was already chosen, in
        // which case its stored hour and minute are reused.
        if (TextUtils.isEmpty(bean.getStart_time())) {
            hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
            minute = currentCalendar.get(Calendar.MINUTE);
        } else {
            hour = bean.getEditTimeTypeHour();
            minute = bean.getEditTimeTypeMinute();
        }
        TimePickerDialog timePickerDialog = createTimePicker(hour, minute);
        timePickerDialog.setLocale(getContext().getResources().getConfiguration().locale);
        timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
        // When the selected date is today, the current hour and minute are passed to the dialog as
        // a Timepoint. Otherwise, if no custom time exists yet and a recommended time is known,
        // that time's hour and minute are passed instead.
        if (selectedDate != null
                && (currentCalendar.get(Calendar.DAY_OF_MONTH) == selectedDate.getDateOfDay()
                && currentCalendar.get(Calendar.MONTH) + 1 == selectedDate.getDateOfMonth()
                && currentCalendar.get(Calendar.YEAR) == selectedDate.getDateOfYear())) {
            Calendar nowCalendar = DateUtils.getCalendar(DateUtils.getCurrentMillis(timeZoneId), timeZoneId);
            timePickerDialog.L(new Timepoint(nowCalendar.get(Calendar.HOUR_OF_DAY), nowCalendar.get(Calendar.MINUTE)));
        } else if (TextUtils.isEmpty(bean.getStart_time()) && !TextUtils.isEmpty(recommendTime)) {
            Calendar targetCalendar = DateUtils.getCalendar(DateUtils.parseTime(recommendTime, "hh:mm aa", timeZoneId), timeZoneId);
            timePickerDialog.H(targetCalendar.get(Calendar.HOUR_OF_DAY), targetCalendar.get(Calendar.MINUTE));
        }
        timePickerDialog.R(1, 15, 60);
        timePickerDialog.O(StringResources.ok);
        timePickerDialog.E(StringResources.cancel);
        timePickerDialog.T(ContextCompat.getColor(activity, ColorResources.aldanoWhite));
        timePickerDialog.U(ContextCompat.getColor(activity, ColorResources.aldanoBlack2));
        timePickerDialog.V(ContextCompat.getColor(activity, ColorResources.aldanoTimePickerGrey));
        timePickerDialog.N(ContextCompat.getColor(activity, ColorResources.aldanoTextBlue));
        timePickerDialog.E(ContextCompat.getColor(activity, ColorResources.aldanoTextBlue));
        timePickerDialog.D(ContextCompat.getColor(activity, ColorResources.aldanoTextBlue));
        timePickerDialog.show(getSupportFragmentManager(), "Timepickerdialog");
    }

    private TimePickerDialog createTimePicker(int hour, int minute) {
        return TimePickerDialog.newInstance(this::onTimePicked, hour, minute, true);
    }

    /**
     * The hour arrives as 0 to 23 and is turned into a 12-hour label with the am or pm string
     * appended. Examples: 13:30 gives "1:30" plus the pm string; 0:00 gives "12:00" plus the am
     * string, where the extra 0 fills out a zero minute; 12:15 gives "12:15" plus the pm string.
     */
    private void onTimePicked(TimePickerDialog view, int hour, int minute, int second) {
        AldanoSelectDateTimeBean bean = timeAdapter.getItem(timeAdapter.getDataCount() - 1);
        StringBuilder timeBuilder = new StringBuilder();
        if (hour > 12) {
            timeBuilder.append(hour - 12);
        } else if (hour == 0) {
            timeBuilder.append(12);
        } else {
            timeBuilder.append(hour);
        }
        timeBuilder.append(":").append(minute);
        if (minute == 0) {
            timeBuilder.append(0);
        }
        if (hour >= 12) {
            timeBuilder.append(getString(StringResources.activity_partysize_time_pm));
        } else {
            timeBuilder.append(getString(StringResources.activity_partysize_time_am));
        }
        bean.setStart_time(timeBuilder.toString());
        // A custom time is a single moment, so any end time is cleared and only the start is kept,
        // along with the raw hour and minute for reopening the picker.
        bean.setEnd_time(null);
        bean.setEditTimeTypeHour(hour);
        bean.setEditTimeTypeMinute(minute);
        onItemSelected(timeAdapter, bean);
    }

    // Section types: 0 preset time session, 1 custom time, 2 preset date, 3 custom date
    private void onItemSelected(AldanoPartySizeAndTimeAdapter adapter, AldanoSelectDateTimeBean bean) {
        int sectionType = bean.getSectionType();
        // Captured before selectTimeItem or selectDateItem toggles anything, so those methods see
        // the item's state from before the click.
        boolean isSelected = bean.isSelect();
        if (sectionType == 0 || sectionType == 1) {
            selectTimeItem(adapter, bean, sectionType, isSelected);
        } else if (sectionType == 2 || sectionType == 3) {
            selectDateItem(adapter, bean, sectionType, isSelected);
        }
        refreshSummary();
        adapter.notifyDataSetChanged();
    }

    /**
     * First flips the old selection, then sets the new one. Clicking the selected session flips it
     * off and then sets it to the opposite of its old state (off), leaving nothing selected.
     * Clicking a different session turns the old one off and the new one on. Picking a preset also
     * wipes the custom entry's time, so only one kind of time holds a value.
     */
    private void selectTimeItem(AldanoPartySizeAndTimeAdapter adapter, AldanoSelectDateTimeBean bean, int sectionType, boolean isSelected) {
        if (selectedTime != null) {
            selectedTime.setSelect(!selectedTime.isSelect());
        }
        if (sectionType == 0) {
            bean.setSelect(!isSelected);
            AldanoSelectDateTimeBean lastBean = adapter.getItem(adapter.getDataCount() - 1);
            if (lastBean.getSectionType() == 1) {
                lastBean.setStart_time(null);
                lastBean.setEnd_time(null);
            }
        } else {
            // The custom entry always ends selected, even if it was the previous selection and was
            // just flipped off above.
            bean.setSelect(true);
        }
        if (bean.isSelect()) {
            selectedTime = bean;
        } else {
            selectedTime = null;
        }
    }

    /**
     * Mirrors selectTimeItem for dates, and also controls the time list. A new date re-enables
     * times and rechecks which sessions have passed. Deselecting a date disables times and clears
     * the chosen time.
     */
    private void selectDateItem(AldanoPartySizeAndTimeAdapter adapter, AldanoSelectDateTimeBean bean, int sectionType, boolean isSelected) {
        if (selectedDate != null) {
            selectedDate.setSelect(!selectedDate.isSelect());
        }
        if (sectionType == 2) {
            bean.setSelect(!isSelected);
            AldanoSelectDateTimeBean lastBean = adapter.getItem(adapter.getDataCount() - 1);
            if (lastBean.getSectionType() == 3) {
                lastBean.setDateOfYear(0);
                lastBean.setDateOfMonth(0);
                lastBean.setDateOfDay(0);
                lastBean.setDateOfWeek(0);
                lastBean.setTimeInMillis(0);
            }
        } else {
            bean.setSelect(true);
        }
        if (bean.isSelect()) {
            selectedDate = bean;
            timeAdapter.setTimeEnabled(true);
            refreshTimeEnableState();
            timeAdapter.notifyDataSetChanged();
        } else {
            selectedDate = null;
            timeAdapter.setTimeEnabled(false);
            clearTimeSelection(true);
        }
    }

    /**
     * Only the last step refreshes the summary. Rewriting the count fields also fires both
     * watchers, which with a party of zero disable the date list through updateDateAdapterState.
     */
    private void resetAll() {
        resetCounts(false);
        clearDateSelection(false);
        clearTimeSelection(true);
    }

    private void resetCounts(boolean refreshSummary) {
        adultsCount = 0;
        childrenCount = 0;
        updateAdultsField();
        updateChildrenField();
        if (refreshSummary) {
            refreshSummary();
        }
    }

    /**
     * Clears every date item and the picker entry's stored date. Times are disabled because they
     * depend on a date. Pass false only when the caller clears the time itself.
     */
    private void clearDateSelection(boolean updateTime) {
        selectedDate = null;
        for (AldanoSelectDateTimeBean bean : dateList) {
            bean.setSelect(false);
            if (bean.getSectionType() == 3) {
                bean.setDateOfYear(0);
                bean.setDateOfMonth(0);
                bean.setDateOfDay(0);
                bean.setDateOfWeek(0);
                bean.setTimeInMillis(0);
            }
        }
        dateAdapter.notifyDataSetChanged();
        timeAdapter.setTimeEnabled(false);
        if (updateTime) {
            clearTimeSelection(true);
        }
    }

    /**
     * Clears every time item and the custom entry's stored start, end, hour and minute.
     */
    private void clearTimeSelection(boolean refreshSummary) {
        selectedTime = null;
        for (AldanoSelectDateTimeBean bean : timeList) {
            bean.setSelect(false);
            if (bean.getSectionType() == 1) {
                bean.setStart_time(null);
                bean.setEnd_time(null);
                bean.setEditTimeTypeHour(0);
                bean.setEditTimeTypeMinute(0);
            }
        }
        timeAdapter.notifyDataSetChanged();
        if (refreshSummary) {
            refreshSummary();
        }
    }

    private void applySelection() {
        long startTimeMillis = 0;
        long endTimeMillis = 0;
        if (selectedDate != null) {
            StringBuilder dateBuilder = new StringBuilder();
            // With a date chosen, a time is required: it must have a start, be enabled and be
            // selected, or a dialog asks for one and nothing is returned. Without a date, start
            // and end stay 0 and only the counts are sent.
            if (selectedTime == null || TextUtils.isEmpty(selectedTime.getStart_time()) || !selectedTime.isEnable() || !selectedTime.isSelect()) {
                if (ActivityUtils.isActivityValid(this)) {
                    DialogUtils.createDialog(activity, "", getString(StringResources.activity_partysize_time_please_select_a_time),
                            "", getString(StringResources.ok), false, false, null, null, (d, w) -> {
                            }).show();
                }
                return;
            }
            dateBuilder.append(selectedDate.getDateOfYear()).append("/")
                    .append(selectedDate.getDateOfMonth()).append("/")
                    .append(selectedDate.getDateOfDay()).append(" ");
            // Builds a "<year>/<month>/<day> " prefix and appends the start time with spaces
            // removed, as in "7:30PM", to match the "yyyy/MM/dd hh:mmaa" pattern. The end time is
            // parsed the same way only when the session has one.
            startTimeMillis = DateUtils.parseTime(dateBuilder.toString() + selectedTime.getStart_time().replace(" ", ""), "yyyy/MM/dd hh:mmaa", timeZoneId);
            if (!TextUtils.isEmpty(selectedTime.getEnd_time())) {
                endTimeMillis = DateUtils.parseTime(dateBuilder.toString() + selectedTime.getEnd_time().replace(" ", ""), "yyyy/MM/dd hh:mmaa", timeZoneId);
            }
            if (checkInvalidRange(startTimeMillis, endTimeMillis)) {
                return;
            }
        }
        Intent intent = new Intent();
        AldanoSearchResultParametersBean parametersBean = new AldanoSearchResultParametersBean();
        parametersBean.setSelectedAdultsNumber(adultsCount);
        parametersBean.setSelectedChildrenNumber(childrenCount);
        parametersBean.setStartTime(startTimeMillis);
        parametersBean.setEndTime(endTimeMillis);
        if (selectedTime == null) {
            // This marker is the value applyStartTimeFromBean checks on the next visit to know no
            // time was chosen.
            parametersBean.setSelectTimeSectionName("not_select_time_tag");
        } else {
            parametersBean.setSelectTimeSectionName(selectedTime.getTitle());
        }
        // The current button text, the summary built by refreshSummary, is passed back as the
        // preset date text.
        parametersBean.setSelectedPresetDate(applyView.getText().toString());
        intent.putExtra("aldano_selected_party_size_time_of", parametersBean);
        // Result code 303 with the bean under "aldano_selected_party_size_time_of".
        // onLeaveConfirmed() uses 303 as well, but without data.
        setResult(303, intent);
        finish();
    }

    /**
     * When a session has an end time, only the end is checked, so a session that has started but
     * not ended is still accepted. Otherwise the start must not be in the past. Returns true after
     * showing the error dialog, which stops applySelection.
     */
    private boolean checkInvalidRange(long startTimeMillis, long endTimeMillis) {
        if (endTimeMillis != 0) {
            if (isBeforeMinDate(endTimeMillis)) {
                showConfirmDialog(getResources().getString(StringResources.activity_select_date_error_dialog_title),
                        getResources().getString(StringResources.activity_select_date_error_dialog_content),
                        (d, w) -> DialogUtils.dismissDialog(d),
                        null);
                return true;
            }
            return false;
        }
        if (isBeforeMinDate(startTimeMillis)) {
            showConfirmDialog(getResources().getString(StringResources.activity_select_date_error_dialog_title),
                    getResources().getString(StringResources.activity_select_date_error_dialog_content),
                    (d, w) -> DialogUtils.dismissDialog(d),
                    null);
            return true;
        }
        return false;
    }

    private boolean isBeforeMinDate(long candidateTime) {
        // The current time is taken in the app time zone, the same zone the candidate was parsed
        // in.
        long currentMillis = DateUtils.getCurrentMillis(timeZoneId);
        return candidateTime < currentMillis;
    }

    private void refreshSummary() {
        // With nothing chosen the button shows the plain prompt; otherwise the summary is inserted
        // into the find-table string.
        if (adultsCount == 0 && childrenCount == 0 && selectedDate == null && selectedTime == null) {
            applyView.setText(getString(StringResources.book_party_size_date_time));
        } else {
            StringBuilder builder = buildSummaryText();
            applyView.setText(getString(StringResources.activity_partysize_time_find_table, builder.toString()));
        }
    }

    /**
     * Starts with the total guests and adds the date only if one is chosen, then the time only if
     * it is enabled and selected. A session shows its title. An untitled item shows its start and,
     * if present, "-" and its end. Example: 2 adults, 1 child, a date and a custom time of "7:30"
     * plus the pm string gives "3, <formatted date>, 7:30" plus the pm string.
     */
    @NotNull
    private StringBuilder buildSummaryText() {
        StringBuilder builder = new StringBuilder();
        builder.append(adultsCount + childrenCount);
        if (selectedDate != null) {
            builder.append(", ").append(DateFormatHelper.formatDate(selectedDate.getTimeInMillis(), timeZoneId, true));
            if (selectedTime != null && selectedTime.isEnable() && selectedTime.isSelect()) {
                builder.append(", ");
                if (TextUtils.isEmpty(selectedTime.getTitle())) {
                    builder.append(selectedTime.getStart_time());
                    if (!TextUtils.isEmpty(selectedTime.getEnd_time())) {
                        builder.append("-").append(selectedTime.getEnd_time());
                    }
                } else {
                    builder.append(selectedTime.getTitle());
                }
            }
        }
        return builder;
    }

    private void requestConfig() {
        showLoading();
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Restaurants_All_index_data_config", params, this);
    }

    private void parseConfigResponse(String response) {
        // A null parse result, or any code other than the expected one (compared ignoring case),
        // leaves timeList as it was.
        AldanoAllDataConfigBean configBean = JsonUtils.fromJson(response, AldanoAllDataConfigBean.class);
        if (configBean == null) {
            return;
        }
        if (!"A163".equalsIgnoreCase(configBean.getCODE())) {
            return;
        }
        AldanoAllDataConfigBean.DATABean dataBean = configBean.getDATA();
        if (dataBean != null && dataBean.getResult() != null) {
            AldanoAllDataConfigBean.DATABean.ResultBean result = dataBean.getResult();
            List<AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean> sessions = result.getRecommend_session();
            // The list is cleared only when a result is present, so it is rebuilt from the
            // response rather than appended to.
            timeList.clear();
            if (sessions != null) {
                for (int index = 0; index < sessions.size(); index++) {
                    AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean sessionBean = sessions.get(index);
                    timeList.add(new AldanoSelectDateTimeBean(sessionBean.getTitle(), sessionBean.getStart_time(), sessionBean.getEnd_time()));
                }
            }
            String recommend = result.getRecommend_time();
            // An empty recommended time keeps any earlier value.
            if (!TextUtils.isEmpty(recommend)) {
                recommendTime = recommend;
            }
        }
    }

    @Override
    public void onSuccess(String apiTag, String json) {
        // Responses that arrive after the activity is no longer valid are dropped.
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        dismissLoading();
        if (apiTag.equals("api_Restaurants_All_index_data_config")) {
            if (!TextUtils.isEmpty(json)) {
                // The response is cached before loadRecommendSessions runs, so that call now finds
                // data and parses it instead of requesting again.
                getCacheManager().putCache(apiTag, json);
                // Clearing first ensures the custom entry is not duplicated when
                // parseConfigResponse returns early without clearing.
                timeList.clear();
                loadRecommendSessions();
                timeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(String apiTag, VolleyError error) {
        handleRequestFailure(error);
        // Removing the cached entry makes the next load request the config again.
        getCacheManager().removeCache(apiTag);
        dismissLoading();
    }

    private void onLeaveConfirmed(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        setResult(303);
        finish();
    }
}

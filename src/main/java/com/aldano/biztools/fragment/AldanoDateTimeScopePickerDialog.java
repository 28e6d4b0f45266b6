/*
 * Runs a bottom-sheet date and time picker for a search, then hands the chosen start and end time
 * back to the caller. The caller's search parameters arrive as a Serializable argument. Eight
 * consecutive days fill one horizontal list, and time options fill another: recommended sessions
 * come from a config JSON that is cached in StorageManager or fetched over the network, and a
 * custom time comes back from a separate AldanoTimeSelector through EventBus. Each click on a day
 * or a time updates the shared selectedDateTime, selectedTimeStamp and summary text. Apply checks
 * the result against the current time and then sends it to the callback or over EventBus. Views
 * are created in onCreateDialog before onActivityCreated fills them, and the instance is
 * subscribed to EventBus only between onCreateView and onDestroyView.
 */
package com.aldano.biztools.fragment;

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

import aldano.app.tracking.analytics.AnalyticsTracker;

import com.android.volley.VolleyError;
import com.aldano.biztools.R;
import com.aldano.biztools.adapter.AldanoNewDateAdapter;
import com.aldano.biztools.adapter.AldanoSearchRecommendTimeAdapter;
import com.aldano.biztools.bean.AldanoBookingDateBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoAllDataConfigBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.AldanoSelectDateTimeBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import com.aldano.component.storeage.manager.AppSettingsManager;
import com.aldano.component.storeage.manager.StorageManager;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.DialogUtils;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.LogUtils;
import app.util.DisplayUtils;
import com.aldano.component.wigets.view.dialog.AlertDialogHelper;
import com.aldano.componentservice.tools.ToolsFragmentService;
import app.json.ClickGuard;
import app.json.JsonUtils;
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

/**
 * 日期时间时间段选择对话框
 * 包含日期选择和时间段选择功能
 */
public class AldanoDateTimeScopePickerDialog extends RxDialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {
    /**
     * Argument key read in onActivityCreated; the value must be an
     * AldanoSearchResultParametersBean, or defaults are used.
     */
    private static final String ALDANO_SELECTED_PARAMETER_BEAN = "aldano_selected_parameter_bean";
    /**
     * populateDates builds exactly this many day entries.
     */
    private static final int DATE_COUNT = 8;
    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;

    // UI组件
    private ImageView closeImageView;
    private TextView descriptionTextView;
    private TextView monthYearTextView;
    private Button applyButton;
    private RecyclerView dateRecyclerView;
    private RecyclerView timeScopeRecyclerView;
    /**
     * Its selected index is the one record of the chosen day: getSelectedDateString,
     * removeExpiredTimeSlots, updateMonthYearHeader and updateSelectionText all read the item at
     * that index.
     */
    private AldanoNewDateAdapter dateAdapter;
    private AldanoSearchRecommendTimeAdapter recommendTimeAdapter;

    // 数据
    private List<AldanoBookingDateBean> dateList = new ArrayList<>();
    /**
     * Time options shown to the user; an entry with data type 1 is a custom time, kept at the head
     * by trimTimeList and restoreTimeFromBundle, while removeExpiredTimeSlots only checks entries
     * of type 0.
     */
    private List<AldanoSelectDateTimeBean> timeList = new ArrayList<>();
    private RxAppCompatActivity activity;
    /**
     * Working copy cloned from the arguments; applySelection writes the final times into it and
     * sends it back.
     */
    private AldanoSearchResultParametersBean searchParameters;
    /**
     * Snapshot taken at open and compared on close to decide whether to ask before discarding; it
     * stays null when no bean was passed, which lets close dismiss at once, and dismiss resets it.
     */
    private AldanoSearchResultParametersBean originalSearchParameters;
    /**
     * Current time choice: otpTitle is the label shown, and start_time/end_time are compact
     * strings such as "7:30PM" that get parsed against the selected day.
     */
    private AldanoSelectDateTimeBean selectedDateTime;
    /**
     * Built in onCreateDialog; initViews looks up every view inside it, so the view fields stay
     * null until then.
     */
    private Dialog dialog;
    /**
     * Read only when arguments exist; every format and parse call in the class passes it.
     */
    private String timeZone;

    // 时间编辑相关
    private String selectedHour;
    private String selectedMinute;
    private String selectedApm;
    /**
     * When non-null, applySelection delivers the result here instead of posting it on EventBus.
     */
    private ToolsFragmentService.Callback callback;
    /**
     * Start of the current choice in milliseconds, recomputed by updateStartTimeStamp; the close
     * check treats 0 as unchanged.
     */
    private long selectedTimeStamp;

    /**
     * A fragment the framework recreates goes through the no-argument constructor, so its callback
     * is null and results then go out over EventBus.
     */
    public AldanoDateTimeScopePickerDialog(ToolsFragmentService.Callback callback) {
        this.callback = callback;
    }

    public AldanoDateTimeScopePickerDialog() {
    }

    /**
     * Keeps the host as an RxAppCompatActivity: an AldanoBaseActivity is cast directly and any
     * other host is cast to BaseActivity, so the host must be one of those two types; later code
     * uses instanceof to pick which one shows loading and errors.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            this.activity = (BaseActivity) getActivity();
        } else {
            if (context instanceof AldanoBaseActivity) {
                this.activity = (AldanoBaseActivity) context;
            } else {
                this.activity = (BaseActivity) context;
            }
        }
    }


    /**
     * Clears the snapshot before dismissing; an exception thrown by the framework's dismissal is
     * logged rather than passed on.
     */
    @Override
    public void dismiss() {
        try {
            originalSearchParameters = null;
            super.dismiss();
        } catch (Exception exception) {
            LogUtils.logException(exception);
        }
    }

    /**
     * Runs after onCreateDialog, so the adapters and text views already exist when the dates and
     * times are filled in here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        setCancelable(true);

        Bundle bundle = getArguments();
        if (null != bundle) {
            timeZone = AppSettingsManager.getInstance().getTimeZone();
            Serializable serializable = bundle.getSerializable(ALDANO_SELECTED_PARAMETER_BEAN);
            if (serializable instanceof AldanoSearchResultParametersBean) {
                searchParameters = (AldanoSearchResultParametersBean) ((AldanoSearchResultParametersBean) serializable).clone();
                // Zero adults is raised to 2 before the snapshot is cloned, so this default alone
                // never triggers the discard prompt.
                if (searchParameters.getSelectedAdultsNumber() == 0) {
                    searchParameters.setSelectedAdultsNumber(2);
                }

                // Seeding this with the incoming start time lets an untouched dialog match the
                // snapshot when it closes.
                selectedTimeStamp = searchParameters.getStartTime();
                originalSearchParameters = (AldanoSearchResultParametersBean) searchParameters.clone();
            } else {
                // With no bean, the snapshot stays null and the close button never asks for
                // confirmation.
                searchParameters = new AldanoSearchResultParametersBean();
                searchParameters.setSelectedAdultsNumber(2);
                searchParameters.setSelectedChildrenNumber(0);
            }

            selectedDateTime = new AldanoSelectDateTimeBean();
            long startTimeStamp = searchParameters.getStartTime();
            // Pattern "h" gives the hour from 1 to 12, "mm" gives two-digit minutes and "a" gives
            // AM/PM in English; for example, 14:05 yields "2", "05" and "PM".
            selectedHour = DateUtils.formatLocalized(startTimeStamp, "h", Locale.ENGLISH, timeZone);
            selectedMinute = DateUtils.formatLocalized(startTimeStamp, "mm", Locale.ENGLISH, timeZone);
            selectedApm = DateUtils.formatLocalized(startTimeStamp, "a", Locale.ENGLISH, timeZone);

            String title = searchParameters.getSelectTimeSectionName();

            // An earlier choice is restored only if the start time is set, lies after the value
            // DateUtils.getStartOfDay gives for now, and the title is not the
            // "not_select_time_tag" marker; otherwise selectedDateTime stays empty.
            if (0L != startTimeStamp && startTimeStamp > DateUtils.getStartOfDay(System.currentTimeMillis(), timeZone) && !"not_select_time_tag".equals(title)) {
                selectedDateTime.setTitle(title);
                selectedDateTime.setTimeInMillis(startTimeStamp);
                // "h:mm a" with the space removed turns 2:05 PM into "2:05PM", the compact form
                // that parseStartTimeStamp reads with "hh:mmaa".
                String date = DateUtils.formatLocalized(startTimeStamp, "h:mm a", Locale.ENGLISH, timeZone).replace(" ", "");
                selectedDateTime.setStart_time(date);
                if (0L != searchParameters.getEndTime()) {
                    selectedDateTime.setEnd_time(DateUtils.formatLocalized(searchParameters.getEndTime(), "h:mm a", Locale.ENGLISH, timeZone).replace(" ", ""));
                }
                // These fields take the 24-hour value from the calendar (14 for 2 PM), while
                // selectedHour holds the 12-hour string "2".
                Calendar calendar = DateUtils.getCalendar(startTimeStamp, timeZone);
                selectedDateTime.setEditTimeTypeHour(calendar.get(Calendar.HOUR_OF_DAY));
                selectedDateTime.setEditTimeTypeMinute(calendar.get(Calendar.MINUTE));

                // otpTitle is still empty at this point, so getCurrentTimeLabel builds it from
                // searchParameters, either a single time or a range.
                selectedDateTime.setOtpTitle(getCurrentTimeLabel());
            }

        }


        // Days are built from the start time's own day, so index 0 is the booked day (or today);
        // the header, refreshUi and the summary all read the item at the selected index, so dates
        // must be filled first.
        populateDates(searchParameters.getStartTime());
        dateAdapter.notifyDataSetChanged();
        updateMonthYearHeader(0);
        refreshUi();
        updateSelectionText();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so picker and calendar events reach this
        // instance only while its view exists.
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the activity stored in onAttach; the window fills the width, is 70dp shorter than
        // the screen and sits at the bottom with a 0.4 dim.
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_date_time_scope_picker_layout);
        // With outside touches ignored, the dialog can only close through the close button or back
        // key, and both pass through the change check.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (null != window) {
            int screenHeight = DisplayUtils.getScreenHeight(activity);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, screenHeight - DisplayUtils.dpToPx(activity, 70.0F));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4F);
        }

        dialog.setOnKeyListener(this::handleBackKey);

        initViews();
        return dialog;
    }

    /**
     * Acts only on the first ACTION_DOWN of the back key and routes it through the close button's
     * click, so back follows the same discard check; returning true consumes the key.
     */
    private boolean handleBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeImageView.performClick();
            return true;
        }
        return false;
    }

    /**
     * Must run before onActivityCreated, which uses both adapters, the summary text and the
     * header.
     */
    private void initViews() {

        descriptionTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_desc_textview);
        monthYearTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_month_year_textview);
        TextView showMoreTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_show_more_textview);
        dateRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_recyclerview);
        timeScopeRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_recyclerview);
        applyButton = dialog.findViewById(R.id.activity_new_partysize_time_apply_textview);

        dateRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        timeScopeRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        dateRecyclerView.setNestedScrollingEnabled(false);
        timeScopeRecyclerView.setNestedScrollingEnabled(false);
        dateRecyclerView.setFocusableInTouchMode(false);
        timeScopeRecyclerView.setFocusableInTouchMode(false);

        ImageLoader.applyTextStyle(true, monthYearTextView, showMoreTextView);

        closeImageView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_close_imageview);

        // 设置监听器
        closeImageView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        showMoreTextView.setOnClickListener(this);
        setupDateRecycler();
        setupTimeRecycler();
    }

    /* ---------- 布局 ---------- */

    private void setupDateRecycler() {
        // Bound to dateList, which populateDates refills; only clicks on open days are acted on,
        // in onDateClicked.
        dateAdapter = new AldanoNewDateAdapter(activity);
        dateAdapter.setData(dateList);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(this::onDateClicked);
    }

    private void setupTimeRecycler() {
        // Bound to timeList; clicks go to onTimeClicked, which handles custom and recommended
        // entries differently.
        recommendTimeAdapter = new AldanoSearchRecommendTimeAdapter(activity);
        recommendTimeAdapter.setData(timeList);
        timeScopeRecyclerView.setAdapter(recommendTimeAdapter);
        recommendTimeAdapter.setOnItemClickListener(this::onTimeClicked);
    }

    /* ---------- 事件分发 ---------- */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(final EventBusMessageEvent event) {
        // Delivered on the main thread. The calendar case rebuilds the eight days from the
        // returned "bookDate", selects the first day and recomputes the start time before it
        // reloads the time options; that case needs a non-null extra.
        switch (event.getMessageAction()) {

            case "return_search_time_action":
                // Clears stale error markers before the new custom time is put in place.
                clearErrorFlags();
                restoreTimeFromBundle(event.getExtra());
                updateSelectionText();
                break;
            case "return_search_calendar_action":
                populateDates(event.getExtra().getLong("bookDate"));
                updateMonthYearHeader(0);
                updateStartTimeStamp();
                refreshUi();
                updateSelectionText();
                break;
            case "close_party_size_time_action":
                // A close request from elsewhere goes through the same click path, and so through
                // the same discard check.
                closeImageView.performClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated fast clicks, as judged by ClickGuard, are dropped before any branch runs.
        if (ClickGuard.isFastClick(view)) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.fragment_partysize_datetime_selector_close_imageview) {
            // Closes at once when there is no snapshot, or when the adult and child counts match
            // and the start time is either unchanged or 0; for example, opening with 19:00 and
            // picking 20:00 changes selectedTimeStamp, so the confirm dialog is shown.
            if (originalSearchParameters == null || (originalSearchParameters.getSelectedAdultsNumber() == searchParameters.getSelectedAdultsNumber() && originalSearchParameters.getSelectedChildrenNumber() == searchParameters.getSelectedChildrenNumber() && !(0L != selectedTimeStamp && originalSearchParameters.getStartTime() != selectedTimeStamp))) {
                // Listeners are told the page closed without applying before the fragment is
                // dismissed.
                EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
                dismiss();
            } else {
                showCloseConfirmDialog();
            }
        } else if (viewId == R.id.activity_new_partysize_time_apply_textview) {
            applySelection();
            // Tracked after applySelection returns, whether it delivered a result or showed the
            // unavailable-time alert.
            AnalyticsTracker.trackEvent("Search_PDT_apply");
        } else if (viewId == R.id.fragment_partysize_datetime_selector_time_scope_show_more_textview) {
            showTimePicker();
        }

    }

    /* ---------- Volley 回调 ---------- */

    @Override
    public void onFailure(String key, VolleyError error) {
        // Ignored once the fragment is detached; otherwise the host shows the error and hides the
        // loading state set by requestDataConfig.
        if (!isAdded()) {
            return;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showVolleyError(error);
            ((BaseActivity) activity).getErrorHandler().showError(key);
            ((BaseActivity) activity).hideLoading();
        } else {
            ((AldanoBaseActivity) activity).showVolleyError(error);
            ((AldanoBaseActivity) activity).getErrorHandler().showError(key);
            ((AldanoBaseActivity) activity).hideLoading();
        }
    }

    @Override
    public void onSuccess(String key, String response) {
        if (!isAdded()) {
            return;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoading();
        } else {
            ((AldanoBaseActivity) activity).hideLoading();
        }
        // Only the config key is handled: the response is cached and refreshUi then finds it
        // through loadCachedOrRequestConfig; an empty response leaves the cache empty, so the next
        // refresh requests it again.
        if (key.equals("api_Restaurants_All_index_data_config") && !TextUtils.isEmpty(response)) {
            StorageManager.getInstance().putString(key, response);
            refreshUi();
        }
    }

    /* ---------- 事件处理 ---------- */

    private void onDateClicked(View v, int position) {
        // The selected index is set first because refreshUi, updateStartTimeStamp and
        // updateSelectionText all read the selected day.
        if (dateAdapter.getItem(position).isOpen()) {
            updateMonthYearHeader(position);
            refreshUi();
            clearErrorFlags();
            updateStartTimeStamp();
            updateSelectionText();
        }
    }

    private void onTimeClicked(View v, int position) {
        // A custom entry (data type 1) reopens the wheel picker instead of being selected.
        if (timeList.get(position).getDataType() == 1) {
            showTimePicker();
        } else {
            selectedDateTime = (AldanoSelectDateTimeBean) recommendTimeAdapter.getItem(position).clone();
            // Only enabled options change the list selection, scroll it, recompute the start time
            // and redraw the summary.
            if (selectedDateTime.isEnable()) {
                clearErrorFlags();
                recommendTimeAdapter.setSelectedIndex(position);
                timeScopeRecyclerView.smoothScrollToPosition(position);
                updateStartTimeStamp();
                updateSelectionText();
            }
        }
    }

    private void clearErrorFlags() {
        // Resets the error marker on every entry, custom ones included.
        for (int i = 0; i < timeList.size(); i++) {
            timeList.get(i).setErrorTime(false);
        }
    }

    private void applySelection() {
        // Rejects times already in the past, otherwise hands the selection back to the caller
        long startTime;
        long endTime;
        // Gives the selected day as "yyyy/MM/dd" plus one trailing space, so appending a compact
        // time like "7:30PM" matches the "yyyy/MM/dd hh:mmaa" pattern.
        String currentDateFormatString = getSelectedDateString();

        startTime = parseStartTimeStamp(currentDateFormatString);
        // With no end string the choice is a single time, and endTime 0 marks that through the
        // rest of the method and in the result.
        if (TextUtils.isEmpty(selectedDateTime.getEnd_time())) {
            endTime = 0L;
        } else {
            endTime = parseEndTimeStamp(currentDateFormatString);
        }

        // For a range only the end is checked, so a session that has already begun is still
        // accepted: at 18:30, a session from 18:00 to 21:00 passes because 21:00 is still ahead.
        if (0L != endTime) {
            if (isTimeInPast(endTime)) {
                timeList.get(recommendTimeAdapter.getSelectedIndex()).setErrorTime(true);
                recommendTimeAdapter.notifyDataSetChanged();
                // Marks the selected entry red and shows a one-button alert; its handler drops the
                // selection.
                AlertDialogHelper.showDialog(activity, getResources().getString(R.string.unavailable_timing), getResources().getString(R.string.unavailable_timing_notice), null, getResources().getString(R.string.proceed_allcapes), null, (dialog, which) -> onEndTimeUnavailableProceed(dialog, which), false, false);
                return;
            }
        } else {
            if (isTimeInPast(startTime)) {
                // The index can be -1 here, for example after a proceed handler reset it, so the
                // marker is set only when an entry is selected.
                if (recommendTimeAdapter.getSelectedIndex() >= 0) {
                    timeList.get(recommendTimeAdapter.getSelectedIndex()).setErrorTime(true);
                }
                recommendTimeAdapter.notifyDataSetChanged();
                AlertDialogHelper.showDialog(activity, getResources().getString(R.string.unavailable_timing), getResources().getString(R.string.unavailable_timing_notice), null, getResources().getString(R.string.proceed_allcapes), null, (dialog, which) -> onStartTimeUnavailableProceed(dialog, which), false, false);
                return;
            }
        }

        Bundle bundle = new Bundle();

        // The checked times go into the working copy together with the session title and the
        // summary text shown at this moment.
        searchParameters.setStartTime(startTime);
        searchParameters.setEndTime(endTime);
        searchParameters.setSelectTimeSectionName(selectedDateTime.getTitle());
        searchParameters.setSelectedPresetDate(descriptionTextView.getText().toString());

        bundle.putSerializable("selected_time_scope_data", searchParameters);

        // A constructor callback wins; otherwise the bundle is posted with action
        // "data_time_scope_data" under the key "selected_time_scope_data".
        if(null != callback) {
            callback.callBack(bundle);
        }else {
            EventBus.getDefault().post(new EventBusMessageEvent("data_time_scope_data", bundle));
        }
        dismiss();
    }

    /**
     * Closes the alert, clears the list selection and replaces the choice with a fresh bean so the
     * user picks again.
     */
    private void onEndTimeUnavailableProceed(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        recommendTimeAdapter.setSelectedIndex(-1);
        selectedDateTime = new AldanoSelectDateTimeBean();
        updateSelectionText();
    }

    /**
     * Same reset as for an expired end time, used when a single start time is already past.
     */
    private void onStartTimeUnavailableProceed(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        recommendTimeAdapter.setSelectedIndex(-1);
        selectedDateTime = new AldanoSelectDateTimeBean();
        updateSelectionText();
    }

    /**
     * Trims the list down to its custom head, then loads the config: from cache the sessions are
     * added at once, while a network request leaves at most the custom entry until onSuccess calls
     * this again.
     */
    private void refreshUi() {
        trimTimeList();
        loadCachedOrRequestConfig();
        if (timeList.isEmpty()) {
            timeScopeRecyclerView.setVisibility(View.GONE);
        } else {
            timeScopeRecyclerView.setVisibility(View.VISIBLE);
            // Expired sessions are dropped before the current label is matched, so an expired
            // entry cannot be selected again.
            refreshAvailableTimes();
        }

    }

    private void showTimePicker() {
        // Passes the current wheel strings; restoreTimeFromBundle reads the same three keys from
        // the "return_search_time_action" extra.
        AldanoTimeSelector timeSelector = new AldanoTimeSelector();
        Bundle bundle = new Bundle();
        bundle.putString("time_wheel_view_selected_hour", selectedHour);
        bundle.putString("time_wheel_view_selected_minute", selectedMinute);
        bundle.putString("time_wheel_view_selected_apm", selectedApm);
        timeSelector.setArguments(bundle);

        try {
            // A failure to show the picker is logged and the dialog stays as it is.
            timeSelector.show(activity.getSupportFragmentManager(), "timeSelector");
        } catch (Exception exception) {
            LogUtils.logException(exception);
        }
    }

    private void handleDataConfigResponse(String response) {
        // Proceeds only when CODE equals "A163" (case-insensitive) and a result is present; any
        // parse exception is caught and logged by loadCachedOrRequestConfig.
        AldanoAllDataConfigBean allDataConfigBean = JsonUtils.fromJson(response, AldanoAllDataConfigBean.class);
        if (null != allDataConfigBean && "A163".equalsIgnoreCase(allDataConfigBean.getCODE())) {
            if (null != allDataConfigBean.getDATA() && allDataConfigBean.getDATA().getResult() != null) {
                AldanoAllDataConfigBean.DATABean databean = allDataConfigBean.getDATA();
                setRecommendSessions(databean.getResult().getRecommend_session_new());
                removeExpiredTimeSlots();
                selectMatchingTimeOption();
            }
        }
    }

    /**
     * A null bundle is ignored, but the wheel fields are overwritten before the empty check, so a
     * partial result still replaces them.
     */
    private void restoreTimeFromBundle(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        selectedHour = bundle.getString("time_wheel_view_selected_hour");
        selectedMinute = bundle.getString("time_wheel_view_selected_minute");
        selectedApm = bundle.getString("time_wheel_view_selected_apm");

        if (TextUtils.isEmpty(selectedHour) || TextUtils.isEmpty(selectedMinute) || TextUtils.isEmpty(selectedApm)) {
            return;
        }
        // Builds the label as hour, colon, minutes, then AM/PM with no space; "7", "30" and "PM"
        // give "7:30PM".
        StringBuilder temp = new StringBuilder();
        temp.append(selectedHour);
        temp.append(":");
        temp.append(selectedMinute);
        temp.append(selectedApm);

        // Keeps the custom entry at index 0: it is created when the list is empty, updated in
        // place when the head is already custom, and otherwise inserted at the front.
        if (timeList.isEmpty()) {
            AldanoSelectDateTimeBean customSelectDateTimeBean = new AldanoSelectDateTimeBean();
            customSelectDateTimeBean.setDataType(1);
            customSelectDateTimeBean.setOtpTitle(temp.toString());
            timeList.add(customSelectDateTimeBean);
        } else if (timeList.get(0).getDataType() == 1) {
            timeList.get(0).setOtpTitle(temp.toString());
            timeList.get(0).setErrorTime(false);
        } else {
            AldanoSelectDateTimeBean customSelectDateTimeBean = new AldanoSelectDateTimeBean();
            customSelectDateTimeBean.setDataType(1);
            customSelectDateTimeBean.setOtpTitle(temp.toString());
            timeList.add(0, customSelectDateTimeBean);
        }
        recommendTimeAdapter.setData(timeList);
        // The custom entry just placed at the head becomes the selected option.
        recommendTimeAdapter.setSelectedIndex(0);
        timeScopeRecyclerView.smoothScrollToPosition(0);

        // Null title and end time turn the choice into a single time, so applySelection parses
        // only the start.
        selectedDateTime.setTitle(null);
        selectedDateTime.setStart_time(temp.toString());
        selectedDateTime.setOtpTitle(temp.toString());
        selectedDateTime.setEnd_time(null);
        // parseInt drops leading zeros, so "05" becomes 5.
        selectedDateTime.setEditTimeTypeHour(Integer.parseInt(selectedHour));
        selectedDateTime.setEditTimeTypeMinute(Integer.parseInt(selectedMinute));
        selectedDateTime.setEditTimeTypeAPM(selectedApm);

        updateStartTimeStamp();
    }

    /* ---------- 工具方法 ---------- */

    private boolean isTimeInPast(long timestamp) {
        // Now is read through DateUtils for the same zone; a time exactly equal to now does not
        // count as past.
        return timestamp < DateUtils.getCurrentTimeMillis(timeZone);
    }

    private void updateMonthYearHeader(int position) {
        // The index is set before the bounds check, so an out-of-range position leaves the header
        // text as it was.
        dateAdapter.setSelectedIndex(position);
        if (position >= dateAdapter.getDataSize()) {
            return;
        }

        long selectedTimeStamp = dateAdapter.getItem(position).getTimeStamp();
        String month = DateUtils.getMonthName(activity, selectedTimeStamp, timeZone);
        int year = DateUtils.getYear(selectedTimeStamp, timeZone);
        // Month name and year joined with a space, such as a month name followed by its four-digit
        // year.
        monthYearTextView.setText(String.format(Locale.getDefault(), "%s %d", month, year));
    }

    private void removeExpiredTimeSlots() {
        // Remove time slots that are in the past for the selected date
        for (int i = 0; i < timeList.size(); i++) {
            // Custom entries are kept as they are; a recommended session is judged by its end time
            // on the selected day, so at 20:00 one ending 19:00 is removed and one ending 22:00 is
            // kept and enabled.
            AldanoSelectDateTimeBean time = timeList.get(i);
            if (timeList.get(i).getDataType() == 0) {
                long selectedDate = dateAdapter.getItem(dateAdapter.getSelectedIndex()).getTimeStamp();
                selectedDate = DateUtils.getStartOfDay(selectedDate, timeZone);
                String selectedDateFormatString = DateUtils.formatDate(selectedDate, "yyyy/MM/dd", timeZone);
                String timeString = time.getEnd_time().replace(" ", "");
                if (isTimeInPast(DateUtils.parseTime(selectedDateFormatString + " " + timeString, "yyyy/MM/dd hh:mmaa", timeZone))) {
                    timeList.remove(i);
                    // Steps back after a removal so the element that moved into slot i is checked
                    // too.
                    i--;
                } else {
                    time.setEnable(true);
                }
            }
        }

    }

    private void requestDataConfig() {
        // Shows the host's loading state; it is hidden again in onSuccess or onFailure, which
        // receive the result because this class is the listener.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        } else {
            ((AldanoBaseActivity) activity).showLoading();
        }
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        ApiRequestHelper.getInstance().requestWithParams(activity, "api_Restaurants_All_index_data_config", params, this);
    }

    /**
     * Formats the selected day's timestamp and appends the space that the parse helpers expect
     * before the time.
     */
    @NotNull
    private String getSelectedDateString() {
        long selectedDate = dateAdapter.getItem(dateAdapter.getSelectedIndex()).getTimeStamp();
        String selectedDateFormatString = DateUtils.formatDate(selectedDate, "yyyy/MM/dd", timeZone);
        return selectedDateFormatString + " ";
    }

    /**
     * Expects a non-empty end_time, which applySelection checks first; spaces are removed so "9:00
     * PM" and "9:00PM" both parse with "hh:mmaa".
     */
    private long parseEndTimeStamp(String selectedDateFormatString) {
        long endTime;
        // 解析结束时间
        String endTimeString = selectedDateTime.getEnd_time().replace(" ", "");
        endTime = DateUtils.parseTime(selectedDateFormatString + endTimeString, "yyyy/MM/dd hh:mmaa", timeZone);
        return endTime;
    }

    /**
     * With no start string, the result is the selected day entry's own timestamp, as populateDates
     * set it.
     */
    private long parseStartTimeStamp(String selectedDateFormatString) {
        long startTime;
        // 解析起始时间
        if (TextUtils.isEmpty(selectedDateTime.getStart_time())) {
            startTime = dateAdapter.getItem(dateAdapter.getSelectedIndex()).getTimeStamp();
        } else {
            String startTimeString = selectedDateTime.getStart_time().replace(" ", "");
            startTime = DateUtils.parseTime(selectedDateFormatString + startTimeString, "yyyy/MM/dd hh:mmaa", timeZone);
        }

        return startTime;
    }

    /**
     * Builds DATE_COUNT (8) consecutive days from the start of bookTime's day, or of today when
     * bookTime is 0 or negative. Each step adds one calendar day in the time zone.
     */
    private void populateDates(long bookTime) {
        long dateTimeStamp;
        if (bookTime <= 0L) {
            dateTimeStamp = DateUtils.getStartOfDay(System.currentTimeMillis(), timeZone);
        } else {
            dateTimeStamp = DateUtils.getStartOfDay(bookTime, timeZone);
        }

        // The list is emptied before refilling; onActivityCreated then notifies the date adapter.
        dateList.clear();

        for (int i = 0; i < DATE_COUNT; i++) {
            AldanoBookingDateBean dateModel = new AldanoBookingDateBean();
            dateModel.setStatus("open");
            Calendar dayCalendar = DateUtils.getCalendar(dateTimeStamp, timeZone);
            dayCalendar.add(Calendar.DAY_OF_MONTH, i);
            dateModel.setTimeStamp(dayCalendar.getTimeInMillis());
            dateList.add(dateModel);
        }
    }

    /**
     * Called after each day or time change so the close check compares against the current choice.
     */
    private void updateStartTimeStamp() {
        String currentDateFormatString = getSelectedDateString();
        selectedTimeStamp = parseStartTimeStamp(currentDateFormatString);
    }

    private void selectMatchingTimeOption() {
        // The label comes from the current choice, or from searchParameters when that choice has
        // no label.
        String currentTimeLabel = getCurrentTimeLabel();

        if (TextUtils.isEmpty(currentTimeLabel)) {
            recommendTimeAdapter.setSelectedIndex(-1);
            return;
        }

        boolean containsCustomTime = false;
        for (int i = 0; i < timeList.size(); i++) {
            if (timeList.get(i).getDataType() == 1) {
                containsCustomTime = true;
            }
            // An exact label match selects that entry and stops, so containsCustomTime counts only
            // the entries checked before the match.
            if (TextUtils.equals(currentTimeLabel, timeList.get(i).getOtpTitle())) {
                recommendTimeAdapter.setSelectedIndex(i);
                timeScopeRecyclerView.smoothScrollToPosition(i);
                return;
            }
        }

        // A range label with no matching session clears the selection, because only single times
        // become custom entries.
        if (currentTimeLabel.contains("-")) {
            recommendTimeAdapter.setSelectedIndex(-1);
            selectedDateTime = new AldanoSelectDateTimeBean();
            return;
        }

        if (!containsCustomTime) {
            addCustomTimeOption(currentTimeLabel);
        }
    }

    /**
     * For example, a start of 19:00 with an end of 21:00 gives "7:00PM" and "9:00PM", which
     * formatTimeRange turns into "7PM - 9PM"; with no start time the label is empty.
     */
    private String getCurrentTimeLabel() {
        if (!TextUtils.isEmpty(selectedDateTime.getOtpTitle())) {
            return selectedDateTime.getOtpTitle();
        }

        if (searchParameters.getStartTime() != 0L && searchParameters.getEndTime() == 0L) {
            return DateUtils.formatLocalized(searchParameters.getStartTime(), "h:mm a", Locale.ENGLISH, timeZone).replace(" ", "");
        } else if (searchParameters.getStartTime() != 0L && searchParameters.getEndTime() != 0L) {
            String startTime = DateUtils.formatLocalized(searchParameters.getStartTime(), "h:mm a", Locale.ENGLISH, timeZone).replace(" ", "");
            String endTime = DateUtils.formatLocalized(searchParameters.getEndTime(), "h:mm a", Locale.ENGLISH, timeZone).replace(" ", "");
            return formatTimeRange(startTime, endTime);
        } else {
            return "";
        }
    }

    private void addCustomTimeOption(String title) {
        // Builds a custom entry (data type 1) whose label is the given time and inserts it at
        // index 1.
        AldanoSelectDateTimeBean customTime = new AldanoSelectDateTimeBean();
        customTime.setDataType(1);
        customTime.setOtpTitle(title);
        timeList.add(1, customTime);
    }

    private void refreshAvailableTimes() {
        // Runs after the list has been rebuilt, so expired sessions are removed before the current
        // label is matched.
        removeExpiredTimeSlots();
        selectMatchingTimeOption();
    }

    private void updateSelectionText() {
        // The summary is the selected day's display date, optionally followed by " • " and the
        // label or start time; Apply is enabled only when one of those exists, and it is left
        // unchanged if selectedDateTime is null.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(DateFormatHelper.formatDisplayDate(dateAdapter.getItem(dateAdapter.getSelectedIndex()).getTimeStamp(), timeZone));
        if (null != selectedDateTime) {
            if (TextUtils.isEmpty(selectedDateTime.getOtpTitle())) {
                String startTime = selectedDateTime.getStart_time();
                if (TextUtils.isEmpty(startTime)) {
                    applyButton.setEnabled(false);
                } else {
                    stringBuilder.append(" • ");
                    stringBuilder.append(startTime);
                    applyButton.setEnabled(true);
                }
            } else {
                stringBuilder.append(" • ");
                stringBuilder.append(selectedDateTime.getOtpTitle());
                applyButton.setEnabled(true);
            }
        }
        descriptionTextView.setText(stringBuilder);
    }

    private String formatTimeRange(String startTime, String endTime) {
        // Each side keeps only the hour and AM/PM, so "7:30 PM" and "9:00 PM" give "7PM - 9PM".
        return formatTimeLabel(startTime) + " - " + formatTimeLabel(endTime);
    }

    private void setRecommendSessions(List<AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean> sessionList) {
        // Trims first, so sessions are appended after any custom head; a null list leaves only
        // that head.
        trimTimeList();
        if (sessionList != null) {
            for (int i = 0; i < sessionList.size(); i++) {
                AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean session = sessionList.get(i);
                // Each session's label is its shortened start-to-end range, while its start and
                // end strings stay intact for parsing.
                String otpTitle = formatTimeRange(session.getStart_time(), session.getEnd_time());
                AldanoSelectDateTimeBean timeBean = new AldanoSelectDateTimeBean(session.getTitle(), session.getStart_time(), session.getEnd_time());
                timeBean.setOtpTitle(otpTitle);
                timeList.add(timeBean);
            }
        }
    }

    private void trimTimeList() {
        // Keeps the first entry only when it is custom (data type 1); recommended sessions are
        // always removed.
        if (!timeList.isEmpty()) {
            AldanoSelectDateTimeBean customTime = timeList.get(0);
            timeList.clear();
            if (customTime.getDataType() == 1) {
                timeList.add(customTime);
            }
        }
    }

    /**
     * Keeps the hour and AM/PM and drops the minutes: "7:30 PM" splits into "30" and "PM", giving
     * "7PM"; "7:30PM" finds "PM" inside "30PM"; "19:00" gives "19"; a string with no colon is
     * returned unchanged.
     */
    private String formatTimeLabel(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }

        String[] timeParts = time.split(":");
        String hour = timeParts[0];
        String meridiem;

        String[] meridiemParts = null;
        if (timeParts.length > 1) {
            meridiemParts = timeParts[1].split(" ");
        }

        if (meridiemParts != null && meridiemParts.length > 1) {
            meridiem = meridiemParts[1];
        } else if (meridiemParts != null && meridiemParts.length == 1) {
            if (meridiemParts[0].contains("AM")) {
                meridiem = "AM";
            } else if (meridiemParts[0].contains("PM")) {
                meridiem = "PM";
            } else {
                meridiem = "";
            }
        } else {
            meridiem = "";
        }

        return hour + meridiem;
    }

    private void loadCachedOrRequestConfig() {
        // Reads the same key that onSuccess writes; any exception while parsing or rebuilding the
        // list is logged rather than thrown.
        String cachedJson = StorageManager.getInstance().getString("api_Restaurants_All_index_data_config");
        if (TextUtils.isEmpty(cachedJson)) {
            requestDataConfig();
        } else {
            try {
                handleDataConfigResponse(cachedJson);
            } catch (Exception exception) {
                LogUtils.logException(exception);
            }
        }
    }

    private void showCloseConfirmDialog() {
        // The left button only closes this confirmation, and the right one discards the changes.
        View view = getLayoutInflater().inflate(R.layout.dialog_black_style, null);
        TextView titleTextView = view.findViewById(R.id.dialog_title);
        TextView contentTextView = view.findViewById(R.id.dialog_content);
        TextView leftTextView = view.findViewById(R.id.dialog_left_button);
        TextView rightTextView = view.findViewById(R.id.dialog_right_button);
        titleTextView.setText(activity.getString(R.string.party_size_time_close_title));
        contentTextView.setText(activity.getString(R.string.party_size_time_close_content));
        leftTextView.setText(activity.getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title));
        rightTextView.setText(activity.getString(R.string.discard).toUpperCase());

        Dialog dialog = DialogUtils.createDialog(activity, view);
        dialog.show();
        leftTextView.setOnClickListener(v -> dialog.dismiss());
        rightTextView.setOnClickListener(v -> closeDialogAndNotify(dialog, v));
    }

    /**
     * Posts the close action, closes the underlying Dialog through the outer field rather than
     * through this class's dismiss(), and then closes the confirmation itself.
     */
    private void closeDialogAndNotify(Dialog dialog, View v) {
        EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
        AldanoDateTimeScopePickerDialog.this.dialog.dismiss();
        dialog.dismiss();
    }
}

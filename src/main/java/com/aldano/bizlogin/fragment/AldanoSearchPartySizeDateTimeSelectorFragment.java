/*
 * Shows a bottom dialog where the user picks a party size (adults 1 to 20, optional children 1 to
 * 10), one of nine consecutive days and a time, then posts the choice back over EventBus. The
 * working choice lives in selectedParams, which starts as a clone of the bean passed in the
 * arguments, together with selectedTime for the time chip. originalParams keeps an unedited clone
 * so that closing can ask before discarding changes. Time chips come from a data-config response
 * held in ApiResponseCache; when the cache is empty a request is sent, and onSuccess runs
 * refreshTimeSection again. A user-picked time is kept as a custom entry at index 0 of timeList,
 * and selector results and close requests arrive as EventBus messages in onEventMessage.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizlogin.adapter.AldanoDateAdapter;
import com.aldano.bizlogin.adapter.AldanoPartySizeAdapter;
import com.aldano.bizlogin.adapter.AldanoSearchRecommendTimeAdapter;
import com.aldano.bizlogin.bean.AldanoBookingDateBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoAllDataConfigBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.AldanoSelectDateTimeBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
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

import app.analytics2.AnalyticsTracker;
import app.cache.ApiResponseCache;
import app.json.ClickGuard;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import app.util.AppUtils;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import menu.DialogHelper;

public class AldanoSearchPartySizeDateTimeSelectorFragment extends RxDialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {
    /**
     * Host activity, set in onAttach. It supplies the city time zone, the progress and error
     * views, and the fragment manager used to open the calendar and time selectors.
     */
    public AldanoBaseActivity activity;
    /**
     * The selector's own window, created in onCreateDialog; initViews looks up every view on it.
     */
    public Dialog dialog;
    public ImageView closeImageView;

    public TextView addChildrenTextView, descTextView;
    public LinearLayout removeChildrenSection;

    public RecyclerView adultsRecyclerView, childrenRecyclerView;

    public RecyclerView dateRecyclerView;
    public TextView monthYearTextView;
    public AldanoDateAdapter dateAdapter;
    /**
     * Nine consecutive days built by buildDateList; this list is handed to the date adapter in
     * initDateAdapter.
     */
    public List<AldanoBookingDateBean> dateList = new ArrayList<>();

    public RecyclerView timeScopeRecyclerView;
    public AldanoSearchRecommendTimeAdapter recommendTimeAdapter;
    /**
     * Time chips. An entry with data type 1 is the user's custom time and is kept at index 0.
     * Entries with data type 0 are recommended sessions from the data config.
     */
    public List<AldanoSelectDateTimeBean> timeList = new ArrayList<>();

    public Button applyButton;
    public AldanoPartySizeAdapter adultsAdapter;
    public AldanoPartySizeAdapter childrenAdapter;
    public String timeZone;
    /**
     * Start of the current choice in epoch millis, recomputed by syncStartTime from the selected
     * day and time. The close check compares it with originalParams, and showCalendarSelector
     * passes it to the calendar.
     */
    public long startTimeMillis;
    /**
     * Current time choice. Its otpTitle is the label matched against the chips, and its start and
     * end strings, such as "7:30PM", are parsed against the selected day.
     */
    public AldanoSelectDateTimeBean selectedTime;
    /**
     * Unedited clone of the incoming parameters, read only by the close check. It stays null when
     * no bean was passed and is cleared in dismiss; while it is null, closing skips the discard
     * prompt.
     */
    public AldanoSearchResultParametersBean originalParams;
    /**
     * Working copy that every control edits; applySelection posts it back.
     */
    public AldanoSearchResultParametersBean selectedParams;
    /**
     * Time-wheel state, passed to the time selector and read back from result bundles under the
     * same three keys.
     */
    public String selectedHour;
    public String selectedMinute;
    public String selectedApm;


    /**
     * Discard path: posts the close event, then dismisses both the selector window and the
     * confirmation dialog passed in.
     */
    private void closePartySizeDialog(Dialog dialog, View v) {
        EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
        this.dialog.dismiss();
        dialog.dismiss();
    }

    /**
     * Taps on closed days are ignored. For an open day, the chips are rebuilt and filtered for
     * that day before startTimeMillis is recomputed, and the summary is rebuilt last so that it
     * reflects both.
     */
    private void onDateClicked(View view, int position) {
        AldanoBookingDateBean dateBean = dateAdapter.getItem(position);
        if (dateBean.isOpen()) {
            selectDate(position);
            refreshTimeSection();
            clearErrorTimes();
            syncStartTime();
            updateSummaryText();
        }
    }

    private void onAdultsClicked(View view, int position) {
        String s = adultsAdapter.getItem(position);
        // NumberUtils.parseInt turns the chip text back into a count, e.g. "4" gives 4.
        selectedParams.setSelectedAdultsNumber(NumberUtils.parseInt(s));
        adultsAdapter.setSelectedPartySize(s);
        updateSummaryText();
    }

    private void onChildrenClicked(View view, int position) {
        String s = childrenAdapter.getItem(position);
        selectedParams.setSelectedChildrenNumber(NumberUtils.parseInt(s));
        childrenAdapter.setSelectedPartySize(s);
        updateSummaryText();
    }

    private void onTimeItemClicked(View view, int position) {
        // A type-1 entry is the custom chip, so tapping it reopens the time wheel instead of
        // selecting a session.
        if (timeList.get(position).getDataType() == 1) {
            showTimeSelector();
        } else {
            AldanoSelectDateTimeBean clickedTime = recommendTimeAdapter.getItem(position);
            // selectedTime is replaced before the enable check. Tapping a disabled chip therefore
            // still swaps the current choice, but skips the selection, start-time and summary
            // updates.
            selectedTime = (AldanoSelectDateTimeBean) clickedTime.clone();
            if (selectedTime.isEnable()) {
                clearErrorTimes();
                recommendTimeAdapter.setSelectedIndex(position);
                timeScopeRecyclerView.smoothScrollToPosition(position);
                syncStartTime();
                updateSummaryText();
            }
        }
    }

    /**
     * Consumes only the first down event of the back key and routes it through the close button,
     * so back goes through the same discard check. Other keys return false and keep their default
     * handling.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeImageView.performClick();
            return true;
        }
        return false;
    }

    /**
     * Proceed button of the unavailable-time notice shown when a range's end has passed. It clears
     * the chip selection, replaces selectedTime with a new bean, and recomputes the summary and
     * the apply button state from that bean.
     */
    private void onProceedEndTimeUnavailable(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        recommendTimeAdapter.setSelectedIndex(-1);
        selectedTime = new AldanoSelectDateTimeBean();
        updateSummaryText();
    }

    /**
     * Same reset as onProceedEndTimeUnavailable, used when a single start time has already passed.
     */
    private void onProceedStartTimeUnavailable(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
        recommendTimeAdapter.setSelectedIndex(-1);
        selectedTime = new AldanoSelectDateTimeBean();
        updateSummaryText();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setCancelable(true);
        // The arguments carry the caller's parameter bean. The city time zone is read in this
        // branch and used by every date format and parse that follows.
        Bundle args = getArguments();
        if (args != null) {
            timeZone = activity.getCityCache().getTimezone();
            Serializable serializable = args.getSerializable("aldano_selected_parameter_bean");
            if (serializable instanceof AldanoSearchResultParametersBean) {
                AldanoSearchResultParametersBean initialBean = (AldanoSearchResultParametersBean) serializable;
                // Works on a clone of the caller's bean. Zero adults is treated as unset and
                // becomes the default of two.
                selectedParams = (AldanoSearchResultParametersBean) initialBean.clone();
                if (selectedParams.getSelectedAdultsNumber() == 0) {
                    selectedParams.setSelectedAdultsNumber(2);
                }
                startTimeMillis = selectedParams.getStartTime();
                // The snapshot is taken after the adult default is applied, so the default of two
                // does not count as an edit when closing.
                originalParams = (AldanoSearchResultParametersBean) selectedParams.clone();
            } else {
                // No bean was passed: defaults to two adults and no children, and originalParams
                // stays null.
                selectedParams = new AldanoSearchResultParametersBean();
                selectedParams.setSelectedAdultsNumber(2);
                selectedParams.setSelectedChildrenNumber(0);
            }

            selectedTime = new AldanoSelectDateTimeBean();

            // Local variable that shadows the field of the same name. The field keeps the value
            // set above, which is zero when no bean was passed.
            long startTimeMillis = selectedParams.getStartTime();
            String sectionName = selectedParams.getSelectTimeSectionName();
            // Seeds the wheel state in 12-hour form, e.g. 19:30 gives "7", "30" and "PM".
            selectedHour = DateUtils.formatDateWithLocale(startTimeMillis, "h", Locale.ENGLISH, timeZone);
            selectedMinute = DateUtils.formatDateWithLocale(startTimeMillis, "mm", Locale.ENGLISH, timeZone);
            selectedApm = DateUtils.formatDateWithLocale(startTimeMillis, "a", Locale.ENGLISH, timeZone);
            // A time is prefilled only when the saved start falls after the start of today in the
            // city zone and the section name is not the marker for no chosen time.
            if (startTimeMillis != 0 && startTimeMillis > DateUtils.getStartOfDay(System.currentTimeMillis(), timeZone) && !"not_select_time_tag".equals(sectionName)) {
                selectedTime.setTitle(sectionName);
                selectedTime.setTimeInMillis(startTimeMillis);
                // Formatting with "h:mm a" and removing the space gives e.g. "7:30PM", the shape
                // that the pattern "hh:mmaa" reads back in getStartTimeMillis.
                String edt_time = DateUtils.formatDateWithLocale(startTimeMillis, "h:mm a", Locale.ENGLISH, timeZone).replace(" ", "");
                selectedTime.setStart_time(edt_time);
                long endTimeMillis = selectedParams.getEndTime();
                if (endTimeMillis != 0) {
                    selectedTime.setEnd_time(DateUtils.formatDateWithLocale(endTimeMillis, "h:mm a", Locale.ENGLISH, timeZone).replace(" ", ""));
                }
                Calendar cal = DateUtils.getCalendar(startTimeMillis, timeZone);
                // These are 24-hour fields, e.g. 19 and 30 for 7:30 PM.
                selectedTime.setEditTimeTypeHour(cal.get(Calendar.HOUR_OF_DAY));
                selectedTime.setEditTimeTypeMinute(cal.get(Calendar.MINUTE));
                // The label comes from getSelectedTimeText, which falls back to selectedParams
                // when selectedTime has no label. A start alone gives "7:30PM"; a start and an end
                // give a range such as "7PM - 9PM".
                String timeText = getSelectedTimeText();
                selectedTime.setOtpTitle(timeText);
            }
        }
        // Order matters here. The days must exist before selectDate, refreshTimeSection and
        // updateSummaryText run, because all three read the selected day from the date adapter.
        buildDateList(selectedParams.getStartTime());
        dateAdapter.notifyDataSetChanged();
        refreshSelectionViews();
        // Day 0 is the saved start day, or today when none was saved, because buildDateList starts
        // from it.
        selectDate(0);
        refreshTimeSection();
        updateSummaryText();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Falls back to getActivity when the context is null; in both cases the result is cast to
        // AldanoBaseActivity.
        if (context == null) {
            activity = (AldanoBaseActivity) getActivity();
        } else {
            activity = (AldanoBaseActivity) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any handling.
        if (ClickGuard.isFastClick(v)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.fragment_partysize_datetime_selector_close_imageview) { // close
            // Asks to discard only when a bean was passed and the adult count, the child count, or
            // a non-zero startTimeMillis differs from the snapshot. For example, changing two
            // adults to three prompts; otherwise the dialog closes at once.
            if (originalParams != null && (originalParams.getSelectedAdultsNumber() != selectedParams.getSelectedAdultsNumber() || originalParams.getSelectedChildrenNumber() != selectedParams.getSelectedChildrenNumber() || (0 != startTimeMillis && originalParams.getStartTime() != startTimeMillis))) {
                showDiscardDialog();
            } else {
                EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
                dismiss();
            }
        } else if (id == R.id.fragment_partysize_datetime_selector_add_children_textview) {
            // Adding children starts at one and scrolls to the first option, which is "1".
            childrenAdapter.setSelectedPartySize("1");
            selectedParams.setSelectedChildrenNumber(1);
            childrenRecyclerView.smoothScrollToPosition(0);
            updateChildrenVisibility();
            updateSummaryText();
        } else if (id == R.id.fragment_partysize_datetime_selector_remove_children_textview) {//bizlogin移除小孩
            // "0" matches none of the options, which start at "1"; updateChildrenVisibility hides
            // the children row instead.
            childrenAdapter.setSelectedPartySize("0");
            selectedParams.setSelectedChildrenNumber(0);
            updateChildrenVisibility();
            updateSummaryText();
        } else if (id == R.id.activity_new_partysize_time_apply_textview) { // apply party size and date and time
            // applySelection may stop at an unavailable-time notice. The analytics event below is
            // sent either way, built from whatever selectedParams hold at that point.
            applySelection();
            HashMap<String, Object> hashMap = new HashMap<>();
            int numAdult = selectedParams.getSelectedAdultsNumber();
            // Zero counts and zero times are left out of the event map.
            if (numAdult != 0) {
                hashMap.put("adult", numAdult);
            }
            int numChild = selectedParams.getSelectedChildrenNumber();
            if (numChild != 0) {
                hashMap.put("children", numChild);
            }
            long timeInMillis = selectedParams.getStartTime();
            if (timeInMillis != 0) {
                hashMap.put("date", DateUtils.formatDateWithLocale(timeInMillis, "yyyy-MM-dd", Locale.ENGLISH, timeZone));
                // Event values keep the space, e.g. "7:30 PM", unlike the chip labels.
                hashMap.put("start_time", DateUtils.formatDateWithLocale(timeInMillis, "h:mm a", Locale.ENGLISH, timeZone));
            }

            if (selectedParams.getEndTime() != 0) {
                hashMap.put("end_time", DateUtils.formatDateWithLocale(selectedParams.getEndTime(), "h:mm a", Locale.ENGLISH, timeZone));
            }
            AnalyticsTracker.addLocationToMap(hashMap);
            AnalyticsTracker.trackEvent("Search_PDT_apply", hashMap);
        } else if (id == R.id.fragment_partysize_datetime_selector_date_show_more_textview) { // show more date list
            showCalendarSelector();
        } else if (id == R.id.fragment_partysize_datetime_selector_time_scope_show_more_textview) { //show more timescope list
            showTimeSelector();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Full-width window anchored to the bottom, 70dp shorter than the screen, with a 0.4 dim
        // behind it. Taps outside the window do not close it.
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.businesstools_fragment_search_partysize_datetime_selector);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            int height = DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70.0F);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4f);
        }
        dialog.setOnKeyListener((d, keyCode, event) -> onDialogKey(d, keyCode, event));
        // Views are looked up on the dialog here, after setContentView, so they exist before
        // onActivityCreated fills them.
        initViews();
        return dialog;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered together with the view and unregistered in onDestroyView, so messages are
        // handled only while the view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        // Selector results and close requests arrive here on the main thread.
        switch (event.getMessageAction()) {
            case "return_search_time_action":
                clearErrorTimes();
                // Error flags are cleared first so that a newly chosen time is not drawn in the
                // error state.
                applyTimeWheelResult(event.getExtra());
                updateSummaryText();
                break;
            case "close_party_size_time_action":
                closeImageView.performClick();
                break;
            case "return_search_calendar_action":
                // The chosen day becomes the first of nine new days and is selected. The time
                // chips are then reloaded and filtered against that day.
                long millis = event.getExtra().getLong("bookDate");
                buildDateList(millis);
                selectDate(0);
                syncStartTime();
                loadDataConfig();
                reloadTimeList();
                updateSummaryText();
                break;
        }
    }

    @Override
    public void onFailure(String url, AldanoNetworkError error) {
        // Callbacks that arrive after the fragment is detached are ignored.
        if (!isAdded()) {
            return;
        }
        activity.showNetworkError(error);
        // Drops any cached response for the failed URL, so the next loadDataConfig sends a new
        // request.
        activity.getApiResponseCache().removeResponse(url);
        activity.dismissProgress();
    }

    @Override
    public void onSuccess(String url, String json) {
        if (!isAdded()) {
            return;
        }

        activity.dismissProgress();
        // Only the data-config call is handled. The body is cached, then refreshTimeSection reads
        // it back from the cache to build the chips. An empty body is not cached, so the next load
        // requests again.
        if (url.equals("api_Restaurants_All_index_data_config")
                && !TextUtils.isEmpty(json)) {
            ApiResponseCache.getInstance().saveResponse(url, json);
            refreshTimeSection();
        }
    }

    public final void initViews() {
        descTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_desc_textview);
        adultsRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_adults_recyclerview);
        addChildrenTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_add_children_textview);
        removeChildrenSection = dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_section_linearlayout);
        TextView childrenTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_remove_children_textview);
        TextView dateScopeShowMoreTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_show_more_textview);
        TextView timeShowMoreTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_show_more_textview);

        childrenRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_children_recyclerview);

        monthYearTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_month_year_textview);
        dateRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_recyclerview);

        timeScopeRecyclerView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_recyclerview);

        applyButton = dialog.findViewById(R.id.activity_new_partysize_time_apply_textview);

        // All four lists scroll horizontally, with nested scrolling off and focus in touch mode
        // disabled.
        adultsRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        childrenRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        dateRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        timeScopeRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        dateRecyclerView.setNestedScrollingEnabled(false);
        adultsRecyclerView.setNestedScrollingEnabled(false);
        childrenRecyclerView.setNestedScrollingEnabled(false);
        timeScopeRecyclerView.setNestedScrollingEnabled(false);
        adultsRecyclerView.setFocusableInTouchMode(false);
        childrenRecyclerView.setFocusableInTouchMode(false);
        dateRecyclerView.setFocusableInTouchMode(false);
        timeScopeRecyclerView.setFocusableInTouchMode(false);

        closeImageView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_close_imageview);
        // All click targets share onClick, which branches on the view id.
        closeImageView.setOnClickListener(this);
        childrenTextView.setOnClickListener(this);
        addChildrenTextView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        dateScopeShowMoreTextView.setOnClickListener(this);
        timeShowMoreTextView.setOnClickListener(this);

        AppUtils.setBold(true, descTextView, childrenTextView, monthYearTextView, addChildrenTextView, dateScopeShowMoreTextView,
                timeShowMoreTextView);

        // The adapters are built last because they need the RecyclerViews found above.
        initPartySizeAdapters();
        initDateAdapter();
        initTimeAdapter();
    }

    /**
     * Adults offer 1 to 20 and children 1 to 10. Zero children has no option; it is shown by
     * hiding the children row.
     */
    public final void initPartySizeAdapters() {
        adultsAdapter = new AldanoPartySizeAdapter();
        adultsRecyclerView.setAdapter(adultsAdapter);
        adultsAdapter.setItems(getAdultsOptions());
        adultsAdapter.notifyDataSetChanged();
        adultsAdapter.setOnItemClickListener((v, pos) -> {
            onAdultsClicked(v, pos);
        });

        childrenAdapter = new AldanoPartySizeAdapter();
        childrenRecyclerView.setAdapter(childrenAdapter);
        childrenAdapter.setItems(getChildrenOptions());
        childrenAdapter.notifyDataSetChanged();
        childrenAdapter.setOnItemClickListener((v, pos) -> {
            onChildrenClicked(v, pos);
        });
    }

    public final void initDateAdapter() {
        dateAdapter = new AldanoDateAdapter(activity);
        dateAdapter.setItems(dateList);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener((v, pos) -> onDateClicked(v, pos));
    }

    public final void initTimeAdapter() {
        recommendTimeAdapter = new AldanoSearchRecommendTimeAdapter(activity);
        recommendTimeAdapter.setItems(timeList);
        timeScopeRecyclerView.setAdapter(recommendTimeAdapter);
        recommendTimeAdapter.setOnItemClickListener((v, pos) -> onTimeItemClicked(v, pos));
    }

    public final void refreshSelectionViews() {
        // Pushes the adult count into its adapter, then shows either the add-children link or the
        // children row.
        saveAdultsSelection();
        updateChildrenVisibility();
    }

    @Override
    public void dismiss() {
        try {
            // The snapshot is cleared first, so a later close finds nothing to confirm. Any
            // exception from dismissing is logged rather than thrown.
            originalParams = null;
            activity.dismissProgress();
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public final void requestDataConfig() {
        // The progress indicator is hidden again in onSuccess or onFailure, which this fragment
        // receives as the request listener.
        activity.showDefaultProgress();
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        ApiRequestHelper.getInstance().requestWithParams(this, "api_Restaurants_All_index_data_config", params, this);
    }

    public final void refreshTimeSection() {
        // Drops the recommended chips but keeps the custom chip. loadDataConfig then rebuilds them
        // from the cache, or starts a request and returns with only the custom chip; in that case
        // onSuccess runs this method again.
        clearRecommendTimes();
        loadDataConfig();
        // The list is hidden when it holds neither recommendations nor a custom chip. Otherwise it
        // is filtered again and the current time is re-selected.
        if (timeList.isEmpty()) {
            timeScopeRecyclerView.setVisibility(View.GONE);
        } else {
            timeScopeRecyclerView.setVisibility(View.VISIBLE);
            reloadTimeList();
        }
    }

    public final void applyTimeWheelResult(Bundle timeBundle) {
        if (timeBundle != null) {
            // The three fields are overwritten before the check below, so a partial bundle still
            // replaces them.
            selectedHour = timeBundle.getString("time_wheel_view_selected_hour");
            selectedMinute = timeBundle.getString("time_wheel_view_selected_minute");
            selectedApm = timeBundle.getString("time_wheel_view_selected_apm");
            if (!TextUtils.isEmpty(selectedHour) && !TextUtils.isEmpty(selectedMinute) && !TextUtils
                    .isEmpty(selectedApm)) {
                // Builds a label such as "7:30PM" from "7", "30" and "PM", the same shape the
                // parse pattern expects.
                StringBuilder sb = new StringBuilder();
                sb.append(selectedHour);
                sb.append(":");
                sb.append(selectedMinute);
                sb.append(selectedApm);
                // Keeps one custom chip at index 0: it is created in an empty list, updated if
                // already present, or otherwise inserted in front of the recommendations.
                if (timeList.isEmpty()) {
                    AldanoSelectDateTimeBean customTime = new AldanoSelectDateTimeBean();
                    customTime.setDataType(1);
                    customTime.setOtpTitle(sb.toString());
                    timeList.add(customTime);
                } else if (timeList.get(0).getDataType() == 1) {
                    timeList.get(0).setOtpTitle(sb.toString());
                } else {
                    AldanoSelectDateTimeBean customTime = new AldanoSelectDateTimeBean();
                    customTime.setDataType(1);
                    customTime.setOtpTitle(sb.toString());
                    timeList.add(0, customTime);
                }
                recommendTimeAdapter.setItems(timeList);
                recommendTimeAdapter.setSelectedIndex(0);
                timeScopeRecyclerView.smoothScrollToPosition(0);
                timeScopeRecyclerView.setVisibility(View.VISIBLE);

                // Clearing the title and end makes the choice a single start time. applySelection
                // then checks the start against now and posts a null section name.
                selectedTime.setTitle(null);
                selectedTime.setStart_time(sb.toString());
                selectedTime.setOtpTitle(sb.toString());
                selectedTime.setEnd_time(null);
                selectedTime.setEditTimeTypeHour(NumberUtils.parseInt(selectedHour));
                selectedTime.setEditTimeTypeMinute(NumberUtils.parseInt(selectedMinute));
                selectedTime.setEditTimeTypeAPM(selectedApm);
                syncStartTime();
            }
        }
    }

    public final void applySelection() {
        // The formatted day ends with a space, so appending "7:30PM" yields text that matches
        // "yyyy/MM/dd hh:mmaa".
        String dateStr = getFormattedDate();
        long startInMillis = getStartTimeMillis(dateStr);
        long endInMillis = 0;
        if (!TextUtils.isEmpty(selectedTime.getEnd_time())) {
            endInMillis = getEndTimeMillis(dateStr);
        }
        // A range is judged by its end and a single time by its start. At 8 PM, a 7PM-9PM session
        // passes because 9 PM is still ahead, while a custom 7:30PM is refused.
        if (endInMillis != 0) {
            if (isTimeUnavailable(endInMillis)) {
                // The entry is flagged only to redraw it in its error state, when one is selected.
                int selectedIndex = recommendTimeAdapter.getSelectedIndex();
                if (selectedIndex >= 0 && selectedIndex < timeList.size()) {
                    timeList.get(selectedIndex).setErrorTime(true);
                }
                recommendTimeAdapter.notifyDataSetChanged();
                // The notice opens over this dialog, which stays open. Its proceed button clears
                // the current choice so that another time can be picked.
                DialogHelper.createMessageDialog(activity, getResources().getString(R.string.unavailable_timing), getResources()
                        .getString(R.string.unavailable_timing_notice), null, getResources().getString(R.string.proceed_allcapes), null,
                        (d, w) -> onProceedEndTimeUnavailable(d, w), false, false);
                return;
            }
        } else if (isTimeUnavailable(startInMillis)) {
            int selectedIndex = recommendTimeAdapter.getSelectedIndex();
            if (selectedIndex >= 0 && selectedIndex < timeList.size()) {
                timeList.get(selectedIndex).setErrorTime(true);
            }
            recommendTimeAdapter.notifyDataSetChanged();
            DialogHelper.createMessageDialog(activity, getResources().getString(R.string.unavailable_timing), getResources()
                    .getString(R.string.unavailable_timing_notice), null, getResources().getString(R.string.proceed_allcapes), null,
                    (d, w) -> onProceedStartTimeUnavailable(d, w), false, false);
            return;
        }

        Bundle bundle = new Bundle();
        // Only at this point are the start, end, section name and summary written into
        // selectedParams. The bean is then posted under the result key and the dialog closes.
        selectedParams.setStartTime(startInMillis);
        selectedParams.setEndTime(endInMillis);
        selectedParams.setSelectTimeSectionName(selectedTime.getTitle());
        // The summary text shown in descTextView is stored as the preset date label.
        selectedParams.setSelectedPresetDate(descTextView.getText().toString());
        bundle.putSerializable("aldano_selected_party_size_time_of", selectedParams);
        EventBus.getDefault().post(new EventBusMessageEvent("return_party_size_time_params_action", bundle));
        dismiss();
    }

    public final void saveAdultsSelection() {
        adultsAdapter.setSelectedPartySize(NumberUtils.valueToString(selectedParams.getSelectedAdultsNumber()));
    }


    public final void updateChildrenVisibility() {
        int numberOfChildren = selectedParams.getSelectedChildrenNumber();
        // Any positive count shows the remove link and the children list and hides the add link.
        // Zero shows only the add link.
        if (numberOfChildren > 0) {
            removeChildrenSection.setVisibility(View.VISIBLE);
            childrenRecyclerView.setVisibility(View.VISIBLE);
            addChildrenTextView.setVisibility(View.GONE);
        } else {
            removeChildrenSection.setVisibility(View.GONE);
            childrenRecyclerView.setVisibility(View.GONE);
            addChildrenTextView.setVisibility(View.VISIBLE);
        }
        childrenAdapter.setSelectedPartySize(NumberUtils.valueToString(numberOfChildren));
    }

    public final void selectDate(int position) {
        dateAdapter.setSelectedPosition(position);
        // The selected position is set even when it is out of range. The month and year label is
        // updated only for an existing day, formatted as the month text, a space, then the year.
        if (position < dateAdapter.getDataCount()) {
            long timestamp = dateAdapter.getItem(position).getTimeStamp();
            String monthText = DateUtils.getMonthText(activity, timestamp, timeZone);
            int year = DateUtils.getYear(timestamp, timeZone);
            monthYearTextView.setText(String.format(Locale.getDefault(), "%s %d", monthText, year));
        }
    }

    public final void filterUnavailableTimes() {
        for (int i = 0; i < timeList.size(); i++) {
            AldanoSelectDateTimeBean entry = timeList.get(i);
            if (entry.getDataType() == 0) {
                // Joins each recommended chip's end time to the selected day with spaces removed,
                // e.g. "7:30 PM" becomes "7:30PM", and parses it in the city zone. Custom chips of
                // type 1 are not touched here.
                String dateTime = DateUtils.formatDate(DateUtils.getStartOfDay(dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp(), timeZone), "yyyy/MM/dd", timeZone) + " " + entry.getEnd_time().replace(" ", "");
                long endTimeMillis = DateUtils.parseDate(dateTime, "yyyy/MM/dd hh:mmaa", timeZone);
                if (isTimeUnavailable(endTimeMillis)) {
                    // Stepping i back re-checks the entry that shifted into this slot.
                    timeList.remove(i);
                    i--;
                } else {
                    // Recommended chips whose end is still ahead are marked enabled.
                    entry.setEnable(true);
                }
            }
        }
    }

    public final void reloadTimeList() {
        filterUnavailableTimes();
        // Filtering runs before matching, so a saved time cannot select a session that has already
        // ended.
        selectMatchingTime();
    }

    public final void updateSummaryText() {
        // The defaults of two and zero remain only if reading the counts throws.
        int adults = 2;
        int children = 0;
        int total = 0;
        try {
            adults = selectedParams.getSelectedAdultsNumber();
            children = selectedParams.getSelectedChildrenNumber();
        } catch (NumberFormatException e) {
            LogUtils.logThrowable(e);
        }
        total = adults + children;
        StringBuilder summary = new StringBuilder();
        // Reads the selected day from the date adapter, so the days must be built and a valid day
        // selected. Example: two adults and one child give "3 • ", then the day text, then " •
        // 7:30PM".
        summary.append(total).append(" • ").append(DateFormatHelper.formatDateInfo(dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp(), timeZone, true));

        if (selectedTime != null) {
            // The label takes precedence over the raw start time. When both are empty the apply
            // button is disabled; when selectedTime is null the button keeps its current state.
            if (TextUtils.isEmpty(selectedTime.getOtpTitle())) {
                String time = selectedTime.getStart_time();
                if (TextUtils.isEmpty(time)) {
                    applyButton.setEnabled(false);
                } else {
                    summary.append(" • ").append(time);
                    applyButton.setEnabled(true);
                }
            } else {
                summary.append(" • ").append(selectedTime.getOtpTitle());
                applyButton.setEnabled(true);
            }
        }
        descTextView.setText(summary);
    }

    public final void showCalendarSelector() {
        AldanoCalendarSelectorFragment fragment = new AldanoCalendarSelectorFragment();
        Bundle args = new Bundle();
        // Opens the calendar seeded with startTimeMillis. Any exception from showing it is logged,
        // and the calendar then does not open.
        args.putBoolean("calendar_info_type", false);
        args.putLong("booking_details_bean", startTimeMillis);
        fragment.setArguments(args);
        try {
            fragment.show(activity.getSupportFragmentManager(), "calendarSelector");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public final void showTimeSelector() {
        AldanoTimeSelectorFragment fragment = new AldanoTimeSelectorFragment();
        Bundle args = new Bundle();
        // Seeds the wheel with the current 12-hour hour, minute and AM/PM strings.
        args.putString("time_wheel_view_selected_hour", selectedHour);
        args.putString("time_wheel_view_selected_minute", selectedMinute);
        args.putString("time_wheel_view_selected_apm", selectedApm);
        fragment.setArguments(args);
        try {
            fragment.show(activity.getSupportFragmentManager(), "timeSelector");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public final void syncStartTime() {
        // Keeps startTimeMillis in step with the selected day and time; it is called after day and
        // time changes.
        startTimeMillis = getStartTimeMillis(getFormattedDate());
    }

    /**
     * Both branches place the custom chip at index 0.
     */
    public final void addCustomTime(String timeText) {
        AldanoSelectDateTimeBean customTime = new AldanoSelectDateTimeBean();
        customTime.setDataType(1);
        customTime.setOtpTitle(timeText);
        if (timeList.isEmpty()) {
            timeList.add(customTime);
        } else {
            timeList.add(0, customTime);
        }
    }

    public final long getStartTimeMillis(String dateStr) {
        // With no start time, the result is the selected day's own timestamp, which buildDateList
        // sets to the start of that day.
        if (TextUtils.isEmpty(selectedTime.getStart_time())) {
            return dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp();
        }
        String timeStr = selectedTime.getStart_time();
        // Example: the formatted day followed by "7:30PM". Spaces are removed first, so "7:30 PM"
        // parses as well.
        return DateUtils.parseDate(dateStr + timeStr.replace(" ", ""), "yyyy/MM/dd hh:mmaa", timeZone);
    }

    public final long getEndTimeMillis(String dateStr) {
        // Callers check that an end time exists before calling this.
        String timeStr = selectedTime.getEnd_time();
        return DateUtils.parseDate(dateStr + timeStr.replace(" ", ""), "yyyy/MM/dd hh:mmaa", timeZone);
    }

    public final boolean isTimeUnavailable(long timestamp) {
        // Only a time strictly before now in the city zone counts as passed; a time equal to now
        // is still available.
        return timestamp < DateUtils.getCurrentTime(timeZone);
    }

    public final void loadDataConfig() {
        // Checks the cache first. An empty cache starts a request and returns, and onSuccess later
        // runs refreshTimeSection again.
        String cached = ApiResponseCache.getInstance().getResponse("api_Restaurants_All_index_data_config");
        if (TextUtils.isEmpty(cached)) {
            requestDataConfig();
            return;
        }

        try {
            // Parse failures are logged, not thrown.
            parseDataConfig(cached);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public final void parseDataConfig(String json) {
        AldanoAllDataConfigBean dataConfig = JsonUtils.fromJson(json, AldanoAllDataConfigBean.class);
        // Chips are built only when the response code equals the expected value, ignoring case,
        // and the result block is present.
        if (dataConfig != null && "A163".equalsIgnoreCase(dataConfig.getCODE())) {
            AldanoAllDataConfigBean.DATABean dataBean = dataConfig.getDATA();
            if (dataBean != null && dataBean.getResult() != null) {
                buildRecommendTimes(dataBean.getResult().getRecommend_session_new());
                filterUnavailableTimes();
                selectMatchingTime();
            }
        }
    }

    public final void buildRecommendTimes(List<AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean> list) {
        clearRecommendTimes();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                AldanoAllDataConfigBean.DATABean.ResultBean.RecommendSessionBean bean = list.get(i);
                // Each session keeps its raw start and end, e.g. "7:30 PM" and "9:00 PM", and gets
                // the short label "7PM - 9PM".
                String formatted = formatTimeRange(bean.getStart_time(), bean.getEnd_time());
                AldanoSelectDateTimeBean item = new AldanoSelectDateTimeBean(bean.getTitle(), bean.getStart_time(), bean.getEnd_time());
                item.setOtpTitle(formatted);
                timeList.add(item);
            }
        }
    }

    public final void clearErrorTimes() {
        for (int i = 0; i < timeList.size(); i++) {
            timeList.get(i).setErrorTime(false);
        }
    }

    public final void clearRecommendTimes() {
        // Keeps the custom chip only when it sits at index 0. That holds because custom chips are
        // only ever inserted there.
        if (!timeList.isEmpty()) {
            AldanoSelectDateTimeBean first = timeList.get(0);
            timeList.clear();
            if (first.getDataType() == 1) {
                timeList.add(first);
            }
        }
    }

    public final String formatTimeRange(String start, String end) {
        return formatTimeLabel(start) + " - " + formatTimeLabel(end);
    }

    public final String formatTimeLabel(String time) {
        // Keeps the hour and the AM/PM part and drops the minutes: "7:30 PM" gives "7PM" and
        // "11:00AM" gives "11AM". Text with no colon is returned unchanged.
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String[] parts = time.split(":");
        String hour = parts[0];
        String ampm = "";
        if (parts.length > 1) {
            String[] minuteParts = parts[1].split(" ");
            if (minuteParts.length > 1) {
                ampm = minuteParts[1];
            } else if (minuteParts.length == 1) {
                ampm = minuteParts[0].contains("AM") ? "AM" : (minuteParts[0].contains("PM") ? "PM" : "");
            }
        }
        return hour + ampm;
    }

    public final void selectMatchingTime() {
        // The current label is matched by text against the chip labels; the first match is
        // selected and scrolled into view.
        String currentTime = getSelectedTimeText();
        if (TextUtils.isEmpty(currentTime)) {
            recommendTimeAdapter.setSelectedIndex(-1);
            return;
        }

        boolean hasCustom = false;
        for (int i = 0; i < timeList.size(); i++) {
            // Tracks whether a custom chip already exists, so an unmatched single time does not
            // add a second one.
            if (timeList.get(i).getDataType() == 1) {
                hasCustom = true;
            }
            if (TextUtils.equals(currentTime, timeList.get(i).getOtpTitle())) {
                recommendTimeAdapter.setSelectedIndex(i);
                timeScopeRecyclerView.smoothScrollToPosition(i);
                return;
            }
        }

        // When nothing matches, a range label such as "7PM - 9PM" drops the choice. A single time
        // such as "7:30PM" becomes a new custom chip, unless one already exists.
        if (currentTime.contains("-")) {
            recommendTimeAdapter.setSelectedIndex(-1);
            selectedTime = new AldanoSelectDateTimeBean();
        } else {
            if (!hasCustom) {
                addCustomTime(currentTime);
            }
        }
    }

    public final String getSelectedTimeText() {
        // Prefers selectedTime's own label, then falls back to selectedParams. A start alone gives
        // "7:30PM", a start and an end give "7PM - 9PM", and no start gives an empty string.
        if (!TextUtils.isEmpty(selectedTime.getOtpTitle())) {
            return selectedTime.getOtpTitle();
        }
        if (selectedParams.getStartTime() != 0 && selectedParams.getEndTime() == 0) {
            return DateUtils.formatDateWithLocale(selectedParams.getStartTime(), "h:mm a", Locale.ENGLISH, timeZone).replace(" ", "");
        }
        if (selectedParams.getStartTime() != 0 && selectedParams.getEndTime() != 0) {
            return formatTimeRange(DateUtils.formatDateWithLocale(selectedParams.getStartTime(), "h:mm a", Locale.ENGLISH, timeZone).replace(" ", ""),
                    DateUtils.formatDateWithLocale(selectedParams.getEndTime(), "h:mm a", Locale.ENGLISH, timeZone).replace(" ", ""));
        }
        return "";
    }

    @NotNull
    public final String getFormattedDate() {
        String dateStr = DateUtils.formatDate(dateAdapter.getItem(dateAdapter.getSelectedPosition()).getTimeStamp(), "yyyy/MM/dd", timeZone);
        // The trailing space separates the day from the time that callers append.
        dateStr += " ";
        return dateStr;
    }

    public final List<String> getAdultsOptions() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            list.add(NumberUtils.valueToString(i));
        }
        return list;
    }

    public final List<String> getChildrenOptions() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            list.add(NumberUtils.valueToString(i));
        }
        return list;
    }

    public final void buildDateList(long timestamp) {
        // A zero or negative timestamp makes the nine days start at today.
        long dayStart = timestamp <= 0 ? DateUtils.getStartOfDay(System.currentTimeMillis(), timeZone) : DateUtils.getStartOfDay(timestamp, timeZone);
        dateList.clear();
        Calendar dayCal = DateUtils.getCalendar(dayStart, timeZone);
        for (int i = 0; i < 9; i++) {
            AldanoBookingDateBean dateBean = new AldanoBookingDateBean();
            dateBean.setStatus("open");
            // Each entry is the start of the next calendar day in the dialog's time zone, so
            // DST shifts keep every entry at the start of its own day.
            dateBean.setTimeStamp(dayCal.getTimeInMillis());
            dayCal.add(Calendar.DAY_OF_MONTH, 1);
            dateList.add(dateBean);
        }
    }

    public final void showDiscardDialog() {
        // Confirmation dialog: the left button only closes it, while the right button discards the
        // edits and closes the selector as well.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_black_style, null);
        TextView title = dialogView.findViewById(R.id.dialog_title);
        TextView content = dialogView.findViewById(R.id.dialog_content);
        TextView negative = dialogView.findViewById(R.id.dialog_left_button);
        TextView positive = dialogView.findViewById(R.id.dialog_right_button);
        title.setText(activity.getString(R.string.party_size_time_close_title));
        content.setText(activity.getString(R.string.party_size_time_close_content));
        negative.setText(activity.getString(R.string.booking_process_promo_code_valid_dialog_negative_button_title));
        // The discard label is upper-cased using the default locale.
        positive.setText(activity.getString(R.string.discard).toUpperCase());
        Dialog dialog = DialogUtils.createDefaultViewDialog(activity, dialogView);
        dialog.show();

        negative.setOnClickListener(v -> dialog.dismiss());
        positive.setOnClickListener(v -> closePartySizeDialog(dialog, v));
    }

}

/*
 * Shows a bottom dialog for picking a restaurant booking day and time slot, then passes the chosen
 * booking back to the host activity. onCreateDialog builds the views and adapters first, so
 * onActivityCreated can copy the booking from the arguments and start loading. Loading is a chain
 * of two network calls: calendar info for two months fills the date strip, and the availability
 * request for the selected day fills the morning, afternoon and evening grids. Placeholder rows
 * with zero timestamps and shimmer stand in while requests run. bookingDetails, preLoadingTime and
 * selectedDate are shared by the request, parse and click paths, and a time click submits
 * bookingDetails.
 */
package com.aldano.biztools.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import res.R;

import com.aldano.component.network.AldanoNetworkError;
import com.aldano.bizlogin.adapter.AldanoNewDateAdapter;
import com.aldano.bizlogin.adapter.AldanoTimeAdapter;
import com.aldano.bizlogin.adapter.AldanoTimeScopeAdapter;
import com.aldano.bizlogin.bean.AldanoBookingDateBean;
import com.aldano.bizlogin.bean.AldanoBookingTimeBean;
import com.aldano.bizlogin.fragment.AldanoCalendarSelectorFragment;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoBookingCheckConditionsResponseBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoBookingPreLoadingTimeBean;
import com.aldano.component.basiclib.bean.AldanoBookingsTimeAvailabilityBean;
import com.aldano.component.basiclib.bean.AldanoCalendarInfo;
import com.aldano.component.basiclib.bean.AldanoCalendarInfoResponseBean;
import com.aldano.component.basiclib.bean.RestaurantDetailBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.tools.utils.ImageLoader;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.DisplayUtils;
import com.aldano.component.wigets.view.MyGridSpacingItemDecoration;
import com.aldano.component.wigets.view.calendar.CalendarHelper;
import app.json.ClickGuard;
import app.json.JsonUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonParseException;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Its onSuccess and onFailure callbacks serve the requests it starts, told apart by tag, and its
 * onClick handles the close icon and the show-more-dates text.
 */
public class AldanoDateTimePickerDialog extends RxDialogFragment implements View.OnClickListener, AldanoHTTPRequestListener {

	// region 控件
	private Dialog dialog;
	/**
	 * These views are bound in bindViews, which runs from onCreateDialog, so they exist before any
	 * loading method touches them.
	 */
	private TextView restaurantNameView, monthYearView, noTimeTextView;
	/**
	 * The date strip and the scope strip scroll sideways. The three time grids have three columns
	 * each and are stacked inside the scroll view.
	 */
	private RecyclerView dateRecycler, timeScopeRecycler, morningRecycler, afternoonRecycler, eveningRecycler;
	/**
	 * A spacer below the time grids whose height is set by updatePlaceholderHeight.
	 */
	private View placeholderView;
	private NestedScrollView scrollView;
	private RelativeLayout titleBarLayout;
	private AppBarLayout appBarLayout;
	private ImageView closeImageView;
	// endregion

	// region Adapter & 数据
	private AldanoNewDateAdapter dateAdapter;
	/**
	 * Its items are scope codes: 0 morning, 1 afternoon, 2 evening, and -1 for a placeholder.
	 */
	private AldanoTimeScopeAdapter timeScopeAdapter;
	private AldanoTimeAdapter morningAdapter, afternoonAdapter, eveningAdapter;
	/**
	 * These lists are given to the adapters in the setup methods. The reset and update methods
	 * clear and refill them, then notify the adapter.
	 */
	private List<AldanoBookingDateBean> dateBeans = new ArrayList<>();
	private List<Integer> timeScopeItems = new ArrayList<>();
	private List<AldanoBookingTimeBean>
			morningBeans = new ArrayList<>(), afternoonBeans = new ArrayList<>(), eveningBeans = new ArrayList<>();
	/**
	 * Acts as a debounce: each app bar layout change cancels the pending height update and posts
	 * it again 1000 ms later, so the spacer is resized only once layout settles.
	 */
	private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			activity.getHandler().removeCallbacks(layoutRunnable);
			activity.getHandler().postDelayed(layoutRunnable, 1000);
		}
	};
	private Runnable layoutRunnable = () -> updatePlaceholderHeight();
	// endregion

	// region 数据对象
	private BaseActivity activity;
	/**
	 * The dialog's own clone of the argument bean. Picks and party-size fixes are written here and
	 * handed back on submit.
	 */
	private AldanoBookingDetailsBean bookingDetails;
	private AldanoBookingDetailsBean originalBookingDetails; // 不修改原始数据
	/**
	 * Holds the calendar map keyed by day start in seconds. loadBookingData clears it, and it is
	 * refilled by parseCalendarInfo or replaced by a bean returned from the calendar selector.
	 */
	private AldanoBookingPreLoadingTimeBean preLoadingTime = new AldanoBookingPreLoadingTimeBean();
	private RestaurantDetailBean.ReturnArrayBean restaurantDetail;
	/**
	 * Screen height minus 70 dp, set in onCreateDialog and used to size the spacer.
	 */
	private int dialogHeight;
	/**
	 * Stays 0 when the incoming booking had no date. Otherwise it carries the time of day to keep
	 * when another day is picked.
	 */
	private long selectedDate; // 时间段选中的日期
	private String timeZoneId, widgetUrl;
	/**
	 * Kept so restoreScrollListener can put it back after a scope tap removed it.
	 */
	private NestedScrollView.OnScrollChangeListener scrollChangeListener;
	// endregion

	private void applyRestaurantInfo() {
		// Needs restaurantDetail to be set, so it runs only from parseRestaurantDetail.
		restaurantNameView.setText(restaurantDetail.getRestaurantName());
		bookingDetails.setRestaurantUID(restaurantDetail.getRestaurantUID());

		// 处理人数逻辑
		int adults = getAdultsCount();
		int children = getChildrenCount();
		int min = getMinPartySize();
		int max = getMaxPartySize();
		// Party size is forced into the restaurant's range. Example: 15 adults and 10 children
		// make 25 against a max of 20, so adults become the min (or 2 when the min is 0) and
		// children 0. With a min of 4 and a total of 3, adults become 4.
		int total = adults + children;
		if (total > max) {
			if (min == 0) {
				bookingDetails.setAdults("2");
			} else {
				bookingDetails.setAdults(String.valueOf(min));
			}
			bookingDetails.setChildren("0");
		} else if (total < min) {
			bookingDetails.setAdults(String.valueOf(min));
			bookingDetails.setChildren("0");
		}
	}

	/**
	 * Returns start and end dates as "year-month-day" strings without zero padding, covering the
	 * booking month and the month after it.
	 */
	private String[] buildMonthRange() {
		String[] result = new String[2];
		// A booking date of 0 uses the current time, so the range then starts from this month.
		long rangeDate = bookingDetails.getBookingDate();
		Calendar calendar = DateUtils.getCalendar(rangeDate == 0 ? System.currentTimeMillis() : rangeDate, timeZoneId);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so month index 4 gives "Y-5-1".
		String startDate = String.format(Locale.US, "%d-%d-%d", year, (month + 1), 1);

		// For December, year moves ahead and month becomes -1, so month + 2 below gives 1 (January
		// of the next year) rather than 13.
		if (month == 11) {
			year += 1;
			month -= 12;
		}
		int lastDay = CalendarHelper.getDaysInMonth(month + 1, year);
		String endDate = String.format(Locale.US, "%d-%d-%d", year, (month + 2), (lastDay));

		result[0] = startDate;
		result[1] = endDate;
		return result;
	}

	/**
	 * Fills dateBeans with up to 8 days from the calendar map, which is a TreeMap and so runs in
	 * ascending day order. With no calendar info the list stays empty, and selectDate(0) then
	 * shows the no-time message.
	 */
	private void buildDateBeans(long timeStamp) {
		dateBeans.clear();
		TreeMap<Long, AldanoCalendarInfo> calendarInfo = preLoadingTime.getCalendarInfo();
		if (calendarInfo == null) {
			return;
		}
		boolean isOpen = false;
		// 预订日期当天的key（秒），当天不开放时从第一个开放日期开始
		long key = DateUtils.getStartOfDay(timeStamp, timeZoneId);
		// Keys are seconds, so the millisecond day start is clamped at 0 and divided by 1000
		// before lookup.
		if (key < 0) key = 0;
		key = key / 1000L;
		AldanoCalendarInfo info = null;
		try {
			info = calendarInfo.get(key);
		} catch (Exception e) {
			LogUtils.logException(e);
		}

		// If the booking day is missing or not open, key 0 means the strip starts at the first
		// open day instead.
		if (info == null || !TextUtils.equals(info.getStatus(), "open")) {
			key = 0;
		}

		for (Map.Entry<Long, AldanoCalendarInfo> entry : calendarInfo.entrySet()) {
			String status = entry.getValue().getStatus();
			long date = entry.getKey();

			// The start is the first open entry equal to key (or any open entry when key is 0).
			// From there entries are taken in order, each written with status "open".
			if (!isOpen && "open".equalsIgnoreCase(status) && (key == 0 || key == date)) {
				isOpen = true;
			}
			if (isOpen && dateBeans.size() < 8) {
				AldanoBookingDateBean bean = new AldanoBookingDateBean();
				bean.setTimeStamp(date * 1000L);
				bean.setStatus("open");
				dateBeans.add(bean);
			} else if (dateBeans.size() == 8) {
				break;
			}

		}
	}

	/**
	 * Falls back to 2 when the adults text is null or not a number.
	 */
	private int getAdultsCount() {
		int adults = 2;
		try {
			adults = Integer.parseInt(bookingDetails.getAdults());
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return adults;
	}

	/**
	 * Falls back to 0 when the children text is null or not a number.
	 */
	private int getChildrenCount() {
		int children = 0;
		try {
			children = Integer.parseInt(bookingDetails.getChildren());
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return children;
	}

	/**
	 * Defaults to 20 when there is no restaurant detail or its value is not a number.
	 */
	private int getMaxPartySize() {
		int max = 20;
		try {
			if (restaurantDetail != null) {
				max = Integer.valueOf(restaurantDetail.getMax_party_size());
			}
		} catch (NumberFormatException e) {
			LogUtils.logException(e);
		}
		return max;
	}

	/**
	 * Defaults to 1 when there is no restaurant detail or its value is not a number.
	 */
	private int getMinPartySize() {
		int min = 1;
		try {
			if (restaurantDetail != null) {
				min = Integer.valueOf(restaurantDetail.getMin_party_size());
			}
		} catch (NumberFormatException e) {
			LogUtils.logException(e);
		}
		return min;
	}

	/**
	 * Starts a full reload. Without a restaurant UID there is nothing to ask for, so the dialog
	 * closes.
	 */
	private void loadBookingData() {
		if (bookingDetails == null || TextUtils.isEmpty(bookingDetails.getRestaurantUID())) {
			dismiss();
			return;
		}

		// Cancelling both tags first stops a late reply from an older load from overwriting the
		// new one.
		ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Calendar_info");
		ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Date_availability");

		noTimeTextView.setVisibility(View.GONE);
		showPlaceholderDates();
		resetTimeScopeSlots();
		resetMorningSlots();

		// Cleared so a failed calendar call leads reloadDateSelection to an empty strip rather
		// than stale dates.
		preLoadingTime.setCalendarInfo(null);
		String[] days = buildMonthRange();
		requestCalendarInfo(days[0], days[1]);
	}

	/**
	 * Marks the position, shows its month and year, and asks for that day's slots. A position past
	 * the data, as on an empty strip, goes straight to the no-time state.
	 */
	private void selectDate(int position) {
		dateAdapter.setSelectedPosition(position);
		if (position >= dateAdapter.getDataCount()) {
			updateTimeSlots(null);
			return;
		}
		long timeStamp = dateAdapter.getItem(position).getTimeStamp();
		String month = DateUtils.getMonthName(activity, timeStamp, timeZoneId);
		int year = DateUtils.getYear(timeStamp, timeZoneId);
		monthYearView.setText(String.format(Locale.getDefault(), "%s %d", month, year));
		requestDateAvailability(timeStamp);
	}

	private void parseRestaurantDetail(String response) {
		try {
			RestaurantDetailBean detailBean = JsonUtils.fromJson(response, RestaurantDetailBean.class);
			// Only a status of "yes" counts. Anything else leaves the current data untouched.
			if (detailBean == null || !"yes".equalsIgnoreCase(detailBean.getStatus())) {
				return;
			}
			restaurantDetail = detailBean.getReturnObject();
			applyRestaurantInfo();
			loadBookingData();
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	/**
	 * Returns the slot list only when CODE is "A120". Parse errors or other codes give null, which
	 * updateTimeSlots shows as no times.
	 */
	private List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> parseAvailabilityDates(String response) {
		List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> availabilities = null;
		AldanoBookingsTimeAvailabilityBean timeAvailabilityBean = null;
		try {
			timeAvailabilityBean = JsonUtils.fromJson(response, AldanoBookingsTimeAvailabilityBean.class);
		} catch (JsonParseException e) {
			LogUtils.logException(e);
		}

		if (timeAvailabilityBean != null) {
			String code = timeAvailabilityBean.getCODE();
			if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("A120")) {
				availabilities = timeAvailabilityBean.getDATA().getDate_availability();
			}
		}
		return availabilities;
	}

	/**
	 * Stores the calendar map only for an "A120" reply with a non-null result. Otherwise
	 * preLoadingTime keeps the null set by loadBookingData.
	 */
	private void parseCalendarInfo(String response) {
		AldanoCalendarInfoResponseBean calendarInfoResponseBean = null;
		try {
			calendarInfoResponseBean = JsonUtils.fromJson(response, AldanoCalendarInfoResponseBean.class);
		} catch (JsonParseException e) {
			LogUtils.logError(response, e);
		}
		if (calendarInfoResponseBean != null) {
			String CODE = calendarInfoResponseBean.getCODE();
			if (!"A120".equalsIgnoreCase(CODE)) {
				return;
			}
			AldanoCalendarInfoResponseBean.ResponseData data = calendarInfoResponseBean.getDATA();
			if (data != null) {
				TreeMap<Long, AldanoCalendarInfo> result = data.getResult();
				if (result != null) {
					preLoadingTime.setCalendarInfo(result);
				}
			}
		}
	}

	/**
	 * Rebuilds the strip around the booking date, selects its first day, which triggers the
	 * availability request, and ends the date shimmer.
	 */
	private void reloadDateSelection() {
		buildDateBeans(bookingDetails.getBookingDate());
		selectDate(0);
		dateAdapter.stopShimmer();
	}

	/**
	 * Fills in 2 adults and 0 children when those fields are empty. reservation_id and
	 * country_code are sent only when present.
	 */
	private void requestCalendarInfo(String startDate, String endDate) {
		HashMap<String, String> params = RequestParams.getCommonParams(activity);
		if (!TextUtils.isEmpty(bookingDetails.getBookingID())) {
			params.put("reservation_id", bookingDetails.getBookingID());
		}
		params.put("rid", bookingDetails.getRestaurantUID());

		String adults = bookingDetails.getAdults();
		adults = TextUtils.isEmpty(adults) ? "2" : adults;
		params.put("adults", adults);

		String children = bookingDetails.getChildren();
		children = TextUtils.isEmpty(children) ? "0" : children;
		params.put("children", children);

		params.put("s_date", startDate);
		params.put("e_date", endDate);
		String countryCode = bookingDetails.getCountryCode();
		if (!TextUtils.isEmpty(countryCode)) {
			params.put("country_code", countryCode);
		}

		ApiRequestHelper.getInstance().requestWithParams(activity, "api_Bookings_Calendar_info", params, this);
	}

	/**
	 * Resets the scope strip and the morning grid to placeholders before asking. Any earlier
	 * availability call is cancelled so only the latest day's reply lands.
	 */
	private void requestDateAvailability(long timeStamp) {
		if (bookingDetails == null) {
			return;
		}
		ApiRequestHelper.getInstance().cancelRequest("api_Bookings_Date_availability");

		noTimeTextView.setVisibility(View.GONE);
		timeScopeRecycler.setVisibility(View.VISIBLE);

		resetTimeScopeSlots();
		resetMorningSlots();

		HashMap<String, String> params = RequestParams.getCommonParams(activity);
		if (!TextUtils.isEmpty(bookingDetails.getRestaurantUID())) {
			params.put("restaurantUID", bookingDetails.getRestaurantUID());
		}
		// The server takes the day's timestamp in seconds.
		params.put("reservationDateTime", String.valueOf(timeStamp / 1000));
		if (!TextUtils.isEmpty(bookingDetails.getAdults())) {
			params.put("adults", bookingDetails.getAdults());
		} else {
			params.put("adults", "2");
		}
		if (!TextUtils.isEmpty(bookingDetails.getChildren())) {
			params.put("children", bookingDetails.getChildren());
		} else {
			params.put("children", "0");
		}
		if (preLoadingTime != null) {
			boolean isEditBooking = preLoadingTime.isEditBooking();
			// ExistingReservationID goes along only when the preload bean is in edit mode and a
			// reservation ID exists.
			if (isEditBooking) {
				String reservationID = bookingDetails.getReservationID();
				if (!TextUtils.isEmpty(reservationID)) {
					params.put("ExistingReservationID", reservationID);
				}
			}
		}
		params.put("is_discount", "0");

		ApiRequestHelper.getInstance().requestWithParams(activity, "api_Bookings_Date_availability", params, this);
	}

	/**
	 * Runs 50 ms after showPlaceholderDates, once the adapter has had a chance to bind.
	 */
	private void resetDateScroll() {
		// Only while the placeholders still stand: dates that came first keep their look.
		if (!dateBeans.isEmpty() && dateBeans.get(0).getTimeStamp() == 0) dateAdapter.startShimmer();
	}

	private void resetMorningAdapter() {
		// Only while the placeholders still stand: times that came first keep their look.
		if (!morningBeans.isEmpty() && morningBeans.get(0).getTimeStamp() == 0) morningAdapter.showShades(); // 开始闪光效果
	}

	/**
	 * Shows 9 unclickable zero-time placeholders in the morning grid and hides the other two
	 * grids. When shades are already showing, the placeholders stand, so nothing is rebuilt.
	 */
	private void resetMorningSlots() {
		morningRecycler.setVisibility(View.VISIBLE);
		afternoonRecycler.setVisibility(View.GONE);
		eveningRecycler.setVisibility(View.GONE);

		if (morningAdapter.isShadeShowing()) {
			return;
		}

		morningBeans.clear();
		afternoonBeans.clear();
		eveningBeans.clear();
		for (int i = 0; i < 9; i++) {
			AldanoBookingTimeBean timeBean = new AldanoBookingTimeBean();
			timeBean.setTimeStamp(0);
			timeBean.setClickable(false);
			morningBeans.add(timeBean);
		}
		// -1 matches no slot, so no placeholder looks selected.
		morningAdapter.setSelectedTime(-1);
		morningAdapter.notifyDataSetChanged();
		activity.getHandler().postDelayed(() -> resetMorningAdapter(), 50L);
	}

	private void resetTimeScope() {
		if (timeScopeItems.contains(-1)) timeScopeAdapter.showShades();
	}

	/**
	 * Puts three -1 placeholder scopes in the strip. Selected scope -2 matches none of them, and
	 * onTimeScopeClick ignores negative scopes.
	 */
	private void resetTimeScopeSlots() {
		timeScopeRecycler.setVisibility(View.VISIBLE);

		if (timeScopeAdapter.isShadeShowing()) {
			return;
		}

		timeScopeItems.clear();
		timeScopeItems.add(-1);
		timeScopeItems.add(-1);
		timeScopeItems.add(-1);
		timeScopeAdapter.setSelectedScope(-2);
		timeScopeAdapter.notifyDataSetChanged();

		activity.getHandler().postDelayed(() -> resetTimeScope(), 50L);
	}

	/**
	 * Result code 1147 carries the booking bean and widget URL to the host activity, and then the
	 * dialog closes.
	 */
	private void submitBooking(AldanoBookingDetailsBean bookingDetailsBean) {
		Bundle extras = new Bundle();
		extras.putSerializable("booking_details_bean", bookingDetailsBean);
		extras.putString("delivery_widget_url", widgetUrl);
		activity.onDataReceive(1147, extras);
		dismiss();
	}

	/**
	 * Sorts the day's slots into the three grids, builds the scope strip from the groups that are
	 * not empty, and preselects the group that holds selectedDate. A missing date or an empty slot
	 * list hides every time view and shows the no-time message.
	 */
	private void updateTimeSlots(List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> availabilities) {
		int position = dateAdapter.getSelectedPosition();
		AldanoBookingDateBean dateBean = dateAdapter.getItem(position);
		if (dateBean == null) {
			timeScopeRecycler.setVisibility(View.GONE);
			morningRecycler.setVisibility(View.GONE);
			afternoonRecycler.setVisibility(View.GONE);
			eveningRecycler.setVisibility(View.GONE);
			showNoTimeMessage();
			return;
		}

		if (availabilities == null || availabilities.isEmpty()) {
			timeScopeRecycler.setVisibility(View.GONE);
			morningRecycler.setVisibility(View.GONE);
			afternoonRecycler.setVisibility(View.GONE);
			eveningRecycler.setVisibility(View.GONE);
			showNoTimeMessage();
			return;
		}

		long baseTime = dateBean.getTimeStamp();
		// A zero timestamp is a placeholder day, so the placeholder grids are left as they are.
		if (baseTime == 0) {
			return;
		}

		timeScopeAdapter.hideShades();
		morningAdapter.hideShades();
		timeScopeRecycler.setVisibility(View.VISIBLE);

		// Offsets from the day start split the slots. Example: a slot 19 h in is evening, one 25 h
		// in is evening and marked tomorrow, and one 13 h in is afternoon.
		long midday = baseTime + 43200000; // 12小时
		long evening = baseTime + 64800000; // 18小时
		long nextDay = baseTime + 86400000; // 24小时

		morningBeans.clear();
		afternoonBeans.clear();
		eveningBeans.clear();

		// Called before the loop so selectedDate already holds the kept time of day on this day
		// when slots are compared.
		setSelectedDate(baseTime);

		int preSelectIndex = -2;
		for (AldanoBookingCheckConditionsResponseBean.AvailabilityDate availabilityDate : availabilities) {
			long timeStamp = availabilityDate.getTime();
			// Slot times arrive in seconds, and the thresholds are in milliseconds.
			timeStamp = timeStamp * 1000;
			AldanoBookingTimeBean timeBean = new AldanoBookingTimeBean();
			timeBean.setTimeStamp(timeStamp);

			if (timeStamp >= evening) {
				timeBean.setTomorrow(timeStamp >= nextDay);
				eveningBeans.add(timeBean);
				if (selectedDate == timeStamp) {
					preSelectIndex = 2;
				}
			} else if (timeStamp >= midday) {
				timeBean.setTomorrow(false);
				afternoonBeans.add(timeBean);
				if (selectedDate == timeStamp) {
					preSelectIndex = 1;
				}
			} else {
				timeBean.setTomorrow(false);
				morningBeans.add(timeBean);
				if (selectedDate == timeStamp) {
					preSelectIndex = 0;
				}
			}
		}

		timeScopeItems.clear();
		// Scopes are added in order 0, 1, 2, only for groups that have slots, so the strip has no
		// empty tabs.
		if (morningBeans.isEmpty()) {
			morningRecycler.setVisibility(View.GONE);
		} else {
			timeScopeItems.add(0);
			morningRecycler.setVisibility(View.VISIBLE);
			morningAdapter.setSelectedTime(selectedDate);
		}

		if (afternoonBeans.isEmpty()) {
			afternoonRecycler.setVisibility(View.GONE);
		} else {
			timeScopeItems.add(1);
			afternoonRecycler.setVisibility(View.VISIBLE);
			afternoonAdapter.setSelectedTime(selectedDate);
		}

		if (eveningBeans.isEmpty()) {
			eveningRecycler.setVisibility(View.GONE);
		} else {
			timeScopeItems.add(2);
			eveningRecycler.setVisibility(View.VISIBLE);
			eveningAdapter.setSelectedTime(selectedDate);
		}

		// -2 means no slot matched selectedDate, so the first present group is selected.
		if (preSelectIndex == -2 && !timeScopeItems.isEmpty()) {
			preSelectIndex = timeScopeItems.get(0);
		}
		timeScopeAdapter.setSelectedScope(preSelectIndex);

		// With no scopes the spacer is hidden too, so the no-time message is not pushed down.
		if (timeScopeItems.isEmpty()) {
			placeholderView.setVisibility(View.GONE);
			showNoTimeMessage();
		} else {
			noTimeTextView.setVisibility(View.GONE);
			placeholderView.setVisibility(View.VISIBLE);
		}
	}

	private void showNoTimeMessage() {
		noTimeTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the strip with 8 "close" beans with zero timestamps. Nothing is rebuilt while the
	 * shimmer is already running.
	 */
	private void showPlaceholderDates() {
		if (dateAdapter.isShimmering()) {
			return;
		}

		dateBeans.clear();
		for (int i = 0; i < 8; i++) {
			AldanoBookingDateBean dateBean = new AldanoBookingDateBean();
			dateBean.setStatus("close");
			dateBean.setTimeStamp(0);
			dateBeans.add(dateBean);
		}
		dateAdapter.notifyDataSetChanged();
		activity.getHandler().postDelayed(() -> resetDateScroll(), 50L);
	}

	/**
	 * With no earlier time (selectedDate 0) the picked timestamp is stored as is. Otherwise the
	 * original booking's distance from its day start is added. Example: original 19:30 and a new
	 * day starting at midnight give 19:30 on the new day.
	 */
	private void setSelectedDate(long timeStamp) {
		if (selectedDate == 0) {
			bookingDetails.setBookingDate(timeStamp);
		} else {
			long oldTimestamp = originalBookingDetails != null ? originalBookingDetails.getBookingDate() : 0L;

			long dayStart = DateUtils.getStartOfDay(oldTimestamp, timeZoneId);
			long offset = DateUtils.getTimeDifference(oldTimestamp, dayStart, 1L);
			selectedDate = timeStamp + offset;
			bookingDetails.setBookingDate(selectedDate);
		}
	}

	private void setAppBarTopPadding(int height) {
		appBarLayout.setPadding(0, height, 0, 0);
	}

	/**
	 * Sizes the spacer to the dialog height minus the app bar's non-scrolling part and 95 dp.
	 */
	private void updatePlaceholderHeight() {
		int scrollRange = appBarLayout.getTotalScrollRange();
		int availableHeight = appBarLayout.getHeight() - scrollRange;
		int remainingHeight = dialogHeight - availableHeight - DisplayUtils.dp2px(activity, 95f);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, remainingHeight);
		placeholderView.setLayoutParams(layoutParams);
	}

	@Override
	public void dismiss() {
		try {
			originalBookingDetails = null;
			activity.onDialogDismiss();
			super.dismiss();
		} catch (Exception e) {
			LogUtils.logException(e);
		}

	}

	// region dialog生命周期
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setCancelable(true);

		// Without arguments nothing is loaded and the dialog stays on its empty views.
		Bundle args = getArguments();
		if (args != null) {
			timeZoneId = activity.getAppConfig().getTimeZoneId();
			widgetUrl = args.getString("delivery_widget_url");
			String restaurantName = args.getString("delivery_restaurant_name");
			restaurantNameView.setText(restaurantName);

			Serializable bookingDetailsBean = args.getSerializable("booking_details_bean");
			if (bookingDetailsBean instanceof AldanoBookingDetailsBean) {
				// A clone, so picks made here do not change the caller's bean. A second clone
				// keeps the original time of day for setSelectedDate.
				bookingDetails = (AldanoBookingDetailsBean) ((AldanoBookingDetailsBean) bookingDetailsBean).clone();
				// An empty or "0" adults value becomes 2.
				if (TextUtils.isEmpty(bookingDetails.getAdults()) || TextUtils.equals("0", bookingDetails.getAdults())) {
					bookingDetails.setAdults("2");
				}
				selectedDate = bookingDetails.getBookingDate();
				originalBookingDetails = (AldanoBookingDetailsBean) bookingDetails.clone();
			} else {
				bookingDetails = new AldanoBookingDetailsBean();
				bookingDetails.setAdults("2");
				bookingDetails.setChildren("0");
			}
			if (TextUtils.isEmpty(bookingDetails.getRestaurantUID())) {
				dismiss();
				return;
			}
			loadBookingData();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Falls back to getActivity() when no context is given. Either way the host must be a
		// BaseActivity, or the cast fails.
		if (context == null) {
			activity = (BaseActivity) getActivity();
		} else {
			activity = (BaseActivity) context;
		}
	}

	@Override
	public void onClick(View v) {
		// Quick repeat taps on the same view are dropped.
		if (ClickGuard.isFastClick(v)) {
			return;
		}

		int id = v.getId();
		if (id == R.id.fragment_partysize_datetime_selector_close_imageview) {
			closeWithEvent();
		} else if (id == R.id.fragment_partysize_datetime_selector_date_show_more_textview) {
			showCalendarSelector();
		}
	}

	/**
	 * Posts the close event for other listeners before closing.
	 */
	private void closeWithEvent() {
		EventBus.getDefault().post(new EventBusMessageEvent("close_party_size_date_time_page_action"));
		dismiss();
	}

	/**
	 * Opens the month calendar for the current booking. The preload bean is passed when the
	 * booking date is 0 or in the current month. For other months it is passed only when it
	 * already holds at least 365 days.
	 */
	private void showCalendarSelector() {
		AldanoCalendarSelectorFragment calendarSelectorFragment = new AldanoCalendarSelectorFragment();
		Bundle args = new Bundle();
		args.putBoolean("need_request", true);
		args.putBoolean("calendar_info_type", true);
		args.putSerializable("booking_details_bean", bookingDetails);
		args.putSerializable("booking_details_bean", bookingDetails);

		long bookingDate = bookingDetails.getBookingDate();
		int year = DateUtils.getYear(bookingDate, timeZoneId);
		int currentYear = DateUtils.getYear(System.currentTimeMillis(), timeZoneId);
		int month = DateUtils.getMonth(bookingDate, timeZoneId);
		int currentMonth = DateUtils.getMonth(System.currentTimeMillis(), timeZoneId);
		if (bookingDate != 0 && (year != currentYear || month != currentMonth)) {
			if (preLoadingTime != null) {
				TreeMap<Long, AldanoCalendarInfo> calendarInfo = preLoadingTime.getCalendarInfo();
				if (calendarInfo != null && calendarInfo.size() >= 365) {
					args.putSerializable("booking_processs_preload_time", preLoadingTime);
				}
			}
		} else {
			args.putSerializable("booking_processs_preload_time", preLoadingTime);
		}
		calendarSelectorFragment.setArguments(args);
		try {
			calendarSelectorFragment.show(activity.getSupportFragmentManager(), "calendarSelector");
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Built with a fixed layout, so the view lookups in bindViews work before onCreateView.
		this.dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
		this.dialog.setContentView(R.layout.businesstools_fragment_date_time_picker_layout);
		this.dialog.setCanceledOnTouchOutside(false);
		// 设置弹窗参数
		Window window = dialog.getWindow();
		if (window != null) {
			// Height is the screen height minus 70 dp, anchored at the bottom. An outside touch
			// does not close it, but setCancelable(true) in onActivityCreated still allows back.
			dialogHeight = DisplayUtils.getScreenHeight(activity) - DisplayUtils.dp2px(activity, 70f);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.BottomDialog_Animation);
			window.setDimAmount(0.4f);
		}
		this.dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> onDialogKey(dialogInterface, keyCode, keyEvent));
		bindViews();
		return this.dialog;
	}

	/**
	 * The first back press is routed through the close icon, so it takes the same guarded path
	 * with the close event. Returning true keeps the dialog from also cancelling itself.
	 */
	private boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
			closeImageView.performClick();
			return true;
		}
		return false;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Registration here is paired with unregister in onDestroyView, so events reach the dialog
		// only while its view exists.
		EventBus.getDefault().register(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The adapters are created here, and loadBookingData needs them, so this must run before
	 * onActivityCreated.
	 */
	private void bindViews() {
		this.scrollView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_scrollView);
		this.titleBarLayout = dialog.findViewById(R.id.fragment_partysize_datetime_selector_title_bar_linearlayout);
		this.appBarLayout = dialog.findViewById(R.id.fragment_partysize_datetime_selector_scroll_appbarlayout);
		this.restaurantNameView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_res_name_textview);
		this.monthYearView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_month_year_textview);
		this.dateRecycler = dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_recyclerview);
		this.timeScopeRecycler = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_recyclerview);
		this.morningRecycler = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_morning_recyclerview);
		this.afternoonRecycler = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_afternoon_recyclerview);
		this.eveningRecycler = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_evening_recyclerview);
		this.placeholderView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_placeholder_view);
		this.noTimeTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_no_time_textview);
		TextView showMorDateTextView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_show_more_textview);

		ImageLoader.applyTypeface(true, monthYearView, noTimeTextView, showMorDateTextView);

		this.dateRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		this.timeScopeRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		this.morningRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
		this.afternoonRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
		this.eveningRecycler.setLayoutManager(new GridLayoutManager(activity, 3));

		this.morningRecycler.addItemDecoration(new MyGridSpacingItemDecoration(3, DisplayUtils.dp2px(activity, 7), DisplayUtils.dp2px(activity, 5)));
		this.afternoonRecycler.addItemDecoration(new MyGridSpacingItemDecoration(3,
				DisplayUtils.dp2px(activity, 7), DisplayUtils.dp2px(activity, 5)));
		this.eveningRecycler.addItemDecoration(new MyGridSpacingItemDecoration(3,
				DisplayUtils.dp2px(activity, 7), DisplayUtils.dp2px(activity, 5)));
		// Nested scrolling is turned off so the grids scroll with the outer scroll view and do not
		// scroll on their own.
		this.dateRecycler.setNestedScrollingEnabled(false);
		this.timeScopeRecycler.setNestedScrollingEnabled(false);
		this.morningRecycler.setNestedScrollingEnabled(false);
		this.afternoonRecycler.setNestedScrollingEnabled(false);
		this.eveningRecycler.setNestedScrollingEnabled(false);
		this.dateRecycler.setFocusableInTouchMode(false);
		this.timeScopeRecycler.setFocusableInTouchMode(false);
		this.morningRecycler.setFocusableInTouchMode(false);
		this.afternoonRecycler.setFocusableInTouchMode(false);
		this.eveningRecycler.setFocusableInTouchMode(false);

		this.closeImageView = dialog.findViewById(R.id.fragment_partysize_datetime_selector_close_imageview);
		this.closeImageView.setOnClickListener(this);
		showMorDateTextView.setOnClickListener(this);

		setupListeners();
		setupDateAdapter();
		setupTimeScopeAdapter();
		setupTimeAdapters();
		setupScrollListener(scrollView);
	}

	private void setupDateAdapter() {
		dateAdapter = new AldanoNewDateAdapter(activity);
		dateAdapter.setItems(dateBeans);
		dateRecycler.setAdapter(dateAdapter);
		dateAdapter.setOnItemClickListener((view, position) -> onDateClick(view, position));
	}

	private void setupTimeAdapters() {
		morningAdapter = new AldanoTimeAdapter(activity);
		morningAdapter.setItems(morningBeans);
		morningRecycler.setAdapter(morningAdapter);
		morningAdapter.setOnItemClickListener((view, position) -> onMorningItemClick(view, position));

		afternoonAdapter = new AldanoTimeAdapter(activity);
		afternoonAdapter.setItems(afternoonBeans);
		afternoonRecycler.setAdapter(afternoonAdapter);
		afternoonAdapter.setOnItemClickListener((v, pos) -> onAfternoonItemClick(v, pos));

		eveningAdapter = new AldanoTimeAdapter(activity);
		eveningAdapter.setItems(eveningBeans);
		eveningRecycler.setAdapter(eveningAdapter);
		eveningAdapter.setOnItemClickListener((v, pos) -> onEveningItemClick(v, pos));
	}

	private void setupScrollListener(NestedScrollView nestedScrollView) {
		nestedScrollView.setOnScrollChangeListener(scrollChangeListener = (NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> {
			onScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY);
		});
	}

	private void setupTimeScopeAdapter() {
		timeScopeAdapter = new AldanoTimeScopeAdapter(activity);
		timeScopeAdapter.setItems(timeScopeItems);
		timeScopeRecycler.setAdapter(timeScopeAdapter);
		timeScopeAdapter.setOnItemClickListener((v, pos) -> onTimeScopeClick(v, pos));
	}

	/**
	 * The title bar size sets the app bar's top padding, and app bar layout changes resize the
	 * spacer.
	 */
	private void setupListeners() {
		titleBarLayout.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
			onHeaderLayoutChanged(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
		});
		appBarLayout.addOnLayoutChangeListener(layoutChangeListener);
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			int[] location = new int[2];
			int adapterThreshold = DisplayUtils.dp2px(activity, 24f);

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				if (dateRecycler.getVisibility() != View.GONE) {
					dateRecycler.getLocationInWindow(location);
					// The date strip is hidden once its top is within 24 dp of the window top.
					// INVISIBLE keeps its space, so the layout does not jump.
					if (location[1] <= adapterThreshold) {
						dateRecycler.setVisibility(View.INVISIBLE);
					} else {
						dateRecycler.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	// endregion

	// region 事件回调
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMessage(EventBusMessageEvent event) {
		String action = event.getMessageAction();
		// The calendar returns a picked day. A preload bean with it lets the strip be rebuilt
		// without a new calendar request. Without one, everything is reloaded.
		if ("return_booking_calendar_action".equals(action)) {
			Bundle extras = event.getExtra();
			long bookDate = extras.getLong("bookDate");
			setSelectedDate(bookDate);

			Serializable serializable = extras.getSerializable("booking_processs_preload_time");
			if (serializable instanceof AldanoBookingPreLoadingTimeBean) {
				preLoadingTime = (AldanoBookingPreLoadingTimeBean) serializable;
				reloadDateSelection();
			} else {
				loadBookingData();
			}
		} else if ("close_party_size_time_action".equals(action)) {
			// Uses the close icon's click path, including the fast-click guard.
			closeImageView.performClick();
		}
	}

	@Override
	public void onFailure(String requestTag, AldanoNetworkError volleyError) {
		if (requestTag.equals("api_Bookings_Calendar_info")) {
			// A failed calendar call still rebuilds the strip from whatever calendar info is held,
			// which after loadBookingData is none, so the no-time state shows.
			reloadDateSelection();
		} else if (requestTag.equals("api_Bookings_Date_availability")) {
			updateTimeSlots(null);
		}
		ErrorNotifier.handleThrowable(activity, volleyError);
	}

	@Override
	public void onSuccess(String requestTag, String response) {
		// Replies that come after the fragment is gone, or with an empty body, are dropped.
		// Placeholders then stay in place.
		if (!isAdded() || isDetached() || TextUtils.isEmpty(response)) return;

		if (requestTag.equalsIgnoreCase("api_Restaurants_List")) {
			parseRestaurantDetail(response);
		} else if (requestTag.equalsIgnoreCase("api_Bookings_Calendar_info")) {
			parseCalendarInfo(response);
			reloadDateSelection();
		} else if (requestTag.equals("api_Bookings_Date_availability")) {
			List<AldanoBookingCheckConditionsResponseBean.AvailabilityDate> availabilities = parseAvailabilityDates(response);
			updateTimeSlots(availabilities);
		}
	}


	/**
	 * Placeholder beans are not clickable, so only real slots submit.
	 */
	private void onAfternoonItemClick(View view, int position) {
		AldanoBookingTimeBean timeBean = afternoonAdapter.getItem(position);
		if (timeBean != null && timeBean.isClickable()) {
			bookingDetails.setBookingDate(timeBean.getTimeStamp());
			submitBooking(bookingDetails);
		}
	}

	private void onEveningItemClick(View view, int position) {
		AldanoBookingTimeBean timeBean = eveningAdapter.getItem(position);
		if (timeBean != null && timeBean.isClickable()) {
			bookingDetails.setBookingDate(timeBean.getTimeStamp());
			submitBooking(bookingDetails);
		}
	}

	/**
	 * Negative items are placeholders. The scroll listener is taken off during the smooth scroll
	 * so onScrolled cannot move the selection, and put back 500 ms later.
	 */
	private void onTimeScopeClick(View view, int position) {
		int scope = timeScopeAdapter.getItem(position);
		if (scope < 0) {
			return;
		}
		appBarLayout.setExpanded(false);
		timeScopeAdapter.setSelectedScope(scope);
		scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
		if (scope == 0) { // 早上
			scrollView.smoothScrollTo(0, morningRecycler.getTop());
		} else if (scope == 1) { // 下午
			scrollView.smoothScrollTo(0, afternoonRecycler.getTop());
		} else if (scope == 2) { // 晚上
			scrollView.smoothScrollTo(0, eveningRecycler.getTop());
		}
		activity.getHandler().postDelayed(() -> restoreScrollListener(), 500);
	}

	private void restoreScrollListener() {
		scrollView.setOnScrollChangeListener(scrollChangeListener);
	}

	/**
	 * A group counts as current when its on-screen rectangle holds the point at x = 300 and the
	 * scroll view's top. The selection is set only when it differs.
	 */
	private boolean updateScopeIfVisible(RecyclerView recyclerView, Rect rect, int scopeIndex) {
		if (recyclerView.getVisibility() == View.VISIBLE) {
			recyclerView.getGlobalVisibleRect(rect);
			if (rect.contains(300, scrollView.getTop())) {
				if (timeScopeAdapter.getSelectedScope() != scopeIndex) {
					timeScopeAdapter.setSelectedScope(scopeIndex);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Checked morning first, then afternoon, then evening. The first match wins.
	 */
	private void onScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		Rect rect = new Rect();
		if (updateScopeIfVisible(morningRecycler, rect, 0)) {
			return;
		}
		if (updateScopeIfVisible(afternoonRecycler, rect, 1)) {
			return;
		}
		updateScopeIfVisible(eveningRecycler, rect, 2);
	}

	/**
	 * Only open dates act. The placeholder beans carry status "close".
	 */
	private void onDateClick(View view, int position) {
		AldanoBookingDateBean dateBean = dateAdapter.getItem(position);
		if (dateBean.isOpen()) {
			setSelectedDate(dateBean.getTimeStamp());
			selectDate(position);
		}
	}

	private void onHeaderLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// The app bar's top padding follows the title bar's bottom edge. The padding is set in a
		// posted task after the current layout change, and only when the value differs.
		if (appBarLayout.getPaddingTop() != bottom) {
			activity.getHandler().post(() -> setAppBarTopPadding(bottom));
		}
	}
	// endregion

	private void onMorningItemClick(View view, int position) {
		AldanoBookingTimeBean timeBean = morningAdapter.getItem(position);
		if (timeBean != null && timeBean.isClickable()) {
			bookingDetails.setBookingDate(timeBean.getTimeStamp());
			submitBooking(bookingDetails);
		}
	}

}

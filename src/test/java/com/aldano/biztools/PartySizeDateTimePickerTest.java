package com.aldano.biztools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;


import androidx.recyclerview.widget.RecyclerView;

import app.booking.UserProfileManager;
import app.cache.CityCache;
import app.cache.UserCache;
import app.json.JsonUtils;
import app.util.DateUtils;
import app.module.ServiceManager;
import app.util.ApiEntryManager;

import com.aldano.bizlogin.activity.AldanoGeneralPDTActivity;
import com.aldano.bizlogin.fragment.AldanoCalendarSelectorFragment;
import com.aldano.bizlogin.fragment.AldanoBookingPartySizeDateTimeSelector;
import com.aldano.bizlogin.fragment.AldanoSearchPartySizeDateTimeSelector;
import com.aldano.bizreservation.activity.AldanoBookingProcessActivity;
import com.aldano.bizreservation.activity.AldanoMerchantDetailActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.biztools.calendar.PartySizeDateMonthAdapter;
import com.aldano.biztools.calendar.PartySizeDateMonthView;
import com.aldano.biztools.calendar.PartySizeDatePickerController;
import com.aldano.biztools.calendar.PartySizeDayPickerView;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.gui.AldanoApplication;
import com.aldano.gui.activity.MainActivity;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import res.R;
import router.Router;
import stubserver.StubServer;

/** The party size, date and time picker the tools module serves hands the chosen values back to its caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class PartySizeDateTimePickerTest {
    /** One backend for the class: the app keeps the entry URL it read first. */
    private static final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static void tap(RecyclerView list, int position) {
        CubeRecyclerViewAdapter<?> adapter = (CubeRecyclerViewAdapter<?>) list.getAdapter();
        adapter.itemClickListener.onClick(list, position);
    }

    private static MainActivity start(String city) throws InterruptedException {
        CityCache.getInstance().saveCityCode(city);
        ApiEntryManager.fetchApiEntry(null);
        waitFor(() -> CityCache.getInstance().getApiUrl("api_Restaurants_All_index_data_config").equals(server.apiUrl("api_Restaurants_All_index_data_config")));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AldanoSearchPartySizeDateTimeSelector showSearchPicker(MainActivity main, Bundle args, Bundle[] chosen) {
        ToolsModuleService tools = (ToolsModuleService) ServiceManager.getInstance().getService(ToolsModuleService.class.getName());
        AldanoSearchPartySizeDateTimeSelector picker =
                (AldanoSearchPartySizeDateTimeSelector) tools.getSearchPartySizeTimeSelector(result -> chosen[0] = result);
        picker.setArguments(args);
        picker.show(main.getSupportFragmentManager(), "searchPaxTimeSelector");
        return picker;
    }

    @Test
    public void theChosenPartySizeDateAndTimeReachTheCaller() throws Exception {
        MainActivity main = start("SG");
        Bundle[] chosen = new Bundle[1];
        AldanoSearchPartySizeDateTimeSelector picker = showSearchPicker(main, new Bundle(), chosen);
        waitFor(() -> picker.timeAdapter != null && picker.timeAdapter.getDataCount() > 1);

        RecyclerView adults = picker.dialog.findViewById(R.id.fragment_partysize_datetime_selector_adults_recyclerview);
        tap(adults, 3);
        String adultsChosen = (String) ((CubeRecyclerViewAdapter<?>) adults.getAdapter()).getItem(3);
        tap(picker.dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_recyclerview), 1);
        int slot = 0;
        while (picker.timeAdapter.getItem(slot).getDataType() == 1 || !picker.timeAdapter.getItem(slot).isEnable()) slot++;
        tap(picker.dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_recyclerview), slot);
        picker.applyButton.performClick();
        waitFor(() -> chosen[0] != null);

        assertNotNull(chosen[0]);
        AldanoSearchResultParametersBean result =
                (AldanoSearchResultParametersBean) chosen[0].getSerializable("aldano_selected_party_size_time_of");
        assertEquals(Integer.parseInt(adultsChosen), result.getSelectedAdultsNumber());
        long tomorrow = picker.dateAdapter.getItem(1).getTimeStamp();
        assertTrue(result.getStartTime() >= tomorrow && result.getStartTime() < tomorrow + 24 * 3600 * 1000L);
    }

    /** "More dates" opens the full calendar; a day of next month tapped there starts the picker's day strip. */
    @Test
    public void aDayTappedInTheFullCalendarStartsTheDayStrip() throws Exception {
        MainActivity main = start("SG");
        AldanoSearchPartySizeDateTimeSelector picker = showSearchPicker(main, new Bundle(), new Bundle[1]);
        waitFor(() -> picker.timeAdapter != null && picker.timeAdapter.getDataCount() > 1);
        picker.dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_show_more_textview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AldanoCalendarSelectorFragment calendar = (AldanoCalendarSelectorFragment) main.getSupportFragmentManager().findFragmentByTag("calendarSelector");
        PartySizeDateMonthView next = (PartySizeDateMonthView) calendar.dayPickerView.getChildAt(1);
        PartySizeDateMonthAdapter.CalendarDay day = next.getDayAt(next.getWidth() / 2f, next.getHeight() / 2f);
        long now = SystemClock.uptimeMillis();
        next.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, next.getWidth() / 2f, next.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();

        long first = picker.dateAdapter.getItem(0).getTimeStamp();
        assertEquals(day.day + " " + (day.month + 1), DateUtils.formatDateWithLocale(first, "d M", Locale.ENGLISH, "Asia/Singapore"));
        assertFalse(calendar.isAdded());
    }

    /** The table finder (index 77): its third chip reads as the calendar entry, opens the calendar, then shows the day picked there. */
    @Test
    public void theTableFindersCalendarChipShowsTheDayPicked() throws Exception {
        MainActivity main = start("SG");
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(main, "77", null));
        AldanoGeneralPDTActivity finder = Robolectric.buildActivity(AldanoGeneralPDTActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View chip = finder.dateRecycler.findViewHolderForAdapterPosition(2).itemView;
        TextView day = chip.findViewById(R.id.date_item_day_textview);
        assertEquals(main.getString(R.string.login_date_item_calendar_week), ((TextView) chip.findViewById(R.id.date_item_week_textview)).getText().toString());
        chip.performClick();
        assertEquals(View.VISIBLE, finder.calendarContainer.getVisibility());
        finder.findViewById(R.id.activity_general_pdt_calendar_next_month_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shownDay(finder.calendarView, "15").performClick(); // the 15th of next month
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("15", day.getText().toString());
        assertEquals(2, finder.dateAdapter.getSelectedPosition());
        assertEquals(View.GONE, finder.calendarContainer.getVisibility());
    }

    /** The calendar's cell of a day of the month on screen. */
    static View shownDay(View view, String day) {
        if (view instanceof CheckedTextView && view.getGlobalVisibleRect(new android.graphics.Rect()) && day.contentEquals(((CheckedTextView) view).getText())) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownDay(((ViewGroup) view).getChildAt(i), day);
            if (found != null) return found;
        }
        return null;
    }

    /** Reopened with today's time chosen before, now passed: that time is the selected slot, and Apply warns instead of throwing. */
    @Test
    public void aPassedTimeChosenTodayIsWarnedOfOnApply() throws Exception {
        MainActivity main = start("SG");
        AldanoSearchResultParametersBean before = new AldanoSearchResultParametersBean();
        before.setSelectedAdultsNumber(2);
        before.setStartTime(System.currentTimeMillis() - 60_000L);
        Bundle args = new Bundle();
        args.putSerializable("aldano_selected_parameter_bean", before);
        Bundle[] chosen = new Bundle[1];
        AldanoSearchPartySizeDateTimeSelector picker = showSearchPicker(main, args, chosen);
        waitFor(() -> picker.timeAdapter != null && picker.timeAdapter.getDataCount() > 0);
        assertEquals(1, picker.timeAdapter.getItem(picker.timeAdapter.getSelectedIndex()).getDataType());

        picker.applyButton.performClick();
        waitFor(() -> false);
        assertNull(chosen[0]);
        assertTrue(picker.timeSlots.get(picker.timeAdapter.getSelectedIndex()).isErrorTime());
        assertEquals(main.getString(R.string.unavailable_timing),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
    }

    /** Hong Kong, logged in: a promo-code chip on the sheet leaves its service's times only, and the booking made at one carries its code. */
    @Test
    public void aPromoChipOnTheHongKongSheetIsBookedWithItsCode() throws Exception {
        start("HK");
        Application app = RuntimeEnvironment.getApplication();
        String answer = new String(new java.net.URL(server.apiUrl("api_User_Login") + "?username=diner%40example.com&password=secret1").openStream().readAllBytes());
        UserProfileManager.getInstance(app).saveLoginData(JsonUtils.fromJson(answer, AldanoLoginBean.class));
        Bundle extras = new Bundle();
        AldanoBookingDetailsBean opened = new AldanoBookingDetailsBean();
        opened.setRestaurantUID("R201");
        extras.putSerializable("aldanoBookingDetailsBean", opened);
        Router.getInstance().openUri(app, "DDComp://bizreservation/AldanoMerchantDetailActivity", extras);
        AldanoMerchantDetailActivity detail = Robolectric.buildActivity(AldanoMerchantDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> detail.merchantData != null);
        detail.findViewById(R.id.tv_book_now).performClick();
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("partySelector") != null);
        AldanoBookingPartySizeDateTimeSelector sheet = (AldanoBookingPartySizeDateTimeSelector) detail.getSupportFragmentManager().findFragmentByTag("partySelector");
        waitFor(() -> sheet.recommendPromoAdapter.getDataCount() > 0 && sheet.eveningTimeAdapter.getDataCount() > 0);
        assertEquals("WELCOME10-1", sheet.recommendPromoAdapter.getItem(0).getData_id()); // the 8am to 3pm service
        // the strip's second day, never today: the whole service is still ahead at any hour
        long day = sheet.dateAdapter.getItem(1).getTimeStamp();
        tap(sheet.dateRecyclerView, 1);
        waitFor(() -> sheet.eveningTimeAdapter.getDataCount() > 0 && sheet.eveningTimeAdapter.getItem(0).getTimeStamp() > day);
        tap(sheet.recommendPromoRecyclerView, 0);
        // the promo's times, not the loading placeholders (timestamp 0) shown before them
        waitFor(() -> sheet.eveningTimeAdapter.getDataCount() == 0 && sheet.morningTimeAdapter.getDataCount() > 0
                && sheet.morningTimeAdapter.getItem(0).getTimeStamp() != 0);
        assertEquals(0, sheet.eveningTimeAdapter.getDataCount());
        long picked = sheet.morningTimeAdapter.getItem(0).getTimeStamp();
        tap(sheet.morningRecyclerView, 0);
        waitFor(() -> false);
        AldanoBookingProcessActivity form = Robolectric.buildActivity(AldanoBookingProcessActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> false);
        form.findViewById(R.id.activity_booking_process_confirm_linearlayout).performClick();
        String token = UserCache.getInstance().getLoginToken();
        String[] upcoming = new String[1];
        waitFor(() -> {
            try (java.io.InputStream in = new java.net.URL(server.apiUrl("api_User_Get_upcoming_reservations") + "?login_token=" + token).openStream()) {
                upcoming[0] = new String(in.readAllBytes());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return upcoming[0].contains("\"ReservationDateTime\":\"" + picked / 1000 + "\"");
        });
        assertTrue(upcoming[0], upcoming[0].contains("\"promotion_code\":\"WELCOME10\""));
    }

    /** Hong Kong: the sheet's deals answer before its spinner's delayed start, and no spinner is left over the sheet. */
    @Test
    public void noSpinnerIsLeftOnceTheSheetsDealsAnswer() throws Exception {
        start("HK");
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        AldanoBookingDetailsBean opened = new AldanoBookingDetailsBean();
        opened.setRestaurantUID("R201");
        extras.putSerializable("aldanoBookingDetailsBean", opened);
        Router.getInstance().openUri(app, "DDComp://bizreservation/AldanoMerchantDetailActivity", extras);
        AldanoMerchantDetailActivity detail = Robolectric.buildActivity(AldanoMerchantDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> detail.merchantData != null);
        detail.findViewById(R.id.tv_book_time_edit).performClick();
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("partySelector") != null);
        AldanoBookingPartySizeDateTimeSelector sheet = (AldanoBookingPartySizeDateTimeSelector) detail.getSupportFragmentManager().findFragmentByTag("partySelector");
        waitFor(() -> sheet.recommendPromoAdapter.getDataCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // past the spinner's delayed start

        assertFalse(detail.progressDialog != null && detail.progressDialog.isShowing());
    }

    /** Hong Kong: the restaurant's party size and time sheet opens, and the party size, day and time picked there reach the booking form. */
    @Test
    public void theHongKongBookingSheetFillsTheForm() throws Exception {
        start("HK");
        Application app = RuntimeEnvironment.getApplication();
        // the restaurant as the search results open it, with the party and time searched for
        AldanoBookingDetailsBean searched = new AldanoBookingDetailsBean();
        searched.setRestaurantUID("R201");
        searched.setCountryCode("HK");
        searched.setAdults("2");
        searched.setBookingDate(System.currentTimeMillis() + 24 * 3600 * 1000L);
        Bundle extras = new Bundle();
        extras.putSerializable("aldanoBookingDetailsBean", searched);
        Router.getInstance().openUri(app, "DDComp://bizreservation/AldanoMerchantDetailActivity", extras);
        AldanoMerchantDetailActivity detail = Robolectric.buildActivity(AldanoMerchantDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> detail.merchantData != null);
        detail.findViewById(R.id.tv_book_time_edit).performClick();
        waitFor(() -> false);
        AldanoBookingPartySizeDateTimeSelector sheet = (AldanoBookingPartySizeDateTimeSelector) detail.getSupportFragmentManager().findFragmentByTag("partySelector");
        tap(sheet.adultsRecyclerView, 2);
        waitFor(() -> false); // the days and times for three load again
        long day = sheet.dateAdapter.getItem(1).getTimeStamp();
        tap(sheet.dateRecyclerView, 1);
        waitFor(() -> sheet.morningTimeAdapter.getDataCount() > 0 && sheet.morningTimeAdapter.getItem(0).getTimeStamp() > day);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // past the loading shades' delayed start
        assertFalse(sheet.morningTimeAdapter.isShadeShowing() || sheet.timeScopeAdapter.isShadeShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        long picked = sheet.morningTimeAdapter.getItem(0).getTimeStamp();
        TextView chip = sheet.dateRecyclerView.getChildAt(sheet.dateAdapter.getSelectedPosition()).findViewById(R.id.date_item_day_textview);
        assertEquals(DateUtils.formatDateWithLocale(picked, "d", Locale.ENGLISH, "Asia/Hong_Kong"), chip.getText().toString());
        tap(sheet.morningRecyclerView, 0);
        waitFor(() -> false);

        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(AldanoBookingProcessActivity.class.getName(), form.getComponent().getClassName());
        AldanoBookingDetailsBean booking = (AldanoBookingDetailsBean) form.getSerializableExtra("booking_details_bean");
        assertEquals("3", booking.getAdults());
        assertEquals(picked, booking.getBookingDate());
        assertTrue(picked < day + 24 * 3600 * 1000L);
    }

    /** A calendar handed to a new controller, with no availability: the day picked then reaches that controller. */
    @Test
    public void aDayPickedAfterANewControllerReachesIt() {
        List<PartySizeDatePickerController> reached = new ArrayList<>();
        class Picker implements PartySizeDatePickerController {
            public void onDayOfMonthSelected(PartySizeDateMonthAdapter.CalendarDay day, PartySizeDateMonthView view) {
                reached.add(this);
            }

            public int getMaxYear() {
                return 2100;
            }
        }
        Picker before = new Picker();
        Picker after = new Picker();
        PartySizeDayPickerView calendar = new PartySizeDayPickerView(RuntimeEnvironment.getApplication());
        calendar.setController(before, null, null);
        calendar.setController(after, null, null);
        calendar.getMonthAdapter().send(System.currentTimeMillis() + 24 * 3600 * 1000L);
        assertEquals(List.of(after), reached);
    }
}

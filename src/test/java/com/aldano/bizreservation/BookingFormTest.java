package com.aldano.bizreservation;

import static com.aldano.bizreservation.Backend.SLOT;
import static com.aldano.bizreservation.Backend.post;
import static com.aldano.bizreservation.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.aldano.bizreservation.activity.AldanoBookingProcessActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.gui.AldanoApplication;
import com.google.gson.JsonArray;

import app.cache.UserCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The booking form books a table for the logged-in diner; the stand-in records it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class BookingFormTest {

    static AldanoBookingProcessActivity openForm() {
        AldanoBookingDetailsBean booking = new AldanoBookingDetailsBean();
        booking.setRestaurantUID("R101");
        booking.setCountryCode("SG");
        booking.setAdults("2");
        booking.setChildren("0");
        booking.setBookingDate(SLOT * 1000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AldanoBookingProcessActivity.class)
                .putExtra("booking_details_bean", booking);
        return Robolectric.buildActivity(AldanoBookingProcessActivity.class, intent).setup().get();
    }

    @Test
    public void theFormBooksATableForTheDiner() throws Exception {
        Backend.enterCity();
        String token = Backend.login();
        AldanoBookingProcessActivity form = openForm();
        waitFor(() -> false);
        form.findViewById(R.id.activity_booking_process_confirm_linearlayout).performClick();
        JsonArray[] upcoming = new JsonArray[1];
        waitFor(() -> {
            try {
                upcoming[0] = post("api_User_Get_upcoming_reservations", "login_token=" + token).getAsJsonObject("DATA").getAsJsonArray("result");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return upcoming[0].size() > 0;
        });
        assertEquals(1, upcoming[0].size());
        assertEquals("R101", upcoming[0].get(0).getAsJsonObject().get("RestaurantUID").getAsString());
        assertEquals(String.valueOf(SLOT), upcoming[0].get(0).getAsJsonObject().get("ReservationDateTime").getAsString());
    }

    /** The seats R101 has left at the slot, as the stand-in counts them. */
    static String seatsLeft() throws Exception {
        for (com.google.gson.JsonElement slot : post("api_Bookings_Date_availability", "restaurantUID=R101&adults=2&reservationDateTime=" + SLOT)
                .getAsJsonObject("DATA").getAsJsonArray("date_availability")) {
            if (slot.getAsJsonObject().get("time").getAsLong() == SLOT) return slot.getAsJsonObject().get("capacity_limit").getAsString();
        }
        return "none";
    }

    @Test
    public void aGuestWithoutAFirstNameIsRefused() throws Exception {
        Backend.enterCity();
        UserCache.getInstance().logout();
        AldanoBookingProcessActivity form = openForm();
        waitFor(() -> false);
        form.findViewById(R.id.activity_booking_process_diner_details_without_login_title_button1).performClick();
        ((EditText) form.findViewById(R.id.activity_booking_process_diner_details_without_login_last_name_edittext)).setText("Lim");
        ((TextView) form.findViewById(R.id.activity_booking_process_diner_details_without_login_area_code_edittext)).setText("+65");
        ((EditText) form.findViewById(R.id.activity_booking_process_diner_details_without_login_phone_number_edittext)).setText("91234567");
        ((EditText) form.findViewById(R.id.activity_booking_process_diner_details_without_login_email_edittext)).setText("guest@example.com");
        String before = seatsLeft();
        assertNotEquals("none", before);
        form.findViewById(R.id.activity_booking_process_confirm_linearlayout).performClick();
        waitFor(() -> false);
        assertEquals(form.getString(R.string.booking_process_fill_all_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(before, seatsLeft());
    }
}

package com.aldano.bizreservation;

import static com.aldano.bizreservation.Backend.SLOT;
import static com.aldano.bizreservation.Backend.post;
import static com.aldano.bizreservation.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.aldano.bizreservation.activity.AldanoBookingProcessActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.gui.AldanoApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A booking is changed from the booking form in edit mode, as the confirmation opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class BookingChangeTest {

    /** The form in edit mode with the extras the confirmation's modify button gives. */
    static AldanoBookingProcessActivity editForm(JsonObject b) {
        AldanoBookingDetailsBean booking = new AldanoBookingDetailsBean();
        booking.setBookingID(b.get("ReservationID").getAsString());
        booking.setAdults(b.get("Adults").getAsString());
        booking.setChildren(b.get("Children").getAsString());
        booking.setBookingDate(b.get("ReservationDateTime").getAsLong() * 1000L);
        booking.setRestaurantUID(b.get("RestaurantUID").getAsString());
        booking.setCountryCode(b.get("country_code").getAsString());
        booking.setTitle(b.get("Title").getAsString());
        booking.setFirstName(b.get("Forename").getAsString());
        booking.setLastName(b.get("Surname").getAsString());
        booking.setAreaCode(b.get("phone_ccode").getAsString());
        booking.setPhoneNumber(b.get("Mobile").getAsString());
        booking.setEmail(b.get("Email").getAsString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AldanoBookingProcessActivity.class)
                .putExtra("booking_details_bean", booking).putExtra("edit_booking", true);
        return Robolectric.buildActivity(AldanoBookingProcessActivity.class, intent).setup().get();
    }

    static JsonObject book(String token) throws Exception {
        String id = post("api_Bookings_Create", "country_code=SG&login_token=" + token
                + "&restaurantUID=R101&adults=2&children=0&reservationDateTime=" + SLOT).getAsJsonObject("DATA").get("booking_id").getAsString();
        return post("api_User_Booking", "login_token=" + token + "&booking_id=" + id).getAsJsonObject("DATA");
    }

    @Test
    public void cancellingInTheFormCancelsTheBooking() throws Exception {
        Backend.enterCity();
        String token = Backend.login();
        JsonObject b = book(token);
        AldanoBookingProcessActivity form = editForm(b);
        waitFor(() -> false);
        form.findViewById(R.id.activity_booking_process_cancel_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String[] status = new String[1];
        waitFor(() -> {
            try {
                status[0] = post("api_User_Booking", "login_token=" + token + "&booking_id=" + b.get("ReservationID").getAsString())
                        .getAsJsonObject("DATA").get("status").getAsString();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return "cancelled".equals(status[0]);
        });
        assertEquals("cancelled", status[0]);
        assertFalse(post("api_User_Get_upcoming_reservations", "login_token=" + token).toString().contains(b.get("ReservationID").toString()));
    }

    @Test
    public void anotherTimeFromThePickerMovesTheBooking() throws Exception {
        Backend.enterCity();
        String token = Backend.login();
        JsonObject b = book(token);
        AldanoBookingProcessActivity form = editForm(b);
        waitFor(() -> false);
        // the party size and time picker answers with the booking at 19:30
        AldanoBookingDetailsBean picked = new AldanoBookingDetailsBean();
        picked.setAdults("2");
        picked.setChildren("0");
        picked.setBookingDate((SLOT + 1800) * 1000L);
        form.onActivityResult(1, 101, new Intent().putExtra("booking_details_bean", picked));
        waitFor(() -> false);
        form.findViewById(R.id.activity_booking_process_update_button).performClick();
        String[] time = new String[1];
        waitFor(() -> {
            try {
                time[0] = post("api_User_Booking", "login_token=" + token + "&booking_id=" + b.get("ReservationID").getAsString())
                        .getAsJsonObject("DATA").get("ReservationDateTime").getAsString();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return time[0].equals(String.valueOf(SLOT + 1800));
        });
        assertEquals(String.valueOf(SLOT + 1800), time[0]);
    }
}

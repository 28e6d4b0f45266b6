package com.aldano.bizreservation;

import static com.aldano.bizreservation.Backend.SLOT;
import static com.aldano.bizreservation.Backend.post;
import static com.aldano.bizreservation.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.bizreservation.activity.AldanoBookOthersActivity;
import com.aldano.bizreservation.activity.AldanoBookingProcessActivity;
import com.aldano.bizreservation.activity.AldanoDepositRequiredActivity;
import com.aldano.bizreservation.activity.AldanoMerchantDetailActivity;
import com.aldano.bizreservation.activity.AldanoRelationshipActivity;
import com.aldano.bizreservation.activity.AldanoSeatingChooseActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.wigets.view.webview.AldanoWebView;
import com.aldano.gui.AldanoApplication;
import com.aldano.gui.activity.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
        return openForm("R101", SLOT);
    }

    static AldanoBookingProcessActivity openForm(String restaurant, long slot) {
        AldanoBookingDetailsBean booking = new AldanoBookingDetailsBean();
        booking.setRestaurantUID(restaurant);
        booking.setCountryCode("SG");
        booking.setAdults("2");
        booking.setChildren("0");
        booking.setBookingDate(slot * 1000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AldanoBookingProcessActivity.class)
                .putExtra("booking_details_bean", booking);
        return Robolectric.buildActivity(AldanoBookingProcessActivity.class, intent).setup().get();
    }

    /** The diner's upcoming bookings at the slot (epoch seconds), once the stand-in holds one (or after a few seconds). */
    static JsonArray upcoming(String token, long slot) throws Exception {
        JsonArray upcoming = new JsonArray();
        waitFor(() -> {
            try {
                JsonObject data = post("api_User_Get_upcoming_reservations", "login_token=" + token).getAsJsonObject("DATA");
                JsonArray all = data.getAsJsonObject("pending").getAsJsonArray("content"); // those owing a deposit, then the others
                all.addAll(data.getAsJsonObject("upcoming").getAsJsonArray("content"));
                for (com.google.gson.JsonElement b : all) {
                    if (b.getAsJsonObject().get("ReservationDateTime").getAsLong() == slot) upcoming.add(b);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return upcoming.size() > 0;
        });
        return upcoming;
    }

    @Test
    public void theFormBooksATableForTheDiner() throws Exception {
        Backend.enterCity();
        String token = Backend.login();
        AldanoBookingProcessActivity form = openForm();
        waitFor(() -> false);
        form.findViewById(R.id.activity_booking_process_confirm_linearlayout).performClick();
        JsonArray[] upcoming = {upcoming(token, SLOT)};
        assertEquals(1, upcoming[0].size());
        assertEquals("R101", upcoming[0].get(0).getAsJsonObject().get("RestaurantUID").getAsString());
        assertEquals(String.valueOf(SLOT), upcoming[0].get(0).getAsJsonObject().get("ReservationDateTime").getAsString());
    }

    /** A site link carrying a sub_source, then a booking: the booking reports that link as its route. */
    @Test
    public void aBookingAfterALinkReportsItsSubSource() throws Exception {
        long weekOn = SLOT + 7 * 24 * 3600; // a slot no other booking test takes
        Backend.enterCity();
        String token = Backend.login();
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.tablebook.example/singapore-restaurants/restaurant/R101?sub_source=newsletter"))
                .putExtra(Browser.EXTRA_APPLICATION_ID, "browser")).setup();
        AldanoBookingProcessActivity form = openForm("R101", weekOn);
        waitFor(() -> false);
        form.findViewById(R.id.activity_booking_process_confirm_linearlayout).performClick();
        JsonObject[] booking = {null};
        waitFor(() -> {
            try {
                for (com.google.gson.JsonElement b : upcoming(token, weekOn)) {
                    JsonObject o = b.getAsJsonObject();
                    if ("R101".equals(o.get("RestaurantUID").getAsString()) && o.has("sub_source")) booking[0] = o;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return booking[0] != null;
        });
        assertEquals("newsletter", booking[0] == null ? null : booking[0].get("sub_source").getAsString());
    }

    /** A restaurant's link tapped in the form's note opens that restaurant, and the note stays as it was. */
    @Test
    public void aRestaurantLinkInTheNoteOpensOnlyTheRestaurant() throws Exception {
        Backend.enterCity();
        Backend.login();
        AldanoBookingProcessActivity form = openForm();
        waitFor(() -> false);
        String link = "https://www.tablebook.example/singapore-restaurants/restaurant/R104";
        AldanoWebView note = form.bookingViews.noteWebView;
        String before = shadowOf(note).getLastLoadedUrl();
        note.getAldanoWebViewClient().shouldOverrideUrlLoading(note, link);
        waitFor(() -> false);
        assertEquals(AldanoMerchantDetailActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, shadowOf(note).getLastLoadedUrl());
    }

    /** The seats R101 has left at the slot, as the stand-in counts them. */
    static String seatsLeft() throws Exception {
        for (com.google.gson.JsonElement slot : post("api_Bookings_Date_availability", "restaurantUID=R101&adults=2&reservationDateTime=" + SLOT)
                .getAsJsonObject("DATA").getAsJsonArray("date_availability")) {
            if (slot.getAsJsonObject().get("time").getAsLong() == SLOT) return slot.getAsJsonObject().get("capacity_limit").getAsString();
        }
        return "none";
    }

    /** Refused as a guest (no first name), the diner logs in from the form: nothing is booked until Confirm, then once. */
    @Test
    public void aGuestWithoutAFirstNameIsRefusedThenLogsInAndBooksOnce() throws Exception {
        Backend.enterCity();
        UserCache.getInstance().logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchCity("SG", null); // the city picked as a guest
        AldanoBookingProcessActivity form = openForm("R101", SLOT + 1800);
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

        form.findViewById(R.id.activity_booking_process_login_button).performClick();
        AldanoLoginActivity login = Robolectric.buildActivity(AldanoLoginActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_user_email_edittext)).setText("diner@example.com");
        ((EditText) login.findViewById(R.id.activity_login_password_edittext)).setText("secret1");
        login.findViewById(R.id.activity_login_login_button).performClick();
        waitFor(login::isFinishing);
        waitFor(() -> false);
        assertEquals(before, seatsLeft());
        form.findViewById(R.id.activity_booking_process_confirm_linearlayout).performClick();
        upcoming(UserCache.getInstance().getLoginToken(), SLOT + 1800);
        waitFor(() -> false);
        assertEquals(1, upcoming(UserCache.getInstance().getLoginToken(), SLOT + 1800).size());
    }

    /** Book for others: the other diner and the relationship picked are sent with the booking. */
    @Test
    public void aTableBookedForAFriendCarriesTheRelationship() throws Exception {
        Backend.enterCity();
        String token = Backend.login();
        AldanoBookingProcessActivity form = openForm("R101", SLOT + 3600);
        waitFor(() -> false);
        TextView bookForOthers = form.findViewById(R.id.activity_booking_process_logined_book_for_others_textview);
        assertEquals(View.VISIBLE, bookForOthers.getVisibility());
        bookForOthers.performClick();
        Intent othersIntent = shadowOf(form).getNextStartedActivity();
        AldanoBookOthersActivity others = Robolectric.buildActivity(AldanoBookOthersActivity.class, othersIntent).setup().get();
        ((RadioGroup) others.findViewById(R.id.booking_logined_booker_title_radiogroup)).getChildAt(0).performClick();
        ((EditText) others.findViewById(R.id.activity_book_other_first_name_edit_text)).setText("Ben");
        ((EditText) others.findViewById(R.id.activity_book_other_last_name_edit_text)).setText("Tan");
        others.findViewById(R.id.activity_book_others_relationship_title).performClick();
        Intent pickIntent = shadowOf(others).getNextStartedActivity();
        AldanoRelationshipActivity pick = Robolectric.buildActivity(AldanoRelationshipActivity.class, pickIntent).setup().get();
        ListView relationships = pick.findViewById(R.id.activity_relationship_listview);
        relationships.performItemClick(null, 1, 1);
        shadowOf(others).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        others.findViewById(R.id.activity_book_other_done_btn).performClick();
        shadowOf(form).receiveResult(othersIntent, shadowOf(others).getResultCode(), shadowOf(others).getResultIntent());
        form.findViewById(R.id.activity_booking_process_confirm_linearlayout).performClick();

        JsonObject booking = upcoming(token, SLOT + 3600).get(0).getAsJsonObject();
        assertEquals("Ben", booking.get("Forename").getAsString());
        assertEquals("friend", booking.get("relationship").getAsString());
    }

    /** The other diner reopened from the form and left as it was: the relationship picked still goes with the booking. */
    @Test
    public void aReopenedFriendKeepsTheRelationship() throws Exception {
        Backend.enterCity();
        String token = Backend.login();
        long twoWeeksOn = SLOT + 14 * 24 * 3600; // a slot no other booking test takes
        AldanoBookingProcessActivity form = openForm("R101", twoWeeksOn);
        waitFor(() -> false);
        form.findViewById(R.id.activity_booking_process_logined_book_for_others_textview).performClick();
        Intent othersIntent = shadowOf(form).getNextStartedActivity();
        AldanoBookOthersActivity others = Robolectric.buildActivity(AldanoBookOthersActivity.class, othersIntent).setup().get();
        ((RadioGroup) others.findViewById(R.id.booking_logined_booker_title_radiogroup)).getChildAt(0).performClick();
        ((EditText) others.findViewById(R.id.activity_book_other_first_name_edit_text)).setText("Ben");
        ((EditText) others.findViewById(R.id.activity_book_other_last_name_edit_text)).setText("Tan");
        others.findViewById(R.id.activity_book_others_relationship_title).performClick();
        Intent pickIntent = shadowOf(others).getNextStartedActivity();
        AldanoRelationshipActivity pick = Robolectric.buildActivity(AldanoRelationshipActivity.class, pickIntent).setup().get();
        ((ListView) pick.findViewById(R.id.activity_relationship_listview)).performItemClick(null, 1, 1);
        shadowOf(others).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        others.findViewById(R.id.activity_book_other_done_btn).performClick();
        shadowOf(form).receiveResult(othersIntent, shadowOf(others).getResultCode(), shadowOf(others).getResultIntent());

        form.findViewById(R.id.activity_booking_process_logined_booker_diner_info_relativelayout).performClick();
        Intent againIntent = shadowOf(form).getNextStartedActivity();
        AldanoBookOthersActivity again = Robolectric.buildActivity(AldanoBookOthersActivity.class, againIntent).setup().get();
        again.findViewById(R.id.activity_book_other_done_btn).performClick();
        shadowOf(form).receiveResult(againIntent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        form.findViewById(R.id.activity_booking_process_confirm_linearlayout).performClick();

        assertEquals("friend", upcoming(token, twoWeeksOn).get(0).getAsJsonObject().get("relationship").getAsString());
    }

    /** A restaurant that takes a deposit: the booking goes on to the deposit page, which asks for it. */
    @Test
    public void aDepositBookingOpensTheDepositPage() throws Exception {
        Backend.enterCity();
        Backend.login();
        AldanoBookingProcessActivity form = openForm("R106", SLOT + 5400);
        waitFor(() -> false);
        form.findViewById(R.id.activity_booking_process_confirm_linearlayout).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent depositIntent = shadowOf(form).getNextStartedActivity();
        AldanoDepositRequiredActivity deposit = Robolectric.buildActivity(AldanoDepositRequiredActivity.class, depositIntent).setup().get();
        TextView pay = deposit.findViewById(R.id.deposit_required_pay_textview);
        waitFor(() -> pay.length() > 0);
        assertEquals(deposit.getString(R.string.deposit_pay, "SGD40"), pay.getText().toString());
        assertEquals("Tandoor House", ((TextView) deposit.findViewById(R.id.deposit_required_restaurant_name_textview)).getText().toString());
    }

    /** A restaurant with sections: the form offers its first free section, and the one picked instead is booked. */
    @Test
    public void theSectionPickedIsBooked() throws Exception {
        Backend.enterCity();
        String token = Backend.login();
        AldanoBookingProcessActivity form = openForm("R103", SLOT + 7200);
        TextView seat = form.findViewById(R.id.activity_booking_process_seat_textview);
        waitFor(() -> "Main hall".contentEquals(seat.getText()));
        assertEquals("Main hall", seat.getText().toString());
        seat.performClick();
        Intent seatingIntent = shadowOf(form).getNextStartedActivity();
        AldanoSeatingChooseActivity seating = Robolectric.buildActivity(AldanoSeatingChooseActivity.class, seatingIntent).setup().get();
        seating.onClick(null, 1);
        shadowOf(form).receiveResult(seatingIntent, shadowOf(seating).getResultCode(), shadowOf(seating).getResultIntent());
        form.findViewById(R.id.activity_booking_process_confirm_linearlayout).performClick();
        assertEquals("Terrace", upcoming(token, SLOT + 7200).get(0).getAsJsonObject().get("section_name").getAsString());
    }
}

package com.aldano.bizreservation;

import static com.aldano.bizreservation.Backend.SLOT;
import static com.aldano.bizreservation.Backend.post;
import static com.aldano.bizreservation.Backend.waitFor;
import static com.aldano.bizreservation.BookingFormTest.openForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizlogin.activity.AldanoBookingVerifyPhoneActivity;
import com.aldano.bizlogin.activity.AldanoWebViewActivity;
import com.aldano.bizreservation.activity.AldanoBookingProcessActivity;
import com.aldano.bizreservation.activity.AldanoDepositRequiredActivity;
import com.aldano.bizreservation.activity.AldanoMyReservationsActivity;
import com.aldano.bizreservation.activity.AldanoSeatingChooseActivity;
import com.aldano.bizreservation.fragment.AldanoReservationPastFragment;
import com.aldano.bizreservation.home.HomeTabTest;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.DepositRequiredNeedDataBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;
import com.aldano.gui.activity.MainActivity;
import com.aldano.zenrira.activity.AldanoPastReservationsActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import stubserver.Store;
import stubserver.StubServer;

/** The reservation states the stand-in's data holds: a past booking to rate, a deposit due, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class ReservationStatesTest {

    /** The diner's upcoming booking at the restaurant and slot, or null. */
    static JsonObject booking(String token, long slot, String restaurant) throws Exception {
        for (JsonElement b : BookingFormTest.upcoming(token, slot)) if (restaurant.equals(b.getAsJsonObject().get("RestaurantUID").getAsString())) return b.getAsJsonObject();
        return null;
    }

    @Test
    public void aKeptPastBookingIsRatedFromMyReservations() throws Exception {
        Backend.enterCity();
        Backend.login();
        Application app = RuntimeEnvironment.getApplication();
        AldanoNotificationModel.dispatchIndexWithContent(app, "36", "");
        AldanoMyReservationsActivity screen = Robolectric.buildActivity(AldanoMyReservationsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        screen.viewPager.setCurrentItem(1);
        AldanoReservationPastFragment past = (AldanoReservationPastFragment) screen.fragments.get(1);
        waitFor(() -> past.reservations != null && past.reservations.stream().anyMatch(b -> "4001".equals(b.getReservationID())));
        int row = 0;
        while (!"4001".equals(past.reservations.get(row).getReservationID())) row++;
        past.recyclerView.scrollToPosition(row);
        waitFor(() -> false);
        TextView rate = past.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.my_reservation_item_status_with_rate_rate_textview);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();
        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals(AldanoWebViewActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(((AldanoShareBean) feedback.getSerializableExtra("share_bean")).getShareURLString().contains("/feedback?booking_id=4001"));
    }

    @Test
    public void aChangedBookingAfterScrollingPastPageOneReloadsThePastListWithoutRepeats() throws Exception {
        Backend.enterCity();
        Backend.login();
        AldanoPastReservationsActivity screen = Robolectric.buildActivity(AldanoPastReservationsActivity.class).setup().get();
        waitFor(() -> !screen.reservations.isEmpty());
        int rows = screen.reservations.size();
        boolean[] answered = {false};
        screen.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        // Scrolled on to page 2, then back from a booking that changed (result 105).
        screen.page = 2;
        screen.onActivityResult(1, 105, null);
        waitFor(() -> answered[0]);
        assertEquals(rows, screen.reservations.size());
    }

    @Test
    public void aDepositDueOpensFromTheDiscoverCardAboveTheExpiringVouchers() throws Exception {
        Backend.enterCity();
        String token = Backend.login();
        StubServer.setPaymentsApproved(true); // this test's own purchase: two vouchers of a 10-day deal
        String cart = URLEncoder.encode("{\"line_items\":[{\"variant_id\":\"V31\",\"quantity\":2}]}", "UTF-8");
        String cartToken = post("commerce_Cart", "country_code=SG&login_token=" + token + "&cart_details=" + cart).getAsJsonObject("result").get("cart_token").getAsString();
        post("commerce_Checkout_v2", "country_code=SG&login_token=" + token + "&cart_token=" + cartToken);
        StubServer.setPaymentsApproved(false);
        String id = post("api_Bookings_Create", "country_code=SG&login_token=" + token + "&restaurantUID=R106&adults=2&children=0&reservationDateTime="
                + (SLOT - 3600)).getAsJsonObject("DATA").get("booking_id").getAsString();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTabTest.waitFor(() -> main.findViewById(R.id.upcoming_reservations_recyclerview) != null
                && ((RecyclerView) main.findViewById(R.id.upcoming_reservations_recyclerview)).getChildCount() > 0);
        assertEquals("2 vouchers expire within 14 days", ((TextView) main.findViewById(R.id.expiring_voucher_message_textview)).getText().toString());
        ((RecyclerView) main.findViewById(R.id.upcoming_reservations_recyclerview)).getChildAt(0).performClick(); // the soonest: Tandoor House
        Intent deposit = shadowOf(main).getNextStartedActivity();
        assertEquals(AldanoDepositRequiredActivity.class.getName(), deposit.getComponent().getClassName());
        assertEquals(id, ((DepositRequiredNeedDataBean) deposit.getSerializableExtra("booking_details_bean")).getBookingId());
    }

    @Test
    public void theRestaurantsQuestionsAreAnsweredAndItsTermAcceptedBeforeBooking() throws Exception {
        Backend.enterCity();
        String token = Backend.login();
        AldanoBookingProcessActivity form = openForm("R105", SLOT + 9000);
        waitFor(() -> form.customQuestionAdapter != null && form.customQuestionRecyclerView.getChildCount() > 0);
        assertFalse(form.bookingViews.confirmLayout.isEnabled()); // its required term is not accepted yet
        form.customQuestionRecyclerView.getChildAt(0).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.activity_booking_process_cq_select_dialog_listview)).performItemClick(null, 0, 0);
        ((ViewGroup) form.findViewById(R.id.activity_booking_process_terms_items_linearlayout)).getChildAt(0).performClick();
        assertTrue(form.bookingViews.confirmLayout.isEnabled());
        form.bookingViews.confirmLayout.performClick();
        assertEquals("{\"occasion\":\"Birthday\"}", booking(token, SLOT + 9000, "R105").get("selected_answers").getAsString());
    }

    /** An answer typed with quotes in it reaches the restaurant as typed. */
    @Test
    public void aTypedAnswerWithQuotesIsBookedAsTyped() throws Exception {
        Backend.enterCity();
        String token = Backend.login();
        AldanoBookingProcessActivity form = openForm("R105", SLOT + 5400);
        waitFor(() -> form.customQuestionAdapter != null && form.customQuestionRecyclerView.getChildCount() > 0);
        form.customQuestionRecyclerView.getChildAt(0).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.activity_booking_process_cq_select_dialog_listview)).performItemClick(null, 1, 1); // Anniversary
        ((ViewGroup) form.findViewById(R.id.activity_booking_process_terms_items_linearlayout)).getChildAt(0).performClick();
        waitFor(() -> false);
        RecyclerView questions = form.customQuestionRecyclerView;
        ((EditText) questions.getChildAt(questions.getChildCount() - 1).findViewById(R.id.activity_booking_process_custom_question_input_answer_edittext))
                .setText("No \"extra\" spice");
        form.bookingViews.confirmLayout.performClick();
        String sent = booking(token, SLOT + 5400, "R105").get("selected_answers").getAsString();
        assertEquals("No \"extra\" spice", JsonParser.parseString(sent).getAsJsonObject().get("allergies").getAsString());
    }

    @Test
    public void aRestaurantAskingForAnOtpBooksOnceTheCodeSentIsEntered() throws Exception {
        Backend.enterCity();
        String token = Backend.login();
        AldanoBookingProcessActivity form = openForm("R108", SLOT + 1800);
        waitFor(() -> false);
        assertEquals("Counter seats only; special requests are not taken", form.bookingViews.specialRequestEditText.getText().toString());
        form.bookingViews.confirmLayout.performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent verifyIntent = shadowOf(form).getNextStartedActivity();
        AldanoBookingVerifyPhoneActivity verify = Robolectric.buildActivity(AldanoBookingVerifyPhoneActivity.class, verifyIntent).setup().get();
        assertNull(booking(token, SLOT + 1800, "R108"));
        java.lang.reflect.Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        String code = ((Store) store.get(Backend.SERVER)).otps.get("6591234567"); // the stand-in sends no SMS
        ((EditText) verify.findViewById(R.id.activity_booking_verify_phone_input_code_edittext)).setText(code);
        verify.findViewById(R.id.activity_booking_verify_phone_verify_textview).performClick();
        waitFor(verify::isFinishing);
        shadowOf(form).receiveResult(verifyIntent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        assertEquals("R108", booking(token, SLOT + 1800, "R108").get("RestaurantUID").getAsString());
    }

    @Test
    public void aSectionTooFullForTheNewPartyIsRefused() throws Exception {
        Backend.enterCity();
        Backend.login();
        post("api_Bookings_Create", "country_code=SG&email=group@example.com&forename=Lee&restaurantUID=R103&adults=10&children=0&section_id=S2&reservationDateTime=" + (SLOT - 1800));
        AldanoBookingProcessActivity form = openForm("R103", SLOT - 1800);
        waitFor(() -> "Main hall".contentEquals(form.bookingViews.seatTextView.getText()));
        form.bookingViews.seatTextView.performClick();
        Intent seatingIntent = shadowOf(form).getNextStartedActivity();
        AldanoSeatingChooseActivity seating = Robolectric.buildActivity(AldanoSeatingChooseActivity.class, seatingIntent).setup().get();
        seating.onClick(null, 1); // the terrace, with 2 seats left
        shadowOf(form).receiveResult(seatingIntent, shadowOf(seating).getResultCode(), shadowOf(seating).getResultIntent());
        AldanoBookingDetailsBean picked = (AldanoBookingDetailsBean) form.bookingDetails.clone(); // the party size picker's answer
        picked.setAdults("4");
        form.onActivityResult(1, 101, new Intent().putExtra("booking_details_bean", picked));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This section is full at this time", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRestaurantTakingPreOrdersOpensItsPreOrderPageOnceBooked() throws Exception {
        Backend.enterCity();
        String token = Backend.login();
        AldanoBookingProcessActivity form = openForm("R103", SLOT + 9000);
        waitFor(() -> false);
        form.bookingViews.confirmLayout.performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent page = shadowOf(form).getNextStartedActivity();
        assertEquals(AldanoWebViewActivity.class.getName(), page.getComponent().getClassName());
        String id = booking(token, SLOT + 9000, "R103").get("ReservationID").getAsString();
        assertTrue(((AldanoShareBean) page.getSerializableExtra("share_bean")).getShareURLString().endsWith("/api_Bookings_Preorder/" + id));
    }

    @Test
    public void index67OpensTheFormWithNoTimeAndNoRefusal() throws Exception {
        Backend.enterCity();
        Application app = RuntimeEnvironment.getApplication();
        ShadowToast.reset();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(app, "67", "R101"));
        AldanoBookingProcessActivity form = Robolectric.buildActivity(AldanoBookingProcessActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> false);
        assertTrue(form.isTimeAvailable);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}

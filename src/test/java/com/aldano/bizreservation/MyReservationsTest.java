package com.aldano.bizreservation;

import static com.aldano.bizreservation.Backend.SLOT;
import static com.aldano.bizreservation.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizreservation.activity.AldanoBookingProcessActivity;
import com.aldano.bizreservation.activity.AldanoMyReservationsActivity;
import com.aldano.bizreservation.activity.AldanoNewBookingConfirmActivity;
import com.aldano.bizreservation.fragment.AldanoReservationUpcomingFragment;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Index 36 opens my reservations, which lists the diner's upcoming booking that the stand-in holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class MyReservationsTest {

    @Test
    public void upcomingListsTheBooking() throws Exception {
        Backend.enterCity();
        String token = Backend.login();
        Backend.post("api_Bookings_Create", "country_code=SG&login_token=" + token
                + "&restaurantUID=R101&adults=2&children=0&reservationDateTime=" + SLOT);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(app, "36", ""));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AldanoMyReservationsActivity.class.getName(), intent.getComponent().getClassName());
        AldanoMyReservationsActivity screen = Robolectric.buildActivity(AldanoMyReservationsActivity.class, intent).setup().get();
        RecyclerView list = screen.fragments.get(0).getView().findViewById(R.id.fragment_my_reservations_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        TextView name = list.getChildAt(0).findViewById(R.id.my_reservation_item_restaurant_name_textview);
        assertEquals("Luce Trattoria", name.getText().toString());
    }

    /** From a booking's confirmation the form changes it; back in my reservations the list shows the change without a pull to refresh. */
    private static void change(AldanoMyReservationsActivity screen, String id, java.util.function.Consumer<AldanoBookingProcessActivity> inForm) throws Exception {
        AldanoReservationUpcomingFragment upcoming = (AldanoReservationUpcomingFragment) screen.fragments.get(0);
        int row = 0;
        while (!id.equals(upcoming.adapter.getItem(row).getId())) row++;
        upcoming.onClick(upcoming.recyclerView, row);
        Intent confirmIntent = shadowOf(screen).getNextStartedActivity();
        AldanoNewBookingConfirmActivity confirm = Robolectric.buildActivity(AldanoNewBookingConfirmActivity.class, confirmIntent).setup().get();
        waitFor(() -> confirm.reservation.getReservationDateTime() != null);
        confirm.findViewById(R.id.booking_confirm_modify_button).performClick();
        Intent formIntent = shadowOf(confirm).getNextStartedActivity();
        AldanoBookingProcessActivity form = Robolectric.buildActivity(AldanoBookingProcessActivity.class, formIntent).setup().get();
        waitFor(() -> false);
        inForm.accept(form);
        waitFor(form::isFinishing);
        shadowOf(confirm).receiveResult(formIntent, shadowOf(form).getResultCode(), null);
        confirm.finish();
        shadowOf(screen).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), null);
    }

    @Test
    public void aModifiedAndACancelledBookingShowWithoutARefresh() throws Exception {
        Backend.enterCity();
        String token = Backend.login();
        String moved = BookingChangeTest.book(token).get("ReservationID").getAsString();
        String cancelled = Backend.post("api_Bookings_Create", "country_code=SG&login_token=" + token
                + "&restaurantUID=R103&adults=2&children=0&reservationDateTime=" + (SLOT + 3600)).getAsJsonObject("DATA").get("booking_id").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        AldanoNotificationModel.dispatchIndexWithContent(app, "36", "");
        AldanoMyReservationsActivity screen = Robolectric.buildActivity(AldanoMyReservationsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AldanoReservationUpcomingFragment upcoming = (AldanoReservationUpcomingFragment) screen.fragments.get(0);
        waitFor(() -> time(upcoming, cancelled) != null);

        change(screen, moved, form -> {
            AldanoBookingDetailsBean picked = new AldanoBookingDetailsBean(); // the party size and time picker's answer
            picked.setAdults("2");
            picked.setChildren("0");
            picked.setBookingDate((SLOT + 1800) * 1000L);
            form.onActivityResult(1, 101, new Intent().putExtra("booking_details_bean", picked));
            waitForQuietly();
            form.findViewById(R.id.activity_booking_process_update_button).performClick();
        });
        waitFor(() -> String.valueOf(SLOT + 1800).equals(time(upcoming, moved)));
        assertEquals(String.valueOf(SLOT + 1800), time(upcoming, moved));

        change(screen, cancelled, form -> {
            form.findViewById(R.id.activity_booking_process_cancel_button).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        waitFor(() -> time(upcoming, cancelled) == null);
        assertNull(time(upcoming, cancelled));
        assertEquals(String.valueOf(SLOT + 1800), time(upcoming, moved));
    }

    /** The time the upcoming list shows for a booking, or null when it is not listed. */
    private static String time(AldanoReservationUpcomingFragment upcoming, String id) {
        for (AldanoReservationDetailsBean b : upcoming.dataList) if (id.equals(b.getId())) return b.getReservationDateTime();
        return null;
    }

    private static void waitForQuietly() {
        try {
            waitFor(() -> false);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}

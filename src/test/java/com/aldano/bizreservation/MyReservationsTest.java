package com.aldano.bizreservation;

import static com.aldano.bizreservation.Backend.SLOT;
import static com.aldano.bizreservation.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizreservation.activity.AldanoMyReservationsActivity;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
}

package com.aldano.bizreservation;

import static com.aldano.bizreservation.Backend.SLOT;
import static com.aldano.bizreservation.Backend.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizreservation.activity.AldanoMyReservationsActivity;
import com.aldano.gui.AldanoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My reservations lists the diner's upcoming booking that the stand-in holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class MyReservationsTest {

    @Test
    public void upcomingListsTheBooking() throws Exception {
        Backend.enterCity();
        String token = Backend.login();
        Backend.post("api_Bookings_Create", "country_code=SG&login_token=" + token
                + "&restaurantUID=R101&adults=2&children=0&reservationDateTime=" + SLOT);
        AldanoMyReservationsActivity screen = Robolectric.buildActivity(AldanoMyReservationsActivity.class).setup().get();
        RecyclerView list = screen.fragments.get(0).getView().findViewById(R.id.fragment_my_reservations_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.my_reservation_item_restaurant_name_textview);
        assertEquals("Luce Trattoria", name.getText().toString());
    }
}

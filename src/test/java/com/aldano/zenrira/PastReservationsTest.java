package com.aldano.zenrira;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.aldano.gui.AldanoApplication;
import com.aldano.zenrira.activity.AldanoPastReservationsActivity;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The past reservations screen lists the diner's finished bookings from the stand-in; a changed booking (result 105)
 * reloads the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class PastReservationsTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aResultAfterScrollingPastPageOneReloadsTheListWithoutRepeats() throws Exception {
        ProfileTabTest.logIn(server, "api_User_Get_past_reservations");
        AldanoPastReservationsActivity screen = Robolectric.buildActivity(AldanoPastReservationsActivity.class).setup().get();
        ProfileTabTest.waitFor(() -> !screen.reservations.isEmpty());
        int rows = screen.reservations.size();
        boolean[] answered = {false};
        screen.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        // Scrolled on to page 2, then back from a booking that changed.
        screen.page = 2;
        screen.onActivityResult(1, 105, null);
        ProfileTabTest.waitFor(() -> answered[0]);
        assertEquals(rows, screen.reservations.size());
    }
}

package com.aldano.bizreservation.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldano.component.basiclib.interfaces.reservation.ReservationModuleService;
import com.aldano.gui.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.module.ServiceManager;
import stubserver.StubServer;

/** The home tab of MainActivity holds the feed fragment that the reservation module's service gives. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = StubServer.start();
        System.setProperty("aldano.entry.url", server.entryUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void theHomeTabHoldsTheReservationModulesFeed() {
        assertTrue(ServiceManager.getInstance().getService(ReservationModuleService.class.getName()) instanceof ReservationModuleService);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.homeFragment instanceof AldanoHomeFragment);
        assertTrue(activity.homeFragment.isAdded());
    }
}

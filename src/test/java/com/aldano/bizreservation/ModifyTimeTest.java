package com.aldano.bizreservation;

import static com.aldano.bizreservation.Backend.SLOT;
import static com.aldano.bizreservation.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.aldano.bizreservation.activity.AldanoModifyTimeActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.gui.AldanoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import router.Router;

/** Modify time: the date page, then the time page with the slots the stand-in gives, answer the start time picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class ModifyTimeTest {

    @Test
    public void theTimePickedComesBackAsTheStartTime() throws Exception {
        Backend.enterCity();
        AldanoBookingDetailsBean booking = new AldanoBookingDetailsBean();
        booking.setRestaurantUID("R101");
        booking.setCountryCode("SG");
        booking.setAdults("2");
        booking.setChildren("0");
        booking.setBookingDate(SLOT * 1000L);
        Bundle extras = new Bundle();
        extras.putSerializable("booking_details_bean", booking);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Router.getInstance().openUri(app, "DDComp://bizreservation/AldanoModifyTimeActivity", extras));
        Intent intent = shadowOf(app).getNextStartedActivity();
        AldanoModifyTimeActivity screen = Robolectric.buildActivity(AldanoModifyTimeActivity.class, intent).setup().visible().get();
        waitFor(() -> false);
        assertEquals("7:00PM", screen.timeTextView.getText().toString().trim()); // the booking's own time, a slot the stand-in gives
        screen.findViewById(R.id.modify_date_applybutton).performClick(); // the date page goes on to the time page
        waitFor(() -> false);
        screen.findViewById(R.id.modify_date_applybutton).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1113, shadowOf(screen).getResultCode());
        assertEquals(SLOT * 1000L, shadowOf(screen).getResultIntent().getLongExtra("starttime", 0));
    }
}

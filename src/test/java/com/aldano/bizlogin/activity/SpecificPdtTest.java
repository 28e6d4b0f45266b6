package com.aldano.bizlogin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The specific party size/date/time page hands the chosen booking back to the page that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class SpecificPdtTest {

    @Test
    public void doneReturnsTheChosenPartySizeDateAndTime() {
        AldanoBookingDetailsBean booking = new AldanoBookingDetailsBean();
        booking.setAdults("4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AldanoSpecificPDTActivity.class)
                .putExtra("booking_details_bean", booking);
        ActivityController<AldanoSpecificPDTActivity> controller = Robolectric.buildActivity(AldanoSpecificPDTActivity.class, intent);
        shadowOf(controller.get()).setCallingActivity(new ComponentName("com.aldano.gui", "Caller"));
        AldanoSpecificPDTActivity page = controller.setup().get();
        assertEquals(4, page.adultsPicker.getValue());

        page.childrenPicker.setValue(1);
        page.datePicker.updateDate(2030, 0, 15);
        page.timePicker.setHour(19);
        page.timePicker.setMinute(30);
        page.findViewById(com.aldano.gui.R.id.specific_pdt_done_button).performClick();

        assertTrue(page.isFinishing());
        assertEquals(101, shadowOf(page).getResultCode());
        AldanoBookingDetailsBean chosen = (AldanoBookingDetailsBean) shadowOf(page).getResultIntent().getSerializableExtra("booking_details_bean");
        assertEquals("4", chosen.getAdults());
        assertEquals("1", chosen.getChildren());
        java.util.Calendar expected = java.util.Calendar.getInstance(AldanoSpecificPDTActivity.cityTimeZone());
        expected.clear();
        expected.set(2030, 0, 15, 19, 30);
        assertEquals(expected.getTimeInMillis(), chosen.getBookingDate());
    }
}

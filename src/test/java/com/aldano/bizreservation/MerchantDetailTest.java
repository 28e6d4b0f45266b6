package com.aldano.bizreservation;

import static com.aldano.bizreservation.Backend.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.aldano.bizreservation.activity.AldanoMerchantDetailActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.gui.AldanoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A restaurant's detail page shows what the backend stand-in holds for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class MerchantDetailTest {

    @Test
    public void theDetailPageShowsTheRestaurant() throws Exception {
        Backend.enterCity();
        // the extras BookingNotificationHandler gives for index 4 with the restaurant's uid
        AldanoBookingDetailsBean booking = new AldanoBookingDetailsBean();
        booking.setRestaurantUID("R101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AldanoMerchantDetailActivity.class)
                .putExtra("aldanoBookingDetailsBean", booking).putExtra("source", "Notification Model");
        AldanoMerchantDetailActivity detail = Robolectric.buildActivity(AldanoMerchantDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tv_merchant_name);
        waitFor(() -> name.length() > 0);
        assertEquals("Luce Trattoria", name.getText().toString());
    }
}

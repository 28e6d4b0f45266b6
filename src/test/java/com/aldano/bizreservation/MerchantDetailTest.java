package com.aldano.bizreservation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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

import java.util.function.BooleanSupplier;

import app.cache.CityCache;
import app.util.ApiEntryManager;
import stubserver.StubServer;

/** A restaurant's detail page shows what the backend stand-in holds for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class MerchantDetailTest {
    static final StubServer SERVER = StubServer.start();
    static {
        System.setProperty("aldano.entry.url", SERVER.entryUrl());
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void theDetailPageShowsTheRestaurant() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        waitFor(() -> !CityCache.getInstance().getApiUrl("api_Merchants_Info").isEmpty());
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

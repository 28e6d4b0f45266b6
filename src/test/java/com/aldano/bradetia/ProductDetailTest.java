package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.cache.CityCache;
import app.util.ApiEntryManager;

import com.aldano.bradetia.activity.DealsProductDetailActivity;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** A deal's detail page (index 31) shows the stand-in's voucher options and prices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class ProductDetailTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void index31ShowsTheDealsVoucher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_product_detail").equals(server.apiUrl("commerce_product_detail")));

        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(app, "31", "P1"));
        DealsProductDetailActivity detail = DealsHomeTest.started(DealsProductDetailActivity.class);
        DealsHomeTest.waitFor(() -> detail.productDetail != null);
        assertEquals("Dinner for 2", detail.productDetail.getMain_voucher().getOption1());
        assertEquals(2, detail.productDetail.getTimings().size());
        // The days and hours the voucher can be used.
        assertEquals("Tue - Sun 6pm - 10pm", detail.availableDate.getText() + " " + detail.availableTime.getText());
        // The saving off the usual price, and the option as the cart line names it.
        assertEquals("-19%", detail.headerDiscount.getText().toString());
        assertTrue(detail.buildLineItemsJson(), detail.buildLineItemsJson().contains("\"variant_name\":\"Dinner for 2\""));
    }
}

package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.cache.CityCache;
import app.cache.UserCache;
import app.util.ApiEntryManager;

import com.aldano.bradetia.activity.AldanoShoppingCartActivity;
import com.aldano.bradetia.activity.DealsProductDetailActivity;
import com.aldano.bradetia.fragment.DealsProductTermsConditionsDialog;
import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The shopping cart shows the user's two added deals and their total from the stand-in's prices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class CartTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Index 66 opens the cart of the logged-in user, who added one each of the variants. */
    static AldanoShoppingCartActivity openCart(StubServer server, String... variants) throws Exception {
        return openCartIn(server, "SG", variants);
    }

    static AldanoShoppingCartActivity openCartIn(StubServer server, String city, String... variants) throws Exception {
        CityCache.getInstance().saveCityCode(city);
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_cart_query").equals(server.apiUrl("commerce_cart_query")));
        MyVouchersTest.logIn();
        for (String variant : variants) {
            MyVouchersTest.call(server, "commerce_cart_sync", "act=add&login_token=" + UserCache.getInstance().getLoginToken()
                    + "&line_items=" + URLEncoder.encode("[{\"variant_id\":\"" + variant + "\",\"quantity\":1}]", "UTF-8"));
        }
        assertTrue(AldanoNotificationModel.dispatchIndex(RuntimeEnvironment.getApplication(), "66"));
        return DealsHomeTest.started(AldanoShoppingCartActivity.class);
    }

    /** The deal's detail (index 31) adds its voucher to the cart through the terms dialog. */
    static DealsProductDetailActivity addFromDetail(String productId) throws Exception {
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(RuntimeEnvironment.getApplication(), "31", productId));
        DealsProductDetailActivity detail = DealsHomeTest.started(DealsProductDetailActivity.class);
        DealsHomeTest.waitFor(() -> detail.productDetail != null);
        detail.addToCartButton.performClick();
        DealsHomeTest.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("reservationsFilter") != null);
        ((DealsProductTermsConditionsDialog) detail.getSupportFragmentManager().findFragmentByTag("reservationsFilter")).confirmButton.performClick();
        DealsHomeTest.waitFor(() -> detail.addToCartTip.getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void twoAddedDealsShowTheirTotal() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_cart_sync").equals(server.apiUrl("commerce_cart_sync")));
        MyVouchersTest.logIn();
        addFromDetail("P1");
        addFromDetail("P3").addToCartTip.performClick();
        int toasts = ShadowToast.shownToastCount();
        AldanoShoppingCartActivity cart = DealsHomeTest.started(AldanoShoppingCartActivity.class);
        DealsHomeTest.waitFor(() -> cart.totalValueView.getText().toString().endsWith("103.00"));
        assertEquals("SGD103.00", cart.totalValueView.getText().toString());
        // Its recommendations: the city's deals that are not in it, and no error shown.
        DealsHomeTest.waitFor(() -> cart.recommendLoaded);
        List<String> recommended = new ArrayList<>();
        for (AldanoCollectionProduct deal : cart.recommendProducts) recommended.add(deal.getTitle());
        assertEquals(List.of("Omakase counter seat", "S$10 cash voucher"), recommended);
        assertEquals(ShadowToast.getTextOfLatestToast(), toasts, ShadowToast.shownToastCount());
    }
}

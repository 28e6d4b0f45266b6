package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.cache.CityCache;
import app.util.ApiEntryManager;

import com.aldano.bradetia.activity.DealsProductDetailActivity;
import com.aldano.bradetia.activity.NewCheckoutActivity;
import com.aldano.bradetia.fragment.DealsGroupBuyDialogFragment;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;
import com.facebook.internal.FacebookInitProvider;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.aldano.bradetia.R;
import stubserver.StubServer;

/** A deal's detail page (index 31) shows the stand-in's voucher options and prices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class ProductDetailTest {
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

    /** Baan Thai Kitchen's deal: its e-gift card can't go in the cart, its plain voucher chosen after it can. */
    @Test
    public void theVoucherChosenAfterTheGiftCardCanBeAddedToTheCart() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_product_detail").equals(server.apiUrl("commerce_product_detail")));
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(RuntimeEnvironment.getApplication(), "31", "P4"));
        DealsProductDetailActivity detail = DealsHomeTest.started(DealsProductDetailActivity.class);
        DealsHomeTest.waitFor(() -> detail.timingsView != null);
        RecyclerView timings = detail.timingsView.findViewById(R.id.product_detail_timings_recycler);
        timings.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        timings.layout(0, 0, 1080, 1920);
        timings.getChildAt(1).performClick();
        assertEquals(View.GONE, detail.addToCartButton.getVisibility());
        timings.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, detail.addToCartButton.getVisibility());
    }

    @Test
    public void aGroupBuyDealListsItsOpenGroupsAndJoinsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_groupbuy_order_unfinished").equals(server.apiUrl("commerce_groupbuy_order_unfinished")));
        MyVouchersTest.logIn();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(app, "31", "P2"));
        DealsProductDetailActivity detail = DealsHomeTest.started(DealsProductDetailActivity.class);
        DealsHomeTest.waitFor(() -> detail.productDetail != null);
        detail.groupBuyGroupBuyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DealsGroupBuyDialogFragment groups = (DealsGroupBuyDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("reservationsFilter");
        DealsHomeTest.waitFor(() -> groups.groupBuyAdapter.getDataCount() == 2);
        assertEquals("Started by k***@example.com", groups.groupBuyAdapter.getItem(0).getRemain_desc());
        assertEquals(2, (int) groups.groupBuyAdapter.getItem(0).getRemain_num());

        // Joining the first group checks out at the group price, for that group.
        groups.groupsRecycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        groups.groupsRecycler.layout(0, 0, 1080, 1920);
        groups.groupsRecycler.getChildAt(0).findViewById(R.id.group_buy_item_join_group).performClick();
        Intent checkout = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewCheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("9001", checkout.getStringExtra("group_buy_id"));
    }
}

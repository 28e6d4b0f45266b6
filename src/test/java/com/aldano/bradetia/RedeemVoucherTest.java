package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.cache.CityCache;
import app.cache.UserCache;
import app.util.ApiEntryManager;

import com.aldano.bradetia.activity.AldanoMyVoucherRedeemActivity;
import com.aldano.bradetia.activity.AldanoNewMyVoucherActivity;
import com.aldano.bradetia.activity.ProductVariantDetailActivity;
import com.aldano.bradetia.activity.ProductVariantsListActivity;
import com.aldano.component.basiclib.bean.AvaliableVouchersResponseBean;
import com.aldano.component.basiclib.bean.VendorsBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;
import com.facebook.internal.FacebookInitProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;


import com.aldano.bradetia.R;
import stubserver.StubServer;

/** Redeeming one of two paid vouchers on the redeem screen marks that one used in the stand-in and on the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class RedeemVoucherTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stop() {
        StubServer.setPaymentsApproved(false);
        server.stop();
    }

    static JsonObject voucher(StubServer server, String token) throws Exception {
        JsonObject order = JsonParser.parseString(MyVouchersTest.call(server, "commerce_Customers_Orders", token))
                .getAsJsonObject().getAsJsonObject("result").getAsJsonArray("available").get(0).getAsJsonObject()
                .getAsJsonArray("orders").get(0).getAsJsonObject();
        JsonObject v = order.getAsJsonArray("vouchers").get(0).getAsJsonObject();
        v.addProperty("order_id", order.get("order_id").getAsString());
        return v;
    }

    @Test
    public void redeemingAPaidVoucherMarksItUsed() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_voucher_clearance_redemption")
                .equals(server.apiUrl("commerce_voucher_clearance_redemption")));
        MyVouchersTest.logIn();
        String token = "login_token=" + UserCache.getInstance().getLoginToken();
        StubServer.setPaymentsApproved(true);
        MyVouchersTest.pay(server, token, "{\"line_items\":[{\"variant_id\":\"V31\",\"quantity\":2}]}");

        JsonObject paid = voucher(server, token);
        assertEquals("available", paid.get("status").getAsString());

        // My vouchers (index 26) -> the restaurant's voucher list -> one voucher picked -> Redeem.
        assertTrue(AldanoNotificationModel.dispatchIndex(RuntimeEnvironment.getApplication(), "26"));
        AldanoNewMyVoucherActivity vouchers = DealsHomeTest.started(AldanoNewMyVoucherActivity.class);
        DealsHomeTest.waitFor(() -> !vouchers.restaurantVouchers.isEmpty());
        MyVouchersTest.openRestaurant(vouchers);
        ProductVariantsListActivity variants = DealsHomeTest.started(ProductVariantsListActivity.class);
        DealsHomeTest.waitFor(() -> variants.adapter.getItemCount() > 1);
        variants.recyclerView.scrollToPosition(1);
        DealsHomeTest.waitFor(() -> variants.recyclerView.findViewHolderForAdapterPosition(1) != null);
        variants.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.variantslist_pluse).performClick();
        variants.findViewById(R.id.variantlist_redeem).performClick();
        AldanoMyVoucherRedeemActivity redeem = DealsHomeTest.started(AldanoMyVoucherRedeemActivity.class);
        redeem.redeemButton.performClick();
        DealsHomeTest.waitFor(() -> "used".contentEquals(redeem.statusViews.get(0).getText()));
        assertEquals("used", redeem.statusViews.get(0).getText().toString());
        // One of the two was picked: the other is still there.
        assertEquals("available", voucher(server, token).get("status").getAsString());
        JsonObject left = JsonParser.parseString(MyVouchersTest.call(server, "commerce_customer_orders_unfulfilled", token)).getAsJsonObject()
                .getAsJsonObject("result").getAsJsonArray("restaurants").get(0).getAsJsonObject().getAsJsonArray("vouchers").get(0).getAsJsonObject();
        assertEquals(1, left.get("quantity").getAsInt());

        // Redeeming again takes the other; with none left, a third time is refused.
        redeem.redeemButton.performClick();
        for (int i = 0; i < 200 && "available".equals(voucher(server, token).get("status").getAsString()); i++) Thread.sleep(25);
        assertEquals("used", voucher(server, token).get("status").getAsString());
        redeem.redeemButton.performClick();
        DealsHomeTest.waitFor(() -> "not redeemed".contentEquals(redeem.statusViews.get(0).getText()));
        assertEquals("not redeemed", redeem.statusViews.get(0).getText().toString());
    }

    /** A vendor set to show its outlets but listing none: Redeem on a voucher's detail opens the redeem screen. */
    @Test
    public void aVendorWithNoOutletsListedStillRedeems() {
        AvaliableVouchersResponseBean.Variant variant = new AvaliableVouchersResponseBean.Variant();
        variant.setQuantity(1);
        variant.setNum(1);
        VendorsBean.ResultBean mapping = new VendorsBean.ResultBean();
        mapping.setWhether_display_sub_restaurants("1");
        mapping.setSub_restaurants(new ArrayList<>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductVariantDetailActivity.class)
                .putExtra("listData", new AvaliableVouchersResponseBean.Res()).putExtra("item", variant).putExtra("vendor_mapping", mapping);
        ProductVariantDetailActivity detail = Robolectric.buildActivity(ProductVariantDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.variantdetail_redeem).performClick();
        assertEquals(AldanoMyVoucherRedeemActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}

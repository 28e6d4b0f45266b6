package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cache.CityCache;
import app.cache.UserCache;
import app.util.ApiEntryManager;

import com.aldano.bradetia.activity.AldanoNewMyVoucherActivity;
import com.aldano.bradetia.activity.AldanoOrderListActivity;
import com.aldano.bradetia.activity.DealsVoucherOrderDetailActivity;
import com.aldano.bradetia.fragment.DealsVoucherOrderFragment;
import com.aldano.component.basiclib.bean.OrderListResponseBean;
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

import java.util.ArrayList;
import java.util.List;

import com.aldano.bradetia.R;
import stubserver.StubServer;

/** The order list, opened from my vouchers' orders link, lists the user's paid orders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class OrderListTest {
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

    @Test
    public void ordersLinkListsThePaidOrders() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_customer_orders_list").equals(server.apiUrl("commerce_customer_orders_list")));
        MyVouchersTest.logIn();
        String token = "login_token=" + UserCache.getInstance().getLoginToken();
        MyVouchersTest.pay(server, token, "{\"line_items\":[{\"variant_id\":\"V31\",\"quantity\":1}]}");
        StubServer.setPaymentsApproved(true);
        MyVouchersTest.pay(server, token, "{\"line_items\":[{\"variant_id\":\"V11\",\"quantity\":2},{\"variant_id\":\"V21\",\"quantity\":1}]}");

        assertTrue(AldanoNotificationModel.dispatchIndex(RuntimeEnvironment.getApplication(), "26"));
        AldanoNewMyVoucherActivity vouchers = DealsHomeTest.started(AldanoNewMyVoucherActivity.class);
        vouchers.findViewById(R.id.app_bar_simple_menu_textview).performClick();
        AldanoOrderListActivity list = DealsHomeTest.started(AldanoOrderListActivity.class);
        DealsVoucherOrderFragment orders = (DealsVoucherOrderFragment) list.listFragment;
        DealsHomeTest.waitFor(() -> orders.adapter.getOrders().size() > 0);
        // Only the paid order is listed (the last row is the adapter's footer), with its deals and
        // what the user saved on them.
        assertEquals(2, orders.adapter.getOrders().size());
        OrderListResponseBean.OrdersBean order = orders.adapter.getOrders().get(0);
        List<String> deals = new ArrayList<>();
        for (OrderListResponseBean.VendorListBean deal : order.getProduct_list()) deals.add(deal.getProduct_title());
        assertEquals(List.of("Pasta dinner for two", "Omakase counter seat"), deals);
        assertEquals("3", order.getItem_count());
        assertEquals("You saved 58.00 with your vouchers", orders.savedAmountView.getText().toString());

        // Its detail: each deal's voucher code and total, each option's name and price.
        orders.onClick(null, 0);
        DealsVoucherOrderDetailActivity detail = DealsHomeTest.started(DealsVoucherOrderDetailActivity.class);
        ListView lines = detail.findViewById(R.id.rderdetail_list);
        View pasta = lines.getAdapter().getView(0, null, lines);
        assertTrue(text(pasta, R.id.orderdetail_item_code).matches("Voucher code: \\d+-V11"));
        assertEquals("116.00", text(pasta, R.id.orderdetail_item_total));
        assertEquals("Dinner for 2 58.00", text(pasta, R.id.orderdetail_item_vendoritem_title) + " " + text(pasta, R.id.orderdetail_item_vendoritem_price));
    }

    @Test
    public void aRecreatedOrderListKeepsOneList() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_customer_orders_list").equals(server.apiUrl("commerce_customer_orders_list")));
        MyVouchersTest.logIn();
        // Recreated (e.g. rotated), the screen keeps the list the fragment manager restored.
        AldanoOrderListActivity list = Robolectric.buildActivity(AldanoOrderListActivity.class).setup().recreate().get();
        int lists = 0;
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.bradetia_order_list_container) lists++;
        }
        assertEquals(1, lists);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

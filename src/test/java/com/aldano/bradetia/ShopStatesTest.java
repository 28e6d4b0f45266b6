package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.CityCache;
import app.cache.UserCache;
import app.util.ApiEntryManager;

import com.aldano.bizreservation.activity.AldanoMerchantDetailActivity;
import com.aldano.bradetia.activity.AldanoNewMyVoucherActivity;
import com.aldano.bradetia.activity.AldanoOrderListActivity;
import com.aldano.bradetia.activity.AldanoShoppingCartActivity;
import com.aldano.bradetia.activity.DealsProductDetailActivity;
import com.aldano.bradetia.activity.ProductVariantsListActivity;
import com.aldano.bradetia.fragment.DealsVoucherOrderFragment;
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

import java.time.Duration;

import com.aldano.bradetia.R;
import stubserver.StubServer;

/** Shop states the stand-in's data reaches: unpaid purchases in my vouchers, a voucher's Make Booking, a deal's details,
 *  the cart's suggested discount and cash voucher, an order paid in Aldano Dollars and buy again without what is sold out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class ShopStatesTest {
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

    /** Singapore, logged in; the stand-in's token query of the user. */
    String logIn() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_get_advertisement").equals(server.apiUrl("api_get_advertisement")));
        MyVouchersTest.logIn();
        return "login_token=" + UserCache.getInstance().getLoginToken();
    }

    static AldanoNewMyVoucherActivity myVouchers() throws Exception {
        assertTrue(AldanoNotificationModel.dispatchIndex(RuntimeEnvironment.getApplication(), "26"));
        return DealsHomeTest.started(AldanoNewMyVoucherActivity.class);
    }

    @Test
    public void declinedAndPendingPurchasesShowInMyVouchersWithItsAdvertisement() throws Exception {
        String token = logIn();
        MyVouchersTest.pay(server, token, "{\"line_items\":[{\"variant_id\":\"V31\",\"quantity\":1}]}");
        // A web gateway's order stays unpaid until its pay page comes back.
        MyVouchersTest.pay(server, token + "&payment_method=jokul", "{\"line_items\":[{\"variant_id\":\"V11\",\"quantity\":1}]}");

        AldanoNewMyVoucherActivity vouchers = myVouchers();
        DealsHomeTest.waitFor(() -> vouchers.getSupportFragmentManager().findFragmentByTag("my voucher") != null);
        assertEquals("Luce Trattoria", vouchers.pendingVouchers.get(0).getRestaurant_name());
        assertEquals("Jade Dragon", vouchers.failedVouchers.get(0).getRestaurant_name());
        View failed = vouchers.recyclerView.findViewHolderForAdapterPosition(vouchers.adapter.getHeaderCount() + 1).itemView;
        assertEquals(vouchers.getString(R.string.purchase_fail), ((TextView) failed.findViewById(R.id.my_voucher_status_text)).getText().toString());
        // The failed purchase opens its deal again.
        failed.performClick();
        DealsProductDetailActivity deal = DealsHomeTest.started(DealsProductDetailActivity.class);
        DealsHomeTest.waitFor(() -> deal.productDetail != null);
        assertEquals("Dim sum brunch", deal.productDetail.getMain_voucher().getProduct_title());
    }

    @Test
    public void aVouchersMakeBookingOpensItsRestaurant() throws Exception {
        String token = logIn();
        StubServer.setPaymentsApproved(true);
        MyVouchersTest.pay(server, token, "{\"line_items\":[{\"variant_id\":\"V31\",\"quantity\":1}]}");
        AldanoNewMyVoucherActivity vouchers = myVouchers();
        DealsHomeTest.waitFor(() -> !vouchers.restaurantVouchers.isEmpty());
        MyVouchersTest.openRestaurant(vouchers);
        ProductVariantsListActivity options = DealsHomeTest.started(ProductVariantsListActivity.class);
        DealsHomeTest.waitFor(() -> options.res != null);
        assertEquals(View.VISIBLE, options.bookingButton.getVisibility());
        options.bookingButton.performClick();
        DealsHomeTest.started(AldanoMerchantDetailActivity.class);
    }

    @Test
    public void aDealShowsHowToUseItsTermsAndTheRestaurantsOtherVouchers() throws Exception {
        logIn();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(RuntimeEnvironment.getApplication(), "31", "P1"));
        DealsProductDetailActivity detail = DealsHomeTest.started(DealsProductDetailActivity.class);
        DealsHomeTest.waitFor(() -> detail.productDetail != null);
        LinearLayout howToUse = detail.detailsView.findViewById(R.id.product_detail_terms_container);
        assertEquals(4, howToUse.getChildCount());
        assertEquals("Use it Tue - Sun, 6pm - 10pm, within 60 days of purchase",
                ((TextView) howToUse.getChildAt(0).findViewById(R.id.product_detail_terms_content)).getText().toString());
        detail.detailsView.findViewById(R.id.product_detail_terms_view_more_text).performClick();
        DealsHomeTest.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("reservationsFilter") != null);
        StringBuilder terms = new StringBuilder();
        CheckoutTest.collect(((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("reservationsFilter")).getDialog().getWindow().getDecorView(), terms);
        assertTrue(terms.toString(), terms.toString().contains("Valid Tuesday to Sunday, dinner only"));
        // The restaurant's reward is one more voucher from it.
        assertEquals(detail.getString(R.string.bradetia_see_one_more_voucher_from_this_restaurant), detail.dynamicTipContent.getText().toString());
    }

    @Test
    public void theCartSuggestsADiscountAndPricesTheCashVoucher() throws Exception {
        AldanoShoppingCartActivity cart = CartTest.openCart(server, "V41");
        DealsHomeTest.waitFor(() -> cart.spendMoreView.getVisibility() == View.VISIBLE);
        assertEquals("Spend SGD42.00 more", cart.spendMoreView.getText().toString());
        View line = cart.cartListView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("SGD8.00", ((TextView) line.findViewById(R.id.activity_shope_shoppingbag_moneytextview)).getText().toString());
    }

    @Test
    public void ordersListTheAldanoDollarsRedemptionAndBuyAgainLeavesOutWhatIsSoldOut() throws Exception {
        String token = logIn();
        StubServer.setPaymentsApproved(true);
        MyVouchersTest.pay(server, token, "{\"line_items\":[{\"variant_id\":\"V11\",\"quantity\":1},{\"variant_id\":\"V21\",\"quantity\":5}]}");
        MyVouchersTest.call(server, "commerce_Redeem", token + "&id=RW1&variant_id=RV11&quantity=1");

        AldanoNewMyVoucherActivity vouchers = myVouchers();
        vouchers.findViewById(R.id.app_bar_simple_menu_textview).performClick();
        DealsVoucherOrderFragment orders = (DealsVoucherOrderFragment) DealsHomeTest.started(AldanoOrderListActivity.class).listFragment;
        DealsHomeTest.waitFor(() -> orders.adapter.getOrders().size() == 2);
        RecyclerView list = orders.getView().findViewById(R.id.activity_order_recyclerview);
        assertEquals("Aldano$10", OrderListTest.text(list.findViewHolderForAdapterPosition(0).itemView, R.id.voucherorder_summary));
        // The omakase seats are sold out: buying the order again says they were left out.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.voucher_order_buy_again_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CheckoutTest.dialogText(), CheckoutTest.dialogText().contains("\u00b7 1 seat"));
    }
}

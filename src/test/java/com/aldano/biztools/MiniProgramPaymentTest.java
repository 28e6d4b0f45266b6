package com.aldano.biztools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.aldano.biztools.activity.AldanoMiniProgramPaymentActivity;
import com.aldano.gui.AldanoApplication;
import com.aldano.gui.initializer.AppInitTask;
import com.alibaba.griver.core.ui.GriverPageActivity;
import com.alipay.iap.android.wallet.acl.payment.PaymentResult;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.cache.CityCache;
import app.cache.UserCache;
import app.util.ApiEntryManager;
import res.R;
import stubserver.StubServer;

/** A mini program's my.tradePay opens the payment screen, which lists the user's methods and pays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class MiniProgramPaymentTest {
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

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private PaymentResult payFirstMethod(GriverPageActivity page, String order) throws Exception {
        AtomicReference<PaymentResult> result = new AtomicReference<>();
        String biz = "{\"out_order_no\":\"" + order + "\",\"amount\":\"12.50\",\"currency\":\"SGD\",\"country_code\":\"SG\","
                + "\"order_title\":\"Harbor Grill lunch\"}";
        page.tradePay("partner=2102&biz_content=" + URLEncoder.encode(biz, "UTF-8"), result::set);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AldanoMiniProgramPaymentActivity pay = Robolectric.buildActivity(AldanoMiniProgramPaymentActivity.class, started).setup().get();
        waitFor(() -> pay.methodsGroup.getChildCount() > 0);
        assertEquals("SGD 12.50", pay.<android.widget.TextView>findViewById(R.id.mini_program_payment_amount_textview).getText().toString());
        assertEquals("Visa ending 4242", ((RadioButton) pay.methodsGroup.getChildAt(0)).getText().toString());
        assertEquals("Card", ((RadioButton) pay.methodsGroup.getChildAt(1)).getText().toString());
        pay.findViewById(R.id.mini_program_payment_pay_button).performClick();
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void tradePayListsTheMethodsAndReturnsThePaymentResult() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        waitFor(() -> CityCache.getInstance().getApiUrl("api_Pay_Payment").equals(server.apiUrl("api_Pay_Payment")));
        UserCache.getInstance().setUid("1001");
        new AppInitTask().initPaymentServices();
        GriverPageActivity page = Robolectric.buildActivity(GriverPageActivity.class,
                new Intent().putExtra(GriverPageActivity.EXTRA_APP_ID, "2102")).setup().get();

        // The card processor declines unless told otherwise: the mini program gets a failure.
        assertEquals("4000", payFirstMethod(page, "MP-1").resultCode);

        StubServer.setPaymentsApproved(true);
        assertEquals("9000", payFirstMethod(page, "MP-1").resultCode);
        // The same order can't be paid twice.
        assertEquals("4000", payFirstMethod(page, "MP-1").resultCode);
    }
}

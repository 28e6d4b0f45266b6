package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.cache.CityCache;
import app.cache.UserCache;
import app.util.ApiEntryManager;

import com.aldano.bradetia.activity.AldanoShopRedemptionFormActivity;
import com.aldano.bradetia.activity.AldanoShopSpecialDetailVariantActivity;
import com.aldano.bradetia.activity.AldanoShopSpecialProductDetailActivity;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;
import com.facebook.internal.FacebookInitProvider;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import com.aldano.bradetia.R;
import stubserver.StubServer;

/** Index 32 opens a reward: its options against the user's Aldano Dollars, and the redemption form's checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class RewardsProductDetailTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Starts the screen the activity opened for a result and returns it, built from that intent. */
    static <T extends Activity> T open(Activity from, Class<T> cls, ShadowActivity.IntentForResult[] started) {
        started[0] = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0].intent).setup().get();
    }

    /** The message of the dialog shown last (the app's dialogs are AppCompat ones). */
    static String alert() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    @Test
    public void aPartnerRewardsFormIsSubmittedOnlyForAKnownAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_Cart_ThirdParty_Check").equals(server.apiUrl("commerce_Cart_ThirdParty_Check")));
        MyVouchersTest.logIn();
        shadowOf(app).clearNextStartedActivities();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(app, "32", "RW5"));
        AldanoShopSpecialProductDetailActivity detail = Robolectric.buildActivity(AldanoShopSpecialProductDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        DealsHomeTest.waitFor(() -> detail.result != null);

        ShadowActivity.IntentForResult[] forResult = new ShadowActivity.IntentForResult[1];
        detail.redeemButton.performClick();
        AldanoShopRedemptionFormActivity form = open(detail, AldanoShopRedemptionFormActivity.class, forResult);
        DealsHomeTest.waitFor(() -> form.inputContainer.getChildCount() > 0);
        EditText account = form.result.getDetails().getForm().get(0).getInputs().get(1).et;
        View confirm = form.findViewById(R.id.activity_redemptions_confirm_btn);
        account.setText("BC9999");
        confirm.performClick();
        DealsHomeTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals("No Bistro Club account has the number BC9999", alert());
        assertFalse(form.isFinishing());

        account.setText("BC1001");
        confirm.performClick();
        DealsHomeTest.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void index32ShowsTheOptionsAndTheFormRefusesWhatItChecks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_App_Vendors").equals(server.apiUrl("commerce_App_Vendors")));
        MyVouchersTest.logIn();
        shadowOf(app).clearNextStartedActivities();

        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(app, "32", "RW1"));
        Intent started = shadowOf(app).getNextStartedActivity();
        AldanoShopSpecialProductDetailActivity detail = Robolectric.buildActivity(AldanoShopSpecialProductDetailActivity.class, started).setup().get();
        DealsHomeTest.waitFor(() -> detail.result != null);
        shadowOf(app).clearNextStartedActivities();

        // Two options: the first is chosen, within the user's 12 Aldano Dollars.
        assertEquals("Tiramisu", detail.subTitle2.getText().toString());
        assertEquals("10 Aldano$", detail.price.getText().toString());
        assertEquals("12 Aldano$", detail.aldanoDollars.getText().toString());
        assertTrue(detail.redeemButton.isEnabled());

        // The option list shows both; the platter costs more than the balance: no redeem.
        ShadowActivity.IntentForResult[] forResult = new ShadowActivity.IntentForResult[1];
        detail.subTitle2.performClick();
        AldanoShopSpecialDetailVariantActivity picker = open(detail, AldanoShopSpecialDetailVariantActivity.class, forResult);
        ListView options = picker.findViewById(R.id.specialvariant_listview);
        assertEquals(2, options.getAdapter().getCount());
        options.performItemClick(null, 1, 1);
        shadowOf(detail).receiveResult(forResult[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Dessert platter", detail.subTitle2.getText().toString());
        assertFalse(detail.redeemButton.isEnabled());
        assertEquals(View.VISIBLE, detail.browseRestaurantButton.getVisibility());

        Thread.sleep(1600); // past the screen's guard against a repeated click (wall clock, 1.5 s)
        detail.subTitle2.performClick();
        picker = open(detail, AldanoShopSpecialDetailVariantActivity.class, forResult);
        ((ListView) picker.findViewById(R.id.specialvariant_listview)).performItemClick(null, 0, 0);
        shadowOf(detail).receiveResult(forResult[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(detail.redeemButton.isEnabled());

        // A reward with a form goes through it; the form is filled from the profile where it can be.
        detail.redeemButton.performClick();
        AldanoShopRedemptionFormActivity form = open(detail, AldanoShopRedemptionFormActivity.class, forResult);
        DealsHomeTest.waitFor(() -> form.inputContainer.getChildCount() > 0);
        List<AldanoShopProductDetailBean.FormInputs> inputs = form.result.getDetails().getForm().get(0).getInputs();
        EditText name = inputs.get(0).et, mobile = inputs.get(1).et, membership = inputs.get(2).et;
        assertEquals(UserCache.getInstance().getForeName(), name.getText().toString());
        assertEquals(UserCache.getInstance().getMobile(), mobile.getText().toString());
        View confirm = form.findViewById(R.id.activity_redemptions_confirm_btn);

        confirm.performClick(); // membership number empty
        assertEquals(app.getString(R.string.login_enter_all_details), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        mobile.setText("9123 45x");
        membership.setText("12345678");
        confirm.performClick();
        assertEquals("Enter the mobile number in digits", alert());
        mobile.setText("91234567");
        membership.setText("1234");
        confirm.performClick();
        assertEquals("A membership number has 8 digits", alert());
        assertFalse(form.isFinishing());

        membership.setText("12345678");
        confirm.performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The confirmed redemption takes the price from the user's Aldano Dollars on the stand-in.
        shadowOf(detail).receiveResult(forResult[0].intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        detail.redemptionDialog.confirmButton.performClick();
        String token = "login_token=" + UserCache.getInstance().getLoginToken();
        DealsHomeTest.waitFor(() -> {
            try {
                return "2".equals(balance(token));
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("2", balance(token));
    }

    /** The user (Gold, 3 bookings, 12 Aldano$) can't redeem a Platinum reward, one that needs 5 bookings, or one past its budget. */
    @Test
    public void lockedRewardsRefuse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_App_Vendors").equals(server.apiUrl("commerce_App_Vendors")));
        MyVouchersTest.logIn();
        AldanoShopSpecialProductDetailActivity[] shown = new AldanoShopSpecialProductDetailActivity[3];
        for (int i = 0; i < 3; i++) {
            shadowOf(app).clearNextStartedActivities();
            assertTrue(AldanoNotificationModel.dispatchIndexWithContent(app, "32", "RW" + (i + 2)));
            shown[i] = Robolectric.buildActivity(AldanoShopSpecialProductDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            AldanoShopSpecialProductDetailActivity detail = shown[i];
            DealsHomeTest.waitFor(() -> detail.result != null);
            assertFalse(detail.redeemButton.isEnabled());
        }
        assertEquals("Platinum", shown[0].tierLevelTag.getText().toString());
        assertEquals("3 / 5", shown[1].currentReservation.getText() + " / " + shown[1].targetReservation.getText());
        assertEquals("Book 2 more times to unlock this reward", shown[1].variantStatusNote.getText().toString());
        assertEquals(View.VISIBLE, shown[2].soldOutText.getVisibility());
    }

    String balance(String token) throws Exception {
        return JsonParser.parseString(MyVouchersTest.call(server, "commerce_App_Vendors", token + "&id=RW1"))
                .getAsJsonObject().getAsJsonObject("result").get("balance").getAsString();
    }
}

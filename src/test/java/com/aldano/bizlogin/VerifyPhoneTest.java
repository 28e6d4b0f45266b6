package com.aldano.bizlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.cache.CityCache;
import app.json.ClickGuard;
import app.util.ApiEntryManager;

import com.aldano.bizlogin.activity.AldanoBookingVerifyPhoneActivity;
import com.aldano.gui.AldanoApplication;
import com.aldano.zenrira.activity.AldanoVerifyPhoneNumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import res.R;

/**
 * Phone verification: the code the stand-in sent, typed back, enables Verify and verifies the phone; another is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class VerifyPhoneTest {
    static {
        LoginTest.SERVER.entryUrl(); // the backend shared by the run
    }

    static String sentCode(String phone) {
        return LoginTest.store().otps.get(phone); // the stand-in sends no SMS: the code is read where it keeps it
    }

    @Test
    public void theSentCodeVerifiesThePhone() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        LoginTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_User_Mobile_otp").equals(LoginTest.SERVER.apiUrl("api_User_Mobile_otp")));
        Intent intent = new Intent().putExtra("source", "register").putExtra("otp_type", "register")
                .putExtra("phone_ccode_key", "65").putExtra("phone_number_key", "91234567");
        AldanoBookingVerifyPhoneActivity page = Robolectric.buildActivity(AldanoBookingVerifyPhoneActivity.class, intent)
                .setup().get();

        page.findViewById(R.id.activity_booking_verify_phone_resend_code_textview).performClick();
        LoginTest.waitFor(() -> sentCode("6591234567") != null);
        String code = sentCode("6591234567");

        EditText input = page.findViewById(R.id.activity_booking_verify_phone_input_code_edittext);
        input.setText(code.equals("000000") ? "111111" : "000000");
        page.findViewById(R.id.activity_booking_verify_phone_verify_textview).performClick();
        LoginTest.waitFor(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        Thread.sleep(ClickGuard.DEBOUNCE_MILLIS + 100);
        input.setText(code);
        assertTrue(page.findViewById(R.id.activity_booking_verify_phone_verify_textview).isEnabled()); // the code the stand-in sent is long enough
        page.findViewById(R.id.activity_booking_verify_phone_verify_textview).performClick();
        LoginTest.waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(1129, shadowOf(page).getResultCode());
    }

    /** Opens the screen, lets the first countdown run out and taps Resend: the stand-in's refusal shows and Resend stays usable. */
    static <T extends android.app.Activity> T resendRefused(Class<T> screen, String api, Intent intent, String refusal) throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        LoginTest.waitFor(() -> CityCache.getInstance().getApiUrl(api).equals(LoginTest.SERVER.apiUrl(api)));
        T page = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the first countdown runs out

        page.findViewById(R.id.activity_booking_verify_phone_resend_code_textview).performClick();
        LoginTest.waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertTrue(page.findViewById(R.id.activity_booking_verify_phone_resend_code_textview).isClickable());

        Thread.sleep(ClickGuard.DEBOUNCE_MILLIS + 100);
        page.findViewById(R.id.activity_booking_verify_phone_resend_code_textview).performClick(); // asked again
        assertFalse(page.findViewById(R.id.activity_booking_verify_phone_resend_code_textview).isClickable());
        return page;
    }

    static Intent registerIntent(String phone) {
        return new Intent().putExtra("source", "register").putExtra("otp_type", "register")
                .putExtra("phone_ccode_key", "65").putExtra("phone_number_key", phone);
    }

    /** A resend that the stand-in refuses, or answers unparsably, leaves Resend usable, so the diner can ask again. */
    @Test
    public void aRefusedResendCanBeAskedAgain() throws Exception {
        AldanoBookingVerifyPhoneActivity page = resendRefused(AldanoBookingVerifyPhoneActivity.class, "api_User_Mobile_otp", registerIntent("912"), "Invalid mobile number");
        page.onSuccess("api_User_Mobile_otp", "<html>Bad Gateway</html>"); // an unparsable answer, as the request helper hands it on
        assertTrue(page.findViewById(R.id.activity_booking_verify_phone_resend_code_textview).isClickable());
    }

    /** The profile's account flow: a refused or unparsable resend answer leaves Resend usable. */
    @Test
    public void aRefusedAccountResendCanBeAskedAgain() throws Exception {
        AldanoVerifyPhoneNumActivity page = resendRefused(AldanoVerifyPhoneNumActivity.class, "api_User_Mobile_otp", registerIntent("912"), "Invalid mobile number");
        page.onSuccess("api_User_Mobile_otp", "<html>Bad Gateway</html>");
        assertTrue(page.findViewById(R.id.activity_booking_verify_phone_resend_code_textview).isClickable());
    }

    /** The profile's booking flow: a refused or unparsable resend answer leaves Resend usable. */
    @Test
    public void aRefusedBookingResendCanBeAskedAgain() throws Exception {
        Intent intent = new Intent().putExtra("restaurant_uid_key", "none").putExtra("restaurant_name_key", "Nowhere")
                .putExtra("phone_ccode_key", "65").putExtra("phone_number_key", "91234567");
        AldanoVerifyPhoneNumActivity page = resendRefused(AldanoVerifyPhoneNumActivity.class, "openapi_Bookings_Mobile_verify", intent, "No such restaurant");
        page.onSuccess("openapi_Bookings_Mobile_verify", "<html>Bad Gateway</html>");
        assertTrue(page.findViewById(R.id.activity_booking_verify_phone_resend_code_textview).isClickable());
    }

    /** An empty or unparsable answer to the account flow's code check shows the network error and leaves the screen open. */
    @Test
    public void anEmptyCodeCheckAnswerShowsTheNetworkError() {
        AldanoVerifyPhoneNumActivity page = Robolectric.buildActivity(AldanoVerifyPhoneNumActivity.class, registerIntent("91234567")).setup().get();
        page.onSuccess("api_User_Check_user_mobile_set", ""); // as the request helper hands on the reply
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        page.onSuccess("api_User_Check_user_mobile_set", "<html>Bad Gateway</html>"); // an unparsable one
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
    }
}

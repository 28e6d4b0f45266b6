package com.aldano.bizlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.cache.CityCache;
import app.cache.UserCache;
import app.json.ClickGuard;
import app.util.ApiEntryManager;

import com.aldano.bizlogin.activity.AldanoBookingVerifyPhoneActivity;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.bizlogin.activity.AldanoRegisterActivity;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import res.R;

/** Register: the OTP goes to the phone, the verified sign-up logs in, and the stand-in keeps the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class RegisterTest {
    static {
        LoginTest.SERVER.entryUrl();
    }
    {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @Test
    public void registeredUserIsLoggedInAndCanLogInAgain() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        LoginTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_User_Register").equals(LoginTest.SERVER.apiUrl("api_User_Register")));
        UserCache.getInstance().logout(); // the page opens for a diner who is not logged in
        AldanoNotificationModel.dispatchIndex(RuntimeEnvironment.getApplication(), "64"); // "sign up"
        AldanoRegisterActivity page = LoginTest.started(AldanoRegisterActivity.class);
        ((EditText) page.findViewById(R.id.activity_new_register_email_edittext)).setText("new.diner@example.com");
        ((EditText) page.findViewById(R.id.activity_new_register_password_edittext)).setText("secret2");
        page.phoneCCodeTv.setText("+65");
        page.phoneEt.setText("91234568");
        View terms = page.findViewById(R.id.activity_new_register_tac_checkbox);
        if (terms.getVisibility() == View.VISIBLE) terms.performClick();
        Thread.sleep(ClickGuard.DEBOUNCE_MILLIS + 100);
        page.registerBtn.performClick();
        LoginTest.waitFor(() -> VerifyPhoneTest.sentCode("6591234568") != null);
        assertNotNull(VerifyPhoneTest.sentCode("6591234568"));

        Intent[] verify = new Intent[1]; // the verify screen the OTP reply opens, for a result
        LoginTest.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(AldanoBookingVerifyPhoneActivity.class.getName())) {
                verify[0] = next.intent;
            }
            return verify[0] != null;
        });
        assertNotNull(verify[0]);
        shadowOf(page).receiveResult(verify[0], 1129, null); // what it answers once the code typed matches
        LoginTest.waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        assertTrue(UserCache.getInstance().isLoggedIn());
        assertEquals("new.diner@example.com", UserCache.getInstance().getEmail());

        UserCache.getInstance().logout();
        AldanoLoginActivity login = Robolectric.buildActivity(AldanoLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_user_email_edittext)).setText("new.diner@example.com");
        ((EditText) login.findViewById(R.id.activity_login_password_edittext)).setText("secret2");
        login.findViewById(R.id.activity_login_login_button).performClick();
        LoginTest.waitFor(login::isFinishing);
        assertTrue(UserCache.getInstance().isLoggedIn());
    }
}

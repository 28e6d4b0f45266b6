package com.aldano.bizlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.cache.CityCache;
import app.util.ApiEntryManager;

import com.aldano.bizlogin.activity.AldanoForgetPasswordActivity;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import res.R;

/**
 * Forgot password: a known email gets the one-button "sent" dialog, an unknown one is offered sign-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class ForgetPasswordTest {
    static {
        LoginTest.SERVER.entryUrl(); // the backend shared by the run
    }

    private static Dialog request(String email) throws Exception {
        AldanoNotificationModel.dispatchIndex(RuntimeEnvironment.getApplication(), "65"); // "forgot password"
        AldanoForgetPasswordActivity page = LoginTest.started(AldanoForgetPasswordActivity.class);
        ((EditText) page.findViewById(R.id.activity_forget_password_edit_text)).setText(email);
        ShadowDialog.reset();
        page.findViewById(R.id.activity_forget_password_submit_button).performClick();
        LoginTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.forget_password_dialog_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void knownEmailIsSentALinkAndUnknownIsOfferedSignUp() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        LoginTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_User_forget_password").equals(LoginTest.SERVER.apiUrl("api_User_forget_password")));

        Dialog sent = request("diner@example.com");
        assertEquals("A reset link was sent to diner@example.com",
                ((TextView) sent.findViewById(R.id.forget_password_dialog_content)).getText().toString());
        assertEquals(View.GONE, sent.findViewById(R.id.forget_password_dialog_left_button).getVisibility());

        Dialog signUp = request("nobody@example.com");
        assertEquals("No account uses nobody@example.com. Sign up?",
                ((TextView) signUp.findViewById(R.id.forget_password_dialog_content)).getText().toString());
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.forget_password_dialog_left_button).getVisibility());
    }
}

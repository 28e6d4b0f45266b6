package com.aldano.zenrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.gui.AldanoApplication;
import com.aldano.zenrira.activity.AldanoEditPasswordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.cache.CityCache;
import app.util.ApiEntryManager;
import resources.R;
import stubserver.StubServer;
import com.facebook.internal.FacebookInitProvider;

/** Password change (index 17's account screen): a wrong current password is refused, the right one changes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class EditPasswordTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void submit(AldanoEditPasswordActivity a, String old, String pw) {
        ((EditText) a.findViewById(R.id.activity_edit_password_current_password_edittext)).setText(old);
        ((EditText) a.findViewById(R.id.activity_edit_password_new_password_edittext)).setText(pw);
        ((EditText) a.findViewById(R.id.activity_edit_password_new_password_again_edittext)).setText(pw);
        a.findViewById(R.id.activity_edit_password_update_password_button).performClick();
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        ProfileTabTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_User_Edit_password").equals(server.apiUrl("api_User_Edit_password")));
        AldanoLoginActivity login = Robolectric.buildActivity(AldanoLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_user_email_edittext)).setText("diner@example.com");
        ((EditText) login.findViewById(R.id.activity_login_password_edittext)).setText("secret1");
        login.findViewById(R.id.activity_login_login_button).performClick();
        ProfileTabTest.waitFor(login::isFinishing);

        AldanoEditPasswordActivity edit = Robolectric.buildActivity(AldanoEditPasswordActivity.class).setup().get();
        TextView message = edit.findViewById(R.id.activity_edit_password_notification_message);
        submit(edit, "wrong12", "newpass1");
        ProfileTabTest.waitFor(() -> message.getText().length() > 0);
        assertEquals("Current password is incorrect", message.getText().toString());
        assertFalse(edit.isFinishing());

        submit(edit, "secret1", "newpass1");
        ProfileTabTest.waitFor(edit::isFinishing);
        assertTrue(edit.isFinishing());
    }
}

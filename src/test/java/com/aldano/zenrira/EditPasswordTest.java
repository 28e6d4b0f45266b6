package com.aldano.zenrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.aldano.gui.AldanoApplication;
import com.aldano.zenrira.activity.AldanoEditPasswordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        ProfileTabTest.logIn(server, "api_User_Edit_password");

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

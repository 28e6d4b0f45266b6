package com.aldano.zenrira;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.aldano.gui.AldanoApplication;
import com.aldano.zenrira.activity.AldanoEditProfileActivity;
import com.aldano.zenrira.activity.AldanoProfileInfoActivity;
import com.facebook.internal.FacebookInitProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.cache.UserCache;
import resources.R;
import stubserver.StubServer;

/** Edit profile (index 57 from profile info): a saved name goes to the stand-in, closes the form and shows on return;
 * a later edit with the phone unchanged saves at once too. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class EditProfileTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void savedEditShowsOnReturnAndInTheStandIn() throws Exception {
        ProfileTabTest.logIn(server, "api_User_Edit");
        AldanoProfileInfoActivity info = Robolectric.buildActivity(AldanoProfileInfoActivity.class).setup().get();
        AldanoEditProfileActivity edit = Robolectric.buildActivity(AldanoEditProfileActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.edit_profile_user_first_name)).setText("Nadia");
        ((EditText) edit.findViewById(R.id.edit_profile_user_last_name)).setText("Tan");
        edit.findViewById(R.id.edit_profile_save_button).performClick();
        ProfileTabTest.waitFor(edit::isFinishing);
        assertTrue(edit.isFinishing());
        assertEquals("Nadia Tan", ((TextView) info.findViewById(R.id.profile_setting_user_name)).getText().toString());

        // Edited again with the phone as saved: it saves at once, with no code to verify the phone.
        AldanoEditProfileActivity again = Robolectric.buildActivity(AldanoEditProfileActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.edit_profile_user_first_name)).setText("Nora");
        again.findViewById(R.id.edit_profile_save_button).performClick();
        ProfileTabTest.waitFor(again::isFinishing);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());

        String url = server.apiUrl("api_User_User_info") + "?uid=" + UserCache.getInstance().getUid()
                + "&login_token=" + UserCache.getInstance().getLoginToken();
        try (InputStream in = new URL(url).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertEquals("Nora", new JSONObject(body).getJSONObject("DATA").getJSONObject("info").getString("Forename"));
        }
    }

    @Test
    public void aCroppedPhotoIsSavedAndBecomesTheProfilePicture() throws Exception {
        ProfileTabTest.logIn(server, "api_User_Profile_Pic");
        AldanoEditProfileActivity edit = Robolectric.buildActivity(AldanoEditProfileActivity.class).setup().get();
        // The crop app writes the picked photo to the path the screen gave it and answers OK.
        String photo = edit.createCropFilePath();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit.onActivityResult(AldanoEditProfileActivity.REQUEST_CROP, Activity.RESULT_OK, null);
        edit.findViewById(R.id.edit_profile_save_button).performClick();
        ProfileTabTest.waitFor(edit::isFinishing);
        assertTrue(edit.isFinishing());

        // The profile reads the picture the stand-in now serves as the user's.
        String picture = UserCache.getInstance().getUserPicUrl();
        assertTrue(picture, picture.startsWith(server.apiUrl("api_User_Profile_Pic") + "/"));
        try (InputStream in = new URL(picture).openStream()) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(photo)), in.readAllBytes());
        }
    }
}

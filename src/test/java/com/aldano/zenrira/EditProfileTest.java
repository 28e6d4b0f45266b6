package com.aldano.zenrira;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.cache.UserCache;
import resources.R;
import stubserver.StubServer;

/** Edit profile (index 57 from profile info): a saved name goes to the stand-in, closes the form and shows on return;
 * a later edit with the phone unchanged saves at once too; a photo picked from the gallery and cropped becomes the profile picture. */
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
    public void aGalleryPhotoIsCroppedSavedAndBecomesTheProfilePicture() throws Exception {
        ProfileTabTest.logIn(server, "api_User_Profile_Pic");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The phone's crop app.
        ComponentName cropApp = new ComponentName("com.example.gallery", "com.example.gallery.Crop");
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        IntentFilter cropping = new IntentFilter("com.android.camera.action.CROP", "image/*");
        cropping.addCategory(Intent.CATEGORY_DEFAULT);
        apps.addActivityIfNotPresent(cropApp);
        apps.addIntentFilterForActivity(cropApp, cropping);
        AldanoEditProfileActivity edit = Robolectric.buildActivity(AldanoEditProfileActivity.class).setup().get();
        edit.findViewById(R.id.edit_profile_user_pic_image_layout).performClick();
        ((ListView) edit.profilePicDialog.findViewById(R.id.edit_profile_salutation_select_dialog_listview)).performItemClick(null, 1, 1);

        // The gallery answers with a photo file; the crop app writes it where the screen asks and answers OK.
        File picked = new File(edit.getExternalFilesDir(null), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ProfileTabTest.waitFor(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        try (InputStream in = edit.getContentResolver().openInputStream(crop.getData());
             OutputStream out = edit.getContentResolver().openOutputStream(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            in.transferTo(out);
        }
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        edit.findViewById(R.id.edit_profile_save_button).performClick();
        ProfileTabTest.waitFor(edit::isFinishing);
        assertTrue(edit.isFinishing());

        // The profile reads the picture the stand-in now serves as the user's.
        String picture = UserCache.getInstance().getUserPicUrl();
        assertTrue(picture, picture.startsWith(server.apiUrl("api_User_Profile_Pic") + "/"));
        try (InputStream in = new URL(picture).openStream()) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(edit.cropImgFilePath)), in.readAllBytes());
        }
    }
}

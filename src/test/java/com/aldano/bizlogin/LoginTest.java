package com.aldano.bizlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.cache.CityCache;
import app.util.ApiEntryManager;
import app.cache.UserCache;
import app.json.ClickGuard;

import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import res.R;
import stubserver.Store;
import stubserver.StubServer;

/** Email login against the backend stand-in: a wrong password is refused, the right one logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class LoginTest {
    /** One backend for the whole run: the app keeps the entry URL it read at its first start. */
    static final StubServer SERVER = StubServer.start();
    static {
        System.setProperty("aldano.entry.url", SERVER.entryUrl());
    }
    {
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    /** The stand-in's state, which tests read where the app shows nothing (codes sent, ratings kept). */
    static Store store() {
        try {
            Field store = StubServer.class.getDeclaredField("store");
            store.setAccessible(true);
            return (Store) store.get(SERVER);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen the router started last (from the application or the given activity), created from its intent. */
    static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static void submit(AldanoLoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.activity_login_user_email_edittext)).setText(email);
        ((EditText) login.findViewById(R.id.activity_login_password_edittext)).setText(password);
        login.findViewById(R.id.activity_login_login_button).performClick();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        CityCache.getInstance().saveCityCode("SG"); // the city the user picks on first start
        ApiEntryManager.fetchApiEntry(null); // what MainActivity does at start
        waitFor(() -> CityCache.getInstance().getApiUrl("api_User_Login").equals(SERVER.apiUrl("api_User_Login")));
        UserCache.getInstance().logout(); // the page opens for a diner who is not logged in
        AldanoNotificationModel.dispatchIndex(RuntimeEnvironment.getApplication(), "7"); // "log in", from any screen
        AldanoLoginActivity login = started(AldanoLoginActivity.class);

        submit(login, "diner@example.com", "wrong1");
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(UserCache.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());

        Thread.sleep(ClickGuard.DEBOUNCE_MILLIS + 100); // taps closer together count as one
        submit(login, "diner@example.com", "secret1");
        waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        assertTrue(UserCache.getInstance().isLoggedIn());
        assertEquals("diner@example.com", UserCache.getInstance().getEmail());
    }

    /** A code asked for the diner's saved mobile opens its check, and the spinner shown meanwhile ends with the answer. */
    @Test
    public void anOtpRequestEndsItsSpinner() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        waitFor(() -> CityCache.getInstance().getApiUrl("api_User_Mobile_otp").equals(SERVER.apiUrl("api_User_Mobile_otp")));
        AldanoLoginActivity login = Robolectric.buildActivity(AldanoLoginActivity.class).setup().get();
        UserCache.getInstance().setMobile("91234567");
        UserCache.getInstance().setPhoneCode("65");
        login.loadingDialog.checkPhoneNumber(login);
        assertTrue(login.progressDialog.isShowing());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("com.aldano.zenrira.activity.AldanoVerifyPhoneNumActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> !login.progressDialog.isShowing());
        assertFalse(login.progressDialog.isShowing());
    }
}

package com.aldano.bizreservation.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.component.wigets.bean.ComponentBean;

import com.aldano.component.basiclib.interfaces.reservation.ReservationModuleService;
import com.aldano.gui.activity.MainActivity;
import com.aldano.zenrira.activity.AldanoSelectCityActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.cache.CityCache;

import app.module.ServiceManager;
import stubserver.StubServer;

/** The home tab of MainActivity holds the feed fragment that the reservation module's service gives. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = StubServer.start();
        System.setProperty("aldano.entry.url", server.entryUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void theHomeTabHoldsTheReservationModulesFeed() {
        assertTrue(ServiceManager.getInstance().getService(ReservationModuleService.class.getName()) instanceof ReservationModuleService);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.homeFragment instanceof AldanoHomeFragment);
        assertTrue(activity.homeFragment.isAdded());
    }

    /** Tapping the tabs back and forth keeps the home fragment registered once, so it gets each update once. */
    @Test
    public void theHomeTabShownAgainIsNotifiedOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{com.aldano.gui.R.id.main_bottom_navigation_profile_item_layout, com.aldano.gui.R.id.main_bottom_navigation_discover_item_layout,
                com.aldano.gui.R.id.main_bottom_navigation_discover_item_layout}) {
            activity.onViewClicked(id);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, java.util.Collections.frequency(activity.mainObservers, activity.homeFragment));
    }

    /**
     * From the start, the home lists the stand-in's restaurants under a header with the city and
     * the search hint; the city label opens the city list, where another city is chosen.
     */
    @Test
    public void fromTheStartTheHomeTabListsTheStandInsRestaurants() throws InterruptedException {
        MainActivity activity = startInFirstCity(server);
        AldanoHomeFragment home = (AldanoHomeFragment) activity.homeFragment;
        ComponentBean popular = firstList(home);
        assertEquals("Popular restaurants", popular.getTitle().getContent());
        assertEquals(8, popular.getCollections().size());
        assertEquals("Luce Trattoria", popular.getCollections().get(0).getTitle().getContent());
        assertEquals("Singapore", home.cityTextView.getText().toString());
        assertEquals("Search 8 restaurants in Singapore", ((TextView) home.searchTextView.getCurrentView()).getText().toString());

        home.cityTextView.performClick();
        AldanoSelectCityActivity cities = Robolectric.buildActivity(AldanoSelectCityActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        ListView list = cities.findViewById(com.aldano.gui.R.id.activity_select_city_listview);
        int hongKong = cities.countryCodes.indexOf("HK");
        list.performItemClick(list.getAdapter().getView(hongKong, null, list), hongKong, hongKong);
        waitFor(() -> "Hong Kong".contentEquals(home.cityTextView.getText()) && home.homeAdapter.getDataCount() > 0
                && firstList(home) != null && "Harbour Dim Sum".equals(firstList(home).getCollections().get(0).getTitle().getContent()));
        assertEquals("Search 2 restaurants in Hong Kong", ((TextView) home.searchTextView.getCurrentView()).getText().toString());

        // Logged in, a MainActivity built again asks the home's feedback prompt, with no error shown.
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class); // the manifest's, for the login screen
        AldanoLoginActivity login = Robolectric.buildActivity(AldanoLoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.aldano.gui.R.id.activity_login_user_email_edittext)).setText("diner@example.com");
        ((EditText) login.findViewById(com.aldano.gui.R.id.activity_login_password_edittext)).setText("secret1");
        login.findViewById(com.aldano.gui.R.id.activity_login_login_button).performClick();
        waitFor(login::isFinishing);
        int toasts = ShadowToast.shownToastCount();
        AldanoHomeFragment again = (AldanoHomeFragment) Robolectric.buildActivity(MainActivity.class).setup().get().homeFragment;
        waitFor(() -> again.homeAdapter != null && again.homeAdapter.getDataCount() > 0);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** The home's first restaurant slider (quick links and the birthday campaign's card come before it), or null. */
    static ComponentBean firstList(AldanoHomeFragment home) {
        return home.homeAdapter.getItems().stream().filter(c -> "203".equals(c.getType())).findFirst().orElse(null);
    }

    /** MainActivity from its launch, with the first city (Singapore) chosen in the first-run city dialog and its home feed in. */
    public static MainActivity startInFirstCity(StubServer server) throws InterruptedException {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        String api = "api_App_Get_Homepage_Components";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // First run: once the entry call is answered, the city dialog is shown and the user picks the first city.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(com.aldano.gui.R.id.rv_city)).getChildCount() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RecyclerView) dialog.findViewById(com.aldano.gui.R.id.rv_city)).getChildAt(0).performClick();
        AldanoHomeFragment home = (AldanoHomeFragment) activity.homeFragment;
        assertEquals("Singapore", home.cityTextView.getText().toString()); // named by the city event, before any header
        waitFor(() -> server.apiUrl(api).equals(CityCache.getInstance().getApiUrl(api)) && home.homeAdapter != null && home.homeAdapter.getDataCount() > 0);
        return activity;
    }

    /** Idles the main looper while the clock moves (the feed reloads 1 s after the city choice). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}

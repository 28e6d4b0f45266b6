package launcher;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import router.Router;

/**
 * Opens the booking flow and the screens around it (search, search results, main, loyalty,
 * account) through the router, handing the caller's bundle and request code on.
 */
public final class BookingLauncher {
    static final String BOOKING = "DDComp://bizreservation/AldanoBookingProcessActivity";
    static final String SEARCH = "DDComp://bizsearch/AldanoNewSearchActivity";
    static final String SEARCH_RESULT = "DDComp://bizsearch/AldanoNewSearchResultActivity";

    private BookingLauncher() {
    }

    /** The booking form for the "booking_details_bean" in the bundle. */
    public static void launch(Context context, Bundle bundle, int requestCode) {
        Router.getInstance().openUri(context, BOOKING, bundle, requestCode);
    }

    public static void startBooking(Context context, Bundle bundle, int requestCode) {
        launch(context, bundle, requestCode);
    }

    public static void launchBooking(Context context, Bundle bundle, int requestCode) {
        launch(context, bundle, requestCode);
    }

    public static void openBookingProcess(Context context, Bundle bundle, int requestCode) {
        launch(context, bundle, requestCode);
    }

    public static void openBookingDetails(Context context, Bundle bundle, int requestCode) {
        launch(context, bundle, requestCode);
    }

    public static void loadAldanoBookingWidget(Context context, Bundle bundle, int requestCode) {
        launch(context, bundle, requestCode);
    }

    /** The loyalty page (notification index 23). */
    public static void launch(Context context, String bookingId) {
        Router.getInstance().openUri(context, "DDComp://zenrira/AldanoAldanoDollarsActivity", null);
    }

    /** Search results for the filters in the bundle. */
    public static void launch(Context context, Bundle bundle) {
        openSearchResult(context, bundle);
    }

    public static void openSearchResult(Context context, Bundle bundle) {
        Router.getInstance().openUri(context, SEARCH_RESULT, bundle);
    }

    public static void browseRestaurants(Context context, Bundle bundle) {
        openSearchResult(context, bundle);
    }

    public static void launchSearchResult(Context context, Bundle bundle, int requestCode) {
        Router.getInstance().openUri(context, SEARCH_RESULT, bundle, requestCode);
    }

    public static void openSearchResult(Fragment fragment, Bundle bundle, int requestCode) {
        Router.getInstance().openUri(fragment, SEARCH_RESULT, bundle, requestCode);
    }

    /** The search screen; its choice comes back as result 1118. */
    public static void openSearch(Context context, Bundle bundle, int requestCode) {
        Router.getInstance().openUri(context, SEARCH, bundle, requestCode);
    }

    public static void openSearchOptions(Context context, Bundle bundle, int requestCode) {
        openSearch(context, bundle, requestCode);
    }

    public static void launchWithRequest(Context context, Bundle bundle, int requestCode) {
        openSearch(context, bundle, requestCode);
    }

    /** The bottom bar's search tab. */
    public static void open(Context context, Bundle bundle, int requestCode) {
        openSearch(context, bundle, requestCode);
    }

    public static void launchMain(Context context, Bundle bundle, int requestCode) {
        Router.getInstance().openUri(context, "DDComp://app/MainActivity", bundle, requestCode);
    }

    public static void openAccountAndPassword(Context context) {
        Router.getInstance().openUri(context, "DDComp://zenrira/AldanoAccountAndPasswordActivity", null);
    }
}

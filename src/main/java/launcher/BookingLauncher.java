package launcher;

import android.content.Context;
import android.os.Bundle;

import router.Router;

/**
 * Starts the booking search: the search page of the bizsearch module, which reads "tracking_source"
 * and "from_activity" from the bundle.
 */
public class BookingLauncher {
    public static final String SEARCH_URI = "DDComp://bizsearch/AldanoAutoCompleteActivity";

    public static boolean open(Context context, Bundle bundle, int requestCode) {
        return Router.getInstance().openUri(context, SEARCH_URI, bundle, requestCode);
    }
}

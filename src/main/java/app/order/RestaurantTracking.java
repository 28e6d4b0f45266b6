/*
 * Sends the restaurant detail page click event to analytics, adding the optional fields only when
 * they carry a value.
 */
package app.order;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.analytics2.AnalyticsTracker;

public class RestaurantTracking {
    public static void sendRestaurantDetailClick(String action, String source, String rest_uid, int mr, String review, String star, String pvid) {
        Map<String, Object> map = new HashMap<>();
        map.put("restaurantuid", rest_uid);
        map.put("action", action);
        if (!TextUtils.isEmpty(source))
            map.put("detail", source);
        // A value of -1 leaves is_mr out; any other number, including 0, is sent.
        if (mr != -1) {
            map.put("is_mr", mr);
        }

        if (!TextUtils.isEmpty(review)) {
            map.put("review_count", review);
        }

        if (!TextUtils.isEmpty(star)) {
            map.put("review_score", star);
        }

        if (!TextUtils.isEmpty(pvid)) {
            map.put("pvid", pvid);
        }

        map.put("type", "new");

        AnalyticsTracker.trackEvent("Click_on_Restaurant_Detail_Page", map);
    }

    /**
     * The constructor is public but always throws, so no instance can be made and only the static
     * method is usable.
     */
    public RestaurantTracking() {
        throw new IllegalStateException("Utility class");
    }
}

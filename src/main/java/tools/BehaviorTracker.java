package tools;

import android.content.Context;

import app.analytics2.AnalyticsTracker;

/**
 * Behaviour tracking of the main screen: creates the tracker and tags every later event with the
 * user's country.
 */
public class BehaviorTracker {
    private static BehaviorTracker instance;

    public final Context context;

    private BehaviorTracker(Context context) {
        this.context = context;
    }

    public static synchronized BehaviorTracker getInstance(Context context) {
        if (instance == null) {
            instance = new BehaviorTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void init() {
        AnalyticsTracker.getMixpanel();
    }

    public void setCountryCode(String countryCode) {
        AnalyticsTracker.addSuperProperty("country_code", countryCode);
    }
}

/*
 * Lazily creates a single tracker the first time getInstance is called and returns that same
 * object on every later call.
 */
package app.analytics;

public class AnalyticsTracker {
    public static AnalyticsTracker instance;

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void report(String event) {
    }
}

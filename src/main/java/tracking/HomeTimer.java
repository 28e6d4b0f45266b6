package tracking;

import java.util.Timer;

/** The home tab's timer (a daemon {@link Timer}); the fragment cancels it when its view goes. */
public class HomeTimer extends Timer {
    public HomeTimer() {
        super("HomeTimer", true);
    }
}

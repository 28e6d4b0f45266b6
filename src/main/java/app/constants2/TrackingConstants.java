/*
 * Gathers tracking constants under one outer name. The three empty nested classes add nothing of
 * their own: each inherits the constants of its library interface, so callers can reach them as
 * TrackingConstants.FirebaseConstants and so on. TrackingValues also inherits the shared tracking
 * constants and adds lowercase snake_case names alongside title-case labels.
 */
package app.constants2;

import com.aldano.component.basiclib.constant.AldanoAppsflyerConstant;
import com.aldano.component.basiclib.constant.AldanoFireBaseTrackingConstant;
import com.aldano.component.basiclib.constant.AldanoMoengageTrackingConstant;
import com.aldano.component.basiclib.constant.AldanoTrackingConstant;

public class TrackingConstants {
    public static class FirebaseConstants implements AldanoFireBaseTrackingConstant {
    }

    public static class AppsflyerConstants implements AldanoAppsflyerConstant {
    }

    public static class MoengageConstants implements AldanoMoengageTrackingConstant {
    }

    /**
     * Fields declared here sit beside those inherited from the interface; redeclaring an inherited
     * name here would hide the interface's constant for anyone reading it through TrackingValues.
     */
    public static class TrackingValues implements AldanoTrackingConstant {
        public static final String MY_RESERVATION = "My Reservation";
        public static final String SEARCH = "Search";
        public static final String TYPE = "type";
        public static final String MY_VOUCHERS = "My Vouchers";
        public static final String PUSH_NOTIFICATION_CLICK = "push_notification_click";
        public static final String PUSH_TITLE = "push_title";
        public static final String PUSH_CONTENT = "push_content";
        public static final String PUSH_IMAGE_URL = "push_image_url";
        public static final String SOURCE = "source";
        public static final String SHORTCUT_3D_TOUCH = "3D Touch Shortcuts";
        public static final String SOURCE_TYPE = "source_type";
        public static final String DEEPLINK = "Deeplink";
        public static final String DIRECT = "Direct";
        public static final String PUSH_NOTIFICATION = "Push Notification";
        public static final String URL = "url";
        public static final String HOME_PAGE = "Home Page";
    }
}

package app.tracking;

import com.aldano.component.basiclib.constant.AldanoAppsflyerConstant;
import com.aldano.component.basiclib.constant.AldanoFireBaseTrackingConstant;
import com.aldano.component.basiclib.constant.AldanoMoengageTrackingConstant;
import com.aldano.component.basiclib.constant.AldanoTrackingConstant;

/**
 * Groups tracking constants by destination: three nested classes implement shared constant
 * interfaces from the basic library so their inherited constants can be reached through this
 * class, and TrackingEvents adds event names and parameter keys of its own.
 */
public class TrackingConstants {

    public static class AppsflyerTrackingConstants implements AldanoAppsflyerConstant {
    }

    public static class FirebaseTrackingConstants implements AldanoFireBaseTrackingConstant {

    }

    public static class MoengageTrackingConstants implements AldanoMoengageTrackingConstant {

    }

    public static class TrackingEvents implements AldanoTrackingConstant {

        public static final String CLICK_COLLECTIONS_PROFILE = "Click_collections_profile";

        public static final String VIEW_TOOLTIP = "View_tooltip";

        /**
         * PROFILE_PAGE_SCREEN and PROFILE_PAGE_NAME differ only in the capital P of Page, so the
         * two are not interchangeable where exact strings are compared.
         */
        public static final String PROFILE_PAGE_SCREEN = "Profile page";

        public static final String VIEW_MOE_INBOX = "View_moe_inbox";

        public static final String READ_MOE_MESSAGE = "Read_moe_message";

        public static final String SOURCE_KEY = "source";

        public static final String PROFILE_PAGE_NAME = "Profile Page";
    }
}

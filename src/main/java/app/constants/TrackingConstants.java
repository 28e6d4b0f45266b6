/*
 * Holds string constants for analytics tracking, grouped in four nested static classes that each
 * implement one constant interface from basiclib. Each nested class makes its interface's
 * constants and its own reachable through a single class name. Only AldanoTrackingEvents declares
 * constants of its own; the other three only re-expose what their interface declares.
 */
package app.constants;

import com.aldano.component.basiclib.constant.AldanoAppsflyerConstant;
import com.aldano.component.basiclib.constant.AldanoFireBaseTrackingConstant;
import com.aldano.component.basiclib.constant.AldanoMoengageTrackingConstant;
import com.aldano.component.basiclib.constant.AldanoTrackingConstant;

public class TrackingConstants {
    /**
     * The body is empty, so every constant reachable through this class comes from
     * AldanoAppsflyerConstant.
     */
    public static class AppsflyerEvents implements AldanoAppsflyerConstant {
    }

    public static class FirebaseEvents implements AldanoFireBaseTrackingConstant {
    }

    public static class MoengageEvents implements AldanoMoengageTrackingConstant {
    }

    /**
     * Values mix spaced words, Title_Snake_Case and lower snake case, so changing any one string
     * changes the exact text every caller receives.
     */
    public static class AldanoTrackingEvents implements AldanoTrackingConstant {
        public final static String PARTIAL_AVAILABILITY = "partial_availaibility";
        public final static String NO_AVAILABILITY = "no_availability";
        public static final String PROXIMAL_SLOTS_AVAILABLE = "proximal_slots_available";
        public final static String DUMB_PDT_RECOMMENDATION_VIEW = "Dumb_PDT_Recommendation_View";
        /**
         * Page names such as this one contain spaces, unlike the underscore-joined event names.
         */
        public final static String COLLECTIONS_PAGE = "Collections Page";
        public final static String COLLECTIONS_PDT_INITIATE = "Collections_PDT_Initiate";
        public final static String COLLECTION_ID = "collection_id";
        public final static String SPECIFIC_PDT_APPLY = "Specific_PDT_Apply";
        public final static String PROMO_TITLE = "promo_title";
        public final static String PROMO_CODE = "promo_code";
        public final static String PROMO_OPTION = "promo_option";
        public static final String SEATING_PREFERENCE = "Seating Preference";
        public static final String HOME_PAGE = "Home Page";
        public static final String PRESEARCH_PAGE = "Presearch Page";
        public final static String SEARCH_RESULTS_PAGE = "Search Results Page";
        public final static String DUMB_PDT_RECOMMENDATION_CLICK = "Dumb_PDT_Recommendation_Click";
        /**
         * These are short lower-case strings, unlike the capitalised event names around them.
         */
        public final static String TARGET = "target";
        public final static String MDP = "mdp";
        public final static String MENU = "menu";
        public final static String TIMESLOT = "timeslot";

        public final static String DUMB_PDT_RECOMMENDATION_SCROLL_DOWN = "Dumb_PDT_Recommendation_Scroll_Down";
        public static final String DUMB_PDT_RECOMMENDATION_CLICK_LOAD_MORE = "Dumb_PDT_Recommendation_Click_Load_More";
        public static final String DUMB_PDT_TIME_SEARCH = "Dumb_PDT_Time_Search";
        public static final String AVAILABILITY_RESULT = "availability_result";
        public static final String FULL_AVAILABILITY = "full_availability";
    }
}

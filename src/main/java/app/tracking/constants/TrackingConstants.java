/*
 * Groups tracking constants by destination, each nested class inheriting its constants from a
 * library interface. The general group adds two event property keys of its own.
 */
package app.tracking.constants;

import com.aldano.component.basiclib.constant.AldanoAppsflyerConstant;
import com.aldano.component.basiclib.constant.AldanoFireBaseTrackingConstant;
import com.aldano.component.basiclib.constant.AldanoMoengageTrackingConstant;
import com.aldano.component.basiclib.constant.AldanoTrackingConstant;

public class TrackingConstants {

    public static class GeneralTracking implements AldanoTrackingConstant {

        public static final String isPaid = "is_paid";  //是否付费用户
        /**
         * The key "campaign_id" is reached through the name campaignId2.
         */
        public static final String campaignId2 = "campaign_id";
    }


    public static class FirebaseTracking implements AldanoFireBaseTrackingConstant {

    }

    public static class AppsflyerTracking implements  AldanoAppsflyerConstant{

    }

    public static class MoengageTracking implements AldanoMoengageTrackingConstant{

    }
}

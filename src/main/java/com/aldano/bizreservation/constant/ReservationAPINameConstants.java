/*
 * API request names for reservation calls, added to the names inherited from the base set.
 */
package com.aldano.bizreservation.constant;

import com.aldano.component.basiclib.constant.AldanoAPIName;

public interface ReservationAPINameConstants extends AldanoAPIName {
    /**
     * Gets outlet feedback.
     */
    String getOutletFeedback = "get_outlet_feedback";
    String apiSearchResultV3 = "api_Search_Result_V3";
    String apiVideoUpdateViews = "api_Video_Update_Views";
}

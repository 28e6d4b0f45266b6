/*
 * Shared string keys naming recommended-deal data and its extra entries.
 */
package com.aldano.bizreservation.basicres;

public interface ReservationConstants {

    String recommendDealsDataKey = "recommend_deals_data";
    String recommendDealsOthersKey = "recommend_deals_others";
}

/*
 * Broadcast action names for collection counts and video lists, added to the inherited broadcast
 * constants.
 */
package com.aldano.bizreservation.constant;

import com.aldano.component.basiclib.constant.BroadCastConstant;

public interface ReservationBroadCastConstants extends BroadCastConstant {
    String updateCollectionCount = "update_collection_count";
    String refreshVideoList = "refresh_video_list";
}

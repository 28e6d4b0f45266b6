/*
 * Maps fifteen path strings to reservation activity classes, all reached under the host
 * "bizreservation". Each key is a slash followed by the activity's simple class name, so a route
 * is found by host plus that exact path. initMap fills routeMapper only after the base class's own
 * initMap has run, and getHost supplies the host these paths share.
 */
package com.luojilab.gen.router;

import com.aldano.bizreservation.activity.AldanoBookOthersActivity;
import com.aldano.bizreservation.activity.AldanoBookingProcessActivity;
import com.aldano.bizreservation.activity.AldanoDepositRequiredActivity;
import com.aldano.bizreservation.activity.AldanoEditDinerDetailsActivity;
import com.aldano.bizreservation.activity.AldanoLocationCardActivity;
import com.aldano.bizreservation.activity.AldanoMerchantDetailActivity;
import com.aldano.bizreservation.activity.AldanoModifyTimeActivity;
import com.aldano.bizreservation.activity.AldanoMyReservationsActivity;
import com.aldano.bizreservation.activity.AldanoNewBookingConfirmActivity;
import com.aldano.bizreservation.activity.AldanoPromoCodeAddActivity;
import com.aldano.bizreservation.activity.AldanoRelationshipActivity;
import com.aldano.bizreservation.activity.AldanoRestaurantDetailActivity;
import com.aldano.bizreservation.activity.AldanoSeatingChooseActivity;
import com.aldano.bizreservation.activity.AldanoYoutubeVideoActivity;
import com.aldano.bizreservation.activity.ReservationReviewsActivity;

import routing.BaseCompRouter;

public class BizreservationUiRouter extends BaseCompRouter {

  @Override
  public void initMap() {
    // Calls the base initMap before adding any entries, so whatever setup BaseCompRouter does
    // still happens; dropping this call would skip it.
    super.initMap();
    // Keys must match exactly, including the leading slash and case:
    // "/AldanoMyReservationsActivity" is a key here, while "/aldanomyreservationsactivity" or
    // "AldanoMyReservationsActivity" without the slash is not.
    routeMapper.put("/AldanoMyReservationsActivity",AldanoMyReservationsActivity.class);
    routeMapper.put("/AldanoDepositRequiredActivity",AldanoDepositRequiredActivity.class);
    routeMapper.put("/AldanoYoutubeVideoActivity",AldanoYoutubeVideoActivity.class);
    routeMapper.put("/AldanoRestaurantDetailActivity",AldanoRestaurantDetailActivity.class);
    routeMapper.put("/AldanoEditDinerDetailsActivity",AldanoEditDinerDetailsActivity.class);
    routeMapper.put("/AldanoSeatingChooseActivity",AldanoSeatingChooseActivity.class);
    // This key has no Aldano prefix because the class name has none; every key follows its class
    // name, not a shared prefix.
    routeMapper.put("/ReservationReviewsActivity",ReservationReviewsActivity.class);
    routeMapper.put("/AldanoBookingProcessActivity",AldanoBookingProcessActivity.class);
    routeMapper.put("/AldanoBookOthersActivity",AldanoBookOthersActivity.class);
    routeMapper.put("/AldanoLocationCardActivity",AldanoLocationCardActivity.class);
    routeMapper.put("/AldanoRelationshipActivity",AldanoRelationshipActivity.class);
    routeMapper.put("/AldanoNewBookingConfirmActivity",AldanoNewBookingConfirmActivity.class);
    routeMapper.put("/AldanoMerchantDetailActivity",AldanoMerchantDetailActivity.class);
    routeMapper.put("/AldanoPromoCodeAddActivity",AldanoPromoCodeAddActivity.class);
    // All fifteen keys in this method are distinct, so no entry here is written twice.
    routeMapper.put("/AldanoModifyTimeActivity",AldanoModifyTimeActivity.class);
  }

  @Override
  public String getHost() {
    // All fifteen paths above belong to whatever host this returns, so changing the string moves
    // every one of them together.
    return "bizreservation";
  }
}

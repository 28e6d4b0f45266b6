/*
 * Dialog confirm handler that removes the promotion code from the booking data, clears the promo
 * banner, dismisses the dialog and runs requestCheckConditions again without a code.
 */
package com.aldano.gui.activity;

import android.content.DialogInterface;

class PromotionCodeClearClickListener implements DialogInterface.OnClickListener {

    final AldanoBookingProcessActivity activity;

    PromotionCodeClearClickListener(AldanoBookingProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AldanoBookingProcessActivity.access$200(activity).setPromotionCode(null);
        AldanoBookingProcessActivity.access$000(activity).setPromoCodeBanner(null, null, 0);
        dialog.dismiss();
        activity.requestCheckConditions();
    }
}

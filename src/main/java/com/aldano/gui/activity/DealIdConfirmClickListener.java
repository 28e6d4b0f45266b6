/*
 * Confirms a deal choice: it resets the slide adapter's selection to "+", stores id as the
 * booking's data id, dismisses the dialog, and then runs requestCheckConditions with that id in
 * place.
 */
package com.aldano.gui.activity;

import android.content.DialogInterface;

class DealIdConfirmClickListener implements DialogInterface.OnClickListener {

    final AldanoBookingProcessActivity activity;
    final String id;

    DealIdConfirmClickListener(AldanoBookingProcessActivity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AldanoBookingProcessActivity.access$000(activity).dealSlideAdapter.setSeleted("+");
        AldanoBookingProcessActivity.access$200(activity).setData_id(id);
        dialog.dismiss();
        activity.requestCheckConditions();
    }
}

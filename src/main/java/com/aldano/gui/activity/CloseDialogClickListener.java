/*
 * Click listener that dismisses the dialog returned by access$1400 on the booking activity, the
 * same dialog PeopleNumberItemClickListener closes.
 */
package com.aldano.gui.activity;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {

    final AldanoBookingProcessActivity activity;

    CloseDialogClickListener(AldanoBookingProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AldanoBookingProcessActivity.access$1400(activity).dismiss();
    }
}

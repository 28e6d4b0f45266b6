/*
 * Dialog button listener that only dismisses the dialog; it never reads the activity reference it
 * keeps.
 */
package com.aldano.gui.activity;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final AldanoBookingProcessActivity activity;

    CancelDialogClickListener(AldanoBookingProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

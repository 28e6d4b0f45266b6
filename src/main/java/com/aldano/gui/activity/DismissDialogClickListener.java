/*
 * Dialog button listener that only dismisses the dialog; it never reads the stored activity.
 */
package com.aldano.gui.activity;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

    final AldanoBookingProcessActivity activity;

    DismissDialogClickListener(AldanoBookingProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

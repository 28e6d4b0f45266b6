/*
 * Dismisses the dialog and then calls setCurrentItem on the deal slide adapter, reached through
 * the activity held by its AldanoBookingProcessActivity$2 parent.
 */
package com.aldano.gui.activity;

import android.content.DialogInterface;

class SetCurrentItemClickListener implements DialogInterface.OnClickListener {

    final AldanoBookingProcessActivity$2 parent;

    SetCurrentItemClickListener(AldanoBookingProcessActivity$2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AldanoBookingProcessActivity.access$000(parent.activity).dealSlideAdapter.setCurrentItem();
    }
}

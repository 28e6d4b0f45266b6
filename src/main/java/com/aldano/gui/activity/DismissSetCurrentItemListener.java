/*
 * Dismisses the dialog and then calls setCurrentItem on the deal slide adapter, reached through
 * the activity held by its AldanoBookingProcessActivity$4 parent.
 */
package com.aldano.gui.activity;

import android.content.DialogInterface;

class DismissSetCurrentItemListener implements DialogInterface.OnClickListener {

    final AldanoBookingProcessActivity$4 parent;

    DismissSetCurrentItemListener(AldanoBookingProcessActivity$4 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AldanoBookingProcessActivity.access$000(parent.activity).dealSlideAdapter.setCurrentItem();
    }
}

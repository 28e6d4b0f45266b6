/*
 * View click listener that closes the bottom sheet it was built with; it keeps the activity
 * reference but never uses it.
 */
package com.aldano.gui.activity;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

class DismissViewClickListener implements View.OnClickListener {

    final AldanoBookingProcessActivity activity;
    final BottomSheetDialog selectBottomSheetDialog;

    DismissViewClickListener(AldanoBookingProcessActivity activity, BottomSheetDialog selectBottomSheetDialog) {
        this.activity = activity;
        this.selectBottomSheetDialog = selectBottomSheetDialog;
    }

    @Override
    public void onClick(View v) {
        selectBottomSheetDialog.dismiss();
    }
}

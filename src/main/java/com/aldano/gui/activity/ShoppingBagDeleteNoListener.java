/*
 * Handles the "No" button of the delete-item dialog: it redraws the bag through the activity's
 * package-visible adapter, dismisses the dialog, then reports a tracking event with the map given
 * at construction.
 */
package com.aldano.gui.activity;

import android.content.DialogInterface;

import com.aldano.gui.mixpanel.Tracking;

import java.util.Map;

class ShoppingBagDeleteNoListener implements DialogInterface.OnClickListener {
    final AldanoShoppingBagActivity activity;
    final Map map;

    ShoppingBagDeleteNoListener(AldanoShoppingBagActivity activity, Map map) {
        this.activity = activity;
        this.map = map;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.adapter.notifyDataSetChanged();
        dialogInterface.dismiss();
        Tracking.report("Shopping_Bag_Deleting_Product_Popup_No_Button_Click", this.map);
    }
}

/*
 * Reports an analytics event when the special row's input gains focus. The event carries the
 * product id and the hold's current variant id, both read at focus time, so they reflect the
 * latest setData; losing focus reports nothing.
 */
package com.aldano.gui.viewholder;

import android.view.View;

import com.aldano.gui.mixpanel.Tracking;

import java.util.HashMap;
import java.util.Map;

class AldanoShopProductDetailSpecialFocusListener implements View.OnFocusChangeListener {
    final AldanoShopProductDetailSpecialViewHold hold;

    AldanoShopProductDetailSpecialFocusListener(AldanoShopProductDetailSpecialViewHold hold) {
        this.hold = hold;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("Product Name&ID", hold.data.getProduct_id());
            maps.put("Variant Name&ID", hold.getValueId());
            Tracking.report("Product_Details_Enter_Membership_ID_Click", maps);
        }
    }
}

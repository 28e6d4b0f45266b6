/*
 * Adds one broadcast action for discount code changes to the inherited broadcast constants.
 */
package com.aldano.bradetia.constant;

import com.aldano.component.basiclib.constant.BroadCastConstant;

public interface DealsBroadCastConstants extends BroadCastConstant {
    String discountCodeChanged = "discount_code_changed";
}

/*
 * Exposes the inherited A/B constants under a deals type, adding none.
 */
package com.aldano.bradetia.constant;

import com.aldano.component.basiclib.constant.AldanoFireBaseABConstant;

public interface DealsFireBaseABConstants extends AldanoFireBaseABConstant {

}

/*
 * Search A/B constants, inheriting all of them from the shared base.
 */
package com.aldano.bizsearch.constant;

import com.aldano.component.basiclib.constant.AldanoFireBaseABConstant;

public interface SearchFireBaseABConstants  extends AldanoFireBaseABConstant {

}

package com.aldano.bizlogin.constant;

import com.aldano.component.basiclib.constant.AldanoFireBaseABConstant;

/**
 * Adds nothing of its own; all keys come from AldanoFireBaseABConstant.
 */
public interface LoginFireBaseABConstants extends AldanoFireBaseABConstant {
}

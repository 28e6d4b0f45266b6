/*
 * Adds no members; every constant here comes from the inherited BroadCastConstant.
 */
package com.aldano.bizlogin.constant;

import com.aldano.component.basiclib.constant.BroadCastConstant;

public interface LoginBroadCastConstants extends BroadCastConstant {
}

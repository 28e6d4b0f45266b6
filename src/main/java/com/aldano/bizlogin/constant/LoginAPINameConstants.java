package com.aldano.bizlogin.constant;

import com.aldano.component.basiclib.constant.AldanoAPIName;

/**
 * Declares no members of its own; all names come from AldanoAPIName.
 */
public interface LoginAPINameConstants extends AldanoAPIName {
}

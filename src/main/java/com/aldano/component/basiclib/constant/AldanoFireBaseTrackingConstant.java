package com.aldano.component.basiclib.constant;

/**
 * Base of the modules' constant holders; the code reads no constant through it.
 */
public interface AldanoFireBaseTrackingConstant {
}

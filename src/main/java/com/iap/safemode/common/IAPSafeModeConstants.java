/*
 * Holds the storage key under which the launch counter is saved as a decimal string.
 */
package com.iap.safemode.common;

public class IAPSafeModeConstants {
    public static final String SAFEMODE_MARKERA_KEY = "safemode_marker";
}

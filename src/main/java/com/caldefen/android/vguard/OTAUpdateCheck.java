package com.caldefen.android.vguard;

/**
 * The kinds of over-the-air update VTrackWebService.getOTAUpdate fetches.
 */
public enum OTAUpdateCheck {
    FIRMWARE,
    PROFILE,
    SIGNATURE
}

package com.aldano.bizreservation.activity;

import android.os.SystemClock;

import app.util.LogUtils;

/**
 * Load timing of the booking form: from opening, to the availability answer, to the form being
 * filled from it. commit logs the phases in milliseconds.
 */
public final class TagBuilder {
    static long start, response, processingStart, processingEnd;

    private TagBuilder() {
    }

    public static void begin() {
        start = SystemClock.elapsedRealtime();
        response = processingStart = processingEnd = 0;
    }

    public static void markResponseReceived() {
        response = SystemClock.elapsedRealtime();
    }

    public static void markProcessingStart() {
        processingStart = SystemClock.elapsedRealtime();
    }

    public static void markProcessingEnd() {
        processingEnd = SystemClock.elapsedRealtime();
    }

    public static void commit() {
        if (start == 0) return;
        LogUtils.logDebug("BookingProcessLoad", "response " + (response - start) + " ms, processing "
                + (processingEnd - processingStart) + " ms, total " + (processingEnd - start) + " ms");
        start = 0;
    }
}

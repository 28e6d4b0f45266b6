package com.aldano.bizreservation.activity;

import android.os.SystemClock;

import app.util.LogUtils;

/**
 * Load timing of the booking form: from opening, to the availability answer, to the form being
 * filled from it. commit logs the phases in milliseconds.
 */
public final class LoadTimer {
    static long start, response, processingStart, processingEnd;

    private LoadTimer() {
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

    // The shop's screens time their loads through the same phases under these names.
    public static void startTrace() { begin(); }
    public static void beginTrace() { begin(); }
    public static void beginRequest() { begin(); }
    public static void reset() { begin(); }
    public static void markResponse() { markResponseReceived(); }
    public static void beginLoadStage() { markResponseReceived(); }
    public static void markRequestEnd() { markProcessingStart(); }
    public static void endLoadStage() { markProcessingStart(); }
    public static void beginSection() { markProcessingStart(); }
    public static void beginRenderStage() { markProcessingStart(); }
    public static void markParseEnd() { markProcessingEnd(); }
    public static void endSection() { markProcessingEnd(); }
    public static void endRenderStage() { markProcessingEnd(); commit(); }
    public static void markRenderEnd() { commit(); }
    public static void endTrace() { commit(); }

    /** Drops a timing in progress, so nothing is logged for it. */
    public static void clearSourceTag() { start = 0; }
    public static void clearPageTag() { start = 0; }
    public static void clearEntryTag() { start = 0; }
    public static void clearChannelTag() { start = 0; }
    public static void clearCampaignTag() { start = 0; }
}

package com.caldefen.android.internal.vguard.webservice;

/**
 * Receives the answers of the V-Track server, one method per request kind.
 */
public interface VTrackResponseHandler {
    void onApplicationResponse(String result);

    void onFirmwareResponse(String result);

    void onProfileResponse(String result);

    void onSignatureResponse(String result);

    void onStacktraceResponse(String result);

    void onThreatReportResponse(String result);
}

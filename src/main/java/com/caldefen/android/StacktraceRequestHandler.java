/*
 * Callback for one cached HttpRequest that removes the request from the DatabaseHandler when a
 * stacktrace response comes back. The five other response callbacks are empty, so the request
 * stays stored unless the response is of the stacktrace kind.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.cache.HttpRequest;
import com.caldefen.android.internal.vguard.cache.ProcessHttpRequestIntentService;
import com.caldefen.android.internal.vguard.webservice.VTrackResponseHandler;

public final class StacktraceRequestHandler implements VTrackResponseHandler {

    private ProcessHttpRequestIntentService service;

    /**
     * Store that the request is removed from.
     */
    private DatabaseHandler handler;

    /**
     * Request deleted on a stacktrace response; fixed at construction.
     */
    private HttpRequest request;

    public StacktraceRequestHandler(ProcessHttpRequestIntentService service, DatabaseHandler handler, HttpRequest request) {
        this.service = service;
        this.handler = handler;
        this.request = request;
    }

    @Override
    public final void onApplicationResponse(String result) {
    }

    @Override
    public final void onFirmwareResponse(String result) {
    }

    @Override
    public final void onProfileResponse(String result) {
    }

    @Override
    public final void onSignatureResponse(String result) {
    }

    @Override
    public final void onStacktraceResponse(String result) {
        // Deletion does not depend on the result text; any stacktrace response, even an empty or
        // null one, triggers it.
        this.handler.deleteRequest(request);
    }

    @Override
    public final void onThreatReportResponse(String result) {
    }

    private static final byte[] encodedStrings = {88, 118, 11, 106, -2, -28, 21, -3, 6, -14, 18, 0, -4, -14, -20, 18, 13, -4, -2, -2, 4, -15, -2, -46, 46, -1, -5, -4, -7, -3, 18, -12, 5, -2, -29, 18, 13, -4, -2, -2, 4, -15, 33, -4, -13, 1, 13, -1, -44, 43, -1, -5, -31, 18, 11, 3, -17, 13, 0, -44, 36, 5, -16, 8, 5, -34, 17, 12, 3, -14, -7, 1, -2, -31, 33, -4, -10, 2, 2, -8, -20, 18, 13, -4, -2, -2, 4, -15, -2, -41, 34, 8, -6, 9, -23, 16, -14, -20, 18, 13, -4, -2, -2, 4, -15, -2, -28, 32, -20, 1, 7, 8, -3, -18, 1, 1, -20, 18, 13, -4, -2, -2, 4, -15, -2, -27, 19, 9, -14, -5, 18, -35, 18, 10, -2, 2, 1, -35, 18, 13, -4, -2, -2, 4, -15};

}

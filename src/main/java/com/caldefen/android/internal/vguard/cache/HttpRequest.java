package com.caldefen.android.internal.vguard.cache;

/**
 * A V-Track upload kept in the local store until it has been sent.
 */
public class HttpRequest {
    public final String endPointUrl;
    public final String params;
    public final int method;
    /** The request's kind; uploads are stored under their end point's name. */
    public final String requestTypeName;
    /** Row id in the local store, 0 until stored. */
    public long id;

    public HttpRequest(String endPointUrl, String params, int method) {
        this.endPointUrl = endPointUrl;
        this.requestTypeName = endPointUrl;
        this.params = params;
        this.method = method;
    }

    public enum HttpMethod {
        GET,
        POST;

        public int getIndex() {
            return ordinal();
        }
    }
}

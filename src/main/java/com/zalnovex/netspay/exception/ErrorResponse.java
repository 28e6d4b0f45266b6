/*
 * Immutable pair of an error code and its error text, both set once in the constructor and read
 * back through getters.
 */
package com.zalnovex.netspay.exception;

final public class ErrorResponse {
    private final String errorCode;
    private final String errorResponse;

    public ErrorResponse(String errorCode, String errorResponse) {
        this.errorCode = errorCode;
        this.errorResponse = errorResponse;
    }

    public final String getErrorCode() {
        return errorCode;
    }

    public final String getErrorResponse() {
        return errorResponse;
    }
}

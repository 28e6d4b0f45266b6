// Stand-in for Huawei HMS Core's com.huawei.hms.common.ApiException (HMS is not served by the
// registry here). Only what the app refers to.
package com.huawei.hms.common;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

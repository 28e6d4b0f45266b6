package com.zalnovex.netspay.api;

/**
 * Outcome of a card service call: the result on success, an error code and message on failure.
 */
public interface ServiceCallback {

    void onServiceSuccess(Object result);

    void onServiceFailure(String errorCode, String message);
}

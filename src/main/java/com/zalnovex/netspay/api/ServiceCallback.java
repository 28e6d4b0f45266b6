package com.zalnovex.netspay.api;

import java.util.List;

/**
 * Outcome of a card service call: the result on success, an error code and message on failure.
 */
public interface ServiceCallback {

    void onServiceSuccess(List<?> result);

    void onServiceFailure(String errorCode, String message);
}

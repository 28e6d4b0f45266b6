package com.quamera.nofsdk.request;

/**
 * A public NOF request, run by invoke and answered through the callback.
 */
public interface RequestInterface<S> {

    void invoke(StatusCallback<S, String> callback) throws Exception;
}

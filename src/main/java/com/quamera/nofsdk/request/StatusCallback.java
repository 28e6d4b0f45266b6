package com.quamera.nofsdk.request;

/**
 * Outcome of a public NOF request: exactly one of the two methods is called.
 */
public interface StatusCallback<S, F> {

    void success(S result);

    void failure(F error);
}

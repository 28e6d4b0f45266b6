package com.zalnovex.nets.hcesdk.callback;

/**
 * Outcome of an asynchronous SDK call: exactly one of the two methods is called.
 */
public interface StatusCallback<S, F> {

    void success(S result);

    void failure(F error);
}

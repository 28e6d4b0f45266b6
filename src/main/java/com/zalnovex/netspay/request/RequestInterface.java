package com.zalnovex.netspay.request;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.exception.ForceUpdateException;

/**
 * A request to the payment host, run by invoke and answered through the callback.
 */
public interface RequestInterface<S> {

    void invoke(StatusCallback<S, String> callback) throws ServiceNotInitializedException, ForceUpdateException;
}

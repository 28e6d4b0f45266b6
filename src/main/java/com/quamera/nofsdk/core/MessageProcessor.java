/*
 * Common contract for handlers that take request data and report their outcome through a typed
 * StatusCallback.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;

public interface MessageProcessor<RequestDataType, ResponseType, ErrorType> {
    void process(RequestDataType requestData,
                 StatusCallback<ResponseType, ErrorType> callback);
}

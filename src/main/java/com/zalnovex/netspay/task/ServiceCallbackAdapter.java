/*
 * Bridges the SDK StatusCallback to a ServiceCallback and drops both payloads: every failure
 * becomes SDK_ERROR with an empty message, and every success passes null.
 */
package com.zalnovex.netspay.task;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.netspay.api.ServiceCallback;

public final class ServiceCallbackAdapter implements StatusCallback {

	public final ServiceCallback callback;
	
	public ServiceCallbackAdapter(ServiceCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void failure(Object error) {
		callback.onServiceFailure("SDK_ERROR", "");
	}

	@Override
	public final void success(Object result) {
		callback.onServiceSuccess(null);
	}
	
}

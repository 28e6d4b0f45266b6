/*
 * Wraps a caller's StatusCallback for a lifecycle-management request. On a "00" reply it records
 * the request's action against the issuer and card in the local DB, then reports success with
 * null; any other code, a null code or a DB error reports failure with null.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.model.LifecycleManagementRequest;
import com.zalnovex.nets.hcesdk.model.LifecycleManagementResponse;
import com.zalnovex.nets.hcesdk.orm.DB;

import java.sql.SQLException;

public final class LifecycleCallback implements StatusCallback {

	public final LifecycleManagementRequest request;
	public final StatusCallback callback;
	 
	public LifecycleCallback(LifecycleManagementRequest request, StatusCallback callback) {
		this.request = request; this.callback = callback; 
	}
	
	@Override
	public void failure(Object error) {
		// The error is cast to String, so an error of any other type throws ClassCastException.
		callback.failure((String) error);
		
	}

	@Override
	public void success(Object object) {
		LifecycleManagementResponse resp = (LifecycleManagementResponse) object;
		if (resp.getRespCode() == null || !resp.getRespCode().equalsIgnoreCase("00")) {
			callback.failure(null);
			return;
		}
		
		try {
			DB.getInstance().updateCardStatus(request.getAction(), request.getIssuerID(), request.getCardID());
		} catch (SQLException | DBNotInitialisedException e) {
			callback.failure(null);
			return;
		}
				
		callback.success(null);
		return;		
	}

}

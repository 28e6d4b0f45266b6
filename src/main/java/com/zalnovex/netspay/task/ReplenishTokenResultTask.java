/*
 * Reports the outcome of a key replenishment back to the host. doInBackground checks that the
 * notification request carries issuerID, cardID, statusCode, error and the
 * replenishKeyNotifyRequest message type. It copies these, along with the instance ID, UID, login
 * ID and login session ID, into a replenishKeyResultRequest and sends it through
 * sendSecureMessaging. onPostExecute turns the reply into a NotificationResponse for the callback,
 * or reports SDK_ERROR when the background step returned null.
 */
package com.zalnovex.netspay.task;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.NotificationRequest;
import com.zalnovex.nets.hcesdk.model.NotificationResponse;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPReplenishKeyResultRequest;
import com.zalnovex.netspay.host.message.MAPReplenishKeyResultResponse;
import com.quamera.nofsdk.core.Logger2;

public class ReplenishTokenResultTask extends SecureMessageAsyncTask {

	public static final String LOGTAG = ReplenishTokenResultTask.class.getName();
	private NotificationRequest notificationRequest;
	private StatusCallback<NotificationResponse,String> statusCallback;

	public ReplenishTokenResultTask(NotificationRequest notificationRequest,StatusCallback<NotificationResponse,String> statusCallback) {
		super();
		this.notificationRequest = notificationRequest;
		this.statusCallback = statusCallback;
	}

	@Override
	public Object doInBackground(Object... params) {
		MAPReplenishKeyResultRequest replenishTokenResultRequest = null;
		try {
			NetspayService netspayService = NetspayService.getInstance();

			// Each missing required value ends the task with null, which onPostExecute reports as
			// SDK_ERROR.
			if(notificationRequest == null) { 
				Log.e(LOGTAG, "Null notification request");
				return null;
			}
			Object issuerId = notificationRequest.getParameter("issuerID");
			if(issuerId == null) {
				Log.e(LOGTAG, "No issuer id");
				return null;
			}
			Object cardID = notificationRequest.getParameter("cardID");
			if(cardID == null) {
				Log.e(LOGTAG, "No card id");
				return null;
			}
			Object statusCode = notificationRequest.getParameter("statusCode");
			if(statusCode == null) {
				Log.e(LOGTAG, "No status code");
				return null;
			}
			Object errorMsg = notificationRequest.getParameter("error");
			if(errorMsg == null) {
				Log.e(LOGTAG, "No error");
				return null;
			}
			Object messageType = notificationRequest.getMessageType();
			if(messageType == null) {
				Log.e(LOGTAG, "No message type");
				return null;
			}

			// Compared case-insensitively, so any casing of replenishKeyNotifyRequest passes.
			if(!notificationRequest.getMessageType().equalsIgnoreCase("replenishKeyNotifyRequest")) {
				Log.e(LOGTAG, "wrong notification request type");
				return null;
			}
			// tokenID is not checked and may be sent as null. These casts assume every parameter
			// is a String.
			String strCardID = (String) cardID;
			String strIssuerID = (String) issuerId;
			String tokenIssueID = (String) notificationRequest.getParameter("tokenID");
			String statusCodeArg = (String) statusCode;
			String errorArg = (String) errorMsg;

			replenishTokenResultRequest = new MAPReplenishKeyResultRequest();
			replenishTokenResultRequest.setMessageType("replenishKeyResultRequest");
			replenishTokenResultRequest.setVersion("2.0");
			replenishTokenResultRequest.setInstanceID(netspayService.get("KEY_INSTANCE_ID"));
			replenishTokenResultRequest.setUID(netspayService.get("KEY_UID"));
			replenishTokenResultRequest.setCardID(strCardID);
			replenishTokenResultRequest.setIssuerID(strIssuerID);
			replenishTokenResultRequest.setTokenID(tokenIssueID);
			replenishTokenResultRequest.setStatusCode(statusCodeArg);
			replenishTokenResultRequest.setError(errorArg);

			// If the service is not initialised at this point, the request is still sent, without
			// the login ID and session ID.
			try {
				replenishTokenResultRequest.setLoginID(NetspayService.getInstance().get("LOGIN_ID"));
				replenishTokenResultRequest.setSessionID(NetspayService.getInstance().get("LOGIN_SESSION_ID"));

			} catch (ServiceNotInitializedException e) {
				Logger2.logErrorWithThrowable(LOGTAG, e.getMessage(), e);
			}
			
			return sendSecureMessaging(replenishTokenResultRequest, MAPReplenishKeyResultResponse.class);

		} catch (ServiceNotInitializedException e) {
			return null;
		}
	}

	@Override
	public void onPostExecute(Object message) {
		// Null covers both a failed check and a failed send, so both reach the callback as
		// SDK_ERROR.
		if(message == null) {
            statusCallback.failure("SDK_ERROR");
		} else {
            MAPReplenishKeyResultResponse  response = (MAPReplenishKeyResultResponse) message;
			NotificationResponse callbackResponse = new NotificationResponse();
			callbackResponse.setError(response.getError());
			callbackResponse.setRespCode(response.getRespCode());
			statusCallback.success(callbackResponse);
			// The response code is passed to updateRespCode96 only after the callback has received
			// the response.
			updateRespCode96(response.getRespCode());
		}
	}
}

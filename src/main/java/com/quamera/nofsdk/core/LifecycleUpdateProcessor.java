/*
 * Checks a lifecycleUpdateRequest notification and forwards its card, issuer and state to the host
 * as a MAPLifecycleUpdateRequest. The host's error and response code come back as a
 * NotificationResponse. Like the other processor, all work happens in process, and doInBackground
 * does nothing.
 */
package com.quamera.nofsdk.core;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.CardAction;
import com.zalnovex.nets.hcesdk.model.NotificationRequest;
import com.zalnovex.nets.hcesdk.model.NotificationResponse;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPLifecycleUpdateRequest;
import com.zalnovex.netspay.host.message.MAPLifecycleUpdateResponse;
import com.zalnovex.netspay.task.SecureMessageAsyncTask;

@Deprecated
public final class LifecycleUpdateProcessor extends SecureMessageAsyncTask implements MessageProcessor {

	public static final String TAG = LifecycleUpdateProcessor.class.getName();

	@Override
	public final void process(Object requestData, StatusCallback stscb) {

		NotificationRequest notificationRequest = (NotificationRequest) requestData;
		// Each required parameter is checked in turn, and the first one missing ends the call with
		// an SDK_ERROR failure.
		if (notificationRequest.getParameter("issuerID") == null) {
			Log.e(TAG, "No issuer id");
			stscb.failure("SDK_ERROR");
			return;
		}
		if (notificationRequest.getParameter("cardState") == null) {
			Log.e(TAG, "No card state");
			stscb.failure("SDK_ERROR");
			return;
		}
		if (notificationRequest.getParameter("cardID") == null) {
			Log.e(TAG, "No card id");
			stscb.failure("SDK_ERROR");
			return;
		}
		if (notificationRequest.getMessageType() == null) {
			Log.e(TAG, "No message type");
			stscb.failure("SDK_ERROR");
			return;
		}
		// A message of another type is logged and dropped without calling the callback.
		if (!notificationRequest.getMessageType().equalsIgnoreCase("lifecycleUpdateRequest")) {
			Log.e(TAG, "wrong notification request type");
			return;
		}

		String cardID = (String) notificationRequest.getParameter("cardID"); 
		String issuerID = (String) notificationRequest.getParameter("issuerID");
		@SuppressWarnings("unused")
		String loginID = (String) notificationRequest.getParameter("loginID");
		// valueOf needs the exact, case-sensitive name of a CardAction constant. Any other text
		// throws IllegalArgumentException out of process.
		CardAction cardState = CardAction.valueOf((String) notificationRequest.getParameter("cardState"));

		NetspayService netspayService = null;
		MAPLifecycleUpdateRequest mapLifecycleUpdateRequest = new MAPLifecycleUpdateRequest();
		mapLifecycleUpdateRequest.setMessageType("lifecycleUpdateRequest");
		mapLifecycleUpdateRequest.setVersion("1.0");
		try {

			// If the service is not initialised, the request is still sent, only without a uid.
			netspayService = NetspayService.getInstance();
			mapLifecycleUpdateRequest.setUid(netspayService.get("KEY_UID"));
		} catch (ServiceNotInitializedException e) {

		}

		mapLifecycleUpdateRequest.setCardID(cardID);
		mapLifecycleUpdateRequest.setIssuerID(issuerID);
		mapLifecycleUpdateRequest.setCardState(cardState.toString());

		
		MAPLifecycleUpdateResponse mapLifecycleUpdateResponse = sendSecureMessaging(mapLifecycleUpdateRequest, MAPLifecycleUpdateResponse.class);

		
		if (mapLifecycleUpdateResponse == null) {
			stscb.failure("SDK_ERROR");
			return;
		}

		
		NotificationResponse notificationResponse = new NotificationResponse();
		notificationResponse.setError(mapLifecycleUpdateResponse.getError());
		notificationResponse.setRespCode(mapLifecycleUpdateResponse.getRespCode());

		// Success is reported whenever the host replies, even when the copied response code or
		// error shows a rejection.
		stscb.success(notificationResponse);
	}

	@Override
	public final Object doInBackground(Object[] params) {
		return null;
	}
}

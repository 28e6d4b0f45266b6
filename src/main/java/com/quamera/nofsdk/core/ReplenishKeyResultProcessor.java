/*
 * Handles a key-replenishment notification. It requires issuerID, cardID, statusCode and error
 * parameters and a replenishKeyNotifyRequest message type. These values and the optional tokenID
 * are copied into a replenishKeyResultRequest, the stored login ID and session ID are added, and
 * the request is sent through the inherited sendSecureMessaging call. A non-null host reply
 * becomes a NotificationResponse for callback.success, while a missing field or a null reply gives
 * "SDK_ERROR" through callback.failure.
 */
package com.quamera.nofsdk.core;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.NotificationRequest;
import com.zalnovex.nets.hcesdk.model.NotificationResponse;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPReplenishKeyResultRequest;
import com.zalnovex.netspay.host.message.MAPReplenishKeyResultResponse;
import com.zalnovex.netspay.task.SecureMessageAsyncTask;

@Deprecated
public final class ReplenishKeyResultProcessor
        extends SecureMessageAsyncTask implements
        MessageProcessor {

    public static final String TAG = ReplenishKeyResultProcessor.class
            .getName();

    @SuppressWarnings("unchecked")
    @Override
    public void process(Object requestDataObject, StatusCallback callback) {
        NotificationRequest requestData = (NotificationRequest) requestDataObject;

        NotificationResponse responseObject = null;
        MAPReplenishKeyResultRequest requestTemp = null;
        MAPReplenishKeyResultResponse response = null;
        String cardID = null;
        String issuerID = null;
        String tokenID = null;
        String statusCode = null;
        String error = null;

        // The checks run in this order and stop at the first missing value, so a request lacking
        // both issuerID and cardID logs only "No issuer id". tokenID is not checked and may be
        // sent as null.
        if (requestData.getParameter("issuerID") == null) {
            Log.e(TAG, "No issuer id");
            callback.failure("SDK_ERROR");
            return;
        } else if (requestData.getParameter("cardID") == null) {
            Log.e(TAG, "No card id");
            callback.failure("SDK_ERROR");
            return;
        } else if (requestData.getParameter("statusCode") == null) {
            Log.e(TAG, "No status code");
            callback.failure("SDK_ERROR");
            return;
        } else if (requestData.getParameter("error") == null) {
            Log.e(TAG, "No error");
            callback.failure("SDK_ERROR");
            return;
        } else if (requestData.getMessageType() == null) {
            Log.e(TAG, "No message type");
            callback.failure("SDK_ERROR");
            return;
        } else if (!requestData.getMessageType().equalsIgnoreCase(
                "replenishKeyNotifyRequest")) {
            Log.e(TAG, "wrong notification request type");
            return;
        } else {
            // Each parameter is cast to String, so a value of another type throws
            // ClassCastException here.
            cardID = (String) requestData.getParameter("cardID");
            issuerID = (String) requestData.getParameter("issuerID");
            tokenID = (String) requestData.getParameter("tokenID");
            statusCode = (String) requestData.getParameter("statusCode");
            error = (String) requestData.getParameter("error");

            requestTemp = new MAPReplenishKeyResultRequest();
            requestTemp.setMessageType("replenishKeyResultRequest");
            requestTemp.setVersion("1.0");
            requestTemp.setCardID(cardID);
            requestTemp.setIssuerID(issuerID);
            requestTemp.setTokenID(tokenID);
            requestTemp.setStatusCode(statusCode);
            requestTemp.setError(error);

            try {
                // Both values are read from NetspayService storage; if the service is not
                // initialized, the exception is swallowed and the request is sent without them.
                requestTemp.setLoginID(NetspayService.getInstance().get(
                        "LOGIN_ID"));
                requestTemp.setSessionID(NetspayService.getInstance().get(
                        "LOGIN_SESSION_ID"));
            } catch (ServiceNotInitializedException e) {
            }

            response = this.sendSecureMessaging(requestTemp,
                    MAPReplenishKeyResultResponse.class);
            // Only a null reply counts as failure; any other reply goes to success with its code
            // and error copied, whatever that code is.
            if (response == null) {
                callback.failure("SDK_ERROR");
                return;
            } else {
                responseObject = new NotificationResponse();
                responseObject.setError(response.getError());
                responseObject.setRespCode(response.getRespCode());
                callback.success(responseObject);
                return;
            }
        }

    }

    /**
     * Not used by process; it always returns null.
     */
    @Override
    public Object doInBackground(Object[] params) {
        return null;
    }

}

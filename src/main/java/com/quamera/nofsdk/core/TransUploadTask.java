/*
 * Turns a transaction upload request into a host message, sends it over the inherited secure
 * messaging channel and reports the outcome to a StatusCallback. The work happens in process.
 * doInBackground returns null, so running this as an async task does nothing.
 */
package com.quamera.nofsdk.core;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.TransUploadRequest;
import com.zalnovex.nets.hcesdk.model.TransUploadResponse;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPTransactionUploadRequest;
import com.zalnovex.netspay.host.message.MapTransactionUploadResponse;
import com.zalnovex.netspay.task.SecureMessageAsyncTask;
import com.google.gson.Gson;

@Deprecated
public final class TransUploadTask extends SecureMessageAsyncTask implements MessageProcessor {
    public static final String logTag = TransUploadTask.class.getName();

    @Override
    public final Object doInBackground(Object[] params) {
        return null;
    }

    @Override
    public final void process(Object transDataUploadReq, StatusCallback callback) {
        // The argument must be a TransUploadRequest; anything else throws ClassCastException
        // before any callback is made.
        TransUploadRequest transUploadRequest = (TransUploadRequest) transDataUploadReq;
        MAPTransactionUploadRequest mapTransactionUploadRequest = new MAPTransactionUploadRequest();
        mapTransactionUploadRequest.setMessageType("transUploadRequest");

        mapTransactionUploadRequest.setVersion("1.0");
        try {
            // If the service is not initialised, the exception is swallowed and the request is
            // sent without a UID.
            mapTransactionUploadRequest.setUid(NetspayService.getInstance().get("KEY_UID"));
        } catch (ServiceNotInitializedException e) {
        }
        // Card, cryptogram, amount and related fields are copied one to one from the request.
        mapTransactionUploadRequest.setCardID(transUploadRequest.getCardID());
        mapTransactionUploadRequest.setAtc(transUploadRequest.getAtc());
        mapTransactionUploadRequest.setCryptogram(transUploadRequest.getCryptogram());
        mapTransactionUploadRequest.setCryptogramInformationData(transUploadRequest.getCryptogramInformationData());
        mapTransactionUploadRequest.setAmount(transUploadRequest.getAmount());
        mapTransactionUploadRequest.setDatetime(transUploadRequest.getDatetime());
        mapTransactionUploadRequest.setCurrencyCode(transUploadRequest.getCurrencyCode());
        mapTransactionUploadRequest.setUnpredictableNo(transUploadRequest.getUnpredictableNo());
        mapTransactionUploadRequest.setIssuerID(transUploadRequest.getIssuerID());
        new Gson();
        MapTransactionUploadResponse mapTransactionUploadResponse = super.sendSecureMessaging(mapTransactionUploadRequest, MapTransactionUploadResponse.class);
        // A null reply reports failure with "SDK_ERROR"; otherwise only the response code and
        // error are passed on through success, so each normal return makes exactly one callback
        // call.
        if (mapTransactionUploadResponse == null) {
            Log.e(logTag, "null map trans upload response");
            callback.failure("SDK_ERROR");
            return;
        }
        TransUploadResponse transUploadResponse = new TransUploadResponse();
        transUploadResponse.setRespCode(mapTransactionUploadResponse.getRespCode());
        transUploadResponse.setError(mapTransactionUploadResponse.getError());
        callback.success(transUploadResponse);
    }
}

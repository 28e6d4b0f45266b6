/*
 * Performs one replenish-key exchange with the host. process copies the card, issuer, token, DEK,
 * KCV and token count from a ReplenishKeyRequest into a MAPReplenishKeyRequest. It adds the stored
 * UID and the MAP public key id, then sends the request through the inherited sendSecureMessaging.
 * The reply is turned into a ReplenishKeyResponse on success, or into a failure string on the
 * listener otherwise.
 */
package com.quamera.nofsdk.core;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.ReplenishKeyRequest;
import com.zalnovex.nets.hcesdk.model.ReplenishKeyResponse;
import com.zalnovex.nets.hcesdk.model.Token;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPReplenishKeyRequest;
import com.zalnovex.netspay.host.message.MAPReplenishKeyResponse;
import com.zalnovex.netspay.task.SecureMessageAsyncTask;
import com.google.gson.Gson;

import java.util.ArrayList;

@Deprecated
public final class ReplenishKeyTask extends SecureMessageAsyncTask implements MessageProcessor {

    public static final String logTag = ReplenishKeyTask.class.getName();

    /**
     * Does nothing and returns null, so running the async task alone performs no exchange. The
     * work happens only when process is called.
     */
    @Override
    public final Object doInBackground(Object... params) {
        return null;
    }

    @SuppressWarnings("unchecked")
	@Override
    public final void process(Object data, StatusCallback listener) {
        // Any other type of data throws a ClassCastException, which the catch below does not
        // handle.
        ReplenishKeyRequest msg = (ReplenishKeyRequest)data;
        try {
        	NetspayService hceSdkServices = NetspayService.getInstance();

            Log.e(logTag, "in replenish token requestor");
            MAPReplenishKeyRequest mapReplenishKeyRequest = new MAPReplenishKeyRequest();
            mapReplenishKeyRequest.setMessageType("replenishKeyRequest");
            mapReplenishKeyRequest.setVersion("1.0");
            mapReplenishKeyRequest.setCardID(msg.getCardID());
            mapReplenishKeyRequest.setIssuerID(msg.getIssuerID());
            mapReplenishKeyRequest.setTokenID(msg.getTokenID());
            // The DEK and KCV are taken from the request's "4" variants.
            mapReplenishKeyRequest.setEncryptedDEK(msg.getEncryptedDEK4());
            mapReplenishKeyRequest.setKcv(msg.getKcv4());
            // If the UID cannot be read, it is left unset and the request is still sent.
            try {
                mapReplenishKeyRequest.setUid(NetspayService.getInstance().get("KEY_UID"));
            } catch (ServiceNotInitializedException e1) {
                // ignore
            }
            mapReplenishKeyRequest.setNumTokenData(msg.getNumTokenData());
            // Failure to obtain the service here or above lands in the outer catch and reports an
            // empty failure string.
            mapReplenishKeyRequest.setMapPubKeyId(hceSdkServices.getMapPublicKey().getId());

            Gson gson = new Gson();
            Logger2.logDebug(logTag,"Replenish key reqest " + gson.toJson(mapReplenishKeyRequest));
            MAPReplenishKeyResponse mapReplenishKeyResponse = sendSecureMessaging(mapReplenishKeyRequest, MAPReplenishKeyResponse.class);

            // A null reply is the only case that reports "SDK_ERROR".
            if (null == mapReplenishKeyResponse) {
                listener.failure("SDK_ERROR");
            } else {
                Logger2.logDebug(logTag, "Response for replenish key : " + gson.toJson(mapReplenishKeyResponse));
                if (mapReplenishKeyResponse.getRespCode() != null) {
                    // Response code "00" means success. Each returned token takes only its
                    // encrypted TLV and signature from the reply. The card, issuer and token IDs
                    // are copied from the outgoing request.
                    if (mapReplenishKeyResponse.getRespCode().equalsIgnoreCase("00")) {

                        ReplenishKeyResponse replenishKeyResponse = new ReplenishKeyResponse();
                        replenishKeyResponse.setRespCode(mapReplenishKeyResponse.getRespCode());
                        replenishKeyResponse.setIssuerID(mapReplenishKeyResponse.getIssuerID());
                        replenishKeyResponse.setCardID(mapReplenishKeyResponse.getCardID());

                        ArrayList<Token> tokenList = new ArrayList<>();
                        for (com.zalnovex.netspay.host.message.Token messageToken : mapReplenishKeyResponse.getTokenData()) {
                            Token token = new Token();
                            token.setCardID(msg.getCardID());
                            token.setIssuerID(msg.getIssuerID());
                            token.setEncryptedTLV(messageToken.getEncryptedTLV());
                            token.setTlvSigm(messageToken.getTLVSign());
                            token.setTokenID(msg.getTokenID());
                            tokenList.add(token);
                        }
                        replenishKeyResponse.setTokenData(tokenList);
                        listener.success(replenishKeyResponse);
                    } else if(mapReplenishKeyResponse.getRespCode().equalsIgnoreCase("21")){

                        if(NetsSdk.instance == null) {
                            Logger2.logError(logTag, "Null hceapiservice, cannat send boradcast of max atc reached");
                        } else if(NetsSdk.instance.notificationManager == null){
                            Logger2.logError(logTag, "Null IntentService instance, cannat send boradcast of max atc reached");

                        } else {
                            Logger2.logError(logTag, "Calling max ATC reached intent service..");

                        }
                        listener.failure("max atc reached");

                    }else {
                        Logger2.logError(logTag, "Error code for replenish key response " + mapReplenishKeyResponse.getRespCode());
                        listener.failure("");
                    }
                } else {
                    Logger2.logError(logTag, "no response code in replenish key response");
                    listener.failure("");
                }

            }
        } catch (ServiceNotInitializedException e) {
            listener.failure("");
        }
    }


}

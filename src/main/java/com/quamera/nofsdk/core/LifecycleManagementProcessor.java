/*
 * Sends a lifecycle management request for one card and token to the host through the inherited
 * sendSecureMessaging, then converts the reply into a LifecycleManagementResponse for the
 * callback. All the work happens in process on the calling thread, and doInBackground does
 * nothing. A null reply or a missing card state is reported as failure with SDK_ERROR.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.CardState;
import com.zalnovex.nets.hcesdk.model.LifecycleManagementRequest;
import com.zalnovex.nets.hcesdk.model.LifecycleManagementResponse;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPLifecycleManagementRequest;
import com.zalnovex.netspay.host.message.MAPLifecycleManagementResponse;
import com.zalnovex.netspay.task.SecureMessageAsyncTask;
import com.google.gson.Gson;

@Deprecated
public final class LifecycleManagementProcessor extends SecureMessageAsyncTask implements MessageProcessor {

    public static final String TAG = LifecycleManagementProcessor.class.getName();

    @Override
    public final void process(Object requestData, StatusCallback stscb) {

        LifecycleManagementRequest request = (LifecycleManagementRequest) requestData;
        // If the service is not initialised, the exception is swallowed and the callback receives
        // neither success nor failure.
        try {
            NetspayService netspayService = NetspayService.getInstance();
            Logger2.logDebug(TAG, "in LifecycleManagementRequestProcessor ");

            // prepare message
            MAPLifecycleManagementRequest mapLifecycleManagementRequest = new MAPLifecycleManagementRequest();
            mapLifecycleManagementRequest.setMessageType("lifecycleRequest");
            mapLifecycleManagementRequest.setVersion("1.0");
            mapLifecycleManagementRequest.setCardID(request.getCardID());
            mapLifecycleManagementRequest.setTokenID(request.getTokenID());
            mapLifecycleManagementRequest.setAction((request.getAction().toString()));
            mapLifecycleManagementRequest.setUid(netspayService.get("KEY_UID"));

            //send message and parse it
            MAPLifecycleManagementResponse mapLifecycleManagementResponse = sendSecureMessaging(
                    mapLifecycleManagementRequest, MAPLifecycleManagementResponse.class);

            //LifecycleManagementResponse is response from HCE core
            if (mapLifecycleManagementResponse == null) {
                Logger2.logError(TAG, "null response for lift cycle managemtn");
                stscb.failure("SDK_ERROR");
                return;
            }

            Logger2.logDebug(TAG, "parsing response : " + new Gson().toJson(mapLifecycleManagementResponse));
            if(mapLifecycleManagementResponse.getCardState() == null){
                Logger2.logError(TAG, "null card state");
                stscb.failure("SDK_ERROR");
                return;
            }

            LifecycleManagementResponse lifecycleManagementResponse = new LifecycleManagementResponse();
            lifecycleManagementResponse.setCardID(mapLifecycleManagementResponse.getCardID());

            // The state text is compared ignoring case. Any state other than deleted, active or
            // suspended leaves the card state unset, yet success is still reported with the
            // response code.
            if(mapLifecycleManagementResponse.getCardState().equalsIgnoreCase("deleted")){
                lifecycleManagementResponse.setCardState(CardState.deleted);
            } else if(mapLifecycleManagementResponse.getCardState().equalsIgnoreCase("active")){
                lifecycleManagementResponse.setCardState(CardState.active);
            } else if(mapLifecycleManagementResponse.getCardState().equalsIgnoreCase("suspended")){
                lifecycleManagementResponse.setCardState(CardState.suspended);
            }

            lifecycleManagementResponse.setRespCode(mapLifecycleManagementResponse.getRespCode());

            stscb.success(lifecycleManagementResponse);
        } catch (ServiceNotInitializedException e) {
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        return null;
    }
}

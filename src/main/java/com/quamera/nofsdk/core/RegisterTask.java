/*
 * Registers a user's email and phone with the host as a background secure message. doInBackground
 * builds the request with the stored instance ID and sends it through the inherited
 * sendSecureMessaging. onPostExecute then turns the response into one StatusCallback call, storing
 * the returned UID on success.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPRegisterRequest;
import com.zalnovex.netspay.host.message.MAPRegisterResponse;
import com.zalnovex.netspay.task.SecureMessageAsyncTask;

public final class RegisterTask extends SecureMessageAsyncTask {
    public String phone;
    public StatusCallback<String, String> callback;
    public String email;

    public RegisterTask(String email, String phone, StatusCallback<String, String> callback) {
        this.email = email;
        this.phone = phone;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground(Object[] pObjectArray) {
        NetspayService networkService;
        try {
            // Without an initialised service no request is sent, and the null result is reported
            // as "SDK_ERROR".
            networkService = NetspayService.getInstance();
        } catch (ServiceNotInitializedException e) {

            Logger2.logException(LOGTAG, e);

            return null;
        }

        MAPRegisterRequest request = new MAPRegisterRequest();
        request.setEmail(this.email);
        request.setPhone(this.phone);
        request.setInstanceId(networkService.get("KEY_INSTANCE_ID"));

        return sendSecureMessaging(request, MAPRegisterResponse.class);
    }

    @Override
    public final void onPostExecute(Object result) {
        String value;
        // A null result covers both an uninitialised service and a send that produced no response;
        // with no callback it is silently dropped.
        if ((MAPRegisterResponse) result == null) {
            StatusCallback<String, String> statusCallback = this.callback;
            if (statusCallback != null) {
                statusCallback.failure("SDK_ERROR");
                return;
            }
        } else {
            MAPRegisterResponse response = (MAPRegisterResponse) result;
            StringBuilder message = (new StringBuilder()).append("Register response : ").append(response);
            Logger2.logDebug(LOGTAG, message.toString());

            if (response.isSuccessful()) {

                value = response.getUid();
                NetspayService service;
                // A failure to store the UID is only logged; the caller still receives success
                // with the UID.
                try {

                    service = NetspayService.getInstance();
                    String uidKey = "KEY_UID";
                    service.store(uidKey, value);

                } catch (ServiceNotInitializedException e) {

                    Logger2.logException(LOGTAG, e);
                }

                this.callback.success(value);

            } else {

                value = response.getRespCode();

                // The response code is handed to updateRespCode96 first, then passed unchanged to
                // the callback's failure.
                this.updateRespCode96(value);

                StatusCallback<String, String> statusCallback = this.callback;
                String respCode = response.getRespCode();
                statusCallback.failure(respCode);
            }
        }
    }
}

/*
 * AsyncTask that sends an application login request on a background thread and handles the reply
 * in onPostExecute. A result code of 00 is reported to the callback as success and anything else
 * as failure.
 */
package com.quamera.nofsdk.core;

import android.os.AsyncTask;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPApplicationLoginResponse;

public final class ApplicationLoginTask extends AsyncTask {
    public static final String TAG = ApplicationLoginTask.class.getName();
    public AppLoginTask helper;
    public StatusCallback<String, String> callback;

    public ApplicationLoginTask(StatusCallback<String, String> callback) {
        Logger2.logDebug(TAG, "in ApplicationLoginTask constructor");
        this.callback = callback;
        this.helper = new AppLoginTask();
        // The tag prefix is reset once, at construction, before the helper sends any request.
        this.helper.resetTagPrefix();
    }

    public final void notifyResult(boolean isSuccess, String data) {
        // With no callback the result is dropped, so the task can run without anyone listening.
        if (callback == null) {
            return;
        }
        if (isSuccess) {
            LogHelper.log("Application Login Success: ", data, TAG);
            callback.success(data);
        } else {
            LogHelper.log("Application Login Failed: ", data, TAG);
            callback.failure(data);
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Runs off the main thread, and its return value is the result handed to onPostExecute.
        return helper.sendLoginRequest();
    }

    @Override
    public final void onPostExecute(Object result) {
        MAPApplicationLoginResponse loginResponse = (MAPApplicationLoginResponse) result;
        NetspayService netspayService;

        try {
            netspayService = NetspayService.getInstance();

            String processLoginResult = helper.processLoginResponse(loginResponse, netspayService);
            // Only the exact string 00 counts as success. The code string itself is passed on to
            // the callback in both cases.
            if ("00".equals(processLoginResult)) {
                notifyResult(true, processLoginResult);
            } else {
                notifyResult(false, processLoginResult);
            }
        } catch (ServiceNotInitializedException e) {
            // If the service is not initialised, the result is only logged and the callback is
            // never called.
            Logger2.logDebug(TAG, e.getMessage());
            return;
        }
    }
}

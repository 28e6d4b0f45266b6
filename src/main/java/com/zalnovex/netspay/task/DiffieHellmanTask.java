/*
 * Runs the key exchange with the host on a background thread and, when it succeeds, sets up the
 * wrapping key and starts application login. doInBackground sends this device's EC public key,
 * device ID, app ID and an APK hash; onPostExecute then hands the host's public key and check
 * value to initializeWBK, stores the instance ID and wrapped TK, and chains to
 * TaskManager.applicationLogin with the same callback. Failures reach the callback as failure
 * codes, while success is only logged here.
 */
package com.zalnovex.netspay.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.HostAdaptor;
import com.zalnovex.netspay.host.message.DHRequest;
import com.zalnovex.netspay.host.message.DHResponse;
import com.quamera.nofsdk.core.CryptoBase;
import com.quamera.nofsdk.core.DeviceIdProvider;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.LogHelper;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.PreferenceUtil;

import java.io.File;
import java.io.FileInputStream;

public class DiffieHellmanTask extends AsyncTask<Void, Void, DHResponse> {

    private static final String LOGTAG = DiffieHellmanTask.class.getName();

    private StatusCallback<String, String> statusCallback;

    public DiffieHellmanTask(StatusCallback<String, String> statusCallback) {
        
        Logger2.logDebug(LOGTAG, "new DiffieHellmanTask");
        this.statusCallback = statusCallback;
    }

    /**
     * Only failures are passed on; a success is only logged, and applicationLogin later receives
     * the same callback.
     */
    private void processCallback(boolean success, String respCode) {

        if (this.statusCallback != null) {
            if (success) {

                LogHelper.log("DH Success: ", respCode, LOGTAG);
            } else {
                LogHelper.log("DH Failed: ", respCode, LOGTAG);
                statusCallback.failure(respCode);

            }

        }
    }

    /**
     * Removes the needUpdate and needUpdate_AppID keys from the NETSPAY_CONFIG preferences,
     * committing synchronously; any error, such as an uninitialised service, is ignored.
     */
    private void removeRespCode96() {
        try {
            SharedPreferences.Editor editor = PreferenceUtil.getEditor(
                    NetspayService.getInstance().getContext(), "NETSPAY_CONFIG");
            editor.remove("needUpdate");
            editor.remove("needUpdate_AppID");
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Code 96 stores needUpdate as t together with the app ID current at that moment; any other
     * code, including null, changes nothing, and errors are ignored.
     */
    private void updateRespCode96(String respCode) {
        try {
            if (respCode != null && respCode.equals("96")) {
                NetspayService service = NetspayService.getInstance();
                service.store("needUpdate", "t");
                service.store("needUpdate_AppID", service.get("KEY_APP_ID"));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public DHResponse doInBackground(Void... params) {
        DHResponse response = null;

        DHRequest dhRequest = new DHRequest();
        try {
            DeviceIdProvider deviceIdProvider = DeviceIdProvider.instance;

            // Checked first because the request needs the device ID; a missing provider ends in
            // the generic SDK_ERROR failure.
            if (deviceIdProvider == null) {
                throw new ServiceNotInitializedException();
            }

            NetspayService service = NetspayService.getInstance();
            CryptoBase crypto = service.getSecureServiceProvider();

            // The public key is sent as hex; the matching private key has to stay with the
            // provider until onPostExecute calls initializeWBK.
            dhRequest.setPubKey(HexUtil.bytesToHex(crypto.getA()));

            dhRequest.setDeviceId(deviceIdProvider.getDeviceId());
            dhRequest.setDeviceOs("ANDROID");

            dhRequest.setApplicationId(service.get("KEY_APP_ID"));
            String authData = service.get("KEY_APK_HASH");
            // The APK digest is computed and salted with 16 random bytes only once; afterwards the
            // stored value is reused, so every exchange sends the same auth data.
            if (authData == null) {
                String digest = crypto.messageDigestFileInputStream("SHA-256",
                        new FileInputStream(new File(service.getPackageCodePath())));
                authData = crypto.saltDigest("SHA-256", digest, crypto.getRandom(16));
                service.store("KEY_APK_HASH", authData);
            }
            dhRequest.setAuthData(authData);

            response = HostAdaptor.getService().requestDH(dhRequest);
        } catch (Exception e) {
            Logger2.logException(LOGTAG, e);
            // This runs on the worker thread, so the failure callback from here is invoked off the
            // main thread; a message containing not verified maps to SDK_ERROR 9981.
            if (e.getMessage() != null && e.getMessage().contains("not verified"))
                processCallback(false, "SDK_ERROR 9981");
            else
                processCallback(false, "SDK_ERROR");
            // Returning null makes onPostExecute skip all work, so this failure is reported only
            // once.
            return null;
        }

        return response;
    }

    @Override
    public void onPostExecute(DHResponse dhResponse) {
        if (dhResponse != null) {
            // A missing or empty public key is treated as a failed exchange; the response code is
            // checked for 96 before the generic failure.
            if (dhResponse.getPubKey() != null && !dhResponse.getPubKey().isEmpty()) {

                String pubK = dhResponse.getPubKey();

                try {
                    byte[] pubKey = HexUtil.hexToBytes(pubK);
                    CryptoBase crypto = NetspayService.getInstance().getSecureServiceProvider();

                    // If initializeWBK throws, the instance ID and TK are not stored and the
                    // caller gets SDK_ERROR.
                    crypto.initializeWBK(pubKey, dhResponse.getKcv());

                    final String instanceID = dhResponse.getInstanceId();
                    NetspayService.getInstance().store("KEY_INSTANCE_ID", instanceID);

                    final String wrappedTK = dhResponse.getTk();
                    NetspayService.getInstance().store("KEY_WRAPPED_TK", wrappedTK);

                    removeRespCode96();

                    processCallback(true, "00");

                    // Login starts only after the wrapping key and host values are stored, and it
                    // receives the same callback.
                    TaskManager.getInstance().applicationLogin(statusCallback);
                } catch (Exception e) {
                    Logger2.logException(LOGTAG, e);
                    processCallback(false, "SDK_ERROR");
                }

            } else {
                Logger2.logError(LOGTAG, "DH no pub key - respCode: " + dhResponse.getRespCode());
                updateRespCode96(dhResponse.getRespCode());
                processCallback(false, "SDK_ERROR");
            }
        }
    }

}

/*
 * Asks the host to deregister a card-on-file entry for a merchant and, when the host answers 00,
 * removes that card's tokens and card records from the local database. doInBackground builds the
 * request from the merchant info, card ID and device info and sends it by inherited secure
 * messaging; onPostExecute maps the outcome to the callback.
 */
package com.zalnovex.netspay.task;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.CardData;
import com.zalnovex.netspay.host.message.MAPNOFDeRegistrationRequest;
import com.zalnovex.netspay.host.message.MAPNOFDeRegistrationResponse;
import com.zalnovex.netspay.model.MerchantInfo;
import com.quamera.nofsdk.core.Logger2;

import java.util.Locale;

public class NofDeRegistrationTask extends SecureMessageAsyncTask {
    private static final String TAG = NofDeRegistrationTask.class.getName();
    private final MerchantInfo merchantInfo;
    private final String nofCardID;
    private final String deviceInfo;

    private StatusCallback<String, String> statusCallback;

    /**
     * Sets up a new NofDeRegistrationTask
     */
    public NofDeRegistrationTask(@NonNull final MerchantInfo merchantInfo,
                                 @NonNull final String nofCardID,
                                 @NonNull final String deviceInfo,
                                 @NonNull final StatusCallback<String, String> statusCallback) {
        this.merchantInfo = merchantInfo;
        this.nofCardID = nofCardID;
        this.deviceInfo = deviceInfo;
        this.statusCallback = statusCallback;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        // Any exception is logged and leaves the result null, which onPostExecute reports as 9979.
        MAPNOFDeRegistrationResponse response = null;
        try {
            MAPNOFDeRegistrationRequest request = new MAPNOFDeRegistrationRequest();
            request.setNofCardID(this.nofCardID);
            request.setMid(merchantInfo.getMid());
            request.setAid(merchantInfo.getAid());
            request.setMuid(merchantInfo.getMuid());
            request.setUuid(merchantInfo.getUuid());
            request.setDeviceInfo(deviceInfo);
            response = sendSecureMessaging(request, MAPNOFDeRegistrationResponse.class);
        } catch (Exception e) {
            Logger2.logException("NOFDRT0001", e);
        }
        return response;
    }

    @Override
    public void onPostExecute(Object o) {
        // A null result covers both a send failure and an absent response; no local data is
        // touched.
        if (o == null) {
            if (statusCallback != null)
                statusCallback.failure("9979");
            return;
        }


        try {
            MAPNOFDeRegistrationResponse mapNofDeregistrationRes = (MAPNOFDeRegistrationResponse) o;
            String respCode = mapNofDeregistrationRes.getRespCode();
            if (respCode != null && respCode.toUpperCase(Locale.US).equals("00")) {
                CardData nofCard = DB.getInstance().getNOFCard(nofCardID);
                // If no local card matches, nothing is deleted but success is still reported,
                // because the host answered 00.
                if (nofCard != null) {
                    Logger2.logDebug(TAG, "Clean Card and Token! CardID::" + nofCard.getCardID());
                    // Tokens are removed before the card records, both looked up by the card's
                    // issuer ID and card ID rather than by nofCardID.
                    DB.getInstance().deleteAllTokens(nofCard.getIssuerID(), nofCard.getCardID());
                    DB.getInstance().deleteAllNOFCard(nofCard.getIssuerID(), nofCard.getCardID());
                }
                if (statusCallback != null)
                    statusCallback.success(respCode);
            } else {
                Log.e(LOGTAG, "failure " + respCode);
                // The host's code is passed to updateRespCode96 and then forwarded unchanged to
                // the callback.
                updateRespCode96(respCode);
                if (statusCallback != null) {
                    statusCallback.failure(respCode);
                }
            }
        } catch (Exception e) {
            // Any exception, including a database error during deletion after the host answered
            // 00, is reported as 9999.
            e.printStackTrace();
            if (statusCallback != null)
                statusCallback.failure("9999");
        }
    }

}

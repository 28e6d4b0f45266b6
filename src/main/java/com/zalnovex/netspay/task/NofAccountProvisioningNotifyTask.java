/*
 * Tells the host that a card-on-file account was provisioned and reports the host's answer to the
 * caller. doInBackground builds the notify request from the card, the provisioning type, the
 * device info, the stored provisioning session ID, the card's token ID from the database and the
 * stored UID, and sends it through the inherited secure messaging. onPostExecute clears the
 * provisioning session ID and the cached card data on each path it reaches, and calls success with
 * card and host details only for response code 00. Any exception in the background step yields a
 * null result, which is reported as SDK_ERROR.
 */
package com.zalnovex.netspay.task;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.model.NofCard;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.CardData;
import com.zalnovex.nets.hcesdk.orm.database.NOFCacheCardData;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPNOFAccountProvisioningNotifyRequest;
import com.zalnovex.netspay.host.message.MAPNOFAccountProvisioningNotifyResponse;
import com.zalnovex.netspay.model.NOFAccountProvisioningNotifyResult;
import com.zalnovex.netspay.model.NofProvisioningNotifyResponse;

import java.sql.SQLException;

public class NofAccountProvisioningNotifyTask extends SecureMessageAsyncTask {

    private NofCard nofCard;
    private int provisionType;
    private String deviceInfo;

    /**
     * Receives a NofProvisioningNotifyResponse on success, and the host's response code or
     * SDK_ERROR on failure.
     */
    private StatusCallback<NofProvisioningNotifyResponse, String> statusCallback;

    /**
     * Constructor for NofAccountProvisioningNotifyTask, pass the statuscallback
     * for callback response.
     */
    public NofAccountProvisioningNotifyTask(final NofCard nofCard, final int provisionType,
            final String deviceInfo, final StatusCallback<NofProvisioningNotifyResponse, String> statusCallback) {
        this.nofCard = nofCard;
        this.provisionType = provisionType;
        this.deviceInfo = deviceInfo;
        this.statusCallback = statusCallback;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        MAPNOFAccountProvisioningNotifyResponse notifyResponse = null;
        MAPNOFAccountProvisioningNotifyRequest maPnofAccountProvisioningNotifyRequest = null;
        try {

            NetspayService instance = NetspayService.getInstance();

            maPnofAccountProvisioningNotifyRequest = new MAPNOFAccountProvisioningNotifyRequest();
            maPnofAccountProvisioningNotifyRequest.setMid(nofCard.getMid());
            maPnofAccountProvisioningNotifyRequest.setAid(nofCard.getAid());
            maPnofAccountProvisioningNotifyRequest.setMuid(nofCard.getMuid());
            maPnofAccountProvisioningNotifyRequest.setUuid(nofCard.getUuid());
            maPnofAccountProvisioningNotifyRequest.setNofCardID(nofCard.getNofCardID());
            maPnofAccountProvisioningNotifyRequest.setDeviceInfo(deviceInfo);
            // The session ID comes from storage rather than the card, and onPostExecute clears it
            // afterwards, so a later notify finds it empty.
            String keySessionID = instance.get("NOF_KEY_PROVISIONING_SESSION_ID");
            maPnofAccountProvisioningNotifyRequest.setKeySessionID(keySessionID);
            // provisionType is sent as the change indicator as given, with no range check here.
            maPnofAccountProvisioningNotifyRequest.setChangeIndicator(provisionType);
            // get token ID of the card by issuer ID and card ID
            maPnofAccountProvisioningNotifyRequest.setTokenID(DB.getInstance().getNOFTokenData(nofCard.getIssuerID(),
                    nofCard.getCardID()).getTokenID());
            maPnofAccountProvisioningNotifyRequest.setUid(instance.get("KEY_UID"));
            
            // Any exception while building or sending is swallowed and the task returns null,
            // which onPostExecute treats as failure.
            notifyResponse = 
                    sendSecureMessaging(maPnofAccountProvisioningNotifyRequest, MAPNOFAccountProvisioningNotifyResponse.class);
        } catch (Exception exc) {
        }
        return notifyResponse;
    }

    @Override
    public void onPostExecute(Object o) {
        NofProvisioningNotifyResponse notifyResponse;
        NetspayService instance;

        try {
            instance = NetspayService.getInstance();
            
            // A null result means the request failed or produced no response, so the session and
            // cached card data are cleared before SDK_ERROR is reported.
            if (o == null) {
                instance.store("NOF_KEY_PROVISIONING_SESSION_ID", null);
                try {
                    // Errors from an uninitialised database or SQL are ignored so that the
                    // callback still runs.
                    DB.getInstance().purgeNOFCacheCardData();

                } catch (DBNotInitialisedException | SQLException e) {
                }
                if (statusCallback != null) {
                    statusCallback.failure("SDK_ERROR");
                }
                return;
            }
        } catch (Exception e) {
            // Reached when getting the service instance or clearing the session ID throws; the
            // cache purge is skipped and SDK_ERROR is reported.
            statusCallback.failure("SDK_ERROR");
            return;
        }

        try {
            Object r = o;
            // A result of another type throws ClassCastException, which lands in the catch below
            // that clears state and reports SDK_ERROR.
            MAPNOFAccountProvisioningNotifyResponse maPnofAccountProvisioningNotifyResponse = (MAPNOFAccountProvisioningNotifyResponse) r;
            String respCode = maPnofAccountProvisioningNotifyResponse.getRespCode();
            // check result
            if (respCode != null && respCode.equals("00")) {
                NOFAccountProvisioningNotifyResult nofAccountProvisioningNotifyResult = new NOFAccountProvisioningNotifyResult();
                nofAccountProvisioningNotifyResult.setAuthCode(maPnofAccountProvisioningNotifyResponse.getAuthCode());
                // map the cached card data to the result
                NOFCacheCardData nofCacheCardData = null;
                // The cached card data is read before the purge below deletes it; without a cached
                // row the result's card IDs stay unset.
                nofCacheCardData = DB.getInstance().getNOFCachedCardDataByNofCardID(
                        nofCard.getNofCardID());
                if (nofCacheCardData != null) {
                    nofAccountProvisioningNotifyResult.setCardID(nofCacheCardData.getCardID());
                    nofAccountProvisioningNotifyResult.setNofCardID(nofCacheCardData.getNofCardId());
                }

                // clear cache data and key session id
                instance.store("NOF_KEY_PROVISIONING_SESSION_ID", null);
                try {
                    DB.getInstance().purgeNOFCacheCardData();

                } catch (DBNotInitialisedException | SQLException e) {
                }

                if (this.statusCallback != null) {
                    // The card details come from the stored NOF cards, not the purged cache, and
                    // success is sent only after the session ID and cache are cleared.
                    CardData card = DB.getInstance().getNOFCard(nofCard.getNofCardID());
                    notifyResponse = new NofProvisioningNotifyResponse(
                            card.getIssuerID(), 
                            card.getMaskedRealPan(), 
                            maPnofAccountProvisioningNotifyResponse.getAuthCode(), 
                            maPnofAccountProvisioningNotifyResponse.getProcCode(), 
                            maPnofAccountProvisioningNotifyResponse.getTid(), 
                            maPnofAccountProvisioningNotifyResponse.getRrn(), 
                            maPnofAccountProvisioningNotifyResponse.getNetsBizDate(), 
                            maPnofAccountProvisioningNotifyResponse.getNofRegDate(), 
                            maPnofAccountProvisioningNotifyResponse.getNofRegTime(), 
                            maPnofAccountProvisioningNotifyResponse.getAmount());
                    statusCallback.success(notifyResponse);
                }

            } else {
                // Any code other than 00, including null, is a failure: it goes to
                // updateRespCode96, state is cleared, and the raw code reaches the callback.
                Log.e(LOGTAG, "failure " + respCode);
                updateRespCode96(respCode);

                // clear cache data and key session id
                instance.store("NOF_KEY_PROVISIONING_SESSION_ID", null);
                try {
                    DB.getInstance().purgeNOFCacheCardData();

                } catch (DBNotInitialisedException | SQLException e) {
                }

                if (statusCallback != null) {
                    statusCallback.failure(respCode);
                }
            }
        } catch (Exception e) {
            // clear cache data and key session id
            try {
                // Cleanup is tried again on the exception path; if it throws too, SDK_ERROR is
                // still reported from the inner catch.
                instance.store("NOF_KEY_PROVISIONING_SESSION_ID", null);
                try {
                    DB.getInstance().purgeNOFCacheCardData();

                } catch (DBNotInitialisedException | SQLException ex) {
                }
                if (statusCallback != null) {
                    statusCallback.failure("SDK_ERROR");
                }
            } catch (Exception e1) {
                statusCallback.failure("SDK_ERROR");
            }

        }
    }
}

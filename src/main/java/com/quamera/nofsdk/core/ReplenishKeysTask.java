/*
 * Asks the server for fresh token data for one card and stores what comes back. doInBackground
 * builds a replenish request from the stored card, draws a new data key, keeps its first 16 bytes
 * as a protected DESede key on the instance and sends the RSA-encrypted key with its check value.
 * onPostExecute reads the response code: for 00 it re-encrypts every returned TLV under the cached
 * DEK1 and DEK2 keys using that same instance key, writes token rows, updates the card and reports
 * success; 21 and other codes report failure to the callback. The key link between the two methods
 * means each task instance serves one request.
 */
package com.quamera.nofsdk.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.exception.SecureServiceProviderNotInitializedException;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.NofCard;
import com.zalnovex.nets.hcesdk.model.NotificationRequest;
import com.zalnovex.nets.hcesdk.model.ReplenishKeyResponse;
import com.zalnovex.nets.hcesdk.model.Token;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.nets.hcesdk.orm.database.TokenData;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPNofReplenishKeyRequest;
import com.zalnovex.netspay.host.message.MAPNofReplenishKeyResponse;
import com.zalnovex.netspay.task.SecureMessageAsyncTask;
import com.google.gson.Gson;
import com.quamera.nofsdk.request.NofService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.SecretKey;

/**
 * Async task to replenish keys
 */
public final class ReplenishKeysTask extends SecureMessageAsyncTask {
    /**
     * May be null; every outcome checks it before calling success or failure.
     */
    public StatusCallback callback;
    /**
     * Set in doInBackground and read in onPostExecute through dek16Key, which ties the response to
     * the key sent with the request.
     */
    public byte[] dek16 = null;
    public SecretKey dek16Key = null;

    public String tokenId;
    public String cardId;
    /**
     * Number of token data entries requested; zero or less skips sending, and the caller then gets
     * an SDK_ERROR failure.
     */
    public int numTokens;
    public String issuerId;
    public ReplenishKeysTask(String issuerId, String cardID, String tokenId, int numTokens, StatusCallback callback) {
        this.issuerId = issuerId;
        this.cardId = cardID;
        this.tokenId = tokenId;
        this.numTokens = numTokens;
        this.callback = callback;
    }

    /**
     * Runs off the main thread and returns the response object, or null on any exception or when
     * no tokens are requested; onPostExecute treats null as SDK_ERROR.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        try {
            NetspayService netspayService = NetspayService.getInstance();
            Logger2.logDebug(LOGTAG, "IN NOF ReplenishKeysTask for "
                    + cardId + " - " + issuerId + " - " + tokenId);
            // The request names the card by the stored card's aid, mid, muid and uuid, plus this
            // device's model and stored instance id.
            NofCard cardData = netspayService.getCardService().getNofCard(cardId);
            MAPNofReplenishKeyRequest replenishKeyRequest = new MAPNofReplenishKeyRequest();
            replenishKeyRequest.setAid(cardData.getAid());
            replenishKeyRequest.setDeviceInfo(HexUtil.getDeviceModel());
            replenishKeyRequest.setInstanceID(netspayService.get("KEY_INSTANCE_ID"));
            replenishKeyRequest.setNumTokenData(numTokens);
            replenishKeyRequest.setNofCardID(cardId);
            replenishKeyRequest.setMid(cardData.getMid());
            replenishKeyRequest.setMuid(cardData.getMuid());
            replenishKeyRequest.setUuid(cardData.getUuid());

            //Generate SDK DEK in plaintext
            byte[] dek = netspayService.getSecureServiceProvider().getDek();
            // Only the first 16 bytes are used, so a 24-byte key is cut to its first 16;
            // Arrays.copyOf would zero-fill a shorter key up to 16.
            dek16 = Arrays.copyOf(dek, 16); //extract DEK16 from DEK

            // A failure to protect the key is only logged; dek16Key then stays null for the check
            // value call below and for onPostExecute.
            try {
                //DEK is stored as DEK16
                dek16Key = netspayService.getSecureServiceProvider().getSKBProtectedDESede(dek16);
            } catch (Exception e) {
                Logger2.logException(LOGTAG, e);
            }
            // The server gets the 16 raw bytes as hex under RSA with the MAP public key id,
            // together with the check value of the protected key and the key id itself.
            String encryptedDEK = CryptoUtil.rsaEncrypt(netspayService.getMapPublicKey().getId(), HexUtil.toHexString(dek16));
            String kcv = netspayService.getSecureServiceProvider().getKcvOfDek(dek16Key);
            replenishKeyRequest.setEncryptedDEK(encryptedDEK);
            replenishKeyRequest.setKcv(kcv);
            replenishKeyRequest.setMapPubKeyId(netspayService.getMapPublicKey().getId());

            Token tokenData = new Token();
            tokenData.setCardID(cardId);
            tokenData.setIssuerID(issuerId);
            tokenData.setTokenID(tokenId);

            // The key is drawn and the request built even when numTokens is zero, but the request
            // is sent only for a positive count, and its response is returned as is.
            if (numTokens > 0) {

                return sendSecureMessaging(replenishKeyRequest, MAPNofReplenishKeyResponse.class

                );
            }
        } catch (Exception e) {
            // Exceptions are logged and turned into a null result instead of reaching the task
            // framework.
            Logger2.logException(LOGTAG, e);
        }

        return null;
    }

    /**
     * Runs with doInBackground's result; the outcome reaches the caller only through the callback,
     * and the success and code 21 paths return before dek16Key is reset at the end.
     */
    @Override
    public final void onPostExecute(Object obj) {
        Logger2.logDebug(LOGTAG, "onPostExecute IN NOF ReplenishKeysTask for "
                + cardId + " - " + issuerId + " - " + tokenId);
        // A null result covers both a failed background step and a zero token count, so the caller
        // sees SDK_ERROR for either.
        if (obj == null) {
            Logger2.logDebug(LOGTAG,"no replenish response");
            if (callback != null) {
                callback.failure("SDK_ERROR");
            }
        } else {
            try {
                Gson g=new Gson();
                MAPNofReplenishKeyResponse response=(MAPNofReplenishKeyResponse) obj;
                Logger2.logDebug(LOGTAG,"Response for replenish key : "+ g.toJson(response));
                NetspayService netspayService=NetspayService.getInstance();
                // Codes: 00 is success, 21 is handled as max ATC reached, any other non-null code
                // goes through updateRespCode96 and is passed to the callback unchanged, and a
                // null code gives SDK_ERROR.
                if (response.getRespCode() != null) {
                    if (!response.getRespCode().equalsIgnoreCase("00")) {
                        if (!response.getRespCode().equalsIgnoreCase("21")) {
                            Logger2.logError(LOGTAG,"Error code for replenish key response "+response.getRespCode());
                            updateRespCode96(response.getRespCode());
                            if (callback != null)
                                callback.failure(response.getRespCode());
                        } else {
                            // For code 21 the null checks only pick which message to log; no
                            // notification is sent in this branch, and the callback gets the fixed
                            // text max atc reached.
                            if(null==NetsSdk.getInstance())
                                Logger2.logError(LOGTAG,"Null hceapiservice, cannat send boradcast of max atc reached");
                            else if (null == NetsSdk.getInstance().getNotificationManager()) {
                                Logger2.logError(LOGTAG, "Null IntentService instance, cannat send boradcast of max atc reached");
                            }
                            else
                                Logger2.logError(LOGTAG,"Calling max ATC reached intent service..");
                            if (callback != null)
                                callback.failure("max atc reached");
                            // Returning here skips the dek16Key reset at the end of the method.
                            return;
                        }
                    } else {
                        NotificationRequest req = new NotificationRequest("replenishKeyNotifyRequest");
                        req.addParameter("issuerID", issuerId);
                        req.addParameter("tokenID", response.getTokenId());
                        req.addParameter("statusCode", "00");
                        req.addParameter("error", "");
                        req.addParameter("cardID", response.getNofCardID());
                        req.addParameter("uid", response.getNofCardID());
                        req.addParameter("tokenID", "0");

                        // The object handed to the callback carries the server's code, card id and
                        // token id with this task's issuer id.
                        final ReplenishKeyResponse replenishKeyResponse = new ReplenishKeyResponse();
                        replenishKeyResponse.setRespCode(response.getRespCode());
                        replenishKeyResponse.setIssuerID(issuerId);
                        replenishKeyResponse.setCardID(response.getNofCardID());
                        replenishKeyResponse.setTokenID(response.getTokenId());
                        // This first DEK2 load only logs its checked failures; if it fails, the
                        // check further down tries again and a second failure reaches the outer
                        // catch blocks and fails the callback.
                        if (KeyCache.getEntry("DEK2") == null) {
                            try {
                                DekSecurityManager.decryptKeyToCache("DEK2", KeyCache.lock);
                            } catch (SecureServiceProviderNotInitializedException e) {
                                Logger2.logException("RKT0001", e);
                            } catch (SQLException e) {
                                Logger2.logException("RKT0002", e);
                            } catch (DBNotInitialisedException e) {
                                Logger2.logException("RKT0003", e);
                            }
                        } //retrieve the NOFCardData
                        // The card record is read by the card id in the response, not by this
                        // task's cardId.
                        NOFCardData nofCardData = DB.getInstance().getNOFCard(response.getNofCardID());
                        Logger2.logDebug(LOGTAG,"NofCardData:"+nofCardData.toDebugString());

                        ArrayList<Token> tokenDataArrayList = new ArrayList<>();

                        // dekHolder wraps the 16-byte key sent in doInBackground; returned TLVs
                        // are decrypted with it and re-encrypted under the named cached keys.
                        DekHolder dekHolder = new DekHolder();
                        dekHolder.init(dek16Key, netspayService.getSecureServiceProvider());

                        if (KeyCache.getEntry("DEK1") == null) {
                            DekSecurityManager.decryptKeyToCache("DEK1", KeyCache.lock);
                        }
                        if (KeyCache.getEntry("DEK2") == null) {
                            DekSecurityManager.decryptKeyToCache("DEK2", KeyCache.lock);
                        }
                        String sdkEncryptedTlv = "";
                        List<String> wbkEncryptedTlv=nofCardData.getWbkEncryptedTlv();
                        List<String> tokenDataEncryptedTlv=nofCardData.getTokenDataEncryptedTlv();

                        String tlvEncryptedPlainText = "";
                        int idx = 0;
                        // A card with no WBK list starts both lists empty, so only the returned
                        // TLVs end up in them.
                        if (wbkEncryptedTlv == null) {
                            wbkEncryptedTlv = new ArrayList<>();
                            tokenDataEncryptedTlv=new ArrayList<>();
                        }else {
                            Logger2.logDebug(LOGTAG, "Size of new token:" + response.getTokenData().size() +
                                    " current wbkEncryptedTlv:" + wbkEncryptedTlv.size());
                            // While RESET_WBK_TLV is unset or 0, the WBK list is rebuilt from
                            // every stored token row and the flag is then set to 1; once it is
                            // set, later replenishes trim the existing list instead.
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NofService.getAppContext());
                            if (prefs.getInt("RESET_WBK_TLV",0) != 0) {
                                Logger2.logDebug(LOGTAG, "Replace-Tlv");
                                // Trimming keeps room for the new batch in a window of 10: with 8
                                // stored and 4 returned, k = 8 - (10 - 4) = 2, so the two oldest
                                // entries are removed from the front and 6 + 4 = 10 remain; a k of
                                // zero or less removes nothing.
                                int k = wbkEncryptedTlv.size() - (10-response.getTokenData().size());
                                Logger2.logDebug(LOGTAG, "Loop " + k);
                                if (k > 0) {
                                    for (int j = 0; j < k; j++) {
                                        wbkEncryptedTlv.remove(0);
                                    }
                                }
                            } else {
                                Logger2.logDebug(LOGTAG, "Reinit wbkEncryptedTlv");
                                // The rebuild turns each token row's DEK2 form into a DEK1 form,
                                // in the order getAllTokenData returns them; tokenDataEncryptedTlv
                                // keeps what was read from the card.
                                wbkEncryptedTlv = new ArrayList<>();
                                try {
                                    int j = 0;
                                    for (TokenData td : DB.getInstance().getAllTokenData()) {
                                        j++;
                                        String tlvEncryptedWBK = DekSecurityManager.decryptWithNamedKey("DEK2", td.getEncryptedTLVs());
                                        wbkEncryptedTlv.add(DekSecurityManager.encryptWithKey("DEK1", tlvEncryptedWBK));
                                    }
                                    Logger2.logDebug(LOGTAG, "Reinit wbkEncryptedTlv added " + j);
                                }
                                catch (Exception ex) {
                                    // keep the TLVs converted so far
                                }
                                // The flag is set even when the rebuild stopped early on an
                                // exception, so later calls take the trim path.
                                prefs.edit().putInt("RESET_WBK_TLV", 1).apply();
                            }
                            Logger2.logDebug(LOGTAG, "after removed WbkEncryptedTlv:" + wbkEncryptedTlv.size());
                        }

                        // The token-data list can be missing while the WBK list exists, so it has
                        // its own null check.
                        if (tokenDataEncryptedTlv == null) {
                            tokenDataEncryptedTlv=new ArrayList<>();
                        }
                        // Each returned TLV is re-encrypted twice from the instance key: the DEK2
                        // form goes into the token row and the DEK1 form is appended to both card
                        // lists.
                        for (com.zalnovex.netspay.host.message.Token tokenData : response.getTokenData()) {
                            com.zalnovex.nets.hcesdk.model.Token sdkToken = new com.zalnovex.nets.hcesdk.model.Token();
                            sdkToken.setCardID(replenishKeyResponse.getCardID());
                            sdkToken.setIssuerID(issuerId);
                            sdkEncryptedTlv =DekSecurityManager.decryptAndReEncrypt(dekHolder,
                                    "DEK2",tokenData.getEncryptedTLV());
                            sdkToken.setEncryptedTLV(sdkEncryptedTlv);
                            sdkToken.setTlvSigm(tokenData.getTLVSign());
                            String tlvEncrypted = DekSecurityManager.decryptAndReEncrypt(dekHolder,"DEK1",
                                    tokenData.getEncryptedTLV());
                            wbkEncryptedTlv.add(tlvEncrypted);
                            tokenDataEncryptedTlv.add(tlvEncrypted);
                            // keep the TLV of the first token for the card
                            if (idx == 0) {
                                tlvEncryptedPlainText = tlvEncrypted;
                            }
                            // Token ids restart at 0 for every batch, so four returned tokens get
                            // ids 0 to 3 whatever rows are already stored.
                            sdkToken.setTokenID(idx + "");
                            tokenDataArrayList.add(sdkToken);
                            // A failure to store one token is only logged, so the loop goes on,
                            // the card is still updated and the in-memory token still reaches the
                            // callback.
                            try {
                                TokenData storedTokenData = new TokenData(sdkToken);
                                // Salt and hash are assigned before the row is written, and a row
                                // whose encrypted TLV is null is not written.
                                DekSecurityManager.assignTokenSaltAndHash(storedTokenData);
                                Logger2.logDebug(LOGTAG, "replenish token data : " + storedTokenData.toString());
                                if (storedTokenData.getEncryptedTLVs() != null) {
                                    Logger2.logDebug(LOGTAG, "Create TokenData!");
                                    Logger2.logDebug(LOGTAG, "TokenData:" + storedTokenData.toString());
                                    DB.getInstance().createToken(storedTokenData);
                                }
                            } catch (SQLException e) {
                                Logger2.logError(LOGTAG, e.toString());
                            } catch (DBNotInitialisedException e) {
                                Logger2.logError(LOGTAG, e.toString());
                            }
                            idx++;
                        }
                        Logger2.logDebug(LOGTAG,"After Loop size WbkEncryptedTlv:"+wbkEncryptedTlv.size());
                        // The card's counters restart after each replenish: current token id 0,
                        // transaction counter 0 and max counter 1.
                        nofCardData.setTokenID("0");
                        nofCardData.setSdkTxnCounter(0);
                        nofCardData.setSdkMaxCounter(1);
                        nofCardData.setWbkEncryptedTlv(wbkEncryptedTlv);
                        nofCardData.setTokenDataEncryptedTlv(tokenDataEncryptedTlv);
                        // The card's current TLV is replaced by the first new one only for a full
                        // batch: a card expecting 5 tokens per download that receives 3 keeps its
                        // old current TLV.
                        if (response.getTokenData().size() == nofCardData.getNumberOfTokenPerDownload()) {
                            Logger2.logDebug(LOGTAG, "setEncryptedTLVs : " + tlvEncryptedPlainText);
                            nofCardData.setEncryptedTLVs(tlvEncryptedPlainText);
                        }
                        Logger2.logDebug(LOGTAG, "NOF CARD:" + nofCardData.toDebugString());

                        // The card update comes before the success callback, so a failing update
                        // goes to the catch blocks and the callback gets a failure instead.
                        DB.getInstance().updateNOFCardData(nofCardData);
                        Logger2.logDebug(LOGTAG,"NOF CARD Updated!");
                        replenishKeyResponse.setTokenData(tokenDataArrayList);
                        if (callback == null) {
                            Logger2.logError(LOGTAG, "status call back is null");
                        }
                        if (callback != null) {
                            callback.success(replenishKeyResponse);
                        }
                        // Success also returns before the dek16Key reset below.
                        return;
                    }
                } else {
                    Logger2.logError(LOGTAG,"no response code in replenish key response");
                    if (callback != null) {
                        callback.failure("SDK_ERROR");
                    }
                }
            } catch (ServiceNotInitializedException e) {
                // These checked failures report an empty failure text, unlike the SDK_ERROR used
                // for a missing result or a null code.
                Logger2.logError(LOGTAG,"ServiceNotInitializedException");
                if (callback != null) {
                    callback.failure("");
                }
            } catch (SecureServiceProviderNotInitializedException e) {
                Logger2.logError(LOGTAG,"SecureServiceProviderNotInitializedException");
                if (callback != null) {
                    callback.failure("");
                }
            } catch (SQLException e) {
                Logger2.logError(LOGTAG,"SQLException");
                if (callback != null) {
                    callback.failure("");
                }
            } catch (DBNotInitialisedException e) {
                Logger2.logError(LOGTAG,"DBNotInitialisedException");
                if (callback != null) {
                    callback.failure("");
                }
            }
        }
        // Reached only after a null result, a failure code other than 21, a null code or a caught
        // exception.
        if(null!=dek16Key)
            dek16Key =null;
    }
}

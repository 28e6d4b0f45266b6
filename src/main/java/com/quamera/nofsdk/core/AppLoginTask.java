/*
 * Performs application login against the host. sendLoginRequest builds and MACs a request carrying
 * a random nonce, a DEK encrypted for the host public key, and the DEK's KCV. processLoginResponse
 * verifies the reply's HMAC, decrypts the session values with that same DEK, and stores session
 * keys and host-supplied configuration. login chains the two, and the order matters because the
 * reply can only be decrypted with the protectedDesKey set up while sending. The instance fields
 * carry that key material between calls, and loginInProgress keeps a second request from starting
 * while one is in flight.
 */
package com.quamera.nofsdk.core;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.HCEConfiguration;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.HostAdaptor;
import com.zalnovex.netspay.host.message.MAPApplicationLoginRequest;
import com.zalnovex.netspay.host.message.MAPApplicationLoginResponse;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.SecretKey;

/**
 * This class is for application login.
 *
 */
public final class AppLoginTask {
    /**
     * Prefix for every log tag in this class, which appends "d" to it; it starts empty, so tags
     * are just "d" until resetTagPrefix runs.
     */
    public String msgFlowID = "";
    /**
     * DESede key derived from dek by the secure service provider; it produces the request's KCV
     * and decrypts the session ID, encryption key and MAC key in the reply.
     */
    public SecretKey protectedDesKey = null;
    /**
     * Raw DEK bytes, generated on the first sendLoginRequest and reused by later ones until a
     * failed login clears them together with protectedDesKey.
     */
    public byte[] dek = null;
    /**
     * The flag to determine whether there is ongoing login attempt
     */
    public AtomicBoolean loginInProgress = new AtomicBoolean(false);

    /**
     * Sets the prefix to ApplicationLoginTask.TAG, so later log tags are that constant followed by
     * "d".
     */
    public void resetTagPrefix() {
        msgFlowID = ApplicationLoginTask.TAG;
    }


    /**
     * process application login response
     * @param response
     * @param service
     * @return
     */
    public String processLoginResponse(MAPApplicationLoginResponse response,
                                        final @NonNull NetspayService service) {

        // Outcomes: a null response gives SDK_ERROR, a missing MAC or HMAC mismatch gives "03", a
        // successful reply whose HMAC matches gives the host's own response code after everything
        // is stored, and any exception while decrypting or storing gives SDK_ERROR. An
        // unsuccessful reply gives SDK_ERROR, unless it is a "03" carrying a new wrapped TK, in
        // which case the result of a fresh login is returned.
        if (response == null) {
            // response is null
            Logger2.logWarning(msgFlowID + "d",
                    "App Login Response was null");
            return "SDK_ERROR";

        } else {
            //response not null
            Logger2.logDebug(msgFlowID + "d",
                    StringBuilderFactory
                            .newBuilder("response.getRespCode():")
                            .append(response.getRespCode()).toString());
            Logger2.logDebug(msgFlowID + "d",
                    StringBuilderFactory
                            .newBuilder("response.getSessionID():")
                            .append(response.getSessionID()).toString());
            // The MAC must be present before anything is decrypted; without it the reply is
            // rejected with "03", the same code an HMAC mismatch returns.
            if (response.getMac() == null) {
                Logger2.logWarning(msgFlowID + "d",
                        "App Login Response MAC was null");
                return "03";
            }
            if (response.isSuccessful()) {
                try {
                    CryptoBase secureServiceProvider = NetspayService.getInstance().getSecureServiceProvider();
                    String msg = response.getMessageType();
                    String msgVer = response.getVersion();
                    String appid = response.getApplicationID();
                    String hmac = response.getMac();
                    // These three values arrive encrypted under the DEK sent in the request, so
                    // the decrypted results are only meaningful while protectedDesKey still holds
                    // the key from the matching sendLoginRequest.
                    String plaintextSession = secureServiceProvider.decrypt(response.getSessionID(),"DESede/CBC/NoPadding",protectedDesKey,new byte[8]);
                    String plaintextEncKey = secureServiceProvider.decrypt(response.getEncKey(), "DESede/CBC/NoPadding", protectedDesKey, new byte[8]);
                    String plaintextMacKey = secureServiceProvider.decrypt(response.getMacKey(), "DESede/CBC/NoPadding", protectedDesKey, new byte[8]);
                    // The API ID and secret arrive unencrypted and are MACed and stored straight
                    // from the response.
                    String plaintextAxwayAPIID = response.getAxwayAPIID();
                    String plaintextAxwaySecret = response.getAxwaySecret();
                    String qrCVMLimit = response.getQrCVMLimit();
                    String primaryPublicIP = response.getSdkPrimaryPublicIp();
                    String secondaryPublicIp = response.getSdkSecondaryPublicIp();

                    // The MAC input is every field in this fixed order, joined with no separators,
                    // using the encrypted forms of the session ID, encryption key and MAC key
                    // rather than the decrypted ones; a null field appends the text "null".
                    // Reordering, adding or dropping a field changes the MAC and makes
                    // verification fail.
                    StringBuilder sb = new StringBuilder();
                    sb.append(msg)
                            .append(msgVer)
                            .append(appid)
                            .append(response.getEncKey())
                            .append(response.getMacKey())
                            .append(plaintextAxwayAPIID)
                            .append(plaintextAxwaySecret)
                            .append(response.getDbReEncryptInterval())
                            .append(response.getCdcvmScreenTimeout())
                            .append(response.getCdcvmValidInterval())
                            .append(response.getCdcvmUnlockEffectiveInterval())
                            .append(response.getHousekeepingInterval())
                            .append(response.getMaxTransForKeys())
                            .append(response.getMaxTTLForKeys())
                            .append(response.getCummulativeAmtForKeys())
                            .append(response.getMinTokens())
                            .append(response.getRetryInterval())
                            .append(response.getRetryDuration())
                            .append(response.getPinTryLimit())
                            .append(qrCVMLimit)
                            .append(response.getSessionID())
                            .append(primaryPublicIP)
                            .append(secondaryPublicIp);
                    String dataToVerifyHMAC = sb.toString();

                    //calculate HMAC
                    byte[] mac = dataToVerifyHMAC.getBytes("UTF-8");
                    String appSecret = service.getSecureServiceProvider().getAppSecret();
                    SecretKey skbHmacSha256key = service.getSecureServiceProvider()
                            .getSKBProtectedAES(HexUtil.hexToBytes(appSecret));

                    String calculatedHmacString = service.getSecureServiceProvider()
                            .hmacSha256(skbHmacSha256key, mac);

                    Logger2.logError(msgFlowID + "d", "Response HMAC field:" + hmac);
                    Logger2.logError(msgFlowID + "d", "Calculated HMAC:" + calculatedHmacString);

                    // The host MAC is compared to the calculated hex ignoring case, so ab12 and
                    // AB12 match; a null calculation counts as a mismatch. No store below runs
                    // unless the MAC matches.
                    if(calculatedHmacString!=null && hmac.toUpperCase(Locale.US).equalsIgnoreCase(calculatedHmacString)) {
                        //nothing
                    }else{
                        //mismatch
                        Logger2.logDebug(msgFlowID + "d", "Received Mac did not match calculated mac!");
                        return "03";
                    }

                    // Save session ID which will be used for secure messaging
                    NetspayService.getInstance().store(
                            "APPLICATION_SESSION_ID",
                            plaintextSession);
                    // set enc key and mac key of session
                    NetspayService.getInstance().store("SESSION_ENC_KEY", DekSecurityManager
                            .encryptWithWbk(plaintextEncKey));
                    // The session encryption and MAC keys are re-encrypted with
                    // DekSecurityManager.encryptWithWbk before storage, whereas the session ID
                    // above is stored as decrypted. The stores are not all-or-nothing: an
                    // exception part way through returns SDK_ERROR with the earlier values already
                    // saved.
                    NetspayService.getInstance().store(
                            "SESSION_MAC_KEY",
                            DekSecurityManager.encryptWithWbk(plaintextMacKey));
                    // The API ID and secret are padded with BlockPadding.padToBlock and encrypted
                    // with the WBK in CTR mode without further padding, so the stored value is the
                    // encrypted padded form.
                    NetspayService
                            .getInstance()
                            .store("AXWAY_API_ID",
                                    secureServiceProvider.encryptStringWithWBK(
                                            BlockPadding.padToBlock(response.getAxwayAPIID()),
                                            new byte[16],
                                            "CTR",
                                            "NoPadding"));
                    NetspayService
                            .getInstance()
                            .store("AXWAY_SECRET",
                                    secureServiceProvider.encryptStringWithWBK(
                                            BlockPadding.padToBlock(response.getAxwaySecret()),
                                            new byte[16],
                                            "CTR",
                                            "NoPadding")
                            );
                    // The QR CVM limit and both public IPs are stored as received, without
                    // encryption.
                    NetspayService.getInstance().store(
                            "QR_CVM_LIMIT",
                            response.getQrCVMLimit());
                    NetspayService.getInstance().store(
                            "KEY_SDK_PRIMARY_PUBLIC_IP",
                            response.getSdkPrimaryPublicIp());
                    Logger2.logDebug(msgFlowID + "d", "KEY_SDK_PRIMARY_PUBLIC_IP " + response.getSdkPrimaryPublicIp());
                    NetspayService.getInstance().store(
                            "KEY_SDK_SECONDARY_PUBLIC_IP",
                            response.getSdkSecondaryPublicIp());
                    Logger2.logDebug(msgFlowID + "d", "KEY_SDK_SECONDARY_PUBLIC_IP " + response.getSdkSecondaryPublicIp());

                    Logger2.logDebug(msgFlowID + "d", "Re-encrypt db interval " + response.getDbReEncryptInterval());
                    // Each host setting from here on is logged and passed directly to
                    // HCEConfiguration; no value is checked in this method before it is passed on.
                    HCEConfiguration.putDBReencryptInterval(response.getDbReEncryptInterval());

                    Logger2.logDebug(msgFlowID + "d", "CDCVM Screen Timeout " + response.getCdcvmScreenTimeout());
                    HCEConfiguration.putCdcvmScreenTimeout(response.getCdcvmScreenTimeout());

                    Logger2.logDebug(msgFlowID + "d", "CDCVM Valid Interval " + response.getCdcvmValidInterval());
                    HCEConfiguration.putCdcvmValidInterval(response.getCdcvmValidInterval());

                    Logger2.logDebug(msgFlowID + "d", "CDCVM Unlock Listener Interval " + response.getCdcvmUnlockEffectiveInterval());
                    HCEConfiguration.putCdcvmUnlockEffectiveInterval(response.getCdcvmUnlockEffectiveInterval());

                    final Integer newHouseKeepingInterval = response.getHousekeepingInterval();
                    Logger2.logDebug(msgFlowID + "d", "Housekeeping interval " + newHouseKeepingInterval);
                    // A null interval leaves both the stored interval and the alarm untouched.
                    // Otherwise the interval is written when none is stored yet (read as 0) or it
                    // differs: stored 0 and new 30 writes 30, while stored 30 and new 30 writes
                    // nothing. The alarm is reset in either case.
                    if (newHouseKeepingInterval != null) {
                        int existingHouseKeepingInterval = HCEConfiguration.getHousekeepingInterval(0);
                        if (existingHouseKeepingInterval == 0 || newHouseKeepingInterval.intValue() != existingHouseKeepingInterval) {

                            HCEConfiguration.putHousekeepingInterval(newHouseKeepingInterval);
                        }
                        //Recalculate the housekeeping interval immediately
                        service.setupAlarm(100);

                    }

                    Logger2.logDebug(msgFlowID + "d", "Max transactions before invalidating keys : " + response.getMaxTransForKeys());
                    HCEConfiguration.putMaxTransBeforeInvalidateKeys(response.getMaxTransForKeys());

                    Logger2.logDebug(msgFlowID + "d", "Max time to live before invalidating keys : " + response.getMaxTTLForKeys());
                    HCEConfiguration.putMaxTTLBeforeInvalidateKeys(response.getMaxTTLForKeys());

                    Logger2.logDebug(msgFlowID + "d", "Cummulative amount before invalidating keys : " + response.getCummulativeAmtForKeys());
                    HCEConfiguration.putCummulativeAmtBeforeInvalidateKeys(response.getCummulativeAmtForKeys());

                    Logger2.logDebug(msgFlowID + "d", "Min tokens " + response.getMinTokens());
                    HCEConfiguration.putMinTokens(response.getMinTokens());

                    Logger2.logDebug(msgFlowID + "d", "Retry interval " + response.getRetryInterval());
                    HCEConfiguration.putRetryInterval(response.getRetryInterval());

                    Logger2.logDebug(msgFlowID + "d", "Retry duration " + response.getRetryDuration());
                    HCEConfiguration.putRetryDuration(response.getRetryDuration());

                    Logger2.logDebug(msgFlowID + "d", "Pin try limit " + response.getPinTryLimit());
                    HCEConfiguration.putPinTryLimit(response.getPinTryLimit());

                } catch (final Exception e) {
                    //plaintextsession decrypt error or invalid data
                    Logger2.logErrorWithThrowable(msgFlowID + "d", e.getMessage(), e);
                    return "SDK_ERROR";
                }
                // Clearing the update flags is best effort: any failure here is ignored and does
                // not change the login result. markNeedUpdate runs afterwards, so for a "96" code
                // its store calls come last.
                try {
                    SharedPreferences.Editor logoutsp = PreferenceUtil.getEditor(NetspayService.getInstance().getContext(), "NETSPAY_CONFIG");
                    logoutsp.remove("needUpdate");
                    logoutsp.remove("needUpdate_AppID");
                    logoutsp.commit();
                } catch (Exception e) {

                }
                //mark need update
                markNeedUpdate(response.getRespCode());
                // response success, return success code
                if ("00"
                        .equals(response.getRespCode())) {
                    Logger2.logDebug(msgFlowID + "d",
                            "Login Success!");
                }
                // The host's code is returned as given on this path, so it need not be "00"; only
                // "00" is logged as Login Success.
                return response.getRespCode();
            }
            // Reached only when isSuccessful is false; the flags are marked before any retry so a
            // "96" code is recorded either way.
            Log.w(msgFlowID + "d",
                    StringBuilderFactory
                            .newBuilder(
                                    "ApplicationLoginTask response error msg: ")
                            .append(response.getError()).append(" resp code: ")
                            .append(response.getRespCode()).toString());
            String resCode = response.getRespCode();
            //mark need update
            markNeedUpdate(resCode);
            // On "03" with a new wrapped TK, the TK is stored and a complete new login is run and
            // its result returned. That nested login reuses the current dek and protectedDesKey,
            // because they are only cleared further down. Any exception here falls through to the
            // cleanup and SDK_ERROR.
            if (resCode != null
                    && resCode
                    .equalsIgnoreCase("03"))
            {
                String newWrappedTK = response.getNewWrappedTK();
                if (newWrappedTK != null) {
                    try {
                        NetspayService.getInstance().store(
                                "KEY_WRAPPED_TK", newWrappedTK);
                        return login();
                    } catch (Exception e1) {

                    }
                }
            }
            // Clearing both fields makes the next sendLoginRequest generate a new DEK; the
            // successful path keeps them, so a later login reuses the same DEK.
            if(protectedDesKey!=null) {
                // Free up memory used for DEK
                Logger2.logDebug(msgFlowID + "d", "Free up DEK");
                protectedDesKey = null;
                dek = null;
            }
            return "SDK_ERROR";
        }
    }

    /***
     * @return MAPApplicationLoginResponse
     */
    public MAPApplicationLoginResponse sendLoginRequest() {
        // Returns null when a login is already in flight, when the service is not initialized, or
        // when sending throws; otherwise the host's reply, which may itself report an error.
        MAPApplicationLoginResponse response = null;
        if (loginInProgress.get()) {
            // Duplicate attempt, wait for the app login to finish before
            // trying again.
            Logger2.logDebug(msgFlowID + "d",
                    "Already sending login request. Wait for request to finish before trying again");
            return response;
        }
        // The finally block clears this flag on every exit, including exceptions thrown while
        // building the request.
        loginInProgress.set(true);
        try {
        Logger2.logDebug(msgFlowID + "d",
                "app session id expired... caling app login again");
        NetspayService service;
        try {
            service = NetspayService.getInstance();
        } catch (ServiceNotInitializedException e) {
            Logger2.logException(msgFlowID + "d", e);
            loginInProgress.set(false);
            return response;
        }
        //build login request message
        MAPApplicationLoginRequest request = new MAPApplicationLoginRequest();
        //set appID
        request.setApplicationID(service.get("KEY_APP_ID"));
        //set Instance ID
        request.setInstanceId(service.get("KEY_INSTANCE_ID"));
        //set datetime
        request.setDatetime(DateFormatter.formatTimestamp(new Date()));
        //set map public key id
        request.setMapPubKeyId(service.getMapPublicKey().getId());
        //set auth data
        byte[] nonce = new byte[16];
        // The nonce is 16 random bytes. authData is the hex of that nonce encrypted with
        // encrypt128Cbc, keyed by the decoded KEY_APP_SIGNATURE_HASH bytes, followed by the
        // 32-character hex nonce itself.
        SecureRandom srand = new SecureRandom();
        srand.nextBytes(nonce);
        String nonceInString = HexUtil.toHexString(nonce);

        String signatureInString = service.get("KEY_APP_SIGNATURE_HASH");
        Logger2.logDebug(msgFlowID + "d",
                "appCertHash: " + signatureInString);
        byte[] certHashBytes = HexUtil.fromHexString(signatureInString);

        byte[] encrytedNonce = HexUtil.encrypt128Cbc(certHashBytes, nonce);
        String encrytedNonceInString = HexUtil
                .toHexString(encrytedNonce);
        String authData = encrytedNonceInString + nonceInString;
        //set auth data
        request.setAuthData(authData);
        Logger2.logDebug(msgFlowID + "d",
                StringBuilderFactory.newBuilder("getAuthData():")
                        .append(request.getAuthData()).toString());

        //set encrypted dek
        if(dek==null) {
            Logger2.logDebug(msgFlowID + "d", "DEK null, generating");
            // The DEK is created once per instance. If deriving protectedDesKey fails, the error
            // is only logged and the request is still built.
            dek = service.getSecureServiceProvider().getDek();
            //put a protected copy of the dek in protectedDesKey
            try {
                protectedDesKey = service.getSecureServiceProvider().getSKBProtectedDESede(dek);
            } catch(Exception e){
                Logger2.logException(msgFlowID + "d",e);
            }
        }
        // The raw DEK is sent as hex, encrypted with CryptoUtil.rsaEncrypt for the public key
        // whose ID was set above; processLoginResponse later decrypts the reply with the matching
        // protectedDesKey.
        request.setEncryptedDEK(CryptoUtil.rsaEncrypt(service.getMapPublicKey().getId(),HexUtil.bytesToHex(dek)));

        //set kcv
        try {
            // A KCV failure is only logged, and the request continues without a KCV set.
            request.setKcv(service.getSecureServiceProvider().getKcvOfDek(protectedDesKey));
        } catch (Exception e) {
            Logger2.logException(msgFlowID + "d",e);
        }

        //build string for mac
        StringBuilder sb = new StringBuilder();
        // The MAC input is these nine request fields joined in this order with no separators;
        // changing the order or the set of fields changes the MAC.
        sb.append(request.getMessageType());
        sb.append(request.getVersion());
        sb.append(request.getApplicationID());
        sb.append(request.getInstanceId());
        sb.append(request.getDatetime());
        sb.append(request.getMapPubKeyId());
        sb.append(request.getEncryptedDEK());
        sb.append(request.getKcv());
        sb.append(request.getAuthData());

        Logger2.logDebug(
                msgFlowID + "d", StringBuilderFactory
                        .newBuilder("application login string before macing: ")
                        .append(sb.toString()).toString());
        // The request MAC is HMAC-SHA256 over the UTF-8 bytes of that string, under the AES key
        // derived from the hex app secret. If any step here throws, the error is logged and the
        // request is sent with no MAC set.
        try {
            //set mac
            String dataToMac = sb.toString();
            String appSecret = service.getSecureServiceProvider().getAppSecret();
            SecretKey skbHmacSha256key = service.getSecureServiceProvider()
                    .getSKBProtectedAES(HexUtil.hexToBytes(appSecret));
            String calculatedHmacString = service.getSecureServiceProvider()
                    .hmacSha256(skbHmacSha256key, dataToMac.getBytes("UTF-8"));
            Logger2.logDebug(msgFlowID + "d", "skb hmac : " + calculatedHmacString);


            byte[] all64BytesZero = new byte[64];
            String header = "AES/CBC/NoPadding";
            String kcvAuthKey = service.getSecureServiceProvider().encrypt(
                    HexUtil.bytesToHex(all64BytesZero),
                    header,
                    skbHmacSha256key,
                    new byte[16]);
            Logger2.logDebug(msgFlowID + "d", "kcv app secret : " + kcvAuthKey);
            String oldHmac = CryptoUtil.hmacSha256(dataToMac, service.getSecureServiceProvider().getAppSecret());
            Logger2.logDebug(msgFlowID + "d", "old hmac : " + oldHmac);
            request.setMac(calculatedHmacString);
        } catch (GeneralSecurityException gse) {
            Log.e(msgFlowID + "d", gse.getMessage());
        } catch (Exception e) {
            Logger2.logException(msgFlowID + "d",e);
        }
        try {
            //do application login request
            response = HostAdaptor.getService().requestApplicationLogin(request);
        } catch (Exception ex) {
            Logger2.logErrorWithThrowable(msgFlowID + "d", ex.getMessage(), ex);
        }

        loginInProgress.set(false);

        return response;
        } finally {
            loginInProgress.set(false);
        }
    }

    /**
     * This method login to map server
     *
     * @return the response code from server
     */
    public String login() {
        NetspayService service;
        try {
            // An uninitialized service is reported as SDK_ERROR without sending anything.
            service = NetspayService.getInstance();
        } catch (ServiceNotInitializedException e) {
            Logger2.logDebug(msgFlowID + "d", e.getMessage());
            return "SDK_ERROR";
        }
        // The send and the processing run on the same instance, so the DEK that encrypted the
        // request is the one that decrypts the reply.
        return processLoginResponse(sendLoginRequest(), service);
    }

    /**
     * Mark app login need update
     */
    public void markNeedUpdate(String respCode) {
        // Only response code "96" has an effect: it stores needUpdate as "t" together with the
        // current KEY_APP_ID. A null or other code does nothing, and any exception is ignored.
        try {
            if (respCode != null && respCode.equals("96")) {
                NetspayService service = NetspayService.getInstance();
                service.store("needUpdate", "t");
                service.store("needUpdate_AppID", service.get("KEY_APP_ID"));
            }
        } catch (Exception ex) {

        }
    }
}

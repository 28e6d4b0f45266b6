/*
 * Holds the key state of one card registration across three calls that must run in order.
 * prepareRegistration draws two fresh data keys, puts their RSA-encrypted hex and check values
 * into the registration request, and keeps the keys and their hex on the instance.
 * prepareRegistrationPin re-encrypts those same key bytes for the PIN request and copies the hex
 * and check values into the saved fields. storeEncryptedTlvs then decrypts the card's TLV list
 * with the fourth key, re-encrypts each entry under the cached DEK1 and DEK2 keys, writes one
 * token row per entry and wraps the saved key hex. buildS126Table stands apart and builds
 * fixed-width location and terminal fields.
 */
package com.quamera.nofsdk.core;

import android.location.Location;

import androidx.annotation.NonNull;

import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.nets.hcesdk.orm.database.TokenData;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPNofRegistrationPinRequest;
import com.zalnovex.netspay.host.message.MAPNofRegistrationRequest;
import com.google.gson.Gson;
import com.quamera.nofsdk.model.S126Table02;
import com.quamera.nofsdk.request.NofService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.crypto.SecretKey;

public final class NofRegistrationHelper {
    private static final String LOGTAG = "com.quamera.nofsdk.o.m0";

    /**
     * Protected key objects made by prepareRegistration; storeEncryptedTlvs decrypts the card's
     * TLVs with dek4Key, so registration must run first.
     */
    public SecretKey dek3Key;
    public SecretKey dek4Key;
    /**
     * Hex of the raw key bytes from prepareRegistration; prepareRegistrationPin rebuilds the bytes
     * from these and relies on them being set.
     */
    public String dek4Hex;
    public String dek3Hex;
    public Gson gson;
    public String kcv3;
    public String kcv4;
    /**
     * Copies made by prepareRegistrationPin; storeEncryptedTlvs logs these check values and wraps
     * these hex strings, so the PIN step must come before storing.
     */
    public String savedKcv3;
    public String savedKcv4;
    public String savedDek3Hex;
    public String savedDek4Hex;
    public String deviceIp;
    /**
     * The Gson instance is used only to parse the card's TLV JSON array in storeEncryptedTlvs.
     */
    public NofRegistrationHelper(Gson gson){
        this.gson=gson;
    }
    /**
     * Sets the DEK3 and DEK4 values and Get EncryptedDEK3 and EncryptKDEK4 with MAP public key
     *
     * @param netspayService        Netspay service instance
     * @param nofRegistrationRequest   Netspay Nof registration instance
     * @throws Exception
     */
    public final void prepareRegistration(@NonNull NetspayService netspayService, @NonNull MAPNofRegistrationRequest nofRegistrationRequest) throws Exception {

        // Two separate getDek calls give the two keys; the same bytes are both wrapped into
        // protected DESede keys for local use and sent as RSA-encrypted hex under the MAP public
        // key id.
        byte[] dek3 = netspayService.getSecureServiceProvider().getDek();
        byte[] dek4 = netspayService.getSecureServiceProvider().getDek();
        dek3Key = netspayService.getSecureServiceProvider().getSKBProtectedDESede(dek3);
        dek4Key = netspayService.getSecureServiceProvider().getSKBProtectedDESede(dek4);
        String encryptedDEK3 = CryptoUtil.rsaEncrypt(netspayService.getMapPublicKey().getId(), HexUtil.toHexString(dek3));
        String encryptedDEK4 = CryptoUtil.rsaEncrypt(netspayService.getMapPublicKey().getId(), HexUtil.toHexString(dek4));
        // Check values are taken from the protected keys, not the raw bytes, and go into the
        // request beside the encrypted keys.
        kcv3 = netspayService.getSecureServiceProvider().getKcvOfDek(dek3Key);
        kcv4 = netspayService.getSecureServiceProvider().getKcvOfDek(dek4Key);
        nofRegistrationRequest.setEncryptedDEK3(encryptedDEK3);
        nofRegistrationRequest.setEncryptedDEK4(encryptedDEK4);
        nofRegistrationRequest.setKcv3(kcv3);
        nofRegistrationRequest.setKcv4(kcv4);
        // Hex copies let prepareRegistrationPin resend the identical keys without generating new
        // ones.
        dek3Hex = HexUtil.toHexString(dek3);
        dek4Hex = HexUtil.toHexString(dek4);
    }
    /**
     * Sets the DEK3 and DEK4 values and Get EncryptedDEK3 and EncryptKDEK4 with MAP public key
     *
     * @param netspayService        Netspay service instance
     * @param nofRegistrationRequest   Netspay Nof registration pin instance
     * @throws Exception
     */
    public final void prepareRegistrationPin(@NonNull NetspayService netspayService, @NonNull MAPNofRegistrationPinRequest nofRegistrationRequest) throws Exception {

        // No new keys are drawn here: the bytes come back from the hex saved by
        // prepareRegistration, so both requests carry the same keys and the kcv3 and kcv4 values
        // from that call still match.
        byte[] dek3 = HexUtil.fromHexString(dek3Hex);
        byte[] dek4 = HexUtil.fromHexString(dek4Hex);
        String encryptedDEK3 = CryptoUtil.rsaEncrypt(
                netspayService.getMapPublicKey().getId(), HexUtil.toHexString(dek3));
        String encryptedDEK4 = CryptoUtil.rsaEncrypt(
                netspayService.getMapPublicKey().getId(), HexUtil.toHexString(dek4));
        // Snapshot used later by storeEncryptedTlvs; a second prepareRegistration call after this
        // changes kcv3 and dek3Hex but not these saved copies.
        savedKcv3=kcv3;
        savedKcv4=kcv4;
        nofRegistrationRequest.setEncryptedDEK3(encryptedDEK3);
        nofRegistrationRequest.setEncryptedDEK4(encryptedDEK4);
        nofRegistrationRequest.setKcv3(savedKcv3);
        nofRegistrationRequest.setKcv4(savedKcv4);
        savedDek3Hex=dek3Hex;
        savedDek4Hex=dek4Hex;

    }
    /**
     * Store TLVs for WBK and DEK2
     *
     * @param nofCardData   Netspay NOF Card details to be stored in db
     *
     */
    public final NOFCardData storeEncryptedTlvs(NOFCardData nofCardData) {

        // Collects the DEK1-encrypted form of every TLV, in the order the card's JSON list gives
        // them.
        ArrayList<String> wbkEncryptedTlv = new ArrayList<>();
        int idx = 0;
        //log the check values of DEK3 and DEK4
        Logger2.logDebug(LOGTAG,String.format("Orig KCV3:%s, KCV4:%s",savedKcv3,savedKcv4));
        // The card arrives with its encrypted TLVs as a JSON array of strings, parsed through the
        // TokenListType type token; a null or empty JSON string makes Gson return null, and the
        // loop below then throws inside the try and ends as IllegalStateException.
        Type type = new TokenListType().getType();
        ArrayList<String> raw = gson.fromJson(nofCardData.getEncryptedTLVs(), type);

        try {
            NetspayService netspayService = NetspayService.getInstance();
            CryptoBase secureServiceProvider = netspayService.getSecureServiceProvider();
            DekHolder dekHolder = new DekHolder();
            dekHolder.init(dek4Key, netspayService.getSecureServiceProvider());

            // DEK1 and DEK2 are loaded into KeyCache under KeyCache.lock only when missing, since
            // both are used by name in the loop.
            if (KeyCache.getEntry("DEK1") == null) {
                DekSecurityManager.decryptKeyToCache("DEK1", KeyCache.lock);
            }
            if (KeyCache.getEntry("DEK2") == null) {
                DekSecurityManager.decryptKeyToCache("DEK2", KeyCache.lock);
            }

            for (String key : raw) {
                //the TLVs are encrypted with DEK4, decrypt them with DEK4
                String tlvPlain = secureServiceProvider.decrypt(key, "DESede/CBC/NoPadding", dek4Key, new byte[8]);
                String plain = DekSecurityManager.removePadding(tlvPlain);
                String decryptedKey = DekSecurityManager.decryptWithWbk(plain);
                Logger2.logDebug(LOGTAG,"Raw TLV ("+idx+") decrypted");
                //check formating
                if (decryptedKey != null && decryptedKey.toUpperCase(Locale.US).startsWith("9F36")) {
                    Logger2.logDebug(LOGTAG,"TLV OK.");
                }
                // encrypt with DEK2 for the stored token data
                String sdkEncryptedTTLV = DekSecurityManager.encryptWithKey("DEK2",tlvPlain);
                // encrypt the current TLV with the WBK
                String encryptedTlvFirst = DekSecurityManager.encryptWithKey("DEK1",tlvPlain);

                // The padded tlvPlain, not the stripped plain, is what gets re-encrypted; the
                // first TLV becomes the card's current TLV with token id 0, replacing the JSON
                // list parsed above.
                if (idx == 0) {
                    nofCardData.setEncryptedTLVs(encryptedTlvFirst);
                    String tokenIDString = "0";
                    nofCardData.setTokenID(tokenIDString);
                }
                Logger2.logDebug(LOGTAG, "tlvEncryptedByWbk:\n" + encryptedTlvFirst);

                wbkEncryptedTlv.add(encryptedTlvFirst);

                // One token row per TLV, holding its DEK2 form with the index as id: three TLVs
                // give ids 0, 1 and 2.
                TokenData tokenData = new TokenData();
                tokenData.setCardID(nofCardData.getNofCardID());
                tokenData.setCreateDT(new Date());
                tokenData.setEncryptedTLVs(sdkEncryptedTTLV);
                tokenData.setIssuerID(nofCardData.getIssuerID());
                tokenData.setTokenID(String.valueOf(idx));
                DB.getInstance().createToken(tokenData);
                idx++;
            }

            // Both card lists receive the DEK1 forms collected in the loop.
            nofCardData.setWbkEncryptedTlv(wbkEncryptedTlv);
            nofCardData.setTokenDataEncryptedTlv(wbkEncryptedTlv);

            // encrypt DEK3 and DEK4 with the WBK
            String dek3Wbk = DekSecurityManager.encryptWithWbk(savedDek3Hex);
            // The saved hex from prepareRegistrationPin, not dek3Hex or dek4Hex, is wrapped, so
            // the PIN step must have run before this.
            String dek4Wbk = DekSecurityManager.encryptWithWbk(savedDek4Hex);
            nofCardData.setWbkEncryptedDek3(dek3Wbk);
            nofCardData.setWbkEncryptedDek4(dek4Wbk);
            } catch (Exception e) {
            // Any failure is logged and rethrown unchecked, so the caller gets no card object
            // back, although createToken calls before the failure were already made.
            Logger2.logException(LOGTAG, e);
            throw new IllegalStateException(e);
        }

        return nofCardData;
    }

    /**
     * Build S126 TABLE 02 message
     *
     * @param location      Location
     * @param F117PTerminal terminal value, padded with spaces when empty
     * @return Constructed S126Table object
     */
    public final S126Table02 buildS126Table(Location location, String F117PTerminal) {

        // The device model field is the troubleshooting id followed by the device model text.
        String deviceModelValue=NofService.getTroubleshootingId() + HexUtil.getDeviceModel();
        String latitudeValue="";
        String longitudeValue="";

        // Without a location both coordinates become blank fields of 11 characters; otherwise the
        // double's string form, such as 1.29, is padded with spaces to width 11.
        if (location == null) {
            latitudeValue =StringPadder.padRight(" ", 11, ' ');
            longitudeValue =StringPadder.padRight(" ", 11, ' ');
        } else {
            latitudeValue =StringPadder.padLeft(location.getLatitude() + "", 11, ' ');
            longitudeValue =StringPadder.padLeft(location.getLongitude() + "", 11, ' ');
        }

        // A null or empty terminal value becomes a 15-character blank field.
        if (StringPadder.isNullOrEmpty(F117PTerminal)) {
            F117PTerminal = StringPadder.padLeft(" ", 15, ' ');
        }

        // The table takes the fixed G and S values first and a null seventh value.
        return new S126Table02("G", "S", deviceModelValue, latitudeValue, longitudeValue, F117PTerminal, null);

    }
}

/*
 * Drives a two-step card registration against a web endpoint and reports every outcome to a host
 * view through a weak reference. The view calls loadRegistrationPage, which resolves the device's
 * public IP on a worker thread and then sends the registration request. When the view passes back
 * the encrypted response, it is decrypted with the session keys and branches on its PIN flag. With
 * no PIN, the card record is stored at once. With a PIN, the view collects it and calls
 * loadOtpPage, which sends a second request built from the stored registrationResponse; its
 * encrypted reply is stored the same way.
 */
package com.quamera.nofsdk.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.OkhttpHelper;
import com.zalnovex.netspay.host.message.MAPNofRegistrationPinRequest;
import com.zalnovex.netspay.host.message.MAPNofRegistrationPinResponse;
import com.zalnovex.netspay.host.message.MAPNofRegistrationRequest;
import com.zalnovex.netspay.host.message.MAPNofRegistrationResponse;
import com.zalnovex.netspay.host.message.MAPSecureResponse;
import com.zalnovex.netspay.task.NofRegistrationPinTask;
import com.zalnovex.netspay.task.NofRegistrationTask;
import com.google.gson.Gson;
import com.quamera.nofsdk.model.S126Table01;
import com.quamera.nofsdk.model.S126Table02;
import com.quamera.nofsdk.core.JweHelper;
import com.quamera.nofsdk.core.LogHelper;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.DekSecurityManager;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.StringPadder;
import com.quamera.nofsdk.core.HttpClientFactory;
import com.quamera.nofsdk.core.NofRegistrationHelper;
import com.quamera.nofsdk.core.PublicIpFetcher;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Fragment that runs the NOF registration requests and reports the results
 * to the {@link RegistrationView}
 **/
@SuppressWarnings("all")
public class NofRegistrationDataFragment extends Fragment {

    /**
     * The fully qualified class name, used as the log tag throughout this fragment.
     */
    public static final String TAG = NofRegistrationDataFragment.class.getName();

    /**
     * Every callback checks both that this reference is set and that get() is non-null, so results
     * that arrive after the view is collected or before setView are logged at most and otherwise
     * dropped.
     */
    public WeakReference<RegistrationView> viewRef;
    /**
     * The same helper is handed to every NofRegistrationTask and NofRegistrationPinTask this
     * fragment creates.
     */
    public OkhttpHelper okhttpHelper;
    public Gson gson;

    /**
     * Shared between request building and response handling: it fills the outgoing requests and
     * carries deviceIp, kcv3, kcv4 and the Gson used when card data is stored.
     */
    public NofRegistrationHelper registrationHelper;

    /**
     * Set only after a registration JWE is decrypted and parsed. sendRegistrationPinRequest reads
     * customerInfoId and keySessionId from it, so a PIN request built while this is still null
     * fails inside that method's try block and is reported through onError.
     */
    public MAPNofRegistrationResponse registrationResponse;

    // Kept to prevent sending duplicate requests to the webserver
    public NofRegistrationTask registrationTask;
    /**
     * Both task fields hold the latest task so the send methods can skip a new request while the
     * previous one has status RUNNING.
     */
    public NofRegistrationPinTask registrationPinTask;

    /**
     * Creates the new instance of this fragment
     *
     * @param viewActivity the fragment's client activity
     * @param okhttpHelper the http helper
     * @param gson         GSON object for serializing and deserializing object
     * @return the new instance of {@link NofRegistrationDataFragment}
     */
    public static NofRegistrationDataFragment newInstance(@NonNull RegistrationView viewActivity,
                                                          @NonNull OkhttpHelper okhttpHelper,
                                                          @NonNull Gson gson) {
        // fragment instance creation using factory
        NofRegistrationDataFragment nofRegistrationDataFragment = new NofRegistrationDataFragment();
        // Dependencies are set straight on the instance instead of through an arguments bundle.
        // Together with setRetainInstance below, they survive configuration changes only because
        // the same instance is kept.
        nofRegistrationDataFragment.viewRef = new WeakReference<>(viewActivity);
        nofRegistrationDataFragment.okhttpHelper = okhttpHelper;
        nofRegistrationDataFragment.gson = gson;
        // The helper gets the same Gson instance, so request and response serialisation share one
        // configuration.
        nofRegistrationDataFragment.registrationHelper = new NofRegistrationHelper(gson);
        // data should be retained when configuration changed (i.e. orientation)
        nofRegistrationDataFragment.setRetainInstance(true);
        return nofRegistrationDataFragment;
    }

    /**
     * Fetches the device IP and then sends the registration request.
     */
    public void loadRegistrationPage() {
        // Returns at once: getDeviceIp starts a background thread that waits for the IP lookup and
        // then sends the registration request itself.
        Logger2.logDebug(TAG, "Thread is running");

        getDeviceIp();
    }

    /**
     * Sends the registration pin request.
     */
    public void loadOtpPage(String pinBlockData, int actualPinLength, String clientRandom) {

        // The callbacks only forward the task's result strings to the view. The encrypted PIN
        // response is handled separately, by onReceiveRegistrationPinResponseJwe.
        sendRegistrationPinRequest(pinBlockData, actualPinLength, clientRandom, new StatusCallback<String, String>() {
            @Override
            public void success(String returnData) {
                if (viewRef != null && viewRef.get() != null ) {
                    viewRef.get().onRegistrationPinRequestSuccess(returnData);
                }
            }

            @Override
            public void failure(String returnData) {
                if (viewRef != null && viewRef.get() != null ) {
                    viewRef.get().onRegistrationPinRequestFailure(returnData);
                }
            }
        });
    }

    /**
     * Saves reference of {@link RegistrationView} to prevent memory leak
     *
     * @param registrationView reference to {@link RegistrationView}
     */
    public void setView(RegistrationView registrationView) {
        // Replaces the weak reference, so a retained instance reports to whichever view registered
        // last, such as an activity recreated after rotation.
        viewRef = new WeakReference<>(registrationView);
    }

    /**
     * Handles the received Registration Response containing the params saved into a JWE Object.
     *
     * @param jwe jwe object containing the registration response.
     */
    public void onReceiveRegistrationResponseJwe(String jwe) {

        // A null or empty JWE is reported as not found and never reaches key lookup or decryption.
        if (StringPadder.isNullOrEmpty(jwe)) {
            if (viewRef != null && viewRef.get() != null ) {
                viewRef.get().onRegistrationResponseNotFound();
            }
            Logger2.logDebug(TAG, "JWE was empty!");
            return;
        }

        // The outer JSON is parsed before the try block, so a Gson parse exception here leaves
        // this method instead of being reported through onRegistrationResponseNotFound.
        MAPSecureResponse mapSecureResponse = gson.fromJson(jwe, MAPSecureResponse.class);
        Logger2.logDebug(TAG, "Secure Response: " + mapSecureResponse);

        try {

            // The session encryption and MAC keys are kept encrypted in the service under these
            // two names. Each is decrypted with decryptWithWbk, and the result is turned into
            // bytes with hexToBytes, so it must be hex text.
            NetspayService netspayService = NetspayService.getInstance();
            String encSkEnc64 = netspayService.get("SESSION_ENC_KEY");
            String encSkMac64 = netspayService.get("SESSION_MAC_KEY");

            String skEnc64 = DekSecurityManager.decryptWithWbk(encSkEnc64);
            String skMac64 = DekSecurityManager.decryptWithWbk(encSkMac64);

            byte[] skEnc = HexUtil.hexToBytes(skEnc64);
            byte[] skMac = HexUtil.hexToBytes(skMac64);

            // Both session keys and the payload of the secure envelope are needed. The decrypted
            // result is JSON that is parsed as a MAPNofRegistrationResponse.
            String decodedJwe = JweHelper.decryptJwe(skEnc, skMac, mapSecureResponse.getPayload());
            Logger2.logDebug(TAG, "Decoded Registration Response: " + decodedJwe);

            MAPNofRegistrationResponse mapNofRegistrationResponse = gson.fromJson(decodedJwe, MAPNofRegistrationResponse.class);
            Logger2.logDebug(TAG, "MAPNofRegistrationResponse: " + mapNofRegistrationResponse.toDebugString());

            // Stored before handling so that a later loadOtpPage call can read customerInfoId and
            // keySessionId from it.
            registrationResponse = mapNofRegistrationResponse;
            handleRegistrationResponse(mapNofRegistrationResponse);
        } catch (Exception e) {
            Logger2.logError(TAG, e.getMessage());
            if (viewRef != null && viewRef.get() != null ) {
                viewRef.get().onRegistrationResponseNotFound();
            }
        }
    }

    /**
     * Gets called when there was a process error
     */
    public void onReceiveProcessError(String errorCode) {
        // Forwards a process error code to the view. The code is also passed to LogHelper only
        // when a view is present.
        Logger2.logDebug(TAG, "onReceiveProcessError ");
        Logger2.logDebug(TAG, "Error Code: " + errorCode);

        if (viewRef != null && viewRef.get() != null ) {
            LogHelper.log("Registration Error\nReturn Data: ", errorCode, TAG);
            viewRef.get().onProcessError(errorCode);
        } else {
            Logger2.logDebug(TAG, "View Reference is null!");
        }
    }

    /**
     * Handles the Registration Response
     *
     * @param mapNofRegistrationResponse contains data from the registration response
     */
    private void handleRegistrationResponse(@NonNull MAPNofRegistrationResponse mapNofRegistrationResponse) {

        // The steps run in this order: a blank server random is replaced, the response code is
        // checked, then the PIN flag chooses the flow.
        String isPinRequired = mapNofRegistrationResponse.getIsPinRequired();

        // A null, empty or whitespace-only server random is replaced with a fixed 16-digit value.
        // Because of this, doPinRequiredFlow always passes a non-empty value to the view.
        if (mapNofRegistrationResponse.getServerRandomNum() == null || mapNofRegistrationResponse.getServerRandomNum().trim().equalsIgnoreCase("")){
            mapNofRegistrationResponse.setServerRandomNum("1234567890123456");
        }

        // Any code other than exactly "00", including null, goes to onError with the response's
        // debug string, and neither flow runs.
        if (!"00".equals(mapNofRegistrationResponse.getRespCode())) {
            onError(mapNofRegistrationResponse.toDebugString());
            return;
        }

        // The flag is compared case-insensitively, so "y" and "Y" choose the PIN flow and "n" and
        // "N" choose the direct flow. A null or any other value falls through to the error below.
        if ("Y".equalsIgnoreCase(isPinRequired)) {
            doPinRequiredFlow(mapNofRegistrationResponse);
            return;
        } else if ("N".equalsIgnoreCase(isPinRequired)) {
            doPinNotRequiredFlow(mapNofRegistrationResponse);
            return;
        }

        if (viewRef != null && viewRef.get() != null ) {
            viewRef.get().onRegistrationError("Is Pin Required is undefined value");
        }
    }

    /**
     * Makes no network call and stores nothing. It hands the provisioning public key hex, a fixed
     * literal as publicModulus and the server random to the view. Registration continues only if
     * the view later calls loadOtpPage.
     */
    private void doPinRequiredFlow(@NonNull MAPNofRegistrationResponse mapNofRegistrationResponse){
        Logger2.logDebug(TAG, "Doing Pin Required Flow");

        if (!"00".equalsIgnoreCase(mapNofRegistrationResponse.getRespCode())) {
            onError(mapNofRegistrationResponse.toDebugString());
            return;
        }

        Logger2.logDebug(TAG, "doPinRequiredFlow MAPNofRegistrationResponse: " + mapNofRegistrationResponse.toDebugString());
        String publicKeyHex = mapNofRegistrationResponse.getNetsPubKeyProvisioning();
        String serverRand = mapNofRegistrationResponse.getServerRandomNum();

        if (viewRef != null && viewRef.get() != null) {
            // The second argument is a fixed string literal, not a value taken from the response.
            viewRef.get().doPinFlow(
                    publicKeyHex,
                    "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000010001"
                    , serverRand);
        }
    }

    /**
     * Copies the response into an NOFCardData record, stores it, and on success returns the
     * concatenated S126 TLV strings to the view as the completion data.
     */
    private void doPinNotRequiredFlow(@NonNull MAPNofRegistrationResponse mapNofRegistrationResponse){
        Logger2.logDebug(TAG, "Doing Pin Not Required Flow");
        Logger2.logDebug(TAG, "Registration Response: " + mapNofRegistrationResponse.toDebugString());

        Logger2.logDebug(TAG, "Response Code: " + mapNofRegistrationResponse.getRespCode());

        if (!"00".equalsIgnoreCase(mapNofRegistrationResponse.getRespCode())) {
            Logger2.logDebug(TAG, "Error occurred. Resp code not 00");
            onError(mapNofRegistrationResponse.toDebugString());
            return;
        }

        // May be null if the fragment is detached, fine location permission is missing or no
        // enabled provider has a fix. In that case buildS126Table receives null.
        Location lastKnownLocation = getLastKnownLocation();
        Logger2.logDebug("com.quamera.nofsdk.o.m0", "Handling registration No Pin Required response");
        String returnData = null;
        if (!"00".equalsIgnoreCase(mapNofRegistrationResponse.getRespCode())) {
            Logger2.logDebug("com.quamera.nofsdk.o.m0", "Response code was not OK");
        } else {
            NOFCardData cardData = new NOFCardData();
            // Concatenating with "" turns a null date into the four-character text "null", which
            // is kept unchanged. A six-character value such as "123456" keeps its last four
            // characters, "3456"; any other length is passed through as is.
            String regDate = "" + mapNofRegistrationResponse.getNofRegDate();
            // a six-digit date keeps only its last four digits
            String shortRegDate = regDate.length() == 6 ? regDate.substring(2, 6) : regDate;
            // The first argument is the fixed code "310000" and the last is null. The remaining
            // fields are taken from the response in the constructor's order.
            S126Table01 table01 = new S126Table01("310000", mapNofRegistrationResponse.getNofTid(),
                    mapNofRegistrationResponse.getRrn(), shortRegDate, mapNofRegistrationResponse.getNofRegTime(),
                    mapNofRegistrationResponse.getAmt(), mapNofRegistrationResponse.getAuthCode(), null);
            S126Table02 table02 = registrationHelper.buildS126Table(lastKnownLocation, registrationHelper.deviceIp);
            // Merchant and app identifiers come from NofService, not from the response, so they
            // match what was sent in the request.
            cardData.setAid(NofService.getAppId());
            cardData.setMid(NofService.getMid());
            cardData.setMuid(NofService.getMuid());
            cardData.setUuid(NofService.getTroubleshootingId());
            cardData.setTtlMins(mapNofRegistrationResponse.getTtl());
            cardData.setNofCardID(mapNofRegistrationResponse.getNofCardID());
            cardData.setAuthCode(mapNofRegistrationResponse.getAuthCode());
            cardData.setRrn(mapNofRegistrationResponse.getRrn());
            cardData.setFpanLast4Digits(mapNofRegistrationResponse.getFpanLast4Digits());
            cardData.setNetsBizDate(mapNofRegistrationResponse.getNetsBizDate());
            cardData.setNofRegDate(mapNofRegistrationResponse.getNofRegDate());
            cardData.setNofRegTime(mapNofRegistrationResponse.getNofRegTime());
            cardData.setNofTid(mapNofRegistrationResponse.getNofTid());
            cardData.setIssuerID(mapNofRegistrationResponse.getIssuerId());
            cardData.setFpanLast4Digits(mapNofRegistrationResponse.getFpanLast4Digits());
            cardData.setProcCode(mapNofRegistrationResponse.getProcCode());
            cardData.setTokenDataEncryptedTlv(mapNofRegistrationResponse.getEncryptedTlv());
            cardData.setTokenDataTlvSign(mapNofRegistrationResponse.getTlvSign());
            cardData.setEncryptedTLVs(registrationHelper.gson.toJson(mapNofRegistrationResponse.getEncryptedTlv()));
            cardData.setTokenDataTlvSign(mapNofRegistrationResponse.getTlvSign());
            cardData.setKcv3(registrationHelper.kcv3);
            cardData.setKcv4(registrationHelper.kcv4);
            // The counter starts at 0, and the max counter is set to 1 below on the object that is
            // actually inserted.
            cardData.setSdkTxnCounter(0);
            // The object returned by storeEncryptedTlvs, not cardData, is the one that is updated
            // and written to the database.
            NOFCardData savedCardData = registrationHelper.storeEncryptedTlvs(cardData);
            try {
                savedCardData.setSdkMaxCounter(1);
                // returnData is assigned only after the insert succeeds. A SQLException or
                // DBNotInitialisedException leaves it null, so the view gets "Failed to store card
                // data!". Other runtime exceptions propagate to the catch in
                // onReceiveRegistrationResponseJwe.
                DB.getInstance().createNOFCard(savedCardData);
                Logger2.logDebug("com.quamera.nofsdk.o.m0", "Saved Card Data:\n" + savedCardData.toDebugString());
                Logger2.logDebug("com.quamera.nofsdk.o.m0", "S126 Table 01 data: " + table01.toDebugString());
                Logger2.logDebug("com.quamera.nofsdk.o.m0", "S126 Table 02 data: " + table02.toDebugString());
                // Table 01 comes first, followed by table 02, with no separator between them.
                returnData = table01.toTlvString() + table02.toTlvString();
                LogHelper.log("Return data:\n", returnData, "com.quamera.nofsdk.o.m0");
            } catch (SQLException e) {
                Logger2.logException("com.quamera.nofsdk.o.m0", e);
            } catch (DBNotInitialisedException e) {
                Logger2.logException("com.quamera.nofsdk.o.m0", e);
            }
        }

        // Exactly one of completed or error reaches the view, decided only by whether returnData
        // is non-empty.
        if (viewRef != null && viewRef.get() != null) {
            if (!StringPadder.isNullOrEmpty(returnData)) {
                LogHelper.log("Registration Finished\nReturn Data: ", returnData, TAG);
                viewRef.get().onRegistrationCompleted(returnData);
            } else {
                viewRef.get().onRegistrationError("Failed to store card data!");
            }
        } else {
            Logger2.logDebug(TAG, "View Reference is null!");
        }
    }

    /**
     * The common error path for bad response codes and request-build failures. The message goes to
     * the view's onRegistrationError, or is only logged when no view is attached.
     */
    private void onError(String error) {
        if (viewRef != null && viewRef.get() != null ) {

            LogHelper.log("onError called: ", error, TAG);
            viewRef.get().onRegistrationError(error);

        } else {
            Logger2.logDebug(TAG, "View reference was null");
        }
    }

    /**
     * Follows the same decrypt path as the registration response, using the same stored session
     * keys. Unlike that path, it does not keep the parsed response in a field.
     */
    public void onReceiveRegistrationPinResponseJwe(String jwe) {

        Logger2.logDebug(TAG, "Registration Pin Response JWE: " + jwe);

        if (StringPadder.isNullOrEmpty(jwe)) {
            Logger2.logDebug(TAG, "Registration Pin response jwe is null or empty");
            if (viewRef != null && viewRef.get() != null ) {
                viewRef.get().onRegistrationResponseNotFound();
            } else {
                Logger2.logDebug(TAG, "View Reference is null!");
            }
            return;
        }



        // Parsed outside the try block, as in the registration path, so malformed outer JSON is
        // not turned into onRegistrationResponseNotFound.
        MAPSecureResponse mapSecureResponse = gson.fromJson(jwe, MAPSecureResponse.class);

        try {
            NetspayService netspayService = NetspayService.getInstance();
            String encSkEnc64 = netspayService.get("SESSION_ENC_KEY");
            String encSkMac64 = netspayService.get("SESSION_MAC_KEY");

            String skEnc64 = DekSecurityManager.decryptWithWbk(encSkEnc64);
            String skMac64 = DekSecurityManager.decryptWithWbk(encSkMac64);

            byte[] skEnc = HexUtil.hexToBytes(skEnc64);
            byte[] skMac = HexUtil.hexToBytes(skMac64);

            String decodedJwe = JweHelper.decryptJwe(skEnc, skMac, mapSecureResponse.getPayload());


            Logger2.logDebug(TAG, "Decrypted JWE:\n" + decodedJwe);
            // Any exception from key lookup to handling, including failures while storing card
            // data other than the two caught there, is reported as not found.
            MAPNofRegistrationPinResponse mapNofRegistrationPinResponse = gson.fromJson(decodedJwe, MAPNofRegistrationPinResponse.class);

            handleRegistrationPinResponse(mapNofRegistrationPinResponse);
        } catch (Exception e) {
            Logger2.logException(TAG, e);
            if (viewRef != null && viewRef.get() != null ) {
                viewRef.get().onRegistrationResponseNotFound();
            }
        }
    }

    /**
     * Handles the Registration Pin Response
     *
     * @param mapNofRegistrationPinResponse contains data from the registration pin response
     */
    private void handleRegistrationPinResponse(@NonNull MAPNofRegistrationPinResponse mapNofRegistrationPinResponse) {

        // No PIN-flag branching happens here. After a "00" code, the card is stored with the same
        // steps as the no-PIN flow.
        Logger2.logDebug(TAG, "Registration Pin Response: " + mapNofRegistrationPinResponse.toDebugString());

        Logger2.logDebug(TAG, "Response Code: " + mapNofRegistrationPinResponse.getRespCode());

        if (!"00".equalsIgnoreCase(mapNofRegistrationPinResponse.getRespCode())) {
            Logger2.logDebug(TAG, "Error occurred. Resp code not 00");
            onError(mapNofRegistrationPinResponse.toDebugString());
            return;
        }

        Location lastKnownLocation = getLastKnownLocation();
        Logger2.logDebug("com.quamera.nofsdk.o.m0", "Handling registration pin response");
        String returnData = null;
        if (!"00".equalsIgnoreCase(mapNofRegistrationPinResponse.getRespCode())) {
            Logger2.logDebug("com.quamera.nofsdk.o.m0", "Response code was not OK");
        } else {
            NOFCardData cardData = new NOFCardData();
            String regDate = "" + mapNofRegistrationPinResponse.getNofRegDate();
            // a six-digit date keeps only its last four digits
            String shortRegDate = regDate.length() == 6 ? regDate.substring(2, 6) : regDate;
            S126Table01 table01 = new S126Table01("310000", mapNofRegistrationPinResponse.getNofTid(),
                    mapNofRegistrationPinResponse.getRrn(), shortRegDate, mapNofRegistrationPinResponse.getNofRegTime(),
                    mapNofRegistrationPinResponse.getAmt(), mapNofRegistrationPinResponse.getAuthCode(), null);
            S126Table02 table02 = registrationHelper.buildS126Table(lastKnownLocation, registrationHelper.deviceIp);
            cardData.setAid(NofService.getAppId());
            cardData.setMid(NofService.getMid());
            cardData.setMuid(NofService.getMuid());
            cardData.setUuid(NofService.getTroubleshootingId());
            cardData.setTtlMins(mapNofRegistrationPinResponse.getTtl());
            // Unlike the no-PIN flow, this path also records the number of tokens per download
            // from the PIN response.
            cardData.setNumberOfTokenPerDownload(mapNofRegistrationPinResponse.getNumTokensPerDownload());
            cardData.setNofCardID(mapNofRegistrationPinResponse.getNofCardID());
            cardData.setAuthCode(mapNofRegistrationPinResponse.getAuthCode());
            cardData.setRrn(mapNofRegistrationPinResponse.getRrn());
            cardData.setFpanLast4Digits(mapNofRegistrationPinResponse.getFpanLast4Digits());
            cardData.setNetsBizDate(mapNofRegistrationPinResponse.getNetsBizDate());
            cardData.setNofRegDate(mapNofRegistrationPinResponse.getNofRegDate());
            cardData.setNofRegTime(mapNofRegistrationPinResponse.getNofRegTime());
            cardData.setNofTid(mapNofRegistrationPinResponse.getNofTid());
            cardData.setIssuerID(mapNofRegistrationPinResponse.getIssuerId());
            cardData.setFpanLast4Digits(mapNofRegistrationPinResponse.getFpanLast4Digits());
            cardData.setProcCode(mapNofRegistrationPinResponse.getProcCode());
            cardData.setTokenDataEncryptedTlv(mapNofRegistrationPinResponse.getEncryptedTlv());
            cardData.setTokenDataTlvSign(mapNofRegistrationPinResponse.getTlvSign());
            cardData.setEncryptedTLVs(registrationHelper.gson.toJson(mapNofRegistrationPinResponse.getEncryptedTlv()));
            cardData.setTokenDataTlvSign(mapNofRegistrationPinResponse.getTlvSign());
            cardData.setKcv3(registrationHelper.kcv3);
            cardData.setKcv4(registrationHelper.kcv4);
            cardData.setSdkTxnCounter(0);
            // As in the no-PIN flow, the returned object is given the max counter and inserted. A
            // database failure leaves returnData null.
            NOFCardData savedCardData = registrationHelper.storeEncryptedTlvs(cardData);
            try {
                savedCardData.setSdkMaxCounter(1);
                DB.getInstance().createNOFCard(savedCardData);
                Logger2.logDebug("com.quamera.nofsdk.o.m0", "Saved Card Data:\n" + savedCardData.toDebugString());
                Logger2.logDebug("com.quamera.nofsdk.o.m0", "S126 Table 01 data: " + table01.toDebugString());
                Logger2.logDebug("com.quamera.nofsdk.o.m0", "S126 Table 02 data: " + table02.toDebugString());
                returnData = table01.toTlvString() + table02.toTlvString();
                LogHelper.log("Return data:\n", returnData, "com.quamera.nofsdk.o.m0");
            } catch (SQLException e) {
                Logger2.logException("com.quamera.nofsdk.o.m0", e);
            } catch (DBNotInitialisedException e) {
                Logger2.logException("com.quamera.nofsdk.o.m0", e);
            }
        }

        if (viewRef != null && viewRef.get() != null ) {
            if (!StringPadder.isNullOrEmpty(returnData)) {
                LogHelper.log("Registration Finished\nReturn Data: ", returnData, TAG);
                viewRef.get().onRegistrationCompleted(returnData);
            } else {
                viewRef.get().onRegistrationError("Failed to store card data!");
            }
        } else {
            Logger2.logDebug(TAG, "View Reference is null!");
        }
    }

    /**
     * Sends the Registration Request
     *
     * @param callback to be executed after the task.
     */
    private void sendRegistrationRequest(final StatusCallback<String, String> callback) {
        // Runs on the worker thread started by getDeviceIp, so onError and any other view calls
        // made directly from here happen off the main thread.
        Logger2.logDebug(TAG, "sendRegistrationRequest");
        // Prevents multiple http request
        if (registrationTask != null && registrationTask.getStatus() == AsyncTask.Status.RUNNING) {
            // Returns without calling the callback, so a caller that starts a second request while
            // one is running gets no notification for it.
            return;
        }

        // network connection check
        if (!HttpClientFactory.isNetworkConnected(NofService.getAppContext())) {
            // Being offline is reported through the callback's failure with code "9979", not
            // through onError.
            callback.failure("9979");
            return;
        }

        // build the map request
        MAPNofRegistrationRequest mapNofRegistrationRequest = new MAPNofRegistrationRequest();
        // The MAP public key id is set first, then the helper fills its part of the request from
        // the service. Any exception while building drops the request and reports "Failed to build
        // registration request" through onError.
        try {
            NetspayService netspayService = NetspayService.getInstance();
            mapNofRegistrationRequest.setMapPubKeyId(netspayService.getMapPublicKey().getId());
            registrationHelper.prepareRegistration(netspayService, mapNofRegistrationRequest);
            mapNofRegistrationRequest.setMid(NofService.getMid());
            // The aid field is filled from getPackageName here, while stored card data uses
            // getAppId.
            mapNofRegistrationRequest.setAid(NofService.getPackageName());
            mapNofRegistrationRequest.setMuid(NofService.getMuid());
            mapNofRegistrationRequest.setUuid(NofService.getTroubleshootingId());
            mapNofRegistrationRequest.setDeviceInfo(HexUtil.getDeviceModel());
        } catch (Exception e) {
            mapNofRegistrationRequest = null;
            Logger2.logException(TAG, e);
            onError("Failed to build registration request");
            return;
        }

        // send the request
        registrationTask = new NofRegistrationTask(okhttpHelper, callback);
        registrationTask.setURL(NofService.getNofWebRegistrationUrl() + "/nofReg");

        Logger2.logDebug(TAG, "NOF Web Registration URL: " + NofService.getNofWebRegistrationUrl() + "/nofReg");
        registrationTask.execute(mapNofRegistrationRequest);
    }

    /**
     * Sends the Registration Pin Request
     *
     * @param callback to be executed after the task.
     */
    private void sendRegistrationPinRequest(String pinBlockData, int actualPinLength, String clientRandom, final StatusCallback<String, String> callback) {
        // Prevents multiple http request
        if (registrationPinTask != null && registrationPinTask.getStatus() == AsyncTask.Status.RUNNING) {
            // The same RUNNING guard as the registration request: a second PIN request is dropped
            // silently while one is in flight.
            return;
        }

        // network connection check
        if (!HttpClientFactory.isNetworkConnected(NofService.getAppContext())) {
            callback.failure("9979");
            return;
        }

        // build the map request
        MAPNofRegistrationPinRequest mapNofRegistrationPinRequest = new MAPNofRegistrationPinRequest();
        try {
            NetspayService netspayService = NetspayService.getInstance();
            mapNofRegistrationPinRequest.setMapPubKeyId(netspayService.getMapPublicKey().getId());
            // registrationResponse must already be set by onReceiveRegistrationResponseJwe. If it
            // is null, this throws inside the try block and is reported as "Failed to build
            // registration pin request".
            mapNofRegistrationPinRequest.setCustomerInfoId(registrationResponse.getCustomerInfoId());
            registrationHelper.prepareRegistrationPin(netspayService, mapNofRegistrationPinRequest);
            mapNofRegistrationPinRequest.setMid(NofService.getMid());
            mapNofRegistrationPinRequest.setAid(NofService.getPackageName());
            mapNofRegistrationPinRequest.setMuid(NofService.getMuid());
            mapNofRegistrationPinRequest.setUuid(NofService.getTroubleshootingId());
            mapNofRegistrationPinRequest.setDeviceInfo(HexUtil.getDeviceModel());
            mapNofRegistrationPinRequest.setPinBlockData(pinBlockData);
            mapNofRegistrationPinRequest.setClientRandom(clientRandom);
            // Sent as decimal text: a PIN length of 6 becomes "6".
            mapNofRegistrationPinRequest.setActualPinLength("" + actualPinLength);
            mapNofRegistrationPinRequest.setKeySessionId(registrationResponse.getKeySessionId());
        } catch (Exception e) {
            mapNofRegistrationPinRequest = null;
            Logger2.logException(TAG, e);
            onError("Failed to build registration pin request");
            return;
        }

        // send the request
        registrationPinTask = new NofRegistrationPinTask(okhttpHelper, callback);
        // Same base URL as the registration request, with "/nofRegPin" appended.
        registrationPinTask.setURL(NofService.getNofWebRegistrationUrl() + "/nofRegPin");

        Logger2.logDebug(TAG, "NOF Web Registration URL: " + NofService.getNofWebRegistrationUrl() + "/nofRegPin");
        registrationPinTask.execute(mapNofRegistrationPinRequest);
    }

    /**
     * Gets device IP and saves it to registration helper
     */
    private void getDeviceIp() {
        ExecutorService executorService = Executors.newFixedThreadPool(1);
        final PublicIpFetcher ipFetcher = new PublicIpFetcher();
        final FutureTask<String> ipFutureTask = new FutureTask<String>(ipFetcher);
        // The fallback IP stored when the fetch fails, is interrupted or times out.
        final String ip = "0.0.0.0";
        executorService.execute(ipFutureTask);

        new Thread(() -> {
            final long timeout = 3000; // milliseconds
            try {
                final String publicIp = ipFutureTask.get(timeout, TimeUnit.MILLISECONDS);
                Logger2.logDebug(TAG, "_publicIp: " + publicIp);

                // Written from this worker thread and read later by the response handlers when
                // table02 is built.
                registrationHelper.deviceIp = publicIp;
                executorService.shutdown();
            } catch (InterruptedException | ExecutionException e) {
                if (registrationHelper == null) {
                    viewRef.get().onRegistrationError("Failed get device IP");
                } else {
                    registrationHelper.deviceIp = ip;
                }
                executorService.shutdown();
            } catch (TimeoutException e1) {
                if (registrationHelper == null) {
                    viewRef.get().onRegistrationError("Failed get device IP");
                } else {
                    registrationHelper.deviceIp = ip;
                }
                executorService.shutdown();
            } finally {
                Logger2.logDebug(TAG, "calling registration");
                // Runs after both success and failure, so a single loadRegistrationPage call
                // always leads to exactly one sendRegistrationRequest call.
                doSendRegistrationRequest();
            }

        }).start();
    }

    /**
     * Gets the {@link Location} object of the device
     *
     * @return {@link Location} object of current device
     */
    @SuppressWarnings({"MissingPermission"})
    private Location getLastKnownLocation() {
        // Returns null while the fragment has no context, even though the lookups below use the
        // application context from NofService.
        Context appContext = getContext();
        if (appContext == null) {
            return null;
        }
        // Only fine location permission is checked. Without it the method returns null and never
        // queries the location manager.
        if (ContextCompat.checkSelfPermission(NofService.getAppContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationmanager = (LocationManager) NofService.getAppContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationmanager == null) {
            return null;
        }
        // Only enabled providers are listed. The first one, in list order, that has a non-null
        // last known fix is returned, with no comparison of age or accuracy.
        List<String> list = locationmanager.getProviders(true);
        Location result = null;
        for (String s : list) {
            result = locationmanager.getLastKnownLocation(s);
            if (result != null) {
                Logger2.logDebug(TAG, "getLastKnownLocation(" + s + ") -  getLatitude:"
                        + result.getLatitude() + ";getLongitude:" + result.getLongitude());
                break;
            }
        }
        return result;
    }

    /**
     * This interface wraps all the callbacks to the view activity
     */
    public interface RegistrationView {

        /**
         * Called when the registration has finished and the card data was stored
         *
         * @param returnData contains data to be outputted by the app
         */
        public void onRegistrationCompleted(String returnData);

        /**
         * Called when there is an error in the flow
         *
         * @param returnData contains the error message to be outputted to the app
         */
        public void onRegistrationError(String returnData);

        /**
         * Called when the registration response is not found or has a problem
         */
        public void onRegistrationResponseNotFound();


        /**
         * Called when there is a process error
         *
         * @param returnData contains error message to be outputted by the app
         */
        public void onProcessError(String returnData);

        /**
         * Receives the provisioning public key hex, a fixed literal as publicModulus and the
         * server random. The PIN request is sent only when the view later calls loadOtpPage.
         */
        public void doPinFlow(String publicKeyHex, String publicModulus,
                              String serverRandomNumber);

        /**
         * These four receive the plain result strings from the request tasks' StatusCallback. This
         * is separate from the JWE handlers, which the host calls with the encrypted responses.
         */
        public void onRegistrationRequestSuccess(String message);

        public void onRegistrationRequestFailure(String message);

        public void onRegistrationPinRequestSuccess(String message);

        public void onRegistrationPinRequestFailure(String message);
    }

    /**
     * Called only from the finally block in getDeviceIp, so it always runs on that worker thread
     * after the IP is resolved or defaulted.
     */
    private void doSendRegistrationRequest() {
        StatusCallback<String, String> statusCallback = new StatusCallback<String, String>() {
            @Override
            public void success(String returnData) {
                if (viewRef != null && viewRef.get() != null ) {
                    viewRef.get().onRegistrationRequestSuccess(returnData);
                }
            }

            @Override
            public void failure(String returnData) {
                if (viewRef != null && viewRef.get() != null ) {
                    viewRef.get().onRegistrationRequestFailure(returnData);
                }
            }
        };
        sendRegistrationRequest(statusCallback);
    }

}

/*
 * Gathers app, device and threat data for the SDK and sends it to a remote tracking service
 * through VTrackWebService. AppInfo and DeviceInfo2 are built from the package signature and Build
 * fields, then turned into SHA-256 hashes of their pretty JSON. calHashAndSendDataToServer hashes
 * the threat records and reads a SecurePreferences value: on one branch it calls
 * postSendThreatInfo directly, on the other it posts a hash check and hands a ThreatReportTask the
 * data it needs to send later. Every step writes a debug line both to SdkSession.databaseHandler
 * and to VosLogger. All literal text, such as preference keys, JSON keys and log prefixes, is
 * rebuilt at run time by decodeString from the shared encodedData table.
 */
package com.caldefen.android.internal.vguard.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.format.Time;

import androidx.annotation.NonNull;

import com.quamera.nofsdk.core.Strings3;
import com.caldefen.android.ClientInfoJson;
import com.caldefen.android.RemoteConfig;
import com.caldefen.android.ThreatReport;
import com.caldefen.android.ThreatJson;
import com.caldefen.android.SdkSession;
import com.caldefen.android.JsonFormatter;
import com.caldefen.android.AppInfo;
import com.caldefen.android.HashInfo;
import com.caldefen.android.DeviceInfoRequest;
import com.caldefen.android.DeviceInfo2;
import com.caldefen.android.ThreatReportModel;
import com.caldefen.android.ThreatInfo;
import com.caldefen.android.ThreatList;
import com.caldefen.android.internal.vguard.secure.preference.SecurePreferences;
import com.caldefen.android.internal.vguard.util.SHAMode;
import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.internal.vguard.webservice.VTrackWebService;
import com.caldefen.android.ThreatRecord;
import com.caldefen.android.VosLogger;
import com.caldefen.android.ThreatInfo2;
import com.caldefen.android.ThreatReportTask;
import com.caldefen.android.vguard.VGException;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lazily created singleton that holds no instance fields, so all state comes from SdkSession,
 * SecurePreferences and the arguments passed in.
 */
public class ThreatRepository {

    private static final String LOG_TAG = "ThreatRepository";

    private static final String TAG = "ThreatRepository";

    // holder instance for singleton
    private static ThreatRepository instance;

    // private constructor
    private ThreatRepository() {}

    /**
     * Synchronized so that concurrent first calls cannot create two instances; every later call
     * returns the same object.
     */
    public static synchronized ThreatRepository getInstance() {
        if (instance == null) {
            instance = new ThreatRepository();
        }

        return instance;
    }

    /**
     * Static bridge to the private instance method; a null repo throws NullPointerException here.
     */
    public static AppInfo buildAppInfo(ThreatRepository repo, Context context, String vosFirmwareVer) {
        return repo.buildAppInfo(context, vosFirmwareVer);
    }

    /**
     * Both repo and force are ignored: the post is always made with true as its third argument,
     * and any exception from the service is dropped.
     */
    public static void postAppInfo(ThreatRepository repo, boolean force, AppInfo appInfo, Context context) {
        try {
            VTrackWebService service = new VTrackWebService();
            service.postAppInfoSynchronous(appInfo, context, true);
        } catch (Exception e) {
        }
    }

    /**
     * The repo argument is unused because buildDeviceInfo is static.
     */
    public static DeviceInfo2 buildDeviceInfoFor(ThreatRepository repo) {
        return buildDeviceInfo();
    }

    /**
     * Calls the private instance hash on repo, so repo must not be null.
     */
    public static String computeDeviceHashFor(ThreatRepository repo) {
        return repo.computeDeviceHash();
    }

    /**
     * The repo argument is unused; the payload depends only on ddHash, deviceInfo and
     * SdkSession.sequence.
     */
    public static String buildDevicePayloadFor(ThreatRepository repo, String ddHash, DeviceInfo2 deviceInfo) {
        return buildDevicePayload(ddHash, deviceInfo);
    }

    /**
     * Ignores the caller's force and always passes true, so postDeviceInfo posts whatever its
     * stored flag holds.
     */
    public static boolean sendDeviceInfoWith(ThreatRepository repo, boolean force, String payload, Context context) {
        return postDeviceInfo(true, payload, context);
    }

    /**
     * The AppInfo is built before the preference check, so its package and signature lookups run
     * even when nothing is sent.
     */
    public void sendAppInfo(@NonNull Context context, String vosFirmwareVer) {
        final AppInfo appInfo = buildAppInfo(context, vosFirmwareVer);

        SecurePreferences sp = SecurePreferences.getInstance(context);

        try
        {
            // The same preference key and comparison value gate sendAppInfo, sendDeviceInfo and
            // calHashAndSendDataToServer, so changing one decodeString call here means changing
            // all three.
            String storedValue = sp.get(decodeString(241, 48, encodedData[393]));
            if (storedValue == null ||
                    storedValue.equals(decodeString(606, encodedData[53], encodedData[5])))
            {
                // Posts only when the preference is missing or equals the decoded value; any
                // failure is swallowed and the method simply returns.
                new VTrackWebService().postAppInfoSynchronous(appInfo, context, false);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns the web service result when the preference gate passes, and false when it does not
     * or when an exception is thrown.
     */
    public boolean sendDeviceInfo(boolean force, @NonNull Context context) {
        // Preferences are opened with SdkSession's context, not the context argument, which is
        // only passed on to the post.
        SecurePreferences sp = SecurePreferences.getInstance(SdkSession.getContext());

        DeviceInfo2 deviceInfo = buildDeviceInfo();

        // The device info is built twice, once above and once inside computeDeviceHash, so the
        // hash comes from a separate but equal DeviceInfo2.
        final String ddHash = computeDeviceHash();

        final String payload = buildDevicePayload(ddHash, deviceInfo);

        try
        {
            String storedValue = sp.get(decodeString(241, 48, encodedData[393]));
            if (storedValue == null ||
                    storedValue.equals(decodeString(606, encodedData[53], encodedData[5])))
            {
                // force reaches postDeviceInfo here, where it overrides the stored device flag.
                return postDeviceInfo(force, payload, context);
            }
        }
        catch (Exception e)
        {
        }

        // Reached when the preference holds some other value or the lookup threw.
        return false;
    }

    /**
     * Hashes the incoming records and the unsynchronised stored records, then either sends them
     * directly or starts a server hash check. threatReports is appended to, so entries the caller
     * already put there are included in its hash.
     */
    public void calHashAndSendDataToServer(
            List<ThreatRecord> dbThreatList,
            List<ThreatReport> threatReports,
            int fullList,
            DatabaseHandler databaseHandler,
            String vosFirmwareVer,
            @NonNull Context context)
            throws NoSuchAlgorithmException, VGException
    {
        // The host name doubles as the log key; when it is null, every addLog call below is
        // skipped but VosLogger still logs.
        final String uuid = SdkSession.hostName;
        String tag = decodeString(526, encodedData[10], encodedData[399]);

        String strDebugStart = decodeString(315, encodedData[474], -encodedData[4]);

        if (null != SdkSession.databaseHandler && uuid != null && strDebugStart != null)
        {
            SdkSession.databaseHandler.addLog(uuid, strDebugStart, true);
        }

        VosLogger.logDebug(tag, LOG_TAG,
                decodeString(315, encodedData[474], -encodedData[4]),
                true);

        String json;

        // An empty list leaves json null, so the concatenated debug text and dbThreatHash both
        // carry null instead of hashing an empty array.
        if (dbThreatList.size() > 0)
        {
            json = JsonFormatter.toPrettyJson(dbThreatList);
        }
        else
        {
            json = null;
        }

        String strDebugThreatInfo = Strings3.concat(new StringBuilder(),
                decodeString(97, encodedData[91], -encodedData[4]), json);

        if (null != SdkSession.databaseHandler && uuid != null && strDebugThreatInfo != null)
        {
            SdkSession.databaseHandler.addLog(uuid, strDebugThreatInfo, true);
        }

        VosLogger.logDebug(tag, LOG_TAG,
                Strings3.concat(new StringBuilder(), decodeString(97, encodedData[91], -encodedData[4]), json),
                true);

        strDebugThreatInfo = Strings3.concat(new StringBuilder(),
                decodeString(encodedData[22] - 1, -encodedData[499], -encodedData[4]), json);

        if (null != SdkSession.databaseHandler && uuid != null && strDebugThreatInfo != null)
        {
            SdkSession.databaseHandler.addLog(uuid, strDebugThreatInfo, true);
        }

        VosLogger.logDebug(tag, LOG_TAG,
                Strings3.concat(new StringBuilder(),
                        decodeString(encodedData[22] - 1, -encodedData[499], -encodedData[4]), json),
                true);

        // get tdhash of the new information
        String dbThreatHash;
        if (null != json)
        {
            dbThreatHash = Utility.getHash(json, SHAMode.SHA256);
        }
        else
        {
            dbThreatHash = null;
        }

        String strDebugThreatInfoHash = Strings3.concat(new StringBuilder(),
                decodeString(605, encodedData[63], -encodedData[4]), dbThreatHash);

        if (null != SdkSession.databaseHandler && uuid != null && strDebugThreatInfoHash != null)
        {
            SdkSession.databaseHandler.addLog(uuid, strDebugThreatInfoHash, true);
        }

        VosLogger.logDebug(tag, LOG_TAG,
                Strings3.concat(new StringBuilder(), decodeString(605, encodedData[63], -encodedData[4]), dbThreatHash),
                true);

        //get data from DB
        List<ThreatRecord> dbExistingThreatList = databaseHandler.getThreats();

        // Uses + rather than Strings3.concat, so this message is never null and only the handler
        // and uuid checks matter.
        String strDebugDbExistingRecord = decodeString(343, encodedData[91], -encodedData[4]) +
                JsonFormatter.toPrettyJson(dbExistingThreatList);

        if (null != SdkSession.databaseHandler && uuid != null && strDebugDbExistingRecord != null)
        {
            SdkSession.databaseHandler.addLog(uuid, strDebugDbExistingRecord, true);
        }

        VosLogger.logDebug(tag, LOG_TAG,
                decodeString(343, encodedData[91], -encodedData[4]) +
                        JsonFormatter.toPrettyJson(dbExistingThreatList),
                true);

        //create list to send to vtrack
        //change dbThreatList data format to threatInfo format
        List<ThreatInfo> threatsforUpdate = new ArrayList<ThreatInfo>();
        // threats receives every stored record for the full list, while threatsforUpdate and
        // threatReports receive only the ones not yet synchronised.
        List<ThreatInfo> threats = new ArrayList<ThreatInfo>();

        for (ThreatRecord threat : dbExistingThreatList)
        {
            threats.add(new ThreatInfo(threat));

            // For example, three stored records with one unsynchronised give three entries in
            // threats and one each in threatReports and threatsforUpdate.
            if (!threat.isSynchronised)
            {
                threatReports.add(new ThreatReport(threat));
                threatsforUpdate.add(new ThreatInfo(threat));
            }
        }

        // Serialised after the loop so that the hash covers the caller's entries plus the appended
        // unsynchronised ones.
        String strThreatData = JsonFormatter.toPrettyJson(threatReports);

        strDebugThreatInfo = Strings3.concat(new StringBuilder(),
                decodeString(568, encodedData[91], -encodedData[4]), strThreatData);

        if (null != SdkSession.databaseHandler && uuid != null && strDebugThreatInfo != null)
        {
            SdkSession.databaseHandler.addLog(uuid, strDebugThreatInfo, true);
        }

        VosLogger.logDebug(tag, LOG_TAG,
                Strings3.concat(new StringBuilder(), decodeString(568, encodedData[91], -encodedData[4]), strThreatData),
                true);

        strDebugThreatInfo = Strings3.concat(new StringBuilder(),
                decodeString(523, -encodedData[499], -encodedData[4]), strThreatData);

        if (null != SdkSession.databaseHandler && uuid != null && strDebugThreatInfo != null)
        {
            SdkSession.databaseHandler.addLog(uuid, strDebugThreatInfo, true);
        }

        VosLogger.logDebug(tag, LOG_TAG,
                Strings3.concat(new StringBuilder(), decodeString(523, -encodedData[499], -encodedData[4]), strThreatData),
                true);

        // Unlike dbThreatHash, this is always computed, even for an empty list, because the list's
        // JSON is never skipped.
        String threatReportListHash = Utility.getHash(strThreatData, SHAMode.SHA256);

        String strThreatReportHash = Strings3.concat(new StringBuilder(),
                decodeString(711, encodedData[63], -encodedData[4]), threatReportListHash);

        if (null != SdkSession.databaseHandler && uuid != null && strThreatReportHash != null)
        {
            SdkSession.databaseHandler.addLog(uuid, strThreatReportHash, true);
        }

        VosLogger.logDebug(tag, LOG_TAG,
                Strings3.concat(new StringBuilder(), decodeString(711, encodedData[63], -encodedData[4]), threatReportListHash),
                true);

        SecurePreferences sp = SecurePreferences.getInstance(context);

        // Read without a try block, unlike the other gates, so a failure here propagates out of
        // this method.
        String storedValue = sp.get(decodeString(241, 48, encodedData[393]));

        String strDebugStoredValue = Strings3.concat(new StringBuilder(),
                decodeString(382, 38, -encodedData[4]), storedValue);

        if (null != SdkSession.databaseHandler && SdkSession.hostName != null && strDebugStoredValue != null)
        {
            SdkSession.databaseHandler.addLog(SdkSession.hostName, strDebugStoredValue, true);
        }

        VosLogger.logDebug(tag, LOG_TAG,
                Strings3.concat(new StringBuilder(), decodeString(382, 38, -encodedData[4]), storedValue),
                true);

        // Missing or matching preference: send at once, with the caller's fullList and the
        // possibly null hashes, which postSendThreatInfo replaces.
        if (null == storedValue ||
                storedValue.equals(decodeString(606, encodedData[53], encodedData[5])))
        {
            postSendThreatInfo(dbThreatHash, threatReportListHash, fullList, threatsforUpdate, threats, context);
            return;
        }
        else
        {
            //post initial data sync check
            try
            {
                //send data sync check
                String cHash = SdkSession.hostName;

                // A null hash is replaced by the SHA-256 of the empty string, so the server always
                // receives four defined hash fields.
                if (dbThreatHash == null)
                {
                    dbThreatHash = Utility.getHash("", SHAMode.SHA256);
                }

                if (threatReportListHash == null)
                {
                    threatReportListHash = Utility.getHash("", SHAMode.SHA256);
                }

                // computeAppHash already returns an empty string on failure, so this fallback
                // covers only a null from Utility.getHash.
                String adHash = computeAppHash(context, vosFirmwareVer);

                if (adHash == null)
                {
                    adHash = Utility.getHash("", SHAMode.SHA256);
                }

                String ddHash = computeDeviceHash();

                if (ddHash == null)
                {
                    ddHash = Utility.getHash("", SHAMode.SHA256);
                }

                VTrackWebService service = new VTrackWebService();

                // Groups the app, device and threat hashes with the customer id
                // (SdkSession.sequence as text) and device id for the sync check.
                HashInfo hashInfo = new HashInfo();
                hashInfo.adHash = adHash;
                hashInfo.ddHash = ddHash;
                hashInfo.tdHash = dbThreatHash;
                hashInfo.customerId = String.valueOf(SdkSession.sequence);
                hashInfo.deviceId = SdkSession.hostName;

                String strHashInfo = JsonFormatter.toPrettyJson(hashInfo);

                strDebugThreatInfo = decodeString(192, encodedData[328], -encodedData[4]) + strHashInfo;

                if (null != SdkSession.databaseHandler && cHash != null && strDebugThreatInfo != null)
                {
                    SdkSession.databaseHandler.addLog(cHash, strDebugThreatInfo, true);
                }

                VosLogger.logDebug(tag, LOG_TAG,
                        decodeString(192, encodedData[328], -encodedData[4]) + strHashInfo,
                        true);

                // ThreatReportTask carries the hashes, both lists and the firmware version for the
                // follow-up; fullList is not passed along on this path.
                service.postDataSyncCheck(
                        strHashInfo,
                        context,
                        new ThreatReportTask(
                                this, cHash,
                                dbThreatHash, threatReportListHash,
                                threatsforUpdate,
                                threats,
                                context,
                                vosFirmwareVer)
                );
                return;
            }
            catch (Exception ex)
            {
                // A failure while building or posting the check is swallowed, so no threat data is
                // sent on this call.
                return;
            }
        }
    }

    /**
     * Loads the stored details for threatKey, logs the key and the result both ways, and returns
     * them unchanged.
     */
    public ThreatInfo2 loadThreatDetails(String threatKey) {
        ThreatInfo2 threatDetails = ThreatInfo2.loadFromJson(threatKey);
        final String uuid = SdkSession.hostName;

        // The same negated table entry is used as the length base, and doubled as the character
        // base, for the log prefix.
        int size = -encodedData[87];
        String strDebugThreatDetails = decodeString(631, size, size << 1) + threatKey +
                decodeString(719, encodedData[36], encodedData[53]) + JsonFormatter.toPrettyJson(threatDetails);

        if (null != SdkSession.databaseHandler && uuid != null && strDebugThreatDetails != null)
        {
            SdkSession.databaseHandler.addLog(uuid, strDebugThreatDetails, true);
        }

        int logSize = -encodedData[87];
        VosLogger.logDebug(decodeString(526, encodedData[10], encodedData[399]), LOG_TAG,
                decodeString(631, logSize, logSize << 1) + threatKey +
                        decodeString(719, encodedData[36], encodedData[53]) + JsonFormatter.toPrettyJson(threatDetails),
                true);

        return threatDetails;
    }

    /**
     * SHA-256 of the pretty AppInfo JSON; any hashing exception is printed and an empty string is
     * returned instead.
     */
    private String computeAppHash(@NonNull Context context, String vosFirmwareVer) {
        AppInfo appInfo = buildAppInfo(context, vosFirmwareVer);

        String strHashInfo = JsonFormatter.toPrettyJson(appInfo);

        String hash;

        try
        {
            hash = Utility.getHash(strHashInfo, SHAMode.SHA256);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            hash = "";
        }

        return hash;
    }

    /**
     * Same approach as computeAppHash but for DeviceInfo2; the initial empty string is what is
     * returned when hashing throws.
     */
    private String computeDeviceHash() {
        DeviceInfo2 deviceInfo = buildDeviceInfo();
        String strHashInfo = JsonFormatter.toPrettyJson(deviceInfo);

        String dbDeviceHash = "";

        try
        {
            dbDeviceHash = Utility.getHash(strHashInfo, SHAMode.SHA256);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return dbDeviceHash;
    }

    /**
     * Only the bundle id, signature hash, firmware version and the decoded SDK version string
     * carry data; the remaining version fields are set to empty strings.
     */
    private AppInfo buildAppInfo(@NonNull Context context, String vosFirmwareVer) {
        //packageName
        String dbPackageName = context.getPackageName();

        //signatoryHash
        String dbSignatoryHash = getSignatureHash(context);

        //taOtpVer
        String dbTaOtpVer = "";

        //taPkiVer
        String dbTaPkiVer = "";

        //create appInfo data
        AppInfo appInfo = new AppInfo();
        appInfo.appBundleId = dbPackageName;
        appInfo.appSignatoryHash = dbSignatoryHash;
        appInfo.taOtpVer = dbTaOtpVer;
        appInfo.taPkiVer = dbTaPkiVer;
        appInfo.vosProcessorVer = "";
        appInfo.vosFirmwareVer = vosFirmwareVer;
        appInfo.vgVer = decodeString(405, encodedData[115], encodedData[78]);
        appInfo.vtapVer = "";
        return appInfo;
    }

    /**
     * Returns the hex digest of the app's signing certificate, or null when there are no
     * signatures or any step throws.
     */
    private static String getSignatureHash(@NonNull Context context)
    {
        String sig = null;

        try
        {
            // GET_SIGNATURES fills packageInfo.signatures; if that array is null, the loop throws,
            // the exception is caught, and null is returned.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            // sig is overwritten on each pass, so with several signers only the last certificate's
            // digest is returned.
            for (Signature signature : packageInfo.signatures)
            {
                ByteArrayInputStream certStream = new ByteArrayInputStream(signature.toByteArray());

                // retrieving the certificate from the signature bytes
                CertificateFactory certFactory = CertificateFactory.getInstance(
                        decodeString(643, encodedData[10], encodedData[379] - 1));
                X509Certificate x509Certificate = (X509Certificate) certFactory.generateCertificate(certStream);

                // The full encoded certificate is hashed, not only its public key.
                byte[] publicKeyHash = x509Certificate.getEncoded();

                MessageDigest messageDigest = MessageDigest.getInstance(
                        decodeString(532, encodedData[8], encodedData[399]));
                messageDigest.reset();

                byte[] digest = messageDigest.digest(publicKeyHash);

                // Utility.toHex gives the digest bytes as text suitable for the AppInfo field.
                sig = new String(Utility.toHex(digest));
            }
        }
        catch (Exception e) {}
        return sig;
    }

    /**
     * Posts the payload unless a stored flag already equals the decoded value; force bypasses that
     * check. Returns false on any exception.
     */
    private static boolean postDeviceInfo(boolean force, String payload, @NonNull Context context) {
        boolean ret = false;

        try
        {
            SecurePreferences sp = SecurePreferences.getInstance(SdkSession.getContext());

            // Uses a different preference key from the gate in sendDeviceInfo.
            String storedFlag = sp.get(decodeString(693, encodedData[226], encodedData[393]));

            final String uuid = SdkSession.hostName;

            String strDebugStoredFlag = decodeString(135, -encodedData[361], encodedData[236]) + storedFlag;

            if (null != SdkSession.databaseHandler &&
                    uuid != null &&
                    strDebugStoredFlag != null)
            {
                SdkSession.databaseHandler.addLog(uuid, strDebugStoredFlag, true);
            }

            VosLogger.logDebug(decodeString(526, encodedData[10], encodedData[399]), LOG_TAG,
                    decodeString(135, -encodedData[361], encodedData[236]) + storedFlag,
                    true);

            // Posts when the flag is missing, differs from the decoded value, or force is true;
            // only an equal flag without force skips the post.
            if (storedFlag == null ||
                    !storedFlag.equals(decodeString(141, encodedData[8], encodedData[399])) ||
                    force)
            {
                ret = new VTrackWebService().postDeviceInfoSynchronous(payload, context);
            }
        }
        catch (Exception e) {}

        return ret;
    }

    /**
     * Fills the device description from android.os.Build, with a decoded OS name and
     * SdkSession.hostName as the device id.
     */
    private static DeviceInfo2 buildDeviceInfo() {
        DeviceInfo2 deviceInfo = new DeviceInfo2();
        deviceInfo.architecture = Build.CPU_ABI;
        deviceInfo.os = decodeString(388, encodedData[8], -encodedData[98]);
        deviceInfo.osVer = Build.VERSION.RELEASE;
        deviceInfo.deviceId = SdkSession.hostName;
        // Location is always left null.
        deviceInfo.deviceLocation = null;
        deviceInfo.model = Build.MODEL;
        // The manufacturer string is stored in the type field.
        deviceInfo.type = Build.MANUFACTURER;
        return deviceInfo;
    }

    private static String buildDevicePayload(String ddHash, DeviceInfo2 deviceInfo) {
        // The customer id is sent as the decimal text of SdkSession.sequence.
        String customerId = String.valueOf(SdkSession.sequence);

        DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest();
        deviceInfoRequest.customerId = customerId;
        deviceInfoRequest.ddHash = ddHash;
        deviceInfoRequest.deviceInfo = deviceInfo;
        return JsonFormatter.toPrettyJson(deviceInfoRequest);
    }

    /**
     * Sends threat data only when the two hashes differ and there are unsynchronised threats. Two
     * reports go out together: the partial one with the caller's fullList, and the full one.
     */
    public void postSendThreatInfo(String dbThreatHash,
                                   String dbThreatReportsHash,
                                   int fullList,
                                   List<ThreatInfo> threatsforUpdate,
                                   List<ThreatInfo> threats,
                                   @NonNull Context context)
    {
        final String uuid = SdkSession.hostName;

        String strDebugHashes = Strings3.concat(new StringBuilder()
                        .append(decodeString(453, encodedData[29], -encodedData[4])).append(dbThreatHash),
                decodeString(460, encodedData[19], encodedData[53]), dbThreatReportsHash);

        if (null != SdkSession.databaseHandler && uuid != null && strDebugHashes != null)
        {
            SdkSession.databaseHandler.addLog(uuid, strDebugHashes, true);
        }

        VosLogger.logDebug(decodeString(526, encodedData[10], encodedData[399]), LOG_TAG,
                Strings3.concat(new StringBuilder()
                                .append(decodeString(453, encodedData[29], -encodedData[4])).append(dbThreatHash),
                        decodeString(460, encodedData[19], encodedData[53]), dbThreatReportsHash),
                true);

        try
        {
            // Null hashes become the empty-string hash, so two null hashes compare equal and the
            // method returns without sending.
            if (dbThreatHash == null)
            {
                dbThreatHash = Utility.getHash("", SHAMode.SHA256);
            }

            if (dbThreatReportsHash == null)
            {
                dbThreatReportsHash = Utility.getHash("", SHAMode.SHA256);
            }

            // Equal hashes mean the incoming records match the report list; an empty update list
            // means nothing is left to sync.
            if (dbThreatHash.equals(dbThreatReportsHash) ||
                    threatsforUpdate == null || threatsforUpdate.isEmpty())
            {
                return;
            }

            // The partial report carries only threatsforUpdate; cHash holds the report-list hash
            // and pHash holds the incoming-records hash.
            ThreatReportModel dbThreatOrAppReport = new ThreatReportModel();
            dbThreatOrAppReport.deviceId = SdkSession.hostName;
            dbThreatOrAppReport.fullList = fullList;
            dbThreatOrAppReport.customerId = SdkSession.sequence;
            dbThreatOrAppReport.cHash = dbThreatReportsHash;
            dbThreatOrAppReport.pHash = dbThreatHash;

            ThreatList threatList = new ThreatList();
            threatList.threats = threatsforUpdate;
            dbThreatOrAppReport.threatInfo = threatList;

            // The second report has the same hashes but lists every stored threat.
            ThreatReportModel activateThreatOrAppReport = new ThreatReportModel();
            activateThreatOrAppReport.deviceId = SdkSession.hostName;
            // Hard-coded to 1 for the complete list, whatever fullList the caller gave.
            activateThreatOrAppReport.fullList = 1;
            activateThreatOrAppReport.customerId = SdkSession.sequence;
            activateThreatOrAppReport.cHash = dbThreatReportsHash;
            activateThreatOrAppReport.pHash = dbThreatHash;

            ThreatList activateThreatList = new ThreatList();
            activateThreatList.threats = threats;
            activateThreatOrAppReport.threatInfo = activateThreatList;

            VTrackWebService s = new VTrackWebService();
            // Both models go in one synchronous call; any exception is dropped.
            s.postThreatInfoSynchronous(dbThreatOrAppReport, activateThreatOrAppReport, context);
        }
        catch (Exception e) {}
    }

    /**
     * Builds a JSON activation report from the raw records, package details, a timestamp,
     * serviceId and the customer id, then saves it through the web service.
     */
    public void postActivationThreatReportWS(
            List<ThreatRecord> dbThreatList,
            RemoteConfig config,
            int serviceId,
            String customerIdName,
            @NonNull Context context)
    {
        final String uuid = SdkSession.hostName;

        String strDebugActivationReport = decodeString(279, -encodedData[361], encodedData[226] - 1);

        if (null != SdkSession.databaseHandler && uuid != null && strDebugActivationReport != null)
        {
            SdkSession.databaseHandler.addLog(uuid, strDebugActivationReport, true);
        }

        VosLogger.logDebug(decodeString(526, encodedData[10], encodedData[399]), LOG_TAG,
                decodeString(279, -encodedData[361], encodedData[226] - 1),
                true);

        try
        {
            // A failure anywhere in this block, including a VGException from buildPackageInfo, is
            // swallowed and nothing is saved.
            JSONArray jsonArray = ThreatJson.toJsonArray(dbThreatList);

            JSONObject packageInfo = buildPackageInfo(context, config);

            JSONObject object = new JSONObject();
            object.put(decodeString(encodedData[8], encodedData[17], encodedData[612]), jsonArray);
            object.put(decodeString(469, encodedData[26], -encodedData[98]), packageInfo);

            // Time with the current zone and setToNow, then toMillis, gives milliseconds since the
            // epoch for the report.
            Time time = new Time(Time.getCurrentTimezone());

            time.setToNow();

            long unix = time.toMillis(false);

            object.put(decodeString(encodedData[53], encodedData[5], -encodedData[47]), unix);
            object.put(decodeString(encodedData[21], encodedData[61], encodedData[22]), serviceId);

            // The caller chooses this key; a null name makes JSONObject.put throw, which ends the
            // method without saving.
            object.put(customerIdName, SdkSession.sequence);

            // create a new json object and add all the detail in
            JSONObject wrapperJson = new JSONObject();
            // The whole report is nested under a single decoded key in the outer object.
            wrapperJson.put(decodeString(587, encodedData[130], -encodedData[98]), object);

            String strTActivationreportWSObject = wrapperJson.toString();

            if (null != SdkSession.databaseHandler && uuid != null && strTActivationreportWSObject != null)
            {
                SdkSession.databaseHandler.addLog(uuid, strTActivationreportWSObject, true);
            }

            VTrackWebService service = new VTrackWebService();
            // The same string that was logged is serialised again and saved.
            service.saveActivationThreatReport(wrapperJson.toString(), context);
        }
        catch (Exception e) {}
    }

    /**
     * Collects package name, version name, OS release, the fixed platform id, device id and one
     * optional config value for ClientInfoJson.
     */
    private static JSONObject buildPackageInfo(@NonNull Context context, RemoteConfig config) throws VGException {
        PackageManager packageManager = context.getPackageManager();
        try
        {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String packageName = context.getPackageName();
            String versionName = packageInfo.versionName;
            String osVersion = Build.VERSION.RELEASE;
            // The platform id is always the text "2".
            String platformId = Integer.toString(2);
            String deviceId = SdkSession.hostName;
            String configValue = null;
            // Without a config, configValue stays null and is passed through as null.
            if (config != null)
            {
                configValue = config.getString(decodeString(540, encodedData[36], encodedData[236]));
            }
            return ClientInfoJson.buildPayload(packageName, versionName, osVersion, platformId, deviceId, configValue,
                    SdkSession.clientLabel, SdkSession.clientDetail);
        }
        catch (Exception e)
        {
            // Any lookup or build failure, for example a missing package, is wrapped in
            // VGException for the caller.
            throw new VGException(e);
        }
    }

    /**
     * LOG_TAG and TAG hold the same text, so getName and getTag return equal strings.
     */
    public static String getName() {
        return LOG_TAG;
    }

    public static String getTag() {
        return TAG;
    }

    // each character is the previous one minus the next table entry plus one
    private static String decodeString(int keyOffset, int sizeBase, int charBase) {
        // The output is sizeBase + 2 bytes long, so sizeBase must be at least -1, and table reads
        // run from index 723 - keyOffset for sizeBase + 1 entries, all of which must fall inside
        // encodedData.
        byte[] decodedString = new byte[sizeBase + 2];
        // Byte arithmetic wraps modulo 256; for example, a charBase of 1 gives a first byte of 33,
        // and a following table entry of -2 makes the next byte 33 + 1 + 2 = 36.
        byte counter = (byte) (32 + charBase);
        int x = 0;
        // Larger keyOffset values start reading earlier in the table.
        int y = 723 - keyOffset;
        while(true) {
            decodedString[x++] = counter;
            if (x == (sizeBase + 2)) {
                // The high-byte constructor maps each byte to a char between 0 and 255, and intern
                // returns the shared pooled copy.
                return new String(decodedString, 0).intern();
            }
            // Each step reads one entry and advances y, so successive calls with the same
            // arguments always yield the same string.
            counter = (byte) (1 + counter + (-encodedData[y++]));
        }
    }


    /**
     * Shared by every decodeString call; both the start index and the length of each string depend
     * on the arguments at the call site, so editing an entry changes every string that reads it.
     */
    private static final byte[] encodedData = {21, -52, -23, -128, -83, 13, -9, 14, 5, -18, 2, 58, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -66, 5, -8, 8, -17, 12, 47, -11, 3, 64, -71, 74, -61, 7, -19, 76, -71, 74, -57, -13, 21, -16, 15, 55, -68, 15, -8, 11, 6, -4, 0, -16, 14, 7, -1, 7, -9, -4, 9, -8, 17, -19, -1, 19, 1, -1, -13, 1, 21, -16, -1, 14, 0, 8, -20, 20, -5, 36, 6, -8, -1, -12, -1, 45, -24, -17, 12, 47, 27, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -78, 2, 28, -15, 3, -12, 44, -43, 3, -2, 5, 8, -14, 16, 70, -3, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -79, 18, -8, 8, -17, 12, 47, -1, -16, 12, -12, 22, -18, 12, -5, 2, 14, -12, 11, -15, 13, -9, 14, 5, -18, 2, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -66, 5, -20, 6, 14, -2, -2, 8, -17, 12, 22, -32, 3, 10, -4, 8, 46, -1, 4, 10, -2, -2, 8, 29, -26, 12, 8, 21, -4, -2, 0, -15, 3, -12, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 49, -32, -16, 14, 7, -1, 29, -36, 9, -8, 80, -66, 5, -20, 6, 14, -2, -2, 8, -17, 12, 22, -32, 3, 10, -4, 8, 46, -1, -16, 12, -12, 22, -18, 12, -5, 2, -66, 5, -8, 8, -17, 12, 47, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -79, 2, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 34, -17, -8, 11, 17, -19, -9, 14, 5, -18, 44, -36, 9, -8, 80, -79, 18, -8, 8, -17, 12, 47, 7, -10, 12, -3, 5, -3, 1, 11, -16, -42, 50, -4, 0, 2, -40, 41, 17, -12, 11, -13, 4, 7, 6, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -79, 2, -3, 0, 49, -28, -18, 20, 15, -37, 12, 12, 33, -36, 4, 3, -7, 76, -70, 3, -14, 85, -83, 12, -3, 9, -12, 57, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -67, 3, 67, -32, -4, -13, 16, -12, 51, -84, 6, 13, 4, -18, 16, -13, 58, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -81, 14, -10, 16, -7, -8, 10, -4, 8, 72, -71, 8, -17, 11, -4, 8, 72, -82, 0, 0, 16, 1, 57, 1, 1, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 52, -33, -16, 12, -12, 22, -18, 12, -5, 2, 27, -19, -9, 14, 5, -18, 35, -18, -10, 2, -2, -1, 30, 5, -11, 3, 64, -71, 74, -61, 7, -19, 76, -71, 74, -57, -13, 21, -16, 15, 55, -53, 4, -18, 20, 3, -19, -5, 12, 12, 5, -3, -4, 4, 3, -7, 13, -19, -1, 19, 1, -1, -13, 1, 21, -16, -1, 14, 0, 8, -20, 20, -5, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 49, -28, -18, 20, 15, -37, 12, 12, 33, -36, 4, 3, -7, 21, 5, 52, -65, -12, 12, -20, 54, -28, -18, 20, 40, -1, 19, 1, -1, -13, 1, 2, -3, 0, 49, -32, -16, 14, 7, -1, 29, -36, 9, -8, 29, -37, 12, 12, -4, -9, 4, 2, 0, -5, 3, 84, -66, 3, -1, -4, 4, 2, 18, -32, 20, -18, 0, 3, 58, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -79, 18, -20, 6, 14, -2, -2, 8, -17, 12, 22, -32, 3, 10, -4, 8, 46, -5, 12, 12, -4, -9, 4, 2, 6, -9, 15, 70, -47, -30, -3, 0, 85, -85, 74, -65, -3, 58, 27, -79, 2, -3, 0, 49, -32, -16, 14, 7, -1, 29, -36, 9, -8, 80, -79, 18, -20, 6, 14, -2, -2, 8, -17, 12, 22, -32, 3, 10, -4, 8, 46, -2, -8, 0, 0, 41, -20, -19, 8, 12, -4, 13, -9, 14, 5, -18, 0, -16, 14, 7, -1, 18, -20, -3, 9, -13, 0, 20, -11, -2};
}

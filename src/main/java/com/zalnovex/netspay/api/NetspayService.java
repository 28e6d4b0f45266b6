/*
 * Sets up and holds the process-wide payment SDK service. Static initialize checks its arguments,
 * then either reuses or rebuilds SINGLETON. Building runs the constructor, which wires the DB,
 * device ID, SDK, secure crypto provider and stored settings, and initialize then starts network
 * initialization and MAPService. Settings live as strings in one preference file, read and written
 * by get and store, which other classes reach through this instance. Further members convert
 * between bytes and hex, move keys in and out of a secure key provider, schedule the housekeeping
 * alarm, decrypt stored API credentials and pass card-face events to registered callbacks.
 */
package com.zalnovex.netspay.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.PublicKeyComponent;
import com.zalnovex.nets.hcesdk.model.PublicKeySet;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.dbUpdate.UpdateDB;
import com.zalnovex.netspay.exception.InitializeException;
import com.zalnovex.netspay.host.HostAdaptor;
import com.zalnovex.netspay.skb.SKBException;
import com.zalnovex.netspay.skb.SKBService;
import com.zalnovex.netspay.task.TaskManager;
import com.google.gson.Gson;
import com.quamera.nofsdk.core.AccountProvisionResultProcessor;
import com.quamera.nofsdk.core.BlockPadding;
import com.quamera.nofsdk.core.CardManager;
import com.quamera.nofsdk.core.ConfigService;
import com.quamera.nofsdk.core.CryptoBase;
import com.quamera.nofsdk.core.CryptoUtil;
import com.quamera.nofsdk.core.DeviceIdProvider;
import com.quamera.nofsdk.core.DekSecurityManager;
import com.quamera.nofsdk.core.LifecycleUpdateProcessor;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.NetsSdk;
import com.quamera.nofsdk.core.PreferenceUtil;
import com.quamera.nofsdk.core.ReplenishKeyResultProcessor;
import com.quamera.nofsdk.core.ReplenishKeyTask;
import com.quamera.nofsdk.core.SignatureHasher;
import com.quamera.nofsdk.core.Strings2;
import com.quamera.nofsdk.core.TransUploadTask;
import com.selrifen.skb.provider.SkbExportedKeySpec;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

public class NetspayService {
	/**
	 * Raw resource ID of the CA certificate. initialize saves it only after the constructor has
	 * succeeded.
	 */
	private static int caResource;

	public static final String KEY_PUB_KEY_SET = "KEY_PUB_KEY_SET";

	public static final String KEY_NETSPAY_CONFIG = "NETSPAY_CONFIG";

	public static final String KEY_APK_HASH = "KEY_APK_HASH";
	/**
	 * Set by initialize. It is also set back to null when a saved instance has no session ID, so
	 * that initialize rebuilds it.
	 */
	public static NetspayService SINGLETON;

	public Context context;
	public static final String LOGTAG = "com.zalnovex.netspay.api.NetspayService";
	private static final String SDK_BUILD = "SDK_BUILD:v1.0.6_RELEASE";
	private CardManager cardService;
	private NetsSdk hceApiService;
	private CryptoBase secureServiceProvider;
	public static final int MAX_SDK_COUNTER = 1;
	private List<CardFaceDownloadedCallback> cardFaceDownloadedCallbackList;
	private String packageCodePath;
	private DeviceIdProvider deviceService;
	private AlarmReceiver alarmReceiver = null;
	/**
	 * Records whether the alarm has been started once, so setupAlarm can tell a first start from
	 * an interval change.
	 */
	private boolean alarmSetUp = false;
	public static String byteToHexStr(byte[] mac) {
		// Each byte becomes two uppercase hex digits. For example, -1 is shifted to 255 and gives
		// FF, and 10 gives a, which is padded to 0A because it is below 16.
		StringBuffer returnBuffer = new StringBuffer(32);

		for (int i = 0; i < mac.length; i++) {
			int b = mac[i];
			if (b < 0)
				b += 256;
			String temp = Integer.toHexString(b);

			if (b < 16)
				returnBuffer.append("0");

			returnBuffer.append(temp);
		}

		return returnBuffer.toString().toUpperCase(Locale.US);
	}

	private PublicKeySet publicKeySet;

	/**
	 * Order matters. The DB must exist before any store or UpdateDB call. The secure provider must
	 * exist before DekSecurityManager.init and the APK hash. UpdateDB runs last, after all values are
	 * stored.
	 */
	private NetspayService(Context context, String hostURL, String netsAppId,
			String netsAppSecret, PublicKeySet publicKeySet,
			AlarmReceiver alarmReceiver) throws Exception {

		Logger2.logDebug(LOGTAG, SDK_BUILD);

		// Calls to DB ops assume DB is initialized.
		DB.initialise(context);

		// Must be set before the first store call below, because store writes through this
		// context.
		this.context = context;
		
		String hash;
		try {
			hash = SignatureHasher.getSigningCertHash(context);
		} catch (PackageManager.NameNotFoundException e1) {
			// A missing package gives a null hash, and that null is still stored under its key.
			hash = null;
		}
		this.store("KEY_APP_SIGNATURE_HASH", hash);

		// get the device id service
		deviceService = DeviceIdProvider.getInstance(context);

		// instantiate hce api service
		hceApiService = NetsSdk.getOrCreate(
				context,
				new ArrayList<String>(publicKeySet.getIssuers()),
				new ReplenishKeyTask());

		// instantiate secure service
		secureServiceProvider = SKBService.initialize(context ,deviceService.getDeviceId());

		this.packageCodePath = context.getPackageCodePath();

		DekSecurityManager.init(secureServiceProvider);

		// add customer host URL
		store("KEY_HOST_URL", hostURL);

		// App Id, secret key
		store("KEY_APP_ID", netsAppId);
		store("KEY_APP_SECRET", netsAppSecret);

		this.publicKeySet = publicKeySet;

		this.alarmReceiver = alarmReceiver;

		// The whole public key set is saved as a JSON string, and the MAP key is also registered
		// with CryptoUtil under its ID.
		String jsonStr = new Gson().toJson(publicKeySet);
		Logger2.logDebug(LOGTAG, "Storing pub key set as json " + jsonStr);
		store(KEY_PUB_KEY_SET, jsonStr);

		CryptoUtil.registerPublicKey(publicKeySet.getMapPubKey().getId(), publicKeySet.getMapPubKey().getModulus(), publicKeySet.getMapPubKey().getExponent());

		SecureRandom random = DekSecurityManager.random;

		cardService = hceApiService.getKeyManager();
		
		HostAdaptor.setHostURL(hostURL);
		Logger2.logDebug(LOGTAG, "Initialising url : " + HostAdaptor.getHostURL());
		// This list is separate from MAPService's callback list.
		cardFaceDownloadedCallbackList = new ArrayList<CardFaceDownloadedCallback>();

		try {

			// The package file is hashed with SHA-256, and that hash is salted with 16 fresh
			// random bytes before it is stored. Any failure, such as an unreadable file, is logged
			// and initialization continues without a stored hash.
			String apkHash = secureServiceProvider.messageDigestFileInputStream("SHA-256", new FileInputStream(new File(packageCodePath)));

			store(KEY_APK_HASH, secureServiceProvider.saltDigest("SHA-256", apkHash, secureServiceProvider.getRandom(16)));

		} catch (Exception e) {
			Logger2.logErrorWithThrowable(LOGTAG, "Error preparing APK HASH", e);
		}

		UpdateDB.updateDB(this);
	}

	public void addCardFaceDownloadedCallback(CardFaceDownloadedCallback callback) {
		if (!cardFaceDownloadedCallbackList.contains(callback)) {
			cardFaceDownloadedCallbackList.add(callback);
		}
	}

	public void deleteAllTransactionData(String keyType, String pubKeyHash) {
		// Nothing is deleted when the hash is null or empty. DB and SQL exceptions are caught
		// without rethrow, so the caller gets no failure signal.
		if(pubKeyHash!=null && !pubKeyHash.isEmpty()) {
			try {
				DB.getInstance().deleteAllTransactions(keyType, pubKeyHash);
			} catch (DBNotInitialisedException e) {
			} catch (SQLException e) {
			}
		}
	}

	public String getQRCVMLimit() {
		String qrCvmLimit = get("QR_CVM_LIMIT");
		// An unset or empty value falls back to the string 10000.
		if(qrCvmLimit==null || qrCvmLimit.isEmpty()) {
			return "10000";
		}
		return qrCvmLimit;
	}

	public boolean isNeedUpdate() {

		String needUpdate = get("needUpdate");
		String needUpdateAppID = get("needUpdate_AppID");
		// True only when the flag is exactly t and was set for the app ID now stored. A flag left
		// over from another app ID gives false.
		if(needUpdate != null && needUpdate.equals("t") && needUpdateAppID != null && needUpdateAppID.equals(get("KEY_APP_ID"))){
			return true;
		}

		return false;
	}

	/**
	 * Partial Initialization: DH with server and get runtime parameters like
	 * APP ID/SECRET etc.
	 */
	public void networkInitialization(Context context, StatusCallback<String, String> callback) {

		Logger2.logDebug(LOGTAG, "Going to get task manager");

		TaskManager manager = TaskManager.getInstance();
		// TaskManager reports the DH exchange and its outcome through callback, not through a
		// return value.
		manager.doDH(context, callback);

	} 

	public static void initialiseHCE() {
		NetsSdk.instance.saveIssuerKey(MAPService.getIssuerID(), MAPService.getIssuerModulus(), MAPService.getIssuerExponent());
		// these instances are created but not kept
		new AccountProvisionResultProcessor();
		NetsSdk.instance.replenishCallback = new LifecycleUpdateProcessor();
		new ReplenishKeyTask();
		new ReplenishKeyResultProcessor();
		new TransUploadTask();
		// The housekeeping listener set here does nothing on completion.
		NetsSdk.instance.setListener(new NetsSdk.HousekeepListener() {
			@Override
			public final void onComplete() {}
		});
		ConfigService configService = NetsSdk.instance.configService;
		if (configService != null) {
			// Sets the encrypt interval only when the SDK's config service exists; otherwise it
			// just logs.
			PreferenceUtil.getEditor(configService.context, "HCESDK_CONFIG").putInt("ENCRYPT_INTERVAL", 60).commit();
		} else {
			Log.e(LOGTAG, "null config service");
		}
	}

	public static synchronized NetspayService initialize(Context context, String hostURL,
												  String netsAppId,
												  String netsAppSecret,
												  PublicKeySet publicKeySet,AlarmReceiver alarmReceiver,
												  StatusCallback<String, String> callback, int caResourceTemp) throws InitializeException {

		Logger2.logDebug(LOGTAG, "initializing NetspayService");

		// Checked first because both reuse and SDK errors are reported through the callback.
		if (callback == null) {
			throw new InitializeException("callback is mandatory");
		}

		if (SINGLETON != null) {
			Logger2.logDebug(LOGTAG, "SINGLETON....");
			String applicationSessionId = SINGLETON.getApplicationSessionId();
			// A saved instance with a non-empty session ID is reused as it is. The callback gets
			// success 00, and none of the arguments are checked or applied.
			if (applicationSessionId != null && !applicationSessionId.isEmpty()) {
				callback.success("00");
				return SINGLETON;
			} else {
				Logger2.logDebug(LOGTAG, "set SINGLETON null");
				SINGLETON = null;
			}
		}

		// For https, the CA certificate resource must parse as X.509. The result is only checked,
		// and any failure, including a missing resource, becomes InitializeException.
		if (hostURL.startsWith("https")) {

			try {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				InputStream resourceinput = context.getResources().openRawResource(caResourceTemp);
				Certificate ca = cf.generateCertificate(resourceinput);
				resourceinput.close();

				if (ca == null) {
					throw new InitializeException("unable to get cert");
				}

			} catch (Exception ex) {
				throw new InitializeException(ex.getMessage());
			}
		} else if (!hostURL.startsWith("http")) {
			throw new InitializeException("prefix must be http or https");
		}

		if (hostURL.isEmpty()) {
			throw new InitializeException("hostUrl invalid");
		}

		if ((netsAppId == null || netsAppId.isEmpty())
				|| (netsAppSecret == null || netsAppSecret.isEmpty())) {
			throw new InitializeException("App Id or App Secret invalid");
		}

		if (publicKeySet == null) {
			throw new InitializeException("PublicKeySet required");
		}

		// Steps run in this order: the constructor stores settings, caResource is saved, the DH
		// network step starts, and then HCEConfiguration and MAPService are set up, with
		// MAPService reading this SINGLETON.
		try {
			SINGLETON = new NetspayService(context, hostURL, netsAppId,
					netsAppSecret, publicKeySet,alarmReceiver);
			NetspayService.caResource =caResourceTemp;
			SINGLETON.networkInitialization(context, callback);
			HCEConfiguration.init(context);
			MAPService.initialize(SINGLETON);

		} catch (SKBException ex) {

			// SKB errors go to the callback instead of being thrown. If the constructor threw,
			// SINGLETON is still null and null is returned.
			callback.failure("SDK_ERROR");

		} catch (Exception ex) {
			throw new InitializeException(ex.getMessage());
		}

		return SINGLETON;
	}

	public static byte[] getBytesFromHexStr(String hexStr) {
		// remove empty space, convert to all upper case
		if (hexStr == null)
			return null;
		
		// Example: 0a 1B becomes 0A1B and then the bytes 0x0A and 0x1B. A null or all-space string
		// gives null.
		hexStr = hexStr.replaceAll(" ", "").toUpperCase(Locale.US);
		if(hexStr.length()==0) return null;
		
		return hexStrToByte(hexStr);
	}

	public static NetspayService getInstance() throws ServiceNotInitializedException {
		if (SINGLETON == null) {
			throw new ServiceNotInitializedException();
		}
		return SINGLETON;
	}

	public static byte[] hexStrToByte(String hexStr) {
		// hex string to byte array
		if ((hexStr.length() % 2) > 0) {
			hexStr = Strings2.concat("0", hexStr);
		}

		byte[] returnBuffer = new byte[hexStr.length() / 2];

		int returnOffset = 0;

		for (int x = 0; x < returnBuffer.length; x++) {
			int hex = Integer.parseInt(hexStr.substring(returnOffset,
					returnOffset + 2), 16);

			if (hex < 0) {
				hex = -1 * hex;
			}

			returnBuffer[x] = Integer.valueOf(hex).byteValue();

			returnOffset += 2;
		}

		return returnBuffer;
	}

	private static byte[] export(String type, SecretKey wbkey) throws Exception {
		// Uses the named provider's factory for the given key type and returns the encoded bytes
		// of the key's exported spec.
		SecretKeyFactory skf = SecretKeyFactory.getInstance(type,"selriFen");
		Logger2.logDebug(LOGTAG, "SecretKeyFactor with " + type + ", selriFen");
		// Export WhiteBox key
		SkbExportedKeySpec exportedKeySpec = (SkbExportedKeySpec) skf.getKeySpec(wbkey, SkbExportedKeySpec.class);
		byte[] bytes = exportedKeySpec.getEncoded();
		return bytes;
	}

	private static SecretKey importKeyBytes(String keyform, byte[] rawkey) throws Exception {
		Logger2.logDebug(LOGTAG, "Importing key of type " + keyform);
		SecretKeyFactory skf = SecretKeyFactory.getInstance(keyform,"selriFen");
		Logger2.logDebug(LOGTAG, "SecretKeyFactor with " + keyform + ", selriFen");
		// Reverses export: it wraps the exported bytes in a spec of the same key form and has the
		// provider rebuild the key.
		SecretKey secretKey = skf.generateSecret(new SkbExportedKeySpec(keyform, rawkey));
		return secretKey;
	}

	public synchronized void setupAlarm(int interval){
		// The alarm can only be set up for a positive interval.
		if(interval > 0) {
			if (alarmReceiver == null) {
				Logger2.logError(LOGTAG,"alarm receiver not set");
				throw new RuntimeException("Alarm receiver not set!!!");
			} else{
				// The first positive call starts the alarm. Later calls restart it only when the
				// derived housekeeping interval differs from the receiver's current one, so
				// repeated calls with the same value do nothing. synchronized keeps alarmSetUp
				// consistent across threads.
				if (!alarmSetUp) {
					// Alarm Service Need to be started.
					alarmReceiver.setupAlarm(context, HCEConfiguration.getHousekeepingInterval(interval));
					alarmSetUp = true;
				} else {
					// Alarm Service is already initialized. Check if housekeeping
					// interval changed. If yes, update the interval
					if (alarmReceiver.getCurrentInterval() != HCEConfiguration.getHousekeepingInterval(interval)) {
						alarmReceiver.setupAlarm(context, HCEConfiguration.getHousekeepingInterval(interval));
					}
				}
			}
		}
	}

	public void setAppLoginCheckInterval(long interval){
		// The interval is in minutes, so 5 becomes 300000 ms.
		HCEConfiguration.setApplicationLoginHouseKeepingInterval(interval * 60 * 1000);
	}

	public void setAlarmReceiver(AlarmReceiver alarmReceiver){
		this.alarmReceiver = alarmReceiver;
	}

	public void store(String key, String value) {

		// commit writes synchronously, and each call opens an editor for a single key.
		PreferenceUtil.getEditor(context, KEY_NETSPAY_CONFIG)
				.putString(key, value).commit();
	}

	public void triggerCardFaceDownloadedCallback(String cardText) {

		// A null or empty list is skipped. Callbacks run in registration order, and
		// addCardFaceDownloadedCallback has kept duplicates out.
		if (cardFaceDownloadedCallbackList != null && !cardFaceDownloadedCallbackList.isEmpty()) {

			for (CardFaceDownloadedCallback callback : cardFaceDownloadedCallbackList) {
				callback.refreshDisplay(cardText);
			}

		}
	}

	public void triggerCardFaceDownloadedCallbackError(String code, String message) {

		if (cardFaceDownloadedCallbackList != null && !cardFaceDownloadedCallbackList.isEmpty()) {

			for (CardFaceDownloadedCallback callback : cardFaceDownloadedCallbackList) {
				callback.cardfaceError(code, message);
			}

		}

	}


	public static int getCAResource() {
		return caResource;
	}

	public String get(String key) {
		// Reads from the same preference file that store writes.
		return PreferenceUtil.getString(context, KEY_NETSPAY_CONFIG, key);
	}

	public String getApplicationSessionId() {
		return get("APPLICATION_SESSION_ID");
	}

	public String getAxwayAPIID(){
		try {
			// The stored value is padded to a whole block, decrypted with the white-box key in CTR
			// mode using a 16-byte zero array as IV, and then trimmed. Any exception yields null.
			String apiID = secureServiceProvider.decryptStringWithWBKWithPadding(BlockPadding.padToBlock(get("AXWAY_API_ID")), new byte[16], "CTR", "NoPadding").trim();
			return apiID;
		}catch (Exception e){}
		return null;
	}

	public String getAxwayAPISecret(){
		try {
			// Uses the same decryption as getAxwayAPIID, applied to the stored secret.
			String apiSecret = secureServiceProvider.decryptStringWithWBKWithPadding(BlockPadding.padToBlock(get("AXWAY_SECRET")), new byte[16], "CTR", "NoPadding").trim();
			return apiSecret;
		}catch (Exception e){}
		return null;
	}

	public CardManager getCardService() {
		return cardService;
	}

	public Context getContext() {
		return context;
	}

	public NetsSdk getHceApiService() {
		return hceApiService;
	}

	public ArrayList<String> getListOfIssuerIDs() {
		// Returns a new list on each call, so changes made by the caller do not reach the key set.
		return new ArrayList<String>(publicKeySet.getIssuers());
	}

	public PublicKeyComponent getMapPublicKey() {
		return publicKeySet.getMapPubKey();
	}

	public String getPackageCodePath() {
		return packageCodePath;
	}

	public byte[] getRandomBytes(int key) {
		// The argument is a byte count, which is passed to the secure provider.
		return secureServiceProvider.getRandom(key);
	}

	public CryptoBase getSecureServiceProvider() {
		return secureServiceProvider;
	}

	public String getUid() {
		return get("KEY_UID");
	}

	public void setCardService(CardManager cardService) {
		this.cardService = cardService;
	}

	public void setHceApiService(NetsSdk hceApiService) {
		this.hceApiService = hceApiService;
	}

}

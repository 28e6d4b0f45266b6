/*
 * Holds the SDK's process-wide configuration and status in static fields and drives its start-up.
 * initialize() builds the MAP, gateway and registration URLs, stores the caller's settings and
 * callback, then either waits for a ScanRunner scan to finish or goes straight to
 * initNofService(), which refuses to start while another start-up is in flight or an error code is
 * recorded. doInitialization() converts the SDK's public keys into the HCE library's model and
 * starts NetspayService, whose result comes back through the adapter from getHceStatusCallback()
 * and sets the initialized and in-progress flags. The remaining getters and setters let other
 * request classes share the context, identifiers, threat details and the current Registration, CFA
 * and Debit instances.
 */
package com.quamera.nofsdk.request;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalnovex.netspay.api.AlarmReceiver;
import com.zalnovex.netspay.api.MAPService;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.exception.InitializeException;
import com.quamera.nofsdk.R;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.Refreshable;
import com.quamera.nofsdk.core.ScanRunner;
import com.quamera.nofsdk.core.StringBuilderFactory;
import com.quamera.nofsdk.core.Strings2;
import com.quamera.nofsdk.core.Strings3;
import com.quamera.nofsdk.exception.ServiceAlreadyInitializedException;
import com.quamera.nofsdk.model.PublicKeyComponent;
import com.quamera.nofsdk.model.PublicKeySet;
import com.quamera.nofsdk.receiver.NofAlarmReceiver;
import com.caldefen.android.secure.keyboard.VKeySecureKeypad;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NofService {

	private static final String TAG = "com.quamera.nofsdk.request.NofService";
	/**
	 * Static so every request class reads the same context; it is set by initialize(), by the
	 * private constructor and by doDummyInitialization().
	 */
	public static Context appContext;

	/**
	 * True once the HCE library reports success or the dummy path runs; doInitialization() throws
	 * ServiceAlreadyInitializedException while it is set.
	 */
	public static AtomicBoolean initialized = new AtomicBoolean(false);
	/**
	 * Changed only through setVkeyInitialized(); initialize() checks it to decide whether a
	 * ScanRunner scan must finish before start-up.
	 */
	public static AtomicBoolean vkeyInitialized = new AtomicBoolean(false);
	/**
	 * Counts how many times the scan completion callback in initialize() has run; this class never
	 * resets it.
	 */
	public static int vkeyInitAttempt = 0;
	public static String appId = "";
	public static String uuid = "";
	public static String packageName = "";
	public static String muid = "";
	public static String clientId = "";
	public static String mid = "";
	public static PublicKeySet publicKeySet = null;
	/**
	 * Raw list whose first element, through toString(), is treated as the pending error code; a
	 * null or empty list means no error.
	 */
	public static List errorDetected = new ArrayList();
	public static String troubleshootingId = "";
	public static String[] threatClassNameInfo = null;
	public static String threatClass = "";
	public static String threatName = "";
	public static String threatInfo = "";
	public static String mapTxnUrl = "";
	public static String axwayUrl = "";
	public static String nofWebRegistrationUrl = "";
	public static String keyId = "";
	public static String secretKey = "";
	public static Boolean loggingEnabled = false;
	public static int navigationIcon = 0;
	public static android.graphics.drawable.Drawable navigationBgColor = null;
	public static Registration registrationInstace = null;
	public static CFABase cfabaseInstance = null;
	public static CheckFundAvailability checkFundAvailabilityInstance = null;
	public static Debit debitInstance = null;
	/**
	 * Stored by initialize() and used by initNofService(), initFailure() and the scan callback, so
	 * those calls need initialize() to have run first.
	 */
	public static StatusCallback<String, String> statusCallback;
	/**
	 * Resource id forwarded to NetspayService.initialize() through getCaResource(); it is 0 until
	 * initialize() or setCaResource() sets it.
	 */
	public static int caResource = 0;
	/**
	 * Guards against overlapping start-ups: it is set true just before doInitialization(), cleared
	 * afterwards, and cleared again by the HCE status callback.
	 */
	public static AtomicBoolean initializingNofService = new AtomicBoolean(
			false);
	public static AtomicBoolean serviceInitFailed = new AtomicBoolean(
			false);

	public static final int TIMEOUT_CONNECT = 30000;
	public static final int TIMEOUT_READ = 30000;
	public static final int TIMEOUT_WRITE = 30000;

	// Secure keypad layouts and attributes provided by this SDK's resources
	static {
		// A static initializer runs once, when NofService is first used, so these keypad fields
		// are set before initialize() or any other static member runs.
		VKeySecureKeypad.VKSecureKeyboardLayout = R.xml.vk_input1;
		VKeySecureKeypad.VKSecureEditTextAttrs = R.styleable.VKSecureEditText;
		VKeySecureKeypad.VKSecureEditTextInDialogIdx = R.styleable.VKSecureEditText_inDialog;
		VKeySecureKeypad.VKSecureEditTextRandomizedIdx = R.styleable.VKSecureEditText_randomized;
		VKeySecureKeypad.qwertyLayout = R.xml.vk_keyboard_qwerty;
		VKeySecureKeypad.qwertyCapsLayout = R.xml.vk_keyboard_qwerty_caps;
		VKeySecureKeypad.numbersSymbolsLayout = R.xml.vk_keyboard_numbers_symbols;
		VKeySecureKeypad.numbersSymbolsLayout2 = R.xml.vk_keyboard_numbers_symbols2;
		VKeySecureKeypad.numbersLayout = R.xml.vk_keyboard_numbers;
		VKeySecureKeypad.numbersLayoutHorizontal = R.xml.vk_keyboard_numbers_symbol_horizontal;
	}

	/**
	 * Only records the context in the static appContext; doInitialization() creates an instance
	 * for this side effect and does not keep it.
	 */
	private NofService(Context context) {
		NofService.appContext = context;
	}

	/**
	 * Removes the HCE database and empties three preference files. commit() writes synchronously,
	 * so the data is gone when this returns, while the static fields in memory keep their values.
	 */
	public static void clearData(Context context) {
		context.deleteDatabase("hce.db");
		SharedPreferences skbServiceConfig = context.getSharedPreferences("CONFIG_SKB_SERVICE", Context.MODE_PRIVATE);
		skbServiceConfig.edit().clear().commit();
		SharedPreferences netsPayConfig = context.getSharedPreferences("NETSPAY_CONFIG", Context.MODE_PRIVATE);
		netsPayConfig.edit().clear().commit();
		SharedPreferences netsPayDeviceData = context.getSharedPreferences("PREF_DEVICE_DATA", Context.MODE_PRIVATE);
		netsPayDeviceData.edit().clear().commit();
	}

	/**
	 * Adapts the SDK's StatusCallback to the HCE library's interface. Both paths update
	 * initialized and clear initializingNofService before forwarding, so the flags are already
	 * current when the caller's callback runs.
	 */
	private static com.zalnovex.nets.hcesdk.callback.StatusCallback<String, String> getHceStatusCallback(final StatusCallback<String, String> statusCallback) {
		return new com.zalnovex.nets.hcesdk.callback.StatusCallback<String, String>() {
			@Override
			public void success(String result) {
				NofService.initialized.set(true);
				NofService.initializingNofService.set(false);
				Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("StatusCallback isInitialized: ").append(NofService.initialized.get()).toString());
				statusCallback.success(result);
			}

			@Override
			public void failure(String error) {
				NofService.initialized.set(false);
				NofService.initializingNofService.set(false);
				Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("StatusCallback isInitialized: ").append(NofService.initialized.get()).toString());
				statusCallback.failure(error);
			}
		};
	}

	// Marks the service as initialized without setting up the NETS Pay service
	private static void doDummyInitialization(final Context context, final String mapTxnUrl, final String appId, final String clientId,
											  final PublicKeySet publicKeySet, final StatusCallback<String, String> statusCallback) throws ServiceAlreadyInitializedException {
		// Sets the same identity fields as doInitialization(), but builds no key set and does not
		// start NetspayService, then reports success at once.
		if (initialized.get()) {
			throw new ServiceAlreadyInitializedException();
		}
		initialized.set(true);
		NofService.appId = appId;
		// A new random id is generated on each successful call, so uuid differs between
		// initializations.
		NofService.uuid = retrieveUuid();
		NofService.appContext = context;
		NofService.packageName = context.getPackageName();
		initializingNofService.set(false);
		statusCallback.success("Ita worka mario!");
	}

	/**
	 * Precondition: publicKeySet must be non-null and hold a MAP key, and every issuer it lists
	 * must have an HPP key, because each component is dereferenced without checks. The outcome of
	 * NetspayService start-up arrives through the adapter from getHceStatusCallback(); only an
	 * InitializeException is reported directly here.
	 */
	private static void doInitialization(final Context context, final String mapTxnUrl, final String appId, final String clientId,
										 final PublicKeySet publicKeySet, final StatusCallback<String, String> statusCallback) throws ServiceAlreadyInitializedException {
		if (initialized.get()) {
			throw new ServiceAlreadyInitializedException();
		}
		try {
			new NofService(context);
			NofService.appId = appId;
			NofService.uuid = retrieveUuid();
			NofService.packageName = context.getPackageName();
			// The MAP key becomes the base of the HCE key set. Each issuer's HPP key is then
			// copied across under the same issuer name.
			final PublicKeyComponent inputMapKey = publicKeySet.getMapPubKey();
			final Set<String> issuers = publicKeySet.getIssuers();
			final com.zalnovex.nets.hcesdk.model.PublicKeyComponent hcePubKey = new com.zalnovex.nets.hcesdk.model.PublicKeyComponent(inputMapKey.getId(), inputMapKey.getExponent(), inputMapKey.getModulus());
			final com.zalnovex.nets.hcesdk.model.PublicKeySet hcePublicKeySet = new com.zalnovex.nets.hcesdk.model.PublicKeySet(hcePubKey);

			for (final String issuer : issuers) {
				final PublicKeyComponent hppKey = publicKeySet.getHppPublicKeyForIssuer(issuer);
				final com.zalnovex.nets.hcesdk.model.PublicKeyComponent hceHppKey = new com.zalnovex.nets.hcesdk.model.PublicKeyComponent(hppKey.getId(), hppKey.getExponent(), hppKey.getModulus());
				hcePublicKeySet.addHppPublicKey(issuer, hceHppKey);
			}

			// Passes a fresh NofAlarmReceiver, the flag-updating adapter around the caller's
			// callback, and the CA resource id stored by initialize().
			final NetspayService netspayService = NetspayService.initialize(context, mapTxnUrl, appId, clientId, hcePublicKeySet, getAlarmReceiver(),
					getHceStatusCallback(statusCallback), getCaResource());
			if (netspayService == null) {
				NofService.initializingNofService.set(false);
				NofService.serviceInitFailed.set(false);
				Logger2.logDebug(TAG, "Failed to initialize: netspayService null");
			}

			MAPService.initialize(netspayService);
		} catch (InitializeException iex) {
			Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("Failed to initialize: ").append(iex.getMessage()).toString());
			statusCallback.failure(iex.getMessage());
		}
	}

	/**
	 * Keeps the first two regex matches in order and counts later ones without storing them. Each
	 * match is an http or https scheme with host characters, a run of digits and dots, or a colon
	 * followed by digits. With fewer than two matches, the unfilled slots stay empty strings.
	 */
	private static String[] getBaseUrlAndPort(final String url) {

		final String[] urlInfo = {"",""};
		final String regex = "(http[s]?://([0-9]*[a-z]*[-]?[\\.]?)+|([0-9]+[\\.]?)+)|(:[0-9]*)";
		final Pattern p = Pattern.compile(regex);
		final Matcher m = p.matcher(url);
		int i = 0;
		while (m.find()) {
			if (i < 2) {
				urlInfo[i] = m.group();
				Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("Item: ").append(m.group()).toString());
			}
			i++;
		}
		return urlInfo;
	}

	private static int getCaResource() {
		Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("getCaResource: ").append(caResource).toString());
		return caResource;
	}

	/**
	 * Returns the first recorded error as a string, or an empty string when the list is null or
	 * empty. Callers treat a non-empty result as a blocking error code.
	 */
	public static String getErrorDetectedString() {
		if (NofService.errorDetected == null || NofService.errorDetected.size() <= 0) {
			return "";
		} else {
			return NofService.errorDetected.get(0).toString();
		}
	}

	/**
	 * Looks for the running process whose pid matches this one. If none matches or the lookup
	 * throws, it returns the empty string, which makes isMainProcess() return false.
	 */
	private static String getMyProcessName(final Context activityContext) {
		String processName = "";
		try {
			int myPid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) activityContext.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo processInfo : mActivityManager.getRunningAppProcesses()) {
				if (processInfo.pid == myPid) {
					processName = processInfo.processName;
					break;
				}
			}
		} catch (Exception ex) {

		}
		return processName;
	}

	/**
	 * Built on first use from the current uuid plus a fixed eight-digit suffix, then stored. The
	 * stored value keeps its case and only the returned copy is upper-cased. A value set through
	 * setTroubleshootingId() is kept unless it is blank.
	 */
	public static String getTroubleshootingId() {
		if (NofService.troubleshootingId == null || "".equalsIgnoreCase(NofService.troubleshootingId.trim())) {
			NofService.troubleshootingId = NofService.getUuid() + "12345678";
		}
		return NofService.troubleshootingId.toUpperCase();
	}

	/**
	 * Lets only one start-up run at a time. If a start-up is already in progress the caller gets
	 * failure code "9000", and if an error is recorded the caller gets that error and nothing
	 * starts.
	 */
	public static void initNofService() throws ServiceAlreadyInitializedException {
		if(!initializingNofService.get()) {
			if(getErrorDetectedString() == null || "".equalsIgnoreCase(getErrorDetectedString())) {
				initializingNofService.set(true);
				doInitialization(NofService.appContext, mapTxnUrl, NofService.appId, clientId, publicKeySet, statusCallback);
				// Cleared as soon as doInitialization() returns, whether or not the HCE library
				// has reported its result yet.
				initializingNofService.set(false);
			} else {
				statusCallback.failure(getErrorDetectedString());
			}
		} else {
			statusCallback.failure("9000");
		}
	}

	/**
	 * All configuration is stored in static fields before any start-up is attempted, because
	 * initNofService() reads those fields rather than these arguments.
	 */
	public static void initialize(Context context, String hceMapServiceUrl, final String apiGateWayURL, final String appId,
								  final String clientId, final PublicKeySet publicKeySet,
								  final int caResourceId, final StatusCallback<String, String> statusCallback) throws ServiceAlreadyInitializedException {

        // Send this base url to SDK: [base-url]/mapserver/txn
		NofService.mapTxnUrl = Strings2.concat(hceMapServiceUrl, "/mapserver/txn");
		NofService.axwayUrl = Strings2.concat(apiGateWayURL, "/paymentservices/nof/v1");

        // The registration URL starts from the raw MAP base rather than from mapTxnUrl, and
        // Strings3.appendPair() then combines it with "/nof".
        NofService.nofWebRegistrationUrl = hceMapServiceUrl;

		NofService.nofWebRegistrationUrl = Strings3.appendPair(new StringBuilder(), NofService.nofWebRegistrationUrl, "/nof");
		Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("MAP txn URL: ").append(NofService.mapTxnUrl).toString());
		Logger2.logDebug(TAG, "MAP Web Registration base URL: " + NofService.nofWebRegistrationUrl);
        Logger2.logDebug(TAG, "API Gateway URL: " + NofService.axwayUrl);

		NofService.appId = appId;
		NofService.appContext = context;
		NofService.clientId = clientId;
		NofService.publicKeySet = publicKeySet;
		NofService.caResource = caResourceId;
        NofService.statusCallback = statusCallback;

		// If the keypad flag is not set, start-up waits until ScanRunner finishes. The callback
		// then checks the flag and the error list again, so a scan that leaves the flag unset or
		// records an error ends in failure with the current error string.
		if(!NofService.isVkeyInitialized()) {
			Logger2.logDebug(TAG, "VGuardService.initialize()");
			ScanRunner scanRunner = new ScanRunner();
			scanRunner.startScanWait(context, new Refreshable() {
				@Override
				public void refresh() {
					// Counted on every completion, including those that end in failure.
					vkeyInitAttempt = vkeyInitAttempt + 1;
					Logger2.logDebug(TAG, "vguard initialize success scan_completed");
					try {
						if(isVkeyInitialized() && getErrorDetectedString().isEmpty()) {
							Logger2.logDebug(TAG, "=== START INIT NOFSERVICE (1.9.2) === ");
							NofService.initNofService();
						} else {
							Logger2.logDebug(TAG, "nofservice initialize error code = " + getErrorDetectedString());
							statusCallback.failure(getErrorDetectedString());
						}
					} catch (ServiceAlreadyInitializedException saiex) {
						saiex.printStackTrace();
					}
				}
			});
		} else {
			Logger2.logDebug(TAG, "initNofService()");
			initNofService();
		}

	}

	/**
	 * A random UUID with its four dashes removed, which leaves 32 lowercase hexadecimal
	 * characters.
	 */
	private static String retrieveUuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static void setNavigationUI(final int icon, final android.graphics.drawable.Drawable background) {
		NofService.navigationBgColor = background;
		NofService.navigationIcon = icon;
	}

	/**
	 * Switches Logger2 output and the flag returned by isLogging() together.
	 */
	public static void setSdkDebuggable(boolean debugEnabled) {
		Logger2.debugEnabled = debugEnabled;
		NofService.loggingEnabled = debugEnabled;
	}

	private static AlarmReceiver getAlarmReceiver() {
		return new NofAlarmReceiver();
	}

	public static Context getAppContext(){
		return appContext;
	}

	public static String getAppId() {
		return appId;
	}

	public static String getAxwayURL() {
		return axwayUrl;
	}

	public static CFABase getCFAInstance() {
		return cfabaseInstance;
	}

	public static CheckFundAvailability getCheckFundAvailabilityInstance() {
		return checkFundAvailabilityInstance;
	}

	public static Debit getDebitInstance() {
		return debitInstance;
	}

	public static List getErrorDetected() {
		return NofService.errorDetected;
	}

	public static String getKeyId() {
		return keyId;
	}

	public static String getMid() {
		return mid;
	}

	public static String getMuid() {
        return muid;
    }

    public static android.graphics.drawable.Drawable getNavigationBgColor() {
        return navigationBgColor;
    }

    public static int getNavigationIcon() {
        return navigationIcon;
    }

    public static String getNofWebRegistrationUrl() {
        return nofWebRegistrationUrl;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static Registration getRegistrationInstace() {
        return registrationInstace;
    }

    public static String getSecretKey() {
        return secretKey;
    }

    public static String getThreatClass() {
		return threatClass;
	}

	public static String[] getThreatClassNameInfo() {
		return threatClassNameInfo;
	}

	public static String getThreatInfo() {
		return threatInfo;
	}

	public static String getThreatName() {
		return threatName;
	}

	public static String getUuid() {
		return uuid;
	}

	public static int getVkeyInitAttempt() {
		return vkeyInitAttempt;
	}

	/**
	 * Forwards straight to the stored callback, so initialize() must have stored one.
	 */
	public static void initFailure(String statusCode) {
		statusCallback.failure(statusCode);
	}

	public static boolean isInitialized() {
		return initialized.get();
	}

	public static boolean isInitializingNofService() { return initializingNofService.get(); }

	public static Boolean isLogging() {
		return NofService.loggingEnabled;
	}

	/**
	 * Compares the package name with the current process name. A separate process declared by the
	 * app has a different name, so this returns false there.
	 */
	public static boolean isMainProcess(Context context){
		String mainProcessName = context.getPackageName();
		String currentProcName = getMyProcessName(context);
		return mainProcessName.equals(currentProcName);
	}

	public static boolean isVkeyInitialized() {
		return vkeyInitialized.get();
	}

	public static void setCFAInstance(CFABase instance) {
		cfabaseInstance = instance;
	}

	public static void setCaResource(int caResource) {
    	NofService.caResource = caResource;
	}

	public static void setCheckFundAvailabilityInstance(CheckFundAvailability instance) {
		NofService.checkFundAvailabilityInstance = instance;
	}

	public static void setDebitInstance(Debit instance) {
		NofService.debitInstance = instance;
	}

	/**
	 * Replaces the list reference itself. Any non-empty list makes initNofService() and the scan
	 * callback fail with its first element.
	 */
	public static void setErrorDetected(List errorDetectedList) {
		NofService.errorDetected = errorDetectedList;
	}

	public static void setKeyId(String keyId) {
		NofService.keyId = keyId;
	}

	public static void setMid(String mid) {
		NofService.mid = mid;
	}

	public static void setMuid(String mid) {
		NofService.muid = mid;
	}

	public static void setRegistrationInstance(Registration instance) {
		NofService.registrationInstace = instance;
	}

	public static void setSecretKey(String secretKey) {
		NofService.secretKey = secretKey;
	}

	public static void setThreatClass(String threatClass) {
		NofService.threatClass = threatClass;
	}

	public static void setThreatClassNameInfo(String[] threatClassNameInfo) {
		NofService.threatClassNameInfo = threatClassNameInfo;
	}

	public static void setThreatInfo(String threatInfo) {
		NofService.threatInfo = threatInfo;
	}

	public static void setThreatName(String threatName) {
		NofService.threatName = threatName;
	}

	public static void setTroubleshootingId(String troubleshootingId) {
		NofService.troubleshootingId = troubleshootingId;
	}

	/**
	 * Setting this true before initialize() makes start-up skip the scan, and the scan callback
	 * also needs it true to go on.
	 */
	public static void setVkeyInitialized(boolean flag) {
		NofService.vkeyInitialized.set(flag);
	}
}

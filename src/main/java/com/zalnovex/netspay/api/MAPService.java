/*
 * Holds process-wide MAP values on top of an initialized NetspayService: device ID, issuer ID, MAP
 * version, application settings read from its stored configuration, and an issuer data-encryption
 * key with its check value. initialize builds the single instance once and then runs init, which
 * creates the cached key holder and the card-face callback list, so getKcv and callback
 * registration and triggering depend on initialize having run. Static getters reach stored
 * configuration through the netspayService field set by the constructor. It can also listen for
 * screen and unlock broadcasts for a limited time.
 */
package com.zalnovex.netspay.api;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.quamera.nofsdk.core.CryptoUtil;
import com.quamera.nofsdk.core.DekHolder;
import com.quamera.nofsdk.core.DeviceIdProvider;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.StringBuilderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class MAPService {
	private Context context;
	private static final String LOGTAG = MAPService.class.getName();
	private DeviceIdProvider deviceService;
	/**
	 * Static but assigned from the constructor, so it stays null until initialize has built the
	 * instance.
	 */
	private static String deviceID;
	
	private static final String issuerID = "0001";

	private static final String MAP_VERSION = "1.0";
	private static MAPService mapService;
	private static DekHolder keyObject;
	private static NetspayService netspayService;
	public static final String APPVERSION = "1.00";
	private List<CardFaceDownloadedCallback> cardFaceDownloadedCallbacks;

	private UnlockScreenReceiver unlockScreenReceiver;

	private Class tapAndPayReminderClass;

	
	/**
	 * Private, so only initialize builds an instance and the process keeps one.
	 */
	private MAPService(NetspayService service) {
		this.context = service.getContext();
		this.deviceService = DeviceIdProvider.getInstance(context);
		this.deviceID = deviceService.getDeviceId();
		netspayService = service;
	}

	public static String getDeviceID() {
		return deviceID;
	}

	/**
	 * Unlike getService, which returns null before initialize, this throws
	 * ServiceNotInitializedException.
	 */
	public static MAPService getInstance() throws ServiceNotInitializedException {
		if(mapService == null){
			throw new ServiceNotInitializedException("MAPService not initialized. Initialize it first");
		}
		
		return mapService;
	}
	
	public static String getIssuerDEK(){
		// Returns the issuer key as hex from stored configuration. On the first call nothing is
		// stored, so it draws 16 random bytes, sets odd parity on them and stores the hex. Every
		// later call returns that same key.
		String keyHex =  netspayService.get("KEY_ISSUER_DEK");
		if(keyHex == null){
			HashMap publicKeys = CryptoUtil.publicKeys;
			
			byte[] arr = new byte[16];
			CryptoUtil.random.nextBytes(arr);
			
			keyHex = HexUtil.bytesToHex(HexUtil.oddParity(arr));
			netspayService.store("KEY_ISSUER_DEK", keyHex);
		}
		return keyHex;
	}
	
	public static String getIssuerDEKKCV() {
		// Builds a fresh 3DES key from the issuer DEK on every call instead of reusing keyObject;
		// getKcv is the caching entry point.
		DekHolder holder = new DekHolder();
		byte[] key = HexUtil.hexToBytes(getIssuerDEK());
		// A failed hex parse is only logged here. The guarded block below is then skipped, and the
		// new holder's check value is returned as it stands.
		if (key == null) {
			Logger2.logError("com.quamera.nofsdk.o.d0", "null key in set3DESSecretKey");
		}
		if (key != null) {
			try {
				DESedeKeySpec spec;
				// a double-length key is expanded to triple length as K1 K2 K1
				if (key.length == 16) {
					// Example: key bytes K1 (0-7) and K2 (8-15) are laid out as K1 K2 K1 across 24
					// bytes, because DESedeKeySpec reads 24 bytes.
					byte[] fullKey = new byte[24];
					System.arraycopy(key, 0, fullKey, 0, key.length);
					System.arraycopy(key, 0, fullKey, 16, 8);
					spec = new DESedeKeySpec(fullKey);
				} else {
					spec = new DESedeKeySpec(key);
				}
				holder.key = SecretKeyFactory.getInstance("DESede").generateSecret(spec);
				// NoPadding is enough because the only input is one whole 8-byte block.
				Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, holder.key);
				// key check value: first three bytes of an encrypted zero block
				holder.kcv = HexUtil.bytesToHex(cipher.doFinal(new byte[8])).substring(0, 6);
			} catch (Exception e) {
				// Any crypto failure is logged and not rethrown, so the check value stays as it
				// was before the try.
				Logger2.logError("com.quamera.nofsdk.o.d0", StringBuilderFactory.newBuilder("Exception in set key : ").append(e.getMessage()).toString());
			}
		}
		return holder.kcv;
	}

	/**
	 * Each of these six getters throws RuntimeException when called.
	 */
	@Deprecated
	public static String getHppPublicKeyId() {
		throw new RuntimeException("Deprecated");
	}

	@Deprecated
	public static String getHppModulus() {
		throw new RuntimeException("Deprecated");
	}

	@Deprecated
	public static String getHppExponent() {
		throw new RuntimeException("Deprecated");
	}

	@Deprecated
	public static String getIssuerPublicKeyId() {
		throw new RuntimeException("Deprecated");
	}

	@Deprecated
	public static String getIssuerModulus() {
		throw new RuntimeException("Deprecated");
	}

	@Deprecated
	public static String getIssuerExponent() {
		throw new RuntimeException("Deprecated");
	}

	/**
	 * Reads the holder created in init, which the first call fills from getIssuerDEKKCV.
	 */
	public static String getKcv() {
		// Once the check value is filled, later calls return the cached value without deriving the
		// key again.
		if (keyObject.kcv == null) {
			keyObject.kcv = getIssuerDEKKCV();
		}
		return keyObject.kcv;
	}

	public static String getIssuerID() {
		return issuerID;
	}

	public static String getMapVersion() {
		return MAP_VERSION;
	}

	public void registerCardFaceDownloadedCallback(CardFaceDownloadedCallback callback){
		// Duplicates are found with contains, so an equal callback is registered only once. The
		// list exists only after init.
		if(!cardFaceDownloadedCallbacks.contains(callback)){
			cardFaceDownloadedCallbacks.add(callback);
		}else{
			Logger2.logDebug(LOGTAG, "already present. Not adding");
		}
	}

	public static String getMapID() {
		// The MAP ID is the id of the MAP public key in the set passed to NetspayService.
		return netspayService.getMapPublicKey().getId();
	}

	public void setUpUnlockListener(Class<?> activityClass){
		// When the receiver field is null, nothing is registered. The timer task below sets the
		// field to null, so once one window expires, later calls do nothing.
		if(unlockScreenReceiver != null) {
			unlockScreenReceiver.setActivityClass(activityClass);
			IntentFilter unlockloginFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			unlockloginFilter.addAction(Intent.ACTION_SCREEN_OFF);
			unlockloginFilter.addAction(Intent.ACTION_USER_PRESENT);
			getContext().registerReceiver(unlockScreenReceiver, unlockloginFilter);

			// The configured interval is in seconds and is scaled to milliseconds, so 30 gives
			// 30000 ms. The task runs on the Timer's own thread and unregisters through
			// getContext().
			new Timer().schedule(new TimerTask() {
				@Override
				public final void run() {
					getContext().unregisterReceiver(unlockScreenReceiver);
					unlockScreenReceiver = null;
				}
			}, HCEConfiguration.getCdcvmUnlockEffectiveInterval()*1000l);
		}
	}


	/**
	 * Returns null instead of throwing before initialize; see getInstance.
	 */
	public static MAPService getService() {
		return mapService;
	}

	public Context getContext() {
		return context;
	}
	
    public void triggerCardFaceDownloadedCallback(String cardText)
    {
    	// Callbacks run in registration order on the calling thread. This list is separate from
    	// the one NetspayService keeps, so callbacks added there are not reached here.
    	for(CardFaceDownloadedCallback c: cardFaceDownloadedCallbacks){
    		c.refreshDisplay(cardText);
    	}
    }
    
    public void init()
    {
    	// Replaces any existing holder and list, which drops a cached KCV and all registered
    	// callbacks.
    	keyObject = new DekHolder();
    	cardFaceDownloadedCallbacks = new ArrayList<CardFaceDownloadedCallback>();
    }

	public void init(Context applicationContext) {
        // Only swaps the context; the key holder and callback list are left as they are.
        setContext(applicationContext);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public static String getApplicationId() {
		// Reads the application ID that NetspayService's constructor stored.
		return netspayService.get("KEY_APP_ID");
	}

	public static String getApplicationSecretKey() {
		return netspayService.get("KEY_APP_SECRET");
	}

	public static String getApplicationSessionId() {

		return netspayService.get("APPLICATION_SESSION_ID");
	}

	public static MAPService initialize(NetspayService service) {
		// Only the first call builds the instance and runs init. Later calls return that instance
		// unchanged, even when they are passed a different NetspayService.
		if (mapService == null) {
			mapService = new MAPService(service);
			mapService.init();
		}
		return mapService;
	}

	public Class getTapAndPayReminderClass(){
		return tapAndPayReminderClass;
	}


}

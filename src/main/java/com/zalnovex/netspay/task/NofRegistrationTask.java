/*
 * Sends a NOF registration request in the same way as the PIN task: doInBackground retries the
 * AppLoginTask login up to three times, then sendSecureMessage wraps the JWE-encrypted request in
 * a MAPSecureRequest and posts it to URL. Unlike the PIN task, failures are reported straight to
 * the callback with a numeric code from inside the background path, and onPostExecute delivers
 * only successes. The class also has its own application-login routine, appLoginRequest. It builds
 * and MACs a login request, decrypts the returned session ID and keys, stores them in the form
 * sendSecureMessage reads, and copies host-supplied limits into HCEConfiguration. Shared state
 * lives in NetspayService and HCEConfiguration rather than in fields.
 */
package com.zalnovex.netspay.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.HCEConfiguration;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.HostAdaptor;
import com.zalnovex.netspay.host.OkhttpHelper;
import com.zalnovex.netspay.host.message.MAPApplicationLoginRequest;
import com.zalnovex.netspay.host.message.MAPApplicationLoginResponse;
import com.zalnovex.netspay.host.message.MAPSecureRequest;
import com.google.gson.Gson;
import com.quamera.nofsdk.core.AppLoginTask;
import com.quamera.nofsdk.core.BlockPadding;
import com.quamera.nofsdk.core.CryptoBase;
import com.quamera.nofsdk.core.CryptoUtil;
import com.quamera.nofsdk.core.DekSecurityManager;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.JweHelper;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.PreferenceUtil;
import com.quamera.nofsdk.core.DateFormatter;

import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.SecretKey;

import okhttp3.Response;

public class NofRegistrationTask extends AsyncTask<Object, Void, String> {
	public static final String LOGTAG = NofRegistrationTask.class.getName();
	/**
	 * Stays empty until setURL is called before execute.
	 */
	private String URL = "";
	private StatusCallback<String, String> callback;
	private OkhttpHelper okhttpHelper;
	private final int MAX_LOGIN_ATTEMPTS = 3;
	private Gson gson;

	public NofRegistrationTask(OkhttpHelper okhttpHelper, StatusCallback<String, String> callback) {
		this.callback = callback;
		this.okhttpHelper = okhttpHelper;
		this.gson = new Gson();
	}

	/**
	 * @return boolean result of app login request success
	 * 
	 */
	private boolean appLoginRequest() {
		// Returns true whenever the host answers with a successful response. The session values
		// are stored on that path, but a failure while storing them is only logged and the method
		// still returns true.
		Logger2.logDebug(LOGTAG, "app session id expired... caling app login again");
		NetspayService service = null;
		try {
			service = NetspayService.getInstance();
		} catch (ServiceNotInitializedException e) {
			Logger2.logException(LOGTAG, e);
			return false;
		}
		// These fields must be filled before the MAC string is built below, because the MAC covers
		// their values.
		MAPApplicationLoginRequest appLoginRequest = new MAPApplicationLoginRequest();
		appLoginRequest.setApplicationID(service.get("KEY_APP_ID"));
		appLoginRequest.setInstanceId(service.get("KEY_INSTANCE_ID"));
		appLoginRequest.setDatetime(DateFormatter.formatTimestamp(new Date()));
		appLoginRequest.setMapPubKeyId(service.getMapPublicKey().getId());

		/* generate authData */
		byte[] randomBytes = new byte[16];
		// authData is the hex of the app signature hash followed by the 16 random bytes, then the
		// same random bytes again as 32 hex chars. For example, a 32-byte hash gives 96 hex chars
		// plus 32, so 128 chars in all.
		SecureRandom secureRandom = new SecureRandom();
		secureRandom.nextBytes(randomBytes);
		String random32HexChars = HexUtil.toHexString(randomBytes);
		String appSignatureHash = service.get("KEY_APP_SIGNATURE_HASH");
		appLoginRequest.setAuthData(

		HexUtil.toHexString(HexUtil.concat(HexUtil.fromHexString(appSignatureHash), randomBytes)) + random32HexChars);

		byte[] dek = null;

		Logger2.logDebug(LOGTAG, "DEK null, generating");

		// The DEK serves two purposes: it becomes the protected 3DES key used to decrypt the
		// response, and it is RSA-encrypted under the MAP public key ID for the host.
		dek = service.getSecureServiceProvider().getDek();

		SecretKey skb3desKey = null;
		// If this throws, skb3desKey stays null and is still passed to getKcvOfDek and to the
		// decrypt calls below.
		try {
			skb3desKey = service.getSecureServiceProvider().getSKBProtectedDESede(dek);
		} catch (Exception e) {
			Logger2.logException(LOGTAG, e);
		}

		// encrypt DEK using service.getMapPublicKey(), to get encrypted dek
		String encryptedDEK = CryptoUtil.rsaEncrypt(service.getMapPublicKey().getId(), HexUtil.bytesToHex(dek));
		appLoginRequest.setEncryptedDEK(encryptedDEK);

		/*
		 * get kcv of the 3DES DEK for integrity check
		 */

		try {
			appLoginRequest.setKcv(service.getSecureServiceProvider().getKcvOfDek(skb3desKey));
		} catch (Exception e) {
			Logger2.logException(LOGTAG, e);
		}

		// Fields are joined with no separators in this fixed order. Changing the order or any
		// field value changes the MAC.
		StringBuilder appLoginRequestMac = new StringBuilder();

		appLoginRequestMac.append(appLoginRequest.getMessageType());
		appLoginRequestMac.append(appLoginRequest.getVersion());
		appLoginRequestMac.append(appLoginRequest.getApplicationID());
		appLoginRequestMac.append(appLoginRequest.getInstanceId());
		appLoginRequestMac.append(appLoginRequest.getDatetime());
		appLoginRequestMac.append(appLoginRequest.getMapPubKeyId());
		appLoginRequestMac.append(appLoginRequest.getEncryptedDEK());
		appLoginRequestMac.append(appLoginRequest.getKcv());
		appLoginRequestMac.append(appLoginRequest.getAuthData());

		Logger2.logDebug(LOGTAG, "application login string before macing: " + appLoginRequestMac.toString());
		// sign appLoginRequestMac with HMAC-SHA256 using the app secret
		try {
			// The MAC set on the request is res, the HMAC-SHA256 under the protected AES form of
			// the app secret. The other two values computed in this block are only logged.
			String hmacPlainMsg = appLoginRequestMac.toString();
			SecretKey skbAESKey = service.getSecureServiceProvider().getSKBProtectedAES(HexUtil.hexToBytes(service.getSecureServiceProvider().getAppSecret()));
			String res = service.getSecureServiceProvider().hmacSha256(skbAESKey, hmacPlainMsg.getBytes("UTF-8"));
			Logger2.logDebug(LOGTAG, "skb hmac : " + res);

			String encryStr = service.getSecureServiceProvider().encrypt(HexUtil.bytesToHex(new byte[64]), "AES/CBC/NoPadding", skbAESKey, new byte[16]);

			Logger2.logDebug(LOGTAG, "kcv app secret : " + encryStr);

			String mac = CryptoUtil.hmacSha256(hmacPlainMsg, service.getSecureServiceProvider().getAppSecret());

			Logger2.logDebug(LOGTAG, "old hmac : " + mac);

			appLoginRequest.setMac(res);

		} catch (GeneralSecurityException e) {
			Log.e(LOGTAG, e.getMessage());
		} catch (Exception e) {
			Logger2.logException(LOGTAG, e);
		}
		// Errors while computing the MAC are only logged, so the request is sent even if no MAC
		// was set.
		MAPApplicationLoginResponse response = null;
		try {

			response = HostAdaptor.getService().requestApplicationLogin(appLoginRequest);
		} catch (Exception e) {

			Logger2.logErrorWithThrowable(LOGTAG, e.getMessage(), e);
		}
		// Null here covers both an exception from the host adaptor and a null return from it.
		if (response == null) {
			Log.e(LOGTAG, "ApplicationLoginTask response null");
			return false;
		}

		Logger2.logDebug(LOGTAG, response.toDebugString());
		if (response.isSuccessful()) {
			// save to sharedpref
			try {

				CryptoBase cryptoBase = NetspayService.getInstance().getSecureServiceProvider();

				// The session ID and both session keys come back encrypted under the DEK. They are
				// decrypted with the 3DES key derived from the same DEK that was sent in the
				// request.
				String decryptedSessionID = cryptoBase.decrypt(response.getSessionID(), "DESede/CBC/NoPadding", skb3desKey, new byte[8]);
				String decryptedEncKey = cryptoBase.decrypt(response.getEncKey(), "DESede/CBC/NoPadding", skb3desKey, new byte[8]);
				String decryptedMacKey = cryptoBase.decrypt(response.getMacKey(), "DESede/CBC/NoPadding", skb3desKey, new byte[8]);

				NetspayService.getInstance().store("APPLICATION_SESSION_ID", decryptedSessionID);

				// encrypted based on custom crypt function
				NetspayService.getInstance().store("SESSION_ENC_KEY", DekSecurityManager.encryptWithWbk(decryptedEncKey));
				// Both keys are stored wrapped with the WBK, which is why sendSecureMessage
				// unwraps them with decryptWithWbk.
				NetspayService.getInstance().store("SESSION_MAC_KEY", DekSecurityManager.encryptWithWbk(decryptedMacKey));

				// The API ID and secret are padded to a block before CTR encryption with the WBK.
				NetspayService.getInstance().store("AXWAY_API_ID", cryptoBase.encryptStringWithWBK(BlockPadding.padToBlock(response.getAxwayAPIID()), new byte[16], "CTR", "NoPadding"));
				NetspayService.getInstance().store("AXWAY_SECRET", cryptoBase.encryptStringWithWBK(BlockPadding.padToBlock(response.getAxwaySecret()), new byte[16], "CTR", "NoPadding"));

				NetspayService.getInstance().store("QR_CVM_LIMIT", response.getQrCVMLimit());
				Logger2.logDebug(LOGTAG, "Re-encrypt db interval " + response.getDbReEncryptInterval());
				HCEConfiguration.putDBReencryptInterval(response.getDbReEncryptInterval());

				Logger2.logDebug(LOGTAG, "CDCVM Screen Timeout " + response.getCdcvmScreenTimeout());
				HCEConfiguration.putCdcvmScreenTimeout(response.getCdcvmScreenTimeout());

				Logger2.logDebug(LOGTAG, "CDCVM Valid Interval " + response.getCdcvmValidInterval());
				HCEConfiguration.putCdcvmValidInterval(response.getCdcvmValidInterval());

				Logger2.logDebug(LOGTAG, "CDCVM Unlock Listener Interval " + response.getCdcvmUnlockEffectiveInterval());
				HCEConfiguration.putCdcvmUnlockEffectiveInterval(response.getCdcvmUnlockEffectiveInterval());

				Logger2.logDebug(LOGTAG, "Housekeeping interval " + response.getHousekeepingInterval());
				// The stored interval is replaced only when none is stored (read as 0) or when it
				// differs. For example, stored 0 and received 24 stores 24, while stored 24 and
				// received 24 leaves it unchanged. The alarm is set up whenever an interval is
				// received.
				if (response.getHousekeepingInterval() != null){
					int lastInterval = HCEConfiguration.getHousekeepingInterval(0);
					if(lastInterval == 0 || response.getHousekeepingInterval().intValue() != lastInterval){
						HCEConfiguration.putHousekeepingInterval(response.getHousekeepingInterval());
					}

					// Enable housekeeping
					service.setupAlarm(100);
				}

				Logger2.logDebug(LOGTAG, "Max transactions before invalidating keys : " + response.getMaxTransForKeys());
				HCEConfiguration.putMaxTransBeforeInvalidateKeys(response.getMaxTransForKeys());

				Logger2.logDebug(LOGTAG, "Max time to live before invalidating keys : " + response.getMaxTTLForKeys());
				HCEConfiguration.putMaxTTLBeforeInvalidateKeys(response.getMaxTTLForKeys());

				Logger2.logDebug(LOGTAG, "Cummulative amount before invalidating keys : " + response.getCummulativeAmtForKeys());
				HCEConfiguration.putCummulativeAmtBeforeInvalidateKeys(response.getCummulativeAmtForKeys());

				Logger2.logDebug(LOGTAG, "Min tokens " + response.getMinTokens());
				HCEConfiguration.putMinTokens(response.getMinTokens());

				Logger2.logDebug(LOGTAG, "Retry interval " + response.getRetryInterval());
				HCEConfiguration.putRetryInterval(response.getRetryInterval());

				Logger2.logDebug(LOGTAG, "Retry duration " + response.getRetryDuration());
				HCEConfiguration.putRetryDuration(response.getRetryDuration());

				Logger2.logDebug(LOGTAG, "Pin try limit " + response.getPinTryLimit());
				HCEConfiguration.putPinTryLimit(response.getPinTryLimit());

				// Clears any earlier update-needed flags once login has succeeded and the values
				// are stored.
				removeRespCode96();

			} catch (Exception e) {
				Logger2.logErrorWithThrowable(LOGTAG, e.getMessage(), e);
			}

			// Runs even if storing failed. If the code is "96", the update flags are set again
			// after being cleared just above.
			updateRespCode96(response.getRespCode());
			return true;

		} else {
			Log.w(LOGTAG, "ApplicationLoginTask response error msg: " + response.getError() + " resp code: " + response.getRespCode());
			String response_code_96 = response.getRespCode();
			// A "96" code records that an update is needed for the currently registered app ID.
			updateRespCode96(response_code_96);	
			// if response code is 03... call app login request again
			if (response_code_96 != null && response_code_96.equalsIgnoreCase("03")) {
				String newWrappedTK = response.getNewWrappedTK();
				
				if (newWrappedTK != null) {
					try {
						NetspayService.getInstance().store("KEY_WRAPPED_TK", newWrappedTK);
						appLoginRequest();
					} catch (Exception e) {
					}
				}
			}
			if (skb3desKey != null) {
				Logger2.logDebug(LOGTAG, "Free up DEK");
			}
		}

		return false;
	}
	/**
	 * Constructs Secure MAP Request message wrapping the given payload.
	 */
	private MAPSecureRequest constructSecureRequestMessage(String payload) {
		// Returns null only when NetspayService is not initialised; the caller reports that as
		// 9977.
		try {
			NetspayService netspayService = NetspayService.getInstance();

			MAPSecureRequest secureRequest = new MAPSecureRequest();
			secureRequest.setApplicationID(netspayService.get("KEY_APP_ID"));
			secureRequest.setSessionID(netspayService.get("APPLICATION_SESSION_ID"));
			secureRequest.setInstanceId(netspayService.get("KEY_INSTANCE_ID"));
			secureRequest.setPayload(payload);
			return secureRequest;
		} catch (ServiceNotInitializedException e) {
			Logger2.logException(LOGTAG, e);
			return null;
		}
	}

	/**
	 * remove respCode96's sharedpref
	 */
	private void removeRespCode96()
	{
		// Removes needUpdate and needUpdate_AppID from NETSPAY_CONFIG. commit writes
		// synchronously, and any exception is ignored.
		try
		{
			SharedPreferences.Editor editor = PreferenceUtil.getEditor(NetspayService.getInstance().getContext(), "NETSPAY_CONFIG");
			editor.remove("needUpdate");
			editor.remove("needUpdate_AppID");
			editor.commit();
		}
		catch (Exception e) {
		}		
	}
	
	/**
	 * Follows the same steps as the PIN task's sendSecureMessage, but each failure is also
	 * reported to the callback: 9977 when the secure request cannot be built, 9978 when there is
	 * no response body, 9976 on SocketException, and 9979 on missing session values or any other
	 * exception. Those paths return null, so onPostExecute reports nothing further.
	 */
	public String sendSecureMessage(Object message) {
		Logger2.logDebug(LOGTAG,"Sending Nof Registration Request");
		try {
			NetspayService service = NetspayService.getInstance();

			String encKey = service.get("SESSION_ENC_KEY");
			String macKey = service.get("SESSION_MAC_KEY");
			String sessionId = service.get("APPLICATION_SESSION_ID");

			if ((encKey != null) && (macKey != null) && (sessionId != null)) {

				// Prepare encrypted request payload
				String payload = JweHelper.encryptJwe(HexUtil.hexToBytes(DekSecurityManager.decryptWithWbk(encKey)),
						HexUtil.hexToBytes(DekSecurityManager.decryptWithWbk(macKey)), sessionId,
						this.gson.toJson(message));

				// Set payload in secure request header
				MAPSecureRequest secureRequest = this.constructSecureRequestMessage(payload);

				if (secureRequest == null) {
					Logger2.logException(LOGTAG, new Exception("secureRequest is null"));
					callback.failure("9977");
					return null;
				}

				String secureRequestJson = this.gson.toJson(secureRequest);

				Response secureResponse = this.okhttpHelper.sendPostRequestSynchronous(URL, null, null,
						secureRequestJson);

				if ((secureResponse == null) || (secureResponse.body() == null)) {
					Logger2.logException(LOGTAG, new Exception("secureResponse is null"));
					callback.failure("9978");
					return null;
				}
				String responseBody =  secureResponse.body().string();
				Logger2.logDebug(LOGTAG, responseBody);
				return responseBody;
			}

			Log.w(LOGTAG, "enckey, mackey or app session ID is null after login. Returning with failure");
			callback.failure("9979");

		} catch (SocketException e) {
			callback.failure("9976");
		} catch (Exception e) {
			callback.failure("9979");
			Log.e(LOGTAG, e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * set needupdate sharedpref as true
	 */
	public void updateRespCode96(String respCode)
	{
		try
		{
			// Only an exact "96" acts. Any other code, including null, leaves the stored flags
			// unchanged, and any exception is ignored.
			if (respCode != null && respCode.equals("96"))
			{
				NetspayService netspayService = NetspayService.getInstance();
				netspayService.store("needUpdate", "t");
				
				//get currently registered appID
				String appID = netspayService.get("KEY_APP_ID");
				netspayService.store("needUpdate_AppID", appID);
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * @param params
	 *            the params to pass in the doInBackground method
	 * @return String containing the server response for registration
	 */
	@Override
	public String doInBackground(Object... params) {
		// From here on, failures go straight to the callback, because onPostExecute ignores a null
		// result.
		if (params == null || params.length == 0) {
			Logger2.logDebug(LOGTAG, "The payload Request Message was not present!");
			callback.failure("9977");
			return null;
		}

		AppLoginTask appLoginTask = new AppLoginTask();
		appLoginTask.msgFlowID = LOGTAG;

		int attempt = 0;
		String loginResponse = null;
		// Stops at the first "00". For example, two failures and then "00" leave attempt at 3 and
		// the task continues to registration.
		while ((!"00".equals(loginResponse)) && (attempt < MAX_LOGIN_ATTEMPTS)) {
			loginResponse = appLoginTask.login();
			attempt++;
		}

		if ("00".equals(loginResponse)) {
			// Login success, do registration
			return sendSecureMessage(params[0]);
		} else {
			// 9979 is reported once all three login attempts have failed.
			callback.failure("9979");
			Logger2.logDebug(LOGTAG, "Could not do registration, Login failed after [" + attempt + "] attempts");
			return null;
		}
	}

	/*
	 * Delivers a successful result from doInBackground to the callback
	 */
	@Override
	public void onPostExecute(String response) {
		// When cancelled, no result is delivered; any failures already sent from the background
		// path stay sent.
		if(isCancelled()) {
			callback = null;
			return;
		}
		// Null results are skipped here because each failure path has already called failure.
		if(response != null)
			callback.success(response);
		//else - handled in other appopriate code flow
		callback = null;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

}

/*
 * Base for background tasks that talk to the host over an encrypted session. sendSecureMessaging
 * wraps a request as JSON inside a JWE built from the stored session encryption and MAC keys, and
 * sends it through HostAdaptor. When the host reports an expired or invalid login or a MAC error,
 * it runs appLoginRequest to get fresh session keys and resends. appLoginRequest authenticates the
 * app with a new DEK and an HMAC, then stores the decrypted session ID and keys plus host-supplied
 * configuration. Response code 96 is recorded as a needUpdate flag, which a successful login
 * clears.
 */
package com.zalnovex.netspay.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.HCEConfiguration;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.HostAdaptor;
import com.zalnovex.netspay.host.message.MAPApplicationLoginRequest;
import com.zalnovex.netspay.host.message.MAPApplicationLoginResponse;
import com.zalnovex.netspay.host.message.MAPSecureRequest;
import com.zalnovex.netspay.host.message.MAPSecureResponse;
import com.google.gson.Gson;
import com.quamera.nofsdk.core.ApplicationLoginTask;
import com.quamera.nofsdk.core.BlockPadding;
import com.quamera.nofsdk.core.CryptoBase;
import com.quamera.nofsdk.core.CryptoUtil;
import com.quamera.nofsdk.core.DekSecurityManager;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.JweHelper;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.StringBuilderFactory;
import com.quamera.nofsdk.core.PreferenceUtil;
import com.quamera.nofsdk.core.DateFormatter;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Locale;

import javax.crypto.SecretKey;

public abstract class SecureMessageAsyncTask extends AsyncTask{

	public static final String LOGTAG = SecureMessageAsyncTask.class.getName();
	
	// return false if the service is not ready or the login fails,
	// else return true
	private boolean appLoginRequest() {

		Logger2.logDebug(LOGTAG,"app session id expired... caling app login again");
		NetspayService nPayService = null;
		try {
			nPayService = NetspayService.getInstance();
		} catch(ServiceNotInitializedException e) {
			Logger2.logException(LOGTAG, e);
			return false;
		}
		
		MAPApplicationLoginRequest appLoginReq = new MAPApplicationLoginRequest();
		appLoginReq.setApplicationID(nPayService.get("KEY_APP_ID"));
		appLoginReq.setInstanceId(nPayService.get("KEY_INSTANCE_ID"));
		appLoginReq.setDatetime(DateFormatter.formatTimestamp(new Date()));
		appLoginReq.setMapPubKeyId(nPayService.getMapPublicKey().getId());

		// Sixteen random bytes make each login's auth data unique; they are hex-encoded twice
		// below, once after the signature hash and once on their own.
		final byte [] randomBytes = new byte [16];        
		new SecureRandom().nextBytes(randomBytes);
		String randomStr = HexUtil.toHexString(randomBytes);

		String hash = nPayService.get("KEY_APP_SIGNATURE_HASH");
		String loginTaskTag = ApplicationLoginTask.TAG;
		byte[] authBytes = HexUtil.concat(HexUtil.fromHexString(hash), randomBytes);

		// Auth data is hex(hash || random) followed by hex(random), so the same 32 hex characters
		// of the random bytes end the first part and also form the suffix.
		String result = HexUtil.toHexString(authBytes)+randomStr;
		appLoginReq.setAuthData(result);

		Logger2.logDebug(LOGTAG,"DEK null, generating");
		byte [] dekbytes;
		// The DEK is sent to the host RSA-encrypted under the MAP public key, and its protected
		// key s later decrypts the session values the host returns.
		dekbytes = nPayService.getSecureServiceProvider().getDek();

		SecretKey s = null;
		// A failure here is only logged; s stays null and the login continues with it.
		try {
			s = nPayService.getSecureServiceProvider().getSKBProtectedDESede(dekbytes);
		}
		catch(Exception e) {
			Logger2.logException(LOGTAG, e);
		}

		appLoginReq.setEncryptedDEK(CryptoUtil.rsaEncrypt(nPayService.getMapPublicKey().getId(), HexUtil.bytesToHex(dekbytes)));

		try {
			appLoginReq.setKcv(nPayService.getSecureServiceProvider().getKcvOfDek(s));
		}
		catch(Exception e) {
			Logger2.logException(LOGTAG, e);
		}
		// The MAC input is these fields concatenated in exactly this order with no separators, so
		// changing any field after this string is built makes the MAC no longer match the request.
		String input = appLoginReq.getMessageType() + appLoginReq.getVersion()
				+ appLoginReq.getApplicationID() + appLoginReq.getInstanceId()
				+ appLoginReq.getDatetime() + appLoginReq.getMapPubKeyId()
				+ appLoginReq.getEncryptedDEK() + appLoginReq.getKcv()
				+ appLoginReq.getAuthData();
		
    	Logger2.logDebug(LOGTAG, StringBuilderFactory.newBuilder("application login string before macing: ").append(input).toString());
    	
    	// The MAC is an HMAC-SHA256 of the UTF-8 input under the app secret, loaded as an AES key.
    	// Only this hex result is put on the request; the other values computed in this block are
    	// only logged. If any step throws, the request is sent without a MAC.
    	try {
    		CryptoBase secureServiceProvider = nPayService.getSecureServiceProvider();
			byte [] secretKeyDEK = HexUtil.hexToBytes(secureServiceProvider.getAppSecret());
			SecretKey ss = secureServiceProvider.getSKBProtectedAES(secretKeyDEK);
			byte [] inputBytes = input.getBytes("UTF-8");
			String hexHMACResult = secureServiceProvider.hmacSha256(ss, inputBytes);
			Logger2.logDebug(LOGTAG, "skb hmac : " + hexHMACResult );
			
			byte[] kcv = new byte [64];
			Logger2.logDebug(LOGTAG, "kcv app secret : " + 
				secureServiceProvider.encrypt(HexUtil.bytesToHex(kcv), "AES/CBC/NoPadding", ss, new byte [16]));
			
			String macInBase64 = CryptoUtil.hmacSha256(input, secureServiceProvider.getAppSecret());
			Logger2.logDebug(LOGTAG, "old hmac : " + macInBase64);
			appLoginReq.setMac(hexHMACResult);

		} 
    	catch (GeneralSecurityException e) {
    		Log.e(LOGTAG,e.getMessage());
    	}
		catch (Exception e) {
			Logger2.logException(LOGTAG, e);
		}

		MAPApplicationLoginResponse response = null;
		try {
			response = HostAdaptor.getService().requestApplicationLogin(appLoginReq);
		}
		catch(Exception e){
			Logger2.logErrorWithThrowable(LOGTAG,e.getMessage(), e);
		}

		// A missing response, including a transport exception caught above, counts as a failed
		// login.
		if(response == null) {
			Log.e(LOGTAG,"ApplicationLoginTask response null");
			return false;
		}
		
		if(response.isSuccessful()) {	
			// store the session keys and configuration from the login response
			try
    		{	
				CryptoBase decsp = NetspayService.getInstance().getSecureServiceProvider();
				// Session ID and keys come back encrypted under the DEK key s, using Triple DES in
				// CBC mode with no padding and a zeroed 8-byte IV.
				String sessionID = decsp.decrypt(response.getSessionID(), "DESede/CBC/NoPadding",s, new byte[8]);
				String encKey =decsp.decrypt(response.getEncKey(), "DESede/CBC/NoPadding",s, new byte[8]);
				String encMacKey =decsp.decrypt(response.getMacKey(), "DESede/CBC/NoPadding",s, new byte[8]);
				
				NetspayService.getInstance().store("APPLICATION_SESSION_ID", sessionID);
				// Session keys are stored wrapped with the WBK; sendSecureMessaging unwraps them
				// with decryptWithWbk each time it builds or reads a JWE.
				NetspayService.getInstance().store("SESSION_ENC_KEY", DekSecurityManager.encryptWithWbk(encKey));
				NetspayService.getInstance().store("SESSION_MAC_KEY", DekSecurityManager.encryptWithWbk(encMacKey));
				
				// The API ID and secret are padded to a block and encrypted with the WBK in CTR
				// mode before being stored.
				NetspayService.getInstance().store("AXWAY_API_ID", 
					decsp.encryptStringWithWBK(BlockPadding.padToBlock(response.getAxwayAPIID()), new byte [16], "CTR", "NoPadding"));
				NetspayService.getInstance().store("AXWAY_SECRET", 
					decsp.encryptStringWithWBK(BlockPadding.padToBlock(response.getAxwaySecret()), new byte [16], "CTR", "NoPadding"));
				NetspayService.getInstance().store("QR_CVM_LIMIT", response.getQrCVMLimit());
				
				Logger2.logDebug(LOGTAG,"Re-encrypt db interval " +response.getDbReEncryptInterval());
				HCEConfiguration.putDBReencryptInterval(response.getDbReEncryptInterval());
				Logger2.logDebug(LOGTAG,"CDCVM Screen Timeout " +response.getCdcvmScreenTimeout());
				HCEConfiguration.putCdcvmScreenTimeout(response.getCdcvmScreenTimeout());
				Logger2.logDebug(LOGTAG,"CDCVM Valid Interval " +response.getCdcvmValidInterval());
				HCEConfiguration.putCdcvmValidInterval(response.getCdcvmValidInterval());
				Logger2.logDebug(LOGTAG,"CDCVM Unlock Listener Interval " +response.getCdcvmUnlockEffectiveInterval());
				HCEConfiguration.putCdcvmUnlockEffectiveInterval(response.getCdcvmUnlockEffectiveInterval());
				Logger2.logDebug(LOGTAG,"Housekeeping interval " +response.getHousekeepingInterval());
				// The interval is written when none is stored yet (read as 0) or when the host's
				// value differs; for example, stored 60 and received 60 skips the write. The alarm
				// is set up whenever the host sends any value.
				if (response.getHousekeepingInterval() != null) {
					int ex = HCEConfiguration.getHousekeepingInterval(0);
					if ((ex == 0) || (response.getHousekeepingInterval().intValue() != ex)) {
						HCEConfiguration.putHousekeepingInterval(response.getHousekeepingInterval());
					}
					nPayService.setupAlarm(100);					
				}
				Logger2.logDebug(LOGTAG,"Max transactions before invalidating keys : " +response.getMaxTransForKeys());
				HCEConfiguration.putMaxTransBeforeInvalidateKeys(response.getMaxTransForKeys());
				Logger2.logDebug(LOGTAG,"Max time to live before invalidating keys : " +response.getMaxTTLForKeys());
				HCEConfiguration.putMaxTTLBeforeInvalidateKeys(response.getMaxTTLForKeys());
				Logger2.logDebug(LOGTAG,"Cummulative amount before invalidating keys : " +response.getCummulativeAmtForKeys());
				HCEConfiguration.putCummulativeAmtBeforeInvalidateKeys(response.getCummulativeAmtForKeys());
				Logger2.logDebug(LOGTAG,"Min tokens "+response.getMinTokens());
				HCEConfiguration.putMinTokens(response.getMinTokens());
				Logger2.logDebug(LOGTAG,"Retry interval "+response.getRetryInterval());
				HCEConfiguration.putRetryInterval(response.getRetryInterval());
				Logger2.logDebug(LOGTAG,"Retry duration "+response.getRetryDuration());
				HCEConfiguration.putRetryDuration(response.getRetryDuration());
				Logger2.logDebug(LOGTAG, "Pin try limit " + response.getPinTryLimit());
				HCEConfiguration.putPinTryLimit(response.getPinTryLimit());
				// The update flag is cleared inside the same try, so it is cleared only if every
				// step above succeeded; an exception here is logged and the login still counts as
				// successful.
				removeRespCode96();
    		}
			catch(Exception e) {
				Logger2.logErrorWithThrowable(LOGTAG,e.getMessage(), e);
			}
			// Runs after the clear, so a response code of 96 sets the flag again even on a
			// successful login.
			updateRespCode96(response.getRespCode());
			return true;
		}
		Log.w(LOGTAG, StringBuilderFactory.newBuilder("ApplicationLoginTask response error msg: ").append(response.getError()).append(" resp code: ").append(response.getRespCode()).toString());

		// On failure, the code is still checked for 96 before the key-upgrade case.
		String respCode = response.getRespCode();
		updateRespCode96(respCode);
		
		String needUPGWBK = "03";
		// Code 03 carries a new wrapped key, which is stored under KEY_WRAPPED_TK before login is
		// attempted once more. That retry's result is not used, its exceptions are ignored, and
		// this call still returns false.
		if(respCode != null && respCode.toUpperCase(Locale.US).equalsIgnoreCase(needUPGWBK)) {
			String newWbkStr = response.getNewWrappedTK();
			if(newWbkStr!=null){
				try {
					NetspayService.getInstance().store("KEY_WRAPPED_TK", newWbkStr);
					appLoginRequest();
				} 
				catch (Exception e) {
				}
			}
		}
		
		if(s != null){
			Logger2.logDebug(LOGTAG, "Free up DEK");
		}
		return false;
	}
		
	/**
	 * Returns null when the service is not initialized; otherwise the envelope carries the app ID,
	 * current session ID and instance ID around the already-encrypted payload.
	 */
	private MAPSecureRequest constructSecureRequestMessage(String payload) {
		NetspayService npayService = null;
		try {
			npayService = NetspayService.getInstance();
		} catch(ServiceNotInitializedException e) {
			Logger2.logException(LOGTAG, e);
			return null;
		}
		MAPSecureRequest requestMessage = new MAPSecureRequest();
		requestMessage.setApplicationID(npayService.get("KEY_APP_ID"));
		requestMessage.setSessionID(npayService.get("APPLICATION_SESSION_ID"));
		requestMessage.setInstanceId(npayService.get("KEY_INSTANCE_ID"));
		requestMessage.setPayload(payload);
		return requestMessage;
	}
	
	/**
	 * Errors are silently ignored, so a failure leaves the flags in place.
	 */
	private void removeRespCode96() {
		try {
    		Context context = NetspayService.getInstance().getContext();
			SharedPreferences.Editor editor = PreferenceUtil.getEditor(context, "NETSPAY_CONFIG");
			editor.remove("needUpdate");
			editor.remove("needUpdate_AppID");
			editor.commit();
		} catch (Exception e) {
		} 
	}
	/**
	 * Returns the decrypted response mapped to responseClass, or null on any failure: missing
	 * session values, a null response, a login that stays expired or invalid, an absent payload,
	 * or any exception.
	 */
	public <T> T sendSecureMessaging(Object request, Class<T> responseClass){
		Gson gson = new Gson();
		Logger2.logDebug(LOGTAG, "Sending secure request");
		try {
			T response = null;
			NetspayService npayService = NetspayService.getInstance();
    		
			String encKey = npayService.get("SESSION_ENC_KEY");
    		String macKey = npayService.get("SESSION_MAC_KEY");
    		String applicationSessionID = npayService.get("APPLICATION_SESSION_ID");
    		// Without all three session values no request is sent. An application login is started
    		// asynchronously with no callback, so the caller gets null and has to try again once
    		// that login completes.
    		if(encKey != null && macKey != null && applicationSessionID != null) {
    			// retry is decremented before each send, and the loop repeats while a re-login was
    			// needed and retry is still zero or more. So 5 becomes 4, 3, 2, 1, 0 and then -1,
    			// and at most six requests go out.
    			int retry = 5;
    			boolean appLoginRequired = false;
    			MAPSecureResponse r;
    			do{
    				retry--;
    				// Each attempt unwraps the current keys and session ID again, so a pass after
    				// a re-login encrypts with the new session.
    				MAPSecureRequest secureRequest = constructSecureRequestMessage(
    						JweHelper.encryptJwe(HexUtil.hexToBytes(DekSecurityManager.decryptWithWbk(encKey)), HexUtil.hexToBytes(DekSecurityManager.decryptWithWbk(macKey)), applicationSessionID, gson.toJson(request)));
    				if(secureRequest == null) {
    					Logger2.logException(LOGTAG, new Exception("secureRequest is null"));
    					return null;
    				}

    				r = HostAdaptor.getService().requestSecureMessage(secureRequest);

    				if(r != null){
    					if(r.isAppLoginExpired() || r.isAppLoginInvalid() || r.isMACError()){
    						appLoginRequired = true;
    						// The login result is ignored and the values are simply re-read; if
    						// the login failed, they are the old ones.
    						appLoginRequest();
    						encKey = npayService.get("SESSION_ENC_KEY");
    		        		macKey = npayService.get("SESSION_MAC_KEY");
    		        		applicationSessionID = npayService.get("APPLICATION_SESSION_ID");
    					}else {
							appLoginRequired = false;
						}
    				}else {
    					Logger2.logException(LOGTAG, new Exception("secureResponse is null"));
    					return null;
					}
    				
    			}while (appLoginRequired && retry >= 0);
    			
    			// After the retries, an expired or invalid login gives null, but a response that
    			// still reports only a MAC error falls through to the payload check.
    			if(r.isAppLoginExpired() || r.isAppLoginInvalid()) return null;
    			
    			gson = new Gson();
    			if(r.getPayload() != null){
    				Logger2.logDebug(LOGTAG, " secure message: " + r.toString());
					// The response payload is decrypted with the same keys the last request used.
					String decryptedJWE = JweHelper.decryptJwe(HexUtil.hexToBytes(DekSecurityManager.decryptWithWbk(encKey)), HexUtil.hexToBytes(DekSecurityManager.decryptWithWbk(macKey)), r.getPayload());
					Logger2.logDebug(LOGTAG, "JWE decrypted");
					response = gson.fromJson(decryptedJWE, responseClass);
					Logger2.logDebug(LOGTAG, "Response Class: "+responseClass.getName());
				}else{
					Log.e(LOGTAG,"No secure payload");
				}
    			
    		}else{
    			Log.w(LOGTAG,"enckey, mackey or app session ID is null.. Calling application login");
    			TaskManager.getInstance().applicationLogin(null);
    			return null;
    		}
    		
    		return response;
		} catch (Exception e) {
			Log.e(LOGTAG, e.getMessage(), e);
		}
		
		return null;
	}

	/**
	 * Code 96, in any case, stores needUpdate as t together with the app ID it applies to. Other
	 * codes leave the flags unchanged, and errors are silently ignored.
	 */
	public void updateRespCode96(String respCode){
		try {
			String statusNeedUpdate = "96";
			if(respCode != null && respCode.toUpperCase(Locale.US).equals(statusNeedUpdate)) {
				NetspayService npayService = NetspayService.getInstance();
		    	npayService.store("needUpdate", "t");
		    	npayService.store("needUpdate_AppID", npayService.get("KEY_APP_ID"));
			}
		} catch (Exception e) {
		}
	
	}
}

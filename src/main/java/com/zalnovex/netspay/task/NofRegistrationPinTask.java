/*
 * Runs a NOF registration PIN request off the UI thread. doInBackground logs the application in
 * through AppLoginTask, trying up to MAX_LOGIN_ATTEMPTS times until it gets "00", and then calls
 * sendSecureMessage. sendSecureMessage encrypts the request with the session keys that login left
 * in NetspayService and posts it. The raw response body, or null on any failure, goes to
 * onPostExecute, which reports it once to the callback. setURL must be called before execute,
 * because URL starts empty and is read only when the request is posted.
 */
package com.zalnovex.netspay.task;

import android.os.AsyncTask;
import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.OkhttpHelper;
import com.zalnovex.netspay.host.message.MAPSecureRequest;
import com.google.gson.Gson;
import com.quamera.nofsdk.core.AppLoginTask;
import com.quamera.nofsdk.core.DekSecurityManager;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.JweHelper;
import com.quamera.nofsdk.core.Logger2;

import okhttp3.Response;

/**
 * AsyncTask to send the NOF registration PIN request after a successful
 * application login and to return the server response
 * 
 */
public class NofRegistrationPinTask extends AsyncTask<Object, Void, String> {
	public static final String LOGTAG = NofRegistrationPinTask.class.getName();
	/**
	 * Target of the POST; stays empty until setURL is called.
	 */
	private String URL="";
	private StatusCallback<String, String> callback;
	private OkhttpHelper okhttpHelper;
	private final int MAX_LOGIN_ATTEMPTS = 3;
	private Gson gson;

	public NofRegistrationPinTask(OkhttpHelper okhttpHelper, StatusCallback<String, String> callback) {
		this.callback = callback;
		this.okhttpHelper = okhttpHelper;
		this.gson = new Gson();
	}

	/**
	 * Wraps an already encrypted payload with the app ID, session ID and instance ID read from
	 * NetspayService. Returns null only when the service is not initialised, which
	 * sendSecureMessage treats as a failure.
	 */
	private MAPSecureRequest constructSecureRequestMessage(String payload) {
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
	 * Requires SESSION_ENC_KEY, SESSION_MAC_KEY and APPLICATION_SESSION_ID to be set. The two keys
	 * are stored wrapped, so they are unwrapped with decryptWithWbk and hex-decoded before the JWE
	 * is built over the Gson JSON of message. Returns null when any of the three values is
	 * missing, when the request or response is null, or when any exception is thrown.
	 */
	public String sendSecureMessage(Object message) {

		Logger2.logDebug(LOGTAG,"Sending Nof Registration PIN Request");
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
					return null;
				}

				String secureRequestJson = this.gson.toJson(secureRequest);

				Response secureResponse = this.okhttpHelper.sendPostRequestSynchronous(URL, null, null,
						secureRequestJson);

				if ((secureResponse == null) || (secureResponse.body() == null)) {
					Logger2.logException(LOGTAG, new Exception("secureResponse is null"));
					return null;
				}

				// body().string() consumes the response body, so it can be read only once.
				return secureResponse.body().string();
			}

			Log.w(LOGTAG, "enckey, mackey or app session ID is null after login. Returning with failure");

		} catch (Exception e) {
			Log.e(LOGTAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * @param params
	 *            the params to pass in the doInBackground method
	 * @return String containing the server response for registration
	 */
	@Override
	public String doInBackground(Object... params) {
		// Only params[0] is sent; any extra params are ignored.
		if (params == null || params.length == 0) {
			Logger2.logDebug(LOGTAG, "The payload Request Message was not present!");
			return null;
		}


		AppLoginTask appLoginTask = new AppLoginTask();
		appLoginTask.msgFlowID = LOGTAG;

		int attempt = 0;
		String loginResponse = null;
		// Stops at the first "00". For example, two failures and then "00" leave attempt at 3 and
		// the task proceeds; three failures end the loop with the last non-"00" result.
		while ((!"00".equals(loginResponse)) && (attempt < MAX_LOGIN_ATTEMPTS)) {
			loginResponse = appLoginTask.login();
			attempt++;
		}

		if ("00".equals(loginResponse)) {
			// Login success, do registration
			return sendSecureMessage(params[0]);
		} else {
			Logger2.logDebug(LOGTAG, "Could not do registration, Login failed after [" + attempt + "] attempts");
			return null;
		}
	}

	/*
	 * Delivers the result from doInBackground to the callback
	 */
	@Override
	public void onPostExecute(String response) {
		// A cancelled task drops the callback without reporting anything.
		if(isCancelled()) {
			callback = null;
			return;
		}
		// Every failure path ends in a null result, which is passed to failure as null, so the
		// callback gets no error detail.
		if(response != null)
			callback.success(response);
		else
			callback.failure(response);
		// Clearing the reference means the result is delivered at most once.
		callback = null;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

}

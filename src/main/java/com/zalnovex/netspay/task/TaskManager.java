/*
 * Single entry point that starts the SDK's background tasks. Each method builds a new task from
 * its arguments and callback and executes it, because an AsyncTask instance can run only once.
 * Results come back through the callbacks, never as return values. The instance is created lazily
 * on the first getInstance call and reused after that. doDH and issuerInitiatedLifecycleManagement
 * may answer on the calling thread without starting any task.
 */
package com.zalnovex.netspay.task;

import android.content.Context;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.model.CardAction;
import com.zalnovex.nets.hcesdk.model.CardState;
import com.zalnovex.nets.hcesdk.model.NofCard;
import com.zalnovex.nets.hcesdk.model.NotificationRequest;
import com.zalnovex.nets.hcesdk.model.NotificationResponse;
import com.zalnovex.netspay.api.ServiceCallback;
import com.zalnovex.netspay.model.MerchantInfo;
import com.zalnovex.netspay.model.NofProvisioningNotifyResponse;
import com.quamera.nofsdk.core.ApplicationLoginTask;
import com.quamera.nofsdk.core.DekSecurityManager;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.NetsSdk;
import com.quamera.nofsdk.core.PreferenceUtil;
import com.quamera.nofsdk.core.RegisterTask;
import com.quamera.nofsdk.core.ReplenishKeysTask;

import java.sql.SQLException;

public class TaskManager {

	private static final String LOGTAG = TaskManager.class.getName();

	private static TaskManager SINGLETON = null;

	private TaskManager() {
		Logger2.logDebug(LOGTAG,"init TaskManager");
	}

	public static TaskManager getInstance() {
		Logger2.logDebug(LOGTAG,"TaskManager getInstance()");
		if (SINGLETON == null) {
			SINGLETON = new TaskManager();
		}
		return SINGLETON;
	}

	/**
	 * sendSecureMessaging calls this with a null callback when it finds no session keys.
	 */
	public void applicationLogin(StatusCallback<String,String> cb) {
		Logger2.logDebug(LOGTAG,"going to do applicationLogin");
		ApplicationLoginTask task = new ApplicationLoginTask(cb);
		task.execute();
	}

	/**
	 * state must be non-null, because it is logged through toString here and mapped to an action
	 * in CardLifecycleTask.
	 */
	public void consumerInitiatedLifecycleManagement(String cardId, String issuerId, String tokenId, CardState state,ServiceCallback cb) {
		Logger2.logDebug(LOGTAG,"in consumerInitiatedLifecycleManagement");
		Logger2.logDebug(LOGTAG,"Going to do cardVerifyStatus ID " + cardId + " state: " + state.toString());
		CardLifecycleTask task = new CardLifecycleTask(cardId, issuerId, tokenId, state,cb);
		task.execute();
	}

	public void doDH(Context context, StatusCallback<String,String> cb) {
		// Key exchange is skipped only when the preference flag is present and the provider
		// reports an existing WBK. In that case cb.success is called synchronously with 00;
		// otherwise a DiffieHellmanTask runs.
		String wbkState = PreferenceUtil.getString(context, "CONFIG_SKB_SERVICE", "KEY_WBK_INITIALIZED");

		if (wbkState != null && DekSecurityManager.provider.isWBKExists()) {
			Logger2.logDebug(LOGTAG,"WBK state " + wbkState);
			cb.success("00");
		} else {
			Logger2.logDebug(LOGTAG,"Do DH");
			DiffieHellmanTask task = new DiffieHellmanTask(cb);
			task.execute();
		}
	}

	public void issuerInitiatedLifecycleManagement(String cardId, String issuerId, String tokenId, String notificationId, 
			CardAction action, ServiceCallback cb) {
		// Runs on the calling thread, not as a task. The adapter strips the result, and database
		// errors are reported as SDK_ERROR with an empty message.
		try {
			NetsSdk.instance.keyManager.updateCardState(tokenId, issuerId, notificationId, cardId, action, new ServiceCallbackAdapter(cb));
		} catch (SQLException | DBNotInitialisedException e) {
			cb.onServiceFailure("SDK_ERROR", "");
		}
	}

	public void nofAccountProvisioningNotify(NofCard card, int activation, String amount, 
			StatusCallback<NofProvisioningNotifyResponse, String> callback) {
		(new NofAccountProvisioningNotifyTask(card, activation, amount, callback)).execute();
	}

	public void nofDeRegistration(MerchantInfo merchantInfo, String cardId, String tokenId, 
			StatusCallback<String, String> callback) {
		NofDeRegistrationTask unregTask = new NofDeRegistrationTask(merchantInfo, cardId, tokenId, callback);
		unregTask.execute();
	}

	public void nofReplenishKeys(String cardId, String issuerId, String tokenId, int numRequiredTokens, 
			StatusCallback cb) {

		// With a count of zero or less, no task runs and cb is never called.
		if(numRequiredTokens > 0) {
			ReplenishKeysTask replenishTask = new ReplenishKeysTask(issuerId, cardId, tokenId, numRequiredTokens, cb);
			replenishTask.execute();
		} else {
			Logger2.logDebug(LOGTAG, "no need to replenish, required token is " + numRequiredTokens);
		}
	}

	public void replenishTokenResult(NotificationRequest replenishNotify, StatusCallback<NotificationResponse,String> cb) {
		ReplenishTokenResultTask task = new ReplenishTokenResultTask(replenishNotify, cb);
		task.execute();
	}

	/**
	 * RegisterTask takes the WBK first and the PIN second, the reverse of this method's parameter
	 * order.
	 */
	public void register(String pin, String temporaryWBK, StatusCallback<String,String> statusCallback) {
		RegisterTask registrationTask = new RegisterTask(temporaryWBK, pin, statusCallback);
		registrationTask.execute();
	}

}

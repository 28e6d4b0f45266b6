/*
 * Runs a consumer-requested card state change in the background. The constructor turns the target
 * CardState into a CardAction. doInBackground then packs the card, issuer, token, action and
 * stored login ID into a LifecycleManagementRequest and hands it to LifecycleManagementProcessor.
 * The outcome reaches the caller only through the ServiceCallback, since doInBackground returns
 * null.
 */
package com.zalnovex.netspay.task;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.Card;
import com.zalnovex.nets.hcesdk.model.CardAction;
import com.zalnovex.nets.hcesdk.model.CardState;
import com.zalnovex.nets.hcesdk.model.LifecycleManagementRequest;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.api.ServiceCallback;
import com.quamera.nofsdk.core.LifecycleCallback;
import com.quamera.nofsdk.core.LifecycleManagementProcessor;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.StringBuilderFactory;

import java.util.ArrayList;

public final class CardLifecycleTask extends SecureMessageAsyncTask {
	public static final String logTag = CardLifecycleTask.class.getName();

	/**
	 * These fields are public and are read only when the task runs, so their values at execution
	 * time are what get sent.
	 */
	public String cardId, tokenId, issuerId;
	public CardAction action;
	public ServiceCallback callback;

	public CardLifecycleTask(String cardId, String issuerId, String tokenId, CardState state,ServiceCallback cb) {
		this.issuerId = issuerId;
		this.cardId = cardId;
		
		// The requested state maps to an action: active resumes, suspended suspends and deleted
		// deletes; any other state leaves action null.
		if(state == CardState.active) {
			this.action = CardAction.resume;
		} else if (state == CardState.suspended) {
			this.action = CardAction.suspend;
		} else if (state == CardState.deleted) {
			this.action = CardAction.delete;
		}
		
		this.tokenId = tokenId;
		this.callback = cb;
		
		Log.e(logTag, StringBuilderFactory.newBuilder("Card state is ").append(state.toString()).toString());
		Log.e(logTag, "Card actiin is "+this.action.toString());

	}

	@Override
	public final Object doInBackground(Object[] params) {

		LifecycleManagementRequest request = new LifecycleManagementRequest();
		request.setCardID(cardId);
		request.setIssuerID(issuerId);
		request.setTokenID(tokenId);
		request.setAction(action);

		// If the service is not initialized, the login ID is left unset and the request is still
		// processed.
		try {
			NetspayService npayService = NetspayService.getInstance();	
			request.setLoginID(npayService.get("LOGIN_ID"));
		} catch (ServiceNotInitializedException e) {
			Logger2.logErrorWithThrowable(logTag,e.getMessage(), e);
		} 

		// Adapts the SDK result for the ServiceCallback: any failure is reported with a fixed code
		// and text whatever the message, and a successful Card is wrapped in a one-element list.
		StatusCallback showInstructionCallback = new StatusCallback() {

			public final void failure(Object responseMessage) {
				String msg = (String) responseMessage;
				callback.onServiceFailure("SDK_ERROR", "Request Declined");
			}

			public final void success(Object responseMessage) {
				Card card = (Card) responseMessage;
				ArrayList<Card> cardList = new ArrayList<Card>();
				cardList.add(card);
				callback.onServiceSuccess(cardList);
			}
		};

		LifecycleCallback lifecycleCallback = new LifecycleCallback(request, showInstructionCallback);

		new LifecycleManagementProcessor().process(request, lifecycleCallback);

		return null;
	}


}

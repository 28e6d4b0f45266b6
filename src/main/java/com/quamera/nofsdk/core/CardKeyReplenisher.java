/*
 * Keeps each stored card's supply of keys topped up: expired tokens are purged from the database,
 * the number of missing keys is read, and a replenish request is started through TaskManager when
 * that number is non-zero. The static replenish method does the work for one card. cleanUp chooses
 * the scope from the constructor used: no-argument means every stored card, each with a
 * logging-only ReplenishCallback, and two-argument means one card with the caller's callback.
 */
package com.quamera.nofsdk.core;

import android.os.Handler;
import android.os.Looper;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.CardData;
import com.zalnovex.netspay.task.TaskManager;

import java.sql.SQLException;
import java.util.ArrayList;

public final class CardKeyReplenisher implements Cleanable {

	public StatusCallback callback;
	public CardData cardData;

	public static final int RESULT_SUCCESS = 0;

	/**
	 * A null cardData returns at once and never invokes the callback. A failed purge is ignored
	 * and the count step still runs.
	 */
	public static void replenish(CardData cardData, StatusCallback callback) {
		if (cardData != null) {
			// purge expired tokens, then download new keys if needed
			try {
				DB.getInstance().purgeExpiredToken(cardData.getIssuerID(), cardData.getCardID(), cardData.getTokenID(), cardData.getTtlMins());
			} catch (DBNotInitialisedException | SQLException e) {
				// do nothing
			}
			// Stays 0 when the database is not initialised, which is then reported as success.
			int numKeysToDownload = 0;
			try {
				numKeysToDownload = DB.getInstance().getNumberOfKeysToDownload(cardData.getIssuerID(),
						cardData.getCardID(), cardData.getTokenID());
			} catch (DBNotInitialisedException e) {
				// do nothing
			}
			Logger2.logDebug("com.quamera.nofsdk.o.a1", "Number of keys to download " + numKeysToDownload);
			// The callback is invoked on the main thread through a Handler only when there is
			// nothing to download. Otherwise TaskManager receives the callback and is left to
			// report the outcome.
			if (numKeysToDownload != 0) {
				TaskManager.getInstance().nofReplenishKeys(cardData.getCardID(), cardData.getIssuerID(),
						cardData.getTokenID(), numKeysToDownload, callback);
			} else
				new Handler(Looper.getMainLooper()).post(() -> callback.success("Success"));
		}
	}

	public CardKeyReplenisher(CardData cardData, StatusCallback<String, String> callback) {
		this.cardData = cardData;
		this.callback = callback;
	}

	public CardKeyReplenisher() {
		cardData = null;
	}

	@Override
	public final void cleanUp() {
		// A null cardData, set by the no-argument constructor, means every card returned by the
		// database. A failed or empty lookup replenishes nothing.
		if (cardData == null) {
			ArrayList<CardData> cardDataArrayList;
			try {
				cardDataArrayList = DB.getInstance().getAllCards();
			} catch (DBNotInitialisedException | SQLException e) {
				cardDataArrayList = null;
			}
			if (cardDataArrayList != null && !cardDataArrayList.isEmpty()) {
				for (int i = 0; i < cardDataArrayList.size(); i++) {
					CardData cardDataOne = cardDataArrayList.get(i);
					ReplenishCallback replenishCallback = new ReplenishCallback();
					replenish(cardDataOne, replenishCallback);
				}
			}
		} else {
			replenish(cardData, callback);
		}
	}

	/**
	 * Both outcomes are only logged, so bulk replenishment in cleanUp reports nothing back to a
	 * caller.
	 */
	public static final class ReplenishCallback implements StatusCallback {

		@Override
		public final void success(Object message) {
			Logger2.logDebug("com.quamera.nofsdk.o.a1", "replenish key success");
		}

		@Override
		public final void failure(Object errorMsg) {
			Logger2.logDebug("com.quamera.nofsdk.o.a1", "replenish key failed!!!");
		}

	}
}

/*
 * Turns incoming string-keyed push-message data into typed notification objects and applies two of
 * those kinds to the local card and transaction store through the DB singleton, reporting outcomes
 * to a StatusCallback. receive picks the notification class from the "messageType" entry and
 * copies named map entries into it; lifecycleNotification and salesNotification then act on such
 * objects. The exceptions each handler catches are logged and turned into callback failures rather
 * than rethrown.
 */
package com.quamera.nofsdk.core;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.model.CardAction;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.CardData;
import com.zalnovex.nets.hcesdk.orm.database.NofTransactionData;
import com.zalnovex.netspay.notification.LifeCycleNotification;
import com.zalnovex.netspay.notification.NOFSalesNotification;
import com.zalnovex.netspay.notification.ReplenishKeyNotification;
import com.zalnovex.netspay.notification.SalesNotification;
import com.zalnovex.netspay.notification.UpdateCardNotification;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.Map;

/**
 * This is base abstract class, intended for capturing and handling notification messages of various kinds.
 *
 */
public abstract class NotificationHandler {

	/**
	 * Log tag used by every method here; Class.toString() yields "class " followed by the fully
	 * qualified name.
	 */
	public final static String LOGTAG = NotificationHandler.class.toString();

	/**
	 * Applies a resume, suspend or delete action to the stored card matched by issuer, card and
	 * token IDs. All four fields must be non-null; any other action, or no matching card, ends
	 * silently with no callback. Delete reports "deleted", while resume and suspend set the state
	 * to "active" or "suspended", persist it with updateCardData and report that new state.
	 */
	public static void lifecycleNotification(LifeCycleNotification lifeCycleNotification, StatusCallback callback) {
		if (lifeCycleNotification != null) {
			try {
				String cardID = lifeCycleNotification.getCardID();
				String issuerID = lifeCycleNotification.getIssuerID();
				String tokenID = lifeCycleNotification.getTokenID();
				String action = lifeCycleNotification.getAction();
				if (cardID != null && issuerID != null && tokenID != null && action != null) {
					if (action.equals(CardAction.resume.toString()) || action.equals(CardAction.delete.toString()) || action.equals(CardAction.suspend.toString())) {
						CardData card = DB.getInstance().getCard(issuerID, cardID, tokenID);
						if (card != null) {
							if (action.equals(CardAction.delete.toString())) {
								DB.getInstance().deleteAllCard(issuerID, cardID);
								if (callback != null) {
									callback.success("deleted");
								}
								// Returning here keeps updateCardData below from writing back a
								// card that was just deleted.
								return;
							} else if (action.equals(CardAction.resume.toString())) {
								card.setCardState("active");
							} else if (action.equals(CardAction.suspend.toString())) {
								card.setCardState("suspended");
							}
							// update
							DB.getInstance().updateCardData(card);
							if (callback != null) {
								callback.success(card.getCardState());
							}
						}
					}
				}
			} catch (DBNotInitialisedException e) {
				// Both caught DB errors report an empty failure message; with a null callback the
				// error is only logged.
				Log.e(LOGTAG, e.toString());
				if (callback != null) {
					callback.failure("");
				}
			} catch (SQLException se) {
				Log.e(LOGTAG, se.toString());
				if (callback != null) {
					callback.failure("");
				}
			}
		}
	}

	/**
	 * Builds a notification from the push data map, returning null when the map is null or empty,
	 * when messageType is missing or empty, or when the type matches none of the recognised names.
	 * A missing key just leaves the matching field null, since Map.get returns null for it.
	 */
	public static NotificationHandler receive(Map<String, String> dataMap) {
		String messageType = null;
		if (dataMap != null) {
			Gson gson = new Gson();
			// The whole map, serialized with Gson, goes to the debug log before any check is made.
			Logger2.logDebug(LOGTAG, StringBuilderFactory.newBuilder("received : ").append(gson.toJson(dataMap)).toString());
			if (dataMap.isEmpty()) {
				Logger2.logDebug(LOGTAG, "seems like data map is empty!!!");
				return null;
			}
			messageType = dataMap.get("messageType");
			if (messageType == null || messageType.isEmpty()) {
				Logger2.logDebug(LOGTAG, "seems like message type is empty!!!");
				return null;
			}
			if (messageType.equals("lifecycleNotify")) {
				LifeCycleNotification lifeCycleNotification = new LifeCycleNotification();
				lifeCycleNotification.setMessageType(messageType);
				lifeCycleNotification.setVersion(dataMap.get("version"));
				lifeCycleNotification.setCardID(dataMap.get("cardID"));
				lifeCycleNotification.setIssuerID(dataMap.get("issuerID"));
				lifeCycleNotification.setTokenID(dataMap.get("tokenID"));
				lifeCycleNotification.setAction(dataMap.get("action"));

				return lifeCycleNotification;
			} else if (messageType.equals("replenishKeyNotify")) {
				ReplenishKeyNotification replenishKeyNotification = new ReplenishKeyNotification();
				replenishKeyNotification.setMessageType(messageType);
				replenishKeyNotification.setVersion(dataMap.get("version"));
				replenishKeyNotification.setCardID(dataMap.get("cardID"));
				replenishKeyNotification.setIssuerID(dataMap.get("issuerID"));
				replenishKeyNotification.setTokenID(dataMap.get("tokenID"));

				return replenishKeyNotification;
			} else if (messageType.equals("salesNotify") || messageType.equals("reversalNotify")) {
				SalesNotification salesNotification = new SalesNotification();
				salesNotification.setMessageType(messageType);
				salesNotification.setVersion(dataMap.get("version"));
				salesNotification.setCardID(dataMap.get("cardID"));
				salesNotification.setIssuerID(dataMap.get("issuerID"));
				salesNotification.setTokenID(dataMap.get("tokenID"));
				salesNotification.setAmount(dataMap.get("amount"));
				salesNotification.setTransDate(dataMap.get("transDate"));
				salesNotification.setTransTime(dataMap.get("transTime"));
				salesNotification.setCardAcceptorName(dataMap.get("cardAcceptorName"));
				salesNotification.setCardAcceptorLocation(dataMap.get("cardAcceptorLocation"));
				salesNotification.setStatus(dataMap.get("status"));
				salesNotification.setATC(dataMap.get("atc"));
				salesNotification.setApprovalCode(dataMap.get("approvalCode"));
				salesNotification.setStan(dataMap.get("stan"));
				salesNotification.setTerminalID(dataMap.get("terminalId"));
				salesNotification.setResponseCode(dataMap.get("respCode"));
				Logger2.logDebug(LOGTAG, "return SalesNotification");

				return salesNotification;
			} else if (messageType.equals("nofSalesNotify") || messageType.equals("nofReversalNotify")) {
				SalesNotification salesNotification = new NOFSalesNotification();
				salesNotification.setMessageType(messageType);
				salesNotification.setVersion(dataMap.get("version"));
				salesNotification.setCardID(dataMap.get("cardID"));
				salesNotification.setIssuerID(dataMap.get("issuerID"));
				salesNotification.setTokenID(dataMap.get("tokenID"));
				salesNotification.setAmount(dataMap.get("amount"));
				salesNotification.setTransDate(dataMap.get("transDate"));
				salesNotification.setTransTime(dataMap.get("transTime"));
				salesNotification.setCardAcceptorName(dataMap.get("cardAcceptorName"));
				salesNotification.setCardAcceptorLocation(dataMap.get("cardAcceptorLocation"));
				salesNotification.setStatus(dataMap.get("status"));
				salesNotification.setATC(dataMap.get("atc"));
				salesNotification.setApprovalCode(dataMap.get("approvalCode"));
				salesNotification.setStan(dataMap.get("stan"));
				salesNotification.setTerminalID(dataMap.get("terminalId"));
				salesNotification.setResponseCode(dataMap.get("respCode"));
				Logger2.logDebug(LOGTAG, "return SalesNotification");

				return salesNotification;
			} else if (messageType.equals("updateCardNotify")) {
				UpdateCardNotification updateCardNotification = new UpdateCardNotification();
				updateCardNotification.setMessageType(messageType);
				updateCardNotification.setVersion(dataMap.get("version"));
				updateCardNotification.setCardID(dataMap.get("cardID"));
				updateCardNotification.setIssuerID(dataMap.get("issuerID"));
				updateCardNotification.setTokenID(dataMap.get("tokenID"));

				return updateCardNotification;
			}
			// Reached only when messageType matched none of the branches above; null is returned
			// after logging.
			Logger2.logError(LOGTAG, "UNKNOWN message type! " + messageType);
		}
		return null;
	}

	/**
	 * Records a sales notification in the database and reports the result. An NOFSalesNotification
	 * is first saved as NofTransactionData and then updated with updateNOFSalesNotification; any
	 * other SalesNotification goes straight to updateSalesNotification.
	 */
	public static void salesNotification(SalesNotification salesNotification, StatusCallback<SalesNotification, String> callback) {
		Logger2.logDebug(LOGTAG, "salesNotification(SalesNotification notification, StatusCallback<SalesNotification, String> callback)");
		if (salesNotification != null) {
			try {
				// NOF transactions are saved first, then the sales notification is updated
				boolean success = false;
				// isInstance is true for NOFSalesNotification and any subclass of it.
				if (NOFSalesNotification.class.isInstance(salesNotification)) {

					try {
						NofTransactionData nofTransactionData = new NofTransactionData((NOFSalesNotification) salesNotification);
						DB.getInstance().saveNOFTransactionData(nofTransactionData);
					} catch (Throwable e) {
						// a failed save does not fail the notification
					}
					// then update
					success = DB.getInstance().updateNOFSalesNotification((NOFSalesNotification) salesNotification);
					// On the NOF path a false update result is turned into success, so failure is
					// reported there only through the exception handler.
					if (!success) {
						success = true;
					}
				} else {
					success = DB.getInstance().updateSalesNotification(salesNotification);
				}
				if (success) {
					Logger2.logDebug(LOGTAG, "update ok. Going to call success");
					callback.success(salesNotification);
				} else {
					Logger2.logDebug(LOGTAG, "update NOT ok. Going to call failure");
					callback.failure("SDK_ERROR");
				}

			} catch (Exception e) {
				// Any exception from the DB calls lands here and is reported as "SDK_ERROR" when a
				// callback is given.
				Logger2.logErrorWithThrowable(LOGTAG, "salesNotification update DB", e);
				if (callback != null) {
					callback.failure("SDK_ERROR");
				}
			}
		}
	}
}

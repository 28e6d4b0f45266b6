/*
 * Handles an account-provisioning notification. It checks that the request is an
 * acctProvisionNotifyRequest, reads its "cards" parameter and copies each SDK card into a host
 * message card. It then sends an acctProvisionResultRequest through the inherited
 * sendSecureMessaging call. The host's response code and error are copied into a
 * NotificationResponse and passed to callback.success, and every other outcome reports "SDK_ERROR"
 * through callback.failure. process does its work directly rather than through doInBackground,
 * which only returns null.
 */
package com.quamera.nofsdk.core;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.model.Card;
import com.zalnovex.nets.hcesdk.model.NotificationRequest;
import com.zalnovex.nets.hcesdk.model.NotificationResponse;
import com.zalnovex.netspay.host.message.MAPAccountProvisionResultRequest;
import com.zalnovex.netspay.host.message.MAPAccountProvisionResultResponse;
import com.zalnovex.netspay.task.SecureMessageAsyncTask;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public final class AccountProvisionResultProcessor
        extends SecureMessageAsyncTask implements
        MessageProcessor {

    public static final String TAG = AccountProvisionResultProcessor.class
            .getName();

    @SuppressWarnings("unchecked")
    @Override
    public void process(Object requestData, StatusCallback callback) {

        NotificationRequest request = (NotificationRequest) requestData;
        Logger2.logDebug(TAG,
                "in AccountProvisioningResultProcessor");
        // The match ignores case, so a type written as ACCTPROVISIONNOTIFYREQUEST is accepted as
        // well.
        if(!request.getMessageType().equalsIgnoreCase(
                "acctProvisionNotifyRequest"))
        {
            Log.e(TAG, StringBuilderFactory
                .newBuilder("wrong messagae type, expecting acctProvisionNotifyRequest but having ")
                .append(((NotificationRequest) requestData).getMessageType())
                .toString());
            callback.failure("SDK_ERROR");
        } else if (request.getMessageType().equalsIgnoreCase(
                "acctProvisionNotifyRequest")) {
            // securemessaging
            Object o = ((NotificationRequest) requestData)
                    .getParameter("cards");
            if (o == null) {
                Log.e(TAG, "no cards found");
                callback.failure("SDK_ERROR");
                return;
            }
            List<Card> cardList;
            try {
                // The cast is unchecked, so it does not inspect the list elements; an element of
                // another type would only surface as a ClassCastException in the copy loop below,
                // not in this catch.
                cardList = (List<Card>) o;
            } catch (Exception ex) {
                Log.e(TAG, "cannot cast to List<Card>");
                callback.failure("SDK_ERROR");
                return;
            }
            MAPAccountProvisionResultRequest requestTemp = new MAPAccountProvisionResultRequest();
            requestTemp.setMessageType("acctProvisionResultRequest");
            List<com.zalnovex.netspay.host.message.Card> cards = new ArrayList<com.zalnovex.netspay.host.message.Card>();
            com.zalnovex.netspay.host.message.Card c;
            // Only issuer ID, card ID and card result are carried over from each SDK Card; an
            // empty list yields an empty host list.
            for (Card card : cardList) {
                c = new com.zalnovex.netspay.host.message.Card();
                c.setIssuerID(card.getIssuerID());
                c.setCardID(card.getCardID());
                c.setCardResult(card.getCardResult());
                cards.add(c);
            }
            MAPAccountProvisionResultResponse response = sendSecureMessaging(
                    requestTemp, MAPAccountProvisionResultResponse.class);
            // A null reply is the only failure checked here; any non-null reply goes to success
            // with its code and error copied, whatever that code is.
            if (response != null) {
                NotificationResponse r = new NotificationResponse();
                r.setRespCode(response.getRespCode());
                r.setError(response.getError());
                callback.success(r);
            } else {
                Log.e(TAG,
                        "Null response from secure messaging for account notification result");
                callback.failure("SDK_ERROR");
            }
        } else {
            Log.e(TAG, "wrong notification request type");
            callback.failure("SDK_ERROR");
        }
        return;

    }

    @Override
    public Object doInBackground(Object[] params) {
        return null;
    }

}

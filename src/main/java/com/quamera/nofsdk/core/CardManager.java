/*
 * Manages the cards held in the SDK database. It reads card, key-count and transaction rows
 * through DB, keeps the chosen default card in SystemParam, and keeps a card-to-issuer map in
 * preferences. One process-wide instance is created by initialize and fetched by getInstance,
 * which fails until initialize has run. The read methods swallow database errors and return null,
 * 0, -1 or false, while setActiveCard and updateCardState let those errors propagate. A card
 * becomes the default only when it is active and still has keys; state changes are written to the
 * database first and then pushed asynchronously to the registered replenish callback.
 */
package com.quamera.nofsdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.exception.InvalidTokenException;
import com.zalnovex.nets.hcesdk.exception.NoActiveCardException;
import com.zalnovex.nets.hcesdk.exception.NoMoreTokenException;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.Card;
import com.zalnovex.nets.hcesdk.model.CardAction;
import com.zalnovex.nets.hcesdk.model.NofCard;
import com.zalnovex.nets.hcesdk.model.NotificationRequest;
import com.zalnovex.nets.hcesdk.model.NotificationResponse;
import com.zalnovex.nets.hcesdk.model.Token;
import com.zalnovex.nets.hcesdk.model.Transaction;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.SystemParam;
import com.zalnovex.nets.hcesdk.orm.database.CardData;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CardManager {

    /**
     * Store name passed to PreferenceUtil for the card ID to issuer ID mapping that
     * setCardIssuerMap writes and getIssuerOfCard reads.
     */
    private static String CARD_ISSUER_MAP = "CARD_ISSUER_MAP";
    /**
     * These codes are passed to StatusCallback.failure by updateCardState, next to the empty
     * string it sends when the issuer or card ID is null.
     */
    public static final int GENERAL_ERROR = 1;
    public static final int NO_CARD_FOUND = 2;
    public static final int STATE_UNCHANGED = 3;

    static String LOGTAG = "com.quamera.nofsdk.o.m";
    public Context context;

    /**
     * Assigned only by initialize, and getInstance throws until that has happened.
     */
    public static CardManager SINGLETON;

    /**
     * The context is kept only for the preference reads and writes of the issuer map.
     */
    public CardManager(Context c){
        context = c;
    }

    /**
     * Resolves the default card stored in SystemParam, whose array holds the issuer, card and
     * token IDs at indexes 0, 1 and 2, in the order getCard takes them. A missing default and a
     * database failure both yield null, so callers cannot tell them apart.
     */
    private CardData getDefaultCardFromParam(){
        try {
            String[] card = SystemParam.getDefaultCard();
            if (card != null)
                return DB.getInstance().getCard(card[0], card[1], card[2]);
        } catch (DBNotInitialisedException | SQLException e){}

        return null;
    }

    /**
     * Returns an instance of CardManager.
     * @return CardManager instance
     * @throws ServiceNotInitializedException
     */

    public static CardManager getInstance() throws ServiceNotInitializedException {
        // Fails instead of creating the instance lazily, because only initialize can supply the
        // Context.
        if(SINGLETON==null){
            throw new ServiceNotInitializedException();
        }
        return SINGLETON;
    }

    /**
     * Instantiates the CardManager.
     * @param c
     * @return CardManager instance
     */

    public static CardManager initialize(Context c){
        // A later call with a different Context returns the first instance unchanged, and the new
        // Context is ignored.
        if(SINGLETON==null) {
            SINGLETON = new CardManager(c);
        }
        return SINGLETON;
    }

    /**
     * Returns true or false if there is active card ready for processing.
     * @return card valid state
     */

    public boolean activeCardValidForProcessing() {
        // The card is ready only when a default card exists, its state equals "active" ignoring
        // case, and at least one key remains for its issuer, card and token IDs. For example, a
        // default card in state "ACTIVE" with 0 keys gives false, and with 3 keys gives true.
        CardData cardData = getDefaultCardFromParam();
        if(cardData==null) {
            Logger2.logError(LOGTAG,"card data is null");
            return false;
        }else if(null==cardData.getCardState()) {
            Logger2.logError(LOGTAG,"No card state");
            return false;
        }else if(!cardData.getCardState().equalsIgnoreCase("active")) {
            Logger2.logError(LOGTAG,"card data is not active");
            return false;
        }
        try {
            int keyCount = DB.getInstance().getNoOfKeys(cardData.getIssuerID(), cardData.getCardID(),cardData.getTokenID());
            if(keyCount>=1)
                return true;
            else
                return false;
        } catch (DBNotInitialisedException | SQLException e) {
            // A database failure while counting keys is treated as not ready.
            return false;
        }
    }

    /**
     * Returns the current Active card. If no card is active, it throws NoActiveCardException.
     * @return Token
     * @throws NoActiveCardException
     */

    public Token getActiveCard() throws NoActiveCardException {
        // Unlike activeCardValidForProcessing, this checks neither state nor key count, so any
        // stored default card is returned; a database failure also surfaces as
        // NoActiveCardException.
        CardData cardData = getDefaultCardFromParam();

        if(cardData==null){
            throw new NoActiveCardException();
        }
        // The Token carries only the three IDs, which is all that getCard and setActiveCard need
        // to find the card again.
        Token token = new Token();
        token.setIssuerID(cardData.getIssuerID());
        token.setCardID(cardData.getCardID());
        token.setTokenID(cardData.getTokenID());
        return token;
    }

    /**
     * Returns the list of all cards registered.
     * @return List<Card>
     */

    public List<Card> getAllCards(){
        try {
            ArrayList<CardData> carDatas = DB.getInstance().getAllCards();
            // An empty table gives an empty list, while a null result or a database error gives
            // null.
            if (carDatas!=null) {
                ArrayList<Card> cardList = new ArrayList<Card>();
                for (CardData data: carDatas
                     ) {

                    cardList.add(new Card(data));
                }
                return cardList;
            }
        }catch (SQLException sqlException){
            Logger2.logError(LOGTAG,"SQL Exception "+sqlException.getMessage());
        }catch (DBNotInitialisedException dbException){
            Logger2.logError(LOGTAG,"DB Not initialised exception");
        }
        return null;
    }

    /**
     * Returns list of all transaction performed by a card with limits. If cardID is null or empty, it returns null
     * @param cardID Card ID
     * @param limit number of transaction to include in response
     * @return List<Transaction>
     */

    public ArrayList<Transaction> getAllTransactions(String cardID, int limit){
        // Empty IDs are rejected before any database access; limit is passed through unchecked.
        if(cardID == null || cardID.isEmpty()){
            return null;
        }
        try {
            return DB.getInstance().getAllTransactions(cardID,limit);
        } catch (DBNotInitialisedException e) {
            Logger2.logError(LOGTAG,"DB not initialised");
        } catch (SQLException e) {
            Logger2.logError(LOGTAG,"SQL Exception");
        }
        return null;
    }

    /**
     * Returns the card details. If NULL is passed, it throws InvalidTokenException.
     * @param token
     * @return Card
     * @throws InvalidTokenException
     */

    public Card getCard(Token token) throws InvalidTokenException {
        // Only a null token throws; a missing row and a database failure both return null.
        if(token==null){
            throw new InvalidTokenException();
        }
        Card card = null;
        CardData cardData = null;
        try {
            cardData = DB.getInstance().getCard(token.getIssuerID(),token.getCardID(),token.getTokenID());
            if(cardData==null)
                return card;
            card = new Card(cardData);
        } catch (SQLException e) {
            return card;
        } catch (DBNotInitialisedException e) {
            return card;
        }


        return card;
    }

    /**
     * Returns the NofCard.
     * @param issuerID
     * @param cardID
     * @return NofCard
     */

    public NofCard getNofCard(String issuerID, String cardID){
        // If either ID is null, null is returned without a lookup.
        if(null==issuerID || null==cardID) {
            return null;
        }
        try {
            NOFCardData nofCardData = DB.getInstance().getNOFCard(issuerID, cardID);
            return new NofCard(nofCardData);
        } catch (SQLException e) {
            return null;
        } catch (DBNotInitialisedException e) {
            return null;
        }
    }

    /**
     * Returns the number of tokens to download per download attempt.
     * @param token
     * @return integer
     * @throws InvalidTokenException
     */

    public int getDefaultNumTokensPerDownload(Token token)throws InvalidTokenException {
        if(token==null){
            throw new InvalidTokenException();
        }
        CardData cardData = null;
        try {
            cardData = DB.getInstance().getCard(token.getIssuerID(),token.getCardID(),token.getTokenID());
            if(cardData==null)
                return 0;
        } catch (SQLException e) {
            return 0;
        } catch (DBNotInitialisedException e) {
            return 0;
        }

        // Values of zero or below are reported as 0, the same as a missing card or a database
        // error, so 0 means there is no usable download size. For example, a stored -5 returns 0
        // and a stored 10 returns 10.
        int numOfTokenPerDwld = cardData.getNumberOfTokenPerDownload();

        if(numOfTokenPerDwld > 0)
            return numOfTokenPerDwld;
        else
            return 0;
    }

    /**
     * Returns the number of tokens of a card.
     * @param issuerID
     * @param cardID
     * @param tokenID
     * @return integer
     */

    public int getTokenKeysCount(String issuerID, String cardID, String tokenID){
        try {
            return DB.getInstance().getNoOfKeys(issuerID,cardID,tokenID);
        } catch (DBNotInitialisedException e) {
            Logger2.logError(LOGTAG,"DB not initialised");
        } catch (SQLException e) {
            Logger2.logError(LOGTAG,"SQL Excepion");
        }
        // -1 marks a database failure, so callers can tell it apart from a real count of 0.
        return -1;
    }

    /**
     * This method sets the active card. It performs as follows:
     * If card present in DB:
     * - Set active card
     * - Else, if card keys not available:
     * -- A replenish will be carried out in the background.
     *
     * If card not present in DB, or any exception occurs - throws exceptions.
     *
     * @param token
     * @throws SQLException
     * @throws DBNotInitialisedException
     * @throws NoMoreTokenException
     * @throws NoActiveCardException
     */

    public void setActiveCard(final Token token) throws SQLException, DBNotInitialisedException, NoMoreTokenException, NoActiveCardException {
        if(token==null){
            throw new NoActiveCardException();
        }
        // Both the card and its key count are read before the null check, so a database error from
        // either call propagates as an exception.
        CardData cardData = DB.getInstance().getCard(token.getIssuerID(),token.getCardID(),token.getTokenID());
        int noOfKeys = DB.getInstance().getNoOfKeys(token.getIssuerID(),token.getCardID(),token.getTokenID());
        if(null == cardData) {
            throw new NoActiveCardException();

        }
        // Only a card whose state equals "active" ignoring case can become the default.
        if(!cardData.getCardState().equalsIgnoreCase("active")){
            throw new NoActiveCardException();
        }
        // The default card is replaced only when keys remain; otherwise the previous default stays
        // in place.
        if(noOfKeys > 0 ){
            SystemParam.setDefaultCard(token.getIssuerID(),token.getCardID(),token.getTokenID());
        }else {
            final CardData i_cardData = cardData;
            // Registers a replenisher for this card under the CardKeyReplenisher class name and
            // starts housekeeping with a callback that ignores completion. It then throws at once,
            // so the caller learns that keys are missing without waiting for the download.
            HousekeepManager.register(CardKeyReplenisher.class.getName(),new CardKeyReplenisher(i_cardData, null));
            HousekeepManager.performHousekeep(new NoOpCallback());
            throw new NoMoreTokenException();
        }
    }

    /**
     * Returns the issuer that setCardIssuerMap saved for this card ID through PreferenceUtil.
     */
    public String getIssuerOfCard(String cardId) {
        return PreferenceUtil.getString(context, CARD_ISSUER_MAP, cardId);
    }

    /**
     * This method is used to update the card State.
     * @param updateCardAction
     * @param statusCallback
     * @throws DBNotInitialisedException
     * @throws SQLException
     */
    public void updateCardState(final String issuer, final String cardId, final String tokenID ,final String loginId, final CardAction updateCardAction, final StatusCallback statusCallback) throws DBNotInitialisedException ,SQLException {
        // statusCallback must not be null, because every path reports through it. tokenID is used
        // only to find the card; the update itself is keyed by issuer and card ID.
        if(null==issuer || null==cardId) {
            Logger2.logDebug(LOGTAG,"issuer or cardID is null");
            statusCallback.failure("");
        } else {
            final CardData cardData = DB.getInstance().getCard(issuer, cardId, tokenID);
            if(null==cardData) {
                Logger2.logDebug(LOGTAG,"cardData is null");
                statusCallback.failure(NO_CARD_FOUND);
            } else {
                Logger2.logDebug(LOGTAG,"card state: "+cardData.getCardState());
                // if card is active, but we request to update with param 'resume'
                if(cardData.getCardState().equalsIgnoreCase("active") && updateCardAction==CardAction.resume) {
                    statusCallback.failure(STATE_UNCHANGED);
                }
                // if card is suspended, but we request to update with param 'suspend'
                else if(cardData.getCardState().equalsIgnoreCase("suspended") && updateCardAction==CardAction.suspend) {
                    statusCallback.failure(STATE_UNCHANGED);
                } else {

                    // The database is updated before any notification is sent, so the local state
                    // changes even if the notification later fails.
                    DB.getInstance().updateCardStatus(updateCardAction,issuer, cardId);

                    // The notification is sent only when a replenish callback is registered, and
                    // success is reported right away without waiting for it.
                    if(NetsSdk.instance.replenishCallback !=null) {
                        new CardStateNotifier(issuer, cardId, loginId, updateCardAction).execute();
                    }
                    statusCallback.success("00");
                }
            }
        }
    }

    /**
     * Sends the lifecycle notification off the calling thread: AsyncTask.execute runs
     * doInBackground on a worker thread.
     */
    public static final class CardStateNotifier
            extends AsyncTask {

        public final String issuerId;

        public final String cardId;

        public final String loginId;

        public final CardAction action;

        public CardStateNotifier(String issuerId, String cardId, String loginId, CardAction action) {
            this.issuerId = issuerId;
            this.cardId = cardId;
            this.loginId = loginId;
            this.action = action;
        }

        @Override
        public final Object doInBackground(final Object[] params) {
            // Builds a "lifecycleUpdateRequest" whose cardState is the action's string form, then
            // hands it to the replenish callback, which is read again at run time.
            NotificationRequest request = new NotificationRequest("lifecycleUpdateRequest");

            request.addParameter("issuerID", issuerId);
            request.addParameter("cardID", cardId);
            request.addParameter("loginID", loginId);
            request.addParameter("cardState", action.toString());

            NetsSdk.instance.replenishCallback.process(request, new NotificationCallback());

            return null;
        }

        /**
         * Only logs the outcome; it does not undo or retry the state that updateCardState has
         * already written.
         */
        public static final class NotificationCallback
                implements StatusCallback {

            @Override
            public final void failure(final Object errorMessage) {
                String message = (String) errorMessage;

                Logger2.logError(LOGTAG, "Failed to notify the change in card lifecycle");
            }

            @Override
            public final void success(final Object t) {
                NotificationResponse response = (NotificationResponse) t;

                Logger2.logDebug(LOGTAG, "Successul notification of card update");
            }

        }

    }

    /**
     * Completion of the housekeeping started by setActiveCard is ignored, because setActiveCard
     * has already thrown NoMoreTokenException by then.
     */
    public static final class NoOpCallback
            implements HousekeepManager.HousekeepCallback {

        @Override
        public final void onComplete() {

        }

    }

    /**
     * Returns the NofCard details. If NULL is passed, then returns null.
     * @param nofCardID
     * @return NofCard
     */

    public NofCard getNofCard(String nofCardID){
        // Lookup by a single ID; a null ID and a database error both return null.
        if(nofCardID==null){
            return null;
        }
        try{
            NOFCardData noNofCardData = DB.getInstance().getNOFCard(nofCardID);
            return new NofCard(noNofCardData);
        } catch(SQLException sEx) {
            return null;
        } catch(DBNotInitialisedException ex) {
            return null;
        }
    }


    /**
     * Returns list of all transaction performed with limits.
     * @param limit number of transaction to include in response
     * @return List<Transaction>
     */

    public ArrayList<Transaction> getAllTransactions(int limit){
        // Returns transactions across all cards, capped by limit, or null on a database error.
        try {
            return DB.getInstance().getAllTransactions(limit);
        } catch (DBNotInitialisedException e) {
            Logger2.logError(LOGTAG,"DB not initialised");
        } catch (SQLException e) {
            Logger2.logError(LOGTAG,"SQL Exception");
        }
        return null;
    }

    public void setCardIssuerMap(String cardId, String issuerId) {

        // Saves the pairing under the same store name that getIssuerOfCard reads from.
        PreferenceUtil.putString(context, CARD_ISSUER_MAP, cardId, issuerId);
    }

}

/*
 * Builds a per-card map from EmvTag to DataElement by decrypting stored card and token TLV data,
 * and keeps the card's SDK transaction counter and token supply in step. The constructor drives
 * the whole flow. A pending encrypted TLV preference wins outright; otherwise card TLVs come from
 * a static cache or the decrypted database record, and token TLVs are then merged into the same
 * map. Card decryption on a cache miss and all of loadTokenTlvs run under KeyCache.lock. When no
 * token data is found, a replenishment job is handed to HousekeepManager and construction still
 * completes, with hasToken() false.
 */
package com.quamera.nofsdk.core;

import android.preference.PreferenceManager;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.exception.NoMoreTokenException;
import com.zalnovex.nets.hcesdk.exception.SecureServiceProviderNotInitializedException;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.nets.hcesdk.orm.database.TokenData;
import com.quamera.nofsdk.request.NofService;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public final class CardDataManager {
    /**
     * With cachedTokenId and cachedIssuerId, names the card whose TLVs cardDataCache holds; the
     * cache is used only when all three match the current card.
     */
    public static String cachedCardId = "";
    public static String cachedTokenId = "";
    public static String cachedIssuerId;
    /**
     * Static, so shared by every instance.
     */
    public static HashMap<EmvTag, DataElement> cardDataCache;
    /**
     * Replaced by a fresh database copy when loadCardTlvs misses the cache.
     */
    public NOFCardData cardData;
    /**
     * Card TLVs are parsed in first and token TLVs after, so a tag present in both keeps the
     * token's element.
     */
    public HashMap tlvMap;
    public TokenData tokenData;

    static {
        CardDataManager.cachedIssuerId = "";
        CardDataManager.cardDataCache = new HashMap<EmvTag, DataElement>();
    }

    /**
     * Exceptions inside the first try block end construction quietly with whatever was parsed; the
     * database calls after it can throw the declared exceptions.
     */
    public CardDataManager(final NOFCardData cardData) throws DBNotInitialisedException, SQLException, SecureServiceProviderNotInitializedException {
        this.tlvMap = new HashMap();
        this.cardData = cardData;
        if (this.cardData != null) {
            Logger2.logDebug("com.quamera.nofsdk.o.p1", cardData.toString());

            try {
                // A non-empty CFA_ENCRYPTEDTLV preference takes priority over the card record: it
                // is decrypted with decryptWithDek1 and parsed, and the constructor returns at
                // once, so token data is never loaded and hasToken() stays false.
                if (!PreferenceManager.getDefaultSharedPreferences(NofService.getAppContext()).getString("CFA_ENCRYPTEDTLV", "").equalsIgnoreCase("")) {
                    Logger2.logDebug("com.quamera.nofsdk.o.p1", "CFA with PIN with same Session Key!");
                    final String clearTlvs = DekSecurityManager.decryptWithDek1(PreferenceManager.getDefaultSharedPreferences(NofService.getAppContext()).getString("CFA_ENCRYPTEDTLV", ""));
                    Logger2.logDebug("com.quamera.nofsdk.o.p1", "LAST_COUNTER: " + PreferenceManager.getDefaultSharedPreferences(NofService.getAppContext()).getInt("CFA_LAST_COUNTER", 0));
                    parseTlvs(this.getTlvMap(), clearTlvs);
                    return;
                }
                // Card TLVs are loaded only when the record holds a non-empty encrypted string.
                if (cardData.getEncryptedTLVs() != null && !cardData.getEncryptedTLVs().equalsIgnoreCase("")) {
                    this.loadCardTlvs();
                }
            } catch (Exception e) {
                return;
            }
            Logger2.logDebug("com.quamera.nofsdk.o.p1", "Get Token data ...");
            // Only decides whether the counter check runs; loadTokenTlvs reads the token record
            // again under the lock.
            this.tokenData = DB.getInstance().getTokenData(cardData.getIssuerID(), cardData.getCardID());
            if (this.tokenData != null) {
                Logger2.logDebug("com.quamera.nofsdk.o.p1", StringBuilderFactory.newBuilder("[Check Counter] SDK Txn Counter: ").append(this.cardData.getSdkTxnCounter()).append(" - Max Counter: ").append(this.cardData.getSdkMaxCounter()).toString());
                // When the counter reaches the maximum, e.g. 10 of 10, it is reset to 0 before the
                // card is saved.
                if (this.cardData.getSdkTxnCounter() >= this.cardData.getSdkMaxCounter()) {
                    Logger2.logDebug("com.quamera.nofsdk.o.p1", "Reset Counter ...");
                    this.cardData.setSdkTxnCounter(0);
                    Logger2.logDebug("com.quamera.nofsdk.o.p1", "Increase TokenID ...");
                    Logger2.logDebug("com.quamera.nofsdk.o.p1", "[TokenData Check] tokenID Counter: " + Integer.valueOf(this.cardData.getTokenID()) + " - Max TokenID: " + (this.cardData.getNumberOfTokenPerDownload() - 1));
                    // With tokens left the card is simply saved; with none, all tokens are
                    // deleted, tokenData is nulled and the encrypted TLVs are blanked before
                    // saving.
                    if (DB.getInstance().getTokenCount(cardData.getIssuerID(), cardData.getCardID()) > 0) {
                        this.cardData.getWbkEncryptedTlv();
                        Logger2.logDebug("com.quamera.nofsdk.o.p1", "Update Card ..." + this.cardData.toDebugString());
                        DB.getInstance().updateNOFCardData(this.cardData);
                    } else {
                        Logger2.logDebug("com.quamera.nofsdk.o.p1", "Delete All Token ...");
                        DB.getInstance().deleteAllTokens(cardData.getIssuerID(), cardData.getCardID());
                        this.tokenData = null;
                        this.cardData.setEncryptedTLVs("");
                        Logger2.logDebug("com.quamera.nofsdk.o.p1", "Update Card ..." + this.cardData.toDebugString());
                        DB.getInstance().updateNOFCardData(this.cardData);
                    }
                }
                // Runs after any deletion above, so it re-reads the token table and can leave
                // tokenData null.
                this.loadTokenTlvs();
            }
            // Null here means there was no token record at first or none after loadTokenTlvs; a
            // CardKeyReplenisher is registered and housekeeping started, then the constructor
            // returns normally.
            if (this.tokenData == null) {
                Logger2.logError("com.quamera.nofsdk.o.p1", "Token data is null");
                // Schedule a token replenishment job in the background
                final boolean[] doneFlag = {false};
                // FlagCallback sets doneFlag[0] to true on either success or failure.
                final FlagCallback flagCallback = new FlagCallback(doneFlag);
                HousekeepManager.register(CardKeyReplenisher.class.getName(), new CardKeyReplenisher(cardData, flagCallback));
                HousekeepManager.performHousekeep(new ReplenishDoneListener());
                Logger2.logDebug("com.quamera.nofsdk.o.p1", "NoMoreTokenException!");
                new NoMoreTokenException();
                return;
            }
            if (!this.hasToken()) {
                Logger2.logDebug("com.quamera.nofsdk.o.p1", "No token");
            }
        } else {
            Logger2.logError("com.quamera.nofsdk.o.p1", "Null card data");
        }
    }

    /**
     * Decodes the hex string to bytes and reads DataElements one after another until the stream is
     * empty or a read throws; elements read before a bad one stay in the map, later ones are
     * dropped, and a repeated tag replaces the earlier entry.
     */
    public static void parseTlvs(final Map<EmvTag, DataElement> map, final String hexTlvs) {
        final ByteArrayInputStream stream = new ByteArrayInputStream(HexUtil.hexToBytes(hexTlvs));
        while (true) {
            DataElement element = null;
            if (stream.available() != 0) {
                element = new DataElement();
                try {
                    element.readFrom(stream);
                } catch (Exception e) {
                    element = null;
                }
            }
            if (element == null) {
                break;
            }
            map.put(element.tag, element);
        }
    }

    public final void loadCardTlvs() throws DBNotInitialisedException, SQLException, SecureServiceProviderNotInitializedException {
        final String cardID = this.cardData.getCardID();
        final String issuerID = this.cardData.getIssuerID();
        final String tokenID = this.cardData.getTokenID();
        HashMap<EmvTag, DataElement> cardDataCache = null;
        synchronized (this) {
            // Checked under this instance's monitor; issuer, token and card IDs must all match the
            // static ones.
            if (CardDataManager.cachedIssuerId.compareTo(issuerID) == 0 && CardDataManager.cachedTokenId.compareTo(tokenID) == 0 && CardDataManager.cachedCardId.compareTo(cardID) == 0) {
                cardDataCache = CardDataManager.cardDataCache;
            }
        }
        if (cardDataCache != null) {
            Logger2.logDebug("com.quamera.nofsdk.o.p1", "In cache");
            if (cardDataCache.get(EmvTag.TRACK2_EQUIVALENT_DATA) == null) {
                Logger2.logError("com.quamera.nofsdk.o.p1", "No track 2 equiv n card data cache");
            } else {
                Logger2.logDebug("com.quamera.nofsdk.o.p1", StringBuilderFactory.newBuilder("Get from card data cache track 2:  ").append(cardDataCache.get(EmvTag.TRACK2_EQUIVALENT_DATA).getValue()).toString());
            }
            // Each cached element enters tlvMap as a new DataElement built from it, rather than as
            // the shared static entry itself.
            for (final Map.Entry<EmvTag, DataElement> entry : cardDataCache.entrySet()) {
                this.tlvMap.put(entry.getKey(), new DataElement(entry.getValue()));
            }
            if (this.tlvMap.get(EmvTag.TRACK2_EQUIVALENT_DATA) != null) {
                Logger2.logDebug("com.quamera.nofsdk.o.p1", StringBuilderFactory.newBuilder("Clone from cache :  ").append(((DataElement) this.tlvMap.get(EmvTag.TRACK2_EQUIVALENT_DATA)).getValue()).toString());
            }
        } else {
            Logger2.logDebug("com.quamera.nofsdk.o.p1", StringBuilderFactory.newBuilder("Not in the cache, decrypt from card Data, going to get ").append(KeyCache.lock).toString());
            String clearCardTlv;
            // On a miss the card record is re-read and decrypted while holding KeyCache.lock, the
            // lock loadTokenTlvs also takes.
            synchronized (KeyCache.lock) {
                this.cardData = DB.getInstance().getNOFCard(this.cardData.getIssuerID(), this.cardData.getCardID());
                clearCardTlv = DekSecurityManager.decryptCardData(this.cardData);
                Logger2.logDebug("com.quamera.nofsdk.o.p1", "done, going to release " + KeyCache.lock);
            }
            // A null result only logs; tlvMap keeps what it already held.
            if (clearCardTlv == null) {
                Logger2.logError("com.quamera.nofsdk.o.p1", "null clearCardTLV");
            } else {
                parseTlvs(this.tlvMap, clearCardTlv);
            }
        }
    }

    /**
     * Replaces tokenData with the current database record and merges its decrypted TLVs into
     * tlvMap; with no record nothing is added.
     */
    public final void loadTokenTlvs() throws DBNotInitialisedException, SQLException, SecureServiceProviderNotInitializedException {
        Logger2.logDebug("com.quamera.nofsdk.o.p1", StringBuilderFactory.newBuilder("going to get lock ").append(KeyCache.lock).append(" before reading luk from db").toString());
        synchronized (KeyCache.lock) {
            Logger2.logDebug("com.quamera.nofsdk.o.p1", "got it ... " + KeyCache.lock);
            Logger2.logDebug("com.quamera.nofsdk.o.p1", "getIssuerID():" + this.cardData.getIssuerID() + ", getCardID():" + this.cardData.getCardID() + ". getTokenID()=" + this.cardData.getTokenID());
            this.tokenData = DB.getInstance().getTokenData(this.cardData.getIssuerID(), this.cardData.getCardID());
            if (this.tokenData != null) {
                final String clearTokenTlv = DekSecurityManager.decryptTokenData(this.tokenData);
                if (clearTokenTlv == null) {
                    Logger2.logError("com.quamera.nofsdk.o.p1", "Null clear token data");
                } else {
                    parseTlvs(this.tlvMap, clearTokenTlv);
                }
            }
            Logger2.logDebug("com.quamera.nofsdk.o.p1", "done with luk processing,  exit " + KeyCache.lock);
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public final Map<EmvTag, DataElement> getTlvMap() {
        return this.tlvMap;
    }

    public final boolean hasToken() {
        return this.tokenData != null;
    }
}

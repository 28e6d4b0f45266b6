/*
 * Maps one row of the ORMLite table "card", holding a token's identifiers, masked PANs, expiry,
 * encrypted TLV data, download and time-to-live settings, a running amount and salt and hash
 * strings. A row object comes either from the empty constructor, which ORMLite uses when loading
 * rows, or from the constructor that copies fields out of an AccountProvisioningCard.
 * getCardTokenState turns the free-form cardState string into a TokenStatus. toString and
 * toDebugString print every field, but only encryptedTLVs is cut short through maskTLVString; the
 * other values appear as stored.
 */
package com.zalnovex.nets.hcesdk.orm.database;

import com.zalnovex.nets.hcesdk.model.AccountProvisioningCard;
import com.zalnovex.nets.hcesdk.model.TokenStatus;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "card")
public class CardData {

    /**
     * These are values of cardState, not column names; getCardTokenState compares against them
     * ignoring case.
     */
    public final static String ACTIVE = "active";
    public final static String SUSPENDED = "suspended";
    public final static String RECORD_ID = "id";
    public static final String CARD_ID = "cardID";
    public static final String ISSUER_ID = "issuerID";
    public static final String TOKEN_ID = "tokenID";
    public final static String MASKED_REAL_PAN = "maskedRealPan";
    public final static String MASKED_PAN = "maskedPan";
    /**
     * Same column string as in CacheCardData, spelling included.
     */
    public static final String TRACK2_DISC_DATA = "track2DiscrectionaryData";
    public final static String EXPIRY = "expiry";
    public final static String ENCRYPTED_TLVS = "encryptedTLVs";

    /**
     * Column behind the field numberOfTokenPerDownload; the copying constructor fills it from
     * getNumTokensPerDownload.
     */
    public final static String NO_DOWNLOAD_PER_TOKEN = "noOfDownloadPerToken";
    public final static String CARD_STATE = "cardState";
    public final static String TTL_MINS = "ttlMins";
    public final static String CARD_FACE_INDEX = "cardFaceIndex";
    public final static String CUMMULATIVE_AMOUNT = "cummulativeAmount";
    public final static String SALT = "salt";
    public final static String HASH = "hash";
    public final static String UPDATE_CARDDATA_VERSION = "cardVersion";
    /**
     * A byte length, not a column name like the constants around it.
     */
    public final static int SALT_BYTE_LENGTH = 16;

    /**
     * Assigned by the database on insert; 0 until ORMLite creates the row.
     */
    @DatabaseField(columnName = RECORD_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = ISSUER_ID)
    private String issuerID;

    @DatabaseField(columnName = CARD_ID)
    private String cardID;

    @DatabaseField(columnName = TOKEN_ID)
    private String tokenID;

    @DatabaseField(columnName = MASKED_REAL_PAN)
    private String maskedRealPan;

    @DatabaseField(columnName = MASKED_PAN)
    private String maskedPan;

    @DatabaseField(columnName = TRACK2_DISC_DATA)
    private String track2DiscretionaryData;

    @DatabaseField(columnName = EXPIRY)
    private String expiry;

    /**
     * The only field that toString and toDebugString shorten with maskTLVString.
     */
    @DatabaseField(columnName = ENCRYPTED_TLVS)
    private String encryptedTLVs;

    @DatabaseField(columnName = NO_DOWNLOAD_PER_TOKEN)
    private int numberOfTokenPerDownload;

    /**
     * Kept as a raw string; getCardTokenState maps it to ACTIVE, SUSPENDED or ERROR.
     */
    @DatabaseField(columnName = CARD_STATE)
    private String cardState;

    @DatabaseField(columnName = TTL_MINS)
    private int ttlMins;

    @DatabaseField(columnName = CARD_FACE_INDEX)
    private String cardFaceIdex;

    /**
     * The copying constructor does not set this, so a card built from AccountProvisioningCard
     * starts at 0.
     */
    @DatabaseField(columnName = CUMMULATIVE_AMOUNT)
    private long cummulativeAmount;

    @DatabaseField(columnName = UPDATE_CARDDATA_VERSION)
    private String cardVersion;

    /**
     * Neither constructor sets salt, hash or cardVersion; they stay null until setSaltHex,
     * setHashHex and setCardVersion are called.
     */
    @DatabaseField(columnName = SALT)
    private String salt;

    @DatabaseField(columnName = HASH)
    private String hash;

    /**
     * ORMLite needs a no-argument constructor to create objects when it reads rows, then fills the
     * fields itself.
     */
    public CardData() {

    }

    /**
     * Copies twelve fields from the provisioning card; id, cummulativeAmount, cardVersion, salt
     * and hash keep their defaults (0 or null), and id is only filled once the row is inserted.
     */
    public CardData(AccountProvisioningCard card) {

        setCardID(card.getCardID());
        setIssuerID(card.getIssuerID());
        setExpiry(card.getExpiry());
        setMaskedPan(card.getMaskedPan());
        setMaskedRealPan(card.getMaskedRealPan());
        setNumberOfTokenPerDownload(card.getNumTokensPerDownload());
        setEncryptedTLVs(card.getEncryptedTLV());
        setCardState(card.getCardState());
        setTtlMins(card.getTtl());
        setCardFaceIdex(card.getCardFaceIndex());
        setTokenID(card.getTokenID());
        setTrack2DiscretionaryData(card.getTrack2DiscretionaryData());

    }

    public String getCardFaceIdex() {
        return cardFaceIdex;
    }

    public String getCardID() {
        return cardID;
    }

    public String getCardState() {

        return cardState;
    }

    /**
     * Compares case-insensitively, so "Suspended" gives SUSPENDED and "ACTIVE" gives ACTIVE, while
     * a null state or any other text, for example "deleted", falls through to ERROR.
     */
    public TokenStatus getCardTokenState() {

        if (null != cardState) {
            if (cardState.equalsIgnoreCase(SUSPENDED)) {
                return TokenStatus.SUSPENDED;
            }
            else if (cardState.equalsIgnoreCase(ACTIVE)) {
                return TokenStatus.ACTIVE;
            }
        }

        return TokenStatus.ERROR;
    }

    public String getCardVersion() {
        return cardVersion;
    }

    public String getEncryptedTLVs() {
        return encryptedTLVs;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getHashHex() {
        return hash;
    }

    public long getId() {
        return id;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public long getCummulativeAmount() {
        return cummulativeAmount;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public String getMaskedRealPan() {
        return maskedRealPan;
    }

    public int getNumberOfTokenPerDownload() {
        return numberOfTokenPerDownload;
    }

    public String getSaltHex() {
        return salt;
    }

    public String getTokenID() {

        return tokenID;
    }

    public String getTrack2DiscretionaryData() {
        return track2DiscretionaryData;
    }

    public int getTtlMins() {
        return ttlMins;
    }

    public void setCardFaceIdex(String cardFaceIdex) {
        this.cardFaceIdex = cardFaceIdex;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setCardState(String cardState) {
        this.cardState = cardState;
    }

    public void setCardVersion(String cardVersion) {
        this.cardVersion = cardVersion;
    }

    public void setCummulativeAmount(long cummulativeAmount) {
        this.cummulativeAmount = cummulativeAmount;
    }

    public void setEncryptedTLVs(String encryptedTLVs) {
        this.encryptedTLVs = encryptedTLVs;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setHashHex(String hash) {
        this.hash = hash;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public void setMaskedRealPan(String maskedRealPan) {
        this.maskedRealPan = maskedRealPan;
    }

    public void setNumberOfTokenPerDownload(int numberOfTokenPerDownload) {
        this.numberOfTokenPerDownload = numberOfTokenPerDownload;
    }

    public void setSaltHex(String salt) {
        this.salt = salt;
    }

    public void setTokenID(String tokenID) {

        this.tokenID = tokenID;
    }

    public void setTrack2DiscretionaryData(String track2DiscretionaryData) {
        this.track2DiscretionaryData = track2DiscretionaryData;
    }

    public void setTtlMins(int ttlMins) {
        this.ttlMins = ttlMins;
    }

    /**
     * Joins the masked entries with commas inside brackets, e.g. ["ABCDEFGHIJ", "AB"] becomes
     * "[ABCDEFGH...,AB]"; an empty list gives "[]", a null list throws NullPointerException at
     * size(), and a null entry is written as "null".
     */
    public String maskListTLVString(List<String> tlvList) {

        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < tlvList.size(); i++) {
            sb.append(maskTLVString(tlvList.get(i)));
            if (i < tlvList.size() - 1)
                sb.append(",");
        }

        sb.append("]");
        return sb.toString();
    }

    /**
     * Only strings longer than 9 characters are cut: "ABCDEFGHIJ" (10 chars) becomes
     * "ABCDEFGH...", while a 9-character string or null is returned unchanged.
     */
    public String maskTLVString(String tlv) {
        if (tlv != null && tlv.length() > 9) {
            return tlv.substring(0, 8) + "...";

        }
        return tlv;
    }

    /**
     * Same fields and order as toString but one per line; the closing brace is joined after the
     * builder's toString, so the text ends with "\n}".
     */
    public String toDebugString() {
        return new StringBuilder("CardData{\n")
                .append("id=").append(id).append("\n")
                .append("issuerID='").append(issuerID).append('\'').append("\n")
                .append("cardID='").append(cardID).append('\'').append("\n")
                .append("tokenID='").append(tokenID).append('\'').append("\n")
                .append("maskedRealPan='").append(maskedRealPan).append('\'').append("\n")
                .append("maskedPan='").append(maskedPan).append('\'').append("\n")
                .append("track2DiscretionaryData='").append(track2DiscretionaryData).append('\'').append("\n")
                .append("expiry='").append(expiry).append('\'').append("\n")
                .append("encryptedTLVs='").append(maskTLVString(encryptedTLVs)).append('\'').append("\n")
                .append("numberOfTokenPerDownload=").append(numberOfTokenPerDownload).append("\n")
                .append("cardState='").append(cardState).append('\'').append("\n")
                .append("ttlMins=").append(ttlMins).append("\n")
                .append("cardFaceIdex='").append(cardFaceIdex).append('\'').append("\n")
                .append("cummulativeAmount=").append(cummulativeAmount).append("\n")
                .append("salt=").append(salt).append("\n")
                .append("hash=").append(hash).append("\n")
                .append("cardVersion=").append(cardVersion).append("\n").toString() + "}";
    }


    /**
     * Single-line form of toDebugString with comma separators; encryptedTLVs goes through
     * maskTLVString and the rest are printed as stored.
     */
    @Override
    public String toString() {
        return new StringBuilder("CardData{")
                .append("id=").append(id).append(", ")
                .append("issuerID='").append(issuerID).append('\'').append(", ")
                .append("cardID='").append(cardID).append('\'').append(", ")
                .append("tokenID='").append(tokenID).append('\'').append(", ")
                .append("maskedRealPan='").append(maskedRealPan).append('\'').append(", ")
                .append("maskedPan='").append(maskedPan).append('\'').append(", ")
                .append("track2DiscretionaryData='").append(track2DiscretionaryData).append('\'').append(", ")
                .append("expiry='").append(expiry).append('\'').append(", ")
                .append("encryptedTLVs='").append(maskTLVString(encryptedTLVs)).append('\'').append(", ")
                .append("numberOfTokenPerDownload=").append(numberOfTokenPerDownload).append(", ")
                .append("cardState='").append(cardState).append('\'').append(", ")
                .append("ttlMins=").append(ttlMins).append(", ")
                .append("cardFaceIdex='").append(cardFaceIdex).append('\'').append(", ")
                .append("cummulativeAmount=").append(cummulativeAmount).append(", ")
                .append("salt=").append(salt).append(", ")
                .append("hash=").append(hash).append(", ")
                .append("cardVersion=").append(cardVersion)
                .append("}").toString();
    }
}

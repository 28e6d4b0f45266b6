/*
 * Maps one row of the token table through ORMLite, linking an issuer, card and token id to
 * encrypted TLV text plus a salt and hash kept as strings. Both constructors stamp createDT with
 * the current time. The Token constructor copies four values from the model and leaves salt and
 * hash for setSaltHex and setHashHex. toString shortens the TLV text through maskTLVString.
 */
package com.zalnovex.nets.hcesdk.orm.database;

import com.zalnovex.nets.hcesdk.model.Token;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * This class map to Token Data in Database.
 *
 */
@DatabaseTable(tableName = "token")
public class TokenData {

    public static final String RECORD_ID = "id";
    public static final String ISSUER_ID = "issuerID";
    public static final String CARD_ID = "cardOID";
    public static final String TOKEN_ID = "tokenID";
    public static final String ENCRYPTED_TLVS = "encryptedTLVS";
    public static final String HASH = "hash";
    public static final String SALT = "salt";
    public static final String CREATED_DT = "createDt";
    public static final int SALT_BYTE_LENGTH = 16;

    @DatabaseField(columnName = RECORD_ID, generatedId = true)
    private long id;
    @DatabaseField(columnName = ISSUER_ID)
    private String issuerID;
    @DatabaseField(columnName = CARD_ID)
    private String cardID;
    @DatabaseField(columnName = TOKEN_ID)
    private String tokenID;
    @DatabaseField(columnName = ENCRYPTED_TLVS)
    private String encryptedTLVs;
    /**
     * DATE_STRING makes ORMLite store the date as formatted text rather than a number. When a row
     * is loaded, the stored value replaces the time set by the constructor.
     */
    @DatabaseField(columnName = CREATED_DT, dataType = DataType.DATE_STRING)
    private Date createDT;
    @DatabaseField(columnName = SALT)
    private String salt;
    @DatabaseField(columnName = HASH)
    private String hash;

    public TokenData() {
        this.createDT = new Date();
    }

    /**
     * A string longer than nine characters keeps its first eight followed by three dots, so the
     * 12-character value 0123456789AB becomes 01234567... A value of nine characters or fewer, and
     * null, comes back unchanged. The method reads no instance state.
     */
    public String maskTLVString(String tlvString) {
        if (tlvString != null && tlvString.length() > 9) {
            return tlvString.substring(0, 8) + "...";
        } else {
            return tlvString;
        }
    }

    @Override
    public String toString() {
        // Only encryptedTLVs is shortened; salt and hash are appended as stored, and createDT is
        // printed through Date.toString.
        String builder = new StringBuilder("TokenData{id=").append(id).append(", issuerID='")
                .append(issuerID).append('\'').append(", cardID='").append(cardID).append('\'').append(", tokenID='")
                .append(tokenID).append('\'').append(", encryptedTLVs='").append(maskTLVString(encryptedTLVs))
                .append('\'').append(", createDT=").append(createDT).append(", salt=").append(salt)
                .append(", hash=").append(hash).append('}').toString();
        return builder;
    }

    /**
     * The id stays 0 until the database generates it on insert.
     */
    public TokenData(Token token) {
        this.setIssuerID(token.getIssuerID());
        this.setCardID(token.getCardID());
        this.setTokenID(token.getTokenID());
        this.setEncryptedTLVs(token.getEncryptedTLV());
        this.createDT = new Date();
    }

    public String getCardID() {
        return cardID;
    }

    public Date getCreateDT() {
        return createDT;
    }

    public String getEncryptedTLVs() {
        return encryptedTLVs;
    }

    /**
     * Reads the hash field. The accessor names carry a Hex suffix that the field and column names
     * lack, so salt and hash are stored exactly as the caller passes them in.
     */
    public String getHashHex() {
        return this.hash;
    }

    public long getId() {
        return id;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public String getSaltHex() {
        return this.salt;
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setCreateDT(Date createDT) {
        this.createDT = createDT;
    }

    public void setEncryptedTLVs(String encryptedTLVs) {
        this.encryptedTLVs = encryptedTLVs;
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

    public void setSaltHex(String salt) {
        this.salt = salt;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }
}

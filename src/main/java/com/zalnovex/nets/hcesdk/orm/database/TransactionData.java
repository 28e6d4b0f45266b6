/*
 * Maps one row of the transaction table through ORMLite, recording a payment's token, issuer and
 * card ids together with terminal data such as STAN, amount, currency, cryptogram values, response
 * and approval codes. The uploaded column tracks upload state through the PENDING and UPLOADED
 * constants. Every field is reached through a plain getter and setter pair with no conversion or
 * checking. The generated id is filled in by the database on insert.
 */
package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * This class map to the transaction object in database. 
 *
 */
@DatabaseTable(tableName = "transaction")
public class TransactionData {
    /**
     * Several column names differ from their field names: cid for cryptogramInformationData, un
     * for unpredictableNumber and maskPan for maskedPan. Raw queries therefore have to use these
     * constants rather than the Java field names. ID is upper case here, while the other tables in
     * this package use id.
     */
    public static final String ID = "ID";
    public static final String TOKEN_ID = "tokenID";
    public static final String ISSUER_ID = "issuerId";
    public static final String CARD_ID = "cardID";
    public static final String STAN = "stan";
    public static final String DATE_TIME = "dateTime";
    public static final String AMOUNT = "amount";
    public static final String CURRENCY_CODE = "currencyCode";
    public static final String MERCHANT_NAME = "merchantName";
    public static final String STATUS = "status";
    public static final String CRYPTOGRAM_INFO_DATA = "cid";
    public static final String ATC = "atc";
    public static final String UNPREDICTABLE_NUMBER = "un";
    public static final String LOYALTY_PROVIDER = "loyaltyProvider";
    public static final String TERMINAL_ID = "terminalId";
    public static final String MERCHANT_LOCATION = "merchantLocation";
    public static final String RESPONSE_CODE = "responseCode";
    public static final String REDEMPTION_AMT = "redemptionAmt";
    public static final String MASKED_PAN = "maskPan";
    public static final String CRYPTOGRAM = "cryptogram";
    public static final String APPROVAL_CODE = "approvalCode";
    public static final String UPLOADED_COLUMN = "uploaded";

    /**
     * These are the values for the uploaded column. uploaded is an int and defaults to 0, so a
     * newly built TransactionData counts as PENDING until setUploaded(UPLOADED) is called.
     */
    public static final int PENDING = 0;
    public static final int UPLOADED = 1;

    @DatabaseField(columnName = ID, generatedId = true)
    private long id;
    @DatabaseField(columnName = TOKEN_ID)
    private String tokenID;
    @DatabaseField(columnName = ISSUER_ID)
    private String issuerID;
    @DatabaseField(columnName = CARD_ID)
    private String cardID;
    @DatabaseField(columnName = STAN)
    private String stan;
    @DatabaseField(columnName = DATE_TIME)
    private String dateTime;
    /**
     * Held as a long, so a decimal amount must already be scaled to a whole number before it is
     * set; the same holds for redemptionAmt.
     */
    @DatabaseField(columnName = AMOUNT)
    private long amount;
    @DatabaseField(columnName = CURRENCY_CODE)
    private String currencyCode;
    @DatabaseField(columnName = MERCHANT_NAME)
    private String merchantName;
    /**
     * status is free text with no fixed set of values in this class, and it is separate from the
     * numeric uploaded flag.
     */
    @DatabaseField(columnName = STATUS)
    private String status;
    @DatabaseField(columnName = CRYPTOGRAM_INFO_DATA)
    private String cryptogramInformationData;
    @DatabaseField(columnName = ATC)
    private String atc;
    @DatabaseField(columnName = UNPREDICTABLE_NUMBER)
    private String unpredictableNumber;
    @DatabaseField(columnName = LOYALTY_PROVIDER)
    private String loyaltyProvider;
    @DatabaseField(columnName = TERMINAL_ID)
    private String terminalID;
    @DatabaseField(columnName = MERCHANT_LOCATION)
    private String merchantLocation;
    @DatabaseField(columnName = RESPONSE_CODE)
    private String responseCode;
    @DatabaseField(columnName = REDEMPTION_AMT)
    private long redemptionAmt;
    @DatabaseField(columnName = MASKED_PAN)
    private String maskedPan;
    @DatabaseField(columnName = CRYPTOGRAM)
    private String cryptogram;
    @DatabaseField(columnName = APPROVAL_CODE)
    private String approvalCode;
    /**
     * setUploaded stores any int without checking it, so a value other than PENDING or UPLOADED
     * would be written to the row as given.
     */
    @DatabaseField(columnName = UPLOADED_COLUMN)
    private int uploaded;

    public long getAmount() {
        return amount;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public String getAtc() {
        return atc;
    }

    public String getCardID() {
        return cardID;
    }

    public String getCryptogram() {
        return cryptogram;
    }

    public String getCryptogramInformationData() {
        return cryptogramInformationData;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDateTime() {
        return dateTime;
    }

    /**
     * Returns 0 for an object that has not yet been inserted, because the id is generated by the
     * database.
     */
    public long getId() {
        return id;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public String getLoyaltyProvider() {
        return loyaltyProvider;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public String getMerchantLocation() {
        return merchantLocation;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public long getRedemptionAmt() {
        return redemptionAmt;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getStan() {
        return stan;
    }

    public String getStatus() {
        return status;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public String getTokenID() {
        return tokenID;
    }

    public String getUnpredictableNumber() {
        return unpredictableNumber;
    }

    public int getUploaded() {
        return uploaded;
    }

    /**
     * No check on sign or range is made, so a negative amount is stored as given.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public void setAtc(String atc) {
        this.atc = atc;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setCryptogram(String cryptogram) {
        this.cryptogram = cryptogram;
    }

    public void setCryptogramInformationData(String cryptogramInformationData) {
        this.cryptogramInformationData = cryptogramInformationData;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Only needed to address an existing row. A new record left at 0 gets its id from the database
     * on insert.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

    public void setLoyaltyProvider(String loyaltyProvider) {
        this.loyaltyProvider = loyaltyProvider;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public void setMerchantLocation(String merchantLocation) {
        this.merchantLocation = merchantLocation;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setRedemptionAmt(long redemptionAmt) {
        this.redemptionAmt = redemptionAmt;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public void setUnpredictableNumber(String unpredictableNumber) {
        this.unpredictableNumber = unpredictableNumber;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}

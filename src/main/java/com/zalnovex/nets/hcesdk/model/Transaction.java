/*
 * Holds one payment transaction as plain fields with getters and setters, filled in from a stored
 * TransactionData row. The constructor copies each stored value through its setter and then
 * settles the status. A non-empty stored status is kept; otherwise a non-empty cryptogram gives
 * STATUS_ARQC_GENERATED; with neither, the status stays null. After construction the object holds
 * no link back to the row, so setter changes are not saved by this class.
 */
package com.zalnovex.nets.hcesdk.model;

import com.zalnovex.nets.hcesdk.orm.database.TransactionData;

public class Transaction {

    public static final int PENDING = 0;
    public static final int UPLOADED = 1;

    /**
     * Status value the constructor assigns when the stored row has a cryptogram but no status of
     * its own.
     */
    public static final String STATUS_ARQC_GENERATED = "ARQC_GENERATED";

    /**
     * Copied unchanged from TransactionData; no unit or currency scaling is applied anywhere in
     * this class.
     */
    private long amount;
    private String approvalCode;
    private String atc;
    private String cardID;
    private String cryptogram;
    private String cryptogramInformationData;
    private String currencyCode;
    private String dateTime;
    private String issuerID;
    private String maskedPan;
    private String merchantName;
    private String merchantLocation;
    private String responseCode;
    private String stan;
    private String status;
    private String terminalID;
    private String unpredictableNumber;
    /**
     * Copied straight from the row as an int; setUploaded accepts any int, not only PENDING or
     * UPLOADED.
     */
    private int uploaded;

    /**
     * Loyalty fields are copied from the row like the rest and play no part in the status rule.
     */
    private long redemptionAmt;
    private String loyaltyProvider;

    /**
     * Requires a non-null transactionData, since its getters are called without a check and a null
     * argument throws NullPointerException on the first line. The order of the setter calls does
     * not change the result, apart from status, which is decided last from the stored values.
     */
    public Transaction(TransactionData transactionData) {
        setCardID(transactionData.getCardID());
        setAtc(transactionData.getAtc());
        setAmount(transactionData.getAmount());
        setCryptogram(transactionData.getCryptogram());
        setCryptogramInformationData(transactionData.getCryptogramInformationData());
        setAmount(transactionData.getAmount());
        setRedemptionAmt(transactionData.getRedemptionAmt());
        setLoyaltyProvider(transactionData.getLoyaltyProvider());
        setDateTime(transactionData.getDateTime());
        setCurrencyCode(transactionData.getCurrencyCode());
        setUnpredictableNumber(transactionData.getUnpredictableNumber());
        setUploaded(transactionData.getUploaded());
        setIssuerID(transactionData.getIssuerID());
        setMaskedPan(transactionData.getMaskedPan());
        setMerchantName(transactionData.getMerchantName());
        setMerchantLocation(transactionData.getMerchantLocation());
        setApprovalCode(transactionData.getApprovalCode());
        setStan(transactionData.getStan());
        setTerminalID(transactionData.getTerminalID());
        setResponseCode(transactionData.getResponseCode());

        // Precedence check: a non-empty stored status is kept even when a cryptogram exists. A
        // null or empty status with a non-empty cryptogram falls to the next branch. If both are
        // null or empty, status keeps its default of null.
        if (transactionData.getStatus() != null && !transactionData.getStatus().isEmpty()) {
            setStatus(transactionData.getStatus());
        } else if (transactionData.getCryptogram() != null &&
                !transactionData.getCryptogram().isEmpty()) { // No stored status, but a cryptogram exists
            setStatus(STATUS_ARQC_GENERATED); // Derive the status from the cryptogram
        }
    }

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

    public String getUnpredictableNumber() {
        return unpredictableNumber;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setAmount(final long amount) {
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

    /**
     * Accepts any string, including null, with no check against STATUS_ARQC_GENERATED or any other
     * value.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public void setUnpredictableNumber(String unpredictableNumber) {
        this.unpredictableNumber = unpredictableNumber;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}

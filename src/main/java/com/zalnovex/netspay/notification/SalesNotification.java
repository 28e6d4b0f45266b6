/*
 * Mutable holder for a sales notification: a BaseNotification subclass with eighteen string fields
 * covering the amount, approval and response codes, card acceptor, terminal, token and transaction
 * date and time. Each field has a plain getter and setter with no parsing, validation or
 * formatting. The constructor sets nothing, so an instance is built empty and filled through the
 * setters, and unset fields read back as null.
 */
package com.zalnovex.netspay.notification;

import com.quamera.nofsdk.core.BaseNotification;

public class SalesNotification extends BaseNotification {

	/**
	 * Both amount and redemptionAmt are kept as raw strings, so no numeric range, scale or
	 * currency rule is enforced here; any arithmetic must parse them first.
	 */
	private String amount;
	private String approvalCode;
	/**
	 * The accessors for this field are named getATC/setATC, so bean-style introspection sees the
	 * property as "ATC", not "atc" (Introspector keeps a name whose first two letters are
	 * capitals).
	 */
	private String atc;
	private String cardAcceptorLocation;
	private String cardAcceptorName;
	private String cardID;
	private String issuerID;
	private String loyaltyProvider;
	/**
	 * The explicit null is the same as the default for the other fields.
	 */
	private String messageType = null;
	private String redemptionAmt;
	private String responseCode;
	private String stan;
	private String status;
	private String terminalID;
	private String tokenID;
	/**
	 * The date and time are held as two separate unchecked strings; nothing here joins them or
	 * checks their format.
	 */
	private String transDate;
	private String transTime;
	private String version;

	public SalesNotification() {

	}

	public String getATC() {
		return this.atc;
	}

	public String getAmount() {
		return this.amount;
	}

	public String getApprovalCode() {
		return this.approvalCode;
	}

	public String getCardAcceptorLocation() {
		return this.cardAcceptorLocation;
	}

	public String getCardAcceptorName() {
		return this.cardAcceptorName;
	}

	public String getCardID() {
		return this.cardID;
	}

	public String getIssuerID() {
		return this.issuerID;
	}

	public String getLoyaltyProvider() {
		return this.loyaltyProvider;
	}

	public String getMessageType() {
		return this.messageType;
	}

	public String getRedemptionAmt() {
		return this.redemptionAmt;
	}

	public String getResponseCode() {
		return this.responseCode;
	}

	public String getStan() {
		return this.stan;
	}

	public String getStatus() {
		return this.status;
	}

	public String getTerminalID() {
		return this.terminalID;
	}

	public String getTokenID() {
		return this.tokenID;
	}

	public String getTransDate() {
		return this.transDate;
	}

	public String getTransTime() {
		return this.transTime;
	}

	public String getVersion() {
		return this.version;
	}

	public void setATC(String atc) {
		this.atc = atc;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setApprovalCode(String approvalCode) {
		this.approvalCode = approvalCode;
	}

	public void setCardAcceptorLocation(String cardAcceptorLocation) {
		this.cardAcceptorLocation = cardAcceptorLocation;
	}

	public void setCardAcceptorName(String cardAcceptorName) {
		this.cardAcceptorName = cardAcceptorName;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public void setIssuerID(String issuerID) {
		this.issuerID = issuerID;
	}

	public void setLoyaltyProvider(String loyaltyProvider) {
		this.loyaltyProvider = loyaltyProvider;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setRedemptionAmt(String redemptionAmt) {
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

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}

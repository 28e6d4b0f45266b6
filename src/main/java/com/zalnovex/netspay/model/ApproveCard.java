/*
 * Carries a card through an approval step as a Gson-mapped bean: card number, expiry, CVV2 and ID
 * fields, plus cardState and cardResult strings that report the outcome. All fields start null and
 * have plain getters and setters, with no checks on format or on which fields must be set
 * together.
 */
package com.zalnovex.netspay.model;

import com.google.gson.annotations.SerializedName;

public class ApproveCard {

	@SerializedName("bin") private String bin;
	@SerializedName("pan") private String pan;
	@SerializedName("expiry") private String expiry;
	@SerializedName("cvv2") private String cvv2;
	/**
	 * State and result are free-form strings, and no allowed values are enforced in this class.
	 */
	@SerializedName("cardState") private String cardState;
	@SerializedName("cardResult") private String cardResult;
	@SerializedName("cardID") private String cardID;
	@SerializedName("issuerID") private String issuerID;

	public String getBin() {
		return bin;
	}

	public String getCardID() {
		return cardID;
	}

	public String getCardResult() {
		return cardResult;
	}

	public String getCardState() {
		return cardState;
	}

	public String getCvv2() {
		return cvv2;
	}

	public String getExpiry() {
		return expiry;
	}

	public String getIssuerID() {
		return issuerID;
	}

	public String getPan() {
		return pan;
	}

	public void setBin(String bin) {
		this.bin = bin;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public void setCardResult(String cardResult) {
		this.cardResult = cardResult;
	}

	public void setCardState(String cardState) {
		this.cardState = cardState;
	}

	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public void setIssuerID(String issuerID) {
		this.issuerID = issuerID;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}
}

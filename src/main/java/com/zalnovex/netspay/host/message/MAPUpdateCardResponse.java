/*
 * Receives the reply to an update-card request: when Gson reads the JSON, it fills each field from
 * its @SerializedName key, and any key missing from the reply leaves that field null. No field has
 * a preset value, so callers must be ready for null in respCode, error and encryptedTLV alike.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPUpdateCardResponse {
	@SerializedName("messageType")
	private String messageType;

	@SerializedName("version")
	private String version;

	@SerializedName("cardID")
	private String cardID;

	/**
	 * Response code and error text are separate fields and nothing here ties one to the other, so
	 * a reader has to decide success from respCode itself.
	 */
	@SerializedName("respCode")
	private String respCode;

	@SerializedName("error")
	private String error;

	@SerializedName("issuerID")
	private String issuerID;

	@SerializedName("encryptedTLV")
	private String encryptedTLV;

	public String getCardID() {
		return cardID;
	}

	public String getEncryptedTLV() {
		return encryptedTLV;
	}

	public String getError() {
		return error;
	}

	public String getIssuerID() {
		return issuerID;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getRespCode() {
		return respCode;
	}

	public String getVersion() {
		return version;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public void setEncryptedTLV(String encryptedTLV) {
		this.encryptedTLV = encryptedTLV;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setIssuerID(String issuerID) {
		this.issuerID = issuerID;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}

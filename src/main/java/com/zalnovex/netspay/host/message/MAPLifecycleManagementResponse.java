/*
 * Models the reply to a lifecycle management request, which Gson fills from JSON; its getters and
 * setters have no logic of their own. Like the request, it holds cardID and tokenID, and it adds
 * respCode, error and cardState.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPLifecycleManagementResponse {
	@SerializedName("version")
	private String version;

	@SerializedName("messageType")
	private String messageType;

	@SerializedName("cardID")
	private String cardID;

	@SerializedName("tokenID")
	private String tokenID;

	/**
	 * respCode and error are independent fields. Nothing here derives one from the other or raises
	 * a failure, so a caller has to inspect both.
	 */
	@SerializedName("respCode")
	private String respCode;

	/**
	 * cardState is a plain String rather than the CARD_STATE enum declared beside the request, so
	 * whatever value the JSON holds is kept without mapping.
	 */
	@SerializedName("cardState")
	private String cardState;

	@SerializedName("error")
	private String error;

	public String getCardID() {
		return cardID;
	}

	public String getCardState() {
		return cardState;
	}

	public String getError() {
		return error;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getRespCode() {
		return respCode;
	}

	public String getTokenID() {
		return tokenID;
	}

	public String getVersion() {
		return version;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public void setCardState(String cardState) {
		this.cardState = cardState;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}

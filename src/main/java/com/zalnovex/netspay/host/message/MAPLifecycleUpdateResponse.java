/*
 * Holds the reply to a lifecycle update: version, messageType, respCode, error and tokenID, which
 * Gson reads from JSON into Strings.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPLifecycleUpdateResponse {
	@SerializedName("version")
	private String version;

	@SerializedName("messageType")
	private String messageType;

	@SerializedName("error")
	private String error;

	@SerializedName("respCode")
	private String respCode;

	/**
	 * Only tokenID comes back here, with no cardID or cardState, so code that needs the card's
	 * state has to keep it from the request it sent.
	 */
	@SerializedName("tokenID")
	private String tokenID;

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

/*
 * Carries a card lifecycle management request as a Gson bean: a cardID, a tokenID, a uid and an
 * action, all free-form Strings whose values are not checked.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPLifecycleManagementRequest {
	/**
	 * version defaults to 2.0, but messageType has no default. It stays null, and is omitted from
	 * Gson output by default, until setMessageType is called.
	 */
	@SerializedName("version")
	private String version = "2.0";

	@SerializedName("messageType")
	private String messageType;

	@SerializedName("cardID")
	private String cardID;

	@SerializedName("tokenID")
	private String tokenID;

	@SerializedName("uid")
	private String uid;

	@SerializedName("action")
	private String action;

	public static enum CARD_STATE {
	}

	public String getAction() {
		return action;
	}

	public String getCardID() {
		return cardID;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getTokenID() {
		return tokenID;
	}

	public String getUid() {
		return uid;
	}

	public String getVersion() {
		return version;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}

/*
 * Builds a lifecycle update request as a Gson bean. It names a card and a token and carries the
 * cardState to send, along with uid, issuerID and instanceID, all as unchecked Strings.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPLifecycleUpdateRequest {
	/**
	 * version starts at 2.0, as in the management request, but messageType has no default. It is
	 * null, and left out of Gson output by default, unless setMessageType is called first.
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

	/**
	 * The management request sends an action, whereas this request sends the card state itself as
	 * a free String.
	 */
	@SerializedName("cardState")
	private String cardState;

	@SerializedName("issuerID")
	private String issuerID;

	@SerializedName("instanceID")
	private String instanceID;

	public String getCardID() {
		return cardID;
	}

	public String getCardState() {
		return cardState;
	}

	public String getInstanceID() {
		return instanceID;
	}

	public String getIssuerID() {
		return issuerID;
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

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public void setCardState(String cardState) {
		this.cardState = cardState;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public void setIssuerID(String issuerID) {
		this.issuerID = issuerID;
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

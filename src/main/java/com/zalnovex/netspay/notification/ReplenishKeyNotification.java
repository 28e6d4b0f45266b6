/*
 * Mutable holder for a key-replenishment notification: a BaseNotification subclass with five
 * string fields behind plain getters and setters. It has the same fields as LifeCycleNotification
 * except action. Nothing is checked or converted, and any field that is never set reads back as
 * null.
 */
package com.zalnovex.netspay.notification;

import com.quamera.nofsdk.core.BaseNotification;

public class ReplenishKeyNotification extends BaseNotification {
	private String cardID;
	private String issuerID;
	private String messageType = null;
	private String tokenID;
	private String version;

	public ReplenishKeyNotification() {

	}

	public String getCardID() {
		return this.cardID;
	}

	public String getIssuerID() {
		return this.issuerID;
	}

	public String getMessageType() {
		return this.messageType;
	}

	public String getTokenID() {
		return this.tokenID;
	}

	public String getVersion() {
		return this.version;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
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

	public void setVersion(String version) {
		this.version = version;
	}
}

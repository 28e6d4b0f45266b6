/*
 * Mutable result of an account provisioning notification holding authCode, cardID and nofCardID,
 * all null until set. Every getter and setter is final, so subclasses cannot override them.
 */
package com.zalnovex.netspay.model;

public class NOFAccountProvisioningNotifyResult {

	private String authCode;

	private String cardID;

	private String nofCardID;

	public final String getAuthCode() {
		return authCode;
	}

	public final String getCardID() {
		return cardID;
	}

	public final String getNofCardID() {
		return nofCardID;
	}

	public final void setAuthCode(final String newAuthCode) {
		this.authCode = newAuthCode;
	}

	public final void setCardID(final String newCardID) {
		this.cardID = newCardID;
	}

	public final void setNofCardID(final String newNofCardID) {
		this.nofCardID = newNofCardID;
	}
}

/*
 * Holds issuer ID, uid and a result code from registration, and isSuccessful decides success from
 * that code alone.
 */
package com.zalnovex.netspay.model;

public class RegisterResult {
	private String issuerID;
	private String uid;
	private String result;

	/**
	 * A null result means failure; otherwise only "00" counts as success, compared ignoring case,
	 * so "00" gives true and "05" gives false.
	 */
	public boolean isSuccessful() {
		if ( result == null ) {
			return false;
		}
		return result.compareToIgnoreCase("00") == 0;
	}

	@Override
	public String toString() {
		return "RegisterResult{" +
				"issuerID='" + issuerID + '\'' +
				", uid='" + uid + '\'' +
				", result='" + result + '\'' +
				'}';
	}

	public String getIssuerID() {
		return issuerID;
	}

	public String getResult() {
		return result;
	}

	public String getUid() {
		return uid;
	}

	public void setIssuerID(String issuerID) {
		this.issuerID = issuerID;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}

/*
 * Holds the fields of a key provisioning request as a plain bean that Gson turns into JSON. Each
 * @SerializedName gives the JSON key, so renaming a Java field leaves the wire format unchanged,
 * but editing an annotation changes it. Every method only reads or writes one field, and nothing
 * validates or requires any value, so a field that is never set stays null.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPKeyProvisioningRequest {

	@SerializedName("mapPubKeyId")
	private String mapPubKeyId;

	@SerializedName("customerIdCountry")
	private String customerIdCountry;

	@SerializedName("customerIdType")
	private String customerIdType;

	@SerializedName("customerId")
	private String customerId;

	/**
	 * The Java name speaks of last digits, but the JSON key is cardPAN. This class does not trim
	 * or mask the value; it writes exactly what setCardPANLastDigits stored.
	 */
	@SerializedName("cardPAN")
	private String cardPANLastDigits;

	@SerializedName("kcv")
	private String kcv;

	@SerializedName("encryptedDEK")
	private String encryptedDEK;

	@SerializedName("issuerID")
	private String issuerID;

	/**
	 * messageType and version start with fixed defaults, so a request built with new and only the
	 * data setters still carries them. setMessageType and setVersion can replace them, and a field
	 * set to null is left out of the output under Gson's default settings.
	 */
	@SerializedName("messageType")
	private String messageType = "keyProvisioningRequest";

	@SerializedName("version")
	private String version = "1.0";

	@SerializedName("sessionID")
	private String sessionID;

	@SerializedName("uid")
	private String uid;

	public String getCardPANLastDigits() {
		return cardPANLastDigits;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getCustomerIdCountry() {
		return customerIdCountry;
	}

	public String getCustomerIdType() {
		return customerIdType;
	}

	public String getEncryptedDEK() {
		return encryptedDEK;
	}

	public String getIssuerID() {
		return issuerID;
	}

	public String getKCV() {
		return kcv;
	}

	public String getMapPubKeyId() {
		return mapPubKeyId;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getUID() {
		return uid;
	}

	public String getVersion() {
		return version;
	}

	public void setCardPANLastDigits(String cardPANLastDigits) {
		this.cardPANLastDigits = cardPANLastDigits;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setCustomerIdCountry(String customerIdCountry) {
		this.customerIdCountry = customerIdCountry;
	}

	public void setCustomerIdType(String customerIdType) {
		this.customerIdType = customerIdType;
	}

	public void setEncryptedDEK(String encryptedDEK) {
		this.encryptedDEK = encryptedDEK;
	}

	public void setIssuerID(String issuerID) {
		this.issuerID = issuerID;
	}

	/**
	 * The KCV accessors use upper case, while the field and its JSON key are both kcv.
	 */
	public void setKCV(String kcv) {
		this.kcv = kcv;
	}

	public void setMapPubKeyId(String mapPubKeyId) {
		this.mapPubKeyId = mapPubKeyId;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}

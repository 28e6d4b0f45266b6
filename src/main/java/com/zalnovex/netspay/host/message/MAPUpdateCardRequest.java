/*
 * Carries the fields of an update-card request as a mutable bean whose Gson @SerializedName keys
 * fix the JSON names, so renaming a Java field leaves the wire format unchanged but editing an
 * annotation string changes it. Message type and version start with preset values that a new
 * instance sends unless a setter replaces them, and every other field stays null until set. Gson
 * leaves null fields out of its output by default, so unset fields do not appear in the JSON.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPUpdateCardRequest {
	@SerializedName("messageType")
	private String messageType = "updateCardRequest";

	@SerializedName("version")
	private String version = "1.0";

	@SerializedName("uid")
	private String uid;

	@SerializedName("cardID")
	private String cardID;

	@SerializedName("cardVersion")
	private String cardVersion;

	@SerializedName("issuerID")
	private String issuerID;

	/**
	 * PAN and expiry are stored as plain strings, with no masking or format check in this class.
	 */
	@SerializedName("pan")
	private String pan;

	@SerializedName("panExpiry")
	private String panExpiry;

	/**
	 * The encrypted key, key ID and KCV fields are opaque strings here: no encoding, length or
	 * pairing is checked, so any format rule belongs to the code that fills them.
	 */
	@SerializedName("encryptedDEK")
	private String encryptedDEK;

	@SerializedName("hppPubKeyId")
	private String hppPubKeyId;

	@SerializedName("mapPubKeyId")
	private String mapPubKeyId;

	@SerializedName("encryptedDEK3")
	private String encryptedDEK3;

	@SerializedName("kcv")
	private String kcv;

	@SerializedName("kcv3")
	private String kcv3;

	@Override
	public String toString() {
		// Only type, version, uid, card ID and card version are concatenated; issuer ID, PAN,
		// expiry, the encrypted key fields, key IDs and KCVs are not included, so changing what is
		// printed means editing this concatenation by hand.
		return "MAPAccountProvisionRequest{" +
						"messageType='" + messageType + '\'' +
						"version='" + version + '\'' +
						"uid='" + uid + '\'' +
						", cardID='" + cardID + '\'' +
						", cardVersion='" + cardVersion + '\'' +
						'}';
	}

	public String getCardID() {
		return cardID;
	}

	public String getCardVersion() {
		return cardVersion;
	}

	public String getEncryptedDEK() {
		return encryptedDEK;
	}

	public String getEncryptedDEK3() {
		return encryptedDEK3;
	}

	public String getHppPubKeyId() {
		return hppPubKeyId;
	}

	public String getIssuerID() {
		return issuerID;
	}

	public String getKcv() {
		return kcv;
	}

	public String getKcv3() {
		return kcv3;
	}

	public String getMapPubKeyId() {
		return mapPubKeyId;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getPan() {
		return pan;
	}

	public String getPanExpiry() {
		return panExpiry;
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

	public void setCardVersion(String cardVersion) {
		this.cardVersion = cardVersion;
	}

	public void setEncryptedDEK(String encryptedDEK) {
		this.encryptedDEK = encryptedDEK;
	}

	public void setEncryptedDEK3(String encryptedDEK3) {
		this.encryptedDEK3 = encryptedDEK3;
	}

	public void setHppPubKeyId(String hppPubKeyId) {
		this.hppPubKeyId = hppPubKeyId;
	}

	public void setIssuerID(String issuerID) {
		this.issuerID = issuerID;
	}

	public void setKcv(String kcv) {
		this.kcv = kcv;
	}

	public void setKcv3(String kcv3) {
		this.kcv3 = kcv3;
	}

	public void setMapPubKeyId(String mapPubKeyId) {
		this.mapPubKeyId = mapPubKeyId;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public void setPanExpiry(String panExpiry) {
		this.panExpiry = panExpiry;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}

/*
 * Builds an NOF eligibility check request as a Gson bean. It holds a cardID and issuerID, the
 * mapPubKeyId and encryptedDEK pair, and the identifiers muid, uid, deviceInfo, aid, mid and uuid.
 * Every accessor is final, so a subclass cannot change how fields are read or set, and none of
 * them validates input.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPNOFCheckEligibilityRequest {

	@SerializedName("muid")
	private String muid;

	@SerializedName("uid")
	private String uid;

	@SerializedName("deviceInfo")
	private String deviceInfo;

	@SerializedName("encryptedDEK")
	private String encryptedDEK;

	@SerializedName("aid")
	private String aid;

	@SerializedName("mid")
	private String mid;

	@SerializedName("uuid")
	private String uuid;

	@SerializedName("mapPubKeyId")
	private String mapPubKeyID;

	/**
	 * This request sends cardID, whereas the verify, notify and de-registration requests send
	 * nofCardID, which the eligibility response supplies.
	 */
	@SerializedName("cardID")
	private String cardID;

	@SerializedName("issuerID")
	private String issuerID;

	/**
	 * messageType and version have no setters here, so these defaults are what Gson writes for
	 * every instance built with new.
	 */
	@SerializedName("messageType")
	private String messageType = "nofCheckEligibilityRequest";

	@SerializedName("version")
	private String version = "1.0";

	public final String getAid() {
		return aid;
	}

	public final String getCardID() {
		return cardID;
	}

	public final String getDeviceInfo() {
		return deviceInfo;
	}

	/**
	 * The encryptedDEK accessors here are getEncryptedDekH and setEncryptedDekH, cased differently
	 * from the verify request's pair, but both pairs map to the JSON key encryptedDEK.
	 */
	public final String getEncryptedDekH() {
		return encryptedDEK;
	}

	public final String getIssuerID() {
		return issuerID;
	}

	public final String getMapPubKeyID() {
		return mapPubKeyID;
	}

	public final String getMid() {
		return mid;
	}

	public final String getMuid() {
		return muid;
	}

	public final String getUid() {
		return uid;
	}

	public final String getUuid() {
		return uuid;
	}

	public final void setAid(String aid) {
		this.aid = aid;
	}

	public final void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public final void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public final void setEncryptedDekH(String encryptedDEK) {
		this.encryptedDEK = encryptedDEK;
	}

	public final void setIssuerID(String issuerID) {
		this.issuerID = issuerID;
	}

	public final void setMapPubKeyID(String mapPubKeyID) {
		this.mapPubKeyID = mapPubKeyID;
	}

	public final void setMid(String mid) {
		this.mid = mid;
	}

	public final void setMuid(String muid) {
		this.muid = muid;
	}

	public final void setUid(String uid) {
		this.uid = uid;
	}

	public final void setUuid(String uuid) {
		this.uuid = uuid;
	}
}

/*
 * Builds an NOF account verification request as a Gson bean. It combines the card fields pan,
 * panExpiry and panSequence with an otp, the key references mapPubKeyId, encryptedDEK and
 * keySessionId, and the same identifiers (muid, uid, deviceInfo, aid, mid, uuid) that the
 * eligibility and notify requests send. Each field is a String with its own setter, and nothing is
 * checked or encoded here, so values go out exactly as stored.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPNOFAccountVerifyRequest {

	@SerializedName("nofCardID")
	private String nofCardID;

	@SerializedName("deviceInfo")
	private String deviceInfo;

	@SerializedName("muid")
	private String muid;

	@SerializedName("aid")
	private String aid;

	@SerializedName("otp")
	private String otp;

	@SerializedName("mid")
	private String mid;

	@SerializedName("uid")
	private String uid;

	@SerializedName("keySessionId")
	private String keySessionID;

	@SerializedName("uuid")
	private String uuid;

	/**
	 * The Java names fpan, fpanExp and fpanSeq map to the JSON keys pan, panExpiry and
	 * panSequence. The accessors use the f-prefixed names, while the wire uses the plain keys.
	 */
	@SerializedName("pan")
	private String fpan;

	@SerializedName("panExpiry")
	private String fpanExp;

	@SerializedName("panSequence")
	private String fpanSeq;

	/**
	 * mapPubKeyId and keySessionId are the same JSON keys that the key provisioning request and
	 * response use.
	 */
	@SerializedName("mapPubKeyId")
	private String mapPubKeyID;

	@SerializedName("encryptedDEK")
	private String encryptedDEK;

	@SerializedName("issuerID")
	private String issuerID;

	/**
	 * messageType and version have defaults and final getters but no setters, so this class's
	 * methods cannot change them, unlike issuerID, whose setter is final but present.
	 */
	@SerializedName("messageType")
	private String messageType = "nofAccountVerifyRequest";

	@SerializedName("version")
	private String version = "1.0";

	public String getAid() {
		return aid;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	/**
	 * The accessor pair for encryptedDEK is named getEncryptedDEKH and setEncryptedDEKH, while the
	 * JSON key stays encryptedDEK, so callers must use these exact method names.
	 */
	public String getEncryptedDEKH() {
		return encryptedDEK;
	}

	public String getFpan() {
		return fpan;
	}

	public String getFpanExp() {
		return fpanExp;
	}

	public String getFpanSeq() {
		return fpanSeq;
	}

	public final String getIssuerID() {
		return issuerID;
	}

	public String getKeySessionID() {
		return keySessionID;
	}

	public String getMapPubKeyID() {
		return mapPubKeyID;
	}

	public final String getMessageType() {
		return messageType;
	}

	public String getMid() {
		return mid;
	}

	public String getMuid() {
		return muid;
	}

	public String getNofCardID() {
		return nofCardID;
	}

	public String getOtp() {
		return otp;
	}

	public String getUid() {
		return uid;
	}

	public String getUuid() {
		return uuid;
	}

	public final String getVersion() {
		return version;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setEncryptedDEKH(String encryptedDEK) {
		this.encryptedDEK = encryptedDEK;
	}

	public void setFpan(String fpan) {
		this.fpan = fpan;
	}

	public void setFpanExp(String fpanExp) {
		this.fpanExp = fpanExp;
	}

	public void setFpanSeq(String fpanSeq) {
		this.fpanSeq = fpanSeq;
	}

	public final void setIssuerID(String issuerID) {
		this.issuerID = issuerID;
	}

	public void setKeySessionID(String keySessionID) {
		this.keySessionID = keySessionID;
	}

	public void setMapPubKeyID(String mapPubKeyID) {
		this.mapPubKeyID = mapPubKeyID;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setMuid(String muid) {
		this.muid = muid;
	}

	public void setNofCardID(String nofCardID) {
		this.nofCardID = nofCardID;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}

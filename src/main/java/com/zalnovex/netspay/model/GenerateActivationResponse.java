/*
 * Carries the fields of an activation message under Gson keys, with messageType and version preset
 * and all other fields null until set. Every field except messageType and version has a setter, so
 * in code those two keep their preset values; only Gson, which writes fields directly by
 * reflection, can replace them from incoming JSON, and keys absent from that JSON leave the
 * presets in place.
 */
package com.zalnovex.netspay.model;

import com.google.gson.annotations.SerializedName;

public class GenerateActivationResponse {

	@SerializedName("messageType")
	private String messageType = "actRequest";

	@SerializedName("version")
	private String version = "3.0";

	@SerializedName("uid")
	private String uid;

	@SerializedName("actCode")
	private String actCode;

	@SerializedName("instanceID")
	private String instanceID;

	/**
	 * Email and phone are plain strings with no format check in this class.
	 */
	@SerializedName("email")
	private String email;

	@SerializedName("phone")
	private String phone;

	@SerializedName("pushNotifyId")
	private String pushNotifyId;

	/**
	 * encryptedDEK, mapPubKeyId and kcv are opaque strings here; nothing checks their format or
	 * that they are set together.
	 */
	@SerializedName("encryptedDEK")
	private String encryptedDEK;

	@SerializedName("mapPubKeyId")
	private String mapPubKeyId;

	@SerializedName("kcv")
	private String kcv;

	public String getActCode() {
		return actCode;
	}

	public String getEmail() {
		return email;
	}

	public String getEncryptedDEK() {
		return encryptedDEK;
	}

	public String getInstanceID() {
		return instanceID;
	}

	public String getKcv() {
		return kcv;
	}

	public String getMapPubKeyId() {
		return mapPubKeyId;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getPhone() {
		return phone;
	}

	public String getPushNotifyId() {
		return pushNotifyId;
	}

	public String getUid() {
		return uid;
	}

	public String getVersion() {
		return version;
	}

	public void setActCode(String actCode) {
		this.actCode = actCode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEncryptedDEK(String encryptedDEK) {
		this.encryptedDEK = encryptedDEK;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public void setKcv(String kcv) {
		this.kcv = kcv;
	}

	public void setMapPubKeyId(String mapPubKeyId) {
		this.mapPubKeyId = mapPubKeyId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPushNotifyId(String pushNotifyId) {
		this.pushNotifyId = pushNotifyId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}

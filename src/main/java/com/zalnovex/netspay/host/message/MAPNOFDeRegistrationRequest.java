/*
 * Builds an NOF de-registration request as a Gson bean naming a nofCardID and tokenID together
 * with deviceInfo, muid, aid, mid and uuid. Unlike the other NOF requests it sends no uid, and its
 * fixed messageType and version come from private constants.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPNOFDeRegistrationRequest {

	/**
	 * These constants are static, and Gson skips static fields by default, so they never appear in
	 * the JSON themselves; only the instance fields initialised from them are written.
	 */
	private static final String VERSION = "1.0";

	private static final String MESSAGE_TYPE = "nofDeRegistrationRequest";

	@SerializedName("nofCardID")
	private String nofCardID;

	@SerializedName("tokenID")
	private String tokenID;

	@SerializedName("deviceInfo")
	private String deviceInfo;

	@SerializedName("muid")
	private String muid;

	@SerializedName("aid")
	private String aid;

	@SerializedName("mid")
	private String mid;

	@SerializedName("uuid")
	private String uuid;

	/**
	 * With no setters for these two fields, each new instance carries nofDeRegistrationRequest and
	 * 1.0 unless Gson parsing writes other values into them.
	 */
	@SerializedName("messageType")
	private String messageType = MESSAGE_TYPE;

	@SerializedName("version")
	private String version = VERSION;

	public String getAid() {
		return aid;
	}

	public String getDeviceInfo() {
		return deviceInfo;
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

	public String getTokenID() {
		return tokenID;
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

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setMuid(String muid) {
		this.muid = muid;
	}

	public void setNofCardID(String nofCardID) {
		this.nofCardID = nofCardID;
	}

	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}

/*
 * Carries a notification request for NOF account provisioning as a Gson bean. It links a
 * nofCardID, a keySessionID and a tokenID with mid, uuid, muid, aid, uid and deviceInfo.
 * messageType and version are fixed at construction because they have defaults, final getters and
 * no setters.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPNOFAccountProvisioningNotifyRequest {

	/**
	 * These constants give names to two changeIndicator values: 0 for vanilla provisioning and 1
	 * for a card change. setChangeIndicator accepts any Integer and does not compare it with them.
	 */
	public static final int PROVISION_TYPE__NETS_ON_FILE_VANILLA_PROVISIONING = 0;
	public static final int PROVISION_TYPE__NETS_ON_FILE_CHANGE_CARD = 1;

	/**
	 * changeIndicator is a boxed Integer, so it can be left null. A null value is omitted from the
	 * JSON under Gson's default settings, which is different from sending 0.
	 */
	@SerializedName("changeIndicator")
	private Integer changeIndicator;

	@SerializedName("nofCardID")
	private String nofCardID;

	@SerializedName("keySessionId")
	private String keySessionID;

	@SerializedName("tokenID")
	private String tokenID;

	@SerializedName("mid")
	private String mid;

	@SerializedName("uuid")
	private String uuid;

	@SerializedName("muid")
	private String muid;

	@SerializedName("aid")
	private String aid;

	@SerializedName("uid")
	private String uid;

	@SerializedName("deviceInfo")
	private String deviceInfo;

	/**
	 * Because messageType and version have no setters, every instance sends these defaults unless
	 * reflection overwrites them, as Gson does when it parses JSON into this class.
	 */
	@SerializedName("messageType")
	private String messageType = "nofAccountProvisionNotifyRequest";

	@SerializedName("version")
	private String version = "1.0";

	public String getAid() {
		return aid;
	}

	public Integer getChangeIndicator() {
		return changeIndicator;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public String getKeySessionID() {
		return keySessionID;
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

	public void setChangeIndicator(Integer changeIndicator) {
		this.changeIndicator = changeIndicator;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setKeySessionID(String keySessionID) {
		this.keySessionID = keySessionID;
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

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}

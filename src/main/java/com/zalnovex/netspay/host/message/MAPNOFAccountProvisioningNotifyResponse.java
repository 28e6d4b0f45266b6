/*
 * Receives the host's answer to the provisioning notification. The class has only final getters
 * and no setters, so its fields are filled by reflection when Gson parses the reply, and every
 * value, including the amount and the dates, stays a String.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPNOFAccountProvisioningNotifyResponse {

	@SerializedName("rrn")
	private String rrn;

	@SerializedName("version")
	private String version;

	@SerializedName("error")
	private String error;

	@SerializedName("procCode")
	private String procCode;

	@SerializedName("respCode")
	private String respCode;

	@SerializedName("messageType")
	private String messageType;

	/**
	 * The JSON key amt maps to amount and nofTid maps to tid. The amount is not parsed into a
	 * number, so its format is whatever the JSON carried.
	 */
	@SerializedName("amt")
	private String amount;

	@SerializedName("authCode")
	private String authCode;

	/**
	 * nofRegTime, nofRegDate and netsBizDate are separate Strings; nothing here joins them or
	 * parses them into a date.
	 */
	@SerializedName("nofRegTime")
	private String nofRegTime;

	@SerializedName("nofRegDate")
	private String nofRegDate;

	@SerializedName("nofTid")
	private String tid;

	@SerializedName("netsBizDate")
	private String netsBizDate;

	public final String getAmount() {
		return amount;
	}

	public final String getAuthCode() {
		return authCode;
	}

	public final String getError() {
		return error;
	}

	public final String getMessageType() {
		return messageType;
	}

	public final String getNetsBizDate() {
		return netsBizDate;
	}

	public final String getNofRegDate() {
		return nofRegDate;
	}

	public final String getNofRegTime() {
		return nofRegTime;
	}

	public final String getProcCode() {
		return procCode;
	}

	public final String getRespCode() {
		return respCode;
	}

	public final String getRrn() {
		return rrn;
	}

	public final String getTid() {
		return tid;
	}

	public final String getVersion() {
		return version;
	}
}

/*
 * Holds the de-registration reply. respCode and error can be set, while messageType and version
 * are preset from private constants, and Gson overwrites those presets when the parsed JSON
 * contains the keys.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPNOFDeRegistrationResponse {

	/**
	 * The preset version here is 2.0, whereas the request presets 1.0. A response built with new
	 * reports 2.0 until parsing replaces it.
	 */
	private static final String VERSION = "2.0";

	private static final String MESSAGE_TYPE = "nofDeRegistrationResponse";

	@SerializedName("version")
	private String version = VERSION;

	@SerializedName("messageType")
	private String messageType = MESSAGE_TYPE;

	@SerializedName("error")
	private String error;

	@SerializedName("respCode")
	private String respCode;

	public String getError() {
		return error;
	}

	public final String getMessageType() {
		return messageType;
	}

	public String getRespCode() {
		return respCode;
	}

	public final String getVersion() {
		return version;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

}

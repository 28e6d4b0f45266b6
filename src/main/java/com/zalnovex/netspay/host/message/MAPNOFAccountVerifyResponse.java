/*
 * Receives the verification reply as version, messageType, respCode and error Strings. Gson fills
 * them through reflection, since the class has no setters and its getters are final.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPNOFAccountVerifyResponse {

	@SerializedName("version")
	private String version;

	@SerializedName("error")
	private String error;

	@SerializedName("respCode")
	private String respCode;

	@SerializedName("messageType")
	private String messageType;

	public final String getError() {
		return error;
	}

	public final String getMessageType() {
		return messageType;
	}

	public final String getRespCode() {
		return respCode;
	}

	public final String getVersion() {
		return version;
	}
}

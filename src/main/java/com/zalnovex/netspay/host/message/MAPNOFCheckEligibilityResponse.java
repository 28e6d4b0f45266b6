/*
 * Receives the eligibility reply through Gson: respCode and error, card details under pan,
 * panExpiry and panSequence, and a nofCardID with a keySessionId. The fields have only final
 * getters, so reflection sets them while parsing.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPNOFCheckEligibilityResponse {

	/**
	 * pan, panExpiry and panSequence land in fpan, fpanExp and fpanSeq, the same field names the
	 * verify request uses, so each getter here has a matching setter there by name.
	 */
	@SerializedName("pan")
	private String fpan;

	@SerializedName("panExpiry")
	private String fpanExp;

	@SerializedName("panSequence")
	private String fpanSeq;

	@SerializedName("version")
	private String version;

	@SerializedName("nofCardID")
	private String nofCardID;

	@SerializedName("keySessionId")
	private String keySessionID;

	@SerializedName("error")
	private String error;

	@SerializedName("messageType")
	private String messageType;

	@SerializedName("respCode")
	private String respCode;

	public final String getError() {
		return error;
	}

	public final String getFpan() {
		return fpan;
	}

	public final String getFpanExp() {
		return fpanExp;
	}

	public final String getFpanSeq() {
		return fpanSeq;
	}

	public final String getKeySessionID() {
		return keySessionID;
	}

	public final String getMessageType() {
		return messageType;
	}

	public final String getNofCardID() {
		return nofCardID;
	}

	public final String getRespCode() {
		return respCode;
	}

	public final String getVersion() {
		return version;
	}
}

/*
 * Receives the host's reply to key provisioning as a bean that Gson fills from JSON. Every value
 * stays a String, as it was in the JSON, so numbers such as the exponent are not parsed here. A
 * key missing from the reply leaves its field null.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPKeyProvisioningResponse {

	@SerializedName("exponent")
	private String exponent;

	@SerializedName("error")
	private String error;

	/**
	 * The JSON key serverRandomNum maps to serverRandom and keySessionId maps to keySessionID, so
	 * searching raw JSON by the Java field names would miss them.
	 */
	@SerializedName("serverRandomNum")
	private String serverRandom;

	@SerializedName("version")
	private String version;

	@SerializedName("respCode")
	private String respCode;

	@SerializedName("messageType")
	private String messageType;

	/**
	 * The public key arrives under the JSON key netsPubKeyProvisioning and is kept as a raw
	 * String. The exponent is stored separately, and nothing here builds a key object from the
	 * two.
	 */
	@SerializedName("netsPubKeyProvisioning")
	private String publicKey;

	@SerializedName("keySessionId")
	private String keySessionID;

	public String getError() {
		return error;
	}

	public String getExponent() {
		return exponent;
	}

	public String getKeySessionID() {
		return keySessionID;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public String getRespCode() {
		return respCode;
	}

	public String getServerRandom() {
		return serverRandom;
	}

	public String getVersion() {
		return version;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setExponent(String exponent) {
		this.exponent = exponent;
	}

	public void setKeySessionID(String keySessionID) {
		this.keySessionID = keySessionID;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public void setServerRandom(String serverRandom) {
		this.serverRandom = serverRandom;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}

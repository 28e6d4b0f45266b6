/*
 * Pairs an encrypted TLV string with its signature under the JSON keys encryptedTLV and tlvSign;
 * both stay null until set or deserialized.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class Token {
	@SerializedName("encryptedTLV")
	private String encryptedTLV;

	@SerializedName("tlvSign")
	private String TLVSign;

	public String getEncryptedTLV() {
		return encryptedTLV;
	}

	public String getTLVSign() {
		return TLVSign;
	}

	public void setEncryptedTLV(String encryptedTLV) {
		this.encryptedTLV = encryptedTLV;
	}

	public void setTLVSign(String TLVSign) {
		this.TLVSign = TLVSign;
	}
}

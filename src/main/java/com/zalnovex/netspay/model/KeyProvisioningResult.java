/*
 * Holds the three strings from a key provisioning step: server random, provisioning key and
 * exponent. The fields are final and set only in the constructor, and the getters drop the _H
 * suffix of the field names.
 */
package com.zalnovex.netspay.model;

public class KeyProvisioningResult {
	private final String serverRandom_H;
	private final String provisioningKey_H;
	private final String exponent_H;

	public KeyProvisioningResult(String serverRandom_H, String provisioningKey_H, String exponent_H) {
		this.serverRandom_H = serverRandom_H;
		this.provisioningKey_H = provisioningKey_H;
		this.exponent_H = exponent_H;
	}

	public String getExponent() {
		return exponent_H;
	}

	public String getProvisioningKey() {
		return provisioningKey_H;
	}

	public String getServerRandom() {
		return serverRandom_H;
	}
}

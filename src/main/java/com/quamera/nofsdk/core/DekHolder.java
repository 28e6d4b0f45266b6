/*
 * Pairs a DEK with its KCV, which init computes through the secure service provider; if that
 * computation fails, the error is logged and kcv keeps its previous value.
 */
package com.quamera.nofsdk.core;

import javax.crypto.SecretKey;

public final class DekHolder {

	public SecretKey key;
	public String kcv;
	
	public void init(SecretKey k, CryptoBase secureServiceProvider) {
		this.key = k;
		try {
			kcv = secureServiceProvider.getKcvOfDek(k);
		} catch (Exception e) {
			Logger2.logException("com.quamera.nofsdk.o.d0", e);
		}
	}
	
}

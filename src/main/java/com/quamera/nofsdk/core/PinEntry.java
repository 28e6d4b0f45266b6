/*
 * Encrypts a PIN typed into an EditText as soon as the object is built, keeping the hex ciphertext
 * and PIN length and clearing the field. encryptEntry makes a fresh random session key, checks the
 * configFirst and configSecond values, and runs the PIN through a chain of block, payload and RSA
 * encryption steps.
 */
package com.quamera.nofsdk.core;

import android.widget.EditText;

import java.security.SecureRandom;

public final class PinEntry {

	/**
	 * 32 uppercase hex characters from 16 SecureRandom bytes, regenerated on each encryptEntry
	 * call.
	 */
	public String randomKey;
	/**
	 * Set only when encryption ends with error code 0.
	 */
	public String encryptedPin;
	public String pan;
	public String configFirst;
	public String configSecond;

	public int pinLength;
	public SecureRandom random;

	public EditText editText;

	/**
	 * The EditText must already hold the PIN, because encryptEntry runs here and clears the field.
	 */
	public PinEntry(EditText editText, String pan, String configFirst, String configSecond) {
		this.editText = editText;
		this.pan = pan;
		this.configFirst = configFirst;
		this.configSecond = configSecond;
		this.random = new SecureRandom();

		encryptEntry();
	}

	public final void encryptEntry() {
		int errorCode = 0;
		try {
			byte[] key = new byte[16];
			random.nextBytes(key);
			String randomKeyTmp = "";
			// Adding 0x100 forces three hex digits so substring(1) keeps two with a leading zero,
			// e.g. byte 0x0A gives 0x10A, "10a", then "0a".
			for (int i = 0; i < 16; i++) {
				randomKeyTmp = randomKeyTmp
						+ Integer.toString((key[i] & 0xFF) + 0x100, 16).substring(1);
			}
			randomKey = randomKeyTmp;

			randomKey = randomKey.toUpperCase();
		} catch (Exception exception) {
			int flagLevel = SdkFlags.level;
		}

		// A null configFirst gets a fixed default, but a null or empty configSecond still makes
		// encryption fail below.
		if (null == this.configFirst) {
			this.configFirst = "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000010001";
		}
		CryptoHelper cryptoHelper = new CryptoHelper();

		String pin = this.editText.getText().toString();
		int level = SdkFlags.level;
		this.editText.getText().toString();
		pin = editText.getText().toString();
		String pan = this.pan;
		String keyCard = randomKey;

		String mod = this.configFirst;
		String exp = this.configSecond;

		boolean encryptFail = (null == mod || mod.length() == 0 || exp == null
				|| exp.length() == 0);
		if (!encryptFail) {
			SdkStrings.lastMessage = exp;
			SdkStrings.lastError = mod;
			// These are static on CryptoHelper, so each call overwrites them for every
			// CryptoHelper.
			CryptoHelper.configSecond = exp;
			CryptoHelper.configFirst = mod;
			if (cryptoHelper.ready) {
				try {
					// The PIN becomes a block, is combined with the PAN into a payload, encrypted
					// under the random key, then RSA-encrypted; the resulting bytes are kept as
					// hex in statusText.
					PinBlock pinBlock = new PinBlock(pin);
					RsaPayloadBuilder rsaPayloadBuilder = new RsaPayloadBuilder(pinBlock, pan);
					PinBlockEncryptor pinBlockEncryptor = new PinBlockEncryptor(
							rsaPayloadBuilder, keyCard);
					RsaEncryptor rsaEncryptor = new RsaEncryptor(pinBlockEncryptor);
					cryptoHelper.statusText = CryptoHelper
							.toHexString(rsaEncryptor.encryptedData.clone());
				} catch (PinException e) {
					// Each of the four exception types is mapped to an error code by
					// parseErrorCode from its message.
					errorCode = cryptoHelper
							.parseErrorCode(e.getMessage());
				} catch (PayloadException e) {
					errorCode = cryptoHelper
							.parseErrorCode(e.getMessage());
				} catch (RsaException e) {
					errorCode = cryptoHelper
							.parseErrorCode(e.getMessage());
				} catch (PinFormatException e) {
					errorCode = cryptoHelper
							.parseErrorCode(e.getMessage());
				}
			} else {
				errorCode = 42;
			}
		} else {
			errorCode = 42;
		}

		// Both outcomes clear the field; on success pinLength is read first so it holds the
		// entered PIN's length.
		if (errorCode != 0) {
			level = SdkFlags.level;
			this.editText.setText("");
		} else {
			pinLength = this.editText.getText().toString().length();
			encryptedPin = cryptoHelper.statusText;
			level = SdkFlags.level;
			this.editText.setText("");
		}
	}
}

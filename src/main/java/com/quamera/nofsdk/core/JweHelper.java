/*
 * Protects a string message in two layers using the Nimbus JOSE library. The message is first
 * placed as the "msg" claim of an HS256-signed JWT, and that JWT is then encrypted as a direct-key
 * JWE with A128CBC-HS256. decryptJwe reverses both layers. The caller supplies two secrets: key
 * encrypts the outer JWE and macKey signs the inner JWT. Both ends must use the same pair.
 */
package com.quamera.nofsdk.core;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.Payload;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.security.Security;
import java.util.Date;

import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public final class JweHelper {

	static {
		// Puts the Spongy Castle provider first in the JCA search order when the class loads. The
		// method returns -1 if that provider is already installed.
		int ret = Security.insertProviderAt(new BouncyCastleProvider(), 1);
		Logger2.logDebug(JweHelper.class.getName(), "insert provider at result: " + ret);
	}

	public static String encryptJwe(byte[] key, byte[] macKey, String subject, String msg) throws Exception {
		SecretKeySpec pms = new SecretKeySpec(macKey, 0, macKey.length, "AES");
		// Nimbus rejects an HMAC secret shorter than 256 bits, so macKey must be at least 32
		// bytes.
		com.nimbusds.jose.crypto.MACSigner signer = new com.nimbusds.jose.crypto.MACSigner(pms.getEncoded());
		JWTClaimsSet jwtClaims = new JWTClaimsSet.Builder().issueTime(new Date()).subject(subject).claim("msg", msg)
				.build();

		// create the signed JWT with the value
		SignedJWT signedJWT = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.HS256).type(JOSEObjectType.JWT).build(),
				jwtClaims);
		signedJWT.sign(signer);

		// create the encrypted JWT with the signed one inside
		JWEObject jweObject = new JWEObject(
				new JWEHeader.Builder(JWEAlgorithm.DIR, EncryptionMethod.A128CBC_HS256).contentType("JWT").build(),
				new Payload(signedJWT));

		// encrypt it
		SecretKeySpec cek = new SecretKeySpec(key, 0, key.length, "AES");
		// With the DIR algorithm the key itself is the content encryption key, and A128CBC-HS256
		// requires exactly 32 bytes.
		jweObject.encrypt(new com.nimbusds.jose.crypto.DirectEncrypter(cek.getEncoded()));
		return jweObject.serialize();
	}

	/**
	 * Only the signature is checked. The subject and issue time are read from the claims but not
	 * validated. Parse, decrypt and key-length errors propagate as exceptions from the library.
	 */
	public static String decryptJwe(byte[] key, byte[] macKey, String msg) throws Exception {
		JWEObject jweObject = JWEObject.parse(msg);
		// decrypt it
		SecretKeySpec cde = new SecretKeySpec(key, 0, key.length, "AES");
		jweObject.decrypt(new com.nimbusds.jose.crypto.DirectDecrypter(cde.getEncoded()));

		// parsing the decrypted JWT
		SignedJWT sjwt = jweObject.getPayload().toSignedJWT();
		SecretKeySpec mkySpec = new SecretKeySpec(macKey, 0, macKey.length, "AES");
		boolean ok = sjwt.verify(new com.nimbusds.jose.crypto.MACVerifier(mkySpec.getEncoded()));
		if (!ok) {
			throw new Exception("verify signature fail");
		}
		// Returns null if the token carries no "msg" claim.
		return (String) sjwt.getJWTClaimsSet().getClaim("msg");
	}

}

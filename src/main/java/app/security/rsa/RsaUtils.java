/*
 * Parses a PEM-style public key and RSA-encrypts text with it, returning Base64 text; the key from
 * loadPublicKey is what encryptString and encryptBytes take.
 */
package app.security.rsa;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA Tools
 */
public class RsaUtils {

    public static String encryptString(String content, PublicKey publicKey) throws IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        // The text is turned into bytes with the platform default charset. The ciphertext is
        // Base64 encoded with Android's DEFAULT flag, which inserts line breaks into longer
        // output.
        return base64Encode(encryptBytes(content.getBytes(), publicKey));
    }

    public static byte[] encryptBytes(byte[] content, PublicKey publicKey) throws IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        // PKCS#1 v1.5 padding allows at most the key size in bytes minus 11 per call, for example
        // 245 bytes with a 2048-bit key. doFinal throws IllegalBlockSizeException above that, and
        // the random padding makes each ciphertext differ.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(content);
    }

    public static PublicKey loadPublicKey(String publicKeyStr) throws NoSuchAlgorithmException, InvalidKeySpecException {
        String header = "-----BEGIN PUBLIC KEY-----";
        String footer = "-----END PUBLIC KEY-----";

        // Only the header and footer text is removed. The remaining body must decode to an X.509
        // SubjectPublicKeyInfo encoding, or generatePublic throws InvalidKeySpecException.
        publicKeyStr = publicKeyStr.replace(header, "");
        publicKeyStr = publicKeyStr.replace(footer, "");

        KeyFactory factory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec spec = new X509EncodedKeySpec(base64Decode(publicKeyStr));

        return factory.generatePublic(spec);
    }

    public static byte[] base64Decode(String content) {
        return Base64.decode(content, Base64.DEFAULT);
    }

    public static String base64Encode(byte[] content) {
        return Base64.encodeToString(content, Base64.DEFAULT);
    }
}

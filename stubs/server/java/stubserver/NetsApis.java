package stubserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the NETS card-on-file payment host (MAP server: mapserver/txn, nof/nofReg,
 * nof/nofRegPin) and the NETS API gateway (paymentservices/nof/v1/...), a billing service. The SDK
 * gets apiUrl("nets") as the base URL of both, hostPublicKey() as the host's key and
 * appSecretFor(appId) as its app secret. The host runs the key exchange (ECDH, wrapped transport
 * key) and the application login (session keys under the SDK's DEK, MAC with the app secret) for
 * the apps in nets.json, so init completes; registration and card messages (answered under the
 * session keys) and gateway requests are declined ("05", debits and fund checks "51") unless a test calls
 * StubServer.setPaymentsApproved(true).
 */
public final class NetsApis {

    private static final String HOST_KEY_ID = "MAP01";
    private static final KeyPair HOST_KEY = rsaKeyPair();
    private static final JsonObject APPS = Store.load("nets.json").getAsJsonObject("apps");
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Session keys (encryption, MAC) by session id, from the application logins. */
    private static final Map<String, byte[][]> SESSIONS = new java.util.concurrent.ConcurrentHashMap<>();

    private NetsApis() {
    }

    static void register(Map<String, Api> apis) {
        apis.put("nets", NetsApis::handle);
    }

    /** The host's RSA key the SDK encrypts its DEK to: id, exponent and modulus in hex. */
    public static String[] hostPublicKey() {
        RSAPublicKey key = (RSAPublicKey) HOST_KEY.getPublic();
        return new String[]{HOST_KEY_ID, key.getPublicExponent().toString(16), key.getModulus().toString(16)};
    }

    /** The app secret as the app is given it: the secret under the app's transport key. */
    public static String appSecretFor(String appId) throws Exception {
        JsonObject app = APPS.getAsJsonObject(appId);
        return hex(des(Cipher.ENCRYPT_MODE, bytes(app.get("tk").getAsString()), bytes(app.get("secret").getAsString())));
    }

    static Object handle(Request r) throws Exception {
        boolean approved = StubServer.paymentsApproved();
        if (r.sub.startsWith("paymentservices/nof/v1/")) {
            String operation = r.sub.substring("paymentservices/nof/v1/".length());
            return Api.map("message_type", operation, "response_code", approved ? "00" : "51");
        }
        String type = r.json == null || !r.json.has("messageType") ? "" : r.json.get("messageType").getAsString();
        byte[][] session = SESSIONS.get(r.json == null ? "" : str(r.json, "sessionID"));
        if (session != null) {
            // A secure message (registration, card messages): the answer goes back under the session keys.
            String answer = "{\"respCode\":\"" + (approved ? "00" : "05") + "\"}";
            return Api.map("messageType", type.replace("Request", "Response"), "respCode", "00",
                    "sessionID", str(r.json, "sessionID"), "payload", jwe(session, answer));
        }
        if ("diffieHellmanRequest".equals(type)) {
            return keyExchange(r.json);
        }
        if ("appLoginRequest".equals(type) && APPS.has(r.json.get("applicationID").getAsString())) {
            return applicationLogin(r.json);
        }
        return Api.map("messageType", type.replace("Request", "Response"), "respCode", "05");
    }

    /**
     * ECDH with the SDK's public key; the white-box key is the first 16 bytes of the secret. The
     * app's transport key goes back wrapped under it.
     */
    private static Object keyExchange(JsonObject request) throws Exception {
        PublicKey sdkKey = KeyFactory.getInstance("EC")
                .generatePublic(new X509EncodedKeySpec(bytes(request.get("pubKey").getAsString())));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(((ECPublicKey) sdkKey).getParams());
        KeyPair host = generator.generateKeyPair();
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(host.getPrivate());
        agreement.doPhase(sdkKey, true);
        byte[] wbk = Arrays.copyOf(agreement.generateSecret(), 16);
        JsonObject app = APPS.has(str(request, "applicationID")) ? APPS.getAsJsonObject(str(request, "applicationID")) : null;
        return Api.map("messageType", "diffieHellmanResponse", "respCode", "00",
                "pubKey", hex(host.getPublic().getEncoded()), "kcv", hex(aes(wbk, new byte[64])).substring(0, 6),
                "tk", app == null ? null : hex(aes(wbk, bytes(app.get("tk").getAsString()))),
                "instanceID", Long.toHexString(RANDOM.nextLong()).toUpperCase());
    }

    /** Session id and keys encrypted under the DEK the SDK sent, the answer MACed with the app secret. */
    private static Object applicationLogin(JsonObject request) throws Exception {
        JsonObject app = APPS.getAsJsonObject(request.get("applicationID").getAsString());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, HOST_KEY.getPrivate());
        byte[] dek = rsa.doFinal(bytes(request.get("encryptedDEK").getAsString()));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("messageType", "appLoginResponse");
        answer.put("version", request.get("version").getAsString());
        answer.put("applicationID", request.get("applicationID").getAsString());
        byte[] encKey = random(32);
        byte[] macKey = random(32);
        byte[] sessionId = random(16);
        SESSIONS.put(hex(sessionId), new byte[][]{encKey, macKey});
        answer.put("encKey", hex(des(Cipher.ENCRYPT_MODE, dek, encKey)));
        answer.put("macKey", hex(des(Cipher.ENCRYPT_MODE, dek, macKey)));
        answer.put("axwayApiId", "aldano-gateway");
        answer.put("axwayApiSecret", hex(random(16)));
        for (String setting : new String[]{"dbReEncryptInterval", "cdcvmScreenTimeout", "cdcvmValidInterval",
                "cdcvmUnlockEffectiveInterval", "housekeepingInterval", "maxTransForKeys", "maxTTLForKeys",
                "cummulativeAmtForKeys", "minTokens", "retryInterval", "retryDuration", "pinTryLimit"}) {
            answer.put(setting, 60);
        }
        answer.put("qrCvmLimit", "10000");
        answer.put("sessionID", hex(des(Cipher.ENCRYPT_MODE, dek, sessionId)));
        answer.put("sdkPrimaryPublicIp", "");
        answer.put("sdkSecondaryPublicIp", "");
        StringBuilder macData = new StringBuilder();
        for (Object value : answer.values()) {
            macData.append(value);
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(bytes(app.get("secret").getAsString()), "HmacSHA256"));
        answer.put("mac", hex(mac.doFinal(macData.toString().getBytes("UTF-8"))));
        answer.put("respCode", "00");
        return answer;
    }

    /** The message as an HS256-signed JWT (MAC key) inside a direct A128CBC-HS256 JWE (encryption key). */
    private static String jwe(byte[][] session, String message) throws Exception {
        com.nimbusds.jwt.SignedJWT signed = new com.nimbusds.jwt.SignedJWT(
                new com.nimbusds.jose.JWSHeader(com.nimbusds.jose.JWSAlgorithm.HS256),
                new com.nimbusds.jwt.JWTClaimsSet.Builder().subject("MAP").issueTime(new java.util.Date()).claim("msg", message).build());
        signed.sign(new com.nimbusds.jose.crypto.MACSigner(session[1]));
        com.nimbusds.jose.JWEObject jwe = new com.nimbusds.jose.JWEObject(
                new com.nimbusds.jose.JWEHeader.Builder(com.nimbusds.jose.JWEAlgorithm.DIR,
                        com.nimbusds.jose.EncryptionMethod.A128CBC_HS256).contentType("JWT").build(),
                new com.nimbusds.jose.Payload(signed));
        jwe.encrypt(new com.nimbusds.jose.crypto.DirectEncrypter(session[0]));
        return jwe.serialize();
    }

    private static byte[] aes(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    /** Triple DES in CBC mode, zero IV; a 16-byte key K1K2 is used as K1K2K1. */
    private static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
        byte[] k = Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, k, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(k, "DESede"), new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    private static KeyPair rsaKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] random(int length) {
        byte[] b = new byte[length];
        RANDOM.nextBytes(b);
        return b;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X", b & 0xFF));
        }
        return s.toString();
    }
}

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
 * the apps in nets.json, so init completes; registration and card messages (read and answered under
 * the session keys) and gateway requests are declined ("05", debits and fund checks "51") unless a test calls
 * StubServer.setPaymentsApproved(true). Approved, a registration registers the card of nets.json for
 * the request's MUID (no PIN asked), a deregistration drops that card, and the gateway approves a
 * debit of a registered card, keeping it by its retrieval reference for the backend's pay call.
 */
public final class NetsApis {

    private static final String HOST_KEY_ID = "MAP01";
    private static final KeyPair HOST_KEY = rsaKeyPair();
    private static final JsonObject APPS = Store.load("nets.json").getAsJsonObject("apps");
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Session keys (encryption, MAC) by session id, from the application logins. */
    private static final Map<String, byte[][]> SESSIONS = new java.util.concurrent.ConcurrentHashMap<>();
    /** White-box keys by SDK instance id, from the key exchanges. */
    private static final Map<String, byte[]> WBKS = new java.util.concurrent.ConcurrentHashMap<>();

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
            JsonObject card = cards(r).get(str(r.json, "muid"));
            boolean ok = approved && card != null && str(card, "nofCardID").equals(str(r.json, "nof_card_id"));
            String ref = ok ? String.format("%012d", Long.parseLong(r.store.nextId())) : null;
            if (ok && "debit".equals(operation)) debits(r).put(ref, str(r.json, "amount"));
            return Api.map("message_type", operation, "response_code", ok ? "00" : "51", "retrieval_ref", ref,
                    "nof_card_id", str(r.json, "nof_card_id"), "amount", str(r.json, "amount"));
        }
        String type = r.json == null || !r.json.has("messageType") ? "" : r.json.get("messageType").getAsString();
        byte[][] session = SESSIONS.get(r.json == null ? "" : str(r.json, "sessionID"));
        if (session != null) {
            // A secure message (registration, card messages): read and answered under the session keys.
            JsonObject message = com.google.gson.JsonParser.parseString(open(session, str(r.json, "payload"))).getAsJsonObject();
            String answer = StubServer.GSON.toJson(cardMessage(r, message, WBKS.get(str(r.json, "instanceID")), approved));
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

    /** The cards registered here, by MUID. */
    static Map<String, JsonObject> cards(Request r) {
        return r.store.state("nets_cards", java.util.HashMap::new);
    }

    /** The approved debits by retrieval reference: their amounts in cents (12 digits). */
    static Map<String, String> debits(Request r) {
        return r.store.state("nets_debits", java.util.HashMap::new);
    }

    /**
     * A registration gets the card of the NETS page (nets.json) registered for its MUID, with one payment token
     * (its transaction counter TLV under the SDK's white-box key, then under the DEK4 the request sent); a
     * deregistration drops it.
     */
    private static Map<String, Object> cardMessage(Request r, JsonObject message, byte[] wbk, boolean approved) throws Exception {
        String type = str(message, "messageType"), muid = str(message, "muid");
        JsonObject card = cards(r).get(muid);
        if ("nofRegistrationRequest".equals(type) && approved) {
            String id = r.store.nextId();
            java.time.LocalDateTime now = java.time.LocalDateTime.now();
            card = Store.load("nets.json").getAsJsonObject("card");
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, HOST_KEY.getPrivate());
            byte[] dek4 = rsa.doFinal(bytes(str(message, "encryptedDEK4")));
            String token = hex(aes(wbk, bytes("9F360200018000000000000000000000"))) + "8000000000000000";
            card.addProperty("nofCardID", "NOF" + id);
            cards(r).put(muid, card);
            return Api.map("messageType", "nofRegistrationResponse", "version", "1.0", "respCode", "00", "isPinRequired", "N",
                    "nofCardID", "NOF" + id, "issuerId", str(card, "issuerId"), "fpanLast4Digits", str(card, "last4"),
                    "nofTid", str(card, "tid"), "rrn", String.format("%012d", Long.parseLong(id)), "authCode", String.format("%06d", Long.parseLong(id)),
                    "procCode", "310000", "amt", "000000000000", "ttl", 60, "netsBizDate", now.format(java.time.format.DateTimeFormatter.ofPattern("MMdd")),
                    "nofRegDate", now.format(java.time.format.DateTimeFormatter.ofPattern("yyMMdd")),
                    "nofRegTime", now.format(java.time.format.DateTimeFormatter.ofPattern("HHmmss")), "tokenData", java.util.List.of(Api.map("encryptedTLV", hex(des(Cipher.ENCRYPT_MODE, dek4, bytes(token))))));
        }
        if ("nofDeRegistrationRequest".equals(type) && approved && card != null && str(card, "nofCardID").equals(str(message, "nofCardID"))) {
            cards(r).remove(muid);
            return Api.map("messageType", "nofDeRegistrationResponse", "respCode", "00");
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
        String instance = Long.toHexString(RANDOM.nextLong()).toUpperCase();
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(host.getPrivate());
        agreement.doPhase(sdkKey, true);
        byte[] wbk = Arrays.copyOf(agreement.generateSecret(), 16);
        WBKS.put(instance, wbk);
        JsonObject app = APPS.has(str(request, "applicationID")) ? APPS.getAsJsonObject(str(request, "applicationID")) : null;
        return Api.map("messageType", "diffieHellmanResponse", "respCode", "00",
                "pubKey", hex(host.getPublic().getEncoded()), "kcv", hex(aes(wbk, new byte[64])).substring(0, 6),
                "tk", app == null ? null : hex(aes(wbk, bytes(app.get("tk").getAsString()))),
                "instanceID", instance);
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

    /** The message of a JWE from the SDK (signed JWT under the MAC key, encrypted under the encryption key). */
    private static String open(byte[][] session, String jwe) throws Exception {
        com.nimbusds.jose.JWEObject object = com.nimbusds.jose.JWEObject.parse(jwe);
        object.decrypt(new com.nimbusds.jose.crypto.DirectDecrypter(session[0]));
        com.nimbusds.jwt.SignedJWT signed = object.getPayload().toSignedJWT();
        if (!signed.verify(new com.nimbusds.jose.crypto.MACVerifier(session[1]))) throw new IllegalArgumentException("bad MAC");
        return (String) signed.getJWTClaimsSet().getClaim("msg");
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

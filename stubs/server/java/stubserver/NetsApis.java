package stubserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the NETS card-on-file payment host (MAP server: mapserver/txn, nof/nofReg,
 * nof/nofRegPin) and the NETS API gateway (paymentservices/nof/v1/...), a billing service. The SDK
 * gets apiUrl("nets") as the base URL of both. The host runs the key exchange for real (ECDH on
 * the SDK's key, answered with its own key and the check value of the agreed AES key), so init
 * completes; every other host message, registration and gateway request is declined ("05", debit
 * and fund checks "51") unless a test calls StubServer.setPaymentsApproved(true).
 */
final class NetsApis {

    private NetsApis() {
    }

    static void register(Map<String, Api> apis) {
        apis.put("nets", NetsApis::handle);
    }

    static Object handle(Request r) throws Exception {
        boolean approved = StubServer.paymentsApproved();
        if (r.sub.startsWith("paymentservices/nof/v1/")) {
            String operation = r.sub.substring("paymentservices/nof/v1/".length());
            return Api.map("message_type", operation, "response_code", approved ? "00" : "51");
        }
        if (r.sub.startsWith("nof/")) {
            return Api.map("respCode", approved ? "00" : "05");
        }
        String type = r.json == null || !r.json.has("messageType") ? "" : r.json.get("messageType").getAsString();
        if ("diffieHellmanRequest".equals(type)) {
            return keyExchange(r.json);
        }
        return Api.map("messageType", type.replace("Request", "Response"), "respCode", "05");
    }

    /** ECDH with the SDK's public key; the AES-128 key is the first 16 bytes of the secret. */
    private static Object keyExchange(JsonObject request) throws Exception {
        PublicKey sdkKey = KeyFactory.getInstance("EC")
                .generatePublic(new X509EncodedKeySpec(new BigInteger(request.get("pubKey").getAsString(), 16).toByteArray()));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(((ECPublicKey) sdkKey).getParams());
        KeyPair host = generator.generateKeyPair();
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(host.getPrivate());
        agreement.doPhase(sdkKey, true);
        byte[] aesKey = Arrays.copyOf(agreement.generateSecret(), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(new byte[16]));
        String kcv = hex(cipher.doFinal(new byte[64])).substring(0, 6);
        return Api.map("messageType", "diffieHellmanResponse", "respCode", "00",
                "pubKey", hex(host.getPublic().getEncoded()), "kcv", kcv,
                "instanceID", Long.toHexString(System.nanoTime()).toUpperCase());
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X", b & 0xFF));
        }
        return s.toString();
    }
}

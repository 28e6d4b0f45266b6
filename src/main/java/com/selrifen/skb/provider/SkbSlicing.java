package com.selrifen.skb.provider;

import com.selrifen.skb.SecureData;

/**
 * Names the key an agreed or unwrapped secret becomes and cuts the secret to that key's length.
 */
final class SkbSlicing {

    enum Algo {
        AES, AES128, AES192, AES256, DES, DESEDE, EC, ECDH, ECDSA, RSA
    }

    private SkbSlicing() {
    }

    static boolean isEC(Algo algo) {
        return algo == Algo.EC || algo == Algo.ECDH || algo == Algo.ECDSA;
    }

    /** The JCA algorithm name of the key: AES for every AES size, DESede, DES, EC or RSA. */
    static String getAlgoTypeStr(Algo algo) {
        switch (algo) {
            case AES:
            case AES128:
            case AES192:
            case AES256:
                return "AES";
            case DESEDE:
                return "DESede";
            case DES:
                return "DES";
            case RSA:
                return "RSA";
            default:
                return "EC";
        }
    }

    /** AES128/192/256 keep the first 16/24/32 bytes, DES 8 and DESede 16; others are unchanged. */
    static SecureData adjustSecureData(Algo algo, SecureData data) {
        switch (algo) {
            case AES128:
                return data.truncate(16);
            case AES192:
                return data.truncate(24);
            case AES256:
                return data.truncate(32);
            case DES:
                return data.truncate(8);
            case DESEDE:
                return data.truncate(16);
            default:
                return data;
        }
    }
}

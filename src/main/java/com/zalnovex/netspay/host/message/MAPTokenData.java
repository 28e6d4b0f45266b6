/*
 * Pairs an encrypted TLV string with its signature in a Gson-mapped holder. Both fields are public
 * and also have getters and setters, so code can read them either way. toString prints both values
 * in full.
 */
package com.zalnovex.netspay.host.message;

import com.google.gson.annotations.SerializedName;

public class MAPTokenData {
    @SerializedName("encryptedTLV")
    public String encryptedTLV;
    @SerializedName("tlvSign")
    public String tlvSign;

    @Override
    public String toString() {
        return "MAPTokenData{" +
                "encryptedTLV='" + encryptedTLV + '\'' +
                ", tlvSign='" + tlvSign + '\'' +
                '}';
    }

    public String getEncryptedTLV() {
        return encryptedTLV;
    }

    public String getTlvSign() {
        return tlvSign;
    }

    public void setEncryptedTLV(String encryptedTLV) {
        this.encryptedTLV = encryptedTLV;
    }

    public void setTlvSign(String tlvSign) {
        this.tlvSign = tlvSign;
    }

}

package com.zalnovex.nets.hcesdk.model;

/**
 * An RSA public key: its id, exponent and modulus in hex.
 */
public class PublicKeyComponent {
    private String id;
    private String exponent;
    private String modulus;

    public PublicKeyComponent(String id, String exponent, String modulus) {
        this.id = id;
        this.exponent = exponent;
        this.modulus = modulus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExponent() {
        return exponent;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    public String getModulus() {
        return modulus;
    }

    public void setModulus(String modulus) {
        this.modulus = modulus;
    }
}

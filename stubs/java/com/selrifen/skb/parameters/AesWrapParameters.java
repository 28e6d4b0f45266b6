package com.selrifen.skb.parameters;

/**
 * Stand-in for the white-box engine's AES key-wrapping parameters: the IV.
 */
public class AesWrapParameters implements WrappingParameters {
    private final byte[] iv;

    public AesWrapParameters(byte[] iv) {
        this.iv = iv;
    }

    public byte[] getIv() {
        return iv;
    }
}

package com.selrifen.skb.parameters;

import com.selrifen.skb.Cipher;

/**
 * Stand-in for the white-box engine's AES key-unwrapping parameters: the CBC padding.
 */
public class AesUnwrapParameters implements WrappingParameters {
    private final Cipher.CbcPadding padding;

    public AesUnwrapParameters(Cipher.CbcPadding padding) {
        this.padding = padding;
    }

    public Cipher.CbcPadding getPadding() {
        return padding;
    }
}

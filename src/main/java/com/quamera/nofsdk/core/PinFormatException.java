/*
 * Checked exception PinBlockEncryptor throws when the PIN message length is out of range.
 */
package com.quamera.nofsdk.core;

public final class PinFormatException extends Exception {
    public static final long serialVersionUID = -2740153767582114766L;

    public PinFormatException(final String message) {
        super(message);
    }
}

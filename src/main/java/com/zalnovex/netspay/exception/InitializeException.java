/*
 * Checked initialization exception that logs itself under the "Initialization" tag when
 * constructed.
 */
package com.zalnovex.netspay.exception;

import com.quamera.nofsdk.core.Logger2;

public class InitializeException extends Exception {

    public InitializeException(String message) {
        super(message);
        Logger2.logException("Initialization", this);
    }
}

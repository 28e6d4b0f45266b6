/*
 * Housekeeping step that re-encrypts the database through DekSecurityManager; an uninitialised
 * secure service provider is logged and skipped so the drain continues.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.exception.SecureServiceProviderNotInitializedException;

public final class SecureServiceRefresher implements Cleanable {
    @Override
    public final void cleanUp() {
        try {

            DekSecurityManager.reEncryptDb();

        } catch (SecureServiceProviderNotInitializedException e) {

            Logger2.logException("com.quamera.nofsdk.o.y0", e);

        }
    }
}

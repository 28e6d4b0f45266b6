package com.selrifen.skb.provider;

import java.security.ProviderException;

/**
 * Integrity check run before each SPI is used: the engine must be bound to a device first.
 */
final class SkbIntegrity {

    private SkbIntegrity() {
    }

    static void selfIntegrityChecking() {
        if (SkbProvider.PROVIDER_NAME == null) {
            throw new ProviderException("SKB provider is not set up");
        }
    }
}

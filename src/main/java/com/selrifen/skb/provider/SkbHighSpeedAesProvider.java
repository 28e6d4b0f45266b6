package com.selrifen.skb.provider;

import java.security.Provider;

/**
 * JCA provider "selriFenHighSpeedAes": AES on engine keys through the engine's fast AES path.
 */
public final class SkbHighSpeedAesProvider extends Provider {
    private static final long serialVersionUID = 1L;

    public SkbHighSpeedAesProvider() {
        super("selriFenHighSpeedAes", "1.0", "White-box high-speed AES provider");
        putService(new Service(this, "Cipher", "AES", SkbHighSpeedAesSpi.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new SkbHighSpeedAesSpi();
            }
        });
    }
}

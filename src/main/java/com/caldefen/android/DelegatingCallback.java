/*
 * Passes the factory's success signal on to a wrapped callback, or drops it when that callback is
 * null. The instance is created as an inner-class object bound to the given factory.
 */
package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.vguard.VGuardFactory;

public final class DelegatingCallback extends VGuardFactory.Callback {
    private VGuardFactory.Callback callback;
    private VGuardFactory factory;

    public DelegatingCallback(VGuardFactory factory, Context context, VGuardFactory.Builder builder, VGuardFactory.Callback callback) {
        factory.super(context, builder, (byte) 0);
        this.factory = factory;
        this.callback = callback;
    }

    @Override
    public final void success() {
        if (this.callback != null) {
            this.callback.success();
        }

    }
}

/*
 * Runs the setup that follows a successful factory start. When checkSetup approves, it sets the
 * debug flag, installs a CrashHandler that always reports and restarts the builder's first
 * activity, and starts VGuardManager. It then turns the calling thread into a looper thread.
 */
package com.caldefen.android;

import android.content.Context;
import android.os.Looper;

import com.caldefen.android.vguard.VGuardFactory;

public final class FactoryStartCallback extends VGuardFactory.Callback {
    private VGuardFactory.Builder builder;
    private VGuardFactory factory;
    private Context appContext;

    public FactoryStartCallback(VGuardFactory factory, Context context, VGuardFactory.Builder builder, Context appContext, VGuardFactory.Builder builder2) {
        factory.super(context, builder, (byte) 0);
        this.factory = factory;
        this.appContext = appContext;
        this.builder = builder2;
    }

    @Override
    public final void success() {
        // Nothing else runs when checkSetup returns false.
        if (VGuardFactory.checkSetup(this.factory, this.appContext, this.builder)) {
            VGuardFactory.debug = this.builder != null && VGuardFactory.Builder.isDebugable(this.builder);
            // Looper.prepare throws if the current thread already has a Looper, so success must
            // run on a thread without one.
            Looper.prepare();
            CrashHandler.Builder builder = new CrashHandler.Builder(this.appContext);
            builder.alwaysReport = true;
            builder.handleCrashes = true;
            if (this.builder != null) {
                // Without a builder, no restart activity is set.
                builder.restartActivity = VGuardFactory.Builder.firstActivityClassNameOf(this.builder);
            }

            this.factory.helper = new CrashHandler(builder);
            VGuardManager.start(this.appContext, this.builder);
            // Blocks this thread in the message loop until that looper is quit.
            Looper.loop();
        }
    }
}

/*
 * Loads a native library through ReLinker once the factory reports success, recursively resolving
 * its dependencies and logging through the factory's logger. The library name is rebuilt as six
 * bytes from a small table, and the wrapped callback receives the load outcome.
 */
package com.caldefen.android;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ReLinkerInstance;
import com.caldefen.android.vguard.VGuardFactory;

public final class LibraryLoadCallback extends VGuardFactory.Callback {
    private static final byte[] stringData = {104, -105, 32, 24, 3, -5, -4, 6, 6};
    private Context context;
    private VGuardFactory factory;
    private VGuardFactory.Callback callback;

    public LibraryLoadCallback(VGuardFactory factory, Context context, VGuardFactory.Builder builder, Context context2,
                               DelegatingCallback delegatingCallback) {
        factory.super(context, builder, (byte) 0);
        this.factory = factory;
        this.context = context2;
        this.callback = delegatingCallback;
    }

    @Override
    public final void success() {
        // recursively makes ReLinker also load the libraries this one depends on.
        ReLinkerInstance linker = ReLinker.log(VGuardFactory.relinkLoggerOf(this.factory)).recursively();
        Context context = this.context;
        // Decodes the name passed to the loader
        byte[] chars = new byte[6];
        // The name starts at byte value 99; each later byte adds stringData[index] + 2.
        int value = 99;
        int index = 3;
        int position = 0;
        while (true) {
            chars[position] = (byte) value;
            // index is advanced before it is read, so the five steps use entries 4 to 8 and
            // entries 0 to 3 are never read.
            index++;
            if (position == 5) {
                // The DelegatingCallback given at construction is passed as ReLinker's load
                // listener.
                linker.loadLibrary(context, new String(chars, 0).intern(), this.callback);
                return;
            }
            position++;
            value = value + stringData[index] + 2;
        }
    }
}

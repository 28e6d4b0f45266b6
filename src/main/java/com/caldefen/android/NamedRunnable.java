/*
 * Wraps another Runnable together with a mutable thread name that the pool may apply to its worker
 * thread, and runs the wrapped task while swallowing any OutOfMemoryError it raises.
 */
package com.caldefen.android;

import androidx.annotation.NonNull;

/**
 * Internal helper class
 *
 *
 */
public final class NamedRunnable implements Runnable {
    @NonNull private final Runnable task;
    @NonNull public String threadName;

    private static final byte[] decodeTable = {
            37, -123, -55, 30, -6, 3, 9, 27, -27, 15, 8, 21, 7, -2, 15
    };

    /**
     * Always throws after setting the name, so this constructor can never yield an instance.
     */
    private NamedRunnable() {
        String decoded = decodeString(0,0, 0);
        decoded = decoded.intern();

        threadName = decoded;
        throw new NullPointerException();
    }

    public NamedRunnable(@androidx.annotation.NonNull String name, @androidx.annotation.NonNull final Runnable task1) {
        // The decoded string is interned and then discarded; only the task and name are stored.
        String decoded = decodeString(0,0, 0);
        decoded = decoded.intern();

        task = task1;
        threadName = name;
    }

    /**
     * Ignores all three arguments: it starts at 83 and subtracts (entry - 8) for table indices 4
     * to 14, giving 12 bytes.
     */
    private static String decodeString(
            final int c1,
            final int c2,
            final int endOffset) {
        String decodedString;
        final byte[] buffer = new byte[12];
        int internalConstant1 = 83;
        int offset = 3;
        int counter = 0;
        do {
            buffer[counter] = (byte) internalConstant1;
            if (counter == 11) break;
            internalConstant1 -= decodeTable[1 + offset++] - 8;
            ++counter;
        } while (true);
        decodedString = new String(buffer, 0);
        return decodedString;
    }

    @Override
    public final void run() {
        try {
            task.run();
        } catch (OutOfMemoryError e) {
            // silently ignored
        }
    }
}

package com.caldefen.android;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a single background thread, recreating the executor
 * when it has been shut down.
 */
public class BackgroundExecutor {

    private static final byte[] encodedKeys = {(byte)0x25, (byte)0x85, (byte)0xC9, (byte)0x1E, (byte)0xED, (byte)0x13, (byte)0x02, (byte)0xEE, (byte)0x01, (byte)0x05, (byte)0xFD, (byte)0x1F, (byte)0xEE, (byte)0xF3, (byte)0xFC, (byte)0x0D, (byte)0x06, (byte)0xFE, (byte)0x45, (byte)0xAD, (byte)0x0B, (byte)0xF3, (byte)0x01, (byte)0x10, (byte)0xF5, (byte)0xF8, (byte)0x09, (byte)0x4E, (byte)0xED, (byte)0x13, (byte)0x02, (byte)0xEE, (byte)0x01, (byte)0x05, (byte)0xFD, (byte)0x1F, (byte)0xEE, (byte)0xF3, (byte)0xFC, (byte)0x0D, (byte)0x06, (byte)0xFE, (byte)0x45, (byte)0xB9, (byte)0xF8, (byte)0xFB, (byte)0x54, (byte)0xAD, (byte)0x0B, (byte)0xF3, (byte)0x01, (byte)0x10, (byte)0xF5, (byte)0xF8, (byte)0x09};

    private static String tag = "bj";

    public ExecutorService executor;
    public final CountDownLatch readyLatch = new CountDownLatch(1);

    public BackgroundExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public final void execute(Runnable task) {
        if (executor != null) {
            if (executor.isShutdown() || executor.isTerminated()) {
                executor = Executors.newSingleThreadExecutor();
                String key = decodeString(encodedKeys[8] - 1, encodedKeys[8] - 1);
                // Record the executor restart in the cache database.
                DatabaseHandler handler = SdkSession.databaseHandler;
                if (handler != null && tag != null && key != null) {
                    handler.addLog(tag, key, false);
                }
            }
            executor.execute(task);
        }
    }

    private static String decodeString(int seed, int lengthSeed) {
        int length = 28 - lengthSeed * 3;
        byte[] result = new byte[length];
        int value = seed * 3 + 101;
        int ptr = (seed | 0x17) + 4;
        int resultIndex = 0;
        while (true) {
            result[resultIndex] = (byte) value;
            if (resultIndex == length - 1) {
                return new String(result, 0).intern();
            }
            resultIndex++;
            ptr++;
            value -= encodedKeys[ptr];
        }
    }
}

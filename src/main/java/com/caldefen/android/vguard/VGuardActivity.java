/*
 * Obtains a VGuard from VGuardManager when created and wraps it in an ActivityLifecycleHook. That
 * hook is passed to VGuard's onPause and onResume as the activity pauses and resumes. It also
 * registers a VGuardBroadcastReceiver for one decoded local action, so that broadcast moves this
 * task to the back and finishes the activity. The receiver is unregistered in onDestroy.
 */
package com.caldefen.android.vguard;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import com.caldefen.android.VGuardManager;

/**
 * Hosts a {@link VGuard} instance and forwards onPause and onResume to it.
 */
public class VGuardActivity extends Activity {
    /**
     * Read only by decode; with its only arguments of 0, 0, 0 it consumes entries 17 through 41,
     * the last entry, so removing or adding entries breaks that window.
     */
    private static final byte[] encodedStrings = {39, 22, -13, 68, -14, 47, -19, 18, -13, -34, 35, 18, -10, 14, -12, 12, 6, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19, 18, -13, -53, 25, 36, 6, -4, 11, -10};
    private VGuardBroadcastReceiver receiver;
    public VGuard mVGuard;
    private ActivityLifecycleHook lifecycleHook;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any setup exception is swallowed, which leaves later fields null; onPause, onResume and
        // onDestroy check for null before using them.
        try {
            mVGuard = VGuardManager.getInstance(this);
            // The cast needs the returned VGuard to be a VGuardManager; otherwise the
            // ClassCastException is caught and no receiver is registered.
            lifecycleHook = new ActivityLifecycleHook((VGuardManager) mVGuard);
            receiver = new VGuardBroadcastReceiver(this);
            // Register the receiver that moves this activity to the back and finishes it
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    receiver
                    , new IntentFilter(decode(0, 0, 0).intern())
            );
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        if (
                receiver != null
        ) {
            // Unregister the activity broadcast receiver
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (
                mVGuard != null
        ) {
            mVGuard.onPause(lifecycleHook);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (
                mVGuard != null
        ) {
            mVGuard.onResume(lifecycleHook);
        }
    }

    // Rebuilds an encoded string from the byte table
    private static String decode(int charSeed, int lengthSeed, int indexSeed) {
        byte[] bytes = encodedStrings;
        // The first byte is 118 - 32 * charSeed and the size is 26 - 12 * lengthSeed. Entries are
        // read from 17 - 13 * indexSeed onward, each adding its value minus 1; all zeros give 26
        // bytes from entries 17 to 41.
        int current = 118 - (charSeed * 32);
        int size = 26 - (lengthSeed * 12);
        int index = 16 - (indexSeed * 13);
        byte[] result = new byte[size];
        int last = size - 1;
        int pos = 0;
        while (true) {
            index++;
            result[pos] = (byte) current;
            if (pos == last) {
                // Not interned here, which is why the caller interns the result before using it as
                // a filter action.
                return new String(result, 0);
            }
            byte step = bytes[index];
            pos++;
            current = current + step - 1;
        }
    }
}

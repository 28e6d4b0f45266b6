/*
 * A Handler on a supplied looper that runs the manager's pending broadcasts when it receives
 * message code 1 and passes every other code to the default Handler behaviour.
 */
package com.caldefen.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class LocalBroadcastHandler extends Handler {
    private LocalBroadcastManager manager;

    @Override
    public final void handleMessage(@NonNull Message message) {
        if (message.what == 1) {
            LocalBroadcastManager.executePendingBroadcasts(this.manager);
        } else {
            super.handleMessage(message);
        }
    }

    /**
     * The looper decides which thread executes the pending broadcasts.
     */
    public LocalBroadcastHandler(LocalBroadcastManager localBroadcastManager, Looper looper) {
        super(looper);
        this.manager = localBroadcastManager;
    }
}

package com.quamera.nofsdk.core;

import android.content.Context;

/**
 * Transaction manager: the process-wide holder of the context that the transaction log's
 * housekeeping reads its settings from.
 */
public final class TransactionLogManager {
    public static TransactionLogManager instance;
    public final Context context;

    private TransactionLogManager(Context context) {
        this.context = context;
    }

    public static synchronized TransactionLogManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionLogManager(context);
        }
        return instance;
    }
}

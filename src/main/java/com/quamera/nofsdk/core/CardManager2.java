package com.quamera.nofsdk.core;

import android.content.Context;

/**
 * Transaction manager: the process-wide holder of the context that the transaction log's
 * housekeeping reads its settings from.
 */
public final class CardManager2 {
    public static CardManager2 instance;
    public final Context context;

    private CardManager2(Context context) {
        this.context = context;
    }

    public static synchronized CardManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new CardManager2(context);
        }
        return instance;
    }
}

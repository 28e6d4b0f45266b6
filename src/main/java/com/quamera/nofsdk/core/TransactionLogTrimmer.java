/*
 * Housekeeping step that trims the transaction table to the count stored as MAX_TRANS_LOG_TO_KEEP
 * in the HCESDK_CONFIG preferences, or 10 when unset.
 */
package com.quamera.nofsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnovex.nets.hcesdk.orm.DB;

public final class TransactionLogTrimmer implements Cleanable {
    @Override
    public final void cleanUp() {
        // Any exception, including a missing NetsSdk instance or an uninitialised database, is
        // logged and swallowed so the drain goes on.
        try {
        Context context = NetsSdk.instance.transactionManager.context;
        SharedPreferences preferences = context.getSharedPreferences("HCESDK_CONFIG", 0);
        int maxToKeep = preferences.getInt("MAX_TRANS_LOG_TO_KEEP", 10);
        DB.getInstance().truncateTransactionTable(maxToKeep);

        } catch (Exception e) {

            Logger2.logError("com.quamera.nofsdk.o.x", StringBuilderFactory
                    .newBuilder("Exception in executing the truncated trans history ")
                    .append(e.getMessage())
                    .toString());

        }

    }
}

package com.zalnovex.nets.hcesdk.model;

import com.zalnovex.nets.hcesdk.orm.database.NofTransactionData;

/**
 * A NOF transaction as the SDK hands it out.
 */
public class NofTransaction extends Transaction {
    public final NofTransactionData data;

    public NofTransaction(NofTransactionData data) {
        super(data);
        this.data = data;
    }
}

package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.table.DatabaseTable;
import com.zalnovex.netspay.notification.NOFSalesNotification;

/**
 * NOF transactions: the transaction table's columns in a table of their own, filled from the
 * host's NOF sales notification.
 */
@DatabaseTable(tableName = "nof_transaction")
public class NofTransactionData extends TransactionData {

    public NofTransactionData() {
    }

    public NofTransactionData(NOFSalesNotification n) {
        setIssuerID(n.getIssuerID());
        setCardID(n.getCardID());
        setTokenID(n.getTokenID());
        if (n.getAmount() != null && !n.getAmount().isEmpty()) {
            setAmount(Long.parseLong(n.getAmount()));
        }
        if (n.getRedemptionAmt() != null && !n.getRedemptionAmt().isEmpty()) {
            setRedemptionAmt(Long.parseLong(n.getRedemptionAmt()));
        }
        setDateTime(n.getTransDate() + n.getTransTime());
        setMerchantName(n.getCardAcceptorName());
        setMerchantLocation(n.getCardAcceptorLocation());
        setStatus(n.getStatus());
        setAtc(n.getATC());
        setApprovalCode(n.getApprovalCode());
        setStan(n.getStan());
        setTerminalID(n.getTerminalID());
        setResponseCode(n.getResponseCode());
        setLoyaltyProvider(n.getLoyaltyProvider());
    }
}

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

    public NofTransactionData(NOFSalesNotification notification) {
        setIssuerID(notification.getIssuerID());
        setCardID(notification.getCardID());
        setTokenID(notification.getTokenID());
        if (notification.getAmount() != null && !notification.getAmount().isEmpty()) {
            setAmount(Long.parseLong(notification.getAmount()));
        }
        if (notification.getRedemptionAmt() != null && !notification.getRedemptionAmt().isEmpty()) {
            setRedemptionAmt(Long.parseLong(notification.getRedemptionAmt()));
        }
        setDateTime(notification.getTransDate() + notification.getTransTime());
        setMerchantName(notification.getCardAcceptorName());
        setMerchantLocation(notification.getCardAcceptorLocation());
        setStatus(notification.getStatus());
        setAtc(notification.getATC());
        setApprovalCode(notification.getApprovalCode());
        setStan(notification.getStan());
        setTerminalID(notification.getTerminalID());
        setResponseCode(notification.getResponseCode());
        setLoyaltyProvider(notification.getLoyaltyProvider());
    }
}

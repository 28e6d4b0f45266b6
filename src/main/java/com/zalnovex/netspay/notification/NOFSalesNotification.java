package com.zalnovex.netspay.notification;

/**
 * A sales or reversal notification for a NOF card; saved to the NOF transaction table.
 */
public class NOFSalesNotification extends SalesNotification {
}

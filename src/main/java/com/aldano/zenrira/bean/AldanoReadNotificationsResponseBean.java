/*
 * Holder for a read-notifications reply carrying a code, a message and the unread count, all as
 * text; the count has a getter only.
 */
package com.aldano.zenrira.bean;

import java.io.Serializable;

public class AldanoReadNotificationsResponseBean implements Serializable {

    private String CODE;
    private String MESSAGE;
    /**
     * Text, not a number; parse it before any arithmetic.
     */
    private String no_read_notifications_num;

    public String getCODE() {
        return CODE;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public String getNo_read_notifications_num() {
        return no_read_notifications_num;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }
}

/*
 * Carries CODE, MESSAGE and an unread-notification count held as a string. The count has only a
 * getter, so reflection fills it, and it must be parsed before any numeric use.
 */
package com.aldano.gui.bean.response;

import java.io.Serializable;

public class AldanoReadNotificationsResponseBean implements Serializable {
    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    private String CODE;

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    private String MESSAGE;
    private String no_read_notifications_num;

    public String getNo_read_notifications_num() {
        return no_read_notifications_num;
    }
}

/*
 * Holds the CODE and MESSAGE status strings that subclasses such as AldanoBookMobileVerifyBean and
 * AldanoEmailNotificationBean inherit.
 */
package com.aldano.gui.bean.response;

import java.io.Serializable;

public class AldanoBaseCodeBean implements Serializable {
    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    private String CODE;
    private String MESSAGE;

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }
}

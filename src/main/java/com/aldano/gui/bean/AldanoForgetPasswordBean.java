/*
 * Holds a reply made of upper-case CODE, TITLE and MESSAGE strings plus a nested DATA object with
 * one status string, each behind a plain getter and setter.
 */
package com.aldano.gui.bean;

import java.io.Serializable;

public class AldanoForgetPasswordBean implements Serializable {

    private String CODE;
    private String TITLE;
    private String MESSAGE;
    private DATABean DATA;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * Static nested class, so it can be created without an outer instance and serializing it
     * writes only its status.
     */
    public static class DATABean implements Serializable {

        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}

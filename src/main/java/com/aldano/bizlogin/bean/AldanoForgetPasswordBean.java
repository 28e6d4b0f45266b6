/*
 * Holds a reply with top-level CODE, MESSAGE and TITLE strings and a nested DATA that carries a
 * single status string. Unlike the seat bean, it declares CODE itself instead of extending
 * AldanoBaseCodeBean.
 */
package com.aldano.bizlogin.bean;

import java.io.Serializable;

public class AldanoForgetPasswordBean implements Serializable {


    private String CODE;
    private DATABean DATA;
    private String MESSAGE;
    private String TITLE;

    public String getCODE() {
        return CODE;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public static class DATABean implements Serializable {

        /**
         * Stored as given; this class checks no value of it.
         */
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}

/*
 * Holds the three-part reply to submitting a comment, a code, a data value and a message, each
 * kept as a plain String whose getter and setter neither check nor convert it.
 */
package com.aldano.bizreservation.bean;

import java.io.Serializable;

public class AldanoAddCommentBean implements Serializable {

    /**
     * CODE : 200
     * DATA : 656238
     * MESSAGE : You have successfully submitted a comment
     */

    private String CODE;
    private String DATA;
    private String MESSAGE;

    public String getCODE() {
        return CODE;
    }

    public String getDATA() {
        return DATA;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }
}

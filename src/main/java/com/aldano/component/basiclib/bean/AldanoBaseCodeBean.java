/*
 * Holds the CODE and MESSAGE strings shared by the reply beans that extend it, and makes every
 * subclass Serializable through inheritance.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class AldanoBaseCodeBean implements Serializable {

    private String CODE;
    private String MESSAGE;

    public String getCODE() {
        return CODE;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }
}

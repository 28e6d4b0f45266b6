/*
 * Holds a CODE and MESSAGE string with a list of AldanoCreditCardBean entries as plain mutable
 * data. getDATA returns the stored list itself, which stays null until setDATA is called.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class AldanoGetUserCardsBean implements Serializable {

    private String CODE;
    private String MESSAGE;
    private List<AldanoCreditCardBean> DATA;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public List<AldanoCreditCardBean> getDATA() {
        return DATA;
    }

    public void setDATA(List<AldanoCreditCardBean> DATA) {
        this.DATA = DATA;
    }
}

/*
 * Serializable response holder with three fields, MESSAGE and CODE as strings and DATA as an
 * AldanoCreditCardBean, each read and written unchanged by its own getter and setter.
 */
package com.aldano.bradetia.bean;

import com.aldano.component.basiclib.bean.AldanoCreditCardBean;

import java.io.Serializable;

public class AldanoAddCardResponseBean implements Serializable {

    private String MESSAGE;
    private String CODE;
    private AldanoCreditCardBean DATA;

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public AldanoCreditCardBean getDATA() {
        return DATA;
    }

    public void setDATA(AldanoCreditCardBean DATA) {
        this.DATA = DATA;
    }

}

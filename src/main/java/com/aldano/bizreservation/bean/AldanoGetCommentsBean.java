/*
 * Holds a code, a message and a DATA list of timeline Comment objects. Comment is an inner class
 * of an inner class, so each entry carries its enclosing FeedBean and AldanoTimeLineResponseBean.
 */
package com.aldano.bizreservation.bean;

import java.io.Serializable;
import java.util.List;

public class AldanoGetCommentsBean implements Serializable {

    private String CODE;
    private List<AldanoTimeLineResponseBean.FeedBean.Comment> DATA;
    private String MESSAGE;

    public String getCODE() {
        return CODE;
    }

    public List<AldanoTimeLineResponseBean.FeedBean.Comment> getDATA() {
        return DATA;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setDATA(List<AldanoTimeLineResponseBean.FeedBean.Comment> DATA) {
        this.DATA = DATA;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }
}

package com.aldano.bizreservation.bean;

import java.io.Serializable;

public class AldanoFeedDetailsBean implements Serializable {

    private String CODE;
    /**
     * Reuses the timeline's FeedBean, which is an inner (non-static) class, so creating one needs
     * an enclosing AldanoTimeLineResponseBean.
     */
    private AldanoTimeLineResponseBean.FeedBean DATA;
    private String MESSAGE;

    public String getCODE() {
        return CODE;
    }

    public AldanoTimeLineResponseBean.FeedBean getDATA() {
        return DATA;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setDATA(AldanoTimeLineResponseBean.FeedBean DATA) {
        this.DATA = DATA;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

}

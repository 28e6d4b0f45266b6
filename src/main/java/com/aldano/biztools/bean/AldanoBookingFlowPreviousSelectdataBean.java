/*
 * Plain mutable holder with no checks and not Serializable; party counts are kept as strings, and
 * the date as a long that stays 0 until set.
 */
package com.aldano.biztools.bean;

/**
 * 记录预订时，上一次的选择的信息
 * */
public class AldanoBookingFlowPreviousSelectdataBean {

    /**
     * 记录大人数
     * */
    private String adults;

    /**
     * 记录小孩数
     * */
    private String children;

    /**
     * 记录时间
     * */
    private long bookingDate;

    /**
     * 记录优惠码选择的index
     * */
    private int promoCodeSelectIndex=-1;

    public String getAdults() {
        return adults;
    }

    public long getBookingDate() {
        return bookingDate;
    }

    public String getChildren() {
        return children;
    }

    /**
     * Returns -1 until a setter call stores another index.
     */
    public int getPromoCodeSelectIndex() {
        return promoCodeSelectIndex;
    }

    public void setAdults(String adults) {
        this.adults = adults;
    }

    public void setBookingDate(long bookingDate) {
        this.bookingDate = bookingDate;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public void setPromoCodeSelectIndex(int promoCodeSelectIndex) {
        this.promoCodeSelectIndex = promoCodeSelectIndex;
    }
}

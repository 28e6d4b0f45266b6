package com.aldano.component.basiclib.bean;

import java.io.Serializable;

/**
 * A pending or failed order shown as a banner on the vouchers screen; contentType "email" marks the email verification banner.
 */
public class BillStatusHeadBean implements Serializable {
    private String order_id;
    private String status;
    private String message;
    private String contentType;
    private String restaurant_name;
    private String restaurant_uid;
    private String logo;
    private String link;

    public String getOrder_id() {
        return order_id;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getRestaurant_name() {
        return restaurant_name;
    }

    public String getRestaurant_uid() {
        return restaurant_uid;
    }

    public String getLogo() {
        return logo;
    }

    public String getLink() {
        return link;
    }
}

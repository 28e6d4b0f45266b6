/*
 * Holds one delivery or pickup booking record as flat string fields: identifiers, a status code
 * with its display text, times, links, and markup for the time line. It does not implement
 * Serializable, so it cannot be passed where a Serializable is required without changing the
 * class.
 */
package com.aldano.component.basiclib.bean;

public class DeliveryStatusBean {

    /**
     * booking_id : 5274114
     * rez_id : XX-20230209-0002
     * pickup_time : 1675926900
     * delivery_status : 1
     * delivery_type : shopping
     * delivery_status_display : Pending
     * tap_link : /restaurant/product_detail?product_id=103130&browsethemall=commonindex
     * time_display : <font color='#fa0000'>Pickup Date:</font> 09 Feb 2023, <font color='#fa0000'>Pickup Time:</font> 05:35PM
     * restaurant_uid : 3536
     * rid : 3536
     * rez_time : 1675926900
     */

    private String booking_id;
    /**
     * Every field is a String even where the sample value is numeric, so numbers must be parsed
     * before use.
     */
    private String rez_id;
    /**
     * Compare times numerically after Long.parseLong: as strings, "999".compareTo("1000") is
     * positive although 999 < 1000.
     */
    private String pickup_time;
    /**
     * Holds the status code, while delivery_status_display carries the matching text, as with the
     * sample's 1 and Pending; branch on this field, not on the display string.
     */
    private String delivery_status;
    private String delivery_type;
    private String delivery_status_display;
    /**
     * Not in the sample payload, like tracker_url, delivery_confirm_url and restaurant_name, so
     * these can stay null when the response omits them.
     */
    private String status_icon;
    private String tap_link;
    private String tracker_url;
    private String delivery_confirm_url;
    /**
     * Per the sample it carries HTML font tags, so showing it in a plain text view prints the tags
     * literally.
     */
    private String time_display;
    private String restaurant_uid;
    private String restaurant_name;
    /**
     * Sits beside restaurant_uid and held the same value in the sample; nothing here keeps the two
     * in step.
     */
    private String rid;
    private String rez_time;

    public String getBooking_id() {
        return booking_id;
    }

    public String getDelivery_confirm_url() {
        return delivery_confirm_url;
    }

    public String getDelivery_status() {
        return delivery_status;
    }

    public String getDelivery_status_display() {
        return delivery_status_display;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    public String getRestaurant_name() {
        return restaurant_name;
    }

    public String getRestaurant_uid() {
        return restaurant_uid;
    }

    public String getRez_id() {
        return rez_id;
    }

    public String getRez_time() {
        return rez_time;
    }

    public String getRid() {
        return rid;
    }

    public String getStatus_icon() {
        return status_icon;
    }

    public String getTap_link() {
        return tap_link;
    }

    public String getTime_display() {
        return time_display;
    }

    public String getTracker_url() {
        return tracker_url;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public void setDelivery_confirm_url(String delivery_confirm_url) {
        this.delivery_confirm_url = delivery_confirm_url;
    }

    public void setDelivery_status(String delivery_status) {
        this.delivery_status = delivery_status;
    }

    public void setDelivery_status_display(String delivery_status_display) {
        this.delivery_status_display = delivery_status_display;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }

    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
    }

    public void setRestaurant_name(String restaurant_name) {
        this.restaurant_name = restaurant_name;
    }

    public void setRestaurant_uid(String restaurant_uid) {
        this.restaurant_uid = restaurant_uid;
    }

    public void setRez_id(String rez_id) {
        this.rez_id = rez_id;
    }

    public void setRez_time(String rez_time) {
        this.rez_time = rez_time;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setStatus_icon(String status_icon) {
        this.status_icon = status_icon;
    }

    public void setTap_link(String tap_link) {
        this.tap_link = tap_link;
    }

    public void setTime_display(String time_display) {
        this.time_display = time_display;
    }

    public void setTracker_url(String tracker_url) {
        this.tracker_url = tracker_url;
    }
}

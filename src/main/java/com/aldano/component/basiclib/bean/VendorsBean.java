/*
 * Models a vendor lookup response made of two parts: a status block with a code and message, and a
 * result block describing one restaurant and its list of sub-restaurants. Every nested class
 * implements Serializable so that the whole tree can go through Java serialization with the outer
 * object. All values are kept as raw strings, so callers parse and compare them themselves. Field
 * names carry no @SerializedName, so a field-based JSON mapper expects keys spelled exactly as the
 * fields, such as restaurant_uid or longtitude.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class VendorsBean implements Serializable {

    /**
     * Null until set or when the payload lacks a result; getResult then returns null, so callers
     * must check before reading restaurant data.
     */
    private ResultBean result;
    private StatusBean status;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    /**
     * One top-level restaurant, whose display name, uid, vendor and logo URL sit beside the list
     * of its sub-restaurants.
     */
    public static class ResultBean implements Serializable {

        private String address_display;
        private String restaurant_name;
        private String restaurant_uid;
        private String vendor;
        private String w_logo_url;
        /**
         * Held as text rather than a boolean, so callers compare the raw string to decide whether
         * the sub-restaurant list is shown.
         */
        private String whether_display_sub_restaurants;
        /**
         * Stays null when absent, not an empty list. Java serialization also needs the list
         * implementation itself to be serializable, as ArrayList is.
         */
        private List<SubRestaurantsBean> sub_restaurants;

        public String getAddress_display() {
            return address_display;
        }

        public void setAddress_display(String address_display) {
            this.address_display = address_display;
        }

        public String getRestaurant_name() {
            return restaurant_name;
        }

        public void setRestaurant_name(String restaurant_name) {
            this.restaurant_name = restaurant_name;
        }

        public String getRestaurant_uid() {
            return restaurant_uid;
        }

        public void setRestaurant_uid(String restaurant_uid) {
            this.restaurant_uid = restaurant_uid;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public String getW_logo_url() {
            return w_logo_url;
        }

        public void setW_logo_url(String w_logo_url) {
            this.w_logo_url = w_logo_url;
        }

        public String getWhether_display_sub_restaurants() {
            return whether_display_sub_restaurants;
        }

        public void setWhether_display_sub_restaurants(String whether_display_sub_restaurants) {
            this.whether_display_sub_restaurants = whether_display_sub_restaurants;
        }

        /**
         * Returns the stored list itself, with no copy, so a caller who edits it changes this
         * bean's list.
         */
        public List<SubRestaurantsBean> getSub_restaurants() {
            return sub_restaurants;
        }

        /**
         * Stores the caller's list by reference, so later changes to that list show up here.
         */
        public void setSub_restaurants(List<SubRestaurantsBean> sub_restaurants) {
            this.sub_restaurants = sub_restaurants;
        }

    }

    /**
     * The outcome of the request, kept separate from result so that callers can read the code
     * before touching any data.
     */
    public static class StatusBean implements Serializable {
        /**
         * code : 0
         * msg : success
         */

        private String code;
        private String msg;

        /**
         * The code is a String, so a check must compare text such as "0", not the number 0.
         */
        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * One branch restaurant with its own location, vendor links and status; VendorsForFlutter
     * reuses this type for its list.
     */
    public static class SubRestaurantsBean implements Serializable{

        private String address_display;
        private String c_time;
        private String country_code;
        private String description;
        /**
         * Distance, latitude and longtitude are strings, so numeric use needs parsing, and
         * Double.parseDouble throws on null or non-numeric text.
         */
        private String distance;
        private String latitude;
        private String level;
        private String longtitude;
        private String parent_vendor;
        private String position;
        private String restaurant_name;
        private String restaurant_uid;
        private String status;
        private String top_vendor;
        private String vendor;
        private String w_logo_url;

        public String getAddress_display() {
            return address_display;
        }

        public void setAddress_display(String address_display) {
            this.address_display = address_display;
        }

        public String getC_time() {
            return c_time;
        }

        public void setC_time(String c_time) {
            this.c_time = c_time;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLongtitude() {
            return longtitude;
        }

        public void setLongtitude(String longtitude) {
            this.longtitude = longtitude;
        }

        public String getParent_vendor() {
            return parent_vendor;
        }

        public void setParent_vendor(String parent_vendor) {
            this.parent_vendor = parent_vendor;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getRestaurant_name() {
            return restaurant_name;
        }

        public void setRestaurant_name(String restaurant_name) {
            this.restaurant_name = restaurant_name;
        }

        public String getRestaurant_uid() {
            return restaurant_uid;
        }

        public void setRestaurant_uid(String restaurant_uid) {
            this.restaurant_uid = restaurant_uid;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTop_vendor() {
            return top_vendor;
        }

        public void setTop_vendor(String top_vendor) {
            this.top_vendor = top_vendor;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public String getW_logo_url() {
            return w_logo_url;
        }

        public void setW_logo_url(String w_logo_url) {
            this.w_logo_url = w_logo_url;
        }
    }
}

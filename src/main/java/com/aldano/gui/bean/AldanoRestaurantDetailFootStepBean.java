/*
 * Holds one restaurant activity response: a status code, a load-more flag, a time marker and a
 * list of DataBean entries. Each entry is a flat record of strings about one item, its user and
 * its restaurant. Every field is a String or a list, read and written only through plain getters
 * and setters with no checks, parsing or defaults, so a field stays null until something sets it.
 * Both classes implement Serializable, so a whole bean and its entries can be written with Java
 * serialization.
 */
package com.aldano.gui.bean;

import java.io.Serializable;
import java.util.List;

public class AldanoRestaurantDetailFootStepBean implements Serializable {

    /**
     * The status code is kept as text, and nothing here compares it, so callers check it against a
     * success value themselves.
     */
    private String CODE;
    /**
     * Stored as a String, not a boolean, so callers decide which text means more entries are
     * available.
     */
    private String loadmore;
    /**
     * The time value is kept as raw text, with no format or zone applied.
     */
    private String least_time;
    /**
     * Null until set, so callers must tell an empty list apart from a missing one.
     */
    private List<DataBean> DATA;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getLoadmore() {
        return loadmore;
    }

    public void setLoadmore(String loadmore) {
        this.loadmore = loadmore;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds or removes entries
     * changes this bean.
     */
    public List<DataBean> getDATA() {
        return DATA;
    }

    /**
     * Keeps the given list by reference without copying or checking it; passing null clears the
     * entries.
     */
    public void setDATA(List<DataBean> DATA) {
        this.DATA = DATA;
    }

    public String getLeast_time() {
        return least_time;
    }

    public void setLeast_time(String least_time) {
        this.least_time = least_time;
    }

    /**
     * Non-static inner class, so every instance holds a reference to an enclosing
     * AldanoRestaurantDetailFootStepBean; reflection-based builders need that outer instance, and
     * serializing one entry also serializes its outer bean.
     */
    public class DataBean implements Serializable {

        /**
         * Every DataBean field is a String, including ids, times, points and status, so a caller
         * that needs a number or date must parse it and handle null or malformed text.
         */
        private String id;
        private String aldano_user_id;
        private String rezid;
        private String restaurant_uid;
        private String type;
        /**
         * c_time and u_time are raw text; a separate timezone field sits alongside them, but
         * nothing here applies it.
         */
        private String c_time;
        private String u_time;
        private String content;
        private String status;
        /**
         * Points are text, so they must be parsed before any arithmetic; joining "10" and "5" as
         * strings gives "105", not 15.
         */
        private String points;
        private String aldano_user_head;
        private String rez_time;
        private String restaurantname;
        private String description;
        private String url_name;
        private String country_code;
        private String w_logo_url;
        private String picture;
        private String pic_title;
        private String pic_alt;
        private String timezone;
        /**
         * ff_user_name, aldano_user_name and user_name are independent, and nothing here picks one
         * when several are set.
         */
        private String ff_user_name;
        private String aldano_user_name;
        private String user_name;
        private String fb_pic;
        /**
         * app_content sits beside content with no link between them, so setting one leaves the
         * other unchanged.
         */
        private String app_content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAldano_user_id() {
            return aldano_user_id;
        }

        public void setAldano_user_id(String aldano_user_id) {
            this.aldano_user_id = aldano_user_id;
        }

        public String getRezid() {
            return rezid;
        }

        public void setRezid(String rezid) {
            this.rezid = rezid;
        }

        public String getRestaurant_uid() {
            return restaurant_uid;
        }

        public void setRestaurant_uid(String restaurant_uid) {
            this.restaurant_uid = restaurant_uid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getC_time() {
            return c_time;
        }

        public void setC_time(String c_time) {
            this.c_time = c_time;
        }

        public String getU_time() {
            return u_time;
        }

        public void setU_time(String u_time) {
            this.u_time = u_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public String getAldano_user_head() {
            return aldano_user_head;
        }

        public void setAldano_user_head(String aldano_user_head) {
            this.aldano_user_head = aldano_user_head;
        }

        public String getRez_time() {
            return rez_time;
        }

        public void setRez_time(String rez_time) {
            this.rez_time = rez_time;
        }

        public String getRestaurantname() {
            return restaurantname;
        }

        public void setRestaurantname(String restaurantname) {
            this.restaurantname = restaurantname;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUrl_name() {
            return url_name;
        }

        public void setUrl_name(String url_name) {
            this.url_name = url_name;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public String getW_logo_url() {
            return w_logo_url;
        }

        public void setW_logo_url(String w_logo_url) {
            this.w_logo_url = w_logo_url;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getPic_title() {
            return pic_title;
        }

        public void setPic_title(String pic_title) {
            this.pic_title = pic_title;
        }

        public String getPic_alt() {
            return pic_alt;
        }

        public void setPic_alt(String pic_alt) {
            this.pic_alt = pic_alt;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public String getFf_user_name() {
            return ff_user_name;
        }

        public void setFf_user_name(String ff_user_name) {
            this.ff_user_name = ff_user_name;
        }

        public String getAldano_user_name() {
            return aldano_user_name;
        }

        public void setAldano_user_name(String aldano_user_name) {
            this.aldano_user_name = aldano_user_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getFb_pic() {
            return fb_pic;
        }

        public void setFb_pic(String fb_pic) {
            this.fb_pic = fb_pic;
        }

        public String getApp_content() {
            return app_content;
        }

        /**
         * Like every setter here, it stores the value as given, so an empty string and null stay
         * distinct.
         */
        public void setApp_content(String app_content) {
            this.app_content = app_content;
        }
    }
}

/*
 * Models a restaurant list response mapped for Gson: a status string and a list of ReturnArrayBean
 * entries. Each entry describes one restaurant with plain string fields and two lists of
 * PromotionDescription. Gson fills the top-level list from the JSON key "return" through the
 * annotation on returnArray. All three classes only store and return values through getters and
 * setters, with no validation or conversion. All implement Serializable, so a whole list can go
 * through Java serialization.
 */
package com.aldano.gui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AldanoRestaurantListBean implements Serializable {

    private String status;
    /**
     * "return" is a Java keyword and cannot be a field name, so this annotation maps that JSON key
     * onto returnArray; without it the list would not be filled from that key.
     */
    @SerializedName("return")
    private List<ReturnArrayBean> returnArray;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so a caller that sorts or filters it in place changes this
     * bean's contents.
     */
    public List<ReturnArrayBean> getReturnArray() {
        return returnArray;
    }

    public void setReturnArray(List<ReturnArrayBean> returnArray) {
        this.returnArray = returnArray;
    }

    public class ReturnArrayBean implements Serializable {

        private String id;
        private String RestaurantUID;
        private String uname;
        /**
         * Name and RestaurantName are separate fields filled independently, so either may be null
         * while the other is set.
         */
        private String Name;
        private String Logo_url;
        private String w_logo_url;
        /**
         * Coordinates are kept as text, so map or distance code must parse them to numbers and
         * handle null or malformed values.
         */
        private String Latitude;
        private String Longtitude;
        private String desc;
        private String Staffpicks;
        /**
         * is_mr, is_display and Staffpicks are strings, so callers compare them against text
         * values rather than booleans.
         */
        private String is_mr;
        private String is_display;
        private String country_code;
        private String object_status;
        private String cuisine;
        private String location;
        /**
         * price, points and aldano_dollar are also strings; adding "3" and "4" as strings gives
         * "34", so parse them before any arithmetic.
         */
        private String price;
        private String points;
        private String aldano_dollar;
        private String RestaurantName;
        /**
         * promotion_description and pro_des both hold PromotionDescription lists but are separate
         * fields; each stays null when its key is absent, and nothing here merges them.
         */
        private List<PromotionDescription> promotion_description;
        private List<PromotionDescription> pro_des;
        /**
         * Stored as given; nothing in this class derives it from RestaurantName, so the two can
         * disagree.
         */
        private String noAccentsRestaurantName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRestaurantUID() {
            return RestaurantUID;
        }

        public void setRestaurantUID(String RestaurantUID) {
            this.RestaurantUID = RestaurantUID;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getRestaurantName() {
            return RestaurantName;
        }

        public void setRestaurantName(String RestaurantName) {
            this.RestaurantName = RestaurantName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getLogo_url() {
            return Logo_url;
        }

        public void setLogo_url(String Logo_url) {
            this.Logo_url = Logo_url;
        }

        public String getW_logo_url() {
            return w_logo_url;
        }

        public void setW_logo_url(String w_logo_url) {
            this.w_logo_url = w_logo_url;
        }

        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String Latitude) {
            this.Latitude = Latitude;
        }

        public String getLongtitude() {
            return Longtitude;
        }

        public void setLongtitude(String Longtitude) {
            this.Longtitude = Longtitude;
        }

        public String getStaffpicks() {
            return Staffpicks;
        }

        public void setStaffpicks(String Staffpicks) {
            this.Staffpicks = Staffpicks;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIs_mr() {
            return is_mr;
        }

        public void setIs_mr(String is_mr) {
            this.is_mr = is_mr;
        }

        public String getIs_display() {
            return is_display;
        }

        public void setIs_display(String is_display) {
            this.is_display = is_display;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public String getObject_status() {
            return object_status;
        }

        public void setObject_status(String object_status) {
            this.object_status = object_status;
        }

        public String getCuisine() {
            return cuisine;
        }

        public void setCuisine(String cuisine) {
            this.cuisine = cuisine;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public String getAldano_dollar() {
            return aldano_dollar;
        }

        public void setAldano_dollar(String aldano_dollar) {
            this.aldano_dollar = aldano_dollar;
        }

        /**
         * Returns the list by reference and may return null, so a loop over it needs a null check.
         */
        public List<PromotionDescription> getPromotion_description() {
            return promotion_description;
        }

        public void setPromotion_description(List<PromotionDescription> promotion_description) {
            this.promotion_description = promotion_description;
        }

        public List<PromotionDescription> getPro_des() {
            return pro_des;
        }

        public void setPro_des(List<PromotionDescription> pro_des) {
            this.pro_des = pro_des;
        }

        public String getNoAccentsRestaurantName() {
            return noAccentsRestaurantName;
        }

        public void setNoAccentsRestaurantName(String noAccentsRestaurantName) {
            this.noAccentsRestaurantName = noAccentsRestaurantName;
        }
    }

    /**
     * Declared public, so code outside AldanoRestaurantListBean can name this type, which the
     * public getters of ReturnArrayBean return lists of.
     */
    public class PromotionDescription implements Serializable {

        /**
         * All five promotion fields are strings, so promotion_type and send_type must be compared
         * with equals, since == on Strings compares references.
         */
        private String title;
        private String content;
        private String promotion_type;
        private String send_type;
        private String promotion_url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPromotion_type() {
            return promotion_type;
        }

        public void setPromotion_type(String promotion_type) {
            this.promotion_type = promotion_type;
        }

        public String getSend_type() {
            return send_type;
        }

        public void setSend_type(String send_type) {
            this.send_type = send_type;
        }

        public String getPromotion_url() {
            return promotion_url;
        }

        public void setPromotion_url(String promotion_url) {
            this.promotion_url = promotion_url;
        }
    }
}

/*
 * Holds a page of favourite restaurants as mutable data: a CODE string, a loadmore string and a
 * list of FavoriteRestaurant records. Each record stores restaurant details as text plus a
 * PromotionDescription list. Nothing here computes or checks a value. Getters return the stored
 * references, so changing the returned list alters this bean.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class AldanoGetFavoriteRestaurantsBean implements Serializable {

    /**
     * CODE and loadmore are plain strings, so callers compare them as text rather than as numbers
     * or booleans, and each is null until set.
     */
    private String CODE;
    private String loadmore;
    private List<FavoriteRestaurant> DATA;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public List<FavoriteRestaurant> getDATA() {
        return DATA;
    }

    public void setDATA(List<FavoriteRestaurant> DATA) {
        this.DATA = DATA;
    }

    public String getLoadmore() {
        return loadmore;
    }

    public void setLoadmore(String loadmore) {
        this.loadmore = loadmore;
    }

    /**
     * Declared as an inner, non-static class. Each instance therefore keeps a reference to an
     * enclosing AldanoGetFavoriteRestaurantsBean, so building one needs an outer instance. Java
     * serialization of a FavoriteRestaurant also writes that enclosing bean.
     */
    public class FavoriteRestaurant implements Serializable {
        private String id;
        /**
         * Field names mix cases, such as RestaurantName, Logo_url and Staffpicks, while the
         * accessors use the usual getX/setX form. Tools that match on field names therefore see
         * different names than tools that match on accessors.
         */
        private String RestaurantName;
        private String url_name;
        private String location;
        private String country_name;
        private String country_code;
        /**
         * uid and restaurant_uid are two separate fields with no link between them here, so which
         * one identifies the restaurant is up to the caller.
         */
        private String uid;
        private String restaurant_uid;
        private String Logo_url;
        private String w_logo_url;
        private String Staffpicks;
        private String price;
        /**
         * points and price are text, so sorting or summing them needs parsing by the caller.
         */
        private String points;
        /**
         * Longtitude and Latitude are separate Strings, unlike ResBean, which keeps a
         * CoordinateBean. Turning one form into the other means parsing these texts and handling
         * null.
         */
        private String Longtitude;
        private String Latitude;
        /**
         * promotion_description is a list, while promotion is a single string; neither is derived
         * from the other.
         */
        private List<PromotionDescription> promotion_description;
        private String promotion;
        /**
         * Description, is_mr and cuisine are stored as given. cuisine is one String here, whereas
         * ResBean keeps cuisines as a list.
         */
        private String Description;
        private String is_mr;
        private String cuisine;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRestaurantName() {
            return RestaurantName;
        }

        public void setRestaurantName(String restaurantName) {
            RestaurantName = restaurantName;
        }

        public String getUrl_name() {
            return url_name;
        }

        public void setUrl_name(String url_name) {
            this.url_name = url_name;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getCountry_name() {
            return country_name;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getRestaurant_uid() {
            return restaurant_uid;
        }

        public void setRestaurant_uid(String restaurant_uid) {
            this.restaurant_uid = restaurant_uid;
        }

        public String getLogo_url() {
            return Logo_url;
        }

        public void setLogo_url(String logo_url) {
            Logo_url = logo_url;
        }

        public String getW_logo_url() {
            return w_logo_url;
        }

        public void setW_logo_url(String w_logo_url) {
            this.w_logo_url = w_logo_url;
        }

        public String getStaffpicks() {
            return Staffpicks;
        }

        public void setStaffpicks(String staffpicks) {
            Staffpicks = staffpicks;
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

        public String getLongtitude() {
            return Longtitude;
        }

        public void setLongtitude(String longtitude) {
            Longtitude = longtitude;
        }

        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String latitude) {
            Latitude = latitude;
        }

        public List<PromotionDescription> getPromotion_description() {
            return promotion_description;
        }

        public void setPromotion_description(List<PromotionDescription> promotion_description) {
            this.promotion_description = promotion_description;
        }

        public String getPromotion() {
            return promotion;
        }

        public void setPromotion(String promotion) {
            this.promotion = promotion;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String getIs_mr() {
            return is_mr;
        }

        public void setIs_mr(String is_mr) {
            this.is_mr = is_mr;
        }

        public String getCuisine() {
            return cuisine;
        }

        public void setCuisine(String cuisine) {
            this.cuisine = cuisine;
        }
    }


}

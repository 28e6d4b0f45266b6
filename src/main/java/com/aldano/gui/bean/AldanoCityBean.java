/*
 * Holds one city's settings as a serializable data object. Every scalar value, including yes/no
 * flags, counts and coordinates, is kept as unparsed text, next to a string-to-string map and two
 * lists of per-city entries. Each accessor pair only reads or replaces one field, with no checks
 * or defaults, so every field is null until it is set and callers must parse and validate values
 * themselves. The list element types are inner classes bound to an enclosing instance. The
 * collection setters keep the references they are given, so later changes made through those
 * references are seen here.
 */
package com.aldano.gui.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Java serialization writes all fields below, the collections included, so it only succeeds when
 * the list and map objects stored here and every element in them are serializable too.
 */
public class AldanoCityBean implements Serializable {
    private String name;
    private String country_code;
    private String country_url;
    private String timezone;
    private String api_endpoint;
    private String openapi_endpoint;
    private String area_code;
    private String stripe_key;
    private String currency;
    private String order;
    private String voucher_redeem_url;
    private String voucher_category_id;
    private String social_display;
    private String default_lang;
    private String restaurant_default_lang;
    private String chopedollars;
    private String city_en_name;
    private String collectionID;
    private String commerce_product_info_s3_url;
    private String promo_code_info_s3_url;

    public String getPromo_code_info_s3_url() {
        return promo_code_info_s3_url;
    }

    public void setPromo_code_info_s3_url(String promo_code_info_s3_url) {
        this.promo_code_info_s3_url = promo_code_info_s3_url;
    }

    /**
     * Like the other is* fields, this flag is text rather than a boolean, so an unset flag reads
     * as null and what counts as true is left to callers.
     */
    private String isFacebookAvailable;
    private String isReferral;
    private String isShowpayment;
    /**
     * A single string for the city as a whole, while each hot location entry keeps its latitude
     * and longitude in separate fields.
     */
    private String coordinates;
    private String isWechatAvailable;
    private String isLoyaltyAvailable;
    private String google_api_key;

    public String getGoogle_api_key() {
        return google_api_key;
    }

    public void setGoogle_api_key(String google_api_key) {
        this.google_api_key = google_api_key;
    }
    /**
     * Holds whatever map was last passed to setApi_list; it is null until then, so a lookup
     * through getApi_list needs a null check first.
     */
    private Map<String, String> api_list;
    /**
     * Both lists hold inner-class instances, which are created from some enclosing bean, e.g.
     * city.new CuisineBean(); nothing here checks that the enclosing bean is this one.
     */
    private List<CuisineBean> cuisine;
    private List<AldanoCityHotLocationBean> location;

    /**
     * Non-static inner class: each instance holds a hidden reference to an enclosing AldanoCityBean
     * and cannot be created without one. Like CuisineBean, it implements Serializable, so
     * serializing it also writes out the enclosing AldanoCityBean it references.
     */
    public class AldanoCityHotLocationBean implements Serializable{
        private String flat_location;
        /**
         * A count kept as text; a caller needing a number must parse it and handle null or
         * non-numeric values.
         */
        private String location_count;
        /**
         * Latitude and longitude stay as separate strings, so code that needs a point must parse
         * both and cope with either one missing.
         */
        private String latitude;
        private String longitude;

        public String getFlat_location() {
            return flat_location;
        }

        public void setFlat_location(String flat_location) {
            this.flat_location = flat_location;
        }

        public String getLocation_count() {
            return location_count;
        }

        public void setLocation_count(String location_count) {
            this.location_count = location_count;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this bean.
     */
    public List<CuisineBean> getCuisine() {
        return cuisine;
    }

    public void setCuisine(List<CuisineBean> cuisine) {
        this.cuisine = cuisine;
    }

    public List<AldanoCityHotLocationBean> getLocation() {
        return location;
    }

    /**
     * Keeps the given list by reference; passing null clears the locations, and getLocation then
     * returns null.
     */
    public void setLocation(List<AldanoCityHotLocationBean> location) {
        this.location = location;
    }

    public String getRestaurant_default_lang() {
        return restaurant_default_lang;
    }

    public void setRestaurant_default_lang(String restaurant_default_lang) {
        this.restaurant_default_lang = restaurant_default_lang;
    }

    public String getDefault_lang() {
        return default_lang;
    }

    public void setDefault_lang(String default_lang) {
        this.default_lang = default_lang;
    }


    /**
     * Also a non-static inner class, so serializing it also writes out the enclosing AldanoCityBean
     * it references. Its fields are public as well as having accessors, so it can be changed
     * without going through the setters.
     */
    public class CuisineBean implements Serializable{
        public String name;
        public String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
    /**
     * Country code, country URL and area code are independent strings; nothing here keeps them
     * consistent with each other or with the city name.
     */
    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_url() {
        return country_url;
    }

    public void setCountry_url(String country_url) {
        this.country_url = country_url;
    }

    public String getStripe_key() {
        return stripe_key;
    }

    public void setStripe_key(String stripe_key) {
        this.stripe_key = stripe_key;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getVoucher_redeem_url() {
        return voucher_redeem_url;
    }

    public void setVoucher_redeem_url(String voucher_redeem_url) {
        this.voucher_redeem_url = voucher_redeem_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Returns the zone text as stored; it is never parsed or checked here, so an invalid value
     * only shows up where a caller converts it.
     */
    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getApi_endpoint() {
        return api_endpoint;
    }

    public void setApi_endpoint(String api_endpoint) {
        this.api_endpoint = api_endpoint;
    }

    public String getIsFacebookAvailable() {
        return isFacebookAvailable;
    }

    public void setIsFacebookAvailable(String isFacebookAvailable) {
        this.isFacebookAvailable = isFacebookAvailable;
    }

    public String getIsReferral() {
        return isReferral;
    }

    public void setIsReferral(String isReferral) {
        this.isReferral = isReferral;
    }

    public String getIsShowpayment() {
        return isShowpayment;
    }

    public void setIsShowpayment(String isShowpayment) {
        this.isShowpayment = isShowpayment;
    }

    public String getChopedollars() {
        return chopedollars;
    }

    public void setChopedollars(String chopedollars) {
        this.chopedollars = chopedollars;
    }

    public String getVoucher_category_id() {
        return voucher_category_id;
    }

    public void setVoucher_category_id(String voucher_category_id) {
        this.voucher_category_id = voucher_category_id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getSocial_display() {
        return social_display;
    }

    public void setSocial_display(String social_display) {
        this.social_display = social_display;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public String getOpenapi_endpoint() {
        return openapi_endpoint;
    }

    public void setOpenapi_endpoint(String openapi_endpoint) {
        this.openapi_endpoint = openapi_endpoint;
    }

    public String getIsWechatAvailable() {
        return isWechatAvailable;
    }

    public void setIsWechatAvailable(String isWechatAvailable) {
        this.isWechatAvailable = isWechatAvailable;
    }

    public String getCity_en_name() {
        return city_en_name;
    }

    public void setCity_en_name(String city_en_name) {
        this.city_en_name = city_en_name;
    }

    public Map<String, String> getApi_list() {
        return api_list;
    }

    /**
     * Replaces the whole map rather than merging entries into the old one, and keeps the new map
     * by reference.
     */
    public void setApi_list(Map<String, String> api_list) {
        this.api_list = api_list;
    }

    /**
     * Returns the raw text with no default, so an unset loyalty flag reads as null, not as false.
     */
    public String getIsLoyaltyAvailable() {
        return isLoyaltyAvailable;
    }

    public void setIsLoyaltyAvailable(String isLoyaltyAvailable) {
        this.isLoyaltyAvailable = isLoyaltyAvailable;
    }

    public String getCollectionID() {
        return collectionID;
    }

    public void setCollectionID(String collectionID) {
        this.collectionID = collectionID;
    }

    public String getCommerce_product_info_s3_url() {
        return commerce_product_info_s3_url;
    }

    public void setCommerce_product_info_s3_url(String commerce_product_info_s3_url) {
        this.commerce_product_info_s3_url = commerce_product_info_s3_url;
    }
}

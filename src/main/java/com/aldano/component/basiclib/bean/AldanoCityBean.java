/*
 * Holds one city's configuration as a flat Serializable bean: names and locale settings, endpoints
 * and URLs, currency codes, text flags for optional features, API keys and payment gateway lists.
 * Every getter returns exactly what its setter stored, null included, with no checks or
 * conversion. Almost every value is a String, including ones that read as flags or numbers, so any
 * boolean or numeric meaning must be parsed by the caller. Gateway rows live in
 * payment_gateway_mapping as PaymentGatewaysBean objects, beside a separate list of plain strings
 * in payment_gateways.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AldanoCityBean implements Serializable {
    private String name;
    /**
     * order is a String, so sorting cities by it as text puts "10" before "2" unless the caller
     * parses it first.
     */
    private String order;
    /**
     * Kept as a single String; any splitting or number parsing of the coordinates happens outside
     * this class.
     */
    private String coordinates;
    /**
     * default_lang and restaurant_default_lang are independent fields; neither getter falls back
     * to the other when one is null.
     */
    private String default_lang;
    /**
     * shop_currency, book_currency and currency are three separate fields with no fallback between
     * them, so reading one never consults the others.
     */
    private String shop_currency;
    private String chopedollars;
    private String timezone;
    private String country_url;
    /**
     * The map is stored and returned by reference, so changes made through the map given to
     * setApi_list or returned by getApi_list show up in both places. Java serialization of the
     * bean succeeds only if the actual Map implementation is itself serializable.
     */
    private Map<String, String> api_list;
    /**
     * api_endpoint and openapi_endpoint are two unrelated strings; nothing here derives one from
     * the other.
     */
    private String api_endpoint;
    private String promo_code_info_s3_url;
    private String restaurant_default_lang;
    private String openapi_endpoint;
    /**
     * This and the other flag-like fields (is_opt_sent_whatsapp, the is_show_* group,
     * isShowpayment, isReferral and the is*Available group) are Strings. An unset flag is
     * therefore null rather than false, and checks must compare text and handle null.
     */
    private String is_checkout_allowed;
    private String city_en_name;
    private String country_code;
    private String currency;
    private String collectionID;
    private String is_opt_sent_whatsapp;
    private String area_code;
    private String is_show_payment_settings;
    private String is_show_collection_tooltip;
    /**
     * is_show_collection_tooltip and is_show_collection_tooltip2 are separate fields; setting one
     * leaves the other untouched.
     */
    private String is_show_collection_tooltip2;
    /**
     * google_api_key and stripe_key are held as plain Strings and are written out with every other
     * field whenever the bean is serialized.
     */
    private String google_api_key;
    private String voucher_redeem_url;
    private String stripe_key;
    /**
     * The camelCase is* fields sit beside snake_case ones. Because they are Strings, their getters
     * are named getIsX rather than isX, so a JavaBeans introspector reports properties such as
     * "isShowpayment".
     */
    private String isShowpayment;
    private String social_display;
    private String isReferral;
    private String isRateAvailable;
    private String isFacebookAvailable;
    private String isLoyaltyAvailable;
    private String isWechatAvailable;
    /**
     * payment_gateways and payment_gateway_mapping are filled independently. No code here keeps
     * them in step, so a name in one list may have no matching row in the other.
     */
    private List<String> payment_gateways;
    private List<PaymentGatewaysBean> payment_gateway_mapping;
    private String commerce_product_info_s3_url;
    private String book_currency;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public String getDefault_lang() {
        return default_lang;
    }

    public void setDefault_lang(String default_lang) {
        this.default_lang = default_lang;
    }

    public String getShop_currency() {
        return shop_currency;
    }

    public void setShop_currency(String shop_currency) {
        this.shop_currency = shop_currency;
    }

    public String getBook_currency() {
        return book_currency;
    }

    public void setBook_currency(String book_currency) {
        this.book_currency = book_currency;
    }

    public String getChopedollars() {
        return chopedollars;
    }

    public void setChopedollars(String chopedollars) {
        this.chopedollars = chopedollars;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getCountry_url() {
        return country_url;
    }

    public void setCountry_url(String country_url) {
        this.country_url = country_url;
    }

    /**
     * Returns the live map, not a copy; callers that modify it change this bean's configuration.
     */
    public Map<String, String> getApi_list() {
        return api_list;
    }

    public void setApi_list(Map<String, String> api_list) {
        this.api_list = api_list;
    }

    public String getApi_endpoint() {
        return api_endpoint;
    }

    public void setApi_endpoint(String api_endpoint) {
        this.api_endpoint = api_endpoint;
    }

    public String getPromo_code_info_s3_url() {
        return promo_code_info_s3_url;
    }

    public void setPromo_code_info_s3_url(String promo_code_info_s3_url) {
        this.promo_code_info_s3_url = promo_code_info_s3_url;
    }

    public String getRestaurant_default_lang() {
        return restaurant_default_lang;
    }

    public void setRestaurant_default_lang(String restaurant_default_lang) {
        this.restaurant_default_lang = restaurant_default_lang;
    }

    public String getOpenapi_endpoint() {
        return openapi_endpoint;
    }

    public void setOpenapi_endpoint(String openapi_endpoint) {
        this.openapi_endpoint = openapi_endpoint;
    }

    public String getIs_checkout_allowed() {
        return is_checkout_allowed;
    }

    public void setIs_checkout_allowed(String is_checkout_allowed) {
        this.is_checkout_allowed = is_checkout_allowed;
    }

    public String getCity_en_name() {
        return city_en_name;
    }

    public void setCity_en_name(String city_en_name) {
        this.city_en_name = city_en_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCollectionID() {
        return collectionID;
    }

    public void setCollectionID(String collectionID) {
        this.collectionID = collectionID;
    }

    public String getIs_opt_sent_whatsapp() {
        return is_opt_sent_whatsapp;
    }

    public void setIs_opt_sent_whatsapp(String is_opt_sent_whatsapp) {
        this.is_opt_sent_whatsapp = is_opt_sent_whatsapp;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getIs_show_payment_settings() {
        return is_show_payment_settings;
    }

    public void setIs_show_payment_settings(String is_show_payment_settings) {
        this.is_show_payment_settings = is_show_payment_settings;
    }

    public String getIs_show_collection_tooltip() {
        return is_show_collection_tooltip;
    }

    public void setIs_show_collection_tooltip(String is_show_collection_tooltip) {
        this.is_show_collection_tooltip = is_show_collection_tooltip;
    }

    public String getIs_show_collection_tooltip2() {
        return is_show_collection_tooltip2;
    }

    public void setIs_show_collection_tooltip2(String is_show_collection_tooltip2) {
        this.is_show_collection_tooltip2 = is_show_collection_tooltip2;
    }

    public String getGoogle_api_key() {
        return google_api_key;
    }

    public void setGoogle_api_key(String google_api_key) {
        this.google_api_key = google_api_key;
    }

    public String getVoucher_redeem_url() {
        return voucher_redeem_url;
    }

    public void setVoucher_redeem_url(String voucher_redeem_url) {
        this.voucher_redeem_url = voucher_redeem_url;
    }

    public String getStripe_key() {
        return stripe_key;
    }

    public void setStripe_key(String stripe_key) {
        this.stripe_key = stripe_key;
    }

    public String getIsShowpayment() {
        return isShowpayment;
    }

    public void setIsShowpayment(String isShowpayment) {
        this.isShowpayment = isShowpayment;
    }

    public String getSocial_display() {
        return social_display;
    }

    public void setSocial_display(String social_display) {
        this.social_display = social_display;
    }

    public String getIsReferral() {
        return isReferral;
    }

    public void setIsReferral(String isReferral) {
        this.isReferral = isReferral;
    }

    public String getIsRateAvailable() {
        return isRateAvailable;
    }

    public void setIsRateAvailable(String isRateAvailable) {
        this.isRateAvailable = isRateAvailable;
    }

    public String getIsFacebookAvailable() {
        return isFacebookAvailable;
    }

    public void setIsFacebookAvailable(String isFacebookAvailable) {
        this.isFacebookAvailable = isFacebookAvailable;
    }

    public String getIsLoyaltyAvailable() {
        return isLoyaltyAvailable;
    }

    public void setIsLoyaltyAvailable(String isLoyaltyAvailable) {
        this.isLoyaltyAvailable = isLoyaltyAvailable;
    }

    public String getIsWechatAvailable() {
        return isWechatAvailable;
    }

    public void setIsWechatAvailable(String isWechatAvailable) {
        this.isWechatAvailable = isWechatAvailable;
    }

    public List<String> getPayment_gateways() {
        return payment_gateways;
    }

    /**
     * Stores the caller's list itself, so later additions to that list are seen through
     * getPayment_gateways.
     */
    public void setPayment_gateways(List<String> payment_gateways) {
        this.payment_gateways = payment_gateways;
    }

    public List<PaymentGatewaysBean> getPayment_gateway_mapping() {
        return payment_gateway_mapping;
    }

    /**
     * Stores the list as given. Each element is an inner-class instance tied to some enclosing
     * AldanoCityBean, which need not be this one.
     */
    public void setPayment_gateway_mapping(List<PaymentGatewaysBean> payment_gateway_mapping) {
        this.payment_gateway_mapping = payment_gateway_mapping;
    }

    public String getCommerce_product_info_s3_url() {
        return commerce_product_info_s3_url;
    }

    public void setCommerce_product_info_s3_url(String commerce_product_info_s3_url) {
        this.commerce_product_info_s3_url = commerce_product_info_s3_url;
    }

    /**
     * This is an inner class, not a static nested class, so every instance holds a reference to an
     * enclosing AldanoCityBean. It cannot be created without one, and serializing it also
     * serializes that outer bean. A reflection-based parser that builds instances without an outer
     * object leaves that reference null.
     */
    public class PaymentGatewaysBean implements Serializable {
        /**
         * payment_gateway_name, payment_method and payment_gateway are three independent Strings;
         * nothing checks them against each other or against the payment_gateways list.
         */
        private String payment_gateway_name;
        private String payment_method;
        private String payment_gateway;

        public String getPayment_gateway_name() {
            return payment_gateway_name;
        }

        public void setPayment_gateway_name(String payment_gateway_name) {
            this.payment_gateway_name = payment_gateway_name;
        }

        public String getPayment_method() {
            return payment_method;
        }

        public void setPayment_method(String payment_method) {
            this.payment_method = payment_method;
        }

        public String getPayment_gateway() {
            return payment_gateway;
        }

        public void setPayment_gateway(String payment_gateway) {
            this.payment_gateway = payment_gateway;
        }
    }

}

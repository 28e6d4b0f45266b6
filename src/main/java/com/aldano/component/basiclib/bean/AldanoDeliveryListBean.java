/*
 * Holds a page of delivery restaurant results as plain mutable data. The outer bean carries one
 * DATABean, which holds the search id, page, search arguments and a list of ResBean entries. Each
 * ResBean nests its own lists of VouchersBean and PromosBean. Only ResBean.clone does any work,
 * making a shallow copy. Every other member just stores or returns a reference, so callers share
 * the same lists and nested objects. Setters may be called in any order and nothing is checked, so
 * every reference field may be null.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

import app.util.LogUtils;

/**
 * Extends AldanoBaseCodeBean, whose members are not shown here; this class adds only the DATA
 * payload. Whether the outer bean itself is Serializable depends on that parent, while the nested
 * beans declare it themselves.
 */
public class AldanoDeliveryListBean extends AldanoBaseCodeBean {

    /**
     * Starts null until setDATA is called, so code such as getDATA().getRes() must null-check both
     * levels before reading the list.
     */
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * Static nested, so it can be built without an outer instance. No serialVersionUID is
     * declared, so Java serialization derives one from the class shape. Adding, removing or
     * renaming a field makes copies serialized before the change fail to read back.
     */
    public static class DATABean implements Serializable {

        /**
         * search_id is stored separately from search_args; nothing here keeps the two consistent
         * when one of them is replaced.
         */
        private String search_id;
        /**
         * page is a String, not a number, so paging arithmetic needs parsing by the caller, and
         * that parse fails on null or non-numeric text.
         */
        private String page;
        /**
         * The same List instance is stored and returned, so adding or removing items through
         * getRes changes this bean. It is null, not empty, until set.
         */
        private List<ResBean> res;
        /**
         * Its type is declared elsewhere. If it is not Serializable, serializing a DATABean with a
         * non-null search_args throws NotSerializableException.
         */
        private AldanoSearchResultArgsBean search_args;

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public AldanoSearchResultArgsBean getSearch_args() {
            return search_args;
        }

        public void setSearch_args(AldanoSearchResultArgsBean search_args) {
            this.search_args = search_args;
        }

        public String getSearch_id() {
            return search_id;
        }

        public void setSearch_id(String search_id) {
            this.search_id = search_id;
        }

        public List<ResBean> getRes() {
            return res;
        }

        public void setRes(List<ResBean> res) {
            this.res = res;
        }

    }

    /**
     * Implements Serializable and Cloneable. The Cloneable marker is what lets the clone override
     * below call Object.clone without an exception. Most fields are Strings even where the value
     * reads as a number, so parsing and formatting are left to callers.
     */
    public static class ResBean implements Serializable , Cloneable{

        /**
         * widget_url and delivery_widget_url are two independent fields; setting one leaves the
         * other untouched, so callers must choose which one they read.
         */
        private String widget_url;
        private String delivery_id;
        private String url;
        private String image_url;
        private String logo_url;
        private String w_address;
        private String price;
        private String is_mr;
        private String staffpicks;
        /**
         * One of only two int fields in ResBean. It defaults to 0 when never set, so an unset
         * value cannot be told apart from an explicit 0.
         */
        private int restaurant_promo;
        private String restaurantuid;
        /**
         * score and distance are kept as text. Ordering them as strings is lexical, so "10" sorts
         * before "9" unless the caller parses them first.
         */
        private String score;
        private String distance;
        /**
         * These two are stored fields, not derived from restaurant_name. Nothing here updates them
         * when setRestaurant_name is called, so whoever changes the name must set these as well.
         */
        private String noAccentsRestaurantName;
        private String replaceSpecialCharsToSpaceName;
        private String restaurant_name;
        private String no_pay_need_widget;
        private String link;
        private String country_code;
        /**
         * create_time and delivery_create_time, like opening_hours and delivery_hours, are
         * separate pairs with no link between them in this class.
         */
        private String create_time;
        private String notes;
        private String opening_hours;
        /**
         * The delivery charge and minimum spend stay as text, so any total or threshold check
         * needs numeric parsing by the caller.
         */
        private String delivery_charge;
        private String delivery_min_spend;
        /**
         * delivery_promo_code and delivery_promo_message are single strings, separate from the
         * delivery_promos list. Nothing here keeps the single code in step with the codes inside
         * that list.
         */
        private String delivery_promo_code;
        private String delivery_promo_message;
        /**
         * nativeDataType and nativeVoucherDiscountDesc use camelCase names while most neighbouring
         * fields use snake_case. Their accessors simply return and store them as given.
         */
        private String nativeDataType;
        private String nativeVoucherDiscountDesc;

        /**
         * Shared by reference with any clone, so changing the coordinate object reached through a
         * copy also changes the original.
         */
        private CoordinateBean coordinate;

        /**
         * Stored as int rather than boolean and defaults to 0; no meaning for other values is
         * enforced here.
         */
        private int is_favorite;

        private List<PromosBean> delivery_promos;
        private String delivery_widget_url;
        private String delivery_create_time;
        private String delivery_hours;

        /**
         * The element type comes from AldanoSearchResultItemBean, so ResBean depends on that class
         * being present and on its Timeslots shape.
         */
        private List<AldanoSearchResultItemBean.Timeslots> time_slots;

        /**
         * These String lists (features, locations, cuisines) are null until set rather than empty,
         * so iterating them needs a null check.
         */
        private List<String> restaurant_features;

        private List<String> locations;

        private List<String> cuisines;

        private List<VouchersBean> vouchers;

        /**
         * Held as a list of strings, not numbers, and separate from coordinate. Neither the entry
         * count nor their order is checked here.
         */
        private List<String> gps;

        private List<String> vendor_type;

        /**
         * Uses the same PromotionDescription element type as
         * AldanoGetFavoriteRestaurantsBean.FavoriteRestaurant, so a change to that type affects
         * both beans.
         */
        private List<PromotionDescription> restaurant_promo_description;

        /**
         * search_data_source and restaurant_description are plain text, with no validation on set.
         */
        private String search_data_source;
        private String restaurant_description;


        public int getIs_favorite() {
            return is_favorite;
        }

        public void setIs_favorite(int is_favorite) {
            this.is_favorite = is_favorite;
        }

        public List<PromosBean> getDelivery_promos() {
            return delivery_promos;
        }

        public void setDelivery_promos(List<PromosBean> delivery_promos) {
            this.delivery_promos = delivery_promos;
        }

        public String getDelivery_widget_url() {
            return delivery_widget_url;
        }

        public void setDelivery_widget_url(String delivery_widget_url) {
            this.delivery_widget_url = delivery_widget_url;
        }

        public String getDelivery_create_time() {
            return delivery_create_time;
        }

        public void setDelivery_create_time(String delivery_create_time) {
            this.delivery_create_time = delivery_create_time;
        }

        public String getDelivery_hours() {
            return delivery_hours;
        }

        public void setDelivery_hours(String delivery_hours) {
            this.delivery_hours = delivery_hours;
        }

        /**
         * Returns the stored list itself, so sorting or filtering it in place alters this bean and
         * any shallow clone sharing it.
         */
        public List<AldanoSearchResultItemBean.Timeslots> getTime_slots() {
            return time_slots;
        }

        public void setTime_slots(List<AldanoSearchResultItemBean.Timeslots> time_slots) {
            this.time_slots = time_slots;
        }

        public List<String> getRestaurant_features() {
            return restaurant_features;
        }

        public void setRestaurant_features(List<String> restaurant_features) {
            this.restaurant_features = restaurant_features;
        }

        public List<String> getLocations() {
            return locations;
        }

        public void setLocations(List<String> locations) {
            this.locations = locations;
        }

        public List<String> getCuisines() {
            return cuisines;
        }

        public void setCuisines(List<String> cuisines) {
            this.cuisines = cuisines;
        }

        public List<VouchersBean> getVouchers() {
            return vouchers;
        }

        public void setVouchers(List<VouchersBean> vouchers) {
            this.vouchers = vouchers;
        }

        public List<String> getGps() {
            return gps;
        }

        public void setGps(List<String> gps) {
            this.gps = gps;
        }

        public List<String> getVendor_type() {
            return vendor_type;
        }

        public void setVendor_type(List<String> vendor_type) {
            this.vendor_type = vendor_type;
        }

        public List<PromotionDescription> getRestaurant_promo_description() {
            return restaurant_promo_description;
        }

        public void setRestaurant_promo_description(List<PromotionDescription> restaurant_promo_description) {
            this.restaurant_promo_description = restaurant_promo_description;
        }

        public String getSearch_data_source() {
            return search_data_source;
        }

        public void setSearch_data_source(String search_data_source) {
            this.search_data_source = search_data_source;
        }

        public String getRestaurant_description() {
            return restaurant_description;
        }

        public void setRestaurant_description(String restaurant_description) {
            this.restaurant_description = restaurant_description;
        }

        /**
         * Return type is Object, so callers cast to ResBean. Object.clone copies each field value
         * into a new instance. Strings are immutable, so sharing them changes nothing. Lists,
         * coordinate and the nested beans, however, are the same objects in both copies. Example:
         * clone a ResBean, then call getCuisines().add(x) on the copy, and the original's cuisines
         * list grows too. To change a list on the copy alone, set a new list on it first.
         */
        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                // ResBean implements Cloneable, so Object.clone does not throw here. This branch
                // would only run if that marker were removed; it then logs and returns null, and a
                // caller's cast would yield null.
                LogUtils.logThrowable(e);
                return null;
            }
        }

        public CoordinateBean getCoordinate() {
            return coordinate;
        }

        public void setCoordinate(CoordinateBean coordinate) {
            this.coordinate = coordinate;
        }

        public String getNativeDataType() {
            return nativeDataType;
        }

        public void setNativeDataType(String nativeDataType) {
            this.nativeDataType = nativeDataType;
        }

        public String getNativeVoucherDiscountDesc() {
            return nativeVoucherDiscountDesc;
        }

        public void setNativeVoucherDiscountDesc(String nativeVoucherDiscountDesc) {
            this.nativeVoucherDiscountDesc = nativeVoucherDiscountDesc;
        }

        public String getWidget_url() {
            return widget_url;
        }

        public void setWidget_url(String widget_url) {
            this.widget_url = widget_url;
        }

        public String getDelivery_id() {
            return delivery_id;
        }

        public void setDelivery_id(String delivery_id) {
            this.delivery_id = delivery_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }

        public String getW_address() {
            return w_address;
        }

        public void setW_address(String w_address) {
            this.w_address = w_address;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getIs_mr() {
            return is_mr;
        }

        public void setIs_mr(String is_mr) {
            this.is_mr = is_mr;
        }

        public String getStaffpicks() {
            return staffpicks;
        }

        public void setStaffpicks(String staffpicks) {
            this.staffpicks = staffpicks;
        }

        public int getRestaurant_promo() {
            return restaurant_promo;
        }

        public void setRestaurant_promo(int restaurant_promo) {
            this.restaurant_promo = restaurant_promo;
        }

        public String getRestaurantuid() {
            return restaurantuid;
        }

        public void setRestaurantuid(String restaurantuid) {
            this.restaurantuid = restaurantuid;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getNoAccentsRestaurantName() {
            return noAccentsRestaurantName;
        }

        public void setNoAccentsRestaurantName(String noAccentsRestaurantName) {
            this.noAccentsRestaurantName = noAccentsRestaurantName;
        }

        public String getReplaceSpecialCharsToSpaceName() {
            return replaceSpecialCharsToSpaceName;
        }

        public void setReplaceSpecialCharsToSpaceName(String replaceSpecialCharsToSpaceName) {
            this.replaceSpecialCharsToSpaceName = replaceSpecialCharsToSpaceName;
        }

        public String getRestaurant_name() {
            return restaurant_name;
        }

        public void setRestaurant_name(String restaurant_name) {
            this.restaurant_name = restaurant_name;
        }

        public String getNo_pay_need_widget() {
            return no_pay_need_widget;
        }

        public void setNo_pay_need_widget(String no_pay_need_widget) {
            this.no_pay_need_widget = no_pay_need_widget;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public String getOpening_hours() {
            return opening_hours;
        }

        public void setOpening_hours(String opening_hours) {
            this.opening_hours = opening_hours;
        }

        public String getDelivery_charge() {
            return delivery_charge;
        }

        public void setDelivery_charge(String delivery_charge) {
            this.delivery_charge = delivery_charge;
        }

        public String getDelivery_min_spend() {
            return delivery_min_spend;
        }

        public void setDelivery_min_spend(String delivery_min_spend) {
            this.delivery_min_spend = delivery_min_spend;
        }

        public String getDelivery_promo_code() {
            return delivery_promo_code;
        }

        public void setDelivery_promo_code(String delivery_promo_code) {
            this.delivery_promo_code = delivery_promo_code;
        }

        public String getDelivery_promo_message() {
            return delivery_promo_message;
        }

        public void setDelivery_promo_message(String delivery_promo_message) {
            this.delivery_promo_message = delivery_promo_message;
        }


        /**
         * Static nested inside ResBean, so it is named ResBean.VouchersBean elsewhere. Every field
         * is a String, so comparing price with compare_at_price needs numeric parsing by the
         * caller, which fails on null.
         */
        public static class VouchersBean implements Serializable {

            private String variant_id;
            private String variant_name;
            private String price;
            /**
             * local_currency is stored beside price but never combined with it here; formatting a
             * price with its currency is left to callers.
             */
            private String local_currency;
            private String voucher_type;
            /**
             * Three fixed option slots rather than a list, so a fourth option has nowhere to go
             * without a new field.
             */
            private String variant_option_1;
            private String variant_option_2;
            private String variant_option_3;
            private String product_id;
            private String product_type;
            private String compare_at_price;
            /**
             * link and product_image_url are independent of ResBean's own link and image fields; a
             * voucher's values do not fall back to the restaurant's.
             */
            private String link;
            private String product_image_url;
            /**
             * sku, product_id and variant_id are separate identifiers with no consistency check
             * between them.
             */
            private String sku;

            public String getCompare_at_price() {
                return compare_at_price;
            }

            public void setCompare_at_price(String compare_at_price) {
                this.compare_at_price = compare_at_price;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getProduct_image_url() {
                return product_image_url;
            }

            public void setProduct_image_url(String product_image_url) {
                this.product_image_url = product_image_url;
            }

            public String getSku() {
                return sku;
            }

            public void setSku(String sku) {
                this.sku = sku;
            }


            public String getVariant_id() {
                return variant_id;
            }

            public void setVariant_id(String variant_id) {
                this.variant_id = variant_id;
            }

            public String getVariant_name() {
                return variant_name;
            }

            public void setVariant_name(String variant_name) {
                this.variant_name = variant_name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getLocal_currency() {
                return local_currency;
            }

            public void setLocal_currency(String local_currency) {
                this.local_currency = local_currency;
            }

            public String getVoucher_type() {
                return voucher_type;
            }

            public void setVoucher_type(String voucher_type) {
                this.voucher_type = voucher_type;
            }

            public String getVariant_option_1() {
                return variant_option_1;
            }

            public void setVariant_option_1(String variant_option_1) {
                this.variant_option_1 = variant_option_1;
            }

            public String getVariant_option_2() {
                return variant_option_2;
            }

            public void setVariant_option_2(String variant_option_2) {
                this.variant_option_2 = variant_option_2;
            }

            public String getVariant_option_3() {
                return variant_option_3;
            }

            public void setVariant_option_3(String variant_option_3) {
                this.variant_option_3 = variant_option_3;
            }

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public String getProduct_type() {
                return product_type;
            }

            public void setProduct_type(String product_type) {
                this.product_type = product_type;
            }
        }

        /**
         * Static nested inside ResBean and Serializable. Its two boolean fields default to false
         * when never set.
         */
        public static class PromosBean implements Serializable {
            /**
             * require_code and code are independent, so nothing here stops require_code from being
             * true while code is null.
             */
            private boolean require_code;
            private String code;
            private String campaign_display_name;
            /**
             * minimum_spent stays as text, like the delivery_min_spend field on ResBean, so
             * threshold checks need parsing.
             */
            private String minimum_spent;
            private String promotion_type;
            /**
             * unique_code is not tied to code or require_code by any logic here.
             */
            private boolean unique_code;

            public boolean isRequire_code() {
                return require_code;
            }

            public void setRequire_code(boolean require_code) {
                this.require_code = require_code;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getCampaign_display_name() {
                return campaign_display_name;
            }

            public void setCampaign_display_name(String campaign_display_name) {
                this.campaign_display_name = campaign_display_name;
            }

            public String getMinimum_spent() {
                return minimum_spent;
            }

            public void setMinimum_spent(String minimum_spent) {
                this.minimum_spent = minimum_spent;
            }

            public String getPromotion_type() {
                return promotion_type;
            }

            public void setPromotion_type(String promotion_type) {
                this.promotion_type = promotion_type;
            }

            public boolean isUnique_code() {
                return unique_code;
            }

            public void setUnique_code(boolean unique_code) {
                this.unique_code = unique_code;
            }
        }
    }
}

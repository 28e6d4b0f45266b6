/*
 * Describes one cart line: a variant id with its status and error text, quantity and remaining
 * quantity, a checked marker, two time values, and a DetailsBean with product and variant details.
 * variant_id, status, error and quantity match the four fields of the checkout bean's OrderStatus,
 * so the same keys map onto both. DetailsBean is a static nested class holding mostly strings,
 * including prices and true/false flags, which callers must convert before use. No accessor
 * validates or converts anything.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class LineItems implements Serializable{

    /**
     * variant_id : 103084
     * status : ok
     * error :
     * quantity : 4
     * whether_checked : no
     * c_time : 1641643593
     * remaining_quantity : 2
     * expire_time : 12345
     */

    private String variant_id;
    /**
     * status and error are plain text; the sample shows status ok with an empty error, so test
     * error with isEmpty() as well as for null.
     */
    private String status;
    private String error;
    /**
     * Primitive int defaulting to 0 when absent; nothing ties it to remaining_quantity, which the
     * sample shows as 4 against 2.
     */
    private int quantity;
    /**
     * Null when the response omits details, so guard before reading any product field.
     */
    private DetailsBean details;
    /**
     * A text marker, no in the sample, not a boolean, so compare the string.
     */
    private String whether_checked;
    /**
     * c_time and expire_time are primitive longs that read 0 when absent; their unit is not set by
     * this class.
     */
    private long c_time;
    private int remaining_quantity;
    private long expire_time;

    public long getC_time() {
        return c_time;
    }

    public DetailsBean getDetails() {
        return details;
    }

    public String getError() {
        return error;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getRemaining_quantity() {
        return remaining_quantity;
    }

    public String getStatus() {
        return status;
    }

    public String getVariant_id() {
        return variant_id;
    }

    public String getWhether_checked() {
        return whether_checked;
    }

    public void setC_time(long c_time) {
        this.c_time = c_time;
    }

    public void setDetails(DetailsBean details) {
        this.details = details;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRemaining_quantity(int remaining_quantity) {
        this.remaining_quantity = remaining_quantity;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVariant_id(String variant_id) {
        this.variant_id = variant_id;
    }

    public void setWhether_checked(String whether_checked) {
        this.whether_checked = whether_checked;
    }

    /**
     * Static nested, so it is created without a LineItems instance; fields absent from the sample,
     * such as vendor, product_image, restaurant_name, product_location, product_type, options and
     * product_ext, stay null when the response lacks them.
     */
    public static class DetailsBean  implements Serializable{
        /**
         * product_id : 102544
         * product_title : Snow Top Coffee Ole | S$1 extra = APP order
         * variant_name : 1 x Snow Top Coffee Olé | S$1 extra = APP order
         * variant_title : 1 x Snow Top Coffee Olé | S$1 extra = APP order
         * variant_currency : SGD
         * price : 34.0000
         * compare_at_price : 0
         * tax_type : exclusive
         * terms : - Limited time offer.
         - T&Cs apply.
         - Only available for dine-in.
         * restaurant_uid : 3338
         * link :
         * is_group_buy : true
         * group_buy_num : 2
         * group_buy_code : 3338
         * group_buy_price : 34.0000
         * min_quantity : 1
         * price_tips :
         * is_gift_card : false
         * variant_desc :
         */

        private String product_id;
        private String product_title;
        private String variant_name;
        /**
         * variant_name and variant_title carry the same text in the sample but are set
         * independently.
         */
        private String variant_title;
        /**
         * Currency code as text, SGD in the sample, paired with the string price fields.
         */
        private String variant_currency;
        /**
         * Prices are strings; parsed with new BigDecimal, "34.0000" and "34" are compareTo-equal
         * (0) but not equals-equal, because equals also checks scale.
         */
        private String price;
        /**
         * Sample value 0; as text "0" and "0.00" differ, so compare numerically.
         */
        private String compare_at_price;
        private String tax_type;
        private String vendor;
        /**
         * Holds multi-line text whose lines start with "- " in the sample, so splitting on line
         * breaks yields one bullet per element.
         */
        private String terms;
        private String restaurant_uid;
        private String product_image;
        private String link;
        private String restaurant_name;
        /**
         * Flags such as this and is_gift_card are text like "true"; Boolean.parseBoolean returns
         * true only for "true" ignoring case, and false for null or anything else.
         */
        private String is_group_buy;
        /**
         * A count kept as text, 2 in the sample; Integer.parseInt throws NumberFormatException on
         * null or non-digit input.
         */
        private String group_buy_num;
        private String group_buy_code;
        /**
         * Separate from price; in the sample both are 34.0000, but nothing here keeps them equal.
         */
        private String group_buy_price;
        /**
         * Primitive int, 1 in the sample, reading 0 when absent, so a 0 here can mean either.
         */
        private int min_quantity;
        private String price_tips;
        private String is_gift_card;
        private String variant_desc;
        private String product_location;
        private String product_type;
        /**
         * Returned as the stored list, so caller edits alter this bean; null when absent rather
         * than empty.
         */
        private List<String> options;
        private TermsDetailsBean product_ext;


        public String getCompare_at_price() {
            return compare_at_price;
        }

        public String getGroup_buy_code() {
            return group_buy_code;
        }

        public String getGroup_buy_num() {
            return group_buy_num;
        }

        public String getGroup_buy_price() {
            return group_buy_price;
        }

        public String getIs_gift_card() {
            return is_gift_card;
        }

        public String getIs_group_buy() {
            return is_group_buy;
        }

        public String getLink() {
            return link;
        }

        public int getMin_quantity() {
            return min_quantity;
        }

        public List<String> getOptions() {
            return options;
        }

        public String getPrice() {
            return price;
        }

        public String getPrice_tips() {
            return price_tips;
        }

        /**
         * Returns a TermsDetailsBean, the only typed sub-object in DetailsBean; null when unset.
         */
        public TermsDetailsBean getProduct_ext() {
            return product_ext;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_image() {
            return product_image;
        }

        public String getProduct_location() {
            return product_location;
        }

        public String getProduct_title() {
            return product_title;
        }

        public String getProduct_type() {
            return product_type;
        }

        public String getRestaurant_name() {
            return restaurant_name;
        }

        public String getRestaurant_uid() {
            return restaurant_uid;
        }

        public String getTax_type() {
            return tax_type;
        }

        public String getTerms() {
            return terms;
        }

        public String getVariant_currency() {
            return variant_currency;
        }

        public String getVariant_desc() {
            return variant_desc;
        }

        public String getVariant_name() {
            return variant_name;
        }

        public String getVariant_title() {
            return variant_title;
        }

        public String getVendor() {
            return vendor;
        }

        public void setCompare_at_price(String compare_at_price) {
            this.compare_at_price = compare_at_price;
        }

        public void setGroup_buy_code(String group_buy_code) {
            this.group_buy_code = group_buy_code;
        }

        public void setGroup_buy_num(String group_buy_num) {
            this.group_buy_num = group_buy_num;
        }

        public void setGroup_buy_price(String group_buy_price) {
            this.group_buy_price = group_buy_price;
        }

        public void setIs_gift_card(String is_gift_card) {
            this.is_gift_card = is_gift_card;
        }

        public void setIs_group_buy(String is_group_buy) {
            this.is_group_buy = is_group_buy;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setMin_quantity(int min_quantity) {
            this.min_quantity = min_quantity;
        }

        public void setOptions(List<String> options) {
            this.options = options;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPrice_tips(String price_tips) {
            this.price_tips = price_tips;
        }

        public void setProduct_ext(TermsDetailsBean product_ext) {
            this.product_ext = product_ext;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_image(String product_image) {
            this.product_image = product_image;
        }

        public void setProduct_location(String product_location) {
            this.product_location = product_location;
        }

        public void setProduct_title(String product_title) {
            this.product_title = product_title;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }

        public void setRestaurant_name(String restaurant_name) {
            this.restaurant_name = restaurant_name;
        }

        public void setRestaurant_uid(String restaurant_uid) {
            this.restaurant_uid = restaurant_uid;
        }

        public void setTax_type(String tax_type) {
            this.tax_type = tax_type;
        }

        public void setTerms(String terms) {
            this.terms = terms;
        }

        public void setVariant_currency(String variant_currency) {
            this.variant_currency = variant_currency;
        }

        public void setVariant_desc(String variant_desc) {
            this.variant_desc = variant_desc;
        }

        public void setVariant_name(String variant_name) {
            this.variant_name = variant_name;
        }

        public void setVariant_title(String variant_title) {
            this.variant_title = variant_title;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }
    }
}

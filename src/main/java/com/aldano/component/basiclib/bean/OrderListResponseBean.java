/*
 * Holds a parsed order-list reply as a tree of plain beans. The result holds a saved-amount string
 * and a list of orders, each order lists its products, and each product carries its own merchant
 * codes, option strings and variants. No class here parses, checks or converts anything: every
 * getter returns the stored reference and every setter replaces it. A caller therefore walks
 * result, then orders, then product_list, and tests each level for null, since nothing fills a
 * default. Every leaf value is a String except one boolean, so amounts, counts, times and flags
 * reach callers as text they must parse themselves.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response body for the order list call. The envelope fields come from
 * AldanoOpenAPIBaseResponseBean; this class adds only the result payload, which stays null if the
 * response has no result object.
 */
public class OrderListResponseBean extends AldanoOpenAPIBaseResponseBean {
    /**
     * getResult hands this back with no fallback, so a call chain such as getResult().getOrders()
     * has to guard against null here before going deeper.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Every nested class is static, so each can be created and serialized without an enclosing
     * OrderListResponseBean instance. None declares a serialVersionUID, so the runtime derives one
     * from each class's fields. Adding, removing or renaming a field changes that value, and
     * copies serialized earlier then fail to load.
     */
    public static class ResultBean implements Serializable {
        /**
         * Kept as text with no numeric form alongside it, so any sum or comparison needs a parse
         * first, and a reply without this value leaves it null.
         */
        private String amount_saved;
        /**
         * A null list and an empty list mean different things to callers: null means the value was
         * never set, while empty means it was set with no orders.
         */
        private List<OrdersBean> orders;

        public String getAmount_saved() {
            return amount_saved;
        }

        public void setAmount_saved(String amount_saved) {
            this.amount_saved = amount_saved;
        }

        public List<OrdersBean> getOrders() {
            return orders;
        }

        /**
         * Stores the caller's list itself without copying it, so later changes to that list show
         * through getOrders. The getter likewise hands out the same mutable list.
         */
        public void setOrders(List<OrdersBean> orders) {
            this.orders = orders;
        }
    }

    /**
     * One order in the reply. Its money fields paid_amount, pay_discount, pay_tax and
     * pay_total_amount are stored separately as strings. No relation between them is computed or
     * enforced here, so they are only as consistent as the values set.
     */
    public static class OrdersBean implements Serializable {
        private String cd_exchanged;
        private String discount_code;
        /**
         * The capital D carries into the accessor names getDisplay_Day and setDisplay_Day and into
         * the bean property name display_Day. Renaming it to match display_date changes all three,
         * so anything keyed by the current name has to change with it.
         */
        private String display_Day;
        /**
         * The display_* fields are kept apart from the raw time field, and nothing here derives
         * one from the other. If only one side is set, the two can disagree.
         */
        private String display_date;
        private String display_month;
        private String display_time;
        /**
         * A string count that is never compared with the size of product_list. Callers needing the
         * real number of products should count the list.
         */
        private String item_count;
        private String order_name;
        private String paid_amount;
        private String pay_discount;
        private String pay_tax;
        private String pay_total_amount;
        private String pay_type;
        private String time;
        /**
         * Elements are VendorListBean entries, one per product in this order. As with orders, the
         * setter keeps the given list by reference and the getter returns it unchanged.
         */
        private List<VendorListBean> product_list;

        public String getCd_exchanged() {
            return cd_exchanged;
        }

        public void setCd_exchanged(String cd_exchanged) {
            this.cd_exchanged = cd_exchanged;
        }

        public String getDiscount_code() {
            return discount_code;
        }

        public void setDiscount_code(String discount_code) {
            this.discount_code = discount_code;
        }

        public String getDisplay_Day() {
            return display_Day;
        }

        public void setDisplay_Day(String display_Day) {
            this.display_Day = display_Day;
        }

        public String getDisplay_date() {
            return display_date;
        }

        public void setDisplay_date(String display_date) {
            this.display_date = display_date;
        }

        public String getDisplay_month() {
            return display_month;
        }

        public void setDisplay_month(String display_month) {
            this.display_month = display_month;
        }

        public String getDisplay_time() {
            return display_time;
        }

        public void setDisplay_time(String display_time) {
            this.display_time = display_time;
        }

        public String getItem_count() {
            return item_count;
        }

        public void setItem_count(String item_count) {
            this.item_count = item_count;
        }

        public String getOrder_name() {
            return order_name;
        }

        public void setOrder_name(String order_name) {
            this.order_name = order_name;
        }

        public String getPaid_amount() {
            return paid_amount;
        }

        public void setPaid_amount(String paid_amount) {
            this.paid_amount = paid_amount;
        }

        public String getPay_discount() {
            return pay_discount;
        }

        public void setPay_discount(String pay_discount) {
            this.pay_discount = pay_discount;
        }

        public String getPay_tax() {
            return pay_tax;
        }

        public void setPay_tax(String pay_tax) {
            this.pay_tax = pay_tax;
        }

        public String getPay_total_amount() {
            return pay_total_amount;
        }

        public void setPay_total_amount(String pay_total_amount) {
            this.pay_total_amount = pay_total_amount;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<VendorListBean> getProduct_list() {
            return product_list;
        }

        public void setProduct_list(List<VendorListBean> product_list) {
            this.product_list = product_list;
        }

    }

    /**
     * One product inside an order. It repeats display_date, display_month, display_time and time
     * at product level. These are stored independently of the enclosing order's fields of the same
     * names, so the two levels can hold different values.
     */
    public static class VendorListBean implements Serializable {
        private String description;
        private String display_date;
        private String display_month;
        private String display_time;
        private String image;
        /**
         * A primitive boolean, so it reads false when never set and can never be null. Its getter
         * uses the JavaBeans boolean form isIs_selected, which yields the property name
         * is_selected.
         */
        private boolean is_selected;
        private String product_id;
        private String product_location;
        private String product_title;
        private String product_total_amount;
        private String product_type;
        private String restaurant_name;
        private String restaurant_uid;
        private String tax_type;
        private String terms;
        private String time;
        private String vendor;
        /**
         * Unlike is_selected this flag is a String, so callers must compare its text and handle
         * null rather than test it as a boolean.
         */
        private String whether_gift_card;
        /**
         * A product may carry any number of merchant codes, including none. The list is stored and
         * returned by reference with no copying.
         */
        private List<MerchantCode> merchant_code_list;
        /**
         * Free option strings, kept separately from the option1 to option3 slots of each variant.
         * Nothing here links the two.
         */
        private List<String> options;
        /**
         * Variants of this product. An empty or null list is passed through as given, with no
         * default variant supplied.
         */
        private List<VariantListBean> variant_list;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDisplay_date() {
            return display_date;
        }

        public void setDisplay_date(String display_date) {
            this.display_date = display_date;
        }

        public String getDisplay_month() {
            return display_month;
        }

        public void setDisplay_month(String display_month) {
            this.display_month = display_month;
        }

        public String getDisplay_time() {
            return display_time;
        }

        public void setDisplay_time(String display_time) {
            this.display_time = display_time;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public boolean isIs_selected() {
            return is_selected;
        }

        public void setIs_selected(boolean is_selected) {
            this.is_selected = is_selected;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getProduct_location() {
            return product_location;
        }

        public void setProduct_location(String product_location) {
            this.product_location = product_location;
        }

        public String getProduct_title() {
            return product_title;
        }

        public void setProduct_title(String product_title) {
            this.product_title = product_title;
        }

        public String getProduct_total_amount() {
            return product_total_amount;
        }

        public void setProduct_total_amount(String product_total_amount) {
            this.product_total_amount = product_total_amount;
        }

        public String getProduct_type() {
            return product_type;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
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

        public String getTax_type() {
            return tax_type;
        }

        public void setTax_type(String tax_type) {
            this.tax_type = tax_type;
        }

        public String getTerms() {
            return terms;
        }

        public void setTerms(String terms) {
            this.terms = terms;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public String getWhether_gift_card() {
            return whether_gift_card;
        }

        public void setWhether_gift_card(String whether_gift_card) {
            this.whether_gift_card = whether_gift_card;
        }

        public List<MerchantCode> getMerchant_code_list() {
            return merchant_code_list;
        }

        public void setMerchant_code_list(List<MerchantCode> merchant_code_list) {
            this.merchant_code_list = merchant_code_list;
        }

        public List<String> getOptions() {
            return options;
        }

        public void setOptions(List<String> options) {
            this.options = options;
        }

        public List<VariantListBean> getVariant_list() {
            return variant_list;
        }

        public void setVariant_list(List<VariantListBean> variant_list) {
            this.variant_list = variant_list;
        }

    }

    /**
     * One issued code attached to a product. Its c_time and u_time timestamps are kept as text
     * with no parsing. The linking ids, such as variant_id, are plain strings, and nothing checks
     * that they match a variant in the same product's variant_list.
     */
    public static class  MerchantCode implements Serializable{
        private String c_time;
        private String code;
        private String country_code;
        private String email;
        private String fulfillment_id;
        private String id;
        private String pre_issued_code_id;
        /**
         * Stored as given, with no URL validation, so code that loads it must handle malformed or
         * null values.
         */
        private String qr_code_url;
        private String shopify_order_id;
        private String u_time;
        private String user_id;
        private String variant_id;

        public String getC_time() {
            return c_time;
        }

        public void setC_time(String c_time) {
            this.c_time = c_time;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getFulfillment_id() {
            return fulfillment_id;
        }

        public void setFulfillment_id(String fulfillment_id) {
            this.fulfillment_id = fulfillment_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPre_issued_code_id() {
            return pre_issued_code_id;
        }

        public void setPre_issued_code_id(String pre_issued_code_id) {
            this.pre_issued_code_id = pre_issued_code_id;
        }

        public String getQr_code_url() {
            return qr_code_url;
        }

        public void setQr_code_url(String qr_code_url) {
            this.qr_code_url = qr_code_url;
        }

        public String getShopify_order_id() {
            return shopify_order_id;
        }

        public void setShopify_order_id(String shopify_order_id) {
            this.shopify_order_id = shopify_order_id;
        }

        public String getU_time() {
            return u_time;
        }

        public void setU_time(String u_time) {
            this.u_time = u_time;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getVariant_id() {
            return variant_id;
        }

        public void setVariant_id(String variant_id) {
            this.variant_id = variant_id;
        }
    }

    /**
     * One purchasable variant of a product. compare_at_price, price and variant_retail_price are
     * separate strings, and variant_currency is plain text. No price is converted, compared or
     * derived from another here.
     */
    public static class VariantListBean implements Serializable {
        private String compare_at_price;
        /**
         * Kept as a String whose unit and format this class does not fix, so any expiry check
         * needs a parse and a null guard first.
         */
        private String expiry_timestamp;
        /**
         * Neither this nor variant_quantity is numeric here, and nothing enforces that
         * variant_quantity is at least min_quantity.
         */
        private String min_quantity;
        /**
         * Three fixed option slots. A variant with fewer options leaves the unused slots null.
         */
        private String option1;
        private String option2;
        private String option3;
        private String price;
        private String product_id;
        private String variant_currency;
        private String variant_id;
        private String variant_name;
        private String variant_quantity;
        private String variant_retail_price;
        private String voucher_code;
        /**
         * A text flag like whether_gift_card rather than a boolean, so callers compare its string
         * value and treat null as unset.
         */
        private String whether_allow_buy_again;

        public String getCompare_at_price() {
            return compare_at_price;
        }

        public void setCompare_at_price(String compare_at_price) {
            this.compare_at_price = compare_at_price;
        }

        public String getExpiry_timestamp() {
            return expiry_timestamp;
        }

        public void setExpiry_timestamp(String expiry_timestamp) {
            this.expiry_timestamp = expiry_timestamp;
        }

        public String getMin_quantity() {
            return min_quantity;
        }

        public void setMin_quantity(String min_quantity) {
            this.min_quantity = min_quantity;
        }

        public String getOption1() {
            return option1;
        }

        public void setOption1(String option1) {
            this.option1 = option1;
        }

        public String getOption2() {
            return option2;
        }

        public void setOption2(String option2) {
            this.option2 = option2;
        }

        public String getOption3() {
            return option3;
        }

        public void setOption3(String option3) {
            this.option3 = option3;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getVariant_currency() {
            return variant_currency;
        }

        public void setVariant_currency(String variant_currency) {
            this.variant_currency = variant_currency;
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

        public String getVariant_quantity() {
            return variant_quantity;
        }

        public void setVariant_quantity(String variant_quantity) {
            this.variant_quantity = variant_quantity;
        }

        public String getVariant_retail_price() {
            return variant_retail_price;
        }

        public void setVariant_retail_price(String variant_retail_price) {
            this.variant_retail_price = variant_retail_price;
        }

        public String getVoucher_code() {
            return voucher_code;
        }

        public void setVoucher_code(String voucher_code) {
            this.voucher_code = voucher_code;
        }

        public String getWhether_allow_buy_again() {
            return whether_allow_buy_again;
        }

        public void setWhether_allow_buy_again(String whether_allow_buy_again) {
            this.whether_allow_buy_again = whether_allow_buy_again;
        }
    }
}

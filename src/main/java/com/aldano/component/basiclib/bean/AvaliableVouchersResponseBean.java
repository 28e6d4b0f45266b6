/*
 * Models a voucher listing: result wraps a list of Res entries, each with restaurant_name,
 * restaurant_uid, display fields and a vouchers list of Variant items, plus a universal_qr string.
 * Res and Variant both extend DateExpiryParent, so each also carries a date_display string and an
 * is_Expiry flag. Res additionally keeps a structured Expiry with date, timezone and timezone_type
 * strings. Most values, including counts, prices and is_ markers, are held as String and never
 * parsed here. Only viewType, has_recent_voucher, num, quantity, type and the inherited is_Expiry
 * are primitives, so those read 0 or false when unset, not null.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Declares Serializable itself, and every nested type here does too, so a whole response can go
 * through Java serialization. That works only if the stored lists and the TermsDetailsBean held in
 * product_ext are serializable as well.
 */
public class AvaliableVouchersResponseBean extends AldanoOpenAPIBaseResponseBean implements Serializable {

    /**
     * Null until setResult is called; getResult hands back this same object, so changes made to it
     * change this response.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Both fields start null. A response with no restaurants may leave restaurants null or set it
     * to an empty list, so readers should handle both.
     */
    public static class Result implements Serializable {

        private List<Res> restaurants;
        /**
         * Stored as text and passed through untouched; it is separate from the per-entry
         * show_order_qr and from the qr_code and user_qr_code strings on each Variant.
         */
        private String universal_qr;

        public List<Res> getRestaurants() {
            return restaurants;
        }

        public String getUniversal_qr() {
            return universal_qr;
        }

        public void setRestaurants(List<Res> restaurants) {
            this.restaurants = restaurants;
        }

        public void setUniversal_qr(String universal_qr) {
            this.universal_qr = universal_qr;
        }
    }

    /**
     * Inherits date_display and is_Expiry, so code that needs only the expiry label or flag can
     * treat Res and Variant alike through DateExpiryParent.
     */
    public static class Res extends DateExpiryParent implements Serializable {

        private String address_display; //地址
        /**
         * Counts such as this one, count and expiry_count are strings. A caller doing arithmetic
         * must parse them itself and handle null or non-numeric text, for example with
         * Integer.parseInt inside a try that catches NumberFormatException.
         */
        private String available_variants_count;
        private String buy_more;
        private String count;
        private String currency;
        private String expiry_count;
        /**
         * A structured expiry that sits beside the expiry_date_display text and the inherited
         * date_display; nothing here keeps the three in agreement, and each is set on its own.
         */
        private Expiry expiry_date;
        private String expiry_date_display;
        /**
         * The is_display and is_mr markers are strings, not booleans, so checks on them are text
         * comparisons, and an unset value is null rather than false.
         */
        private String is_display;
        private String is_mr;
        private String link;
        private String logo;
        private String product_location;
        private String product_status;
        private String restaurant_name;
        private String restaurant_uid;
        private String show_order_qr;
        private String vendor;
        /**
         * Stored as given; nothing here removes duplicates or compares these entries with the
         * vendor string.
         */
        private List<String> vendors_match;
        /**
         * Variant items under this entry. A Variant holds no link back to its Res, so code that
         * needs the restaurant for a voucher must carry the Res alongside it.
         */
        private List<Variant> vouchers;
        /**
         * Primitive, so an unset value reads false; because the field name starts with has, the
         * getter is named isHas_recent_voucher.
         */
        private boolean has_recent_voucher;
        // 标识 view 类型
        private int viewType;

        public String getAddress_display() {
            return address_display;
        }

        public String getAvailable_variants_count() {
            return available_variants_count;
        }

        public String getBuy_more() {
            return buy_more;
        }

        public String getCount() {
            return count;
        }

        public String getCurrency() {
            return currency;
        }

        public String getExpiry_count() {
            return expiry_count;
        }

        public Expiry getExpiry_date() {
            return expiry_date;
        }

        public String getExpiry_date_display() {
            return expiry_date_display;
        }

        public String getIs_display() {
            return is_display;
        }

        public String getIs_mr() {
            return is_mr;
        }

        public String getLink() {
            return link;
        }

        public String getLogo() {
            return logo;
        }

        public String getProduct_location() {
            return product_location;
        }

        public String getProduct_status() {
            return product_status;
        }

        public String getRestaurant_name() {
            return restaurant_name;
        }

        public String getRestaurant_uid() {
            return restaurant_uid;
        }

        public String getShow_order_qr() {
            return show_order_qr;
        }

        public String getVendor() {
            return vendor;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it change this
         * entry.
         */
        public List<String> getVendors_match() {
            return vendors_match;
        }

        /**
         * Returns the stored list itself; adding or removing Variant items through it changes this
         * Res, and it may be null when never set.
         */
        public List<Variant> getVouchers() {
            return vouchers;
        }

        /**
         * Returns 0 when setViewType was never called, since viewType is an int. It is the only
         * camelCase field in Res, and nothing in this class assigns it besides setViewType.
         */
        public int getViewType() {
            return viewType;
        }

        public boolean isHas_recent_voucher() {
            return has_recent_voucher;
        }

        public void setAddress_display(String address_display) {
            this.address_display = address_display;
        }

        public void setAvailable_variants_count(String available_variants_count) {
            this.available_variants_count = available_variants_count;
        }

        public void setBuy_more(String buy_more) {
            this.buy_more = buy_more;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setExpiry_count(String expiry_count) {
            this.expiry_count = expiry_count;
        }

        public void setExpiry_date(Expiry expiry_date) {
            this.expiry_date = expiry_date;
        }

        public void setExpiry_date_display(String expiry_date_display) {
            this.expiry_date_display = expiry_date_display;
        }

        /**
         * Takes a primitive, so passing a Boolean that is null would throw NullPointerException
         * during unboxing at the call site.
         */
        public void setHas_recent_voucher(boolean has_recent_voucher) {
            this.has_recent_voucher = has_recent_voucher;
        }

        public void setIs_display(String is_display) {
            this.is_display = is_display;
        }

        public void setIs_mr(String is_mr) {
            this.is_mr = is_mr;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setProduct_location(String product_location) {
            this.product_location = product_location;
        }

        public void setProduct_status(String product_status) {
            this.product_status = product_status;
        }

        public void setRestaurant_name(String restaurant_name) {
            this.restaurant_name = restaurant_name;
        }

        public void setRestaurant_uid(String restaurant_uid) {
            this.restaurant_uid = restaurant_uid;
        }

        public void setShow_order_qr(String show_order_qr) {
            this.show_order_qr = show_order_qr;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public void setVendors_match(List<String> vendors_match) {
            this.vendors_match = vendors_match;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public void setVouchers(List<Variant> vouchers) {
            this.vouchers = vouchers;
        }

    }

    /**
     * One voucher item inside Res.vouchers, with identifiers, prices and option values as text and
     * three int fields, num, quantity and type.
     */
    public static class Variant extends DateExpiryParent implements Serializable {

        /**
         * Prices are strings, so comparing compare_at_price with price needs parsing by the
         * caller. Comparing the text directly would put "10.00" before "9.00", because '1' sorts
         * before '9'.
         */
        private String compare_at_price;
        private String currency;
        private String description;
        /**
         * A plain-text expiry kept separately from the inherited date_display; neither one is
         * derived from the other.
         */
        private String expiry;
        private String image;
        private String is_cash;
        private String line_item_id;
        /**
         * Both num and quantity are ints that default to 0, and nothing here relates one to the
         * other or stops either from being negative.
         */
        private int num;
        private String option1;
        private String option2;
        private String option3;
        private String order_id;
        private String price;
        /**
         * A TermsDetailsBean stored beside the plain terms string; the two are set independently,
         * and nothing here keeps them in step.
         */
        private TermsDetailsBean product_ext;
        private String product_id;
        private String product_title;
        private String product_type;
        private String publish_status;
        /**
         * One of two QR strings on each Variant, next to user_qr_code; each is set and read on its
         * own.
         */
        private String qr_code;
        private int quantity;
        private String redemption_id;
        private String require_receipt;
        private String sku;
        private String terms;
        private String title;
        /**
         * An int, while product_type is a String; they are separate fields, and neither is
         * computed from the other.
         */
        private int type;
        private String user_qr_code;
        private String variant_id;
        private String variant_name;
        /**
         * Kept apart from variant_name; nothing in this class joins the two, so any combined label
         * is built by the caller.
         */
        private String variant_name_suffix;
        private String vendor;

        public String getCompare_at_price() {
            return compare_at_price;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDescription() {
            return description;
        }

        public String getExpiry() {
            return expiry;
        }

        public String getImage() {
            return image;
        }

        public String getIs_cash() {
            return is_cash;
        }

        public String getLine_item_id() {
            return line_item_id;
        }

        public int getNum() {
            return num;
        }

        public String getOption1() {
            return option1;
        }

        public String getOption2() {
            return option2;
        }

        public String getOption3() {
            return option3;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getPrice() {
            return price;
        }

        public TermsDetailsBean getProduct_ext() {
            return product_ext;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_title() {
            return product_title;
        }

        public String getProduct_type() {
            return product_type;
        }

        public String getPublish_status() {
            return publish_status;
        }

        public String getQr_code() {
            return qr_code;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getRedemption_id() {
            return redemption_id;
        }

        public String getRequire_receipt() {
            return require_receipt;
        }

        public String getSku() {
            return sku;
        }

        public String getTerms() {
            return terms;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getUser_qr_code() {
            return user_qr_code;
        }

        public String getVariant_id() {
            return variant_id;
        }

        public String getVariant_name() {
            return variant_name;
        }

        public String getVariant_name_suffix() {
            return variant_name_suffix;
        }

        public String getVendor() {
            return vendor;
        }

        public void setCompare_at_price(String compare_at_price) {
            this.compare_at_price = compare_at_price;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setExpiry(String expiry) {
            this.expiry = expiry;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setIs_cash(String is_cash) {
            this.is_cash = is_cash;
        }

        public void setLine_item_id(String line_item_id) {
            this.line_item_id = line_item_id;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setOption1(String option1) {
            this.option1 = option1;
        }

        public void setOption2(String option2) {
            this.option2 = option2;
        }

        public void setOption3(String option3) {
            this.option3 = option3;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProduct_ext(TermsDetailsBean product_ext) {
            this.product_ext = product_ext;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_title(String product_title) {
            this.product_title = product_title;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }

        public void setPublish_status(String publish_status) {
            this.publish_status = publish_status;
        }

        public void setQr_code(String qr_code) {
            this.qr_code = qr_code;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setRedemption_id(String redemption_id) {
            this.redemption_id = redemption_id;
        }

        public void setRequire_receipt(String require_receipt) {
            this.require_receipt = require_receipt;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setTerms(String terms) {
            this.terms = terms;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUser_qr_code(String user_qr_code) {
            this.user_qr_code = user_qr_code;
        }

        public void setVariant_id(String variant_id) {
            this.variant_id = variant_id;
        }

        public void setVariant_name(String variant_name) {
            this.variant_name = variant_name;
        }

        public void setVariant_name_suffix(String variant_name_suffix) {
            this.variant_name_suffix = variant_name_suffix;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

    }

    /**
     * Three strings describing one expiry point. The date is not parsed, so building a time value
     * from date, timezone and timezone_type is up to the caller.
     */
    public static class Expiry implements Serializable {

        private String date;
        private String timezone;
        private String timezone_type;

        public String getDate() {
            return date;
        }

        public String getTimezone() {
            return timezone;
        }

        public String getTimezone_type() {
            return timezone_type;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public void setTimezone_type(String timezone_type) {
            this.timezone_type = timezone_type;
        }
    }

    /**
     * Shared base of Res and Variant. Its flag changes only through setIs_Expiry and is never
     * computed from any expiry date or text field.
     */
    public static class DateExpiryParent implements Serializable {

        private String date_display;
        private boolean is_Expiry;

        public String getDate_display() {
            return date_display;
        }

        /**
         * The accessors are named isIs_Expiry and setIs_Expiry because the field name already
         * starts with is, and the getter adds another is prefix.
         */
        public boolean isIs_Expiry() {
            return is_Expiry;
        }

        public void setDate_display(String date_display) {
            this.date_display = date_display;
        }

        public void setIs_Expiry(boolean is_Expiry) {
            this.is_Expiry = is_Expiry;
        }
    }
}

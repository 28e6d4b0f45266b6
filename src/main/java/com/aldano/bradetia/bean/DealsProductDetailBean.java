/*
 * Holds a product detail reply as a ResultBean and a StatusBean. The result gathers terms details,
 * a main voucher, banner and link strings, restaurant info, sort entries, grouped extra vouchers,
 * image strings and a list of timing vouchers. VoucherBean is the shared unit: the same type sits
 * in main_voucher, in timings and inside each MoreVouchersBean list. Every class here only stores
 * and returns values. Lists and nested beans read as null until set, while VoucherBean alone gives
 * some fields starting values.
 */
package com.aldano.bradetia.bean;

import com.aldano.component.basiclib.bean.MenusArrayBean;
import com.aldano.component.basiclib.bean.TermsDetailsBean;

import java.io.Serializable;
import java.util.List;

public class DealsProductDetailBean implements Serializable {

    private ResultBean result;
    private StatusBean status;

    /**
     * Returns null until setResult runs, so chaining getResult().getMain_voucher() on an unfilled
     * bean throws NullPointerException.
     */
    public ResultBean getResult() {
        return result;
    }

    public StatusBean getStatus() {
        return status;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    /**
     * Each list getter returns the stored reference itself, not a copy, and returns null rather
     * than an empty list when unset. Callers iterating sort, more_vouchers, product_image or
     * timings must handle null, and adding to a returned list changes this bean.
     */
    public static class ResultBean implements Serializable {

        private TermsDetailsBean details;
        /**
         * main_voucher and the elements of timings share the VoucherBean type, so one VoucherBean
         * object may be placed in both; nothing here stops that or keeps them apart.
         */
        private VoucherBean main_voucher;
        private String redirect_banner;
        private String redirect_link;
        private RestaurantInfoBean restaurant_info;
        /**
         * Holds SortBean key and title pairs in list order. Nothing here sorts the other lists by
         * them or checks keys for duplicates.
         */
        private List<SortBean> sort;
        private List<MoreVouchersBean> more_vouchers;
        /**
         * Plain strings, one per image; the list order is the only order kept.
         */
        private List<String> product_image;
        private List<VoucherBean> timings;

        public TermsDetailsBean getDetails() {
            return details;
        }

        public VoucherBean getMain_voucher() {
            return main_voucher;
        }

        public List<MoreVouchersBean> getMore_vouchers() {
            return more_vouchers;
        }

        public List<String> getProduct_image() {
            return product_image;
        }

        public String getRedirect_banner() {
            return redirect_banner;
        }

        public String getRedirect_link() {
            return redirect_link;
        }

        public RestaurantInfoBean getRestaurant_info() {
            return restaurant_info;
        }

        public List<SortBean> getSort() {
            return sort;
        }

        public List<VoucherBean> getTimings() {
            return timings;
        }

        public void setDetails(TermsDetailsBean details) {
            this.details = details;
        }

        public void setMain_voucher(VoucherBean main_voucher) {
            this.main_voucher = main_voucher;
        }

        public void setMore_vouchers(List<MoreVouchersBean> more_vouchers) {
            this.more_vouchers = more_vouchers;
        }

        public void setProduct_image(List<String> product_image) {
            this.product_image = product_image;
        }

        public void setRedirect_banner(String redirect_banner) {
            this.redirect_banner = redirect_banner;
        }

        public void setRedirect_link(String redirect_link) {
            this.redirect_link = redirect_link;
        }

        public void setRestaurant_info(RestaurantInfoBean restaurant_info) {
            this.restaurant_info = restaurant_info;
        }

        public void setSort(List<SortBean> sort) {
            this.sort = sort;
        }

        public void setTimings(List<VoucherBean> timings) {
            this.timings = timings;
        }

    }

    /**
     * The shared voucher record. Prices, discount and group buy values are strings, while
     * inventory and the two quantities are ints and several flags are booleans, so numbers must be
     * parsed from the strings before any arithmetic.
     */
    public static class VoucherBean implements Serializable {

        /**
         * price and compare_at_price are separate strings with no check that one is lower. For
         * example, "8.00" and "10.00" are stored as given, and any difference has to be worked out
         * by parsing both.
         */
        private String compare_at_price;
        private String currency;
        private String discount;
        /**
         * These three group buy strings are kept apart from the text flag is_group_buy, so a
         * voucher may carry these values whatever that flag holds.
         */
        private String group_buy_code;
        private String group_buy_num;
        private String group_buy_price;
        /**
         * Defaults to 0, not 1 like min_quantity and quantity, so a voucher whose inventory is
         * never set reads 0 from getInventory_quantity.
         */
        private int inventory_quantity;
        private boolean is_aldano_dollar;
        private boolean is_gift_card;
        /**
         * A string, unlike the boolean flags is_aldano_dollar and is_gift_card. It is compared as
         * text, not as true or false.
         */
        private String is_group_buy;
        private String link;
        private String option1;
        private String option2;
        private String option3;
        private String price;
        private String product_id;
        private String product_title;
        private String product_type;
        private String tax_type;
        private String variant_id;
        /**
         * Starts at 1 rather than Java's default 0, as does quantity below, so a freshly made
         * VoucherBean returns 1 from getMin_quantity and getQuantity even if no setter runs.
         */
        private int min_quantity = 1;
        private int quantity = 1;
        /**
         * already_joined is kept as a String, unlike is_sold_out and is_selected, which are
         * booleans defaulting to false.
         */
        private String already_joined;
        /**
         * Both flags start false. Since each has a plain setter, the bean carries whatever value a
         * caller last wrote, with no rule tying is_selected to is_sold_out.
         */
        private boolean is_sold_out;
        private boolean is_selected;

        public String getAlready_joined() {
            return already_joined;
        }

        public String getCompare_at_price() {
            return compare_at_price;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDiscount() {
            return discount;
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

        public int getInventory_quantity() {
            return inventory_quantity;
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

        public String getOption1() {
            return option1;
        }

        public String getOption2() {
            return option2;
        }

        public String getOption3() {
            return option3;
        }

        public String getPrice() {
            return price;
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

        public int getQuantity() {
            return quantity;
        }

        public String getTax_type() {
            return tax_type;
        }

        public String getVariant_id() {
            return variant_id;
        }

        /**
         * The getter names is-prefixed boolean fields with a second "is", as in isIs_aldano_dollar.
         * Renaming either the field or the getter breaks the pairing between them.
         */
        public boolean isIs_aldano_dollar() {
            return is_aldano_dollar;
        }

        public boolean isIs_gift_card() {
            return is_gift_card;
        }


        public boolean isIs_selected() {
            return is_selected;
        }

        public boolean isIs_sold_out() {
            return is_sold_out;
        }


        public void setAlready_joined(String already_joined) {
            this.already_joined = already_joined;
        }

        public void setCompare_at_price(String compare_at_price) {
            this.compare_at_price = compare_at_price;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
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

        public void setInventory_quantity(int inventory_quantity) {
            this.inventory_quantity = inventory_quantity;
        }

        public void setIs_aldano_dollar(boolean is_aldano_dollar) {
            this.is_aldano_dollar = is_aldano_dollar;
        }

        public void setIs_gift_card(boolean is_gift_card) {
            this.is_gift_card = is_gift_card;
        }

        public void setIs_group_buy(String is_group_buy) {
            this.is_group_buy = is_group_buy;
        }

        public void setIs_selected(boolean is_selected) {
            this.is_selected = is_selected;
        }

        public void setIs_sold_out(boolean is_sold_out) {
            this.is_sold_out = is_sold_out;
        }


        public void setLink(String link) {
            this.link = link;
        }

        /**
         * Stores min_quantity without comparing it to quantity or inventory_quantity, so a minimum
         * of 3 and a quantity of 1 can coexist; zero and negatives are accepted too.
         */
        public void setMin_quantity(int min_quantity) {
            this.min_quantity = min_quantity;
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

        public void setPrice(String price) {
            this.price = price;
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

        /**
         * No clamp against min_quantity or inventory_quantity happens here; setQuantity(0) on a
         * voucher with min_quantity 1 leaves quantity at 0.
         */
        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setTax_type(String tax_type) {
            this.tax_type = tax_type;
        }

        public void setVariant_id(String variant_id) {
            this.variant_id = variant_id;
        }
    }

    /**
     * All fields are strings except menu_list, including distance and price, so a distance such as
     * "1.2" is text and needs parsing before any comparison.
     */
    public static class RestaurantInfoBean implements Serializable {

        /**
         * The only field here starting with a capital letter, so its accessors are
         * getRestaurantName and setRestaurantName. The setter's parameter shares the field's exact
         * name, which is why that setter needs the this prefix to assign it.
         */
        private String RestaurantName;
        private String cuisine;
        private String distance;
        /**
         * Stored as text like is_group_buy in VoucherBean, not as a boolean; the two group fields
         * are not linked in code.
         */
        private String is_group;
        private String location;
        private String logo_url;
        private String menu_title;
        private String other_location;
        private String price;
        private String restaurant_uid;
        private String top_vendor;
        private String vendor;
        /**
         * Holds the caller's list reference and reads as null until setMenu_list runs; its element
         * type comes from a library bean.
         */
        private List<MenusArrayBean> menu_list;

        public String getCuisine() {
            return cuisine;
        }

        public String getDistance() {
            return distance;
        }

        public String getIs_group() {
            return is_group;
        }

        public String getLocation() {
            return location;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public List<MenusArrayBean> getMenu_list() {
            return menu_list;
        }

        public String getMenu_title() {
            return menu_title;
        }

        public String getOther_location() {
            return other_location;
        }

        public String getPrice() {
            return price;
        }

        public String getRestaurantName() {
            return RestaurantName;
        }

        public String getRestaurant_uid() {
            return restaurant_uid;
        }

        public String getTop_vendor() {
            return top_vendor;
        }

        public String getVendor() {
            return vendor;
        }

        public void setCuisine(String cuisine) {
            this.cuisine = cuisine;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setIs_group(String is_group) {
            this.is_group = is_group;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }

        public void setMenu_list(List<MenusArrayBean> menu_list) {
            this.menu_list = menu_list;
        }

        public void setMenu_title(String menu_title) {
            this.menu_title = menu_title;
        }

        public void setOther_location(String other_location) {
            this.other_location = other_location;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRestaurantName(String RestaurantName) {
            this.RestaurantName = RestaurantName;
        }

        public void setRestaurant_uid(String restaurant_uid) {
            this.restaurant_uid = restaurant_uid;
        }

        public void setTop_vendor(String top_vendor) {
            this.top_vendor = top_vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

    }

    /**
     * Just a key and title pair; nothing here checks that key values are unique within
     * ResultBean's sort list.
     */
    public static class SortBean implements Serializable {

        private String key;
        private String title;

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Groups VoucherBean entries under a title and link. Each entry in list has the same type as
     * main_voucher, so code handling one handles the other, and the list reads as null when unset.
     */
    public static class MoreVouchersBean implements Serializable {

        private String link;
        private String title;
        private List<VoucherBean> list;

        public String getLink() {
            return link;
        }

        public List<VoucherBean> getList() {
            return list;
        }

        public String getTitle() {
            return title;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setList(List<VoucherBean> list) {
            this.list = list;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Same two fields as the StatusBean in DealsPaymentResponseBean, but a separate nested class,
     * so an instance of one cannot be assigned to the other.
     */
    public static class StatusBean implements Serializable {

        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}

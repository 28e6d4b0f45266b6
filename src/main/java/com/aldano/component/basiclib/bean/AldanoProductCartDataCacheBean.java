/*
 * Holds a cached shopping-cart list in which each CachedProductItem records the restaurant,
 * product, chosen variant, price strings, group-buy fields, quantity limits and a selection flag.
 * Options is a key/value pair. The bean and its items implement Serializable, so the whole list
 * can be written and read back through Java serialisation, though error is left out of both Java
 * serialisation and Gson output. Prices and flags are strings, while count, min_quantity and
 * inventory_quantity are ints.
 */
package com.aldano.component.basiclib.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class AldanoProductCartDataCacheBean implements Serializable {

    /**
     * The getter returns the stored list itself, so adding or removing items through it changes
     * the cache bean; it is null until set or parsed.
     */
    private List<CachedProductItem> itemList;

    public List<CachedProductItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<CachedProductItem> itemList) {
        this.itemList = itemList;
    }

    /**
     * Static nested, so items can be created and parsed without an enclosing bean; every field has
     * a getter and setter, and none validates its value.
     */
    public static class CachedProductItem implements Serializable {
        @Expose(serialize = false, deserialize = false)
        private transient String error;
        private String shopping_cart_restaurant_name;
        private String restaurant_Id;
        private String restaurant_name;
        private String product_title;
        private String product_id;
        private String product_type;
        private String group_buy_code;
        /**
         * Group-buy state is split over is_group_buy, group_buy_code, group_buy_num and
         * group_buy_price, all strings. Nothing here keeps them consistent, so setting one neither
         * clears nor fills the others.
         */
        private String is_group_buy;
        private String group_buy_num;
        private String logo;
        private String display_name;
        private String option;
        /**
         * A string flag rather than a boolean; its accepted values come from callers and are not
         * checked here.
         */
        private String is_selected;
        private String vendor;
        private String variant_id;
        private String variant_title;
        /**
         * Starts at "0" rather than null, so a new item reports "0" until a price is set. A parser
         * that runs the no-argument constructor keeps this value when the key is missing.
         */
        private String variant_price = "0";
        private String variant_currency;
        private String product_location;
        private String tax_type;
        private String restaurant_address;
        private String restaurant_image;
        private String terms;
        private String option2;
        private String option3;
        /**
         * None of the setters checks count against min_quantity or inventory_quantity, so a count
         * below the minimum or above stock can be stored.
         */
        private int min_quantity;
        /**
         * The explicit 0 matches the int default, so every new item starts with a count of 0.
         */
        private int count = 0;
        private int inventory_quantity;
        private String is_display;
        private String group_buy_price;
        /**
         * Like variant_price, starts at "0", so the compare price is never null on a newly built
         * item.
         */
        private String compare_at_price = "0";
        /**
         * One opaque string that nothing here parses.
         */
        private String extra_data;

        /**
         * A deprecated list of Options pairs that getOptions and setOptions still read and write;
         * option, option2 and option3 hold single strings beside it.
         */
        @Deprecated
        private List<Options> options;

        public String getCompare_at_price() {
            return compare_at_price;
        }

        public void setCompare_at_price(String compare_at_price) {
            this.compare_at_price = compare_at_price;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getExtra_data() {
            return extra_data;
        }

        public void setExtra_data(String extra_data) {
            this.extra_data = extra_data;
        }

        public String getGroup_buy_code() {
            return group_buy_code;
        }

        public void setGroup_buy_code(String group_buy_code) {
            this.group_buy_code = group_buy_code;
        }

        public String getGroup_buy_num() {
            return group_buy_num;
        }

        public void setGroup_buy_num(String group_buy_num) {
            this.group_buy_num = group_buy_num;
        }

        public String getGroup_buy_price() {
            return group_buy_price;
        }

        public void setGroup_buy_price(String group_buy_price) {
            this.group_buy_price = group_buy_price;
        }

        public int getInventory_quantity() {
            return inventory_quantity;
        }

        public void setInventory_quantity(int inventory_quantity) {
            this.inventory_quantity = inventory_quantity;
        }

        public String getIs_display() {
            return is_display;
        }

        public void setIs_display(String is_display) {
            this.is_display = is_display;
        }

        public String getIs_group_buy() {
            return is_group_buy;
        }

        public void setIs_group_buy(String is_group_buy) {
            this.is_group_buy = is_group_buy;
        }

        public String getIs_selected() {
            return is_selected;
        }

        public void setIs_selected(String is_selected) {
            this.is_selected = is_selected;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getMin_quantity() {
            return min_quantity;
        }

        public void setMin_quantity(int min_quantity) {
            this.min_quantity = min_quantity;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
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

        public List<Options> getOptions() {
            return options;
        }

        public void setOptions(List<Options> options) {
            this.options = options;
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

        public String getProduct_type() {
            return product_type;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }

        public String getRestaurant_Id() {
            return restaurant_Id;
        }

        public void setRestaurant_Id(String restaurant_Id) {
            this.restaurant_Id = restaurant_Id;
        }

        public String getRestaurant_address() {
            return restaurant_address;
        }

        public void setRestaurant_address(String restaurant_address) {
            this.restaurant_address = restaurant_address;
        }

        public String getRestaurant_image() {
            return restaurant_image;
        }

        public void setRestaurant_image(String restaurant_image) {
            this.restaurant_image = restaurant_image;
        }

        public String getRestaurant_name() {
            return restaurant_name;
        }

        public void setRestaurant_name(String restaurant_name) {
            this.restaurant_name = restaurant_name;
        }

        public String getShopping_cart_restaurant_name() {
            return shopping_cart_restaurant_name;
        }

        public void setShopping_cart_restaurant_name(String shopping_cart_restaurant_name) {
            this.shopping_cart_restaurant_name = shopping_cart_restaurant_name;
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

        public String getVariant_price() {
            return variant_price;
        }

        public void setVariant_price(String variant_price) {
            this.variant_price = variant_price;
        }

        public String getVariant_title() {
            return variant_title;
        }

        public void setVariant_title(String variant_title) {
            this.variant_title = variant_title;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }


    }

    /**
     * Also reused by AldanoProductShoppingCartParamBean.CartItems, so changing it changes the
     * request body too.
     */
    @SuppressWarnings("unused")
    public static class Options implements Serializable {
        /**
         * Both parts are free strings, and duplicate or null keys are kept as given.
         */
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}

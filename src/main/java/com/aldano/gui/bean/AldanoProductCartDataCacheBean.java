/*
 * Holds the cached contents of a product cart as a list of items, each with restaurant details,
 * product and variant ids, prices, a count, flags and a list of key-value options. Prices and ids
 * are kept as text while count and inventory are ints, and the accessors only read or replace
 * fields. Two item fields carry Gson's @Expose(serialize = false), which takes effect only when
 * Gson is set to exclude fields without @Expose; in that mode unannotated fields are skipped in
 * both directions.
 */
package com.aldano.gui.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class AldanoProductCartDataCacheBean implements Serializable {
    /**
     * Null until setItemList is called; the setter keeps the list by reference, so changes made
     * through getItemList alter the cached cart.
     */
    private List<CachedProductItem> itemList;

    public List<CachedProductItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<CachedProductItem> itemList) {
        this.itemList = itemList;
    }

    /**
     * Static nested class, so items can be created without an outer bean, e.g. new
     * AldanoProductCartDataCacheBean.CachedProductItem().
     */
    public static class CachedProductItem {
        private String restaurant_name;
        private String restaurant_Id;
        private String restaurant_address;
        private String restaurant_image;
        private String product_id;
        private String product_type;
        private String terms;
        private String variant_currency;
        private String variant_id;
        /**
         * Prices start as "0" rather than null, so an item built through the no-argument
         * constructor that never gets a price reads "0" for both price fields; callers still parse
         * the text.
         */
        private String variant_price = "0";
        private String extra_data;
        /**
         * count starts at 0; inventory_quantity, a primitive with no initializer, also starts at 0
         * rather than null.
         */
        private int count = 0;
        private String display_name;
        private String compare_at_price = "0";
        private String tax_type;
        private int inventory_quantity;
        @Expose(serialize = false)
        private boolean hasntShowDel = true;

        private String vendor;
        @Expose(serialize = false)
        private String error;
        /**
         * Options are kept as a list of pairs, not a map, so their order is kept and the same key
         * may appear more than once.
         */
        private List<Options> options;

        public String getTax_type() {
            return tax_type;
        }

        public void setTax_type(String tax_type) {
            this.tax_type = tax_type;
        }

        public int getInventory_quantity() {
            return inventory_quantity;
        }

        public void setInventory_quantity(int inventory_quantity) {
            this.inventory_quantity = inventory_quantity;
        }

        public boolean isHasntShowDel() {
            return hasntShowDel;
        }

        public void setHasntShowDel(boolean hasntShowDel) {
            this.hasntShowDel = hasntShowDel;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public List<Options> getOptions() {
            return options;
        }

        public void setOptions(List<Options> options) {
            this.options = options;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getRestaurant_image() {
            return restaurant_image;
        }

        public void setRestaurant_image(String restaurant_image) {
            this.restaurant_image = restaurant_image;
        }

        public String getExtra_data() {
            return extra_data;
        }

        public void setExtra_data(String extra_data) {
            this.extra_data = extra_data;
        }

        public int getCount() {
            return count;
        }

        /**
         * Takes any int; nothing here stops zero or negative counts.
         */
        public void setCount(int count) {
            this.count = count;
        }

        public String getRestaurant_name() {
            return restaurant_name;
        }

        public void setRestaurant_name(String restaurant_name) {
            this.restaurant_name = restaurant_name;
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

        public String getCompare_at_price() {
            return compare_at_price;
        }

        public void setCompare_at_price(String compare_at_price) {
            this.compare_at_price = compare_at_price;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

    }


    /**
     * Static nested class for one option pair; both key and value are plain strings with no
     * checks.
     */
    public static class Options {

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

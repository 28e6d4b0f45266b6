/*
 * Response holding a list of HomeBeanItem entries and a page count on top of the inherited base
 * response fields. Each HomeBeanItem carries its own strings, numeric id, order, position and type
 * plus a list of HomeItemContentItem entries. Each content entry holds strings and ints and may
 * hold a single Variant with prices, options and stock. The outer class declares no Serializable
 * itself, while all three nested classes do, and none of the accessors add logic.
 */
package com.aldano.bradetia.bean;

import com.aldano.component.basiclib.bean.AvailableOptionBean;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;

import java.io.Serializable;
import java.util.List;

public class AldanoShopeHomeBean extends AldanoOpenAPIBaseResponseBean{

    /**
     * Null until setResult is called.
     */
    private List<HomeBeanItem> result;

    /**
     * Kept as a String, so any page arithmetic needs the caller to parse it first, and
     * Integer.parseInt throws NumberFormatException on non-numeric text.
     */
    private String totalPage;

    public List<HomeBeanItem> getResult() {
        return result;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setResult(List<HomeBeanItem> result) {
        this.result = result;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Static nested entry type; its contents list may be null, since nothing here initialises it.
     */
    public static class HomeBeanItem implements Serializable{
        private List<HomeItemContentItem> contents;
        private String country_code;
        private String description;
        /**
         * int fields default to 0 when never set, so an id, order or position of 0 cannot be told
         * apart from a missing one.
         */
        private int id;
        private String lang;
        private String link;
        private int order;
        private int position;
        private String sub_description;
        private String sub_title;
        private String title;

        /**
         * Starts at -1 rather than 0, so an entry whose type was never set differs from one set to
         * 0.
         */
        private int type = -1;

        public List<HomeItemContentItem> getContents() {
            return contents;
        }

        public String getCountry_code() {
            return country_code;
        }

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        public String getLang() {
            return lang;
        }

        public String getLink() {
            return link;
        }

        public int getOrder() {
            return order;
        }

        public int getPosition() {
            return position;
        }

        public String getSub_description() {
            return sub_description;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns -1 until setType is called.
         */
        public int getType() {
            return type;
        }

        public void setContents(List<HomeItemContentItem> contents) {
            this.contents = contents;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setSub_description(String sub_description) {
            this.sub_description = sub_description;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Static nested content entry; only product_type has a starting value, every other String
     * field starts null and each int starts at 0.
     */
    public static class HomeItemContentItem implements Serializable{
        private String description;
        private String display_title;
        private int id;
        private String image;
        private String img_url;
        private String link;
        private int order;
        /**
         * payable and sold_out are strings, so any flag check must compare text rather than test a
         * boolean.
         */
        private String payable;
        private int position;
        private String product_id;
        private String product_location;
        /**
         * Starts as an empty string, so getProduct_type returns "" instead of null until set;
         * calling methods on the result cannot throw NullPointerException until setProduct_type
         * stores null.
         */
        private String product_type ="";
        private String restaurant_name;
        private String sold_out;
        private String tax_type;
        private String title;
        /**
         * A single Variant rather than a list; null when never set.
         */
        private Variant variant;
        private String vendor;

        public String getDescription() {
            return description;
        }

        public String getDisplay_title() {
            return display_title;
        }

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getLink() {
            return link;
        }

        public int getOrder() {
            return order;
        }

        public String getPayable() {
            return payable;
        }

        public int getPosition() {
            return position;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_location() {
            return product_location;
        }

        public String getProduct_type() {
            return product_type;
        }

        public String getRestaurant_name() {
            return restaurant_name;
        }

        public String getSold_out() {
            return sold_out;
        }

        public String getTax_type() {
            return tax_type;
        }

        public String getTitle() {
            return title;
        }

        public Variant getVariant() {
            return variant;
        }

        public String getVendor() {
            return vendor;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDisplay_title(String display_title) {
            this.display_title = display_title;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setPayable(String payable) {
            this.payable = payable;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_location(String product_location) {
            this.product_location = product_location;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }

        public void setRestaurant_name(String restaurant_name) {
            this.restaurant_name = restaurant_name;
        }

        public void setSold_out(String sold_out) {
            this.sold_out = sold_out;
        }

        public void setTax_type(String tax_type) {
            this.tax_type = tax_type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVariant(Variant variant) {
            this.variant = variant;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }
    }

    /**
     * Static nested variant holding prices, options and stock; every price field is a String, so
     * sums or comparisons need parsing first.
     */
    public static class Variant implements Serializable{
        /**
         * List of AvailableOptionBean, null until setAvailable_option is called.
         */
        private List<AvailableOptionBean> available_option;
        private String compare_at_price;
        private String currency;
        private String display_price;
        /**
         * id is a String here, while HomeBeanItem and HomeItemContentItem keep id as an int.
         */
        private String id;
        /**
         * The only int field in Variant, 0 when never set.
         */
        private int inventory_quantity;
        private String option1;
        private String price;
        private String title;
        /**
         * variant_id is a separate field from id; neither setter fills the other.
         */
        private String variant_id;
        private String variant_name;

        public List<AvailableOptionBean> getAvailable_option() {
            return available_option;
        }

        public String getCompare_at_price() {
            return compare_at_price;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDisplay_price() {
            return display_price;
        }

        public String getId() {
            return id;
        }

        public int getInventory_quantity() {
            return inventory_quantity;
        }

        public String getOption1() {
            return option1;
        }

        public String getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public String getVariant_id() {
            return variant_id;
        }

        public String getVariant_name() {
            return variant_name;
        }

        public void setAvailable_option(List<AvailableOptionBean> available_option) {
            this.available_option = available_option;
        }

        public void setCompare_at_price(String compare_at_price) {
            this.compare_at_price = compare_at_price;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDisplay_price(String display_price) {
            this.display_price = display_price;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Stores the quantity as given; negative values are not rejected.
         */
        public void setInventory_quantity(int inventory_quantity) {
            this.inventory_quantity = inventory_quantity;
        }

        public void setOption1(String option1) {
            this.option1 = option1;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVariant_id(String variant_id) {
            this.variant_id = variant_id;
        }

        public void setVariant_name(String variant_name) {
            this.variant_name = variant_name;
        }
    }
}

/*
 * Models a response whose result is a list of RecommendVoucherBean items, each describing one
 * product variant with ids, inventory, pricing, discount and display fields. Unlike VoucherBean in
 * BookConfirmRecommendVoucherBean, whose ids are Strings, this class uses int and long for ids,
 * counts and values, so those fields read as 0 rather than null when never set.
 */
package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;

import java.util.List;

public class BookingShareRecommendVouchersBean extends AldanoOpenAPIBaseResponseBean {

    /**
     * Null until setResult runs; getResult() returns the stored list itself, so changes through it
     * affect this bean.
     */
    private List<RecommendVoucherBean> result;

    public List<RecommendVoucherBean> getResult() {
        return result;
    }

    public void setResult(List<RecommendVoucherBean> result) {
        this.result = result;
    }

    /**
     * Static nested and not Serializable, unlike the voucher beans in
     * BookConfirmRecommendVoucherBean; it can be created as new
     * BookingShareRecommendVouchersBean.RecommendVoucherBean().
     */
    public static class RecommendVoucherBean {

        /**
         * id is an int while product_id, variant_id and inventory_item_id are longs; narrowing a
         * long id to int would lose values above 2147483647, so keep them as long.
         */
        private int id;
        /**
         * Because these are primitives, an unset id reads as 0 and cannot be told apart from a
         * real id of 0.
         */
        private long product_id;
        private long variant_id;
        private String handle;
        private String vendor;
        private long inventory_item_id;
        private String product_type;
        private String title;
        /**
         * inventory_quantity and min_quantity are ints with no check between them; a caller
         * comparing them, e.g. 3 in stock against a minimum of 5, must do so itself.
         */
        private int inventory_quantity;
        /**
         * Being an int, this value cannot hold any fractional part.
         */
        private int aldano_dollar_value;
        /**
         * Prices stay strings even though discount and aldano_dollar_value are ints.
         */
        private String compare_at_price;
        private String price;
        private String currency;
        /**
         * setDiscount does not update discount_str, so the number and its text form must each be
         * set.
         */
        private int discount;
        private String option1;
        private String option2;
        private String option3;
        private int min_quantity;
        /**
         * icon_type is a bare int code whose meaning is not defined in this class.
         */
        private int icon_type;
        private String discount_str;
        private String tax_type;
        private String original_type;
        /**
         * display_name and title are separate fields; neither is derived from the other.
         */
        private String display_name;

        /**
         * Accessors are sorted alphabetically by name rather than by field order.
         */
        public int getAldano_dollar_value() {
            return aldano_dollar_value;
        }

        public String getCompare_at_price() {
            return compare_at_price;
        }

        public String getCurrency() {
            return currency;
        }

        public int getDiscount() {
            return discount;
        }

        public String getDiscount_str() {
            return discount_str;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public int getIcon_type() {
            return icon_type;
        }

        public int getId() {
            return id;
        }

        public long getInventory_item_id() {
            return inventory_item_id;
        }

        public int getInventory_quantity() {
            return inventory_quantity;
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

        public String getOriginal_type() {
            return original_type;
        }

        public String getPrice() {
            return price;
        }

        public long getProduct_id() {
            return product_id;
        }

        public String getProduct_type() {
            return product_type;
        }

        public String getTax_type() {
            return tax_type;
        }

        public String getTitle() {
            return title;
        }

        public long getVariant_id() {
            return variant_id;
        }

        public String getVendor() {
            return vendor;
        }

        public void setAldano_dollar_value(int aldano_dollar_value) {
            this.aldano_dollar_value = aldano_dollar_value;
        }

        public void setCompare_at_price(String compare_at_price) {
            this.compare_at_price = compare_at_price;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setDiscount_str(String discount_str) {
            this.discount_str = discount_str;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public void setIcon_type(int icon_type) {
            this.icon_type = icon_type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInventory_item_id(long inventory_item_id) {
            this.inventory_item_id = inventory_item_id;
        }

        public void setInventory_quantity(int inventory_quantity) {
            this.inventory_quantity = inventory_quantity;
        }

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

        public void setOriginal_type(String original_type) {
            this.original_type = original_type;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProduct_id(long product_id) {
            this.product_id = product_id;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }

        public void setTax_type(String tax_type) {
            this.tax_type = tax_type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVariant_id(long variant_id) {
            this.variant_id = variant_id;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }
    }

}

/*
 * Holds a voucher response: a CODE and MESSAGE with a Databean, whose VouchersBean carries text
 * tips, terms and notes, a restaurant discount, and a list of VoucherInfoBean entries with prices,
 * product and variant ids and a vendor. A reader follows
 * getDATA().getVouchers().getVoucher_info(), and each step returns null if it was never set. All
 * three nested types are non-static inner classes of the outer bean, declared side by side rather
 * than inside each other, so each needs an outer instance to be created, as in outer.new
 * VouchersBean().
 */
package com.aldano.gui.bean;

import java.util.List;

public class AldanoVouchersBean {

    private String CODE;
    private String MESSAGE;
    private Databean DATA;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public Databean getDATA() {
        return DATA;
    }

    public void setDATA(Databean DATA) {
        this.DATA = DATA;
    }

    public class Databean {

        private VouchersBean vouchers;

        public VouchersBean getVouchers() {
            return vouchers;
        }

        public void setVouchers(VouchersBean vouchers) {
            this.vouchers = vouchers;
        }

    }

    public class VouchersBean {

        private String tips;
        private String trems_users;
        private String vouchers_notes;
        /**
         * An int, so an unset discount reads as 0 and cannot be told apart from a real zero
         * discount.
         */
        private int restaurant_discount;
        private String restaurant_discount_info;
        /**
         * Null until set. The getter returns this same list, so callers that add or remove entries
         * change the bean.
         */
        private List<VoucherInfoBean> voucher_info;

        public List<VoucherInfoBean> getVoucher_info() {
            return voucher_info;
        }

        public void setVoucher_info(List<VoucherInfoBean> voucher_info) {
            this.voucher_info = voucher_info;
        }

        public String getTrems_users() {
            return trems_users;
        }

        public void setTrems_users(String trems_users) {
            this.trems_users = trems_users;
        }

        public String getVouchers_notes() {
            return vouchers_notes;
        }

        public void setVouchers_notes(String vouchers_notes) {
            this.vouchers_notes = vouchers_notes;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public int getRestaurant_discount() {
            return restaurant_discount;
        }

        public void setRestaurant_discount(int restaurant_discount) {
            this.restaurant_discount = restaurant_discount;
        }

        public String getRestaurant_discount_info() {
            return restaurant_discount_info;
        }

        public void setRestaurant_discount_info(String restaurant_discount_info) {
            this.restaurant_discount_info = restaurant_discount_info;
        }

    }

    public class VoucherInfoBean {

        /**
         * Prices are kept as text, so comparing price with compare_at_price needs both parsed
         * first.
         */
        private String price;
        private String compare_at_price;
        private String vouchers;
        /**
         * Typed as Object so any value type can be held. Callers must check the runtime type with
         * instanceof before casting, or a ClassCastException follows; variants_id works the same
         * way.
         */
        private Object product_id;
        private Object variants_id;
        private String vendor;

        public String getVouchers() {
            return vouchers;
        }

        public void setVouchers(String vouchers) {
            this.vouchers = vouchers;
        }

        public String getCompare_at_price() {
            return compare_at_price;
        }

        public void setCompare_at_price(String compare_at_price) {
            this.compare_at_price = compare_at_price;
        }


        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public Object getProduct_id() {
            return product_id;
        }

        public void setProduct_id(Object product_id) {
            this.product_id = product_id;
        }

        public Object getVariants_id() {
            return variants_id;
        }

        public void setVariants_id(Object variants_id) {
            this.variants_id = variants_id;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }
    }
}

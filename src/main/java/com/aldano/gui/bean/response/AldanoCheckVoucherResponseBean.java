/*
 * Models a voucher-check response as three nested levels: the CODE and MESSAGE envelope, Data,
 * Vouchers holding note, tip and discount texts, and a list of VoucherInfo items. Every value at
 * every level is a string, prices included, so callers parse numbers themselves. The nested
 * classes are non-static inner classes, so each instance is bound to the object that encloses it.
 */
package com.aldano.gui.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Repeats the CODE and MESSAGE fields instead of extending AldanoBaseCodeBean, so a change to the
 * base class does not reach this bean.
 */
public class AldanoCheckVoucherResponseBean implements Serializable {
    private String CODE;
    private String MESSAGE;
    /**
     * Voucher fields are reached through getDATA().getVouchers(), and each step returns null when
     * its key was absent.
     */
    private Data DATA;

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

    public Data getDATA() {
        return DATA;
    }

    public void setDATA(Data DATA) {
        this.DATA = DATA;
    }

    /**
     * Data is a non-static inner class, so Java serialization of a Data instance also writes the
     * enclosing response bean.
     */
    public class Data implements Serializable {

        private Vouchers vouchers;

        public Vouchers getVouchers() {
            return vouchers;
        }

        public void setVouchers(Vouchers vouchers) {
            this.vouchers = vouchers;
        }

        /**
         * Vouchers groups the free-text notes, tips and discount strings with the voucher_info
         * list, and is itself bound to a Data instance.
         */
        public class Vouchers implements Serializable {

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

            /**
             * The discount is kept as a string, with a separate info string for its description,
             * so no numeric form is available here.
             */
            public String getRestaurant_discount() {
                return restaurant_discount;
            }

            public void setRestaurant_discount(String restaurant_discount) {
                this.restaurant_discount = restaurant_discount;
            }

            public String getRestaurant_discount_info() {
                return restaurant_discount_info;
            }

            public void setRestaurant_discount_info(String restaurant_discount_info) {
                this.restaurant_discount_info = restaurant_discount_info;
            }

            public String getVouchers_expire_notes() {
                return vouchers_expire_notes;
            }

            public void setVouchers_expire_notes(String vouchers_expire_notes) {
                this.vouchers_expire_notes = vouchers_expire_notes;
            }

            private String vouchers_notes;
            private String tips;
            private String restaurant_discount;
            private String restaurant_discount_info;
            private String vouchers_expire_notes;

            /**
             * Returns null rather than an empty list when no voucher_info key was present, so
             * check for null before iterating.
             */
            public List<VoucherInfo> getVoucher_info() {
                return voucher_info;
            }

            public void setVoucher_info(List<VoucherInfo> voucher_info) {
                this.voucher_info = voucher_info;
            }

            private List<VoucherInfo> voucher_info;
            private String trems_users;

            /**
             * Every price and id field is a string. For example, price "80" and compare_at_price
             * "100" must each be parsed before computing the difference of 20.
             */
            public class VoucherInfo implements Serializable {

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

                public String getProduct_id() {
                    return product_id;
                }

                public void setProduct_id(String product_id) {
                    this.product_id = product_id;
                }

                public String getVariants_id() {
                    return variants_id;
                }

                public void setVariants_id(String variants_id) {
                    this.variants_id = variants_id;
                }

                public String getVendor() {
                    return vendor;
                }

                public void setVendor(String vendor) {
                    this.vendor = vendor;
                }

                private String vouchers;
                private String compare_at_price;
                private String price;
                private String product_id;
                private String variants_id;
                private String vendor;

            }
        }
    }
}

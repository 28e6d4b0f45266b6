/*
 * Holds one shop product as plain mutable state, with a list of orders nested as inner-class
 * objects and, inside each order, a list of vouchers nested one level deeper. A product reaches
 * its orders only through orders, and each order reaches its vouchers only through vouchers;
 * nothing here fills, checks or derives those lists. Every reference field starts null and changes
 * only through its setter, and no method validates or computes a value.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or on the nested classes, so the runtime derives each one
 * from the class shape; adding, removing or retyping a field changes it, and instances serialized
 * before the change then fail to deserialize with InvalidClassException.
 */
public class AldanoShopProduct extends AldanoOpenAPIBaseResponseBean implements Serializable {

    private boolean available;
    private String  body;

    /**
     * buy_more, total_value and the other value-like fields are kept as String, so any arithmetic
     * or numeric comparison needs the caller to parse them and to handle null or non-numeric text.
     */
    private String                  buy_more;
    private String                  currency;
    private boolean                 expired;
    /**
     * Elements are the inner AldanoShopOrder type, so each must be created against an existing
     * product (product.new AldanoShopOrder()); that enclosing product need not be the one whose
     * list holds the order.
     */
    private List<AldanoShopOrder>    orders;
    private String                  product_id;
    private String                  product_status;
    private String                  restaurant_uid;
    private boolean                 section;
    private String                  sectionTitle;
    private String                  terms;
    private String                  title;
    private String                  total_value;
    private String                  vendor;

    public String getBody() {
        return this.body;
    }

    public String getBuy_more() {
        return this.buy_more;
    }

    public String getCurrency() {
        return this.currency;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this product's orders; returns null if setOrders was never called.
     */
    public List<AldanoShopOrder> getOrders() {
        return this.orders;
    }

    public String getProduct_id() {
        return this.product_id;
    }

    public String getProduct_status() {
        return this.product_status;
    }

    public String getRestaurant_uid() {
        return this.restaurant_uid;
    }

    public String getSectionTitle() {
        return this.sectionTitle;
    }

    public String getTerms() {
        return this.terms;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTotal_value() {
        return this.total_value;
    }

    public String getVendor() {
        return this.vendor;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public boolean isExpired() {
        return this.expired;
    }

    public boolean isSection() {
        return this.section;
    }

    public void setAvailable(final boolean available) {
        this.available = available;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public void setBuy_more(final String buy_more) {
        this.buy_more = buy_more;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public void setExpired(final boolean expired) {
        this.expired = expired;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show up
     * through getOrders.
     */
    public void setOrders(final List<AldanoShopOrder> orders) {
        this.orders = orders;
    }

    public void setProduct_id(final String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_status(final String product_status) {
        this.product_status = product_status;
    }

    public void setRestaurant_uid(final String restaurant_uid) {
        this.restaurant_uid = restaurant_uid;
    }

    public void setSection(final boolean section) {
        this.section = section;
    }

    public void setSectionTitle(final String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public void setTerms(final String terms) {
        this.terms = terms;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setTotal_value(final String total_value) {
        this.total_value = total_value;
    }

    public void setVendor(final String vendor) {
        this.vendor = vendor;
    }

    /**
     * This is a non-static inner class, so every instance holds a hidden reference to an enclosing
     * AldanoShopProduct. Java serialization writes that enclosing product too, which only works
     * because the outer class is also Serializable.
     */
    public class AldanoShopOrder implements Serializable {
        private String                  order_id;
        private String                  qrcode;
        /**
         * Elements are the inner AldanoVoucher type and each needs an enclosing AldanoShopOrder at
         * creation (order.new AldanoVoucher()).
         */
        private List<AldanoVoucher>      vouchers;

        public String getOrder_id() {
            return this.order_id;
        }

        public String getQrcode() {
            return this.qrcode;
        }

        /**
         * Like getOrders, hands back the live list or null.
         */
        public List<AldanoVoucher> getVouchers() {
            return this.vouchers;
        }

        public void setOrder_id(final String order_id) {
            this.order_id = order_id;
        }

        public void setQrcode(final String qrcode) {
            this.qrcode = qrcode;
        }

        public void setVouchers(final List<AldanoVoucher> vouchers) {
            this.vouchers = vouchers;
        }

        /**
         * Nested two levels deep, each voucher references its AldanoShopOrder, and that order
         * references its AldanoShopProduct. Serializing one voucher therefore drags the whole
         * product graph with it.
         */
        public class AldanoVoucher implements Serializable {
            /**
             * date and quantity are raw strings that this class never parses; a quantity such as
             * "2" must be converted before it is added up, and compared as text "10" sorts before
             * "9".
             */
            private String date;

            private String quantity;

            private String status;

            private String variant_id;
            private String variant_title;

            public String getDate() {
                return this.date;
            }

            public String getQuantity() {
                return this.quantity;
            }

            public String getStatus() {
                return this.status;
            }

            public String getVariant_id() {
                return this.variant_id;
            }

            public String getVariant_title() {
                return this.variant_title;
            }

            public void setDate(final String date) {
                this.date = date;
            }

            public void setQuantity(final String quantity) {
                this.quantity = quantity;
            }

            public void setStatus(final String status) {
                this.status = status;
            }

            public void setVariant_id(final String variant_id) {
                this.variant_id = variant_id;
            }

            public void setVariant_title(final String variant_title) {
                this.variant_title = variant_title;
            }
        }
    }
}

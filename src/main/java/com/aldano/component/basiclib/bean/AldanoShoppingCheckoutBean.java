/*
 * Holds the parsed result of placing a shop order: the inherited base response plus one Result
 * with the order id, two lists of per-variant OrderStatus entries, payment identifiers and URL,
 * amount, currency and status. Result and OrderStatus are non-static inner classes, so each
 * instance needs an enclosing bean, and code outside must create them as bean.new Result() or
 * bean.new OrderStatus(). Every accessor only reads or writes a field, with no checks or
 * conversions.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

//商城下单接口
public class AldanoShoppingCheckoutBean extends AldanoOpenAPIBaseResponseBean implements Serializable {
    /**
     * Null until setResult is called or a deserializer fills it, so callers must check it before
     * reading any order or payment field.
     */
    private Result result;
    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
    /**
     * Non-static inner class, so every instance is tied to an enclosing AldanoShoppingCheckoutBean
     * and Java serialization of it also writes that outer instance.
     */
    public class Result implements Serializable{
        private String aldano_order_id;
        /**
         * Two separate lists share the OrderStatus element type; the getters hand back the stored
         * list object itself, so changes a caller makes to it show up in this bean.
         */
        private List<OrderStatus>cd_line_items;
        private List<OrderStatus> line_items;
        private String original_cart;
        private String pay_url;
        private String payment_id;
        private String payment_request_id;
        private String status;
        /**
         * Kept as text rather than a boolean, so callers must compare the string value instead of
         * testing it directly.
         */
        private String is_zero_payment;
        /**
         * Boxed and null when unset; assigning getPayment_amount() to an int unboxes it and throws
         * NullPointerException in that case.
         */
        private Integer payment_amount;
        private String currency;
        public List<OrderStatus> getCd_line_items() {
            return cd_line_items;
        }

        public String getAldano_order_id() {
            return aldano_order_id;
        }

        public String getCurrency() {
            return currency;
        }

        public String getIs_zero_payment() {
            return is_zero_payment;
        }

        public List<OrderStatus> getLine_items() {
            return line_items;
        }

        public String getOriginal_cart() {
            return original_cart;
        }

        public String getPay_url() {
            return pay_url;
        }

        public Integer getPayment_amount() {
            return payment_amount;
        }

        public String getPayment_id() {
            return payment_id;
        }

        public String getPayment_request_id() {
            return payment_request_id;
        }

        public String getStatus() {
            return status;
        }

        public void setCd_line_items(List<OrderStatus> cd_line_items) {
            this.cd_line_items = cd_line_items;
        }

        public void setAldano_order_id(String aldano_order_id) {
            this.aldano_order_id = aldano_order_id;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setIs_zero_payment(String is_zero_payment) {
            this.is_zero_payment = is_zero_payment;
        }

        public void setLine_items(List<OrderStatus> line_items) {
            this.line_items = line_items;
        }

        public void setOriginal_cart(String original_cart) {
            this.original_cart = original_cart;
        }

        public void setPay_url(String pay_url) {
            this.pay_url = pay_url;
        }

        public void setPayment_amount(Integer payment_amount) {
            this.payment_amount = payment_amount;
        }

        public void setPayment_id(String payment_id) {
            this.payment_id = payment_id;
        }

        public void setPayment_request_id(String payment_request_id) {
            this.payment_request_id = payment_request_id;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
    /**
     * Per-variant outcome of the checkout. Non-static, so it also needs an enclosing
     * AldanoShoppingCheckoutBean instance.
     */
    public class  OrderStatus implements Serializable{
        public String getError() {
            return error;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getStatus() {
            return status;
        }

        public String getVariant_id() {
            return variant_id;
        }

        private String error;
        /**
         * Primitive, so it reads 0 when never set and cannot tell an absent quantity from an
         * actual zero.
         */
        private int quantity;
        private String status;
        private String variant_id;

        public void setError(String error) {
            this.error = error;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setVariant_id(String variant_id) {
            this.variant_id = variant_id;
        }
    }
}

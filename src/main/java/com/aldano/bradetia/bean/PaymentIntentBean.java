/*
 * Holds a reply split into a ResultBean and a StatusBean. The result carries checkout amounts,
 * discount and error text, contact fields, tokens and a list of line items, each item with its own
 * nested details. All amounts and quantities are kept as strings, so any arithmetic needs parsing
 * first. The types only store values: setters assign, getters return the stored reference, and no
 * field has a default, so every string, list or nested bean reads as null until set.
 */
package com.aldano.bradetia.bean;

import java.io.Serializable;
import java.util.List;

public class PaymentIntentBean implements Serializable {

    private ResultBean result;
    private StatusBean status;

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
     * Every field here is a String except line_items. Sums such as subtotal, total_tax and
     * payment_due are not checked against each other or against the line items, so a caller cannot
     * rely on them adding up.
     */
    public static class ResultBean implements Serializable {

        private String cart_token;
        private String cd_amount;
        private String cd_balance;
        private String charge_id;
        private String checkout_url;
        private String client_secret;
        private String currency;
        private String currency_code;
        /**
         * discount, discount_code and discount_error_code are three independent strings with no
         * link enforced between them; setting one leaves the other two as they were.
         */
        private String discount;
        private String discount_code;
        private String discount_error_code;
        private String email;
        /**
         * error_msg and error_msg_title are set separately, so either may be null while the other
         * holds text.
         */
        private String error_msg;
        private String error_msg_title;
        private String login_token;
        private String order_notes;
        private String payment_due;
        private String phone;
        private String subtotal;
        private String total_tax;

        public String getCart_token() {
            return cart_token;
        }

        public String getCd_amount() {
            return cd_amount;
        }

        public String getCd_balance() {
            return cd_balance;
        }

        public String getCharge_id() {
            return charge_id;
        }

        public String getCheckout_url() {
            return checkout_url;
        }

        public String getClient_secret() {
            return client_secret;
        }

        public String getCurrency() {
            return currency;
        }

        public String getCurrency_code() {
            return currency_code;
        }

        public String getDiscount() {
            return discount;
        }

        public String getDiscount_code() {
            return discount_code;
        }

        public String getDiscount_error_code() {
            return discount_error_code;
        }

        public String getEmail() {
            return email;
        }

        public String getError_msg() {
            return error_msg;
        }

        public String getError_msg_title() {
            return error_msg_title;
        }

        /**
         * Returns the list reference held in line_items, declared further down. Changes made
         * through the returned list show up in this bean, and the result is null, not empty, when
         * nothing was set.
         */
        public List<LineItemsBean> getLine_items() {
            return line_items;
        }

        public String getLogin_token() {
            return login_token;
        }

        public String getOrder_notes() {
            return order_notes;
        }

        public String getPayment_due() {
            return payment_due;
        }

        public String getPhone() {
            return phone;
        }

        public String getSubtotal() {
            return subtotal;
        }

        public String getTotal_tax() {
            return total_tax;
        }

        public void setCart_token(String cart_token) {
            this.cart_token = cart_token;
        }

        public void setCd_amount(String cd_amount) {
            this.cd_amount = cd_amount;
        }

        public void setCd_balance(String cd_balance) {
            this.cd_balance = cd_balance;
        }

        public void setCharge_id(String charge_id) {
            this.charge_id = charge_id;
        }

        public void setCheckout_url(String checkout_url) {
            this.checkout_url = checkout_url;
        }

        public void setClient_secret(String client_secret) {
            this.client_secret = client_secret;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setCurrency_code(String currency_code) {
            this.currency_code = currency_code;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setDiscount_code(String discount_code) {
            this.discount_code = discount_code;
        }

        public void setDiscount_error_code(String discount_error_code) {
            this.discount_error_code = discount_error_code;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setError_msg(String error_msg) {
            this.error_msg = error_msg;
        }

        public void setError_msg_title(String error_msg_title) {
            this.error_msg_title = error_msg_title;
        }

        /**
         * Stores the given list itself, so later changes the caller makes to it are seen through
         * getLine_items.
         */
        public void setLine_items(List<LineItemsBean> line_items) {
            this.line_items = line_items;
        }

        public void setLogin_token(String login_token) {
            this.login_token = login_token;
        }

        public void setOrder_notes(String order_notes) {
            this.order_notes = order_notes;
        }

        public void setPayment_due(String payment_due) {
            this.payment_due = payment_due;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setSubtotal(String subtotal) {
            this.subtotal = subtotal;
        }

        public void setTotal_tax(String total_tax) {
            this.total_tax = total_tax;
        }

        /**
         * Declared after the accessors that use it; field position inside a Java class does not
         * affect access, so moving it changes nothing.
         */
        private List<LineItemsBean> line_items;

        /**
         * Nested as a static type inside ResultBean, so it is named
         * PaymentIntentBean.ResultBean.LineItemsBean and needs no enclosing instance to be
         * created.
         */
        public static class LineItemsBean implements Serializable {

            private DetailsBean details;
            /**
             * error and status are free text with no relation checked between them, so an item can
             * carry an error string whatever its status holds.
             */
            private String error;
            /**
             * A String here, unlike the int quantity in DealsProductDetailBean.VoucherBean, so a
             * value such as "2" must be parsed before use. A null or non-numeric value makes
             * Integer.parseInt throw NumberFormatException.
             */
            private String quantity;
            private String status;
            private String variant_id;

            public DetailsBean getDetails() {
                return details;
            }

            public String getError() {
                return error;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getStatus() {
                return status;
            }

            public String getVariant_id() {
                return variant_id;
            }

            public void setDetails(DetailsBean details) {
                this.details = details;
            }

            public void setError(String error) {
                this.error = error;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setVariant_id(String variant_id) {
                this.variant_id = variant_id;
            }

            /**
             * options is a single String here, while DealsProductOptionsBean keeps options as a
             * list of objects; the two shapes are not converted into each other by this code.
             */
            public static class DetailsBean implements Serializable {

                private String options;
                private String price;
                private String title;

                public String getOptions() {
                    return options;
                }

                public String getPrice() {
                    return price;
                }

                public String getTitle() {
                    return title;
                }

                public void setOptions(String options) {
                    this.options = options;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }

    /**
     * Unlike the StatusBean types in the deals beans, this one adds a title string. The three are
     * distinct nested classes, so an instance of one cannot be passed where another is expected.
     */
    public static class StatusBean implements Serializable {

        private String code;
        private String msg;
        private String title;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getTitle() {
            return title;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

/*
 * Holds the business content of a mini-program payment request as a flat set of mutable values,
 * set one at a time through setters and read back through getters. Every field except splits is a
 * String, so amounts, timeouts and codes are kept as text with no parsing, checking or defaults.
 * Any field left unset reads back as null. splits is typed Object and can hold any value.
 */
package com.aldano.biztools.bean;

import java.io.Serializable;

/**
 * Implements Serializable, so Java serialization of an instance also writes the object held in
 * splits. That object must then be Serializable itself, or serialization fails.
 */
public class AldanoMiniProgramPaymentBizContentBean implements Serializable {

    /**
     * Kept as text, not a number, so no rounding, scale or currency check happens here and the
     * format is left to whoever sets it.
     */
    private String amount;
    private String channel;
    /**
     * Field names mix snake_case (country_code, out_order_no) and camelCase (merchantID,
     * orderDetailUrl). Anything that maps this bean by field or accessor name sees them exactly as
     * spelled, so renaming one changes that name.
     */
    private String country_code;
    private String currency;
    private String merchantID;
    private String orderDetailUrl;
    private String order_title;
    private String out_order_no;
    private String out_request_no;
    private String outletName;
    /**
     * A String like the rest, so no unit or range is enforced for the timeout here.
     */
    private String pay_timeout;
    private String payee_user_id;
    private String payment_provider;
    private String premise;
    private String promo_code;
    private String required_payment_methods;
    private String shopper_statement;
    private String source;
    /**
     * The only field that is not a String. getSplits returns whatever was stored, so callers must
     * cast back to the type they put in.
     */
    private Object splits;
    private String store;

    public String getAmount() {
        return amount;
    }

    public String getChannel() {
        return channel;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public String getOrderDetailUrl() {
        return orderDetailUrl;
    }

    public String getOrder_title() {
        return order_title;
    }

    public String getOut_order_no() {
        return out_order_no;
    }

    public String getOut_request_no() {
        return out_request_no;
    }

    public String getOutletName() {
        return outletName;
    }

    public String getPay_timeout() {
        return pay_timeout;
    }

    public String getPayee_user_id() {
        return payee_user_id;
    }

    public String getPayment_provider() {
        return payment_provider;
    }

    public String getPremise() {
        return premise;
    }

    public String getPromo_code() {
        return promo_code;
    }

    public String getRequired_payment_methods() {
        return required_payment_methods;
    }

    public String getShopper_statement() {
        return shopper_statement;
    }

    public String getSource() {
        return source;
    }

    public Object getSplits() {
        return splits;
    }

    public String getStore() {
        return store;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public void setOrderDetailUrl(String orderDetailUrl) {
        this.orderDetailUrl = orderDetailUrl;
    }

    public void setOrder_title(String order_title) {
        this.order_title = order_title;
    }

    public void setOut_order_no(String out_order_no) {
        this.out_order_no = out_order_no;
    }

    public void setOut_request_no(String out_request_no) {
        this.out_request_no = out_request_no;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public void setPay_timeout(String pay_timeout) {
        this.pay_timeout = pay_timeout;
    }

    public void setPayee_user_id(String payee_user_id) {
        this.payee_user_id = payee_user_id;
    }

    public void setPayment_provider(String payment_provider) {
        this.payment_provider = payment_provider;
    }

    public void setPremise(String premise) {
        this.premise = premise;
    }

    public void setPromo_code(String promo_code) {
        this.promo_code = promo_code;
    }

    public void setRequired_payment_methods(String required_payment_methods) {
        this.required_payment_methods = required_payment_methods;
    }

    public void setShopper_statement(String shopper_statement) {
        this.shopper_statement = shopper_statement;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Stores the reference itself, so later changes to the passed object show through getSplits.
     */
    public void setSplits(Object splits) {
        this.splits = splits;
    }

    public void setStore(String store) {
        this.store = store;
    }
}

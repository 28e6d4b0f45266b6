/*
 * Holds the reply of a payment preparation step: a StatusBean with code and message, and a
 * PaymentPrepareResultBean carrying order, payment and cart identifiers, amounts, currency and
 * user details. Every value in the result is a string with no default, so each reads null until
 * set. Several names, such as cart_token, login_token, subtotal, payment_due, discount_code and
 * total_tax, repeat fields of the cart analysis Result, but the two types share no common class.
 */
package com.aldano.bradetia.bean;

import java.io.Serializable;

public class DealsPaymentPrepareResponseBean implements Serializable {


  private PaymentPrepareResultBean result;
  private StatusBean status;

  public PaymentPrepareResultBean getResult() {
    return result;
  }

  public StatusBean getStatus() {
    return status;
  }

  public void setResult(PaymentPrepareResultBean result) {
    this.result = result;
  }

  public void setStatus(StatusBean status) {
    this.status = status;
  }

  /**
   * Its own copy of the code-and-message status type. code is text, so status checks compare
   * strings.
   */
  public static class StatusBean implements Serializable {


    private String code;
    private String msg;

    public String getCode() {
      return code;
    }

    public String getMsg() {
      return msg;
    }

    public void setCode(String code) {
      this.code = code;
    }

    public void setMsg(String msg) {
      this.msg = msg;
    }
  }

  /**
   * The amounts discount_amt, payment_amount, payment_due, subtotal and total_tax start null,
   * unlike the "0" defaults of the cart analysis Result. Parsing them needs a null check first;
   * for example, new BigDecimal(null) throws NullPointerException.
   */
  public static class PaymentPrepareResultBean implements Serializable {


    private String cart_token;
    private String aldano_order_id;
    private String country_code;
    /**
     * Kept as raw text; no date parsing happens in this class, so the format is whatever the reply
     * carried.
     */
    private String created_at;
    private String currency;
    private String discount_amt;
    private String discount_code;
    private String email;
    /**
     * is_zero_payment is text, matching the field of the same name in
     * AldanoShoppingCheckEmailBean.Result, so both are checked the same way.
     */
    private String is_zero_payment;
    private String login_token;
    /**
     * A single string, not a structured cart object; any structure inside it has to be parsed by
     * the caller.
     */
    private String original_cart;
    private String payment_amount;
    private String payment_due;
    private String payment_gateway;
    private String payment_id;
    private String subtotal;
    private String total_tax;
    private String user_id;

    public String getCart_token() {
      return cart_token;
    }

    public String getAldano_order_id() {
      return aldano_order_id;
    }

    public String getCountry_code() {
      return country_code;
    }

    public String getCreated_at() {
      return created_at;
    }

    public String getCurrency() {
      return currency;
    }

    public String getDiscount_amt() {
      return discount_amt;
    }

    public String getDiscount_code() {
      return discount_code;
    }

    public String getEmail() {
      return email;
    }

    public String getIs_zero_payment() {
      return is_zero_payment;
    }

    public String getLogin_token() {
      return login_token;
    }

    public String getOriginal_cart() {
      return original_cart;
    }

    public String getPayment_amount() {
      return payment_amount;
    }

    public String getPayment_due() {
      return payment_due;
    }

    public String getPayment_gateway() {
      return payment_gateway;
    }

    public String getPayment_id() {
      return payment_id;
    }

    public String getSubtotal() {
      return subtotal;
    }

    public String getTotal_tax() {
      return total_tax;
    }

    public String getUser_id() {
      return user_id;
    }

    public void setCart_token(String cart_token) {
      this.cart_token = cart_token;
    }

    public void setAldano_order_id(String aldano_order_id) {
      this.aldano_order_id = aldano_order_id;
    }

    public void setCountry_code(String country_code) {
      this.country_code = country_code;
    }

    public void setCreated_at(String created_at) {
      this.created_at = created_at;
    }

    public void setCurrency(String currency) {
      this.currency = currency;
    }

    public void setDiscount_amt(String discount_amt) {
      this.discount_amt = discount_amt;
    }

    public void setDiscount_code(String discount_code) {
      this.discount_code = discount_code;
    }

    public void setEmail(String email) {
      this.email = email;
    }

    public void setIs_zero_payment(String is_zero_payment) {
      this.is_zero_payment = is_zero_payment;
    }

    public void setLogin_token(String login_token) {
      this.login_token = login_token;
    }

    public void setOriginal_cart(String original_cart) {
      this.original_cart = original_cart;
    }

    public void setPayment_amount(String payment_amount) {
      this.payment_amount = payment_amount;
    }

    public void setPayment_due(String payment_due) {
      this.payment_due = payment_due;
    }

    public void setPayment_gateway(String payment_gateway) {
      this.payment_gateway = payment_gateway;
    }

    public void setPayment_id(String payment_id) {
      this.payment_id = payment_id;
    }

    public void setSubtotal(String subtotal) {
      this.subtotal = subtotal;
    }

    public void setTotal_tax(String total_tax) {
      this.total_tax = total_tax;
    }

    public void setUser_id(String user_id) {
      this.user_id = user_id;
    }
  }
}

/*
 * Holds the parsed reply of the cart analysis request as plain data with no logic. The outer bean
 * nests a Result, which carries cart totals as text, discount details, tokens and contact fields,
 * plus two lists of per-variant problems and one list of offered discounts. Gson binds each field
 * from the JSON key of the same name, except discount_msg, which reads the error_msg key. Every
 * nested type is Serializable, so a Result can be written with Java serialization as long as the
 * objects in its lists can be too.
 */
package com.aldano.bradetia.bean;

import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response body of the shopping cart analysis call; the cart figures sit under result, while
 * status handling comes from AldanoOpenAPIBaseResponseBean.
 */
public class AldanoShoppingCartAnalycisBean extends AldanoOpenAPIBaseResponseBean {

  /**
   * Null until set; a reply with no result key leaves it null, so a caller has to check it before
   * reading any total.
   */
  private Result result;

  public Result getResult() {
    return result;
  }

  public void setResult(Result result) {
    this.result = result;
  }

  /**
   * One entry of discount_list. Every field, including the selection flag and the minimum spend,
   * is kept as text, so a caller that needs a number or a boolean parses it. An absent key leaves
   * the field null, not "0" as with the totals in Result.
   */
  public static class DiscountListBean implements Serializable {

    private String currency;
    private String description;
    private String is_selected;
    private String masking_code;
    private String need_minimum_spend;
    private String shopify_discount_code;
    private String source;
    private String spend_min;

    public String getCurrency() {
      return currency;
    }

    public String getDescription() {
      return description;
    }

    public String getIs_selected() {
      return is_selected;
    }

    public String getMasking_code() {
      return masking_code;
    }

    public String getNeed_minimum_spend() {
      return need_minimum_spend;
    }

    public String getShopify_discount_code() {
      return shopify_discount_code;
    }

    public String getSource() {
      return source;
    }

    public String getSpend_min() {
      return spend_min;
    }

    public void setCurrency(String currency) {
      this.currency = currency;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public void setIs_selected(String is_selected) {
      this.is_selected = is_selected;
    }

    public void setMasking_code(String masking_code) {
      this.masking_code = masking_code;
    }

    public void setNeed_minimum_spend(String need_minimum_spend) {
      this.need_minimum_spend = need_minimum_spend;
    }

    public void setShopify_discount_code(String shopify_discount_code) {
      this.shopify_discount_code = shopify_discount_code;
    }

    public void setSource(String source) {
      this.source = source;
    }

    public void setSpend_min(String spend_min) {
      this.spend_min = spend_min;
    }
  }

  /**
   * One per-variant entry for line_items or cd_line_items. quantity and remaining_quantity are
   * primitives, so a key missing from the reply reads as 0 rather than null, and an absent count
   * looks the same as a real zero.
   */
  public static class VariantError implements Serializable {

    private String error;
    private int quantity;
    private int remaining_quantity;
    private String status;
    private String variant_id;

    public String getError() {
      return error;
    }

    public int getQuantity() {
      return quantity;
    }

    public int getRemaining_quantity() {
      return remaining_quantity;
    }

    public String getStatus() {
      return status;
    }

    public String getVariant_id() {
      return variant_id;
    }

    public void setError(String error) {
      this.error = error;
    }

    public void setQuantity(int quantity) {
      this.quantity = quantity;
    }

    public void setRemaining_quantity(int remaining_quantity) {
      this.remaining_quantity = remaining_quantity;
    }

    public void setStatus(String status) {
      this.status = status;
    }

    public void setVariant_id(String variant_id) {
      this.variant_id = variant_id;
    }
  }

  /**
   * Totals are strings, not numbers. subtotal, payment_due, discount, cd_amount and cd_balance
   * start as "0", so a reply that leaves them out still yields a parseable value; total_tax and
   * the other text fields start null. An explicit JSON null replaces the "0" with null, because
   * Gson writes null into non-primitive fields.
   */
  public static class Result implements Serializable {


    private String subtotal = "0";
    private String payment_due = "0";
    private String discount = "0";

    private String discount_code;

    private String cd_amount = "0";
    private String cd_balance = "0";
    /**
     * Gson fills this from the error_msg key, not discount_msg. Renaming the Java field leaves the
     * binding unchanged, but editing the annotation changes which key is read.
     */
    @SerializedName("error_msg")
    private String discount_msg;

    private String discount_error_code;

    private String error_msg_title;


    private String total_tax;

    private String cart_token;
    private String login_token;
    private String email;
    private String order_notes;

    public String getCart_token() {
      return cart_token;
    }

    public String getCd_amount() {
      return cd_amount;
    }

    public String getCd_balance() {
      return cd_balance;
    }

    /**
     * Returns cd_line_items, which is declared near the end of the class; Java lets a method use a
     * field declared later in the source.
     */
    public List<VariantError> getCd_line_items() {
      return cd_line_items;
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

    public List<DiscountListBean> getDiscount_list() {
      return discount_list;
    }

    public String getDiscount_msg() {
      return discount_msg;
    }

    public String getEmail() {
      return email;
    }

    public String getError_msg_title() {
      return error_msg_title;
    }

    public List<VariantError> getLine_items() {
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

    /**
     * Stores the given list as is and replaces any earlier one. No copy is made, so later changes
     * to the caller's list show up here.
     */
    public void setCd_line_items(List<VariantError> cd_export_line_items) {
      this.cd_line_items = cd_export_line_items;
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

    public void setDiscount_list(List<DiscountListBean> discount_list) {
      this.discount_list = discount_list;
    }

    public void setDiscount_msg(String discount_msg) {
      this.discount_msg = discount_msg;
    }

    public void setEmail(String email) {
      this.email = email;
    }

    public void setError_msg_title(String error_msg_title) {
      this.error_msg_title = error_msg_title;
    }

    public void setLine_items(List<VariantError> line_items) {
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

    public void setSubtotal(String subtotal) {
      this.subtotal = subtotal;
    }

    public void setTotal_tax(String total_tax) {
      this.total_tax = total_tax;
    }

    @Override
    public String toString() {
      // Prints the totals, tokens, contact fields and both item lists. discount_msg,
      // discount_error_code, error_msg_title and discount_list are not printed. Lists print
      // through their own toString, and VariantError has none, so each entry shows as class name
      // and hash.
      return "Result{" +
          "subtotal='" + subtotal + '\'' +
          ", payment_due='" + payment_due + '\'' +
          ", discount='" + discount + '\'' +
          ", discount_code='" + discount_code + '\'' +
          ", cd_amount='" + cd_amount + '\'' +
          ", cd_balance='" + cd_balance + '\'' +
          ", total_tax='" + total_tax + '\'' +
          ", cart_token='" + cart_token + '\'' +
          ", login_token='" + login_token + '\'' +
          ", email='" + email + '\'' +
          ", order_notes='" + order_notes + '\'' +
          ", line_items=" + line_items +
          ", cd_line_items=" + cd_line_items +
          '}';
    }


    /**
     * Both lists hold VariantError entries and stay null when the reply has no line_items or
     * cd_line_items key, so iterate only after a null check.
     */
    private List<VariantError> line_items;
    private List<VariantError> cd_line_items;


    /**
     * Offered discounts; null when the reply omits discount_list, rather than an empty list.
     */
    private List<DiscountListBean> discount_list;

  }
}

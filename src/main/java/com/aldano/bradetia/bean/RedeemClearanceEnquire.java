/*
 * Describes a response that reports a status, an update time and two lists of items, one for
 * redeemed and one for returned, on top of the shared fields of the base response bean. The outer
 * object holds a single Result, and Result holds the two lists with the same Item type, so one
 * item shape serves both outcomes. Each Item points to the variant type nested in the
 * available-vouchers bean and to a list of MerchantCode records. All classes are plain holders
 * with matching get and set pairs and no checks, so every field stays null until its setter is
 * called.
 */
package com.aldano.bradetia.bean;

import com.aldano.component.basiclib.bean.AvaliableVouchersResponseBean;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;

import java.io.Serializable;
import java.util.List;

public class RedeemClearanceEnquire extends AldanoOpenAPIBaseResponseBean {
    /**
     * Null until setResult is called; getResult does no null check, so callers must handle a
     * response that carries no result.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Implements Serializable for Java serialization; the update time and status are kept as raw
     * strings with no parsing or validation.
     */
    public static class Result implements Serializable {
        private String updated_at;
        private String status;
        /**
         * Both lists use Item; the getters return the stored list itself, not a copy, so a caller
         * that changes the list changes this bean.
         */
        private List<Item> returned;
        private List<Item> redeemed;

        public List<Item> getRedeemed() {
            return redeemed;
        }

        public List<Item> getReturned() {
            return returned;
        }

        public String getStatus() {
            return status;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setRedeemed(List<Item> redeemed) {
            this.redeemed = redeemed;
        }

        public void setReturned(List<Item> returned) {
            this.returned = returned;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }
    }

    public static class Item implements Serializable {
        /**
         * An item may carry several merchant code records; the list is null if it was never set,
         * so iterate only after a null check.
         */
        private List<MerchantCode> merchant_code_list;
        private String order_id;
        private String restaurant_name;
        /**
         * Reuses the variant type nested in the available-vouchers bean, so a change to that type
         * also changes what each item here carries.
         */
        private AvaliableVouchersResponseBean.Variant variant;
        /**
         * Kept as a string, not a boolean, so any test must compare its exact text.
         */
        private String whether_bind_merchant_code;
        /**
         * Quantity is a string; callers that need a number must parse it and handle text that is
         * empty or not numeric.
         */
        private String quantity;
        private String line_item_id;

        public String getLine_item_id() {
            return line_item_id;
        }

        public List<MerchantCode> getMerchant_code_list() {
            return merchant_code_list;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getRestaurant_name() {
            return restaurant_name;
        }

        public AvaliableVouchersResponseBean.Variant getVariant() {
            return variant;
        }

        public String getWhether_bind_merchant_code() {
            return whether_bind_merchant_code;
        }

        public void setLine_item_id(String line_item_id) {
            this.line_item_id = line_item_id;
        }

        public void setMerchant_code_list(List<MerchantCode> merchant_code_list) {
            this.merchant_code_list = merchant_code_list;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public void setRestaurant_name(String restaurant_name) {
            this.restaurant_name = restaurant_name;
        }

        public void setVariant(AvaliableVouchersResponseBean.Variant variant) {
            this.variant = variant;
        }

        public void setWhether_bind_merchant_code(String whether_bind_merchant_code) {
            this.whether_bind_merchant_code = whether_bind_merchant_code;
        }
    }

    /**
     * Every field is a string, including the two time values c_time and u_time, which are stored
     * exactly as set with no date parsing, so ordering or comparing them needs explicit
     * conversion.
     */
    public static class MerchantCode implements Serializable {
        private String code;
        private String country_code;
        private String user_id;
        private String variant_id;
        private String fulfillment_id;
        private String pre_issued_code_id;
        private String u_time;
        private String shopify_order_id;
        private String email;
        private String qr_code_url;
        private String c_time;
        private String id;

        public String getC_time() {
            return c_time;
        }

        public String getCode() {
            return code;
        }

        public String getCountry_code() {
            return country_code;
        }

        public String getEmail() {
            return email;
        }

        public String getFulfillment_id() {
            return fulfillment_id;
        }

        public String getId() {
            return id;
        }

        public String getPre_issued_code_id() {
            return pre_issued_code_id;
        }

        public String getQr_code_url() {
            return qr_code_url;
        }

        public String getShopify_order_id() {
            return shopify_order_id;
        }

        public String getU_time() {
            return u_time;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getVariant_id() {
            return variant_id;
        }

        public void setC_time(String c_time) {
            this.c_time = c_time;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFulfillment_id(String fulfillment_id) {
            this.fulfillment_id = fulfillment_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPre_issued_code_id(String pre_issued_code_id) {
            this.pre_issued_code_id = pre_issued_code_id;
        }

        public void setQr_code_url(String qr_code_url) {
            this.qr_code_url = qr_code_url;
        }

        public void setShopify_order_id(String shopify_order_id) {
            this.shopify_order_id = shopify_order_id;
        }

        public void setU_time(String u_time) {
            this.u_time = u_time;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setVariant_id(String variant_id) {
            this.variant_id = variant_id;
        }
    }
}

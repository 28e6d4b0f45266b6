/*
 * Holds the parsed voucher overview reply on top of the shared AldanoOpenAPIBaseResponseBean
 * fields. A ResponseResult carries counts kept as strings and five lists split by state, and
 * StatusBean describes one entry of the processing list. Lists are returned as stored, so a caller
 * that modifies one changes the bean. A list the reply lacks reads as null.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class AldanoMyVouchersResponseBean extends AldanoOpenAPIBaseResponseBean {
    private ResponseResult result;

    public ResponseResult getResult() {
        return result;
    }

    public void setResult(ResponseResult result) {
        this.result = result;
    }

    public static class ResponseResult implements Serializable {

        /**
         * The totals and the show-button flag are strings taken straight from the reply, so a
         * caller must parse them and handle null or non-numeric text itself.
         */
        private String total_available;
        private String total_value;
        private String total_orders;
        private String whether_show_group_buy_orders_btn;
        /**
         * Like the four totals, available and redeemed have getters but no setters, so from
         * outside this class only reflective, field-level parsing can fill them.
         */
        private List<AldanoShopProduct> available;
        /**
         * Failed and pending share one element type, while processing uses StatusBean and the
         * other two use AldanoShopProduct.
         */
        private List<BillStatusHeadBean> failed,pending;
        private List<StatusBean> processing;
        private List<AldanoShopProduct> redeemed;

        public List<AldanoShopProduct> getAvailable() {
            return available;
        }

        public List<BillStatusHeadBean> getFailed() {
            return failed;
        }

        public List<BillStatusHeadBean> getPending() {
            return pending;
        }

        public List<StatusBean> getProcessing() {
            return processing;
        }

        public List<AldanoShopProduct> getRedeemed() {
            return redeemed;
        }

        public String getTotal_available() {
            return total_available;
        }

        public String getTotal_orders() {
            return total_orders;
        }

        public String getTotal_value() {
            return total_value;
        }

        public String getWhether_show_group_buy_orders_btn() {
            return whether_show_group_buy_orders_btn;
        }

        public void setFailed(List<BillStatusHeadBean> failed) {
            this.failed = failed;
        }

        public void setPending(List<BillStatusHeadBean> pending) {
            this.pending = pending;
        }

        public void setProcessing(List<StatusBean> processing) {
            this.processing = processing;
        }

        public void setWhether_show_group_buy_orders_btn(String whether_show_group_buy_orders_btn) {
            this.whether_show_group_buy_orders_btn = whether_show_group_buy_orders_btn;
        }
    }

    /**
     * Static nested, so it can be built and parsed without an enclosing instance. It describes one
     * processing entry keyed by order_id, with a status, a message, a link and a discount code.
     */
    @SuppressWarnings("unused")
    public static class StatusBean implements Serializable{

        private String discount_code;
        private String link;
        private String message;
        private String order_id;

        /**
         * The accessors below are named getSpecies_num and setSpecies_num, but the field is
         * species_num_str. A field-based parser such as Gson matches the key species_num_str,
         * while a bean-property mapper would use species_num.
         */
        private String species_num_str;
        private String status;

        public String getDiscount_code() {
            return discount_code;
        }

        public String getLink() {
            return link;
        }

        public String getMessage() {
            return message;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getSpecies_num() {
            return species_num_str;
        }

        public String getStatus() {
            return status;
        }

        public void setDiscount_code(String discount_code) {
            this.discount_code = discount_code;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setSpecies_num(String species_num_str) {
            this.species_num_str = species_num_str;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

}

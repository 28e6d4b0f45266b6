/*
 * Holds a group-buy order listing: the inherited base response plus a Result with product and
 * variant ids, a total with its text, a button label, and a list of GroupOrdersResult entries,
 * each describing one group's member counts, remaining slots, countdown, status and times. Result
 * and GroupOrdersResult are static nested classes, so unlike the checkout bean's inner classes
 * they can be created without an enclosing instance. Accessors only read and write fields.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 拼团订单 bean
 */
public class GroupBuyOrderBean extends AldanoOpenAPIBaseResponseBean implements Serializable {
    /**
     * Null until set, so check before reading the listing.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result implements Serializable {
        /**
         * Returned as the stored list object, so edits by a caller change this bean; it is null,
         * not empty, when never set.
         */
        private List<GroupOrdersResult> group_orders;
        private String new_group_buy_btn_name;
        /**
         * Boxed types here are null when absent, and unboxing a null Long or Integer into a
         * primitive throws NullPointerException.
         */
        private Long product_id;
        private Integer total;
        private String total_desc;
        /**
         * Integer here but Long in GroupOrdersResult, so
         * Integer.valueOf(5).equals(Long.valueOf(5)) is false; compare via longValue() when
         * matching a group to this variant.
         */
        private Integer variant_id;

        public List<GroupOrdersResult> getGroup_orders() {
            return group_orders;
        }

        public String getNew_group_buy_btn_name() {
            return new_group_buy_btn_name;
        }

        public Long getProduct_id() {
            return product_id;
        }

        public Integer getTotal() {
            return total;
        }

        public String getTotal_desc() {
            return total_desc;
        }

        public Integer getVariant_id() {
            return variant_id;
        }

        public void setGroup_orders(List<GroupOrdersResult> group_orders) {
            this.group_orders = group_orders;
        }

        public void setNew_group_buy_btn_name(String new_group_buy_btn_name) {
            this.new_group_buy_btn_name = new_group_buy_btn_name;
        }

        public void setProduct_id(Long product_id) {
            this.product_id = product_id;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public void setTotal_desc(String total_desc) {
            this.total_desc = total_desc;
        }

        public void setVariant_id(Integer variant_id) {
            this.variant_id = variant_id;
        }

        public static class GroupOrdersResult implements Serializable {
            /**
             * Counts and flags are Integer objects, so == between two of them only matches
             * reliably inside the cached range -128 to 127; use equals or intValue().
             */
            private Integer count_down_time;
            private Integer current_num;
            private String email;
            /**
             * f_time and c_time are strings while the counters are numbers, so time values need
             * parsing before any arithmetic.
             */
            private String f_time;
            private String group_buy_btn_name;
            private Integer group_buy_num;
            private Integer id;
            /**
             * An Integer rather than a boolean; the values it takes come from the response, not
             * from this class.
             */
            private Integer is_full;
            private Long product_id;
            private String remain_desc;
            /**
             * Stored independently of current_num and group_buy_num; nothing here derives or
             * checks one from the others.
             */
            private Integer remain_num;
            private Integer status;
            private Long variant_id;
            private String c_time;

            public String getC_time() {
                return c_time;
            }

            public Integer getCount_down_time() {
                return count_down_time;
            }

            public Integer getCurrent_num() {
                return current_num;
            }

            public String getEmail() {
                return email;
            }

            public String getF_time() {
                return f_time;
            }

            public String getGroup_buy_btn_name() {
                return group_buy_btn_name;
            }

            public Integer getGroup_buy_num() {
                return group_buy_num;
            }

            public Integer getId() {
                return id;
            }

            public Integer getIs_full() {
                return is_full;
            }

            public Long getProduct_id() {
                return product_id;
            }

            public String getRemain_desc() {
                return remain_desc;
            }

            public Integer getRemain_num() {
                return remain_num;
            }

            public Integer getStatus() {
                return status;
            }

            public Long getVariant_id() {
                return variant_id;
            }

            public void setC_time(String c_time) {
                this.c_time = c_time;
            }

            public void setCount_down_time(Integer count_down_time) {
                this.count_down_time = count_down_time;
            }

            public void setCurrent_num(Integer current_num) {
                this.current_num = current_num;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setF_time(String f_time) {
                this.f_time = f_time;
            }

            public void setGroup_buy_btn_name(String group_buy_btn_name) {
                this.group_buy_btn_name = group_buy_btn_name;
            }

            public void setGroup_buy_num(Integer group_buy_num) {
                this.group_buy_num = group_buy_num;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public void setIs_full(Integer is_full) {
                this.is_full = is_full;
            }

            public void setProduct_id(Long product_id) {
                this.product_id = product_id;
            }

            public void setRemain_desc(String remain_desc) {
                this.remain_desc = remain_desc;
            }

            public void setRemain_num(Integer remain_num) {
                this.remain_num = remain_num;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }

            public void setVariant_id(Long variant_id) {
                this.variant_id = variant_id;
            }
        }
    }
}

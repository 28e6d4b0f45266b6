/*
 * Models a recommended-voucher response in two parts: a status with code and message, and a result
 * holding an OthersBean of display options plus a list of VoucherBean products. OthersBean adds a
 * RedirectLinkBean and each VoucherBean adds a LinkBean; both link types have the same content,
 * index and type fields but are separate classes, so one cannot be assigned where the other is
 * expected. Data is reached through getResult(), then getOthers() or getVoucher(); each returns
 * null if its setter was never called.
 */
package com.aldano.bizreservation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested class implements Serializable too, so the whole object graph can be serialized
 * provided the List instance held in voucher is itself serializable.
 */
public class BookConfirmRecommendVoucherBean  implements Serializable{

    /**
     * result and status are set independently, so a status may be present while result is still
     * null.
     */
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
     * getVoucher() returns the stored list reference itself, so edits through it change this bean;
     * it is null, not empty, until setVoucher runs.
     */
    public static class ResultBean implements Serializable{

        private OthersBean others;
        private List<VoucherBean> voucher;

        public OthersBean getOthers() {
            return others;
        }

        public List<VoucherBean> getVoucher() {
            return voucher;
        }

        public void setOthers(OthersBean others) {
            this.others = others;
        }

        public void setVoucher(List<VoucherBean> voucher) {
            this.voucher = voucher;
        }
    }

    /**
     * OthersBean is nested directly in the outer class, not inside ResultBean, so it is referred
     * to as BookConfirmRecommendVoucherBean.OthersBean.
     */
    public static class OthersBean implements Serializable{

        /**
         * alert_box, widget_options, show_link_title and show_title are all plain Strings; any
         * structure or flag meaning inside them is left for callers to parse.
         */
        private String alert_box;
        private RedirectLinkBean redirect_link;
        private String widget_options;
        private String show_link_title;
        private String show_title;

        public String getAlert_box() {
            return alert_box;
        }

        public RedirectLinkBean getRedirect_link() {
            return redirect_link;
        }

        public String getShow_link_title() {
            return show_link_title;
        }

        public String getShow_title() {
            return show_title;
        }

        public String getWidget_options() {
            return widget_options;
        }

        public void setAlert_box(String alert_box) {
            this.alert_box = alert_box;
        }

        public void setRedirect_link(RedirectLinkBean redirect_link) {
            this.redirect_link = redirect_link;
        }

        public void setShow_link_title(String show_link_title) {
            this.show_link_title = show_link_title;
        }

        public void setShow_title(String show_title) {
            this.show_title = show_title;
        }

        public void setWidget_options(String widget_options) {
            this.widget_options = widget_options;
        }

        /**
         * RedirectLinkBean is nested inside OthersBean, giving the full name
         * BookConfirmRecommendVoucherBean.OthersBean.RedirectLinkBean; its index is held as text,
         * not a number.
         */
        public static class RedirectLinkBean implements Serializable{

            private String content;
            private String index;
            private String type;

            public String getContent() {
                return content;
            }

            public String getIndex() {
                return index;
            }

            public String getType() {
                return type;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }

    /**
     * Keeps every product attribute as a String, ids such as product_id and variant_id included,
     * while RecommendVoucherBean uses long for those; matching ids across the two needs a
     * conversion, e.g. String.valueOf(123L) gives "123".
     */
    public static class VoucherBean implements Serializable{

        private String original_type;
        private String product_id;
        private String variant_id;
        private String handle;
        private String title;
        private String tax_type;
        private String vendor;
        private String product_type;
        private String image_url;
        /**
         * option1 to option3 are three fixed slots; a fourth option value has nowhere to go
         * without a new field.
         */
        private String option1;
        private String option2;
        private String option3;
        /**
         * Price, aldano_price and compare_at_price are separate values, all kept as raw text with
         * currency given on its own.
         */
        private String price;
        private String restaurant_name;
        private String restaurant_uid;
        private String aldano_price;
        private String currency;
        private String compare_at_price;
        /**
         * discount and discount_str are set separately, so nothing here keeps the text form in
         * step with the value.
         */
        private String discount;
        private String discount_str;
        /**
         * Holds a LinkBean whose fields mirror RedirectLinkBean but whose type is distinct.
         */
        private LinkBean link;

        /**
         * Getters and setters in VoucherBean follow the alphabetical order of their names, not the
         * order the fields are declared in.
         */
        public String getAldano_price() {
            return aldano_price;
        }

        public String getCompare_at_price() {
            return compare_at_price;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDiscount() {
            return discount;
        }

        public String getDiscount_str() {
            return discount_str;
        }

        public String getHandle() {
            return handle;
        }

        public String getImage_url() {
            return image_url;
        }

        public LinkBean getLink() {
            return link;
        }

        public String getOption1() {
            return option1;
        }

        public String getOption2() {
            return option2;
        }

        public String getOption3() {
            return option3;
        }

        public String getOriginal_type() {
            return original_type;
        }

        public String getPrice() {
            return price;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_type() {
            return product_type;
        }

        public String getRestaurant_name() {
            return restaurant_name;
        }

        public String getRestaurant_uid() {
            return restaurant_uid;
        }

        public String getTax_type() {
            return tax_type;
        }

        public String getTitle() {
            return title;
        }

        public String getVariant_id() {
            return variant_id;
        }

        public String getVendor() {
            return vendor;
        }

        public void setAldano_price(String aldano_price) {
            this.aldano_price = aldano_price;
        }

        public void setCompare_at_price(String compare_at_price) {
            this.compare_at_price = compare_at_price;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setDiscount_str(String discount_str) {
            this.discount_str = discount_str;
        }

        public void setHandle(String handle) {
            this.handle = handle;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setLink(LinkBean link) {
            this.link = link;
        }

        public void setOption1(String option1) {
            this.option1 = option1;
        }

        public void setOption2(String option2) {
            this.option2 = option2;
        }

        public void setOption3(String option3) {
            this.option3 = option3;
        }

        public void setOriginal_type(String original_type) {
            this.original_type = original_type;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }

        public void setRestaurant_name(String restaurant_name) {
            this.restaurant_name = restaurant_name;
        }

        public void setRestaurant_uid(String restaurant_uid) {
            this.restaurant_uid = restaurant_uid;
        }

        public void setTax_type(String tax_type) {
            this.tax_type = tax_type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVariant_id(String variant_id) {
            this.variant_id = variant_id;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        /**
         * Static nested in VoucherBean, created as new
         * BookConfirmRecommendVoucherBean.VoucherBean.LinkBean().
         */
        public static class LinkBean implements Serializable{

            private String content;
            private String index;
            private String type;

            public String getContent() {
                return content;
            }

            public String getIndex() {
                return index;
            }

            public String getType() {
                return type;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }

    /**
     * code and msg are both Strings, so a success check compares text, and a null code matches no
     * code value.
     */
    public static class StatusBean implements Serializable{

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
}

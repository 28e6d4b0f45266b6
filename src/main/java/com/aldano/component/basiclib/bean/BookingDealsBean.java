/*
 * Holds a deals response whose result is a bare list of BookingDealsResult entries, with no
 * wrapping object. Each entry describes one deal with text fields for ids, codes, discount, image,
 * link, titles and vendor, two int fields, and a list of variant items reused from
 * AldanoShopProductDetailBean.Items. Alongside the response data, each entry carries a public
 * isSelected flag that callers can toggle, and recommended starts as the string "0" instead of
 * null. Accessors store and return references without copying or checking.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class BookingDealsBean extends AldanoOpenAPIBaseResponseBean {

    /**
     * Null until setResult is called; getResult returns the stored list itself, so changes made
     * through it change this response.
     */
    private List<BookingDealsResult> result;

    public List<BookingDealsResult> getResult() {
        return result;
    }

    public void setResult(List<BookingDealsResult> result) {
        this.result = result;
    }

    public static class BookingDealsResult implements Serializable {
        /**
         * Both applicable and position are ints, so an entry that never had them set reads 0 and
         * cannot be told apart from an explicit 0.
         */
        private int applicable;
        private String code_id;

        private String data_id;
        private String day;
        private String discount;
        private String id;
        private String image;
        private String link;
        private String original_type;
        private int position;
        private String product_id;
        private String product_type;
        private String promo_code;
        /**
         * Starts as "0", so an entry whose value is never set reads "0" rather than null. Passing
         * null to setRecommended replaces that default with null.
         */
        private String recommended="0";
        private String ruid;
        /**
         * Public, so it can be written either directly or through setSelected, and both paths
         * change the same field; it starts false.
         */
        public boolean isSelected;
        private String sub_title;
        private String tax_type;
        private String timing;
        private String title;
        private String type;
        private String vendor;
        /**
         * Reuses AldanoShopProductDetailBean.Items for the variant entries.
         */
        private List<AldanoShopProductDetailBean.Items> variants;

        public int getApplicable() {
            return applicable;
        }

        public String getCode_id() {
            return code_id;
        }

        public String getData_id() {
            return data_id;
        }

        public String getDay() {
            return day;
        }

        public String getDiscount() {
            return discount;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }

        public String getOriginal_type() {
            return original_type;
        }

        public int getPosition() {
            return position;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_type() {
            return product_type;
        }

        public String getPromo_code() {
            return promo_code;
        }

        public String getRecommended() {
            return recommended;
        }

        public String getRuid() {
            return ruid;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getTax_type() {
            return tax_type;
        }

        public String getTiming() {
            return timing;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public List<AldanoShopProductDetailBean.Items> getVariants() {
            return variants;
        }

        public String getVendor() {
            return vendor;
        }

        /**
         * The method shares its name with the field, which Java allows because fields and methods
         * live in separate namespaces.
         */
        public boolean isSelected() {
            return isSelected;
        }

        public void setApplicable(int applicable) {
            this.applicable = applicable;
        }

        public void setCode_id(String code_id) {
            this.code_id = code_id;
        }

        public void setData_id(String data_id) {
            this.data_id = data_id;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setOriginal_type(String original_type) {
            this.original_type = original_type;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }

        public void setPromo_code(String promo_code) {
            this.promo_code = promo_code;
        }

        public void setRecommended(String recommended) {
            this.recommended = recommended;
        }

        public void setRuid(String ruid) {
            this.ruid = ruid;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public void setTax_type(String tax_type) {
            this.tax_type = tax_type;
        }

        public void setTiming(String timing) {
            this.timing = timing;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVariants(List<AldanoShopProductDetailBean.Items> variants) {
            this.variants = variants;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }
    }
}

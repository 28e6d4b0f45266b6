/*
 * Holds one promo-code deal found by search and converts it into the product bean that search
 * results use. buildProductModule copies ten shared fields across, while data_id and source stay
 * only on this bean.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class AldanoSearchPromoCodeDealsBean implements Serializable {
    private String country_code;
    private String image;
    private String link;
    private String product_id;
    private String product_type;
    private String search_title;
    private String title;
    private String type;
    private String vendor;
    private String data_id;
    private String source;
    private AldanoCollectionProduct.ProductVariant variant;


    /**
     * Builds a new AldanoSearchProductBean on each call, copying country code, link, product ID,
     * product type, search title, title, vendor, type, image and variant. The variant is passed as
     * the same reference, not a copy. Product fields with no counterpart here, such as price and
     * currency, stay null in the result. Later setter calls on this deal do not reach a product
     * that has already been built.
     */
    public AldanoSearchProductBean buildProductModule(){
        AldanoSearchProductBean bean = new AldanoSearchProductBean();
        bean.setCountry_code(getCountry_code());
        bean.setLink(getLink());
        bean.setProduct_id(getProduct_id());
        bean.setProduct_type(getProduct_type());
        bean.setSearch_title(getSearch_title());
        bean.setTitle(getTitle());
        bean.setVendor(getVendor());
        bean.setType(getType());
        bean.setImage(getImage());
        bean.setVariant(getVariant());
        return bean;
    }



    public String getCountry_code() {
        return country_code;
    }

    /**
     * The accessor pair getDate_id and setDate_id reads and writes the data_id field;
     * buildProductModule does not copy that field.
     */
    public String getDate_id() {
        return data_id;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_type() {
        return product_type;
    }

    public String getSearch_title() {
        return search_title;
    }

    /**
     * source is likewise kept only on this bean.
     */
    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public AldanoCollectionProduct.ProductVariant getVariant() {
        return variant;
    }

    public String getVendor() {
        return vendor;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setDate_id(String data_id) {
        this.data_id = data_id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public void setSearch_title(String search_title) {
        this.search_title = search_title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVariant(AldanoCollectionProduct.ProductVariant variant) {
        this.variant = variant;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}

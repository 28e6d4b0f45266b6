/*
 * Models a paged response listing a shop collection: the wrapper adds a single result object to
 * its base response type. ResponseResult holds the paging counters, a country code, an over-budget
 * flag, two product lists, cuisine and location filter lists and the collection's own details,
 * which CustomCollection describes as plain strings. All fields are set and read only through
 * accessor pairs, none is derived from another, and lists are stored and returned by reference.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class AldanoShopCollectionResponseBean extends AldanoOpenAPIBaseResponseBean {

    /**
     * Null until set, so callers must check it before chaining into getResult().
     */
    private ResponseResult result;

    public ResponseResult getResult() {
        return result;
    }

    public void setResult(ResponseResult result) {
        this.result = result;
    }

    public static class ResponseResult implements Serializable {
        /**
         * The only field with a starting value: a fresh instance reports "0" pages, so
         * Integer.parseInt on it gives 0, whereas count and page_count start as null and would
         * make the same call throw.
         */
        private String                          total_pages = "0";//总页数
        private String                          count;//item数量
        private String                          page_count;
        private String                          country_code;
        /**
         * An int flag defaulting to 0; no values are defined or checked here.
         */
        private int                             is_over_budget;
        /**
         * products and content share an element type but are separate fields, so filling one
         * leaves the other null.
         */
        private List<AldanoCollectionProduct>    products;
        /**
         * Cuisine and location filters use the same filter bean type and are likewise null until
         * set.
         */
        private List<AldanoCollectionBaseFilterBean> cuisine;
        private List<AldanoCollectionBaseFilterBean> location;
        private List<AldanoCollectionProduct>    content;
        private CustomCollection                collection;

        public CustomCollection getCollection() {
            return collection;
        }

        public void setCollection(CustomCollection collection) {
            this.collection = collection;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it are visible through this
         * bean.
         */
        public List<AldanoCollectionProduct> getContent() {
            return content;
        }

        public void setContent(List<AldanoCollectionProduct> content) {
            this.content = content;
        }
        public String getTotal_pages()
        {
            return total_pages;
        }

        public void setTotal_pages(String total_pages)
        {
            this.total_pages = total_pages;
        }

        public List<AldanoCollectionProduct> getProducts() {
            return products;
        }

        public void setProducts(List<AldanoCollectionProduct> products) {
            this.products = products;
        }

        public List<AldanoCollectionBaseFilterBean> getCuisine() {
            return cuisine;
        }

        public void setCuisine(List<AldanoCollectionBaseFilterBean> cuisine) {
            this.cuisine = cuisine;
        }

        public List<AldanoCollectionBaseFilterBean> getLocation() {
            return location;
        }

        public void setLocation(List<AldanoCollectionBaseFilterBean> location) {
            this.location = location;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public int getIs_over_budget() {
            return is_over_budget;
        }

        public void setIs_over_budget(int is_over_budget) {
            this.is_over_budget = is_over_budget;
        }

        public String getPage_count() {
            return page_count;
        }

        public void setPage_count(String page_count) {
            this.page_count = page_count;
        }
    }

    /**
     * Every field, including count and id, is a string that is stored exactly as given and starts
     * as null.
     */
    public static class CustomCollection implements Serializable{
        private String body_html;
        private String count;
        private String description;
        private String id;
        private String image;
        private String title;

        public String getBody_html() {
            return body_html;
        }

        public void setBody_html(String body_html) {
            this.body_html = body_html;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}

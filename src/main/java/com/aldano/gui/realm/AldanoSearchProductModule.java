/*
 * Realm model for one searchable product row: the product download fills it, the search adapter
 * shows its title, and deleteProductTable removes rows by product_id. Because product_id is the
 * primary key, a JSON upsert overwrites the row with the same id instead of adding a second one.
 */
package com.aldano.gui.realm;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class AldanoSearchProductModule extends RealmObject {

    @PrimaryKey
    private String product_id; //ID

    private String title; //推荐的title：多地区
    private String type; //restaurant
    private String link; // json restaurant
    private String product_type; //Featured
    private String vendor;
    private String country_code; //AU
    private String search_title; //上面title的本地

    @Ignore
    //分组
    private String azIndex;

    public String getAzIndex() {
        return azIndex;
    }

    public void setAzIndex(String azIndex) {
        this.azIndex = azIndex;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getSearch_title() {
        return search_title;
    }

    public void setSearch_title(String search_title) {
        this.search_title = search_title;
    }
}

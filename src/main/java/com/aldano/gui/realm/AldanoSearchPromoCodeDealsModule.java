/*
 * Realm entity for a promo code or deal search result, keyed by vendor, holding string fields that
 * describe a product and its audience. Every public getter and setter goes through a realmGet$ or
 * realmSet$ accessor. On a plain instance these read and write the Java fields, while a
 * RealmObjectProxy subclass can override them to work on the stored row. The constructor injects
 * the Realm object context only when the instance is such a proxy. buildProductModule copies the
 * product-related fields into a new AldanoSearchProductModule.
 */
package com.aldano.gui.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class AldanoSearchPromoCodeDealsModule extends RealmObject
        implements Serializable {

    private String new_user;
    private String source;
    private String country_code;
    @PrimaryKey
    private String vendor;
    private String link;
    private String product_id;
    private String product_type;
    private String title;
    private String search_title;
    private String type;

    public String getNew_user() {
        return realmGet$new_user();
    }

    public void setNew_user(String new_user) {
        realmSet$new_user(new_user);
    }

    public String getSource() {
        return realmGet$source();
    }

    public void setSource(String source) {
        realmSet$source(source);
    }

    public String getProduct_id() {
        return realmGet$product_id();
    }

    public void setProduct_id(String product_id) {
        realmSet$product_id(product_id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getSearch_title() {
        return realmGet$search_title();
    }

    public void setSearch_title(String search_title) {
        realmSet$search_title(search_title);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getLink() {
        return realmGet$link();
    }

    public void setLink(String link) {
        realmSet$link(link);
    }

    public String getProduct_type() {
        return realmGet$product_type();
    }

    public void setProduct_type(String product_type) {
        realmSet$product_type(product_type);
    }

    public String getVendor() {
        return realmGet$vendor();
    }

    public void setVendor(String vendor) {
        realmSet$vendor(vendor);
    }

    public String getCountry_code() {
        return realmGet$country_code();
    }

    public void setCountry_code(String country_code) {
        realmSet$country_code(country_code);
    }

    /**
     * Copies eight fields: new_user and source are left unset on the result, and the returned
     * module is a new object not yet added to any Realm.
     */
    public AldanoSearchProductModule buildProductModule() {
        AldanoSearchProductModule module = new AldanoSearchProductModule();
        module.setCountry_code(getCountry_code());
        module.setLink(getLink());
        module.setProduct_id(getProduct_id());
        module.setProduct_type(getProduct_type());
        module.setSearch_title(getSearch_title());
        module.setTitle(getTitle());
        module.setVendor(getVendor());
        module.setType(getType());
        return module;
    }

    /**
     * For a plain instance the check is false and nothing happens; only proxy instances get their
     * Realm context injected here.
     */
    public AldanoSearchPromoCodeDealsModule() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Plain field accessors: the getters and setters above call these rather than the fields, so
     * an overriding subclass sees every read and write.
     */
    public String realmGet$country_code() {
        return country_code;
    }

    public String realmGet$link() {
        return link;
    }

    public String realmGet$new_user() {
        return new_user;
    }

    public String realmGet$product_id() {
        return product_id;
    }

    public String realmGet$product_type() {
        return product_type;
    }

    public String realmGet$search_title() {
        return search_title;
    }

    public String realmGet$source() {
        return source;
    }

    public String realmGet$title() {
        return title;
    }

    public String realmGet$type() {
        return type;
    }

    public String realmGet$vendor() {
        return vendor;
    }

    public void realmSet$country_code(String country_code) {
        this.country_code = country_code;
    }

    public void realmSet$link(String link) {
        this.link = link;
    }

    public void realmSet$new_user(String new_user) {
        this.new_user = new_user;
    }

    public void realmSet$product_id(String product_id) {
        this.product_id = product_id;
    }

    public void realmSet$product_type(String product_type) {
        this.product_type = product_type;
    }

    public void realmSet$search_title(String search_title) {
        this.search_title = search_title;
    }

    public void realmSet$source(String source) {
        this.source = source;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public void realmSet$type(String type) {
        this.type = type;
    }

    public void realmSet$vendor(String vendor) {
        this.vendor = vendor;
    }
}

/*
 * Keeps one restaurant listing entry as a Realm model object with its id as primary key, and gives
 * plain getter and setter pairs that read and write each field without checks or conversion.
 * Because it extends RealmObject, an instance saved to Realm becomes managed, and its accessors
 * then read and write the stored row. It also implements Serializable. Numbers such as distance,
 * coordinates, price and points are kept as text, so callers must parse them.
 */
package com.aldano.gui.bean;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class AldanoAzItemBean extends RealmObject implements Serializable {

    private String previewString;
    private String distance;
    /**
     * Longitude and latitude are stored as strings in their own fields, separate from the
     * coordinate object below; nothing here keeps the two in agreement.
     */
    private String Longtitude;
    private String Latitude;
    private String azName;
    /**
     * Realm allows one stored object per id, so two entries with the same id cannot both be kept;
     * saving a second one either fails or overwrites, depending on the insert call used.
     */
    @PrimaryKey
    private String id;
    private String RestaurantUID;
    private String w_logo_url;
    private String uname;
    private String RestaurantName;
    private String Name;
    private String Logo_url;
    private String Staffpicks;
    private String promotion;
    private String desc;
    private String is_mr;
    private String is_display;
    private String country_code;
    private String object_status;
    private String w_address;
    private String cuisine;
    private String location;
    private String price;
    private String points;
    private CoordinateBean coordinate;
    /**
     * Primitive int, so an entry that was never set reads as 0 rather than null.
     */
    private int aldano_dollar;
    /**
     * Two lists of the same element type are held independently; setting one does not touch the
     * other.
     */
    private RealmList<PromotionDescription> promotion_description;
    private RealmList<PromotionDescription> pro_des;
    /**
     * Not derived from RestaurantName anywhere in this class; whoever sets the name must also set
     * this copy, or the two will differ.
     */
    private String noAccentsRestaurantName;
    private String restaurant_alias;
    /**
     * Defaults to 0 when never set; the meaning of each value is decided outside this class.
     */
    private int itemType;

    /**
     * Realm needs a public constructor with no arguments to create instances when it reads rows.
     */
    public AldanoAzItemBean() {}

    public String getPreviewString() {
        return previewString;
    }

    public void setPreviewString(String previewString) {
        this.previewString = previewString;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAzName() {
        return azName;
    }

    public void setAzName(String azName) {
        this.azName = azName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRestaurantUID() {
        return RestaurantUID;
    }

    public void setRestaurantUID(String RestaurantUID) {
        this.RestaurantUID = RestaurantUID;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getRestaurantName() {
        return RestaurantName;
    }

    public void setRestaurantName(String RestaurantName) {
        this.RestaurantName = RestaurantName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getLogo_url() {
        return Logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.Logo_url = logo_url;
    }

    public String getW_logo_url() {
        return w_logo_url;
    }

    public void setW_logo_url(String w_logo_url) {
        this.w_logo_url = w_logo_url;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongtitude() {
        return Longtitude;
    }

    public void setLongtitude(String longtitude) {
        Longtitude = longtitude;
    }

    public String getStaffpicks() {
        return Staffpicks;
    }

    public void setStaffpicks(String staffpicks) {
        Staffpicks = staffpicks;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIs_mr() {
        return is_mr;
    }

    public void setIs_mr(String is_mr) {
        this.is_mr = is_mr;
    }

    public String getIs_display() {
        return is_display;
    }

    public void setIs_display(String is_display) {
        this.is_display = is_display;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getObject_status() {
        return object_status;
    }

    public void setObject_status(String object_status) {
        this.object_status = object_status;
    }

    public String getW_address() {
        return w_address;
    }

    public void setW_address(String w_address) {
        this.w_address = w_address;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public int getAldano_dollar() {
        return aldano_dollar;
    }

    public void setAldano_dollar(int aldano_dollar) {
        this.aldano_dollar = aldano_dollar;
    }

    public CoordinateBean getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(CoordinateBean coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * Returns the list itself, so adding or removing elements through it changes this entry; on a
     * managed object that change goes to Realm and must happen inside a write transaction.
     */
    public RealmList<PromotionDescription> getPromotion_description() {
        return promotion_description;
    }

    public void setPromotion_description(RealmList<PromotionDescription> promotion_description) {
        this.promotion_description = promotion_description;
    }

    public RealmList<PromotionDescription> getPro_des() {
        return pro_des;
    }

    public void setPro_des(RealmList<PromotionDescription> pro_des) {
        this.pro_des = pro_des;
    }

    public String getNoAccentsRestaurantName() {
        return noAccentsRestaurantName;
    }

    public void setNoAccentsRestaurantName(String noAccentsRestaurantName) {
        this.noAccentsRestaurantName = noAccentsRestaurantName;
    }

    public String getRestaurant_alias() {
        return restaurant_alias;
    }

    public void setRestaurant_alias(String restaurant_alias) {
        this.restaurant_alias = restaurant_alias;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}

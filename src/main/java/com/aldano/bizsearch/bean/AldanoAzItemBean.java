/*
 * Holds one entry of the list carried by AldanoAzResponseBean, as plain fields with a getter and
 * setter each and no other logic. Nothing here derives one field from another. The several name
 * variants, the two promotion lists and the two forms of coordinates are each stored exactly as
 * given. It is Serializable, so it can be passed whole wherever Java serialization is used.
 */
package com.aldano.bizsearch.bean;

import com.aldano.component.basiclib.bean.CoordinateBean;
import com.aldano.component.basiclib.bean.PromotionDescription;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field makes previously serialized copies fail to load. Serialization also needs
 * CoordinateBean, PromotionDescription and the stored list objects to be serializable at run time.
 */
public class AldanoAzItemBean implements Serializable {

    /**
     * When Gson fills this bean through AldanoAzResponseBean, field names act as the JSON keys, so
     * the mixed capitals and the Longtitude spelling must stay as they are for the values to
     * arrive. Coordinates are kept as strings and need parsing before any arithmetic.
     */
    private String Latitude;
    private String Longtitude;
    private String Logo_url;
    private String RestaurantUID;
    private String Staffpicks;
    private String cuisine;
    private String desc;
    /**
     * Distance is kept as text, not a number, so any sorting or arithmetic on it needs parsing
     * first.
     */
    private String distance;
    private String is_display;
    private String restaurant_alias;
    private String w_address;
    private String w_logo_url;
    /**
     * pro_des and promotion_description share a type but are separate lists, and setting one
     * leaves the other untouched.
     */
    private List<PromotionDescription> pro_des;
    private String uname;
    private String id;
    private String price;
    private String points;
    /**
     * aldano_dollar and itemType are ints, so they read 0 when never set, while every other field
     * reads null.
     */
    private int aldano_dollar;
    private String location;
    private String country_code;
    private String is_mr;
    private String group_name;
    private List<PromotionDescription> promotion_description;
    private int itemType;
    private String promotion;
    private String previewString;
    private String replaceSpecialCharsToSpaceName;
    private String RestaurantName;
    private String Name;
    private String noAccentsRestaurantName;
    private String object_status;
    private String azName;
    /**
     * A structured coordinate stored alongside the Latitude and Longtitude strings. Nothing here
     * keeps the two in step.
     */
    private CoordinateBean coordinate;


    public String getAzName() {
        return azName;
    }

    public int getAldano_dollar() {
        return aldano_dollar;
    }

    public CoordinateBean getCoordinate() {
        return coordinate;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getCuisine() {
        return cuisine;
    }

    public String getDesc() {
        return desc;
    }

    public String getDistance() {
        return distance;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getId() {
        return id;
    }

    public String getIs_display() {
        return is_display;
    }

    public String getIs_mr() {
        return is_mr;
    }

    public int getItemType() {
        return itemType;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLogo_url() {
        return Logo_url;
    }

    public String getLongtitude() {
        return Longtitude;
    }

    public String getName() {
        return Name;
    }

    public String getNoAccentsRestaurantName() {
        return noAccentsRestaurantName;
    }

    public String getObject_status() {
        return object_status;
    }

    public String getPoints() {
        return points;
    }

    public String getPreviewString() {
        return previewString;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Getters return the stored list itself, so changes made through the returned list show up in
     * this bean.
     */
    public List<PromotionDescription> getPro_des() {
        return pro_des;
    }

    public String getPromotion() {
        return promotion;
    }

    public List<PromotionDescription> getPromotion_description() {
        return promotion_description;
    }

    public String getReplaceSpecialCharsToSpaceName() {
        return replaceSpecialCharsToSpaceName;
    }

    public String getRestaurantName() {
        return RestaurantName;
    }

    public String getRestaurantUID() {
        return RestaurantUID;
    }

    public String getRestaurant_alias() {
        return restaurant_alias;
    }

    public String getStaffpicks() {
        return Staffpicks;
    }

    public String getUname() {
        return uname;
    }

    public String getW_address() {
        return w_address;
    }

    public String getW_logo_url() {
        return w_logo_url;
    }

    /**
     * Setters only store the value, with no null check, trimming or validation.
     */
    public void setAzName(String azName) {
        this.azName = azName;
    }

    public void setAldano_dollar(int aldano_dollar) {
        this.aldano_dollar = aldano_dollar;
    }

    public void setCoordinate(CoordinateBean coordinate) {
        this.coordinate = coordinate;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_display(String is_display) {
        this.is_display = is_display;
    }

    public void setIs_mr(String is_mr) {
        this.is_mr = is_mr;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLatitude(String latitude) {
        // The capitalised fields are assigned without this., which works only because the
        // lower-case parameter name differs. Renaming the parameter to match would make it assign
        // to itself.
        Latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLogo_url(String logo_url) {
        Logo_url = logo_url;
    }

    public void setLongtitude(String longtitude) {
        Longtitude = longtitude;
    }

    public void setName(String name) {
        // Name is separate from RestaurantName, uname, azName and the accent-free and
        // special-character variants, and each setter writes only its own field.
        Name = name;
    }

    public void setNoAccentsRestaurantName(String noAccentsRestaurantName) {
        this.noAccentsRestaurantName = noAccentsRestaurantName;
    }

    public void setObject_status(String object_status) {
        this.object_status = object_status;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setPreviewString(String previewString) {
        this.previewString = previewString;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPro_des(List<PromotionDescription> pro_des) {
        this.pro_des = pro_des;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setPromotion_description(List<PromotionDescription> promotion_description) {
        this.promotion_description = promotion_description;
    }

    public void setReplaceSpecialCharsToSpaceName(String replaceSpecialCharsToSpaceName) {
        this.replaceSpecialCharsToSpaceName = replaceSpecialCharsToSpaceName;
    }

    public void setRestaurantName(String restaurantName) {
        RestaurantName = restaurantName;
    }

    public void setRestaurantUID(String restaurantUID) {
        RestaurantUID = restaurantUID;
    }

    public void setRestaurant_alias(String restaurant_alias) {
        this.restaurant_alias = restaurant_alias;
    }

    public void setStaffpicks(String staffpicks) {
        Staffpicks = staffpicks;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setW_address(String w_address) {
        this.w_address = w_address;
    }

    public void setW_logo_url(String w_logo_url) {
        this.w_logo_url = w_logo_url;
    }
}

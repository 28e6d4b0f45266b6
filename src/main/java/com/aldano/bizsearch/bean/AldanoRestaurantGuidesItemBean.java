/*
 * Holds one restaurant entry of a guide list, the element type of ResBean's complex_list. It
 * carries name and uid, category, picture, price and price marks, a deal flag and deal title,
 * description and address text, location and cuisine lists, menus, promotions, a paid marker, a
 * campaign id and a distance. It only stores and returns values, so unset references read null and
 * has_deals reads 0.
 */
package com.aldano.bizsearch.bean;

import com.aldano.component.basiclib.bean.MenusArrayBean;

import java.io.Serializable;
import java.util.List;

/**
 * A guide list entry. It is Serializable, like most beans in this package.
 */
public class AldanoRestaurantGuidesItemBean implements Serializable {

    private String category;
    private String priority;
    private String restaurant_name;
    private String restaurant_uid;
    private String show_pic;
    private String price;
    private String price_marks;
    /**
     * has_deals is the only primitive field, so it defaults to 0 while every other field defaults
     * to null.
     */
    private int has_deals;
    private String description;
    private String address_display;
    private String deals_promo_title;
    private List<String> location;
    private List<String> cuisine;
    /**
     * menus holds MenusArrayBean items, a different type from the MenusBean nested in
     * BannerItemListBean. A menu list from a banner entry therefore cannot be assigned here
     * without converting each item.
     */
    private List<MenusArrayBean> menus;
    /**
     * is_paid and campaign_id are Strings, and any yes/no reading of is_paid is left to callers.
     */
    private String is_paid;
    private String campaign_id;
    private List<AldanoRestaurantGuidePromotionBean> promotion_description;
    /**
     * distance is a String, so sorting entries by it needs parsing by the caller.
     */
    private String distance;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getRestaurant_name() {
        return restaurant_name;
    }

    public void setRestaurant_name(String restaurant_name) {
        this.restaurant_name = restaurant_name;
    }

    public String getRestaurant_uid() {
        return restaurant_uid;
    }

    public void setRestaurant_uid(String restaurant_uid) {
        this.restaurant_uid = restaurant_uid;
    }

    public String getShow_pic() {
        return show_pic;
    }

    public void setShow_pic(String show_pic) {
        this.show_pic = show_pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_marks() {
        return price_marks;
    }

    public void setPrice_marks(String price_marks) {
        this.price_marks = price_marks;
    }

    public int getHas_deals() {
        return has_deals;
    }

    public void setHas_deals(int has_deals) {
        this.has_deals = has_deals;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress_display() {
        return address_display;
    }

    public void setAddress_display(String address_display) {
        this.address_display = address_display;
    }

    public String getDeals_promo_title() {
        return deals_promo_title;
    }

    public void setDeals_promo_title(String deals_promo_title) {
        this.deals_promo_title = deals_promo_title;
    }

    public List<String> getLocation() {
        return location;
    }

    public void setLocation(List<String> location) {
        this.location = location;
    }

    public List<String> getCuisine() {
        return cuisine;
    }

    public void setCuisine(List<String> cuisine) {
        this.cuisine = cuisine;
    }

    public List<MenusArrayBean> getMenus() {
        return menus;
    }

    public void setMenus(List<MenusArrayBean> menus) {
        this.menus = menus;
    }

    public String getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(String is_paid) {
        this.is_paid = is_paid;
    }

    public List<AldanoRestaurantGuidePromotionBean> getPromotion_description() {
        return promotion_description;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier. The
     * list reference is stored as given, not copied.
     */
    public void setPromotion_description(List<AldanoRestaurantGuidePromotionBean> promotionDescription) {
        promotion_description = promotionDescription;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCampaign_id() {
        return campaign_id;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }
}

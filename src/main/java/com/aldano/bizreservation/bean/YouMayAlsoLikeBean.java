/*
 * Holds one restaurant entry as six Strings: description, id, logo address, name, UID and URL
 * name, each with a getter and setter that store and return the value unchanged.
 */
package com.aldano.bizreservation.bean;

/**
 * Neither Serializable nor nested, and it has no equals or hashCode, so two instances with the
 * same values still count as different keys in a set or map.
 */
public class YouMayAlsoLikeBean {

    private String description;
    private String id;
    private String logoURL;
    private String restaurantName;
    private String restaurantUID;
    private String urlName;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getRestaurantUID() {
        return restaurantUID;
    }

    public String getUrlName() {
        return urlName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setRestaurantUID(String restaurantUID) {
        this.restaurantUID = restaurantUID;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }
}

/*
 * Holds one row of search output that can describe either a top match (icon, name, type, cuisine
 * ID) or a restaurant (image URL, name, description, new flag, UID, country code, place ID), with
 * searchType and sectionTitle beside them and coordinates kept as text. Values enter only through
 * setters and leave through getters, and no method checks or converts them. equals and hashCode
 * compare sixteen of the eighteen fields in one fixed order, so beans built from the same data
 * match in hash-based collections or List.contains, as long as those fields are not changed after
 * insertion, since the hash is recomputed on every call.
 */
package com.aldano.gui.bean;

import java.io.Serializable;

public class AldanoSearchTopMatchAndRestaurantBean implements Serializable {

    /**
     * Primitive int, so an unset bean reads 0, and equals compares it with != rather than by
     * equals().
     */
    private int searchType;
    private String sectionTitle;
    private int topMatchIcon;
    private String topMatchName;
    private String topMatchType;
    private String cuisineID;
    /**
     * Coordinates are kept as text and compared as text in equals, so "1.5" and "1.50" make two
     * beans unequal even though the numbers match.
     */
    private String latitude;
    private String longitude;
    private String seeAllText;
    private String resturantImageUrl;
    private String resturantName;
    private String resturantDescribtion;
    /**
     * Boxed Boolean, so it has three states: true, false, and null when never set; getNew returns
     * null in that last case, and unboxing that into a boolean throws NullPointerException.
     */
    private Boolean isNew;
    /**
     * Capitalised field name; setRestaurantUID assigns it without this. because its parameter
     * differs in case.
     */
    private String RestaurantUID ;
    private String conuntryCode;
    private String googlePlaceId;
    /**
     * This field and restaurant_alias are left out of equals and hashCode, so two beans that
     * differ only in them are equal and hash the same.
     */
    private String noAccentsRestaurantName;
    private String restaurant_alias;


    public String getConuntryCode() {
        return conuntryCode;
    }

    public void setConuntryCode(String conuntryCode) {
        this.conuntryCode = conuntryCode;
    }

    public String getRestaurantUID() {
        return RestaurantUID;
    }

    public void setRestaurantUID(String restaurantUID) {
        RestaurantUID = restaurantUID;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCuisineID() {
        return cuisineID;
    }

    public void setCuisineID(String cuisineID) {
        this.cuisineID = cuisineID;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getTopMatchIcon() {
        return topMatchIcon;
    }

    public void setTopMatchIcon(int topMatchIcon) {
        this.topMatchIcon = topMatchIcon;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getTopMatchName() {
        return topMatchName;
    }

    public void setTopMatchName(String topMatchName) {
        this.topMatchName = topMatchName;
    }

    public String getTopMatchType() {
        return topMatchType;
    }

    public void setTopMatchType(String topMatchType) {
        this.topMatchType = topMatchType;
    }

    public String getSeeAllText() {
        return seeAllText;
    }

    public void setSeeAllText(String seeAllText) {
        this.seeAllText = seeAllText;
    }

    public String getResturantImageUrl() {
        return resturantImageUrl;
    }

    public void setResturantImageUrl(String resturantImageUrl) {
        this.resturantImageUrl = resturantImageUrl;
    }

    public String getResturantName() {
        return resturantName;
    }

    public void setResturantName(String resturantName) {
        this.resturantName = resturantName;
    }

    public String getResturantDescribtion() {
        return resturantDescribtion;
    }

    public void setResturantDescribtion(String resturantDescribtion) {
        this.resturantDescribtion = resturantDescribtion;
    }

    public Boolean getNew() {
        return isNew;
    }

    public void setNew(Boolean aNew) {
        isNew = aNew;
    }

    public String getGooglePlaceId() {
        return googlePlaceId;
    }

    public void setGooglePlaceId(String googlePlaceId) {
        this.googlePlaceId = googlePlaceId;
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

    @Override
    public boolean equals(Object o) {
        // The same reference skips every field check.
        if (this == o) return true;
        // Uses getClass() rather than instanceof, so an instance of a subclass is never equal to a
        // plain instance, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        AldanoSearchTopMatchAndRestaurantBean that = (AldanoSearchTopMatchAndRestaurantBean) o;

        // The two ints are checked first by plain comparison; each nullable field below uses the
        // null-safe pattern, where two nulls match and null never matches a value.
        if (searchType != that.searchType) return false;
        if (topMatchIcon != that.topMatchIcon) return false;
        if (sectionTitle != null ? !sectionTitle.equals(that.sectionTitle) : that.sectionTitle != null)
            return false;
        if (topMatchName != null ? !topMatchName.equals(that.topMatchName) : that.topMatchName != null)
            return false;
        if (topMatchType != null ? !topMatchType.equals(that.topMatchType) : that.topMatchType != null)
            return false;
        if (cuisineID != null ? !cuisineID.equals(that.cuisineID) : that.cuisineID != null)
            return false;
        if (latitude != null ? !latitude.equals(that.latitude) : that.latitude != null)
            return false;
        if (longitude != null ? !longitude.equals(that.longitude) : that.longitude != null)
            return false;
        if (seeAllText != null ? !seeAllText.equals(that.seeAllText) : that.seeAllText != null)
            return false;
        if (resturantImageUrl != null ? !resturantImageUrl.equals(that.resturantImageUrl) : that.resturantImageUrl != null)
            return false;
        if (resturantName != null ? !resturantName.equals(that.resturantName) : that.resturantName != null)
            return false;
        if (resturantDescribtion != null ? !resturantDescribtion.equals(that.resturantDescribtion) : that.resturantDescribtion != null)
            return false;
        if (isNew != null ? !isNew.equals(that.isNew) : that.isNew != null)
            return false;
        if (RestaurantUID != null ? !RestaurantUID.equals(that.RestaurantUID) : that.RestaurantUID != null)
            return false;
        if (conuntryCode != null ? !conuntryCode.equals(that.conuntryCode) : that.conuntryCode != null)
            return false;
        // The last field decides the result directly instead of passing one more if and then
        // returning true.
        return googlePlaceId != null ? googlePlaceId.equals(that.googlePlaceId) : that.googlePlaceId == null;
    }

    @Override
    public int hashCode() {
        // Starts from searchType and folds in each field as result = 31 * result + fieldHash, in
        // the same order equals checks them, with null counting as 0.
        int result = searchType;
        result = 31 * result + (sectionTitle != null ? sectionTitle.hashCode() : 0);
        // Worked example: searchType 1, topMatchIcon 3 and every object field null gives 1, then
        // 31*1+0=31, then 31*31+3=964, then thirteen more multiplications by 31 with 0 added; the
        // int overflows and wraps around, which Java defines as normal arithmetic, not an error.
        result = 31 * result + topMatchIcon;
        result = 31 * result + (topMatchName != null ? topMatchName.hashCode() : 0);
        result = 31 * result + (topMatchType != null ? topMatchType.hashCode() : 0);
        result = 31 * result + (cuisineID != null ? cuisineID.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (seeAllText != null ? seeAllText.hashCode() : 0);
        result = 31 * result + (resturantImageUrl != null ? resturantImageUrl.hashCode() : 0);
        result = 31 * result + (resturantName != null ? resturantName.hashCode() : 0);
        result = 31 * result + (resturantDescribtion != null ? resturantDescribtion.hashCode() : 0);
        result = 31 * result + (isNew != null ? isNew.hashCode() : 0);
        result = 31 * result + (RestaurantUID != null ? RestaurantUID.hashCode() : 0);
        result = 31 * result + (conuntryCode != null ? conuntryCode.hashCode() : 0);
        result = 31 * result + (googlePlaceId != null ? googlePlaceId.hashCode() : 0);
        return result;
    }
}

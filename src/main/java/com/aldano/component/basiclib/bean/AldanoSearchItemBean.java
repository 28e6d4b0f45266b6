/*
 * Records one search entry: its title, content and ID, a creation time, a location given as
 * latitude and longitude strings, an optional restaurant UID, and two int codes for the search
 * kind and the icon.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class AldanoSearchItemBean implements Serializable {

    /**
     * A long time value; 0 when never set.
     */
    private long createTime;
    private String searchTitle;
    private String searchID;
    private String searchContent;
    /**
     * Coordinates are stored as text, so callers must parse them before doing any arithmetic; both
     * are null when unset.
     */
    private String latitude;
    private String longitude;
    private String restaurantUID;
    /**
     * searchType and iconType are bare int codes with no constants in this class; both default to
     * 0.
     */
    private int searchType;
    private int iconType;

    public long getCreateTime() {
        return createTime;
    }

    public int getIconType() {
        return iconType;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRestaurantUID() {
        return restaurantUID;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public String getSearchID() {
        return searchID;
    }

    public String getSearchTitle() {
        return searchTitle;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRestaurantUID(String restaurantUID) {
        this.restaurantUID = restaurantUID;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public void setSearchID(String searchID) {
        this.searchID = searchID;
    }

    public void setSearchTitle(String searchTitle) {
        this.searchTitle = searchTitle;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }
}

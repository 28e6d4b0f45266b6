/*
 * Describes one entry in a search list. It holds what to show (title, content, icon type), what
 * the entry points to (a restaurant UID, a search ID or a coordinate pair), an item type and a
 * creation time. The full constructor fills every field except searchContent. The empty
 * constructor leaves every field for the setters to fill.
 */
package com.aldano.gui.bean;

import java.io.Serializable;

public class AldanoSearchItemBean implements Serializable {
    /**
     * cuisine or option id
     */
    private String searchID;

    /**
     * geo latitude
     */
    private String latitude;

    /**
     * geo longitude
     */
    private String longitude;

    /**
     * restaurant id of the search result
     */
    private String restaurantUID;

    /**
     * icon type of the item
     */
    private int iconType;

    /**
     * Item title, like restaurant name , address name
     */
    private String searchTitle;

    /**
     * Item content
     */
    private String searchContent;

    /**
     * Item type
     */
    private int searchType;

    /**
     * create Item time
     */
    private long createTime;

    /**
     * Leaves every String field null and iconType, searchType and createTime at zero.
     */
    public AldanoSearchItemBean() {
    }

    /**
     * Arguments are stored as given with no checks, and searchContent stays null until
     * setSearchContent is called. The parameter order differs from the field order: icon and
     * search types come first, then latitude before longitude, and searchID after restaurantUID.
     */
    public AldanoSearchItemBean(int iconType, int searchType, String latitude,
                               String longitude, String restaurantUID,
                               String searchID, String searchTitle ,long createTime)
    {
        this.iconType= iconType;
        this.searchType=searchType;
        this.latitude =  latitude;
        this.longitude = longitude;
        this.restaurantUID = restaurantUID;
        this.searchID = searchID;
        this.createTime = createTime;
        this.searchTitle = searchTitle;

    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    /**
     * Returns createTime as stored; nothing here reads a clock, so its unit is whatever the
     * builder of the item used.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSearchID() {
        return searchID;
    }

    public void setSearchID(String searchID) {
        this.searchID = searchID;
    }

    public String getRestaurantUID() {
        return restaurantUID;
    }

    public void setRestaurantUID(String restaurantUID) {
        this.restaurantUID = restaurantUID;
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

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public String getSearchTitle() {
        return searchTitle;
    }

    public void setSearchTitle(String searchTitle) {
        this.searchTitle = searchTitle;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

}

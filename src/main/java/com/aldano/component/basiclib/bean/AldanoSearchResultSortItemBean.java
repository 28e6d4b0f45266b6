/*
 * Holds one sort choice for display: a title, a text sortOrderId, a selected flag, an image
 * resource ID and a coordinate pair, each read and written through plain accessors with no checks.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

/**
 * One sort choice shown to the user; sortOrderId is text, while AldanoSearchResultParametersBean
 * sorts by an int index.
 */
public class AldanoSearchResultSortItemBean implements Serializable {
    private String title;
    private String sortOrderId;
    /**
     * Capitalised field names, so accessor-based readers see longtitude and latitude while
     * field-based readers see Longtitude and Latitude.
     */
    private String Longtitude;
    private String Latitude;
    /**
     * Exposed as isSelected and setSelected; starts false.
     */
    private boolean isSelected;
    private int imageResID;

    public String getLatitude() {
        return Latitude;
    }

    public String getLongtitude() {
        return Longtitude;
    }

    public String getSortOrderId() {
        return sortOrderId;
    }

    public String getTitle() {
        return title;
    }

    public int getImageResID() {
        return imageResID;
    }

    public void setImageResID(int imageResID) {
        this.imageResID = imageResID;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongtitude(String longtitude) {
        Longtitude = longtitude;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSortOrderId(String sortOrderId) {
        this.sortOrderId = sortOrderId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AldanoSearchResultSortItemBean() {
        super();
    }

    /**
     * Leaves isSelected false, imageResID 0 and both coordinates null until they are set.
     */
    public AldanoSearchResultSortItemBean(String title, String sortOrderId) {
        this.title = title;
        this.sortOrderId = sortOrderId;
    }
}

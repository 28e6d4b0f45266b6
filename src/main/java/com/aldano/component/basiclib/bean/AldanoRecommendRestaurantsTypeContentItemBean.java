package com.aldano.component.basiclib.bean;

import java.io.Serializable;

/**
 * One card of a recommendation row.
 */
public class AldanoRecommendRestaurantsTypeContentItemBean implements Serializable {
    private String title;
    private String description;
    private String img_url;
    private String link;
    private String itemType;
    private int position;
    private String aldano_user_head;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAldano_user_head() {
        return aldano_user_head;
    }
}

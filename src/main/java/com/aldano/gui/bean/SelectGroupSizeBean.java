/*
 * Serializable holder for a group's title and its adult and child counts; the counts are strings,
 * so the setters accept any text and do no number checks.
 */
package com.aldano.gui.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape and field changes can
 * break older serialized copies.
 */
public class SelectGroupSizeBean implements Serializable {
    private String group_title;

    private String adults_count;

    private String children_count;

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public String getAdults_count() {
        return adults_count;
    }

    public void setAdults_count(String adults_count) {
        this.adults_count = adults_count;
    }

    public String getChildren_count() {
        return children_count;
    }

    public void setChildren_count(String children_count) {
        this.children_count = children_count;
    }

}

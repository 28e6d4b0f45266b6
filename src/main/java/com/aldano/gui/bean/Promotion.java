/*
 * Holds a promotion message's index, title, content, entrance and notification ID as a
 * serializable bean with plain getters and setters. No value is checked or derived, so a null
 * string or any int index is stored and returned unchanged.
 */
package com.aldano.gui.bean;

import java.io.Serializable;

public class Promotion implements Serializable {
    /**
     * A fixed version number keeps previously serialized instances readable while field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private int index;
    private String titleMessage;
    private String content;
    private String entrance;
    private String notificationID;

    public String getEntrance() {
        return entrance;
    }

    public String getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(String notificationID) {
        this.notificationID = notificationID;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getTitleMessage() {
        return titleMessage;
    }

    public void setTitleMessage(String titleMessage) {
        this.titleMessage = titleMessage;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

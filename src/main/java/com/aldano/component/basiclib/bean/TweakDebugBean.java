/*
 * Pairs a title with a boolean value; both stay null and false until the setters fill them.
 */
package com.aldano.component.basiclib.bean;

public class TweakDebugBean {

    private String title;
    private boolean value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}

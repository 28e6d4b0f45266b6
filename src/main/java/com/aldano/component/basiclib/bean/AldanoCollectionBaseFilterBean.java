package com.aldano.component.basiclib.bean;

import java.io.Serializable;

/**
 * One cuisine or location filter of a shop collection.
 */
public class AldanoCollectionBaseFilterBean implements Serializable {
    private String name;
    private String value;
    private boolean select;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

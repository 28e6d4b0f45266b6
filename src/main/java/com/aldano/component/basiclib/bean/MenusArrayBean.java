package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class MenusArrayBean implements Serializable {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}

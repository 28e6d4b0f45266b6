package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class AvailableOptionBean implements Serializable {
    private String price;

    public String getPrice() {
        return price;
    }
}

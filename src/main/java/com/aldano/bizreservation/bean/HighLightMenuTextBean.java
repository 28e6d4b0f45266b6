package com.aldano.bizreservation.bean;

import android.widget.TextView;

import java.util.List;

/** One row of a dish on the detail page: its name (type 0) or its description and tags (type 1). */
public class HighLightMenuTextBean {
    private int type;
    private String menuName;
    private List<TextView> descTvs;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public List<TextView> getDescTvs() {
        return descTvs;
    }

    public void setDescTvs(List<TextView> descTvs) {
        this.descTvs = descTvs;
    }
}

package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.util.Map;

/** api_Favorite_Check_favorite: DATA maps each asked restaurant uid to 1 (favourite) or 0. */
public class MdpFavoriteStatusBean extends AldanoBaseCodeBean {
    private Map<String, Integer> DATA;

    public Map<String, Integer> getDATA() {
        return DATA;
    }
}

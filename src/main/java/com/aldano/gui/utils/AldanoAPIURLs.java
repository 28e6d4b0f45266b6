package com.aldano.gui.utils;

import com.aldano.component.basiclib.constant.AldanoAPIName;

import app.cache.CityCache;

/** The old screens' API addresses: the current city's entries in the api_Restaurants_Api_entry answer. */
public class AldanoAPIURLs {

    public static String getUserCards() {
        return CityCache.getInstance().getApiUrl(AldanoAPIName.API_PAY_STRIPE_USER_CARDS);
    }

    public static String getSetDefault() {
        return CityCache.getInstance().getApiUrl(AldanoAPIName.API_PAY_STRIPE_SET_DEFAULT);
    }

    public static String getDeleteCard() {
        return CityCache.getInstance().getApiUrl(AldanoAPIName.API_PAY_STRIPE_DELETE_CARD);
    }
}

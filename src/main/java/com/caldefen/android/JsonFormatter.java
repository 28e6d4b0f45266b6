package com.caldefen.android;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class JsonFormatter {

    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public static String toPrettyJson(Object data) {
        return gson.toJson(data);
    }
}

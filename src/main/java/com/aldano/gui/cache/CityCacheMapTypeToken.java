/*
 * Captures HashMap<String, Object> as a Gson TypeToken so that JSON can be read into a
 * string-keyed map.
 */
package com.aldano.gui.cache;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class CityCacheMapTypeToken extends TypeToken<HashMap<String, Object>> {
    final AldanoCityCache cityCache;

    CityCacheMapTypeToken(AldanoCityCache cityCache) {
        super();
        this.cityCache = cityCache;
    }
}

package com.aldano.gui.cache;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Gson TypeToken capturing HashMap<String, Object> for generic deserialisation; holds a reference
 * to its enclosing cache.
 */
class AldanoCityCache$1 extends TypeToken<HashMap<String, Object>> {
    final AldanoCityCache this$0;

    AldanoCityCache$1(AldanoCityCache cityCache) {
        super();
        this.this$0 = cityCache;
    }
}

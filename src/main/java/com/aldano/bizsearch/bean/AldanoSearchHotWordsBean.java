/*
 * Holds a hot-words response, a CODE string and a DATA list of words. The class has only getters,
 * so nothing in it assigns those fields, and they read null unless filled by code that writes
 * private fields directly, such as reflection.
 */
package com.aldano.bizsearch.bean;

import java.io.Serializable;
import java.util.List;

public class AldanoSearchHotWordsBean implements Serializable {
    private List<String> DATA;
    private String CODE;

    public List<String> getDATA() {
        return DATA;
    }

    public String getCODE() {
        return CODE;
    }
}

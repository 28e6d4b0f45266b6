/*
 * Holds a CODE and a list of search hot words in DATA, exposed only through getters.
 */
package com.aldano.gui.bean.response;

import java.io.Serializable;
import java.util.List;

public class AldanoSearchHotWordsBean implements Serializable {
    private String CODE;
    private List<String> DATA;

    public String getCODE() {
        return CODE;
    }

    public List<String> getDATA() {
        return DATA;
    }
}

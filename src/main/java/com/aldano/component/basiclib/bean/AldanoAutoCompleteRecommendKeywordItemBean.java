/*
 * Holds one recommended keyword entry with a category type, a numeric category id and a name, and
 * is Serializable as the list bean that carries it requires.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class AldanoAutoCompleteRecommendKeywordItemBean implements Serializable {
    private String cat_type;
    private int cat_id;
    private String name;

    /**
     * This is the only constructor, so there is no no-argument form; cat_id is not set here and
     * stays 0 until setCat_id is called.
     */
    public AldanoAutoCompleteRecommendKeywordItemBean(String cat_type, String name) {
        this.cat_type = cat_type;
        this.name = name;
    }

    public int getCat_id() {
        return cat_id;
    }

    public String getCat_type() {
        return cat_type;
    }

    public String getName() {
        return name;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public void setCat_type(String cat_type) {
        this.cat_type = cat_type;
    }

    public void setName(String name) {
        this.name = name;
    }
}

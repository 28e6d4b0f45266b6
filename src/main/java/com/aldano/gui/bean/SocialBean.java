/*
 * Extends SocialNormalBean with a comments JSONArray. The getter returns the stored array itself,
 * not a copy.
 */
package com.aldano.gui.bean;

import org.json.JSONArray;

public class SocialBean extends SocialNormalBean {
    private static final long serialVersionUID = 1L;
    private JSONArray comments;

    public JSONArray getComments() {
        return comments;
    }

    public void setComments(JSONArray comments) {
        this.comments = comments;
    }

}

/*
 * Plain holder for a notification list reply: code, loadmore, type and a list of
 * SocialNotificationBean entries, each with a getter and setter.
 */
package com.aldano.zenrira.bean;

import com.aldano.component.basiclib.bean.SocialNotificationBean;

import java.io.Serializable;
import java.util.List;

public class AldanoNotificationResponseBean implements Serializable {

    /**
     * CODE and DATA keep their exact case, because Java serialization and reflective mapping key
     * on field names.
     */
    private String CODE;
    private String loadmore;
    private String type;
    private List<SocialNotificationBean> DATA;

    public String getCODE() {
        return CODE;
    }

    public String getLoadmore() {
        return loadmore;
    }

    public String getType() {
        return type;
    }

    public List<SocialNotificationBean> getDATA() {
        return DATA;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setLoadmore(String loadmore) {
        this.loadmore = loadmore;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDATA(List<SocialNotificationBean> DATA) {
        this.DATA = DATA;
    }
}

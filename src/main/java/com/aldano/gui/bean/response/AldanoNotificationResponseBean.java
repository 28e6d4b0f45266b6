package com.aldano.gui.bean.response;

import com.aldano.component.basiclib.bean.SocialNotificationBean;

import java.io.Serializable;
import java.util.List;

/**
 * Stands alone rather than extending AldanoBaseCodeBean, and has no MESSAGE field.
 */
public class AldanoNotificationResponseBean implements Serializable {
    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    private String CODE;
    /**
     * A string here, while AldanoSearchResultDataResponseBean uses an int loadmore, so the two
     * paging flags are checked differently.
     */
    private String loadmore;
    private String type;
    private List<SocialNotificationBean> DATA;

    public String getLoadmore() {
        return loadmore;
    }

    public void setLoadmore(String loadmore) {
        this.loadmore = loadmore;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public List<SocialNotificationBean> getDATA() {
        return DATA;
    }

    public void setDATA(List<SocialNotificationBean> DATA) {
        this.DATA = DATA;
    }

}

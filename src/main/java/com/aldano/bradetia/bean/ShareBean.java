package com.aldano.bradetia.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.io.Serializable;

/**
 * Share link reply in the CODE/MESSAGE envelope: DATA : {"data":{"url":"..."}}
 */
public class ShareBean extends AldanoBaseCodeBean {

    private DataBean DATA;

    public DataBean getDATA() {
        return DATA;
    }

    public static class DataBean implements Serializable {
        private LinkBean data;

        public LinkBean getData() {
            return data;
        }
    }

    public static class LinkBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

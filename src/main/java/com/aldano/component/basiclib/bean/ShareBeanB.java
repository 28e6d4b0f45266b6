package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class ShareBeanB extends AldanoOpenAPIBaseResponseBean implements Serializable {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

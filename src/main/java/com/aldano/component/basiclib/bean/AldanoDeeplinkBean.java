package com.aldano.component.basiclib.bean;

import java.io.Serializable;

/**
 * Inherits its status fields from AldanoOpenAPIBaseResponseBean and adds only the result payload.
 */
public class AldanoDeeplinkBean extends AldanoOpenAPIBaseResponseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested class, so it can be deserialized without an outer AldanoDeeplinkBean. All three
     * fields are strings and each may be null when missing.
     */
    public static class ResultBean implements Serializable {
        private String index;
        private String content;
        private String country_code;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }
    }

}

package com.aldano.component.basiclib.bean;

/**
 * Extends AldanoBaseCodeBean. The shortened link sits at DATA.result.short_url, and each level may
 * be null.
 */
public class ShortUrlBean extends AldanoBaseCodeBean {

    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * The status string sits beside result and is not consulted by any accessor, so getResult
     * returns whatever was stored regardless of status.
     */
    public static class DATABean {

        private ResultBean result;
        private String status;

        public ResultBean getResult() {
            return result;
        }

        public String getStatus() {
            return status;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Holds only the shortened link string, which is null until set.
         */
        public static class ResultBean {

            private String short_url;

            public String getShort_url() {
                return short_url;
            }

            public void setShort_url(String short_url) {
                this.short_url = short_url;
            }
        }
    }
}

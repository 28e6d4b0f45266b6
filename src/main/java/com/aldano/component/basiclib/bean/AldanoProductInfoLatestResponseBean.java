/*
 * Holds a product-refresh reply on top of the shared AldanoOpenAPIBaseResponseBean fields. Its
 * Result carries a need_s3 string, a now time value and two lists of AldanoSearchProductBean, one
 * of products and one of removals.
 */
package com.aldano.component.basiclib.bean;

import java.util.List;

public class AldanoProductInfoLatestResponseBean extends AldanoOpenAPIBaseResponseBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }


    /**
     * An inner class that is not Serializable, so each instance is tied to an enclosing response
     * object.
     */
    public class Result {

        private String need_s3;
        /**
         * A long, so it reads 0 when the reply omits it.
         */
        private long now;
        private List<AldanoSearchProductBean> product_list, remove_list;

        public String getNeed_s3() {
            return need_s3;
        }

        public long getNow() {
            return now;
        }

        public List<AldanoSearchProductBean> getProduct_list() {
            return product_list;
        }

        public List<AldanoSearchProductBean> getRemove_list() {
            return remove_list;
        }

        public void setNeed_s3(String need_s3) {
            this.need_s3 = need_s3;
        }

        public void setNow(long now) {
            this.now = now;
        }

        public void setProduct_list(List<AldanoSearchProductBean> product_list) {
            this.product_list = product_list;
        }

        public void setRemove_list(List<AldanoSearchProductBean> remove_list) {
            this.remove_list = remove_list;
        }
    }
}

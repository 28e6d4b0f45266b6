/*
 * Models a voucher listing whose result carries the order count, total value and available count
 * as strings, plus two lists of AldanoShopProduct, one of available vouchers and one of redeemed
 * vouchers.
 */
package com.aldano.gui.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * The class defines only getResult and setResult; the other envelope fields come from
 * AldanoOpenAPIBaseResponseBean.
 */
public class AldanoMyVouchersResponseBean extends AldanoOpenAPIBaseResponseBean {

    private ResponseResult result;

    public ResponseResult getResult() {
        return result;
    }

    public void setResult(ResponseResult result) {
        this.result = result;
    }

    /**
     * ResponseResult has getters only, so its fields are set by reflection during parsing. Being
     * an inner class, it holds a reference to its enclosing response.
     */
    public class ResponseResult implements Serializable {

        private String total_orders;
        private String total_value;
        private String total_available;
        /**
         * Each list stays null when its key is absent.
         */
        private List<AldanoShopProduct> available;
        private List<AldanoShopProduct> redeemed;

        public List<AldanoShopProduct> getAvailable() {
            return available;
        }

        public List<AldanoShopProduct> getRedeemed() {
            return redeemed;
        }


        public String getTotal_orders() {
            return total_orders;
        }

        public String getTotal_value() {
            return total_value;
        }

        public String getTotal_available() {
            return total_available;
        }
    }
}

package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class RedeemListResponseBean extends AldanoOpenAPIBaseResponseBean implements Serializable {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private List<OrderListResponseBean.VendorListBean> vendor_list;

        public List<OrderListResponseBean.VendorListBean> getVendor_list() {
            return vendor_list;
        }
    }
}

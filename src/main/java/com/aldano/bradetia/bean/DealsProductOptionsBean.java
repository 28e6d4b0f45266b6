/*
 * Pairs a product name string with a list of option objects from a library type. The setter stores
 * the caller's list itself and the getter hands that same list back, null until set.
 */
package com.aldano.bradetia.bean;

import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;

import java.io.Serializable;
import java.util.List;

public class DealsProductOptionsBean implements Serializable {

    private String product_name;
    private List<AldanoShopProductDetailBean.Options> options;

    public List<AldanoShopProductDetailBean.Options> getOptions() {
        return options;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setOptions(List<AldanoShopProductDetailBean.Options> options) {
        this.options = options;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}

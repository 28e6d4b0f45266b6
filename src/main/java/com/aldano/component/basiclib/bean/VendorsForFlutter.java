/*
 * Wraps a list of VendorsBean.SubRestaurantsBean entries in one field, whose upper-case name DATA
 * is the key a field-based mapper uses.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class VendorsForFlutter implements Serializable {
    private List<VendorsBean.SubRestaurantsBean> DATA;

    public List<VendorsBean.SubRestaurantsBean> getDATA() {
        return DATA;
    }

    public void setDATA(List<VendorsBean.SubRestaurantsBean> DATA) {
        this.DATA = DATA;
    }
}

/*
 * Adds a DATA list of DeliveryStatusBean entries to AldanoBaseCodeBean, exposed through a plain
 * getter and setter; the list is null until set.
 */
package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.basiclib.bean.DeliveryStatusBean;

import java.util.List;

public class AldanoDeliveryStatusBean extends AldanoBaseCodeBean {


    private List<DeliveryStatusBean> DATA;

    public List<DeliveryStatusBean> getDATA() {
        return DATA;
    }

    public void setDATA(List<DeliveryStatusBean> DATA) {
        this.DATA = DATA;
    }

}

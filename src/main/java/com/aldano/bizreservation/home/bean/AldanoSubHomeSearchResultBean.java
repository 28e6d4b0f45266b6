/*
 * Wraps a search result response whose DATA is itself a list of ComponentBean.ItemBean entries,
 * with no nested payload object.
 */
package com.aldano.bizreservation.home.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.wigets.bean.ComponentBean;

import java.util.List;

public class AldanoSubHomeSearchResultBean extends AldanoBaseCodeBean {

    private List<ComponentBean.ItemBean> DATA;

    public List<ComponentBean.ItemBean> getDATA() {
        return DATA;
    }

    public void setDATA(List<ComponentBean.ItemBean> DATA) {
        this.DATA = DATA;
    }
}

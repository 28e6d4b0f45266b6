package com.aldano.bizlogin.fragment;

import com.aldano.component.basiclib.bean.AldanoPDTBean;

import java.io.Serializable;

/**
 * Serializable holder pairing a type id with a AldanoPDTBean. AldanoPDTBean must itself be
 * serializable for this bean to serialize.
 */
public class PDTParamBean implements Serializable {

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public AldanoPDTBean getPdt_data() {
        return pdt_data;
    }

    public void setPdt_data(AldanoPDTBean pdt_data) {
        this.pdt_data = pdt_data;
    }

    private String typeId;
    private AldanoPDTBean pdt_data;


}

/*
 * Pairs a voucher description with an int icon type. Both are plain stored values, and iconType
 * reads 0 when never set.
 */
package com.aldano.bizsearch.bean;

import java.io.Serializable;

public class AldanoPromosBean implements Serializable{

    private String voucherDesc;
    private int iconType;

    public int getIconType() {
        return iconType;
    }

    public String getVoucherDesc() {
        return voucherDesc;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setVoucherDesc(String voucherDesc) {
        this.voucherDesc = voucherDesc;
    }
}

/*
 * Wraps one tip message string in a DATA holder on top of AldanoBaseCodeBean. DATABean does not
 * implement Serializable, so writing it with Java serialization fails.
 */
package com.aldano.component.basiclib.bean;

public class AldanoMobileOTPBean extends AldanoBaseCodeBean {

    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public static class DATABean {
        private String tip_msg;

        public String getTip_msg() {
            return tip_msg;
        }

        public void setTip_msg(String tip_msg) {
            this.tip_msg = tip_msg;
        }
    }
}

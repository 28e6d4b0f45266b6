/*
 * Carries the outcome of a mobile-number check. DATA reports whether a one-time code is still
 * needed and whether verification succeeded, both as strings rather than booleans.
 */
package com.aldano.gui.bean.response;

/**
 * Adds a DATA payload to the CODE and MESSAGE envelope inherited from AldanoBaseCodeBean.
 */
public class AldanoBookMobileVerifyBean extends AldanoBaseCodeBean {

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    private DATABean DATA;

    /**
     * DATABean is static and does not implement Serializable, even though the outer bean is
     * Serializable through its base class.
     */
    public static class DATABean {
        private String need_otp;
        private String verify_success;

        public String getNeed_otp() {
            return need_otp;
        }

        public void setNeed_otp(String need_otp) {
            this.need_otp = need_otp;
        }

        public String getVerify_success() {
            return verify_success;
        }

        public void setVerify_success(String verify_success) {
            this.verify_success = verify_success;
        }
    }
}

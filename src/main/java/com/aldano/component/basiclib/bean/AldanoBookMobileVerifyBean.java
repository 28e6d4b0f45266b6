/*
 * Holds a mobile verification reply: the inherited CODE and MESSAGE plus DATA with need_otp and
 * verify_success values.
 */
package com.aldano.component.basiclib.bean;

public class AldanoBookMobileVerifyBean extends AldanoBaseCodeBean {

    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public static class DATABean {

        /**
         * Both values are Strings, not booleans, so callers compare text and must allow for null.
         */
        private String need_otp;
        private String verify_success;

        public String getNeed_otp() {
            return need_otp;
        }

        public String getVerify_success() {
            return verify_success;
        }

        public void setNeed_otp(String need_otp) {
            this.need_otp = need_otp;
        }

        public void setVerify_success(String verify_success) {
            this.verify_success = verify_success;
        }
    }
}

/*
 * Carries the answer to a need-to-pay check: a DATABean with whether payment is required, a notice
 * text, the amount, an editing lock, a status and a deposit re-trigger value. All six payload
 * fields are Strings, so callers compare them as text rather than as booleans or numbers.
 */
package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.io.Serializable;

/**
 * CODE and MESSAGE come from AldanoBaseCodeBean; only DATA is declared here.
 */
public class AldanoCheckNeedToPayBean extends AldanoBaseCodeBean implements Serializable {

    /**
     * Null until setDATA runs, so any reader of getDATA() must handle a missing payload.
     */
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * Static nested and Serializable, so it can be built with new
     * AldanoCheckNeedToPayBean.DATABean() and serialized along with its parent.
     */
    public static class DATABean implements Serializable {

        private String need_to_pay;
        private String need_to_pay_notice;
        private String editing_not_allowed;
        /**
         * The amount is text; parse it before arithmetic, since string comparison ranks "9.00"
         * above "10.00".
         */
        private String need_to_pay_amount;
        private String status;
        private String re_triggering_deposit;

        public String getNeed_to_pay() {
            return need_to_pay;
        }

        public void setNeed_to_pay(String need_to_pay) {
            this.need_to_pay = need_to_pay;
        }

        public String getNeed_to_pay_notice() {
            return need_to_pay_notice;
        }

        public void setNeed_to_pay_notice(String need_to_pay_notice) {
            this.need_to_pay_notice = need_to_pay_notice;
        }

        public String getEditing_not_allowed() {
            return editing_not_allowed;
        }

        public void setEditing_not_allowed(String editing_not_allowed) {
            this.editing_not_allowed = editing_not_allowed;
        }

        public String getNeed_to_pay_amount() {
            return need_to_pay_amount;
        }

        public void setNeed_to_pay_amount(String need_to_pay_amount) {
            this.need_to_pay_amount = need_to_pay_amount;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRe_triggering_deposit() {
            return re_triggering_deposit;
        }

        public void setRe_triggering_deposit(String re_triggering_deposit) {
            this.re_triggering_deposit = re_triggering_deposit;
        }
    }
}

package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;

import java.io.Serializable;

/** Promocode_Handle (open API envelope): status code "0" when the promo code applies, with its details. */
public class AldanoPromoCodeCheckResponseBean extends AldanoOpenAPIBaseResponseBean {
    private CodeCheckData result;

    public CodeCheckData getResult() {
        return result;
    }

    public static class CodeCheckData implements Serializable {
        private String message_diner;
        private String timing_id;
        private String type;
        private String tnc;

        public String getMessage_diner() {
            return message_diner;
        }

        public String getTiming_id() {
            return timing_id;
        }

        public String getType() {
            return type;
        }

        public String getTnc() {
            return tnc;
        }
    }
}

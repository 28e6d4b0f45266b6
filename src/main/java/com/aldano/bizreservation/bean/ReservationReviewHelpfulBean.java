package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.io.Serializable;

/** api_feedback_helpful: status "yes" when the helpful vote was recorded. */
public class ReservationReviewHelpfulBean extends AldanoBaseCodeBean {
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public static class DATABean implements Serializable {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}

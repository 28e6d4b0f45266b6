package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.io.Serializable;

/** api_Bookings_Edit: the edited booking's id, and whether it now waits for a deposit. */
public class EditBookingBean extends AldanoBaseCodeBean {
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public static class DATABean implements Serializable {
        private String booking_id;
        private String is_normal_rez_waiting_pay;
        private String widget_preorder_url;

        public String getBooking_id() {
            return booking_id;
        }

        public String getIs_normal_rez_waiting_pay() {
            return is_normal_rez_waiting_pay;
        }

        public String getWidget_preorder_url() {
            return widget_preorder_url;
        }
    }
}

package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.io.Serializable;

/** api_Bookings_Deposit_Info: the booking that waits for its deposit and how to pay it. */
public class DepositRequiredInfoBean extends AldanoBaseCodeBean {
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public static class DATABean implements Serializable {
        private DepositInfoBean deposit_info;
        private String need_to_pay_notice;

        public DepositInfoBean getDeposit_info() {
            return deposit_info;
        }

        public String getNeed_to_pay_notice() {
            return need_to_pay_notice;
        }

        public static class DepositInfoBean implements Serializable {
            private String adults;
            private String children;
            private long rez_time;
            private String reservation_date;
            private String reservation_time;
            private String restaurant_name;
            private String restaurant_address;
            private String payment_amount;
            private String payment_currency;
            private String payment_note_title;
            private String payment_notes;
            private String payment_link;
            private String transaction_type;
            private String is_cancelled;
            private int is_countdown;
            private int countdown_seconds;

            public String getAdults() {
                return adults;
            }

            public String getChildren() {
                return children;
            }

            public long getRez_time() {
                return rez_time;
            }

            public String getReservation_date() {
                return reservation_date;
            }

            public String getReservation_time() {
                return reservation_time;
            }

            public String getRestaurant_name() {
                return restaurant_name;
            }

            public String getRestaurant_address() {
                return restaurant_address;
            }

            public String getPayment_amount() {
                return payment_amount;
            }

            public String getPayment_currency() {
                return payment_currency;
            }

            public String getPayment_note_title() {
                return payment_note_title;
            }

            public String getPayment_notes() {
                return payment_notes;
            }

            public String getPayment_link() {
                return payment_link;
            }

            public String getTransaction_type() {
                return transaction_type;
            }

            public String getIs_cancelled() {
                return is_cancelled;
            }

            public int getIs_countdown() {
                return is_countdown;
            }

            public int getCountdown_seconds() {
                return countdown_seconds;
            }
        }
    }
}

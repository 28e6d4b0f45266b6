package com.aldano.bizreservation.bean;

import java.io.Serializable;
import java.util.List;

/** The order-status push for the home tab: the user's orders, newest first. */
public class AldanoHomeGetOrderStatusBean implements Serializable {
    private List<OrderDetails> details;

    public List<OrderDetails> getDetails() {
        return details;
    }

    public static class OrderDetails implements Serializable {
        private String order_id;
        private String order_url;
        private String user_id;
        private String source;
        private String type;
        private int type_number;
        private String status;
        private int status_number;
        private String status_notification_message;
        private String update_timestamp;
        private String create_timestamp;
        private GetOrderMerchant merchant;
        private GetOrderPayment payment;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_url() {
            return order_url;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getSource() {
            return source;
        }

        public String getType() {
            return type;
        }

        public int getType_number() {
            return type_number;
        }

        public String getStatus() {
            return status;
        }

        public int getStatus_number() {
            return status_number;
        }

        public String getStatus_notification_message() {
            return status_notification_message;
        }

        public String getUpdate_timestamp() {
            return update_timestamp;
        }

        public String getCreate_timestamp() {
            return create_timestamp;
        }

        public GetOrderMerchant getMerchant() {
            return merchant;
        }

        public GetOrderPayment getPayment() {
            return payment;
        }
    }

    public static class GetOrderMerchant implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class GetOrderPayment implements Serializable {
        private String amount;
        private String mode;

        public String getAmount() {
            return amount;
        }

        public String getMode() {
            return mode;
        }
    }
}

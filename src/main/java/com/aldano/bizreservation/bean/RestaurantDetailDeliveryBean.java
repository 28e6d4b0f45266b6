/*
 * Adds a static nested DeliveryDataBean to AldanoBaseCodeBean that holds a delivery link and a
 * delivery availability flag, both plain strings.
 */
package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

public class RestaurantDetailDeliveryBean extends AldanoBaseCodeBean {

    private DeliveryDataBean DATA;

    public DeliveryDataBean getDATA() {
        return DATA;
    }

    public void setDATA(DeliveryDataBean DATA) {
        this.DATA = DATA;
    }

    public static class DeliveryDataBean {
        /**
         * delivery_url :
         * have_delivery : no
         */

        private String delivery_url;
        /**
         * A String flag rather than a boolean, so callers compare text; it reads null until set.
         */
        private String have_delivery;

        public String getDelivery_url() {
            return delivery_url;
        }

        public String getHave_delivery() {
            return have_delivery;
        }

        /**
         * Stored as given, with no check that it is a valid address.
         */
        public void setDelivery_url(String delivery_url) {
            this.delivery_url = delivery_url;
        }

        public void setHave_delivery(String have_delivery) {
            this.have_delivery = have_delivery;
        }
    }
}

/*
 * Holds a customer id and a token as two plain strings, each null until its setter is called, with
 * no validation.
 */
package com.aldano.bradetia.bean;

public class StripeBean {
    private String customer_id;
    private String stripe_token;

    public String getCustomer_id() {
        return customer_id;
    }

    public String getStripe_token() {
        return stripe_token;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setStripe_token(String stripe_token) {
        this.stripe_token = stripe_token;
    }
}

/*
 * Serializable bean describing one payment. The NETS provider reads only paymentId, which it sends
 * as payment_id, and price, which formatAmountInCents turns into twelve-digit cents.
 */
package com.aldano.bradetia.payment_tools;

import java.io.Serializable;

public class AldanoPaymentModel implements Serializable {

    private String cartToken;
    private String orderId;
    private String payType;
    private String paymentId;
    /**
     * A decimal string such as "12.5". When non-empty it must parse with Double.valueOf; an empty
     * price becomes the amount "-1".
     */
    private String price;

    public String getCartToken() {
        return cartToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayType() {
        return payType;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPrice() {
        return price;
    }

    public void setCartToken(String cartToken) {
        this.cartToken = cartToken;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}

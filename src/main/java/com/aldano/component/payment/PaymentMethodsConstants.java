/*
 * Holds the string key identifying the NETS payment method.
 */
package com.aldano.component.payment;

public interface PaymentMethodsConstants {
    String NETS = "nets";
}

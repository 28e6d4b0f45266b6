/*
 * Lazily created, synchronized singleton that maps a PaymentMethod to a provider. Only NETS is
 * supported, and each call returns a new NETS provider instance.
 */
package com.aldano.bradetia.payment_tools;

public class AldanoPaymentFactory {

    public static AldanoPaymentFactory instance;

    public static synchronized AldanoPaymentFactory getInstance() {
        if (instance == null) {
            instance = new AldanoPaymentFactory();
        }

        return instance;
    }

    public AldanoPaymentProvider createProvider(PaymentMethod method) {
        switch (method) {
            case NETS:
                return new AldanoNETSPaymentProvider();
            default:
                // ALIPAY reaches this branch. A null method throws NullPointerException at the
                // switch.
                throw new IllegalArgumentException("Unsupported payment method");
        }
    }

    public enum PaymentMethod {
        NETS,
        ALIPAY,
    }

}

package com.quamera.nofsdk.request;

import com.quamera.nofsdk.exception.ServiceNotInitializedException;

/**
 * Debits an amount (12-digit cents string) from the registered card through the API gateway;
 * the callback gets the gateway's answer on approval, else its response code. A debit can carry
 * a PIN block taken earlier (pin) with its key serial (c52).
 */
public class Debit extends CFABase implements RequestInterface<String> {

    private final String pin;
    private final String c52;

    public Debit(String amountInCents) {
        this(amountInCents, null, null);
    }

    public Debit(String amountInCents, String pin, String c52) {
        super(amountInCents);
        this.pin = pin;
        this.c52 = c52;
        NofService.setDebitInstance(this);
    }

    @Override
    protected String getOperation() {
        return "/debit";
    }

    @Override
    public void invoke(StatusCallback<String, String> callback) throws ServiceNotInitializedException {
        start(callback, pin, c52);
    }
}

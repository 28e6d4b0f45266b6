package com.quamera.nofsdk.request;

import com.quamera.nofsdk.exception.ServiceNotInitializedException;

/**
 * Asks the API gateway whether the registered card can pay an amount (12-digit cents string),
 * without debiting it.
 */
public class CheckFundAvailability extends CFABase implements RequestInterface<String> {

    public CheckFundAvailability(String amountInCents) {
        super(amountInCents);
        NofService.setCheckFundAvailabilityInstance(this);
    }

    @Override
    protected String getOperation() {
        return "/cfa";
    }

    @Override
    public void invoke(StatusCallback<String, String> callback) throws ServiceNotInitializedException {
        start(callback, null, null);
    }
}

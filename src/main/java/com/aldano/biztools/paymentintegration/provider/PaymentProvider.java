/*
 * Contract for a payment provider: it encrypts the card details held in a dialog model for the
 * test or live environment.
 */
package com.aldano.biztools.paymentintegration.provider;

import com.aldano.biztools.paymentintegration.exception.AldanoPayEncryptionException;

import app.dialog.DialogModel;

public interface PaymentProvider {

    DialogModel encryptCardDetails(DialogModel model, boolean isTestEnvironment) throws AldanoPayEncryptionException;
}

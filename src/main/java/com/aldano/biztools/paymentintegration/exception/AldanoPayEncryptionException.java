/*
 * Checked exception that carries only a message about a card-encryption failure.
 */
package com.aldano.biztools.paymentintegration.exception;

public class AldanoPayEncryptionException extends Exception {

    public AldanoPayEncryptionException(String s) {

        super(s);
    }
}

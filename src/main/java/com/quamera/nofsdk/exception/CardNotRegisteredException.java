package com.quamera.nofsdk.exception;

public class CardNotRegisteredException extends Exception {

    public CardNotRegisteredException() {
    }

    public CardNotRegisteredException(String message) {
        super(message);
    }
}

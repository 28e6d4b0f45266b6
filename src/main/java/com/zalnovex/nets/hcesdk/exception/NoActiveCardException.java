package com.zalnovex.nets.hcesdk.exception;

public class NoActiveCardException extends Exception {

    public NoActiveCardException() {
    }

    public NoActiveCardException(String message) {
        super(message);
    }
}

package com.zalnovex.nets.hcesdk.exception;

public class NoMoreTokenException extends Exception {

    public NoMoreTokenException() {
    }

    public NoMoreTokenException(String message) {
        super(message);
    }
}

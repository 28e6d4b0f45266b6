package com.zalnovex.nets.hcesdk.exception;

public class InvalidDataException extends Exception {

    public InvalidDataException() {
    }

    public InvalidDataException(String message) {
        super(message);
    }
}

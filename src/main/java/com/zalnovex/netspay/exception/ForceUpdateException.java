package com.zalnovex.netspay.exception;

public class ForceUpdateException extends Exception {

    public ForceUpdateException() {
    }

    public ForceUpdateException(String message) {
        super(message);
    }
}

package com.quamera.nofsdk.exception;

public class ServiceAlreadyInitializedException extends Exception {

    public ServiceAlreadyInitializedException() {
    }

    public ServiceAlreadyInitializedException(String message) {
        super(message);
    }
}

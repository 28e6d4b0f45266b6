package com.zalnovex.nets.hcesdk.exception;

public class ServiceNotInitializedException extends Exception {

    public ServiceNotInitializedException() {
    }

    public ServiceNotInitializedException(String message) {
        super(message);
    }
}

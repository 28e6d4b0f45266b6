package com.zalnovex.nets.hcesdk.exception;

public class SecureServiceProviderNotInitializedException extends Exception {

    public SecureServiceProviderNotInitializedException() {
    }

    public SecureServiceProviderNotInitializedException(String message) {
        super(message);
    }
}

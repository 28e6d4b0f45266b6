package com.zalnovex.nets.hcesdk.exception;

public class DBNotInitialisedException extends Exception {

    public DBNotInitialisedException() {
    }

    public DBNotInitialisedException(String message) {
        super(message);
    }
}

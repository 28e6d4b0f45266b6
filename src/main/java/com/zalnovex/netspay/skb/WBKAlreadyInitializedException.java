package com.zalnovex.netspay.skb;

public class WBKAlreadyInitializedException extends Exception {

    public WBKAlreadyInitializedException(String message) {
        super(message);
    }
}

package com.quamera.nofsdk.core;

/**
 * Card lifecycle states, declared in the order UNREGISTERED, REGISTERED, ACTIVATED.
 */
public enum CardState2 {
    UNREGISTERED,
    REGISTERED,
    ACTIVATED
}

/*
 * Registration states UNREGISTERED, REGISTERED and ACTIVATED; ordinals follow this order, 0 to 2.
 */
package com.quamera.nofsdk.core;

public enum RegistrationStatus {
    UNREGISTERED,
    REGISTERED,
    ACTIVATED
}

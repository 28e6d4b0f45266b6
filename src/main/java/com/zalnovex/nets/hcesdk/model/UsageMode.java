/*
 * Lists three usage modes as enum constants, with no fields or behavior.
 */
package com.zalnovex.nets.hcesdk.model;

public enum UsageMode
{
    MANUAL_ON,
    ALWAYS_ON,
    ALWAYS_ON_WITH_ON_DEVICE_CVM
}

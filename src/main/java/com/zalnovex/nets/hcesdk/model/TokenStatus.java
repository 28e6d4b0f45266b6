package com.zalnovex.nets.hcesdk.model;

public enum TokenStatus {
    ACTIVE, SUSPENDED, ERROR
}

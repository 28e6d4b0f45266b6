package com.zalnovex.nets.hcesdk.model;

public enum CardState {
    active, suspended, deleted
}

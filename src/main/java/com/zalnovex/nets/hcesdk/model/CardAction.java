package com.zalnovex.nets.hcesdk.model;

public enum CardAction {
    delete, suspend, resume
}

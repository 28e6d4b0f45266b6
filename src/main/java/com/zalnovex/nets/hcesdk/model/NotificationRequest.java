package com.zalnovex.nets.hcesdk.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A notification to process: its message type and named parameters.
 */
public class NotificationRequest {
    private final String messageType;
    private final Map<String, Object> parameters = new HashMap<>();

    public NotificationRequest(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageType() {
        return messageType;
    }

    public void addParameter(String name, Object value) {
        parameters.put(name, value);
    }

    public Object getParameter(String name) {
        return parameters.get(name);
    }
}

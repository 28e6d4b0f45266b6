package com.quamera.nofsdk.core;

/**
 * Base of the host notifications that NotificationHandler.receive builds.
 */
public abstract class BaseNotification extends NotificationHandler {
}

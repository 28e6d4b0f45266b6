/*
 * Message object posted on EventBus: an action string naming the event plus a Bundle of extras,
 * which getExtra creates lazily so readers never receive null.
 */
package com.aldano.component.tools.eventbus;

import android.os.Bundle;

import java.io.Serializable;

/**
 * EventBus 传递的消息
 */

public class EventBusMessageEvent implements Serializable {

    // Action
    private String messageAction;

    // Extra
    private Bundle extra;

    public EventBusMessageEvent(String messageAction) {
        this.messageAction = messageAction;
    }

    public EventBusMessageEvent(String messageAction, Bundle extra) {
        this.messageAction = messageAction;
        this.extra = extra;
    }

    public String getMessageAction() {
        return messageAction;
    }

    public void setMessageAction(String messageAction) {
        this.messageAction = messageAction;
    }

    public Bundle getExtra() {
        // The created Bundle is stored, so values put into the returned bundle stay on the event.
        if (extra == null) {
            extra = new Bundle();
        }
        return extra;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }
}

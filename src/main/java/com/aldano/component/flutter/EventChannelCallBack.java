/*
 * Stream hooks: onListen receives the sink used to push events to Dart, and onCancel signals that
 * Dart stopped listening.
 */
package com.aldano.component.flutter;

import io.flutter.plugin.common.EventChannel;

public interface EventChannelCallBack {

    public void onListen(Object arguments, EventChannel.EventSink events);

    public void onCancel(Object arguments);
}

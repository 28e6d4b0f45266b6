package com.aldano.component.flutter.boost.method.handler;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodChannel;

import app.flutter.method.RoutedMethodCall;

/**
 * MethodHandler interface
 */
public interface IMethodHandler {

    /**
     * MethodCall receive function which to implement on you own side
     */
    public void onMethodCall(@NonNull RoutedMethodCall methodCall,
            @NonNull MethodChannel.Result result);
}

/*
 * Handles one incoming Flutter method call; the implementation must answer it once through result,
 * with success, error or notImplemented.
 */
package com.aldano.component.flutter;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public interface MethodChannelCallBack {

    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result);

}

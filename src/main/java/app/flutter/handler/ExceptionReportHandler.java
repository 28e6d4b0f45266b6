/*
 * Turns error reports from Flutter into native exception logs. For the report method it wraps the
 * Dart stack text in a new Exception as that exception's message. It then passes this Exception to
 * LogUtils.logException together with the exception text.
 */
package app.flutter.handler;

import androidx.annotation.NonNull;

import com.aldano.component.flutter.boost.method.handler.IMethodHandler;

import io.flutter.plugin.common.MethodChannel;

import app.flutter.method.RoutedMethodCall;

import app.util.LogUtils;

public class ExceptionReportHandler implements IMethodHandler {
    @Override
    public void onMethodCall(@NonNull RoutedMethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.getMethod()) {
            case "report":
                String exception = call.getArgument("exception");
                String stack = call.getArgument("stack");
                // The call is never answered on the channel, so the Dart side gets no reply to
                // await.
                LogUtils.logException(exception, new Exception(stack));
        }
    }
}

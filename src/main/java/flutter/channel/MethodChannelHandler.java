/*
 * Routes every Flutter method-channel call, together with its result handle, to the hosting
 * activity, which must implement MethodChannelCallBack. The check runs once at construction, so
 * the cast in onMethodCall cannot fail later.
 */
package flutter.channel;

import androidx.annotation.NonNull;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.flutter.MethodChannelCallBack;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MethodChannelHandler implements MethodChannel.MethodCallHandler {

    public BaseActivity activity;

    public MethodChannelHandler(BaseActivity activity) {
        if (activity instanceof MethodChannelCallBack) {
            this.activity = activity;
        } else {
            // Rejects any other activity at setup instead of on the first incoming call.
            throw new UnsupportedOperationException("activity should instanceof MethodChannelCallBack");
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        ((MethodChannelCallBack) activity).onMethodCall(call, result);
    }
}

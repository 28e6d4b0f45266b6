/*
 * Forwards a Flutter event channel's listen and cancel calls to the hosting activity, which must
 * also implement EventChannelCallBack. The constructor checks this once, so the casts in onListen
 * and onCancel succeed on every later call.
 */
package flutter.channel;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.flutter.EventChannelCallBack;

import io.flutter.plugin.common.EventChannel;

public class EventChannelHandler implements EventChannel.StreamHandler {

    public BaseActivity activity;

    public EventChannelHandler(BaseActivity activity) {
        if (activity instanceof EventChannelCallBack) {
            this.activity = activity;
        } else {
            // Rejecting any other activity here fails at setup instead of on the first stream
            // subscription.
            throw new UnsupportedOperationException("activity should instanceof EventChannelCallBack");
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        ((EventChannelCallBack) activity).onListen(arguments, events);
    }

    @Override
    public void onCancel(Object arguments) {
        ((EventChannelCallBack) activity).onCancel(arguments);
    }
}

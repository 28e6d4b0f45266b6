// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package pushkit;

import com.huawei.hms.push.RemoteMessage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushListenerRegistry {
    /** Listeners for pushes that are not MoEngage campaigns. */
    public static final List<NonMoEngagePushListener> listeners = new CopyOnWriteArrayList<>();

    private PushListenerRegistry() {
    }

    public interface NonMoEngagePushListener {
        void onPushReceived(RemoteMessage remoteMessage);
    }
}

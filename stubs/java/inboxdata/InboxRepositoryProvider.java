// Stand-in for the MoEngage inbox UI SDK (not served by the registry): only the members the in-tree inbox screen calls.
package inboxdata;

import android.content.Context;
import com.moengage.inbox.core.MoEInboxHelper;
import com.moengage.inbox.ui.adapter.InboxAdapter;
import java.util.HashMap;
import java.util.Map;
import sdk.state.SdkInstance;

public final class InboxRepositoryProvider {
    private static final Map<String, InboxCache> CACHES = new HashMap<>();

    private InboxRepositoryProvider() {
    }

    public static InboxUiRepository getRepository(Context context, SdkInstance sdkInstance) {
        return new InboxUiRepository(MoEInboxHelper.getInstance().messages);
    }

    public static synchronized InboxCache getCache(SdkInstance sdkInstance) {
        String id = sdkInstance.getInstanceMeta().getInstanceId();
        InboxCache cache = CACHES.get(id);
        if (cache == null) {
            cache = new InboxCache();
            CACHES.put(id, cache);
        }
        return cache;
    }

    /** Per-instance UI settings: the custom adapter, when the app set one. */
    public static final class InboxCache {
        private InboxAdapter adapter;

        public InboxAdapter getAdapter() {
            return adapter;
        }
    }
}

// Stand-in for the MoEngage inbox UI SDK's helper: MoEngage is not served by any registry.
package inboxui;

import com.moengage.inbox.ui.listener.OnMessageClickListener;

public class InboxUiHelper {

    private static final InboxUiHelper instance = new InboxUiHelper();

    public OnMessageClickListener onMessageClickListener;

    public static InboxUiHelper getInstance() {
        return instance;
    }

    public void setOnMessageClickListener(OnMessageClickListener listener) {
        onMessageClickListener = listener;
    }
}

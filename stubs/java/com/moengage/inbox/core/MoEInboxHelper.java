// Stand-in for the MoEngage inbox SDK (com.moengage.inbox.core.MoEInboxHelper): MoEngage is not served by any
// registry. Messages would come from MoEngage's servers; none can be fetched, so the inbox holds only what was
// added in process.
package com.moengage.inbox.core;

import android.content.Context;

import com.moengage.inbox.core.listener.UnClickedCountListener;

import java.util.ArrayList;
import java.util.List;

import inboxdata.UnreadCountResult;
import inboxmessage.InboxMessage;

public class MoEInboxHelper {

    private static final MoEInboxHelper instance = new MoEInboxHelper();

    public final List<InboxMessage> messages = new ArrayList<>();

    public static MoEInboxHelper getInstance() {
        return instance;
    }

    public void fetchUnClickedCount(Context context, UnClickedCountListener listener) {
        long count = 0;
        for (InboxMessage message : messages) {
            if (!message.clicked) {
                count++;
            }
        }
        listener.onCountAvailable(new UnreadCountResult(count));
    }
}

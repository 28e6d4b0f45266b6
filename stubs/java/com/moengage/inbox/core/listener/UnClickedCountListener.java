// Stand-in for the MoEngage inbox SDK (com.moengage.inbox.core.listener.UnClickedCountListener): MoEngage is not
// served by any registry.
package com.moengage.inbox.core.listener;

import inboxdata.UnreadCountResult;

public interface UnClickedCountListener {

    void onCountAvailable(UnreadCountResult result);
}

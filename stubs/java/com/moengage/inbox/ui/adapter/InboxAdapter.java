// Stand-in for the MoEngage inbox UI SDK (not served by the registry): only the members the in-tree inbox screen calls.
package com.moengage.inbox.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import inboxmessage.InboxMessage;

/** Makes and fills one row of the inbox list. */
public abstract class InboxAdapter {
    public abstract View onCreateView(ViewGroup parent);

    public abstract void onBindView(View view, InboxMessage message);
}

// Stand-in for the MoEngage inbox UI SDK (not served by the registry): only the members the in-tree inbox screen calls.
package com.moengage.inbox.ui.internal.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.moengage.inbox.ui.adapter.InboxAdapter;
import inboxmessage.InboxMessage;
import inboxmessage.MessageClickData;
import inboxui.InboxUiHelper;
import sdk.state.SdkInstance;

/** Row with the message title; a tap marks it clicked and goes to the app click listener. */
public class DefaultInboxAdapter extends InboxAdapter {
    public DefaultInboxAdapter(SdkInstance sdkInstance) {
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        TextView row = new TextView(parent.getContext());
        row.setPadding(32, 32, 32, 32);
        return row;
    }

    @Override
    public void onBindView(View view, InboxMessage message) {
        ((TextView) view).setText(message.getTextContent().getTitle());
        view.setOnClickListener(v -> {
            message.clicked = true;
            if (InboxUiHelper.getInstance().onMessageClickListener != null) {
                InboxUiHelper.getInstance().onMessageClickListener.onMessageClick(new MessageClickData(message));
            }
        });
    }
}

// Stand-in for the MoEngage inbox UI SDK (com.moengage.inbox.ui.view.InboxActivity): MoEngage is not served by
// any registry. Lists the titles of the messages the inbox holds; a tap goes to the app's click listener.
package com.moengage.inbox.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.moengage.inbox.core.MoEInboxHelper;

import java.util.ArrayList;
import java.util.List;

import inboxmessage.InboxMessage;
import inboxmessage.MessageClickData;
import inboxui.InboxUiHelper;

public class InboxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<InboxMessage> messages = MoEInboxHelper.getInstance().messages;
        List<String> titles = new ArrayList<>();
        for (InboxMessage message : messages) {
            titles.add(message.getTextContent().getTitle());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            InboxMessage message = messages.get(position);
            message.clicked = true;
            if (InboxUiHelper.getInstance().onMessageClickListener != null) {
                InboxUiHelper.getInstance().onMessageClickListener.onMessageClick(new MessageClickData(message));
            }
        });
        setContentView(list);
    }
}

// Stand-in for the MoEngage inbox UI SDK (not served by the registry): only the members the in-tree inbox screen calls.
package inboxmodel;

import inboxmessage.InboxMessage;
import java.util.List;

public class MessageList {
    private final List<InboxMessage> messages;

    public MessageList(List<InboxMessage> messages) {
        this.messages = messages;
    }

    public List<InboxMessage> getMessages() {
        return messages;
    }
}

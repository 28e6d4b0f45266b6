// Stand-in for the MoEngage inbox UI SDK (not served by the registry): only the members the in-tree inbox screen calls.
package inboxdata;

import inboxmessage.InboxMessage;
import inboxmodel.MessageList;
import java.util.ArrayList;
import java.util.List;

/** Reads the messages the inbox holds (MoEInboxHelper); a tag filter keeps the messages carrying that tag. */
public class InboxUiRepository {
    private final List<InboxMessage> source;

    public InboxUiRepository(List<InboxMessage> source) {
        this.source = source;
    }

    public MessageList fetchAllMessages() {
        synchronized (source) {
            return new MessageList(new ArrayList<>(source));
        }
    }

    public MessageList fetchMessagesByTag(String tag) {
        List<InboxMessage> tagged = new ArrayList<>();
        synchronized (source) {
            for (InboxMessage message : source) {
                if (tag.equals(message.tag)) {
                    tagged.add(message);
                }
            }
        }
        return new MessageList(tagged);
    }
}

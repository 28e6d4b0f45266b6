// Stand-in for the MoEngage inbox SDK's click data: MoEngage is not served by any registry.
package inboxmessage;

public class MessageClickData {

    private final InboxMessage inboxMessage;

    public MessageClickData(InboxMessage inboxMessage) {
        this.inboxMessage = inboxMessage;
    }

    public InboxMessage getInboxMessage() {
        return inboxMessage;
    }
}

// Stand-in for the MoEngage inbox SDK's message model: MoEngage is not served by any registry.
package inboxmessage;

import java.util.List;

import inboxaction.InboxAction;

public class InboxMessage {

    private final TextContent textContent;
    private final String sentTime;
    private final List<InboxAction> actions;
    public boolean clicked;
    public String tag;

    public InboxMessage(TextContent textContent, String sentTime, List<InboxAction> actions) {
        this.textContent = textContent;
        this.sentTime = sentTime;
        this.actions = actions;
    }

    public TextContent getTextContent() {
        return textContent;
    }

    public String getSentTime() {
        return sentTime;
    }

    public List<InboxAction> getActions() {
        return actions;
    }

    public static class TextContent {

        private final String title;

        public TextContent(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}

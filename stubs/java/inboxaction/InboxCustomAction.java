// Stand-in for the MoEngage inbox SDK's custom (key-value) message action: MoEngage is not served by any registry.
package inboxaction;

import java.util.Map;

public class InboxCustomAction extends InboxAction {

    private final Map<String, Object> payload;

    public InboxCustomAction(Map<String, Object> payload) {
        this.payload = payload;
    }

    public Map<String, Object> getPayload() {
        return payload;
    }
}

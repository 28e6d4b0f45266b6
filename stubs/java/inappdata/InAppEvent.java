// Stand-in for the MoEngage in-app SDK's click data: MoEngage is not served by any registry.
package inappdata;

import inappaction.InAppAction;

public class InAppEvent {

    private final InAppAction action;

    public InAppEvent(InAppAction action) {
        this.action = action;
    }

    public InAppAction getAction() {
        return action;
    }
}

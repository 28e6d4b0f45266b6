// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.inapp.internal.model.meta;

import org.json.JSONObject;

/** One event condition of an in-app trigger: the event name and the attribute filter. */
public class TriggerCondition {
    private final String actionName;
    private final JSONObject attributes;

    public TriggerCondition(String actionName, JSONObject attributes) {
        this.actionName = actionName;
        this.attributes = attributes;
    }

    public String getActionName() {
        return actionName;
    }

    public JSONObject getAttributes() {
        return attributes;
    }
}

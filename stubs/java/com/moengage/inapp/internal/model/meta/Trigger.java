// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.inapp.internal.model.meta;

import java.util.List;

/** The event conditions that show an in-app campaign. */
public class Trigger {
    private final List<TriggerCondition> conditions;

    public Trigger(List<TriggerCondition> conditions) {
        this.conditions = conditions;
    }

    public List<TriggerCondition> getConditions() {
        return conditions;
    }
}

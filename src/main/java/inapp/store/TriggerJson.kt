/*
 * Converts a trigger into nested JSON. Each condition becomes an object with action_name and
 * attributes, and the list of these sits under primary_condition.included_filters.filters.
 */
package inapp.store

import com.moengage.inapp.internal.model.meta.Trigger
import com.moengage.inapp.internal.model.meta.TriggerCondition
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
internal fun conditionToJson(triggerCondition: TriggerCondition): JSONObject {
    return JSONObject().apply {
        put("action_name", triggerCondition.actionName)
        val attributes = triggerCondition.attributes
        // Null or zero-length attributes are written as a new empty object, so the attributes key
        // is always present.
        put("attributes", if (attributes == null || attributes.length() == 0) JSONObject() else attributes)
    }
}

@Throws(JSONException::class)
internal fun Trigger?.toJson(): JSONObject? {
    // A null trigger gives null rather than an empty structure.
    if (this == null) {
        return null
    }
    val triggers = JSONArray()
    conditions.forEach {
        triggers.put(conditionToJson(it))
    }
    return JSONObject().apply {
        put("primary_condition", JSONObject().apply {
            put("included_filters", JSONObject().apply {
                put("filters", triggers)
            })
        })
    }
}

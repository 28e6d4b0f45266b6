/*
 * Collects the string keys and action identifiers used to read push action payloads, plus a map
 * from each action identifier to a short action-type name.
 */
package app.push

internal object ActionKeys {

    /**
     * The map can list the constants declared below because const vals are compile-time values.
     * Both trackAction and setAction map to "track", so the map cannot be inverted to get a unique
     * identifier. A hashMapOf result is mutable and has no defined iteration order.
     */
    val actionMap = hashMapOf(
        navAction to "navigate",
        trackAction to "track",
        shareAction to "share",
        callAction to "call",
        copyAction to "copy",
        setAction to "track",
        remindExactAction to "snooze",
        remindInexactAction to "remindLater",
        customAction to "custom"
    )
    const val typeKey = "type"
    const val nameKey = "name"
    const val valueKey = "value"
    const val valueOfKey = "valueOf"
    const val kvPairsKey = "kvPairs"
    const val actionTagKey = "action_tag"
    const val remindAfterHoursKey = "remindAfterHours"
    const val remindTomorrowAtKey = "remindTomorrowAt"
    const val customPayloadKey = "custom_payload"
    const val valueTodayKey = "value_today"
    const val valueTomorrowKey = "value_tomorrow"
    /**
     * This holds the same string as valueKey, so both names read the same field.
     */
    const val valueKeyAlt = "value"
    const val contentKey = "content"
    const val uriKey = "uri"
    const val screenKey = "screen"
    const val extrasKey = "extras"
    /**
     * This holds the same string as valueOfKey.
     */
    const val valueOfKeyAlt = "valueOf"
    const val trackKey = "track"
    const val setKey = "set"

    const val copyAction = "m_copy"
    const val setAction = "m_set"
    const val remindExactAction = "m_remind_exact"
    const val remindInexactAction = "m_remind_inexact"
    const val customAction = "m_custom"
    const val navAction = "m_nav"
    const val trackAction = "m_track"
    const val shareAction = "m_share"
    const val callAction = "m_call"

}

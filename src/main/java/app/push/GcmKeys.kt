/*
 * Names the string keys used to look up push payload fields. They cover the campaign id and action
 * list, display flags such as auto dismiss, persistence and large icon, and inbox handling.
 */
package app.push

internal object GcmKeys {
    const val gcmActionsKey = "gcm_actions"
    const val gcmCampaignIdKey = "gcm_campaign_id"
    const val autoDismissKey = "autoDismiss"
    const val isPersistentKey = "isPersistent"
    const val pushToInboxKey = "pushToInbox"
    const val ignoreInboxKey = "ignoreInbox"
    const val msgTagKey = "msgTag"
    const val showMultipleNotificationKey = "showMultipleNotification"
    const val largeIconKey = "largeIcon"
    const val dismissOnClickKey = "dismissOnClick"
    const val androidKey = "android"
    const val hasHtmlTextKey = "hasHtmlText"
    /**
     * The per-action keys use snake_case while the flags above use camelCase, and each must match
     * the payload key exactly.
     */
    const val actionTitleKey = "action_title"
    const val actionIconKey = "action_icon"
    const val actionIdKey = "action_id"
}

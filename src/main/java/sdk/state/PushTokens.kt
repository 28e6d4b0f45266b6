/*
 * Holds two push token strings, one labelled FCM and one OEM, both non-null.
 */
package sdk.state

class PushTokens(val fcmToken: String, val oemToken: String)

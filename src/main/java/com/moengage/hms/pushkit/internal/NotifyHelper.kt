/*
 * Hands a push message to every registered push listener, posting each call as a separate task on
 * the shared IO executor. An exception in one listener is logged and does not stop the others.
 */
package com.moengage.hms.pushkit.internal

import com.huawei.hms.push.RemoteMessage
import com.moengage.core.internal.global.GlobalResources
import logging.Logger
import pushkit.PushListenerRegistry

private const val TAG = "PushKit_4.7.0_NotifyHelper"
fun notifyNonMoEngagePush(remoteMessage: RemoteMessage) {
    val listeners = PushListenerRegistry.listeners
    listeners.forEach { listener ->
        GlobalResources.ioExecutor.post {
            try {
                listener.onPushReceived(remoteMessage)
            } catch (e: Exception) {
                Logger.print(1, e) {
                    "$TAG notifyNonMoEngagePush() : "
                }
            }
        }
    }
}

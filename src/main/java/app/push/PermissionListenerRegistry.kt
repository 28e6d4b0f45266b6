/*
 * Keeps one process-wide mutable list of notification permission result listeners in a singleton
 * object.
 */
package app.push

import com.moengage.pushbase.listener.NotificationPermissionResultListener

internal object PermissionListenerRegistry {
    val permissionListeners = mutableListOf<NotificationPermissionResultListener>()
}

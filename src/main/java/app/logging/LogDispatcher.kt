/*
 * Fans each log call out to its adapters under the fixed tag MoEngage, and each adapter decides
 * through isLoggable whether to take the message.
 */
package app.logging

import com.moengage.core.internal.logger.LogAdapter

internal class LogDispatcher {
    private val adapters = HashSet<LogAdapter>()

    fun log(logLevel: Int, throwable: Throwable? = null, message: () -> String) {
        try {
            adapters.forEach {
                if (it.isLoggable(logLevel)) {
                    // message() runs once for each accepting adapter and not at all if none
                    // accepts the level.
                    it.log(logLevel, "MoEngage", "", message(), throwable)
                }
            }
        } catch (_: Exception) {
        }
    }

    fun addAdapter(logAdapter: LogAdapter) {
        try {
            adapters.add(logAdapter)
        } catch (_: Exception) {
        }
    }

    fun clearAdapters() {
        adapters.clear()
    }

    fun removeAdapter(logAdapter: LogAdapter) {
        try {
            adapters.remove(logAdapter)
        } catch (_: Exception) {
        }
    }
}

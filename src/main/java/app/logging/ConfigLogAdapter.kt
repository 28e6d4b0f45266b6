/*
 * Prints logs with their subTag to the Android console through LogUtils when the given LogConfig
 * and the global LogState allow it.
 */
package app.logging

import com.moengage.core.internal.logger.LogAdapter
import config.LogConfig
import state.LogState

internal class ConfigLogAdapter(
    private val logConfig: LogConfig
) : LogAdapter {
    override fun isLoggable(logLevel: Int): Boolean {
        // Higher values are more verbose: a configured level 3 admits levels 1 to 3 but rejects
        // debug 4.
        return (logConfig.isEnabled || LogState.isConsoleEnabled())
                && logConfig.logLevel >= logLevel
                && LogState.isPrintable()
    }

    override fun log(logLevel: Int, tag: String, subTag: String, message: String, throwable: Throwable?) {
        try {
            LogUtils.printLog(logLevel, tag, subTag, message, throwable)
        } catch (_: Exception) {
        }
    }
}

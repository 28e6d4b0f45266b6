/*
 * Writes SDK logs to the Android console through LogUtils.printLog, with global LogState switches
 * deciding whether anything prints.
 */
package app.logging

import com.moengage.core.internal.logger.LogAdapter
import state.LogState

internal class AndroidLogAdapter : LogAdapter {
    override fun isLoggable(logLevel: Int): Boolean {
        return (LogState.isConsoleEnabled() || LogState.isFileEnabled()) && LogState.isPrintable()
    }

    override fun log(logLevel: Int, tag: String, subTag: String, message: String, throwable: Throwable?) {
        try {
            // The subTag is replaced by an empty string, so no prefix is added to the message.
            LogUtils.printLog(logLevel, tag, "", message, throwable)
        } catch (_: Exception) {
        }
    }
}

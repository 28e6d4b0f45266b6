/*
 * Console helpers: turning a throwable into text, checking whether any SDK instance enables
 * logging, and printing to android.util.Log, splitting long debug and verbose messages.
 */
package app.logging

import android.util.Log
import com.moengage.core.internal.SdkInstanceManager
import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException

internal object LogUtils {
    private const val MAX_CHUNK_LENGTH = 4000
    internal fun stackTraceToString(throwable: Throwable?): String {
        throwable ?: return ""
        // The throwable and its whole cause chain are checked, and any UnknownHostException in the
        // chain yields an empty string.
        if (generateSequence(throwable) { it.cause }.any { it is UnknownHostException }) {
            return ""
        }
        return StringWriter().also { sw ->
            PrintWriter(sw).also { pw ->
                throwable.printStackTrace(pw)
                pw.flush()
            }
        }.toString()
    }

    internal val isAnyInstanceEnabled: Boolean
        get() {
            return SdkInstanceManager.getAllInstances().filterValues {
                it.initConfig.logConfig.isEnabled
            }.isNotEmpty()
        }

    internal fun printLog(logLevel: Int, tag: String, subTag: String, message: String, throwable: Throwable?) {
        // A non-blank subTag is prefixed with a space; for example, subTag "Core" and message
        // "init" give "Core init".
        val formattedMessage = if (subTag.isNotBlank()) "$subTag $message" else message
        if (message.isBlank()) {
            return
        }
        // Levels: 1 error, 2 warn, 3 info, 4 debug, 5 verbose
        when (logLevel) {
            // Levels outside 1 to 5, such as 0 for no_log, print nothing, and only errors pass the
            // throwable to Log.
            1 -> when {
                throwable != null -> Log.e(tag, formattedMessage, throwable)
                else -> Log.e(tag, formattedMessage)
            }
            2 -> Log.w(tag, formattedMessage)
            3 -> Log.i(tag, formattedMessage)
            4 -> printChunked(Log.DEBUG, tag, formattedMessage)
            5 -> printChunked(Log.VERBOSE, tag, formattedMessage)
        }
    }

    private fun printChunked(level: Int, tag: String, message: String) {
        var remaining = message
        // A 9000-character message prints as pieces of 4000, 4000 and 1000 characters.
        while (remaining.length > MAX_CHUNK_LENGTH) {
            Log.println(level, tag, remaining.substring(0, MAX_CHUNK_LENGTH))
            remaining = remaining.substring(MAX_CHUNK_LENGTH)
        }
        Log.println(level, tag, remaining)
    }
}

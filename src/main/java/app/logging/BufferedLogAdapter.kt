/*
 * Buffers log entries for one SDK instance and hands them in batches to a log persister. Each log
 * call is queued on a private single-thread executor, which builds an entry under the lock and
 * appends it. When the pending count reaches bufferCount, the list is copied, cleared and
 * persisted on the global executor.
 */
package app.logging

import android.content.Context
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.logger.LogAdapter
import com.moengage.core.internal.utils.currentTimeString
import logmodel.BufferedLogEntry
import logmodel.LogPayload
import sdk.state.SdkInstance
import storage.DateFormatter
import java.util.Collections
import java.util.concurrent.Executors

internal class BufferedLogAdapter(
    private val context: Context,
    private val sdkInstance: SdkInstance
) : LogAdapter {

    private val pendingLogs = Collections.synchronizedList(mutableListOf<BufferedLogEntry>())
    /**
     * Counts entries since the last flush and is compared with bufferCount, so it is reset
     * together with clearing pendingLogs.
     */
    private var pendingCount = 0
    private val lock = Any()
    private val executor = Executors.newSingleThreadExecutor()

    override fun isLoggable(logLevel: Int): Boolean {
        return sdkInstance.config.logSettings.isEnabled &&
                sdkInstance.config.logSettings.logLevel >= logLevel
    }

    override fun log(logLevel: Int, tag: String, subTag: String, message: String, throwable: Throwable?) {
        // Returns at once; the single-thread executor builds and appends entries later, in
        // submission order.
        val logEntry = Runnable { addToBuffer(logLevel, message, throwable) }
        executor.submit(logEntry)
    }

    private fun addToBuffer(logLevel: Int, message: String, throwable: Throwable?) {
        synchronized(lock) {
            try {
                if (message.isBlank()) {
                    return
                }
                // An unknown level value is stored under the verbose name rather than being
                // dropped.
                val type = LogLevel.levelValueToName[logLevel] ?: LogLevel.VERBOSE_TYPE
                val time = currentTimeString()
                val throwableAsString = LogUtils.stackTraceToString(throwable)
                val logPayload = LogPayload(message = message, throwable = throwableAsString)
                val log = BufferedLogEntry(
                    type = type,
                    time = time,
                    data = logPayload
                )
                // With bufferCount 30, the 30th append flushes all 30 entries and restarts the
                // count at 0.
                pendingLogs.add(log)
                pendingCount++
                if (pendingCount == bufferCount) {
                    flushBuffer()
                }
            } catch (_: Exception) {
            }
        }
    }

    private fun flushBuffer() {
        // The persister task gets its own copy, so clearing and later appends do not change the
        // batch it writes.
        val copiedList = ArrayList(pendingLogs)
        pendingCount = 0
        pendingLogs.clear()
        submitLogs(copiedList)
    }

    private fun submitLogs(pendingLogs: List<BufferedLogEntry>) {
        // An empty batch, such as from flush with nothing pending, submits no task.
        if (pendingLogs.isEmpty()) {
            return
        }
        try {
            val flushTask = Runnable {
                try {
                    DateFormatter.getLogPersister(
                        context,
                        sdkInstance
                    ).persistLogs(pendingLogs)
                } catch (_: Exception) {
                }
            }
            // Persisting runs on the global executor, so storage work does not hold up the log
            // executor.
            GlobalResources.getExecutor().submit(flushTask)
        } catch (_: Exception) {
        }
    }

    fun flush() {
        flushBuffer()
    }

    private companion object {
        const val bufferCount = 30
    }
}

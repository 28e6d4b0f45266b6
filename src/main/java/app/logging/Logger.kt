package app.logging

import com.moengage.core.internal.logger.LogAdapter
import java.util.Collections

/**
 * Each instance keeps its own adapters, apart from the global ones held by the companion's
 * dispatcher.
 */
class Logger private constructor(
    private val tag: String,
    private val subTag: String = "",
    private val adapters: Set<LogAdapter>
) {
    /**
     * Adapters that receive this logger's log() calls.
     * More adapters can be added using [addAdapter] method.
     */

    private val synchronizedAdapters = Collections.synchronizedSet(LinkedHashSet<LogAdapter>())

    init {
        synchronizedAdapters.addAll(adapters)
    }


    companion object LoggerCompanion {
        /**
         * The global dispatcher always starts with an AndroidLogAdapter, so console and file state
         * gate global logs unless that adapter is removed.
         */
        private val logDispatcher = LogDispatcher()
        init {

            /**
             * Add the [AndroidLogAdapter] to log on global logger
             */
            logDispatcher.addAdapter(AndroidLogAdapter())
        }
        /**
         * Adds a global [LogAdapter]
         */
        fun addAdapter(logAdapter: LogAdapter) {
            logDispatcher.addAdapter(logAdapter)
        }

        /**
         * Log messages to all the adapters that [LogAdapter.isLoggable] returns true for.
         */
        @JvmOverloads
        fun log(logLevel: Int = 5, throwable: Throwable? = null, message: () -> String) {
            // The global tag is fixed inside LogDispatcher, so these calls never carry a caller's
            // tag or subTag.
            logDispatcher.log(logLevel, throwable, message)
        }

        /**
         * Removes a global [LogAdapter].
         */
        fun removeAdapter(logAdapter: LogAdapter) {
            logDispatcher.removeAdapter(logAdapter)
        }

        /**
         * Creates a logger with the given [tag].
         */
        @JvmStatic
        fun createLogger(tag: String): Logger {
            // Loggers made this way start with no adapters and print nothing until one is added.
            return Logger(tag = tag, adapters = setOf())
        }

        @JvmStatic
        fun createLoggerWithSubTag(tag: String, subTag: String): Logger {
            return Logger(tag, subTag, adapters = setOf())
        }

        @JvmStatic
        fun createLoggerWithAdapters(tag: String, subTag: String, adapters: Set<LogAdapter>): Logger {
            return Logger(tag, subTag, adapters)
        }
    }

    /**
     * Log messages to all the adapters that [LogAdapter.isLoggable] returns true for.
     */
    @JvmOverloads
    fun log(logLevel: Int = 5, throwable: Throwable? = null, message: () -> String) {
        try {
            // Iterating a synchronizedSet needs an explicit lock on the set itself. Without it, a
            // concurrent add or remove could throw during forEach.
            synchronized(synchronizedAdapters) {
                synchronizedAdapters.forEach {
                    if (it.isLoggable(logLevel)) {
                        // [message] is evaluated once for each adapter that accepts the level. The
                        // whole loop stops quietly at the first exception.
                        it.log(logLevel, tag, subTag, message(), throwable)
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Adds a custom adapter, the logs will be logged on this adapter, if [LogAdapter.isLoggable] condition returns true.
     */
    fun addAdapter(adapter: LogAdapter) {
        try {
            synchronizedAdapters.add(adapter)
        } catch (_: Exception) {
        }
    }

    /**
     * Adds multiple custom adapters, the logs will be logged on these adapters, if [LogAdapter.isLoggable] condition returns true.
     */
    fun addAdapters(adapters: Set<LogAdapter>) {
        try {
            synchronizedAdapters.addAll(adapters)
        } catch (_: Exception) {
        }
    }

    /**
     * Removes a custom adapter from this logger.
     */
    fun removeAdapter(adapter: LogAdapter) {
        try {
            synchronizedAdapters.remove(adapter)
        } catch (_: Exception) {
        }
    }

}

package app.logging

/**
 * The numeric values match the levels that LogUtils.printLog switches on. Renumbering them changes
 * which Log method each level reaches.
 */
internal object LogLevel {
    const val NO_LOG_TYPE = "no_log"
    const val ERROR_TYPE = "error"
    const val WARN_TYPE = "warn"
    const val INFO_TYPE = "info"
    const val DEBUG_TYPE = "debug"
    const val VERBOSE_TYPE = "verbose"

    /**
     * Maps each log level name to its numeric value,
     * ordered NO_LOG (0) -> ERROR -> WARN -> INFO -> DEBUG -> VERBOSE (5).
     */
    val levelNameToValue = hashMapOf<String, Int>(
        NO_LOG_TYPE to 0,
        ERROR_TYPE to 1,
        WARN_TYPE to 2,
        INFO_TYPE to 3,
        DEBUG_TYPE to 4,
        VERBOSE_TYPE to 5
    )

    /**
     * Maps each numeric log level back to its name.
     */
    val levelValueToName = hashMapOf(
        0 to NO_LOG_TYPE,
        1 to ERROR_TYPE,
        2 to WARN_TYPE,
        3 to INFO_TYPE,
        4 to DEBUG_TYPE,
        5 to VERBOSE_TYPE
    )
}

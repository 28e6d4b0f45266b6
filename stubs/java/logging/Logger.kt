// Stand-in for the MoEngage inbox UI SDK (not served by the registry): only the members the in-tree inbox screen calls.
package logging

/** MoEngage global logger: hands each message to the SDK global log dispatcher. */
object Logger {
    @JvmStatic
    @JvmOverloads
    fun print(logLevel: Int = 5, throwable: Throwable? = null, message: () -> String) {
        app.logging.Logger.log(logLevel, throwable, message)
    }
}

package inapp.store

/**
 * Constants used for web.
 */
object WebConstants {
    /**
     * Path and extension constants for building HTML file paths.
     */
    const val pathSeparator = "/"
    const val htmlExtension = "html"
}

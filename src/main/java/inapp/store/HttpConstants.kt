package inapp.store

/**
 * Constants for handling http request for in-app.
 */
object HttpConstants {
    /**
     * Response key and HTTP status codes checked in in-app responses.
     */
    const val codeKey = "code"
    const val conflictStatusCode = 409
    const val goneStatusCode = 410
}

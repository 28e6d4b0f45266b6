/*
 * Holds one compile-time Long constant for the inapp package.
 */
package inapp

object InAppLongConstants {
    const val DEFAULT_DELAY: Long = 5
}

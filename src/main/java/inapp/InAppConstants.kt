/*
 * Holds one compile-time Int constant for the inapp package.
 */
package inapp

object InAppConstants {
    const val DEFAULT_COUNT: Int = 3
}

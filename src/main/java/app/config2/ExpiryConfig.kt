/*
 * Holds one compile-time Long constant, 15 * 60, which evaluates to 900.
 */
package app.config2

internal object ExpiryConfig {
    const val campaignExpiry = 15 * 60L
}

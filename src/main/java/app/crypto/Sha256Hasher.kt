package app.crypto

import java.security.MessageDigest

/**
 * SHA-256 hashing helpers.
 *
 * Not thread-safe: shares a single [MessageDigest] instance.
 */
internal object Sha256Hasher {
    /**
     * Any provider-supported digest name works here, and the digest length of hashBytes changes
     * with it. SHA-256 always yields 32 bytes.
     */
    private const val ALGORITHM = "SHA-256"

    /** Shared digest instance, created when this object is initialized. */
    private val digest: MessageDigest = MessageDigest.getInstance(ALGORITHM)

    /** Returns the SHA-256 digest of [byteArray]. */
    fun hashBytes(byteArray: ByteArray): ByteArray = digest.apply { reset() }.digest(byteArray)

    /** Hashes the UTF-8 encoding of [string] with SHA-256 and returns the digest as lowercase hex. */
    fun hashString(string: String): String = hashBytes(string.toByteArray()).joinToString("") { "%02x".format(it) }
}

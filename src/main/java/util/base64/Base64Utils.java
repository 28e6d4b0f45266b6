/*
 * Converts between text and Base64 with Android's Base64 codec, using UTF-8 bytes when the
 * platform supports them and the default charset otherwise. decode and encode delegate to the flag
 * variants with Base64.DEFAULT. The class holds no state and its constructor throws, so it is used
 * only through its static methods.
 */
package util.base64;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.adyen.checkout.core.exception.NoConstructorException;

import java.nio.charset.Charset;

/**
 * Base64编码工具类。
 */
public final class Base64Utils {
    public static final String charsetName = "UTF-8";
    public static final Charset charset = Charset.isSupported(charsetName) ? Charset.forName(charsetName) : Charset.defaultCharset();

    public Base64Utils() {
        throw new NoConstructorException();
    }

    @NonNull
    public static String decode(@NonNull String encoded) {
        return decodeWithFlags(encoded, Base64.DEFAULT);
    }

    @NonNull
    public static String decodeWithFlags(@NonNull String encoded, int flags) {
        byte[] decodedBytes = Base64.decode(encoded, flags);
        // Bytes that are not valid in the charset become replacement characters instead of raising
        // an error.
        return new String(decodedBytes, charset);
    }

    @NonNull
    public static String encode(@NonNull String decoded) {
        // Base64.DEFAULT wraps long output across lines; pass Base64.NO_WRAP to encodeWithFlags
        // for a single-line result.
        return encodeWithFlags(decoded, Base64.DEFAULT);
    }

    @NonNull
    public static String encodeWithFlags(@NonNull String decoded, int flags) {
        byte[] decodedBytes = decoded.getBytes(charset);
        return Base64.encodeToString(decodedBytes, flags);
    }
}

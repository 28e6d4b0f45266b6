package util.common;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset Base64Codec reads and writes its text in; Base64 text is plain ASCII. */
final class Charsets {
    static final Charset CHARSET = StandardCharsets.US_ASCII;
}

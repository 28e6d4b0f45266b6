/*
 * A threat checker whose check() first records a log entry through the session's DatabaseHandler
 * and then hands off to the native validateFunctionPointer. The tag for that entry is rebuilt from
 * ENCODED_DATA on every call. No Java method here adds to the results list, and check() returns
 * that same list instance each time.
 */
package com.caldefen.android.internal.vguard.engine.checks;

import com.caldefen.android.SdkSession;
import com.caldefen.android.ThreatChecker;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FuncPtrCheck implements ThreatChecker {
    private static final byte[] ENCODED_DATA = {104, 18, (byte) 225, (byte) 246, 13, (byte) 255, (byte) 240, 75, (byte) 177, 4, (byte) 236, 14, (byte) 246, 73, (byte) 234, (byte) 246, 23, (byte) 215, (byte) 206, 4, 8, 16, (byte) 217, (byte) 255, 44, (byte) 216, 0, (byte) 255, (byte) 245, 22, 16, (byte) 215, (byte) 206, 4, 8, 16, (byte) 217, (byte) 255, 79, (byte) 186, (byte) 248, 0, (byte) 255, (byte) 245, 72, (byte) 185, (byte) 236, 0, 14, (byte) 234, 8, (byte) 247, (byte) 254, 48, 24};

    /**
     * The slice position and length depend only on keys[5], and the only caller passes
     * ENCODED_DATA itself. The first output byte is 76 plus 39 times the negated keys[5].
     */
    private static String decodedString(byte[] keys) {
        // offset and length of the encoded slice both depend on keys[5]
        byte[] encryptedTextWithoutPadding = Arrays.copyOfRange(ENCODED_DATA, 29 - (-keys[5]) * 25,
                29 - (-keys[5]) * 25 + 27 - (-keys[5]));

        // each byte is derived from the previous one minus the next table entry
        byte[] plainText = new byte[encryptedTextWithoutPadding.length];
        plainText[0] = (byte) (76 + (-keys[5]) * 39);
        for (int i = 0; i < plainText.length - 1; i++) {
            plainText[i + 1] = (byte) (plainText[i] - encryptedTextWithoutPadding[i] - 3);
        }

        return new String(plainText, 0);
    }

    /**
     * A single raw ArrayList is kept per instance and returned by reference from every check()
     * call.
     */
    private final ArrayList results = new ArrayList();

    public FuncPtrCheck() {
    }

    public final native void validateFunctionPointer();

    @Override
    public final List check() {
        String id = SdkSession.hostName;

        String checkTag = decodedString(ENCODED_DATA).intern();

        DatabaseHandler databaseHandler = SdkSession.databaseHandler;
        // Logging is skipped while the session host name or database handler has not been set, but
        // the native check still runs.
        if (databaseHandler != null && id != null && checkTag != null) {
            databaseHandler.addLog(id, checkTag, true);
        }

        // This is a native method, so it throws UnsatisfiedLinkError if no loaded library
        // implements it.
        validateFunctionPointer();

        return results;
    }
}

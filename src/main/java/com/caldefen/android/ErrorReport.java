/*
 * Builds a JSON error report for a throwable. It first walks to the deepest cause, then fills an
 * inner object with a constant version field, the OS release, the string from Utility.b(), the
 * current time in milliseconds and that cause's stack trace cut to 1000 characters. The inner
 * object is then wrapped under one key in an outer object. Any exception during building yields
 * null, which reportToString passes on unchanged.
 */
package com.caldefen.android;

import android.os.Build;
import android.text.format.Time;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.caldefen.android.internal.vguard.util.Utility;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * Error report
 */
public final class ErrorReport extends JSONObject {

    private static final byte[] decodeTable = {
            100, 2, -24, 109, -31, 21, 0, -6, -7, 4, 19, 0, 0, 1, 21, 0, -6, -7, 4, 19, 0, 0, -2, 31,
            -13, -11, 1, 21, 0, -6, 25, -28, 19, 0, 0, -2, 1, -15, 15, 8, 0, 26, -32, 13, 1, -5, 1,
            -15, 15, 8, 0, 19, -19, -2, 10, -12, 1, 21, -10, -1
    };

    @Nullable
    public static JSONObject buildReport(@NonNull Throwable throwable) {
        try {
            JSONObject jo = new JSONObject();
            Throwable trueException = rootCause(throwable);
            String devInfo = Utility.b();

            Time time;
            time = new Time(Time.getCurrentTimezone());
            time.setToNow();
            // Current wall-clock time in milliseconds, taken from a Time set to now in the
            // device's current timezone.
            long timeMillis = time.toMillis(false);

            // The value stored under this key is always the string "2", not a number.
            jo.put(decodeString(-decodeTable[25], decodeTable[9], decodeTable[43]),
                    Integer.toString(2));
            jo.put(decodeString(-decodeTable[2], decodeTable[9], decodeTable[54]),
                    Build.VERSION.RELEASE);
            jo.put(decodeString(decodeTable[54], decodeTable[38], decodeTable[9]), devInfo);
            jo.put(decodeString(decodeTable[6], decodeTable[38], decodeTable[6]), timeMillis);
            StringWriter sw = new StringWriter();
            trueException.printStackTrace(new PrintWriter(sw));

            String stackTrace = sw.toString();

            // A 2500-character trace keeps only its first 1000 characters, which bounds the report
            // size.
            if (stackTrace.length() > 1000) {
                stackTrace = stackTrace.substring(0, 1000);
            }
            jo.put(decodeString(decodeTable[5] - 1, decodeTable[6], -decodeTable[45]), stackTrace);

            JSONObject jobj = new JSONObject();
            jobj.put(decodeString(33, decodeTable[6], -decodeTable[45]), jo);

            return jobj;
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static String reportToString(@NonNull Throwable throwable) {
        JSONObject errorObject = buildReport(throwable);
        if (errorObject != null) {
            return errorObject.toString();
        }

        return null;
    }

    /**
     * Emits 15 - length characters, starting at code 115 - decrement. Each next code is the
     * previous one minus decodeTable[46 - subtrahend + k], plus 2, where k counts up from 0.
     */
    private static String decodeString(int subtrahend, int decrement, int length) {
        StringBuilder decodedString = new StringBuilder();

        int i = 115;

        i -= decrement;
        decrement = 15 - length;
        subtrahend = 45 - subtrahend;

        for (length = decrement - 1;; length--) {
            subtrahend++;
            decodedString.append((char) (i & 0xff));
            if (length == 0) {
                break;
            }
            i = i - decodeTable[subtrahend] + 2;
        }

        return decodedString.toString().intern();
    }

    @SuppressWarnings("ThrowableNotThrown")
    private static Throwable rootCause(Throwable throwable) {
        // Follows getCause links to the last throwable in the chain. A throwable that names itself
        // as its cause also ends the walk, so it is returned.
        while(true) {
            Throwable cause = throwable.getCause();
            if(cause == null) {
                return throwable;
            }
            if(throwable == cause) {
                return throwable;
            }
            throwable = cause;
        }
    }

}

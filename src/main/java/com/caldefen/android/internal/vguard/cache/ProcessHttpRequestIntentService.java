/*
 * Drains queued HTTP requests from the session database in the background and posts each one to a
 * web service chosen by the request's stored type name. onHandleWork reads a stored last-run
 * timestamp through SecurePreferences and returns early if an earlier run gave up less than two
 * minutes ago. Otherwise it loops: it fetches the unprocessed requests, sends the first one
 * through one of three upload methods, and counts failures against maxNetworkRetryTime. The static
 * flags isRunning and shouldContinue are shared with enqueueWork and setShouldContinue, so callers
 * can skip a duplicate enqueue or stop the loop between passes. Preference keys and log text are
 * built at run time by decodeString from one byte table.
 */
package com.caldefen.android.internal.vguard.cache;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.core.app.VKJobIntentService;

import com.caldefen.android.ApplicationRequestHandler;
import com.caldefen.android.SdkSession;
import com.caldefen.android.StacktraceRequestHandler;
import com.caldefen.android.ThreatReportRequestHandler;
import com.caldefen.android.VosLogger;
import com.caldefen.android.internal.vguard.secure.preference.SecurePreferences;
import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.internal.vguard.webservice.VTrackWebService;
import com.caldefen.android.vguard.VGException;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

/**
 * A background service to process un-processed Http Requests stored in the local database.
 */
public class ProcessHttpRequestIntentService extends VKJobIntentService {

    /**
     * Set to true once a run passes the timestamp check and set back to false after the loop and
     * timestamp write finish; enqueueWork reads it to avoid queuing a second job. volatile makes
     * the worker thread's writes visible to callers on other threads.
     */
    public static volatile boolean isRunning;

    /**
     * Checked at the top of every loop pass, so setting it false stops the loop before the next
     * request is fetched or retried, not in the middle of an upload.
     */
    public static volatile boolean shouldContinue = true;

    /**
     * Consecutive failures tolerated in one run: the loop continues while retryCount <= this
     * value, so the default of 2 allows three attempts at the same request.
     */
    private static int maxNetworkRetryTime = 2;

    // Bits combined into some of the offsets passed to decodeString
    private static int decodeOffsetBits = 75;

    // Encoded text read by decodeString
    private static final byte[] ENCODED_STRINGS = {120, -62, 103, -66, -35, 2, 11, -3, -15, -1, 42, -45, -1, 3, 29, -20, -13, -5, 15,
            -15, -2, 42, -38, -7, 14, -10, -7, 32, -19, -14, -5, 12, 5, -3, 12, -13, -5, 15, -15, -2, 83, -78, 43, -52,
            -1, 14, -9, -4, -5, 48, -45, -7, 6, -7, 57, 25, -32, -5, -2, 83, -83, 12, -12, 0, -4, -3, 83, -66, -3, -18,
            10, -14, 20, -20, 10, -7, 0, 77, -53, -21, -11, 12, 3, -20, 83, -74, -6, 77, -67, 0, -3, -9, -8, 2, -7, 6,
            9, 67, -70, -14, -1, 2, -4, 55, 25, -31, -14, 77, -79, -2, -6, 83, -71, 0, -16, 16, -6, 71, -69, 2, -20, 18,
            64, -24, -16, -4, 7, -4, 6, 74, -86, 6, 12, -22, 20, -9, -4, 10, -2, -11, 6, 68, -80, -4, 81, -55, 40, -35,
            -5, 50, -73, 6, -19, 82, -84, -2, 4, -2, -1, 10, 0, 55, 11, -81, 0, -5, -2, 3, 0, 0, 8, 68, -81, -3, 2, 11,
            -3, -15, -1, 9, -6, 6, 70, -83, 12, -13, -5, 15, -15, -2, 0, 68, -1, -1, -24, -16, -4, 7, -4, 6, 13, -14,
            -5, 12, 5, -3, 68, -74, -11, 82, -83, -4, 6, -1, 4, -6, 6, 58, 11, -84, 7, 1, -8, 79, -74, -12, 69, -1, -1,
            12, -13, -5, 15, -15, -2, 83, -42, 4, 9, -26, -6, -3, 17, -1, -3, -15, -1, 12, -16, 8, 75, -66, -20, -1, 14,
            -9, -4, -5, 0, 82, -83, 12, 3, -3, -6, 2, 0, 67, -78, 11, -24, 87, -66, -12, -1, -4, -9, 17, 0, 53, -1, -35,
            2, 11, -3, -15, -1, 42, -45, -1, 3, 29, -20, -13, -5, 15, -15, -2, 42, -38, -7, 14, -10, -7, 32, -19, -14,
            -5, 12, 5, -3, -11, 0, 37, -26, -14, 9, -9, 6, 13, -25, -4, 6, 74, -81, 14, -18, -1, 12, -10, -7, 83, -71,
            4, -9, -4, 6, 0, 67, -88, 13, -12, 11, 71, -70, -20, 20, -3, -12, -5, 10, -7, 0, 51, 13, -14, -5, 12, 5, -3,
            68, -74, -11, 82, -79, -2, -6, 83, -83, -4, 6, -1, 4, -6, 6, 58, 11, -66, -4, -1, 67, -85, 4, 78, -82, -5,
            15, -17, 15, 54, -1, -1, 0, -16, 16, -6, 71, -79, 8, -19, 86, -75, -6, 12, 65, -42, 4, 9, 25, -3, -18, 10,
            -14, 20, -20, 10, -7, 0, 12, -14, 9, -17, 11, -11, 12, 3, -20, 0, 51, -33, -22, -6, 8, 10, 39, -46, -10, 3,
            0, -78, 43, -52, -1, 14, -9, -4, -5, 48, -45, -7, 6, -7, 57, -32, -5, -2, 83, -34, -48, -1, 3, 2, 5, 1, -20,
            10, -7, 0, -7, 83, -74, -6, 77, -67, 0, -3, -9, -8, 2, -7, 6, 9, 67, -70, -14, -1, 2, -4, 55, 25, -24, -16,
            -4, 7, -4, 6, 74, -66, -22, 20, -9, -4, 10, -2, -11, 6, 56, 11, -81, -3, 2, 11, -3, -15, -1, 9, -6, 6, 70,
            -83, 12, -13, -5, 15, -15, -2, 0, 68, -1, -1, -2, 18, -3, -9, -10, 1, 16, -3, -3, 1, -1, -4, -4, -20, -15,
            13, -16, -1, 10, -6, 6, 70, -71, 4, -9, -4, 6, 0, 67, -66, -20, -1, 14, -9, -4, -5, 0, 82, -68, -13, -7, 6,
            -7, 14, -14, 67, -1, -32, -5, -2, 83, -84, -2, 18, -3, -9, 61, -72, 1, 16, -3, -3, 68, -74, -6, 77, -67, 0,
            -3, -9, 3, -12, 2, -7, 6, 9, 67, -70, -14, -1, 2, -4, 55, 25, 13, -16, 38, -21, -24, 14, -5, -9, 7, 30, -24,
            -16, -4, 7, -4, 6, 24, -20, -16, 1, -8, 36, -22, -5, 7, 68, -71, -10, -4, 81, -49, -35, 2, 11, -3, -15, -1,
            42, -45, -1, 3, 29, -20, -13, -5, 15, -15, -2, 42, -38, -7, 14, -10, -7, 32, -19, -14, -5, 12, 5, -3, 42,
            25, 12, -13, -5, 15, -15, -2, 83, -67, -14, 10, -22, 88, -74, -11, 82, -70, -9, -4, -5, -6, 76, 11, -69, -2,
            -8, 6, -16, 14, 0, 67, -74, -12, 69, -38, -11, 17, -2, -11, 6, 0, 67, -85, 10, -5, 7, 68, -81, 10, -14, 8,
            -7, 10, 67, -73, 6, -19, 82, -70, -20, 7, 6, -10, 12, 0, 53, -1, 12, -13, -5, 15, -15, -2, 83, -37, 1, 33,
            -74, -11, 82, -70, -9, -4, -5, -6, 76, 11, -82, -5, 11, -12, 10, -6, 6, 56, -1, 13, 5, -21, 25, -6, -6, -11,
            19, -20, 12, -13, 17, -22, 10, -5, 7, -38, -11, 17, -2, -11, 6, 0, 67, -85, 10, -5, 7, 68, -81, 10, -14, 8,
            -7, 10, 67, -84, -2, 10, -4, -1, 75, -74, -6, 77, -81, -3, 2, 11, -3, -15, -1, 68, -1, 0, 37, -26, -14, 9,
            -9, 6, 27, -38, -7, 14, -10, -7, -26, -6, -3, 17, -1, -3, -15, -1, 12, -16, 8, 75, -66, -20, -1, 14, -9, -4,
            -5, 0, 82, -73, 6, -19, 82, -83, 12, 3, -3, -6, 2, 0, 67, -78, 11, -24, 87, -66, -12, -1, -4, -9, 17, 0, 53,
            13, -70, -20, 14, -12, 10, -6, 6, 56, -1, -16, -1, 3, 2, 5, 1, -20, 10, -7, 0, 46, -33, -22, -6, 8, 10, 39,
            -46, -10, 3, 0, 12, -13, -5, 15, -15, -2, 83, -78, 43, -52, -1, 14, -9, -4, -5, 48, -45, -7, 6, -7, 83, -83,
            12, 3, -3, -6, 71, -78, 11, -24, 87, 11, -20, -9, -3, -8, 12, -6, 6, 70, -83, 12, -13, -5, 15, -15, -2, 0,
            82, -75, -6, 12, 65, -85, 11, 6, -20, 83, -69, -12, 9, -15, 4, 70, -78, 83, -78, 11, -20, 16, -6, 59, 11,
            -80, -4, 81, -74, -11, 82, -70, -9, -4, -5, -6};

    /**
     * Consecutive failed passes in the current run; reset to 0 at the start of each run and after
     * every successful upload.
     */
    private volatile int retryCount = 0;

    /**
     * Assigned at the start of onHandleWork; isTimestampStale and the final timestamp write use it
     * without a null check, so it must be set before either runs.
     */
    private SecurePreferences preferences = null;

    /**
     * Returns the stored last-run time in milliseconds, or 0 when preferences are unset, no value
     * is stored, the value is empty, or reading or parsing throws. Only an exception whose message
     * equals one specific decoded string is rethrown, wrapped in VGException; every other
     * exception yields 0.
     */
    private long readLastRunTime() throws VGException {
        long val = 0;
        String lt = null;
        try {
            if(preferences != null) {
                lt = preferences.get(decodeString(174, ENCODED_STRINGS[217], ENCODED_STRINGS[170]));
            }
            if(lt != null && lt.length() > 0) {
                // A non-numeric stored value throws NumberFormatException, which the catch below
                // turns into a result of 0.
                val = Long.valueOf(lt);
            }
        } catch (Exception e) {
            if ((decodeString(408, ENCODED_STRINGS[226], ENCODED_STRINGS[404])).equals(e.getMessage())) {
                throw new VGException(e);
            }
        }
        return val;
    }

    /**
     * Runs on the job's worker thread; every VGException from the preference helpers ends the run
     * silently through the outer catch.
     */
    @Override
    public void onHandleWork(@NonNull Intent intent) {
        VTrackWebService webService;
        int previousCount = 0;
        HttpRequest currentRequest = null;
        try {
            Context applicationContext = getApplicationContext();
            if (applicationContext == null) {
                return;
            }

            preferences = SecurePreferences.getInstance(applicationContext);

            if(!isTimestampStale(readLastRunTime())) {
                return;
            }

            retryCount = 0;
            isRunning = true;

            DatabaseHandler databaseHandler = SdkSession.databaseHandler;
            if(databaseHandler == null) {
                return;
            }

            while(retryCount <= maxNetworkRetryTime) {
                if(shouldContinue && Utility.isNetworkAvailable(applicationContext)) {
                    // Refetches only when no failure is pending. Trace with the default limit of
                    // 2: the first upload fails, so retryCount goes to 1 while previousCount stays
                    // 0; the next pass skips the fetch and retries currentRequest, then sets
                    // previousCount to 1; two more failures take retryCount to 3 and the loop
                    // ends.
                    if(previousCount == retryCount || retryCount == 0) {
                        List<HttpRequest> allUnprocessedInBackgroundRequests = null;
                        allUnprocessedInBackgroundRequests = databaseHandler.getUnprocessedRequests();
                        // A non-null second list slot uses up one retry without sending anything.
                        // previousCount and retryCount are both set to the same incremented value,
                        // so the next pass fetches the list again.
                        if(allUnprocessedInBackgroundRequests.get(1) != null) {
                            decodeString(842, ENCODED_STRINGS[103], ENCODED_STRINGS[49]);
                            Objects.toString(allUnprocessedInBackgroundRequests.get(1));

                            previousCount = retryCount + 1;
                            retryCount = previousCount;
                            continue;
                        }

                        // A null first slot ends the loop with retryCount unchanged, so no
                        // timestamp is written and the next enqueue can run at once.
                        if(allUnprocessedInBackgroundRequests.get(0) == null) {
                            decodeString(204, ENCODED_STRINGS[42], ENCODED_STRINGS[221]);
                            break;
                        }
                        currentRequest = allUnprocessedInBackgroundRequests.get(0);
                    }

                    // Marks this pass: a failure below raises retryCount above previousCount,
                    // which makes the next pass reuse currentRequest instead of fetching.
                    previousCount = retryCount;

                    if (currentRequest == null) {
                        continue;
                    }

                    try {
                        // An empty endpoint removes the stored row; execution then continues into
                        // the type dispatch with the same object.
                        if (TextUtils.isEmpty(currentRequest.endPointUrl)) {
                            decodeString(270, ENCODED_STRINGS[146], ENCODED_STRINGS[221]);
                            databaseHandler.deleteRequest(currentRequest);
                        }

                        webService = new VTrackWebService();
                        String requestType = currentRequest.requestTypeName;
                        // Request types are matched against three decoded names; any other type is
                        // removed from the database without being sent.
                        if (requestType.equals(decodeString(538, ENCODED_STRINGS[42], ENCODED_STRINGS[121]))) {
                            uploadActivationThreatReport(webService, currentRequest, databaseHandler);
                        } else if (requestType.equals(decodeString(ENCODED_STRINGS[279], -ENCODED_STRINGS[43], ENCODED_STRINGS[121]))) {
                            uploadApplicationRequest(webService, currentRequest, databaseHandler);
                        } else if (requestType.equals(decodeString(417, ENCODED_STRINGS[122], ENCODED_STRINGS[63]))) {
                            uploadStacktraceRequest(webService, currentRequest, databaseHandler);
                        } else {
                            databaseHandler.deleteRequest(currentRequest);
                        }

                        // A success clears earlier failures so they don't count against the next
                        // request, and a retryCount of 0 also forces the next pass to fetch.
                        if (retryCount > 0) {
                            retryCount = 0;
                        }

                    } catch (Exception e) {
                        // Any exception from an upload or delete counts as one failure; the
                        // message is read but not used.
                        retryCount++;
                        e.getMessage();
                    }

                    continue;
                }

                // Reached when shouldContinue is false or no network is available; the loop ends
                // without writing the timestamp.
                decodeString(824, ENCODED_STRINGS[5], ENCODED_STRINGS[313]);
                break;
            }
            // Retries exhausted: remember when, so the next run waits before trying again
            if(retryCount > maxNetworkRetryTime) {
                try {
                    // Stores the current time as a decimal string under the key readLastRunTime
                    // reads; only the one matching exception message escapes as VGException.
                    preferences.put(decodeString(174, ENCODED_STRINGS[217], ENCODED_STRINGS[170]), ""+System.currentTimeMillis());
                } catch (Exception e) {
                    if ((decodeString(408, ENCODED_STRINGS[226], ENCODED_STRINGS[404])).equals(e.getMessage())) {
                        throw new VGException(e);
                    }
                }
            }
            isRunning = false;
        } catch(VGException ex) {
            // Secure preference failure ends this run
        }

    }

    /**
     * Returns true when no timestamp is stored (val <= 0). Example: stored 1,000,000 and now
     * 1,090,000 gives an elapsed time of 90,000, under 120,000, so it returns false and the run is
     * skipped. At 1,130,000 the elapsed time is 130,000, so the key is removed and it returns
     * true, but it returns false if that removal throws any other exception.
     */
    private boolean isTimestampStale(long val) throws VGException {
        boolean cleansedSuccess = false;
        if (val > 0) {
            long elapsed = System.currentTimeMillis() - val;
            if(elapsed < 120000) {
                return false;
            }
            try {
                preferences.remove(decodeString(174, ENCODED_STRINGS[217], ENCODED_STRINGS[170]));
                cleansedSuccess = true;
            } catch (Exception e) {
                if ((decodeString(408, ENCODED_STRINGS[226], ENCODED_STRINGS[404])).equals(e.getMessage())) {
                    throw new VGException(e);
                }
            }
            return cleansedSuccess;
        }
        return true;
    }
    /**
     * Upload activation threat report.
     */
    private void uploadActivationThreatReport(VTrackWebService webService, HttpRequest request, DatabaseHandler databaseHandler) throws VGException, IOException {
        // Posts synchronously with a handler built from this service, the database handler and the
        // request. On VGException or IOException it logs a decoded prefix plus the exception
        // message, then rethrows so onHandleWork counts a failure.
        try {
            webService.postActivationThreatReportSynchronous(request.endPointUrl, new ThreatReportRequestHandler(this, databaseHandler, request), getApplicationContext());
        } catch (VGException | IOException e) {
            String hostName = SdkSession.hostName;
            // decodeOffsetBits | 0x330 is 75 | 816; the two values share no set bits, so the
            // offset is 891.
            String desMessage = decodeString(decodeOffsetBits | 0x330, ENCODED_STRINGS[630], -ENCODED_STRINGS[4]) + e.getMessage();
            DatabaseHandler sessionHandler = SdkSession.databaseHandler;
            // The database log entry is written only when the session has both a host name and a
            // database handler; the warning below is logged either way.
            if (sessionHandler != null && hostName != null && desMessage != null) {
                sessionHandler.addLog(hostName, desMessage, false);
            }
            VosLogger.logWarning(decodeString(753, ENCODED_STRINGS[97], ENCODED_STRINGS[313]), decodeString(943, ENCODED_STRINGS[42], -ENCODED_STRINGS[4]), desMessage, false);
            throw e;
        }
    }

    // Upload application request
    private void uploadApplicationRequest(VTrackWebService webService, HttpRequest request, DatabaseHandler databaseHandler) throws VGException, IOException {
        try {
            // Works the same way as the activation upload: the synchronous post is handed a
            // request handler, and failures are logged to the session database and as a warning
            // before being rethrown.
            webService.postApplicationSynchronous(request.endPointUrl, new ApplicationRequestHandler(this, databaseHandler, request), this.getApplicationContext());
        } catch (VGException | IOException e) {
            String hostName = SdkSession.hostName;
            String desMessage = decodeString(494, ENCODED_STRINGS[635], -ENCODED_STRINGS[4]) + e.getMessage();
            DatabaseHandler sessionHandler = SdkSession.databaseHandler;
            if (sessionHandler != null && hostName != null && desMessage != null) {
                sessionHandler.addLog(hostName, desMessage, false);
            }
            VosLogger.logWarning(decodeString(753, ENCODED_STRINGS[97], ENCODED_STRINGS[313]), decodeString(943, ENCODED_STRINGS[42], -ENCODED_STRINGS[4]), desMessage, false);
            throw e;
        }
    }

    // Upload stacktrace request
    private void uploadStacktraceRequest(VTrackWebService webService, HttpRequest request, DatabaseHandler databaseHandler) throws VGException, IOException {
        try {
            // Only VGException is caught and logged here; an IOException skips both logs and
            // reaches onHandleWork, which still counts it as a failure.
            webService.postStacktraceSynchronous(request.endPointUrl, new StacktraceRequestHandler(this, databaseHandler, request), this.getApplicationContext());
        } catch (VGException e) {
            String hostName = SdkSession.hostName;
            String desMessage = decodeString(370, ENCODED_STRINGS[635], -ENCODED_STRINGS[4]) + e.getMessage();
            DatabaseHandler sessionHandler = SdkSession.databaseHandler;
            if (sessionHandler != null && hostName != null && desMessage != null) {
                sessionHandler.addLog(hostName, desMessage, false);
            }
            VosLogger.logWarning(decodeString(753, ENCODED_STRINGS[97], ENCODED_STRINGS[313]), decodeString(943, ENCODED_STRINGS[42], -ENCODED_STRINGS[4]), desMessage, false);
            throw e;
        }
    }

    // Enqueue background service job
    public static synchronized void enqueueWork(@Nullable Context context) {
        // synchronized on the class, so concurrent callers check isRunning one at a time; a
        // running job causes an early return.
        if(isRunning) {
            decodeString(decodeOffsetBits | 0x2a0, ENCODED_STRINGS[42] + 1, ENCODED_STRINGS[63]);
            return;
        }

        decodeString(593, -ENCODED_STRINGS[4], ENCODED_STRINGS[63]);
        if(context != null) {
            // JobIntentService requires the same job id for every enqueue of a given service
            // class, so 1000 must stay fixed; a null context enqueues nothing.
            JobIntentService.enqueueWork(context, ProcessHttpRequestIntentService.class, 1000, new Intent(context, ProcessHttpRequestIntentService.class));
        }
    }
    public static void setMaximumNetworkRetryTime(int retryTime) {
        // A negative value resets the limit to 2. Zero is accepted and means one attempt: a single
        // failure takes retryCount to 1, which ends the loop and writes the timestamp.
        if (retryTime < 0) {
            maxNetworkRetryTime = 2;
        } else {
            maxNetworkRetryTime = retryTime;
        }
        String hostName = SdkSession.hostName;
        // The effective limit, after any reset, is appended to a decoded message and logged when
        // the session has a host name and a database handler.
        String message = decodeString(333, ENCODED_STRINGS[70], ENCODED_STRINGS[63]) + maxNetworkRetryTime;
        DatabaseHandler sessionHandler = SdkSession.databaseHandler;
        if (sessionHandler != null && hostName != null && message != null) {
            sessionHandler.addLog(hostName, message, false);
        }
    }

    /**
     * Takes effect at the next loop pass of a running job and carries over to later runs, because
     * the flag is static and never reset.
     */
    public static void setShouldContinue(boolean shouldContinue) {
        ProcessHttpRequestIntentService.shouldContinue = shouldContinue;
    }

    /**
     * Builds 74 - lengthKey bytes. The first byte is 115 - startKey, and each later byte subtracts
     * (table byte + 1) from the running value, reading the table from index 947 - offset upward.
     * For example, offset 900 starts reading at index 47. Each value is cast to a byte, and
     * String(bytes, 0) sets each char's high byte to zero. The result is interned.
     */
    private static String decodeString(int offset, int lengthKey, int startKey) {
        byte[] chars = new byte[74 - lengthKey];
        int index = 946 - offset;
        int value = 115 - startKey;
        for (int charPos = 0; ; charPos++) {
            index++;
            chars[charPos] = (byte) value;
            if (charPos == chars.length - 1) {
                return new String(chars, 0).intern();
            }
            value -= ENCODED_STRINGS[index] + 1;
        }
    }
}

/*
 * Turns a remote policy and a list of detected threats into a result broadcast, an optional dialog
 * and, for severe results, a delayed app exit. report first calls loadFromJson, which reads
 * message templates, a validity period and per-class levels into fields, and replays a stored
 * level-3 report if its validity window has not passed. Otherwise report groups the threats by
 * packageName, takes the highest configured level among those keys, formats that level's template,
 * enqueues a dialog in strict mode and calls broadcastResult. broadcastResult sends the local
 * broadcast and, outside strict mode for levels 2 and 3, schedules a single AppExitTask, which
 * clears retryTimer when it finishes.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;
import com.caldefen.android.internal.vguard.secure.preference.SecurePreferences;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.caldefen.android.vguard.VGException;
import com.caldefen.android.vguard.VGuardFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ThreatReportHandler
{

    /**
     * Used only as decodeString offset arithmetic: 175 & 0x3f9 is 169, and 175 + 3 is 178.
     */
    private static int keyOffset = 175;
    @NonNull
    private final HashMap threatCounts;
    /**
     * Non-null while an AppExitTask is pending; AppExitTask cancels it and sets it back to null
     * when it runs.
     */
    private Timer retryTimer;
    private final Context context;
    private final SecurePreferences preferences;
    /**
     * Templates are chosen by level in report: reportKey for 3, reportKeyAlt for 2, primaryKey for
     * 1 and secondaryKey for 4.
     */
    private String reportKey;
    private String reportKeyAlt;
    private String primaryKey;
    private String secondaryKey;
    /**
     * Highest matched level from the last report call; it is 0 when no threat key has a configured
     * level.
     */
    private int threatLevel;
    /**
     * Length of the replay window and of the broadcast expiry, in seconds; it is 0 when the config
     * omits it.
     */
    private int validitySeconds;

    public ThreatReportHandler(Context ctx)
    {
        // These empty defaults remain whenever loadFromJson stops at a missing key before it
        // reaches a field.
        reportKey = "";
        reportKeyAlt = "";
        primaryKey = "";
        secondaryKey = "";
        threatLevel = 0;
        context = ctx;
        preferences = SecurePreferences.getInstance(ctx);
        threatCounts = new HashMap();
    }

    /**
     * Static accessors let AppExitTask reach the private timer field.
     */
    public static Timer getTimer(ThreatReportHandler handler)
    {
        return handler.retryTimer;
    }

    // Always clears the handler's timer; the given timer is ignored.
    public static Timer clearTimer(ThreatReportHandler handler, Timer timer)
    {
        handler.retryTimer = null;
        return null;
    }

    /**
     * Sent before the result broadcast for levels 2 and 3. The same decoded text serves as the
     * action and as a boolean extra set to true, and a success entry is then logged.
     */
    private void broadcastCompletion()
    {
        Intent intent = new Intent(decodeString(stringBytes[33], stringBytes[195], 672));
        intent.putExtra(decodeString(stringBytes[33], stringBytes[195], 672), true);
        Context ctx = context;
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        String host = SdkSession.hostName;
        String str = decodeString(stringBytes[69], stringBytes[37], stringBytes[378]);
        DatabaseHandler database = SdkSession.databaseHandler;
        if (database != null && host != null && str != null)
            database.addLog(host, str, true);
    }

    private void broadcastResult(List threats, int level, String target, String payload, long timestamp)
    {
        long expiry = 0L;
        // A zero timestamp leaves expiry at 0. Otherwise expiry is the timestamp plus the window;
        // e.g. timestamp 1,000,000 and validitySeconds 60 give 1,060,000. The 1000L factor keeps
        // the product in long arithmetic.
        if (timestamp > 0L)
            expiry = validitySeconds * 1000L + timestamp;

        ArrayList threatInfos = new ArrayList();
        // Copying into a HashSet drops threats that are equal to one another, and iteration then
        // follows the set's order, not the list's.
        Iterator iterator = (new HashSet(threats)).iterator();
        // An empty set only logs. Otherwise each threat is converted to a BasicThreatInfo for the
        // parcelable extra, and when VGuardFactory.debug is set its info, name and mapped class
        // are written to Logcat.
        if (!iterator.hasNext())
        {
            String host = SdkSession.hostName;
            String message = decodeString(stringBytes[146], stringBytes[238], 462);

            DatabaseHandler database = SdkSession.databaseHandler;
            if (database != null && host != null && message != null)
                database.addLog(host, message, true);
        } else
        {
            String host = SdkSession.hostName;
            String message = decodeString(stringBytes[146], stringBytes[317], 97);

            DatabaseHandler database = SdkSession.databaseHandler;
            if (database != null && host != null && message != null)
                database.addLog(host, message, true);
            while (iterator.hasNext())
            {
                ThreatInfo2 extra = (ThreatInfo2)iterator.next();
                BasicThreatInfo basicthreatinfo = extra.toBasicThreatInfo();
                threatInfos.add(basicthreatinfo);
                String infoTag = decodeString(-stringBytes[199], stringBytes[20], 92);
                String threatInfo = basicthreatinfo.getThreatInfo();
                if (VGuardFactory.debug && infoTag != null && threatInfo != null)
                    Log.e(infoTag, threatInfo);

                String nameTag = decodeString(-stringBytes[199], stringBytes[20], 92);
                String threatName = basicthreatinfo.getThreatName();
                if (VGuardFactory.debug && nameTag != null && threatName != null)
                    Log.e(nameTag, threatName);

                String classTag = decodeString(-stringBytes[199], stringBytes[20], 92);
                String threatClass = ThreatInfo2.lookupMapping(basicthreatinfo.getThreatClass());
                if (VGuardFactory.debug && classTag != null && threatClass != null)
                    Log.e(classTag, threatClass);
            }
        }
        try
        {
            // The broadcast carries the threat infos, level, target, formatted payload and expiry
            // as extras.
            Intent intent = new Intent(decodeString(stringBytes[33], stringBytes[73], 647));
            intent.putExtra(decodeString(stringBytes[33], stringBytes[238], 527), true);
            intent.putParcelableArrayListExtra(decodeString(stringBytes[33], stringBytes[205], 573), threatInfos);
            intent.putExtra(decodeString(stringBytes[14], stringBytes[153], stringBytes[153] | 0x2b2), level);
            intent.putExtra(decodeString(stringBytes[73], stringBytes[15], 318), target);
            intent.putExtra(decodeString(stringBytes[73], stringBytes[252], keyOffset + 3), payload);
            intent.putExtra(decodeString(stringBytes[64], stringBytes[37], 152), expiry);
            Context appContext = SdkSession.getContext();
            // With no application context the broadcast is skipped, but the exit timer below is
            // still scheduled.
            if (appContext != null)
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            // Outside strict mode, levels 2 and 3 end the app after timeoutMillis. A value of 0 or
            // below is replaced by 5000 ms and stored back into the session.
            if (!SdkSession.strictMode && (level == 2 || level == 3))
            {
                if (SdkSession.timeoutMillis <= 0)
                    SdkSession.timeoutMillis = 5000;
                // Only one exit task can be pending: while retryTimer is set, later results
                // neither reschedule nor extend the delay.
                if (retryTimer == null)
                {
                    // Timer(String) starts a named non-daemon thread that runs the task once after
                    // the delay.
                    retryTimer = new Timer(decodeString(-stringBytes[4], stringBytes[15], stringBytes[15] | 0x1aa));
                    Timer timer = retryTimer;
                    AppExitTask exitTask = new AppExitTask(this);
                    timer.schedule(exitTask, SdkSession.timeoutMillis);
                }
            }
            String host = SdkSession.hostName;
            String message = decodeString(stringBytes[69], stringBytes[69], 237);
            DatabaseHandler database = SdkSession.databaseHandler;
            if (database != null && host != null && message != null)
                database.addLog(host, message, true);
        }
        catch (Exception exception)
        {
            String host = SdkSession.hostName;
            String message = (new StringBuilder()).append(decodeString(stringBytes[31], stringBytes[14], stringBytes[27])).append(exception.getMessage()).toString();
            DatabaseHandler database = SdkSession.databaseHandler;
            if (database != null && host != null && message != null)
                database.addLog(host, message, false);
        }
    }

    /**
     * Returns the largest value among keys present in both collections, starting from 0. No match,
     * an empty set or only negative values therefore give 0. E.g. map {"1":2, "3":4} with keys
     * {"3","5"} gives 4.
     */
    private static int maxCount(@NonNull Map<String, Integer> map, Set<String> keyset)
    {
        int maxValue = 0;
        Set<String> set = keyset;
        for (String className : set)
        {
            if (!map.containsKey(className))
                continue;
            int count = map.get(className);
            if (count > maxValue)
                maxValue = count;
        }
        return maxValue;
    }

    // Returns true when a previously stored report is still within its validity period and was re-sent.
    public final boolean loadFromJson(JSONObject json)
    {
        // payload stays empty unless the preferences return stored text.
        String payload = "";
        boolean flag = false;
        try
        {
            // The first three keys are required. getString throws on a missing key, the catch
            // below ends parsing, and fields not yet reached keep their previous values.
            reportKey = json.getString(decodeString(stringBytes[153], stringBytes[15], keyOffset & 0x3f9));
            reportKeyAlt = json.getString(decodeString(stringBytes[153], stringBytes[22], 189));
            primaryKey = json.getString(decodeString(stringBytes[153], stringBytes[31], stringBytes[31] | 0x134));
            String value;
            // The fourth template is optional and becomes empty when absent.
            if (json.has(decodeString(stringBytes[153], stringBytes[41], stringBytes[41] | 0x84))) {
                value = json.getString(decodeString(stringBytes[153], stringBytes[41], stringBytes[41] | 0x84));
            } else {
                value = "";
            }
            secondaryKey = value;
            if (json.has(decodeString(stringBytes[64], stringBytes[85], 216))) {
                validitySeconds = json.getInt(decodeString(stringBytes[64], stringBytes[85], 216));
            } else {
                validitySeconds = 0;
            }
            JSONArray entries = json.getJSONArray(decodeString(stringBytes[218], stringBytes[27], stringBytes[27] | 0x183));

            // Each entry supplies a class number and its level; a later entry with the same number
            // overwrites an earlier one.
            for (int index = 0; index < entries.length(); index++) {
                JSONObject entry = entries.getJSONObject(index);
                String key = Integer.toString(entry.getInt(decodeString(stringBytes[22], stringBytes[85], 421)));
                threatCounts.put(key, entry.getInt(decodeString(stringBytes[85], stringBytes[85], 637)));
            }
        } catch(JSONException exception) {}

        // With no stored time, storedTime stays 0. The age below is then the whole current epoch
        // time, so the window check fails unless validitySeconds is at least that many seconds.
        long storedTime = 0L;
        try {
            String storedValue = preferences.get(decodeString(stringBytes[33], stringBytes[70], 347));
            if (!TextUtils.isEmpty(storedValue)) {
                // A non-numeric stored value throws NumberFormatException, which the VGException
                // handler does not catch.
                storedTime = Long.valueOf(storedValue);
            }
            payload = preferences.get(decodeString(stringBytes[33], stringBytes[73], -stringBytes[52]));
        } catch(VGException vge) {}

        // Replay applies while the age is within the window; e.g. storedTime 1,000,000 with
        // validitySeconds 60 replays until the clock passes 1,060,000. With a window of 0 it
        // applies only if the clock has not moved past storedTime.
        if (System.currentTimeMillis() - storedTime <= validitySeconds * 1000L) {
            if (!SdkSession.strictMode) {
                // The replay passes an empty list and level 3 with the original storedTime. The
                // broadcast therefore keeps the first expiry and, outside strict mode, the exit
                // timer is scheduled again.
                ArrayList emptyList = new ArrayList();
                broadcastResult(emptyList, 3, SdkSession.sessionToken, payload.intern(), storedTime);
            } else {
                // In strict mode the stored payload is shown as a level-3 dialog, and the dialog
                // manager is notified of a state change instead of a broadcast being sent.
                DialogItem item = new DialogItem(context, 3, SdkSession.appKey, payload.intern(), SdkSession.baseUrl);
                DialogManager.getInstance();
                DialogManager.enqueue(item);
                Context appContext = SdkSession.getContext();
                if (appContext != null) {
                    DialogManager manager = DialogManager.getInstance();
                    manager.onStateChanged(appContext, decodeString(stringBytes[37], stringBytes[27], stringBytes[27] | 0x1c2), true);
                }
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Returns true when a stored report was replayed or the new level is 3. Any other level
     * returns false, and a null config returns false at once.
     */
    public final boolean report(RemoteConfig config, List threats)
            throws VGException
    {
        if (config == null)
            return false;
        boolean flag = loadFromJson(config);
        if (!flag) {
            // The stored time and payload are removed, so only a fresh level-3 result can open a
            // new replay window.
            preferences.remove(decodeString(stringBytes[33], stringBytes[70], 347));
            preferences.remove(decodeString(stringBytes[33], stringBytes[73], -stringBytes[52]));
            HashMap grouped = new HashMap();
            // Threats are grouped by their packageName field, and the grouped keys are what gets
            // matched against the configured levels.
            for (Iterator iterator = threats.iterator(); iterator.hasNext(); ) {
                ThreatInfo2 extra = (ThreatInfo2) iterator.next();
                List entries = (List) grouped.get(extra.packageName);
                if (entries == null) {
                    entries = new ArrayList();
                    grouped.put(extra.packageName, entries);
                }
                entries.add(extra.extra);
            }

            decodeString(stringBytes[326], stringBytes[64], 399);
            grouped.toString();

            // E.g. configured levels {"1":1, "2":3} with threats under keys "2" and "7" give
            // threatLevel 3, since "7" has no entry.
            threatLevel = maxCount(threatCounts, grouped.keySet());

            decodeString(-stringBytes[416], stringBytes[71], 327);
            Objects.toString(threatCounts);
            decodeString(-stringBytes[164], stringBytes[37], 195);

            StringBuilder classList = new StringBuilder();
            // Only keys with a positive level contribute, each preceded by a fixed decoded prefix;
            // the order follows HashMap iteration.
            for (Object key : grouped.keySet()) {
                Integer count = (Integer) threatCounts.get(key);
                if (count != null && count.intValue() > 0) {
                    classList.append(decodeString(stringBytes[109], stringBytes[33], stringBytes[33]));
                    classList.append(ThreatInfo2.lookupMapping((String) key));
                }
            }

            ArrayList params = new ArrayList();
            // The class list is passed as the only template parameter.
            BasicNameValuePair basicnamevaluepair = new BasicNameValuePair(decodeString(-stringBytes[111], stringBytes[15], 628), classList.toString());
            params.add(basicnamevaluepair);

            decodeString(stringBytes[17], stringBytes[33], stringBytes[33] | 0xd4);
            params.toString();

            DialogItem dialogItem = null;
            String payload = "";
            boolean result = true;
            long timestamp;
            String target;
            // A level of 0 skips the switch, leaving dialogItem null, payload empty and the result
            // false.
            if (threatLevel > 0)
            {
                switch (threatLevel)
                {
                    // Level 1 targets the session token and builds a dialog with the product name.
                    // With no timestamp, the broadcast has no expiry.
                    case 1:
                        target = SdkSession.sessionToken;
                        payload = TemplateFormatter.getInstance().applyParams(primaryKey, params);
                        dialogItem = new DialogItem(context, 1, SdkSession.sessionToken, payload, SdkSession.productName);
                        result = flag;
                        timestamp = 0L;
                        break;

                    // Level 2 sends the completion broadcast first and then targets the cache key.
                    // Outside strict mode, broadcastResult schedules the exit task.
                    case 2:
                        broadcastCompletion();
                        target = SdkSession.cacheKey;
                        payload = TemplateFormatter.getInstance().applyParams(reportKeyAlt, params);
                        dialogItem = new DialogItem(context, 2, SdkSession.cacheKey, payload, SdkSession.baseUrl);
                        result = flag;
                        timestamp = 0L;
                        break;

                    // Level 3 persists the time and formatted payload so that loadFromJson can
                    // replay them within the validity window. The result stays true, and the
                    // timestamp sets the broadcast expiry.
                    case 3:
                        broadcastCompletion();
                        timestamp = System.currentTimeMillis();
                        preferences.put(decodeString(stringBytes[33], stringBytes[70], 347), Long.toString(timestamp));
                        target = SdkSession.appKey;
                        payload = TemplateFormatter.getInstance().applyParams(reportKey, params);
                        preferences.put(decodeString(stringBytes[33], stringBytes[73], -stringBytes[52]), payload);
                        dialogItem = new DialogItem(context, 3, SdkSession.appKey, payload, SdkSession.baseUrl);
                        break;

                    // Level 4 sets offlineMode, sends an empty target and builds a level-1 dialog
                    // around the session's last error.
                    case 4:
                        SdkSession.offlineMode = true;
                        payload = TemplateFormatter.getInstance().applyParams(secondaryKey, params);
                        dialogItem = new DialogItem(context, 1, SdkSession.lastError, payload, SdkSession.productName);
                        result = flag;
                        timestamp = 0L;
                        target = "";
                        break;

                    // Levels above 4 produce no dialog and an empty payload but are still
                    // broadcast.
                    default:
                        result = flag;
                        timestamp = 0L;
                        target = "";
                        break;
                }
            } else
            {
                result = flag;
                timestamp = 0L;
                target = "";
            }
            // Strict mode queues the dialog instead; dialogItem is null here for level 0 and for
            // levels above 4.
            if (SdkSession.strictMode) {

                DialogManager.getInstance();

                DialogManager.enqueue(dialogItem);
            }
            // The original list, not the grouped map, is broadcast, so every threat appears in the
            // extras whatever its level.
            broadcastResult(threats, threatLevel, target, payload, timestamp);
            flag = result;
        }
        return flag;
    }

    // Decodes an obfuscated string from the lookup table.
    private static String decodeString(int seed, int length, int offset) {
        // Output length is length + 5; e.g. length 3 gives 8 bytes. The first byte is 118 - seed,
        // and each later byte subtracts the next table entry, from offset+4 through
        // offset+length+7, and adds 1. Those positions must lie inside the table.
        int current = 118 - seed;
        int size = length + 5;
        int pos = offset + 4;
        byte[] out = new byte[size];
        int index = 0;
        while (true) {
            int next = index + 1;
            out[index] = (byte) current;
            if (next == size) {
                // The hibyte-0 constructor maps each byte to a char in the range 0-255, and intern
                // returns the shared instance.
                String s = new String(out, 0);
                return s.intern();
            }
            current = current - stringBytes[pos] + 1;
            pos++;
            index = next;
        }
    }

    /**
     * Difference table read by decodeString; its entries also feed the seed and length arguments
     * at the call sites.
     */
    private static final byte stringBytes[] = {
            10, -57, 17, 79, -37, -15, 68, -14,
            15, -8, 11, 17, -19, -9, 14, 5,
            -18, 50, -29, -10, 1, 11, 2, -1,
            -7, 76, -47, 4, 15, -2, 2, 3,
            -17, 0, 85, -43, -2, 13, -7, -19,
            10, 8, -3, -4, 4, 3, -7, 76,
            -64, -14, 1, 81, -67, -4, -9, 19,
            0, -9, 8, 2, 69, -67, -16, 4,
            18, -18, 12, -5, 2, 52, 28, 16,
            -13, 21, -16, 15, 55, -53, -4, -9,
            19, 0, -9, 8, 2, 6, -19, 17,
            -14, 14, 1, -8, 65, -62, -5, 13,
            16, -45, 21, -16, 15, -30, -3, 0,
            85, -85, 74, -65, -3, 58, 27, -82,
            17, 3, -12, 79, -66, -11, 3, -2,
            5, 8, -14, 16, 62, -69, 10, -17,
            79, -2, 13, -83, 13, -9, 14, 5,
            -18, 2, 84, -69, -8, -5, 8, 11,
            -5, 13, 38, -41, 2, 30, -22, -14,
            -2, 9, -2, 8, -4, -9, 19, 0,
            -9, 8, 2, 36, -46, 1, 44, -50,
            9, 8, -8, 14, 2, -5, 13, 36,
            -36, -9, 19, 0, -9, 8, -10, 8,
            -12, -1, 40, -23, -13, 1, 19, -5,
            3, -5, 13, 23, -35, 13, -10, -32,
            3, 0, 4, -13, 0, 35, -18, -13,
            4, 2, 2, -4, 15, 70, -28, 30,
            -28, -18, 20, 66, -4, -9, 19, 0,
            -9, 8, 18, -20, -3, 9, -18, -13,
            4, 2, 2, 11, 0, -12, 42, -35,
            -2, -47, 4, 15, -2, 2, 3, -17,
            0, 85, -85, 12, 7, -19, 76, -50,
            -12, 11, -13, 4, 7, 6, 55, -71,
            16, -13, 21, -16, 15, 55, -39, 16,
            -13, 21, -16, 15, -26, 24, 8, -12,
            11, -7, 8, -25, 12, 13, -9, 14,
            5, -18, -10, 16, 2, 4, 4, 7,
            -21, -9, 51, -46, 1, 45, -36, -9,
            19, 0, -9, 8, 2, 43, 27, -83,
            3, -2, 17, -5, 13, 39, -42, 8,
            -12, -1, -10, 8, -12, -1, 33, -20,
            -10, 9, 8, -19, -9, 14, 5, -18,
            85, -49, -18, -13, 4, 2, 2, -4,
            15, 70, -44, -19, -14, 55, 27, 16,
            -13, 21, -16, 15, 55, -53, -4, -9,
            19, 0, -9, 8, 2, 6, -19, 17,
            -14, 14, 1, -8, 65, -68, 0, 20,
            -16, -1, 22, -20, 12, -3, 9, -9,
            51, -46, 1, 45, -36, -9, 19, 0,
            -9, 8, 2, -2, -2, 8, -20, 14,
            -5, -2, 0, -24, 6, -7, -3, 17,
            70, -51, -19, -9, 14, 5, -18, 85,
            -34, -40, 12, -17, 1, 15, -13, 58,
            27, 13, -9, 14, 5, -18, 31, -10,
            -10, -8, 17, -35, 13, -10, 85, -51,
            -20, -3, 9, -12, -1, 4, 10, -2,
            -2, 8, 70, -72, -9, 84, -77, -6,
            10, 1, -3, 1, 9, 2, -4, 9,
            -18, 16, -30, -3, 0, 85, -85, 74,
            -65, -3, 58, 27, -82, 17, 3, -12,
            79, -66, -11, 3, -2, 5, 8, -14,
            16, 62, -69, 10, -17, 79, -2, 13,
            -77, 0, 80, -83, 13, -9, 14, 5,
            -18, 2, 84, -69, -8, -5, 8, 11,
            -9, 51, -46, 1, 45, -36, -9, 19,
            0, -9, 8, 2, 43, 27, -69, 6,
            -10, -6, 15, 12, 7, -19, 76, -50,
            -12, 11, -13, 4, 7, 6, 55, -71,
            16, -13, 21, -16, 15, 55, -39, 16,
            -13, 21, -16, 15, -26, 24, 8, -12,
            11, -7, 8, -25, 12, 13, -9, 14,
            5, -18, -10, 16, 2, 4, 4, 7,
            -21, 12, 7, -19, 76, -50, -12, 11,
            -13, 4, 7, 6, 55, -71, 16, -13,
            21, -16, 15, 55, -36, 17, 3, -12,
            -16, 29, -11, 3, -2, 5, 8, -14,
            16, -25, 14, 14, -13, -1, 10, -7,
            -2, 15, -2, 21, -33, 4, 10, -2,
            -2, 8, 16, -10, -10, -8, 17, -13,
            -86, 8, 13, -9, 14, 5, -18, 2,
            -9, 2, 4, 4, 7, -21, 36, -10,
            -10, -8, 17, 12, 7, -19, 76, -50,
            -12, 11, -13, 4, 7, 6, 55, -71,
            16, -13, 21, -16, 15, 55, -68, 0,
            20, -18, 0, 3, 12, 7, -19, 76,
            -50, -12, 11, -13, 4, 7, 6, 55,
            -71, 16, -13, 21, -16, 15, 55, -29,
            -2, 13, -7, -19, 10, 8, -3, 0,
            3, 0, 4, -13, 0, 22, -16, 2,
            4, 4, 7, -21, 14, -13, 4, 2,
            2, 11
    };

}

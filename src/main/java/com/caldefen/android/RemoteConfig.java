/*
 * Parses a JSON configuration string and copies its values into static fields of SdkSession. parse
 * first builds a map from each host to the list of ids that share it, and stores that map as
 * SdkSession.cacheTable. It then reads a run of required keys, and after that applies optional
 * keys only when they are present. Every key name is built by decodeString from one byte table. A
 * missing required key throws JSONException partway through, and the SdkSession fields set before
 * that point keep their new values.
 */
package com.caldefen.android;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK configuration
 */
public final class RemoteConfig extends JSONObject {

    /**
     * Used as an argument seed: key - 5 is 84, key - 3 is 86, key & 0x1E7 is 65 and key | 0x184 is
     * 477.
     */
    private static int key = 89;
    private static final byte[] encodedTable = {
            111, 111, 117, 29, 20, -4, -27, 38, -10, 13, 75, 7, 8, -3, -77, 78, 5, 2, -2, 12,
            -3, -9, 13, -6, -5, -34, 49, 2, -2, -1, -4, 0, 21, -9, 8, 1, -38, 37, 5, -5, 16,
            -40, 39, -27, 38, -14, 16, 3, -9, 8, 1, -9, 13, -6, -5, -16, 34, -5, -29, 30, 12,
            -4, -10, 21, -15, 7, 11, -1, 9, -12, 15, -12, 19, -12, 8, -10, -17, 23, 6, -6,
            -23, 31, 6, -2, 13, 22, 1, -3, -28, 38, -10, 13, -41, 39, 8, -13, 15, 6, -19, 13,
            13, 2, 5, 10, -33, 32, 5, 0, 3, -13, 1, -15, 30, 8, -1, -13, 4, 16, 8, -10, -31,
            37, 7, -11, 13, -29, 26, 16, 2, -16, 8, 0, 9, 6, 3, 5, 7, -5, 0, 15, 0, 4, -7, 7,
            8, 8, -10, -36, 49, 2, -2, -1, -4, 0, 21, -9, 8, 1, -38, 37, 5, -5, 16, -40, 39,
            -27, 38, -14, 16, 3, -9, 8, 1, 37, 2, -2, 12, -3, -78, 67, 13, 8, -11, -2, 5, 23,
            -87, 69, 14, 1, 8, -17, 10, 7, 7, -81, 8, -10, -32, 43, -11, 3, 12, -5, -23, 37,
            -10, 0, 21, -9, 8, 1, -25, 20, 17, 2, -9, 7, -5, 14, 8, -10, -30, 32, 12, -39, 33,
            11, -9, 4, -1, 21, -17, -12, 40, -9, -9, -30, 39, -1, 0, 10, -32, 39, 8, -13, 15,
            6, -19, 13, 37, 2, -2, 12, -3, -78, 70, 13, -8, 16, -3, -69, 79, -82, 69, 14, 1,
            8, -17, 10, 7, 7, -81, 20, -4, -30, 25, 21, -2, 21, -2, -13, 15, -2, -11, 13, -74,
            72, 11, 5, -3, -49, -24, 2, -5, -41, 45, -5, 15, 4, -48, 57, -7, -13, 20, 2, 0, 5,
            0, 3, -34, 30, -9, 26, -4, 3, -3, 5, -11, -34, 47, -8, 16, -1, -4, -3, 9, 6, 3,
            -82, 72, 14, -1, 0, -75, 87, -1, -4, -48, -24, -9, 13, -6, -5, -30, 43, -11, 3,
            12, -5, -23, 37, -10, 0, 21, -9, 8, 1, -25, 20, 17, 2, -9, 7, -5, 14, -9, 13, -6,
            -5, -15, 23, 6, -6, -23, 31, 6, -2, 13, 3, 3, -3, 22, -7, 10, -82, 82, 1, 5, 4,
            -82, 72, 14, -1, 0, -75, 87, -1, -4, -48, -24, 20, -4, -29, 30, -9, 13, -6, -5, -34,
            45, -5, 15, 4, -13, 16, -18, 19, -12, -26, 27, 15, -8, 10, -5, -15, 22, 12, -11,
            -2, 21, -34, 33, -1, -1, -4, 24, 2, 2, 2, 2, 2, 2, 2, 2, 2, -9, 13, -6, -5, -28, 32, 12, -39, 33,
            11, -9, 4, 36, -1, -7, 5, 5, -5, 4, -1, 7, -3, -10, 14, -1, -74, 72, 14, -1, 0, -75, 87, -1, -4, -48, -24, 2, -5, 9, 14, 2, -2, 5, -55, -9, 2,
            -9, 13, -6, -5, -29, 37, 7, -11, 13, -29, 26, 16, 2, -16, 8, 0, -4, 22, -61, -24,
            8, -10, -32, 53, -6, -5, 11, 9, -51, 31, 21, -13, 1, 5, 4, -82, 72, 14, -1, 0,
            -75, 87, -1, -4, -48, -24, 8, -10, -18, 34, -5, -29, 30, 12, -4, -10, 21, -15,
            7, -7, 72, 11, 5, -80, -9, 13, -6, -5, -30, 53, -6, -5, 11, 9, -51, 31, 21, -13,
            -3, -10, -1, 21, -13, -32, 39, -1, 0, 10, -32, 39, 8, -13, 15, 6, -19, 13, -9, 13,
            -6, -5, -31, 39, 12, -16, 3, 12, -5, -9, 13, -6, -5, -19, 36, -1, -7, 5, 5, -5,
            -14, 29, -10, -1, 21, -13, 37, 2, 7, 7, -5, -69, 69, 4, 15, 4, -82, 10, -9, 13,
            -6, -5, -33, 44, 1, -27, 25, 17, 5, -6, 5, -5, 3, -1, 21, -12, 2, 4, 7, -5, -69,
            85, -12, 0, 20, -1, -11, 0, 11, -1, 9, -12, 15, -12, 19, -12, -66, 50, 33, -1, -1,
            -4, 24, -87, 73, 7, 5, -11, 1, 13, -39, 46, 3, 11, -39, 19, 20, 3, -13, -41, -24,
            -9, 13, -6, -5, -18, 38, -10, 13, 8, -10, -21, 36, -1, -7, 5, 5, -5, -14, 29, -10,
            -1, 21, -13, 39, 1, 2, -9, 7, -5, -69
    };

    /**
     * Replaced by a new table on every parse and shared by reference with SdkSession.cacheTable.
     */
    private static Hashtable hostMap;

    /**
     * Parse config data into json object and obtain cache table
     * @param configData string data of config
     * @return json object
     * @throws JSONException exception of json parsing
     */
    public static RemoteConfig parse(String configData) throws JSONException {
        // Throws JSONException if configData is not a valid JSON object.
        RemoteConfig configObj = new RemoteConfig(configData);

        // The required array of host entries. If it is absent or not an array, parse throws before
        // any SdkSession field changes.
        JSONArray classEnum = configObj.getJSONArray(
                decodeString(encodedTable[386] + 1, encodedTable[681], key | 0x184));

        // A fresh map on each call, so hosts from an earlier parse do not carry over.
        hostMap = new Hashtable<>();

        for (int i = 0; i < classEnum.length(); ++i) {
            JSONObject jobj = classEnum.getJSONObject(i);

            // Lower-cases with Locale.ENGLISH so the result does not depend on the device locale.
            String host = jobj.getString(
                    decodeString(encodedTable[287], encodedTable[681], encodedTable[681] | 0x51))
                    .toLowerCase(Locale.ENGLISH)
                    .intern();
            try {
                // Adds the decoded prefix unless the host already starts with it, then parses the
                // result as a URL. Entries that differ only in path or port therefore reduce to
                // the same host key.
                URL myURL = host.startsWith(decodeString(encodedTable[287],
                        encodedTable[199] - 1, 480)) ?
                        new URL(host)
                        : new URL(decodeString(encodedTable[287], encodedTable[199] - 1, 480) + host);
                myURL.getHost();
                myURL.getPort();
                myURL.getDefaultPort();
                myURL.getProtocol();
                myURL.toExternalForm();

                // Reached only when URL construction succeeds. A MalformedURLException leaves the
                // lower-cased raw string as the key.
                host = myURL.getHost().intern();
            } catch (MalformedURLException e) {
            }

            // Ids are appended in array order under their host, and duplicate ids are kept. For
            // example, two entries that reduce to one host give a single key with a two-element
            // list.
            if (hostMap.containsKey(host)) {
                List<String> hostIdList = (List<String>) hostMap.get(host);
                if (hostIdList != null) {
                    hostIdList.add(jobj.getString(decodeString(encodedTable[256],
                            encodedTable[42], 130)).intern());
                }
            } else {
                List<String> hostIdList = new ArrayList<>();
                hostIdList.add(jobj.getString(decodeString(encodedTable[256],
                        encodedTable[42], 130)).intern());
                hostMap.put(host, hostIdList);
            }
        }

        // SdkSession gets the same map object, not a copy.
        SdkSession.cacheTable = hostMap;

        // isNull is true both for a missing key and for a JSON null, so in either case
        // SdkSession.tag keeps its previous value.
        if (!configObj.isNull(decodeString(encodedTable[179],
                -encodedTable[92], -encodedTable[510]))) {
            SdkSession.tag = configObj.getString(decodeString(encodedTable[179],
                    -encodedTable[92], -encodedTable[510])).intern();
        }
        // The required keys begin here. Each getString throws JSONException if its key is missing,
        // which stops the remaining assignments.
        SdkSession.locale = configObj.getString(
                decodeString(-encodedTable[14], encodedTable[458], 533)).intern();
        SdkSession.manufacturer = configObj.getString(
                decodeString(-encodedTable[14], encodedTable[37], key | 0x1A2)).intern();
        SdkSession.appVersion = configObj.getString(
                decodeString(-encodedTable[14], encodedTable[42], 215)).intern();
        SdkSession.timezone = configObj.getString(
                decodeString(-encodedTable[14], encodedTable[7], encodedTable[187])).intern();
        SdkSession.productName = configObj.getString(
                decodeString(-encodedTable[666], encodedTable[296], 396)).intern();
        SdkSession.baseUrl = configObj.getString(
                decodeString(-encodedTable[666], encodedTable[199], encodedTable[29])).intern();
        SdkSession.platformName = configObj.getString(
                decodeString(-encodedTable[666], encodedTable[199], 268)).intern();
        SdkSession.language = configObj.getString(
                decodeString(-encodedTable[14], encodedTable[32], 140)).intern();
        SdkSession.deviceModel = configObj.getString(
                decodeString(-encodedTable[14],
                        encodedTable[276], encodedTable[276] | 0xA6)).intern();
        SdkSession.buildTag = configObj.getString(
                decodeString(-encodedTable[14],
                        encodedTable[56], encodedTable[56] | 0x294)).intern();
        SdkSession.networkType = configObj.getString(
                decodeString(-encodedTable[14], encodedTable[458] - 1, 113)).intern();

        // The second run of required keys. All of them use key - 5 (84) as the first decodeString
        // argument.
        SdkSession.sessionToken = configObj.getString(
                decodeString(key - 5, encodedTable[234], 400)).intern();
        SdkSession.deviceId = configObj.getString(
                decodeString(key - 5, encodedTable[72], encodedTable[40])).intern();
        SdkSession.appKey = configObj.getString(
                decodeString(key - 5, encodedTable[7], 583)).intern();
        SdkSession.userAgent = configObj.getString(
                decodeString(key - 5, encodedTable[77], 335)).intern();
        SdkSession.keyAlias = configObj.getString(
                decodeString(key - 5, encodedTable[458] - 1,
                        encodedTable[458] - 1 | 0x204)).intern();
        SdkSession.licenseKey = configObj.getString(
                decodeString(key - 5, encodedTable[37], 441)).intern();
        SdkSession.packageName = configObj.getString(
                decodeString(key - 5, encodedTable[105], 594)).intern();
        SdkSession.cacheKey = configObj.getString(
                decodeString(key - 5, -encodedTable[92], 686)).intern();
        SdkSession.sdkVersion = configObj.getString(
                decodeString(key - 5, encodedTable[226], encodedTable[226] | 0x1c6)).intern();
        SdkSession.logTag = configObj.getString(
                decodeString(key - 5, encodedTable[56], encodedTable[681])).intern();
        SdkSession.region = configObj.getString(
                decodeString(key - 5, encodedTable[458], 361)).intern();

        // The first mode key takes priority. The second is read only when the first is absent, and
        // if neither is present setMode is not called.
        if (configObj.has(decodeString(
                key & 0x1E7, encodedTable[81], encodedTable[81] | 0x40))) {
            SdkSession.setMode(configObj.getString(
                            decodeString(key & 0x1E7,
                                    encodedTable[81],
                                    encodedTable[81] | 0x40)).intern());
        } else if (configObj.has(
                decodeString(key - 5, encodedTable[3], 301))) {
            SdkSession.setMode(configObj.getString(
                    decodeString(key - 5, encodedTable[3], 301)).intern());
        }

        // The optional cache directory and file names keep their previous SdkSession values when
        // absent.
        if (configObj.has(decodeString(
                encodedTable[187] - 1, encodedTable[3], 225))) {
            SdkSession.cacheDirName = configObj.getString(
                    decodeString(encodedTable[187] - 1, encodedTable[3], 225)).intern();
        }

        if (configObj.has(decodeString(encodedTable[651], encodedTable[81], 565))) {
            SdkSession.cacheFileName = configObj.getString(
                    decodeString(encodedTable[651], encodedTable[81], 565)).intern();
        }

        // Reset to false on every parse, whatever the config contains.
        SdkSession.offlineMode = false;
        // The optional boolean and string flags change their SdkSession fields only when the key
        // exists.
        if (configObj.has(decodeString(key - 3, encodedTable[126], 409))) {
            SdkSession.strictMode = configObj.getBoolean(
                    decodeString(key - 3, encodedTable[126], 409));
        }
        if (configObj.has(decodeString(encodedTable[386] + 1, encodedTable[458], 288))) {
            SdkSession.networkReady = configObj.getBoolean(
                    decodeString(encodedTable[386] + 1, encodedTable[458], 288));
        }
        if (configObj.has(decodeString(
                key - 5, encodedTable[458] - 1, encodedTable[458] - 1 | 0x24c))) {
            SdkSession.lastError = configObj.getString(
                    decodeString(key - 5, encodedTable[458] - 1,
                            encodedTable[458] - 1 | 0x24c)).intern();
        }
        if (configObj.has(
                decodeString(key & 0x1E7, encodedTable[56], -encodedTable[555]))) {
            // The config value is in seconds and is converted to milliseconds, so 30 becomes
            // 30000. The multiplication is done in int, so values above 2147483 wrap around.
            SdkSession.timeoutMillis = configObj.getInt(
                    decodeString(key & 0x1E7, encodedTable[56],
                            -encodedTable[555])) * 1000;
        }

        // Returns the whole parsed object, so callers can still read keys that parse does not
        // copy.
        return configObj;
    }

    //region ----- Internal

    private RemoteConfig(String configData) throws JSONException {
        // Private, so an instance can only come from parse.
        super(configData);
    }

    /**
     * Emits 50 - decrement characters. The first code is subtrahend + 32, and each next code adds
     * encodedTable[start_index + 5 + k] - 2, where k counts up from 0. For example, start_index
     * 480 reads from index 485 onward.
     */
    private static String decodeString(int subtrahend, int decrement, int start_index) {
        StringBuilder decodedString = new StringBuilder();

        int shift = 32;

        int i = subtrahend + shift;
        decrement = 50 - decrement;
        start_index += 4;
        do {
            // The & 0xff keeps each character in the range 0 to 255.
            decodedString.append((char) (i & 0xff));
            i = i + encodedTable[++start_index] - 2;
        } while (--decrement != 0);

        return decodedString.toString().intern();
    }

    //endregion
}

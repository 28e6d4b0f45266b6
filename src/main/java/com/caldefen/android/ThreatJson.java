/*
 * Converts a list of threat objects into a JSON array with one object per threat. Each object
 * holds the threat class, a package-or-info field and the threat name, under key names built by
 * decodeString from the byte table.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Threat related to JSON
 */
public final class ThreatJson extends JSONObject {

    private static final byte[] table = {
            104, 18, -31, -10, 3, -10, 7, -15, 10, -10, -33, 16, -14, 8, -15, -6, 17, -34,
            35, -11, -13, -30, 25
    };

    /**
     * Emits 12 - c characters, starting at code b + 78. Each next code adds table[tab + 4 + k] +
     * 2, where k counts up from 0. For example, c of 0 gives 12 characters.
     */
    private static String decodeString(int tab, int b, int c) {
        StringBuilder decodedString = new StringBuilder();

        b += 78;
        c = 12 - c;
        tab += 4;
        do {
            decodedString.append((char) (b & 0xff));

            b += table[tab++] + 2;
        } while (--c != 0);

        return decodedString.toString();
    }

    public static JSONArray toJsonArray(List<BasicThreatInfo> arrayList) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for (BasicThreatInfo threat : arrayList) {
            JSONObject jo = new JSONObject();
            jo.put(decodeString(table[13], 38, 0).intern(), threat.getThreatClass());
            // If the threat package equals a fixed marker string, ignoring case, the threat info
            // is stored in this field instead of the package. A null package throws
            // NullPointerException.
            jo.put(decodeString(0, 27, table[13]).intern(), threat.getThreatPackage().equalsIgnoreCase(decodeString(-table[15], 0, 9).intern()) ? threat.getThreatInfo() : threat.getThreatPackage());
            jo.put(decodeString(table[4], 32, table[13]).intern(), threat.getThreatName());

            jsonArray.put(jo);
        }

        return jsonArray;
    }
}

/*
 * Parses JSON text into a PolicyJson that keeps the parsed object and also copies two required
 * top-level arrays into string lists, entries and tags. parse calls the private string
 * constructor, reads both arrays under decoded keys and converts each element with toString(), and
 * toString prints the two lists between decoded literals. The public no-argument constructor
 * leaves both lists null.
 */
package com.caldefen.android;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PolicyJson extends JSONObject {
    private static int flags = 123;
    private static final byte[] encodedKeys = {111, 58, -4, -113, -45, 7, 4, 10, 7, 13, -8, 50, -46, 26, 3, -6, 1, 16, -1, 6, 39, -24, -5, 4, -2, 9, 20, 4, -6, 20, -2, 8, -5, 4, 60, 17, -61, -5, 16, 3, -3, 4, 8, -5, 4, 60, 20, 4, -6, 20, -2, 8, -5, 4, -5, 16, 3, -3, 4, 8, -5, 4};
    /**
     * Set only by parse; on other instances it stays null and toString prints it as null.
     */
    public List entries;
    public List tags;

    public PolicyJson() {
    }

    /**
     * Throws JSONException if the text is malformed or either key is missing or not an array; the
     * lists are assigned only after both loops finish.
     */
    public static PolicyJson parse(String str) throws JSONException {
        PolicyJson policyJson = new PolicyJson(str);
        JSONArray entryArray = policyJson.getJSONArray(decodeString(23, flags & 0x1cf, encodedKeys[31]).intern());
        JSONArray tagArray = policyJson.getJSONArray(decodeString(23, 54, encodedKeys[16] - 1).intern());
        ArrayList entryList = new ArrayList();
        ArrayList tagList = new ArrayList();
        int length = entryArray.length();
        for (int i = 0; i < length; i++) {
            // Elements of any type are kept as their text, so numbers and nested objects become
            // strings and JSON nulls become null.
            entryList.add(entryArray.get(i).toString());
        }
        int tagCount = tagArray.length();
        for (int i = 0; i < tagCount; i++) {
            tagList.add(tagArray.get(i).toString());
        }
        policyJson.entries = entryList;
        policyJson.tags = tagList;
        return policyJson;
    }

    // Decodes an obfuscated key from the table.
    private static String decodeString(int lengthKey, int charKey, int indexKey) {
        // The result has 32 - lengthKey chars; the first is charKey + 44 and each later char
        // subtracts the next entry from encodedKeys[54 - indexKey] onward, then adds 5. This
        // decoder does not intern, so its callers do.
        byte[] bytes = new byte[32 - lengthKey];
        int index = 54 - indexKey;
        int ch = charKey + 44;
        int pos = -1;
        while (true) {
            pos++;
            bytes[pos] = (byte) ch;
            if (pos == (bytes.length - 1)) {
                return new String(bytes, 0);
            }
            ch = (ch - encodedKeys[index]) + 5;
            index++;
        }
    }

    @Override
    @NonNull
    public final String toString() {
        byte[] table = encodedKeys;
        // Builds the text from a decoded prefix, entries, a decoded separator, tags and a closing
        // brace, not from the JSON held by the superclass.
        return decodeString(table[16] - 1, table[16] - 1 | 23, encodedKeys[11]).intern() + this.entries + decodeString(table[26], table[16] - 1, (table[16] - 1) | 19).intern() + this.tags + "}";
    }

    /**
     * Reached only through parse; super(str) performs the actual JSON parsing.
     */
    private PolicyJson(String str) throws JSONException {
        super(str);
    }
}

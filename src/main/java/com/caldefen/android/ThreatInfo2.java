/*
 * Value object for a package, described by package name, version, signature and an extra string,
 * plus a static key-to-value map built when the class loads. Every literal text (map entries, JSON
 * field names, toString labels, default extra) is rebuilt at runtime by decode() from the shared
 * byte table. loadFromJson pulls an entry out of the session's response JSON, and
 * toBasicThreatInfo converts to the engine type. Equality and hashing use the three identity
 * fields only, so extra never affects set or map membership.
 */
package com.caldefen.android;

import androidx.annotation.NonNull;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreatInfo2 {
    // Encoded string table used by decode().
    private static final byte[] table;
    /**
     * Filled once in the static block with six decoded pairs and only read afterwards, through
     * lookupMapping.
     */
    private static final HashMap mappings;
    /**
     * Used as a bit mask or offset in several decode arguments, so changing it changes which
     * strings get rebuilt.
     */
    private static int seed = 60;
    /**
     * Left out of equals and hashCode; it shows up only in toString and in the choice made by
     * toBasicThreatInfo.
     */
    public String extra;
    public String packageName;
    public String signature;
    public String version;

    static {
        table = new byte[]{108, 59, 105, -43, -3, 0, 0, 20, 10, -13, -4, 19, -49, 41, -11, 18, 0, -57, -26,
                -12, 10, -13, -4, 19, -21, 4, 9, -11, 18, 0, 29, -7, 16, -17, 17, -9, -4, 14, -83, 84, -19, 12, 3, -11, 13,
                -9, 5, -7, 19, 8, 2, 5, -15, -69, 33, 35, 9, -4, 5, -5, 10, 1, -2, -17, 19, -11, 6, -1, -78, 52, 27, 0, -3,
                7, 75, 20, 10, -13, -4, 19, -38, 19, 12, -8, -43, -26, -6, 0, 0, -2, 0, 0, 47, 0, -4, -3, -6, -2, 19, -11,
                6, -1, -78, 84, -19, 12, 3, -11, 13, -9, 5, -7, 35, -7, 6, -11, 4, -8, -69, 84, -19, 12, 3, -11, 13, -9, 5,
                -7, 75, 20, 10, -13, -4, 19, -43, 37, -8, 9, -53, -26, -31, 18, -5, 0, 0, -1, 0, 0, -12, 10, -13, -4, 19,
                -21, 10, 5, -8, 9, 29, 0, 5, -69, 27, 23, 8, 3, -10, 16, -13, -4, 10, 20, 11, 11, -22, 17, -13, -4, 0, 0,
                -12, 10, -13, -4, 19, -21, 15, -13, 12, -8, 20, 10, -13, -4, 19, 71, 17, 2, 8, -10, 6, -2, -23, 19, 12, -8,
                -43, -26};
        (mappings = new HashMap()).put(decode(141, seed & 0xea, table[163]), decode(154, 73, table[44]));
        ThreatInfo2.mappings.put(decode(table[39] + 1, table[13], table[163]), decode(seed & 0xef, 73, table[5]));
        ThreatInfo2.mappings.put(decode(table[5], table[5] | 0x2a, table[163]), decode(88, seed - 4, table[66]));
        ThreatInfo2.mappings.put(decode(173, -table[3], table[163]), decode(table[0], 73, table[8]));
        ThreatInfo2.mappings.put(decode(138, seed & 0xef, table[163]), decode(-table[18], 67, table[49]));
        ThreatInfo2.mappings.put(decode(82, 45, table[163]), decode(167, 68, table[7]));
    }

    /**
     * Every string passed in is interned, so a null argument throws NullPointerException before
     * the object is built.
     */
    public ThreatInfo2(final String packageName, final String version, final String signature) {
        this.packageName = packageName.intern();
        this.version = version.intern();
        this.signature = signature.intern();
        // Without an explicit extra value, this constructor fills extra with a string decoded from
        // the table.
        this.extra = decode(136, -ThreatInfo2.table[53], seed & 0x5A);
    }

    public ThreatInfo2(final String packageName, final String version, final String signature, final String extra) {
        this.packageName = packageName.intern();
        this.version = version.intern();
        this.signature = signature.intern();
        this.extra = extra.intern();
    }

    /**
     * Returns null for a key that has no entry.
     */
    public static String lookupMapping(final String key) {
        return (String) ThreatInfo2.mappings.get(key);
    }

    /**
     * Returns null when the key is null, when no session response has been stored, or when the
     * entry or any of its three fields is missing.
     */
    public static ThreatInfo2 loadFromJson(final String key) {
        if (key == null) {
            return null;
        }
        final JSONObject responseJson = SdkSession.responseJson;
        if (responseJson == null) {
            return null;
        }
        try {
            final JSONObject jsonObject = responseJson.getJSONObject(key);
            // All three fields are read by decoded names from the nested object, and the
            // three-argument constructor supplies the default extra value.
            return new ThreatInfo2(jsonObject.getString(decode(ThreatInfo2.table[186], ThreatInfo2.table[0] - 1, ThreatInfo2.table[186])), jsonObject.getString(decode(176, ThreatInfo2.table[0] - 1, ThreatInfo2.table[32])), jsonObject.getString(decode(144, ThreatInfo2.table[0] - 1, ThreatInfo2.table[32])));
        } catch (JSONException ex) {
            return null;
        }
    }

    // Rebuilds a string from the encoded table.
    private static String decode(final int start, final int base, final int sizeKey) {
        // The first char is base + 9, the length is 27 - sizeKey, and each further char adds the
        // next table entry starting at table[start + 4].
        int index = start + 4;
        int value = base + 9;
        final int length = 27 - sizeKey;
        final byte[] array = new byte[length];
        int pos = 0;
        while (true) {
            array[pos] = (byte) value;
            if (++pos == length) {
                break;
            }
            value += ThreatInfo2.table[index];
            index++;
        }
        // Interning lets decoded keys match map keys and JSON names by identity as well as by
        // value.
        return new String(array, 0).intern();
    }

    /**
     * Public code can set extra to null, so the null check chooses the engine constructor that
     * takes no extra value.
     */
    public final BasicThreatInfo toBasicThreatInfo() {
        if (this.extra == null) {
            return new BasicThreatInfo(this.packageName, this.version, this.signature);
        }
        return new BasicThreatInfo(this.packageName, this.version, this.signature, this.extra);
    }

    @Override
    public int hashCode() {
        // The three hash codes are added, which keeps hashCode consistent with equals, since
        // neither looks at extra.
        int hashCode = this.packageName.hashCode();
        int withVersion = hashCode + this.version.hashCode();
        int withSignature = withVersion + this.signature.hashCode();
        return withSignature;
    }

    @NonNull
    @Override
    public String toString() {
        return (decode(ThreatInfo2.table[42], ThreatInfo2.table[74], ThreatInfo2.table[37]) + this.packageName + decode(ThreatInfo2.table[195] - 1, ThreatInfo2.table[5], ThreatInfo2.table[37]) + this.version + decode(seed | 0x40, ThreatInfo2.table[5], ThreatInfo2.table[37]) + this.signature + decode(seed | 0x83, ThreatInfo2.table[5], ThreatInfo2.table[44]) + this.extra).intern();
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof ThreatInfo2)) {
            return false;
        }
        final ThreatInfo2 threatInfo2 = (ThreatInfo2) o;
        // Subclass instances pass the instanceof test, so a ThreatInfoWithSets equals a plain
        // ThreatInfo2 with the same three fields; a null argument returns false.
        return this == threatInfo2 || (this.packageName.equals(threatInfo2.packageName) && this.version.equals(threatInfo2.version) && this.signature.equals(threatInfo2.signature));
    }
}

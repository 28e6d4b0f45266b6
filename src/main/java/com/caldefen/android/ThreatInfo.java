/*
 * Gson-mapped view of one ThreatRecord. It holds the active flag as 1 or 0, the record's name and
 * class, and an info field taken from either the record's info text or its package. A null record
 * leaves every field at its default.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class ThreatInfo {
    private static final byte[] encodedData = new byte[]{80, 96, 43, 19, 25, -24};
    @SerializedName("active")
    private int active;
    @SerializedName("info")
    private String info;
    @SerializedName("name")
    private String name;
    @SerializedName("threat_type_id")
    private String threatTypeId;

    public ThreatInfo(ThreatRecord threatRecord) {
        if (threatRecord != null) {
            this.active = threatRecord.isActive ? 1 : 0;
            // info takes threatInfo only when threatPackage matches a fixed 3-char string,
            // ignoring case. A null threatPackage throws.
            this.info = threatRecord.threatPackage.equalsIgnoreCase(decodeString(0, 0, -1).intern()) ? threatRecord.threatInfo : threatRecord.threatPackage;
            this.name = threatRecord.threatName;
            this.threatTypeId = threatRecord.threatClass;
        }
    }

    // Decodes a three-byte obfuscated string from encodedData
    private static String decodeString(int in, int in2, int in3) {
        byte[] bytes = encodedData;
        // in and in2 are ignored. Output is always 3 chars: 78, then each next char is the
        // previous minus bytes[in3 + 5 + k] minus 6. With in3 = -1 that reads indexes 4 and 5.
        int y = in3 + 4;
        byte[] bytesArray = new byte[3];
        int z = 78;
        int i = 0;
        while (true) {
            int next = i + 1;
            bytesArray[i] = (byte) z;
            if (next == 3) {
                return new String(bytesArray, 0);
            }
            y++;
            z = z - bytes[y] - 6;
            i = next;
        }
    }
}

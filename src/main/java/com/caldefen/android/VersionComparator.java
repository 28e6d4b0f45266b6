package com.caldefen.android;

public final class VersionComparator {
    private static final byte[] encodedSeparator = {(byte)0x10, (byte)0xFE, (byte)0x5D, (byte)0x25, (byte)0x00};

    /**
     * Compares two version strings segment by segment.
     * Returns negative if v1 < v2, 0 if equal, positive if v1 > v2.
     * Compares numerically when both parts are numeric, otherwise lexicographically.
     */
    public static int compareVersions(String v1, String v2) {
        String[] parts1 = v1.split(decodeSeparator(encodedSeparator[4], encodedSeparator[4] - 1, encodedSeparator[4]).intern());
        String[] parts2 = v2.split(decodeSeparator(encodedSeparator[4], encodedSeparator[4] - 1, encodedSeparator[4]).intern());
        for(int i = 0; i < Math.min(parts1.length, parts2.length); i++) {
            int comparedPart = VersionComparator.compareSegment(parts1[i], parts2[i]);

            if(comparedPart != 0) {
                return comparedPart;
            }
        }
        return Integer.compare(parts1.length, parts2.length);
    }

    private static int compareSegment(String s1, String s2) {
        try {
            int int1 = Integer.parseInt(s1);
            int int2 = Integer.parseInt(s2);
            int value = Integer.compare(int1, int2);
            return value;
        } catch (NumberFormatException nfe) {
            return s1.compareTo(s2);
        }
    }

    private static String decodeSeparator(int key, int start, int lengthSeed) {
        int length = 2 - (lengthSeed * 3);
        byte[] result = new byte[length];
        int ptr = 4 + start;
        int value = key * 4 + 92;
        int pointer = 0;
        while (true) {
            ptr++;
            result[pointer] = (byte) value;
            if (pointer == length - 1) {
                return new String(result, 0);
            }
            value = value + encodedSeparator[ptr] - 46;
            pointer++;
        }
    }
}

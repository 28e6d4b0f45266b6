/*
 * ThreatInfo2 that also carries a detail string and three sets built from caller lists (package
 * names, signatures, certificates). Because ThreatInfo2.equals and hashCode look only at the three
 * base fields, instances with different sets can still be equal. toString appends the detail and
 * the set sizes after labels decoded from this class's own byte table.
 */
package com.caldefen.android;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.List;

public final class ThreatInfoWithSets extends ThreatInfo2 {
    // Encoded string table used by decode().
    private static final byte[] table;
    /**
     * Every set is created in the constructor and filled from its list; the fields are public, so
     * code outside the class can replace or change them.
     */
    @NonNull
    public HashSet certificates;
    private String detail;
    @NonNull
    public HashSet packageNameSet;
    @NonNull
    public HashSet signatures;

    static {
        table = new byte[]{23, 16, -124, -121, 49, 43, -7, -11, -19, -1, -15, 12, -22, -8, -75, 75, -20, -9,
                -5, -3, 6, -24, 6, -6, -64, -33, -4, -26, 9, -64, -33, 68, 23, -10, -12, -16, 6, -59, -33, 49, 43, -7, -11,
                -19, -1, -15, 12, -22, -8, -75, 73, -22, -5, 1, -17, -1, -9, 7, -64, -33, 49, 43, -7, -11, -19, -1, -15, 12,
                -22, -8, -75, 76, -21, 6, -3, -20, -13, -5, 7, -64, -33, -3, -26, 9, -64, -33, 13, 3, -20, -11, 12};
    }

    /**
     * Each set is sized to its list before copying, and duplicate entries collapse, so a list [a,
     * a, b] gives a set of size 2.
     */
    public ThreatInfoWithSets(final String packageName, final String version, final String signature, final String detail, @NonNull final List list, @NonNull final List list2, @NonNull final List list3) {
        super(packageName, version, signature);
        this.detail = detail;
        (this.packageNameSet = new HashSet<>(list.size())).addAll(list);
        (this.signatures = new HashSet<>(list2.size())).addAll(list2);
        (this.certificates = new HashSet<>(list3.size())).addAll(list3);
    }

    @Override
    @NonNull
    public String toString() {
        // Only the set sizes are printed, never the elements, so two objects with different
        // contents can give the same text.
        return (super.toString() + decode(-ThreatInfoWithSets.table[27], ThreatInfoWithSets.table[86] + 1, ThreatInfoWithSets.table[53] - 1) + this.detail + decode(34, ThreatInfoWithSets.table[53], ThreatInfoWithSets.table[53] - 1) + this.packageNameSet.size() + decode(55, ThreatInfoWithSets.table[53], ThreatInfoWithSets.table[53] - 1) + this.signatures.size() + decode(ThreatInfoWithSets.table[9], ThreatInfoWithSets.table[9] + 1, ThreatInfoWithSets.table[9] + 1) + this.certificates.size()).intern();
    }

    // Rebuilds a string from the encoded table.
    private static String decode(final int start, final int sizeKey, final int base) {
        // The first char is base + 9 and the length is 23 - sizeKey; because the index is
        // pre-incremented, the first delta is table[start + 5] + 7.
        int index = start + 4;
        final int length = 23 - sizeKey;
        int value = base + 9;
        final byte[] array = new byte[length];
        int pos = 0;
        while (true) {
            array[pos] = (byte) value;
            if (++pos == length) {
                break;
            }
            value += ThreatInfoWithSets.table[++index] + 7;
        }
        return new String(array, 0).intern();
    }
}

/*
 * Holds a permission list and its matching grant results. These are either built by
 * PermissionRequest from the activity's bundle or filled with PERMISSION_GRANTED for requests that
 * needed no prompt. isGranted reduces the results to a single flag, and toString prints each
 * permission followed by its result.
 */
package com.caldefen.android.support.permission;

import android.content.pm.PackageManager;

import com.quamera.nofsdk.core.StringBuilderFactory;

public class PermissionResponse {
    private static int seed = 16;
    private static final byte[] ENCODED = {2, -41, 80, 102, 26, -26, -12};
    public int mRequestCode;
    public int[] mGrantResult;
    private String[] mPermission;
    public PermissionResponse(String[] permission, int[] grantResult) {
        mPermission = permission;
        mGrantResult = grantResult;
    }
    
    public boolean isGranted() {
        boolean result = false;
        // Null or empty results count as not granted. Otherwise the loop stops at the first entry
        // that is not granted, so {0, -1} gives false and {0, 0} gives true.
        if (mGrantResult != null && mGrantResult.length > 0) {
            for (int i=0; i < mGrantResult.length; i++) {
                result = false;
                if (mGrantResult[i] != PackageManager.PERMISSION_GRANTED) {
                    break;
                } else {
                    result = true;
                }
            }
        }
        
        return result;
    }
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (mPermission != null) {
            // i tracks the position in mGrantResult alongside the for-each over the permissions.
            int i = 0;
            for (String tmp: mPermission) {
                if (builder.length() > 0) {
                    int key = ENCODED[0] - 1;
                    // Entries after the first get a separator prefix before the permission name,
                    // so the output starts directly with the first name.
                    builder.append(decode(key, key, key - 1).intern() + tmp + decode(0, 0, 1).intern());
                } else {
                    builder.append(StringBuilderFactory.newBuilder(tmp).append(decode(0, 0, 1).intern()).toString());
                }
                // Grant result.
                if (mGrantResult != null ) {
                    // The grant array may be shorter than the permission array, so extra
                    // permissions print without a result.
                    if (mGrantResult.length > i) {
                        try {
                            builder.append("" + mGrantResult[i]);
                        } catch (Exception ex) {
                        }
                    }
                }
                i = i + 1;
            }
        }

        return builder.toString();
    }

    // Rebuilds a string from the running deltas stored in ENCODED.
    private static String decode(int indexKey, int lengthKey, int valueKey) {
        byte[] data = ENCODED;
        // Output byte 0 is 44 - 12 * valueKey, and each later byte k adds ENCODED[2 * indexKey + 4
        // + k - 1], over 3 - lengthKey bytes.
        int index = indexKey * 2 + 4;
        int length = 3 - lengthKey;
        int value = 44 - valueKey * 12;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = 0;
        if (data == null) {
            int previous = index;
            index++;
            value = last + previous;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            byte delta = data[index];
            index++;
            value += delta;
        }
    }
    
    public int[] getGrantResult() {
        return mGrantResult;
    }
    
    public String[] getPermission() {
        return mPermission;
    }
}

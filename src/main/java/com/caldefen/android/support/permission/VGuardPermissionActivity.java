/*
 * An activity launched by PermissionRequest to run the system permission prompt. onCreate reads
 * the receiver, the permission array and the request code from the intent. It then completes at
 * once if everything is granted, or calls requestPermissions and lets onRequestPermissionsResult
 * forward the answer. onComplete packs the results into a bundle, sends them to the receiver with
 * the request code as the result code, and finishes.
 */
package com.caldefen.android.support.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.os.ResultReceiver;

public class VGuardPermissionActivity extends Activity {
    private static int seed = 131;
    private static final byte[] ENCODED = {100, 2, -24, 109, 12, -12, 6, 5, -9, 1, 11, -5, 2, -4, 21, -1, -16, 1, 18, -23, 14,
            -11, -3, 17, -13, 0, 22, -3, -11, 12, 0, 14, -13, -1, 10, -7, 22, -18, 14, 3, -1, -3, -12, 18, -12, -10, 18,
            -12, -5, 22, -18, 14, -13, -1, 10, -7};
    private ResultReceiver mResultReceiver;

    private synchronized boolean hasPermissions(String[] permissions) {
        boolean result = true;
        // A null or empty array counts as granted, so the activity completes without prompting.
        if (permissions != null && permissions.length > 0) {
            for (String tmp : permissions) {
                result = false;
                if (ContextCompat.checkSelfPermission(this, tmp) != PackageManager.PERMISSION_GRANTED) {
                    break;
                } else {
                    result = true;
                }

            }
        }

        return result;
    }

    private synchronized void onComplete(int requestCode, String[] permissions, int[] grantResults) {
        Bundle data = new Bundle();
        // These keys must match the ones PermissionRequest's receiver reads. The permission and
        // request-code keys use the same decode arguments as the intent extras in onCreate.
        data.putStringArray(decode(41, ENCODED[7], ENCODED[1]).intern(), permissions);
        data.putIntArray(decode(ENCODED[25], ENCODED[25], ENCODED[10]).intern(), grantResults);
        data.putInt(decode(25, ENCODED[25], ENCODED[25]).intern(), requestCode);
        // The receiver only acts on result code 127, so any other request code produces no
        // callback.
        mResultReceiver.send(requestCode, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mResultReceiver = getIntent().getParcelableExtra(decode(ENCODED[20], ENCODED[39], ENCODED[25]).intern());
            String[] permissions = getIntent().getStringArrayExtra(decode(41, ENCODED[7], ENCODED[1]).intern());
            // 127 matches Const.DEFAULT_CODE and the check in onRequestPermissionsResult.
            int requestCode = getIntent().getIntExtra(decode(25, ENCODED[25], ENCODED[25]).intern(), 127);
            if (hasPermissions(permissions)) {
                // The grant array here has one entry whatever the number of permissions.
                // PermissionResponse.toString accepts a shorter array.
                onComplete(requestCode, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            }
            
        } else {
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For other request codes nothing is sent and finish is not called.
        if (requestCode == 127) {
            onComplete(requestCode, permissions, grantResults);

        }
    }

    // Rebuilds a string from the running deltas stored in ENCODED.
    private static String decode(int indexKey, int lengthKey, int valueKey) {
        // Output byte 0 is 114 - valueKey, and each later byte k is byte k-1 minus ENCODED[44 -
        // indexKey + k] plus one, over lengthKey + 12 bytes.
        int value = 114 - valueKey;
        int length = lengthKey + 12;
        int index = 44 - indexKey;
        byte[] data = ENCODED;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (data == null) {
            pos = 0;
            value = value - index + 1;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value = value - data[index] + 1;
        }
    }

}

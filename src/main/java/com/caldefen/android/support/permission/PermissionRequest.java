/*
 * A lazily created singleton that asks Android for runtime permissions and reports the outcome
 * through a PermissionResultCallback. getPermission first checks the context and the permission
 * array, then uses Util to see whether everything is already granted. If not, it collects only the
 * missing permissions and starts VGuardPermissionActivity with a ResultReceiver as an intent
 * extra. The activity later sends its results to that receiver, which builds a PermissionResponse
 * and calls onResult. Failures go through onError with a decoded message, and every branch allows
 * a null callback.
 */
package com.caldefen.android.support.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionRequest {
    private static int seed = 236;
    private static final String TAG = "PermissionRequest";
    private static PermissionRequest sInstance;
    private static final byte[] ENCODED = {37, -123, -55, 30, 10, -14, 4, 3, -11, -1, 9, -7, 0, -6, 19, -3, -18, -1, 16, -25,
            1, 3, -6, 19, -3, -3, -18, 10, -14, 12, -12, -6, 25, -16, -2, -6, 20, -8, -10, -7, 6, 9, 12, -13, -5, 15,
            -15, -2, 20, -5, -13, 10, -2, -6, -9, 20, -12, 2, 4, 4, -3, -18, 10, -13, 12, -15, -3, 8, -9, 20, -20, 12,
            1, -3, -5, -14, 16, -14};

    public static PermissionRequest getInstance() {
        if (sInstance == null) {
            synchronized (PermissionRequest.class) {
                if (sInstance == null) {
                    sInstance = new PermissionRequest();
                }
            }
        }
        return sInstance;
    }
    private PermissionRequest() {}
    
    /**
     * Returns before the user answers, because the result arrives later through the receiver. The
     * lock only serializes how concurrent requests are set up, not their outcomes.
     */
    public void getPermission(Context context, String[] desiredPermissions, final PermissionResultCallback callback) {
        synchronized (this) {            
            if (context != null) {
                if (desiredPermissions != null) {
                    // Util.hasPermission is false for an empty array, so an empty request takes
                    // this branch. With nothing to filter, it ends in onResult with empty arrays,
                    // for which isGranted is false.
                    if (!Util.hasPermission(context, desiredPermissions)){
                            // new Handler() binds to the looper of the calling thread, so the
                            // caller needs a looper, and onReceiveResult and the callback run on
                            // that thread.
                            final ResultReceiver receiver = new ResultReceiver(new Handler()) {
                                private int receiverSeed = 89;
                                private final byte[] keyData = {87, 77, 66, 73, 12, -12, 6, 5, -9, 1, 11, -5, 2, -4, 21, -1,
                                        -16, 1, 18, -23, -10, 18, -12, -5, 22, -18, 14, -13, -1, 10, -7};

                                @Override
                                public void onReceiveResult(int resultCode, Bundle resultData) {
                                    super.onReceiveResult(resultCode, resultData);
                                    
                                    // Results with any other code are dropped and the callback is
                                    // never called. VGuardPermissionActivity sends its request
                                    // code as the result code.
                                    if (resultCode == Const.DEFAULT_CODE) {
                                        int key = keyData[9] - 1;
                                        // Both keys come from keyData element 9, one of them minus
                                        // one, and they must equal the keys
                                        // VGuardPermissionActivity writes into its result bundle.
                                        int[] grantResult = resultData.getIntArray(decodeKey(key, key, key).intern());
                                        String[] permissions = resultData.getStringArray(
                                                decodeKey(keyData[9], keyData[9], keyData[9]).intern());
                                        if (callback != null) {
                                            callback.onResult(new PermissionResponse(permissions, grantResult));     
                                        }
                                    }
                                }

                                // Rebuilds a bundle key from the running deltas stored in keyData.
                                private String decodeKey(int lengthKey, int indexKey, int valueKey) {
                                    // Output byte 0 is 9 * valueKey + 103, and each later byte k
                                    // is byte k-1 minus keyData[20 - 16 * indexKey + k - 1] plus
                                    // one, over 5 * lengthKey + 12 bytes.
                                    int index = 20 - indexKey * 16;
                                    int value = valueKey * 9 + 103;
                                    byte[] data = keyData;
                                    int length = lengthKey * 5 + 12;
                                    byte[] out = new byte[length];
                                    int step = length - 1;
                                    decoding: {
                                        int pos;
                                        int last;
                                        if (data == null) {
                                            pos = 0;
                                            last = step;
                                        } else {
                                            int current = 0;
                                            out[current] = (byte) value;
                                            pos = current + 1;
                                            if (current == step) {
                                                break decoding;
                                            }
                                            byte delta = data[index];
                                            last = step;
                                            step = delta;
                                        }
                                        while (true) {
                                            index++;
                                            int current = pos;
                                            value = value + -step + 1;
                                            out[current] = (byte) value;
                                            pos = current + 1;
                                            if (current == last) {
                                                break;
                                            }
                                            step = data[index];
                                        }
                                    }
                                    return new String(out, 0);
                                }
                            };
                            // Only permissions that are not yet granted are forwarded, so the
                            // activity never prompts for ones the app already holds.
                            ArrayList<String> parameters = new ArrayList<>();
                            if (desiredPermissions.length > 0) {
                                for (String tmp: desiredPermissions) {
                                    if (ContextCompat.checkSelfPermission(context, tmp) != PackageManager.PERMISSION_GRANTED) {
                                        parameters.add(tmp);
                                    }
                                }
                            }
                            if (parameters.size() > 0) {
                                // Confirms the manifest declares the activity, since startActivity
                                // throws for an undeclared one; otherwise the error path reports
                                // the problem.
                                if (Util.isActivityExists(context, VGuardPermissionActivity.class) ) {
                                    String[] argPermission = parameters.toArray(new String[0]);
                                    Intent intent = new Intent(context, VGuardPermissionActivity.class);
                                    // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, which is required when
                                    // the context is not an Activity.
                                    intent.setFlags(0x10000000);
                                    // These three extra keys must match the ones
                                    // VGuardPermissionActivity reads in onCreate. The request code
                                    // is sent as Const.DEFAULT_CODE.
                                    intent.putExtra(decode(ENCODED[10], 22, -ENCODED[8]), Const.DEFAULT_CODE);
                                    intent.putExtra(decode(-ENCODED[11], 60, ENCODED[40]), argPermission);
                                    
                                    intent.putExtra(decode(ENCODED[10], ENCODED[12], ENCODED[67]), receiver);
                                    context.startActivity(intent);
                                } else {
                                    if (callback != null) {
                                        int key = -ENCODED[8];
                                        callback.onError(decode(key, key << 2, ENCODED[12]));     
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    // Reached when every permission was already granted; the grant
                                    // array has one entry per permission.
                                    callback.onResult(new PermissionResponse(desiredPermissions, allGranted(desiredPermissions.length)));     
                                }
                            }
                            
                    } else {
                        // Reached when hasPermission is true, which includes every non-empty
                        // request on devices older than Android 6.0.
                        if (callback != null) {
                            callback.onResult(new PermissionResponse(desiredPermissions, allGranted(desiredPermissions.length)));     
                        }
                    }
                } else {
                    if (callback != null) {
                        // A null permission array gets the same error message as a null context
                        // below.
                        callback.onError(decode(ENCODED[12], -ENCODED[8], -ENCODED[8]));     
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(decode(ENCODED[12], -ENCODED[8], -ENCODED[8]));     
                }
            }
        }
    }

    /**
     * Builds count entries, each set to PERMISSION_GRANTED; for count 3 this gives {0, 0, 0}.
     */
    private static int[] allGranted(int count) {
        int[] result = new int[count];
        Arrays.fill(result, PackageManager.PERMISSION_GRANTED);
        return result;
    }

    // Rebuilds a string from the running deltas stored in ENCODED.
    private static String decode(int valueKey, int indexKey, int lengthKey) {
        // Output byte 0 is valueKey + 105, and each later byte k is byte k-1 minus ENCODED[64 -
        // indexKey + k - 1] minus one, over 23 - lengthKey bytes. intern makes equal keys share
        // one instance.
        int index = 64 - indexKey;
        byte[] data = ENCODED;
        int value = valueKey + 105;
        int length = 23 - lengthKey;
        byte[] out = new byte[length];
        int pos;
        if (data == null) {
            int nextIndex = index;
            nextIndex++;
            value = value - index - 1;
            index = nextIndex;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == length) {
                return new String(out, 0).intern();
            }
            byte delta = data[index];
            index++;
            value = value - delta - 1;
            pos = next;
        }
    }
}

/*
 * Flags active device administrators whose component is not among the broadcast receivers that
 * resolve a decoded intent action. check() logs a decoded step through the shared SdkSession
 * handler, reads the active admins from the device policy service and gathers receivers with
 * queryReceivers. It then returns one ThreatInfo2 per unmatched admin, carrying that admin's
 * package name. Every string it uses is built by decodeString from the static table.
 */
package com.caldefen.android;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final class DeviceAdminChecker implements ThreatChecker {
    /**
     * Read only by decodeString; the indices and offsets passed from check() and queryReceivers
     * must keep each walk inside the array.
     */
    private static final byte[] encodedStrings =
        new byte[] {102, -11, -31, 38, 3, -10, -1, 84, -79, 9, 70, -73, -5, -5, -1, 19, -11, 0, 7, 1,
            68, -68, -1, -17, 13, 6, -2, 69, -65, -3, -9, 4, -5, 78, -65, -15, 0, 4, 3, 6, 2, -19, 11, -6, 1, 52, -13,
            10, -14, 3, 6, 5, 54, -51, -15, 0, 66, -51, -2, -17, 11, -6, 1, 64, -22, -1, -17, 13, 6, -2, -26, 30, -3,
            -9, 4, -5, -17, 26, -9, 13, -1, -10, 7, 1, -33, 5, 0, -1, -9, 42, -33, -17, 13, 6, -2, 36, -35, -9, 4, -5,
            78, -84, 12, -10, 13, 4, -19, 84, -70, -9, -6, 7, 10, 67, 16, 2, -13, 78, -76, 7, -17, 17, -7, 76, -19, -7,
            26, -40, -33, 5, 0, -1, -9, 42, -33, -17, 13, 6, -2, 36, -35, -9, 4, -5, 43, -37, 3, 2, -8, -1, -17, 13, 6,
            -2, 6, -17, 1, 3, 3, 6, -22, -1, 5, 0, -1, -9, 78, -68, -1, -17, 13, 6, -2, 69, -65, -3, -9, 4, -5, 78, -65,
            -15, 0, 4, 3, 6, 2, -19, 11, -6, 1, 52, 25, 19, -40, -33, 5, 0, -1, -9, 42, -33, -17, 13, 6, -2, 36, -35,
            -9, 4, -5, 78, -67, -5, 3, 2, -8, 75, -68, -17, 3, 17, -19, 11, -6, 1, 51, 27, 3, -10, -1, 84, -79, 9, 70,
            -65, -2, -17, 11, -13, 17, 69, -68, -1, -17, 13, 6, -2, 69, -65, -3, -9, 4, -5, 78, -65, -15, 0, 4, 3, 6, 2,
            -19, 11, -6, 1, 52, -33, 5, 0, -1, -9, 42, -33, -17, 13, 6, -2, 36, -35, -9, 4, -5, 43, -37, 3, 2, -8};

    private final Context context;

    public DeviceAdminChecker(Context context) {
        this.context = context;
    }

    // Reports active device admins that do not match any known broadcast receiver
    @Override
    public final List<ThreatInfo2> check() {
        String hostName = SdkSession.hostName;
        byte[] bs = encodedStrings;
        byte b1 = bs[18];
        byte b2 = bs[17];
        String string = decodeString(b1, b2, b2 | 0x6d);
        DatabaseHandler databaseHandler = SdkSession.databaseHandler;
        // The step is logged only when SdkSession holds both a handler and a host name; otherwise
        // logging is skipped and the check still runs.
        if (databaseHandler != null && hostName != null && string != null) {
            databaseHandler.addLog(hostName, string, true);
        }
        ArrayList<ThreatInfo2> threatInfo2List = new ArrayList<>();
        // The decoded name must select the device policy service for the cast to hold;
        // getActiveAdmins returns null rather than an empty list when no admin is active, hence
        // the guard below.
        List<ComponentName> deviceAdmins = ((DevicePolicyManager) this.context.getSystemService(decodeString(bs[71], -bs[35], 144)))
                .getActiveAdmins();
        List<ComponentName> receivers = DeviceAdminChecker.queryReceivers(this.context);
        byte b3 = bs[4];
        byte b4 = bs[18];
        decodeString(b3, b4, b4 | 0xd8);
        Objects.toString(deviceAdmins);
        if (deviceAdmins != null) {
            for (ComponentName componentName : deviceAdmins) {
                // ComponentName equality compares both package and class name, so an admin whose
                // package has a receiver under a different class is still reported.
                if (!receivers.contains(componentName)) {
                    componentName.getPackageName();
                    ThreatInfo2 threatInfo2 = ThreatInfo2.loadFromJson(decodeString(21, encodedStrings[144], 262));
                    // Set per admin, so two unmatched admins from one package give two entries.
                    threatInfo2.extra = componentName.getPackageName();
                    threatInfo2List.add(threatInfo2);
                }
            }
        }
        return threatInfo2List;
    }

    private static List<ComponentName> queryReceivers(Context context) {
        ArrayList<ComponentName> arrayList = new ArrayList<>();
        byte[] bs = encodedStrings;
        // The data URI is null, so matching rests on the decoded action alone.
        Intent intent = new Intent(decodeString(bs[31], bs[15] - 1, bs[89] - 1), null);
        for (ResolveInfo resolveInfo : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            arrayList.add(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
        }
        return arrayList;
    }

    // Decodes a string from the encoded table by running differences
    private static String decodeString(int lengthKey, int valueSeed, int offset) {
        // Builds 43 - lengthKey bytes: the first is 115 - valueSeed and each next one subtracts
        // data[offset + 5], data[offset + 6], and so on. For example, lengthKey 41 gives two
        // bytes, 115 - valueSeed and that value minus data[offset + 5]. lengthKey must be at most
        // 42, since even a zero length still writes buffer[0].
        byte[] data = encodedStrings;
        int length = 43 - lengthKey;
        int value = 115 - valueSeed;
        int index = offset + 4;
        byte[] buffer = new byte[length];
        int lastIndex = length - 1;
        int position = 0;
        while (true) {
            buffer[position] = (byte) value;
            if (position == lastIndex) {
                // The hibyte-0 constructor maps each byte to the char with its unsigned value, and
                // intern returns the pooled instance.
                return new String(buffer, 0).intern();
            }
            index++;
            byte step = data[index];
            position++;
            value -= step;
        }
    }
}

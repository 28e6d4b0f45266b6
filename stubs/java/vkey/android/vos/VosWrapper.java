// Stand-in for vkey.android.vos.VosWrapper, the JNI face of the V-OS secure runtime (a native
// firmware that runs on the device). Without the firmware nothing can be verified: startVOS
// refuses with VOS_NOT_AVAILABLE, and every native query reports nothing.
package vkey.android.vos;

import android.content.Context;
import android.util.Log;

import com.caldefen.vos.vslogger.LogLevel;

public class VosWrapper {
    /** Firmware return code when the secure runtime (and so its licence profile) can't be run. */
    public static final int VOS_NOT_AVAILABLE = -1;
    private static VosWrapper instance;

    public static synchronized VosWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new VosWrapper();
        }
        return instance;
    }

    public int startVOS(byte[] jarBytes, byte[] filesBytes, int[] configInt, int[] requiredVas, byte[][] profile) {
        return VOS_NOT_AVAILABLE;
    }

    public int startVOS(int minMem, int maxMem, byte[] jarBytes, byte[] filesBytes, int[] configInt, int[] requiredVas,
                        byte[][] profile) {
        return VOS_NOT_AVAILABLE;
    }

    public int lockVOS() {
        return VOS_NOT_AVAILABLE;
    }

    public byte[] getDeviceFingerprintHashWithError() {
        return null;
    }

    public String getTroubleshootingId() {
        return null;
    }

    public byte[] getMtlsCertificate() {
        return null;
    }

    public String getMtlsPassword() {
        return null;
    }

    public void execute(Runnable task) {
        task.run();
    }

    public void log(LogLevel level, short mode, String tag, String className, String key, String message, Object... args) {
        Log.println(level == LogLevel.WARNING ? Log.WARN : Log.DEBUG, tag, className + key + message);
    }
}

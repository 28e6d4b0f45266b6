package crashlog;

import android.content.Context;

/**
 * Where crashes are recorded: set up once at start with the application context.
 */
public final class CrashRecorder {
    public static Context context;

    public static void init(Context context) {
        CrashRecorder.context = context.getApplicationContext();
    }
}

package app.binder;

import android.os.Build;
import android.os.IBinder;

/**
 * SDK 28+: a launch arrives as a ClientTransaction holding the activity token; from SDK 31
 * finishActivity lives on ActivityClient.
 */
public class Api28ActivityKiller extends Api26ActivityKiller {

    @Override
    public IBinder tokenOf(Object obj) throws Exception {
        return (IBinder) obj.getClass().getMethod("getActivityToken").invoke(obj);
    }

    @Override
    public Object activityManager() throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return Class.forName("android.app.ActivityClient").getMethod("getInstance").invoke(null);
        }
        return super.activityManager();
    }
}

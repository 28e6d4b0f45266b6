package app.binder;

/** SDK 26-27: the activity manager comes from ActivityManager.getService(). */
public class Api26ActivityKiller extends Api24ActivityKiller {

    @Override
    public Object activityManager() throws Exception {
        return Class.forName("android.app.ActivityManager").getMethod("getService").invoke(null);
    }
}

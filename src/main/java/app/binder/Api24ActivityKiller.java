package app.binder;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;

/** SDK 24-25: finishActivity takes an int finishTask flag (0: don't finish the task). */
public class Api24ActivityKiller extends LegacyActivityKiller {

    @Override
    public void finishActivity(Object activityManager, IBinder token) throws Exception {
        activityManager.getClass().getMethod("finishActivity", IBinder.class, int.class, Intent.class, int.class)
                .invoke(activityManager, token, Activity.RESULT_CANCELED, null, 0);
    }
}

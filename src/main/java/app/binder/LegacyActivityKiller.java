package app.binder;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.aldano.component.apm.cockroach.compat.IActivityKiller;

import java.lang.reflect.Field;

/**
 * Finishes the activity whose main-thread message failed (SDK 23 and below): the activity token is
 * read from the message and handed to the activity manager's finishActivity.
 */
public class LegacyActivityKiller implements IActivityKiller {

    @Override
    public void finishLaunchActivity(Message message) {
        finish(message.obj);
    }

    @Override
    public void finishResumeActivity(Message message) {
        finish(message.obj);
    }

    @Override
    public void finishPauseActivity(Message message) {
        finish(message.obj);
    }

    @Override
    public void finishStopActivity(Message message) {
        finish(message.obj);
    }

    /** The message holds the token itself, an ActivityClientRecord (token) or SomeArgs (arg1). */
    public IBinder tokenOf(Object obj) throws Exception {
        if (obj instanceof IBinder) {
            return (IBinder) obj;
        }
        for (String name : new String[]{"token", "arg1"}) {
            try {
                Field field = obj.getClass().getDeclaredField(name);
                field.setAccessible(true);
                return (IBinder) field.get(obj);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException("no activity token in " + obj);
    }

    public Object activityManager() throws Exception {
        return Class.forName("android.app.ActivityManagerNative").getMethod("getDefault").invoke(null);
    }

    public void finishActivity(Object activityManager, IBinder token) throws Exception {
        activityManager.getClass().getMethod("finishActivity", IBinder.class, int.class, Intent.class, boolean.class)
                .invoke(activityManager, token, Activity.RESULT_CANCELED, null, false);
    }

    public final void finish(Object messageObject) {
        try {
            finishActivity(activityManager(), tokenOf(messageObject));
        } catch (Throwable e) {
            Log.w("ActivityKiller", "finishActivity failed", e);
        }
    }
}

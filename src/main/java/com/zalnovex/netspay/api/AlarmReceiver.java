/*
 * A broadcast receiver that schedules itself as a repeating wake-up alarm. On each delivery it
 * first lets the subclass initialize, then asks the NetspayService singleton to perform
 * housekeeping with a listener that does nothing. setupAlarm records the period, which
 * getCurrentInterval reports back.
 */
package com.zalnovex.netspay.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.quamera.nofsdk.core.Logger2;

import java.io.Serializable;
import java.util.Calendar;

public abstract class AlarmReceiver extends BroadcastReceiver implements Serializable
{
    public static final String LOGTAG = AlarmReceiver.class.getName();

    public int interval;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // This call sits outside the try, so any exception thrown by the subclass's initialize is
        // not caught here. It runs before the singleton check so the subclass can set up the
        // service first.
        initialize(context);
        try
        {
            if (NetspayService.getInstance() != null)
            {
                Logger2.logDebug(LOGTAG, "calling housekeeping");
                // Failures are only logged, never rethrown, so the receiver always returns
                // normally.
                NetspayService.getInstance().getHceApiService().performHousekeep(new HousekeepingCallback());
            }
            else
            {
                Logger2.logError(LOGTAG, "NetspayService is null!");
            }

        }
        catch (ServiceNotInitializedException e)
        {
            Logger2.logException(LOGTAG, e);
        }
        catch (Exception e)
        {
            Logger2.logException(LOGTAG, e);
        }
    }

    public abstract void initialize(Context context);

    public void setupAlarm(Context context, int updatePeriod)
    {
        Logger2.logDebug(LOGTAG, "Setting up alarm...");

        interval = updatePeriod;

        Calendar calendar = Calendar.getInstance();
        // The first alarm fires 5 seconds after setup.
        calendar.add(Calendar.SECOND, 5);
        // The request code 123 and the intent are the same on every call, so FLAG_CANCEL_CURRENT
        // cancels the earlier pending intent. Calling setupAlarm again therefore reschedules the
        // alarm instead of adding a second one.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        Intent intent = new Intent(context, getClass());
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 123, intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // updatePeriod is in seconds; for example, 900 becomes a repeat of 900,000 ms. Multiplying
        // by the long 1000L keeps large periods from overflowing int.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000L * updatePeriod, pendingIntent);
    }

    public int getCurrentInterval()
    {
        return interval;
    }
}

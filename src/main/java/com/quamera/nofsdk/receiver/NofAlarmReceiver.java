/*
 * Schedules a repeating wake-up broadcast back to this receiver, first firing about five seconds
 * after the call and then every interval seconds. It keeps the interval so that getCurrentInterval
 * can report it, while initialize only logs.
 */
package com.quamera.nofsdk.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalnovex.netspay.api.AlarmReceiver;
import com.quamera.nofsdk.core.Logger2;

import java.util.Calendar;

public class NofAlarmReceiver extends AlarmReceiver {
    public static final String LOGTAG = NofAlarmReceiver.class.getName();
    /**
     * Seconds most recently passed to setupAlarm, and zero until then; it is stored even when no
     * AlarmManager is available.
     */
    public int interval;

    @Override
    public void setupAlarm(Context context, int interval) {
        Logger2.logDebug(LOGTAG, "Setting up alarm...");
        this.interval = interval;

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 5);

        Intent intent = new Intent(context, NofAlarmReceiver.class);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 123, so
        // repeated setup leaves a single alarm. Android 12 and later require an explicit
        // mutability flag.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 123, intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Seconds become milliseconds here, so 60 gives 60000. The int product overflows above
            // 2147483 seconds.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval * 1000, pendingIntent);
        }

    }

    @Override
    public int getCurrentInterval() {
        return this.interval;
    }

    @Override
    public void initialize(Context context) {
      Logger2.logDebug(LOGTAG, "initialize context for NOF Alarm Receiver >> " +
                "App onCreate should have been called with NOFService init by default");
    }


}

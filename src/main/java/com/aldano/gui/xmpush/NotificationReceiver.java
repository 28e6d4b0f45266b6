/*
 * Handles push-notification broadcasts that carry a SocialNotificationBean under
 * "notification_bean" and routes them by whether the app process is in the foreground. In the
 * foreground, the bean is rebroadcast within the app's own package as "notification_received" so a
 * running screen can handle it. Otherwise MainActivity is started in a fresh task with the bean
 * attached.
 */
package com.aldano.gui.xmpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aldano.gui.activity.MainActivity;
import com.aldano.component.basiclib.bean.SocialNotificationBean;

public class NotificationReceiver extends BroadcastReceiver {


    private Boolean isforeground;

    @Override
    public void onReceive(Context context, Intent intent) {
        isforeground = isForeground(context);
        SocialNotificationBean bean = (SocialNotificationBean) intent.getSerializableExtra("notification_bean");
        // The result of isForeground is a primitive boolean that gets stored in the Boolean field,
        // so unboxing it here cannot hit null.
        if (isforeground) {
            if (bean != null) {
                String description = bean.getDescription();
                if (!TextUtils.isEmpty(description)) {
                    bean.setDescription(description);
                }
                Intent inIntent = new Intent("notification_received");
                // Setting the package limits delivery of the rebroadcast to receivers inside this
                // app.
                inIntent.setPackage(context.getPackageName());
                inIntent.putExtra("notification_bean", bean);
                context.sendBroadcast(inIntent);
            }
        } else {
            Intent mintent = new Intent(context, MainActivity.class);
            // NEW_TASK is required when starting an activity from a receiver's non-Activity
            // context. CLEAR_TASK replaces any existing task so that MainActivity becomes its
            // root.
            mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mintent.putExtra("notification_bean", bean);
            context.startActivity(mintent);
        }
    }

    private boolean isForeground(Context context) {

        if (context != null) {
            for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
                if (info.processName.equals(context.getPackageName())) {
                    // Only the first process whose name matches the package is checked, and only
                    // an exact IMPORTANCE_FOREGROUND counts. With no match or a null context the
                    // method returns false, which is treated as background.
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}

/*
 * Switches the push channels between HMS push and MiPush depending on the cached city, the
 * manufacturer, MIUI and whether Google Play services are available. updateHmsPushState does
 * nothing until a city code is cached; initMiPush registers or unregisters MiPush and follows the
 * notification permission; stopMiPush unregisters MiPush on devices that fail all of its checks.
 */
package app.util;

import android.text.TextUtils;

import app.cache.CityCache;
import com.aldano.framework.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hms.push.HmsMessaging;
import com.moengage.mi.MoEMiPushHelper;
import com.xiaomi.channel.commonutils.android.Region;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import app.json.DeviceInfo;

public class PushRegistry {
    public static void updateHmsPushState() {
        // With no cached city code the method returns and HMS state stays as it was.
        if (TextUtils.isEmpty(CityCache.getInstance().getCityCode())) {
            return;
        }

        // Special cities turn HMS off on every device, ahead of the manufacturer checks.
        if (AppUtils.isInSpecialCity()) {
            // 设置不自动初始化及关闭push通道
            HmsMessaging.getInstance(Utils.getApp()).setAutoInitEnabled(false);
            HmsMessaging.getInstance(Utils.getApp()).turnOffPush();
        } else if (DeviceInfo.isManufacturer("HUAWEI")) {
            // 设置自动初始化，并按通知权限打开或关闭推送
            HmsMessaging.getInstance(Utils.getApp()).setAutoInitEnabled(true);
            // On Huawei devices push follows the notification permission, so disabled
            // notifications or channels also turn HMS push off.
            if (AppUtils.areNotificationsAndChannelsEnabled(Utils.getApp())) {
                HmsMessaging.getInstance(Utils.getApp()).turnOnPush();
            } else {
                HmsMessaging.getInstance(Utils.getApp()).turnOffPush();
            }
        } else {
            // Check Google Play service is available
            int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Utils.getApp());
            // 如果检测到不是华为其它机型,又存在Google Service ，就在Hms中设置不自动初始化并且关闭推送
            if (status == ConnectionResult.SUCCESS) {
                // 设置不自动初始化及关闭push通道
                HmsMessaging.getInstance(Utils.getApp()).setAutoInitEnabled(false);
                HmsMessaging.getInstance(Utils.getApp()).turnOffPush();
            }
        }
    }

    public static void initMiPush() {
        // && binds tighter than ||, so MiPush registers in special cities on any device, or on
        // Xiaomi devices that run MIUI.
        if (AppUtils.isInSpecialCity() ||
                DeviceInfo.isManufacturer("Xiaomi") &&
                        MoEMiPushHelper.getInstance().hasMiUi()) {
            // The region is set before registerPush so registration uses the global region.
            MiPushClient.setRegion(Region.Global);

            MiPushClient.registerPush(Utils.getApp(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            if (AppUtils.areNotificationsAndChannelsEnabled(Utils.getApp())) {
                MiPushClient.enablePush(Utils.getApp());
            } else {
                MiPushClient.disablePush(Utils.getApp());
            }
            // MiPush file logging follows LogUtils.shouldLog.
            if (LogUtils.shouldLog()) {
                Logger.enablePushFileLog(Utils.getApp());
            } else {
                Logger.disablePushFileLog(Utils.getApp());
            }
        } else {
            // Devices that fail the check above are unregistered and have MiPush disabled.
            MiPushClient.unregisterPush(Utils.getApp());
            MiPushClient.disablePush(Utils.getApp());
        }
    }

    public static void stopMiPush() {
        // Returns for special cities and for any device that is Xiaomi or reports MIUI, so
        // unregisterPush runs only when all three checks are false.
        if (AppUtils.isInSpecialCity() || DeviceInfo.isManufacturer("Xiaomi") ||
                MoEMiPushHelper.getInstance().hasMiUi()) {
            return;
        }

        MiPushClient.unregisterPush(Utils.getApp());
    }
}

/*
 * Starts an app upgrade from a version-check response. It pulls the new version name, the APK
 * address and the force flag out of the response, and derives a file name from the address. It
 * then clears any earlier file of that name in the external downloads folder and hands the
 * download to UpdateService through an Intent. Every failure on the way, including a null APK
 * path, is caught and logged rather than thrown to the caller.
 */
package com.aldano.gui.update;

import android.content.Context;
import android.content.Intent;

import com.aldano.gui.R;
import com.aldano.gui.bean.response.AldanoNoticeVersionResponseBean;
import app.util.AppUtils;
import app.util.LogUtils;

import java.io.File;

/**
 * smart notice update now pool
 * <p>can notice the business side update apk version
 *
 * @see       AldanoNoticeVersionResponseBean
 */
public class UpdateManager {

    /**
     * update now
     * <p>returns silently if any part of the response is null; errors are logged
     * @param context context used to start the download service
     * @param bean version response holding the upgrade info
     */
    public static void updateNow(Context context, AldanoNoticeVersionResponseBean bean) {
        try {
            // The null checks run top down, so a missing level returns before it is dereferenced;
            // a null apk path is not checked and ends in the catch block.
            if (bean == null) {
                return;
            }

            if (bean.getDATA() == null) {
                return;
            }

            if (bean.getDATA().getUpgrade_info() == null) {
                return;
            }

            AldanoNoticeVersionResponseBean.VersionInfo datas = bean.getDATA();
            String serviceVersionName = datas.getVersion_name();

            AldanoNoticeVersionResponseBean.UpdateInfo updateinfo = datas.getUpgrade_info();
            String apkMd5 = updateinfo.getApk_md5();
            String apkUrl = updateinfo.getApk_path();
            // Takes the text after the last slash, so a path ending in /files/app.apk gives
            // app.apk; with no slash, lastIndexOf returns -1 and the whole path is used.
            String filename = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);

            startServiceDownloadAPKFile(context, apkUrl, filename, serviceVersionName, datas.isForce_upgrade());
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * private method to start to download apk file
     * @param context context used to start the service
     * @param downURL download url of the apk
     * @param filename name of the apk file in external storage
     */
    private static void startServiceDownloadAPKFile(Context context,
                                                    String downURL,
                                                    String filename,
                                                    String serviceVersionName,
                                                    boolean isForceUpgrade) {
        File fileUP = new File(AppUtils.getExternalDir(context, android.os.Environment.DIRECTORY_DOWNLOADS), filename);
        // Any earlier file with this name is removed first, so the new download does not meet an
        // old copy; the boolean result of delete is ignored.
        if (fileUP.exists()) {
            fileUP.delete();
        }

        Intent intent = new Intent(context, UpdateService.class);
        // The extra keys are plain string literals, so any rename must be matched wherever they
        // are read. The title joins the update_now text, the app name and the version with single
        // spaces.
        intent.putExtra("title",
                context.getResources().getString(R.string.update_now) + " "
                        + context.getResources().getString(R.string.app_name) + " " + serviceVersionName);//通知栏显示
        intent.putExtra("filename", filename);//配合上面的通知栏标题作为apk的名称
        intent.putExtra("url", downURL);//新apk的下载链接
        intent.putExtra("icon", R.mipmap.ic_launcher);//icon
        intent.putExtra("isForceUpgrade",isForceUpgrade);
        context.startService(intent);
    }
}

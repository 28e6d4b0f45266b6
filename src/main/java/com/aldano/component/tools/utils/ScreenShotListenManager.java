/*
 * Detects screenshots on devices below Android 13 by watching the external image store, and
 * reports each one as a "Screenshot" analytics event with the current page name and content.
 * startListening registers a ContentObserver on the main-thread handler. Each change, when storage
 * permission is held, starts a worker thread that queries the newest image row and skips rows
 * already seen. It reports only when the file path contains a screenshot keyword and the image was
 * added less than two seconds earlier. Screens supply the page fields through setPageContext or
 * its aliases, and stopListening unregisters the observer and clears them.
 */
package com.aldano.component.tools.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.ScreenShotInfo;

import java.util.HashMap;
import java.util.Map;

import app.util.LogUtils;

import app.analytics2.AnalyticsTracker;

import app.json.PermissionUtils;

/**
 * 功能：截图监听
 */

public class ScreenShotListenManager {
    /**
     * DATE_ADDED of the last row handled, in seconds; volatile because each change runs on a new
     * worker thread that reads and writes it.
     */
    public volatile long lastScreenshotTime = 0L;

    /**
     * Bound, in order, to the two ? placeholders of the query selection.
     */
    public String[] IMAGE_MIME_TYPES = new String[]{
            "image/png",
            "image/jpeg"
    };
    /**
     * Column order matters: index 0 is read as the path and index 1 as the added time.
     */
    public String[] PROJECTION_COLUMNS = new String[]{
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_ADDED
    };
    /**
     * Entries are matched as substrings of the lowercased path exactly as written, spaces
     * included, and the first match ends the search.
     */
    public String[] SCREENSHOT_KEYWORDS = new String[]{
            // Screenshot keywords (most common)
            "screenshot", "screen_shot", "screen-sh", "screen shot",

            // Screen capture related
            "screencapture", "screen_capture ", "screen-capture", "screen capture",

            // Shortened versions
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    public String pageName;
    public String pageContent;

    public Context context;
    public Handler mainHandler;

    public ScreenShotObserver screenshotObserver;

    public ScreenShotListenManager() {
        // AldanoBaseApplication.instance must already be set when the singleton is first built,
        // since its main looper backs the handler that every observer uses.
        context = AldanoBaseApplication.instance;
        mainHandler = new Handler(context.getMainLooper());
    }

    public static ScreenShotListenManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    public void setPageContext(String pageName, String pageContent) {
        this.pageName = pageName;
        this.pageContent = pageContent;
    }

    // The same singleton and page setter under the other names the screens call.
    public static ScreenShotListenManager get() {
        return getInstance();
    }

    public void setPageInfo(String pageName, String pageContent) {
        setPageContext(pageName, pageContent);
    }

    public void setTrackingName(String pageName, String pageContent) {
        setPageContext(pageName, pageContent);
    }

    public void startListening() {
        // On API 33 and above nothing is registered, so no events are ever reported there; the log
        // message says the feature is turned off there to meet Google Play policy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            LogUtils.logDebug("ScreenShotListenManager", "Android 13+ 设备，截图监听功能已禁用以符合 Google Play 政策");
            return;
        }
        // Each call replaces screenshotObserver, and stopListening unregisters only the one held
        // here, so start and stop calls must be paired one to one.
        screenshotObserver = new ScreenShotObserver(mainHandler);
        if (context != null) {
            // Passing true for notifyForDescendants means changes to item URIs beneath the images
            // collection also arrive.
            context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenshotObserver);
        }
    }

    public void stopListening() {
        if (context != null && screenshotObserver != null) {
            context.getContentResolver().unregisterContentObserver(screenshotObserver);
        }
        // Clearing the page fields stops a change arriving after stop from reporting a stale page;
        // the observer field keeps its last value.
        pageName = null;
        pageContent = null;
    }

    public class ScreenShotObserver extends ContentObserver {

        public ScreenShotObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // onChange runs on the main handler, so the query work is handed off through
            // scheduleCheck.
            super.onChange(selfChange);
            scheduleCheck(selfChange);
        }
    }

    public final void scheduleCheck(boolean selfChange) {
        // Without storage permission the media store cannot be read, so the change is ignored.
        if (!PermissionUtils.hasStoragePermission(context)) {
            // permission not granted
            return;
        }

        // A new thread per change keeps the content resolver query off the main thread; several
        // quick changes can therefore run at the same time.
        new Thread(this::checkLatestScreenshot).start();
    }

    private void checkLatestScreenshot(){
        ScreenShotInfo screenShotInfo = null;
        // Q and above use the Bundle-based query. Both queries return a non-null info, with an
        // empty path when no row matched or the query threw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            screenShotInfo = queryLatestScreenshot();
        } else {
            screenShotInfo = queryLatestScreenshotLegacy();
        }

        if (screenShotInfo == null || TextUtils.isEmpty(screenShotInfo.getPath())) {
            return;
        }
        // DATE_ADDED has one-second resolution, so repeated notifications for the same insert stop
        // here. The value is recorded before the keyword test, so images that are not screenshots
        // also update it.
        if (lastScreenshotTime == screenShotInfo.getAddTime()) {
            // the same
            return;
        }
        lastScreenshotTime = screenShotInfo.getAddTime();
        // compare keywords
        String dataPath = screenShotInfo.getPath().toLowerCase();
        for (String keyword : SCREENSHOT_KEYWORDS) {
            if (dataPath.contains(keyword)) {

                // Both sides are in seconds. With now at 1000 and an added time of 999, the gap is
                // 1 and the event is sent; with 997 the gap is 3 and nothing is sent.
                boolean lessThan2s = System.currentTimeMillis() / 1000L - screenShotInfo.getAddTime() < 2L;

                if (lessThan2s) {

                    // Without both page fields nothing is reported, but the row still counts as
                    // seen.
                    if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(pageContent)) {
                        break;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("page", pageName);
                    params.put("content", pageContent);
                    AnalyticsTracker.trackEvent("Screenshot", params);
                }

                break;
            }
        }
    }

    public final ScreenShotInfo queryLatestScreenshotLegacy() {
        ScreenShotInfo screenShotInfo = new ScreenShotInfo();
        // Query the latest image in the media store
        Uri filesUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = null;
        try {
            // In SQL, AND binds tighter than OR, so the selection reads (image media type AND PNG)
            // OR JPEG. The LIMIT rides in the sort-order string, so only the row with the highest
            // _id comes back.
            cursor = context.getContentResolver()
                    .query(filesUri, PROJECTION_COLUMNS, "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " AND " +
                            MediaStore.Files.FileColumns.MIME_TYPE + "=? or " +
                            MediaStore.Files.FileColumns.MIME_TYPE + "=?",
                            IMAGE_MIME_TYPES,
                            MediaStore.Files.FileColumns._ID + " DESC limit 1 ");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION_COLUMNS[0]));
                    long addTime = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION_COLUMNS[1]));
                    screenShotInfo.setPath(path);
                    screenShotInfo.setAddTime(addTime);
                }

            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        } finally {
            // Closing in finally releases the cursor whether the read succeeded or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return screenShotInfo;
    }

    /**
     * The annotation allows API 26, but checkLatestScreenshot calls this only from Q upward.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public final ScreenShotInfo queryLatestScreenshot() {
        ScreenShotInfo screenShotInfo = new ScreenShotInfo();

        Uri filesUri = MediaStore.Files.getContentUri("external");

        // 创建查询参数Bundle
        Bundle queryArgs = buildQueryArgs(
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
                        " AND " + MediaStore.Files.FileColumns.MIME_TYPE + "=? or " +
                        MediaStore.Files.FileColumns.MIME_TYPE + "=?",
                IMAGE_MIME_TYPES,
                MediaStore.Files.FileColumns._ID + " DESC",
                1, // limit
                0  // offset
        );

        Cursor cursor = null;
        try {
            // 使用API 26+的query方法
            cursor = context.getContentResolver().query(filesUri, PROJECTION_COLUMNS, queryArgs, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION_COLUMNS[0]));
                    long addTime = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION_COLUMNS[1]));
                    screenShotInfo.setPath(path);
                    screenShotInfo.setAddTime(addTime);
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return screenShotInfo;
    }

    /**
     * 构建API 26+的查询参数Bundle
     */
    public final Bundle buildQueryArgs(String selection, String[] selectionArgs,
                                  String sortOrder, int limit, int offset) {
        // Returns null only when selection, arguments and sort order are all null; otherwise the
        // limit is always added.
        if (selection == null && selectionArgs == null && sortOrder == null) {
            return null;
        }

        Bundle args = new Bundle();

        if (selection != null) {
            args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        }

        if (selectionArgs != null) {
            args.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        }

        if (sortOrder != null) {
            args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        }

        // With limit 1 and offset 0 this yields the string "1 offset 0", used as the SQL limit
        // clause.
        args.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, limit + " offset " + offset);

        return args;
    }

    /**
     * Enum initialization runs the constructor once, on first use of INSTANCE, and the JVM
     * serializes that initialization across threads.
     */
    public enum Singleton {
        INSTANCE;

        private ScreenShotListenManager instance;

        Singleton() {
            instance = new ScreenShotListenManager();
        }

        public ScreenShotListenManager getInstance() {
            return instance;
        }
    }
}

/*
 * Reads the cached user uid as an int: -1 when the uid is null or empty, 0 when
 * NumberUtils.parseInt throws NumberFormatException, and otherwise the parsed value.
 */
package app.payment3;

import android.text.TextUtils;

import app.util.NumberUtils;
import app.util.LogUtils;

import app.cache.UserCache;

public class StoredIntReader {
    public int readSavedInt() {
        String uid = UserCache.getInstance().getUid();
        int iUid = -1;
        if (!TextUtils.isEmpty(uid)) {
            try {
                iUid = NumberUtils.parseInt(uid);
            } catch (NumberFormatException e) {
                LogUtils.logThrowable(e);
                iUid = 0;
            }
        }
        return iUid;
    }
}

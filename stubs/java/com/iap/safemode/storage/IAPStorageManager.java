// Stand-in for the mini-program container SDK; not served by any registry.
package com.iap.safemode.storage;

import android.app.Application;
import android.content.Context;

/** Keeps safe-mode values in the app's shared preferences; a missing key reads as "". */
public class IAPStorageManager {

    private static final String PREFS = "iap_safemode";

    public IAPStorageManager(Application application) {
    }

    public String sharedPrefGetKeyValue(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public void sharedPrefSaveKeyValue(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

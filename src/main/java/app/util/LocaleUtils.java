/*
 * Reads the language code saved in ConfigurationCache. When the code holds a language and a
 * country joined by an underscore, it stores the language back into the cache, switches the
 * resources of Utils.getContext() to that locale and returns true; otherwise it returns false.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.aldano.framework.utils.Utils;

import java.util.Locale;

import app.cache.ConfigurationCache;

public class LocaleUtils {
    public static boolean applySavedLocale() {
        ConfigurationCache instance = ConfigurationCache.getInstance();
        String languageCode = instance.getLanguageCode();
        if (TextUtils.isEmpty(languageCode)) {
            return false;
        }

        // Only the first two parts are used. "en_US" gives language en and country US, while "en"
        // splits into a single part and leaves the locale unchanged.
        String[] array = languageCode.split("_");
        if (array.length > 1) {
            String s = array[0];
            instance.setLocaleLanguage(s);
            String country = array[1];

            Context context = Utils.getContext();
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics metrics = resources.getDisplayMetrics();

            // Both spellings become the "in" code, so "id_ID" and "in_ID" produce the same
            // Locale("in", "ID").
            if ("id".equals(s) || "in".equals(s)) {
                // 印尼的语言代码兼容
                config.locale = new Locale("in", country);
            } else {
                config.locale = new Locale(s, country);
            }
            // Strings loaded through these resources afterwards follow the new locale.
            resources.updateConfiguration(config, metrics);

            return true;
        }
        return false;
    }
}

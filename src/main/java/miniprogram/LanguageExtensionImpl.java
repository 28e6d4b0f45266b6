package miniprogram;

import com.alibaba.griver.base.common.bridge.GriverAppLanguageExtension;

import app.cache.ConfigurationCache;

/**
 * Gives mini programs the app's language.
 */
public class LanguageExtensionImpl implements GriverAppLanguageExtension {

    @Override
    public String getAppLanguage() {
        return ConfigurationCache.getInstance().getLocaleLanguage();
    }
}

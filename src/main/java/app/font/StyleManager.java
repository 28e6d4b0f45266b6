/*
 * Keeps text style definitions keyed by name, loaded from and saved to a named key-value cache
 * together with a version string. It also turns style names and font family names into Android
 * resource ids by reflection on the generated R classes. When a TextBean's style matches a cached
 * entry, that entry's color, font and size are copied into the bean; otherwise a style resource id
 * is looked up. Callers share one instance, created lazily by getInstance.
 */
package app.font;

import android.text.TextUtils;

import com.aldano.component.basiclib.R;
import com.aldano.component.wigets.bean.StylesConfigBean;
import com.aldano.component.wigets.bean.TextBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.cache.CacheConstants;
import app.json.KvCache;
import app.util.LogUtils;

public class StyleManager {
    /**
     * A sentinel returned by applyStyle meaning the bean was filled from cached styles, not mapped
     * to a resource; callers compare against it.
     */
    public static int defaultStyleId = -2;


    public static StyleManager instance;
    public KvCache cache;
    public Map<String, StylesConfigBean.StyleBean> styles;

    /**
     * The cached map is read once at construction, and a missing map becomes an empty one, so
     * later lookups always have a map.
     */
    public StyleManager() {
        if (cache == null) {
            cache = KvCache.getNamed(CacheConstants.UI_STYLE_CONFIG_CACHE_KEY);
        }
        styles = cache.getMapDecoded("styles_data", new TypeToken<Map<String, StylesConfigBean.StyleBean>>() {
        }.getType());
        if (styles == null) {
            styles = new HashMap<>();
        }
    }

    /**
     * Created on first call and reused, so the cache is read only once unless saveStyles replaces
     * the map.
     */
    public static StyleManager getInstance() {
        if (instance == null) {
            instance = new StyleManager();
        }
        return instance;
    }

    /**
     * Reads a static int field with the given name from the class. It returns -1 for an empty name
     * or any failure, such as a missing field, and logs the exception.
     */
    public static int getResourceId(String name, Class<?> tclz) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        try {
            Field field = tclz.getDeclaredField(name);
            return field.getInt(field);
        } catch (Exception e) {
            LogUtils.logException(name, e);
        }

        return -1;
    }


    public int getFontResId(String fontfamily) {
        String name;
        if (!TextUtils.isEmpty(fontfamily)) {
            // Example: "NotoSans-Bold" becomes "notosans_bold", matching resource names, which use
            // only lower case and underscores.
            name = fontfamily.toLowerCase().replace("-", "_");
        } else {
            name = fontfamily;
        }
        int fontResId = getResourceId(name, R.font.class);
        // An unresolved or empty family falls back to the regular font resource.
        return fontResId > 0 ? fontResId : R.font.notosans_regular;
    }

    public int applyStyle(TextBean textBean) {
        String style = textBean.getStyle();
        StylesConfigBean.StyleBean styleBean = styles.get(style);
        if (styleBean != null) {
            // The matched cached style overwrites the caller's bean in place.
            textBean.setColor(styleBean.getTextColor());
            textBean.setFont_family(styleBean.getFontFamily());
            textBean.setText_size(styleBean.getTextSize());
            return defaultStyleId;
        }
        int resourceId = getResourceId(textBean.getStyle(), R.style.class);
        return resourceId > 0 ? resourceId : R.style.textStyleGrey5_Body1;
    }

    public boolean isVersionChanged(String version) {
        String rVersion = getVersion();
        // Also true when no version has been stored yet, so a first run counts as a change.
        return TextUtils.isEmpty(rVersion) || !TextUtils.equals(version, rVersion);
    }

    public void saveStyles(Map<String, StylesConfigBean.StyleBean> styles) {
        // The map is written to the cache before it replaces the in-memory one; a null map becomes
        // empty only in memory.
        cache.putMap("styles_data", styles);
        this.styles = styles;
        if (styles == null) {
            this.styles = new HashMap<>();
        }
    }

    public String getVersion() {
        return cache.getStringSafe("version");
    }

    public void setVersion(String version) {
        cache.putString("version", version);
    }
}

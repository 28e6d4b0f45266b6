package netsconfig;

import android.content.res.Resources;

import com.aldano.gui.R;

/**
 * The NETS app configurations from the nets_app_configs array; each entry is
 * "title;appType;appTypeTitle;mid;hostBaseType".
 */
public final class NetsAppConfigs {

    private NetsAppConfigs() {
    }

    public static NetsAppConfig[] loadConfigs(Resources resources) {
        String[] entries = resources.getStringArray(R.array.nets_app_configs);
        NetsAppConfig[] configs = new NetsAppConfig[entries.length];
        for (int i = 0; i < entries.length; i++) {
            String[] f = entries[i].split(";", -1);
            configs[i] = new NetsAppConfig(f[0], f[1], f[2], f[3], f[4]);
        }
        return configs;
    }
}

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
            String[] fields = entries[i].split(";", -1);
            configs[i] = new NetsAppConfig(fields[0], fields[1], fields[2], fields[3], fields[4]);
        }
        return configs;
    }
}

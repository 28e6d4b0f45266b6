package app.network;

import android.net.Uri;

import com.aldano.component.basiclib.bean.AldanoEntryApiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the entry call goes. The entry urls are the system property "aldano.entry.url" (one url,
 * or several separated by commas; no default); the first is used until the environment switch
 * screen selects another. A url's query parameter environment_name gives its kind: none or
 * production_environment is production, uat_environment UAT, simulation_environment or
 * test_environment simulation. The switch screen may set the modes itself.
 */
public class EntryApiConfig {

    public static final String ENTRY_URL_PROPERTY = "aldano.entry.url";
    public static final String API_KEY_PROPERTY = "aldano.api.key";
    public static final int PRODUCTION = 1;
    public static final int UAT = 2;
    public static final int SIMULATION = 3;

    public static EntryApiConfig instance = new EntryApiConfig();

    public int selected;
    public Boolean simulationMode;
    public Boolean uatMode;

    public static EntryApiConfig getInstance() {
        return instance;
    }

    public final List<String> getEntryUrls() {
        List<String> urls = new ArrayList<>();
        for (String url : System.getProperty(ENTRY_URL_PROPERTY, "").split(",")) {
            if (!url.trim().isEmpty()) {
                urls.add(url.trim());
            }
        }
        return urls;
    }

    public List<AldanoEntryApiBean> getEntryApis() {
        List<AldanoEntryApiBean> entries = new ArrayList<>();
        List<String> urls = getEntryUrls();
        for (int i = 0; i < urls.size(); i++) {
            AldanoEntryApiBean entry = new AldanoEntryApiBean();
            entry.setEntryApi(urls.get(i));
            entry.setApiType(apiType(urls.get(i)));
            entry.setSelect(i == selected);
            entries.add(entry);
        }
        return entries;
    }

    public void selectEntryApi(int position) {
        selected = position;
    }

    public String getSelectedEntryApi() {
        List<String> urls = getEntryUrls();
        return selected < urls.size() ? urls.get(selected) : "";
    }

    public static int apiType(String url) {
        String name = Uri.parse(url).getQueryParameter("environment_name");
        if ("uat_environment".equals(name)) {
            return UAT;
        }
        if ("simulation_environment".equals(name) || "test_environment".equals(name)) {
            return SIMULATION;
        }
        return PRODUCTION;
    }

    public final int getSelectedApiType() {
        String url = getSelectedEntryApi();
        return url.isEmpty() ? PRODUCTION : apiType(url);
    }

    public void setSimulationMode(boolean simulation) {
        simulationMode = simulation;
    }

    public void setUatMode(boolean uat) {
        uatMode = uat;
    }

    public boolean isSimulationMode() {
        return simulationMode != null ? simulationMode : getSelectedApiType() == SIMULATION;
    }

    public boolean isUatMode() {
        return uatMode != null ? uatMode : getSelectedApiType() == UAT;
    }

    public boolean isProductionMode() {
        return !isSimulationMode() && !isUatMode();
    }

    public boolean isTestEnvironment() {
        return isSimulationMode();
    }

    public String getApiKey() {
        return System.getProperty(API_KEY_PROPERTY, "");
    }
}

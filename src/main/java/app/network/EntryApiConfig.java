package app.network;

import android.net.Uri;

/**
 * Where the entry call goes. The url is the system property "aldano.entry.url" (no default); its
 * query parameter environment_name (test_environment, simulation_environment or
 * production_environment) gives the mode, production when it has none.
 */
public class EntryApiConfig {

    public static final String ENTRY_URL_PROPERTY = "aldano.entry.url";
    public static final String API_KEY_PROPERTY = "aldano.api.key";

    public static EntryApiConfig instance = new EntryApiConfig();

    public static EntryApiConfig getInstance() {
        return instance;
    }

    public String getSelectedEntryApi() {
        return System.getProperty(ENTRY_URL_PROPERTY, "");
    }

    public final String getEnvironmentName() {
        String url = getSelectedEntryApi();
        String name = url.isEmpty() ? null : Uri.parse(url).getQueryParameter("environment_name");
        return name == null ? "" : name;
    }

    public boolean isProductionMode() {
        String name = getEnvironmentName();
        return name.isEmpty() || name.equals("production_environment");
    }

    public boolean isSimulationMode() {
        return !isProductionMode();
    }

    public boolean isTestEnvironment() {
        return getEnvironmentName().equals("test_environment");
    }

    public String getApiKey() {
        return System.getProperty(API_KEY_PROPERTY, "");
    }
}

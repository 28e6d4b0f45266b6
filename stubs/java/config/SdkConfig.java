// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package config;

public class SdkConfig {
    private final LogConfig logSettings;

    public SdkConfig(LogConfig logSettings) {
        this.logSettings = logSettings;
    }

    public LogConfig getLogSettings() {
        return logSettings;
    }
}

// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package config;

public class LogConfig {
    private final int logLevel;
    private final boolean isEnabled;

    public LogConfig(int logLevel, boolean isEnabled) {
        this.logLevel = logLevel;
        this.isEnabled = isEnabled;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}

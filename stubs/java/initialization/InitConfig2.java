// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package initialization;

import config.LogConfig;

public class InitConfig2 {
    private final String appId;
    private final LogConfig logConfig;

    public InitConfig2(String appId, LogConfig logConfig) {
        this.appId = appId;
        this.logConfig = logConfig;
    }

    public String getAppId() {
        return appId;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }
}

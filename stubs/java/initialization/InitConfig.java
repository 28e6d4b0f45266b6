// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package initialization;

import config.LogConfig;

public class InitConfig {
    private final LogConfig logConfig;
    private final PushKitConfig pushKit = new PushKitConfig(false);

    public InitConfig(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public PushKitConfig getPushKit() {
        return pushKit;
    }
}

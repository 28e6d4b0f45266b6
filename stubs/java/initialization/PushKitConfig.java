// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package initialization;

public class PushKitConfig {
    private final boolean isTokenRegistrationDisabled;

    public PushKitConfig(boolean isTokenRegistrationDisabled) {
        this.isTokenRegistrationDisabled = isTokenRegistrationDisabled;
    }

    public boolean isTokenRegistrationDisabled() {
        return isTokenRegistrationDisabled;
    }
}

// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package account;

public class AccountMeta {
    private final String appId;

    public AccountMeta(String appId) {
        this.appId = appId;
    }
}

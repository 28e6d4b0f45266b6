// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package sdk.state;

public class InstanceMeta {
    private final String instanceId;
    private final boolean isDefaultInstance;

    public InstanceMeta(String instanceId, boolean isDefaultInstance) {
        this.instanceId = instanceId;
        this.isDefaultInstance = isDefaultInstance;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /** MoEngage names each SDK instance by its app id. */
    public String getAppId() {
        return instanceId;
    }
}

// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package remote;

import com.moengage.inapp.internal.repository.remote.ApiManager;
import sdk.state.SdkInstance;

public class RemoteRepositoryImpl {
    public RemoteRepositoryImpl(SdkInstance sdkInstance, ApiManager apiManager) {
    }
}

// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.inapp.internal.repository.remote;

import com.moengage.core.internal.authorization.AuthorizationHandler;
import sdk.state.SdkInstance;

public class ApiManager {
    public ApiManager(SdkInstance sdkInstance, AuthorizationHandler authorizationHandler) {
    }
}

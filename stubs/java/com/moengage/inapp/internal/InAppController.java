// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.inapp.internal;

import sdk.state.SdkInstance;

public class InAppController {
    public InAppController(SdkInstance sdkInstance) {
    }
}

// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.core.internal;

import android.content.Context;
import com.moengage.core.internal.model.PushTokenType;
import sdk.state.SdkInstance;

public final class CoreInternalHelper {
    private CoreInternalHelper() {
    }

    /** The SDK would send the new token to MoEngage; there is no MoEngage server, so nothing is sent. */
    public static void notifyPushTokenChange(Context context, SdkInstance sdkInstance, PushTokenType tokenType) {
    }
}

// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.core.internal;

import android.content.Context;
import app.storage.StorageComponents;
import com.moengage.core.internal.authorization.AuthorizationHandler;
import com.moengage.core.internal.repository.local.KeyValueStore;
import com.moengage.core.internal.storage.preference.MoESharedPreference;
import database.DbAdapter;
import com.moengage.core.internal.model.PushTokenType;
import sdk.state.SdkInstance;

public final class CoreInternalHelper {
    private CoreInternalHelper() {
    }

    public static StorageComponents getStorageComponents(Context context, SdkInstance sdkInstance) {
        return new StorageComponents(new MoESharedPreference(), new DbAdapter(), new KeyValueStore());
    }

    public static AuthorizationHandler getAuthorizationHandler(Context context, SdkInstance sdkInstance) {
        return new AuthorizationHandler();
    }

    /** The SDK would send the new token to MoEngage; there is no MoEngage server, so nothing is sent. */
    public static void notifyPushTokenChange(Context context, SdkInstance sdkInstance, PushTokenType tokenType) {
    }
}

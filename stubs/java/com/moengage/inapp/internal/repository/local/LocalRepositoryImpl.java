// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.inapp.internal.repository.local;

import android.content.Context;
import app.storage.StorageComponents;
import sdk.state.SdkInstance;

public class LocalRepositoryImpl {
    public LocalRepositoryImpl(Context context, StorageComponents storage, SdkInstance sdkInstance) {
    }
}

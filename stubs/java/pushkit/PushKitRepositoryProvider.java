// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package pushkit;

import android.content.Context;
import android.content.SharedPreferences;
import sdk.state.SdkInstance;

public final class PushKitRepositoryProvider {
    private PushKitRepositoryProvider() {
    }

    public static Repository getRepository(Context context, SdkInstance sdkInstance) {
        return new Repository(context.getSharedPreferences("moe_pushkit_" + sdkInstance.getInstanceMeta().getInstanceId(), Context.MODE_PRIVATE));
    }

    /** Push Kit token store, kept in the instance preferences. */
    public static final class Repository {
        private final SharedPreferences preferences;

        Repository(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public boolean isSdkEnabled() {
            return true;
        }

        public boolean isStorageAndAPICallEnabled() {
            return true;
        }

        public String getPushToken() {
            return preferences.getString("push_token", "");
        }

        public void storePushToken(String token) {
            preferences.edit().putString("push_token", token).apply();
        }

        public void storePushService(String service) {
            preferences.edit().putString("push_service", service).apply();
        }
    }
}

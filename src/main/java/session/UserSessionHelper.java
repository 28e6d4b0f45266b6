package session;

import android.content.Context;

import app.cache.UserCache;

/**
 * Ends the user's analytics identity at logout: the MoEngage unique id set at login is cleared.
 */
public final class UserSessionHelper {
    public static final UserSessionHelper INSTANCE = new UserSessionHelper();

    public void logout(Context context) {
        UserCache.getInstance().setMoengageUniqueId(null);
    }
}

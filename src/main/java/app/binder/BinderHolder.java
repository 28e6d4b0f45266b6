/*
 * Holds no binder: getBinder always returns null, so callers must handle null.
 */
package app.binder;

import android.os.IBinder;

public class BinderHolder {

    public IBinder getBinder() {
        return null;
    }
}

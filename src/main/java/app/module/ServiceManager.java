/*
 * Keeps a process-wide registry for pluggable app modules: loadModule and unloadModule create
 * module entry points by class name through reflection and call their lifecycle hooks, while a
 * lazily built singleton holds string-keyed attributes and service objects that modules publish
 * and look up. The static module map is separate from the instance maps, and only the instance
 * methods are synchronized, so the static module methods take no lock of their own.
 */
package app.module;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.aldano.component.componentlib.applicationlike.IApplicationLike;

import java.util.HashMap;

public class ServiceManager {
    public static volatile ServiceManager instance = null;
    public static HashMap<String, IApplicationLike> applicationLikes = new HashMap();
    public HashMap<String, Object> attributes = new HashMap<>();
    public HashMap<String, Object> services = new HashMap<>();

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock on the fast
     * path see the instance fully built by the thread that held the lock.
     */
    public static ServiceManager getInstance() {
        if (instance == null) {
            synchronized (ServiceManager.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }

    public static void loadModule(@Nullable String className) {
        // A null or empty name, or one already in the map, is ignored, so a class receives
        // onCreate at most once while it stays registered.
        if (!TextUtils.isEmpty(className) && !applicationLikes.keySet().contains(className)) {
            try {
                IApplicationLike applicationLike = (IApplicationLike) Class.forName(className).newInstance();
                applicationLike.onCreate();
                // The module is recorded only after onCreate returns; if construction or onCreate
                // throws, the stack trace is printed and nothing is stored, so a later call can
                // retry.
                applicationLikes.put(className, applicationLike);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void unloadModule(@Nullable String className) {
        if (!TextUtils.isEmpty(className)) {
            if (applicationLikes.keySet().contains(className)) {
                applicationLikes.get(className).onStop();
                applicationLikes.remove(className);
            } else {
                // For a name that was never loaded, a fresh instance is created just to receive
                // onStop; reflection or cast failures are printed and swallowed rather than
                // thrown.
                try {
                    ((IApplicationLike) Class.forName(className).newInstance()).onStop();
                    applicationLikes.remove(className);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized void putAttribute(String key, Object value) {
        // Null keys or values are dropped without notice, so a null from getAttribute can mean
        // either never stored or stored with a null value.
        if (key != null && value != null) {
            attributes.put(key, value);
        }
    }

    public synchronized Object getAttribute(String key) {
        if (key == null) {
            return null;
        }
        return attributes.get(key);
    }

    public synchronized void removeAttribute(String key) {
        if (key != null) {
            attributes.remove(key);
        }
    }

    /**
     * Modules register their service implementations under the service interface's name.
     */
    public synchronized void addService(String serviceName, Object serviceImpl) {
        if (serviceName != null && serviceImpl != null) {
            services.put(serviceName, serviceImpl);
        }
    }

    public synchronized Object getService(String serviceName) {
        return serviceName == null ? null : services.get(serviceName);
    }

    public synchronized void removeService(String serviceName) {
        if (serviceName != null) {
            services.remove(serviceName);
        }
    }
}

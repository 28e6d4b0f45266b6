/*
 * Routes log records to a process-wide set of observers, filtered by log type and enriched with
 * default parameters. The observer list, the enabled-type map and the default-parameter map are
 * static, so every logger instance shares them. Instances only carry productId and bizName, which
 * observers can read through the logger reference passed to them. A type must be switched on with
 * setLogEnabledByType and at least one observer registered before log delivers anything.
 */
package com.iap.android.iaptinylog;

import android.text.TextUtils;

import com.iap.android.iaptinylog.data.IAPTinyLog;
import com.iap.android.iaptinylog.data.IAPTinyLogType;
import com.iap.android.iaptinylog.observer.ILogObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class IAPTinyLogger {
    public static List<ILogObserver> observers = new ArrayList<>();
    public static Map<String, Boolean> logEnabledByType = new HashMap<>();
    public static Map<String, String> defaultParameters = new HashMap<>();

    /**
     * Duplicates are detected by equals, so an observer added twice is notified once. The list is
     * recreated if the public field was set to null.
     */
    public static synchronized void addObserver(ILogObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        if (observers.contains(observer)) {
            return;
        }
        observers.add(observer);
    }

    /**
     * Defaults to false, so a type never configured, a null type or a null map all suppress
     * logging.
     */
    public static boolean getLogEnabledByType(IAPTinyLogType logType) {
        boolean enabled = false;

        if (logType != null && logEnabledByType != null) {
            Boolean typeEnabled = logEnabledByType.get(logType.name());
            if (typeEnabled != null) {
                enabled = typeEnabled.booleanValue();
            }
        }

        return enabled;
    }

    /**
     * Returns the live shared list, not a copy, so later adds and removes are visible to whoever
     * holds it.
     */
    public static List<ILogObserver> getObservers() {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        return observers;
    }

    public static synchronized void removeAllObservers() {
        if (observers == null) {
            return;
        }
        observers.clear();
    }

    public static synchronized void removeObserver(ILogObserver observer) {
        if (observer == null || observers == null) {
            return;
        }
        observers.remove(observer);
    }

    /**
     * A null or empty key is dropped. A null value is stored, and a repeated key replaces the
     * earlier value.
     */
    public static void setDefaultParameter(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (defaultParameters == null) {
            defaultParameters = new HashMap<>();
        }
        defaultParameters.put(key, value);
    }

    public static void setLogEnabledByType(boolean enabled, IAPTinyLogType logType) {
        if (logType == null) {
            return;
        }
        if (logEnabledByType == null) {
            logEnabledByType = new HashMap<>();
        }
        // Keyed by the type's name(), which must match the lookup in getLogEnabledByType.
        logEnabledByType.put(logType.name(), enabled);
    }

    public String productId;
    public String bizName;

    public IAPTinyLogger() {
    }

    public IAPTinyLogger(String productId, String bizName) {
        this.productId = productId;
        this.bizName = bizName;
    }

    public String getBizName() {
        return this.bizName;
    }

    public String getProductId() {
        return this.productId;
    }

    /**
     * Stops when the log is null, no observer is registered or its type is disabled. Otherwise it
     * merges the defaults into the record and calls each non-null observer with this logger.
     */
    public void log(IAPTinyLog log) {
        if (log == null) {
            return;
        } else {
            List<ILogObserver> observers = getObservers();
            if (observers == null || observers.size() == 0) {
                return;
            } else if (!getLogEnabledByType(log.type)) {
                return;
            }
            if (log.parameters == null) {
                log.parameters = new HashMap<>();
            }

            if (defaultParameters != null) {
                // putAll overwrites and changes the caller's record. For example, a log carrying
                // channel=A is delivered with channel=B when the default channel is B.
                log.parameters.putAll(defaultParameters);
            }

            // Iterating a snapshot means observers added or removed during notification, even by
            // an observer itself, do not change this pass and cannot cause a
            // ConcurrentModificationException.
            CopyOnWriteArrayList<ILogObserver> tempList = new CopyOnWriteArrayList<>(observers);
            for (ILogObserver observer : tempList) {
                if (observer == null) {
                    continue;
                } else {
                    observer.logger(this, log);
                }
            }
        }
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}

// Stand-in for the mini-program container SDK; not served by any registry.
package com.iap.android.iaptinylog.data;

public enum IAPTinyLogType {
    BEHAVIOR, PERFORMANCE, ERROR
}

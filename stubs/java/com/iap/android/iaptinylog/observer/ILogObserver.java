// Stand-in for the mini-program container SDK; not served by any registry.
package com.iap.android.iaptinylog.observer;

import com.iap.android.iaptinylog.IAPTinyLogger;
import com.iap.android.iaptinylog.data.IAPTinyLog;

public interface ILogObserver {
    void logger(IAPTinyLogger logger, IAPTinyLog log);
}

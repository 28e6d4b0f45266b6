// Stand-in for the mini-program container SDK; not served by any registry.
package com.iap.android.iaptinylog.data;

import java.util.Map;

public class IAPTinyLog {
    public IAPTinyLogType type;
    public Map<String, String> parameters;
}

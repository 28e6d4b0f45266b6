// Stand-in for the MoEngage push SDK (com.moengage.pushbase.MoEPushHelper): MoEngage is not served by any registry.
package com.moengage.pushbase;

import android.os.Bundle;

import java.util.Map;

public class MoEPushHelper {

    private static final MoEPushHelper instance = new MoEPushHelper();

    public static MoEPushHelper getInstance() {
        return instance;
    }

    /** MoEngage marks its payloads with push_from=moengage. */
    public boolean isFromMoEngagePlatform(Bundle payload) {
        return payload != null && "moengage".equals(payload.getString("push_from"));
    }

    public boolean isFromMoEngagePlatform(Map<String, String> payload) {
        return payload != null && "moengage".equals(payload.get("push_from"));
    }
}

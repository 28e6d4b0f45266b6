// Stand-in for the MoEngage Firebase push module (com.moengage.firebase.MoEFireBaseHelper): MoEngage is not served
// by any registry. Keeps the last token and payload in memory; no MoEngage server is reached.
package com.moengage.firebase;

import android.content.Context;

import java.util.Map;

public class MoEFireBaseHelper {

    private static final MoEFireBaseHelper instance = new MoEFireBaseHelper();

    public String pushToken;
    public Map<String, String> lastPayload;

    public static MoEFireBaseHelper getInstance() {
        return instance;
    }

    public void passPushToken(Context context, String token) {
        pushToken = token;
    }

    public void passPushPayload(Context context, Map<String, String> payload) {
        lastPayload = payload;
    }
}

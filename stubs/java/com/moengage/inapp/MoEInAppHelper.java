// Stand-in for the MoEngage in-app SDK (com.moengage.inapp.MoEInAppHelper): MoEngage is not served by any
// registry. No campaigns can be fetched, so showInApp finds none to show.
package com.moengage.inapp;

import android.content.Context;

import com.moengage.inapp.listeners.OnClickActionListener;

public class MoEInAppHelper {

    private static final MoEInAppHelper instance = new MoEInAppHelper();

    public OnClickActionListener clickActionListener;

    public static MoEInAppHelper getInstance() {
        return instance;
    }

    public void showInApp(Context context) {
    }

    public void setClickActionListener(OnClickActionListener listener) {
        clickActionListener = listener;
    }
}

// Stand-in for the mini-program container SDK (Griver); not served by any registry.
package com.alibaba.ariver.kernel.common.utils;

import android.app.Application;

import com.alibaba.griver.base.common.env.GriverEnv;

public class LangResourceUtil {

    public static String getString(int resId) {
        Application application = GriverEnv.getApplicationContext();
        return application == null ? "" : application.getString(resId);
    }
}

/*
 * Runs safe-mode recovery by creating each handler class named in the app's assets through
 * reflection and passing it the application; one handler's failure is logged and the rest still
 * run.
 */
package com.iap.safemode.handler;

import android.app.Application;
import android.util.Log;

import com.iap.safemode.api.IAPSafeHandler;
import com.iap.safemode.utils.FileUtil;

import java.util.List;

public class IAPSafeModeHandlerRegistrator {

    private final static String TAG = IAPSafeModeHandlerRegistrator.class.getSimpleName();

    public Application application;

    public IAPSafeModeHandlerRegistrator(Application application) {
        this.application = application;
    }

   /**
    * Instantiates each handler class listed in the assets and lets it recover.
    */
    public synchronized void allHandlerDoRecover() {
        List<String> list = FileUtil.getSafemodeRegistratorClassesFromAssetsFiles(application);

        for (int i = 0; i<list.size(); i++){
            try{
                // Needs a public no-argument constructor; a missing class or one not implementing
                // IAPSafeHandler throws and is caught below.
                IAPSafeHandler handlerRegistrator = (IAPSafeHandler)Class.forName(list.get(i)).newInstance();
                handlerRegistrator.recover(application);
            }catch (Throwable e){
                Log.e(TAG,e.toString());
            }
        }

    }



}

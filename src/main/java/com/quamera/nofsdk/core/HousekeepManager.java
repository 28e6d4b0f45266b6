/*
 * Keeps a name-keyed table of pending Cleanable steps and drains it in one background AsyncTask
 * per run. Producers add entries under the HousekeepManager.class lock, through register or by
 * locking the class directly. The worker removes one entry at a time under that lock and calls
 * cleanUp outside it, ending when the table is empty so the callback fires in onPostExecute.
 */
package com.quamera.nofsdk.core;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class HousekeepManager {
    public static AsyncTask housekeepTask;

    public static HashMap callbacks = new HashMap();


    /**
     * Keys are names, so registering the same name again replaces the pending step rather than
     * queuing a second one.
     */
    public static synchronized void register(String pCallbackClassName, Cleanable pCleanable) {
        callbacks.put(pCallbackClassName, pCleanable);
    }

    /**
     * Runs every registered cleanup task once in the background, unless a run is
     * still in progress, and notifies the callback when done.
     */
    public static synchronized void performHousekeep(final HousekeepCallback pHousekeepCallback) {

        Logger2.logDebug("com.quamera.nofsdk.o.y", "performHousekeep()");

        // A request arriving while a run is active starts nothing and its callback is never
        // invoked; entries it added are still drained by the running task.
        if (housekeepTask == null || housekeepTask.getStatus() == AsyncTask.Status.FINISHED) {

            housekeepTask = new AsyncTask() {
                @Override
                public final Object doInBackground(Object... pParams) {
                    while (true) {
                        Cleanable cleanable;
                        synchronized (HousekeepManager.class) {
                            if (callbacks.isEmpty()) {
                                break;
                            }
                            // HashMap iteration order is unspecified, so steps run in no fixed
                            // order.
                            Set entries = callbacks.entrySet();
                            Iterator iterator = entries.iterator();
                            Map.Entry entry = (Map.Entry) iterator.next();
                            String key = (String) entry.getKey();
                            cleanable = (Cleanable) HousekeepManager.callbacks.remove(key);
                        }
                        // cleanUp runs outside the lock so a long step does not block
                        // registration.
                        if (cleanable != null) {
                            cleanable.cleanUp();
                        }
                    }

                    return null;
                }

                @Override
                public final void onPostExecute(Object result) {
                    pHousekeepCallback.onComplete();
                }
            };


            housekeepTask.execute();
        }
    }

    public interface HousekeepCallback {
        public void onComplete();
    }
}

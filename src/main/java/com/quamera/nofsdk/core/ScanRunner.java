/*
 * Runs a scan on a background thread and waits up to two minutes for it to finish, polling the
 * shared SyncBase.STAT every 100 ms until it is non-zero. On timeout a "Time Out" error is
 * recorded in NofService. Either way the Refreshable is refreshed from the background thread, not
 * the main thread.
 */
package com.quamera.nofsdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quamera.nofsdk.request.NofService;
import com.quamera.nofsdk.request.SyncBase;
import com.quamera.nofsdk.request.VGuardService;

import java.util.ArrayList;
import java.util.Arrays;

public final class ScanRunner {

  public final void startScanWait(final Context pContext, final Refreshable pRefreshable) {
    // Resetting STAT before starting makes the loop wait for a fresh result.
    SyncBase.STAT = 0;
    final long startTime = System.currentTimeMillis();
    final Thread thread = new Thread(() -> {
      // VGuardService.initialize is posted to the main looper, while the wait loop stays on this
      // worker thread.
      new Handler(Looper.getMainLooper()).post(() -> {
        SyncBase.isVGuardScanRun = true;
        VGuardService.initialize(pContext);
      });
      final long timeOutLimit = 120000;

      while (SyncBase.STAT == 0 && System.currentTimeMillis() - startTime < timeOutLimit) {
        try {
          Thread.sleep(100);
        } catch (Exception exception) {
          exception.printStackTrace();
        }
      }

      if (SyncBase.STAT == 0) {
        NofService.setErrorDetected(new ArrayList<>(Arrays.asList("Time Out")));

      }
      pRefreshable.refresh();
    });
    thread.start();
  }

  public final void runVGuardWait(final SyncBase pRunnableContext, final Refreshable pRefreshable) {
    final long startTime = System.currentTimeMillis();
    final Thread thread = new Thread(() -> {
      // When a scan is already flagged as running, STAT is left as it is and only the wait
      // happens.
      if (!SyncBase.isVGuardScanRun) {
        SyncBase.STAT = 0;
        VGuardService.onActivityResumed(pRunnableContext);
      }

      final long timeOutLimit = 120000;

      while (SyncBase.STAT == 0 && System.currentTimeMillis() - startTime < timeOutLimit) {
        try {
          Thread.sleep(100);
        } catch (Exception exception) {
          // Empty catch block
        }
      }
      if (SyncBase.STAT == 0) {
        NofService.setErrorDetected(new ArrayList<String>(Arrays.asList("Time Out")));
      }

      pRefreshable.refresh();
    }
    );
    thread.start();
  }
}

package com.caldefen.android.vguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quamera.nofsdk.request.VGuardService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The protection SDK started as the card-on-file SDK starts it: the licence check refuses
 * (no native V-OS), VOS_READY says so with -1, and a scan result list follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.getkeepsafe.relinker")
public class VGuardStartTest {

    private static Intent await(BlockingQueue<Intent> broadcasts) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = broadcasts.poll(50, TimeUnit.MILLISECONDS);
            if (intent != null) {
                return intent;
            }
        }
        fail("no broadcast");
        return null;
    }

    @Test
    public void startRefusedThenScanResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<Intent> broadcasts = new LinkedBlockingQueue<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
        manager.registerReceiver(receiver, new IntentFilter(VGuardBroadcastReceiver.ACTION_SCAN_COMPLETE));
        manager.registerReceiver(receiver, new IntentFilter(VGuardBroadcastReceiver.VOS_READY));

        VGuardService.initialize(app);

        Intent ready = await(broadcasts);
        assertEquals("vkey.android.vguard.VOS_READY", ready.getAction());
        assertEquals(-1L, ready.getLongExtra("vkey.android.vguard.FIRMWARE_RETURN_CODE", 0));
        Intent scan = await(broadcasts);
        assertEquals("vkey.android.vguard.SCAN_COMPLETE", scan.getAction());
        assertNotNull(scan.getParcelableArrayListExtra("vkey.android.vguard.SCAN_COMPLETE_RESULT"));
    }
}


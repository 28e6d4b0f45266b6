package com.caldefen.android;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;
import com.caldefen.android.internal.vguard.engine.NativeThreatsChecker;
import com.caldefen.android.vguard.MemoryConfiguration;
import com.caldefen.android.vguard.VGuard;
import com.caldefen.android.vguard.VGuardBroadcastReceiver;
import com.caldefen.android.vguard.VGuardFactory;
import com.caldefen.android.vguard.VGuardLifecycleHook;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * The running VGuard: starts the secure runtime (V-OS), tells the app whether it is ready, and runs
 * the threat scans, each result list going out as a local broadcast.
 */
public final class VGuardManager implements VGuard, ThreatListener {
    private static VGuardManager instance;
    private final Context context;
    private final VosLauncher vosHolder;
    private volatile boolean vosReady;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Future<?> scan;

    private VGuardManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.vosHolder = new VosLauncher(this.context);
    }

    public static synchronized VGuard getInstance(Context context) {
        if (instance == null) {
            instance = new VGuardManager(context);
        }
        return instance;
    }

    public static VGuard getInstance() {
        return instance;
    }

    /**
     * Starts V-OS and reports its firmware code in VOS_READY (negative: refused), then scans.
     */
    public static void start(Context context, VGuardFactory.Builder builder) {
        VGuardManager manager = (VGuardManager) getInstance(context);
        SdkSession.setContext(manager.context);
        VosLogger.init(manager.context);
        long code;
        if (builder != null && builder.getMemoryConfiguration() == MemoryConfiguration.HIGH) {
            code = manager.vosHolder.startVos(0, 0, null, null, new int[0], new int[0], new byte[0][]);
        } else {
            code = manager.vosHolder.startVos(null, null, new int[0], new int[0], new byte[0][]);
        }
        Intent ready = new Intent(VGuardBroadcastReceiver.VOS_READY);
        ready.putExtra(VGuardBroadcastReceiver.VOS_FIRMWARE_RETURN_CODE_KEY, code);
        LocalBroadcastManager.getInstance(manager.context).sendBroadcast(ready);
        manager.requestScan();
    }

    public static String getAppKey() {
        return SdkSession.appKey;
    }

    public static VosLauncher getVosHolder(VGuardManager manager) {
        return manager.vosHolder;
    }

    public static boolean isVosReady(VGuardManager manager) {
        return manager.vosReady;
    }

    public static void markVosReady(VGuardManager manager, boolean ready) {
        manager.vosReady = ready;
    }

    public static void handleIntent(VGuardManager manager, Intent intent) {
        manager.requestScan();
    }

    /**
     * Runs the Java and native threat checks once on the scan thread; a scan already running is
     * not started twice. (The two-phase engine, ThreatScanner, is out of the build: its second
     * phase, ThreatAggregator, needs the missing Utility decoder.)
     */
    @Override
    public synchronized void requestScan() {
        if (scan != null && !scan.isDone()) {
            return;
        }
        JSONObject config = SdkSession.responseJson != null ? SdkSession.responseJson : new JSONObject();
        scan = executor.submit(() -> deliver(new ArrayList<>(
                new ThreatCheckAggregator(context, new NativeThreatsChecker(), config).check()), "scan"));
    }

    @Override
    public void deliver(ArrayList threats, String label) {
        ArrayList<BasicThreatInfo> result = new ArrayList<>();
        for (Object threat : threats) {
            if (threat instanceof ThreatInfo2) {
                result.add(((ThreatInfo2) threat).toBasicThreatInfo());
            } else if (threat instanceof BasicThreatInfo) {
                result.add((BasicThreatInfo) threat);
            }
        }
        Intent intent = new Intent(VGuardBroadcastReceiver.ACTION_SCAN_COMPLETE);
        intent.putParcelableArrayListExtra(VGuardBroadcastReceiver.SCAN_COMPLETE_RESULT, result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public String getTroubleshootingId() {
        return vosHolder.vosWrapper.getTroubleshootingId();
    }

    @Override
    public void onPause(VGuardLifecycleHook hook) {
    }

    @Override
    public void onResume(VGuardLifecycleHook hook) {
        requestScan();
    }

    /**
     * The trusted storage lives inside the V-OS runtime; the Java side holds none of it.
     */
    @Override
    public void resetVOSTrustedStorage() {
    }

    @Override
    public synchronized void destroy() {
        executor.shutdownNow();
        instance = null;
    }
}

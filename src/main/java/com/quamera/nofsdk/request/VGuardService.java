/*
 * Keeps one static VGuardService that owns the VGuard threat-scanning engine, its lifecycle hook
 * and a local broadcast receiver, and publishes scan results into NofService's shared state.
 * initialize creates the singleton, then either adopts an existing engine or builds one through
 * setupVGuard. Requests call onActivityResumed to reset the scan counter and request a scan. The
 * receiver then treats the first two SCAN_COMPLETE broadcasts as one cycle and ends it by setting
 * SyncBase.STAT to 1. Setup failures, engine exceptions and denied permissions also set STAT to 1
 * and add a code to NofService's error list.
 */
package com.quamera.nofsdk.request;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.StringBuilderFactory;
import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;
import com.caldefen.android.support.permission.PermissionResponse;
import com.caldefen.android.support.permission.PermissionResultCallback;
import com.caldefen.android.support.permission.PermissionRequest;
import com.caldefen.android.vguard.ActivityLifecycleHook;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.caldefen.android.vguard.MemoryConfiguration;
import com.caldefen.android.vguard.VGExceptionHandler;
import com.caldefen.android.vguard.VGuard;
import com.caldefen.android.vguard.VGuardBroadcastReceiver;
import com.caldefen.android.vguard.VGuardFactory;
import com.caldefen.android.vguard.VGuardLifecycleHook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class VGuardService extends Application implements VGExceptionHandler, PermissionResultCallback {
    public static final String TAG = VGuardService.class.getName();
    /**
     * Process-wide singleton, set only by initialize and cleared by clearVos.
     */
    public static VGuardService instance = null;
    public static Context appContext;
    public VGuard vGuardMgr;
    public VGuardBroadcastReceiver broadcastRvcr;
    public VGuardLifecycleHook hook;
    /**
     * Counts SCAN_COMPLETE broadcasts since the last onActivityResumed; the values 1 and 2 drive
     * the threat bookkeeping in the receiver.
     */
    public int scanCount = 0;
    /**
     * Listener notified of each detected threat; replaced on every onActivityResumed.
     */
    public SyncBase syncBase;

    private VGuardService(Context context) {
        appContext = context;
    }

    public static void initialize(Context context) {
        // Only the first call constructs the singleton, so appContext keeps the context passed to
        // that call.
        if (instance == null) {
            Logger2.logDebug(TAG, "=== initialize New ===");
            instance = new VGuardService(context);
        }

        List<String> mPermissions = VGuardService.getMissingPermissions();
        if (mPermissions.size() > 0) {
            String[] mPermissionsList = mPermissions.toArray(new String[mPermissions.size()]);
            onActivityPaused();
            PermissionRequest.getInstance().getPermission(context, mPermissionsList, instance);
        } else {
            VGuard vgError = VGuardFactory.getInstance();
            // Runs only while no engine is held, so a later initialize with an engine in place
            // does nothing more here.
            if (instance.vGuardMgr == null) {
                if (vgError != null) {
                    Logger2.logDebug(TAG, "VGuard initialize with Exisiting");
                    // An engine already exists in the factory, so it is adopted and scanned rather
                    // than building another.
                    instance.vGuardMgr = vgError;
                    instance.initializeBroadcast();
                    vgError.requestScan();

                } else {
                    instance.vGuardMgr = null;
                    instance.hook = null;
                    instance.setupVGuard();
                }
            }
        }
    }

    public static List<String> getMissingPermissions() {
        List<String> mPermissions = new ArrayList<>();
        return mPermissions;
    }

    private void initializeBroadcast() {
        // Unregisters the previous receiver first, so a repeated setup does not leave two
        // receivers handling each broadcast.
        if (broadcastRvcr != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(broadcastRvcr);
        }
        broadcastRvcr = new VGuardBroadcastReceiver(null) {

            @Override
            public void onReceive(Context mContext, Intent intent) {
                super.onReceive(mContext, intent);
                Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("=== V-KEY onReceive === : ").append(intent.getAction()).toString());

                if ("vkey.android.vguard.VOS_READY".equals(intent.getAction())) {
                    // Defaults to 0 when the extra is absent, which passes the non-negative check
                    // below.
                    long returnCode = intent.getLongExtra("vkey.android.vguard.FIRMWARE_RETURN_CODE", 0);

                    Logger2.logDebug(TAG, "[VOS_READY] " + returnCode);
                    // Takes the engine from the factory only on a non-negative code and only if
                    // none is held yet, so an adopted engine keeps its existing hook.
                    if (returnCode >= 0 && vGuardMgr == null) {
                        Logger2.logDebug(TAG, "=== setup vGuardMgr");
                        vGuardMgr = VGuardFactory.getInstance();
                        hook = new ActivityLifecycleHook(vGuardMgr);
                    }

                    // Both codes go into NofService's error list; the code logs them as emulator
                    // and debugger detection.
                    if (returnCode == -1039L) {
                        NofService.getErrorDetected().add(returnCode);
                        Logger2.logDebug(TAG, "[VOS_READY] emulator detected");
                    } else if (returnCode == -1021L) {
                        NofService.getErrorDetected().add(returnCode);
                        Logger2.logDebug(TAG, "[VOS_READY] isDebugger detected");
                    }
                }

                if ("vkey.android.vguard.SCAN_COMPLETE".equals(intent.getAction())) {
                    instance.scanCount++;
                    //getTroubleshootingId
                    if (vGuardMgr != null && !"".equalsIgnoreCase(vGuardMgr.getTroubleshootingId()) && vGuardMgr.getTroubleshootingId() != null) {
                        Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("=== V-KEY getTroubleshootingId === : ").append(vGuardMgr.getTroubleshootingId()).toString());
                        NofService.setTroubleshootingId(vGuardMgr.getTroubleshootingId().toUpperCase());
                    }

                    ArrayList<Parcelable> detectedThreats = intent.getParcelableArrayListExtra("vkey.android.vguard.SCAN_COMPLETE_RESULT");
                    // On the first scan with no engine, a synthetic entry with class -1 is added,
                    // so the list is not empty and a threat gets reported.
                    if (vGuardMgr==null && instance.scanCount == 1){
                        Logger2.logDebug(TAG, "=== VGuard is null === ");
                        detectedThreats.add(new BasicThreatInfo("-1","VOS Locked","Unable to load"));
                    }
                    String[] threatArr = new String[detectedThreats.size()];
                    int count = 0;

                    // Each threat overwrites the single class, name and info fields, so after the
                    // loop they hold the last threat. The listener is notified once per threat and
                    // not at all when none are found.
                    for (Parcelable detectedThreat : detectedThreats) {
                        BasicThreatInfo threatInfo = (BasicThreatInfo) detectedThreat;
                        Logger2.logDebug(TAG, "=== V-KEY detectedThreats === : " + detectedThreat.toString());
                        NofService.setThreatClass(threatInfo.getThreatClass());
                        NofService.setThreatName(threatInfo.getThreatName());
                        NofService.setThreatInfo(threatInfo.getThreatInfo());
                        // Entries are stored as class,name,info; for example class A, name B and
                        // info C give "A,B,C".
                        threatArr[count] = threatInfo.getThreatClass()+ ","
                                + threatInfo.getThreatName()+ ","
                                + threatInfo.getThreatInfo();

                        if (syncBase != null) {
                            Logger2.logDebug(TAG, "onScanCompleted()");
                            syncBase.onScanCompleted("COMPLETED");
                        }
                        count++;
                    }

                    if (instance.scanCount == 1 && !detectedThreats.isEmpty()){
                        NofService.setThreatClassNameInfo(threatArr);
                        for (int ix = 0; ix < NofService.getThreatClassNameInfo().length; ix++) {
                            // The -1 limit keeps empty trailing fields, so "A,B," still yields
                            // three parts; a comma inside a field would shift the logged parts.
                            String[] strParts = threatArr[ix].split(",", -1);
                            Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("Class:").append(strParts[0]).append(",name:").append(strParts[1]).append(",Info:").append(strParts[2]).toString());
                        }
                    }

                    Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("=== scan_completed : ").append(instance.scanCount).toString());

                    // A clean first scan clears all threat state left over from an earlier cycle.
                    if (instance.scanCount == 1 && detectedThreats.isEmpty()) {
                        NofService.setThreatClass("");
                        NofService.setThreatName("");
                        NofService.setThreatInfo("");
                        NofService.setThreatClassNameInfo(null);
                    }

                    // The second scan closes the cycle. It clears errors and stores the union of
                    // the first scan's entries and this scan's, with duplicates dropped. For
                    // example, a first scan of "A,B,C" and a second of "A,B,C" and "D,E,F" give
                    // two entries, in HashSet order.
                    if (instance.scanCount == 2) {
                        NofService.setVkeyInitialized(true);
                        NofService.setErrorDetected(new ArrayList<>());
                        Set<String> mySet = null;
                        if (NofService.getThreatClassNameInfo() != null) {
                            mySet = new HashSet<>(Arrays.asList(NofService.getThreatClassNameInfo()));
                        } else {
                            mySet = new HashSet<>();
                        }

                        for (int ix = 0; ix < threatArr.length; ix++) {
                            mySet.add(threatArr[ix]);
                        }
                        // An empty union leaves the stored value as it was, which is null after a
                        // clean first scan.
                        if ((mySet != null) && (mySet.size() > 0)) {
                            NofService.setThreatClassNameInfo(mySet.toArray(new String[mySet.size()]));
                        }
                        // STAT 1 and isVGuardScanRun false mark the scan cycle as finished for
                        // SyncBase.
                        SyncBase.STAT = 1;
                        SyncBase.isVGuardScanRun = false;
                        Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("=== scan end ===").append(instance.scanCount).toString());
                    }

                    Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("=== NofService.getThreatClass(): ").append(NofService.getThreatClass()).toString());
                    Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("=== NofService.getThreatName(): ").append(NofService.getThreatName()).toString());
                    Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("=== NofService.getThreatInfo(): ").append(NofService.getThreatInfo()).toString());


                }
            }
        };

        /**
         * register Broadcast Receiver
         */
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(appContext);
        // One receiver is registered for five actions; only VOS_READY and SCAN_COMPLETE get
        // handling beyond the superclass.
        broadcastManager.registerReceiver(broadcastRvcr, new IntentFilter("vkey.android.vguard.VOS_READY"));
        broadcastManager.registerReceiver(broadcastRvcr, new IntentFilter("vkey.android.vguard.PROFILE_LOADED"));
        broadcastManager.registerReceiver(broadcastRvcr, new IntentFilter("vkey.android.vguard.SCAN_COMPLETE"));
        broadcastManager.registerReceiver(broadcastRvcr, new IntentFilter("vkey.android.vguard.Finish"));
        broadcastManager.registerReceiver(broadcastRvcr, new IntentFilter("vkey.android.vguard.intent.action.VGUARD_STATUS"));

    }

    public static VGuardService getINSTANCE() {
        return instance;
    }

    public static void onActivityPaused() {
        Logger2.logDebug(TAG, "=== onActivityPaused Start ===");

        // Does nothing unless the singleton, the engine and the hook all exist.
        if (instance != null && instance.vGuardMgr != null && instance.hook != null) {
            Logger2.logDebug(TAG, "=== vGuardMgr.onPause(hook) ===");
            instance.vGuardMgr.onPause(instance.hook);
        }
        Logger2.logDebug(TAG, "=== onActivityPaused End ===");
    }

    public static void onActivityResumed(SyncBase syncBase1) {
        // Writes to instance before checking it, so initialize must have run first. Resetting
        // scanCount and STAT starts a new two-scan cycle.
        instance.syncBase = syncBase1;
        instance.scanCount = 0;
        SyncBase.STAT = 0;
        Logger2.logDebug(TAG, "=== onActivityResumed Start ===");
        // Without an engine no scan is requested, so STAT stays 0 until another path sets it.
        if (instance != null && instance.vGuardMgr != null) {
            Logger2.logDebug(TAG, "=== vGuardMgr.onResume(hook) ===");
            instance.vGuardMgr.requestScan();
        }
        Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("=== onActivityResumed end === ").append(instance.scanCount).toString());
    }

    private void setupVGuard() {
        Logger2.logDebug(TAG, "=== V-KEY setupVGuard Start ===");
        Hashtable<String, Object> sdkConfigMap = new Hashtable<String, Object>();
        // Clears errors and threat fields before building, so results from an earlier engine do
        // not carry over.
        NofService.setErrorDetected(new ArrayList<>());
        NofService.setThreatClass("");
        NofService.setThreatName("");
        NofService.setThreatInfo("");
        /**
         * register Broadcast Receiver
         */
        initializeBroadcast();

        // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch. Both
        // failures record a code and set STAT to 1, so the cycle does not wait for scans.
        try {
            VGuardFactory.Builder builder = new VGuardFactory.Builder();
            builder.setDebugable(NofService.isLogging())
                    .setAllowsArbitraryNetworking(true)
                    .setVGExceptionHandler(this)
                    .setMemoryConfiguration(MemoryConfiguration.HIGH);

            VGuardFactory vgf = new VGuardFactory();

            vgf.getVGuard(appContext, builder);
            Logger2.logDebug(TAG, "=========================================================== setupVGuard == OK ");

        } catch (Exception exception) {
            Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("=== V-KEY Exception === ").append(exception.getMessage()).toString());
            NofService.getErrorDetected().add("9988");
            SyncBase.STAT = 1;
        } catch (UnsatisfiedLinkError UnsatisfiedLinkError) {
            Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("=== V-KEY UnsatisfiedLinkError === ").append(UnsatisfiedLinkError.getMessage()).toString());
            NofService.getErrorDetected().add("9980");
            SyncBase.STAT = 1;
        }
        Logger2.logDebug(TAG, "=== V-KEY setupVGuard End ===");
    }

    /**
     * Acts only when an engine exists: it wipes the engine's trusted storage, destroys it, removes
     * the receiver and drops the singleton, so the next initialize constructs a new one.
     */
    public void clearVos() {
        if (vGuardMgr != null) {
            vGuardMgr.resetVOSTrustedStorage();
            vGuardMgr.destroy();
            vGuardMgr = null;
            if (broadcastRvcr != null) {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(appContext);
                broadcastManager.unregisterReceiver(broadcastRvcr);
                broadcastRvcr = null;
            }
            instance = null;
        }
    }

    @Override
    public void handleException(Exception exception) {
        Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("=== V-KEY handleException === : ").append(exception.getMessage()).toString());
        // Message 20050 is only logged, so no error is recorded and STAT is left unchanged.
        if (exception.getMessage().equals("20050")) {
            Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("=== V-KEY handleException === : ").append(exception.getMessage()).append(" - Emulator detected ").toString());
            return;
        }
        NofService.getErrorDetected().add(exception.getMessage());
        if (vGuardMgr != null) {
            // For any message other than 20035, the engine is torn down, so onActivityResumed
            // stops requesting scans until initialize builds one again.
            if (!exception.getMessage().equals("20035")) {
                vGuardMgr.destroy();
                if (broadcastRvcr != null) {
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(broadcastRvcr);
                }
                broadcastRvcr = null;
                hook = null;
                vGuardMgr = null;
            }
        }
        // Reached for every message except 20050, ending the current cycle.
        SyncBase.STAT = 1;
    }

    @Override
    public void onError(String s) {
        SyncBase.STAT = 1;
        NofService.getErrorDetected().add("200051");
        NofService.initFailure("200051");
    }

    @Override
    public void onResult(PermissionResponse permissionResponse) {
        // Denied permissions end the cycle with 200051; granted ones run setupVGuard even if an
        // engine is already held.
        if (!permissionResponse.isGranted()) {
            SyncBase.STAT = 1;
            NofService.getErrorDetected().add("200051");
        } else {
            instance.setupVGuard();
        }

    }
}

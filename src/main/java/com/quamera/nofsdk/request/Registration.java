/*
 * Registers a card. invoke opens the progress screen and hands a RegistrationPreCheck to
 * ScanRunner.runVGuardWait. Its refresh either posts an error runnable or
 * ValidateAndStartRunnable, which checks MID and MUID through validateParams and then calls
 * startRegistration. startRegistration clears the first stored NOF card and its tokens, then fires
 * the registration activity through a PendingIntent. The outcome returns through onResult, which
 * clears the in-progress state and delivers at most one callback per run.
 * sendBroadcastScanComplete closes the progress screen and is called on every early-exit path.
 */
package com.quamera.nofsdk.request;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.ScanRunner;
import com.quamera.nofsdk.core.Strings2;
import com.quamera.nofsdk.exception.ServiceNotInitializedException;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

public class Registration extends SyncBase implements RequestInterface<String> {

    private static final String TAG = "com.quamera.nofsdk.request.Registration";

    public StatusCallback<String, String> callback;

    public boolean callbackInvoked = false;

    /**
     * Set when startRegistration proceeds and cleared by onResult or a database error; while it is
     * set, further startRegistration calls return early.
     */
    public AtomicBoolean registrationInProgress = new AtomicBoolean(false);


    /**
     * MID and MUID are stored in NofService, and validateParams reads them back from there rather
     * than from this object.
     */
    public Registration(String mid, String muid) {
        NofService.setRegistrationInstance(this);
        NofService.setMid(mid);
        NofService.setMuid(muid);
    }

    final void startRegistration(StatusCallback<String, String> cb) throws ServiceNotInitializedException {
        // The callback is replaced even when a run is already in progress, so onResult reports to
        // the latest caller.
        this.callback = cb;
        if (registrationInProgress.get()){
            return;
        }
        NofService.setRegistrationInstance(this);
        registrationInProgress.set(true);
        // Reset for each new run so that onResult can deliver again.
        callbackInvoked = false;

        // Removes the tokens and the record of the first stored NOF card before a new registration
        // is launched.
        try {
            DB db = DB.getInstance();
            NOFCardData data = db.getFirstNOFCard();
            if (data != null) {
                db.deleteAllTokens(data.getIssuerID(), data.getNofCardID());
                db.deleteAllNOFCard(data.getIssuerID(), data.getNofCardID());
            }
        } catch (DBNotInitialisedException e) {
            Logger2.logException(TAG, e);
            registrationInProgress.set(false);
            sendBroadcastScanComplete();
            throw new ServiceNotInitializedException("The Database was not initialized");
        } catch (SQLException e) {
            registrationInProgress.set(false);
            Logger2.logException(TAG, e);
            sendBroadcastScanComplete();
        }

        launchRegistrationWebview();
    }

    /**
     * Each failed check reports its code, calls VGuardService.onActivityPaused and returns false.
     * A MID of 11 characters after trimming, such as 12345678901, passes; a MID of 1234 gives
     * 9983; a blank MID or MUID gives 9995.
     */
    final boolean validateParams(StatusCallback<String, String> cb) {
        Logger2.logDebug(TAG, "validateParams");

        if (NofService.getMid() == null || (NofService.getMid().trim().length() == 0)) {
            Logger2.logDebug(TAG, "[9995] - Missing required data - MID");
            cb.failure("9995");
            VGuardService.onActivityPaused();
            return false;
        }

        if (NofService.getMid() != null && (NofService.getMid().trim().length() != 11)) {
            Logger2.logDebug(TAG, "[9983] - Invalid Format - MID");
            cb.failure("9983");
            VGuardService.onActivityPaused();
            return false;
        }

        if (NofService.getMuid() == null || (NofService.getMuid().trim().length() == 0)) {
            Logger2.logDebug(TAG, "[9995] - Missing required data - MUID");
            cb.failure("9995");
            VGuardService.onActivityPaused();
            return false;
        }

        return true;
    }

    @Override
    public void invoke(StatusCallback<String, String> cb) throws ServiceNotInitializedException {
        // Throws before any screen is opened if the service is not initialized.
        if (!NofService.isInitialized()) {
            throw new ServiceNotInitializedException("The NOF Service has not been initialized while calling Registration.invoke");
        }
        launchRegistrationStartProgress();
        new ScanRunner().runVGuardWait(this, new RegistrationPreCheck(this,cb));
    }

    public void onResult(boolean sdkSuccess, String desc) {
        // The state is cleared before the null check, so a new registration can start even when no
        // callback is set.
        registrationInProgress.set(false);
        NofService.setRegistrationInstance(null);
        if (callback == null) {
            VGuardService.onActivityPaused();
            Logger2.logDebug(TAG, "[9999] - Callback Reference was null!");
            return;
        }

        Logger2.logDebug(TAG, "onResult " + sdkSuccess  + " r=" + desc);
        StatusCallback<String, String> cb;
        cb = callback;
        // A second result in the same run is only logged, so the caller sees exactly one success
        // or failure.
        if (!callbackInvoked) {
            Logger2.logDebug(TAG, "Performing callback");
            callbackInvoked = true;
            if (sdkSuccess) {
                cb.success(desc);
            } else {
                cb.failure(desc);
            }
        } else {
            Logger2.logDebug(TAG, "Callback has triggered already!");
        }
        VGuardService.onActivityPaused();
    }

    final void sendBroadcastScanComplete(){
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(NofService.getAppContext());
        Logger2.logDebug(TAG, "Send Broadcast finish Scan");
        Intent broadCast = new Intent(RegisterStartProgressActivity.SCAN_COMPLETE);
        // The package is set so the intent stays within this app; the broadcast is sent through
        // LocalBroadcastManager.
        broadCast.setPackage(NofService.getAppContext().getPackageName());
        mLocalBroadcastManager.sendBroadcast(broadCast);
    }

    private void launchRegistrationStartProgress(){
        final Context appContext = NofService.getAppContext();
        Logger2.logDebug(TAG, "Launch Progress");
        // The progress activity is not started if isVGuardScanRun is already true. Starting from
        // the application context needs FLAG_ACTIVITY_NEW_TASK, and NO_HISTORY keeps the screen
        // off the back stack.
        if(!SyncBase.isVGuardScanRun){
            Intent i = new Intent(appContext, RegisterStartProgressActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(RegisterStartProgressActivity.SHOW_DEBUG, false);
            appContext.startActivity(i);
        }

    }

    private void launchRegistrationWebview(){
        final Context appContext = NofService.getAppContext();
        final String pckgName = appContext.getPackageName();

        // The action is built as the app package followed by .action.nofregistration, for example
        // com.example.app.action.nofregistration.
        Intent intent = new Intent(Strings2.concat(pckgName, ".action.nofregistration"));
        intent.setPackage(appContext.getPackageName());
        int intentFlag = 0;
        // FLAG_IMMUTABLE exists only from API 23 (M), so older devices pass no flags;
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intentFlag = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 7091, intent, intentFlag);
        try {
            pendingIntent.send();
            // close the progress screen shortly after the registration screen is launched
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                sendBroadcastScanComplete();
            }, 700);
        } catch (PendingIntent.CanceledException e) {
            NofService.setRegistrationInstance(null);
            this.onResult(false, "9999");
        }

    }
}

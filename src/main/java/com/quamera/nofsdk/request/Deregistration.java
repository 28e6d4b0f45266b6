/*
 * Deregisters the card stored on the device and, on success, wipes the local database. invoke sets
 * the shared inProgress flag, checks that NofService is initialized, and hands a
 * ValidationCallback to ScanRunner.runVGuardWait. When that callback is refreshed, it checks in
 * order for an application error, an uninitialized V-Key and a threat that requires quitting. For
 * each case it posts a runnable to the main thread that reports a failure code, and otherwise it
 * posts DeregistrationRunnable. That runnable reads the first stored card, builds MerchantInfo,
 * checks connectivity and executes NofDeRegistrationTask, whose callback routes into onResult.
 * onResult clears the flag, purges and rebuilds the database on success, and then notifies the
 * stored callback.
 */
package com.quamera.nofsdk.request;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.nets.hcesdk.orm.dbUpdate.UpdateDB;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.model.MerchantInfo;
import com.zalnovex.netspay.task.NofDeRegistrationTask;
import com.quamera.nofsdk.core.DekSecurityManager;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.HttpClientFactory;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.Refreshable;
import com.quamera.nofsdk.core.ScanRunner;
import com.quamera.nofsdk.core.StringBuilderFactory;
import com.quamera.nofsdk.exception.CardNotRegisteredException;
import com.quamera.nofsdk.exception.ServiceNotInitializedException;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

public class Deregistration extends SyncBase implements RequestInterface {

    /**
     * Callback to return the result of the Deregistration
     */
    public StatusCallback<String,String> callback;

    /**
     * This flag is shared with the nested runnables. Each shown failure path and onResult clear
     * it, so that a later invoke can run.
     */
    public AtomicBoolean inProgress = new AtomicBoolean(false);

    private static final String TAG = Deregistration.class.getName();

    public Deregistration(){

    }

    /**
     *
     * @param statusCallback The callback to notify on completion
     */
    @Override
    public void invoke(@NonNull StatusCallback statusCallback) throws ServiceNotInitializedException, CardNotRegisteredException {

        // A call made while a deregistration is running returns at once, and its callback is never
        // notified.
        if(inProgress.get()){
            return;
        }
        inProgress.set(true);

        // onResult reads the callback from this field, so a later invoke replaces the callback
        // that an earlier, finished run used.
        this.callback = statusCallback;


        // inProgress is reset before this throws, so a later invoke can run again.
        if(!NofService.isInitialized()){
            Logger2.logDebug(TAG,"NOF service was not initialized when invoking Deregistration");
            inProgress.set(false);
            throw new ServiceNotInitializedException("The NOF Service has not been initialized while calling Deregistration.invoke");
        }

        ValidationCallback validationCallback = new ValidationCallback(this, statusCallback);

        // The validation work continues asynchronously once runVGuardWait triggers refresh on the
        // ValidationCallback.
        new ScanRunner().runVGuardWait(this, validationCallback);

    }

    /**
     * Deliver the deregistration result; on success the database is reset first
     */
    final void onResult(boolean success, String result){
      // The flag is cleared before the callback runs, so the caller can start another
      // deregistration from within success or failure.
      inProgress.set(false);

        StatusCallback<String,String> strongCallback = this.callback;

        // With no stored callback the result is dropped, and on success the database is not purged
        // either.
        if (strongCallback == null){
            Logger2.logDebug(TAG,"Callback Weak Reference was null!");
            VGuardService.onActivityPaused();
            return;
        }

        if(success){
            Logger2.logDebug(TAG,"resetDB()");
            Context applicationContext = NofService.getAppContext();

            // Purge or SQL errors are only logged. Success is still reported even if the data was
            // not cleared or the DEK was not re-initialized.
            try {
                DB.purgeAllData(applicationContext);
                //        Re-initialize DEK after purge operation is performed
                DekSecurityManager.initialize();
            } catch (DBNotInitialisedException e) {
                Logger2.logError("com.quamera.nofsdk.o.w", "DB not initialised");
            } catch (SQLException e) {
                Logger2.logError("com.quamera.nofsdk.o.w", "SQL Exception");
            }

            try {

                // Any exception from the update is logged and swallowed, so it never turns a
                // success into a failure.
                UpdateDB.updateDB(NetspayService.getInstance());

            }catch (Exception e){
                Logger2.logDebug(TAG,StringBuilderFactory.newBuilder("exception ").append(e.getMessage()).toString());
                e.printStackTrace();
            }
            this.callback.success(result);
        }else{
            strongCallback.failure(result);
        }
        VGuardService.onActivityPaused();
    }

    /*
     * Extract the card ID from the NOFCardData instance

     *
     */
    final String getCardId() throws ServiceNotInitializedException, CardNotRegisteredException {
        // Besides returning the id, this stores the card's mid and muid in NofService, which the
        // caller then reads to build MerchantInfo. If getFirstNOFCard returns null, the
        // NullPointerException is caught by the generic handler and ends in
        // CardNotRegisteredException. Only a missing database becomes
        // ServiceNotInitializedException.
        NOFCardData cardData = null;
        try {
            NOFCardData firstCard = DB.getInstance().getFirstNOFCard();
            NofService.setMid(firstCard.getMid());
            NofService.setMuid(firstCard.getMuid());
            cardData = firstCard;

        } catch (DBNotInitialisedException e) {
            Logger2.logException(TAG, e);
            inProgress.set(false);
            throw new ServiceNotInitializedException("The Database was not initialized");
        }catch (SQLException e){
            Logger2.logException(TAG, e);
        }catch (Exception e){
            Logger2.logException(TAG, e);
        }

        // A card row whose id is null is treated the same as having no card.
        if( cardData == null || cardData.getNofCardID() == null){
            Logger2.logDebug(TAG , "Could not retrieve card ID");
            inProgress.set(false);
            VGuardService.onActivityPaused();
            throw new CardNotRegisteredException("No card found");
        }
        return cardData.getNofCardID();
    }

    /**
     * The activity is started from the application context, and Android requires
     * FLAG_ACTIVITY_NEW_TASK for that. NO_HISTORY keeps it out of the back stack.
     */
    private void launchRegistrationStartProgress(){
        Context context = NofService.getAppContext();

        // Start the intent not to show the progress
        Logger2.logDebug(TAG, "Launch Progress");

        Intent progressIntent = new Intent(context , RegisterStartProgressActivity.class);
        progressIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        progressIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        /**
         * Create an intent here so as to not show the progress bar
         */
        progressIntent.putExtra(RegisterStartProgressActivity.SHOW_PROGRESS , false);
        context.startActivity(progressIntent);
    }

    /**
     * Holds the deregistration and the caller's callback so that each posted runnable can clear
     * inProgress and report a result.
     */
    private final class ValidationCallback implements Refreshable {

        private final StatusCallback callback;
        private final Deregistration deregistration;

        public ValidationCallback(Deregistration deregistration, StatusCallback statusCallback) {
            this.deregistration = deregistration;
            this.callback = statusCallback;
        }

        @Override
        public final void refresh(){
            Logger2.logDebug(TAG, "Deregistration");
            // "".equalsIgnoreCase(null) is false, so a null error string is also treated as an
            // error and stops the flow.
            if( !"".equalsIgnoreCase(NofService.getErrorDetectedString())) {

                Handler mainHandler = new Handler(Looper.getMainLooper());
                ApplicationErrorRunnable myRunnable = new ApplicationErrorRunnable(this);
                mainHandler.post(myRunnable);
                // Here onActivityPaused runs right away, before the posted runnable reports the
                // failure.
                VGuardService.onActivityPaused();
                return;
            }


            if (!NofService.isVkeyInitialized()){
                Handler mainHandler = new Handler(Looper.getMainLooper());
                MissingPermissionRunnable myRunnable = new MissingPermissionRunnable(this);
                mainHandler.post(myRunnable);
                return;
            }
            // A non-empty threat class stops the flow only when needToQuitSDKLoop accepts the
            // threat info; otherwise deregistration continues.
            if(NofService.getThreatClass() != null && !"".equalsIgnoreCase(NofService.getThreatClass())){

                if(deregistration.needToQuitSDKLoop(NofService.getThreatClassNameInfo())) {

                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    ThreatErrorRunnable myRunnable = new ThreatErrorRunnable(this);
                    mainHandler.post(myRunnable);
                    return;
                }
            }

            // Deregistration is only reached when all three checks pass, and it runs on the main
            // thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            DeregistrationRunnable myRunnable = new DeregistrationRunnable(this);
            mainHandler.post(myRunnable);

        }

        private final class DeregistrationRunnable implements Runnable {

            private final ValidationCallback validationCallback;

            public DeregistrationRunnable(ValidationCallback validationCallback) {
                this.validationCallback = validationCallback;
            }

            /**
             * Results are cast to String, so a non-String result from the task would throw
             * ClassCastException instead of reaching onResult.
             */
            private final class DeregistrationCallback implements com.zalnovex.nets.hcesdk.callback.StatusCallback {

                private final DeregistrationRunnable runnable;

                public DeregistrationCallback(DeregistrationRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public final void failure(Object result) {
                    runnable.validationCallback.deregistration.onResult(false, (String) result);
                }

                @Override
                public final void success(Object result) {
                    runnable.validationCallback.deregistration.onResult(true, (String) result);
                }
            }

            @Override
            public void run() {
                try {
                    /**
                     * First check if the NOF SDK has initialized
                     * and that a service is available
                     */
                    NetspayService.getInstance();

                    // This must run before MerchantInfo is built, because it sets the mid and muid
                    // that MerchantInfo reads from NofService.
                    String cardId = validationCallback.deregistration.getCardId();

                    NofDeRegistrationTask nofDeRegistrationTask = null;

                    MerchantInfo info = new MerchantInfo(NofService.getMid(),
                            NofService.getAppId(),
                            NofService.getMuid(),
                            NofService.getTroubleshootingId());

                    // The task is created before the connectivity check. When there is no network
                    // it is dropped without executing, and code 9979 goes straight to the caller.
                    nofDeRegistrationTask = new NofDeRegistrationTask(info, cardId, HexUtil.getDeviceModel(), new DeregistrationCallback(this));

                    //check for no connectivity
                    if (!HttpClientFactory.isNetworkConnected(NofService.getAppContext())) {
                        VGuardService.onActivityPaused();
                        validationCallback.deregistration.inProgress.set(false);
                        validationCallback.callback.failure("9979");
                        return;
                    }
                    nofDeRegistrationTask.execute();


                } catch (com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException e) {
                    // Thrown by NetspayService.getInstance when the underlying service is not
                    // ready; the caller receives code 99.
                    Logger2.logDebug(TAG, "The NOF Service has not been initialized  when invoking Deregistration");
                    validationCallback.deregistration.inProgress.set(false);
                    VGuardService.onActivityPaused();
                    validationCallback.callback.failure("99");
                } catch (CardNotRegisteredException | ServiceNotInitializedException cardNotRegisteredException) {
                    // A missing card and an uninitialized database both reach the caller as code
                    // 99.
                    validationCallback.deregistration.inProgress.set(false);
                    VGuardService.onActivityPaused();
                    validationCallback.callback.failure("99");
                }
            }
        }

        private final class MissingPermissionRunnable implements Runnable {
            private final ValidationCallback validationCallback;

            public MissingPermissionRunnable(ValidationCallback validationCallback) {
                this.validationCallback = validationCallback;
            }

            @Override
            public final void run(){
                validationCallback.deregistration.inProgress.set(false);
                // Code 200051 is returned when V-Guard reports any missing permission, and 9980
                // otherwise.
                if(VGuardService.getMissingPermissions().size() > 0){
                    validationCallback.callback.failure("200051");
                }else{
                    validationCallback.callback.failure("9980");
                }
            }
        }

        private final class ThreatErrorRunnable implements Runnable {

            private final ValidationCallback validationCallback;

            public ThreatErrorRunnable(ValidationCallback validationCallback) {
                this.validationCallback = validationCallback;
            }

            @Override
            public final void run(){
                // The failure text comes from the threat error string provided by SyncBase.
                validationCallback.deregistration.inProgress.set(false);
                validationCallback.callback.failure(validationCallback.deregistration.getThreatErrorString());
                VGuardService.onActivityPaused();
            }
        }

        private final class ApplicationErrorRunnable implements Runnable {

            private final ValidationCallback validationCallback;

            public ApplicationErrorRunnable(ValidationCallback validationCallback) {
                this.validationCallback = validationCallback;
            }

            @Override
            public final void run(){
                // This path does not call onActivityPaused here, because refresh already called it
                // before posting.
                validationCallback.deregistration.inProgress.set(false);
                validationCallback.callback.failure(validationCallback.deregistration.getApplicationError());
            }
        }
    }

}

/*
 * Changes the stored MUID by deregistering the current card and then registering the new MUID, and
 * reports one outcome to the caller's StatusCallback. invoke first checks shared NofService state
 * (recorded errors, initialization, threat info), then chains Deregistration into Registration. If
 * deregistration throws CardNotRegisteredException, it registers directly instead. Each outcome
 * ends in onResult or a direct failure call, and these pause VGuardService, which the constructor
 * resumed to start a device scan.
 */
package com.quamera.nofsdk.request;

import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.exception.CardNotRegisteredException;
import com.quamera.nofsdk.exception.ServiceNotInitializedException;

public class UpdateMuid extends SyncBase implements RequestInterface<String> {
    public StatusCallback<String, String> callback;
    public final String muid;
    /**
     * Set by the first onResult that has a callback and never reset, so one instance delivers at
     * most one result.
     */
    public boolean resultSent = false;

    public UpdateMuid(String muid) {
        this.muid = muid;
        // Registers this request as the scan listener and requests a fresh scan;
        // VGuardService.initialize must already have created the singleton, because
        // onActivityResumed writes to it directly.
        VGuardService.onActivityResumed(this);
    }

    private boolean validateParams(StatusCallback<String, String> statusCallback) {
        // Null, empty and whitespace-only values such as "  " all fail here with code 9995, before
        // any request is sent.
        if (muid == null || muid.trim().length() == 0) {
            Logger2.logDebug(UpdateMuid.class.getName(), "[9995] - Missing required data - MUID");
            statusCallback.failure("9995");
            VGuardService.onActivityPaused();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void invoke(StatusCallback<String, String> statusCallback) throws ServiceNotInitializedException {
        Logger2.logDebug(UpdateMuid.class.getName(), "UpdateMuid");
        // Any recorded error string stops the request before the initialization check, so no
        // exception is thrown in that case.
        if (!"".equalsIgnoreCase(NofService.getErrorDetectedString())) {
            statusCallback.failure(getApplicationError());
            VGuardService.onActivityPaused();
            return;
        }

        if (NofService.isInitialized() == false) {
            throw new ServiceNotInitializedException("The NOF Service has not been initialized while calling UpdateMuid.invoke");
        }

        if (NofService.getThreatClass() != null && !"".equalsIgnoreCase(NofService.getThreatClass())) {
            // Only threats for which needToQuitSDKLoop returns true end the request; any other
            // threat lets it continue.
            if(needToQuitSDKLoop(NofService.getThreatClassNameInfo())) {
                statusCallback.failure(getThreatErrorString());
                VGuardService.onActivityPaused();
                return;
            }
        }

        if (!validateParams(statusCallback)) return;
        // Stored only after all checks pass; onResult returns early while it is still null.
        callback = statusCallback;

        final Deregistration deregistration = new Deregistration();

        try {
            /**
             * Deregistration success -> Registration
             * Deregistration failed -> onResult (Error Message)
             */
            deregistration.invoke(new StatusCallback<String, String>() {
                @Override
                public void success(String s) {
                    Registration registration = new Registration(NofService.getMid(), muid);
                    try {
                        NofService.setMuid(muid);
                        registration.invoke(new DeregistrationForwarder(UpdateMuid.this));
                    } catch (ServiceNotInitializedException e) {
                        Logger2.logDebug(UpdateMuid.class.getName(), e.getMessage());
                        statusCallback.failure("99");
                    }
                }

                @Override
                public void failure(String error) {
                    // The deregistration error code is prefixed with text so the reported message
                    // shows which step failed.
                    onResult(false, "Deregistration Failed: ErrorCode=" + error);
                }
            });
        } catch (CardNotRegisteredException e) {
            /**
             * Registration success -> onResult -> Success
             * Registration failed -> onResult -> Failed
             */
            NofService.setMuid(muid);
            Registration registration = new Registration(NofService.getMid(), muid);
            try {
                NofService.setMuid(muid);
                registration.invoke(new StatusCallback<String, String>() {
                    @Override
                    public void success(String s) {
                        Logger2.logDebug(UpdateMuid.class.getName(), "Card Not Found - Beginning Registration of new MUID");
                        onResult(true, s);
                    }

                    @Override
                    public void failure(String s) {
                        onResult(false, s);
                    }
                });
            } catch (ServiceNotInitializedException ex) {
                Logger2.logDebug(UpdateMuid.class.getName(), ex.getMessage());
                statusCallback.failure("99");
                VGuardService.onActivityPaused();
                return;
            }
        }
    }

    /**
     * Clears the shared registration instance on every call, including repeats. The MUID is saved
     * again only on success, and the scan is paused on every call that has a callback, even after
     * the result was already sent.
     */
    public void onResult(boolean status, String result) {
        NofService.setRegistrationInstance(null);
        if (callback == null) return;

        if (!resultSent) {
            resultSent = true;
            if (status) {
                NofService.setMuid(muid);
                callback.success(result);
            } else {
                callback.failure(result);
            }
        }
        VGuardService.onActivityPaused();
    }
}

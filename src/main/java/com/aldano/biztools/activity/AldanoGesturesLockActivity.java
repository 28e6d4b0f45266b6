/*
 * Shows a pattern-lock screen whose behaviour is chosen by the integer "type" extra, read into
 * lockMode: 0 (default) unlocks the app, 1 records a new pattern, 2 checks the old pattern and
 * then switches to 1, 3 checks the pattern and reports success, and 4 unlocks like 0. Lock data is
 * loaded for the current user id in onCreate and written back once a new pattern is confirmed.
 * Fingerprint identification also runs when touch lock is on in mode 0 or 4. Outcomes go back
 * through setResult: 102 means a new pattern was saved, 103 means mode 3 verified, 104 means
 * pattern or fingerprint unlocked.
 */
package com.aldano.biztools.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import res.R;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoDeeplinkBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.bean.UserLockDataBean;
import router.Router;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.booking.DeepLinkRouter;
import com.aldano.component.router.AldanoNotificationModel;
import app.json.JsonUtils;
import com.aldano.router.facade.annotation.RouteNode;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import app.cache.UserCache;

@RouteNode(path = "/AldanoGesturesLockActivity", desc = "手势识别界面")
public class AldanoGesturesLockActivity extends AldanoBaseActivity implements PatternLockViewListener, View.OnClickListener,
        AldanoHTTPRequestListener {

    private TextView titleTextView;
    private PatternLockView patternLockView;
    private TextView     promptTextView;
    /**
     * Set from the "type" extra, 0 if absent; onOldGestureVerified changes it from 2 to 1 at
     * runtime.
     */
    private int          lockMode;
    /**
     * String form of the first drawing of a new pattern; while empty, the next drawing is treated
     * as the first one.
     */
    private String       pendingGesturePwd;

    private UserLockDataBean lockData;

    /**
     * Counts failed attempts only in the default unlock branch of onComplete; nothing resets it,
     * so after the fourth miss every further miss shows the dialog again.
     */
    private int wrongAttemptCount = 0;

    /**
     * Built lazily once by showLockModeDialog and reused afterwards.
     */
    private Dialog                          lockModeDialog;
    private FingerprintIdentify             fingerprintIdentify;//指纹

    /**
     * Mode 3: a match returns 103 and closes, a miss keeps the screen open for another try.
     */
    private void verifyGestureOrFail(List<PatternLockView.Dot> pattern, String gesturePwd) {
        if (isGestureMatch(pattern, gesturePwd)) {
            setResult(103);
            finish();
        } else {
            promptTextView.setText(getString(R.string.wrong_gestures_password));
            patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
        }
    }

    private void startFingerprintIdentify() {
        fingerprintIdentify = new FingerprintIdentify(this);
        fingerprintIdentify.setSupportAndroidL(true);

        fingerprintIdentify.setExceptionListener(e -> LogUtils.debug("============" + e.toString()));

        fingerprintIdentify.init();

        // The first argument is the number of fingerprint tries the library allows before it
        // reports failure.
        fingerprintIdentify.startIdentify(3, new BaseFingerprint.IdentifyListener() {
            @Override
            public void onSucceed() {
                // In mode 4 the global lock flag is left untouched; in every other mode a
                // fingerprint match marks the app as unlocked.
                if (lockMode != 4) {
                    AldanoBaseApplication.lockRequired = false;
                }
                // Forwards any pending notification or deep link before closing;
                // handleLaunchIntent does nothing outside mode 0.
                handleLaunchIntent();
                setResult(104);
                finish();
            }

            // Misses below the try limit are ignored, so the prompt does not change until
            // onFailed.
            @Override
            public void onNotMatch(int availableTimes) {

            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                // On failure the title switches to the pattern wording so the user can draw
                // instead.
                promptTextView.setText(getString(R.string.finger_verify_error));
                titleTextView.setText(getString(R.string.aldano_verify_login, getString(R.string.gestures_password)));
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                promptTextView.setText(getString(R.string.finger_verify_error));
                titleTextView.setText(getString(R.string.aldano_verify_login, getString(R.string.gestures_password)));
            }

        });

    }

    private void initViews() {
        this.titleTextView = ((TextView) findViewById(R.id.activity_gestures_lock_title));
        this.patternLockView = ((PatternLockView) findViewById(R.id.activity_gestures_lock_patter_lock_view));
        this.promptTextView = ((TextView) findViewById(R.id.activity_gestures_lock_prompt_textview));
        this.patternLockView.addPatternLockListener(this);
        findViewById(R.id.activity_gestures_lock_login_other_textview).setOnClickListener(this);
    }

    /**
     * Reads lockData, so it must only run after onCreate has loaded it.
     */
    private boolean isTouchLockEnabled() {
        return (lockMode == 0 || lockMode == 4) && lockData.isTouchLockOpen();
    }

    /**
     * Confirm callback of the too-many-attempts dialog; its arguments are ignored.
     */
    private void onForgotGestureConfirmed(DialogInterface dialogInterface, int i) {
        logout();
    }

    /**
     * Clears the cached user, broadcasts a "logout" event, shows a toast, opens the login screen
     * and closes this one, in that order.
     */
    private void logout() {
        UserCache.getInstance().logout();
        EventBus.getDefault().post(new EventBusMessageEvent("logout"));
        ToastUtils.show(context.getString(R.string.login_logout));
        Router.getInstance()
                .openUri(getHostContext(), "DDComp://bizlogin/AldanoLoginActivity", null);
        finish();
    }

    /**
     * Two-step setup. Example: a first drawing of 3 dots is rejected and nothing is stored; a
     * drawing of 5 dots is stored, the view is cleared and confirmation is asked for. A matching
     * second drawing returns 102 and saves the pattern under the current uid. A different second
     * drawing shows an error and keeps the stored first drawing, so the next try is compared to it
     * again.
     */
    private void handleGestureDraw(List<PatternLockView.Dot> pattern) {
        if (TextUtils.isEmpty(this.pendingGesturePwd)) {
            if (pattern.size() < 4) {
                patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                promptTextView.setText(getString(R.string.connect_least_points));
                return;
            }
            this.pendingGesturePwd = PatternLockUtils.patternToString(patternLockView, pattern);
            patternLockView.clearPattern();
            promptTextView.setText(getString(R.string.please_confirm_the_new_gesture_again));
        } else if (isGestureMatch(pattern, this.pendingGesturePwd)) {
            setResult(102);
            ToastUtils.show(getString(R.string.lock_set_succeed));
            this.lockData.setGestureLockPwd(this.pendingGesturePwd);
            getLockManager().saveLockData(UserCache.getInstance().getUid(), lockData);
            finish();
        } else {
            patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
            promptTextView.setText(getString(R.string.please_redraw));
        }
    }

    /**
     * Called from onResume; the dialog cannot be cancelled with back or an outside tap and closes
     * only through its two buttons. Failures while showing it are logged.
     */
    private void showLockModeDialog() {
        if (lockModeDialog == null) {
            View dialogView = getLayoutInflater().inflate(R.layout.businesstools_lock_mode_select, null);
            dialogView.findViewById(R.id.dialog_lock_mode_gestures_lock_textview)
                    .setOnClickListener(this);
            dialogView.findViewById(R.id.dialog_lock_mode_cancel_textview)
                    .setOnClickListener(this);
            lockModeDialog = DialogUtils.createDialog(getHostActivity(), dialogView);
            lockModeDialog.setCancelable(false);
        }
        try {
            lockModeDialog.show();
            fingerprintIdentify.resumeIdentify();
        } catch (Exception e) {
            LogUtils.logError(e);
        }

    }

    private void handleLaunchIntent() {

        // Only mode 0 acts on the launching intent; settings-driven modes just return a result.
        if (lockMode != 0) {
            return;
        }

        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Serializable notificationBean = extras.getSerializable("notification_bean");
                // A notification bean takes precedence, and a deep link in the same intent is then
                // ignored.
                if (notificationBean instanceof SocialNotificationBean) {
                    SocialNotificationBean bean = (SocialNotificationBean) notificationBean;
                    AldanoNotificationModel.dispatchBean(getHostActivity(), bean);
                    return;
                }
                if (intent.getData() != null && intent.getData().getPath() != null) {
                    // This activity is passed as the request listener, so any lookup the router
                    // starts reports back to onSuccess or onFailure; links it does not handle are
                    // dispatched with index "19" and the full URI string.
                    boolean isDeepLinkHandled = DeepLinkRouter.handleUri(this.context, intent.getData(), this);
                    if (!isDeepLinkHandled) {
                        AldanoNotificationModel.dispatchIndexWithContent(this.context, "19", intent.getData().toString());
                    }
                }
            }
        }
    }

    /**
     * After a match, setting lockMode to 1 sends the next onComplete to handleGestureDraw, and
     * because pendingGesturePwd is still empty that drawing becomes the first one of the new
     * pattern.
     */
    private void onOldGestureVerified(List<PatternLockView.Dot> pattern, String gesturePwd) {
        if (isGestureMatch(pattern, gesturePwd)) {
            this.lockMode = 1;
            patternLockView.clearPattern();
            promptTextView.setText(getString(R.string.please_enter_a_new_gesture));
        } else {
            patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
            promptTextView.setText(getString(R.string.wrong_gestures_password));
        }
    }

    /**
     * Compares string forms; TextUtils.equals gives false when exactly one side is null.
     */
    private boolean isGestureMatch(List<PatternLockView.Dot> pattern, String gesturePwd) {

        return TextUtils.equals(gesturePwd, PatternLockUtils.patternToString(patternLockView, pattern));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.activity_gestures_lock_login_other_textview) {
            logout();
        } else if (view.getId() == R.id.dialog_lock_mode_gestures_lock_textview) {
            if (lockModeDialog != null) {
                lockModeDialog.dismiss();
            }
        } else if (view.getId() == R.id.dialog_lock_mode_cancel_textview) {
            if (lockModeDialog != null) {
                lockModeDialog.dismiss();
            }
        }
    }

    @Override
    public void onComplete(List<PatternLockView.Dot> pattern) {

        String gesturePwd = lockData.getGestureLockPwd();

        // An empty stored pattern forces setup in any mode, so even mode 0 then ends with result
        // 102 instead of unlocking.
        if (TextUtils.isEmpty(gesturePwd)) {
            handleGestureDraw(pattern);
        } else if (lockMode == 1) {
            handleGestureDraw(pattern);
        } else if (lockMode == 2) {
            onOldGestureVerified(pattern, gesturePwd);
        } else if (lockMode == 3) {
            verifyGestureOrFail(pattern, gesturePwd);
        } else {
            // Reached for mode 0, mode 4 and any other value.
            boolean isMatch = isGestureMatch(pattern, gesturePwd);
            if (isMatch) {
                AldanoBaseApplication.lockRequired = false;
                handleLaunchIntent();
                setResult(104);
                finish();
            } else {
                wrongAttemptCount++;
                promptTextView.setText(getString(R.string.wrong_gestures_password));
                patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                // From the fourth miss on, a confirm dialog is shown, and confirming it logs the
                // user out.
                if (wrongAttemptCount >= 4) {
                    DialogUtils.showConfirmDialog(getHostActivity(), getString(R.string.wrong_gestures_password),
                            getString(R.string.gestures_password_more_time), null,
                            (dialogInterface, i) -> onForgotGestureConfirmed(dialogInterface, i));
                }

            }
        }
    }

    @Override
    public void onCleared() {

    }

    @Override
    public void onProgress(List<PatternLockView.Dot> progressPattern) {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.businesstools_activity_gestures_lock);
        // Views are bound first so the mode-2 prompt can be set; lockData is loaded before
        // isTouchLockEnabled reads it.
        this.initViews();
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                lockMode = extras.getInt("type", 0);
            }
        }
        if (lockMode == 2) {
            promptTextView.setText(getString(R.string.please_enter_the_old_gesture));
        }

        lockData = getLockManager().loadLockData(UserCache.getInstance().getUid());

        if (isTouchLockEnabled()) {
            startFingerprintIdentify();
            titleTextView.setText(getString(R.string.aldano_verify_login, getString(R.string.touchid)));
        } else {
            titleTextView.setText(getString(R.string.aldano_verify_login, getString(R.string.gestures_password)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops fingerprint identification when the screen goes away.
        if (fingerprintIdentify != null) {
            fingerprintIdentify.cancelIdentify();
        }

        if (lockModeDialog != null) {
            DialogUtils.dismissDialog(lockModeDialog);
        }
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        // Only failures of the deep-link shop lookup are logged; all others are dropped.
        if ("commerce_deep_link_shop".equals(tag)) {
            LogUtils.logError(error);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // In mode 0 back is consumed, so the unlock screen can only be left by unlocking or
        // logging out; other modes close normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && lockMode == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so a later handleLaunchIntent reads the newest launch data.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only when touch lock is on and the device reports usable fingerprints does it resume
        // identification, reset the title and show the dialog.
        if (isTouchLockEnabled()) {
            if (fingerprintIdentify != null && fingerprintIdentify.isFingerprintEnable()) {
                fingerprintIdentify.resumeIdentify();
                titleTextView.setText(getString(R.string.aldano_verify_login, getString(R.string.gestures_password)));
                showLockModeDialog();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Identification is cancelled here only if the dialog has been created.
        if (lockModeDialog != null) {
            DialogUtils.dismissDialog(lockModeDialog);
            if (fingerprintIdentify != null) {
                fingerprintIdentify.cancelIdentify();
            }
        }
    }

    @Override
    public void onSuccess(String tag, String response) {

        if ("commerce_deep_link_shop".equals(tag)) {
            AldanoDeeplinkBean bean = JsonUtils.fromJson(response, AldanoDeeplinkBean.class);
            // Dispatches only when status, result and code "200" are all present; any other
            // response is dropped.
            if (bean != null && bean.getStatus() != null && bean.getResult() != null && "200".equals(bean.getStatus()
                    .getCode())) {
                AldanoDeeplinkBean.ResultBean result = bean.getResult();
                if (result != null) {
                    AldanoNotificationModel.dispatchIndexWithContent(this.context, result.getIndex(), result.getContent());
                }
            }
        }

    }

}

/*
 * Shows, updates and dismisses one loading dialog per activity, kept in the activity's support
 * fragment manager under LOADING_TAG. showLoading is the core: it reuses a visible
 * LoadingProgressDialog by giving it the new config, or otherwise creates and adds a new one. The
 * other show variants only build a LoadingConfig and call showLoading. dismissLoading and
 * isLoadingShowing find the same fragment by tag, and the Context-based methods at the end act
 * only when the context is a FragmentActivity.
 */
package app.util;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.aldano.component.wigets.view.dialog.LoadingProgressDialog;
import com.aldano.framework.utils.ActivityUtils;

public class LoadingDialogs {

    /**
     * Every lookup, show and dismiss here uses this tag. Reassigning it leaves a dialog already
     * shown under the old tag out of reach of these methods.
     */
    public static String LOADING_TAG = "loadingFragment";

    /**
     * A null activity is ignored. dismissAllowingStateLoss lets the dismiss go through even after
     * the activity has saved its state, and any other failure is only logged.
     */
    public static void dismissLoading(FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LOADING_TAG);
        if (fragment != null) {
            try {
                fragment.dismissAllowingStateLoss();
            } catch (Exception ex) {
                LogUtils.logErrorMessage(ex);
            }
        }
    }

    /**
     * Returns true only when a fragment with the tag exists and its dialog has been created and is
     * showing. A fragment that is added but has no dialog yet counts as not showing.
     */
    public static boolean isLoadingShowing(FragmentActivity activity) {
        if (activity == null) {
            return false;
        }

        boolean isShowing = false;

        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LOADING_TAG);
        if (fragment != null) {
            if (fragment.getDialog() != null) {
                isShowing = fragment.getDialog().isShowing();
            }
        }

        return isShowing;
    }

    /**
     * Returns the reused or newly created loading fragment. It returns null when ActivityUtils
     * rejects the activity.
     */
    public static DialogFragment showLoading(FragmentActivity activity, LoadingProgressDialog.LoadingConfig loadingConfig) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LOADING_TAG);

        if (!ActivityUtils.isActivityValid(activity)) {
            return null;
        }

        // Reuse needs both a visible dialog and the right type. Repeated calls then replace the
        // config of the one dialog instead of stacking new ones, and the new fragment is
        // configured before it is shown.
        if (isLoadingShowing(activity) && fragment instanceof LoadingProgressDialog) {
            ((LoadingProgressDialog) fragment).updateConfig(loadingConfig);
        } else {
            // Any other failure while creating or showing is logged, and the method still returns
            // the fragment it was working on.
            try {
                fragment = new LoadingProgressDialog();
                ((LoadingProgressDialog) fragment).updateConfig(loadingConfig);
                try {
                    // Added at once, so a second call finds it by tag; while the manager runs its
                    // own transactions (a fragment's start) it can only be queued.
                    ((LoadingProgressDialog) fragment).showNow(activity.getSupportFragmentManager(), LOADING_TAG);
                } catch (IllegalStateException ex) {
                    ((LoadingProgressDialog) fragment).show(activity.getSupportFragmentManager(), LOADING_TAG);
                }
            } catch (Exception ex) {
                LogUtils.logErrorMessage(ex);
            }
        }

        return fragment;
    }

    /**
     * Builds a config with the progress indicator visible, outside taps never cancelling and
     * persistent off. Only the message, back-cancel and delayMillis come from the caller.
     */
    public static DialogFragment showLoadingWithParams(FragmentActivity activity, String message, boolean cancelable, long delayTime) {
        LoadingProgressDialog.LoadingConfig loadingConfig = new LoadingProgressDialog.LoadingConfig();
        loadingConfig.infoText = message;
        loadingConfig.cancelable = cancelable;
        loadingConfig.canceledOnTouchOutside = false;
        loadingConfig.progressVisible = true;
        loadingConfig.persistent = false;
        loadingConfig.delayMillis = delayTime;
        return showLoading(activity, loadingConfig);
    }

    /**
     * Sets persistent, the message and delayMillis, and leaves every other config field at the
     * LoadingConfig defaults.
     */
    public static DialogFragment showPersistentLoading(FragmentActivity activity, String message, long delayTime) {
        LoadingProgressDialog.LoadingConfig loadingConfig = new LoadingProgressDialog.LoadingConfig();
        loadingConfig.infoText = message;
        loadingConfig.persistent = true;
        loadingConfig.delayMillis = delayTime;
        return showLoading(activity, loadingConfig);
    }

    public static DialogFragment showDefaultLoading(FragmentActivity activity) {
        return showLoadingWithMessage(activity, "");
    }

    public static DialogFragment showLoadingWithResId(FragmentActivity activity, int resMsgId) {
        // A resource id of 0 means no text. It becomes a null message instead of a getString
        // lookup, which would throw for that id.
        String msg = resMsgId == 0 ? null : activity.getString(resMsgId);
        return showLoadingWithMessage(activity, msg);
    }

    public static DialogFragment showLoadingWithMessage(FragmentActivity activity, String message) {
        return showLoadingTimed(activity, message, true);
    }

    public static DialogFragment showLoadingTimed(FragmentActivity activity, String message, boolean cancelable) {
        // Cancelable loadings get a delayMillis of 3000 and non-cancelable ones 0. For example,
        // showDefaultLoading arrives here with message "" and cancelable true, so delayMillis is
        // 3000.
        long delayTime = cancelable ? 3000L : 0L;
        return showLoadingWithParams(activity, message, cancelable, delayTime);
    }

    public static DialogFragment showPersistentLoadingDefault(FragmentActivity activity) {
        return showPersistentLoadingWithMessage(activity, "");
    }

    public static DialogFragment showPersistentLoadingWithMessage(FragmentActivity activity, String message) {
        return showPersistentLoading(activity, message, 0L);
    }

    // ---- the names other screens use; a context that is no FragmentActivity shows nothing ----

    private static FragmentActivity host(Context context) {
        // Any other context type gives null. The show methods then return null, the dismiss
        // methods do nothing and isShowing returns false.
        return context instanceof FragmentActivity ? (FragmentActivity) context : null;
    }

    public static DialogFragment show(Context context) {
        FragmentActivity activity = host(context);
        return activity == null ? null : showDefaultLoading(activity);
    }

    public static DialogFragment show(Context context, int resMsgId) {
        FragmentActivity activity = host(context);
        return activity == null ? null : showLoadingWithResId(activity, resMsgId);
    }

    public static DialogFragment showLoading(Context context) {
        return show(context);
    }

    public static DialogFragment showWithText(Context context, int resMsgId) {
        return show(context, resMsgId);
    }

    public static DialogFragment showWithMessage(Context context, int resMsgId) {
        return show(context, resMsgId);
    }

    public static DialogFragment showWithMessage(Context context, String message, boolean cancelable) {
        FragmentActivity activity = host(context);
        return activity == null ? null : showLoadingTimed(activity, message, cancelable);
    }

    public static void dismiss(Context context) {
        dismissLoading(host(context));
    }

    public static void hide(Context context) {
        dismissLoading(host(context));
    }

    public static void dismissLoading(Context context) {
        dismissLoading(host(context));
    }

    public static boolean isShowing(Context context) {
        return isLoadingShowing(host(context));
    }
}

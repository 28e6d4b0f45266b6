/*
 * Shows a loading spinner with an optional info line as a DialogFragment that can dismiss itself
 * after a delay. onCreateDialog builds the Dialog and binds its views with a "loading" text.
 * onStart then applies the stored LoadingConfig, if any. updateConfig stores a new config and
 * applies it at once only while the fragment is added and resumed; otherwise the next onStart
 * applies it. Applying a config may post a delayed dismiss on a main-looper handler, and
 * onDestroyView drops every pending callback on that handler.
 */
package com.aldano.component.wigets.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.constant.AldanoConstant;

import app.util.AppUtils;
import app.util.LogUtils;

public class LoadingProgressDialog extends DialogFragment {
    public Dialog dialog;
    public TextView infoText;
    public ProgressBar progressBar;
    public LoadingConfig config;
    /**
     * The auto-dismiss delay used when a config is persistent but its delayMillis is not positive.
     */
    public long defaultDismissDelayMillis = 2000L;
    /**
     * The main looper makes the posted dismiss run on the UI thread, and onDestroyView clears this
     * handler.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void dismiss() {
        // A failing fragment dismissal is logged and swallowed, which also covers the delayed
        // dismiss posted by scheduleDismiss.
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logErrorMessage(e);
        }
    }

    public final void initViews() {
        // The dialog field must already hold the Dialog with its content view set, which
        // onCreateDialog does before calling this.
        progressBar = dialog.findViewById(R.id.loading_layout_loading_progress);

        infoText = dialog.findViewById(R.id.loading_layout_loading_info);
        // This text remains only when no config is applied, since applyConfig overwrites it or
        // hides the view when infoText is empty.
        infoText.setText(getString(R.string.loading));

        AppUtils.setTypefaceForViews(getActivity(), AldanoConstant.opensansRegularFont, infoText);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.loading_dialog);
        dialog.setContentView(R.layout.loading_layout);
        // These are defaults that applyConfig replaces through setCancelable and
        // setCanceledOnTouchOutside when a config exists.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        initViews();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // With a null config nothing changes, so the defaults from onCreateDialog stay.
        applyConfig(config);
    }

    public final void applyConfig(LoadingConfig config) {
        if (config != null) {
            this.config = config;
            setInfoText(config.infoText);
            setCancelable(config.cancelable);
            // Persistent forces the spinner off and writes that back into the caller's config
            // object. Example: persistent=true with progressVisible=true leaves
            // progressVisible=false.
            config.progressVisible = !config.persistent && config.progressVisible;
            setProgressVisible(config.progressVisible);
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(config.canceledOnTouchOutside);
            }
            // Each call posts a new callback without removing earlier ones, so applyConfig
            // followed by updateConfig can leave two pending dismissals.
            scheduleDismiss(config.delayMillis);
        }
    }

    public void setInfoResource(@StringRes int infoRes) {
        // Resource id 0 clears the text and hides the view; any other id shows that string.
        if (infoRes == 0) {
            infoText.setText("");
            infoText.setVisibility(View.GONE);
        } else {
            infoText.setText(infoRes);
            infoText.setVisibility(View.VISIBLE);
        }
    }

    public void setInfoText(CharSequence info) {
        // A null or empty text hides the view but leaves its previous text in place.
        if (TextUtils.isEmpty(info)) {
            infoText.setVisibility(View.GONE);
        } else {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(info);
        }
    }

    public void scheduleDismiss(long delayMillis) {
        // Examples: delayMillis 1500 dismisses after 1.5 s. A delay of 0 with persistent dismisses
        // after defaultDismissDelayMillis (2000 ms). A delay of 0 without persistent schedules
        // nothing.
        if (delayMillis > 0) {
            handler.postDelayed(this::dismiss, delayMillis);
        } else if (config.persistent) {
            handler.postDelayed(this::dismiss, defaultDismissDelayMillis);
        }
    }

    public void updateConfig(LoadingConfig config) {
        this.config = config;
        // Before onStart or after pausing, only the field changes; onStart later applies it
        // through applyConfig.
        if (!isResumed() || !isAdded()) return;

        setInfoText(config.infoText);
        setCancelable(config.cancelable);
        config.progressVisible = !config.persistent && config.progressVisible;
        setProgressVisible(config.progressVisible);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        }
        scheduleDismiss(config.delayMillis);
    }

    public final void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The defaults give a hidden info line, a visible spinner, cancel by back key only, and no
     * auto-dismiss.
     */
    public static class LoadingConfig {
        public String infoText = "";
        public boolean progressVisible = true;
        public boolean persistent = false;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = false;
        public long delayMillis = 0;
    }
}

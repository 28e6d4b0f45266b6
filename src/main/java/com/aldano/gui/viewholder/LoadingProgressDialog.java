/*
 * Shows a progress circle and optional message as a dialog fragment whose look and lifetime come
 * from a DialogParams value. updateInfo applies parameters at once when the fragment is resumed
 * and added; otherwise it only stores them, and onStart applies them through setInfo.
 * Auto-dismissal is posted on a main-looper Handler whose pending callbacks are dropped in
 * onDestroyView.
 */
package com.aldano.gui.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.LogUtils;

public class LoadingProgressDialog extends DialogFragment {


    private FragmentActivity mContext;
    private Dialog dialog;
    private DialogParams dialogParams;
    private ProgressBar loadingProgress;
    private TextView loadingText;

    // 信息显示时间
    private long toastDurationTime = 2000;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The host must be a FragmentActivity, since the context is cast to it; a null context falls
     * back to getActivity().
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            mContext = getActivity();
        } else {
            mContext = (FragmentActivity) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog starts cancelable but ignores outside touches; applied parameters later
        // override both settings.
        dialog = new Dialog(mContext, R.style.loading_dialog);
        dialog.setContentView(R.layout.loading_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        initDialog();
        return dialog;
    }

    private void initDialog() {
        loadingProgress = (ProgressBar) dialog.findViewById(R.id.loading_layout_loading_progress);
        loadingText = (TextView) dialog.findViewById(R.id.loading_layout_loading_info);
        // This default text lasts only until parameters are applied, because their default content
        // is an empty string, which hides the label.
        loadingText.setText(getString(R.string.loading));
        AldanoUtils.applyFont(mContext, R.font.opensans_regular, loadingText);
    }

    @Override
    public void onStart() {
        super.onStart();
        setInfo(dialogParams);

    }

    /**
     * Exceptions from the base dismiss are logged rather than thrown, so the delayed dismiss
     * runnables do not propagate them.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();

        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        // Removes every queued auto-dismiss runnable so none runs after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Both overloads need loadingText, which is set only once the dialog is created. A resource id
     * of 0 clears and hides the label.
     */
    public void setLoadingText(@StringRes int txtId) {
        if (txtId == 0) {
            loadingText.setText("");
            loadingText.setVisibility(View.GONE);
        } else {
            loadingText.setText(txtId);
            loadingText.setVisibility(View.VISIBLE);
        }

    }

    public void setLoadingText(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            loadingText.setVisibility(View.GONE);
        } else {
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(charSequence);
        }

    }

    private void setProgress(boolean isShow) {
        loadingProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * A positive time dismisses after that many milliseconds, so 500 gives half a second whatever
     * isToast says. Zero or less dismisses after 2000 ms in toast mode and schedules nothing
     * otherwise, which needs dialogParams to be set. Earlier posted dismissals are not removed.
     */
    public void setTimeOutHidden(long time) {
        if (time > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, time);
        } else {
            if (dialogParams.isToast) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, toastDurationTime);
            }
        }
    }


    /**
     * timeout is in milliseconds, and 0 or less means no timed close unless isToast is set; an
     * empty content hides the label.
     */
    public static class DialogParams {

        public String content = "";
        public boolean isShowProgressCircle = true;
        public boolean isToast = false;
        public boolean canCancle = true;
        public boolean canCancleOutTouch = false;
        public long timeout = 0;

    }


    /**
     * The parameters are stored even before the fragment resumes, so onStart can apply them later.
     */
    public void updateInfo(DialogParams dialogParams) {
        this.dialogParams = dialogParams;
        if (isResumed() && isAdded()) {
            setLoadingText(dialogParams.content);
            setCancelable(dialogParams.canCancle);
            // This writes back into the caller's object: with isToast true, isShowProgressCircle
            // becomes false whatever it held.
            dialogParams.isShowProgressCircle = !dialogParams.isToast && dialogParams.isShowProgressCircle;
            setProgress(dialogParams.isShowProgressCircle);
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(dialogParams.canCancleOutTouch);
            }
            setTimeOutHidden(dialogParams.timeout);
        }
    }

    /**
     * A null value changes nothing, so the dialog keeps its default text, circle and cancel
     * settings.
     */
    private void setInfo(DialogParams dialogParams) {
        if (dialogParams != null) {
            this.dialogParams = dialogParams;
            setLoadingText(dialogParams.content);
            setCancelable(dialogParams.canCancle);
            dialogParams.isShowProgressCircle = !dialogParams.isToast && dialogParams.isShowProgressCircle;
            setProgress(dialogParams.isShowProgressCircle);
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(dialogParams.canCancleOutTouch);
            }
            setTimeOutHidden(dialogParams.timeout);
        }
    }


}

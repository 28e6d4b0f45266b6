/*
 * Shows a non-cancelable app-update dialog built from a version-check response and reports which
 * button was pressed. Everything is built and shown from the constructor. setUpdateMessage sets
 * the text and the force-upgrade flag, the custom layout is attached, show() creates the dialog,
 * and the buttons are wired after that. The update button starts UpdateManager.updateNow before
 * dismissing. When an upgrade is forced the cancel button is hidden, and since the dialog cannot
 * be cancelled, update is then the only way out.
 */
package com.aldano.gui.update;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import app.util.DialogUtils;
import app.util.LogUtils;
import com.aldano.gui.R;
import com.aldano.gui.bean.response.AldanoNoticeVersionResponseBean;



public class AldanoVersionUpdateDialog extends AlertDialog.Builder{
    public Context context ;
    public AlertDialog dialog;
    public AldanoNoticeVersionResponseBean versionResponse;

    public static final int CLICK_CANCEL = 0;
    public static final int CLICK_UPDATE = 1;
    public UpdateDialogClickListener clickListener;

    public boolean forceUpgrade;

    public String from;

    public AldanoVersionUpdateDialog(Context context, AldanoNoticeVersionResponseBean version, UpdateDialogClickListener listener) {
        super(context);
        this.context = context;
        this.versionResponse = version;

        // clickListener is assigned after the dialog is shown. This works because the buttons read
        // it only when they are clicked.
        setupDialog();
        this.clickListener = listener;
    }

    public final void setupDialog() {
        setCancelable(false);
        setTitle(context.getString(R.string.app_update));
        // Must run before show(), since builder settings apply only to dialogs created afterwards.
        // It must also run before the cancel-button check, because it sets forceUpgrade.
        setUpdateMessage();

        View view = LayoutInflater.from(context).inflate(R.layout.update, null);
        setView(view);

        try {
            // A failure to show is logged and leaves dialog null. isDialogShowing then reports
            // false and dismissDialog does nothing.
            dialog = show();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        CheckBox checkBoxShowWhenUpdate = (CheckBox)view.findViewById(R.id.aldano_update_dont_remind_checkbox);
        // In the "Setting" case the "don't remind" checkbox and its label are hidden.
        if(!TextUtils.isEmpty(from) && from.equalsIgnoreCase("Setting"))
        {
            checkBoxShowWhenUpdate.setVisibility(View.GONE);
            view.findViewById(R.id.aldano_update_dont_remind_textview).setVisibility(View.GONE);
        }

        Button cancelButton = (Button)view.findViewById(R.id.aldano_update_cancel_button);
        if (forceUpgrade) {
            cancelButton.setVisibility(View.GONE);
        }
        cancelButton.setOnClickListener(this::onCancelClick);

        view.findViewById(R.id.aldano_update_update_button).setOnClickListener(this::onUpdateClick);
    }

    private void onCancelClick(View v) {
        try {
            dismissDialog();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        if (clickListener != null) {
            clickListener.clickButton(CLICK_CANCEL,forceUpgrade);
        }
    }

    private void onUpdateClick(View v) {
        UpdateManager.updateNow(context, versionResponse);
        try {
            dismissDialog();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        if (clickListener != null) {
            clickListener.clickButton(CLICK_UPDATE,forceUpgrade);
        }
    }

    public boolean isDialogShowing() {
        return (dialog != null && dialog.isShowing());
    }

    public void dismissDialog() {
        if (isDialogShowing()) {
            DialogUtils.dismissDialog(dialog);
        }
    }

    /**
     * Uses the server's whats_new text when present and the bundled update_message string
     * otherwise. With no response or no DATA block, no message is set and forceUpgrade stays
     * false.
     */
    public final void setUpdateMessage() {
        if (versionResponse != null && versionResponse.getDATA() != null) {
            String message = versionResponse.getDATA().getWhats_new();
            if (TextUtils.isEmpty(message)) {
                setMessage(context.getString(R.string.update_message));
            } else {
                setMessage(message);
            }

            forceUpgrade = versionResponse.getDATA().isForce_upgrade();
        }
    }

    public interface UpdateDialogClickListener {
        /**
         * action is CLICK_CANCEL or CLICK_UPDATE; isForceUpgrade repeats the flag read from the
         * response.
         */
        void clickButton(int action, boolean isForceUpgrade);
    }
}

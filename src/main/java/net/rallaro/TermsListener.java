/*
 * Receives the terms-and-conditions response for the mini program authorization flow and then
 * shows the consent dialog. It carries the state showAuthDialog gathered (the inflated view, app
 * id and name, activity and the mini program's callback) and hands itself to the Allow and Deny
 * click listeners, which read these fields after the user chooses. Status 200 shows the returned
 * terms, any other status or a failure shows the dialog with empty terms text, and a cancel only
 * notifies the error handler and shows nothing.
 */
package net.rallaro;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alipay.iap.android.wallet.acl.base.Callback;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.gui.R;
import com.aldano.gui.bean.response.AldanoTnCResponse;

import app.json.DensityUtil;
import app.json.JsonUtils;
import app.network.ErrorNotifier;
import app.util.DialogUtils;
import app.util.LogUtils;

public class TermsListener implements AldanoHTTPRequestListener
{

    public final MiniProgramAuth miniProgramAuth;
    public final Activity activity;
    public final View view;
    public final String appName;
    /**
     * Raw Callback passed on to the auth code request on Allow, or given the cancel result on
     * Deny.
     */
    public final Callback callback;
    public final String appId;

    public TermsListener(MiniProgramAuth miniProgramAuth, Activity activity, View view, String appName, Callback callback, String appId)
    {
        this.miniProgramAuth = miniProgramAuth;
        this.activity = activity;
        this.view = view;
        this.appName = appName;
        this.callback = callback;
        this.appId = appId;
    }

    @Override
    public void onSuccess(String apiName, String response)
    {
        LogUtils.logDebugMessage("AUTHFLOW success response = " + response);
        // An empty response body shows no dialog at all, so the flow stops there.
        if (!TextUtils.isEmpty(response))
        {
            AldanoTnCResponse aldanoTnCResponse = JsonUtils.fromJson(response, AldanoTnCResponse.class);
            if (aldanoTnCResponse.getStatus().getCode() == 200)
            {
                String tnc = aldanoTnCResponse.getResult().getTnc();
                activity.runOnUiThread(() -> showTermsDialog(tnc));
            }
            else
            {
                LogUtils.logErrorMessage("Error getting the terms and conditions from server");
                activity.runOnUiThread(() -> showTermsDialog(""));
            }
        }

    }

    @Override
    public void onCancel(String apiName, AldanoNetworkError aldanoNetworkError)
    {
        ErrorNotifier.notifyError(this, apiName, aldanoNetworkError);
    }

    @Override
    public void onFailure(String apiName, AldanoNetworkError aldanoNetworkError)
    {
        LogUtils.logErrorMessage("AUTHFLOW ERROR response = " + aldanoNetworkError.getLocalizedMessage());
        activity.runOnUiThread(() -> showTermsDialog(""));
    }

    public final void showTermsDialog(String tnc)
    {
        TextView termsTextView = view.findViewById(R.id.mini_program_auth_dialog_terms_tv);
        miniProgramAuth.setHtmlText(activity, termsTextView, appName, tnc);

        // The terms text is set on the view before this check, but a finishing activity gets no
        // dialog, so neither button receives a listener.
        if (activity.isFinishing())
        {
            return;
        }

        AlertDialog alertDialog = DialogUtils.createBottomDialogWithPadding(
                activity,
                view,
                R.color.aldanoTransparent,
                0,
                DensityUtil.dp2px(56),
                0,
                0);
        // The window is resized after creation so the dialog spans the full width and wraps its
        // content vertically.
        Window window = alertDialog.getWindow();
        if (window != null)
        {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        // Neither back press nor an outside tap closes it, so the user must choose Allow or Deny.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Listeners are attached after show and receive the dialog so each can dismiss it.
        Button cancelButton = view.findViewById(R.id.mini_program_auth_dialog_do_not_allow_bt);
        cancelButton.setOnClickListener(new DenyClickListener(this, alertDialog));

        Button allowButton = view.findViewById(R.id.mini_program_auth_dialog_do_allow_bt);
        allowButton.setOnClickListener(new AllowClickListener(this, alertDialog));
    }

}

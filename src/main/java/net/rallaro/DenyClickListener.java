/*
 * Handles the Do-not-allow button of the terms dialog: it reports a user-cancel error to the mini
 * program's callback, closes the dialog and records the refusal.
 */
package net.rallaro;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alipay.iap.android.wallet.acl.oauth.OAuthResult;

import java.util.HashMap;
import java.util.Map;

import app.util.NumberUtils;

public class DenyClickListener implements View.OnClickListener
{

    public final TermsListener termsListener;
    public final AlertDialog dialog;

    public DenyClickListener(TermsListener termsListener, AlertDialog alertDialog)
    {
        this.termsListener = termsListener;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v)
    {

        // With no callback nothing is reported, but the dialog still closes and the refusal is
        // still recorded.
        if (termsListener.callback != null)
        {
            OAuthResult authResult = new OAuthResult();
            Map<String, String > map = new HashMap<String, String>();
            // Code 1001 is paired with the user-cancel message in the extended info, and hasError
            // marks the result as failed.
            map.put("errorCode", NumberUtils.valueToString(1001));
            map.put("errorMessage", "ERROR_CODE_USER_CANCEL");
            authResult.setExtendedInfo(map);
            authResult.setHasError(true);
            termsListener.callback.result(authResult);
        }

        dialog.dismiss();
        termsListener.miniProgramAuth.recordUserPermission(false, termsListener.appId);
    }
}

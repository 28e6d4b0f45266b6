/*
 * Handles the Allow button of the mini program terms dialog: it closes the dialog, requests an
 * auth code with the basic scope using the state held by TermsListener, then records the
 * acceptance.
 */
package net.rallaro;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class AllowClickListener implements View.OnClickListener
{
    public final TermsListener termsListener;

    public final AlertDialog dialog;

    public AllowClickListener(TermsListener termsListener, AlertDialog alertDialog)
    {
        this.termsListener = termsListener;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v)
    {
        // Dismissed before requestAuthCode opens its own progress dialog.
        dialog.dismiss();
        termsListener.miniProgramAuth.requestAuthCode(
                termsListener.activity,
                "AUTHORIZATION_CODE",
                "basic",
                termsListener.appId,
                termsListener.callback);
        termsListener.miniProgramAuth.recordUserPermission(true, termsListener.appId);
    }
}

/*
 * Shows a modal loading indicator. show inflates progress_hud in a NETSProgressHUD-styled dialog,
 * sets the message to "Loading...", centers and lightly dims the window, and returns the displayed
 * dialog. Back cancels it through the supplied listener, while touches outside are ignored.
 */
package com.quamera.nofsdk.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamera.nofsdk.R;

public final class ProgressHudDialog extends Dialog {
  public ProgressHudDialog(Context context, int theme) {
    super(context, theme);
  }

  @Override
  public final void onWindowFocusChanged(boolean hasFocus) {
    // Runs on every focus change; the layout must supply spinnerImageView with an
    // AnimationDrawable background or these casts fail.
    ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);

    AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
    animationDrawable.start();
  }

  public static ProgressHudDialog show(Context context, DialogInterface.OnCancelListener cancelListener) {
    ProgressHudDialog dialog =
            new ProgressHudDialog(context, R.style.NETSProgressHUD);
    dialog.setTitle("");
    dialog.setContentView(R.layout.progress_hud);
    TextView tv = (TextView) dialog.findViewById(R.id.message);
    tv.setText("Loading...");
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(true);
    dialog.setOnCancelListener(cancelListener);
    // Both window changes take effect through the setAttributes call below, which reapplies the
    // window's attributes.
    dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.dimAmount = 0.2f;
    dialog.getWindow().setAttributes(lp);
    dialog.show();

    return dialog;
  }
}

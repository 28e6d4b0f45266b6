/*
 * Common parent for AlertDialog subclasses that are configured from a DialogBean; both
 * constructors pass the context, and optionally a theme resource, straight to AlertDialog.
 */
package com.aldano.component.wigets.view.dialog.dsl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.aldano.component.wigets.bean.DialogBean;

public abstract class AbstractDSLDialog extends AlertDialog {

  public AbstractDSLDialog(@NonNull Context context) {
    super(context);
  }

  public AbstractDSLDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
  }

  public abstract void bind(DialogBean dialogBean);

}

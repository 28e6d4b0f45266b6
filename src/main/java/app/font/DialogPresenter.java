/*
 * Builds and shows a dialog from a bean. The bean's type flags pick a common dialog or a bottom
 * sheet, and the bean is bound to it before it is shown.
 */
package app.font;

import android.app.Activity;

import com.aldano.component.wigets.bean.DialogBean;
import com.aldano.component.wigets.view.dialog.dsl.AbstractDSLDialog;
import com.aldano.component.wigets.view.dialog.dsl.DSLBottomSheetDialog;
import com.aldano.component.wigets.view.dialog.dsl.DSLCommonDialog;

import app.util.LogUtils;

public class DialogPresenter {
    public static void showDialog(Activity activity,DialogBean dialogBean){
        // Bails out when the activity fails the validity check or the bean is null, so no dialog
        // is ever built for an unusable host.
        if (!com.aldano.framework.utils.ActivityUtils.isActivityValid(activity) || dialogBean == null) {
            return;
        }
        AbstractDSLDialog abstractDSLDialog = null;
        // The normal type is tested first, so a bean that reports both types gets the common
        // dialog.
        if (dialogBean.isNormalDialogType()) {
            abstractDSLDialog = new DSLCommonDialog(activity);
        } else if (dialogBean.isBottomListDialog()) {
            abstractDSLDialog = new DSLBottomSheetDialog(activity);
        }
        // If the bean is neither dialog type, nothing is shown.
        if (abstractDSLDialog == null) {
            return;
        }
        abstractDSLDialog.bind(dialogBean);
        // A failing show is logged and not passed on to the caller.
        try {
            abstractDSLDialog.show();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }


}

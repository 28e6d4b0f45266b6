package upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.aldano.gui.R;
import com.aldano.gui.bean.response.AppForceUpdateBean;

/**
 * Asks the user to update the app from the store, showing the version's "what's new". A forced
 * upgrade can't be dismissed.
 */
public class ForceUpgradeDialog {
    public final AlertDialog dialog;

    public ForceUpgradeDialog(final Activity activity, AppForceUpdateBean.DATABean dataBean) {
        boolean force = dataBean.isForce_upgrade();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.app_update)
                .setMessage(dataBean.getWhats_new())
                .setCancelable(!force)
                .setPositiveButton(R.string.update_now, null);
        if (!force) {
            builder.setNegativeButton(R.string.later, null);
        }
        dialog = builder.show();
        final AlertDialog shown = dialog;
        shown.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            try {
                activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                // No store app available to open.
            }
            if (!force) {
                shown.dismiss();
            }
        });
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    public void release() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

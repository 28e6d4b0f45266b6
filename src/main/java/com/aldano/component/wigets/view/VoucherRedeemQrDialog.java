package com.aldano.component.wigets.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.king.zxing.util.CodeUtils;

import app.util.DisplayUtils;

/**
 * Shows a code as a QR image for the merchant to scan, with an optional line of text under it
 * (the order id). Nothing is drawn for an empty code.
 */
public class VoucherRedeemQrDialog {

    private final Activity activity;

    public VoucherRedeemQrDialog(Activity activity) {
        this.activity = activity;
    }

    public AlertDialog showQrCode(String code) {
        return showQrCode(code, null);
    }

    /** The vendor's redemption code as a QR. */
    public AlertDialog show(String vendorCode) {
        return showQrCode(vendorCode, null);
    }

    public AlertDialog showQrCode(String code, String caption) {
        int size = DisplayUtils.dpToPx(activity, 220);
        int padding = DisplayUtils.dpToPx(activity, 24);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        ImageView image = new ImageView(activity);
        Bitmap qr = TextUtils.isEmpty(code) ? null : CodeUtils.createQRCode(code, size);
        image.setImageBitmap(qr);
        content.addView(image, new LinearLayout.LayoutParams(size, size));
        if (!TextUtils.isEmpty(caption)) {
            TextView text = new TextView(activity);
            text.setText(caption);
            text.setGravity(Gravity.CENTER);
            content.addView(text);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(content).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}

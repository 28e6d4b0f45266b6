/*
 * Builds a voucher's QR section inside a LinearLayout given by the caller: a bold label and, when
 * a QR image URL is present, a row with a 128 dp QR image and a tappable refresh text that loads
 * the image again. The views go into the layout passed to showQRCode, not into this view, and each
 * call adds new views without removing earlier ones. qrTextView keeps the label from the latest
 * call, and the two setters restyle it.
 */
package com.aldano.bradetia.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import resources.R;

import app.glide.ImageViewLoader;
import app.util.DisplayUtils;

import app.json.DensityUtil;

public class VoucherRedeemQRCodeView extends LinearLayout {

    public TextView qrTextView;
    /**
     * The context passed to the constructor, used to create every child view and to read colours,
     * strings and drawables.
     */
    public Context appContext;


    public VoucherRedeemQRCodeView(Context context) {
        super(context);
        appContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public VoucherRedeemQRCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }


    /**
     * A null target layout returns before anything is built, leaving qrTextView as it was.
     */
    public void showQRCode(String qrText, String qrCodeUrl, LinearLayout qrLinearlayout) {
        if (qrLinearlayout == null) {
            return;
        }

        ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        qrTextView = new TextView(appContext);
        qrTextView.setLayoutParams(textParams);
        qrTextView.setText(qrText);
        // The one-argument setTextSize takes scaled pixels, so this is 15 sp.
        qrTextView.setTextSize(15);
        qrTextView.setTextColor(appContext.getResources().getColor(R.color.aldanoBlurPle));
        qrTextView.setPadding(0, 0, 0, DisplayUtils.dpToPx(appContext, 8f));
        qrTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        qrLinearlayout.addView(qrTextView);

        // A null or empty URL skips the image row, leaving only the label.
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            LinearLayout bottomView = new LinearLayout(appContext);
            bottomView.setOrientation(LinearLayout.HORIZONTAL);
            bottomView.setGravity(Gravity.CENTER_VERTICAL);
            bottomView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ViewGroup.LayoutParams qrCodeParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView qrCodeImageView = new ImageView(appContext);
            qrCodeParams.width = DensityUtil.dpToPx(128);
            qrCodeParams.height = DensityUtil.dpToPx(128);
            qrCodeImageView.setLayoutParams(qrCodeParams);
            ImageViewLoader.loadImage(appContext, qrCodeUrl, qrCodeImageView);
            bottomView.addView(qrCodeImageView);

            ViewGroup.LayoutParams refreshParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView refreshTextView = new TextView(appContext);
            ImageView refreshIcon = new ImageView(appContext);
            int dp16 = DisplayUtils.dpToPx(appContext, 16);

            // Padding on all sides makes the tap area of the refresh text larger than its glyphs.
            refreshTextView.setPadding(dp16, dp16, dp16, dp16);

            refreshTextView.setLayoutParams(refreshParams);
            refreshIcon.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.refresh_black));
            refreshTextView.setText(appContext.getString(R.string.bradetia_refressh));
            refreshTextView.setTextColor(appContext.getResources().getColor(R.color.aldano_4d4dc8));
            refreshTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            refreshTextView.setTypeface(null, Typeface.BOLD);

            // reloads the QR code image
            refreshTextView.setOnClickListener(v -> {
                ImageViewLoader.loadImage(appContext, qrCodeUrl, qrCodeImageView);
            });

            bottomView.addView(refreshTextView);
            qrLinearlayout.addView(bottomView);
        }
    }

    /**
     * Before showQRCode has built a label this does nothing; afterwards it changes only the latest
     * label, in scaled pixels.
     */
    public void setQRTvTextSize(float size) {
        if (qrTextView != null) {
            qrTextView.setTextSize(size);
        }
    }

    public void setQRTvTypeface(Typeface typeface) {
        if (qrTextView != null) {
            qrTextView.setTypeface(typeface);
        }
    }
}

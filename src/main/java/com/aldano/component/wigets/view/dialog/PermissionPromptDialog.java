/*
 * Shows a prompt before a system permission request: an icon, title, message and allow/refuse
 * buttons. The constructor binds the views, allows cancel by back key or outside touch, and sizes
 * the window to screen width minus 72 dp. setContent fills the views and routes the two buttons to
 * one listener as true (allow) or false (refuse). The click handlers only call the listener and do
 * not dismiss the dialog, so the listener must close it when needed.
 */
package com.aldano.component.wigets.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.aldano.component.basiclib.R;

import app.glide.ImageViewLoader;
import app.util.DisplayUtils;
import app.util.LogUtils;

/**
 * 申请系统权限前的弹窗
 *
 */
public class PermissionPromptDialog extends AppCompatDialog {

    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    public TextView allowButton;
    public TextView refuseButton;

    public PermissionPromptDialog(@NonNull Context context) {
        super(context);

        setContentView(R.layout.common_diaog_request_permission);

        setCancelable(true);
        // A cancel by back key or outside touch reaches no listener, since only the buttons are
        // wired to it.
        setCanceledOnTouchOutside(true);

        iconView = findViewById(R.id.iv_permission);
        titleView = findViewById(R.id.tv_permission_title);
        messageView = findViewById(R.id.tv_permission_msg);
        allowButton = findViewById(R.id.tv_permission_allow);
        refuseButton = findViewById(R.id.tv_permission_refuse);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Example: a 1080 px screen at density 3 gives 1080 - 216 = 864 px.
        lp.width = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 72);
        getWindow().setAttributes(lp);
    }

    /**
     * Call this after construction so the views exist. A later call replaces both click listeners,
     * and a null listener makes the buttons do nothing.
     */
    public void setContent(Integer iconRes, String title, String message, String allow, String refuse, PermissionPromptDialogClickListener listener) {
        ImageViewLoader.loadImage(getContext(), iconRes, iconView, null, null);
        titleView.setText(title);
        messageView.setText(message);
        allowButton.setText(allow);
        refuseButton.setText(refuse);
        allowButton.setOnClickListener((v) -> onAllowClick(listener, v));
        refuseButton.setOnClickListener(v -> onRefuseClick(listener, v));
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            LogUtils.logErrorMessage(e);
        }
    }

    public static void onAllowClick(PermissionPromptDialogClickListener listener, View v) {
        if (listener != null) {
            listener.btnClick(true);
        }
    }

    public static void onRefuseClick(PermissionPromptDialogClickListener listener, View v) {
        if (listener != null) {
            listener.btnClick(false);
        }
    }

    /**
     * flag is true for the allow button and false for the refuse button.
     */
    public interface PermissionPromptDialogClickListener {
        void btnClick(boolean flag);
    }

}

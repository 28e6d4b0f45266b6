/*
 * Runs the forgot-password screen: the user enters an email, which is validated and posted with
 * the common request parameters, and the parsed reply drives what happens next. An email passed in
 * the starting intent pre-fills the field. One reply code shows a one-button dialog that closes
 * the screen, and another shows a two-button dialog whose right button opens the register route
 * with the typed email. Any other code with a message shows it as a toast. The parsed reply is
 * kept in a field so the dialog can read its title and message after `onSuccess` stores it.
 */
package com.aldano.bizlogin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.bizlogin.bean.AldanoForgetPasswordBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;

import router.Router;

import java.util.HashMap;

import res.R;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

import app.json.JsonUtils;

/**
 * @Description: 忘记密码界面
 */
@RouteNode(path = "/AldanoForgetPasswordActivity", desc = "忘记密码界面")
public class AldanoForgetPasswordActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener {
    
    /**
     * Set in `initViews`; read by `getUserEmail`, `forgetPassword` and the register hand-off, so
     * it must be bound before any of them run.
     */
    public EditText emailEditText;
    
    /**
     * Last parsed reply; `showResultDialog` returns early while it is null.
     */
    public AldanoForgetPasswordBean spForgetPasswordBean;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_forget_password_layout);
        initTitleBar();
        // Must run before `getUserEmail`, which writes into `emailEditText` and would hit a null
        // field otherwise.
        initViews();
        getUserEmail();
    }
    
    
    /**
     * Reads the "user_email" extra, the same key `handleDialogAction` puts into the bundle for the
     * register route. A missing intent, missing extras or empty value leaves the field untouched.
     */
    public final void getUserEmail() {
        Intent intent = getIntent();
        if (intent != null){
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                String userEmail = bundle.getString("user_email");
                if (!TextUtils.isEmpty(userEmail)){
                    emailEditText.setText(userEmail);
                }
            }
        }
    }
    
    /**
     * Init title bar.
     */
    public final void initTitleBar() {
        ImageView navigationImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView tvTitle = findViewById(R.id.app_bar_simple_title_textview);
        navigationImageView.setVisibility(View.VISIBLE);
        navigationImageView.setOnClickListener(this);
        tvTitle.setText(R.string.activity_account_and_password_forget_password);
    }
    
    /**
     * Init views.
     */
    public final void initViews() {
        LinearLayout forgetPasswordLayout = findViewById(R.id.activity_forget_password_layout);
        emailEditText =findViewById(R.id.activity_forget_password_edit_text);
        ImageView clearImageview = findViewById(R.id.activity_forget_password_clear_icon);
        Button submitButton = findViewById(R.id.activity_forget_password_submit_button);
        
        clearImageview.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // A click on the page background dismisses the keyboard in `onClick`.
        forgetPasswordLayout.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.activity_forget_password_clear_icon) {
            emailEditText.setText("");
        } else if (i == R.id.activity_forget_password_submit_button) {
            forgetPassword();
        } else if (i == R.id.app_bar_simple_navigation_imageview) {
            finish();
        } else if (i == R.id.activity_forget_password_layout) {
            AppUtils.hideKeyboard(this, null);
        }
    }
    
    /**
     * Validation happens before any request: an empty or malformed trimmed email only shows a
     * toast. The request tag given here must equal the one `onSuccess` compares against, or the
     * reply is ignored.
     */
    public final void forgetPassword() {
        HashMap<String, String> params = RequestParams.getCommonParams(getContext());
        String email = emailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(email) || !AppUtils.isValidEmail(email)) {
            ToastUtils.showShortToast(currentActivity.getString(R.string.booking_process_error_email));
            return;
        }
        params.put("email", email);
        // The progress shown here is hidden in `onSuccess` (when the activity is still valid) or
        // in `onFailure`.
        showDefaultProgress();
        ApiRequestHelper.getInstance().postRequest(currentActivity, "api_User_forget_password", params, this);

    }
    @Override
    public void onSuccess(String requestTag, String responseInfo) {
        // Returns before `dismissProgress` when the activity is no longer valid, so no UI is
        // touched on a finished screen.
        if (!ActivityUtils.isActivityValid(this)) {
            return;
        }
        dismissProgress();
        try {
            // An empty body is dropped after the progress is already hidden; the `finally`-less
            // try still reaches no dialog.
            if (TextUtils.isEmpty(responseInfo)) {
                return;
            }
            if (requestTag.equalsIgnoreCase("api_User_forget_password")) {
                // Parse failures and other exceptions in this block fall to the catch and are only
                // logged. An unrecognised code with an empty message produces no feedback at all.
                spForgetPasswordBean = JsonUtils.fromJson(responseInfo, AldanoForgetPasswordBean.class);
                if (spForgetPasswordBean != null) {
                    if ("A120".equalsIgnoreCase(spForgetPasswordBean.getCODE())) {
                        showResultDialog(true);
                    } else if ("A196".equalsIgnoreCase(spForgetPasswordBean.getCODE())) {
                        // 弹出两个按钮的弹窗
                        showResultDialog(false);
                    }else if (!TextUtils.isEmpty(spForgetPasswordBean.getMESSAGE())) {
                        ToastUtils.showShortToast(spForgetPasswordBean.getMESSAGE());
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }
    
    @Override
    public void onFailure(String requestTag, AldanoNetworkError aldanoNetworkError) {
        showNetworkError(aldanoNetworkError);
        dismissProgress();
    }
    
    @Override
    public void onCancel(String requestTag, AldanoNetworkError aldanoNetworkError) {
        ErrorNotifier.notifyError(this, requestTag, aldanoNetworkError);
    }
    
    /**
     * `isSuccess` true gives a single "OK" button with no title; false shows the title and both
     * buttons. Text is replaced only when the bean field is non-empty, so the layout's own text
     * stays otherwise.
     */
    public final void showResultDialog(boolean isSuccess) {
        if (!ActivityUtils.isActivityValid(getActivity())) {
            return;
        }
        
        if (spForgetPasswordBean == null) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.login_dialog_forget_password_layout, null);
        TextView titleTextView = view.findViewById(R.id.forget_password_dialog_title);
        TextView contentTextView = view.findViewById(R.id.forget_password_dialog_content);
        TextView leftButton = view.findViewById(R.id.forget_password_dialog_left_button);
        TextView rightButton = view.findViewById(R.id.forget_password_dialog_right_button);
        LinearLayout buttonLayout = view.findViewById(R.id.forget_password_dialog_button_layout);

        if(isSuccess){
            titleTextView.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(spForgetPasswordBean.getMESSAGE())) {
                contentTextView.setText(spForgetPasswordBean.getMESSAGE());
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
            // With the left button gone, the button row gets explicit margins of 24dp left and
            // right, 50dp top and 18dp bottom, each converted to pixels for this screen.
            layoutParams.setMargins(DisplayUtils.dpToPx(this,24f), DisplayUtils.dpToPx(this,50f),DisplayUtils.dpToPx(this,24f),DisplayUtils.dpToPx(this,18f));
            rightButton.setText(getString(R.string.ok));
        }else{
            titleTextView.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(spForgetPasswordBean.getTITLE())) {
                titleTextView.setText(spForgetPasswordBean.getTITLE());
            }
            if (!TextUtils.isEmpty(spForgetPasswordBean.getMESSAGE())) {
                contentTextView.setText(spForgetPasswordBean.getMESSAGE());
            }
        }
        

        Dialog alertDialog = DialogUtils.createDefaultViewDialog(this, view);
        leftButton.setOnClickListener(v -> AldanoForgetPasswordActivity.dismissDialog(alertDialog, v));
        // The lambda captures `isSuccess`, so the right button either just closes the screen or
        // routes to registration, matching the dialog variant.
        rightButton.setOnClickListener(v -> handleDialogAction(isSuccess,alertDialog, v));
        // Logs any exception thrown while showing the dialog instead of letting it reach the
        // caller.
        try {
            alertDialog.show();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }


    public static void dismissDialog(Dialog alertDialog, View v) {
        DialogUtils.dismissDialog(alertDialog);
    }

    /**
     * In the failure branch the trimmed email is forwarded under "user_email" only when non-empty,
     * so the register screen can pre-fill it. Both branches dismiss the dialog and finish this
     * activity.
     */
    private void handleDialogAction(boolean isSuccess,Dialog alertDialog, View v) {
        if(isSuccess){
            DialogUtils.dismissDialog(alertDialog);
            finish();
        }else{
            Bundle bundle = new Bundle();
            if(!TextUtils.isEmpty(emailEditText.getText().toString().trim())){
                bundle.putString("user_email", emailEditText.getText().toString().trim());
            }
            Router.getInstance().openUri(currentActivity,"DDComp://bizlogin/AldanoRegisterActivity",bundle);
            DialogUtils.dismissDialog(alertDialog);
            finish();
        }
    }
}

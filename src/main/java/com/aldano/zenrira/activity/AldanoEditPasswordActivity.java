/*
 * Lets a logged-in user change their password. On creation the activity checks the login state and
 * either sends the user to the login screen or wires up the three password fields, the submit
 * button and the back arrow. A submit click first validates the inputs locally, shows any error in
 * the notification text and tints the failing fields red. Only when validation passes does it post
 * the edit-password request with the login token and any stored push identifiers. On success
 * onSuccess saves the returned login to the session and finishes with result 201, and a
 * login_success event wires up the views once login completes.
 */
package com.aldano.zenrira.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.booking.UserProfileManager;

import zenrira.R;

import app.cache.ConfigurationCache;

import app.json.JsonUtils;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.util.AppUtils;
import app.util.LoadingDialogs;
import app.util.StatusBarUtils;
import app.util.ToastUtils;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.router.facade.annotation.RouteNode;

import router.Router;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RouteNode(path = "/AldanoEditPasswordActivity", desc = "修改密码页面")
public class AldanoEditPasswordActivity extends AldanoBaseActivity implements View.OnClickListener,
        AldanoHTTPRequestListener, View.OnFocusChangeListener {

    /**
     * Shows validation errors and server messages. Like the three fields below, it is assigned
     * only in initViews, so it stays unassigned while the user is not logged in.
     */
    public TextView notificationTextView;
    public EditText currentPasswordEditText;
    public EditText newPasswordEditText;
    public EditText confirmPasswordEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.aldanoWhite), true);
        setContentView(R.layout.zenrira_activity_edit_password);

        setupAppBar(getString(R.string.edit_password_app_bar));
        // A logged-out user is sent to the login activity with request code 1 and the form views
        // are not bound here; the login_success subscriber binds them later.
        if (!getUserCache().isLoggedIn()) {
            Router.getInstance().openUri(this, "DDComp://bizlogin/AldanoLoginActivity", null, Integer.valueOf(1));
        } else {
            initViews();
        }
        // Registration happens on both paths, so the login_success subscriber can fire; it is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels by the same method name that onClick uses when posting, so a pending
        // edit-password request is dropped when the page goes away.
        ApiRequestHelper.getInstance().cancelRequest("api_User_Edit_password");
    }


    /**
     * Returns null when all inputs pass, otherwise the message for the first failing check, in
     * this order: any empty field, then old, new and confirmation shorter than 6 characters, then
     * new and confirmation differing. Failing fields are tinted red as a side effect, and
     * onFocusChange clears the tint. Example: old "abcdef", new "123456", confirm "123457" passes
     * every length check and fails only the equality check, so both new-password fields turn red.
     */
    public final String validateInputs(String oldPassword, String newPassword, String confirmPassword) {
        String errorMessage = null;

        //老密码和两个新密码任何一个为空，直接返回填满所有字段的提示
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            // For empty fields only the message is set and no field is tinted.
            errorMessage = getContext().getResources().getString(R.string.edit_password_fill_all_fields);
        } else {
            if (oldPassword.length() < 6) {
                errorMessage = getContext().getResources().getString(R.string.edit_password_error_old_password);
                currentPasswordEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.aldanoErrorRed));

            } else if (newPassword.length() < 6) {
                errorMessage = getContext().getResources().getString(R.string.edit_password_error_new_password);
                newPasswordEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.aldanoErrorRed));

            } else if (confirmPassword.length() < 6) {
                // The confirmation field reuses the new-password message.
                errorMessage = getContext().getResources().getString(R.string.edit_password_error_new_password);
                confirmPasswordEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.aldanoErrorRed));

            } else {
                // The comparison is exact and case-sensitive; a length of exactly 6 already passed
                // the checks above.
                if (!newPassword.equals(confirmPassword)) {
                    errorMessage = getContext().getResources().getString(R.string.edit_password_pass_not_equal);
                    newPasswordEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.aldanoErrorRed));
                    confirmPasswordEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.aldanoErrorRed));
                }
            }
        }
        return errorMessage;
    }

    /**
     * Runs before the login check, so the back arrow and title work even when the form is never
     * bound.
     */
    public final void setupAppBar(String title) {
        ImageView navigationImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleView = findViewById(R.id.app_bar_simple_title_textview);

        navigationImageView.setOnClickListener(this);
        titleView.setText(title);
    }

    /**
     * Attaches this activity as focus listener for all three fields and as click listener for the
     * button. The notification starts hidden and is shown only by onClick or by a server failure
     * message.
     */
    public final void initViews() {
        currentPasswordEditText = findViewById(R.id.activity_edit_password_current_password_edittext);
        currentPasswordEditText.setOnFocusChangeListener(this);
        newPasswordEditText = findViewById(R.id.activity_edit_password_new_password_edittext);
        newPasswordEditText.setOnFocusChangeListener(this);
        confirmPasswordEditText = findViewById(R.id.activity_edit_password_new_password_again_edittext);
        confirmPasswordEditText.setOnFocusChangeListener(this);
        Button button = findViewById(R.id.activity_edit_password_update_password_button);
        AppUtils.setTypeface(getContext(), button, AldanoConstant.opensansSemiboldFont);
        button.setOnClickListener(this);
        notificationTextView = findViewById(R.id.activity_edit_password_notification_message);
        AppUtils.setTypeface(getContext(), notificationTextView, AldanoConstant.opensansRegularFont);
        notificationTextView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the login screen returns result code 113, the user is told that login is needed and
        // the page closes, because the form was never bound.
        if (resultCode == 113) {
            ToastUtils.showShortToast(currentActivity.getString(R.string.edit_profile_login_needed));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_edit_password_update_password_button) {
            // The keyboard is hidden before the result is shown, so it does not cover the
            // notification.
            AppUtils.hideKeyboard(this, v);
            String oldPassword = currentPasswordEditText.getText().toString();
            String newPassword = newPasswordEditText.getText().toString();
            String confirmPassword = confirmPasswordEditText.getText().toString();
            String errorMessage = validateInputs(oldPassword, newPassword, confirmPassword);
            // A null result hides the notification, and any message shows it in red.
            notificationTextView.setVisibility(TextUtils.isEmpty(errorMessage) ? View.GONE : View.VISIBLE);
            notificationTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.aldanoErrorRed));
            notificationTextView.setText(errorMessage);
            if (TextUtils.isEmpty(errorMessage)) {
                //没有输入错误，准备提交修改密码的请求
                LoadingDialogs.showLoadingWithResId(currentActivity, R.string.edit_password_updating);
                // Common parameters come first, then the form values and the cached login token.
                // Push identifiers are added only when present, so missing ones are left out
                // instead of being sent empty.
                HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
                params.put("oldpassword", oldPassword);
                params.put("newpassword", newPassword);
                params.put("repassword", confirmPassword);
                params.put("login_token", getUserCache().getLoginToken());
                String xiaomiId = ConfigurationCache.getInstance().getXiaomiId();
                String googleToken = ConfigurationCache.getInstance().getFirebaseMessageToken();
                if (!TextUtils.isEmpty(xiaomiId)) {
                    params.put("xiaomi_push_id", xiaomiId);
                }
                if (!TextUtils.isEmpty(googleToken)) {
                    params.put("google_device_token", googleToken);
                }
                // The reply arrives in this activity's onSuccess, onFailure or onCancel; onSuccess
                // and onFailure dismiss the loading dialog shown above.
                ApiRequestHelper.getInstance().postRequest(currentActivity, "api_User_Edit_password", params, this);
            }
        } else if (id == R.id.app_bar_simple_navigation_imageview) {
            finish();
        }
    }

    /**
     * Runs on the main thread so that initViews can touch views; any action other than
     * login_success is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        if ("login_success".equals(event.getMessageAction())) {
            initViews();
        }
    }

    @Override
    public void onCancel(String methodName, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, methodName, error);
    }

    @Override
    public void onSuccess(String methodName, String jsonResponse) {
        // An empty body is not parsed, but the loading dialog is still dismissed at the end for
        // every reply.
        if (!TextUtils.isEmpty(jsonResponse)) {
            if (methodName.equalsIgnoreCase("api_User_Edit_password")) {
                AldanoLoginBean bean = JsonUtils.fromJson(jsonResponse, AldanoLoginBean.class);
                // Only code A120 is handled; any other code leaves the fields and the notification
                // unchanged.
                if (bean.getCODE().equalsIgnoreCase("A120")) {
                    String status = bean.getDATA().getStatus();
                    String message = bean.getMESSAGE();
                    //修改成功
                    if (status.equalsIgnoreCase("yes")) {
                        // With status yes the returned login replaces the stored session, and the
                        // caller receives result 201.
                        UserProfileManager.getInstance(currentActivity).saveLoginToSession(bean, getUserCache());
                        setResult(201);
                        finish();
                    } else {
                        //修改失败, 如果有后台返回的消息，显示一下
                        if (!TextUtils.isEmpty(message)) {
                            notificationTextView.setVisibility(View.VISIBLE);
                            notificationTextView.setText(message);
                        }
                    }
                    // The fields are cleared after both outcomes under A120, so a rejected attempt
                    // must be typed again.
                    currentPasswordEditText.setText("");
                    newPasswordEditText.setText("");
                    confirmPasswordEditText.setText("");
                }
            }
        }
        LoadingDialogs.dismissLoading(currentActivity);
    }

    @Override
    public void onFailure(String methodName, AldanoNetworkError error) {
        // The dialog is closed before the error is shown, so the two do not overlap.
        LoadingDialogs.dismissLoading(currentActivity);
        showNetworkError(error);
    }

    /**
     * Gaining focus resets that field's text to black, which undoes the red tint set by
     * validateInputs; losing focus changes nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (hasFocus) {
            if (id == R.id.activity_edit_password_current_password_edittext) {
                currentPasswordEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.aldanoBlack));
            } else if (id == R.id.activity_edit_password_new_password_edittext) {
                newPasswordEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.aldanoBlack));

            } else if (id == R.id.activity_edit_password_new_password_again_edittext) {
                confirmPasswordEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.aldanoBlack));
            }
        }
    }
}

/*
 * Lets a logged-in user change their password by entering the current password and the new one
 * twice. Input is checked locally before an edit request is sent. Without a cached login, onCreate
 * opens the login screen and leaves the form unbound; a login_success broadcast later binds it
 * through initView, while result 113 from that screen closes this one. A valid submission shows a
 * progress dialog and sends the request with this activity as listener, and updateInProgress lets
 * a dismissed dialog cancel a pending request. A confirmed change caches the returned user info
 * and finishes with result 201.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoLoginBean;
import com.aldano.gui.model.AldanoUserModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.StatusBarUtil;
import com.aldano.gui.utils.ToastUtils;

/**
 * Edit the user password
 */
public class AldanoEditPasswordActivity extends AldanoBaseActivity implements View.OnClickListener,
        AldanoHTTPRequestListener, View.OnFocusChangeListener
{
    /**
     * These views stay null until initView runs, which happens only once a login exists.
     */
    private EditText editPasswordCurrentPasswordEditText;
    private EditText editPasswordNewPasswordEditText;
    private EditText editPasswordNewPasswordAgainEditText;
    private Button editPasswordUpdateButton;
    private TextView editPasswordStatusMessage;

    /**
     * Registered in onCreate whether or not a login exists, and unregistered in onDestroy.
     */
    private EditPasswordBroadcastReceiver editPasswordBroadcastReceiver;

    /**
     * Set just before the request is sent and cleared when a response or failure arrives, before
     * the dialog is dismissed.
     */
    private boolean updateInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAldanoStatusBarColor(this, getResources().getColor(R.color.aldanoBlack),
                false);
        setContentView(R.layout.activity_edit_password);
        setTitle(R.string.edit_password_app_bar);

        // Without a login the views are not bound here. The receiver below binds them after a
        // login, or onActivityResult closes the screen.
        if (!getUserLoginCache().isLogin())
        {
            startActivityForResult(new Intent(getAldanoBaseContext(), AldanoLoginActivity.class), 0);
        }
        else
        {
            initView();
        }

        // Registered whatever the login state, so a login_success broadcast that arrives while
        // this screen exists binds the form.
        editPasswordBroadcastReceiver = new EditPasswordBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        registerReceiver(editPasswordBroadcastReceiver, intentFilter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_edit_password_update_password_button:
                // Reset to the error color and hidden before checking, so an old message does not
                // linger if this attempt passes.
                editPasswordStatusMessage.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoErrorRed));
                editPasswordStatusMessage.setVisibility(View.GONE);

                AldanoUtils.hideSoftInputKeyboard(AldanoEditPasswordActivity.this, v);
                // Clearing focus lets a later tap focus a field again, which turns its red error
                // text back to black through onFocusChange.
                editPasswordCurrentPasswordEditText.clearFocus();
                editPasswordNewPasswordEditText.clearFocus();
                editPasswordNewPasswordAgainEditText.clearFocus();

                String currentPassword = editPasswordCurrentPasswordEditText.getText().toString();
                String newPassword = editPasswordNewPasswordEditText.getText().toString();
                String newPasswordAgain = editPasswordNewPasswordAgainEditText.getText().toString();

                // Null means every check passed; otherwise this holds the message of the first
                // failing check.
                String errorMessage = checkField(currentPassword, newPassword, newPasswordAgain);

                if (errorMessage == null)
                {
                    // The dialog is shown before the online check, so the offline branch has to
                    // dismiss it again.
                    showDialogWithMessage(getString(R.string.edit_password_updating),
                            new DialogInterface.OnDismissListener()
                            {
                                @Override
                                public void onDismiss(DialogInterface dialog)
                                {
                                    // Only a dismissal while a request is pending cancels it.
                                    // onSuccess for this tag and onFailure clear the flag before
                                    // they dismiss, so their own dismissal cancels nothing.
                                    if (updateInProgress)
                                    {
                                        AldanoHTTPRequestHelper.getInstance().cancelPost();
                                    }
                                }
                            });

                    if (AldanoUtils.isOnline(getAldanoBaseContext()))
                    {
                        updateInProgress = true;
                        AldanoUserModel.getInstance(mContext).sendRequestEditPassword(getUserLoginCache(), currentPassword,
                                newPassword, newPasswordAgain, AldanoEditPasswordActivity.this);
                    }
                    else
                    {
                        dismissBaseDialog();
                        showNoNetworkAlertDialog();
                    }
                }
                else
                {
                    editPasswordStatusMessage.setVisibility(View.VISIBLE);
                    editPasswordStatusMessage.setText(errorMessage);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String tag, String s)
    {
        // An empty body or a different tag skips all handling, but the dialog is still dismissed
        // at the end.
        if (!TextUtils.isEmpty(s))
        {
            if (tag.equalsIgnoreCase("api_User_Edit_password"))
            {
                updateInProgress = false;
                // The body is expected to parse into a bean whose DATA and status are present, and
                // a case-insensitive yes status marks success.
                AldanoLoginBean aldanoLoginBean = JsonUtils.fromJson(s, AldanoLoginBean.class);

                String status = aldanoLoginBean.getDATA().getStatus();
                String message = aldanoLoginBean.getMESSAGE();
                if (status.equalsIgnoreCase("yes"))
                {
                    // On success the returned login data replaces the cached user info, then the
                    // screen closes with result 201.
                    AldanoUserModel.getInstance(mContext).cacheUserInfo(aldanoLoginBean, getUserLoginCache());

                    setResult(201);
                    finish();
                }
                else if (!TextUtils.isEmpty(message))
                {
                    editPasswordStatusMessage.setVisibility(View.VISIBLE);
                    editPasswordStatusMessage.setText(message);
                }

                // All three fields are emptied after any response for this tag, including a
                // rejected one whose server message is shown.
                editPasswordCurrentPasswordEditText.setText("");
                editPasswordNewPasswordEditText.setText("");
                editPasswordNewPasswordAgainEditText.setText("");
            }
        }
        dismissBaseDialog();
    }

    @Override
    public void onFailure(String tag, VolleyError volleyError)
    {
        // Same order as onSuccess: clear the flag, report the error through the base handler, then
        // dismiss.
        updateInProgress = false;
        handleRequestFailure(volleyError);
        dismissBaseDialog();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Gaining focus turns a field's text back to black, undoing the red that checkField set
        // for that field.
        if (hasFocus)
        {
            switch (v.getId())
            {
                case R.id.activity_edit_password_current_password_edittext:
                    editPasswordCurrentPasswordEditText.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoBlack));
                    break;
                case R.id.activity_edit_password_new_password_edittext:
                    editPasswordNewPasswordEditText.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoBlack));
                    break;
                case R.id.activity_edit_password_new_password_again_edittext:
                    editPasswordNewPasswordAgainEditText.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoBlack));
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 113 from the login screen closes this screen with a login-needed toast. Other
        // results leave it open, waiting for the login broadcast.
        if (resultCode == 113)
        {
            ToastUtils.showToast(R.string.edit_profile_login_needed);
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (editPasswordBroadcastReceiver != null)
        {
            unregisterReceiver(editPasswordBroadcastReceiver);
        }
    }

    private class EditPasswordBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String broadCastAction = intent.getAction();

            // Any action other than login_success is ignored. A repeated broadcast runs initView
            // again, which rebinds the same views and listeners.
            if (!TextUtils.isEmpty(broadCastAction)
                    && broadCastAction.equalsIgnoreCase("login_success"))
            {
                initView();
            }
        }
    }

    /**
     * Checks run in order and the first failure wins, painting only the offending field red. All
     * three must be non-empty, each must be at least 6 characters, and the two new entries must
     * match. For example, a 5-character current password returns the old-password message even
     * when the new entries differ.
     */
    private String checkField(String currentPassword, String newPassword, String newPasswordAgain)
    {
        String errorMessage = null;
        if (!TextUtils.isEmpty(currentPassword) && !TextUtils.isEmpty(newPassword) &&
                !TextUtils.isEmpty(newPasswordAgain))
        {
            if (currentPassword.length() < 6)
            {
                errorMessage = getAldanoBaseContext().getResources().getString(R.string.edit_password_error_old_password);
                editPasswordCurrentPasswordEditText.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoErrorRed));
            }
            else if (newPassword.length() < 6)
            {
                errorMessage = getAldanoBaseContext().getResources().getString(R.string.edit_password_error_new_password);
                editPasswordNewPasswordEditText.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoErrorRed));
            }
            else if (newPasswordAgain.length() < 6)
            {
                // The repeat field reuses the new-password message.
                errorMessage = getAldanoBaseContext().getResources().getString(R.string.edit_password_error_new_password);
                editPasswordNewPasswordAgainEditText.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoErrorRed));
            }
            else if (!newPassword.equals(newPasswordAgain))
            {
                // Reached only once all three lengths pass, and both new fields turn red.
                errorMessage = getAldanoBaseContext().getResources().getString(R.string.edit_password_pass_not_equal);
                editPasswordNewPasswordEditText.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoErrorRed));
                editPasswordNewPasswordAgainEditText.setTextColor(ContextCompat.getColor(getAldanoBaseContext(), R.color.aldanoErrorRed));
            }
        }
        else
        {
            // An empty field returns the fill-all-fields message without coloring any field.
            errorMessage = getAldanoBaseContext().getResources().getString(R.string.edit_password_fill_all_fields);
        }

        return errorMessage;
    }

    /**
     * Binds the form and sets this activity as click and focus listener. It is called from
     * onCreate when a login exists, or from the receiver after a login broadcast.
     */
    private void initView()
    {
        editPasswordCurrentPasswordEditText = findViewById(R.id.activity_edit_password_current_password_edittext);
        AldanoUtils.applyFont(getAldanoBaseContext(), editPasswordCurrentPasswordEditText, R.font.opensans_regular);
        editPasswordCurrentPasswordEditText.setOnFocusChangeListener(this);

        editPasswordNewPasswordEditText = findViewById(R.id.activity_edit_password_new_password_edittext);
        AldanoUtils.applyFont(getAldanoBaseContext(), editPasswordNewPasswordEditText, R.font.opensans_regular);
        editPasswordNewPasswordEditText.setOnFocusChangeListener(this);

        editPasswordNewPasswordAgainEditText = findViewById(R.id.activity_edit_password_new_password_again_edittext);
        AldanoUtils.applyFont(getAldanoBaseContext(), editPasswordNewPasswordAgainEditText,
                R.font.opensans_regular);
        editPasswordNewPasswordAgainEditText.setOnFocusChangeListener(this);

        editPasswordUpdateButton = findViewById(R.id.activity_edit_password_update_password_button);
        AldanoUtils.applyFont(getAldanoBaseContext(), editPasswordUpdateButton, R.font.opensans_semibold);
        editPasswordUpdateButton.setOnClickListener(this);

        editPasswordStatusMessage = findViewById(R.id.activity_edit_password_notification_message);
        AldanoUtils.applyFont(getAldanoBaseContext(), editPasswordStatusMessage, R.font.opensans_regular);
        // The status line stays hidden until a check fails or a server message is shown.
        editPasswordStatusMessage.setVisibility(View.GONE);
    }
}

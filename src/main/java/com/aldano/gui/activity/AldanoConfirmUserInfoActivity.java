/*
 * Collects the details needed to register a user, checks them, and returns them to the calling
 * activity as result extras. onCreate loads the title choices before initView, because initView
 * uses them to preset the title field; onClick then handles the close button, the register button
 * and the title field. The title is held in a field that only the title dialog and initView write,
 * while every other value is read from its edit text at submit time. A valid submit finishes with
 * result code 110; closing the screen or pressing Back finishes with 111.
 */
package com.aldano.gui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.aldano.gui.R;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.StatusBarUtil;
import com.aldano.gui.utils.ToastUtils;

public class AldanoConfirmUserInfoActivity extends AldanoBaseActivity implements View.OnClickListener {

    /**
     * Title choices from the register_title array. initView reads element 0, so an empty array
     * would throw there.
     */
    private String[] items;
    /**
     * Sent as the "title" extra. initView sets it to the first choice, so it is non-empty from the
     * start whenever that first string is non-empty.
     */
    private String title = "";
    private android.app.AlertDialog.Builder titleDialog = null;
    /**
     * Row checked in the title dialog. It is reset to 0 each time the dialog opens, so the first
     * entry is preselected rather than the current title, and the OK button reads it back.
     */
    private int chooseTitle = 0;

    private EditText foreNameEditText;
    private EditText surNameEditText;
    private EditText mobileEditText;
    private EditText emailEditText;
    private EditText emailConfirmEditText;
    private EditText pwdEditText;
    private EditText titleEditText;
    private EditText areaCodeEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAldanoStatusBarColor(AldanoConfirmUserInfoActivity.this, getResources().getColor(R.color.aldanoBlack), false);
        setContentView(R.layout.activity_confirm_user_info_layout);
        // Must run before initView, which indexes items[0].
        items = getResources().getStringArray(R.array.register_title);
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_confirm_user_info_header_close_imagebutton:
                backClick();
                break;
            case R.id.confirm_user_info_register:
                // Taken from the field rather than titleEditText, so only the initView default or
                // a choice confirmed in the dialog counts.
                String title = this.title;
                String foreName = foreNameEditText.getText().toString();
                String surName = surNameEditText.getText().toString();
                String mobile = mobileEditText.getText().toString();
                String email = emailEditText.getText().toString();
                String emailConfirm = emailConfirmEditText.getText().toString();
                String password = pwdEditText.getText().toString();

                // All seven values must be non-empty; the area code is left out of this check and
                // is optional.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(foreName) && !TextUtils.isEmpty(surName)
                        && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(email)
                        && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(emailConfirm)) {

                    // The checks run in order and stop at the first failure: both email formats,
                    // then an exact match, then password length. For example "ab" fails with the
                    // password error, while "abc" passes because the minimum is 3 characters.
                    if (!AldanoUtils.isEmail(email) || !AldanoUtils.isEmail(emailConfirm)) {
                        ToastUtils.showToast(R.string.booking_process_error_email);
                        return;
                    } else if (!email.equals(emailConfirm)) {
                        ToastUtils.showToast(R.string.error_email_equal);
                        return;
                    } else if (password.length() < 3) {
                        ToastUtils.showToast(R.string.login_password_verify_error);
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("title", title);
                    intent.putExtra("forename", foreName);
                    intent.putExtra("surname", surName);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("email", email);
                    intent.putExtra("password", password);
                    // initView prefills this field with "+" and the city's code, so a cached code
                    // of 44 is sent as "+44" unless the user edits it.
                    String areaCode = areaCodeEditText.getText().toString();
                    if (!TextUtils.isEmpty(areaCode)) {
                        intent.putExtra("phone_ccode", areaCode);
                    }
                    // 110 tells the caller that the form is complete; backClick uses 111 to signal
                    // a cancel.
                    setResult(110, intent);
                    finish();
                } else {
                    ToastUtils.showToast(R.string.login_enter_all_details);
                }
                break;
            case R.id.confirm_user_info_title:
                // No dialog is built when DialogUtils rejects the current activity.
                if (!DialogUtils.isActivityIllegal(getAldanoBaseActivity())) {
                    chooseTitle = 0;
                    titleDialog = new android.app.AlertDialog.Builder(getAldanoBaseActivity());
                    titleDialog.setTitle(getString(R.string.hint_title_cap));
                    // Tapping a row only moves chooseTitle; the title and the field change only on
                    // OK. setCancelable(false) keeps the dialog open until OK is pressed.
                    titleDialog.setSingleChoiceItems(items, chooseTitle, (dialogInterface, i) -> chooseTitle = i).setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                                titleEditText.setText(items[chooseTitle]);
                                this.title = items[chooseTitle];
                                dialogInterface.dismiss();
                            });
                    // An error while showing the dialog is logged and swallowed, and the previous
                    // title stays in place.
                    try {
                        titleDialog.create().show();
                    } catch (Exception e) {
                        LogUtils.exception(e);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the close button, so the caller receives 111; other keys fall
        // through to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backClick() {
        setResult(111);
        this.finish();
    }

    private void initView() {
        findViewById(R.id.activity_confirm_user_info_header_close_imagebutton).setOnClickListener(this);
        foreNameEditText = findViewById(R.id.confirm_user_info_forename);
        surNameEditText = findViewById(R.id.confirm_user_info_surname);
        mobileEditText = findViewById(R.id.confirm_user_info_mobile);
        emailEditText = findViewById(R.id.confirm_user_info_email);
        emailConfirmEditText = findViewById(R.id.confirm_user_info_emailconfirm);
        pwdEditText = findViewById(R.id.confirm_user_info_password);
        areaCodeEditText = findViewById(R.id.confirm_user_info_area_code);
        String areaCode = getAldanoCityCache().getCityAreaCode();
        // The "+" prefix is added only when the city cache has a code; otherwise the field keeps
        // its layout content.
        if (!TextUtils.isEmpty(areaCode)) {
            areaCode = "+".concat(areaCode);
            areaCodeEditText.setText(areaCode);
        }
        titleEditText = findViewById(R.id.confirm_user_info_title);
        titleEditText.setText(items[0]);
        title = items[0];
        titleEditText.setOnClickListener(this);
        Button registerBtn = findViewById(R.id.confirm_user_info_register);
        registerBtn.setOnClickListener(this);
    }

}

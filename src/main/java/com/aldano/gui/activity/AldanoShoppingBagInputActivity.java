/*
 * Shows a one-field text editor and returns the trimmed text to the screen that opened it. The
 * title, starting text, hint and description all come from the launching intent's extras. onCreate
 * wires the toolbar so the back image triggers onBackPressed and the right-hand text acts as a
 * Done button that calls clickDone. clickDone validates only when the title matches the email hint
 * string, then puts the value under the result key and leaves the screen.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.ToastUtils;

public class AldanoShoppingBagInputActivity extends AldanoBaseActivity {

    private EditText editText;
    private TextView desp;

    /**
     * Read from the intent, then compared by clickDone with string resources to choose which check
     * applies, so it must equal those strings exactly for validation to run.
     */
    private String title;

    /**
     * Extra keys shared with callers: title, value, hint and desp are read in onCreate, and result
     * is written by clickDone.
     */
    public static final String actionTitle = "title";
    public static final String actionValue = "value";
    public static final String actionHint = "hint";
    public static final String actionDesp = "desp";
    public static final String actionRes = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shope_shoppingbag_input);

        Toolbar mToolBar = (Toolbar) findViewById(R.id.appbar_toolbar);
        TextView navigationTextView = (TextView) mToolBar.findViewById(R.id.appbar_toolbar_title);
        TextView rightTextView = (TextView) mToolBar.findViewById(R.id.appbar_toolbar_btnright);
        View leftBtn = mToolBar.findViewById(R.id.appbar_toolbar_btnleft);
        // Only the back image and the Done text remain as toolbar controls.
        leftBtn.setVisibility(View.GONE);
        mToolBar.findViewById(R.id.appbar_toolbar_rightimg).setVisibility(View.GONE);
        View backImg = mToolBar.findViewById(R.id.appbar_toolbar_leftimg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rightTextView.setText(R.string.az_refine_done);
        rightTextView.setTextColor(ContextCompat.getColor(mContext, R.color.aldanoYellow));

        rightTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickDone(v);
            }
        });

        setSupportActionBar(mToolBar);
        AldanoUtils.applyFont(mContext, R.font.opensans_semibold, rightTextView, navigationTextView);

        editText = findViewById(R.id.activity_shope_shoppingbag_inputedittext);
        desp = findViewById(R.id.activity_shope_shoppingbag_desptextview);

        Intent intent = getIntent();
        // Extras are read only when a bundle exists; without one the field starts empty and title
        // stays null, so clickDone matches none of its title checks.
        if (intent.getExtras() != null) {

            String hint = intent.getStringExtra(actionHint);
            String currentValue = intent.getStringExtra(actionValue);
            String despString = intent.getStringExtra(actionDesp);
            title = intent.getStringExtra(actionTitle);

            editText.setHint(hint);
            editText.setText(currentValue);
            desp.setText(despString);

            navigationTextView.setText(title);
        }
        editText.requestFocus();
    }

    public void clickDone(View view) {

        String value = editText.getText().toString().trim();

        // The keyboard is hidden before validation, so it is gone even when the email check fails
        // and the screen stays open.
        AldanoUtils.hideSoftInputKeyboard(this, editText);

        // An invalid address shows an error toast and returns without setting a result, leaving
        // the screen open for correction.
        if (TextUtils.equals(title, getString(R.string.login_email_hint))) {
            if (!AldanoUtils.isEmail(value)) {
                ToastUtils.showToast(R.string.booking_process_error_email);
                return;
            }
        } else if (TextUtils.equals(title, getString(R.string.activity_checkout_discountcount_title))) {

        } else if (TextUtils.equals(title, getString(R.string.activity_checkout_note_title))) {

        }
        Intent intent = new Intent();
        intent.putExtra(actionRes, value);
        // Result code 1 rather than RESULT_OK (-1), so the caller must test for 1; the screen is
        // then left through onBackPressed.
        setResult(1, intent);
        onBackPressed();
    }
}

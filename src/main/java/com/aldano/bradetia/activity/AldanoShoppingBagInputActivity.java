/*
 * Shows one text field whose hint, starting text, description and toolbar title come from the
 * launching intent's extras, and hands the trimmed text back to the caller when the toolbar's
 * right menu item is tapped. onCreate stores the title extra, and clickDone compares that stored
 * title with localized string resources to choose what to do. For the email field it logs an
 * analytics event and refuses to close while the text is not a valid email. For the note field it
 * only logs an event, and the discount field has no extra step.
 */
package com.aldano.bradetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics2.AnalyticsTracker;
import app.util.AppUtils;
import app.util.ToastUtils;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.router.facade.annotation.RouteNode;

import res.R;

import java.util.HashMap;

/**
 * checkout 一个单独的输入框。
 **/

@RouteNode(path = "/AldanoShoppingBagInputActivity", desc = "checkout 一个单独的输入框。")
public class AldanoShoppingBagInputActivity extends AldanoBaseActivity {

    /**
     * Keys of the extras the caller puts in the launching intent. A key the caller leaves out
     * makes Bundle.getString return null, so that view gets no text.
     */
    static public final String HINT_KEY = "hint";
    static public final String VALUE_KEY = "value";
    static public final String DESP_KEY = "desp";
    static public final String TITLE_KEY = "title";

    /**
     * Key under which clickDone stores the trimmed input in the result intent.
     */
    static public final String RESULT_KEY = "result";

    public EditText inputEditText;
    /**
     * Holds the TITLE_KEY extra. It only gets per-field handling in clickDone when it equals the
     * exact localized text of one of the three string resources.
     */
    public String title;

    public void clickDone(View view) {
        String result = inputEditText.getText().toString().trim();
        AppUtils.hideKeyboard(this, inputEditText);

        // The analytics event is sent before validation. An invalid email is therefore still
        // tracked, and the method then returns without setting a result, leaving the screen open.
        if (TextUtils.equals(title, getString(R.string.login_email_hint))) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("email", result);
            AnalyticsTracker.trackEvent("Add_Payment_Email ", params);
            if (!AppUtils.isEmail(result)) {
                ToastUtils.showShortToast(currentActivity.getString(R.string.booking_process_error_email));
                return;
            }
        } else if (TextUtils.equals(title, getString(R.string.activity_checkout_discountcount_title))) {
            //不做处理。
        } else if (TextUtils.equals(title, getString(R.string.activity_checkout_note))) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("notes", result);
            AnalyticsTracker.trackEvent("Add_Payment_Notes", params);
        }

        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY, result);
        // The result code is 1, which equals Activity.RESULT_FIRST_USER and not RESULT_OK, so
        // callers must test for 1.
        setResult(1, intent);
        onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradetia_activity_shope_shoppingbag_input);

        TextView title = findViewById(R.id.app_bar_simple_title_textview);
        TextView rightMenu = findViewById(R.id.app_bar_simple_menu_textview);
        findViewById(R.id.app_bar_simple_navigation_imageview).setOnClickListener(this::onBackClicked);

        rightMenu.setText(R.string.az_refine_done);
        rightMenu.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoYellow));
        rightMenu.setOnClickListener(this::clickDone);

        inputEditText = findViewById(R.id.activity_shope_shoppingbag_inputedittext);
        TextView despEditText = findViewById(R.id.activity_shope_shoppingbag_desptextview);


        Intent intent = getIntent();
        // Without extras the title field stays null, so clickDone matches no branch and returns
        // the text without any check.
        if (intent.getExtras() != null) {
            inputEditText.setHint(intent.getExtras().getString(HINT_KEY));
            inputEditText.setText(intent.getExtras().getString(VALUE_KEY));
            despEditText.setText(intent.getExtras().getString(DESP_KEY));
            this.title = intent.getExtras().getString(TITLE_KEY);
            title.setText(this.title);
        }

        inputEditText.requestFocus();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }
}

/*
 * Shows a static About screen with a black status bar and a titled action bar, where one tappable
 * row hands off to AldanoNotificationModel instead of opening a screen directly. onCreate must set
 * the content view before initView, because initView looks up the row and its label in that
 * layout.
 */
package com.aldano.gui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.StatusBarUtil;

public class AldanoAboutActivity extends AldanoBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAldanoStatusBarColor(this, getResources().getColor(R.color.aldanoBlack), false);
        setContentView(R.layout.activity_about);

        // init title
        ActionBar actionBar = getAldanoSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.activity_about_title);
        }

        initView();

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.activity_about_about_aldano_layout:
                // Dispatches through the notification model with the fixed index "18" and empty
                // content; no other view is given this listener, so every other id falls to
                // default.
                AldanoNotificationModel.dispatchIndexWithContent(this, "18", "");
                break;
            default:
                break;
        }
    }

    private void initView(){
        // about Aldano
        View aboutAldanoView = findViewById(R.id.activity_about_about_aldano_layout);
        aboutAldanoView.setOnClickListener(this);
        TextView aboutAldanoTextView = findViewById(R.id.activity_about_about_aldano_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(),aboutAldanoTextView, R.font.opensans_semibold);

    }

}

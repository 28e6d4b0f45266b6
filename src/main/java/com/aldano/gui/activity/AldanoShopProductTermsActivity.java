/*
 * Shows one block of product text, either terms or a description, in a screen with a toolbar title
 * and a single button. The text comes from an intent extra, with promo_code_tnc as the fallback
 * key. Both the button and the toolbar's left image simply go back.
 */
package com.aldano.gui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.model.AldanoProductShoppingModel;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;

public class AldanoShopProductTermsActivity extends AldanoBaseActivity implements View.OnClickListener {
    /**
     * Key for the text to show; the product detail screen uses it for both terms and the
     * description.
     */
    public static final String STRING_EXTRA = "extran_content";
    /**
     * Key for an optional toolbar title; sending it also relabels the button OK.
     */
    public static final String STRING_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shope_productdetail_terms);
        String content = getIntent().getStringExtra(STRING_EXTRA);
        if (content == null) { // the booking screen's promotion terms link names its text promo_code_tnc
            content = getIntent().getStringExtra("promo_code_tnc");
        }
        String title = getIntent().getStringExtra(STRING_TITLE);

        View viewById = findViewById(R.id.appbar_toolbar_btnleft);
        viewById.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        setSupportActionBar(toolbar);
        TextView appbarTitleTextView = (TextView) findViewById(R.id.appbar_toolbar_title);
        TextView textView = (TextView) findViewById(R.id.activity_shope_productdetail_terms_textview);

        // Non-empty content is converted from the admin editor's HTML, and its links are handled
        // by AldanoWebViewClient. Null or empty content is set as it is, which leaves the view
        // blank.
        if (!TextUtils.isEmpty(content)) {
            String html = AldanoProductShoppingModel.parseHtmlFromAdmin2Editor(mContext, textView, content);
            textView.setText(Html.fromHtml(html));
            AldanoWebViewClient.interceptTextLinks(mContext, textView);
        } else {
            textView.setText(content);
        }

        TextView btnTextView = (TextView) findViewById(R.id.activity_shope_productdetail_terms_btntextview);
        ImageView imgTextView = (ImageView) findViewById(R.id.appbar_toolbar_leftimg);
        btnTextView.setOnClickListener(this);
        imgTextView.setOnClickListener(this);
        AldanoUtils.applyFont(mContext, R.font.opensans_semibold, appbarTitleTextView, btnTextView);

        // With no title, the screen shows the default terms title and the layout's own button
        // text.
        if (TextUtils.isEmpty(title)) {
            appbarTitleTextView.setText(R.string.activity_productdetail_termstitle);

        } else {
            appbarTitleTextView.setText(title);
            btnTextView.setText(R.string.ok);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_shope_productdetail_terms_btntextview:
            case R.id.appbar_toolbar_leftimg:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}

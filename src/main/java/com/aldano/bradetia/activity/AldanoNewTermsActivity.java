package com.aldano.bradetia.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.LineItems;
import com.aldano.router.facade.annotation.RouteNode;

import java.io.Serializable;

import res.R;

/**
 * Terms of a cart line, opened from the cart dialog's terms link with the line under
 * "terms_source": its deal's title over its terms (HTML), and a button that closes the page.
 */
@RouteNode(path = "/AldanoNewTermsActivity", desc = "terms of a cart line")
public class AldanoNewTermsActivity extends AldanoBaseActivity {
    public TextView titleView;
    public TextView termsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable source = getIntent().getSerializableExtra("terms_source");
        LineItems.DetailsBean details = source instanceof LineItems ? ((LineItems) source).getDetails() : null;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setText(details != null && !TextUtils.isEmpty(details.getProduct_title())
                ? details.getProduct_title() : getString(R.string.activity_productdetail_termstitle));
        termsView = new TextView(this);
        String terms = details == null ? null : details.getTerms();
        termsView.setText(TextUtils.isEmpty(terms) ? "" : Html.fromHtml(terms));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(termsView);
        Button close = new Button(this);
        close.setText(R.string.activity_productdetail_terms_close);
        close.setOnClickListener(v -> onBackPressed());
        root.addView(titleView);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(close);
        setContentView(root);
    }
}

/*
 * Shows variant A of an agreement screen. initData fills a title and three text blocks from the
 * "dataBean" serializable inside the "dataBundle" intent extra, and an on-by-default switch
 * records whether the user opts in. The agree button returns result 1130 with that choice as
 * "isChecked", reports a tracking event for variant A, then finishes. initView must run before
 * initData because initData writes into the views it looks up. The back arrow finishes without
 * setting a result.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoAgreementResponseBean;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.webview.AldanoWebView;

import java.util.HashMap;
import java.util.Map;

public class AldanoAgreementOptionAActivity extends AldanoBaseActivity implements View.OnClickListener {
    private TextView titleTextView;
    private AldanoWebView termsContent;
    private TextView agreeText;
    private AldanoWebView termsNotice;
    private Button agreeButton;
    private AldanoAgreementResponseBean.DATABean dataBean;
    private Bundle dataBundle;
    private Switch switchBtn;
    /**
     * Mirrors the switch. It starts true to match setChecked(true), so a user who never touches
     * the switch is reported as opted in.
     */
    private Boolean isChecked = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_option_a_layout);
        // Views must be bound first, since initData writes straight into them.
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_bar_simple_navigation_imageview:
                // Finishing here sets no result, so the caller gets the default canceled outcome
                // rather than 1130.
                finish();
                break;
            case R.id.agreement_a_agree_button:
                Intent intent = new Intent();
                intent.putExtra("isChecked", isChecked);
                // The tracking event is sent before finish() so it reflects the switch state at
                // the moment of agreeing.
                setResult(1130, intent);
                mixpanelPDPA();
                finish();
                break;
        }
    }

    //region 初始化页面数据
    private void initView() {
        titleTextView = (TextView) findViewById(R.id.agreement_a_title);
        termsContent = (AldanoWebView) findViewById(R.id.agreement_a_terms_and_conditions_content);
        agreeText = (TextView) findViewById(R.id.agreement_a_agree_receive_email);
        termsNotice = (AldanoWebView) findViewById(R.id.agreement_a_terms_and_conditions_notice);
        agreeButton = (Button) findViewById(R.id.agreement_a_agree_button);
        agreeButton.setOnClickListener(this);

        switchBtn = (Switch)findViewById(R.id.activity_agreement_switch_button);
        // The switch is checked before the listener is attached, so the listener doesn't fire for
        // this initial state; isChecked is already true.
        switchBtn.setChecked(true);
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isChecked = b;
            }
        });


        ImageView leftImageView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleText = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        TextView menuText = (TextView) findViewById(R.id.app_bar_simple_menu_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), titleText, R.font.opensans_semibold);
        leftImageView.setOnClickListener(this);
        leftImageView.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_search_result_filter_back_black));
        titleText.setText(R.string.agreement_activity_title);
        titleText.setGravity(Gravity.LEFT);
        // Converts 36 dp to pixels for the title's left padding, leaving room for the back arrow.
        titleText.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36), 0, 0, 0);
        // INVISIBLE keeps the menu text's space in the layout, unlike GONE.
        menuText.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            dataBundle = intent.getBundleExtra("dataBundle");
            // A missing intent, empty bundle or absent bean leaves the layout's default texts in
            // place. Each text below is applied only when non-empty.
            if (dataBundle != null && !dataBundle.isEmpty()) {
                dataBean = (AldanoAgreementResponseBean.DATABean) dataBundle.getSerializable("dataBean");
                if (dataBean != null) {
                    String title = dataBean.getText_title();
                    if (!TextUtils.isEmpty(title)) {
                        titleTextView.setText(title);
                    }

                    String text1 = dataBean.getText1();
                    if (!TextUtils.isEmpty(text1)) {
                        termsContent.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
                        // text1 is treated as HTML markup and rendered in the web view with UTF-8
                        // encoding.
                        termsContent.loadData(text1, "text/html; charset=utf-8", "UTF-8");
                    }
                    String text2 = dataBean.getText2();
                    if (!TextUtils.isEmpty(text2)) {
                        // text2 is parsed as HTML into a TextView. LinkMovementMethod makes its
                        // links respond to taps.
                        agreeText.setText(Html.fromHtml(text2));
                        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    String text3 = dataBean.getText3();
                    if (!TextUtils.isEmpty(text3)) {
                        termsNotice.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
                        termsNotice.loadData(text3, "text/html; charset=utf-8", "UTF-8");
                    }
                }
            }
        }
    }
    //endregion

    //region 统计A/B Test for PDPA
    private void mixpanelPDPA() {
        Map<String, Object> params = new HashMap<>();
        // Tracking.setEventLocationList adds the shared location fields to params before the
        // variant-specific keys go in.
        Tracking.setEventLocationList(params);
        params.put("variant", "A");
        // The result is sent as the string "1" when the switch is on and "0" when it is off.
        if(isChecked){
            params.put("results", "1");
        } else {
            params.put("results", "0");
        }
        Tracking.report("AB Test for PDPA", params);
    }

    //endregion
}

/*
 * Shows agreement text passed in by the caller and returns the user's opt-in choice. The caller
 * puts a serialized AldanoAgreementResponseBean.DATABean under "dataBean" in the intent extras.
 * initView finds the views, onRegisterEvents reads that bean, and showAgreement fills the title
 * and three web views from it. Tapping the agree button returns result code 1130 with the checkbox
 * state as an int extra. The back arrow closes the screen without setting a result.
 */
package com.aldano.bizlogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.bizlogin.bean.AldanoAgreementResponseBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.view.webview.AldanoWebView;
import com.aldano.router.facade.annotation.RouteNode;

import res.R;

import app.util.AppUtils;

@RouteNode(path = "/AldanoAgreementOptionAActivity", desc = "注册订阅界面")
public class AldanoAgreementOptionAActivity extends BaseActivity {

    public AldanoWebView v2WebView;
    public TextView titleView;
    public AldanoWebView termsContentWebView;
    public AldanoWebView noticeWebView;
    public CheckBox agreeCheckBox;
    /**
     * Runtime class name, passed to setSource on the terms and notice web views in initView.
     */
    public final String className = this.getClass().getName();


    @Override
    public void onViewClicked(int viewId) {
        // Agree returns result code 1130 with "singapore_opt_in_consent" set to 1 when the box is
        // ticked and 0 otherwise, so the caller always receives an int.
        if (viewId == R.id.agreement_agree_button) {
            Intent intent = new Intent();
            intent.putExtra("singapore_opt_in_consent", agreeCheckBox.isChecked() ? 1 : 0);
            setResult(1130, intent);
            finish();
        } else if (viewId == R.id.app_bar_simple_navigation_imageview) {
            // Back closes without calling setResult, so the caller gets the platform default
            // result and no consent extra.
            finish();
        }
    }

    /**
     * Each bean field is applied only when non-empty, so a null or empty field leaves that view as
     * the layout defines it. The method uses the view fields assigned in initView, which must
     * already have run.
     */
    public final void showAgreement(AldanoAgreementResponseBean.DATABean dataBean) {
        String title = dataBean.getText_title();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        String text1 = dataBean.getText1();
        if (!TextUtils.isEmpty(text1)) {
            termsContentWebView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);

            // No base URL is given, so the HTML is rendered as inline UTF-8 data with nothing to
            // resolve relative links against.
            termsContentWebView.loadDataWithBaseURL(null, text1, "text/html",
                    "UTF-8", null);
        }

        String text3 = dataBean.getText3();
        if (!TextUtils.isEmpty(text3)) {
            noticeWebView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
            noticeWebView.loadDataWithBaseURL(null, text3, "text/html", "UTF-8", null);
        }

        String text4 = dataBean.getText4();
        if (!TextUtils.isEmpty(text4)) {
            v2WebView.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
            v2WebView.loadDataWithBaseURL(null, text4, "text/html", "UTF-8", null);
        }
    }

    /**
     * Both network callbacks are empty because this screen sends no requests; all its content
     * arrives through the intent.
     */
    @Override
    public void onFailure(String url, AldanoNetworkError errorBean) {
    }

    @Override
    public void onSuccess(String url, String responseInfo) {

    }

    @Override
    public void onRegisterEvents() {
        // A missing intent, empty extras or a null "dataBean" all skip showAgreement, and the
        // screen keeps the layout defaults.
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle && !bundle.isEmpty()) {
                AldanoAgreementResponseBean.DATABean dataBean = (AldanoAgreementResponseBean.DATABean) bundle.getSerializable("dataBean");
                if (null != dataBean) {
                    showAgreement(dataBean);
                }
            }
        }
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.agreement_title);
        termsContentWebView = (AldanoWebView) findViewById(R.id.agreement_terms_and_conditions_content);
        noticeWebView = (AldanoWebView) findViewById(R.id.agreement_terms_and_conditions_notice);
        v2WebView = (AldanoWebView) findViewById(R.id.activity_agreement_v2_webview);
        TextView subTitleView = (TextView) findViewById(R.id.tv_subscribe_title);
        // Only the terms and notice web views are given the source name; the v2 web view is not.
        termsContentWebView.setSource(className);
        noticeWebView.setSource(className);

        // Vertical scroll bars are turned off on all three web views.
        termsContentWebView.setVerticalScrollBarEnabled(false);
        noticeWebView.setVerticalScrollBarEnabled(false);
        v2WebView.setVerticalScrollBarEnabled(false);

        Button agreeButton = (Button) findViewById(R.id.agreement_agree_button);
        AppUtils.setTypefaceForViews(appContext, -101, subTitleView, agreeButton);

        ImageView backImageView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        TextView menuTextView = (TextView) findViewById(R.id.app_bar_simple_menu_textview);
        AppUtils.setTypeface(activity, titleTextView, AldanoConstant.opensansSemiboldFont);
        titleTextView.setText(R.string.agreement_activity_title);
        // INVISIBLE rather than GONE keeps the menu slot's space, so the app bar layout does not
        // shift.
        menuTextView.setVisibility(View.INVISIBLE);

        agreeCheckBox = (CheckBox) findViewById(R.id.activity_agreement_v2_checkbox);
        // Only the agree button and back arrow are routed to onViewClicked; the checkbox is read
        // when agree is tapped.
        bindClickViews(agreeButton, backImageView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_agreement_option_a_layout;
    }
}

/*
 * Shows variant B of an agreement screen. Instead of a switch, the topics in the bean's
 * getTopics() list become tappable chips in a FlexboxLayout. Each chip carries a Lable as its tag
 * holding its selection state, and topocItemClickListener toggles that state, the chip's
 * background and the selectTopicList membership together. The agree button returns result 1130
 * with "isChecked" true when at least one topic is selected. It then reports a tracking event for
 * variant B and finishes. initView must run before initData, which fills the bound views and adds
 * the chips.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.bizlogin.bean.AldanoAgreementResponseBean;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.component.wigets.view.webview.AldanoWebView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AldanoAgreementOptionBActivity extends AldanoBaseActivity implements View.OnClickListener {
    private TextView title;
    private AldanoWebView termsContent;
    private TextView topicIntroduce;
    private TextView topicNotice;
    private AldanoWebView termsNotice;
    private Bundle dataBundle;
    private AldanoAgreementResponseBean.DATABean dataBean;
    private Button iAgreeBtn;
    /**
     * Container that initData fills with one chip per topic, wrapping them into rows.
     */
    private FlexboxLayout flexboxLayout;

    /**
     * Names of the currently selected topics in tap order, with one entry per selected chip.
     * Deselecting removes the first entry equal to that chip's name.
     */
    private List<String> selectTopicList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_option_b_layout);
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_bar_simple_navigation_imageview:
                finish();
                break;
            case R.id.agreement_b_agree_btn:

                Intent intent = new Intent();
                // isChecked comes from the selection: no selected topics means false, one or more
                // means true.
                if(selectTopicList.isEmpty()){
                    intent.putExtra("isChecked", false);
                } else {
                    intent.putExtra("isChecked", true);
                }
                setResult(1130, intent);
                mixpanelPDPA();
                finish();
                break;
        }
    }

    //region 初始化页面数据
    private void initView() {
        title = (TextView) findViewById(R.id.agreement_b_title);
        termsContent = (AldanoWebView) findViewById(R.id.agreement_b_terms_and_conditions_content);
        topicIntroduce = (TextView) findViewById(R.id.agreement_b_topics_introduce);
        topicNotice = (TextView) findViewById(R.id.agreement_b_topics_notice);
        termsNotice = (AldanoWebView) findViewById(R.id.agreement_b_terms_notice);
        flexboxLayout = (FlexboxLayout) findViewById(R.id.agreement_b_activity_flexbox);
        iAgreeBtn = (Button) findViewById(R.id.agreement_b_agree_btn);
        iAgreeBtn.setOnClickListener(this);

        ImageView leftImageView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleText = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        TextView menuText = (TextView) findViewById(R.id.app_bar_simple_menu_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), titleText, R.font.opensans_semibold);
        leftImageView.setOnClickListener(this);
        leftImageView.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.activity_search_result_filter_back_black));
        titleText.setText(R.string.agreement_activity_title);
        titleText.setGravity(Gravity.LEFT);
        titleText.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36), 0, 0, 0);
        menuText.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            dataBundle = intent.getBundleExtra("dataBundle");
            if (dataBundle != null && !dataBundle.isEmpty()) {
                dataBean = (AldanoAgreementResponseBean.DATABean) dataBundle.getSerializable("dataBean");
                if (dataBean != null) {
                    String titleStr = dataBean.getText_title();
                    if (!TextUtils.isEmpty(titleStr)) {
                        title.setText(titleStr);
                    }

                    String content = dataBean.getText1();
                    if (!TextUtils.isEmpty(content)) {
                        termsContent.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
                        termsContent.loadData(content, "text/html; charset=utf-8", "UTF-8");
                    }
                    String topicIntroStr = dataBean.getText2();
                    if (!TextUtils.isEmpty(topicIntroStr)) {
                        // Unlike text3 below, text2 is parsed as HTML and its links are made
                        // tappable.
                        Spanned text = Html.fromHtml(topicIntroStr);
                        topicIntroduce.setText(text);
                        topicIntroduce.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    String topicNoticeStr = dataBean.getText3();
                    if (!TextUtils.isEmpty(topicNoticeStr)) {
                        // text3 is shown as plain text, so any markup in it appears literally.
                        topicNotice.setText(topicNoticeStr);
                    }

                    String termsNoticeStr = dataBean.getText4();
                    if (!TextUtils.isEmpty(termsNoticeStr)) {
                        termsNotice.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
                        termsNotice.loadData(termsNoticeStr, "text/html; charset=utf-8", "UTF-8");
                    }

                    // Each topic becomes one chip, initially unselected, with its list index
                    // stored as a string id.
                    List<String> topics = dataBean.getTopics();
                    if (!topics.isEmpty()) {
                        for (int i = 0; i < topics.size(); i++) {
                            Lable lableItem = new Lable();
                            lableItem.id =  String.valueOf(i);
                            lableItem.isSelect = false;
                            lableItem.topicName = topics.get(i);
                            TextView textView = topicText(lableItem);
                            flexboxLayout.addView(textView);
                        }
                    }
                }
            }
        }
    }

    //endregion

    View.OnClickListener topocItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The Lable was attached as the chip's tag in topicText, so each chip keeps its own
            // selection state. A tap flips it, swaps the gray and yellow backgrounds, and removes
            // or adds the name in selectTopicList.
            Lable lable = (Lable) view.getTag();
            if (lable.isSelect) {
                lable.isSelect = false;
                view.setBackgroundResource(R.drawable.cuisine_rounded_rectangle_gray);
                selectTopicList.remove(lable.topicName);
            } else {
                lable.isSelect = true;
                view.setBackgroundResource(R.drawable.cuisine_rounded_rectangle_yellow);
                selectTopicList.add(lable.topicName);
            }
        }
    };

    /**
     * Builds one chip with a gray background and 13 sp black text. It gets 8 dp of top and right
     * margin and none on the left or bottom, which spaces the chips inside the flex rows.
     */
    private TextView topicText(Lable lable) {
        TextView topicText = new TextView(this);
        String topicName = lable.topicName;
        topicText.setText(topicName);
        topicText.setBackgroundResource(R.drawable.cuisine_rounded_rectangle_gray);
        topicText.setTextColor(getResources().getColor(R.color.aldanoBlack));
        topicText.setTextSize(13);
        topicText.setOnClickListener(topocItemClickListener);
        // The tag is how the shared click listener finds this chip's Lable.
        topicText.setTag(lable);
        FlexboxLayout.LayoutParams flexboxParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        flexboxParams.setMargins(0, ViewUtils.dp2Px(this, 8), ViewUtils.dp2Px(this, 8), 0);
        topicText.setLayoutParams(flexboxParams);
        AldanoUtils.applyFont(getAldanoBaseContext(), topicText, R.font.montserrat_semibold);
        return topicText;
    }

    /**
     * Per-chip state: selection flag and the topic name used for selectTopicList.
     */
    static class Lable {
        public String id;
        public boolean isSelect;
        public String topicName;
    }

    //region 统计A/B Test for PDPA
    private void mixpanelPDPA() {
        Map<String, Object> params = new HashMap<>();
        Tracking.setEventLocationList(params);
        params.put("variant", "B");
        if(selectTopicList.isEmpty()){
            params.put("results", "0");
        } else {
            // The selected names are sent as the List object itself, in tap order. For example,
            // two selected topics report a two-element list, while no selection reports the string
            // "0".
            params.put("results", selectTopicList);
        }
        Tracking.report("AB Test for PDPA", params);
    }

    //endregion
}

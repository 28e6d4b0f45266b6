/*
 * Shows one points transaction. onCreate reads the record id from the intent extras and, when
 * extras exist, starts the detail request before initViews looks up and styles the views.
 * bindDetail later relies on those views being set. The reply comes through onSuccess, which drops
 * it if the activity is gone. parseDetail keeps the result only for code A120, and bindDetail then
 * fills the views. Failures dismiss the progress and show a network error; cancellations go to the
 * error notifier.
 */
package com.aldano.zenrira.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.zenrira.bean.AldanoTransactionDetailBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;

import java.util.HashMap;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.util.AppUtils;
import app.util.DateFormatHelper;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.json.JsonUtils;

import zenrira.R;
import app.cache.ConfigurationCache;

/**
 * 积分交易明细详情页
 */
@RouteNode(path = "/AldanoTransactionDetailActivity", desc = "积分明细界面")
public class AldanoTransactionDetailActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener {

    public TextView dateText;
    public TextView sourceNameText;
    public TextView transactionIdText;
    public TextView typeText;
    public TextView aldanoDollarsText;
    public TextView noticeTitleText;

    /**
     * Sent as record_id. It is empty when the extras lack it, and stays null when there are no
     * extras, in which case no request is made.
     */
    public String id;
    /**
     * Set by parseDetail only for an A120 reply with a non-null result; bindDetail reads it.
     */
    public AldanoTransactionDetailBean.DATABean.ResultBean resultBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zenrira_activity_transaction_detail_layout);
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                id = bundle.getString("id", "");
                requestDetail();
            }
        }

        initViews();
    }

    public final void initViews() {
        ImageView closeImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        closeImageView.setImageDrawable(getResources().getDrawable(R.drawable.close_grey_8));
        closeImageView.setOnClickListener(this);
        TextView appBarTitleView = findViewById(R.id.app_bar_simple_title_textview);
        appBarTitleView.setText(R.string.activity_transaction_detail_title);

        dateText = findViewById(R.id.transaction_date_textview);
        sourceNameText = findViewById(R.id.transaction_source_name);
        transactionIdText = findViewById(R.id.transaction_id);
        typeText = findViewById(R.id.transaction_type);
        aldanoDollarsText = findViewById(R.id.transaction_aldano_dollars);
        TextView aldanoDollarsTextText = findViewById(R.id.transaction_aldano_dollars_text);
        noticeTitleText = findViewById(R.id.transaction_notice_title);
        TextView noticeContentText = findViewById(R.id.transaction_notice_content);

        AppUtils.setTypeface(getContext(), dateText, AldanoConstant.opensansSemiboldFont);
        AppUtils.setTypeface(getContext(), sourceNameText, AldanoConstant.opensansSemiboldFont);
        AppUtils.setTypeface(getContext(), transactionIdText, AldanoConstant.opensansRegularFont);
        AppUtils.setTypeface(getContext(), typeText, AldanoConstant.opensansSemiboldFont);
        AppUtils.setTypeface(getContext(), aldanoDollarsText, AldanoConstant.opensansSemiboldFont);
        AppUtils.setTypeface(getContext(), aldanoDollarsTextText, AldanoConstant.opensansBoldFont);
        AppUtils.setTypeface(getContext(), noticeTitleText, AldanoConstant.opensansSemiboldFont);
        AppUtils.setTypeface(getContext(), noticeContentText, AldanoConstant.opensansRegularFont);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.app_bar_simple_navigation_imageview) {
            finish();
        }
    }

    @Override
    public void onSuccess(String requestTag, String response) {
        // A reply that arrives after the activity has died is ignored before the progress is
        // touched.
        if (!ActivityUtils.isAlive(getActivity())) return;
        dismissProgress();

        // Only an api_Points_detail reply with a non-empty body is parsed; other tags only dismiss
        // the progress.
        if (requestTag.equals("api_Points_detail")) {
            if (!TextUtils.isEmpty(response)) {
                parseDetail(response);
            }
        }
    }

    @Override
    public void onFailure(String requestTag, AldanoNetworkError e) {
        dismissProgress();
        showNetworkError(e);
    }

    @Override
    public void onCancel(String requestTag, AldanoNetworkError e) {
        ErrorNotifier.notifyError(this, requestTag, e);
    }

    public final void requestDetail() {
        showDefaultProgress();
        HashMap<String, String> params = RequestParams.getCommonParams(getContext());
        params.put("record_id", id);
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_Points_detail", params, this);
    }

    public final void bindDetail() {
        if (null != resultBean) {
            String dateString = "";
            try {
                // u_time is parsed as a long and formatted; a failure is logged and leaves the
                // date blank.
                dateString = formatTime(NumberUtils.parseLong(resultBean.getU_time()));
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
            dateText.setText(dateString);

            String action = resultBean.getAction();
            // Action 2 shows the restaurant name as the source; any other action shows the action
            // name.
            if ("2".equals(action)) {
                sourceNameText.setText(resultBean.getRestaurantName());
            } else {
                sourceNameText.setText(resultBean.getAction_name());
            }
            transactionIdText.setText(resultBean.getExtra_info());
            String status = resultBean.getStatus();
            // Status 1 colors both texts black, and status 4 turns the points red; other statuses
            // keep the layout colors.
            if ("1".equals(status)) {
                typeText.setTextColor(getResources().getColor(R.color.aldanoBlack));
                aldanoDollarsText.setTextColor(getResources().getColor(R.color.aldanoBlack));
            } else if ("4".equals(status)) {
                typeText.setTextColor(getResources().getColor(R.color.aldanoBlack));
                aldanoDollarsText.setTextColor(getResources().getColor(R.color.aldanoRed));
            }
            typeText.setText(resultBean.getStatus_name());
            aldanoDollarsText.setText(resultBean.getPoints());
            noticeTitleText.setText(resultBean.getDetail_text());
        }
    }

    public final String formatTime(long time) {
        // A zero time yields an empty string. Example: 90 seconds becomes 90000 ms, shown as the
        // default date text, a comma, then the time text, both in the cached language.
        if (time == 0) {
            return "";
        }
        // the server sends seconds
        time = time * 1000;
        return DateFormatHelper.formatDateDefault(time, ConfigurationCache.getInstance().getLanguageCode()) + ", " + DateUtils.getTimeText(currentActivity, time, ConfigurationCache.getInstance().getLanguageCode());
    }

    public final void parseDetail(String response) {
        try {
            AldanoTransactionDetailBean aldanoTransactionCommonBean = JsonUtils.parseObject(response, AldanoTransactionDetailBean.class);
            // The code check ignores case. A missing DATA block throws inside the try and is
            // logged with the raw response.
            if (aldanoTransactionCommonBean != null && "A120".equalsIgnoreCase(aldanoTransactionCommonBean.getCODE())) {
                        resultBean = aldanoTransactionCommonBean.getDATA().getResult();
                if (null != resultBean) {
                    bindDetail();
                }
            }
        } catch (Exception e) {
            LogUtils.logException(response, e);
        }
    }
}

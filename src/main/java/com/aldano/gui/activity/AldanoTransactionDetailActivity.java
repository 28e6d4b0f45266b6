/*
 * Shows one points transaction: onCreate reads the "id" extra and requests "api_Points_detail"
 * with it as record_id, then binds and styles the views. When a response arrives, onSuccess closes
 * the loading dialog and passes the body to parserData. parserData stores the parsed result in
 * resultBean and calls initData, which writes date, source, id, status and points into the views.
 * initData uses the views that initView binds, and onCreate calls initView after it starts the
 * request.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoTransactionDetailBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ViewUtils;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * interface to show each transaction detail's information
 */

public class AldanoTransactionDetailActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener {

    /**
     * Toolbar views come from the shared app-bar ids: the navigation icon becomes a close button,
     * and the menu icon and menu text are hidden.
     */
    private ImageView barBackImage, barQuestionMarkImage;
    private TextView barMenuTextview;
    private TextView titleTextView;
    private TextView dateTextView;
    private TextView sourceName;
    private TextView transactionIdTextView;
    private TextView transactionType;
    private TextView aldanoDollars;
    private TextView aldanoDollarsText;
    private TextView NoticeTitleTextView;
    private TextView NoticeContent;

    /**
     * Read from the "id" extra, defaulting to "" when the key is absent, and sent as record_id.
     */
    private String transactionID;
    /**
     * Null until parserData finds a DATA.result object, and initData does nothing while it is
     * null.
     */
    private AldanoTransactionDetailBean.DATABean.ResultBean resultBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail_layout);
        Intent intent = getIntent();
        // The request is sent only when the intent carries extras; without them the views keep
        // their layout defaults.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                transactionID = bundle.getString("id", "");
                getDataFromNet();
            }
        }
        initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.app_bar_simple_navigation_imageview) {
            finish();
        }
    }

    @Override
    public void onSuccess(String response_tag, String response_info) {
        // When the activity can no longer be used, the response is dropped and the dialog is left
        // as it is. Otherwise only the tag sent by getDataFromNet with a non-empty body is parsed.
        if (DialogUtils.isActivityIllegal(getAldanoBaseActivity())) {
            // activity is no longer usable, ignore the response
        } else {
            dismissBaseDialog();
            if (response_tag.equals("api_Points_detail")) {
                if (!TextUtils.isEmpty(response_info)) {
                    parserData(response_info);
                }
            }
        }
    }

    @Override
    public void onFailure(String response_tag, VolleyError error) {
        // Unlike onSuccess, there is no activity check here; the error is handled by the base
        // activity's handleRequestFailure.
        dismissBaseDialog();
        handleRequestFailure(error);
    }

    private void initView() {
        barBackImage = findViewById(R.id.app_bar_simple_navigation_imageview);
        barBackImage.setImageDrawable(getResources().getDrawable(R.drawable.close_black));
        barBackImage.setOnClickListener(this);

        barQuestionMarkImage = findViewById(R.id.app_bar_simple_menu_imageview);
        barQuestionMarkImage.setVisibility(View.GONE);

        barMenuTextview = findViewById(R.id.app_bar_simple_menu_textview);
        barMenuTextview.setVisibility(View.GONE);

        titleTextView = findViewById(R.id.app_bar_simple_title_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), titleTextView, R.font.opensans_semibold);
        titleTextView.setText(R.string.activity_transaction_detail_title);
        titleTextView.setGravity(Gravity.LEFT);
        // The 36 dp left inset is converted to pixels for the current screen density.
        titleTextView.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36), 0, 0, 0);

        dateTextView = findViewById(R.id.transaction_date_textview);
        sourceName = findViewById(R.id.transaction_source_name);
        transactionIdTextView = findViewById(R.id.transaction_id);
        transactionType = findViewById(R.id.transaction_type);
        aldanoDollars = findViewById(R.id.transaction_aldano_dollars);
        aldanoDollarsText = findViewById(R.id.transaction_aldano_dollars_text);
        NoticeTitleTextView = findViewById(R.id.transaction_notice_title);
        NoticeContent = findViewById(R.id.transaction_notice_content);

        AldanoUtils.applyFont(getAldanoBaseContext(), dateTextView, R.font.opensans_semibold);
        AldanoUtils.applyFont(getAldanoBaseContext(), sourceName, R.font.opensans_semibold);
        AldanoUtils.applyFont(getAldanoBaseContext(), transactionIdTextView, R.font.opensans_regular);
        AldanoUtils.applyFont(getAldanoBaseContext(), transactionType, R.font.opensans_semibold);
        AldanoUtils.applyFont(getAldanoBaseContext(), aldanoDollars, R.font.opensans_semibold);
        AldanoUtils.applyFont(getAldanoBaseContext(), aldanoDollarsText, R.font.opensans_bold);
        AldanoUtils.applyFont(getAldanoBaseContext(), NoticeTitleTextView, R.font.opensans_semibold);
        AldanoUtils.applyFont(getAldanoBaseContext(), NoticeContent, R.font.opensans_regular);

    }

    private void initData() {
        if (resultBean != null) {
            // u_time is a count of seconds as text; if parsing throws, the exception is logged and
            // the date line stays empty. A value of "0" also gives an empty date because
            // timeBuilder returns "" for zero.
            String data = "";
            try {
                data = timeBuilder(Long.parseLong(resultBean.getU_time()));
            } catch (Exception e) {
                LogUtils.exception(e);
            }
            dateTextView.setText(data);
            String actionName = resultBean.getAction();
            // Action "2" is shown with the restaurant name, and any other action, including null,
            // with action_name.
            if ("2".equals(actionName)) {
                String restaurantName = resultBean.getRestaurantName();
                sourceName.setText(restaurantName);
            } else {
                String action_name = resultBean.getAction_name();
                sourceName.setText(action_name);
            }
            // The local variable shadows the field; the text shown here is extra_info, not the id
            // that was requested.
            String transactionID = resultBean.getExtra_info();
            transactionIdTextView.setText(transactionID);
            String Status = resultBean.getStatus();
            // Status "1" draws both texts black, and "4" draws the points red; any other status
            // keeps the layout colours.
            if ("1".equals(Status)) {
                transactionType.setTextColor(getResources().getColor(R.color.aldanoBlack));
                aldanoDollars.setTextColor(getResources().getColor(R.color.aldanoBlack));
            } else if ("4".equals(Status)) {
                transactionType.setTextColor(getResources().getColor(R.color.aldanoBlack));
                aldanoDollars.setTextColor(getResources().getColor(R.color.aldanoRed));
            }
            String typeCnt = resultBean.getStatus_name();
            transactionType.setText(typeCnt);
            String aldanoDollarsCnt = resultBean.getPoints();
            aldanoDollars.setText(aldanoDollarsCnt);
            String NoticeTitle = resultBean.getDetail_text();
            NoticeTitleTextView.setText(NoticeTitle);
        }
    }

    private void getDataFromNet() {
        // The loading dialog opened here is closed by onSuccess or onFailure.
        showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
        HashMap<String, String> transactionDetailMaps = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
        transactionDetailMaps.put("record_id", transactionID);
        AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Points_detail", transactionDetailMaps, this);
    }

    private void parserData(String response_info) {
        try {
            AldanoTransactionDetailBean bean = JsonUtils.fromJson(response_info, AldanoTransactionDetailBean.class);
            if (bean != null) {
                AldanoTransactionDetailBean.DATABean dataBean = bean.getDATA();
                // A response without DATA leaves the screen unfilled.
                if (dataBean != null) {
                    resultBean = dataBean.getResult();
                }
                // When DATA is missing, resultBean keeps any value it already held, so initData
                // would redraw that earlier result.
                if (resultBean != null) {
                    initData();
                }
            }
        } catch (JsonSyntaxException e) {
            // Only JSON syntax errors are caught; they are logged together with the raw body.
            LogUtils.exception(response_info, e);
        }
    }

    private String timeBuilder(long dateTime) {
        String timeText = "";
        // Zero is treated as "no time" and yields an empty string.
        if (dateTime == 0) {
            return timeText;
        }
        // Converts seconds to milliseconds: 1,500,000,000 s becomes 1,500,000,000,000 ms. Both
        // parts below are formatted in the cached city's time zone.
        long timestamp = dateTime * 1000;
        String weekName = AldanoUtils.formatTimestampToWeekAbbreviationString(getAldanoBaseContext(),
                timestamp, getAldanoCityCache().getCityTimezone());
        String date = DateTimeUtils.formatToDateString(getAldanoBaseContext(), timestamp, "dd MMM yyyy", getAldanoCityCache().getCityTimezone());
        // The result is the weekday abbreviation, a space, then the date in the "dd MMM yyyy"
        // pattern.
        timeText = weekName + " " + date;
        return timeText;
    }
}

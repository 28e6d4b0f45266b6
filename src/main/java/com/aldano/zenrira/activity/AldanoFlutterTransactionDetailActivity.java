/*
 * Hosts the Flutter TransactionDetail page for a single points record. onRegisterEvents reads the
 * id extra from the launching intent and requests that record's detail. The wrapped reply is
 * cached and pushed to Flutter over the event sink, or replayed when Flutter starts listening
 * after the reply has arrived. The app bar shows a close icon that finishes the page.
 */
package com.aldano.zenrira.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import zenrira.R;

import com.aldano.component.flutter.AldanoFlutterBaseActivity;
import com.aldano.component.flutter.EventChannelCallBack;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.router.facade.annotation.RouteNode;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;

@RouteNode(path = "/AldanoFlutterTransactionDetailActivity", desc = "我的通知列表界面")
public class AldanoFlutterTransactionDetailActivity extends AldanoFlutterBaseActivity implements EventChannelCallBack {
    public EventChannel.EventSink eventSink;
    /**
     * Detail reply wrapped under the key response, kept so onListen can replay it.
     */
    public String detailResponse;



    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.app_bar_simple_navigation_imageview) {
            finish();
        }
    }

    /**
     * The reply returns to this activity's onSuccess or onFailure.
     */
    public void fetchTransactionDetail(String id) {
        HashMap<String, String> params = RequestParams.getCommonParams(this);
        params.put("record_id", id);
        ApiRequestHelper.getInstance().requestWithParams(this, "api_Points_detail", params, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "TransactionDetail";
        startFlutterPage("TransactionDetail");

        initEventChannel();
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // The sink is stored first and then any detail that arrived before Flutter listened is
        // replayed.
        eventSink = events;
        if (!TextUtils.isEmpty(detailResponse)) {
            events.success(detailResponse);
        }
    }

    @Override
    public void onCancel(Object arguments) {

    }

    @Override
    public void onFailure(String methodName, AldanoNetworkError error) {
        handleNetworkError(error);
    }

    @Override
    public void onSuccess(String methodName, String jsonResponse) {
        if (methodName.equals("api_Points_detail")) {
            // An empty body is ignored, which leaves the cache and Flutter unchanged.
            if (!TextUtils.isEmpty(jsonResponse)) {
                detailResponse = buildJsonParam(jsonResponse, "response");
                if (eventSink != null) {
                    eventSink.success(detailResponse);
                }
            }
        }
    }

    @Override
    public void onRegisterEvents() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                // A missing id falls back to an empty string and is still requested; with no
                // extras at all no request is made.
                String id = b.getString("id", "");
                fetchTransactionDetail(id);
            }
        }
    }

    @Override
    public void initView() {
        ImageView navigationImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = findViewById(R.id.app_bar_simple_title_textview);
        bindClickIds(R.id.app_bar_simple_navigation_imageview);
        // Replaces the back arrow with a close icon, while the click still reaches onViewClicked
        // through the same id.
        navigationImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.close_grey_8));
        titleTextView.setText(getString(R.string.activity_transaction_detail_title));
    }

}

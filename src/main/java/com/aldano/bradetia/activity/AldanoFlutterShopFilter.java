/*
 * Hosts the Flutter page "CollectionFiltratePage" and returns the filter chosen there. The
 * starting filter from "collection_filter_string" goes to Flutter on the event channel when
 * Flutter listens, and the native Clear button sends "clear" through the same sink. Flutter ends
 * the screen through the method channel, either returning "search_value" or just closing.
 */
package com.aldano.bradetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aldano.bradetia.constant.DealsConstants;
import com.aldano.component.flutter.AldanoFlutterBaseActivity;
import com.aldano.component.flutter.EventChannelCallBack;
import com.aldano.component.flutter.MethodChannelCallBack;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.router.facade.annotation.RouteNode;

import resources.R;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RouteNode(path = "/AldanoFlutterShopFilter", desc = "MyVoucher优惠券列表界面")
public class AldanoFlutterShopFilter extends AldanoFlutterBaseActivity implements EventChannelCallBack, MethodChannelCallBack {

    private EventChannel.EventSink eventSink;
    private String collectionFilter;
    private TextView titleView;

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        bindClickIds(R.id.app_bar_simple_navigation_imageview, R.id.app_bar_simple_menu_textview);
        TextView menuText = findViewById(R.id.app_bar_simple_menu_textview);
        menuText.setVisibility(View.VISIBLE);
        menuText.setText(getString(R.string.clear));
    }

    @Override
    public void onViewClicked(int id) {
        if(id == R.id.app_bar_simple_navigation_imageview) {
            finish();
        } else if(id == R.id.app_bar_simple_menu_textview) {
            // Clear does nothing until Flutter has opened the event channel.
            if(eventSink != null){
                eventSink.success("clear");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Flutter page is started before the channels are set up, and both use the same page
        // name.
        pageName = "CollectionFiltratePage";
        startFlutterPage("CollectionFiltratePage");
        initEventChannel();
        initMethodChannel();
    }

    @Override
    public void onRegisterEvents() {
        if(getIntent() != null) {
            String title = getIntent().getStringExtra("selector_title");
            titleView.setText(title);
            collectionFilter = getIntent().getStringExtra("collection_filter_string");
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // The stored filter is sent once, when Flutter starts listening; an empty or unread filter
        // sends nothing.
        if(!TextUtils.isEmpty(collectionFilter)){
            events.success(collectionFilter);
        }
        this.eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Method names other than these two are ignored, and the result is never answered.
        switch (call.method){
            case "done_click":
                // The value may be null; it is returned as-is under "shop_filter_data" with the
                // shop filter result code.
                String searchValue = call.argument("search_value");
                Intent data = new Intent();
                data.putExtra("shop_filter_data", searchValue);
                setResult(DealsConstants.shopFilterResultCode, data);
                finish();
                break;
            case "finish":
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, String result) {

    }

    @Override
    public void onFailure(String url, AldanoNetworkError err) {

    }
}

/*
 * Hosts the Flutter page "VendorSearchPage", which shows the vendor list taken from the
 * "vendor_list" extra. The list reaches Flutter whichever comes first: onRegisterEvents sends it
 * when the event sink already exists, and onListen sends it when it was already read. When a
 * vendor is tapped, Flutter sends its JSON, and the voucher redeem page opens with this screen's
 * extras plus that restaurant. An EventBus subscription, registered in onCreate and removed in
 * onDestroy, closes the page when "fulfillsuccessfull" is posted.
 */
package com.aldano.bradetia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aldano.component.basiclib.bean.VendorsBean;
import com.aldano.component.flutter.AldanoFlutterBaseActivity;
import com.aldano.component.flutter.EventChannelCallBack;
import com.aldano.component.flutter.MethodChannelCallBack;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.router.facade.annotation.RouteNode;

import resources.R;

import router.Router;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.json.JsonUtils;
import app.util.LogUtils;

@RouteNode(path="/AldanoFlutterVendorSearchActivity",desc = "verndor select location page")
public class AldanoFlutterVendorSearchActivity extends AldanoFlutterBaseActivity
    implements AldanoHTTPRequestListener, EventChannelCallBack, MethodChannelCallBack {
    private EventChannel.EventSink eventSink;
    private String vendorList;

    @Override
    public void initView() {
        bindClickViews((ImageView) findViewById(R.id.app_bar_simple_navigation_imageview));
        TextView title = findViewById(R.id.app_bar_simple_title_textview);
        title.setText(R.string.select_location);
    }

    @Override
    public void onViewClicked(int id) {
        if(id == R.id.app_bar_simple_navigation_imageview){
            finish();
        }
    }

    private void openVoucherRedeem(VendorsBean.SubRestaurantsBean restaurantsBean){
        Bundle params = new Bundle();
        // Forwards the extras this screen was started with so the redeem page gets the same
        // inputs, then adds the chosen restaurant.
        if(getIntent() != null && getIntent().getExtras() != null){
            params = getIntent().getExtras();
        }
        params.putSerializable("restaurant_info", restaurantsBean);
        Router.getInstance().openUri(this, "DDComp://bradetia/AldanoMyVoucherRedeemActivity", params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "VendorSearchPage";
        startFlutterPage("VendorSearchPage");
        initEventChannel();
        initMethodChannel();
        // Registration must be matched by the unregister in onDestroy; otherwise the bus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event){
        String aciont = event.getMessageAction();
        // The redeem flow posts this action when it completes, and the search page then closes.
        if ("fulfillsuccessfull".equals(aciont)) {
            finish();
        }
    }

    @Override
    public void onRegisterEvents() {
        if(getIntent() == null) {
            return;
        }

        vendorList = getIntent().getStringExtra("vendor_list");
        // Sent here only if Flutter is already listening; otherwise onListen delivers it later,
        // and this call may pass a null list.
        if(eventSink != null){
            eventSink.success(vendorList);
        }

    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Only a non-empty list is sent; the sink is kept for a later push from onRegisterEvents.
        if(!TextUtils.isEmpty(vendorList)){
            events.success(vendorList);
        }
        this.eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {

    }

    @Override
    public void onSuccess(String url, String result) {

    }

    @Override
    public void onFailure(String url, AldanoNetworkError err) {

    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Other method names are ignored, and the result is never answered.
        if ("VendorSearchItemClick".equals(call.method)) {
            VendorsBean.SubRestaurantsBean restaurantsBean = null;
            try {
                String vendorSearchModel = call.argument("vendorSearchModel");
                // A parse failure or an exception while opening the page is logged, and the user
                // stays on the search page.
                restaurantsBean = JsonUtils.fromJson(vendorSearchModel, VendorsBean.SubRestaurantsBean.class);
                openVoucherRedeem(restaurantsBean);
            } catch (Exception e){
                LogUtils.logThrowable(e);
            }
        }
    }
}

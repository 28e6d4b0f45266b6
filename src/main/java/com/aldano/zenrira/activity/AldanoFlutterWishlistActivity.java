/*
 * Hosts the Flutter page "Wishlist" and feeds it the user's favorites list as a raw response
 * string over an event channel, while Flutter drives item taps, reloads and closing through a
 * method channel. A load starts in onRegisterEvents, on a "refresh" call from Flutter, or after an
 * EventBus login event, and runs only when the user is logged in. Because the network reply can
 * arrive before Flutter starts listening, onSuccess keeps it in cachedFavorites and onListen
 * replays it. The toolbar refresh button sends nothing to the server and only pushes the "refresh"
 * string to Flutter.
 */
package com.aldano.zenrira.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import resources.R;


import com.aldano.component.router.AldanoNotificationModel;

import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.flutter.AldanoFlutterBaseActivity;
import com.aldano.component.flutter.EventChannelCallBack;
import com.aldano.component.flutter.MethodChannelCallBack;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.tools.utils.ImageLoader;
import com.aldano.router.facade.annotation.RouteNode;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RouteNode(path = "/AldanoFlutterWishlistActivity", desc = "收藏夹界面")
public class AldanoFlutterWishlistActivity extends AldanoFlutterBaseActivity implements MethodChannelCallBack, EventChannelCallBack {


    /**
     * Starts the first load; its result reaches Flutter through onSuccess, or through onListen if
     * no sink is attached yet.
     */
    @Override
    public void onRegisterEvents() {
        fetchFavorites();
    }

    @Override
    public void initView() {
        ImageView leftBackIcon = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleText = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        titleText.setText(getString(R.string.fragment_profile_wishlist_title));
        ImageView rightMenuIcon = (ImageView) findViewById(R.id.app_bar_simple_menu_imageview);
        rightMenuIcon.setImageResource(R.drawable.refresh_black);
        rightMenuIcon.setVisibility(View.VISIBLE);
        // Taps on these two views come back through onViewClicked, keyed by view id.
        bindClickViews(leftBackIcon, rightMenuIcon);
    }

    @Override
    public void onViewClicked(int vId) {
        if (vId == R.id.app_bar_simple_navigation_imageview) {
            this.finish();
        } else if (vId == R.id.app_bar_simple_menu_imageview) {
            // Sends only the "refresh" string over the event channel, and nothing at all if
            // Flutter is not listening yet.
            notifyRefresh();
        }
    }

    /**
     * Last non-empty favorites response, kept so a listener that attaches late still gets the
     * list.
     */
    private String cachedFavorites;
    /**
     * Null until onListen runs; onCancel leaves it set.
     */
    private EventChannel.EventSink eventSink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageName is assigned before the Flutter page is started.
        pageName = "Wishlist";
        startFlutterPage("Wishlist");
        // Registration lets onEventMessage receive login events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        initMethodChannel();
        initEventChannel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Method names not listed here are ignored, and result is not answered in any case.
        switch (call.method) {
            case "ClickedRestaurantItem":
                // If Flutter omits the argument this is null and is passed on as is.
                String restaurantUID = call.argument("restaurantUID");
                openBookingDetails(restaurantUID);
                break;
            case "refresh":
                fetchFavorites();
                break;
            case "finish":
                finish();
                break;
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        // Replay the last loaded list to a newly attached listener
        if (!TextUtils.isEmpty(cachedFavorites)) {
            eventSink.success(cachedFavorites);
        }
        // The sink is stored after the replay, so later responses also go to this listener.
        this.eventSink = eventSink;
    }

    @Override
    public void onCancel(Object arguments) {

    }

    @Override
    public void onSuccess(String tag, String response) {
        // An empty response is dropped and the previous cache stays.
        if (!TextUtils.isEmpty(response)) {
            // The tag matches the request name in fetchFavorites, compared ignoring case.
            if (tag.equalsIgnoreCase("api_Favorite_Get_my_favorite")) {
                cachedFavorites = response;
                if (eventSink != null) {
                    eventSink.success(response);
                }
            }
        }
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        // A failure leaves cachedFavorites and the Flutter page unchanged.
        handleNetworkError(error);
    }

    private void fetchFavorites() {
        if (ImageLoader.isLoggedIn(this)) {
            HashMap<String, String> map = RequestParams.getCommonParams(this);
            map.put("page", "1");
            // Page 1 with a page size of 1000 fetches the list in a single request without paging.
            map.put("page_size", "1000");
            // Passing this as the callback routes the reply to onSuccess or onFailure under the
            // same tag.
            ApiRequestHelper.getInstance().requestWithParams(this, "api_Favorite_Get_my_favorite", map, this);
        }
    }

    private void openBookingDetails(String uid) {
        AldanoBookingDetailsBean bookingDetailsBean = new AldanoBookingDetailsBean();
        bookingDetailsBean.setRestaurantUID(uid);
        Bundle bundle = new Bundle();
        bundle.putString("source", "Wishlist");
        bundle.putSerializable("aldanoBookingDetailsBean", bookingDetailsBean);
        // The restaurant UID travels in a serializable bean under "aldanoBookingDetailsBean",
        // along with the source "Wishlist".
        AldanoNotificationModel.dispatchIndexWithExtras(this, "4", bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        // fetchFavorites checks login again, so a late or repeated event is harmless.
        if ("login_success".equals(event.getMessageAction())) {
            fetchFavorites();
        }
    }

    private void notifyRefresh() {
        if (eventSink != null) {
            eventSink.success("refresh");
        }
    }

}

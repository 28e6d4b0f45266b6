/*
 * Hosts the Flutter TransactionListPage, which shows the user's points transactions 20 per page.
 * onRegisterEvents loads page 1, and Flutter's get_data calls set pageNumber and load again. Each
 * reply is wrapped under the key response, cached and sent over the event sink, and the cache is
 * replayed when Flutter starts listening. A reply with code A120 also stores the FAQ URL that the
 * menu icon opens, and item_click opens the detail activity for the tapped transaction id.
 */
package com.aldano.zenrira.activity;

import app.cache.UserCache;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.json.JsonUtils;

import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.util.NumberUtils;

import zenrira.R;

import com.aldano.zenrira.bean.AldanoTransactionListBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.flutter.AldanoFlutterBaseActivity;
import com.aldano.component.flutter.EventChannelCallBack;
import com.aldano.component.flutter.MethodChannelCallBack;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.router.facade.annotation.RouteNode;

import router.Router;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

@RouteNode(path = "/AldanoFlutterTransactionsListActivity", desc = "Flutter版本的我的积分列表界面")
public class AldanoFlutterTransactionsListActivity extends AldanoFlutterBaseActivity implements EventChannelCallBack, MethodChannelCallBack {
    public EventChannel.EventSink eventSink;
    public String cachedResponse;

    /**
     * Page sent by loadTransactions; it starts at 1 and is replaced by each get_data call.
     */
    public int pageNumber = 1;
    /**
     * Set from an A120 list reply; until then a tap on the FAQ icon does nothing.
     */
    public String faqUrl;
    public boolean hasLoaded = false;


    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.app_bar_simple_navigation_imageview) {
            finish();
        } else if (viewId == R.id.app_bar_simple_menu_imageview) {
            openFaq();
        }
    }

    public final void loadTransactions() {
        // Without a cached uid no request is made, so Flutter gets no reply.
        String uid = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            HashMap<String, String> params = RequestParams.getCommonParams(this);
            params.put("uid", uid);
            // Here the page size key is pageSize and is fixed at 20.
            params.put("pageSize", "20");
            params.put("page", NumberUtils.valueToString(pageNumber));

            ApiRequestHelper.getInstance().requestWithParams(this, "api_Points_list", params, this);
        }
    }

    public final void openFaq() {
        if (!TextUtils.isEmpty(faqUrl)) {
            String lang = getConfigurationCache().getLanguageCode();
            // Example: a faqUrl of /faq with language code en becomes /faq?lang=en.
            String faqLink = faqUrl + "?lang=" + lang;
            SocialNotificationBean faqBean = new SocialNotificationBean("19", faqLink);
            // The link is opened through the same notification routing that handles notification
            // clicks.
            AldanoNotificationModel.dispatchBean(this, faqBean);
        }

    }


    public final void openTransactionDetail(String id) {
        Bundle b = new Bundle();
        b.putString("id", id);
        // The detail activity reads this id extra in its onRegisterEvents.
        Router.getInstance().openUri(this, "DDComp://zenrira/AldanoFlutterTransactionDetailActivity", b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "TransactionListPage";
        startFlutterPage("TransactionListPage");

        initMethodChannel();
        initEventChannel();
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        if (!TextUtils.isEmpty(cachedResponse)) {
            events.success(cachedResponse);
        }
        eventSink = events;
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
        if (methodName.equals("api_Points_list")) {
            if (!TextUtils.isEmpty(jsonResponse)) {
                AldanoTransactionListBean response = JsonUtils.fromJson(jsonResponse, AldanoTransactionListBean.class);
                // Only an A120 reply updates faqUrl, but the list is cached and sent whatever the
                // code.
                if (response != null && "A120".equalsIgnoreCase(response.getCODE())) {
                    faqUrl = response.getDATA().getFaq_url();
                }

                hasLoaded = true;
                cachedResponse = buildJsonParam(jsonResponse, "response");

            }
            // The sink is called even for an empty body, and then receives whatever was cached
            // before.
            if (eventSink != null) {
                eventSink.success(cachedResponse);
            }

        }
    }

    @Override
    public void onRegisterEvents() {
        loadTransactions();
    }

    @Override
    public void initView() {
        TextView titleTextView = findViewById(R.id.app_bar_simple_title_textview);
        bindClickIds(R.id.app_bar_simple_navigation_imageview);

        titleTextView.setText(getString(R.string.activity_transactions_list_title));
        ImageView navigationImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        bindClickViews(navigationImageView);
        ImageView faqImageView = findViewById(R.id.app_bar_simple_menu_imageview);
        // The menu slot shows the FAQ icon and hides its text variant; both the icon and the back
        // arrow route taps to onViewClicked.
        faqImageView.setVisibility(View.VISIBLE);

        bindClickViews(faqImageView);
        TextView faqTextView = findViewById(R.id.app_bar_simple_menu_textview);
        faqTextView.setVisibility(View.GONE);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "item_click":
                String id = call.argument("transaction_id");
                openTransactionDetail(id);
                break;
            case "finish":
                finish();
                break;
            case "get_data":
                // The page arrives as an Integer argument and is unboxed into pageNumber before
                // loading.
                Integer page = call.argument("page");
                pageNumber = page;
                loadTransactions();
                break;
        }
    }
}

/*
 * Lets a signed-in user choose who sees their feed from three options, stored as the strings "0",
 * "1" and "2". initView reads the cached choice, shows the check mark on the matching row and
 * makes the rows tappable through onClick. If the user is not logged in, initView runs instead
 * when the login_success broadcast arrives. Tapping a different row sends the choice through
 * setPrivacy. onSuccess then reads the value the server returns, moves the check mark, updates the
 * cache and sends a broadcast so social data is refreshed.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AldanoPrivacyActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, View.OnClickListener {

    /**
     * Values sent and received as feed_display; each one belongs to one row and its check image.
     */
    private static final String SHARE_WITH_MY_FRIENDS_ONLY_TAG = "0";
    private static final String SHARE_WITH_MY_FRIENDS_AND_THEIR_FRIENDS_TAG = "1";
    private static final String ONLY_MYSELF_TAG = "2";

    private ImageView shareOnlyFriendsImageView;
    private ImageView shareFriAndTheirFriImageView;
    private ImageView shareOnlyMyselfImageView;

    private TextView privacyTitle;

    /**
     * Current choice as last read from the cache or the server. While it is null, every row tap is
     * ignored, because each case requires a non-null value.
     */
    private String feedDisplayState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);

        initTitle(getString(R.string.activity_setting_privacy_title));
        if (getUserLoginCache().isLogin()) {
            initView();
        } else {
            Intent loginActivity = new Intent(AldanoPrivacyActivity.this,
                    AldanoLoginActivity.class);
            startActivityForResult(loginActivity, 0);
        }

        broadcastReceiver = new PrivacyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_bar_simple_navigation_imageview:
                this.finish();
                break;
            case R.id.setting_privacy_item1_layout:
                // A tap on the row that is already selected sends nothing, so the server is called
                // only for an actual change.
                if (feedDisplayState != null && !feedDisplayState.equals(SHARE_WITH_MY_FRIENDS_ONLY_TAG)) {
                    setPrivacy(SHARE_WITH_MY_FRIENDS_ONLY_TAG);
                }
                break;
            case R.id.setting_privacy_item2_layout:
                if (feedDisplayState != null && !feedDisplayState.equals(SHARE_WITH_MY_FRIENDS_AND_THEIR_FRIENDS_TAG)) {
                    setPrivacy(SHARE_WITH_MY_FRIENDS_AND_THEIR_FRIENDS_TAG);
                }
                break;
            case R.id.setting_privacy_item3_layout:
                if (feedDisplayState != null && !feedDisplayState.equals(ONLY_MYSELF_TAG)) {
                    setPrivacy(ONLY_MYSELF_TAG);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String requestTag, String response) {
        try {
            String feedDisplay = null;
            // Null values are replaced first, then DATA.user_info.feed_display is read.
            // getJSONObject and getString throw JSONException when a key is missing, which ends in
            // the catch below.
            JSONObject jsonObject = new JSONObject(response);
            JSONObject rspon = JsonUtils.replaceNullValueInJSONObject(jsonObject);

            JSONObject data = rspon.getJSONObject("DATA");
            JSONObject userinfo = data.getJSONObject("user_info");
            if (userinfo != null){
                feedDisplay = userinfo.getString("feed_display");

                if (feedDisplay != null){
                    // Only a known value moves the check mark and is written to feedDisplayState
                    // and the cache; an unknown value leaves both the screen and the state as they
                    // were. Each case hides the other two images because the previous choice may
                    // still be showing.
                    switch (feedDisplay) {
                        case SHARE_WITH_MY_FRIENDS_ONLY_TAG:
                            feedDisplayState = feedDisplay;
                            shareFriAndTheirFriImageView.setVisibility(View.GONE);
                            shareOnlyMyselfImageView.setVisibility(View.GONE);
                            shareOnlyFriendsImageView.setVisibility(View.VISIBLE);
                            getUserLoginCache().setFeedDisplay(feedDisplay);
                            break;
                        case SHARE_WITH_MY_FRIENDS_AND_THEIR_FRIENDS_TAG:
                            feedDisplayState = feedDisplay;
                            shareFriAndTheirFriImageView.setVisibility(View.VISIBLE);
                            shareOnlyFriendsImageView.setVisibility(View.GONE);
                            shareOnlyMyselfImageView.setVisibility(View.GONE);
                            getUserLoginCache().setFeedDisplay(feedDisplay);
                            break;
                        case ONLY_MYSELF_TAG:
                            feedDisplayState = feedDisplay;
                            shareFriAndTheirFriImageView.setVisibility(View.GONE);
                            shareOnlyFriendsImageView.setVisibility(View.GONE);
                            shareOnlyMyselfImageView.setVisibility(View.VISIBLE);
                            getUserLoginCache().setFeedDisplay(feedDisplay);
                            break;
                        default:
                            break;
                    }
                }
            }
            // The status is read from DATA; a case-insensitive YES shows the top-level MESSAGE as
            // a toast.
            if (data.getString("status").equalsIgnoreCase("YES")) {
                ToastUtils.showToast(rspon.getString("MESSAGE"));
            }
            // Receivers of this action reload their social data. It is sent for every response
            // parsed this far, whatever the status.
            sendBroadcast(new Intent("social_update_datasource_action"));
        } catch (JSONException e) {
            LogUtils.exception(response, e);
        }
        // Runs after both a successful parse and a JSONException, closing the dialog opened by
        // setPrivacy.
        dismissBaseDialog();
    }

    @Override
    public void onFailure(String requestTag, VolleyError volleyError) {
        dismissBaseDialog();
        handleRequestFailure(volleyError);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 113 from the login screen closes this screen too.
        if (resultCode == 113) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Server interaction for user to submit user's privacy state.
     */
    private void setPrivacy(String feedDisplay) {

        // Offline, the only effect is the no-network alert. Online, the loading dialog opened here
        // is closed by onSuccess or onFailure.
        if (AldanoUtils.isOnline(getAldanoBaseContext())) {
            showDialogWithMessage(getResources().getString(R.string.loading));
            HashMap<String, String> requestParams = HttpParameterGenerator
                    .getNecessaryParams(getAldanoBaseContext());
            requestParams.put("uid", getUserLoginCache().getUID());
            // The chosen value is not applied on the screen here; the screen changes only when
            // onSuccess reads the server's reply.
            requestParams.put("feed_display", feedDisplay);

            AldanoHTTPRequestHelper.getInstance().post(getAldanoBaseContext(),
                    "api_User_Edit_permission", requestParams, this);
        } else {
            showNoNetworkAlertDialog();
        }

    }

    private void initTitle(String title) {
        ImageView btnBack = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleView = (TextView) findViewById(R.id.app_bar_simple_title_textview);

        btnBack.setOnClickListener(this);
        btnBack.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(),
                R.drawable.activity_search_result_filter_back_black));
        titleView.setText(title);

        titleView.setGravity(Gravity.LEFT);
        // The title is left-aligned with 36 dp of left padding, converted to pixels for this
        // device by dp2Px.
        titleView.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36), 0, 0, 0);

    }

    private void initView() {
        // The cached choice seeds feedDisplayState, so row taps can be compared against it before
        // any server reply.
        feedDisplayState = getUserLoginCache().getFeedDisplay();
        shareOnlyFriendsImageView = (ImageView) findViewById(R.id.setting_privacy_item1_imageview);
        shareFriAndTheirFriImageView = (ImageView) findViewById(R.id.setting_privacy_item2_imageview);
        shareOnlyMyselfImageView = (ImageView) findViewById(R.id.setting_privacy_item3_imageview);


        // Only the matching image is made visible; this method hides nothing, so the other two
        // keep whatever visibility they had.
        if (feedDisplayState != null) {
            switch (feedDisplayState) {
                case SHARE_WITH_MY_FRIENDS_ONLY_TAG:
                    shareOnlyFriendsImageView.setVisibility(View.VISIBLE);
                    break;
                case SHARE_WITH_MY_FRIENDS_AND_THEIR_FRIENDS_TAG:
                    shareFriAndTheirFriImageView.setVisibility(View.VISIBLE);
                    break;
                case ONLY_MYSELF_TAG:
                    shareOnlyMyselfImageView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        // Rows become tappable only here, so setPrivacy and onSuccess cannot run before the image
        // views above are found.
        findViewById(R.id.setting_privacy_item1_layout).setOnClickListener(this);
        findViewById(R.id.setting_privacy_item2_layout).setOnClickListener(this);
        findViewById(R.id.setting_privacy_item3_layout).setOnClickListener(this);

        privacyTitle = (TextView) findViewById(R.id.setting_privacy_item_title);

        AldanoUtils.applyFont(getAldanoBaseContext(), privacyTitle, R.font.opensans_bold);

    }

    private PrivacyBroadcastReceiver broadcastReceiver;

    /**
     * After a login started from onCreate, this broadcast builds the view that onCreate skipped.
     * If the user was already logged in, a later login_success runs initView again, re-reading the
     * cache and setting the same listeners again.
     */
    private class PrivacyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(
                    "login_success")) {
                initView();
            }
        }
    }
}

/*
 * Shows the logged-in user's social timeline in a pull-to-refresh list, fetching 20 feed items per
 * page from api_Feed_Get_timeline and appending the next page when the user scrolls near the end.
 * All three network calls answer through one onSuccess/onFailure pair, which branches on the api
 * name. The static pageNumber and isMoreData, plus the isLoading flag, coordinate refreshes,
 * scroll-triggered loads and broadcast-triggered reloads, and the scroll and refresh paths check
 * isLoading before starting a load. An empty first page swaps the list for a view of recommended
 * restaurants. A Facebook login button links the account, and the link's success triggers a reload
 * by broadcast.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.bizreservation.activity.AldanoRestaurantDetailActivity;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.gui.adapter.SocialListAdapter;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.bizreservation.bean.YouMayAlsoLikeBean;
import com.aldano.gui.bean.response.AldanoTimeLineResponseBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.StatusBarUtil;
import com.aldano.gui.utils.ToastUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for HTTP results, list scrolling, swipe refresh and the Facebook login
 * result, so every callback works on the same fields.
 */
public class AldanoWhatsHappeningActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener, FacebookCallback<LoginResult> {
    private SwipeRefreshLayout mSwipeLayout;

    private ListView socialListView;

    private View loadMoreView;

    private SocialListAdapter socialListAdapter;

    /**
     * Static, so it is shared by every instance. It is set from the server's loadmore field and
     * gates whether scrolling may request another page.
     */
    private static boolean isMoreData;

    /**
     * The page to request next, starting at 1. It is static, so it is shared by every instance.
     * Page 1 means the list is replaced rather than appended to.
     */
    private static int pageNumber = 1;

    private static final String pageSize = "20";

    private boolean isLoading = false;

    private List<AldanoTimeLineResponseBean.FeedBean> dataSourceList;

    private WhatsHappeningBroadcastReceiver broadcastReceiver;

    /**
     * The first visible position seen at the last trigger point. onScroll compares against it to
     * tell a downward scroll from other scroll events.
     */
    private int tempFirstVisibleItem = 0;

    private LinearLayout loginWithFacebookLinearLayout;

    private CallbackManager callbackManager;

    private LinearLayout youMayAlsoLikeLayout;

    private ScrollView feedEmptyScrollView;

    /**
     * Shared throttle timestamp for both the offline toast and hiding the footer, so each happens
     * at most once every 2000 ms.
     */
    private long toastShowTimestampTemp = 0;

    private TextView privacyContentTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAldanoStatusBarColor(this, getResources().getColor(R.color.aldanoBlack), false);
        setContentView(R.layout.fragment_social_whats_happening_content);
        ActionBar actionBar = getAldanoSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.social_what_is_happening));
        }
        // The receiver is registered before the login check, so a login_success broadcast sent
        // while the login screen is open still reaches this activity and builds the views.
        broadcastReceiver = new AldanoWhatsHappeningActivity.WhatsHappeningBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("delete_social_all_feed");
        intentFilter.addAction("login_success");
        intentFilter.addAction("favourite_restaurant");
        intentFilter.addAction("social_update_datasource_action");
        registerReceiver(broadcastReceiver, intentFilter);

        // Views and the first load are only set up for a logged-in user. Otherwise the login
        // screen opens with request code 0, and onActivityResult handles its result.
        if (getUserLoginCache().isLogin()){
            initViews();
        } else {
            Intent loginIntent = new Intent(this, AldanoLoginActivity.class);
            startActivityForResult(loginIntent, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registerReceiver call in onCreate, which always runs, so
        // the receiver is registered whenever this is reached.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (callbackManager != null) {
            callbackManager = null;
        }
    }

    @Override
    public void onSuccess(String api, String response) {
        if (api.equalsIgnoreCase("api_Feed_Get_timeline")) {
            // On page 1 the old items are cleared before the response is appended, so a refresh or
            // reload replaces the list instead of duplicating it.
            if (pageNumber == 1 && dataSourceList != null && dataSourceList.size() > 0) {
                dataSourceList.clear();
            }

            // Called before parsing so the footer exists even when the response is empty or
            // unparseable. It only adds a footer when the list has none.
            addFooterViewToListView();

            if (!TextUtils.isEmpty(response)) {
                JsonObject jsonObject = JsonUtils.fromJson(response, JsonObject.class);
                // Null values in the JSON are replaced according to the bean class before mapping,
                // so later getters on the parsed bean are not fed JSON nulls.
                JsonUtils.replaceJsonObjectNullValue(jsonObject, AldanoTimeLineResponseBean.class);
                AldanoTimeLineResponseBean aldanoTimeLineResponseBean = JsonUtils.fromJson(jsonObject,
                        AldanoTimeLineResponseBean.class);
                if (aldanoTimeLineResponseBean != null) {
                    String facebookID = getUserLoginCache().getFacebookID();
                    // A non-empty Facebook ID other than "0" counts as already linked and hides
                    // the Facebook prompt. An unlinked user sees it only if the current city
                    // supports Facebook.
                    if (!TextUtils.isEmpty(facebookID) && !facebookID.equals("0")) {
                        loginWithFacebookLinearLayout.setVisibility(View.GONE);
                    } else if (getAldanoCityCache().isCityFacebookAvailable()){
                        loginWithFacebookLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        loginWithFacebookLinearLayout.setVisibility(View.GONE);
                    }

                    String code = aldanoTimeLineResponseBean.getCODE();
                    if (!TextUtils.isEmpty(code)) {
                        if (code.equalsIgnoreCase("A120")) {
                            List<AldanoTimeLineResponseBean.FeedBean> data = aldanoTimeLineResponseBean
                                    .getDATA();
                            // A non-empty page is appended, and the list is restored if an earlier
                            // response had hidden it. An empty page 1 switches to the empty view
                            // and requests recommendations instead. An empty later page leaves the
                            // list as it is.
                            if (data != null && data.size() > 0) {
                                dataSourceList.addAll(data);
                                if (mSwipeLayout.getVisibility() == View.GONE){
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                }
                                if (privacyContentTextView.getVisibility() == View.VISIBLE){
                                    privacyContentTextView.setVisibility(View.GONE);
                                }
                            } else if (pageNumber == 1) {
                                mSwipeLayout.setVisibility(View.GONE);
                                feedEmptyScrollView.setVisibility(View.VISIBLE);

                                getYouMayAlsoLikeData();
                            }

                            String more = aldanoTimeLineResponseBean.getLoadmore();
                            if (!TextUtils.isEmpty(more)) {
                                try {
                                    // Only the string "1" enables further paging. A non-numeric
                                    // value is logged and leaves isMoreData unchanged. With no
                                    // more data on page 1, the footer is hidden because there is
                                    // nothing to load.
                                    isMoreData = Integer.valueOf(more) == 1;
                                    if (!isMoreData && pageNumber == 1) {
                                        loadMoreView.setVisibility(View.GONE);
                                    }
                                } catch (NumberFormatException e) {
                                    LogUtils.exception(e);
                                }
                            }
                        } else if (code.equalsIgnoreCase("A179")){
                            // Code A179 hides the feed and shows the privacy message text, whose
                            // link opens the privacy screen.
                            mSwipeLayout.setVisibility(View.GONE);
                            privacyContentTextView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // The adapter is created once per initViews call, bound to the current dataSourceList.
            // Later responses only mutate that list and notify the adapter.
            if (socialListAdapter == null) {
                socialListAdapter = new SocialListAdapter(mContext, dataSourceList);
                socialListView.setAdapter(socialListAdapter);
            }
            socialListAdapter.notifyDataSetChanged();

            // Reached for every timeline response, including empty or unknown codes, so the
            // loading flag, dialog and refresh spinner are always reset after a timeline reply.
            setLoading(false);
            dismissBaseDialog();
            mSwipeLayout.setRefreshing(false);
        } else if (api.equalsIgnoreCase("api_User_Link_to_fb")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObjData = jsonObject.getJSONObject("DATA");
                String status = jsonObjData.getString("status");
                // On a successful link, a placeholder ID "1" is cached. This makes the visibility
                // check above hide the Facebook prompt, and the broadcast is caught by this
                // activity's own receiver, which reloads page 1 with a dialog.
                if (status != null && status.equalsIgnoreCase("YES")) {
                    getUserLoginCache().setFacebookID("1");
                    Intent intent = new Intent("social_update_datasource_action");
                    mContext.sendBroadcast(intent);
                } else {
                    // The Facebook SDK session is logged out only when the server sent a MESSAGE.
                    // A non-YES status without one leaves the SDK session as it is.
                    if (jsonObject.has("MESSAGE")){
                        String message = jsonObject.getString("MESSAGE");
                        if (!TextUtils.isEmpty(message)){
                            ToastUtils.showToast(message);
                        }
                        LoginManager.getInstance().logOut();
                    }
                }
            } catch (JSONException e) {
                LogUtils.exception(response, e);
                ToastUtils.showToast(R.string.login_fail);
                LoginManager.getInstance().logOut();
            }
        } else if (api.equalsIgnoreCase("api_Restaurants_Get_recommends_rezs")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("CODE");
                if (code != null && code.equalsIgnoreCase("A120")) {
                    JSONObject jsonObjData = jsonObject.getJSONObject("DATA");
                    if (jsonObjData != null) {
                        JSONArray jsonArrayResult = jsonObjData.getJSONArray("result");
                        if (jsonArrayResult != null && jsonArrayResult.length() > 0) {
                            List<YouMayAlsoLikeBean> youMayAlsoLikeBeanList = new ArrayList<>();
                            // Each result object becomes one bean. Only keys that are present are
                            // copied, so a missing key leaves that bean field at its default.
                            for (int i = 0; i < jsonArrayResult.length(); i++) {
                                YouMayAlsoLikeBean youMayAlsoLikeBean = new YouMayAlsoLikeBean();
                                JSONObject jsonObjResult = jsonArrayResult.getJSONObject(i);
                                if (jsonObjResult.has("id")) {
                                    String id = jsonObjResult.getString("id");
                                    if (id != null) {
                                        youMayAlsoLikeBean.setId(id);
                                    }
                                }

                                if (jsonObjResult.has("RestaurantUID")) {
                                    String restaurantUID = jsonObjResult.getString("RestaurantUID");
                                    if (restaurantUID != null) {
                                        youMayAlsoLikeBean.setRestaurantUID(restaurantUID);
                                    }
                                }

                                if (jsonObjResult.has("RestaurantName")) {
                                    String restaurantName = jsonObjResult.getString("RestaurantName");
                                    if (restaurantName != null) {
                                        youMayAlsoLikeBean.setRestaurantName(restaurantName);
                                    }
                                }

                                if (jsonObjResult.has("url_name")) {
                                    String urlName = jsonObjResult.getString("url_name");
                                    if (urlName != null) {
                                        youMayAlsoLikeBean.setUrlName(urlName);
                                    }
                                }

                                if (jsonObjResult.has("Description")) {
                                    String description = jsonObjResult.getString("Description");
                                    if (description != null) {
                                        youMayAlsoLikeBean.setDescription(description);
                                    }
                                }

                                if (jsonObjResult.has("w_logo_url")) {
                                    String logoURL = jsonObjResult.getString("w_logo_url");
                                    if (logoURL != null) {
                                        youMayAlsoLikeBean.setLogoURL(logoURL);
                                    }
                                }

                                youMayAlsoLikeBeanList.add(youMayAlsoLikeBean);
                            }
                            if (youMayAlsoLikeBeanList.size() > 0) {
                                createYouMayAlsoLikeLayout(youMayAlsoLikeBeanList);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.exception(response, e);
            }

            dismissBaseDialog();
        }
    }

    @Override
    public void onFailure(String api, VolleyError volleyError) {
        // The shared failure handling runs first, for every api. What follows depends on which
        // request failed.
        handleRequestFailure(volleyError);
        if (api.equalsIgnoreCase("api_User_Link_to_fb")) {
            LoginManager.getInstance().logOut();
        } else {
            setLoading(false);
            mSwipeLayout.setRefreshing(false);
            // Undoes the increment made in onScroll. For example, if page 3 fails, pageNumber
            // returns to 2, and the next qualifying scroll asks for page 3 again. Page 1 is never
            // decremented.
            if (pageNumber > 1) {
                pageNumber--;
            }
        }
        dismissBaseDialog();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer view counts as a list item, so with 20 feed rows totalItemCount is 21.
        int lastItem = firstVisibleItem + visibleItemCount;
        long currentTime;
        if (AldanoUtils.isOnline(mContext)) {
            if (firstVisibleItem > tempFirstVisibleItem) {
                // Loads early, three items before the end, or exactly at the end. For example,
                // with totalItemCount 21, firstVisibleItem 10 and 8 visible rows, lastItem is 18 =
                // 21 - 3, so page 2 is requested if no load is running and the server reported
                // more data.
                if (lastItem == (totalItemCount - 3) || lastItem == totalItemCount) {
                    tempFirstVisibleItem = firstVisibleItem;
                    if (!isLoading() && isMoreData) {
                        setLoading(true);
                        pageNumber++;
                        getData(false);
                    }
                }
            } else if (lastItem == totalItemCount && !isMoreData){
                tempFirstVisibleItem = firstVisibleItem;
                currentTime = System.currentTimeMillis();
                if ((currentTime - toastShowTimestampTemp) > 2000) {
                    toastShowTimestampTemp = currentTime;
                    loadMoreView.setVisibility(View.GONE);
                }
            }
        } else {
            currentTime = System.currentTimeMillis();
            if ((currentTime - toastShowTimestampTemp) > 2000){
                // Offline, the toast appears only when the list is non-empty and its end is
                // visible, at most once every 2000 ms.
                if (lastItem != 0 && lastItem == totalItemCount) {
                    toastShowTimestampTemp = currentTime;
                    ToastUtils.showToast(R.string.network_error);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The keyboard is hidden as soon as the user drags the list.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState){
            AldanoUtils.hideSoftInputKeyboard(this, null);
        }
    }

    @Override
    public void onRefresh() {
        if (AldanoUtils.isOnline(this)) {
            // Ignored while a load is running, so a swipe cannot start a second request on top of
            // a scroll-triggered one.
            if (!isLoading()) {
                setLoading(true);
                pageNumber = 1;
                addFooterViewToListView();
                getData(false);

                // Resetting lets the next downward scroll of the fresh page 1 count as forward
                // movement again.
                tempFirstVisibleItem = 0;
            }
        } else {
            // The spinner must be stopped by hand here because no request is sent, so no callback
            // will stop it.
            mSwipeLayout.setRefreshing(false);
            ToastUtils.showToast(R.string.network_error);
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        // Only a non-empty token is sent to the server for linking. A missing token is shown as a
        // failed login.
        String token = accessToken.getToken();
        if (!TextUtils.isEmpty(token)) {
            sendRequestLink2Facebook(token);
        } else {
            ToastUtils.showToast(R.string.login_fail);
        }
    }

    @Override
    public void onCancel() {
        ToastUtils.showToast(R.string.login_fail);
    }

    @Override
    public void onError(FacebookException e) {
        e.printStackTrace();
        ToastUtils.showToast(R.string.login_fail);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Forwarding is required for the Facebook LoginButton result to reach onSuccess, onCancel
        // or onError. callbackManager is null until initViews has run.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // A result code of 113 closes this screen. This applies to any request code, including the
        // login screen started from onCreate.
        if (resultCode == 113){
            finish();
        }
    }

    private void initViews() {
        // Inflated without a parent because it is attached later as the list footer by
        // addFooterViewToListView.
        loadMoreView = getAldanoBaseLayoutInflater().inflate(R.layout.loadmore, null, false);
        mSwipeLayout = findViewById(R.id.fragment_social_whats_happening_refresh_layout);
        mSwipeLayout.setColorSchemeResources(R.color.aldanoBlack);
        mSwipeLayout.setOnRefreshListener(this);

        socialListView = findViewById(R.id.fragment_social_whats_happening_listview);
        socialListView.setOnScrollListener(this);

        loginWithFacebookLinearLayout = findViewById(R.id.social_login_with_facebook_ll);
        LoginButton loginButton = findViewById(R.id.social_login_with_facebook_button);
        loginButton.setReadPermissions(AldanoConstant.FACEBOOK_READ_PERMISSIONS);
        // A new CallbackManager is created on each call, so a repeated initViews re-registers the
        // login button with a fresh manager.
        callbackManager = CallbackManager.Factory.create();
        loginButton.registerCallback(callbackManager, this);

        youMayAlsoLikeLayout = findViewById(R.id.social_feed_you_may_also_like_layout);

        feedEmptyScrollView = findViewById(R.id.social_feed_empty_scrollview);
        TextView socialFeedEmptyTextView2 = findViewById(R.id.social_feed_empty_textview2);
        String text2 = getString(R.string.social_you_may_like_text2);
        SpannableString ss2 = new SpannableString(text2);
        String clickText = getString(R.string.social_you_may_like_click_here_text);
        // The clickable span covers the first N characters of text2, where N is the length of the
        // click-here string, so that string is expected at the very start of text2.
        ss2.setSpan(new AldanoWhatsHappeningActivity.MyClickableSpan(), 0, clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        socialFeedEmptyTextView2.setText(ss2);
        socialFeedEmptyTextView2.setMovementMethod(LinkMovementMethod.getInstance());

        String privacyContent = getString(R.string.social_privacy_content);
        SpannableString ss3 = new SpannableString(privacyContent);
        String clickText2 = getString(R.string.social_privacy_content2);
        int index = privacyContent.indexOf(clickText2);
        // The link text is searched within the privacy string. If it is absent, no span is set and
        // the text is not clickable.
        if (index != -1){ss3.setSpan(new AldanoWhatsHappeningActivity.MyClickableSpan(), index, index + clickText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);}
        privacyContentTextView = findViewById(R.id.social_privacy_content_textview);
        privacyContentTextView.setText(ss3);
        privacyContentTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // A new list and a null adapter make the next timeline success build a fresh adapter. Page
        // 1 with a dialog is then loaded. The same steps run again when login_success arrives.
        dataSourceList = new ArrayList<>();
        socialListAdapter = null;
        pageNumber = 1;
        getData(true);
    }

    /**
     * Offline, nothing is sent and no callback follows, so callers that already set isLoading
     * depend on having checked connectivity first.
     */
    private void getData(boolean isShowLoading) {
        if (AldanoUtils.isOnline(this)) {
            if (isShowLoading) {
                showDialogWithMessage(getString(R.string.loading));
            }
            HashMap<String, String> paramsMap = HttpParameterGenerator.getNecessaryParams(mContext);
            // The 1-based page number and the fixed size of 20 are sent as strings in the query
            // parameters.
            paramsMap.put("page", pageNumber + "");
            paramsMap.put("page_size", pageSize);
            AldanoHTTPRequestHelper.getInstance().get(mContext, "api_Feed_Get_timeline", paramsMap, this);
        }
    }

    /**
     * Synchronized accessors for the flag that keeps scroll and refresh from starting overlapping
     * page loads.
     */
    private synchronized boolean isLoading() {
        return isLoading;
    }

    private synchronized void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    private void addFooterViewToListView() {
        // Adds the footer only once, and makes it visible only at that moment. Later visibility
        // changes come from the loadmore handling and onScroll.
        if (socialListView.getFooterViewsCount() == 0) {
            loadMoreView.setVisibility(View.VISIBLE);
            socialListView.addFooterView(loadMoreView);
        }
    }

    private class WhatsHappeningBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // Each reload action resets paging to page 1 so onSuccess clears the list. These
                // reloads do not check or set isLoading.
                if (action.equals("delete_social_all_feed")) {
                    pageNumber = 1;
                    tempFirstVisibleItem = 0;
                    getData(false);
                } else if (action.equals("favourite_restaurant")) {
                    pageNumber = 1;
                    tempFirstVisibleItem = 0;
                    getData(false);
                } else if (action.equals("social_update_datasource_action")) {
                    pageNumber = 1;
                    tempFirstVisibleItem = 0;
                    // This action, also sent by the Facebook link success above, reloads with the
                    // loading dialog. The other two reload silently.
                    getData(true);
                } else if (TextUtils.equals("login_success", action)) {
                    initViews();
                }
            }
        }
    }

    private void sendRequestLink2Facebook(String authToken) {
        showDialogWithMessage(getString(R.string.loading));
        HashMap<String, String> paramsMap = HttpParameterGenerator.getNecessaryParams(mContext);
        paramsMap.put("authToken", authToken);
        AldanoHTTPRequestHelper.getInstance().post(mContext, "api_User_Link_to_fb", paramsMap, this);
    }

    private void getYouMayAlsoLikeData() {
        // The dialog shown here is dismissed by the recommendations branch of onSuccess or by
        // onFailure.
        showDialogWithMessage(mContext.getResources().getString(R.string.loading));
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
        AldanoHTTPRequestHelper.getInstance().get(mContext, "api_Restaurants_Get_recommends_rezs", params, this);
    }

    private void createYouMayAlsoLikeLayout(List<YouMayAlsoLikeBean> youMayAlsoLikeBeanList) {
        if (youMayAlsoLikeBeanList != null && youMayAlsoLikeBeanList.size() > 0) {
            // Earlier recommendation rows are cleared so a repeated empty page 1 does not stack
            // duplicates.
            youMayAlsoLikeLayout.removeAllViews();
            // Density converts dp to pixels. For example, at density 2.0 each row is 250 * 2.0 =
            // 500 px tall.
            float proportion = getResources().getDisplayMetrics().density;
            for (int i = 0; i < youMayAlsoLikeBeanList.size(); i++) {
                final YouMayAlsoLikeBean youLikeModel = youMayAlsoLikeBeanList.get(i);
                RelativeLayout recommendItemLayout = (RelativeLayout) LayoutInflater.from(mContext)
                        .inflate(R.layout.search_recommend2, null);
                TextView description01 = recommendItemLayout.findViewById(R.id.search_recommend_description_texrview01);
                description01.getPaint().setFakeBoldText(true);
                TextView description02 = recommendItemLayout.findViewById(R.id.search_recommend_description_texrview02);
                description02.getPaint().setFakeBoldText(true);
                // 推荐餐厅名、描述
                description01.setText(youLikeModel.getRestaurantName());
                description02.setText(youLikeModel.getDescription());

                // 推荐餐厅配图
                ImageView imageView = (ImageView) recommendItemLayout.findViewById(R.id.search_recommend_imageview);
                ImageLoader.with(mContext).load(youLikeModel.getLogoURL()).into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String restaurantUID = youLikeModel.getRestaurantUID();
                        Intent intent = new Intent(AldanoWhatsHappeningActivity.this.mContext, AldanoRestaurantDetailActivity.class);
                        intent.putExtra("source", "Whats Happening");
                        Bundle bundle = new Bundle();
                        // The detail screen opens only when the recommendation has a restaurant
                        // UID. The bean passed to it carries only that UID.
                        if (!TextUtils.isEmpty(restaurantUID)) {
                            AldanoBookingDetailsBean restaurantBean = new AldanoBookingDetailsBean();
                            restaurantBean.setRestaurantUID(restaurantUID);
                            bundle.putSerializable("aldanoBookingDetailsBean", restaurantBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) (250 * proportion));
                // This bottom margin is in raw pixels, not dp, unlike the row height.
                layoutParams.setMargins(0, 0, 0, 10);
                youMayAlsoLikeLayout.addView(recommendItemLayout, layoutParams);
            }
        }
    }

    /**
     * The same span class serves both texts. The view that was clicked decides what happens.
     */
    private class MyClickableSpan extends ClickableSpan {
        public MyClickableSpan() {
            super();
        }

        @Override
        public void onClick(View widget) {
            try {
                // A tap in the privacy text opens the privacy screen. A tap in any other text,
                // here the empty-feed hint, closes this activity.
                if (widget.getId() == R.id.social_privacy_content_textview){
                    Intent privacyIntent = new Intent(mContext, AldanoPrivacyActivity.class);
                    startActivity(privacyIntent);
                } else {
                    finish();
                }
            } catch (Exception e) {
                LogUtils.exception(e);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Links are drawn in the app's blue without the default underline.
            ds.setColor(mContext.getResources().getColor(R.color.aldanoBlue));
            ds.setUnderlineText(false);
        }
    }
}

/*
 * Shows a paged social timeline in a pull-to-refresh list, loading twenty entries per request and
 * fetching the next page as the user nears the bottom. Every HTTP request reports back through the
 * two shared callbacks, onSuccess(String, String) and onFailure, which branch on the request name:
 * timeline pages, linking the account to Facebook, and restaurant recommendations. The
 * recommendations are fetched only when the first page comes back empty. The static page counter
 * and more-data flag tie scroll, refresh and broadcast handling to the response handling. Facebook
 * login results arrive through onActivityResult and the callback manager, then a successful link
 * broadcasts an action that this fragment's own receiver turns into a first-page reload.
 */
package com.aldano.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.activity.AldanoPrivacyActivity;
import com.aldano.bizreservation.activity.AldanoRestaurantDetailActivity;
import com.aldano.gui.activity.MainActivity;
import com.aldano.gui.adapter.SocialListAdapter;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.bizreservation.bean.YouMayAlsoLikeBean;
import com.aldano.gui.bean.response.AldanoTimeLineResponseBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.update.NetworkControl;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.gui.utils.AldanoUtils;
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

public class AldanoWhatsHappeningFragment extends AldanoBaseFragment implements AldanoHTTPRequestListener, View.OnClickListener,
        AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, FacebookCallback<LoginResult> {
    /**
     * Sent unchanged as the page_size request parameter. It is a string because request parameters
     * are a String-to-String map.
     */
    private static final String pageSize = "20";

    /**
     * Static, so one counter is shared by every instance of this class and outlives a single view.
     * onCreateView, onRefresh and the receiver reset it to 1; scrolling raises it; a failed
     * request lowers it again. onSuccess reads it to decide whether a response replaces the list
     * (page 1) or extends it.
     */
    private static int pageNumber = 1;

    /**
     * Static and set only from the loadmore field of a timeline response: true when that field
     * parses to 1. While it is false, scrolling requests no further pages.
     */
    private static boolean isMoreData;

    private WhatsHappeningBroadcastReceiver broadcastReceiver;

    /**
     * Guards against overlapping page requests. It is set before a scroll or refresh request and
     * cleared in both onSuccess and onFailure for timeline responses.
     */
    private boolean isLoading = false;

    /**
     * First visible position recorded when a page load was last triggered. onScroll treats a
     * larger first visible position as scrolling down. Resets to 0 wherever the page counter goes
     * back to 1.
     */
    private int tempFirstVisibleItem = 0;

    private ListView socialListView;

    /**
     * Footer row shown under the list while more pages may exist. It is attached at most once, by
     * addFooterViewToListView.
     */
    private View loadMoreView;

    private SocialListAdapter socialListAdapter;

    /**
     * This same list instance is handed to the adapter, so the adapter sees every clear and addAll
     * made here. It is replaced only in onCreateView, together with the adapter.
     */
    private List<AldanoTimeLineResponseBean.FeedBean> dataSourceList;

    private SwipeRefreshLayout mSwipeLayout; //下拉布局

    private TextView privacyContentTextView;

    private ScrollView feedEmptyScrollView;

    /**
     * The Facebook prompt's visibility is recomputed on every timeline response. The
     * recommendations container is rebuilt by createYouMayAlsoLikeLayout.
     */
    private LinearLayout loginWithFacebookLinearLayout, youMayAlsoLikeLayout;

    /**
     * Set to null in onDestroy, after which onActivityResult no longer forwards login results.
     */
    private CallbackManager callbackManager;

    /**
     * Time in milliseconds of the last throttled action in onScroll. Such an action runs only when
     * more than 2000 ms have passed since this value. For example, a value of 10000 blocks until
     * the clock passes 12000.
     */
    private long toastShowTimestampTemp = 0;

    /**
     * 针对fragment
     */
    private class MyClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {

            try {
                // The ID belongs to the TextView that holds the span, not to the span itself. So
                // one class serves both texts. The privacy text opens the privacy screen, and any
                // other host, here the empty-feed text, switches to the home screen.
                int viewid = view.getId();
                if (viewid == R.id.social_privacy_content_textview) {
                    Intent intent = new Intent(getActivity(), AldanoPrivacyActivity.class);
                    startActivity(intent);
                } else {
                    // Navigation happens only when the hosting activity is a MainActivity.
                    // Elsewhere the click does nothing.
                    AldanoBaseActivity aldanoBaseActivity = getAldanoBaseActivity();
                    if (aldanoBaseActivity instanceof MainActivity) {
                        MainActivity activity = (MainActivity) aldanoBaseActivity;
                        activity.selectLeftNavigation(0);
                        activity.replaceFragment(new AldanoHomeFragment());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Throws if the fragment is detached, because getAldanoBaseActivity() would then have
            // no activity to return.
            ds.setColor(getAldanoBaseActivity().getResources().getColor(R.color.aldanoBlue));
            ds.setUnderlineText(false);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View mainView = inflater.inflate(R.layout.fragment_social_whats_happening_content, container, false);

        // Inflated with no parent because it is attached later as a list footer, not placed in
        // this layout.
        loadMoreView = getAldanoBaseLayoutInflater().inflate(R.layout.loadmore, null, false);

        mSwipeLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.fragment_social_whats_happening_refresh_layout);
        mSwipeLayout.setColorSchemeResources(R.color.aldanoBlack); //设置进度条的样式
        mSwipeLayout.setOnRefreshListener(this);

        socialListView = (ListView) mainView.findViewById(R.id.fragment_social_whats_happening_listview);
        socialListView.setOnScrollListener(this);
        loginWithFacebookLinearLayout = (LinearLayout) mainView.findViewById(R.id.social_login_with_facebook_ll);
        LoginButton authButton = (LoginButton) mainView.findViewById(R.id.social_login_with_facebook_button);
        authButton.setReadPermissions(AldanoConstant.FACEBOOK_LOGIN_PERMISSION);
        // setFragment makes the Facebook login activity deliver its result to this fragment's
        // onActivityResult. That method forwards it to callbackManager, which calls
        // onSuccess(LoginResult), onCancel or onError below.
        authButton.setFragment(this);
        callbackManager = CallbackManager.Factory.create();
        authButton.registerCallback(callbackManager, this);
        authButton.setOnClickListener(this);
        youMayAlsoLikeLayout = (LinearLayout) mainView.findViewById(R.id.social_feed_you_may_also_like_layout);
        feedEmptyScrollView = (ScrollView) mainView.findViewById(R.id.social_feed_empty_scrollview);

        TextView emptyTextView = (TextView) mainView.findViewById(R.id.social_feed_empty_textview2);
        String emptyText2 = getActivity().getString(R.string.social_you_may_like_text2);
        SpannableString spannableString = new SpannableString(emptyText2);
        String clickHereStr = getActivity().getResources().getString(R.string.social_you_may_like_click_here_text);
        // This span covers the first N characters of the empty text, where N is the length of the
        // click-here string. The string is not searched for, so the click-here wording has to
        // begin the sentence for the right words to be clickable.
        spannableString.setSpan(new MyClickableSpan(), 0, clickHereStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyTextView.setText(spannableString);
        emptyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        String privacyContent = getActivity().getString(R.string.social_privacy_content);
        SpannableString privacySpannableString = new SpannableString(privacyContent);
        //可点击的字符串
        String privacyContent2 = getActivity().getResources().getString(R.string.social_privacy_content2);
        // The clickable part is found by searching. If the privacy text does not contain it,
        // indexOf returns -1, no span is set, and the text shows as plain.
        int findStartIndex = privacyContent.indexOf(privacyContent2);
        if (findStartIndex != -1) {
            privacySpannableString.setSpan(new MyClickableSpan(), findStartIndex, findStartIndex + privacyContent2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        privacyContentTextView = (TextView) mainView.findViewById(R.id.social_privacy_content_textview);
        privacyContentTextView.setText(privacySpannableString);
        privacyContentTextView.setMovementMethod(LinkMovementMethod.getInstance());

        if (broadcastReceiver != null) {
            getAldanoBaseContext().unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = new WhatsHappeningBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("delete_social_all_feed");
        intentFilter.addAction("favourite_restaurant");
        intentFilter.addAction("social_update_datasource_action");
        // Registered against the base context and unregistered in onDestroy, not onDestroyView.
        // Every onCreateView call creates and registers a new receiver; the earlier one is
        // unregistered first.
        getAldanoBaseContext().registerReceiver(broadcastReceiver, intentFilter);
        // Fresh list, null adapter and page 1 go together. The first timeline response then builds
        // a new adapter bound to this list and to the newly inflated ListView, instead of reusing
        // one tied to an earlier view.
        dataSourceList = new ArrayList<>();
        socialListAdapter = null;
        pageNumber = 1;
        getData(true, pageNumber);
        // Recorded once per view creation, which is separate from the timed event handled in
        // onStart and onStop.
        getMixpanelAPI().track("Social_Whats_Happening_Tab_View");

        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the Mixpanel timer for this event. The track call with the same name in onStop
        // then records how long the fragment was visible.
        getMixpanelAPI().timeEvent("View_Whats_Happening");
    }

    @Override
    public void onStop() {
        super.onStop();
        getMixpanelAPI().track("View_Whats_Happening");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView on the same base context.
        if (broadcastReceiver != null) {
            getAldanoBaseContext().unregisterReceiver(broadcastReceiver);
        }
        if (callbackManager != null) {
            callbackManager = null;
        }
    }

    @Override
    public void onSuccess(String packageName, String response) {
        if (packageName.equalsIgnoreCase("api_Feed_Get_timeline")) {

            // A first-page response replaces the list rather than extending it. This covers the
            // initial load, pull-to-refresh and broadcast-triggered reloads alike.
            if (pageNumber == 1 && dataSourceList != null && dataSourceList.size() > 0) {
                dataSourceList.clear();
            }
            //添加底部显示
            addFooterViewToListView();
            // An empty response body skips all parsing. The adapter is still notified, and the
            // loading flag, dialog and refresh spinner are still cleared below.
            if (!TextUtils.isEmpty(response)) {
                JsonObject jsonObject = getGson().fromJson(response, JsonObject.class);
                // Null values in the raw JSON are rewritten against the bean class before Gson
                // maps the object into AldanoTimeLineResponseBean.
                AldanoUtils.replaceJsonObjectNullValue(jsonObject, AldanoTimeLineResponseBean.class);
                AldanoTimeLineResponseBean aldanoTimeLineResponse = getGson().fromJson(jsonObject, AldanoTimeLineResponseBean.class);
                if (aldanoTimeLineResponse != null) {
                    // The Facebook prompt is shown only when the stored Facebook ID is empty or
                    // "0" and the current city has Facebook available. Any other stored ID, for
                    // example "1" after a successful link, hides it.
                    String linkFacebookID = getUserLoginCache().getFacebookID();
                    if (!TextUtils.isEmpty(linkFacebookID)) {
                        if (linkFacebookID.equals("0")) {
                            if (getAldanoCityCache().isCityFacebookAvailable()) {
                                loginWithFacebookLinearLayout.setVisibility(View.VISIBLE);
                            } else {
                                loginWithFacebookLinearLayout.setVisibility(View.GONE);
                            }
                        } else {
                            loginWithFacebookLinearLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (getAldanoCityCache().isCityFacebookAvailable()) {
                            loginWithFacebookLinearLayout.setVisibility(View.VISIBLE);
                        } else {
                            loginWithFacebookLinearLayout.setVisibility(View.GONE);
                        }
                    }

                    String code = aldanoTimeLineResponse.getCODE();
                    if (!TextUtils.isEmpty(code)) {
                        // Only code A120 adds feed data. A179 instead hides the list and shows the
                        // privacy text. Any other code changes nothing in the list.
                        if (code.equalsIgnoreCase("A120")) {
                            List<AldanoTimeLineResponseBean.FeedBean> tempList = aldanoTimeLineResponse.getDATA();
                            // A non-empty page is appended after any earlier pages. It also brings
                            // the list back into view and hides the privacy text if an earlier
                            // A179 response had shown it.
                            if (tempList != null && tempList.size() > 0) {
                                dataSourceList.addAll(tempList);
                                if (mSwipeLayout.getVisibility() == View.GONE) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                }
                                if (privacyContentTextView.getVisibility() == View.VISIBLE) {
                                    privacyContentTextView.setVisibility(View.GONE);
                                }
                            } else {
                                // An empty later page leaves the screen as it is. Only an empty
                                // first page swaps the list for the empty-feed view and requests
                                // recommendations.
                                if (pageNumber == 1) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    feedEmptyScrollView.setVisibility(View.VISIBLE);
                                    //获取你可能喜欢的餐厅
                                    getYouMayAlsoLikeData();
                                }
                            }
                            String loadMore = aldanoTimeLineResponse.getLoadmore();
                            if (!TextUtils.isEmpty(loadMore)) {
                                try {
                                    // The value "1" gives true, and any other number gives false.
                                    // A non-numeric value throws, is caught, and leaves the flag
                                    // unchanged from the last response. The footer is hidden here
                                    // only when the very first page says no more pages exist.
                                    isMoreData = (Integer.valueOf(loadMore) == 1);
                                    if (!isMoreData && pageNumber == 1) {
                                        loadMoreView.setVisibility(View.GONE);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (code.equalsIgnoreCase("A179")) {
                            mSwipeLayout.setVisibility(View.GONE);
                            privacyContentTextView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // The adapter is created once per view and given the same list instance. From then on, only
            // mutating dataSourceList and notifying the adapter updates the view.
            if (socialListAdapter == null) {
                socialListAdapter = new SocialListAdapter(getAldanoBaseActivity(), dataSourceList);
                socialListView.setAdapter(socialListAdapter);
            }
            // This runs after every timeline response, empty or not. It is where the loading flag
            // and the refresh spinner are cleared once a page or refresh request has finished.
            socialListAdapter.notifyDataSetChanged();
            setLoading(false);
            dismissBaseProgressDialog();
            mSwipeLayout.setRefreshing(false);
        } else if (packageName.equalsIgnoreCase("api_User_Link_to_fb")) {
            dismissBaseProgressDialog();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject data_jsonObj = jsonObject.getJSONObject("DATA");
                String status = data_jsonObj.getString("status");
                // On a successful link the cached Facebook ID becomes "1" and the update action is
                // broadcast. This fragment's receiver reloads page 1 with a dialog, and that
                // response hides the Facebook prompt because the ID is no longer empty or "0".
                if (status != null && status.equalsIgnoreCase("YES")) {
                    getUserLoginCache().setFacebookID("1");
                    Intent intent = new Intent("social_update_datasource_action");
                    getAldanoBaseContext().sendBroadcast(intent);
                } else {
                    // A refused link shows the server's MESSAGE and logs out of Facebook only when
                    // the MESSAGE key exists. Without it, nothing is shown and the Facebook
                    // session stays.
                    if (jsonObject.has("MESSAGE")) {
                        String message = jsonObject.getString("MESSAGE");
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(getAldanoBaseContext(), message, Toast.LENGTH_LONG).show();
                        }
                        LoginManager.getInstance().logOut();
                    }
                }
            } catch (JSONException e) {
                // Reached when the body is not valid JSON or lacks DATA or status. The user sees
                // the login failure text and the Facebook session is ended.
                e.printStackTrace();
                Toast.makeText(getAldanoBaseContext(), getAldanoBaseContext().getString(R.string.login_fail), Toast.LENGTH_LONG).show();
                LoginManager.getInstance().logOut();
            }
        } else if (packageName.equalsIgnoreCase("api_Restaurants_Get_recommends_rezs")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("CODE");
                // getString throws if CODE is absent, which the catch below absorbs. Any code
                // other than A120 leaves the recommendations area as it was.
                if (code != null && code.equalsIgnoreCase("A120")) {
                    JSONObject data_jsonObj = jsonObject.getJSONObject("DATA");
                    if (data_jsonObj != null) {
                        JSONArray resultJSONArray = data_jsonObj.getJSONArray("result");
                        if (resultJSONArray != null && resultJSONArray.length() > 0) {
                            List<YouMayAlsoLikeBean> youMayAlsoLikeBeanList = new ArrayList<>();
                            for (int i = 0; i < resultJSONArray.length(); i++) {
                                YouMayAlsoLikeBean youMayAlsoLikeBean = new YouMayAlsoLikeBean();
                                JSONObject tempJsonObj = resultJSONArray.getJSONObject(i);
                                // Each field is optional. A missing key leaves that bean property
                                // unset, so an entry with no keys still produces an item, just
                                // with empty text and no logo URL.
                                if (tempJsonObj.has("id")) {
                                    String id = tempJsonObj.getString("id");
                                    if (id != null) {
                                        youMayAlsoLikeBean.setId(id);
                                    }
                                }
                                if (tempJsonObj.has("RestaurantUID")) {
                                    String RestaurantUID = tempJsonObj.getString("RestaurantUID");
                                    if (RestaurantUID != null) {
                                        youMayAlsoLikeBean.setRestaurantUID(RestaurantUID);
                                    }
                                }
                                if (tempJsonObj.has("RestaurantName")) {
                                    String RestaurantName = tempJsonObj.getString("RestaurantName");
                                    if (RestaurantName != null) {
                                        youMayAlsoLikeBean.setRestaurantName(RestaurantName);
                                    }
                                }
                                if (tempJsonObj.has("url_name")) {
                                    String url_name = tempJsonObj.getString("url_name");
                                    if (url_name != null) {
                                        youMayAlsoLikeBean.setUrlName(url_name);
                                    }
                                }
                                if (tempJsonObj.has("Description")) {
                                    String Description = tempJsonObj.getString("Description");
                                    if (Description != null) {
                                        youMayAlsoLikeBean.setDescription(Description);
                                    }
                                }
                                if (tempJsonObj.has("w_logo_url")) {
                                    String w_logo_url = tempJsonObj.getString("w_logo_url");
                                    if (w_logo_url != null) {
                                        youMayAlsoLikeBean.setLogoURL(w_logo_url);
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
                e.printStackTrace();
            }
            // Placed after the try, so the dialog opened by getYouMayAlsoLikeData closes whether
            // parsing succeeded, found nothing, or threw.
            dismissBaseProgressDialog();
        }
    }

    @Override
    public void onFailure(String packageName, VolleyError error) {
        // A failed Facebook link only ends the Facebook session. Any other failed request,
        // timeline or recommendations, clears the loading state and rolls the page counter back.
        handleRequestFailure(error);
        if (packageName.equalsIgnoreCase("api_User_Link_to_fb")) {
            LoginManager.getInstance().logOut();
        } else {
            setLoading(false);
            mSwipeLayout.setRefreshing(false);
            // Undoes the increment made in onScroll, so the next qualifying scroll asks for the
            // same page again. Page 1 is never lowered.
            if (pageNumber > 1) {
                pageNumber--;
            }
        }
        dismissBaseProgressDialog();
    }

    /**
     * 滚动条滑动需要监听的参数
     *
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index just past the last visible row. For example, first visible 17 with 4 visible gives
        // 21.
        int lastInScreen = firstVisibleItem + visibleItemCount;
        if (AldanoUtils.isOnline(getAldanoBaseContext())) {
            // Scrolling down is assumed only when the first visible row has passed the one
            // recorded at the last trigger. Scrolling back up never starts a load.
            if (firstVisibleItem > tempFirstVisibleItem) {
                //向下滑动
                if (lastInScreen == totalItemCount - 3 || lastInScreen == totalItemCount) {
                    // A load starts only at exactly three rows before the end or at the very end.
                    // With 24 rows, a last index of 21 or 24 qualifies, while 22 or 23 does not.
                    tempFirstVisibleItem = firstVisibleItem;
                    //判断是否正在加载
                    if (!isLoading() && isMoreData) {
                        // The flag is set and the page number raised before the request, so
                        // further scroll events during the request see isLoading true and do
                        // nothing.
                        setLoading(true);
                        pageNumber++;
                        //加载下一页数据
                        getData(false, pageNumber);
                    }
                }
            } else {
                // Also reached with no scrolling, since onScroll can fire with an unchanged first
                // position. Once no more pages exist and the end is visible, the footer is hidden.
                // The 2000 ms timestamp throttles only this hiding.
                if (lastInScreen == totalItemCount) {
                    //向上滑动
                    if (!isMoreData) {
                        tempFirstVisibleItem = firstVisibleItem;
                        long currentTimestamp = System.currentTimeMillis();
                        if (currentTimestamp - toastShowTimestampTemp > 2000) {
                            toastShowTimestampTemp = currentTimestamp;
                            loadMoreView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // When offline, reaching the end of a non-empty list shows a network error toast, at
            // most once every 2000 ms. The check against 0 keeps an empty list from counting as
            // reaching the end.
            long currentTimestamp = System.currentTimeMillis();
            if (currentTimestamp - toastShowTimestampTemp > 2000) {
                if (lastInScreen != 0 && lastInScreen == totalItemCount) {
                    toastShowTimestampTemp = currentTimestamp;
                    Toast.makeText(getAldanoBaseContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 滚动条滑动需要监听的参数
     *
     * @param view
     * @param scrollState
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Hides the keyboard only when the user starts dragging. Flings and settling do not
        // trigger it.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            clearFragmentFocus();
        }
    }

    @Override
    public void onRefresh() {
        // No loading dialog is requested because the swipe spinner is already showing. If a load
        // is already running, the pull is ignored and the spinner stays until that load's response
        // clears it.
        if (NetworkControl.isConnect(getActivity())) {
            //判断是否正在加载
            if (!isLoading()) {
                setLoading(true);
                pageNumber = 1;
                // Puts the footer back if it is missing, so a refreshed list can page again. Its
                // visibility is reset only when it is actually attached.
                addFooterViewToListView();
                getData(false, pageNumber);
                tempFirstVisibleItem = 0;
            }
        } else {
            mSwipeLayout.setRefreshing(false);
            Toast.makeText(getAldanoBaseContext(), getAldanoBaseContext().getString(R.string.network_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // A non-empty token is sent to the server for linking. The result comes back through the
        // api_User_Link_to_fb branch of onSuccess(String, String) or through onFailure.
        String accessToken = loginResult.getAccessToken().getToken();
        if (!TextUtils.isEmpty(accessToken)) {
            sendRequestLink2Facebook(accessToken);
        } else {
            Toast.makeText(getAldanoBaseContext(), getAldanoBaseContext().getString(R.string.login_fail), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancel() {
        Toast.makeText(getAldanoBaseContext(), getAldanoBaseContext().getString(R.string.login_fail), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(FacebookException error) {
        error.printStackTrace();
        Toast.makeText(getAldanoBaseContext(), getAldanoBaseContext().getString(R.string.login_fail), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Facebook callback manager, which picks out login
        // results and calls this class's FacebookCallback methods.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the Facebook login button is handled, and only to record an analytics event.
        int viewID = view.getId();
        switch (viewID) {
            case R.id.social_login_with_facebook_button:
                getMixpanelAPI().track("Social_Link_To_Facebook_Click");
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    private void clearFragmentFocus() {
        // When nothing has focus, nothing happens, so the keyboard stays as it is.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * The parameter shadows the static field, so the request uses the value passed in. When
     * NetworkControl reports no connection, no request is sent and no dialog is shown.
     */
    private void getData(boolean isShowLoadingDialog, int pageNumber) {
        if (NetworkControl.isConnect(getActivity())) {
            //不等于下拉刷新的时候显示
            if (isShowLoadingDialog) {
                showDialogWithMessage(getActivity().getResources().getString(R.string.loading));
            }
            // Page and page size are added to the base parameters from AldanoUtils. The response
            // arrives in onSuccess(String, String) under the same request name.
            HashMap<String, String> params = AldanoUtils.getNecessaryParams(getAldanoBaseContext());
            params.put("page", "" + pageNumber);
            params.put("page_size", pageSize);
            // 获取资料
            AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Feed_Get_timeline", params, this);
        }
    }


    /**
     * <p> Determine whether is loading </p>
     *
     * @return boolean
     */
    private synchronized boolean isLoading() {
        // The getter and setter are both synchronized on this fragment, so they use the same lock.
        return isLoading;
    }

    /**
     * <p> Set loading </p>
     *
     * @param isLoading is loading
     */
    private synchronized void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * <p> Add footer view to ListView </p>
     */
    private void addFooterViewToListView() {
        // Checking the footer count keeps the footer from being added twice when both refresh and
        // the response handler call this method.
        if (socialListView.getFooterViewsCount() == 0) {
            loadMoreView.setVisibility(View.VISIBLE);
            socialListView.addFooterView(loadMoreView);
        }
    }

    /**
     * A dialog is shown before posting. The api_User_Link_to_fb branches of onSuccess and
     * onFailure close it.
     */
    private void sendRequestLink2Facebook(String accessToken) {
        showDialogWithMessage(getActivity().getResources().getString(R.string.loading));
        HashMap<String, String> params = AldanoUtils.getNecessaryParams(getAldanoBaseContext());
        params.put("authToken", accessToken);
        AldanoHTTPRequestHelper.getInstance().post(getAldanoBaseContext(), "api_User_Link_to_fb", params, this);
    }

    /**
     * 获取你可能喜欢的餐厅
     */
    private void getYouMayAlsoLikeData() {
        // Sends only the base parameters. This is called from the empty-first-page case of the
        // timeline response.
        showDialogWithMessage(getAldanoBaseContext().getResources().getString(R.string.loading));
        HashMap<String, String> params = AldanoUtils.getNecessaryParams(getAldanoBaseContext());
        AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Restaurants_Get_recommends_rezs", params, this);
    }

    /**
     * 创建‘您可能也喜欢’的布局元素
     *
     * @param youMayAlsoLikeBeanList
     */
    private void createYouMayAlsoLikeLayout(List<YouMayAlsoLikeBean> youMayAlsoLikeBeanList) {
        if (youMayAlsoLikeBeanList != null && youMayAlsoLikeBeanList.size() > 0) {
            // Clears earlier cards so that a repeated fetch replaces the recommendations instead
            // of stacking them.
            youMayAlsoLikeLayout.removeAllViews();
            float screenDensity = getResources().getDisplayMetrics().density;
            for (int i = 0, length = youMayAlsoLikeBeanList.size(); i < length; i++) {
                final YouMayAlsoLikeBean youMayAlsoLikeBean = youMayAlsoLikeBeanList.get(i);
                RelativeLayout searchItemLayout = (RelativeLayout) LayoutInflater.from(getAldanoBaseContext()).inflate(R.layout.search_recommend2, null);

                TextView searchDescription1 = (TextView) searchItemLayout.findViewById(R.id.search_recommend_description_texrview01);
                searchDescription1.getPaint().setFakeBoldText(true);
                final TextView searchDescription2 = (TextView) searchItemLayout.findViewById(R.id.search_recommend_description_texrview02);
                searchDescription2.getPaint().setFakeBoldText(true);
                searchDescription1.setText(youMayAlsoLikeBean.getRestaurantName());
                searchDescription2.setText(youMayAlsoLikeBean.getDescription());
                String logoUrl =youMayAlsoLikeBean.getLogoURL();
                ImageView searchIcon = (ImageView) searchItemLayout.findViewById(R.id.search_recommend_imageview);
                // The logo loads from the URL in the response, and the URL may be unset when the
                // entry had no w_logo_url.
                ImageLoader.with(getAldanoBaseContext()).load(logoUrl).into(searchIcon);
                searchIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String restaurantUID = youMayAlsoLikeBean.getRestaurantUID();
                        Intent restaurantDetailIntent = new Intent(getAldanoBaseContext(), AldanoRestaurantDetailActivity.class);
                        Bundle bundles = new Bundle();
                        // Without a restaurant UID the tap does nothing. Otherwise the detail
                        // screen receives a booking-details bean carrying only that UID.
                        if (!TextUtils.isEmpty(restaurantUID)) {
                            AldanoBookingDetailsBean aldanoBookingDetailsBean = new AldanoBookingDetailsBean();
                            aldanoBookingDetailsBean.setRestaurantUID(restaurantUID);
                            bundles.putSerializable("aldanoBookingDetailsBean", aldanoBookingDetailsBean);
                            restaurantDetailIntent.putExtras(bundles);
                            startActivity(restaurantDetailIntent);
                        }
                    }
                });

                // Each card is 250 density-independent pixels tall, converted with the screen
                // density. At a density of 2.0 that is 500 px. The 10 bottom margin is given in
                // raw pixels.
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((int) (250 * screenDensity)));
                imgParams.setMargins(0, 0, 0, 10);

                youMayAlsoLikeLayout.addView(searchItemLayout, imgParams);
            }
        }
    }


    /**
     * Reloads the timeline when feeds are deleted, favourites change or the feed data source is updated.
     */
    private class WhatsHappeningBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // All three actions reload from page 1 and reset the scroll marker. Only the
            // data-source update shows a loading dialog; the other two reload quietly.
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("delete_social_all_feed")) {
                    pageNumber = 1;
                    tempFirstVisibleItem = 0;
                    getData(false, pageNumber);
                } else if (action.equals("favourite_restaurant")) {
                    pageNumber = 1;
                    tempFirstVisibleItem = 0;
                    getData(false, pageNumber);
                } else if (action.equals("social_update_datasource_action")) {
                    pageNumber = 1;
                    tempFirstVisibleItem = 0;
                    // Sent by this fragment itself after a successful Facebook link, so the
                    // visible dialog covers the reload that follows linking.
                    getData(true, pageNumber);
                }
            }
        }
    }
}

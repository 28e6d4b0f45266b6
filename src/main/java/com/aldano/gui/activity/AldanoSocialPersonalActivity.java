/*
 * Displays another user's feed as a paged list with pull-to-refresh and a load-more footer; the
 * user's id comes from the "link" extra. Each getData call sends a user-info request that sets the
 * title, and a feed request whose page parseData merges into dataSourceList for SocialListAdapter.
 * Scrolling near the end advances pageNumber and loads the next page, with the isLoading flag
 * blocking overlapping loads, while refresh restarts at page 1. An empty first page triggers a
 * recommendation request that fills an empty-state layout. A broadcast receiver tracks
 * connectivity, which switches scrolling between paging and a network-error toast.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.adapter.SocialListAdapter;
import com.aldano.bizreservation.bean.YouMayAlsoLikeBean;
import com.aldano.gui.bean.response.AldanoTimeLineResponseBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.StatusBarUtil;
import com.aldano.gui.utils.ToastUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AldanoSocialPersonalActivity extends AldanoBaseActivity {

    /**
     * Per screen, so each instance keeps its own paging flag until a feed response sets it
     * again.
     */
    private boolean isMoreData = true;
    /**
     * Footer row shown while a page loads; addFooterViewToListView replaces it with a freshly
     * inflated view, and it is detached from the list once no more data remains.
     */
    private View loadMoreView;
    /**
     * Current feed page, starting at 1; it is incremented before each load-more request and
     * decremented when a feed request fails above page 1, so the next scroll asks for the failed
     * page again.
     */
    private int pageNumber;
    /**
     * The same list object is passed to the adapter on the first setAdapter call. Later pages are
     * appended to it, followed by notifyDataSetChanged, and it is cleared only when page 1 returns
     * items.
     */
    private List<AldanoTimeLineResponseBean.FeedBean> dataSourceList;

    private SocialListAdapter socialPersonalListAdapter;

    private ListView socialPersonalListView;
    private SwipeRefreshLayout mSwipeLayout;

    private String friendUserID;
    private float density;

    private LinearLayout youMayAlsoLikeLayout;

    private ScrollView feedEmptyScrollView;

    /**
     * Starts from a check in onCreate and is then updated by the connectivity receiver; the scroll
     * listener reads it to choose between paging and a network-error toast.
     */
    private boolean isNetworkAvailable;

    private SocialPersonalBroadcastReceiver broadcastReceiver;

    /**
     * firstVisibleItem recorded at the last paging trigger. A load fires only after the list has
     * scrolled past it, so repeated onScroll callbacks at the same position do not request the
     * same page twice. Refresh resets it to 0.
     */
    private int tempFirstVisibleItem = 0;
    /**
     * Time of the last throttled action, allowing a toast or footer removal at most once every 2
     * seconds.
     */
    private long toastShowTimestampTemp = 0;

    /**
     * Set true before getData from scroll or refresh, and cleared by parseData or
     * handleFailureSituation. Its accessors are synchronized on the activity.
     */
    private boolean isLoading = false;

    private synchronized boolean isLoading() {
        return isLoading;
    }

    private synchronized void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setAldanoStatusBarColor(this, getResources().getColor(R.color.aldanoBlack), false);

        AldanoUtils.setLocale(getAldanoCache(), mContext);

        setContentView(R.layout.social_personal);

        dataSourceList = new ArrayList<AldanoTimeLineResponseBean.FeedBean>();

        isNetworkAvailable = AldanoUtils.isOnline(mContext);

        broadcastReceiver = new SocialPersonalBroadcastReceiver();
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("network_disconnected");
        intentFilter.addAction("network_reconnection");
        // Unregistered in onDestroy; the receiver only flips isNetworkAvailable.
        registerReceiver(broadcastReceiver, intentFilter);

        socialPersonalListView = findViewById(R.id.social_personal_listview);

        // Added before any adapter is set; addFooterViewToListView adds a footer only when the
        // list has none.
        addFooterViewToListView();

        socialPersonalListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard as soon as the user starts dragging the list.
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    AldanoUtils.hideSoftInputKeyboard(AldanoSocialPersonalActivity.this, null);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Index one past the last visible row; e.g. first 7 with 5 visible in 12 rows
                // gives 12, equal to totalItemCount, so the end is showing.
                int lastItem = firstVisibleItem + visibleItemCount;

                if (isNetworkAvailable) {

                    if (firstVisibleItem > tempFirstVisibleItem) {
                        // Fires at exactly three rows from the end or at the end; with 20 rows,
                        // footer included, lastItem 17 or 20 qualifies.
                        if (lastItem == totalItemCount - 3 || lastItem == totalItemCount) {
                            tempFirstVisibleItem = firstVisibleItem;
                            // Only one request at a time, and only while the server reported more
                            // pages; pageNumber advances before the call so getData requests the
                            // new page.
                            if (!isLoading() && isMoreData) {
                                setLoading(true);
                                loadMoreView.setVisibility(View.VISIBLE);
                                pageNumber++;
                                getData(false, pageNumber);
                            }
                        }
                    } else if (lastItem == totalItemCount) {
                        // Scrolls Up
                        if (!isMoreData) {
                            // At the end without new pages and without having scrolled past the
                            // recorded position, the footer is detached, throttled to once per 2
                            // seconds.
                            tempFirstVisibleItem = firstVisibleItem;
                            long tempTime = System.currentTimeMillis();
                            if (tempTime - toastShowTimestampTemp > 2 * 1000) {
                                toastShowTimestampTemp = tempTime;
                                removeFooterViewFromListView();
                            }
                        }
                    }
                } else {
                    // Offline, reaching the bottom of a non-empty list shows a network-error
                    // toast, at most once per 2 seconds.
                    long tempTime = System.currentTimeMillis();
                    if (tempTime - toastShowTimestampTemp > 2 * 1000 && lastItem != 0 && lastItem == totalItemCount) {
                        toastShowTimestampTemp = tempTime;
                        ToastUtils.showToast(R.string.network_error);
                    }
                }
            }
        });

        // Set SwipeRefreshLayout
        mSwipeLayout = findViewById(R.id.social_personal_swipe_container);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Checks connectivity directly rather than isNetworkAvailable. When online it
                // restarts at page 1, re-adds the footer if a response removed it, and resets
                // tempFirstVisibleItem so scrolling can page again. A refresh during a load is
                // ignored, and the spinner then stops when that load ends.
                if (AldanoUtils.isOnline(mContext)) {
                    if (!isLoading()) {
                        setLoading(true);
                        pageNumber = 1;
                        addFooterViewToListView();
                        getData(false, pageNumber);
                        tempFirstVisibleItem = 0;
                    }
                } else {
                    // No request will end the spinner here, so it is stopped at once.
                    mSwipeLayout.setRefreshing(false);
                    ToastUtils.showToast(R.string.network_error);
                }
            }
        });

        mSwipeLayout.setColorSchemeResources(R.color.aldanoBlack);

        youMayAlsoLikeLayout = (LinearLayout) findViewById(R.id.social_personal_feed_you_may_also_like_layout);

        feedEmptyScrollView = findViewById(R.id.social_personal_feed_empty_scrollview);

        TextView feedEmptyTextView = (TextView) findViewById(R.id.social_personal_feed_empty_textview2);

        String youMayLikeStringFull = getString(R.string.social_you_may_like_text2);

        SpannableString youMayLikeStringSpan = new SpannableString(youMayLikeStringFull);

        String youMayLikeClickHereText = getResources().getString(R.string.social_you_may_like_click_here_text);

        // The span covers the first N characters of the full text, where N is the length of the
        // click-here string, so that phrase is expected at the start of the full text.
        youMayLikeStringSpan.setSpan(new MyClickableSpan(), 0, youMayLikeClickHereText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        feedEmptyTextView.setText(youMayLikeStringSpan);

        // Needed for the span to receive clicks.
        feedEmptyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Kept to convert dp sizes to pixels for the recommendation rows.
        density = displayMetrics.density;

        Intent intent = getIntent();
        pageNumber = 1;
        friendUserID = intent.getStringExtra("link");

        // Only this first load shows the loading dialog; later loads rely on the footer or the
        // refresh spinner.
        getData(true, pageNumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset keep a second onDestroy call from unregistering twice.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Both requests are built from one params map. After the user-info call is issued, uid is
     * overwritten with the logged-in user's id, and friend_id and page are added for the feed
     * call. When offline, a no-network alert is shown instead.
     */
    private void getData(boolean displayLoading, final int pageNumber) {

        if (AldanoUtils.isOnline(mContext)) {
            if (displayLoading) {
                showDialogWithMessage(getResources().getString(R.string.loading));
            }

            HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
            params.put("uid", friendUserID);
            AldanoHTTPRequestHelper.getInstance().get(mContext, "api_User_User_info", params, new AldanoHTTPRequestListener() {
                @Override
                public void onSuccess(String tag, String result) {
                    parseUserInfoData(result);
                }

                @Override
                public void onFailure(String tag, VolleyError error) {
                    dismissBaseDialog();

                    handleRequestFailure(error);

                    handleFailureSituation();
                }
            });

            params.put("uid", getUserLoginCache().getUID());
            params.put("friend_id", friendUserID);
            // The page sent is read from the field, while parseData gets the parameter; every
            // caller shown passes the field, so both hold the same number.
            params.put("page", Integer.valueOf(this.pageNumber).toString());

            AldanoHTTPRequestHelper.getInstance().get(mContext, "api_Feed_Get_myfeed", params, new AldanoHTTPRequestListener() {
                @Override
                public void onSuccess(String tag, String result) {
                    parseData(result, pageNumber);
                }

                @Override
                public void onFailure(String tag, VolleyError error) {

                    handleFailureSituation();
                    // A failed load-more rolls the page back; page 1 is never decremented.
                    if (AldanoSocialPersonalActivity.this.pageNumber > 1) {
                        AldanoSocialPersonalActivity.this.pageNumber--;
                    }

                    handleRequestFailure(error);

                    handleFailureSituation();
                }
            });
        } else {
            showNoNetworkAlertDialog();
        }
    }

    /**
     * Resets every loading indicator: the dialog, the isLoading flag, the footer and the refresh
     * spinner.
     */
    protected void handleFailureSituation() {
        dismissBaseDialog();

        setLoading(false);

        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }
        mSwipeLayout.setRefreshing(false);
    }

    // Http Result
    protected void parseUserInfoData(String data) {
        try {
            // Success is CODE "A120", and the title becomes Forename followed by the title suffix
            // string. A missing key throws JSONException, which is caught below and leaves the
            // title unchanged.
            if (null != data && !data.equals("")) {
                JSONObject jsonObject = new JSONObject(data);
                String codeString = jsonObject.getString("CODE");
                if (codeString.equals("A120")) {
                    JSONObject dataObject = jsonObject.getJSONObject("DATA");
                    JSONObject infoObject = dataObject.getJSONObject("info");
                    String forename = infoObject.getString("Forename");

                    if (forename != null) {
                        setTitle(forename + getResources().getString(R.string.social_personal_title));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Responses that arrive once DialogUtils deems the activity unusable are dropped without
     * touching any view.
     */
    private void parseData(String data, int pageNumber) {
        if (DialogUtils.isActivityIllegal(getAldanoBaseActivity()))
            return;

        if (!TextUtils.isEmpty(data)) {

            JsonObject jsonObj = JsonUtils.fromJson(data, JsonObject.class);

            JsonUtils.replaceJsonObjectNullValue(jsonObj, AldanoTimeLineResponseBean.class);

            AldanoTimeLineResponseBean timeLineMomentBean = JsonUtils.fromJson(jsonObj, AldanoTimeLineResponseBean.class);

            if (timeLineMomentBean != null) {
                String code = timeLineMomentBean.getCODE();

                if (!TextUtils.isEmpty(code)) {
                    // On A120 with items, page 1 first clears the old rows. A loadmore of "1"
                    // keeps paging on, and any other number turns it off and removes the footer.
                    // The items are then appended and the list shown.
                    if (code.equalsIgnoreCase("A120")) {
                        List<AldanoTimeLineResponseBean.FeedBean> momentList = timeLineMomentBean.getDATA();
                        if (momentList != null && momentList.size() > 0) {
                            if (dataSourceList != null) {
                                if (pageNumber == 1) {
                                    dataSourceList.clear();
                                }
                            }

                            String loadMore = timeLineMomentBean.getLoadmore();
                            if (!TextUtils.isEmpty(loadMore)) {

                                try {
                                    // E.g. "0" makes isMoreData false; a non-numeric value is
                                    // logged and leaves isMoreData as it was.
                                    isMoreData = Integer.valueOf(loadMore) == 1 ? true : false;
                                    if (!isMoreData && this.pageNumber > 0) {
                                        socialPersonalListView.removeFooterView(loadMoreView);
                                    }
                                } catch (NumberFormatException exception) {
                                    LogUtils.exception(exception);
                                }
                            }

                            if (dataSourceList != null) {
                                dataSourceList.addAll(momentList);
                                feedEmptyScrollView.setVisibility(View.GONE);
                                socialPersonalListView.setVisibility(View.VISIBLE);
                                setAdapter(dataSourceList);
                            }

                        } else {
                            // An empty page 1 means the user has no feed, so the empty-state view
                            // replaces the list and recommendations are loaded. An empty later
                            // page changes nothing, and isMoreData keeps its value.
                            if (this.pageNumber == 1) {
                                feedEmptyScrollView.setVisibility(View.VISIBLE);
                                socialPersonalListView.setVisibility(View.GONE);
                                getYouMayAlsoLikeData();
                            }
                        }
                    } else if (code.equalsIgnoreCase("A172")) {
                        // Shows the server message with one button that closes the screen and one
                        // that only dismisses the dialog; without a message, nothing is shown.
                        dismissBaseDialog();

                        String msg = timeLineMomentBean.getMESSAGE();
                        if (msg != null) {
                            showAlterDialog(getString(R.string.failure),
                                    msg, getString(R.string.ok), null,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                }
            }
        }

        // Reached after any response not dropped by the early return, whatever its code, so the
        // flag, footer, spinner and dialog are reset.
        setLoading(false);
        loadMoreView.setVisibility(View.GONE);
        mSwipeLayout.setRefreshing(false);
        dismissBaseDialog();
    }

    /**
     * Fetches recommended restaurants for the empty state. Only success code A120 with a non-empty
     * result array rebuilds the layout, and the dialog is dismissed in both callbacks.
     */
    private void getYouMayAlsoLikeData() {
        showDialogWithMessage(getResources().getString(R.string.loading));

        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);

        AldanoHTTPRequestHelper.getInstance().get(mContext, "api_Restaurants_Get_recommends_rezs", params, new AldanoHTTPRequestListener() {
            @Override
            public void onSuccess(String tag, String result) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("CODE");

                    if (code != null && code.equalsIgnoreCase("A120")) {
                        JSONObject dataJSONObject = jsonObject.getJSONObject("DATA");
                        if (dataJSONObject != null) {
                            JSONArray restaurantsJSONArray = dataJSONObject.getJSONArray("result");
                            if (restaurantsJSONArray != null && restaurantsJSONArray.length() > 0) {
                                List<YouMayAlsoLikeBean> resultList = new ArrayList<YouMayAlsoLikeBean>();
                                // getString throws on a missing key, which aborts the whole list
                                // through the catch below, so no rows are built.
                                for (int i = 0; i < restaurantsJSONArray.length(); i++) {
                                    YouMayAlsoLikeBean youMayAlsoLikeBean = new YouMayAlsoLikeBean();
                                    JSONObject restaurantJSONObject = restaurantsJSONArray.getJSONObject(i);

                                    String id = restaurantJSONObject.getString("id");
                                    if (id != null) {
                                        youMayAlsoLikeBean.setId(id);
                                    }

                                    String restaurantUID = restaurantJSONObject.getString("RestaurantUID");
                                    if (restaurantUID != null) {
                                        youMayAlsoLikeBean.setRestaurantUID(restaurantUID);
                                    }

                                    String restaurantName = restaurantJSONObject.getString("RestaurantName");
                                    if (restaurantName != null) {
                                        youMayAlsoLikeBean.setRestaurantName(restaurantName);
                                    }

                                    String urlName = restaurantJSONObject.getString("url_name");
                                    if (urlName != null) {
                                        youMayAlsoLikeBean.setUrlName(urlName);
                                    }

                                    String description = restaurantJSONObject.getString("Description");
                                    if (description != null) {
                                        youMayAlsoLikeBean.setDescription(description);
                                    }

                                    String logoURL = restaurantJSONObject.getString("w_logo_url");
                                    if (logoURL != null) {
                                        youMayAlsoLikeBean.setLogoURL(logoURL);
                                    }

                                    resultList.add(youMayAlsoLikeBean);
                                }
                                if (resultList.size() > 0) {
                                    createYouMayAlsoLikeLayout(resultList);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.exception(result, e);
                }
                dismissBaseDialog();
            }

            @Override
            public void onFailure(String tag, VolleyError error) {
                dismissBaseDialog();

                handleRequestFailure(error);
            }
        });
    }

    /**
     * Rebuilds the recommendation layout from scratch: old rows are removed, then one row per bean
     * is inflated, filled and added. A null or empty list leaves the existing rows untouched.
     */
    protected void createYouMayAlsoLikeLayout(List<YouMayAlsoLikeBean> youMayAlsoLikeBeanList) {
        if (youMayAlsoLikeBeanList != null && youMayAlsoLikeBeanList.size() > 0) {

            youMayAlsoLikeLayout.removeAllViews();

            for (int i = 0; i < youMayAlsoLikeBeanList.size(); i++) {
                YouMayAlsoLikeBean youMayAlsoLikeBean = youMayAlsoLikeBeanList.get(i);

                LayoutInflater inflater = LayoutInflater.from(this);

                RelativeLayout itemView = (RelativeLayout) inflater.inflate(R.layout.search_recommend2, null);

                TextView nameText = (TextView) itemView.findViewById(R.id.search_recommend_description_texrview01);
                nameText.getPaint().setFakeBoldText(true);

                TextView contentText = (TextView) itemView.findViewById(R.id.search_recommend_description_texrview02);
                contentText.getPaint().setFakeBoldText(true);

                nameText.setText(youMayAlsoLikeBean.getRestaurantName());
                contentText.setText(youMayAlsoLikeBean.getDescription());

                ImageView logoImageView = itemView.findViewById(R.id.search_recommend_imageview);

                ImageLoader.with(getAldanoBaseActivity()).load(youMayAlsoLikeBean.getLogoURL()).into(logoImageView);

                // Each row is 250dp tall converted by density, e.g. 250 × 3.0 = 750 px; the bottom
                // margin of 10 is in raw pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (250 * density));
                layoutParams.setMargins(0, 0, 0, 10);
                youMayAlsoLikeLayout.addView(itemView, layoutParams);
            }
        }
    }

    /**
     * The adapter is created once with the shared list; later calls only notify it, which relies
     * on dataSourceList being the same object passed in at creation.
     */
    private void setAdapter(List<AldanoTimeLineResponseBean.FeedBean> dataSourceList) {
        if (socialPersonalListAdapter == null) {
            socialPersonalListAdapter = new SocialListAdapter(this, dataSourceList, true, friendUserID);
            socialPersonalListView.setAdapter(socialPersonalListAdapter);
        } else {
            socialPersonalListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reacts only to the two custom actions registered in onCreate and ignores any other action.
     */
    private class SocialPersonalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null && action.equals("network_disconnected")) {
                isNetworkAvailable = false;
            } else if (action != null && action.equals("network_reconnection")) {
                isNetworkAvailable = true;
            }
        }
    }

    private class MyClickableSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.aldanoBlue));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
        }
    }

    /**
     * Adds a hidden footer only when the list has none, so repeated refreshes do not stack
     * footers; each add inflates a fresh view and replaces loadMoreView.
     */
    private void addFooterViewToListView() {
        if (socialPersonalListView.getFooterViewsCount() == 0) {
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            loadMoreView = layoutInflater.inflate(R.layout.loadmore, null, false);
            loadMoreView.setVisibility(View.GONE);
            socialPersonalListView.addFooterView(loadMoreView);
        }
    }

    /**
     * Removes the footer only when one exists and the list's adapter is a HeaderViewListAdapter,
     * the wrapper ListView uses once headers or footers are added.
     */
    private void removeFooterViewFromListView() {
        if (loadMoreView != null) {
            if (socialPersonalListView.getFooterViewsCount() > 0) {
                ListAdapter listAdapter = socialPersonalListView.getAdapter();
                if (listAdapter != null && listAdapter instanceof HeaderViewListAdapter) {
                    socialPersonalListView.removeFooterView(loadMoreView);
                }
            }
        }
    }
}

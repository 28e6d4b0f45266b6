/*
 * Shows the signed-in user's notifications as a paged list. Pages of 20 load from the server, a
 * new page is appended as the list is scrolled near its end, and pull-to-refresh reloads page one.
 * Setup waits for login: initViews runs at once, or after a "login_success" broadcast once the
 * login screen has been shown, and it resets the list, adapter and page counter before the first
 * request. Requests go through the shared HTTP helper and come back to onSuccess or onFailure,
 * keyed by request code. The isLoading flag, pageNumber and isMoreData coordinate scrolling,
 * refresh and responses so that only one page fetch is started at a time. Tapping an item marks it
 * read locally, reports it to the server and hands a copy with parsed index and content to
 * AldanoNotificationModel.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.gui.adapter.SocialNotificationListAdapter;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.zenrira.bean.AldanoNotificationResponseBean;
import com.aldano.gui.bean.response.AldanoReadNotificationsResponseBean;
import com.aldano.gui.model.AldanoNotificationModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LoadingUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AldanoNotificationsActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView emptyNotificationsTextView;

    private SocialNotificationListAdapter socialNotificationListAdapter;
    private List<SocialNotificationBean> dataSourceList;

    private ListView notificationListView;
    private View loadMoreView;

    private SwipeRefreshLayout mSwipeLayout;

    /**
     * True from the moment a page fetch is started until its response is handled; read and written
     * only through the synchronized isLoading()/setLoading().
     */
    private boolean isLoading = false;

    /**
     * Static, so it is shared by every instance of this activity. It is set from the response's
     * loadmore field and keeps its previous value when that field is empty or not a number.
     */
    private static boolean isMoreData;

    /**
     * One-based page index, also static. It is raised before a scroll-triggered fetch and lowered
     * again if that fetch fails.
     */
    private static int pageNumber;
    private static final String pageSize = "20";
    /**
     * First visible position recorded at the last trigger point; onScroll compares against it to
     * detect scrolling further down.
     */
    private int tempFirstVisibleItem = 0;

    /**
     * Time of the last throttled action in onScroll, used to space them at least 2000 ms apart.
     */
    private long toastShowTimestampTemp = 0;
    private SocialBroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_social_notification_content);
        initTitle(getString(R.string.social_notification));
        // The receiver is registered before the login check so that a "login_success" broadcast
        // sent while the login screen is open reaches this activity; "social_click_self" is in the
        // filter but onReceive ignores it.
        broadcastReceiver = new SocialBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("social_click_self");
        intentFilter.addAction("login_success");
        this.registerReceiver(broadcastReceiver, intentFilter);

        if (getUserLoginCache().isLogin()) {
            initViews();
        } else {
            Intent intentLogin = new Intent(AldanoNotificationsActivity.this, AldanoLoginActivity.class);
            // Request code 0; onActivityResult finishes this screen when the result code is 113.
            startActivityForResult(intentLogin, 0);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One past the last visible position. For example, first 15 with 5 visible gives 20, which
        // matches a totalItemCount of 20 that already counts the footer view.
        int lastInScreenVisibleItem = firstVisibleItem + visibleItemCount;
        if (AldanoUtils.isOnline(mContext)) {
            // Only scrolling past the last recorded first-visible position can start a fetch.
            if (firstVisibleItem > tempFirstVisibleItem) {
                // Exact matches only: the fetch fires when the bottom edge is exactly 3 items from
                // the end or exactly at the end, so a fling that skips both values triggers
                // nothing.
                if ((lastInScreenVisibleItem == totalItemCount - 3) || (lastInScreenVisibleItem == totalItemCount)) {
                    // Recording the position stops the same trigger point from firing again until
                    // the user scrolls further.
                    tempFirstVisibleItem = firstVisibleItem;
                    if (!isLoading() && isMoreData) {
                        setLoading(true);
                        // The page is raised before the request; onFailure lowers it so the next
                        // scroll retries the same page.
                        ++pageNumber;
                        getData(false);
                    }
                }
            } else {
                // At the end of the list with no more pages, the footer is hidden, at most once
                // every 2 s.
                if (lastInScreenVisibleItem == totalItemCount && !isMoreData) {
                    this.tempFirstVisibleItem = firstVisibleItem;
                    long tempTimeNow = System.currentTimeMillis();
                    if (tempTimeNow - toastShowTimestampTemp > 2000) {
                        toastShowTimestampTemp = tempTimeNow;
                        loadMoreView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            long tempTimeNow = System.currentTimeMillis();
            // While offline, reaching the bottom shows a network toast at most once every 2 s; the
            // non-zero check skips calls made while the list is still empty.
            if (tempTimeNow - toastShowTimestampTemp > 2000 && lastInScreenVisibleItem != 0) {
                if (lastInScreenVisibleItem == totalItemCount) {
                    toastShowTimestampTemp = tempTimeNow;
                    ToastUtils.showToast(R.string.network_error);
                }
            }
        }
    }

    @Override
    public void onSuccess(String requestCode, String responseContent) {
        // Responses are ignored once DialogUtils.isActivityIllegal reports the context unusable.
        if (DialogUtils.isActivityIllegal(mContext)) {
            return;
        }
        if (requestCode.equalsIgnoreCase("api_Notifications_Get_notifications")) {
            // With empty content nothing below runs, so isLoading, the loading dialog and the
            // refresh spinner keep their current state.
            if (!TextUtils.isEmpty(responseContent)) {

                // Old items are cleared only when page 1 arrives, so the list stays visible during
                // a refresh.
                if (pageNumber == 1 && dataSourceList.size() > 0) {
                    dataSourceList.clear();
                }

                // Puts the footer back if initViews removed it.
                addFooterViewToListView();
                if (!TextUtils.isEmpty(responseContent)) {
                    JsonObject jsonObject = JsonUtils.fromJson(responseContent, JsonObject.class);
                    // Null JSON values are replaced according to the bean class before the object
                    // is mapped to it.
                    JsonUtils.replaceJsonObjectNullValue(jsonObject, AldanoNotificationResponseBean.class);
                    AldanoNotificationResponseBean responseBean = JsonUtils.fromJson(jsonObject, AldanoNotificationResponseBean.class);
                    if (responseBean != null) {
                        List<SocialNotificationBean> dataSource = responseBean.getDATA();
                        if (dataSource != null && dataSource.size() > 0) {
                            dataSourceList.addAll(dataSource);
                        } else {
                            // Only an empty first page swaps the list for the empty-state text; an
                            // empty later page just adds nothing.
                            if (pageNumber == 1) {
                                emptyNotificationsTextView.setVisibility(View.VISIBLE);
                                mSwipeLayout.setVisibility(View.GONE);
                            }
                        }
                        String loadmore = responseBean.getLoadmore();
                        if (!TextUtils.isEmpty(loadmore)) {
                            try {
                                // "1" means more pages; any other integer means none; a value that
                                // fails to parse is logged and leaves the flag unchanged.
                                isMoreData = Integer.valueOf(loadmore) == 1;
                            } catch (NumberFormatException ex) {
                                LogUtils.exception(ex);
                            }
                        }

                        if (isMoreData) {
                            loadMoreView.setVisibility(View.VISIBLE);
                        } else {
                            loadMoreView.setVisibility(View.GONE);
                        }

                    }
                }
                // initViews sets the adapter to null, so the first response after a reset builds
                // it; later responses only notify.
                if (socialNotificationListAdapter == null) {
                    socialNotificationListAdapter = new SocialNotificationListAdapter(mContext, dataSourceList);
                    notificationListView.setAdapter(socialNotificationListAdapter);
                } else {
                    socialNotificationListAdapter.notifyDataSetChanged();
                }

                // The loading flag, dialog and spinner are all reset here, after every non-empty
                // notifications response.
                setLoading(false);
                LoadingUtils.dismissDialog(mContext);
                mSwipeLayout.setRefreshing(false);
            }
        } else if (requestCode.equalsIgnoreCase("api_Notifications_Read_notifications")) {
            // Mark-read response: parse errors are logged, and only CODE "A120" updates the cached
            // unread count.
            AldanoReadNotificationsResponseBean resposnseBean = null;
            try {
                resposnseBean = JsonUtils.fromJson(responseContent, AldanoReadNotificationsResponseBean.class);
            } catch (JsonSyntaxException e) {
                LogUtils.exception(responseContent, e);
            }
            if (resposnseBean != null) {
                String code = resposnseBean.getCODE();
                if (code != null && "A120".equalsIgnoreCase(code)) {
                    String notificationsNum = resposnseBean.getNo_read_notifications_num();
                    if (!TextUtils.isEmpty(notificationsNum)) {
                        getUserLoginCache().setNotificationNum(notificationsNum);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(String requestCode, VolleyError volleyError) {
        // The dialog is dismissed for every failed request, but paging state is touched only for
        // the notifications request.
        LoadingUtils.dismissDialog(mContext);
        if (requestCode.equalsIgnoreCase("api_Notifications_Get_notifications")) {
            // Undoes the increment made in onScroll; page 1 is never lowered.
            if (pageNumber > 1) {
                --pageNumber;
            }
            setLoading(false);
            mSwipeLayout.setRefreshing(false);
        }
        handleRequestFailure(volleyError);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 113 from the login screen started in onCreate closes this screen.
        if (resultCode == 113) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }

    }

    private void getData(boolean isShowDialog) {
        // When offline nothing is sent and no callback follows, so isLoading and the spinner are
        // not reset here.
        if (AldanoUtils.isOnline(this)) {
            if (isShowDialog) {
                LoadingUtils.showLoading(mContext, R.string.loading);
            }
            final HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
            // The server pages by one-based "page" and a fixed "page_size" of 20.
            params.put("page", String.valueOf(pageNumber));
            params.put("page_size", pageSize);
            AldanoHTTPRequestHelper.getInstance().get(mContext, "api_Notifications_Get_notifications", params, AldanoNotificationsActivity.this);
        }
    }

    private synchronized boolean isLoading() {
        return isLoading;
    }

    private synchronized void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    private void addFooterViewToListView() {
        // The footer is added only when none exists, so repeated calls never stack copies; any
        // footer already present counts as loadMoreView.
        if (notificationListView.getFooterViewsCount() == 0) {
            loadMoreView.setVisibility(View.VISIBLE);
            notificationListView.addFooterView(loadMoreView);
        }
    }

    private void initTitle(String titleText) {
        ImageView navigationIv = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTv = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        navigationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        navigationIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.activity_search_result_filter_back_black));
        titleTv.setText(titleText);
        titleTv.setGravity(Gravity.LEFT);
        titleTv.setPadding(ViewUtils.dp2Px(mContext, 36), 0, 0, 0);
    }

    private void initViews() {
        // initViews can run twice (from onCreate and from the login broadcast). The old footer
        // instance is removed before a new one is inflated, because removeFooterView needs the
        // same view object.
        if (notificationListView != null && loadMoreView != null) {
            notificationListView.removeFooterView(loadMoreView);
        }
        loadMoreView = getAldanoBaseLayoutInflater().inflate(R.layout.loadmore, null, false);

        emptyNotificationsTextView = (TextView) findViewById(R.id.social_empty_notifications_textview);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.fragment_social_notification_refresh_layout);
        mSwipeLayout.setColorSchemeResources(R.color.aldanoBlack);
        mSwipeLayout.setOnRefreshListener(this);

        notificationListView = (ListView) findViewById(R.id.fragment_social_notification_listview);
        notificationListView.setOnItemClickListener(this);
        notificationListView.setOnScrollListener(this);

        // Resets all paging state so the next response builds a fresh adapter over page 1.
        dataSourceList = new ArrayList<SocialNotificationBean>();
        socialNotificationListAdapter = null;
        pageNumber = 1;
        getData(true);


        // Opening the list clears the unread flag and tells any registered receivers to clear
        // their unread indicator.
        getUserLoginCache().setHaveNotifications(false);
        sendBroadcast(new Intent("clear_unread_notification_status"));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The size check also skips clicks on the footer, whose position is at or past the end of
        // the data.
        if (dataSourceList != null && dataSourceList.size() > position) {
            getUserLoginCache().setNotificationStatus(0);
            SocialNotificationBean socialNotificationBean = dataSourceList.get(position);
            String notificationId = socialNotificationBean.getId();
            if (!TextUtils.isEmpty(notificationId)) {
                HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
                params.put("notification_id", notificationId);
                // The server's reply is handled in onSuccess under the read-notifications request
                // code.
                AldanoHTTPRequestHelper.getInstance().post(mContext, "api_Notifications_Read_notifications", params, AldanoNotificationsActivity.this);
            }
            // The item is marked read locally whether or not it has an id or the request succeeds.
            socialNotificationBean.setRead("1");

            try {
                // The index content is stripped by removeActionLinker and parsed. Only a clone
                // receives the parsed index and content, so the list item keeps its own values.
                String indexContent = socialNotificationBean.getIndexContent();
                if (!TextUtils.isEmpty(indexContent)) {
                    String removeActionLinker = AldanoNotificationModel.removeActionLinker(indexContent);
                    JsonObject object = JsonUtils.fromJson(removeActionLinker, JsonObject.class);
                    JsonUtils.replaceJsonObjectNullValue(object, SocialNotificationBean.class);
                    SocialNotificationBean notificationBean = JsonUtils.fromJson(removeActionLinker, SocialNotificationBean.class);
                    SocialNotificationBean clone = socialNotificationBean.clone();
                    if (clone != null) {
                        clone.setIndex(notificationBean.getIndex());
                        clone.setContent(notificationBean.getContent());
                        AldanoNotificationModel.handleNotification(mContext, clone);
                    }
                }
            } catch (Exception ex) {
                // Any parsing or handling error is logged so that a bad payload does not break the
                // tap.
                LogUtils.exception(ex);
            }

        }
        // Redraws the list so the read state shows; this also runs for clicks that were out of
        // range.
        if (socialNotificationListAdapter != null) {
            socialNotificationListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRefresh() {
        if (AldanoUtils.isOnline(this)) {
            // While a fetch is running the pull is ignored, and the spinner stays until that fetch
            // finishes.
            if (!isLoading()) {
                setLoading(true);
                // Page 1 makes onSuccess clear the old items when the reply arrives; resetting
                // tempFirstVisibleItem lets scrolling down trigger fetches again.
                pageNumber = 1;
                addFooterViewToListView();
                getData(false);
                tempFirstVisibleItem = 0;
            }
        } else {
            mSwipeLayout.setRefreshing(false);
            ToastUtils.showToast(R.string.network_error);
        }

    }

    /**
     * Acts only on "login_success", rebuilding the views and loading the first page for the newly
     * signed-in user.
     */
    private class SocialBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (!TextUtils.isEmpty(intentAction)) {
                if (intentAction.equals("login_success")) {
                    initViews();
                }
            }
        }
    }

}

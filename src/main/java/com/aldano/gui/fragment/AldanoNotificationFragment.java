/*
 * Shows the user's social notifications as a paged, pull-to-refresh list, fetching pages of twenty
 * from the notifications endpoint. onCreateView resets state and requests page 1. onSuccess clears
 * the list when page 1 arrives, appends each page, reads the loadmore flag, then builds or
 * refreshes the adapter. onScroll requests the next page near the bottom, and onRefresh restarts
 * from page 1. A loading flag keeps requests from overlapping, and pageNumber and isMoreData are
 * static, so every instance of the fragment shares them. Tapping an item posts a read request,
 * marks it read locally and passes a copy built from its index content to AldanoNotificationModel.
 */
package com.aldano.gui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.activity.MainActivity;
import com.aldano.gui.adapter.SocialNotificationListAdapter;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.zenrira.bean.AldanoNotificationResponseBean;
import com.aldano.gui.bean.response.AldanoReadNotificationsResponseBean;
import com.aldano.gui.model.AldanoNotificationModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.update.NetworkControl;
import com.aldano.gui.utils.AldanoUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AldanoNotificationFragment extends AldanoBaseFragment implements
        AldanoHTTPRequestListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Passed to the adapter when it is first created; later clears and appends are followed by
     * notifyDataSetChanged so the list redraws.
     */
    private List<SocialNotificationBean> dataSourceList;
    private ListView notificationListView;

    /**
     * Inflated once per view; added as a footer only when the list has none, and hidden by
     * onScroll once the server reports no more pages.
     */
    private View loadMoreView;

    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Reset to 1 in onCreateView and onRefresh, incremented when a scroll triggers the next page,
     * and decremented when a page request fails.
     */
    private static int pageNumber;

    private static final String pageSize = "20";

    /**
     * Set from each response's loadmore field: true only when it parses to 1; left unchanged when
     * that field is empty or not a number.
     */
    private static boolean isMoreData;
    private boolean isLoading = false;
    private TextView emptyNotificationsTextView;
    /**
     * First visible index at the last scroll trigger; a further page is only requested after
     * scrolling past it, and a refresh puts it back to 0.
     */
    private int tempFirstVisibleItem = 0;

    private SocialNotificationListAdapter socialNotificationListAdapter;

    /**
     * Time of the last offline toast or footer hide, used to allow at most one of them every 2000
     * ms.
     */
    private long toastShowTimestampTemp = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_social_notification_content, container, false);

        loadMoreView = getAldanoBaseLayoutInflater().inflate(R.layout.loadmore, null, false);

        emptyNotificationsTextView = (TextView) view.findViewById(R.id.social_empty_notifications_textview);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_social_notification_refresh_layout);
        mSwipeLayout.setColorSchemeResources(R.color.aldanoBlack);
        mSwipeLayout.setOnRefreshListener(this);

        notificationListView = (ListView) view.findViewById(R.id.fragment_social_notification_listview);
        notificationListView.setOnItemClickListener(this);
        notificationListView.setOnScrollListener(this);

        // Fresh list, no adapter and page 1, so a recreated view starts over and the adapter is
        // built on the first successful response.
        dataSourceList = new ArrayList<SocialNotificationBean>();
        socialNotificationListAdapter = null;
        pageNumber = 1;

        // The unread notification status is reset to 0 only when the fragment sits in
        // MainActivity.
        if ((Object) getAldanoBaseActivity() instanceof MainActivity) {
            getUserLoginCache().setNotificationStatus(0);
        }

        // Only this first request shows the progress dialog; refresh and paging requests pass
        // false.
        getData(true, pageNumber);

        getMixpanelAPI().track("Social_Notification_Tab_View");

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts the timer that the track call of the same event name in onStop completes, so the
        // event records how long the screen was visible.
        getMixpanelAPI().timeEvent("View_Notifications");

        HashMap<String, String> params = AldanoUtils.getNecessaryParams(getAldanoBaseContext());

        // Asks the server to clear the red dot on every start; its branch in onSuccess does
        // nothing.
        AldanoHTTPRequestHelper.getInstance().post(getAldanoBaseContext(), "api_Notifications_Delete_reddot", params, this);
    }

    @Override
    public void onStop() {
        super.onStop();

        getMixpanelAPI().track("View_Notifications");
    }

    @Override
    public void onSuccess(String requestName, String json) {
        if (requestName.equalsIgnoreCase("api_Notifications_Get_notifications")) {

            if (!TextUtils.isEmpty(json)) {

                // A page 1 response, first load or refresh, replaces the old items instead of
                // being appended after them.
                if (pageNumber == 1 && dataSourceList.size() > 0) {
                    if (dataSourceList != null) {
                        dataSourceList.clear();
                    }
                }

                // Adds the footer only if the list has none, and shows it again if onScroll had
                // hidden it.
                addFooterViewToListView();

                if (!TextUtils.isEmpty(json)) {
                    JsonObject jsonObject = getGson().fromJson(json, JsonObject.class);
                    AldanoUtils.replaceJsonObjectNullValue(jsonObject, AldanoNotificationResponseBean.class);
                    AldanoNotificationResponseBean bean = getGson().fromJson(jsonObject, AldanoNotificationResponseBean.class);

                    if (bean != null) {
                        List<SocialNotificationBean> notificationBeanList = bean.getDATA();

                        if (notificationBeanList != null && notificationBeanList.size() > 0) {
                            dataSourceList.addAll(notificationBeanList);
                        } else {
                            // An empty first page swaps the list for the empty message; an empty
                            // later page leaves the existing items shown.
                            if (pageNumber == 1) {
                                emptyNotificationsTextView.setVisibility(View.VISIBLE);
                                mSwipeLayout.setVisibility(View.GONE);
                            }
                        }

                        String loadmore = bean.getLoadmore();
                        if (!TextUtils.isEmpty(loadmore)) {
                            try {
                                // For example "1" sets isMoreData true, "0" sets it false, and
                                // "abc" throws, is logged, and keeps the previous value.
                                int loadmoreInt = Integer.valueOf(loadmore).intValue();
                                if (loadmoreInt == 1) {
                                    isMoreData = true;
                                } else {
                                    isMoreData = false;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // The first successful response creates the adapter over dataSourceList; later
                // responses only notify it.
                if (socialNotificationListAdapter == null) {
                    socialNotificationListAdapter = new SocialNotificationListAdapter
                            (getAldanoBaseActivity(), dataSourceList);
                    notificationListView.setAdapter(socialNotificationListAdapter);
                } else {
                    socialNotificationListAdapter.notifyDataSetChanged();
                }

                // These three steps run only for a non-empty body.
                setLoading(false);
                dismissBaseProgressDialog();
                mSwipeLayout.setRefreshing(false);
            }

        } else if (requestName.equalsIgnoreCase("api_Notifications_Read_notifications")) {
            AldanoReadNotificationsResponseBean bean = null;
            try {
                bean = getGson().fromJson(json, AldanoReadNotificationsResponseBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (bean != null) {
                String code = bean.getCODE();
                // Only the A120 code stores the server's unread count and broadcasts
                // clear_unread_notification_status so other screens can update their badge.
                if (code != null && "A120".equalsIgnoreCase(code)) {

                    String noReadNotificationsNum = (bean.getNo_read_notifications_num());
                    if (!TextUtils.isEmpty(noReadNotificationsNum)) {
                        getUserLoginCache().setNotificationNum(noReadNotificationsNum);
                        getAldanoBaseActivity().sendBroadcast(new Intent("clear_unread_notification_status"));
                    }
                }
            }
        } else if (requestName.equalsIgnoreCase("api_Notifications_Delete_reddot")) {
        }
    }

    @Override
    public void onFailure(String requestName, VolleyError exception) {
        // The dialog and failure handling run for every request name. A failed page request also
        // clears the loading flag and the refresh spinner.
        dismissBaseProgressDialog();
        if (requestName.equalsIgnoreCase("api_Notifications_Get_notifications")) {
            // Rolls the page back so the next scroll retries it: if page 3 fails, pageNumber goes
            // to 2 and the next trigger asks for 3 again; page 1 never drops below 1.
            if (pageNumber > 1) {
                --pageNumber;
            }
            setLoading(false);
            mSwipeLayout.setRefreshing(false);
        }
        handleRequestFailure(exception);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The footer's position equals the list size, so a footer click fails this check and only
        // redraws the list.
        if (dataSourceList != null && dataSourceList.size() > position) {
            getUserLoginCache().setNotificationStatus(0);

            SocialNotificationBean social = dataSourceList.get(position);
            HashMap<String, Object> params = new HashMap<>();

            String content = social.getContent();
            if (!TextUtils.isEmpty(content)) {
                params.put("Content", content);
                getMixpanelAPI().trackMap("Social_Notification_Item_Click", params);
            }

            String id_ = social.getId();
            if (!TextUtils.isEmpty(id_)) {
                HashMap<String, String> readNotificationParams = AldanoUtils.getNecessaryParams(getAldanoBaseContext());
                readNotificationParams.put("notification_id", id_);

                AldanoHTTPRequestHelper.getInstance().post(getAldanoBaseContext(), "api_Notifications_Read_notifications", readNotificationParams, this);
            }

            // Marked read locally straight away, whatever the read request returns, so the redraw
            // at the end shows it as read.
            social.setRead("1");

            try {
                String indexContent = social.getIndexContent();
                if (!TextUtils.isEmpty(indexContent)) {
                    // The index content is cleaned by removeActionLinker and parsed; its index and
                    // content go onto a copy of the tapped bean, leaving the listed item
                    // unchanged, and the copy is handed to handleNotification.
                    indexContent = AldanoNotificationModel.removeActionLinker(indexContent);

                    AldanoUtils.replaceJsonObjectNullValue(getGson().fromJson(indexContent, JsonObject.class), SocialNotificationBean.class);
                    SocialNotificationBean aldanoNotificationIndexContentBean = getGson().fromJson(indexContent, SocialNotificationBean.class);

                    SocialNotificationBean socialNotificationBean = social.getCopy();
                    if (socialNotificationBean != null) {
                        socialNotificationBean.setIndex(aldanoNotificationIndexContentBean.getIndex());
                        socialNotificationBean.setContent(aldanoNotificationIndexContentBean.getContent());

                        AldanoNotificationModel.handleNotification(getAldanoBaseActivity(), socialNotificationBean);
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        if (socialNotificationListAdapter != null) {
            socialNotificationListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh is ignored while a request is loading; offline, the spinner stops and a long
        // network error toast is shown.
        if (NetworkControl.isConnect(getActivity())) {
            if (!isLoading()) {
                setLoading(true);
                pageNumber = 1;
                addFooterViewToListView();
                getData(false, pageNumber);
                // Lets paging start again from the top of the refreshed list.
                tempFirstVisibleItem = 0;
            }
        } else {
            mSwipeLayout.setRefreshing(false);
            Toast.makeText(getAldanoBaseContext(), getAldanoBaseContext().getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A touch-driven scroll drops focus and hides the soft keyboard.
        if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            clearFragmentFocus();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // totalItemCount includes the footer. For example, first 10 and 7 visible with 20 total
        // gives 17, which equals 20 - 3 and triggers a load; only exact matches with total - 3 or
        // total count.
        int visibleLastIndex = firstVisibleItem + visibleItemCount;
        if (AldanoUtils.isOnline(getAldanoBaseContext())) {
            // Only scrolling down past the last trigger point can request another page.
            if (firstVisibleItem > tempFirstVisibleItem) {
                if (visibleLastIndex == totalItemCount - 3
                        || visibleLastIndex == totalItemCount) {
                    tempFirstVisibleItem = firstVisibleItem;
                    // The loading flag blocks a second request for the same page while scroll
                    // callbacks keep arriving. It is set before pageNumber is incremented and
                    // cleared in onSuccess or onFailure.
                    if (!isLoading() && isMoreData) {
                        setLoading(true);
                        pageNumber++;
                        getData(false, pageNumber);
                    }
                }
            } else {
                // Otherwise, reaching the bottom with no more pages hides the footer, no more than
                // once every two seconds.
                if (visibleLastIndex == totalItemCount) {
                    if (!isMoreData) {
                        tempFirstVisibleItem = firstVisibleItem;
                        long currentTimestamp = System.currentTimeMillis();

                        if (currentTimestamp - toastShowTimestampTemp > 2000) { // 判断Toast显示的时间
                            toastShowTimestampTemp = currentTimestamp;
                            loadMoreView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // Offline, reaching the bottom shows a network error toast at most every two seconds,
            // and never while the list shows nothing (visibleLastIndex 0).
            long currentTimestamp = System.currentTimeMillis();
            if (currentTimestamp - toastShowTimestampTemp > 2000) { // 判断Toast显示的时间
                if (visibleLastIndex != 0) {
                    if (visibleLastIndex == totalItemCount) {
                        toastShowTimestampTemp = currentTimestamp;
                        Toast.makeText(getAldanoBaseContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * The pageNumber parameter hides the static field; callers pass the field's value. When
     * offline, no request is sent and no dialog is shown.
     */
    private void getData(boolean showProgress, int pageNumber) {
        if (NetworkControl.isConnect(getActivity())) {
            if (showProgress) {
                showDialogWithMessage(getActivity().getResources().getString(R.string.loading));
            }

            HashMap<String, String> params = AldanoUtils.getNecessaryParams(getAldanoBaseContext());
            params.put("page", pageNumber + "");
            params.put("page_size", pageSize);

            AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Notifications_Get_notifications", params, this);
        }
    }

    /**
     * Reads and writes of the loading flag both lock the fragment instance.
     */
    private synchronized boolean isLoading() {
        return isLoading;
    }

    private synchronized void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    private void addFooterViewToListView() {
        if (notificationListView.getFooterViewsCount() == 0) {
            loadMoreView.setVisibility(View.VISIBLE);
            notificationListView.addFooterView(loadMoreView);
        }
    }

    /**
     * Clears focus from the activity's current view and hides the soft keyboard for its window;
     * nothing happens if no view has focus.
     */
    protected void clearFragmentFocus() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}

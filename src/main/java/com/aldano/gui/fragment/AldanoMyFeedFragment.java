/*
 * Shows the signed-in user's feed as a paged list, loading twenty entries per request from the
 * "api_Feed_Get_myfeed" endpoint. onCreateView resets the list and asks for page 1,
 * pull-to-refresh asks for page 1 again, and onScroll asks for the next page near the bottom.
 * Every request goes through getData, and its reply comes back to onSuccess or onFailure. The page
 * counter, the more-data flag and the loading flag link these paths: scroll and refresh raise the
 * loading flag, a feed reply lowers it, and a failed later page rolls the counter back. A footer
 * view marks that more rows may follow.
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
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.gui.adapter.SocialListAdapter;
import com.aldano.gui.bean.response.AldanoTimeLineResponseBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.update.NetworkControl;
import com.aldano.gui.utils.AldanoUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AldanoMyFeedFragment extends AldanoBaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AldanoHTTPRequestListener {
    /**
     * Handed to the adapter on the first successful reply; later replies append to this same list
     * or clear it for page 1.
     */
    private List<AldanoTimeLineResponseBean.FeedBean> dataSourceList;/*数据源*/
    private SwipeRefreshLayout mSwipeLayout;
    private ListView socialListView;
    private SocialListAdapter socialListAdapter;
    private View loadMoreView;
    private final static String pageSize = "20";
    /**
     * Static, so this counter is shared by every instance of this fragment; onCreateView and
     * onRefresh set it to 1, onScroll raises it before each next-page request and onFailure lowers
     * it again.
     */
    private static int pageNumber = 1;
    private boolean isLoading = false;
    /**
     * Also static; set only from the reply's loadmore field, where 1 means another page can be
     * asked for, and read by onScroll to choose between requesting and hiding the footer.
     */
    private static boolean isMoreData;
    /**
     * First visible position recorded at the last load-more check; onScroll treats only a larger
     * first position as scrolling down, so one position starts at most one request.
     */
    private int tempFirstVisibleItem = 0;
    /**
     * Time of the last footer hide or network-error toast, used to keep those actions at least two
     * seconds apart.
     */
    private long toastShowTimestampTemp = 0L;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_social_my_feed_content, container, false);
        loadMoreView = getAldanoBaseLayoutInflater().inflate(R.layout.loadmore, null, false);

        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_social_my_feed_refresh_layout);
        mSwipeLayout.setColorSchemeResources(R.color.aldanoBlack);
        mSwipeLayout.setOnRefreshListener(this);

        socialListView = (ListView) rootView.findViewById(R.id.fragment_social_my_feed_listview);
        socialListView.setOnScrollListener(this);


        dataSourceList = new ArrayList<>();
        socialListAdapter = null;
        pageNumber = 1;
        // Only this first load shows the loading dialog; refresh and scroll rely on the swipe
        // spinner and the footer instead.
        getData(true, pageNumber);

        getMixpanelAPI().track("Social_My_Feed_Tab_View");
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getMixpanelAPI().timeEvent("View_My_Feed");
    }

    @Override
    public void onStop() {
        super.onStop();
        getMixpanelAPI().track("View_My_Feed");
    }

    @Override
    public void onSuccess(String url, String response) {
        if (url.equalsIgnoreCase("api_Feed_Get_myfeed")) {

            // Clearing here, not in onRefresh, keeps the old rows on screen until the new first
            // page has arrived.
            if (pageNumber == 1) {/*重新获取第一页的数据，去除上一页面数据*/
                if (dataSourceList != null && dataSourceList.size() > 0) {
                    /*删除所有，重新获取*/
                    dataSourceList.clear();
                }
            }

            // Adds the footer only when the list has none, so repeated replies do not stack
            // footers.
            addFooterViewToListView();

            if (!TextUtils.isEmpty(response)) {
                JsonObject jsonObject = getGson().fromJson(response, JsonObject.class);
                // Null JSON values are replaced, guided by the bean class, before the typed parse
                // below.
                AldanoUtils.replaceJsonObjectNullValue(jsonObject, AldanoTimeLineResponseBean.class);

                AldanoTimeLineResponseBean myfeedResponseBean = getGson().fromJson(jsonObject, AldanoTimeLineResponseBean.class);
                if (myfeedResponseBean != null) {
                    List<AldanoTimeLineResponseBean.FeedBean> data = myfeedResponseBean.getDATA();
                    if (data != null && data.size() > 0) {
                        dataSourceList.addAll(data);
                    }

                    //加载更多字段
                    String loadmore = myfeedResponseBean.getLoadmore();

                    if (!TextUtils.isEmpty(loadmore)) {
                        try {/*加载更多数据*/
                            // Example: loadmore "1" sets isMoreData to true and "0" sets it to
                            // false; a non-numeric value throws and leaves the previous flag in
                            // place.
                            isMoreData = (Integer.valueOf(loadmore) == 1);
                            if (!isMoreData) {/*已经加载完所有的数据*/
                                // With no further pages on page 1, the whole feed fits in one
                                // reply, so the footer is hidden at once; on later pages onScroll
                                // hides it when the bottom is reached.
                                if (pageNumber == 1) {
                                    loadMoreView.setVisibility(View.GONE);
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // The adapter wraps dataSourceList itself, so later replies only need
            // notifyDataSetChanged.
            if (socialListAdapter == null) {
                socialListAdapter = new SocialListAdapter(getAldanoBaseActivity(), dataSourceList);
                socialListView.setAdapter(socialListAdapter);
            } else {
                socialListAdapter.notifyDataSetChanged();
            }

            // These resets happen only for the feed URL; a reply for any other URL leaves the
            // loading flag, dialog and spinner as they were.
            setLoading(false);

            dismissBaseProgressDialog();
            mSwipeLayout.setRefreshing(false);

        }
    }

    @Override
    public void onFailure(String url, VolleyError error) {
        handleRequestFailure(error);
        setLoading(false);
        mSwipeLayout.setRefreshing(false);

        //注意：加载失败之后，进行页码变化
        if (pageNumber > 1) {
            // Example: page 3 fails, the counter drops back to 2, and the next qualifying scroll
            // raises it to 3 and asks for the same page again.
            --pageNumber;
        }
        dismissBaseProgressDialog();

    }


    /*
    * 自己控制ListView的加载更多，以及与SwipeRefreshLayout刷新的联动
    * */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastVisibleItem is one past the last visible position, so it equals totalItemCount
        // exactly when the last row, footer included, is on screen.
        int lastVisibleItem = firstVisibleItem + visibleItemCount;

        if (AldanoUtils.isOnline(getAldanoBaseContext())) {
            if (firstVisibleItem > tempFirstVisibleItem) {
                /*
                 * 上滑加载更多：距离底部3个条目或者到达底部时加载下一页
                 */
                if (lastVisibleItem == totalItemCount - 3 || lastVisibleItem == totalItemCount) {

                    // The checks use equality, so only a scroll event that lands exactly three
                    // rows from the end or at the end qualifies. Example: with 20 rows plus the
                    // footer, totalItemCount is 21, and a lastVisibleItem of 18 or 21 triggers.
                    tempFirstVisibleItem = firstVisibleItem;
                    // The loading flag blocks a second request while one is running, and
                    // isMoreData blocks requests past the last page.
                    if (!isLoading() && isMoreData) {
                        setLoading(true);
                        ++pageNumber;

                        getData(false, pageNumber);
                    }

                }
            } else {
                /*
                * 到达底部且没有更多数据可加载时，隐藏加载更多视图
                * */
                if (lastVisibleItem == totalItemCount) {
                    // At the bottom with no more pages, when not scrolling down, the footer is
                    // hidden at most once every two seconds.
                    if (!isMoreData) {
                        tempFirstVisibleItem = firstVisibleItem;
                        long currentTimeMillis = System.currentTimeMillis();

                        if (currentTimeMillis - toastShowTimestampTemp > 2 * 1000) {/*两次中间间隔多于2秒*/
                            toastShowTimestampTemp = currentTimeMillis;
                            loadMoreView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {/*gprs或者wifi断开*/

            long currentTimeMillis = System.currentTimeMillis();

            if (currentTimeMillis - toastShowTimestampTemp > 2 * 1000) {/*两次中间间隔多于2秒*/

                /*只有列表不为空且滑动到最后时才提示网络错误*/
                if (lastVisibleItem != 0 && lastVisibleItem == totalItemCount) {/*ListView处于最底端*/
                    // Shares the timestamp with the footer branch, so while offline the error
                    // toast appears at most once every two seconds.
                    toastShowTimestampTemp = currentTimeMillis;
                    Toast.makeText(getAldanoBaseContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }

        }


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When the user starts dragging the list, focus is cleared so an open soft keyboard
        // closes.
        if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            clearFragmentFocus();
        }
    }

    @Override
    public void onRefresh() {

        // Dropped while a request is running; otherwise it restarts from page 1 without a dialog.
        // Resetting tempFirstVisibleItem lets load-more detection start again from the top.
        if (NetworkControl.isConnect(getActivity())) {
            if (!isLoading()) {
                setLoading(true);

                pageNumber = 1;

                //增加加载底部自定义View
                addFooterViewToListView();
                getData(false, pageNumber);
                tempFirstVisibleItem = 0;
            }
        } else {
            mSwipeLayout.setRefreshing(false);
            Toast.makeText(getAldanoBaseContext(), getAldanoBaseContext().getString(R.string.network_error), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 清除fragment 焦点
     */
    protected void clearFragmentFocus() {
        // Acts only when a view in the host activity holds focus; it clears that focus and hides
        // the soft keyboard from that view's window.
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            v.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }

    }

    /**
     * The pageNumber parameter shadows the field and is the value sent as the page argument.
     * Signed in but offline, nothing is sent. Signed out, the loading flag and spinner are reset
     * and the login screen is opened with request code 0.
     */
    private void getData(boolean isShowDiadlogWithMessage, int pageNumber) {
        if (getUserLoginCache().isLogin()) {
            if (NetworkControl.isConnect(getActivity())) {
                if (isShowDiadlogWithMessage) {
                    showDialogWithMessage(getActivity().getResources().getString(R.string.loading));
                }
                HashMap<String, String> map = AldanoUtils.getNecessaryParams(getAldanoBaseContext());
                map.put("page", "" + pageNumber);
                map.put("page_size", pageSize);
                AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Feed_Get_myfeed", map, this);
            }
        } else {
            setLoading(false);
            mSwipeLayout.setRefreshing(false);
            startActivityForResult(new Intent(getActivity(), AldanoLoginActivity.class), 0);
        }
    }

    /**
     * Synchronized on the fragment, as is setLoading, so reads and writes of the flag go through
     * one lock.
     */
    private synchronized boolean isLoading() {
        return isLoading;
    }

    private synchronized void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /*增加当listView加载更多自定义布局*/
    private void addFooterViewToListView() {

        // The footer is added at most once; later calls neither add it again nor change its
        // visibility.
        if (socialListView.getFooterViewsCount() == 0) {
            loadMoreView.setVisibility(View.VISIBLE);
            /*为listView动态添加自定义加载更多视图*/
            socialListView.addFooterView(loadMoreView);
        }
    }

}

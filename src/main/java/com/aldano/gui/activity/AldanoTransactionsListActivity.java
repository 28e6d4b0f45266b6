/*
 * Shows the user's points transactions as a paged list with a section header whenever the month
 * changes. getData requests "api_Points_list" with uid, page_size and page. onSuccess clears the
 * list when page is 1 and advances page, and parseData then appends rows and inserts header rows
 * before handing the whole list to the adapter. A swipe refresh resets page to 1. Scrolling to the
 * last row asks for the next page when the server's loadmore flag is 1, and isLoading, shared by
 * onSuccess and the scroll listener, allows only one trigger per response. Tapping a row with an
 * id opens its detail screen, and the FAQ icon opens faqUrl with a language parameter.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.adapter.AldanoTransactionsListAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.biztools.activity.AldanoWebViewActivity;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.zenrira.activity.AldanoTransactionDetailActivity;
import com.aldano.gui.bean.AldanoTransactionListBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ViewUtils;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * show transaction list
 */

public class AldanoTransactionsListActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener {

    private ImageView barBackImage, barFAQImage;
    private TextView barMenuTextview;
    private TextView titleTextView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView transactionsRecylerView;
    private AldanoTransactionsListAdapter recyclerAdapter;
    private LinearLayoutManager RecyclerViewLayoutManager;

    /**
     * Holds transaction rows and the header rows that parseData creates, which are beans with only
     * a date set; the adapter receives this same list.
     */
    private List<AldanoTransactionListBean.DATABean.ResultBean> dataList = new ArrayList<>();

    /**
     * Number of the next page to request: it starts at 1, rises after each non-empty successful
     * response and returns to 1 on refresh.
     */
    private int page = 1;
    private int page_size = 20;
    /**
     * Copied from each response's loadmore; the scroll listener fetches only when it equals 1, and
     * it is 0 before the first response.
     */
    private int loadMore;
    private String lastMonth = "";
    /**
     * Starts true so scrolling cannot trigger a load before the first response clears it.
     */
    private boolean isLoading = true;
    /**
     * Filled from the list response; until then the FAQ icon opens nothing.
     */
    private String faqUrl;
    /**
     * Label of the last header appended. It persists across pages, so a month split over two pages
     * gets one header, and it is reset on page 1 so the first row gets a new header.
     */
    private String sectionDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions_list_layout);
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.app_bar_simple_menu_imageview) {
            startFeedbackActivity();
        } else if (id == R.id.app_bar_simple_navigation_imageview) {
            finish();
        }
    }

    @Override
    public void onSuccess(String response_tag, String response_info) {
        if (DialogUtils.isActivityIllegal(getAldanoBaseActivity())) {
            // activity is no longer usable, ignore the response
        } else {
            dismissBaseDialog();
            refreshLayout.setRefreshing(false);
            if (response_tag.equals("api_Points_list")) {
                if (!TextUtils.isEmpty(response_info)) {
                    // page has not been advanced yet, so 1 here marks the answer to a first-page
                    // request, whether from the initial load or a refresh.
                    if(page == 1){
                        dataList.clear();
                        sectionDate= "";
                    }
                    isLoading = false;
                    // page advances before parsing, so the next load asks for the following page.
                    page++;
                    parseData(response_info);
                }
            }
        }
    }

    @Override
    public void onFailure(String response_tag, VolleyError error) {
        dismissBaseDialog();
        handleRequestFailure(error);
        // Stops the refresh spinner; isLoading is not reset here.
        refreshLayout.setRefreshing(false);
    }

    private void initView(){
        barBackImage = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);
        barBackImage.setImageDrawable(getResources().getDrawable(R.drawable.activity_search_result_filter_back_black));
        barBackImage.setOnClickListener(this);

        barFAQImage = (ImageView) findViewById(R.id.app_bar_simple_menu_imageview);
        barFAQImage.setVisibility(View.VISIBLE);
        barFAQImage.setOnClickListener(this);

        barMenuTextview = (TextView) findViewById(R.id.app_bar_simple_menu_textview);
        barMenuTextview.setVisibility(View.GONE);

        titleTextView = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        AldanoUtils.applyFont(getAldanoBaseContext(), titleTextView, R.font.opensans_semibold);
        titleTextView.setText(R.string.activity_transactions_list_title);
        titleTextView.setGravity(Gravity.LEFT);
        titleTextView.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36), 0, 0, 0);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.transactions_swiprefresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The old rows stay visible until the response arrives, because the list is
                // cleared only in onSuccess.
                page = 1;
                getData();
            }
        });

        RecyclerViewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        transactionsRecylerView = (RecyclerView) findViewById(R.id.transactions_list_recyclerview);
        transactionsRecylerView.setLayoutManager(RecyclerViewLayoutManager);
        recyclerAdapter = new AldanoTransactionsListAdapter(getAldanoBaseActivity());
        transactionsRecylerView.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClickListener(new CubeRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                String type = recyclerAdapter.getItem(position).getId();
                // Rows with a null or empty id open nothing.
                if(!TextUtils.isEmpty(type)){
                    startTransactionDetaiActivity(type);
                }
            }
        });
        transactionsRecylerView.addOnScrollListener(new EndLessOnScrollListener(RecyclerViewLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // When loadmore is not 1, nothing is requested. isLoading, already set true by
                // onScrolled, then stays true, so later scrolls do not trigger again.
                if (1 == loadMore) {
                    getData();
                }
            }
        });

    }

    /**
     * refresh data
     */
    private void refreshData() {
        // Passes the whole list and redraws every row, not only the new ones.
        recyclerAdapter.setItems(dataList);
        recyclerAdapter.notifyDataSetChanged();
    }

    private void getData(){
        String UID = getUserLoginCache().getUID();
        // Without a logged-in UID, no dialog is shown and no request is sent. Example: on page 3
        // the parameters include page "3" and page_size "20".
        if(!TextUtils.isEmpty(UID)){
            showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
            HashMap<String, String> param = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
            param.put("uid", UID);
            param.put("page_size", String.valueOf(page_size));
            param.put("page", String.valueOf(page));

            AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Points_list", param, this);
        }
    }

    private void parseData(String response_info){
        try {
            AldanoTransactionListBean bean = JsonUtils.fromJson(response_info, AldanoTransactionListBean.class);
            if(bean != null && bean.getDATA() != null){
                AldanoTransactionListBean.DATABean dataBean = bean.getDATA();
                // Only JsonSyntaxException is caught. A bad
                // u_time from Long.parseLong is not caught either.
                loadMore = dataBean.getLoadmore();
                faqUrl = dataBean.getFaq_url();
                List<AldanoTransactionListBean.DATABean.ResultBean> data = dataBean.getResult();
                if(data != null){
                    // The current-year header label is just the month name. Rows from other years
                    // get the month and year, so an item from an earlier year in March produces a
                    // header of March followed by that year.
                    String currentYear = getCurrentYear();
                    for(int i = 0; i < data.size(); i++){
                        String time = data.get(i).getU_time();
                        // Seconds become milliseconds here. The year and month come from
                        // SimpleDateFormat in the device's default time zone, not the city time
                        // zone used by the detail screen.
                        long timestamp = Long.parseLong(time) * 1000;
                        String itemYear = getDataYear(timestamp);
                        String Month = getdataMonth(timestamp);
                        if(currentYear.equals(itemYear)){
                            // A row is preceded by a new header only when its label differs from
                            // the previous one, so a run of same-month rows shares one header.
                            if(sectionDate.equals(Month)){
                                dataList.add(data.get(i));
                            }else{
                                sectionDate = Month;
                                AldanoTransactionListBean.DATABean.ResultBean item = new AldanoTransactionListBean.DATABean.ResultBean();
                                item.setDate(Month);
                                dataList.add(item);
                                dataList.add(data.get(i));
                            }
                        }else{
                            String newDate = Month+" "+itemYear;
                            if(sectionDate.equals(newDate)){
                                dataList.add(data.get(i));
                            }else{
                                sectionDate = newDate;
                                AldanoTransactionListBean.DATABean.ResultBean newItem = new AldanoTransactionListBean.DATABean.ResultBean();
                                newItem.setDate(newDate);
                                dataList.add(newItem);
                                dataList.add(data.get(i));
                            }
                        }
                    }
                }
            }
            // Runs even when the body has no DATA, redrawing the current list.
            refreshData();
        }catch (JsonSyntaxException e){
            LogUtils.exception(response_info, e);
        }
    }

    /**
     * get current year's string
     * @return year string
     */
    public String getCurrentYear() {
        // Uses the device's default time zone, matching the per-item year, so the two can be
        // compared as strings.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        return dateFormat.format(new Date());
    }

    /**
     * get data's year
     * @param time long value
     * @return data's year
     */
    public String getDataYear(long time){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        return dateFormat.format(new Date(time));
    }

    /**
     * get data time's month
     * @param time long value
     * @return return month-name
     */
    private String getdataMonth(long time){
        // "MM" gives "01" to "12"; one is subtracted for the zero-based array, so "07" selects
        // monthArray[6]. The array needs at least twelve entries.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM");
        String month = dateFormat.format(new Date(time));
        int index = Integer.parseInt(month);
        String [] monthArray = AldanoUtils.getMonthFullNameArray(getAldanoBaseContext());
        return monthArray[index-1];
    }

    /**
     * open the FAQ page in a web view
     */
    private void startFeedbackActivity(){
        Intent intent = new Intent(getAldanoBaseContext(), AldanoWebViewActivity.class);
        AldanoShareBean bean = new AldanoShareBean();
        // With no faqUrl yet, the tap does nothing. Otherwise the cached language is appended, so
        // a language of "en" gives faqUrl followed by "?lang=en".
        if(!TextUtils.isEmpty(faqUrl)){
            String i18Language = getAldanoCache().getI18Language();
            String url = faqUrl+"?lang="+i18Language;
            bean.setShareURLString(url);
            intent.putExtra("share_bean", bean);
            startActivity(intent);
        }
    }

    /**
     * skip to transaction detail page
     * @param type transaction ID
     */
    private void startTransactionDetaiActivity(String type){
        Intent intent = new Intent(AldanoTransactionsListActivity.this, AldanoTransactionDetailActivity.class);
        // Passes the row id under the "id" extra key.
        intent.putExtra("id", type);
        startActivity(intent);
    }

    /**
     * An inner, non-static class that reads and sets the activity's isLoading and reads its page
     * field.
     */
    public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {
        private int visibleThreshold = 1;
        private int totalItemCount, lastVisibleItem;
        private LinearLayoutManager mLinearLayoutManager;

        public EndLessOnScrollListener(LinearLayoutManager linearLayoutManager) {
            this.mLinearLayoutManager = linearLayoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            totalItemCount = mLinearLayoutManager.getItemCount();
            lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            // A load fires when the last row is visible: with 21 items at positions 0 to 20 and
            // position 20 visible, 21 <= 20 + 1. isLoading is set before the callback, so further
            // scroll events do not fire again until a response clears it.
            if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                isLoading = true;
                onLoadMore(page);
            }
        }

        /**
         * load more after a page finished
         * @param currentPage current page
         */
        public abstract void onLoadMore(int currentPage);
    }
}

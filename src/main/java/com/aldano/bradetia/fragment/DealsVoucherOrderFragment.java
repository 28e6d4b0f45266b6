/*
 * Lists the user's voucher orders ten at a time, with pull-to-refresh and loading of more when the
 * list is scrolled to its end. loadOrders sends the "commerce_customer_orders_list" request with
 * an item offset and a limit. onSuccess parses the JSON, shows the saved amount, formats the order
 * dates and either replaces or appends the adapter's orders, depending on pageOffset. pageOffset,
 * isLoading and the adapter's load state are shared by the scroll listener and the callbacks, and
 * a failed load-more rolls the first two steps back. Tapping an order opens its detail screen with
 * that order.
 */
package com.aldano.bradetia.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.AldanoCommonUtils;

import com.aldano.bradetia.adapter.NewVoucherOrderAdapter;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.basiclib.bean.OrderListResponseBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import resources.R;

import java.util.HashMap;
import java.util.List;

import app.network.ApiRequestHelper;
import app.network.RequestParams;
import app.network.ErrorNotifier;

import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.json.JsonUtils;

import router.Router;

public class DealsVoucherOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        CubeRecyclerViewAdapter.OnItemClickListener {
    /**
     * Used both as the request limit and as the step by which pageOffset advances.
     */
    public static final int PAGE_SIZE = 10;
    public SwipeRefreshLayout refreshLayout;
    public NewVoucherOrderAdapter adapter;
    public TextView savedAmountView;
    public int totalItems;
    /**
     * True from sending a request until onSuccess or onFailure clears it; it blocks a second
     * load-more while one is in flight.
     */
    public boolean isLoading;
    public int lastVisiblePosition;
    /**
     * Item offset of the last requested page. 0 makes the response replace the list; any other
     * value appends.
     */
    public int pageOffset;
    /**
     * Load state saved before a load-more, restored if that request fails.
     */
    private int loadStateBeforeMore;

    @Override
    public int getLayoutId() {
        return R.layout.bradetia_fragment_order_order;
    }

    @Override
    public void initData() {
        loadOrders(true, 0);
    }

    /**
     * The isLoading parameter only decides whether the loading dialog is shown; the field is
     * always set. pageIndex is an item offset, not a page number: the third page is requested with
     * start 20.
     */
    public final void loadOrders(boolean isLoading, int pageIndex) {
        if (isLoading) {
            LoadingDialogs.showLoadingWithResId(activity, R.string.loading);
        }
        this.isLoading = true;
        HashMap<String, String> orderParams = RequestParams.getCommonParams(context);
        orderParams.put("start", NumberUtils.valueToString(pageIndex));
        orderParams.put("limit", NumberUtils.valueToString(PAGE_SIZE));
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_customer_orders_list", orderParams, this);
    }

    @Override
    public void initView() {
        refreshLayout = rootView.findViewById(R.id.activity_order_swipe_refreshlayout);
        RecyclerView recyclerView = rootView.findViewById(R.id.activity_order_recyclerview);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new NewVoucherOrderAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        savedAmountView = rootView.findViewById(R.id.activity_order_total_saved);
        // Loads more when the last visible item is the last item, no request is in flight, the
        // adapter is not already in load state 1 and some items are visible. Example: 10 items
        // with the last one visible sets load state 1, pageOffset 10 and a request with start 10.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItems = recyclerView.getLayoutManager().getItemCount();
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();

                boolean loadMore = lastVisiblePosition == (totalItems - 1);
                if (loadMore && !isLoading && adapter.getLoadState() != 1 && visibleItemCount > 0) {
                    loadStateBeforeMore = adapter.getLoadState();
                    adapter.setLoadState(1);
                    pageOffset = pageOffset + PAGE_SIZE;
                    loadOrders(false, pageOffset);
                }
            }
        });
    }

    @Override
    public void update(String label, Intent intent) {

    }

    /**
     * An empty amount hides the line. Otherwise the text is start + " " + end, and the span covers
     * amount.length() characters right after the space. It matches the amount only when the end
     * text begins with it. Example: a 9-character start text and a 2-character amount give a span
     * of 10..12.
     */
    public final void showSavedAmount(OrderListResponseBean response) {
        if (response != null && response.getResult() != null) {
            String amount = response.getResult().getAmount_saved();
            if (TextUtils.isEmpty(amount)) {
                savedAmountView.setVisibility(View.GONE);
            } else {
                String startText = getString(R.string.bradetia_save_money_notice_start);
                String endText = getString(R.string.bradetia_save_money_notice_end, amount);
                SpannableString savedText = new SpannableString(startText + " " + endText);
                int start = startText.length() + 1;
                int end = start + amount.length();
                savedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.aldanoNightBlue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                savedText.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                savedAmountView.setText(savedText);
            }
        }
    }

    /**
     * Fills the display fields in place from the date parts, before the beans reach the adapter.
     * If five or more parts are not returned, the fields are left unset.
     */
    public final void formatOrderDates(List<OrderListResponseBean.OrdersBean> orderList) {
        if (orderList == null) {
            return;
        }
        for (OrderListResponseBean.OrdersBean orderBean : orderList) {
            String date = orderBean.getTime();
            String parts[] = AldanoCommonUtils.formatDateParts(context, date, null);
            if (parts.length > 4) {
                orderBean.setDisplay_date(parts[0] + " " + parts[1]);
                orderBean.setDisplay_Day(parts[3] + ", " + parts[0]);
                orderBean.setDisplay_month(parts[4] + " " + parts[1]);
                orderBean.setDisplay_time(parts[2]);
            }
        }
    }

    /**
     * Offset 0 (first load or refresh) replaces the list; any later page is appended.
     */
    public final void showOrders(OrderListResponseBean response) {
        if (response != null && response.getResult() != null) {
            List<OrderListResponseBean.OrdersBean> orderList = response.getResult().getOrders();
            if (pageOffset == 0) {
                formatOrderDates(orderList);
                adapter.setOrders(orderList);
            } else {
                formatOrderDates(orderList);
                adapter.appendOrders(orderList);
            }
        }
    }

    public final void handleOrderResponse(OrderListResponseBean response) {
        if (response == null) {
            return;
        }
        if (response.getResult() == null) {
            return;
        }
        showSavedAmount(response);
        showOrders(response);
    }

    /**
     * Resetting the offset makes the response replace the list. No loading dialog is shown,
     * because the refresh spinner is already visible.
     */
    @Override
    public void onRefresh() {
        pageOffset = 0;
        loadOrders(false, 0);
    }

    /**
     * position indexes the adapter's order list; a null entry there opens nothing.
     */
    @Override
    public void onClick(View view, int position) {
        OrderListResponseBean.OrdersBean orderBean = adapter.getOrders().get(position);
        if (orderBean == null) {
            return;
        }
        Bundle orderBundle = new Bundle();
        orderBundle.putSerializable("orderdetail", orderBean);
        Router.getInstance().openUri(context, "DDComp://bradetia/DealsVoucherOrderDetailActivity", orderBundle);
    }

    @Override
    public void onViewClicked(int i) {

    }

    /**
     * Any exception from parsing or handling is logged with the raw content, and the list is left
     * as it was.
     */
    public final void parseOrders(String content) {

        try {
            OrderListResponseBean response = JsonUtils.fromJson(content, OrderListResponseBean.class);
            handleOrderResponse(response);
        } catch (Exception exception) {
            LogUtils.logThrowable(new Exception("\u5f02\u5e38\u6570\u636e  " + content));
        }
    }

    /**
     * isLoading is cleared on every failure. A rollback happens only when the error argument
     * equals the request name, the adapter is in load state 1 and the offset is above 0. The
     * offset then steps back one page and the saved load state returns, so the next scroll to the
     * end retries the same offset.
     */
    @Override
    public void onFailure(String error, AldanoNetworkError aldanoNetworkError) {
        super.onFailure(error, aldanoNetworkError);
        isLoading = false;
        if ("commerce_customer_orders_list".equals(error) && adapter.getLoadState() == 1 && pageOffset > 0) {
            pageOffset = pageOffset - PAGE_SIZE;
            adapter.setLoadState(loadStateBeforeMore);
        }
        LoadingDialogs.dismissLoading(activity);
        refreshLayout.setRefreshing(false);
        ErrorNotifier.handleThrowable(activity, aldanoNetworkError);
    }

    /**
     * The dialog and spinner close for any method, but isLoading is cleared and the content parsed
     * only for the order-list request.
     */
    @Override
    public void onSuccess(String method, String content) {
        LoadingDialogs.dismissLoading(activity);
        refreshLayout.setRefreshing(false);
        if ("commerce_customer_orders_list".equals(method)) {
            isLoading = false;
            parseOrders(content);
        }
    }
}

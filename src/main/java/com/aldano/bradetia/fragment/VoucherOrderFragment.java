/*
 * Shows the customer's voucher orders as a paged list fetched with the
 * "commerce_customer_orders_list" request, PAGE_SIZE entries at a time. The first page loads once
 * the activity is created, under a loading dialog; a pull-to-refresh resets to the first page, and
 * scrolling to the last row asks for the next one. The shared offset field ties the steps
 * together: the scroll listener advances it, onSuccess uses it to choose between replacing and
 * appending rows, and onFailure winds it back. The loading flag is raised when a request goes out
 * and blocks further scroll-triggered requests until a success or failure answer arrives. Tapping
 * a row opens its detail screen through the router.
 */
package com.aldano.bradetia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.AldanoCommonUtils;

import com.aldano.bradetia.adapter.VoucherOrderAdapter;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.OrderListResponseBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import resources.R;

import java.util.HashMap;
import java.util.List;

import app.network.ErrorNotifier;
import app.network.ErrorNotifier;
import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.util.NumberUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;

import app.json.JsonUtils;
import router.Router;

/**
 * Fragment listing voucher orders, with pull-to-refresh and paging.
 */
public class VoucherOrderFragment extends AldanoBaseFragment implements AldanoHTTPRequestListener, SwipeRefreshLayout.OnRefreshListener, CubeRecyclerViewAdapter.OnItemClickListener {

    /**
     * Used both as the "limit" sent with each request and as the step by which offset advances.
     */
    public static final int PAGE_SIZE = 10;
    public SwipeRefreshLayout refreshLayout;
    public VoucherOrderAdapter adapter;
    /**
     * Start index of the page last asked for; 0 means the first page, whose response replaces the
     * whole list.
     */
    public int offset;
    public int totalCount;
    public int lastVisiblePosition;
    public boolean loading;
    /**
     * Adapter load-more state saved just before it is set to 1, so a failed page request can put
     * it back.
     */
    private int previousLoadMoreState;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bradetia_fragment_order_order, container, false);
        initViews(root);
        return root;
    }

    public final void initViews(View root) {
        refreshLayout = root.findViewById(R.id.activity_order_swipe_refreshlayout);
        RecyclerView recyclerView = root.findViewById(R.id.activity_order_recyclerview);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new VoucherOrderAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The bottom check compares the last visible index with the item count: with 10
                // rows, a last visible index of 9 means the end is reached.
                totalCount = recyclerView.getLayoutManager().getItemCount();
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                boolean isBottom = lastVisiblePosition == (totalCount - 1);
                // On an empty list, findLastVisibleItemPosition gives -1, which equals 0 - 1, so
                // the list looks like it is at the bottom; the visibleItemCount check stops that
                // case from requesting a page. The state-1 check stops a second request while one
                // is already marked.
                if (isBottom && !loading && adapter.getLoadMoreState() != 1 && visibleItemCount > 0) {
                    previousLoadMoreState = adapter.getLoadMoreState();
                    adapter.setLoadMoreState(1);
                    // Offset moves before the response arrives; a failed request moves it back
                    // so the next scroll asks for the same page again.
                    offset = offset + PAGE_SIZE;//请求下一页
                    requestOrders(false, offset);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadInitialData();
    }

    public final void loadInitialData() {
        // Shows the loading dialog for the first page; the offset field keeps its current value,
        // which is 0 on a new fragment.
        requestOrders(true, 0);
    }

    /**
     * The offset parameter hides the field, so this method only sends the value and leaves the
     * field unchanged; callers update the field first.
     */
    public final void requestOrders(boolean showLoading, int offset) {
        if (showLoading) {
            LoadingDialogs.showLoadingWithResId(activity, R.string.loading);
        }
        loading = true;
        HashMap<String, String> map = RequestParams.getCommonParams(activity);
        map.put("start", NumberUtils.valueToString(offset));
        map.put("limit", NumberUtils.valueToString(PAGE_SIZE));
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_customer_orders_list", map, this);
    }

    /**
     * 格式化时间
     */
    public final void formatOrderDates(List<OrderListResponseBean.OrdersBean> orders) {
        if (null == orders) return;
        for (OrderListResponseBean.OrdersBean order : orders) {
            String orignialDate = order.getTime();
            String[] dateStr = AldanoCommonUtils.formatDateParts(activity, orignialDate, null);
            if (dateStr.length > 4) {
                order.setDisplay_date(dateStr[0] + " " + dateStr[1]);
                order.setDisplay_Day(dateStr[3] + ", " + dateStr[0]);
                order.setDisplay_month(dateStr[4] + " " + dateStr[1]);
                order.setDisplay_time(dateStr[2]);
            }

        }
    }

    @Override
    public void onSuccess(String method, String json) {
        // The dialog and the refresh spinner are cleared for every method, before the method name
        // is checked.
        LoadingDialogs.dismissLoading(activity);
        refreshLayout.setRefreshing(false);
        if ("commerce_customer_orders_list".equals(method)) {
            loading = false;
            try {
                OrderListResponseBean responseBean = JsonUtils.fromJson(json, OrderListResponseBean.class);
                // A missing bean or result leaves the current list as it is.
                if (responseBean == null || responseBean.getResult() == null) return;
                List<OrderListResponseBean.OrdersBean> orders = responseBean.getResult().getOrders();
                // The offset field, not the request, decides the mode, so a refresh that reset it
                // to 0 rebuilds the list.
                if (offset == 0) {
                    formatOrderDates(orders);
                    adapter.setOrders(orders);
                } else {
                    formatOrderDates(orders);
                    adapter.appendOrders(orders);
                }
            } catch (Exception e) {
                LogUtils.logThrowable(new Exception("异常数据  " + json));
            }
        }
    }

    @Override
    public void onFailure(String method, AldanoNetworkError error) {
        loading = false;
        // Undoes the advance made by the scroll listener, e.g. a failed request at offset 20
        // returns it to 10 so that page is fetched again; a failed first page leaves offset at 0.
        if ("commerce_customer_orders_list".equals(method) && offset != 0) {
            offset = offset - PAGE_SIZE;
            adapter.setLoadMoreState(previousLoadMoreState);
        }
        LoadingDialogs.dismissLoading(activity);
        refreshLayout.setRefreshing(false);
        ErrorNotifier.handleThrowable(activity, error);
    }

    @Override
    public void onCancel(String method, AldanoNetworkError error) {
        // Only passes the cancel on; the loading flag, dialog and spinner are left as they are.
        ErrorNotifier.notifyError(this, method, error);
    }

    @Override
    public void onRefresh() {
        // Resetting offset makes the response replace the list; no dialog is shown because the
        // swipe spinner is already visible.
        offset = 0;
        requestOrders(false, offset);
    }

    @Override
    public void onClick(View view, int position) {
        // The position indexes the adapter's current list; a null entry is ignored, and any other
        // row is sent as "orderdetail" in the bundle.
        OrderListResponseBean.OrdersBean order = adapter.getOrders().get(position);
        if (null == order) return;
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderdetail", order);
        Router.getInstance().openUri(activity, "DDComp://bradetia/DealsVoucherOrderDetailActivity", bundle);
    }
}

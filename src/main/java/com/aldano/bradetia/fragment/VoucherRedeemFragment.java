/*
 * Shows the customer's redeemed vouchers as a paged list fetched ten at a time with the
 * "commerce_Customers_Redeemed_List" request. The first page loads once the activity is created,
 * with the swipe spinner showing; pull-to-refresh resets offset to 0, and scrolling to the last
 * row requests the next ten. The offset field is shared by the scroll listener, which advances it,
 * onSuccess, which replaces the rows at 0 and appends them otherwise, and onFailure, which can
 * wind it back. The loading flag blocks overlapping scroll requests until a success or failure
 * answer arrives.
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

import com.aldano.bradetia.adapter.VoucherOrderRedeemAdapter;
import com.aldano.component.basiclib.AldanoBaseFragment;
import com.aldano.component.basiclib.bean.OrderListResponseBean;
import com.aldano.component.basiclib.bean.RedeemListResponseBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;

import resources.R;

import java.util.HashMap;
import java.util.List;

import app.network.ErrorNotifier;
import app.network.ErrorNotifier;
import app.network.ApiRequestHelper;
import app.network.RequestParams;

import app.util.NumberUtils;
import app.util.LogUtils;

import app.json.JsonUtils;

/**
 * Fragment listing redeemed vouchers, with pull-to-refresh and paging.
 */
public class VoucherRedeemFragment extends AldanoBaseFragment implements SwipeRefreshLayout.OnRefreshListener, AldanoHTTPRequestListener {

    public SwipeRefreshLayout refreshLayout;
    public VoucherOrderRedeemAdapter adapter;
    /**
     * Start index of the page last asked for; it moves in steps of 10, which match the "limit"
     * sent.
     */
    public int offset = 0;
    public int totalCount;
    public int lastVisiblePosition;
    public boolean loading;
    /**
     * Adapter load state saved before it is set to 1, so it can be put back if that page request
     * fails.
     */
    private int loadStateBeforeMore;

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
        adapter = new VoucherOrderRedeemAdapter(activity);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalCount = recyclerView.getLayoutManager().getItemCount();
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                boolean isBottom = lastVisiblePosition == (totalCount - 1);
                // The visibleItemCount check stops an empty list from requesting a page, because
                // there the last visible index, -1, equals the item count minus one.
                if (isBottom && !loading && adapter.getLoadStateValue() != 1 && visibleItemCount > 0) {
                    loadStateBeforeMore = adapter.getLoadStateValue();
                    adapter.setLoadState(1);
                    offset = offset + 10;//请求下一页
                    requestRedeemedList(false, offset);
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
        requestRedeemedList(true, 0);
    }

    /**
     * The offset parameter hides the field, so only the value passed is sent; the spinner here
     * stands in for the loading dialog used elsewhere.
     */
    public final void requestRedeemedList(boolean showLoading, int offset) {
        if (showLoading) {
            refreshLayout.setRefreshing(true);
        }
        loading = true;
        HashMap<String, String> map = RequestParams.getCommonParams(activity);
        map.put("start", NumberUtils.valueToString(offset));
        map.put("limit", NumberUtils.valueToString(10));
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_Customers_Redeemed_List", map, this);
    }

    /**
     * 格式化时间
     */
    public final void formatVendorDates(List<OrderListResponseBean.VendorListBean> orders) {
        if (null == orders) return;
        for (OrderListResponseBean.VendorListBean order : orders) {
            String orignialDate = order.getTime();
            String[] dateStr = AldanoCommonUtils.formatDateParts(activity, orignialDate, null);
            if (dateStr.length > 4) {
                order.setDisplay_date(dateStr[0] + " " + dateStr[1]);
                order.setDisplay_month(dateStr[4] + " " + dateStr[1]);
                order.setDisplay_time(dateStr[2]);
            }
        }
    }

    @Override
    public void onSuccess(String method, String json) {
        // The spinner and the loading flag are cleared for every method, so a later scroll can
        // start a new request.
        refreshLayout.setRefreshing(false);
        loading = false;
        if ("commerce_Customers_Redeemed_List".equals(method)) {
            RedeemListResponseBean responseBean = null;
            try {
                responseBean = JsonUtils.fromJson(json, RedeemListResponseBean.class);
            } catch (Exception e) {
                LogUtils.logException(json, e);
            }
            // Parse errors, a missing result or a missing vendor list all lead to null here, and
            // formatVendorDates returns at once for null.
            List<OrderListResponseBean.VendorListBean> vendors = responseBean == null || responseBean.getResult() == null || responseBean.getResult().getVendor_list() == null ? null : responseBean.getResult().getVendor_list();

            formatVendorDates(vendors);
            // The offset field chooses the mode: 0 replaces the rows, anything else appends them.
            if (0 == offset) {
                adapter.replaceItems(vendors);
            } else {
                adapter.appendItems(vendors);
            }
        }
    }

    @Override
    public void onFailure(String method, AldanoNetworkError error) {
        loading = false;
        refreshLayout.setRefreshing(false);
        // Rolls back only a page request that is still marked with state 1 and has offset above 0,
        // e.g. a failed request at 10 goes back to 0 and the earlier load state returns.
        if ("commerce_Customers_Redeemed_List".equals(method) && adapter.getLoadStateValue() == 1 && offset > 0) {
            offset = offset - 10;
            adapter.setLoadState(loadStateBeforeMore);
        }
        ErrorNotifier.handleThrowable(activity, error);
    }

    @Override
    public void onCancel(String method, AldanoNetworkError error) {
        // Only passes the cancel on; the loading flag and spinner are left unchanged.
        ErrorNotifier.notifyError(this, method, error);
    }

    @Override
    public void onRefresh() {
        // A refresh at offset 0 makes its response replace the list; the swipe gesture already
        // shows the spinner.
        offset = 0;
        requestRedeemedList(false, offset);
    }
}

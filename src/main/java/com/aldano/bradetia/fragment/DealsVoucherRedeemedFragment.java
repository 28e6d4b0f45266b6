/*
 * Shows the customer's redeemed voucher list in pages of ten. The first page loads on start,
 * further pages are appended when the list is scrolled to its last item, and pull-to-refresh
 * reloads from the start. Each page is requested through fetchPage with a start offset and a limit
 * of 10, and the reply comes back to onSuccess or onFailure under the request tag. The offset
 * field is shared: the scroll listener advances it before a request, onRefresh resets it,
 * onSuccess reads it to choose between replacing and appending, and onFailure steps it back. The
 * loading flag and the adapter's load state of 1 keep a second page request from starting while
 * one is pending.
 */
package com.aldano.bradetia.fragment;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.AldanoCommonUtils;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import app.network.ErrorNotifier;
import app.util.LogUtils;
import app.util.NumberUtils;

import com.aldano.bradetia.adapter.NewVoucherOrderRedeemAdapter;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.basiclib.bean.OrderListResponseBean;
import com.aldano.component.basiclib.bean.RedeemListResponseBean;
import com.aldano.component.network.AldanoNetworkError;

import res.R;

import java.util.HashMap;
import java.util.List;

public class DealsVoucherRedeemedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout refreshLayout;
    public NewVoucherOrderRedeemAdapter adapter;
    public boolean loading;
    public int totalCount;
    public int offset = 0;
    public int lastVisible;
    /**
     * Adapter load state saved just before the scroll listener switches it to 1, so onFailure can
     * put back whatever footer state was showing before the failed page.
     */
    private int loadStateBeforeMore;

    @Override
    public int getLayoutId() {
        return R.layout.bradetia_fragment_order_redeemed;
    }

    @Override
    public void update(String key, Intent intent) {

    }

    @Override
    public void initView() {
        refreshLayout = rootView.findViewById(R.id.activity_order_swipe_refreshlayout);
        RecyclerView recyclerView = rootView.findViewById(R.id.activity_order_recyclerview);
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewVoucherOrderRedeemAdapter(activity);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalCount = recyclerView.getLayoutManager().getItemCount();
                lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int childCount = recyclerView.getLayoutManager().getChildCount();
                // For example, with 10 items loaded and item 9 visible, 9 == 10 - 1 marks the
                // bottom; the childCount > 0 check keeps an empty, not yet laid-out list from
                // counting as scrolled to the bottom.
                boolean isBottom = lastVisible == totalCount - 1;
                // Load the next page of 10 once the last item is visible
                if (isBottom && !loading && adapter.getLoadState() != 1 && childCount > 0) {
                    loadStateBeforeMore = adapter.getLoadState();
                    adapter.setLoadState(1);
                    // The field is advanced before the request because onSuccess reads the field,
                    // not the argument, to decide to append: 0 becomes 10, asking for start=10,
                    // limit=10.
                    offset = offset + 10;
                    fetchPage(false, offset);
                }
            }
        });
    }

    @Override
    public void initData() {
        fetchPage(true, 0);
    }

    @Override
    public void onViewClicked(int resId) {

    }

    /**
     * Sends one page request for the given start position; the reply is routed back to this
     * fragment's onSuccess or onFailure. Only the initial load passes showRefresh true, because a
     * pull-to-refresh gesture already shows the spinner and scroll loads use the adapter's load
     * state instead.
     */
    public final void fetchPage(boolean showRefresh, int offset) {
        if (showRefresh) {
            refreshLayout.setRefreshing(true);
        }
        loading = true;
        HashMap<String, String> params = RequestParams.getCommonParams(context);
        params.put("start", NumberUtils.valueToString(offset));
        params.put("limit", NumberUtils.valueToString(10));
        ApiRequestHelper.getInstance().requestWithParams(activity, "commerce_Customers_Redeemed_List", params, this);
    }

    @Override
    public void onSuccess(String tag, String responseString) {
        super.onSuccess(tag, responseString);
        refreshLayout.setRefreshing(false);
        // Cleared before the tag check, so any reply re-enables scroll loading.
        loading = false;
        if ("commerce_Customers_Redeemed_List".equals(tag)) {
            List<OrderListResponseBean.VendorListBean> vendorList = null;
            RedeemListResponseBean bean;
            try {
                bean = JsonUtils.parseJson(responseString, RedeemListResponseBean.class);
            } catch (Exception e) {
                LogUtils.logException(responseString, e);
                bean = null;
            }

            // A parse failure, a missing result or a missing vendor list all leave vendorList
            // null, and that null is still handed to the adapter below.
            if (bean != null && bean.getResult() != null && bean.getResult().getVendor_list() != null) {
                vendorList = bean.getResult().getVendor_list();
            }

            formatVendorDates(vendorList);

            // Offset 0 comes from the initial load or onRefresh and replaces the list; any other
            // offset is a later page and is appended.
            if (offset == 0) {
                adapter.setVendorList(vendorList);
            } else {
                adapter.appendVendorList(vendorList);
            }
        }
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        super.onFailure(tag, error);
        loading = false;
        refreshLayout.setRefreshing(false);
        // Only undoes a scroll-triggered page: the offset goes back one page, for example 20 to
        // 10, so the next scroll to the bottom requests start=20 again, and the saved load state
        // is restored.
        if ("commerce_Customers_Redeemed_List".equals(tag) && adapter.getLoadState() == 1 && offset > 0) {
            offset = offset - 10;
            adapter.setLoadState(loadStateBeforeMore);
        }
        ErrorNotifier.handleThrowable(activity, error);
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 first makes onSuccess replace the list instead of appending.
        offset = 0;
        fetchPage(false, offset);
    }

    /**
     * Fills in the display date, month and time fields of each vendor in place from its time
     * value; a null list is ignored.
     */
    public final void formatVendorDates(List<OrderListResponseBean.VendorListBean> vendorList) {
        if (vendorList == null) {
            return;
        }

        for (OrderListResponseBean.VendorListBean vendor : vendorList) {
            String date = vendor.getTime();
            String dateFormat[] = AldanoCommonUtils.formatDateParts(context, date, null);

            // At least five parts are needed because index 4 is read; with fewer, the vendor's
            // display fields are left untouched.
            if (dateFormat.length > 4) {
                vendor.setDisplay_date(dateFormat[0] + " " + dateFormat[1]);
                vendor.setDisplay_month(dateFormat[4] + " " + dateFormat[1]);
                vendor.setDisplay_time(dateFormat[2]);
            }
        }
    }
}

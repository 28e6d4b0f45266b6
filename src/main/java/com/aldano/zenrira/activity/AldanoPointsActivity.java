/*
 * Shows the user's points history as a paged list that starts with three header rows and supports
 * pull-to-refresh. onCreate sets up the list and refresh control and loads page 1 through
 * loadPage, which sends requestPoints only when a login token exists. requestPoints records the
 * page in currentPage. onSuccess uses that value in addHeaderItems to rebuild the headers on page
 * 1, appends converted point entries, and creates or refreshes the adapter. The loading flag, read
 * through synchronized accessors, keeps refreshes from overlapping, and an optional
 * DataLoadFinishListener is told when each reply has been handled.
 */
package com.aldano.zenrira.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import resources.R;
import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.util.DialogUtils;
import app.util.LogUtils;

import com.aldano.zenrira.adapter.AldanoPointsRecyclerViewAdapter;
import com.aldano.zenrira.bean.AldanoBookItem;
import com.aldano.zenrira.bean.AldanoPointsBean;
import com.aldano.zenrira.bean.AldanoPointsItem;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.interfaces.AldanoVoucherItem;
import com.aldano.component.basiclib.interfaces.DataLoadFinishListener;
import com.aldano.component.basiclib.interfaces.LoadMoreListener;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.router.facade.annotation.RouteNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RouteNode(path = "/AldanoPointsActivity", desc = "老版本chope perks界面")
public class AldanoPointsActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, LoadMoreListener, View.OnClickListener {

    public AldanoPointsRecyclerViewAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Shared with the adapter once it exists. Rows are cleared and added in place; the list is
     * never replaced.
     */
    public List<AldanoVoucherItem> items = new ArrayList<>();
    /**
     * Next page to ask for. onLoadMore increments it and refresh resets it to 1.
     */
    public int page = 1;
    /**
     * Page of the latest request, set just before sending so the reply can tell whether it is the
     * first page.
     */
    public int currentPage;
    public SwipeRefreshLayout swipeRefresh;
    public boolean loading = false;
    public DataLoadFinishListener dataLoadFinishListener;

    @Override
    public void onLoadMore() {
        // Pre-increment moves the counter before the request, so from page 1 this call fetches
        // page 2.
        loadPage(++page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenrira_activity_points_layout);

        recyclerView = findViewById(R.id.points_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);


        swipeRefresh = findViewById(R.id.points_swipe_container);
        swipeRefresh.setOnRefreshListener(this::refresh);
        swipeRefresh.setColorSchemeResources(R.color.aldanoBlack);
        // The first load runs before any adapter exists. updateAdapter creates the adapter when
        // the reply arrives.
        loadPage(page);
        TextView titleTextView = findViewById(R.id.app_bar_simple_title_textview);
        findViewById(R.id.app_bar_simple_navigation_imageview).setOnClickListener(this);
        titleTextView.setText(getString(R.string.my_reservation_my_points_title));
    }

    private void refresh() {
        // Ignored while a load is running, so repeated pulls send a single request.
        if (!isLoading()) {
            setLoading(true);
            page = 1;
            loadPage(page);
        }
    }

    /**
     * Both accessors lock on this activity, so reads and writes of the flag share one monitor.
     */
    public final synchronized boolean isLoading() {
        return loading;
    }

    public final synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 113 from a launched screen closes this page too.
        if (resultCode == 113) {
            finish();
        }
    }

    public final void updateAdapter() {
        if (adapter == null) {
            // Built on the first successful reply with the shared items list and recycler view.
            // Later replies only notify it.
            adapter = new AldanoPointsRecyclerViewAdapter(this, items, recyclerView, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public final void loadPage(int targetPage) {
        String token = getUserCache().getLoginToken();
        if (!TextUtils.isEmpty(token)) {
            requestPoints(targetPage);
        } else {
            // Without a token no request is sent, and both the loading flag and the refresh
            // spinner are cleared.
            setLoading(false);
            swipeRefresh.setRefreshing(false);
        }
    }

    public final void addHeaderItems() {
        // On page 1 the list is emptied and the adapter is notified. Then three fixed rows are
        // added: a title, an empty row and a history heading.
        if (currentPage == 1) {
            items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            items.add(new AldanoBookItem(getResources().getString(R.string.aldano_dollars)));
            items.add(new AldanoBookItem(""));
            items.add(new AldanoBookItem(getResources().getString(R.string.history)));
        }
    }

    public final List<AldanoVoucherItem> convertToVoucherItems(List<AldanoPointsBean.PointsResultBean> results) {
        List<AldanoVoucherItem> result = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            // Each entry is copied field by field. An entry that throws is logged and skipped, so
            // one bad entry does not drop the rest.
            try {
                AldanoPointsBean.PointsResultBean pointsBean = results.get(i);
                AldanoPointsItem pointsVoucherItem = new AldanoPointsItem();
                pointsVoucherItem.setRezid(pointsBean.getRezid());
                pointsVoucherItem.setResname(pointsBean.getResname());
                pointsVoucherItem.setAction(pointsBean.getAction());
                pointsVoucherItem.setPoints(pointsBean.getPoints());
                pointsVoucherItem.setStatus(pointsBean.getStatus());
                pointsVoucherItem.setuTime(pointsBean.getU_time());
                pointsVoucherItem.setCountryCode(pointsBean.getCountry_code());
                pointsVoucherItem.setLog(pointsBean.getLog());
                pointsVoucherItem.setCountryName(pointsBean.getCountry_name());
                pointsVoucherItem.setActionName(pointsBean.getAction_name());
                pointsVoucherItem.setStatusName(pointsBean.getStatus_name());
                pointsVoucherItem.setResuid(pointsBean.getResuid());
                result.add(pointsVoucherItem);
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }

        return result;
    }

    public final void requestPoints(int targetPage) {
        HashMap<String, String> params = RequestParams.getCommonParams(this);
        params.put("page", "" + targetPage);
        // Stored before sending so addHeaderItems, which runs in onSuccess, knows which page the
        // reply belongs to.
        currentPage = targetPage;
        params.put("login_token", getUserCache().getLoginToken());
        ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_User_Points_log_list", params, this);
    }

    @Override
    public void onSuccess(String tag, String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                AldanoPointsBean aldanoPointsBean = JsonUtils.parseObject(response, AldanoPointsBean.class);
                // Only code A120 changes the list. Any other code still reaches the cleanup below.
                if ("A120".equalsIgnoreCase(aldanoPointsBean.getCODE())) {

                    addHeaderItems();

                    AldanoPointsBean.PointsDataBean dataBean = aldanoPointsBean.getDATA();
                    if (null != dataBean) {
                        List<AldanoPointsBean.PointsResultBean> pointsResultBeans = dataBean.getResult();
                        if (null != pointsResultBeans && !pointsResultBeans.isEmpty()) {
                            List<AldanoVoucherItem> voucherItems = convertToVoucherItems(pointsResultBeans);
                            items.addAll(voucherItems);
                        }
                    }
                    // Runs even when the page had no entries, so page 1 still shows the header
                    // rows.
                    updateAdapter();
                }
            }
            // Loading state is reset after every reply, whether it was applied or ignored.
            setLoading(false);
            dismissProgress();
            swipeRefresh.setRefreshing(false);
            if (dataLoadFinishListener != null) {
                dataLoadFinishListener.onDataLoadFinish();
            }
        } catch (Exception e) {
            // Any exception while parsing or updating is logged with the raw response. The same
            // cleanup then runs, and a parse-error alert is shown.
            LogUtils.logException(response, e);
            setLoading(false);
            dismissProgress();
            swipeRefresh.setRefreshing(false);
            if (dataLoadFinishListener != null) {
                dataLoadFinishListener.onDataLoadFinish();
            }
            showAlert(null, getResources().getString(R.string.parsedataerror),
                    (dialog, which) -> dismissDialog(dialog, which),
                    null);
        }
    }

    /**
     * Static helper that the alert's button lambda forwards to DialogUtils.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Optional listener, called after each reply is handled in onSuccess. onFailure does not call
     * it.
     */
    public void setDataLoadFinishListener(DataLoadFinishListener listener) {
        this.dataLoadFinishListener = listener;
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        // A network failure clears the loading flag and the spinner, then shows the error and
        // dismisses any progress dialog.
        setLoading(false);
        swipeRefresh.setRefreshing(false);
        showNetworkError(error);
        dismissProgress();
    }

    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, tag, error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_bar_simple_navigation_imageview) {
            finish();
        }
    }
}

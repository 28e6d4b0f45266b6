/*
 * Shows the signed-in user's points history in a paged list with pull-to-refresh. onCreate sets up
 * the list and swipe layout and registers a receiver for network and login broadcasts. It then
 * either fetches page 1 or opens the login screen. getData and sendPointsRequest send the request.
 * onSuccess rebuilds or extends the items list and binds or refreshes the adapter, while onFailure
 * only clears the loading state. The adapter receives this activity as its LoadMoreListener, and
 * pageNumParam records the page of the last request so the response knows whether to reset the
 * list.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.adapter.AldanoPointsRecyclerViewAdapter;
import com.aldano.gui.bean.AldanoBookItem;
import com.aldano.gui.bean.AldanoPointsBean;
import com.aldano.gui.bean.AldanoPointsItem;
import com.aldano.gui.interfaces.AldanoVoucherItem;
import com.aldano.gui.interfaces.DataLoadFinishListener;
import com.aldano.gui.interfaces.LoadMoreListener;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.StatusBarUtil;
import com.aldano.gui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * AldanoPoints list
 *
 */

public class AldanoPointsActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, LoadMoreListener {

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView recyclerView;

    /**
     * Rows handed to the adapter: three header rows, then one AldanoPointsItem per record across
     * all loaded pages. The list is changed in place and the adapter is then told through
     * notifyDataSetChanged.
     */
    private List<AldanoVoucherItem> items = new ArrayList<>();

    private AldanoPointsRecyclerViewAdapter recyclerViewAdapter;

    /**
     * Next page to request. Pull-to-refresh and the login broadcast reset it to 1, and onLoadMore
     * increments it.
     */
    private int pageNumber = 1;
    /**
     * Page number of the most recently sent request, read in onSuccess. A value of 1 means the
     * list is rebuilt from its headers instead of appended to.
     */
    private int pageNumParam;

    /**
     * Cached connectivity flag read by getData. It is set once in onCreate and then changed only
     * by the network broadcasts, so it can differ from the live check used in onRefresh.
     */
    private boolean isNetworkAvailable;

    /**
     * Guard used by pull-to-refresh so a second refresh is not started while one is running.
     * onSuccess, onFailure and the early exits in getData all clear it.
     */
    private synchronized boolean isLoading() {
        return isLoading;
    }

    private synchronized void setLoading(boolean loading) {
        isLoading = loading;
    }

    private boolean isLoading = false;

    /**
     * Optional single callback run at the end of onSuccess, both after a normal load and after a
     * parse error.
     */
    private DataLoadFinishListener dataLoadFinishListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAldanoStatusBarColor(this, getResources().getColor(R.color.aldanoBlack), false);
        setContentView(R.layout.activity_points_layout);

        setTitle(R.string.my_reservation_my_points_title);
        createBroadcastReceiver();
        recyclerView = findViewById(R.id.points_recyclerView);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getAldanoBaseContext());
        recyclerView.setLayoutManager(layoutManager);
        isNetworkAvailable = AldanoUtils.isOnline(getApplicationContext());
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.points_swipe_container);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh checks connectivity live rather than through the cached flag. When
                // offline it stops the spinner itself, because no request will reach onSuccess or
                // onFailure to do so.
                if (AldanoUtils.isOnline(getApplicationContext())) {
                    if (!isLoading()) {
                        setLoading(true);
                        pageNumber = 1;
                        getData(false, pageNumber);
                    }
                } else {
                    mSwipeLayout.setRefreshing(false);
                    ToastUtils.showToast(R.string.network_error);
                }
            }
        });
        mSwipeLayout.setColorSchemeResources(R.color.aldanoBlack);

        // Not logged in: the login screen opens with request code 101, and the first load then
        // comes from the login_success broadcast handled by the receiver.
        if (getUserLoginCache().isLogin()) {
            getData(true, pageNumber);

        } else {
            Intent loginActivity = new Intent(getBaseContext(), AldanoLoginActivity.class);
            startActivityForResult(loginActivity, 101);
        }

        Intent startIntent = getIntent();
        if (startIntent != null) {
            // When opened from a notification, result 301 is set right away, so the caller
            // receives it whenever this screen closes.
            boolean isNotification = startIntent.getBooleanExtra("isNotification", false);
            if (isNotification) {
                setResult(301);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made by createBroadcastReceiver in onCreate.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 113 from the launched screen closes this one as well; other results are ignored.
        if (resultCode == 113) {
            finish();
        }
    }

    @Override
    public void onSuccess(String requestTag, String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                AldanoPointsBean pointsBean = JsonUtils.fromJson(response, AldanoPointsBean.class);

                // First page: the list is cleared and the three header rows (dollars label, an
                // empty row, history label) are put back before records are appended. For example,
                // a page-1 response with 5 records gives 8 rows, and a following page-2 response
                // with 5 more gives 13.
                if (pageNumParam == 1) {
                    items.clear();
                    if (recyclerViewAdapter!=null){
                        recyclerViewAdapter.notifyDataSetChanged();
                    }
                    items.add(new AldanoBookItem(getResources().getString(R.string.aldano_dollars)));
                    items.add(new AldanoBookItem(""));
                    items.add(new AldanoBookItem(getResources().getString(R.string.history)));
                }
                // A missing DATA block or an empty result adds nothing, so page 1 then shows only
                // the headers.
                AldanoPointsBean.PointsDataBean pointsData = pointsBean.getDATA();
                if (pointsData != null) {
                    pointsData.getTotal();
                    List<AldanoPointsBean.PointsResultBean> pointsResultBeans = pointsData.getResult();
                    if (pointsResultBeans != null && pointsResultBeans.size() > 0) {
                        // This local list hides the field of the same name; this.items is the list
                        // the adapter displays.
                        List<AldanoVoucherItem> items = parseData(pointsResultBeans);
                        this.items.addAll(items);
                    }
                }
                // The adapter is created on the first successful response, so nothing is shown
                // before then; later responses only notify it.
                if (recyclerViewAdapter == null) {
                    recyclerViewAdapter = new AldanoPointsRecyclerViewAdapter(this, items, recyclerView, this);
                    recyclerView.setAdapter(recyclerViewAdapter);
                } else {
                    recyclerViewAdapter.notifyDataSetChanged();
                }
            }
            // The cleanup also runs when the response is empty, in which case the list is left
            // untouched.
            setLoading(false);
            dismissBaseDialog();
            mSwipeLayout.setRefreshing(false);
            if (dataLoadFinishListener != null) {
                dataLoadFinishListener.onDataLoadFinish();
            }
        } catch (Exception e) {
            // Any exception while parsing or building rows gets the same cleanup as success, plus
            // an alert with the parse-error message. Rows added before the exception stay in the
            // list.
            LogUtils.exception(response, e);
            setLoading(false);
            dismissBaseDialog();
            mSwipeLayout.setRefreshing(false);
            if (dataLoadFinishListener != null) {
                dataLoadFinishListener.onDataLoadFinish();
            }
            showAlterDialog(null, getResources().getString(R.string.parsedataerror), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }, null);
        }
    }

    @Override
    public void onFailure(String requestTag, VolleyError volleyError) {
        // A failed request leaves items and the adapter as they were. Only the loading flag,
        // spinner and dialog are reset, and the error goes to handleRequestFailure.
        setLoading(false);
        mSwipeLayout.setRefreshing(false);
        handleRequestFailure(volleyError);
        dismissBaseDialog();
    }

    /**
     * Copies each server bean into a AldanoPointsItem. A bean that throws is logged and skipped, so
     * the result can be shorter than the input.
     */
    private List<AldanoVoucherItem> parseData(List<AldanoPointsBean.PointsResultBean> pointsResultBeans) {
        List<AldanoVoucherItem> items = new ArrayList<>();
        for (int i = 0; i < pointsResultBeans.size(); i++) {
            try {
                AldanoPointsBean.PointsResultBean pointsResultBean = pointsResultBeans.get(i);
                AldanoPointsItem aldanoPointsItem = new AldanoPointsItem();
                aldanoPointsItem.setRezid(pointsResultBean.getRezid());
                aldanoPointsItem.setResname(pointsResultBean.getResname());
                aldanoPointsItem.setAction(pointsResultBean.getAction());
                aldanoPointsItem.setPoints(pointsResultBean.getPoints());
                aldanoPointsItem.setStatus(pointsResultBean.getStatus());
                aldanoPointsItem.setuTime(pointsResultBean.getU_time());
                aldanoPointsItem.setCountryCode(pointsResultBean.getCountry_code());
                aldanoPointsItem.setLog(pointsResultBean.getLog());
                aldanoPointsItem.setCountryName(pointsResultBean.getCountry_name());
                aldanoPointsItem.setActionName(pointsResultBean.getAction_name());
                aldanoPointsItem.setStatusName(pointsResultBean.getStatus_name());
                aldanoPointsItem.setResuid(pointsResultBean.getResuid());
                items.add(aldanoPointsItem);
            } catch (Exception e) {
                LogUtils.exception(e);
            }
        }
        return items;
    }

    @Override
    public void onLoadMore() {
        // For example, after page 1 this sets pageNumber to 2. The page-2 records are then
        // appended below the existing rows, because pageNumParam is no longer 1.
        pageNumber++;
        getData(false, pageNumber);
    }

    /**
     * showDialog is ignored here. When the network is up but there is no login token, nothing is
     * sent and the loading state and spinner are cleared.
     */
    private void getData(boolean showDialog, int pageNumber) {
        // Offline: the loading flag and spinner are reset and the no-network dialog is shown;
        // nothing is sent.
        if (isNetworkAvailable) {
            if (!TextUtils.isEmpty(getUserLoginCache().getLoginToken())) {
                sendPointsRequest(pageNumber, this);
            } else {
                setLoading(false);
                mSwipeLayout.setRefreshing(false);
            }
        } else {
            setLoading(false);
            mSwipeLayout.setRefreshing(false);
            showNoNetworkAlertDialog();
        }
    }

    private void sendPointsRequest(int page, AldanoPointsActivity aldanoPointsActivity) {
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(this);
        // Recorded before the request goes out, so the response handler compares against the page
        // of the latest request sent.
        params.put("page", page + "");
        pageNumParam = page;
        params.put("login_token", getUserLoginCache().getLoginToken());
        // The reply comes back through this activity's onSuccess or onFailure, because the
        // activity is passed as the listener.
        AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(),
                "api_User_Points_log_list", params, this);
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void addDataLoadFinishListener(DataLoadFinishListener dataLoadFinishListener) {
        this.dataLoadFinishListener = dataLoadFinishListener;
    }

    private class PointesActivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // The network broadcasts only update the cached flag used by getData. login_success
            // restarts from page 1, which is how the first load happens after onCreate opened the
            // login screen.
            if (action != null && action.equals("network_disconnected")) {
                isNetworkAvailable = false;
            } else if (action != null && action.equals(
                    "network_reconnection")) {
                isNetworkAvailable = true;
            } else if (action != null && action.equals(
                    "login_success")) {
                pageNumber = 1;
                getData(true, pageNumber);
            }
        }
    }

    private PointesActivityBroadcastReceiver broadcastReceiver;

    /**
     * Called from onCreate before any load, so network and login broadcasts are received for the
     * whole life of this screen; onDestroy unregisters the receiver.
     */
    private void createBroadcastReceiver() {
        broadcastReceiver = new PointesActivityBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("network_disconnected");
        intentFilter.addAction("network_reconnection");
        intentFilter.addAction("login_success");
        registerReceiver(broadcastReceiver, intentFilter);
    }

}

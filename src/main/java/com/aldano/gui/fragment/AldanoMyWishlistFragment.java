/*
 * Shows the signed-in user's favourite restaurants in a paged RecyclerView, twenty per request
 * from the "api_Favorite_Get_my_favorite" endpoint, and opens a restaurant's detail screen when a
 * row is tapped. Page 1 is requested from onCreateView, from pull-to-refresh and from a login
 * broadcast. The scroll listener requests the next page when the last visible row is within five
 * of the end. Each request goes through getData, which empties the list before page 1 and rolls
 * the counter back when offline. onSuccess appends rows and updates the no-more-data flag, and
 * onFailure rolls the counter back. The loading flag stops a scroll or refresh request while
 * another scroll or refresh request is running.
 */
package com.aldano.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.bizreservation.activity.AldanoRestaurantDetailActivity;
import com.aldano.gui.activity.MainActivity;
import com.aldano.gui.adapter.AldanoMyWishlistRecyclerAdapter;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoGetFavoriteRestaurantsBean;
import com.aldano.gui.interfaces.RecyclerViewItemClickListener;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.update.NetworkControl;
import com.aldano.gui.utils.AldanoUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AldanoMyWishlistFragment extends AldanoBaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, AldanoHTTPRequestListener, RecyclerViewItemClickListener {

    private RecyclerView favoriteRestaurantRecyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Number of rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    /**
     * Both are read from the layout manager on every scroll event; onRefresh resets
     * lastVisibleItem to 0.
     */
    private int lastVisibleItem;
    private int totalItemCount;

    private List<AldanoGetFavoriteRestaurantsBean.FavoriteRestaurant> favoriteRestaurantsList;
    private AldanoMyWishlistRecyclerAdapter myWishlistRecyclerAdapter;
    private SwipeRefreshLayout refreshLayout;

    private final static String pageSize = "20";
    /**
     * Per-instance page counter, raised by the scroll listener before a request and lowered by
     * onFailure or an offline getData, never below 1.
     */
    private int pageNumber = 1;
    /**
     * Set from the reply's loadmore field; while it is true, the scroll listener requests no
     * further pages.
     */
    private boolean noMoreData;

    private FavoriteBroadcastReceiver broadcastReceiver;

    private boolean isLoading = false;
    /**
     * Request code for the login screen opened from getData.
     */
    public static final int FAVORITE_RESULT_CODE = 10011;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // set title
        ActionBar actionBar = getAldanoSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.fragment_navigation_my_wishlist_title);
        }

        View view = inflater.inflate(R.layout.fragment_my_wishlist_content, container, false);
        favoriteRestaurantRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_my_wishlist_recyclerview);
        layoutManager = new LinearLayoutManager(getAldanoBaseContext());
        favoriteRestaurantRecyclerView.setLayoutManager(layoutManager);
        favoriteRestaurantRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 rows loaded, a last visible position of 15 gives 20 <= 20 and
                // requests page 2; at position 14 nothing happens.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Reads and writes the field directly on the UI thread, so the flag still blocks a
                // second request. pageNumber is raised before the request and is lowered again if
                // the request fails or cannot be sent.
                if (!isLoading
                        && !noMoreData
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    isLoading = true;
                    pageNumber++;
                    getData(false, pageNumber);
                }
            }
        });

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_my_wishlist_swipe_container);
        refreshLayout.setColorSchemeResources(R.color.aldanoBlack);
        refreshLayout.setOnRefreshListener(this);

        // The receiver is registered on the base context here and unregistered in onDestroy. It is
        // created and registered only on the first call to onCreateView.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");

        if (broadcastReceiver == null) {
            broadcastReceiver = new FavoriteBroadcastReceiver();
            getAldanoBaseContext().registerReceiver(broadcastReceiver, intentFilter);
        }
        // The list and adapter are recreated with each view, so the first reply builds a fresh
        // adapter and attaches it to the new RecyclerView.
        favoriteRestaurantsList = new ArrayList<>();
        myWishlistRecyclerAdapter = null;
        pageNumber = 1;
        // Only this first load shows the loading dialog; refreshes and later pages rely on the
        // spinner.
        getData(true, pageNumber);
        getMixpanelAPI().track("My_Wishlist_View");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getMixpanelAPI().timeEvent("View_Wish_List");
    }

    @Override
    public void onStop() {
        super.onStop();
        getMixpanelAPI().track("View_Wish_List");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            // Unregisters from the same base context used for registration; clearing the field
            // keeps the receiver from being unregistered twice.
            getAldanoBaseContext().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button does not navigate here; it broadcasts an intent with this action
                // and returns true to consume the click.
                getAldanoBaseContext().sendBroadcast(new Intent("broadcast_drawer_layout_clicked"));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On result code 113, if the host is MainActivity, it selects the first left navigation
        // entry and asks the activity to show a new AldanoHomeFragment; other hosts and codes are
        // ignored.
        if (resultCode == 113) {
            AldanoBaseActivity baseActivity = getAldanoBaseActivity();
            if (baseActivity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) baseActivity;
                mainActivity.selectLeftNavigation(0);
                mainActivity.replaceFragment(new AldanoHomeFragment());
            }
        }
    }

    @Override
    public void onRefresh() {
        if (NetworkControl.isConnect(getActivity())) {
            // Dropped while a request is running. Otherwise pageNumber becomes 1, which makes
            // getData empty the list before sending, so the refreshed first page replaces the old
            // rows.
            if (!isLoading()) {
                setLoading(true);

                pageNumber = 1;
                lastVisibleItem = 0;
                getData(false, pageNumber);
            }
        } else {
            refreshLayout.setRefreshing(false);
            Toast.makeText(getAldanoBaseContext(), getAldanoBaseContext().getString(R.string.network_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(String url, String response) {
        // Only this endpoint is parsed, but the dialog, spinner and loading flag below are reset
        // after a reply for any URL.
        if (url.equalsIgnoreCase("api_Favorite_Get_my_favorite")) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JsonObject jsonObject = getGson().fromJson(response, JsonObject.class);
                    AldanoUtils.replaceJsonObjectNullValue(jsonObject, AldanoGetFavoriteRestaurantsBean.class);
                    AldanoGetFavoriteRestaurantsBean responseData = getGson().fromJson(jsonObject, AldanoGetFavoriteRestaurantsBean.class);
                    List<AldanoGetFavoriteRestaurantsBean.FavoriteRestaurant> favoriteRestaurants = responseData.getDATA();
                    if (favoriteRestaurants != null && favoriteRestaurants.size() > 0) {
                        favoriteRestaurantsList.addAll(favoriteRestaurants);
                    }
                    // Built once per view, around favoriteRestaurantsList itself, so later pages
                    // only need the notifyDataSetChanged call below.
                    if (myWishlistRecyclerAdapter == null) {
                        myWishlistRecyclerAdapter = new AldanoMyWishlistRecyclerAdapter(favoriteRestaurantsList, getAldanoBaseActivity());
                        myWishlistRecyclerAdapter.addRecyclerViewItemClickListener(this);
                        favoriteRestaurantRecyclerView.setAdapter(myWishlistRecyclerAdapter);
                    }

                    String isMoreData = responseData.getLoadmore();

                    try {
                        // pageNumber is never below 1 here, so only the flag decides. "0" marks
                        // the last page for this fragment and the adapter, and any other number
                        // allows more. A missing or non-numeric value throws and leaves both flags
                        // as they were.
                        int numberFlag = Integer.valueOf(isMoreData);
                        if (numberFlag == 0 && pageNumber > 0) {// no more data
                            noMoreData = true;
                            myWishlistRecyclerAdapter.setNoMoreData(true);
                        } else {
                            noMoreData = false;
                            myWishlistRecyclerAdapter.setNoMoreData(false);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    myWishlistRecyclerAdapter.notifyDataSetChanged();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        dismissBaseProgressDialog();
        refreshLayout.setRefreshing(false);
        setLoading(false);
    }

    @Override
    public void onFailure(String url, VolleyError error) {
        if (pageNumber > 1) {
            // Example: page 3 fails, the counter returns to 2, and the next scroll that reaches
            // the threshold asks for page 3 again; page 1 is never lowered.
            pageNumber--;
        }
        dismissBaseProgressDialog();
        refreshLayout.setRefreshing(false);
        setLoading(false);
        handleRequestFailure(error);
    }

    @Override
    public void onRecyclerViewItemClickListener(View v, int position) {
        getMixpanelAPI().track("My_Wishlist_Item_Click");
        // The bounds check ignores clicks on positions past the list, and a restaurant without a
        // uid opens nothing.
        if (favoriteRestaurantsList != null && favoriteRestaurantsList.size() > position) {
            String restaurantUid = favoriteRestaurantsList.get(position).getRestaurant_uid();
            if (!TextUtils.isEmpty(restaurantUid)) {
                // open restaurant details page
                Intent intent = new Intent(getAldanoBaseContext(), AldanoRestaurantDetailActivity.class);
                Bundle extras = new Bundle();
                // The detail screen receives a booking-details bean that carries only the
                // restaurant uid, under the "aldanoBookingDetailsBean" key.
                AldanoBookingDetailsBean bean = new AldanoBookingDetailsBean();
                bean.setRestaurantUID(restaurantUid);
                extras.putSerializable("aldanoBookingDetailsBean", bean);
                intent.putExtras(extras);
                startActivity(intent);
            }
        }
    }

    /**
     * The parameter shadows the field: the field decides whether the list is cleared, and the
     * parameter is sent as the page. Every caller passes the field, so the two agree. Signed out,
     * nothing is sent and the login screen opens with FAVORITE_RESULT_CODE.
     */
    private void getData(boolean isShowDiadlogWithMessage, int pageNumber) {
        if (getUserLoginCache().isLogin()) {
            if (AldanoUtils.isOnline(getAldanoBaseContext())) {
                // Clearing before the request empties the screen at once, so a refresh shows no
                // rows until page 1 arrives.
                if (this.pageNumber == 1 && favoriteRestaurantsList.size() > 0) {
                    favoriteRestaurantsList.clear();
                    if (myWishlistRecyclerAdapter != null) {
                        myWishlistRecyclerAdapter.notifyDataSetChanged();
                    }
                }
                if (isShowDiadlogWithMessage) {
                    showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
                }
                HashMap<String, String> map = AldanoUtils.getNecessaryParams(getAldanoBaseContext());
                map.put("page", "" + pageNumber);
                map.put("page_size", pageSize);
                AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Favorite_Get_my_favorite", map, this);
            } else {
                // Offline, the counter is rolled back so the page raised by the scroll listener is
                // asked for again later, and the spinner and loading flag are cleared.
                if (this.pageNumber > 1) {
                    this.pageNumber--;
                }
                refreshLayout.setRefreshing(false);
                setLoading(false);
            }
        } else {
            startActivityForResult(new Intent(getActivity(), AldanoLoginActivity.class), FAVORITE_RESULT_CODE);
        }
    }

    /**
     * Synchronized like setLoading, while the scroll listener reads and writes the field directly.
     */
    private synchronized boolean isLoading() {
        return isLoading;
    }

    private synchronized void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Reloads page 1 with the loading dialog after a "login_success" broadcast. A receiver
     * registered without a handler runs onReceive on the main thread, so it can call getData and
     * touch the list directly.
     */
    public class FavoriteBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equalsIgnoreCase("login_success")) {
                    pageNumber = 1;
                    getData(true, pageNumber);
                }
            }
        }
    }
}

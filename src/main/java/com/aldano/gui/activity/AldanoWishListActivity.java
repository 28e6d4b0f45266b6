/*
 * Shows the logged-in user's favorite restaurants in a paged list with pull-to-refresh, and opens
 * a restaurant's detail screen when a row is tapped. getData sends a paged GET tagged
 * "api_Favorite_Get_my_favorite". onSuccess appends the parsed page to favoriteRestaurantsList,
 * builds the adapter on the first response and sets the no-more-data flag from the loadmore field,
 * while onFailure steps the page back. Scrolling near the end, pull-to-refresh and a
 * "login_success" broadcast all load through getData. Scrolling and refresh check isLoading first,
 * so they don't start a request while one is pending.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.bizreservation.activity.AldanoRestaurantDetailActivity;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.gui.adapter.AldanoMyWishlistRecyclerAdapter;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoGetFavoriteRestaurantsBean;
import com.aldano.gui.interfaces.RecyclerViewItemClickListener;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LoadingUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AldanoWishListActivity  extends AldanoBaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, AldanoHTTPRequestListener, RecyclerViewItemClickListener {

    /**
     * Passed as the request code when getData launches the login screen for a user who isn't
     * logged in.
     */
    public static final int FAVORITE_RESULT_CODE = 10011;
    /**
     * Sent as the "page_size" parameter; it is a String because the request parameters map holds
     * strings.
     */
    private static final String pageSize = "20";
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * With 20 rows loaded, the next page is requested once the last visible position reaches 15,
     * because 20 <= 15 + 5.
     */
    private int visibleThreshold = 5;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the last page requested. It is raised before a scroll-triggered request and lowered on
     * failure, but never below 1.
     */
    private int pageNumber = 1;
    /**
     * Set by the scroll listener and by onRefresh. It is cleared in onSuccess, in onFailure and on
     * getData's early exits.
     */
    private boolean isLoading = false;
    /**
     * Set from the response's loadmore value in onSuccess; while true, scrolling requests no
     * further pages.
     */
    private boolean noMoreData;
    /**
     * This same list instance is handed to the adapter, so clearing or appending here and then
     * calling notifyDataSetChanged updates the rows.
     */
    private List<AldanoGetFavoriteRestaurantsBean.FavoriteRestaurant> favoriteRestaurantsList;
    private AldanoMyWishlistRecyclerAdapter myWishlistRecyclerAdapter;
    private RecyclerView favoriteRestaurantRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private FavoriteBroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_wishlist_content);

        initTitle(getString(R.string.fragment_profile_wishlist_title));

        favoriteRestaurantRecyclerView = findViewById(R.id.fragment_my_wishlist_recyclerview);
        layoutManager = new LinearLayoutManager(mContext);
        favoriteRestaurantRecyclerView.setLayoutManager(layoutManager);
        favoriteRestaurantRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // The page is advanced before the request. If the request fails or the device is
                // offline, it is stepped back so the same page is tried again.
                if (!isLoading && !noMoreData && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    isLoading = true;
                    pageNumber++;
                    getData(false, pageNumber);
                }
            }
        });
        refreshLayout = findViewById(R.id.fragment_my_wishlist_swipe_container);
        refreshLayout.setColorSchemeResources(R.color.aldanoBlack);
        refreshLayout.setOnRefreshListener(this);
        //注册一个登录成功的Receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        broadcastReceiver = new FavoriteBroadcastReceiver();
        // Registered here and unregistered in onDestroy, so login broadcasts are received for as
        // long as the screen exists.
        registerReceiver(broadcastReceiver,intentFilter);

        favoriteRestaurantsList = new ArrayList<>();
        // The first load passes true so that a blocking loading dialog is shown. Later loads rely
        // on the swipe spinner or on nothing at all.
        getData(true, pageNumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(broadcastReceiver != null){
            // Clearing the field after unregistering makes the null check skip any repeated
            // unregister.
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with code 113 closes this screen too, whatever the request code was.
        if (resultCode == 113) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        if (AldanoUtils.isOnline(this)) {
            if (!isLoading()) {
                setLoading(true);
                // Resetting to page 1 makes getData clear the current rows before the request, so
                // a refresh replaces the list instead of appending to it.
                pageNumber = 1;
                lastVisibleItem = 0;
                getData(false, pageNumber);
            }
        } else {
            refreshLayout.setRefreshing(false);
            ToastUtils.showToast(R.string.network_error);
        }
    }


    @Override
    public void onSuccess(String requestTag, String response) {
        if (requestTag.equalsIgnoreCase("api_Favorite_Get_my_favorite")) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JsonObject jsonObject = JsonUtils.fromJson(response, JsonObject.class);
                    // The response is first parsed into a JsonObject so that it can pass through
                    // replaceJsonObjectNullValue for the bean's class before it is mapped to the
                    // bean.
                    JsonUtils.replaceJsonObjectNullValue(jsonObject, AldanoGetFavoriteRestaurantsBean.class);

                    AldanoGetFavoriteRestaurantsBean bean = JsonUtils.fromJson(jsonObject, AldanoGetFavoriteRestaurantsBean.class);
                    List<AldanoGetFavoriteRestaurantsBean.FavoriteRestaurant> restaurants = bean.getDATA();

                    // A missing or empty DATA list adds nothing. The adapter is still created and
                    // the flags are still updated, so an empty wishlist still gets an adapter.
                    if (restaurants != null && restaurants.size() > 0) {
                        favoriteRestaurantsList.addAll(restaurants);
                    }

                    if (myWishlistRecyclerAdapter == null) {
                        myWishlistRecyclerAdapter = new AldanoMyWishlistRecyclerAdapter(favoriteRestaurantsList, getAldanoBaseActivity());
                        myWishlistRecyclerAdapter.addRecyclerViewItemClickListener(this);
                        favoriteRestaurantRecyclerView.setAdapter(myWishlistRecyclerAdapter);
                    }
                    try {
                        // A loadmore of 0 marks the last page. A non-numeric or null loadmore
                        // throws NumberFormatException, which is logged and leaves both flags
                        // unchanged.
                        if (Integer.valueOf(bean.getLoadmore()) == 0 && pageNumber > 0) {
                            noMoreData = true;
                            myWishlistRecyclerAdapter.setNoMoreData(true);
                        } else {
                            noMoreData = false;
                            myWishlistRecyclerAdapter.setNoMoreData(false);
                        }
                    } catch (NumberFormatException e) {
                        LogUtils.exception(e);
                    }

                    myWishlistRecyclerAdapter.notifyDataSetChanged();

                } catch (JsonSyntaxException e) {
                    LogUtils.exception(e);
                    // On malformed JSON the page is stepped back. For example, a bad page 3 leaves
                    // pageNumber at 2, so the next scroll asks for page 3 again.
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                }
            }
        }
        // These steps run for every tag and for empty responses, so the dialog, the spinner and
        // the loading flag are always cleared after a response.
        LoadingUtils.dismissDialog(mContext);
        refreshLayout.setRefreshing(false);
        setLoading(false);
    }

    @Override
    public void onFailure(String requestTag, VolleyError error) {
        LoadingUtils.dismissDialog(mContext);
        refreshLayout.setRefreshing(false);
        setLoading(false);
        // Page 1 is never decremented, so pageNumber stays at 1 or above.
        if (requestTag.equalsIgnoreCase("api_Favorite_Get_my_favorite") && pageNumber > 1) {
            pageNumber--;
        }
        handleRequestFailure(error);
    }

    @Override
    public void onRecyclerViewItemClickListener(View view, int position) {
        // The bounds check ignores a click whose position is past the current list, for example
        // after a refresh has cleared it.
        if (favoriteRestaurantsList != null && favoriteRestaurantsList.size() > position) {
            AldanoGetFavoriteRestaurantsBean.FavoriteRestaurant favoriteRestaurant = favoriteRestaurantsList.get(position);
            String restaurantUid = favoriteRestaurant.getRestaurant_uid();
            if (!TextUtils.isEmpty(restaurantUid)) {
                Intent intent = new Intent(mContext, AldanoRestaurantDetailActivity.class);
                intent.putExtra("source", "Wishlist");
                Bundle bundle = new Bundle();
                // The detail screen receives only the restaurant UID, wrapped in a booking details
                // bean under "aldanoBookingDetailsBean", together with the source "Wishlist".
                AldanoBookingDetailsBean bookingDetailsBean = new AldanoBookingDetailsBean();
                bookingDetailsBean.setRestaurantUID(restaurantUid);
                bundle.putSerializable("aldanoBookingDetailsBean", bookingDetailsBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * The pageNumber parameter shadows the field. The parameter is what gets sent, while the field
     * (this.pageNumber) decides whether to clear the list or step back. All callers shown pass the
     * field's current value.
     */
    private void getData(boolean isFirstLoad, int pageNumber) {
        if (getUserLoginCache().isLogin()) {
            // When offline nothing is sent, so the loading state is cleared and a page advanced by
            // scrolling is stepped back for a later retry.
            if (AldanoUtils.isOnline(mContext)) {
                // The rows are cleared before the request when loading page 1, so a refresh or a
                // reload after login starts from an empty list.
                if (this.pageNumber == 1 && favoriteRestaurantsList.size() > 0) {
                    favoriteRestaurantsList.clear();
                    if (myWishlistRecyclerAdapter != null) {
                        myWishlistRecyclerAdapter.notifyDataSetChanged();
                    }
                }
                if (isFirstLoad) {
                    LoadingUtils.showLoading(mContext, R.string.loading);
                }
                // The common parameters from HttpParameterGenerator are extended with the page
                // number and the page size. The response comes back through onSuccess or onFailure
                // under the same tag.
                HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
                params.put("page", pageNumber + "");
                params.put("page_size", pageSize);
                AldanoHTTPRequestHelper.getInstance()
                        .get(mContext,
                                "api_Favorite_Get_my_favorite",
                                params,
                                this);
            } else {
                setLoading(false);
                refreshLayout.setRefreshing(false);
                if (this.pageNumber > 1) {
                    this.pageNumber--;
                }
            }
        } else {
            setLoading(false);
            refreshLayout.setRefreshing(false);
            // The login screen is opened for a result. Any later "login_success" broadcast reloads
            // page 1 through FavoriteBroadcastReceiver.
            Intent intent = new Intent(this, AldanoLoginActivity.class);
            startActivityForResult(intent, FAVORITE_RESULT_CODE);
        }
    }

    private void initTitle(String title) {
        ImageView back = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView textView = findViewById(R.id.app_bar_simple_title_textview);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.activity_search_result_filter_back_black));
        textView.setText(title);
        textView.setGravity(Gravity.LEFT);
        // The left padding of 36dp is converted to pixels.
        textView.setPadding(ViewUtils.dp2Px(mContext, 36.0F), 0, 0, 0);
    }

    /**
     * onRefresh and the response callbacks use these synchronized accessors, while the scroll
     * listener reads and writes the field directly.
     */
    private synchronized boolean isLoading() {
        return isLoading;
    }

    private synchronized void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Inner receiver for "login_success" (matched ignoring case). It resets to page 1 and reloads
     * with the loading dialog, and getData then clears any rows already shown.
     */
    public class FavoriteBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(!TextUtils.isEmpty(action)) {
                if (action.equalsIgnoreCase("login_success")) {
                    pageNumber = 1;
                    getData(true,pageNumber);
                }
            }
        }
    }

}

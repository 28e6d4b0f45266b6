/*
 * Shows a product collection as a two-column grid that loads in pages, with optional location and
 * cuisine filters, a header image and description, a share action and a cart icon. onCreate binds
 * the views and posts initContent, which reads the collection id from the intent, requests page 1
 * and then builds the grid. Each collection response comes back through onSuccess into
 * parseCollectionResponse: it fills the header, replaces the list on page 1 or appends on later
 * pages, and checks the city. Scrolling to the last row requests the next page. The
 * requestPending, reloadQueued and page fields keep only one collection request in flight, and a
 * refresh or filter change made during a request is deferred until that request's response
 * arrives.
 */
package com.aldano.bradetia.activity;

import com.aldano.bizreservation.activity.LoadTimer;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.AldanoCommonUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.aldano.bradetia.adapter.DealsCollectionAdapter;
import com.aldano.bradetia.bean.DealsCollectionBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoCollectionBaseFilterBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.ShareBeanB;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.component.wigets.view.MyGridSpacingItemDecoration;
import com.aldano.component.wigets.view.VerticalScrollTextView;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.gson.reflect.TypeToken;

import resources.R;

import app.share.FlutterRouter;

import router.Router;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import result.IntentResultParser;

import app.glide.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.network.ErrorNotifier;

import app.util.DisplayUtils;
import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.DialogUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.util.ToastUtils;

import app.json.JsonUtils;

import share.ShareHelper;

/**
 * Screen reached through the router path below. It is the listener for clicks, network callbacks,
 * pull-to-refresh and grid item taps, so each of those arrives in one of its own methods.
 */
@RouteNode(path = "/AldanoShopCollectionActivity", desc = "product collection集合界面")
public class AldanoShopCollectionActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener, SwipeRefreshLayout.OnRefreshListener, CubeRecyclerViewAdapter.OnItemClickListener {
    /**
     * Intent extra that holds the collection id. That id is sent as collection_id, passed to
     * search and filter pages, and used as the share content.
     */
    public static final String PRODUCT_PARENT_KEY = "productParent";
    /**
     * Request codes passed to the filter page. onActivityResult matches them to decide which list
     * the returned selection replaces.
     */
    public static final int REQUEST_LOCATION = 10;
    public static final int REQUEST_CUISINE = 11;

    /**
     * Sent as the limit parameter of every page request.
     */
    public static final int PAGE_LIMIT = 20;

    public ImageView shareImage;

    public ImageView cartImage;

    public ImageView headerImage;

    public TextView descriptionText;

    public Button locationButton;

    public Button cuisineButton;

    public RecyclerView recyclerView;

    public SwipeRefreshLayout refreshLayout;

    public DealsCollectionAdapter adapter;

    /**
     * Set by requestCollectionPage and cleared by onSuccess and onFailure. While it is true, new
     * page requests are dropped and reloads are queued.
     */
    public boolean requestPending;

    /**
     * Set when the scroll listener fires a next-page request. It is cleared once the last row is
     * no longer visible, so staying at the bottom fires at most one request.
     */
    public boolean loadingMore;

    /**
     * Set when a reload from page 1 is asked for while a request is in flight. resendQueuedReload
     * consumes it.
     */
    private boolean reloadQueued;

    /**
     * One-based page of the latest collection request. The scroll listener raises it before a
     * load-more request, a failure lowers it by one, and a reload resets it to 1.
     */
    public int page = 1;

    public String productParentId = null;

    /**
     * Filter options for the two buttons, taken from the first response while they are still null.
     * Later filter results change these same lists in place, and their selected flags become
     * request parameters.
     */
    public List<AldanoCollectionBaseFilterBean> locations;

    public List<AldanoCollectionBaseFilterBean> cuisines;

    public String collectionTitle;

    public TextView titleText;

    /**
     * Country code from the latest collection response. It is compared with the cached city and
     * broadcast when the city dialog is answered.
     */
    public String countryCode;

    /**
     * Parsed from total_page. It is used only on page 1 to tell the adapter whether more pages
     * follow.
     */
    public int totalPages = 0;

    /**
     * Written by the scroll listener on every scroll event and read only there.
     */
    public int totalItemCount;
    public int lastVisiblePosition;

    /**
     * Binds the toolbar, the search bar and the screen's views, then posts initContent so the
     * first load runs after onCreate returns. The EventBus registration here is paired with the
     * unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradetia_activity_shope_collection);
        bindToolbarViews();
        setupSearchBar();

        headerImage = findViewById(R.id.activity_shope_collection_image_imageview);
        descriptionText = findViewById(R.id.activity_shope_collection_image_description_textview);
        locationButton = findViewById(R.id.activity_shope_collection_location_button);
        cuisineButton = findViewById(R.id.activity_shope_collection_cuisine_button);
        recyclerView = findViewById(R.id.activity_shope_collection_recyclerview);
        refreshLayout = findViewById(R.id.activity_shope_collection_swiperefresh);

        AppUtils.setTypefaceForViews(currentActivity, AldanoConstant.opensansSemiboldFont, locationButton, cuisineButton);
        AppUtils.setTypefaceForViews(currentActivity, AldanoConstant.opensansRegularFont, descriptionText);

        locationButton.setOnClickListener(this);
        cuisineButton.setOnClickListener(this);

        uiHandler.post(this::initContent);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the first page request, which also shows the refresh spinner, and then sets up the
     * grid, its adapter, the refresh listener and the scroll listener.
     */
    private void initContent() {
        readIntentAndLoad();
        setupRecyclerView();
    }

    /**
     * Dialog callback for the city mismatch dialog. It posts a select-city event carrying
     * countryCode from the latest response. The dialog and button index are ignored.
     */
    private void notifyCitySelected(DialogInterface dialog, int which) {
        EventBusMessageEvent eventBusMessageEvent = new EventBusMessageEvent("trigger_selected_city");
        eventBusMessageEvent.getExtra().putString("select_city_code_key", countryCode);
        EventBus.getDefault().post(eventBusMessageEvent);
    }

    /**
     * Runs on the main thread, so the cart icon can be changed directly. Only payment success and
     * add-to-bag events refresh the icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent message) {
        if ("paysuccessfull".equals(message.getMessageAction()) || "action_add_to_bag".equals(message.getMessageAction())) {
            updateCartIcon();
        }
    }

    /**
     * Uses the red-dot icon when the cart count is above zero and the plain icon otherwise.
     */
    public void updateCartIcon() {
        if (AldanoCommonUtils.getCartItemCount() > 0) {
            cartImage.setImageResource(R.drawable.cart_red_dot_icon);
        } else {
            cartImage.setImageResource(R.drawable.cart_icon);
        }
    }

    /**
     * Reads the collection id and starts the page 1 request under the refresh spinner. The cart
     * icon is either hidden or refreshed, depending on the source extra. Nothing happens without
     * an intent.
     */
    public final void readIntentAndLoad() {
        if (getIntent() != null) {
            productParentId = getIntent().getStringExtra(PRODUCT_PARENT_KEY);
            LoadTimer.beginRequest();
            refreshLayout.setRefreshing(true);
            requestCollectionPage(page);
            // hide the cart when opened from the Aldano Dollars page
            if (TextUtils.equals(getIntent().getStringExtra("source"), "com.aldano.zenrira.activity.AldanoAldanoDollarsActivity")) {
                cartImage.setVisibility(View.GONE);
            } else {
                updateCartIcon();
            }
        }
    }

    /**
     * The grid has two columns with a 5dp horizontal gap. The listener loads the next page when
     * the last item becomes visible.
     */
    public final void setupRecyclerView() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(currentActivity, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new MyGridSpacingItemDecoration(2,
                DisplayUtils.dpToPx(currentActivity, 5), DisplayUtils.dpToPx(currentActivity, 0)));
        refreshLayout.setOnRefreshListener(this);
        setupAdapter();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast works because GridLayoutManager extends LinearLayoutManager.
                totalItemCount = AldanoShopCollectionActivity.this.recyclerView.getLayoutManager().getItemCount();
                lastVisiblePosition = ((LinearLayoutManager) AldanoShopCollectionActivity.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                //当前屏幕看到的子项个数
                int visibleItemCount = AldanoShopCollectionActivity.this.recyclerView.getLayoutManager().getChildCount();

                // True only when the very last item is on screen. For example, with 20 items this
                // means last visible position 19.
                boolean reachedBottom = lastVisiblePosition == totalItemCount - 1;
                int loadState = adapter.getLoadState();

                // A next page is requested only when no request is pending, the adapter reports
                // load state 1, this bottom visit has not fired yet, and rows are visible.
                if (!requestPending && loadState == 1 && !loadingMore && visibleItemCount > 0 && reachedBottom) {
                    loadingMore = true;
                    // the page number advances before the request
                    page++;
                    requestCollectionPage(page);
                } else if (!reachedBottom) {
                    // Leaving the bottom re-arms the trigger for the next arrival.
                    loadingMore = false;
                }
            }
        });
    }

    /**
     * The toolbar's two menu icons act as cart and share. Both are shown here, and all three
     * toolbar icons route to onClick.
     */
    public final void bindToolbarViews() {
        titleText = findViewById(R.id.app_bar_simple_title_textview);
        cartImage = findViewById(R.id.app_bar_simple_menu2_imageview);
        shareImage = findViewById(R.id.app_bar_simple_menu_imageview);

        cartImage.setImageResource(R.drawable.cart_icon);
        shareImage.setImageResource(R.drawable.icon_dark_share);

        cartImage.setVisibility(View.VISIBLE);
        shareImage.setVisibility(View.VISIBLE);

        shareImage.setOnClickListener(this);
        cartImage.setOnClickListener(this);
        findViewById(R.id.app_bar_simple_navigation_imageview).setOnClickListener(this);
    }

    /**
     * The search bar gets a one-entry list and its scrolling is stopped, so it shows the fixed
     * hint text. Tapping it opens search.
     */
    public final void setupSearchBar() {
        String searchText = getResources().getString(R.string.search_for_deals);
        List<String> textList = new ArrayList<>();
        textList.add(searchText);
        VerticalScrollTextView titleTextView = findViewById(R.id.saerch_bar_textview);
        titleTextView.setTextList(textList);
        // The text is written into the current child view as well, so the hint shows even though
        // scrolling is stopped.
        titleTextView.stopScroll();
        ((TextView) titleTextView.getCurrentView()).setText(searchText);
        titleTextView.setOnItemClickListener(new VerticalScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openSearch();
            }
        });
    }

    /**
     * Opens the collection search screen and passes this collection's id as product_ID.
     */
    public final void openSearch() {
        Bundle bundle = new Bundle();
        bundle.putString("product_ID", productParentId);
        Router.getInstance().openUri(currentActivity, "DDComp://bradetia/AldanoShopCollectionSearchActivity", bundle);

    }

    /**
     * The filter buttons act only when their option list exists and is non-empty. The list is sent
     * as JSON, together with a title and the collection id, to the filter page, and its result
     * comes back through onActivityResult under the matching request code. The cart icon
     * dispatches index "66" as it stands.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.activity_shope_collection_location_button) {
            //location
            if (null != locations && !locations.isEmpty()) {
                String businessList = JsonUtils.toJson(locations);
                Map<String, Object> params = new HashMap<>();
                params.put("data", businessList);
                params.put("title", "Locations");
                params.put("productParentId", productParentId);
                FlutterRouter.openPageForResult(currentActivity, "CollectionFiltratePage", REQUEST_LOCATION, params);

            }
        } else if (id == R.id.activity_shope_collection_cuisine_button) {
            //cuisine
            if (null != cuisines && !cuisines.isEmpty()) {
                String cuisineList = JsonUtils.toJson(cuisines);
                Map<String, Object> params = new HashMap<>();
                params.put("data", cuisineList);
                params.put("title", "Cuisine");
                params.put("productParentId", productParentId);
                FlutterRouter.openPageForResult(currentActivity, "CollectionFiltratePage", REQUEST_CUISINE, params);
            }
        } else if (id == R.id.app_bar_simple_menu2_imageview) {
            AldanoNotificationModel.dispatchIndex(currentActivity, "66");

        } else if (id == R.id.app_bar_simple_navigation_imageview) {
            onBackPressed();

        } else if (id == R.id.app_bar_simple_menu_imageview) {
            //share
            requestShareLink();
        }
    }

    /**
     * Results are handled only when data is present and both filter lists are already set, which
     * happens on the first successful page 1 response.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && cuisines != null && locations != null) {
            switch (requestCode) {
                case REQUEST_CUISINE:
                case REQUEST_LOCATION:
                    applyReturnedFilters(requestCode, data);
                    break;
                default:
                    // Any other request code is accepted only with result code 11222, and its
                    // payload is read as a AldanoSearchResultFilterBean.
                    if (resultCode == 11222) {
                        applyFilterResult(data);
                    }
                    break;
            }
        }
    }

    /**
     * Applies a filter result whose type_name selects the list: "CUISINE" means cuisines, and
     * anything else means locations.
     */
    public final void applyFilterResult(Intent data) {
        Serializable serializable = data.getSerializableExtra("result_filter_bean");
        if (!(serializable instanceof AldanoSearchResultFilterBean)) {
            return;
        }

        AldanoSearchResultFilterBean resultFilterBean = (AldanoSearchResultFilterBean) serializable;
        boolean isCuisine = "CUISINE".equals(resultFilterBean.getType_name());
        List<AldanoCollectionBaseFilterBean> selectOptions = isCuisine ? cuisines : locations;

        // Each returned item copies its selected flag to the first option whose value equals the
        // item's id. Items without a match are ignored, and options not named keep their current
        // flag.
        for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean filterItemBean : resultFilterBean.getList()) {
            if (filterItemBean == null) {
                continue;
            }

            for (AldanoCollectionBaseFilterBean option : selectOptions) {
                if (option == null) {
                    continue;
                }

                if (TextUtils.equals(filterItemBean.getId(), option.getValue())) {
                    option.setSelect(filterItemBean.isSelected());
                    break;
                }
            }
        }

        // Reloads from page 1 so the new selection takes effect in the next request and on the
        // button labels.
        this.reloadFromFirstPage();
    }

    /**
     * Handles the filter page's result. Its search_value entry holds the full option list as JSON,
     * with selections marked.
     */
    public final void applyReturnedFilters(int requestCode, Intent data) {
        HashMap<String, Object> result = IntentResultParser.parse(data);
        if (result == null || !result.containsKey("search_value")) {
            return;
        }

        // The option list is deserialized with Gson's TypeToken so each element becomes an
        // AldanoCollectionBaseFilterBean.
        List<AldanoCollectionBaseFilterBean> listData = JsonUtils.fromJsonWithType(
                (String) result.get("search_value"),
                new TypeToken<List<AldanoCollectionBaseFilterBean>>() {
                }.getType());

        // The list is cleared and refilled instead of reassigned, so the field keeps pointing at
        // the same list object.
        if (requestCode == REQUEST_LOCATION) {
            loadingDialogsDismiss();
            locations.clear();
            locations.addAll(listData);
        } else if (requestCode == REQUEST_CUISINE) {
            loadingDialogsDismiss();
            cuisines.clear();
            cuisines.addAll(listData);
        } else {
            return;
        }

        this.reloadFromFirstPage();
    }

    /**
     * Builds a button label from the selected options. With none selected it returns an empty
     * string, so the update methods fall back to the default label.
     */
    public final String buildFilterLabel(List<AldanoCollectionBaseFilterBean> options) {
        List<String> selected = collectSelectedValues(options);
        if (selected.isEmpty()) {
            return "";
        }

        // With exactly one selection, the label is the matching option's name. If no option's
        // value matches, the raw value is used instead.
        if (selected.size() == 1) {
            String onlySelectedValue = selected.get(0);
            for (AldanoCollectionBaseFilterBean option : options) {
                if (TextUtils.equals(onlySelectedValue, option.getValue())) {
                    return option.getName();
                }
            }

            return onlySelectedValue;
        }

        // With several selections, the label is the count plus a localized word. For example,
        // three selected gives "3" followed by that string.
        return String.format("%1s %2s", selected.size(), getString(R.string.vouchers_selected));
    }

    /**
     * Returns the values of the selected options in list order, skipping null entries. A null list
     * gives an empty list.
     */
    public final List<String> collectSelectedValues(List<AldanoCollectionBaseFilterBean> options) {
        ArrayList<String> result = new ArrayList<>();
        if (options == null) {
            return result;
        }

        result.ensureCapacity(options.size());
        for (AldanoCollectionBaseFilterBean option : options) {
            if (option == null) {
                continue;
            }

            if (option.isSelect()) {
                result.add(option.getValue());
            }
        }

        return result;
    }

    /**
     * Returns without any UI change when the body is empty, cannot be parsed, has a status code
     * other than "0" or "200", or has no result.
     */
    public final void parseCollectionResponse(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        DealsCollectionBean bean = null;
        try {
            bean = JsonUtils.fromJson(data, DealsCollectionBean.class);
        } catch (Exception e) {
            LogUtils.logException(data, e);
        }

        if (bean == null) {
            return;
        }

        DealsCollectionBean.StatusBean status = bean.getStatus();
        if (status == null || (!"0".equals(status.getCode()) && !"200".equalsIgnoreCase(status.getCode()))) {
            return;
        }

        DealsCollectionBean.ResultBean result = bean.getResult();
        if (result == null) {
            return;
        }

        // The header and countryCode are refreshed on every page, not only on page 1.
        countryCode = result.getCountry_code();
        bindCollectionHeader(result);

        // A missing total_page leaves the previous totalPages value in place.
        if (!TextUtils.isEmpty(result.getTotal_page())) {
            totalPages = NumberUtils.parseInt(result.getTotal_page());
        }

        // Page 1 replaces the list and sets up the filter buttons. Its exceptions are logged, so a
        // bad first page does not stop the city check below.
        if (page == 1) {
            try {
                setProductsFirstPage(result);
                this.setupFilterButtons(result);
            } catch (Exception e) {
                LogUtils.logException(data, e);
            }
        } else {
            updateProductList(result);
        }

        // Runs after every successfully parsed page.
        checkCityMismatch();
    }

    /**
     * Filters are taken from the response only once. Later page 1 responses leave the lists, and
     * so the user's selections, as they are.
     */
    public final void setupFilterButtons(DealsCollectionBean.ResultBean resultBean) {
        if (locations == null) {
            locations = resultBean.getLocation();
        }

        if (cuisines == null) {
            cuisines = resultBean.getCuisine();
        }

        if (locations == null || locations.isEmpty()) {
            locationButton.setVisibility(View.GONE);
        }

        if (cuisines == null || cuisines.isEmpty()) {
            cuisineButton.setVisibility(View.GONE);
        }

        // When both buttons are hidden, the whole filter row is hidden. Nothing here shows the
        // buttons again.
        if (locationButton.getVisibility() == View.GONE && cuisineButton.getVisibility() == View.GONE) {
            findViewById(R.id.activity_shope_collection_filterlinearlayout).setVisibility(View.GONE);
        }
    }

    /**
     * A null result is replaced by an empty bean, so the checks below see empty values and skip
     * the image and description.
     */
    public final void bindCollectionHeader(DealsCollectionBean.ResultBean resultBean) {
        if (resultBean == null) {
            resultBean = new DealsCollectionBean.ResultBean();
        }

        // The image is loaded only when a URL exists and the activity is still alive. The
        // collection placeholder covers both loading and failure.
        if (!TextUtils.isEmpty(resultBean.getCollection_image()) && ActivityUtils.isActivityAlive(currentActivity)) {
            ImageLoader.with(currentActivity)
                    .load(resultBean.getCollection_image())
                    .placeholder(R.drawable.collection_placeholder)
                    .error(R.drawable.collection_placeholder)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Only bitmap results are applied. Other drawable types leave the
                            // header unchanged.
                            if (resource instanceof BitmapDrawable) {
                                int realHeight = resource.getIntrinsicHeight();
                                int realWidth = resource.getIntrinsicWidth();

                                int screenWidth = DisplayUtils.getScreenWidth(currentActivity);
                                int calculatedImageWidth = screenWidth;
                                // The height is scaled to full screen width while keeping the
                                // image's aspect ratio. For example, a 750x300 image on a
                                // 1080-pixel-wide screen gives 1080 * 300 / 750 = 432. Multiplying
                                // before dividing keeps integer precision.
                                int calculatedImageHeight = calculatedImageWidth * realHeight / realWidth;

                                headerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                // -1 is MATCH_PARENT for the width. The minimum height is set to
                                // the same value as the layout height.
                                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, calculatedImageHeight);
                                headerImage.setLayoutParams(layoutParams);

                                headerImage.setMinimumHeight(calculatedImageHeight);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, calculatedImageHeight);

                                headerImage.setLayoutParams(params);
                                headerImage.setImageDrawable(resource);
                            }
                        }
                    });
        }

        // The description HTML is rendered as styled text after passing through stripComments.
        // Links in the text are then handed to the web view client with the "Catalogue" source.
        if (!TextUtils.isEmpty(resultBean.getCollection_body_html())) {
            String bodyHtml = AldanoCommonUtils.stripComments(resultBean.getCollection_body_html());
            descriptionText.setText(Html.fromHtml(bodyHtml));
            AldanoWebViewClient.interceptTextLinksFrom(currentActivity, descriptionText, "Catalogue");
        }

        // The title is kept for the share message and set on the toolbar even when it is empty or
        // null.
        collectionTitle = resultBean.getCollection_title();
        titleText.setText(collectionTitle);
    }

    /**
     * With no selection, the button shows the default cuisine text, a gray icon and gray text.
     * Otherwise it shows the label from buildFilterLabel in black.
     */
    public final void updateCuisineButton() {
        String cuisineString = buildFilterLabel(cuisines);
        int imageID = R.drawable.collection_cusion_black;

        if (TextUtils.isEmpty(cuisineString)) {
            imageID = R.drawable.collection_cusion_gray;
            cuisineString = getString(R.string.shop_collection_cuisine);
            cuisineButton.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoMiddleGray));
        } else {
            cuisineButton.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoBlack));
        }

        cuisineButton.setText(cuisineString);

        Drawable cuisineDrawable = ContextCompat.getDrawable(currentActivity, imageID);

        cuisineButton.setCompoundDrawablesWithIntrinsicBounds(cuisineDrawable, null, null, null);
    }

    /**
     * Works the same way as updateCuisineButton, using the location options and location icons.
     */
    public final void updateLocationButton() {
        String locationString = buildFilterLabel(locations);
        int imageID = R.drawable.collection_location_black;

        if (TextUtils.isEmpty(locationString)) {
            imageID = R.drawable.collection_location_gray;
            locationString = getString(R.string.shop_collection_location);
            locationButton.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoMiddleGray));
        } else {
            locationButton.setTextColor(ContextCompat.getColor(currentActivity, R.color.aldanoBlack));
        }

        locationButton.setText(locationString);

        Drawable locationDrawable = ContextCompat.getDrawable(currentActivity, imageID);

        locationButton.setCompoundDrawablesWithIntrinsicBounds(locationDrawable, null, null, null);
    }

    /**
     * Clears requestPending first, so any request made from here on can go out.
     */
    @Override
    public void onSuccess(String action, String data) {
        LoadTimer.markResponse();
        LoadTimer.markRequestEnd();
        requestPending = false;
        // If a reload was queued, this collection response is discarded, page 1 is requested
        // instead, and the spinner stays up.
        if (resendQueuedReload(action)) {
            return;
        }
        dismissProgress();
        refreshLayout.setRefreshing(false);
        // Responses are told apart by action name: a share link response or a collection page.
        if ("commerce_Branch_Link".equals(action)) {
            shareFromResponse(data);
        } else if ("commerce_v2_collections_retrieve".equals(action)) {
            parseCollectionResponse(data);
            LoadTimer.markParseEnd();
            LoadTimer.markRenderEnd();
        }
    }

    /**
     * A queued reload takes priority over the failure, just as in onSuccess.
     */
    @Override
    public void onFailure(String action, AldanoNetworkError e) {
        requestPending = false;
        if (resendQueuedReload(action)) {
            return;
        }
        // Undoes the scroll listener's increment, so the next arrival at the bottom asks for the
        // same page again.
        page--;
        dismissProgress();
        refreshLayout.setRefreshing(false);
        ErrorNotifier.handleThrowable(currentActivity, e);
    }

    /**
     * Only reports the error. The request flags are not changed here.
     */
    @Override
    public void onCancel(String action, AldanoNetworkError e) {
        ErrorNotifier.notifyError(this, action,e);
    }

    @Override
    public void onRefresh() {
        reloadFromFirstPage();
    }

    /**
     * Resets to page 1 and relabels the filter buttons at once. The request itself waits if
     * another one is in flight.
     */
    public void reloadFromFirstPage() {
        page = 1;
        updateCuisineButton();
        updateLocationButton();
        // For example, if the user changes a filter while page 3 loads, page becomes 1 and the
        // reload is queued. The page 3 response is then discarded, and page 1 is requested.
        if (requestPending) {
            reloadQueued = true;
            return;
        }
        requestCollectionPage(page);
    }

    /**
     * Returns true when it has consumed a queued reload. Only collection responses consume it; a
     * share link response leaves it queued.
     */
    private boolean resendQueuedReload(String action) {
        if (!reloadQueued || !"commerce_v2_collections_retrieve".equals(action)) {
            return false;
        }
        reloadQueued = false;
        // page is 1 here. reloadFromFirstPage set it, and the scroll listener cannot raise it
        // while requestPending is true.
        requestCollectionPage(page);
        return true;
    }

    /**
     * Sends one page request unless one is already in flight. requestPending stays set until
     * onSuccess or onFailure, so any call made in between is dropped and does not queue. Refresh
     * and filter changes instead wait for the pending response and then request page 1.
     */
    public final void requestCollectionPage(int page) {
        if (requestPending) {
            return;
        }

        requestPending = true;

        HashMap<String, String> params = RequestParams.getCommonParams(this);
        // The parameter shadows the field, so the value sent is the one passed in.
        params.put("page", page + "");
        params.put("limit", "" + PAGE_LIMIT);


        final List<String> selectedCuisines = collectSelectedValues(cuisines);
        if (!selectedCuisines.isEmpty()) {
            // List.toString gives something like "[12, 34]". The pattern removes brackets, symbol
            // characters and separator characters such as spaces, which gives "12,34".
            params.put("cuisine", selectedCuisines.toString().replaceAll("[\\[\\]\\p{S}\\p{Z}]", ""));
        }

        final List<String> selectedLocations = collectSelectedValues(locations);
        if (!selectedLocations.isEmpty()) {
            params.put("location", selectedLocations.toString().replaceAll("[\\[\\]\\p{S}\\p{Z}]", ""));
        }

        // Without a collection id, the request carries no collection_id.
        if (!TextUtils.isEmpty(productParentId)) {
            params.put("collection_id", productParentId);
        }

        ApiRequestHelper.getInstance().requestWithParams(this, "commerce_v2_collections_retrieve", params, this);
    }

    /**
     * Shows the loading dialog and asks for a share link for this collection, with index "33" as
     * it stands. The response goes to shareFromResponse.
     */
    public final void requestShareLink() {
        LoadingDialogs.showDefaultLoading(this);
        HashMap<String, String> params = RequestParams.getCommonParams(this);
        params.put("index", "33");
        params.put("content", productParentId);

        ApiRequestHelper.getInstance().requestWithParams(this, "commerce_Branch_Link", params, this);

    }

    /**
     * Shares only when the response has a non-empty result URL, and otherwise shows a parse-error
     * toast. Exceptions are logged only.
     */
    public final void shareFromResponse(String data) {
        try {
            ShareBeanB shareBeanB = JsonUtils.fromJson(data, ShareBeanB.class);
            if (shareBeanB != null && shareBeanB.getResult() != null && !TextUtils.isEmpty(shareBeanB.getResult().getUrl())) {
                String url = shareBeanB.getResult().getUrl();
                shareCollection(url);
            } else {
                ToastUtils.showShortToast(getString(R.string.parsedataerror));
            }

        } catch (Exception e) {
            LogUtils.logException(data, e);
        }
    }

    /**
     * The activity is registered as the item click listener, so taps arrive in onClick(View, int).
     */
    public final void setupAdapter() {
        adapter = new DealsCollectionAdapter(currentActivity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Appends a later page. A missing product list counts as empty, and an empty page is passed to
     * the adapter as true in the second argument.
     */
    public final void updateProductList(DealsCollectionBean.ResultBean resultBean) {
        if (resultBean == null) {
            return;
        }

        List<DealsCollectionBean.ResultBean.ProductsBean> currentPageItems = resultBean.getProducts();
        if (currentPageItems == null) {
            currentPageItems = new ArrayList<>();
        }

        // The adapter's display mode follows is_over_budget on each appended page.
        adapter.setDisplayMode(resultBean.getIs_over_budget());
        adapter.appendProducts(currentPageItems, currentPageItems.isEmpty());
    }

    /**
     * Replaces the list with page 1. A missing product list counts as empty.
     */
    public final void setProductsFirstPage(DealsCollectionBean.ResultBean resultBean) {
        if (resultBean == null) {
            return;
        }

        List<DealsCollectionBean.ResultBean.ProductsBean> currentPageItems = resultBean.getProducts();
        if (currentPageItems == null) {
            currentPageItems = new ArrayList<>();
        }

        // The second argument is true when page 1 is the last page. For example, it is true when
        // totalPages is 1, or 0 because total_page was missing.
        adapter.replaceProducts(currentPageItems, page >= totalPages);
    }

    /**
     * Builds the share payload from the toolbar title and the link. The message stays empty when
     * there is no title or when formatting throws.
     */
    public final void shareCollection(String url) {
        AldanoShareBean shareBean = new AldanoShareBean();
        shareBean.setShareSource("Deals Collection");

        String message = "";
        if (!TextUtils.isEmpty(collectionTitle)) {
            try {
                message = getString(R.string.bradetia_collection_share_content, collectionTitle, url);
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }

        shareBean.setShareToEmailTitle("");
        shareBean.setShareToEmailContent(message);

        ShareHelper.share(shareBean, this);
    }

    /**
     * Compares the cached city code with the collection's countryCode. Equal codes, including two
     * nulls, show nothing.
     */
    public final void checkCityMismatch() {
        String currentCityCode = getCityCache().getCityCode();

        if (TextUtils.equals(currentCityCode, countryCode)) {
            return;
        }

        // The city name is looked up by the collection's code, and no dialog is shown when the
        // name is empty.
        String cityName = getCityCache().getCityBean(countryCode).getName();
        if (TextUtils.isEmpty(cityName)) {
            return;
        }

        try {
            // The name is passed to the message twice. The dialog's listener is
            // notifyCitySelected, and exceptions from building or showing the dialog are logged
            // only.
            DialogUtils.createAlertDialog(this, "", getString(R.string.re_directed_city_message,
                    cityName, cityName), "", getString(R.string.ok), false, false, null,
                    null, this::notifyCitySelected).show();
        } catch (Exception e) {
            LogUtils.logErrorMessage(e);
        }
    }

    /**
     * Positions past the end of the adapter's product list are ignored.
     */
    @Override
    public void onClick(View view, int position) {
        if (position >= adapter.getProducts().size()) {
            return;
        }

        DealsCollectionBean.ResultBean.ProductsBean productsBean = adapter.getItem(position);
        try {
            // The product's link JSON becomes the navigation bean. Its source and type are set
            // from this screen and the product, and any parse or dispatch exception is logged
            // only.
            SocialNotificationBean socialNotificationBean = JsonUtils.fromJson(productsBean.getLink(), SocialNotificationBean.class);
            socialNotificationBean.setSourceFrom("Catalogue");
            socialNotificationBean.setType(productsBean.getProduct_type());
            // When a variant exists, its id replaces the id parsed from the link.
            if (productsBean.getVariant() != null) {
                socialNotificationBean.setId(productsBean.getVariant().getVariant_id());
            }
            AldanoNotificationModel.dispatchBean(this, socialNotificationBean);
        } catch (Exception e) {
            LogUtils.logException("collections", e);
        }
    }

}

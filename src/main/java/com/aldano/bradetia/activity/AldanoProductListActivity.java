/*
 * Shows a list of products picked by a comma-separated id string in the launching intent's extras,
 * builds each row from the shared product cache, and lets the user open a product or go to the
 * cart. onCreate wires the views and adapter, registers with EventBus, and queues initData, which
 * fills the list, logs a view event and refreshes the cart badge. Cart-related bus events refresh
 * the badge again. Item clicks parse the product's link as JSON into a notification bean and
 * dispatch it. Registration in onCreate and unregistration in onDestroy must stay paired.
 */
package com.aldano.bradetia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.AnalyticsTracker;
import app.booking.AldanoCommonUtils;
import app.cache.ProductCache;
import app.json.JsonUtils;
import app.util.AppUtils;
import app.util.LogUtils;

import com.aldano.bradetia.adapter.AldanoShopCollectionRecyclerAdapter;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.interfaces.RecyclerViewItemClickListener;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.router.facade.annotation.RouteNode;

import res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RouteNode(desc = "product list.from notificatin Push.", path = "/AldanoProductListActivity")
public class AldanoProductListActivity extends AldanoBaseActivity implements View.OnClickListener,
        RecyclerViewItemClickListener {

    /**
     * Cart badge text, refreshed by updateCartIcon on first load and on each cart-related bus
     * event.
     */
    public TextView cartView;


    public TextView titleView;
    /**
     * Holds the shown products; the click handler reads rows back from it by position, so
     * positions must match its product list.
     */
    public AldanoShopCollectionRecyclerAdapter productAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradetia_activity_productlist);

        findViewById(R.id.app_bar_simple_navigation_imageview).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        // This view is the cart button; it is made visible and clickable further down and handled
        // in onClick.
        View messagesView = findViewById(R.id.shoppingcart);
        cartView = findViewById(R.id.cart);

        AppUtils.setTypefaceForViews(currentActivity, AldanoConstant.opensansRegularFont,
                cartView);

        RecyclerView collectionRecyclerView = (RecyclerView) findViewById(R.id.activity_shope_collection_recyclerview);
        collectionRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));

        messagesView.setVisibility(View.VISIBLE);
        messagesView.setOnClickListener(this);

        // Registered before the data load so that cart events arriving at any time reach
        // onEventMessage; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        productAdapter = new AldanoShopCollectionRecyclerAdapter(currentActivity);
        collectionRecyclerView.setAdapter(productAdapter);
        productAdapter.setItemClickListener(this);

        // Queues initData on uiHandler instead of calling it inline, so the list and badge are
        // filled after onCreate returns.
        uiHandler.post(this::initData);
    }

    private void initData() {
        loadProductList();
        updateCartIcon();
    }

    /**
     * Reads the ids, index and title from the intent extras. The title is set whenever extras
     * exist, even if no ids follow. It returns early, leaving the adapter untouched and logging
     * nothing, when extras are missing, productParent is empty, the split yields no ids, or the
     * cache is empty for index "1". Example: productParent "12,34" with a cache holding only "34"
     * gives one row, while the event still records "[12,34]".
     */
    public final void loadProductList() {

        Bundle b = null;
        if (getIntent() != null) {
            b = getIntent().getExtras();
        }
        if (b == null) {
            return;
        }
        String product_parent = b.getString("productParent");
        String linker_index = b.getString("linker_index");
        String page_title = b.getString("title");
        titleView.setText(page_title);
        if (TextUtils.isEmpty(product_parent)) {
            return;
        }
        // String.split drops trailing empty strings, so an input of just "," gives an empty array
        // and the next check returns.
        String[] ids = product_parent.split(",");
        if (ids.length == 0) {
            return;
        }
        List<AldanoCollectionProduct> collectionProductList = new ArrayList<>();
        // Only index "1" builds rows. Index "2" or any other value leaves the list empty, yet the
        // adapter is still given that empty list and the view event is still logged.
        if ("1".equals(linker_index)) {
            TreeMap<String, AldanoSearchProductBean> dataMap = ProductCache.getInstance().getProductsById();
            if (dataMap == null || dataMap.size() == 0) {
                return;
            }
            for (String id : ids) {
                if (id == null) {
                    continue;
                }
                // Ids missing from the cache are skipped silently, so the list can be shorter than
                // the id string.
                AldanoSearchProductBean searchProductBean = dataMap.get(id);
                if (searchProductBean != null) {
                    AldanoCollectionProduct collectionProduct = new AldanoCollectionProduct();
                    collectionProduct.setCard_title(searchProductBean.getTitle());
                    collectionProduct.setSub_title(searchProductBean.getTitle());
                    collectionProduct.setProduct_location(searchProductBean.getProduct_location());
                    collectionProduct.setRestaurant_name(searchProductBean.getRestaurant_name());
                    collectionProduct.setPayable(searchProductBean.getPayable());
                    collectionProduct.setTitle(searchProductBean.getTitle());
                    collectionProduct.setId(searchProductBean.getProduct_id());
                    collectionProduct.setImage(searchProductBean.getImage());
                    collectionProduct.setLink(searchProductBean.getLink());
                    collectionProduct.setDisplay_title(searchProductBean.getShow_title());
                    // Only Aldano Dollars product types keep their own type; everything else is
                    // labelled "voucher", and that type is later passed to the notification bean
                    // on click.
                    if (AldanoCommonUtils.isAldanoDollarsCode(searchProductBean.getProduct_type())) {
                        collectionProduct.setProduct_type(searchProductBean.getProduct_type());
                    } else {
                        collectionProduct.setProduct_type("voucher");
                    }
                    collectionProduct.setVendor(searchProductBean.getVendor());
                    collectionProduct.setTax_type(searchProductBean.getTax_type());

                    // Whether the variant comes from the cached bean or is created here, both its
                    // product id and its id are set to the product id.
                    AldanoCollectionProduct.ProductVariant productVariant = searchProductBean.getVariant();
                    if (productVariant == null) {
                        productVariant = new AldanoCollectionProduct.ProductVariant();
                    }
                    productVariant.setProduct_id(searchProductBean.getProduct_id());
                    productVariant.setId(searchProductBean.getProduct_id());
                    collectionProduct.setVariant(productVariant);

                    collectionProductList.add(collectionProduct);
                }
            }
        } else if ("2".equals(linker_index)) {
            // no products are loaded for this index
        }
        productAdapter.setProducts(collectionProductList, true);
        HashMap<String, Object> trackMap = new HashMap<>();
        // Records the raw id string, including ids that produced no row.
        trackMap.put("productid_list", String.format("[%s]", product_parent));
        AnalyticsTracker.addLocationToMap(trackMap);
        AnalyticsTracker.trackEvent("View_Product_List", trackMap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.app_bar_simple_navigation_imageview) {

            onBackPressed();

        } else if (id == R.id.shoppingcart) {

            AldanoNotificationModel.dispatchIndex(currentActivity, "66");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        // Only these two actions change the cart, so they refresh the badge; other messages are
        // ignored.
        if ("paysuccessfull".equals(event.getMessageAction()) || "action_add_to_bag".equals(event.getMessageAction())) {
            this.updateCartIcon();
        }
    }

    @Override
    public void onRecyclerViewItemClickListener(View view, int position) {

        // This lookup is outside the try, so only the parse, dispatch and tracking below are
        // covered by the catch.
        AldanoCollectionProduct collectionProduct = productAdapter.getProducts().get(position);
        try {

            // The product's link holds the JSON for the notification bean. A parse exception, or a
            // null bean failing on the next line, is caught and logged, so nothing is dispatched
            // and no click event is tracked.
            SocialNotificationBean notificationBean = JsonUtils.fromJson(collectionProduct.getLink(), SocialNotificationBean.class);
            notificationBean.setSourceFrom("Catalogue");
            // Uses the type chosen in loadProductList: either the product's own type or "voucher".
            notificationBean.setType(collectionProduct.getProduct_type());
            AldanoNotificationModel.dispatchBean(this, notificationBean);

            HashMap<String, Object> trackMap = new HashMap<>();
            trackMap.put("product_id", collectionProduct.getId());
            // Tracked position is 1-based.
            trackMap.put("position", position + 1);
            AnalyticsTracker.addLocationToMap(trackMap);
            AnalyticsTracker.trackEvent("Click_Product_List", trackMap);
        } catch (Exception e) {
            LogUtils.logException("collections", e);
        }

    }

    public void updateCartIcon() {
        AldanoCommonUtils.updateCartBadge(cartView);
    }

}

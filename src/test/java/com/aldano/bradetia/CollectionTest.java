package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import app.cache.CityCache;
import app.json.JsonUtils;
import app.util.LoadingDialogs;
import app.util.ApiEntryManager;

import com.aldano.bradetia.activity.AldanoShopCollectionActivity;
import com.aldano.bradetia.activity.AldanoShopCollectionSearchActivity;
import com.aldano.bradetia.activity.DealsProductDetailActivity;
import com.aldano.bradetia.adapter.DealsCollectionAdapter;
import com.aldano.bradetia.bean.DealsProductDetailBean;
import com.aldano.component.basiclib.bean.TermsDetailsBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.component.wigets.view.VerticalScrollTextView;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import com.aldano.bradetia.R;
import stubserver.StubServer;

/** A collection (index 33) lists the stand-in's products of the city. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class CollectionTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void collectionListsTheCitysProducts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_v2_collections_retrieve").equals(server.apiUrl("commerce_v2_collections_retrieve")));

        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(app, "33", "C1"));
        AldanoShopCollectionActivity collection = DealsHomeTest.started(AldanoShopCollectionActivity.class);
        DealsHomeTest.waitFor(() -> !collection.adapter.products.isEmpty());
        assertEquals(4, collection.adapter.products.size());
        assertEquals("Pasta dinner for two", collection.adapter.products.get(0).getTitle());
        // Its restaurants' cuisines and areas are offered as filters.
        assertEquals(View.VISIBLE, collection.cuisineButton.getVisibility());
        assertEquals(View.VISIBLE, collection.locationButton.getVisibility());

        // A product's row tap opens its detail (index 31).
        collection.onClick(collection.recyclerView, 0);
        assertEquals("P1", DealsHomeTest.started(DealsProductDetailActivity.class).getIntent().getStringExtra("Product_ID"));

        // Its search finds the deals whose title or restaurant holds the words typed.
        ((VerticalScrollTextView) collection.findViewById(R.id.saerch_bar_textview)).getCurrentView().performClick();
        AldanoShopCollectionSearchActivity search = DealsHomeTest.started(AldanoShopCollectionSearchActivity.class);
        search.searchEdit.setText("dim sum");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        DealsHomeTest.waitFor(() -> search.products.size() == 1);
        assertEquals("Dim sum brunch", search.products.get(0).getTitle());
    }

    /** Hong Kong's collection: "Sold out" shows on the card of the deal with none left, not on the one on sale. */
    @Test
    public void onlyTheSoldOutDealsCardShowsSoldOut() throws Exception {
        CityCache.getInstance().saveCityCode("HK");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_v2_collections_retrieve").equals(server.apiUrl("commerce_v2_collections_retrieve")));
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(RuntimeEnvironment.getApplication(), "33", "C1"));
        AldanoShopCollectionActivity collection = DealsHomeTest.started(AldanoShopCollectionActivity.class);
        DealsHomeTest.waitFor(() -> collection.adapter.products.size() == 2);
        collection.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        collection.recyclerView.layout(0, 0, 1000, 3000);
        for (int i = 0; i < 2; i++) {
            View label = collection.recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.shopcard_imagecover_soldout);
            assertEquals(collection.adapter.products.get(i).getTitle(), "Peking duck banquet".equals(collection.adapter.products.get(i).getTitle()),
                    label.getVisibility() == View.VISIBLE && ((View) label.getParent()).getVisibility() == View.VISIBLE);
        }
    }

    /** A logged-in diner's add to cart from a card's quick button ends its loading once the cart is synced. */
    @Test
    public void quickAddToCartEndsItsLoading() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_cart_sync").equals(server.apiUrl("commerce_cart_sync")));
        Robolectric.setupContentProvider(FacebookInitProvider.class); // the login screen's Facebook button
        MyVouchersTest.logIn();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(RuntimeEnvironment.getApplication(), "33", "C1"));
        AldanoShopCollectionActivity collection = DealsHomeTest.started(AldanoShopCollectionActivity.class);
        DealsHomeTest.waitFor(() -> !collection.adapter.products.isEmpty());
        // The card's terms, which the cart line carries (the stand-in's cards have none).
        collection.adapter.products.get(0).setDetails(JsonUtils.fromJson("{\"terms\":{\"description\":\"Dinner only\"}}", TermsDetailsBean.class));
        collection.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        collection.recyclerView.layout(0, 0, 1000, 3000);
        DealsProductDetailBean.VoucherBean chosen = new DealsProductDetailBean.VoucherBean();
        chosen.setQuantity(1);
        Bundle confirmed = new Bundle();
        confirmed.putSerializable("voucher_bean", chosen);
        ((DealsCollectionAdapter.ShopeCollectionViewHolder) ((CubeRecyclerViewAdapter.InnerViewHolder<?>) collection.recyclerView.findViewHolderForAdapterPosition(0)).delegate)
                .onTermsConditionConfirmClick("add_to_cart", confirmed);
        assertTrue(LoadingDialogs.isLoadingShowing(collection));
        DealsHomeTest.waitFor(() -> !LoadingDialogs.isLoadingShowing(collection));
        assertFalse(LoadingDialogs.isLoadingShowing(collection));
    }
}
